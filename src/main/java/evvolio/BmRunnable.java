package evvolio;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Runs the default bergman engine in the session directory, feeds it input on stdin, and either
 * collects or logs its output. writeProgram writes the bergman.prg that the interactive run loads.
 */
public class BmRunnable implements Runnable {

    public void run() {
	String dirStart = Main.shell.frame.session_panel.directory_label.getText();
	String fs = Main.shell.fileSeparator;
	// Makes sure exactly one separator comes before the file names, e.g. "/s/a" becomes "/s/a/".
	dirStart += dirStart.endsWith(fs)? "" : fs;
	File logFile = new File(dirStart+"bergman."+"log");
	File commFile = new File(dirStart+".comm");
	// first, clear the communication file for bergman
	if (commFile.exists()) {
	    // A leftover communication file is deleted before the run; a directory of that name stops
	    // the run with an error dialog.
	    if (commFile.isFile()) {
	    	commFile.delete();
	    } else {
		JOptionPane.showMessageDialog(Main.shell.frame,
		    commFile.toString() + "\n" +
		    "Invalid file type: should be a file or shouln't exist" + "\n" +
		    "Can't start bergman", "Error",
		    JOptionPane.ERROR_MESSAGE);
		return;
	    }
	}
	// Interactive run: bergman loads the program, output goes to the log, a console is shown, and
	// the ": running" title suffix is later switched to ": terminated".
	run("(dskin \"bergman.prg\")", logFile, commFile, true,
	    (String)Main.shell.control_center.sessionsSession.getValue() + ": running");
    } // run

    /**
     * Non-interactive run: no log and no console; the output is returned as a string.
     */
    public static String run(String inData) {
	return run(inData, null, null, false, null);
    }
    
    /**
     * Captured output is returned only when logFile is null; otherwise it goes to the log and ""
     * is returned. Any exception, including a missing directory, is printed and yields "".
     */
    public static String run(String inData, File logFile, File communicationFile, boolean showConsole, String title) {
	String dirStart = Main.shell.frame.session_panel.directory_label.getText();
	StringBuffer outData = new StringBuffer("");
	String s = new String();
	BmConsoleWindow consoleWindow = null;
	try {
	    File ds = new File(dirStart);
	    if (ds.exists() && ds.isDirectory()) {
		System.setProperty("user.dir", dirStart);
		BmEnginesAction engines = (BmEnginesAction) Main.shell.control_center.getRegisteredParameter("sessionsBergman");
		String engine = engines.getDefaultEngineText();
		String sAccess = new String(Main.shell.frame.session_panel.last_access_label.getText()); 
		Format formatter = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
		int p = sAccess.indexOf("access: ");
		String sNewAccess = new String("");
		// Keeps the 20 characters after "access: ", the length of "yyyy/MM/dd, HH:mm:ss"; the
		// label is cleared if the marker is absent.
		if (p >= 0)
		    sNewAccess = "<html>"
			+"Last access: "
			+ sAccess.substring(Math.max(p+8,0), Math.min(p+28,sAccess.length())) + "<br>"
			+ "Last run start: " + formatter.format( new Date()) + "<br>"
			+ "Last used engine: " + engine
			+ "</html>";
		Main.shell.frame.session_panel.last_access_label.setText(sNewAccess);
		if (showConsole)
		    Main.shell.frame.session_panel.saveIfNecessary(Main.shell.control_center.sessionsSession.getValue(),
			"You have changed parameters of your session. If you do not save your changes before run,\n"+
			"your file of session parameters will not correspond to the resulting files.");
		// The start command may carry arguments, e.g. "/opt/bergman/bergman -q".
		ProcessBuilder pb =
		    new ProcessBuilder(engines.getDefaultEngineStart().trim().split("\\s+"));
		pb.directory(ds);
		Process processID = pb.start();
		PrintWriter outKbd = new PrintWriter(processID.getOutputStream());
		// Input is sent before output is read; the writer stays open so the console can send more
		// lines through outKbd.
		outKbd.println(inData);
		outKbd.flush();
		BufferedWriter outLog = null;
		if (logFile != null)
		    outLog = new BufferedWriter(new FileWriter(logFile));
		BufferedReader inLog = new BufferedReader(new InputStreamReader(processID.getInputStream ()));
		if (showConsole) {
		    consoleWindow = new BmConsoleWindow((Frame)null, (title == null || title.trim().equals(""))? "< console >" : title.trim());
		    consoleWindow.setProcessID(processID);
		    consoleWindow.outKbd = outKbd;
		    consoleWindow.communicationFile = communicationFile;
		    consoleWindow.setSize(new Dimension(600, 480));
		    consoleWindow.setVisible(true);
		}
		// Reads until end of stream, or until the console window is closed.
		while ((s = inLog.readLine ()) != null) {
		    s += Main.shell.lineSeparator;
		    if (showConsole) {
			consoleWindow.data_text_area.append(s);
			if (!consoleWindow.isDisplayable())
			    break;
		    }
		    if (logFile == null)
			outData.append(s); else
			outLog.write(s);
		    // On Windows the loop also ends at a line starting with "bye." or "quitting", without
		    // waiting for end of stream.
		    if (Main.shell.osName.toLowerCase().startsWith("win") &&
			(s.toLowerCase().startsWith("bye.") ||
			s.toLowerCase().startsWith("quitting")))
			break;
		}
		inLog.close();
		outKbd.close();
		if (logFile != null)
		    outLog.close();
		if (showConsole) {
		    consoleWindow.consolePauseAction.setEnabled(false);
		    consoleWindow.consoleStopAction.setEnabled(false);
		    if (title.endsWith(": running"))
		        consoleWindow.setTitle(title.replaceFirst(": running", ": terminated"));
		    else
			consoleWindow.setTitle("< inactive console >");
		}
		// The process is destroyed only after the streams are closed.
		if (processID != null)
		    processID.destroy();
		sAccess = new String(Main.shell.frame.session_panel.last_access_label.getText());
		// Rebuilds the label: it keeps the text through the run start time and adds the finish
		// time, and copies the engine line from the old label when present.
		p = sAccess.indexOf("start: ");
		if (p >= 0)
		    sNewAccess = sAccess.substring(0, Math.min(p+27,sAccess.length()))
			+ "<br>Last run finish: " + formatter.format( new Date());
		p = sAccess.indexOf("engine: ");
		if (p >= 0)
		    sNewAccess += 
			"<br>Last used engine: " + sAccess.substring(p+8).replaceFirst("</html>", "")
			+ "</html>";
		else
		    sNewAccess += 
			"<br>Last used engine: " + engine
			+ "</html>";
		Main.shell.frame.session_panel.last_access_label.setText(sNewAccess);
		if (showConsole)
		    Main.shell.frame.session_panel.saveIfNecessary(Main.shell.control_center.sessionsSession.getValue(),
			"You have changed parameters of your session, run it, and have got results.\n"+
			"If you do not save your changes now,\n"+
			"your file of session parameters will not correspond to the resulting files.");
	        return outData.toString();
	    } else {
		throw new IOException("Wrong directory "+ds);
	    }
	} catch(Exception ex) {
	    System.out.println("Can not start bergman: "+ex);
	    return "";
	}
    }

