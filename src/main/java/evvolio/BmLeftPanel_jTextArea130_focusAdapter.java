/*
 * Forwards only focus-lost events to jTextArea130_focusLost of the BmLeftPanel given at
 * construction; focus gains do nothing.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmLeftPanel_jTextArea130_focusAdapter extends FocusAdapter {
  BmLeftPanel adaptee;

  BmLeftPanel_jTextArea130_focusAdapter(BmLeftPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.jTextArea130_focusLost(e);
  }
}
