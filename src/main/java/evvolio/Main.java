/*
 * Starts a Swing shell for the bergman engine. main builds the one Main instance and stores it in
 * the static shell field; its constructor checks the running Java version against 1.4.0 and parses
 * the command-line options, and then main calls start. start reads the per-user configuration
 * files in the home directory, whose names come from configurationPrefix, or creates them on the
 * first run, loads them into a BmControlCenter, and then builds, sizes and shows the BmFrame.
 * start and SetDefaultProperties reach this state through shell, so shell must be assigned before
 * start runs. The process ends through the exit-code methods: 1 when construction fails, 2 for a
 * cancelled setup, 3 for an unreadable configuration file and 4 for other start failures.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/*
Main class

required JDK: 1.4.0 

*/

public class Main {
	
	// Reference to the Main object
	public static Main shell;
	
	// Command line arguments
	String[] args;
	
	// Constructor - called from main
    public Main(String[] args) throws Exception {
		// args is stored before jbInit because analyzeArguments reads it.
		this.args=args;
		// The version check runs before argument parsing, so on a Java older than 1.4.0 the
		// construction fails before any help or info dialog is shown.
		jbInit();
	}
	
	// Main method for class Main
	public static void main(String args[]) {
		try	{
			// shell is assigned only when the constructor returns. start, and SetDefaultProperties
			// through it, read state through shell.
			shell=new Main(args);
		}
		catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			// This exits with 1 directly, bypassing the exitCode field. It covers a Java version
			// below the minimum and a version part that Integer.parseInt cannot read.
			System.exit(1);			
		}
		try {
			// start is reached only if construction succeeded, because a construction failure
			// exits above.
			shell.start();
		}
		catch(Exception e) {
			e.printStackTrace();			
			JOptionPane.showMessageDialog(null,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			// Failures inside start's own try block already exit with the code they set, or 4. This catches
			// what is thrown after that block. It keeps any higher code already set.
			shell.exitWithMaxCode(2);			
		}	
	}
		
/**************************************** 
*****  EXIT CODE MANAGEMENT BELOW  ******
****************************************/

	// Exit code used when the shell terminates
	private int exitCode = 0;																																	

/***************************************
*****  SYSTEM SPECS AND SETUP BELOW  ******
****************************************/

	// Java version
    public final String javaVersion = System.getProperty("java.version");

	// OS name
    public final String osName = System.getProperty("os.name");
	
	// OS architecture
    public final String osArch = System.getProperty("os.arch");

	// OS version
    public final String osVersion = System.getProperty("os.version");
	
	// File separator
    public final String fileSeparator = System.getProperty("file.separator");

	// Path separator
    public final String pathSeparator = System.getProperty("path.separator");
	
	// Line separator
    public final String lineSeparator = System.getProperty("line.separator");

	// End of line
    public final String eol = lineSeparator;
	
	// User name
    public final String userName = System.getProperty("user.name");
	
	// User home directory, always ending with the file separator
    public final String rawUserHome = System.getProperty("user.home");
    /**
     * For example, a user.home of "/home/u" becomes "/home/u/", while "/home/u/" is kept as it is.
     * Paths below are then built by plain concatenation.
     */
    public final String userHome = rawUserHome + (rawUserHome.endsWith(fileSeparator) ? "" : fileSeparator);
	
	// Current working directory, always ending with the file separator
    public final String rawUserDir = System.getProperty("user.dir");
    public final String userDir = rawUserDir + (rawUserDir.endsWith(fileSeparator) ? "" : fileSeparator);
	
	// Developer and debug modes
	public boolean develMode = false;
    /**
     * This changes only when --devel comes earlier on the command line than --debug=.
     */
    public String debugMode = "0,0";
	
	// Prefix of the configuration file names
    public String configurationPrefix = new String("bergman");
	
	// Method: jbInit
    private void jbInit() throws Exception	{
		analyzeJavaVersion();
		analyzeArguments();
	}
	
