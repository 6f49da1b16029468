package evvolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** Provides an interactive console window for use with an external
 * direct-child process. When an instance of the BmConsole is created, it
 * starts the external process and two reader threads for its output.
 * Moreover, the BmConsole object creates a JFrame window which looks
 * (very roughly) like a terminal console window.
 *
 * The BmConsole creates the process, grabs the stdin, stdout,
 and stderr streams, and lets you communicate with the process through these
 streams:<br>
 <ul>
 <li> What the process writes on standard out is sent to the window
 <li> What the process writes on standard error is sent to the window
 <li> What you type in the window's text entry field is sent to the
 * process standard input
 </ul>
 * 
 * As a convenience, some controls are added to the window.<br>
 <ul>
 <li> A "Clear" button clears the output area
 * <li> A text field and an "Enter" button lets you enter a line.
 * <li> A "..." button lets you read lines from a file
 </ul>
 *
 */
public class BmConsole extends WindowAdapter implements WindowListener, Runnable {
	/**
	 * Monospaced keeps columns of the process output aligned in both the output area and the entry
	 * field.
	 */
	private JFrame frame;
    private JScrollPane scrollPane;
	private JTextArea textArea;
	private JTextField textField;
	private JButton clearButton;
	private JButton enterButton;
    private JButton fromFile;
    private JPanel panel;
	private Thread reader;
    private Thread reader2;
	private Process process;
    private EnterAction enterAction;
    private CtrlDAction ctrlDAction;
	private boolean quit;
	private Font font = new Font("Monospaced", Font.PLAIN, 12);
	final private JFileChooser fc = new JFileChooser();

	private BufferedReader pro;

	private BufferedReader pre;

	private PrintWriter pwk;
    
    private String windowTitle;
	/**
	 * Creates and shows the new frame.
	 * 
     * @param windowTitle the Stringvalue of the windows Title
	 * @param cmdarray argument 0 should programname, rest should be args
     * @param envp environment variables
     * @param dir the working directory
	 */
	public BmConsole(String windowTitle, String[] cmdarray, String[] envp, File dir) {
        this.windowTitle = windowTitle;
		// Create and set up the window.
		frame = new JFrame(windowTitle);

        //determine the screensize
        Dimension screenSize =
           Toolkit.getDefaultToolkit().getScreenSize();
        //The frame is sized at 50% of the screen 
        Dimension frameSize = new Dimension (screenSize.width/2, screenSize.height/2);
        //for determination of position
        int x= frameSize.width/2,
            y = frameSize.height/2;
        //position it at 25% distance from the top left corner, i.e. centered
        frame.setBounds(x,y,frameSize.width, frameSize.height);
		// initialize the JTextArea; put it in a scroll pane
		textArea = new JTextArea();
        scrollPane = new JScrollPane(textArea);
		textArea.setEditable(false);
		textArea.setFont(font);
		// the clearButton clears the output area
		clearButton = new JButton("Clear");
		// the textField (for entering a line of input);
		// set its font and set the enter key binding.
		textField = new JTextField();
		textField.setFont(font);
		// Bindings in this input map fire only while the text field has focus, which is why
		// focusView requests focus for it.
		InputMap inputMap = textField.getInputMap();
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER ,0);
        // This name must match the key used for the action map entry below.
        inputMap.put(key, "bmc_Enter");
        ActionMap actionMap = textField.getActionMap();
		enterAction = new EnterAction();
        //let the action handler know the components of this console
		enterAction.registerEnterAction(textField,textArea, this);
		actionMap.put("bmc_Enter", enterAction);
        //do the same for ctrl-D key
		key = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
		// Ctrl-D uses the same input and action maps under its own key.
		inputMap.put(key, "bmc_Ctrl-D");
		ctrlDAction = new CtrlDAction();
		ctrlDAction.registerCtrlDAction(textField, textArea, this);
		actionMap.put("bmc_Ctrl-D", ctrlDAction);
		// enter button: "Enter"
		enterButton = new JButton("Enter");
        // a button with "..."
        fromFile = new JButton("...");
		//
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(clearButton, BorderLayout.NORTH);
		frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
		frame.getContentPane().add(panel, BorderLayout.SOUTH);
		panel.add( fromFile, BorderLayout.WEST);
		panel.add( textField, BorderLayout.CENTER);
		panel.add( enterButton, BorderLayout.EAST);

        // The frame is registered here and removed again in windowClosed.
        Main.shell.windowList.addWindow(frame); 
		frame.setVisible(true);
		// windowClosing disposes the frame, which fires windowClosed, where the readers and the
		// process are shut down.
		frame.addWindowListener(this);
		clearButton.addActionListener(new BmConsole_clearButton_actionAdapter(frame, this));
		enterButton.addActionListener(new BmConsole_enterButton_actionAdapter(frame, this));
        fromFile.addActionListener(new BmConsole_fromFile_actionAdapter(frame, this));

		// create the process, and the streams from/to it
		try {
			// If exec fails, process stays null. Each stream setup below then throws, the error is
			// reported in the window, and pwk stays null.
			process = Runtime.getRuntime().exec(cmdarray, envp, dir);
		} catch (Exception ex) {
			appendView("\nException starting program"
					+ cmdarray[0] + "\n" + ex.getMessage() + "\n");
		}
		try {
			pro = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
		} catch (Exception ex) {
			appendView("\nCouldn't redirect STDOUT to this console:\n"
					+ ex.getMessage() + "\n");
		}
		try {
			pre = new BufferedReader(new InputStreamReader(process
					.getErrorStream()));
		} catch (Exception ex) {
			appendView("\nCouldn't redirect STDERR to this console:\n"
					+ ex.getMessage() + "\n");
		}
		try {
			// pwk has no autoflush, so every write to it must be followed by flush or the process
			// receives nothing.
			pwk = new PrintWriter(process.getOutputStream());
		} catch (Exception ex) {
			appendView("\nCouldn't intercept STDIN from this console:\n"
					+ ex.getMessage() + "\n");
		}

