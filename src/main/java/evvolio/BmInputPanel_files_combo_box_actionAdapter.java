/*
 * Forwards the combo box's action events to files_combo_box_actionPerformed of the BmInputPanel
 * given at construction.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BmInputPanel_files_combo_box_actionAdapter implements ActionListener {
  BmInputPanel adaptee;

  BmInputPanel_files_combo_box_actionAdapter(BmInputPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.files_combo_box_actionPerformed(e);
  }
}
