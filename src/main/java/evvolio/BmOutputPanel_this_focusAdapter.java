/*
 * Forwards focus-gained events on the panel to BmOutputPanel.this_focusGained; other focus events
 * fall to FocusAdapter's empty methods.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmOutputPanel_this_focusAdapter extends FocusAdapter {
    BmOutputPanel adaptee;

    BmOutputPanel_this_focusAdapter(BmOutputPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void focusGained(FocusEvent e) {
	adaptee.this_focusGained(e);
    }
}
