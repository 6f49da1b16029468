/*
 * Forwards focus-lost events to jTextField122_focusLost and focus-gained events to
 * jTextField122_focusGained of the BmLeftPanel given at construction.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmLeftPanel_jTextField122_focusAdapter extends FocusAdapter {
   BmLeftPanel adaptee;

   BmLeftPanel_jTextField122_focusAdapter(BmLeftPanel adaptee) {
     this.adaptee = adaptee;
   }
   public void focusLost(FocusEvent e) {
     adaptee.jTextField122_focusLost(e);
   }
   public void focusGained(FocusEvent e) {
     adaptee.jTextField122_focusGained(e);
   }
 }
