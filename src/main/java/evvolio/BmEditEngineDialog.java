/*
 * Shows a modal dialog for entering or editing an engine's title and start command, with an
 * optional header note and a "make default" checkbox. Each constructor stores text, start and
 * topComments before jbInit copies them into the widgets. showEditEngineDialog blocks until the
 * inner OK or Cancel action sets result and hides the dialog, after which callers read text, start
 * and setDefault. The browse action fills an empty start field from the [default_engine] section
 * registered under "sessionsBergman" and then lets the user pick a file, keeping only an existing
 * regular file as the new start.
 */
package evvolio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class BmEditEngineDialog extends JDialog {
	
	public BmEditEngineDialog(JFrame frame) {
		// A JDialog owner must be a frame, so a new JFrame is made when frame is null; the dialog
		// is modal.
		super((frame!=null) ? frame : new JFrame(), "Add Engine", true);
		text = new String("");
		start = new String("");
		topComments = new String("");
		try {
			// Add mode with no header note; true leaves the make-default checkbox editable.
			jbInit(frame, true);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Passing false disables the checkbox while it stays checked, so OK always returns setDefault
	 * as true.
	 */
	public BmEditEngineDialog(JFrame frame, String topComments) {
		super((frame!=null) ? frame : new JFrame(), "Add Engine", true);
		text = new String("");
		start = new String("");
		this.topComments = topComments;
		try {
			jbInit(frame, false);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same as above, but both fields start with the given values.
	 */
	public BmEditEngineDialog(JFrame frame, String topComments, String text, String start) {
		super((frame!=null) ? frame : new JFrame(), "Add Engine", true);
		this.text = text;
		this.start = start;
		this.topComments = topComments;
		try {
			jbInit(frame, false);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Edit mode: the caller decides whether the default choice can be changed.
	 */
	public BmEditEngineDialog(JFrame frame, String text, String start, boolean enableSetDefault) {
		super((frame!=null) ? frame : new JFrame(), "Edit Engine", true);
		this.text = text;
		this.start = start;
		topComments = new String("");
		try {
			jbInit(frame, enableSetDefault);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	String text; //della finestra
	String start; //della finestra
	/**
	 * An empty string means jbInit adds no header label.
	 */
	String topComments;
	
	/**
	 * Sets the checkbox's initial state in jbInit; OK overwrites it with the checkbox's final
	 * state.
	 */
	boolean setDefault = true;
	
	int result = JOptionPane.CLOSED_OPTION;
	
	public int showEditEngineDialog() {
		// result is reset before showing. The dialog is modal, so setVisible returns only after a
		// button hides it. Closing the window by other means leaves CLOSED_OPTION.
		result = JOptionPane.CLOSED_OPTION;
		setVisible(true);
		return result;
	}
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel topCommentsLabel = new JLabel();
	JPanel textFieldPanel = new JPanel();
	JPanel jPanel2 = new JPanel();
	/**
	 * The actions are inner classes, so they write text, start, setDefault and result on this
	 * dialog and hide it through adaptee.
	 */
	JButton okButton = new JButton(new BmOKEditEngineDialogAction("OK", null, null, new Integer(KeyEvent.VK_O), this));
	JButton cancelButton = new JButton(new BmCancelEditEngineDialogAction("Cancel", null, null, new Integer(KeyEvent.VK_C), this));
	SpringLayout springLayout1 = new SpringLayout();
	JLabel textLabel = new JLabel();
	JTextField textTextField = new JTextField();
	JLabel startLabel = new JLabel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JTextField startTextField = new JTextField();
	JButton browseButton = new JButton(new BmBrowseEngineAction("...", null, null, new Integer(KeyEvent.VK_UNDEFINED), this));
	JCheckBox makeDefaultCheckBox = new JCheckBox();
	/**
	 * A 40-pixel gap between the checkbox and the buttons.
	 */
	Component hstrut1 = Box.createHorizontalStrut(40);
	
	
	/**
	 * Must run after the constructors have set text, start and topComments, since it copies them
	 * into the widgets; parent is used only for placement.
	 */
	private void jbInit(Component parent, boolean enableSetDefault) throws Exception {
		getContentPane().setLayout(borderLayout1);
		if (!topComments.equals("")) {
			topCommentsLabel.setText(topComments);
			getContentPane().add(topCommentsLabel, BorderLayout.NORTH);
		}
		textFieldPanel.setLayout(springLayout1);
		// The grid panel is fixed at 400 by 70 pixels so pack keeps that size.
		textFieldPanel.setSize(400, 70);
		textFieldPanel.setMinimumSize(new Dimension(400, 70));
		textFieldPanel.setPreferredSize(new Dimension(400, 70));
		textLabel.setText("Title:");
		textLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		textLabel.setLabelFor(textTextField);
		startLabel.setText("Start:");
		startLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		startLabel.setLabelFor(startTextField);
		jPanel3.setLayout(borderLayout2);
		makeDefaultCheckBox.setSelected(setDefault);
		makeDefaultCheckBox.setEnabled(enableSetDefault);
		makeDefaultCheckBox.setText("Make this engine the default");
		startTextField.setText(start);
		jPanel3.add(startTextField, BorderLayout.CENTER);
		jPanel3.add(browseButton, BorderLayout.EAST);
		textFieldPanel.add(textLabel);
		textTextField.setText(text);
		textFieldPanel.add(textTextField);
		textFieldPanel.add(startLabel);
		textFieldPanel.add(jPanel3);
		// The four children added above, in that order, form two rows of label and input; the call
		// gets 2 rows, 2 columns and 6-pixel spacings.
		SpringUtilities.makeCompactGrid(textFieldPanel, 2, 2, 6, 6, 6, 6);
		getContentPane().add(textFieldPanel, BorderLayout.CENTER);
		jPanel2.add(makeDefaultCheckBox);
		jPanel2.add(hstrut1);
		jPanel2.add(okButton);
		jPanel2.add(cancelButton);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		pack();
		// With a null parent, setLocationRelativeTo centres the dialog on the screen.
		setLocationRelativeTo(parent);
	}
	
	public class BmOKEditEngineDialogAction extends AbstractAction {
		JDialog adaptee;
		public BmOKEditEngineDialogAction(String text, ImageIcon icon, String desc, Integer mnemonic, JDialog adaptee) {
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
			this.adaptee = adaptee;
		}
		
		public void actionPerformed(ActionEvent e) {
			// text is stored before start is checked, so an OK rejected for a blank start still
			// updates text.
			text = textTextField.getText();
			if ((text == null) || text.trim().equals("")) {
				// A blank or all-space value keeps the dialog open and result unchanged.
				return;
			}
			start = startTextField.getText();
			if ((start == null) || start.trim().equals("")) {
				return;
			}
			setDefault = makeDefaultCheckBox.isSelected();
			// Set before hiding, because hiding lets showEditEngineDialog return result.
			result = JOptionPane.OK_OPTION;
			adaptee.setVisible(false);
			return;
		}
	}
	
	public class BmCancelEditEngineDialogAction extends AbstractAction {
		JDialog adaptee;
		public BmCancelEditEngineDialogAction(String text, ImageIcon icon, String desc, Integer mnemonic, JDialog adaptee) {
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
			this.adaptee = adaptee;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Hiding ends the modal wait; text and start keep what they held before.
			result = JOptionPane.CANCEL_OPTION;
			adaptee.setVisible(false);
		}
	}
	
	public class BmBrowseEngineAction extends AbstractAction {
		JDialog adaptee;
		public BmBrowseEngineAction(String text, ImageIcon icon, String desc, Integer mnemonic, JDialog adaptee) {
			super(text, icon);
			putValue(SHORT_DESCRIPTION, desc);
			putValue(MNEMONIC_KEY, mnemonic);
			this.adaptee = adaptee;
		}
		
		public void actionPerformed(ActionEvent e) {
			// Only an empty field is pre-filled; a typed path is kept and used to open the
			// chooser.
			if ((startTextField.getText() == null) || 
			startTextField.getText().trim().equals("")) {
				try {
					// Looks up the BmEnginesAction that registers itself under "sessionsBergman"
					// and takes its default engine's start value.
					BmEnginesAction enginesAction = (BmEnginesAction) Main.shell.control_center.getRegisteredParameter("sessionsBergman");
					Hashtable defaultEngineSection = enginesAction.configurationAnalyzer.getSection("[default_engine]");
					startTextField.setText( (String) defaultEngineSection.get("start"));
				}
				catch (Exception ex) {
					// Any failure in the lookup falls back to a script in the current directory,
					// chosen by whether the OS name starts with "win".
					startTextField.setText( (Main.shell.osName.toLowerCase().startsWith("win") ?
					"./bergman.bat" : "./bergman") );
				}
			}
			File startFile = new File(startTextField.getText());
			// getParent is null for a bare file name, and a JFileChooser given a null directory
			// opens at the user's default directory.
			String startDir = startFile.getParent(); //null or abs. or rel.
			JFileChooser selectNewEngineFileChooser = new JFileChooser(startDir);
			selectNewEngineFileChooser.setApproveButtonToolTipText("Select a bergman engine for use");
			selectNewEngineFileChooser.setApproveButtonMnemonic(KeyEvent.VK_O);
			selectNewEngineFileChooser.setDialogTitle("Bergman engine");
			selectNewEngineFileChooser.setAcceptAllFileFilterUsed(true);
			selectNewEngineFileChooser.setSelectedFile(startFile);
			selectNewEngineFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (selectNewEngineFileChooser.showDialog(Main.shell.frame, "Select bergman engine") == JFileChooser.APPROVE_OPTION) {
				File newEngineAsFile = selectNewEngineFileChooser.getSelectedFile();
				String newEnginePath = newEngineAsFile.getAbsolutePath();
				String newEngineName = newEngineAsFile.getName();
				// Both start and the field are cleared before the checks, so a rejected choice
				// leaves them empty rather than restoring the earlier value.
				start = "";
				startTextField.setText("");
				// getName can be empty, for instance when a filesystem root is chosen.
				if ((newEngineName == null) || newEngineName.trim().equals("")) {
					JOptionPane.showMessageDialog(Main.shell.frame, 
					"You typed an empty engine name",
					"Invalid engine name", 
					JOptionPane.ERROR_MESSAGE);
					startTextField.setText("");
					return;
				}
				if (! newEngineAsFile.exists()) {
					JOptionPane.showMessageDialog(Main.shell.frame, 
					"The selected object does not exist:\n" + newEnginePath,
					"Invalid selection", 
					JOptionPane.ERROR_MESSAGE);
					startTextField.setText("");
					return;
				}
				if (! newEngineAsFile.isFile()) {
					JOptionPane.showMessageDialog(Main.shell.frame, 
					"The selected object exists but it isn't a file:\n" + newEnginePath,
					"Invalid directory structure", 
					JOptionPane.ERROR_MESSAGE);
					startTextField.setText("");
					return;
				}
				// Stores the absolute path even if the field held a relative one such as
				// "./bergman".
				start = newEnginePath;
				startTextField.setText(newEnginePath);
			}
		}
	}
}
