package evvolio;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts one shell for all tests, with a temporary home that already holds the configuration
 * (engine stubs/bergman), and answers the option panes that the shell shows.
 */
class ShellFixture {

    static File home;

    /** Starts the shell once; later calls return at once. */
    static synchronized Main start() throws Exception {
        if(Main.shell != null) return Main.shell;
        home = Files.createTempDirectory("bmhome").toFile();
        String sessions = new File(home, "sessions").getPath();
        new File(sessions, ".new").mkdirs();
        new File(sessions, ".profile").mkdirs();
        write(new File(home, ".bergman_jshell"), "[default_engine]\ntext=bergman\nstart="
              + new File("stubs/bergman").getAbsolutePath() + "\n[shell]\nsessions_directory=" + sessions + "\n");
        write(new File(sessions, ".profile/.empty"), "#\n");
        write(new File(sessions, ".profile/.default"), ".empty\n");
        write(new File(sessions, ".new/.shell"), "sessionsSession=< new session >\n");
        write(new File(home, ".bergman_current"), "sessionsSession=< new session >\n");
        System.setProperty("user.home", home.getPath());
        Main.main(new String[0]);
        return Main.shell;
    }

    static void write(File f, String text) throws Exception {
        FileWriter out = new FileWriter(f);
        out.write(text);
        out.close();
    }

    /**
     * Runs the code on the event thread; each option pane it shows meanwhile is answered with the
     * next of the answers (text for an input pane, "yes"/"ok" or "no" for a question; a message
     * is just closed). Returns the texts of the panes shown.
     */
    static String answering(Runnable code, String... answers) throws Exception {
        StringBuilder seen = new StringBuilder();
        java.util.Set<JOptionPane> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Thread answerer = new Thread(() -> {
            int next = 0;
            while(!done.get()) {
                for(Window w : Window.getWindows()) {
                    JOptionPane pane = (w instanceof JDialog && w.isShowing()) ? find((JDialog) w) : null;
                    if(pane == null || !answered.add(pane)) continue;
                    String answer = next < answers.length ? answers[next++] : "";
                    seen.append(pane.getMessage()).append('\n');
                    SwingUtilities.invokeLater(() -> {
                        if(pane.getWantsInput()) pane.setInputValue(answer.equals("") ? null : answer);
                        if(answer.equals("no")) pane.setValue(JOptionPane.NO_OPTION);
                        else if(pane.getOptions() != null) pane.setValue(pane.getOptions()[0]);
                        else pane.setValue(answer.equals("") && pane.getWantsInput() ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
                    });
                }
                try { Thread.sleep(50); } catch(InterruptedException e) { return; }
            }
        });
        answerer.start();
        try {
            SwingUtilities.invokeAndWait(code);
        } finally {
            done.set(true);
            answerer.join();
        }
        return seen.toString();
    }

    static JOptionPane find(java.awt.Container c) {
        for(java.awt.Component child : c.getComponents()) {
            if(child instanceof JOptionPane) return (JOptionPane) child;
            if(child instanceof java.awt.Container) {
                JOptionPane p = find((java.awt.Container) child);
                if(p != null) return p;
            }
        }
        return null;
    }
}
