package evvolio;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Runs the default bergman engine in the session directory through its twin BmRunnableSingular,
 * which feeds it input on stdin and either collects or logs its output. writeProgram writes the bergman.prg that the interactive run loads.
 */
public class BmRunnable implements Runnable {

    // Interactive run: bergman loads the program, output goes to the log, and a console is shown.
    public void run() {
	BmRunnableSingular.runInteractive("(dskin \"bergman.prg\")", command(), engines().getDefaultEngineText());
    } // run

    /**
     * Non-interactive run: no log and no console; the output is returned as a string.
     */
    public static String run(String inData) {
	return BmRunnableSingular.run(inData, null, null, false, null, command(), engines().getDefaultEngineText());
    }

    // The default engine, read afresh at each run.
    static BmEnginesAction engines() {
	return (BmEnginesAction) Main.shell.control_center.getRegisteredParameter("sessionsBergman");
    }

    // The start command may carry arguments, e.g. "/opt/bergman/bergman -q".
    static String[] command() {
	return engines().getDefaultEngineStart().trim().split("\\s+");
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
