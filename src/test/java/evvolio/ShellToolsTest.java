/*
 * Drives the running shell's Swing windows from tests, mostly in the same pattern: get the shell
 * from ShellFixture.start, perform the user action inside ShellFixture.answering, then poll with
 * waitFor until the expected window state or console text appears. The helpers work together:
 * openConsole opens a console through the frame's consoleAction and takes the newest entry of
 * Main.shell.windowList, close sends WINDOW_CLOSING as a user close would, and find walks the
 * component tree to reach fields and buttons. Several tests share the one shell and its window
 * list, so windows left open by one test change the counts another test sees.
 */
package evvolio;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

/** Help, the Window menu (and CTRL+TAB), the engine console and the 2D input. */
public class ShellToolsTest {

    @Test
    public void helpShowsTheFirstPageOfTheHelpSet() throws Exception {
        // The help window is found by its title among all showing windows, and its content viewer
        // must be on the help set's first page.
        BmFrame frame = ShellFixture.start().frame;
        ShellFixture.answering(() -> frame.helpAction.actionPerformed(null));
        for(Window w : Window.getWindows())
            if(w.isShowing() && w instanceof JFrame && "Bergman shell help".equals(((JFrame) w).getTitle())) {
                String page = find(w, JHelpContentViewer.class, null).getCurrentURL().toString();
                // Disposing before the assertion closes the window even when the page check fails.
                w.dispose();
                assertTrue(page, page.endsWith("/sys/EvvoLioHelp.html"));
                return;
            }
        fail("no help window");
    }

