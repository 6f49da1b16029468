package evvolio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Forwards the CTRL+D action to the console
 */
class CtrlDAction extends AbstractAction {
	JTextField adaptee;

	JTextArea target;

	BmConsole host;

	/** Registers the adaptee, target and host for the CTRL+D action */
	synchronized void registerCtrlDAction(JTextField adee, JTextArea targ,
			BmConsole h) {
		adaptee = adee;
		target = targ;
		host = h;
	}

	/** Handles the CTRL+D action */
	synchronized public void actionPerformed(ActionEvent e) {
		// The event is not forwarded; the host receives null. If no registration happened first,
		// host is null and this throws NullPointerException.
		host.ctrlD_actionPerformed(null);
	}
}