		focusView();
		// initialize other variables
		quit = false;
		// start the reader threads
		reader = new Thread(this);
		// Daemon threads do not keep the JVM alive once the window is gone.
		reader.setDaemon(true);
		reader.start();
		// Both threads run the same run(). It tells them apart by comparing the current thread
		// with reader and reader2, so each field must be set before its thread starts.
		reader2 = new Thread(this);
		reader2.setDaemon(true);
		reader2.start();
	}

	/**
	 * Automatically scrolls the view to the end of the output area. Called by
	 * other methods.
	 */
	public synchronized void focusView() {
        // This scrolls to the bottom using the text area's current height. Focus goes back to the
        // text field so the key bindings stay active.
        scrollPane.getViewport().setViewPosition(new Point(0,textArea.getSize().height));
        frame.validate();
        frame.repaint();
		textField.requestFocus();
        frame.validate();
        frame.repaint();
	}

/**
	 * Appends a string to the output area.
	 */
	public synchronized void appendView(final String s) {
		textArea.append(s);
		focusView();
	}

	public synchronized JFrame getFrame() {
		return frame;
	}

	/**
	 * The readers stop at their next check of quit, and notifyAll wakes them from wait. The joins
	 * run outside the monitor, which the readers need to leave wait; each waits at most 1000 ms.
	 * Exceptions are swallowed so that the remaining cleanup, including destroy, still runs.
	 */
	public void windowClosed(WindowEvent evt) {
		synchronized (this) {
			quit = true;
			notifyAll();
		}
		try {
			reader.join(1000);
			pro.close();
		} catch (Exception e) {
		}
		try {
			reader2.join(1000);
			pre.close();
		} catch (Exception e) {
		}
		if (process != null)
			process.destroy();
        Main.shell.windowList.removeWindow(frame);
	}

	public synchronized void windowClosing(WindowEvent evt) {
		// dispose fires windowClosed, which does the cleanup.
		frame.setVisible(false);
		frame.dispose();
	}

	// reader copies standard out, reader2 standard error to the output area
	public synchronized void run() {
		// wait(10) releases the monitor between polls, so the event handlers that share it can
		// run. ready() guards each read so that a thread does not block in read while it holds the
		// monitor.
		boolean written = false;
		try {
			while (Thread.currentThread() == reader) {
				try {
					wait(10);
				} catch (InterruptedException ie) {
				}
				while (pro.ready()) {
					written = true;
					// Reads one character per call and casts the int to char.
					char input = (char) pro.read();
					textArea.append(Character.toString(input));
				}
				// quit is checked only after draining, so output that is already available is
				// shown before the thread ends.
				if (quit)
					return;
			}
			while (Thread.currentThread() == reader2) {
				try {
					wait(10);
				} catch (InterruptedException ie) {
				}
				while (pre.ready()) {
					written = true;
					char input = (char) pre.read();
					textArea.append(Character.toString(input));
				}
				if (quit)
					return;
			}
		} catch (Exception e) {
			// Any exception ends this reader, and its message goes to the same output area.
			written = true;
			textArea.append("\nConsole reports an Internal error.\n");
			textArea.append("The error is: \n" + e);
		}
		// The view is scrolled only once, when the loop ends, and only if something was appended.
		if (written) focusView();
	}

	public synchronized void clearButton_actionPerformed(ActionEvent e) {
		textArea.setText("");
		focusView();
	}

    public synchronized void enterButton_actionPerformed(ActionEvent e) {
		// An empty field still sends an empty line. The text is echoed to the output area before
		// it is sent.
		String output = textField.getText();
		textField.setText("");
		appendView(output + "\n");
		// println adds the platform line separator. The flush is needed because pwk has no
		// autoflush. pwk is null when the program did not start.
		if (pwk != null) {
			pwk.println(output);
			pwk.flush();
		}
	}

    public synchronized void ctrlD_actionPerformed(ActionEvent e) {
		// Closes the process input stream, so the process sees the end of its input.
		if (pwk != null)
			pwk.close();
	}

    // Not synchronized: the readers need the monitor to drain the output while the lines are sent.
    public void fromFile_actionPerformed(ActionEvent e) {
		int returnVal = fc.showOpenDialog(frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// read each line of the file and send it to the process
			File file = fc.getSelectedFile();
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {
				String s;
				int i = 0; // focusView() is only called every 500 lines
				while ((s = in.readLine()) != null) {// read line of file
					// Lines are appended directly rather than through appendView, so the view is
					// not moved for every line.
					textArea.append(s + "\n");
					pwk.println(s); // send the line to the process
					pwk.flush();
					// i runs from 1 to 500 and is reset at 500. For example, a 1200-line file
					// calls focusView after lines 500 and 1000, then once more at the end.
					if (++i > 499) { // every 500 lines
						i = 0;
						focusView(); // bring the view back to the end
					}
				}
				in.close(); // close the file
			} catch (Exception ex) {
				// Lines read before the error have already been sent to the process.
				textArea.append("\nError opening/reading file: " + file.getName()
						+ "\n");
				textArea.append(ex.toString() + "\n");
			}
		}
		// This also runs when the file dialog is cancelled.
		focusView(); // bring the view back to the end
	}
}
