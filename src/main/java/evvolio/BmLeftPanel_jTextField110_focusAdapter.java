/*
 * Forwards focus-lost events to jTextField110_focusLost and focus-gained events to
 * jTextField110_focusGained of the BmLeftPanel given at construction.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmLeftPanel_jTextField110_focusAdapter extends FocusAdapter {
   BmLeftPanel adaptee;

   BmLeftPanel_jTextField110_focusAdapter(BmLeftPanel adaptee) {
     this.adaptee = adaptee;
   }
   public void focusLost(FocusEvent e) {
     adaptee.jTextField110_focusLost(e);
   }
   public void focusGained(FocusEvent e) {
     adaptee.jTextField110_focusGained(e);
   }
 }
