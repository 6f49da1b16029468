/*
 * Forwards focus-lost events to jTextField121_focusLost and focus-gained events to
 * jTextField121_focusGained of the BmLeftPanel given at construction.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmLeftPanel_jTextField121_focusAdapter extends FocusAdapter {
   BmLeftPanel adaptee;

   BmLeftPanel_jTextField121_focusAdapter(BmLeftPanel adaptee) {
     this.adaptee = adaptee;
   }
   public void focusLost(FocusEvent e) {
     adaptee.jTextField121_focusLost(e);
   }
   public void focusGained(FocusEvent e) {
     adaptee.jTextField121_focusGained(e);
   }
 }
