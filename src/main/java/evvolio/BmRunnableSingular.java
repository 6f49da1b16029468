/*
 * Runs an external engine process in the current session directory and feeds it one block of
 * input. Each line of the engine's standard output goes to a console window when one is asked for.
 * Each line also goes to a log file, or to the returned string when there is no log file.
 * runInteractive prepares the session's log and communication files and hands them to the full run
 * overload, which the shorter overloads also reach with the default engine command. Around each
 * run, the session panel's last-access label is rewritten with the run's start time, finish time
 * and engine. writeProgram produces the singular.prg script that the default command runs.
 */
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

import javax.swing.JOptionPane;

public class BmRunnableSingular implements Runnable {

    public void run() {
	// Starts the default engine on singular.prg with empty input; the process works in the session
	// directory, so the relative name resolves there.
	runInteractive("", new String[] {"singular", "singular.prg"}, "singular");
    } // run

    /**
     * The interactive run of an engine command; BmRunnable runs bergman through it.
     */
    static void runInteractive(String inData, String[] command, String engine) {
	String dirStart = Main.shell.frame.session_panel.directory_label.getText();
	String fs = Main.shell.fileSeparator;
	// Ensures a trailing separator so file names can be appended, e.g. "/s/a" becomes "/s/a/".
	dirStart += dirStart.endsWith(fs)? "" : fs;
	File logFile = new File(dirStart+"bergman."+"log");
	File commFile = new File(dirStart+".comm");
	// first, clear the communication file for the singular
	if (commFile.exists()) {
	    // A leftover plain file is deleted; anything else under that name, such as a directory,
	    // stops the run with an error dialog.
	    if (commFile.isFile()) {
	    	commFile.delete();
	    } else {
		JOptionPane.showMessageDialog(Main.shell.frame,
		    commFile.toString() + "\n" +
		    "Invalid file type: should be a file or shouln't exist" + "\n" +
		    "Can't start " + engine, "Error",
		    JOptionPane.ERROR_MESSAGE);
		return;
	    }
	}
	// The title ends in ": running" so that run can later turn it into ": terminated" in the
	// console title.
	run(inData, logFile, commFile, true,
	    Main.shell.control_center.sessionsSession.getValue() + ": running", command, engine);
    } // runInteractive

    /**
     * Runs the default engine with no log and no console, so the whole output comes back as the
     * result.
     */
    public static String run(String inData) {
	return run(inData, null, null, false, null);
    }
    
    public static String run(String inData, File logFile, File communicationFile, boolean showConsole, String title) {
	return run(inData, logFile, communicationFile, showConsole, title, new String[] {"singular", "singular.prg"}, "singular");
    }