	// Method: analyzeJavaVersion
    private void analyzeJavaVersion() throws Exception {
		// The minimum version is kept as strings, so that the same parts can build the message
		// text and the integers in mV.
		String[] sMinimalVersion=new String[]{"1","4","0"}, sParts, subParts2;
		String minimalVersion=new StringBuffer().append(sMinimalVersion[0]).append(".").append(sMinimalVersion[1]).append(".").append(sMinimalVersion[2]).toString();
		int part0, part1, part2;
		int[] mV=new int[] {
			Integer.parseInt(sMinimalVersion[0]),
			Integer.parseInt(sMinimalVersion[1]),
			Integer.parseInt(sMinimalVersion[2])			
		};
		// The limit of 3 keeps any further dots inside the third part. For example, "1.4.2_05"
		// splits into "1", "4" and "2_05".
		sParts=javaVersion.split("\\.",3);
		// A part that is missing becomes -1. A part that is not numeric makes parseInt throw
		// NumberFormatException, which ends construction with exit code 1.
		part0=sParts.length>0 ? Integer.parseInt(sParts[0]) : -1;
		part1=sParts.length>1 ? Integer.parseInt(sParts[1]) : -1;
		// The build suffix after "_" is dropped, so "2_05" gives part2 = 2.
		subParts2=sParts.length>2 ? sParts[2].split("\\_",2) : new String[0];
		part2=subParts2.length>0 ? Integer.parseInt(subParts2[0]) : -1;
		// This is a lexicographic comparison with 1.4.0. "1.3.1" fails on part1 = 3 < 4, and
		// "1.4.2_05" passes. A one-part version such as "17" gives part0 = 17 > 1, so it passes
		// with the other parts at -1.
		if( part0<mV[0] || (part0==mV[0] && part1<mV[1]) || (part0==mV[0] && part1== mV[1] && part2<mV[2])) throw new Exception(new StringBuffer("Java version is ").append(javaVersion).append("; we need at least ").append(minimalVersion).toString());	
	}
	
	// Method: analyzeArguments
    private void analyzeArguments() {
		// The options are handled in order, and anything not recognised is ignored. Order matters:
		// -h or -i shows its dialog and exits with 0 at once unless --devel came earlier, so any
		// options after it are never processed.
		for(int i=0;i<args.length;i++) {	
			if(args[i].equals("-i") || args[i].equals("--info")) {
				showInfo();
			}	
			else if(args[i].equals("-h") || args[i].equals("--help")) {
				showHelp();
			}
			else if(args[i].equals("--devel")) {
				develMode = true;
			}
			else if(args[i].startsWith("--debug=")) {
				if(develMode) {
					// replaceFirst removes the leading "--debug=", so "--debug=1,2" stores "1,2".
					debugMode = args[i].replaceFirst("\\-\\-debug\\=","");
				}
			}							
			else if(args[i].startsWith("--prefix=")) {
				// "--prefix=" with nothing after it sets an empty prefix, giving file names such
				// as ~/._current.
				configurationPrefix = args[i].replaceFirst("\\-\\-prefix\\=","");			
			}
			else if(i<args.length-1 && args[i].equals("-p")) {
				configurationPrefix = args[i+1];
				i++;
			}			
		}
	}
	
	// Method: showInfo
    private void showInfo() {
		// The message is HTML, which JOptionPane renders once it is wrapped in html tags below.
		// The prefix shown is the value as of this point in the arguments.
		String infoMessage=new StringBuffer()
			.append("<i>Java version:</i> <font color=blue>").append(javaVersion).append("</font>")
			.append("<br><i>Your user name:</i> <font color=blue>").append(userName).append("</font>")
			.append("<br><i>Your home directory:</i> <font color=blue>").append(userHome).append("</font>")
			.append("<br><i>Current configuration prefix:</i> <font color=blue>").append(configurationPrefix).append("</font>")
		    .toString();
		String develInfoMessage=new StringBuffer()
			.append("<i>Java version:</i> <font color=blue>").append(javaVersion).append("</font>")
			.append("<br><i>OS name:</i> <font color=blue>").append(osName).append("</font>")
			.append("<br><i>OS architecture:</i> <font color=blue>").append(osArch).append("</font>")			
			.append("<br><i>OS version:</i> <font color=blue>").append(osVersion).append("</font>")
			.append("<br><i>File separator:</i> <font color=blue>").append(fileSeparator).append("</font>")
			.append("<br><i>Path separator:</i> <font color=blue>").append(pathSeparator).append("</font>")
			.append("<br><i>Your user name:</i> <font color=blue>").append(userName).append("</font>")
			.append("<br><i>Your home directory:</i> <font color=blue>").append(userHome).append("</font>")
			.append("<br><i>Your current working directory:</i> <font color=blue>").append(userDir).append("</font>")
			.append("<br><i>Current configuration prefix:</i> <font color=blue>").append(configurationPrefix).append("</font>")
		    .toString();
		JOptionPane.showMessageDialog(null, new StringBuffer()
			.append("<html>").append(develMode ? develInfoMessage : infoMessage).append("</html>").toString(),
			"System information",JOptionPane.INFORMATION_MESSAGE);
		// In developer mode the shell keeps running after the dialog, and the remaining arguments
		// are still parsed.
		if(!develMode) exitWithCode(0);
	}

