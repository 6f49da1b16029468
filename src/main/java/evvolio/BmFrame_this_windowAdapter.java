/*
 * Passes window activation, the only event overridden here, to the frame's this_windowActivated
 * handler.
 */
package evvolio;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class BmFrame_this_windowAdapter extends WindowAdapter {
	private BmFrame adaptee;
	
	BmFrame_this_windowAdapter(BmFrame adaptee) {
		this.adaptee = adaptee;
	}
	
	public void windowActivated(WindowEvent e) {
		adaptee.this_windowActivated(e);
	}
}
