/*
 * Passes each key-typed event to BmConsoleWindow.contentPane_keyTyped on the window given at
 * construction.
 */
package evvolio;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class BmConsoleWindow_contentPane_keyAdapter extends KeyAdapter {
	private BmConsoleWindow adaptee;
	BmConsoleWindow_contentPane_keyAdapter(BmConsoleWindow adaptee) {
		this.adaptee = adaptee;
	}
	public void keyTyped(KeyEvent e) {
		adaptee.contentPane_keyTyped(e);
	}
}