	// Method: showHelp
    private void showHelp() {
		// The help text shows the real home directory, so the file paths listed are the ones this
		// user would get.
		String helpMessage=new StringBuffer()
		.append("<html><i>Run the bergman shell:</i><br>&nbsp;&nbsp;java -jar evvolio.jar <font color=red>[options]</font><br>")
		.append("<i>or, under MS Windows:</i><br>&nbsp;&nbsp;javaw -jar evvolio.jar <font color=red>[options]</font><br>")
		.append("<i>where possible</i> <font color=red>options</font> <i>are:</i><br>")
		.append("&nbsp;&nbsp;-h <i>or</i> --help <i>to show this help;</i><br>")		
		.append("&nbsp;&nbsp;-i <i>or</i> --info  <i>to show important system information;</i><br>")
		.append("&nbsp;&nbsp;-p <font color=red>myprefix</font> <i>or</i>")
		.append(" --prefix=<font color=red>myprefix</font> <i>to use </i><font color=red>myprefix</font><i> as prefix</i><br>")
		.append("<i>for configuration file names, i.e.,</i><br>")
		.append("&nbsp;&nbsp;").append(userHome).append(".<font color=red>myprefix</font>_current <i>and</i>")
		.append("<br>&nbsp;&nbsp;").append(userHome).append(".<font color=red>myprefix</font>_jshell <i>will be used</i>")
		.append("<br><i>Without any option,</i> --prefix=bergman <i>is the default and</i>")
		.append("<br><i>the configuration files are</i>")
		.append("<br>&nbsp;&nbsp;").append(userHome).append(".bergman_current <i>and</i>")
		.append("<br>&nbsp;&nbsp;").append(userHome).append(".bergman_jshell")
		.toString();
		String develHelpMessage=new StringBuffer()
		.append("<br><i>The additional option</i> --devel <i>switches the developer mode on.</i><br>")
		.append("<i>In this mode:</i> -h --help -i --info <i>options do not terminate the shell;</i>")
		.toString();
		JOptionPane.showMessageDialog(null,new StringBuffer()
   	   		.append(helpMessage).append((develMode ? develHelpMessage : "")).append("</html>").toString(),
    		"Command line help",JOptionPane.INFORMATION_MESSAGE);
		// As with showInfo, this exits with 0 unless --devel appeared earlier in the arguments.
		if(!develMode) exitWithCode(0);
	}
	
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  Exit Code management
//
	
	// Method: getExitCode
    public int getExitCode()
    {
        return exitCode;
    }
	
	// Method: setExitCode
    public void setExitCode(int exitCode)
    {
        this.exitCode = exitCode;
    }
	
	// Method: setMaxExitCode - raises the exit code, never lowers it
    public void setMaxExitCode(int exitCode)
    {
        if(getExitCode() < (exitCode))
            setExitCode(exitCode);
    }
	
	// Method: exitWithCode
    public void exitWithCode()
    {
        // Exits with whatever code is stored, 0 if nothing set one.
        System.exit(getExitCode());
    }
	
	// Method: exitWithCode
    public void exitWithCode(int exitCode)
    {
        // This overwrites the stored code even with a lower value, unlike exitWithMaxCode.
        setExitCode(exitCode);
        System.exit(getExitCode());
    }
	