    @Test
    public void windowMenuListsTheConsoleAndChoosingTheFrameBringsItUp() throws Exception {
        Main shell = ShellFixture.start();
        BmFrame frame = shell.frame;
        JFrame console = openConsole();
        waitFor(console::isActive);
        ShellFixture.answering(() -> frame.windowMenu.setSelected(true));
        int n = frame.windowMenu.getItemCount();
        assertEquals(shell.windowList.size(), n);
        assertEquals("1 " + frame.getTitle(), frame.windowMenu.getItem(0).getText());
        // With only the frame and the console open, n is 2, so the items read "1 " plus the frame
        // title and "2 bergman console".
        assertEquals(n + " bergman console", frame.windowMenu.getItem(n - 1).getText());
        ShellFixture.answering(() -> {
            frame.windowMenu.setSelected(false);
            frame.windowMenu.getItem(0).doClick();
        });
        waitFor(frame::isActive);
        // CTRL+TAB goes on to the next listed window
        Component owner = frame.getRootPane();
        ShellFixture.answering(() -> owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED)));
        // The frame is item 0 of the window list, so CTRL+TAB from it must activate the window at
        // index 1.
        waitFor(((Window) shell.windowList.getWindow(1))::isActive);
        // a minimized window chosen in the menu comes back
        ShellFixture.answering(() -> console.setExtendedState(Frame.ICONIFIED));
        waitFor(() -> console.getExtendedState() == Frame.ICONIFIED);
        ShellFixture.answering(() -> frame.windowMenu.getItem(n - 1).doClick());
        // Clicking the console's menu item must turn the ICONIFIED state back to NORMAL.
        waitFor(() -> console.getExtendedState() == Frame.NORMAL);
        close(console);
    }

    @Test
    public void consoleSendsTheTypedFormToTheEngineAndClears() throws Exception {
        JFrame console = openConsole();
        JTextArea view = find(console, JTextArea.class, null);
        // The engine answers this input with text containing "((2) (2))", which is what the wait
        // below looks for.
        String form = "(ALGFORMINPUT) vars x,y; x^2-y^2, x*y; (TESTINDATA)";
        ShellFixture.answering(() -> {
            find(console, JTextField.class, null).setText(form);
            find(console, AbstractButton.class, "Enter").doClick();
        });
        waitFor(() -> view.getText().contains("((2) (2))"));
        // The typed form is echoed into the view, followed by a newline.
        assertTrue(view.getText().contains(form + "\n"));
        ShellFixture.answering(() -> find(console, AbstractButton.class, "Clear").doClick());
        assertEquals("", view.getText());
        // Ctrl-D ends the engine's input, so it reads the unfinished form
        JTextField field = find(console, JTextField.class, null);
        ShellFixture.answering(() -> {
            // "(TESTINDATA" is left unclosed, so the answer can only come once Ctrl-D ends the
            // input.
            field.setText("(TESTINDATA");
            find(console, AbstractButton.class, "Enter").doClick();
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                    KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED));
        });
        waitFor(() -> view.getText().contains("((2) (2))"));
        // closing does not wait for the readers, which end before their streams are closed
        long closing = System.currentTimeMillis();
        close(console);
        waitFor(() -> Main.shell.windowList.indexOfWindow(console) == -1);
        // Closing must return within one second; the 200 ms sleep gives the readers time to finish
        // before the view is checked for an "Internal error" report.
        assertTrue(System.currentTimeMillis() - closing < 1000);
        Thread.sleep(200);
        assertFalse(view.getText(), view.getText().contains("Internal error"));
    }

    @Test(timeout = 60000)
    public void consoleSendsALongFileWhileTheEngineAnswersIt() throws Exception {
        JFrame console = openConsole();
        JTextArea view = find(console, JTextArea.class, null);
        File file = File.createTempFile("forms", ".txt", ShellFixture.home);
        StringBuilder forms = new StringBuilder("(ALGFORMINPUT) vars x,y; x^2-y^2, x*y;\n");
        for(int i = 0; i < 15000; i++) forms.append("(TESTINDATA)\n");
        Files.write(file.toPath(), forms.toString().getBytes());
        // Polls every 50 ms for a showing dialog that holds a JFileChooser, approves the temp file
        // on the event thread, then ends; an interrupt also ends it.
        Thread chooser = new Thread(() -> {
            while(true) {
                for(Window w : Window.getWindows())
                    if(w instanceof JDialog && w.isShowing() && find((JDialog) w, JFileChooser.class, null) != null) {
                        JFileChooser fc = find((JDialog) w, JFileChooser.class, null);
                        SwingUtilities.invokeLater(() -> {
                            fc.setSelectedFile(file);
                            fc.approveSelection();
                        });
                        return;
                    }
                try { Thread.sleep(50); } catch(InterruptedException e) { return; }
            }
        });
        chooser.start();
        // The "..." button opens the file chooser that the thread above answers.
        ShellFixture.answering(() -> find(console, AbstractButton.class, "...").doClick());
        // each answer has two 2s, the first line two more; echoed lines and answers may interleave
        while(view.getText().chars().filter(c -> c == '2').count() < 2 + 2 * 15000)
            Thread.sleep(200);
        close(console);
    }

    @Test
    public void theMailDialogShowsTheSettingsItIsGiven() throws Exception {
        ShellFixture.answering(() -> {
            BmMailDataDialog d = new BmMailDataDialog(null, "", "smtp.host", "587", true, "me", "TLS");
            assertEquals("587", d.portTextField.getText());
            assertTrue(d.useAuthCheckBox.isSelected());
            // Passing true for authentication must also enable the user name field.
            assertTrue(d.userNameTextField.isEnabled());
            assertEquals("me", d.userNameTextField.getText());
            assertTrue(d.secureConnectionTLSRadioButton.isSelected());
            d.dispose();
        });
    }

    @Test
    public void superscriptIn2DInputIsStoredInTheLinearForm() throws Exception {
        Main shell = ShellFixture.start();
        BmVarRelPanel panel = shell.frame.varRelPanel;
        JTextPane editor = panel.ring_vars_text_area_2D.getEditor();
        String seen = ShellFixture.answering(() -> {
            panel.use_2D_input_check_box.doClick();
            editor.setText("x2");
            // Selecting offsets 1 to 2 marks just the "2", so SetSuperScript raises it, and the
            // focus loss then stores the linear form "x^2".
            editor.select(1, 2);
            panel.ring_vars_text_area_2D.SetSuperScript(editor);
            for(FocusListener l : editor.getFocusListeners())
                l.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST, false, null));
            // Moving the caret clears the selection, so this second call has nothing to convert
            // and yields the message checked below.
            editor.setCaretPosition(0);
            panel.ring_vars_text_area_2D.SetSuperScript(editor);
        });
        assertEquals("Select some text to convert\n", seen);
        assertEquals("x^2", shell.control_center.getProperty("varsrelsVariables"));
        // Turning 2D input off must carry the stored linear form into the plain text area.
        ShellFixture.answering(() -> panel.use_2D_input_check_box.doClick());
        assertEquals("x^2", panel.ring_vars_text_area.getText());
        ShellFixture.answering(() -> shell.control_center.RetrieveData(new Properties()));
    }

    static JFrame openConsole() throws Exception {
        BmFrame frame = ShellFixture.start().frame;
        ShellFixture.answering(() -> frame.consoleAction.actionPerformed(null));
        // Relies on consoleAction adding the new console at the end of the window list.
        return (JFrame) Main.shell.windowList.lastWindow();
    }

    static void close(Window w) throws Exception {
        ShellFixture.answering(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more so a condition
        // that turns true late still passes.
        for(int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    /** The first component of the type (a button with the text, if given) inside c. */
    static <T> T find(Container c, Class<T> type, String text) {
        for(Component child : c.getComponents()) {
            // The text is compared only after a cast to AbstractButton, so a non-null text needs a
            // button type; a null text takes the first component of the type.
            if(type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if(child instanceof Container) {
                // Depth-first: a child is checked before its own children, and the search returns
                // null when nothing matches.
                T found = find((Container) child, type, text);
                if(found != null) return found;
            }
        }
        return null;
    }
}
