/*
 * Drives the engine configuration dialog and BmEnginesAction against the shared shell, and checks
 * that every change to the engine list is written to the configuration file at once and read back
 * in the same order, default first. Each test copies the current default engine before changing
 * anything and writes it back in finally, since all tests share one shell and one home directory.
 * The last test switches the configuration prefix to convert an old-style file, then restores the
 * prefix and re-registers the shared action.
 */
package evvolio;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

import javax.swing.Action;

import org.junit.Test;

public class EnginesTest {

    /** The engine titles as saved: the default first. */
    static List<String> saved() throws Exception {
        Main shell = Main.shell;
        // Reads .<prefix>_jshell in the shell's home straight from disk, so the list reflects what
        // was written, not what the dialog holds.
        BmConfigurationAnalyzer a = new BmConfigurationAnalyzer(new File(shell.userHome, "." + shell.configurationPrefix + "_jshell"));
        List<String> titles = new ArrayList<String>();
        titles.add((String) a.getSection("[default_engine]").get("text"));
        Hashtable[] engines = a.getRepeatingSection("[engine]");
        // A file with no [engine] section gives null, and the guard then leaves a list holding
        // just the default.
        for(int i = 0; engines != null && i < engines.length; i++) titles.add((String) engines[i].get("text"));
        return titles;
    }

    /**
     * Builds one engine section with the two keys the configuration file uses: text for the list
     * entry and start for the command.
     */
    static Hashtable engine(String text, String start) {
        Hashtable e = new Hashtable();
        e.put("text", text);
        e.put("start", start);
        return e;
    }

    /**
     * Static so the lambdas run on the event thread can assign it, since captured locals must be
     * effectively final, and the test thread can read it afterwards.
     */
    static BmConfigureEnginesDialog dialog;

    @Test
    public void theDefaultEngineChosenInTheDialogIsSavedShownAndRun() throws Exception {
        Main shell = ShellFixture.start();
        BmEnginesAction engines = BmRunnable.engines();
        // Copied before the first save so the finally block can write the original default back.
        Hashtable old = new Hashtable(engines.getDefaultEngineSection());
        try {
            engines.saveConfiguration(old, new Hashtable[] {engine("second", "/bin/echo second-engine")});
            ShellFixture.answering(() -> {
                dialog = new BmConfigureEnginesDialog(shell.frame);
                // The list shows the default first, so index 1 is the engine "second".
                dialog.engineJList.setSelectedIndex(1);
                dialog.makeDefaultButton.doClick(0);
            });
            // Making an engine the default swaps it with the old default: [old, second] becomes
            // [second, old].
            assertEquals(Arrays.asList("second", old.get("text")), dialog.engineStrings);
            assertEquals(dialog.engineStrings, saved());
            assertTrue(((String) engines.getValue(Action.SHORT_DESCRIPTION)).contains("second"));
            // run uses the new default, whose start command echoes second-engine.
            assertEquals("second-engine", BmRunnable.run("").trim());
            // Deleting a session writes Main's copy of the configuration file back.
            shell.frame.session_panel.saveConfigurationFromArray(shell.configurationFilename, shell.configurationArray);
            assertEquals("second", saved().get(0));
        } finally {
            engines.saveConfiguration(old, (Hashtable[]) null);
        }
    }

    @Test
    public void movesKeepTheListAndTheSavedEnginesInStep() throws Exception {
        Main shell = ShellFixture.start();
        BmEnginesAction engines = BmRunnable.engines();
        Hashtable old = new Hashtable(engines.getDefaultEngineSection());
        try {
            engines.saveConfiguration(engine("D", "d"), new Hashtable[] {engine("A", "a"), engine("B", "b"), engine("C", "c")});
            ShellFixture.answering(() -> dialog = new BmConfigureEnginesDialog(shell.frame));
            // Starting from [D, A, B, C]: moving C (index 3) up gives [D, A, C, B], moving A
            // (index 1) down gives [D, C, A, B], and making A (index 2) the default swaps it with
            // D, giving [A, D, C, B].
            Object[][] steps = {{3, dialog.moveUpButton, "[D, A, C, B]"}, {1, dialog.moveDownButton, "[D, C, A, B]"},
                                {2, dialog.makeDefaultButton, "[A, D, C, B]"}};
            for(Object[] step : steps) {
                ShellFixture.answering(() -> {
                    dialog.engineJList.setSelectedIndex((Integer) step[0]);
                    ((javax.swing.JButton) step[1]).doClick(0);
                });
                assertEquals(step[2], dialog.engineStrings.toString());
                // The file must match after every single step, not just at the end.
                assertEquals(step[2], saved().toString());
            }
        } finally {
            engines.saveConfiguration(old, (Hashtable[]) null);
        }
    }

    @Test
    public void anOldStyleFileIsConvertedAndKeptAsOld() throws Exception {
        Main shell = ShellFixture.start();
        BmEnginesAction engines = BmRunnable.engines();
        String prefix = shell.configurationPrefix;
        File conf = new File(shell.userHome, ".convtest_jshell");
        // Old style: no [default_engine] section, plus an indented comment and a line holding only
        // spaces.
        String old = "# old style\n[shell]\nsessions_directory=" + shell.sessionsDirectory
            + "\n[engine]\ntext=oldA\nstart=a\n  # an indented note\n   \n[engine]\ntext=oldB\nstart=b\n";
        ShellFixture.write(conf, old);
        // saved() and the new action both follow this prefix, so both use .convtest_jshell.
        shell.configurationPrefix = "convtest";
        try {
            BmEnginesAction converted = new BmEnginesAction("Configure engines...", null, Integer.valueOf(0));
            // The file as it was is kept byte for byte under the .old suffix.
            assertEquals(old, new String(Files.readAllBytes(new File(conf + ".old").toPath())));
            assertEquals(2, saved().size());
            // Compared as sets because the test does not fix which old engine becomes the default;
            // the size of 2 above rules out duplicates.
            assertEquals(new TreeSet<String>(Arrays.asList("oldA", "oldB")), new TreeSet<String>(saved()));
            assertEquals(shell.sessionsDirectory, converted.configurationAnalyzer.getSection("[shell]").get("sessions_directory"));
            assertTrue(((String) converted.getValue(Action.SHORT_DESCRIPTION)).contains(saved().get(0)));
            // comments alone: [shell] and the default engine are written empty, for the dialog to fill
            ShellFixture.write(conf, "# nothing yet\n");
            // An empty result means the fixture saw no option pane while the action was built.
            assertEquals("", ShellFixture.answering(() -> new BmEnginesAction("Configure engines...", null, Integer.valueOf(0))));
            BmConfigurationAnalyzer empty = new BmConfigurationAnalyzer(conf);
            assertTrue(empty.getSection("[shell]").isEmpty());
            assertTrue(empty.getSection("[default_engine]").isEmpty());
        } finally {
            shell.configurationPrefix = prefix;
            // Registers the shared action with the control center again and rechecks the
            // configuration under the restored prefix, so later tests work with the bergman file.
            engines.makeKnownBy(shell.control_center);
            shell.checkConfiguration();
        }
    }
}