    // The hook that makes bergman load .comm, where BmConsoleWindow writes JAVAHOOK for Pause and
    // Stop. BmInputPanel hides exactly these lines.
    static final String[] hookLines = {
	"%% This is for STOP and PAUSE during calculations",
	"(CL!-AVOIDING (COPYD 'JAVAFCPNGBE 'F!I!N!DC!R!I!TP!A!I!RNG!B!E))",
	"(CL!-SPECIFIC (COPYD 'JAVAFCPNGBE 'F!i!n!dC!r!i!tP!a!i!rNG!b!e))",
	"(ON CUSTSTRATEGY)",
	"(DE CUSTCRITPAIRTONEWGBE ( )",
	" (PROG (!*CUSTSTRATEGY)",
	"  (COND ((FILEP \".comm\")",
	"         (LAPIN \".comm\")",
	"         (BM!_DELETE!_FILE \".comm\")",
	"         (COND ((DEFP 'JAVAHOOK) (JAVAHOOK)))",
	"  )     )",
	"  (RETURN (JAVAFCPNGBE))))"};

    // problem, engine command, the output file it writes besides bergman.gb
    static final String[][] commands = {
	{"gb", "GROEBNER", null}, {"hs", "HSERIES", "bergman.hs"}, {"anick", "ANICK", "bergman.an"},
	{"minres", "MINRES", "bergman.mr"}, {"betti", "BETTI", "bergman.bn"},
	{"hochschild", "HOCHSCHILD", "bergman.hh"}, {"rabbit", "RABBIT", null}};

