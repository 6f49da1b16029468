/*
 * Exercises the Sessions menu of the shared shell through its actions, answering the option panes
 * they show, and checks the session directories on disk, the window title and the settings that
 * come back. Most tests hand their answers in order to ShellFixture.answering. The Save As name
 * test instead answers one pane at a time through answer, because each reply depends on the
 * message of the pane before it. Tests clear the modified flag before New or Restore so the
 * current changes bring up no extra question.
 */
package evvolio;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SessionsTest {

    /** Confirms the next option pane with the text (null: just OK); the fixture takes "" as Cancel. */
    static String answer(String text) throws Exception {
        // Polls every 20 ms until some showing dialog holds an option pane; if none ever appears
        // it never returns, which is why the test using it has a timeout.
        while(true) {
            for(Window w : Window.getWindows()) {
                JOptionPane p = w instanceof JDialog && w.isShowing() ? ShellFixture.find((JDialog) w) : null;
                if(p == null) continue;
                // The message is taken before the answer closes the dialog.
                String message = "" + p.getMessage();
                // Answered on the event thread: it is then in the dialog's loop, which the answer ends.
                SwingUtilities.invokeLater(() -> {
                    if(text != null) p.setInputValue(text);
                    p.setValue(JOptionPane.OK_OPTION);
                });
                while(w.isShowing()) Thread.sleep(20);
                return message;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void sessionsAreSavedOpenedDeletedAndRestoredFromTheMenu() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame f = shell.frame;
        ShellFixture.answering(() -> {
            // Cleared so New does not first ask about saving the current changes, which would take
            // the first answer.
            shell.control_center.modified = false;
            f.sessionsNewAction.actionPerformed(null);
            f.session_panel.comment_text_area.setText("first one");
        }, "Shell default");
        ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_alpha");
        // Saving under another name switches the shell to that name, as the title shows.
        ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_beta");
        assertEquals("Bergman shell: session \"sess_beta\"", f.getTitle());
        ShellFixture.answering(() -> f.sessionsOpenAction.actionPerformed(null), "sess_alpha");
        assertEquals("Bergman shell: session \"sess_alpha\"", f.getTitle());
        assertEquals("first one", f.session_panel.comment_text_area.getText().trim());
        assertEquals("Used: 2 times", f.session_panel.used_label.getText());
        // Save As under its own name keeps the session's files
        ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_alpha");
        assertTrue(new File(shell.sessionsDirectory, "sess_alpha/.shell").exists());
        assertEquals("first one", f.session_panel.comment_text_area.getText().trim());
        // ok confirms the deletion; the shell then leaves sess_alpha, and Restore brings it back.
        ShellFixture.answering(() -> f.sessionsDeleteAction.actionPerformed(null), "ok");
        assertFalse(f.getTitle().contains("sess_alpha"));
        ShellFixture.answering(() -> f.sessionsRestoreAction.actionPerformed(null), "sess_alpha");
        assertEquals("Bergman shell: session \"sess_alpha\"", f.getTitle());
    }

    @Test
    public void deletingKeepsTheSessionAndRestoringBringsBackItsSettings() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame f = shell.frame;
        BmControlCenter cc = shell.control_center;
        ShellFixture.answering(() -> {
            cc.modified = false;
            f.sessionsNewAction.actionPerformed(null);
            // Code 2031 sets objectsOrder, as the last assertion reads it back.
            cc.ModifyConfiguration("2031", "deglex");
            f.sessionsSaveAsAction.actionPerformed(null);
        }, "Shell default", "sess_delta");
        // With no session left the shell shows < new session >, which asks for its base.
        ShellFixture.answering(() -> f.sessionsDeleteAction.actionPerformed(null), "ok", "Shell default");
        File dir = new File(shell.sessionsDirectory, "sess_delta");
        // Deleting only marks the directory with a .deleted file and keeps the saved .shell, so
        // the monitor lists the session as restorable, not standard.
        assertTrue(new File(dir, ".deleted").exists());
        assertTrue(new File(dir, ".shell").exists());
        BmSessionMonitor monitor = new BmSessionMonitor(shell.sessionsDirectory);
        assertFalse(Arrays.toString(monitor.sessionsStandardList()).contains("sess_delta"));
        assertTrue(Arrays.toString(monitor.sessionsRestorableList()).contains("sess_delta"));
        assertTrue(f.sessionsRestoreAction.isEnabled());
        ShellFixture.answering(() -> {
            // Changed after the save, so deglex after restoring can only come from the session's
            // own .shell.
            cc.ModifyConfiguration("2031", "degrevlex");
            cc.modified = false;
            f.sessionsRestoreAction.actionPerformed(null);
        }, "sess_delta");
        assertFalse(new File(dir, ".deleted").exists());
        assertEquals("sess_delta", cc.sessionsSession.getValue());
        assertEquals("deglex", cc.getProperty("objectsOrder"));
    }

    /**
     * answer loops until a pane appears, so the timeout ends the test if Save As shows fewer panes
     * than expected.
     */
    @Test(timeout = 30000)
    public void saveAsAsksAgainForAnEmptyNameAndRefusesOneStartingWithADot() throws Exception {
        Main shell = ShellFixture.start();
        // invokeLater leaves this thread free to answer the panes that Save As shows on the event
        // thread.
        SwingUtilities.invokeLater(() -> shell.frame.sessionsSaveAsAction.actionPerformed(null));
        // Trace: the empty name brings the prompt back; .sess_hidden is given to that prompt and
        // draws the can't start with message; OK on it brings the prompt back again; sess_gamma is
        // given to that last prompt.
        answer("");
        assertTrue(answer(".sess_hidden").startsWith("Please enter a name"));
        assertTrue(answer(null).contains("can't start with"));
        assertTrue(answer("sess_gamma").startsWith("Please enter a name"));
        // Waits for the event thread to finish the save before the files are checked.
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(new File(shell.sessionsDirectory, ".sess_hidden").exists());
        assertTrue(new File(shell.sessionsDirectory, "sess_gamma").isDirectory());
    }

    @Test
    public void saveAsCopiesSubdirectoriesAndAFailedSaveLeavesTheSavePromptOn() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame f = shell.frame;
        ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_sub");
        // A file two directory levels down, to check that Save As copies nested directories.
        File notes = new File(shell.sessionsDirectory, "sess_sub/data/more/notes.txt");
        notes.getParentFile().mkdirs();
        ShellFixture.write(notes, "kept\n");
        ShellFixture.answering(() -> f.sessionsSaveAsAction.actionPerformed(null), "sess_sub2");
        File copy = new File(shell.sessionsDirectory, "sess_sub2/data/more/notes.txt");
        assertEquals("kept\n", new String(Files.readAllBytes(copy.toPath())));
        // a .session that can't be written is reported, and later changes are still asked for
        File session = new File(shell.sessionsDirectory, "sess_sub2/.session");
        // A directory in place of .session cannot be opened for writing, so Save reports an error.
        session.delete();
        session.mkdir();
        assertTrue(ShellFixture.answering(() -> f.sessionsSaveAction.actionPerformed(null)).startsWith("Error writing file"));
        // The directory is empty, so delete removes it and the next save can write the file.
        session.delete();
        String seen = ShellFixture.answering(() -> {
            // With changes pending, saveIfNecessary asks first; yes saves them and creates
            // .session again.
            shell.control_center.modified = true;
            f.session_panel.saveIfNecessary("sess_sub2");
        }, "yes");
        assertTrue(seen, seen.contains("Do you want to save your changes"));
        assertTrue(session.isFile());
    }

    @Test
    public void aNewSessionBasedOnPreviousWorkTakesTheRecommendedSettings() throws Exception {
        Main shell = ShellFixture.start();
        BmControlCenter cc = shell.control_center;
        // four latest sessions that agree on the variables
        File[] work = new File[4];
        for(int i = 0; i < work.length; i++) {
            work[i] = new File(shell.sessionsDirectory, "sess_work" + i);
            work[i].mkdirs();
            // All four share varsrelsVariables=p,q, each with its own last_access value.
            ShellFixture.write(new File(work[i], ".session"), "[session]\nlast_access=2099/01/0" + (i + 1) + ", 10:00:00\n");
            ShellFixture.write(new File(work[i], ".shell"), "varsrelsVariables=p,q\n");
        }
        try {
            ShellFixture.answering(() -> {
                // The current variables differ, so p,q after New can only come from the
                // recommendation.
                cc.setProperty("varsrelsVariables", "x,y");
                cc.modified = false;
                shell.frame.sessionsNewAction.actionPerformed(null);
            }, "Based on your previous work");
            assertEquals("p,q", cc.getProperty("varsrelsVariables"));
        } finally {
            for(File dir : work) {
                // Removed so later tests on the same sessions directory do not see these sessions.
                for(File file : dir.listFiles()) file.delete();
                dir.delete();
            }
        }
    }

    @Test
    public void noSessionsDirectoryGivesNoRecommendation() throws Exception {
        ShellFixture.start();
        // A sessions directory that does not exist yields null instead of a recommendation.
        assertNull(new BmSessionEuristicSelector(new File(ShellFixture.home, "none")).recommendedEnvironment(3));
    }

    @Test
    public void aNewSessionWithEnvironmentTakesTheKeysOfTheDefaultEnvironment() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame f = shell.frame;
        BmControlCenter cc = shell.control_center;
        try {
            ShellFixture.answering(() -> {
                // Order matters: deglex is saved as environment sess_env, the order becomes
                // degrevlex, sess_env is made the default environment, and New with environment
                // must bring deglex back; the three answers go to the save, the default choice and
                // the base choice in turn.
                cc.ModifyConfiguration("2031", "deglex");
                f.environmentSaveAction.actionPerformed(null);
                cc.ModifyConfiguration("2031", "degrevlex");
                cc.modified = false;
                f.setDefaultEnvironmentMenuItem.doClick(0);
                f.sessionsNewAction.actionPerformed(null);
            }, "sess_env", "sess_env", "Shell default with environment");
            String profiles = shell.sessionsDirectory + ".profile" + File.separator;
            // The default environment's name is stored in the .default file in the profile
            // directory.
            assertEquals("sess_env", new String(Files.readAllBytes(new File(profiles + ".default").toPath())).trim());
            assertEquals("Environment: sess_env", f.session_panel.defaultEnvironmentLabel.getText());
            assertEquals("deglex", cc.getProperty("objectsOrder"));
            assertEquals("< new session >", cc.sessionsSession.getValue());
        } finally {
            // Sets the default environment back to .empty, the profile the fixture started with.
            ShellFixture.answering(() -> f.setDefaultEnvironmentMenuItem.doClick(0), ".empty");
        }
    }
}
