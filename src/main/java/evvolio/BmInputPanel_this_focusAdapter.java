/*
 * Passes focus-gained events to the panel's this_focusGained; focus-lost events use FocusAdapter's
 * empty default.
 */
package evvolio;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BmInputPanel_this_focusAdapter extends FocusAdapter {
   BmInputPanel adaptee;

   BmInputPanel_this_focusAdapter(BmInputPanel adaptee) {
     this.adaptee = adaptee;
   }
   public void focusGained(FocusEvent e) {
     adaptee.this_focusGained(e);
   }
 }
