/*
 * Shows a dialog with a scrolling text area and Pause and Stop buttons for a running calculation.
 * Every constructor passes its owner, title and modality to JDialog and then calls jbInit, which
 * lays out the parts, registers the dialog with Main.shell.windowList and hooks up the key
 * listeners. Pause and Stop each overwrite communicationFile with a short text defining JAVAHOOK;
 * Stop does so only after the user confirms in a dialog. Keys typed in the dialog go one character
 * at a time to outKbd. Closing the window disposes it, and the close event that follows removes it
 * from the window list.
 */
package evvolio;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BmConsoleWindow extends JDialog implements WindowListener{
	// JTextArea for displaying output
	JTextArea data_text_area = new JTextArea();
	// a pane to scroll the text in the data_text_area
	JScrollPane data_scroll_pane = new JScrollPane(data_text_area);
    /**
     * Both buttons take their label, tooltip and mnemonic from the actions set on them in jbInit.
     */
    JButton pauseButton = new JButton();
    JButton stopButton = new JButton();
    JPanel buttonPanel = new JPanel();
    BmConsolePauseAction consolePauseAction;
    BmConsoleStopAction consoleStopAction;
    //File used for communication to Bergman
    File communicationFile;
    /** Process handled by this window */
    Process process = null; 
    /**
     * Writer for the process keyboard; each typed character is written and flushed at once, so the
     * process receives keystrokes without waiting for a line end.
     */
    PrintWriter outKbd;
    final String eol = Main.shell.eol;
	/**
	 * As in every constructor here, an exception thrown by jbInit is only printed, so the dialog
	 * is still created, possibly with part of its layout missing.
	 */
	public BmConsoleWindow() throws HeadlessException {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Frame owner) throws HeadlessException {
		super(owner);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Frame owner, String title) throws HeadlessException {
		super(owner, title);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Dialog owner) throws HeadlessException {
		super(owner);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public BmConsoleWindow(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must run once per instance: a second call would add each listener a second time and register
	 * the dialog in the window list again.
	 */
	private void jbInit() throws Exception {
		addWindowListener(this);
		Main.shell.windowList.addWindow(this);
		Container contentPane = this.getContentPane();
        // typed keys are forwarded to the keyboard of the process, from whichever part has the focus
        BmConsoleWindow_contentPane_keyAdapter keyAdapter = new BmConsoleWindow_contentPane_keyAdapter(this);
        contentPane.addKeyListener(keyAdapter);
        data_text_area.addKeyListener(keyAdapter);
        pauseButton.addKeyListener(keyAdapter);
        stopButton.addKeyListener(keyAdapter);
        contentPane.add(buttonPanel, BorderLayout.NORTH);
        consolePauseAction = new BmConsolePauseAction("Pause", 
                null, "Pause calculations",
                new Integer(KeyEvent.VK_P));
        consoleStopAction = new BmConsoleStopAction("Stop", 
                null, "Stop calculations and exit",
                new Integer(KeyEvent.VK_S));
        // setAction copies the action's name, its SHORT_DESCRIPTION (as the tooltip) and its
        // MNEMONIC_KEY onto the button; the setMnemonic call after it sets the same key again.
        pauseButton.setAction(consolePauseAction);
        pauseButton.setMnemonic(KeyEvent.VK_P);
        stopButton.setAction(consoleStopAction);
        stopButton.setMnemonic(KeyEvent.VK_S);
        // buttonPanel keeps JPanel's default FlowLayout, which ignores BorderLayout constraints,
        // so the three parts sit in a row in the order they are added: Pause, Stop, then the
        // label.
        buttonPanel.add(pauseButton, BorderLayout.WEST);
        buttonPanel.add(stopButton, BorderLayout.EAST);
        buttonPanel.add(new JLabel("<html><b><font color=red>Please use STOP before to kill this window" +
                "<br>if necessary. On abort, use OS tools to kill the bergman process." +
                "</font></b></html>"), BorderLayout.NORTH);
        contentPane.add(data_scroll_pane,BorderLayout.CENTER);
        data_text_area.setText(new String(""));
    }
    
    public void setProcess(Process process){
        this.process = process;
    }
    
    public Process getProcess(){
        return process;
    }
    
    /** Pauses the calculations, corresponds to a Javahook (READ) */
    public class BmConsolePauseAction extends AbstractAction {
        public BmConsolePauseAction(String text, ImageIcon icon,
                String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Runs on the event thread when the Pause button is pressed or its mnemonic is typed; the
         * work is done in the outer pauseConsole.
         */
        public void actionPerformed(ActionEvent e) {
            BmConsoleWindow.this.pauseConsole();
        }
    }
    /**Stops the console and kills, corresponds to an Javahook (QUIT) */
    public class BmConsoleStopAction extends AbstractAction {
        public BmConsoleStopAction(String text, ImageIcon icon,
                String desc, Integer mnemonic) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            putValue(MNEMONIC_KEY, mnemonic);
        }

        /**
         * Delegates to the outer stopConsole, which asks for confirmation before writing anything.
         */
        public void actionPerformed(ActionEvent e) {
            BmConsoleWindow.this.stopConsole();
        }
    }
    /** sends the pause hook*/
    public void pauseConsole(){
        FileWriter out = null;
        // A FileWriter without the append flag truncates communicationFile, so each press replaces
        // the previous hook text instead of adding to it; the text starts with a %% line followed
        // by the JAVAHOOK definition.
        try{
         //Open a file for writing
         out = new FileWriter(communicationFile);
         //Now write the hook to the file, 
         String fileText = new String("%%\n" +
                 "(DE JAVAHOOK ( )\n" +
                 "  (TERPRI)\n" +
                 "  (PRIN2 \"Pause: press any key to continue\")\n" + 
                 "  (BMDATING)\n" +
                 "  (TERPRI)\n" +
                 "  (READ 'JAVAX)\n" +
                 ")\n");
         out.write(fileText);
         out.close();
    }catch (IOException ex) {
         ex.printStackTrace();
     }
    }
    /**Stops the console and kills, corresponds to an Javahook (QUIT) */
    public void stopConsole(){
        int sOD = -1;
        FileWriter out = null;
        // Options are indexed from 0: "Stop now" returns 0, "No, continue" returns 1, and closing
        // the dialog returns CLOSED_OPTION (-1).
        sOD = JOptionPane.showOptionDialog(this,"You couldn't resume calculations if you stop. Stop now?", "Stop?",JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,null, new String[] {"Stop now", "No, continue"}, "Stop");
        // Only "Stop now" (0) writes the QUIT hook; for example, sOD = 1 or -1 skips the write and
        // leaves the file as it was.
        if (sOD != 1 && sOD != JOptionPane.CLOSED_OPTION){
        try{
         //Open a file for writing
         out = new FileWriter(communicationFile);
         //Now write the hook to the file, 
         String fileText = new String("%%\n" +
                 "(DE JAVAHOOK ( )\n" +
                 "  (TERPRI)\n" +
                 "  (PRIN2 \"Calculations stopped by user \")\n" + 
                 "  (BMDATING)\n" +
                 "  (TERPRI)\n" +
                 "  (QUIT)\n" +
                 ")\n");
         out.write(fileText);
         out.close();
    }catch (IOException ex) {
         ex.printStackTrace();
     }
        }
    }
    /** As a keyTyped listener, sends each hit character to the keyboard of the process */
    public void contentPane_keyTyped(KeyEvent e){
        outKbd.print(e.getKeyChar());
        outKbd.flush();
    }

	/**
	 * These empty handlers exist because the class implements WindowListener directly, which
	 * requires all seven methods.
	 */
	public synchronized void windowOpened(WindowEvent evt) {
	}

	public synchronized void windowIconified(WindowEvent evt) {
	}

	public synchronized void windowDeiconified(WindowEvent evt) {
	}

	public synchronized void windowActivated(WindowEvent evt) {
	}

	public synchronized void windowDeactivated(WindowEvent evt) {
	}

	/**
	 * Called after dispose; removes the dialog from the window list that jbInit added it to.
	 */
	public synchronized void windowClosed(WindowEvent evt) {
		Main.shell.windowList.removeWindow(this);
	}

	/**
	 * Hides and disposes the dialog on the close request; dispose then makes the window system
	 * deliver windowClosed.
	 */
	public synchronized void windowClosing(WindowEvent evt) {
		setVisible(false);
		dispose();
	}
}
