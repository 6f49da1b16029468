/*
 * A scroll pane for status reporting whose four constructors pass their arguments straight to the
 * matching JScrollPane constructors, adding no behavior of its own.
 */
package evvolio;

import java.awt.Component;

import javax.swing.JScrollPane;

/*
 * The class BmStatusBar contains various information reporting tools
 */

public class BmStatusBar extends JScrollPane {

  public BmStatusBar() {
    super();
  }

  public BmStatusBar(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
  }

  public BmStatusBar(Component view) {
    super(view);
  }

  public BmStatusBar(Component view,
		      int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }
}