	// Method: exitWithMaxCode
    public void exitWithMaxCode(int exitCode)
    {
        // For example, with 3 already stored, exitWithMaxCode(2) exits with 3, and with 0 stored
        // it exits with 2.
        setMaxExitCode(exitCode);
        System.exit(getExitCode());
    }
	
	// Fields
	
	public BmFrame frame=null;
	/**
	 * This is created at the start of start, before any configuration is read, so it exists even
	 * when the first-time setup fails.
	 */
	public BmControlCenter control_center=null;
	public String configurationFilename;
	public String configurationText=null;
	/**
	 * This holds the sections parsed from configurationText by BmProfileAnalyzer in
	 * checkConfiguration. It is reset to null first, so it stays null if reading fails.
	 */
	public Object[][] configurationArray=null;
	public String sessionsDirectory=null;
	public String helpReader=null;
	/**
	 * SetDefaultProperties stores this as the string "65521" under coefficientsMaxOddChar.
	 */
	public final int BmMaxOddPrime=65521;
	/**
	 * The name of the default environment profile. It is replaced by the first line of the
	 * sessions .profile/.default file when that file exists.
	 */
	public String defaultEnvironment=new String(".empty");
	public BmWindowList windowList=new BmWindowList();	
	public Properties defaultProperties=new Properties();
		
	public String startingSessionFN=null;
	/**
	 * This is passed to AnalyzeSections together with the configuration text.
	 */
	public String[] specialSections = {"comment"};
		
	/*
	Display the BmFrame.
	*/
	
	// Whether the frame is packed or only validated before being shown
    boolean packFrame = true;	
	
