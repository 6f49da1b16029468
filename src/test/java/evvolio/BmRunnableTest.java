/*
 * Exercises the bergman run through the shell: a full interactive run with pause, resume and log,
 * the output files writeProgram lists for each problem, and runHomog's degree check. startShell
 * saves the session as sess_run and keeps its directory in dir, which read and the later tests
 * use.
 */
package evvolio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

/** The run job through the shell's own code, against the stand-in engine stubs/bergman. */
public class BmRunnableTest {

    static String dir;

    @BeforeClass
    public static void startShell() throws Exception {
	BmFrame f = ShellFixture.start().frame;
	// a saved session, so that the run's question to save the changes saves it
	ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_run");
	dir = f.session_panel.directory_label.getText();
    }

    static String read(String name) throws Exception {
	return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test(timeout = 60000)
    public void runPausesResumesAndLogs() throws Exception {
	BmFrame f = Main.shell.frame;
	BmControlCenter cc = Main.shell.control_center;
	cc.ModifyConfiguration("4031", "gb");
	cc.ModifyConfiguration("4121", "0");
	cc.ModifyConfiguration("3021", "x,y,z");
	cc.ModifyConfiguration("3081", "");
	// the relations are typed and followed directly by Run > Run
	ShellFixture.answering(() -> {
	    f.showVarRelAction.actionPerformed(null);
	    f.varRelPanel.ring_rels_text_area.requestFocus();
	});
	// The text area must own the focus before the relations are typed, so the test waits for
	// isFocusOwner first.
	ShellToolsTest.waitFor(f.varRelPanel.ring_rels_text_area::isFocusOwner);
	// The Run menu is taken by position, so it must stay third in the menu bar.
	JMenu runMenu = f.getJMenuBar().getMenu(2);
	ShellFixture.answering(() -> {
	    f.varRelPanel.ring_rels_text_area.setText("x^2-y*z, x*y-z^2");
	    runMenu.setSelected(true);
	    runMenu.setSelected(false);
	    f.runAction.actionPerformed(null);
	});
	// The run asks to save the changed session, and the question names sess_run, the name saved in
	// startShell.
	assertTrue(SessionsTest.answer(null).contains("save your changes of the session \"sess_run\""));
	BmConsoleWindow found = null;
	// Polls up to 100 times, 100 ms apart, for a showing console titled sess_run: running; the
	// sleep sits in the loop's update part.
	for (int i = 0; i < 100 && found == null; i++, Thread.sleep(100))
	    for (Window w : Window.getWindows())
		if (w instanceof BmConsoleWindow && w.isShowing() && ((BmConsoleWindow) w).getTitle().equals("sess_run: running"))
		    found = (BmConsoleWindow) w;
	// found is copied into a variable that is never reassigned, so the lambdas below may use it.
	BmConsoleWindow console = found;
	console.pauseConsole();
	for (int i = 0; i < 100 && !console.data_text_area.getText().contains("Pause"); i++)
	    Thread.sleep(100);
	// After Pause shows in the console text, the title still says running, so a paused calculation
	// has not ended.
	assertEquals("sess_run: running", console.getTitle());
	// a key typed in the console window resumes the calculation
	ShellToolsTest.waitFor(() -> console.getFocusOwner() != null);
	ShellFixture.answering(() -> {
	    Component owner = console.getFocusOwner();
	    // A KEY_TYPED event carrying c, dispatched to the focused component, resumes the
	    // calculation, after which the title turns to terminated.
	    owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'c'));
	});
	ShellToolsTest.waitFor(() -> console.getTitle().equals("sess_run: terminated"));
	// The pause prompt and the echoed relations end up in bergman.log, and bergman.gb lists the
	// two relations one per line.
	assertTrue(read("bergman.log").contains("Pause: press any key to continue"));
	assertTrue(read("bergman.log").contains("Relation 2: x*y-z^2"));
	assertTrue(read("bergman.gb").contains("x^2-y*z,\nx*y-z^2"));
	String label = f.session_panel.last_access_label.getText();
	assertTrue(label.contains("Last run finish"));
	// The expected engine text is read from BmRunnable.engines(), so the check holds whichever
	// engine is the default.
	assertTrue(label.contains("engine: " + BmRunnable.engines().getDefaultEngineText()));
	// the files the run made are not the old ones of the session
	assertFalse(cc.oldOutputFiles);
	console.dispose();
    }

    @Test
    public void eachProblemWritesItsOutputFiles() throws Exception {
	BmControlCenter cc = Main.shell.control_center;
	cc.ModifyConfiguration("3021", "x,y");
	cc.ModifyConfiguration("3081", "");
	cc.ModifyConfiguration("4121", "1");
	String[] problems = {"gb", "hs", "anick", "minres", "betti", "hochschild", "rabbit"};
	for (int i = 0; i < problems.length; i++) {
	    cc.ModifyConfiguration("4031", problems[i]);
	    String[] outputs = BmRunnable.writeProgram(dir);
	    // gb and rabbit have no file of their own in BmRunnable.commands, so their two names are
	    // bergman.gb and bergman.nf, which writeProgram adds only when the normal form is on;
	    // every other problem adds a third file.
	    assertEquals(problems[i].equals("gb") || problems[i].equals("rabbit") ? 2 : 3, outputs.length);
	    for (int j = 0; j < outputs.length; j++)
		new File(dir, outputs[j]).delete();
	    // The non-interactive run loads the program just written and returns after its (QUIT).
	    BmRunnable.run("(dskin \"bergman.prg\")");
	    for (int j = 0; j < outputs.length; j++)
		assertTrue(problems[i] + " " + outputs[j], read(outputs[j]).contains("no Groebner basis"));
	}
    }

    @Test
    public void degreeCheckTellsHomogeneousRelations() throws Exception {
	BmVarRelPanel p = Main.shell.frame.varRelPanel;
	// The cases show runHomog's codes: 0 when all relations are homogeneous; 1 for x^2-y, which
	// turns into 0 once SETWEIGHTS 1 2 gives y weight 2 so both terms have degree 2; and 2 when q
	// is not among the variables.
	assertEquals(0, p.runHomog("x,y,z", "x^2-y*z, x*y-z^2", ""));
	assertEquals(1, p.runHomog("x,y", "x^2-y", ""));
	assertEquals(0, p.runHomog("x,y", "x^2-y", "(SETWEIGHTS 1 2)\n"));
	assertEquals(2, p.runHomog("x,y", "x^2-q", ""));
	// the visual input form is checked in the algebraic one
	Main.shell.control_center.ModifyConfiguration("3071", "visual");
	assertEquals(1, p.runHomog("x,y", "x^2-y", ""));
	Main.shell.control_center.ModifyConfiguration("3071", "algebraic");
	// the error location names the first relation that fails
	Main.shell.control_center.ModifyConfiguration("4031", "gb");
	Main.shell.control_center.ModifyConfiguration("3021", "x,y");
	Main.shell.control_center.ModifyConfiguration("3081", "x^2-y^2, x*y, x^2-y");
	// Only x^2-y, the third relation, has terms of different degrees, so the message ends with it;
	// yes answers the dialog.
	String seen = ShellFixture.answering(p::checkHomog, "yes");
	assertTrue(seen, seen.endsWith("Relation: Non-homogeneous relations \n x^2-y\n"));
    }
}
