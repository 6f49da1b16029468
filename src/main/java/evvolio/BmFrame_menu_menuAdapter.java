/*
 * Forwards each menu event, whether selected, deselected or canceled, to the matching menu_
 * handler of the BmFrame it was built with.
 */
package evvolio;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class BmFrame_menu_menuAdapter implements MenuListener {
	
	BmFrame adaptee;
	
	BmFrame_menu_menuAdapter(BmFrame adaptee) {
		this.adaptee = adaptee;
	}
	
	public void menuSelected(MenuEvent e) {
		adaptee.menu_menuSelected(e);
	}
	
	public void menuDeselected(MenuEvent e) {
		adaptee.menu_menuDeselected(e);
	}
	
	public void menuCanceled(MenuEvent e) {
		adaptee.menu_menuCanceled(e);
	}
}
