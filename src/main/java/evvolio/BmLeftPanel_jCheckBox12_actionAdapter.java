/*
 * Forwards action events to jCheckBox12_actionPerformed of the BmLeftPanel given at construction,
 * passing the event unchanged.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BmLeftPanel_jCheckBox12_actionAdapter implements ActionListener {
  BmLeftPanel adaptee;

  BmLeftPanel_jCheckBox12_actionAdapter(BmLeftPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBox12_actionPerformed(e);
  }
}