    /**
     * Returns the collected output only when logFile is null; with a log file, or after any
     * exception, the result is the empty string. Failures are caught here and printed, and the log
     * and process are then closed.
     */
    static String run(String inData, File logFile, File communicationFile, boolean showConsole, String title,
		      String[] command, String engine) {
	String dirStart = Main.shell.frame.session_panel.directory_label.getText();
	StringBuffer outData = new StringBuffer("");
	String s = new String();
	BmConsoleWindow consoleWindow = null;
	Process process = null;
	BufferedWriter outLog = null;
	try {
	    File ds = new File(dirStart);
	    if (ds.exists() && ds.isDirectory()) {
		System.setProperty("user.dir", dirStart);
		String sAccess = new String(Main.shell.frame.session_panel.last_access_label.getText()); 
		Format formatter = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
		int p = sAccess.indexOf("access: ");
		String sNewAccess = new String("");
		// The stamp after "access: " is kept as its 20 characters, the length of a "yyyy/MM/dd,
		// HH:mm:ss" stamp, hence p+8 to p+28; without that marker sNewAccess stays empty and the
		// label is cleared.
		if (p >= 0)
		    sNewAccess = "<html>"
			+"Last access: "
			+ sAccess.substring(Math.max(p+8,0), Math.min(p+28,sAccess.length())) + "<br>"
			+ "Last run start: " + formatter.format( new Date()) + "<br>"
			+ "Last used engine: " + engine
			+ "</html>";
		Main.shell.frame.session_panel.last_access_label.setText(sNewAccess);
		// Only interactive runs offer to save changed session parameters before the engine starts.
		if (showConsole)
		    Main.shell.frame.session_panel.saveIfNecessary(Main.shell.control_center.sessionsSession.getValue(),
			"You have changed parameters of your session. If you do not save your changes before run,\n"+
			"your file of session parameters will not correspond to the resulting files.");
		ProcessBuilder pb =
		    new ProcessBuilder(command);
		// The process runs in the session directory, so relative names in the command, such as
		// singular.prg, resolve there.
		pb.directory(ds);
		process = pb.start();
		PrintWriter outKbd = new PrintWriter(process.getOutputStream());
		// The whole input is sent as one line with a line end and flushed at once; the writer
		// stays open and is handed to the console for further keyboard input.
		outKbd.println(inData);
		outKbd.flush();
		if (logFile != null)
		    outLog = new BufferedWriter(new FileWriter(logFile));
		BufferedReader inLog = new BufferedReader(new InputStreamReader(process.getInputStream ()));
		if (showConsole) {
		    consoleWindow = new BmConsoleWindow((Frame)null, (title == null || title.trim().equals(""))? "< console >" : title.trim());
		    consoleWindow.setProcess(process);
		    consoleWindow.outKbd = outKbd;
		    consoleWindow.communicationFile = communicationFile;
		    consoleWindow.setSize(new Dimension(600, 480));
		    consoleWindow.setVisible(true);
		}
		// Each output line gets the platform line separator back, since readLine strips it.
		while ((s = inLog.readLine ()) != null) {
		    s += Main.shell.lineSeparator;
		    if (showConsole) {
			consoleWindow.data_text_area.append(s);
			// Closing the console window ends the reading early.
			if (!consoleWindow.isDisplayable())
			    break;
		    }
		    if (logFile == null)
			outData.append(s); else
			outLog.write(s);
		    // On Windows the loop also stops at a line starting with "bye." or "quitting" rather
		    // than waiting for the output stream to end.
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
		// The process is destroyed once reading stops, whether the stream ended or the loop broke
		// out.
		if (process != null)
		    process.destroy();
		sAccess = new String(Main.shell.frame.session_panel.last_access_label.getText());
		// The start part is kept up to 27 characters past the start of "start: ", the 7-character
		// marker plus a 20-character stamp, and the finish time follows. The engine name is taken
		// over from the label text minus its closing </html>, or else the engine argument is used.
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
	    System.out.println("Can not start " + engine + ": "+ex);
	    // After an error while the engine runs, the log is closed and the engine stopped.
	    try {
		if (outLog != null)
		    outLog.close();
	    } catch(IOException e) {
	    }
	    if (process != null)
		process.destroy();
	    return "";
	}
    }

    /**
     * Writes singular.prg into the session directory: the ring over the session's characteristic
     * with its variables and order, and the standard basis of the relations written as one line
     * of comma-separated polynomials to singular.out; then quit, so the run ends though its input
     * stays open. The ring is named BmRing and the ideal is not named, so no variable name clashes.
     */
    static void writeProgram(String sessionDir) throws IOException {
	String eol = Main.shell.lineSeparator;
	BmControlCenter cc = Main.shell.control_center;
	BmVRData d = cc.prepareData();
	String c = cc.getProperty("coefficientsCharacteristic");
	// Commutative monomials compare alike under deglex and degleftlex; the elimination orders
	// go to the lexicographic one.
	String order = cc.getProperty("objectsOrder");
	// Any order containing "elim" gives lp, and every other value, such as "deglex", gives Dp.
	order = order.equals("degrevlex")? "dp" : (order.indexOf("elim") >= 0? "lp" : "Dp");
	FileWriter out = new FileWriter(new File(sessionDir, "singular.prg"));
	// An empty relation list becomes the zero ideal, so std still gets a valid argument.
	out.write("ring BmRing = " + c + ", (" + d.allVarS + "), " + order + ";" + eol
	    + "write(\":w singular.out\", string(std(ideal(" + (d.relS.equals("")? "0" : d.relS) + "))));" + eol
	    + "quit;" + eol);
	out.close();
    }

}// BmRunnableSingular