    /**
     * Writes bergman.prg into the session directory: "%%", one form per setting of the session,
     * the hook, the input data as BmVarRelPanel.runHomog gives them, the command of the problem
     * (and NORMALFORM with the module relations when the normal form is asked for), and (QUIT).
     * Returns the names of the output files the program makes the engine write.
     */
    static String[] writeProgram(String sessionDir) throws IOException {
	String eol = Main.shell.lineSeparator;
	BmVRData d = Main.shell.control_center.prepareData();
	boolean normForm = Main.shell.control_center.calculationsNormForm.getValue().booleanValue();
	boolean lisp = Main.shell.control_center.varsrelsRelationForm.equals("lisp");
	// An odd characteristic is the prime p of coefficientsOddChar.
	String c = setting("coefficientsCharacteristic");
	if (!c.equals("0") && !c.equals("2"))
	    c = setting("coefficientsOddChar");
	StringBuffer prg = new StringBuffer("%%").append(eol);
	prg.append("(SETCOMMUTATIVE ").append(setting("objectsCommutativity").equals("1") ? "T" : "NIL").append(")").append(eol);
	prg.append("(SETMODULUS ").append(c).append(")").append(eol);
	// The size of the numbers in characteristic 0, the logarithm tables in an odd one.
	if (c.equals("0"))
	    prg.append("(SETNUMBERSIZE ").append(setting("coefficientsChar0Numbers")).append(")").append(eol);
	else if (!c.equals("2"))
	    prg.append(setting("coefficientsOddCharLogTable").equals("1") ? "(ON MODLOGTABLES)" : "(OFF MODLOGTABLES)").append(eol);
	prg.append("(SETORDER '").append(setting("objectsOrder").toUpperCase()).append(")").append(eol);
	prg.append("(SETOBJECT '").append(setting("objectsObject").toUpperCase()).append(")").append(eol);
	// engine text ending with a line end, or "" without weights
	prg.append(d.allWeightS);
	prg.append("(SETMAXDEG ").append(setting("calculationsMaxDegree")).append(")").append(eol);
	prg.append("(SETSTRATEGY '").append(setting("advancedStaggering").toUpperCase()).append(")").append(eol);
	prg.append(setting("advancedGC").equals("1") ? "(ON GCMESSAGES)" : "(OFF GCMESSAGES)").append(eol);
	prg.append("(SETOUTPUTFORM '").append(setting("calculationsOutputForm").toUpperCase()).append(")").append(eol);
	for (int i = 0; i < hookLines.length; i++)
	    prg.append(hookLines[i]).append(eol);
	// With the normal form, the module relations are the polynomials to reduce, not relations.
	if (lisp)
	    prg.append("(LISPFORMINPUT)").append(eol)
		.append("((").append(d.relS).append("))").append(eol)
		.append("((").append(normForm ? "" : d.modRelS).append("))").append(eol)
		.append("(LISPFORMINPUTEND)").append(eol);
	else
	    prg.append("(ALGFORMINPUT)").append(eol)
		.append("vars ").append(d.allVarS).append(";").append(eol)
		.append(normForm ? d.relS : d.allRelS).append(";").append(eol);
	String problem = setting("calculationsProblem");
	Vector outputs = new Vector();
	outputs.add("bergman.gb");
	String command = "GROEBNER";
	for (int i = 0; i < commands.length; i++)
	    if (commands[i][0].equals(problem)) {
		command = commands[i][1];
		if (commands[i][2] != null)
		    outputs.add(commands[i][2]);
	    }
	prg.append("(").append(command);
	for (int i = 0; i < outputs.size(); i++)
	    prg.append(" \"").append(outputs.get(i)).append("\"");
	if (problem.equals("hs"))
	    prg.append(" ").append(setting("calculationsMaxHSeriesDegree"));
	if (problem.equals("rabbit"))
	    prg.append(" ").append(setting("calculationsRabbitStart"))
		.append(" ").append(setting("calculationsRabbitJump"))
		.append(" ").append(setting("calculationsRabbitStop"));
	prg.append(")").append(eol);
	if (normForm) {
	    outputs.add("bergman.nf");
	    prg.append("(NORMALFORM \"bergman.nf\")").append(eol)
		.append(lisp ? "((" + d.modRelS + "))" : d.modRelS + ";").append(eol);
	}
	prg.append("(QUIT)").append(eol);
	FileWriter out = new FileWriter(new File(sessionDir, "bergman.prg"));
	out.write(prg.toString());
	out.close();
	return (String[]) outputs.toArray(new String[outputs.size()]);
    }

    // A setting of the session; a key missing there has its shell default.
    private static String setting(String key) {
	return Main.shell.control_center.getProperty(key, Main.shell.defaultProperties.getProperty(key, ""));
    }
}// BmRunnable
