/*
 * Drives the Singular path of the shell. set stores four configuration values and resets modified;
 * writeProgram writes singular.prg into the session directory; running BmRunnableSingular leaves
 * the basis in singular.out. The directory comes from the session panel's label, so both tests
 * work in the session the fixture starts.
 */
package evvolio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Singular run through the shell's own code; needs Singular and stubs/ first on PATH. */
public class BmRunnableSingularTest {

    @BeforeClass
    public static void startShell() throws Exception {
	ShellFixture.start();
    }

    static String dir() {
	return Main.shell.frame.session_panel.directory_label.getText();
    }

    static String read(String name) throws Exception {
	return new String(Files.readAllBytes(new File(dir(), name).toPath()));
    }

    static void set(String characteristic, String oddChar, String order) {
	BmControlCenter cc = Main.shell.control_center;
	cc.ModifyConfiguration("3021", "x,y");
	cc.ModifyConfiguration("3081", "x^2-y, x*y-1");
	cc.ModifyConfiguration("1011", characteristic);
	cc.ModifyConfiguration("1041", oddChar);
	cc.ModifyConfiguration("2031", order);
	cc.modified = false;
    }

    // Without quit; at its end, Singular would wait for more input.
    @Test(timeout = 30000)
    public void runWritesTheStandardBasis() throws Exception {
	// badly formed relations are refused before anything is written
	set("0", "3", "degrevlex");
	Main.shell.control_center.ModifyConfiguration("2041", "1");
	// The trailing semicolon makes the relations fail the format check, so the action reports the
	// error and writes no singular.prg; deleting the file first is what makes its absence
	// meaningful.
	Main.shell.control_center.ModifyConfiguration("3081", "x^2-y, x*y-1;");
	new File(dir(), "singular.prg").delete();
	String seen = ShellFixture.answering(() -> Main.shell.frame.runSingularAction.actionPerformed(null));
	assertEquals("Some relations have incorrect format\n", seen);
	assertFalse(new File(dir(), "singular.prg").exists());
	set("0", "3", "degrevlex");
	BmRunnableSingular.writeProgram(dir());
	new File(dir(), "singular.out").delete();
	new BmRunnableSingular().run();
	String basis = read("singular.out").trim();
	// singular.out holds the basis of x^2-y, x*y-1 for characteristic 0 and degrevlex, with powers
	// written without ^, as in y2.
	assertEquals("y2-x,xy-1,x2-y", basis);
	assertTrue(Main.shell.frame.outputPanel.singular2tex(basis).startsWith("\\lefteqn{y^{2}-x}"));
	assertTrue(Main.shell.frame.session_panel.last_access_label.getText().contains("Last used engine: singular"));
    }

    @Test
    public void programFollowsCharacteristicAndOrder() throws Exception {
	// Each case holds characteristic, order, odd characteristic and the expected ring order;
	// cases[i][2] is passed as oddChar and also appears in the ring line, e.g. 7 with
	// elimdegleftlex gives ring BmRing = 7, (x,y), lp.
	String[][] cases = {{"0", "degrevlex", "0", "dp"}, {"2", "deglex", "2", "Dp"},
	    {"7", "elimdegleftlex", "7", "lp"}};
	for (int i = 0; i < cases.length; i++) {
	    set(cases[i][0], cases[i][2], cases[i][1]);
	    BmRunnableSingular.writeProgram(dir());
	    assertEquals("ring BmRing = " + cases[i][2] + ", (x,y), " + cases[i][3] + ";\n"
		+ "write(\":w singular.out\", string(std(ideal(x^2-y, x*y-1))));\nquit;\n", read("singular.prg"));
	}
    }
}
