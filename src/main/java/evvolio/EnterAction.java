package evvolio;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Monitors input for end of EnterButton Action
 */
class EnterAction extends AbstractAction {
	JTextField adaptee;

	JTextArea target;

	BmConsole host;

	/** Registers the adee and target for enter action */
	synchronized void registerEnterAction(JTextField adee, JTextArea targ,
			BmConsole h) {
		adaptee = adee;
		target = targ;
		host = h;
	}

	/** Reading enter action */
	synchronized public void actionPerformed(ActionEvent e) {
		// The event is not forwarded; the host receives null. Before registration host is null and
		// this throws NullPointerException.
		host.enterButton_actionPerformed(null);
	}
}