	// Method: start
	private void start() throws Exception {
		
		// The control center is created before the try block, so the catch handlers below can rely
		// on it existing.
		control_center=new BmControlCenter();
		String s;
		Dimension screenSize, frameSize;
		
		FileInputStream in;
		
		try	{
		
			// This reads or creates the _jshell file first. A cancelled first-time setup throws
			// here with exit code 2 and ends start through the catch below.
			checkConfiguration();
		
			in=null;
			// When the _default file is missing, SetDefaultProperties writes the built-in defaults
			// there, and the control center is filled from them.
			s=new String(userHome+"."+configurationPrefix+"_default");
			try {
				in=new FileInputStream(s);
				defaultProperties.load(in);
				in.close();
			}
			catch(FileNotFoundException ex) {
				SetDefaultProperties(s);
				control_center.RetrieveData(defaultProperties,false,false);
			}
			
			s=new String(userHome+"."+configurationPrefix+"_current");	
			// This retry loop makes at most two read attempts. On each miss, SetDefaultProperties
			// writes the defaults into the _current file and then retries. Trace: i=1 fails, i
			// becomes 2 and the loop tries again; a second miss makes i 3 > 2 and throws.
			for(int i=1;i>0;) {
				try {
					in=new FileInputStream(s);
					control_center.load(in);
					in.close();
					i=0;
				}
				catch (FileNotFoundException ex) {
					SetDefaultProperties(s);
					control_center.RetrieveData(defaultProperties,false,false);						
					if(++i>2) throw new Exception(new StringBuffer().append("Cannot read or create configuration file ").append(s).toString());
				}
			}					
			// Set before the frame is built, so that its menus get the look and feel's keyboard and mouse handling.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			frame = new BmFrame("Bergman shell");
			ToolTipManager.sharedInstance().setInitialDelay(500);
			ToolTipManager.sharedInstance().setDismissDelay(10000);
			ToolTipManager.sharedInstance().setReshowDelay(5000);			
			windowList.addWindow(frame);		
			// A null or blank session is replaced by the "< new session >" placeholder, the same
			// value that firstTimeSetup writes into the _current file.
			s=control_center.sessionsSession.getValue();
			if(s==null) s="";
			if(s.trim().equals("")) control_center.sessionsSession.setValue("< new session >");						
			frame.setTitle(
			new StringBuffer().append("Bergman shell: session \"").append(control_center.sessionsSession.getValue()).append("\"").toString());
			// The flag is raised before refreshInfo, which receives the current session name.
			frame.session_panel.sessionCBChanged=true;
			frame.session_panel.refreshInfo(control_center.sessionsSession.getValue());
			// The path comes from plain concatenation, so it points at the .profile/.default file
			// that firstTimeSetup creates only when sessionsDirectory ends with the file
			// separator.
			String defaultEnvironmentFN=new String(sessionsDirectory+".profile"+shell.fileSeparator+".default");
			File defaultEnvironmentAsFile=new File(defaultEnvironmentFN);
			if(defaultEnvironmentAsFile.exists()) {
				try {
					BufferedReader in2=new BufferedReader(new FileReader(defaultEnvironmentFN));
					// Only the first line is read, for example ".empty" as written by
					// firstTimeSetup. A read failure keeps the previous value and only shows a
					// dialog.
					defaultEnvironment=in2.readLine();
					in2.close();
				}
				catch (Exception ex) {
					ex.printStackTrace();				
					JOptionPane.showMessageDialog(null,
					new StringBuffer().append("Error restoring the default environment:\n").append(defaultEnvironmentFN).append("\n").append(ex).toString(),
					"I/O Error",JOptionPane.ERROR_MESSAGE);
				}				
				// The menu item and the label are updated whenever the file exists, even if
				// reading it failed, and they show the value defaultEnvironment holds at that
				// point.
				frame.setDefaultEnvironmentMenuItem.setText(
				new StringBuffer().append("Set default; now: ").append(defaultEnvironment).toString());			
				frame.session_panel.defaultEnvironmentLabel.setText(
				new StringBuffer().append("Environment: ").append(defaultEnvironment).toString());							
			}
			// startingSessionFN stays null unless something sets it before start. savingData is
			// true only while the session is retrieved and stored back as current data.
			if(startingSessionFN!=null) {
				frame.session_panel.savingData=true;					
				control_center.RetrieveData(startingSessionFN);
				control_center.StoreCurrentData();
				frame.session_panel.savingData=false;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			// A code set before the failure (2: setup cancelled, 3: configuration unreadable) is kept.
			shell.exitWithMaxCode(shell.getExitCode() > 0 ? shell.getExitCode() : 4);
		}

		// This is reached only when the try block succeeded, because every failure above exits the
		// process.
		frame.setArgs(args);
		// Example: on a 1024x768 screen, the 450x260 size fits and the location becomes
		// ((1024-450)/2, (768-260)/2) = (287, 254). The size is clamped to the screen first, so
		// the offsets are never negative.
		frame.setSize(450,260);
		frame.setResizable(true);
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		if (packFrame) {
			// pack resizes the frame to its preferred size after the location was already computed
			// from 450x260.
			frame.pack();
		}
		else {
			frame.validate();
			frame.repaint();
		}
		frame.setVisible(true);
		// The maximized state is requested after the frame is visible, so the centred size acts
		// only as the normal, unmaximized bounds.
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);			
	}
	
	// Method: checkConfiguration
	public void checkConfiguration() throws Exception {
		// userHome already ends with the separator, so the test adds nothing. For home "/home/u/"
		// and the default prefix, the result is "/home/u/.bergman_jshell".
		configurationFilename=new String(userHome+(userHome.endsWith(fileSeparator) ? "" : fileSeparator) + "." + configurationPrefix + "_jshell");
		configurationArray=null;
		try	{
			// Each line read is appended with lineSeparator, so the text always ends with a
			// separator unless the file is empty, which gives "".
			configurationText=new String();
			BufferedReader in=new BufferedReader(new FileReader(configurationFilename));
			String s;
			while((s=in.readLine()) !=null) {
				configurationText=configurationText+s+lineSeparator;
			}		
			in.close();
		}
		catch(FileNotFoundException fnf) {
			// A missing file starts setup. setup fills configurationText itself, so the analysis
			// below parses the text it just wrote.
			firstTimeSetup();
		}
		catch(Exception e) { e.printStackTrace();
		
			// The code is set before throwing, so start's catch exits with 3 and does not fall
			// back to 4.
			setExitCode(3);
			throw new ConfigurationFileReadingException(new StringBuffer().append("Error opening/reading configuration file ").append(configurationFilename).toString());
		}
		// This is not reached when reading or setup throws, so configurationArray then stays null.
		configurationArray=new BmProfileAnalyzer().AnalyzeSections(configurationText, specialSections);
	}
	
