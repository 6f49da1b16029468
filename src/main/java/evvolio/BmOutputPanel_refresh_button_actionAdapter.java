/*
 * Forwards each Refresh button action event to BmOutputPanel.refresh_button_actionPerformed, which
 * re-reads the selected file; jbInit registers it.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BmOutputPanel_refresh_button_actionAdapter implements ActionListener {
    BmOutputPanel adaptee;

    BmOutputPanel_refresh_button_actionAdapter(BmOutputPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.refresh_button_actionPerformed(e);
    }
}
