/*
 * Forwards focus-lost events to jTextField1_focusLost and focus-gained events to
 * jTextField1_focusGained of the BmLeftPanel given at construction.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmLeftPanel_jTextField1_focusAdapter extends FocusAdapter {
   BmLeftPanel adaptee;

   BmLeftPanel_jTextField1_focusAdapter(BmLeftPanel adaptee) {
     this.adaptee = adaptee;
   }
   public void focusLost(FocusEvent e) {
     adaptee.jTextField1_focusLost(e);
   }
   public void focusGained(FocusEvent e) {
     adaptee.jTextField1_focusGained(e);
   }
 }