	// Creates the configuration file and the sessions directories on the first run
	void firstTimeSetup() throws Exception {
		String installationDir=new String(userHome.endsWith(fileSeparator) ? userHome : userHome+fileSeparator);
		int sOD=-1;
		// The result is 0 for "Next", 1 for "Cancel" and CLOSED_OPTION (-1) when the dialog is
		// closed.
		sOD=JOptionPane.showOptionDialog (
		  null, new StringBuffer()
		  .append("<html>First time setup: step 1 of 2")
		  .append("<br>Collecting information")
		  .append("<br>Your Java version is <font color=blue>").append(javaVersion).append("</font>")
		  .append("<br>Your home directory is <font color=blue>").append(userHome).append("</font></html>")
		  .toString(),"Input",JOptionPane.YES_NO_OPTION,JOptionPane.INFORMATION_MESSAGE,null,
				new String[]{"Next","Cancel"},"Next"
		);
		// Cancel and closing both abort the setup with exit code 2, before any file is written.
		if(sOD==1 || sOD==JOptionPane.CLOSED_OPTION) {	
			setExitCode(2);
			throw new ConfigurationFileReadingException(new StringBuffer().append("Error creating configuration file ").append(configurationFilename).toString());
		}
		String sTitle=null, sBergman=null,sVersion=null;
		boolean osWin=osName.toLowerCase().startsWith("win");
		File shellDir=new File("."), binDir, auxDir, srcDir, versionFile, exeBergman, batBergman;
		// A bundled installation is assumed only when the working directory's canonical path ends
		// with "java-shell" and the sibling bin, auxil and src directories and the auxil/version
		// file exist.
		if(shellDir.getCanonicalPath().endsWith("java-shell")) {
			binDir=new File("../bin");	
			auxDir=new File("../auxil");
			srcDir=new File("../src");
			versionFile=new File("../auxil/version");
			if(binDir.exists() && auxDir.exists() && srcDir.exists() && versionFile.exists() && versionFile.isFile()) {
				BufferedReader in=new BufferedReader(new FileReader(versionFile));
				// Only the first line of the version file is used, and it goes into the suggested
				// title, for example "bergman <version>/ CLISP".
				sVersion=in.readLine();
				in.close();
				// On Windows, both bergman.exe and bergman.bat must exist, and the .bat path is
				// the one suggested.
				if(osWin) {
					exeBergman=new File("../bin/clisp/win9598nt/bergman.exe");
					batBergman=new File("../bin/clisp/win9598nt/bergman.bat");
					if(exeBergman.exists() && batBergman.exists()) {
						sTitle=new StringBuffer().append("bergman ").append(sVersion).append("/ CLISP").toString();
						sBergman=batBergman.getCanonicalPath();
					}
				}
				else {
					// On other systems, the CLISP unix script is preferred. Otherwise the fixed
					// directories below are tried in order, and the first existing one wins
					// because each later check needs sBergman to still be null.
					batBergman=new File("../bin/clisp/unix/bergman");
					if(batBergman.exists()) {
						sTitle=new StringBuffer().append("bergman ").append(sVersion).append("/ CLISP").toString();
						sBergman=batBergman.getCanonicalPath();
					}
					else {
						batBergman=new File("../bin/Linux_elf/bergman");
						if(batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}
						batBergman=new File("../bin/Solaris/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}	
						batBergman=new File("../bin/Sun4/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}	
						batBergman=new File("../bin/Ultrasparc/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}	
						batBergman=new File("../bin/alpha/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}
						batBergman=new File("../bin/solaris/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}	
						batBergman=new File("../bin/sun4/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}	
						batBergman=new File("../bin/ultrasparc/bergman");
						if(sBergman==null && batBergman.exists()) {
							sTitle=new StringBuffer().append("bergman ").append(sVersion).toString();
							sBergman=batBergman.getCanonicalPath();
						}							
					}
				}
			}	
		}
		// Fallback for systems other than Windows: the last line printed by "which bergman", run
		// in the home directory, is taken as a candidate path.
		if(sBergman==null && !osWin) {
			ProcessBuilder pb = new ProcessBuilder("which", "bergman");
      		pb.directory(new File(userHome));
			Process process=pb.start();
			BufferedReader inLog=new BufferedReader(new InputStreamReader(process.getInputStream()));
			String s;
			while((s=inLog.readLine())!=null) {
		  		sBergman=s;
			}	
			inLog.close();
			if(process != null) process.destroy();		
			// The candidate is used only if that path exists. Otherwise sBergman is reset to null,
			// so the dialog starts empty.
			if(sBergman!=null) {
				batBergman=new File(sBergman);
				sBergman=null;
				if(batBergman.exists()) {
						sTitle="bergman";
						sBergman=batBergman.getCanonicalPath();
				}
			}		
		}	
		// Empty strings, not null, become the dialog's starting values when nothing was detected.
		if(sTitle==null) sTitle="";
		if(sBergman==null) sBergman="";
		BmEditEngineDialog addEngineDialog=
		new BmEditEngineDialog(null,
		new StringBuffer()
		.append("<html>First time setup: step 2 of 2")
		.append("<br>Creating configuration file <font color=blue>")
		.append(configurationFilename).append("</font>")
		.append("<br>Connecting with your bergman engine")
		.append("<br>Please enter the <i>title</i> and <i>starting command</i> for your installation of bergman")
		.append("</html>")
		.toString(),sTitle,sBergman);
		// OK_OPTION means the user confirmed. Anything else aborts with exit code 2.
		if(addEngineDialog.showEditEngineDialog()==JOptionPane.OK_OPTION) {
			String sT=addEngineDialog.text;
			String sB=addEngineDialog.start;
			File file=new File(configurationFilename);
			FileWriter out=new FileWriter(file);
			// For home "/home/u/", this writes sections [default_engine], with the trimmed text=
			// and start= values, and [shell], with sessions_directory=/home/u/sessions and no
			// trailing separator.
			configurationText=
				new StringBuffer().append("[default_engine]").append(lineSeparator)
				.append("text=").append(sT.trim()).append(lineSeparator)
				.append("start=").append(sB.trim()).append(lineSeparator)
				.append("[shell]").append(lineSeparator)
				.append("sessions_directory=").append(installationDir).append("sessions").append(lineSeparator)
				.toString();
			out.write(configurationText);
			// The configuration file is written before the directories are made, so a
			// SetupException below leaves it in place, and the next run reads it instead of
			// repeating setup.
			out.close();
			// Each of sessions, sessions/.new and sessions/.profile may already exist but must
			// then be a directory. Otherwise mkdirs creates it along with any missing parents.
			File dir=new File(installationDir+"sessions");
			String dAP=dir.getAbsolutePath();
			if(dir.exists()) {
				if(!dir.isDirectory()) throw new SetupException(new StringBuffer().append("Not a directory: ").append(dAP).toString());
			}
			else if(!dir.mkdirs()) throw new SetupException(new StringBuffer().append("Can not create directory ").append(dAP).toString());
			File dir2=new File(installationDir+"sessions"+fileSeparator+".new");
			String dAP2=dir2.getAbsolutePath();
			if(dir2.exists()) {
				if(!dir2.isDirectory()) throw new SetupException(new StringBuffer().append("Not a directory: ").append(dAP2).toString());
			}
			else if(!dir2.mkdirs()) throw new SetupException(new StringBuffer().append("Can not create directory ").append(dAP2).toString());
			File dir3=new File(installationDir+"sessions"+fileSeparator+".profile");
			String dAP3=dir3.getAbsolutePath();			
			if(dir3.exists()) {
				if(!dir3.isDirectory()) throw new SetupException(new StringBuffer().append("Not a directory: ").append(dAP3).toString());
			}
			else if(!dir3.mkdirs()) throw new SetupException(new StringBuffer().append("Can not create directory ").append(dAP3).toString());
			// The .empty profile holds just a "#" line, and .default names it. This matches the
			// ".empty" default of defaultEnvironment, and start reads this file back.
			out=new FileWriter(new File(dir3,".empty"));
			out.write("#"+lineSeparator);
			out.close();
			out=new FileWriter(new File(dir3,".default"));
			out.write(".empty"+lineSeparator);
			out.close();	
			// Both files use the Properties text format, with a "#" comment line followed by
			// sessionsSession set to the same placeholder that start uses for a blank session.
			out=new FileWriter(new File(dir2,".shell"));
			out.write(
				new StringBuffer().append("#").append(lineSeparator).append("sessionsSession=< new session >").append(lineSeparator).toString()
			);
			out.close();	
			// Writing _current here lets the first read attempt in start succeed, so the
			// default-filling path is not needed after a fresh setup.
			out=new FileWriter(new File(userHome,new StringBuffer().append(".").append(configurationPrefix).append("_current").toString()));
			out.write(
				new StringBuffer().append("#").append(lineSeparator).append("sessionsSession=< new session >").append(lineSeparator).toString()
			);
			out.close();	
		}
		else {
			// Any dialog result other than OK aborts with exit code 2, the same as cancelling at
			// step 1.
			setExitCode(2);
			throw new ConfigurationFileReadingException(new StringBuffer().append("Error creating configuration file ").append(configurationFilename).toString());
		}	
	}

	// Fills the default properties and stores them in the given file
	void SetDefaultProperties(String fileName) {
		// The shared defaultProperties is cleared and refilled, so keys loaded earlier from a
		// _default file are replaced by this fixed set.
		shell.defaultProperties.clear();
		shell.defaultProperties.put("sessionsBergman","");
		shell.defaultProperties.put("sessionsSession","");
		shell.defaultProperties.put("coefficientsCharacteristic","0");
		shell.defaultProperties.put("coefficientsMaxOddChar",
		""+shell.BmMaxOddPrime);
		shell.defaultProperties.put("coefficientsChar0Numbers","0");
		shell.defaultProperties.put("coefficientsOddChar","3");
		shell.defaultProperties.put("coefficientsOddCharLogTable","0");
		shell.defaultProperties.put("objectsObject","ring");
		shell.defaultProperties.put("objectsGraduation","1");
		shell.defaultProperties.put("objectsOrder","degrevlex");
		shell.defaultProperties.put("objectsCommutativity","1");
		shell.defaultProperties.put("varsrelsHomogvar","");
		shell.defaultProperties.put("varsrelsVariables","");
		shell.defaultProperties.put("varsrelsLeftVars","");
		shell.defaultProperties.put("varsrelsRightVars","");
		shell.defaultProperties.put("varsrelsUseWeights","0");
		shell.defaultProperties.put("varsrelsWeights","");
		shell.defaultProperties.put("varsrelsRelationForm","algebraic");
		shell.defaultProperties.put("varsrelsRelations","");
		shell.defaultProperties.put("varsrelsModRelations","");
		shell.defaultProperties.put("calculationsOutputForm","algebraic");
		shell.defaultProperties.put("calculationsMaxDegree","0");
		shell.defaultProperties.put("calculationsProblem","gb");
		shell.defaultProperties.put("calculationsRabbitStart","1");
		shell.defaultProperties.put("calculationsRabbitJump","1");
		shell.defaultProperties.put("calculationsRabbitStop","2");
		shell.defaultProperties.put("calculationsHSeriesAsRatio","0");
		shell.defaultProperties.put("calculationsMaxHSeriesDegree","1");
		shell.defaultProperties.put("calculationsUseKnownHSeries","0");
		shell.defaultProperties.put("calculationsKnownHSeries","");
		shell.defaultProperties.put("calculationsNormForm","0");
		shell.defaultProperties.put("advancedStaggering","standard");
		shell.defaultProperties.put("advancedGC","0");		
		
		try {	
			FileOutputStream out = new FileOutputStream(fileName);
			// The properties are written with an empty header comment. A write failure is only
			// printed, so start's read retry then misses again and throws after its second
			// attempt.
			shell.defaultProperties.store(out,"");
			out.close();
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
