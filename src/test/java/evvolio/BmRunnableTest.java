package evvolio;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The run job through the shell's own code, against the stand-in engine stubs/bergman. */
public class BmRunnableTest {

    static String dir;

    @BeforeClass
    public static void startShell() throws Exception {
	dir = ShellFixture.start().frame.session_panel.directory_label.getText();
    }

    static String read(String name) throws Exception {
	return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Test
    public void runPausesResumesAndLogs() throws Exception {
	BmControlCenter cc = Main.shell.control_center;
	cc.ModifyConfiguration("4031", "gb");
	cc.ModifyConfiguration("4121", "0");
	cc.ModifyConfiguration("3021", "x,y,z");
	cc.ModifyConfiguration("3081", "x^2-y*z, x*y-z^2");
	cc.modified = false;
	assertArrayEquals(new String[] {"bergman.gb"}, BmRunnable.writeProgram(dir));
	Thread run = new Thread(new BmRunnable());
	run.start();
	BmConsoleWindow console = null;
	for (int i = 0; i < 100 && console == null; i++, Thread.sleep(100))
	    for (Window w : Window.getWindows())
		if (w instanceof BmConsoleWindow && w.isShowing() && ((BmConsoleWindow) w).getTitle().endsWith(": running"))
		    console = (BmConsoleWindow) w;
	console.pauseConsole();
	for (int i = 0; i < 100 && !console.data_text_area.getText().contains("Pause"); i++)
	    Thread.sleep(100);
	assertTrue(run.isAlive());
	console.outKbd.print('c');
	console.outKbd.flush();
	run.join(20000);
	assertTrue(read("bergman.log").contains("Pause: press any key to continue"));
	assertTrue(read("bergman.log").contains("Relation 2: x*y-z^2"));
	assertTrue(read("bergman.gb").contains("x^2-y*z,\nx*y-z^2"));
	String label = Main.shell.frame.session_panel.last_access_label.getText();
	assertTrue(label.contains("Last run finish"));
	assertTrue(label.contains("engine: " + ((BmEnginesAction) cc.getRegisteredParameter("sessionsBergman")).getDefaultEngineText()));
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
	    assertEquals(problems[i].equals("gb") || problems[i].equals("rabbit") ? 2 : 3, outputs.length);
	    for (int j = 0; j < outputs.length; j++)
		new File(dir, outputs[j]).delete();
	    BmRunnable.run("(dskin \"bergman.prg\")");
	    for (int j = 0; j < outputs.length; j++)
		assertTrue(problems[i] + " " + outputs[j], read(outputs[j]).contains("no Groebner basis"));
	}
    }

    @Test
    public void degreeCheckTellsHomogeneousRelations() {
	BmVarRelPanel p = Main.shell.frame.varRelPanel;
	assertEquals(0, p.runHomog("x,y,z", "x^2-y*z, x*y-z^2", ""));
	assertEquals(1, p.runHomog("x,y", "x^2-y", ""));
	assertEquals(0, p.runHomog("x,y", "x^2-y", "(SETWEIGHTS 1 2)\n"));
	assertEquals(2, p.runHomog("x,y", "x^2-q", ""));
	// the visual input form is checked in the algebraic one
	Main.shell.control_center.ModifyConfiguration("3071", "visual");
	assertEquals(1, p.runHomog("x,y", "x^2-y", ""));
	Main.shell.control_center.ModifyConfiguration("3071", "algebraic");
    }
}
