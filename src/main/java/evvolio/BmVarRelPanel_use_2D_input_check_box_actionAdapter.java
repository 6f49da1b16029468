/*
 * Forwards each action event to the panel's use_2D_input_check_box_actionPerformed handler,
 * keeping no state of its own.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BmVarRelPanel_use_2D_input_check_box_actionAdapter implements ActionListener {
  BmVarRelPanel adaptee;

  BmVarRelPanel_use_2D_input_check_box_actionAdapter(BmVarRelPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.use_2D_input_check_box_actionPerformed(e);
  }

}
