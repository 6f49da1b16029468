/*
 * Checks the shell's startup: the main window's title and session panel, the choice of
 * configuration prefix from the command line, and that cancelling the first-time setup in an empty
 * home exits with code 2 without writing a configuration file.
 */
package evvolio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ShellStartTest {

    @Test
    public void startShowsTheSessionInTheMainWindow() throws Exception {
        Main shell = ShellFixture.start();
        // the name inside the program is the one of the title, "< new session >" included
        assertEquals("Bergman shell: session \"" + shell.control_center.sessionsSession.getValue() + "\"", shell.frame.getTitle());
        assertSame(shell.frame.session_panel, shell.frame.rightPanel.getComponent(0));
        assertTrue(shell.frame.session_panel.user_info_label.getText().startsWith("User " + shell.userName + " has "));
        // Starting writes a .session file into the .new directory the fixture created.
        assertTrue(new File(ShellFixture.home, "sessions/.new/.session").exists());
    }

    @Test
    public void prefixOptionsChooseTheConfigurationFiles() throws Exception {
        assertEquals("other", new Main(new String[] {"-p", "other"}).configurationPrefix);
        assertEquals("mine", new Main(new String[] {"--prefix=mine"}).configurationPrefix);
        // -p without a value leaves the default prefix bergman.
        assertEquals("bergman", new Main(new String[] {"-p"}).configurationPrefix);
    }

    @Test
    public void cancelInFirstTimeSetupExitsWithCode2() throws Exception {
        ShellFixture.start();
        String home = System.getProperty("user.home");
        // An empty home has no .bergman_jshell, so the new shell needs the first-time setup.
        System.setProperty("user.home", Files.createTempDirectory("bmempty").toString());
        Main fresh = new Main(new String[0]);
        // Restored right after construction; the new shell keeps the empty home as its userHome,
        // which the last assertion checks.
        System.setProperty("user.home", home);
        Exception[] thrown = new Exception[1];
        ShellFixture.answering(() -> {
            try { fresh.firstTimeSetup(); } catch(Exception e) { thrown[0] = e; }
        }, "no");
        assertTrue(thrown[0] instanceof ConfigurationFileReadingException);
        assertEquals(2, fresh.getExitCode());
        assertFalse(new File(fresh.userHome, ".bergman_jshell").exists());
    }
}
