/*
 * Forwards each action event of the panel's file combo box to
 * BmOutputPanel.files_combo_box_actionPerformed; jbInit registers one per panel.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BmOutputPanel_files_combo_box_actionAdapter implements ActionListener {
    BmOutputPanel adaptee;
    BmOutputPanel_files_combo_box_actionAdapter(BmOutputPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.files_combo_box_actionPerformed(e);
    }
}
