/*
 * Shows a modal list of the configured engines and lets the user add, edit, remove, reorder and
 * pick the default one, saving each change at once through the registered engines action. List row
 * 0 shows the default-engine section and row i for i ≥ 1 shows engines[i - 1], so engineStrings
 * and the engines array have to be changed together. Each button action reads the single selected
 * row, updates the tables and the strings, calls saveConfiguration, then resets the list data and
 * reselects a row. That reselection fires the selection handler, which enables only the buttons
 * that make sense for the chosen row.
 */
package evvolio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BmConfigureEnginesDialog
    extends JDialog {
  /**
   * Creates the dialog as modal over frame; an exception while building its contents is printed
   * rather than rethrown, so the caller still gets a dialog object back.
   */
  public BmConfigureEnginesDialog(JFrame frame) {
    super(frame, "Configure Engines", true);
    try {
      jbInit(frame);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Tells the user that the engines could not be saved; the dialog keeps the change. */
  void reportSaveFailure(Exception ex) {
    // The message is built from the exception's message, which may be null and then shows as the
    // word null.
    JOptionPane.showMessageDialog(this, "The engines could not be saved:\n" + ex.getMessage(),
                                  "I/O error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Lays out the buttons, list and label, then loads the default section and the repeated engine
   * sections from the registered action's configuration analyzer and fills the list from them.
   */
  private void jbInit(Component parent) throws Exception {
    getContentPane().setLayout(borderLayout1);
    rightPanel.setLayout(verticalFlowLayout1);
    helpButton.setEnabled(false);
    bottomPanel.setLayout(flowLayout1);
    defaultEngineLabel.setAlignmentY( (float) 1.0);
    defaultEngineLabel.setRequestFocusEnabled(false);
    defaultEngineLabel.setText("<html><b>Default:</b></html>");
    defaultEngineLabel.setVerticalTextPosition(SwingConstants.TOP);
    leftPanel.setLayout(verticalFlowLayout2);
    // Single selection makes getMinSelectionIndex the one selected row, which every action below
    // reads.
    engineJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    bottomPanel.add(closeButton);
    bottomPanel.add(helpButton);
    getContentPane().add(rightPanel, BorderLayout.EAST);
    rightPanel.add(addButton);
    rightPanel.add(editButton);
    rightPanel.add(removeButton);
    rightPanel.add(makeDefaultButton);
    rightPanel.add(moveUpButton);
    rightPanel.add(moveDownButton);
    getContentPane().add(engineScrollPane, BorderLayout.CENTER);
    getContentPane().add(leftPanel, BorderLayout.WEST);
    leftPanel.add(defaultEngineLabel);

    // The cast assumes the parameter registered under this key is a BmEnginesAction; otherwise a
    // ClassCastException reaches the constructor, which only prints it.
    enginesAction = (BmEnginesAction) Main.shell.control_center.
        getRegisteredParameter("sessionsBergman");

    defaultEngineSection = enginesAction.configurationAnalyzer.getSection(
        "[default_engine]");
    // The result may be null when there are no engine sections; the loop below and the selection
    // handler check for that.
    engines = enginesAction.configurationAnalyzer.getRepeatingSection(
        "[engine]");
    // The default text goes in first so it becomes row 0; engine texts follow in array order, so
    // row i maps to engines[i - 1].
    engineStrings.add( defaultEngineSection.get("text"));

    if (engines != null) {
      for (int i = 0; i < engines.length; i++) {
        engineStrings.add( engines[i].get("text"));
      }
    }

    engineJList.setListData(engineStrings);
    // The listener is attached before the first selection, so setSelectedIndex(0) below already
    // runs it.
    engineJList.getSelectionModel().addListSelectionListener(
        new EngineListSelectionHandler());
    engineScrollPane.getViewport().add(engineJList);
    engineJList.setSelectedIndex(0);
    engineJList.requestFocusInWindow();
    // These settings match what the handler sets for row 0, so the buttons are right even if no
    // selection event reaches it.
    removeButton.setEnabled(false);
    makeDefaultButton.setEnabled(false);
    moveUpButton.setEnabled(false);
    moveDownButton.setEnabled(false);

    pack();
    // Packing first gives the dialog its final size, so it can be centred on the parent correctly.
    setLocationRelativeTo(parent);
  }

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel bottomPanel = new JPanel();
  JPanel rightPanel = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton closeButton = new JButton(new BmCloseDialogAction("Close", null,
      "Close this dialog", new Integer(KeyEvent.VK_C), this));
  JButton helpButton = new JButton(new BmHelpAction("Help", null,
      "Help to this dialog", new Integer(KeyEvent.VK_H)));
  JButton addButton = new JButton(new BmAddEngineAction("Add..", null,
      "Add a new bergman engine to the list", new Integer(KeyEvent.VK_A)));
  JButton editButton = new JButton(new BmEditEngineAction("Edit...", null,
      "Edit parameters of the selected engine", new Integer(KeyEvent.VK_E)));
  JButton removeButton = new JButton(new BmRemoveEngineAction("Remove", null,
      "Remove the selected bergman engine from the list and stop using it",
      new Integer(KeyEvent.VK_R), this));
  JButton makeDefaultButton = new JButton(new BmMakeDefaultEngineAction(
      "Make default", null,
      "Use the selected bergman engine to execute calculations",
      new Integer(KeyEvent.VK_K), this));
  JButton moveUpButton = new JButton(new BmMoveEngineUpAction("Move up", null,
      "Move the selected engine up in the list", new Integer(KeyEvent.VK_U),
      this));
  JButton moveDownButton = new JButton(new BmMoveEngineDownAction(
      "Move down", null,
      "Move the selected engine down in the list", new Integer(KeyEvent.VK_D),
      this));
  JScrollPane engineScrollPane = new JScrollPane();
  JList<String> engineJList = new JList<String>();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel leftPanel = new JPanel();
  JLabel defaultEngineLabel = new JLabel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();

  BmEnginesAction enginesAction = null;
  /**
   * Key/value table of the default engine with "text" and "start" entries; make-default swaps this
   * reference with an engines entry.
   */
  Hashtable<String, String> defaultEngineSection = null;
  /**
   * Non-default engine tables in list order; add and remove replace the array, while edit, move
   * and make-default change it in place.
   */
  Hashtable<String, String> engines[] = null;
  /**
   * Display texts: element 0 is the default engine and element i is engines[i - 1], so its size is
   * engines.length + 1 once engines exist.
   */
  Vector<String> engineStrings = new Vector<String> (10);

  public class BmCloseDialogAction
      extends AbstractAction {
    JDialog adaptee;

    public BmCloseDialogAction(String text, ImageIcon icon, String desc,
                               Integer mnemonic, JDialog adaptee) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      // Only hides the dialog; as it is modal, this returns control to whoever showed it, and the
      // dialog keeps its state.
      adaptee.setVisible(false);
    }
  } //public class BmCloseDialogAction

  public class BmHelpAction
      extends AbstractAction {
    public BmHelpAction(String text, ImageIcon icon, String desc,
                        Integer mnemonic) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed(ActionEvent e) {}

  } //public class BmHelpAction

  public class BmAddEngineAction
      extends AbstractAction {
    public BmAddEngineAction(String text, ImageIcon icon, String desc,
                             Integer mnemonic) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
    }

    /**
     * Inserts a new engine just below the selected row: for row k the table goes to engines[k] and
     * its text to row k + 1. With list [D, A, B] and row 1 (A) selected, engines [A, B] becomes
     * [A, new, B] and the list becomes [D, A, new, B].
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      // With nothing selected, row 0 is selected and this click does nothing more; the user has to
      // press again.
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();

      BmEditEngineDialog addEngineDialog = new BmEditEngineDialog(Main.shell.
          frame);
      // The new engine's text, start value and default flag are read from the edit dialog's
      // fields, and only after it closes with OK.
      if (addEngineDialog.showEditEngineDialog() == JOptionPane.OK_OPTION) {
        String text = addEngineDialog.text;
        String start = addEngineDialog.start;
        boolean setDefault = addEngineDialog.setDefault;

        Hashtable<String, String> added = new Hashtable<String, String> (1);
        added.put("text", text);
        added.put("start", start);

        Hashtable<String, String> newEngines[];

        // A missing or empty array gets one slot; only row 0 exists then, so index is 0 and the
        // new engine lands in engines[0].
        if (engines == null || engines.length == 0) {
          newEngines = new Hashtable[1];
        }
        else {
          newEngines = new Hashtable[engines.length + 1];
        }

        if (engines == null || engines.length == 0) {
          ;
        }
        else {
          if (index > 0) {
            // Engines above the insertion point keep their positions; the next copy moves
            // engines[index..] one slot down and copies nothing when index equals engines.length.
            System.arraycopy(engines, 0, newEngines, 0, index);
          }

          System.arraycopy(engines, index, newEngines, index + 1,
                           engines.length - index);
        }

        newEngines[index] = added;
        engines = newEngines;
        // The string goes to index + 1 because row 0 is the default, so engines[index] appears at
        // row index + 1.
        engineStrings.insertElementAt(text, index + 1);

        // A failed save is reported; the array and the list keep the change, so the dialog can
        // show state that was not written.
        try {
          // Only the engines array is passed, as adding never changes the default section.
          enginesAction.saveConfiguration(engines);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          reportSaveFailure(ex);
        }

        engineJList.setListData(engineStrings);

        // Selecting the new row makes the handler enable Make default, so the doClick below makes
        // the added engine the default.
        engineJList.setSelectedIndex(index + 1);
        engineJList.requestFocusInWindow();
        if (setDefault) {
          makeDefaultButton.doClick();
        }
      }
    }
  } //public class BmAddEngineAction

  public class BmEditEngineAction
      extends AbstractAction {
    public BmEditEngineAction(String text, ImageIcon icon, String desc,
                              Integer mnemonic) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
    }

    /**
     * Opens the edit dialog filled from the selected row, where row 0 reads the default section
     * and row k reads engines[k - 1]; on OK that table is changed in place and both sections are
     * saved.
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();
      String start, text;
      if (index == 0) {
        start = defaultEngineSection.get("start");
      }
      else {
        start = engines[index - 1].get("start");
      }

      // The shown text is taken from the list strings, which are kept equal to the tables' "text"
      // entries.
      text = engineStrings.elementAt(index);

      BmEditEngineDialog editEngineDialog = new BmEditEngineDialog(
          Main.shell.frame, text, start, index != 0);

      if (editEngineDialog.showEditEngineDialog() == JOptionPane.OK_OPTION) {
        text = editEngineDialog.text;
        start = editEngineDialog.start;
        boolean setDefault = editEngineDialog.setDefault;
        if (index == 0) {
          defaultEngineSection.put("text", text);
          defaultEngineSection.put("start", start);
        }
        else {
          engines[index - 1].put("text", text);
          engines[index - 1].put("start", start);
        }

        engineStrings.setElementAt(text, index);

        try {
          // Both sections are passed because row 0 edits the default section and the other rows
          // edit engines.
          enginesAction.saveConfiguration(defaultEngineSection, engines);
        }
        catch (Exception ex) {
          ex.printStackTrace();
          reportSaveFailure(ex);
        }

        engineJList.setListData(engineStrings);

        engineJList.setSelectedIndex(index);
        engineJList.requestFocusInWindow();
        // The default flag is ignored for row 0, which already is the default.
        if (index != 0 && setDefault) {
          makeDefaultButton.doClick();
        }
      }
    }
  } //public class BmEditEngineAction

  public class BmRemoveEngineAction
      extends AbstractAction {
    JDialog adaptee;

    public BmRemoveEngineAction(String text, ImageIcon icon, String desc,
                                Integer mnemonic, JDialog adaptee) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    /**
     * Asks for confirmation, then deletes the selected non-default engine; row 0 is refused and
     * only reselected.
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();
      if (index == 0) {
        //paranoid check
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }

      String text = engineStrings.elementAt(index);
      int answer = JOptionPane.showConfirmDialog(Main.shell.frame,
                                                 new StringBuffer(
          "Do you really want to remove the engine\n")
                                                 .append(text).append("?").
                                                 toString(),
                                                 "Confirm removal",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE);
      if (answer != JOptionPane.YES_OPTION) {
        return;
      }

      // The string is removed by list row before index is turned into an engines position below.
      engineStrings.remove(index);

      Hashtable<String, String> newEngines[] = new Hashtable[engines.length -
          1];
      // Turns the list row into an engines position; later entries are shifted one left in place,
      // then the first length - 1 are copied into the shorter array. For engines [A, B, C] with
      // row 2 (B) selected, index is 1, the shift gives [A, C, C], and the new array is [A, C].
      index--;
      if (index < engines.length - 1) {
        System.arraycopy(engines, index + 1, engines, index,
                         engines.length - index - 1);
      }
      System.arraycopy(engines, 0, newEngines, 0, newEngines.length);
      engines = newEngines;

      try {
        enginesAction.saveConfiguration(engines);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        reportSaveFailure(ex);
      }

      engineJList.setListData(engineStrings);
      // Row 0 is reselected because the removed row may have been the last one.
      engineJList.setSelectedIndex(0);
      engineJList.requestFocusInWindow();
    }
  } //public class BmRemoveEngineAction

  public class BmMakeDefaultEngineAction
      extends AbstractAction {
    JDialog adaptee;

    public BmMakeDefaultEngineAction(String text, ImageIcon icon, String desc,
                                     Integer mnemonic, JDialog adaptee) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    /**
     * Moves the selected engine to row 0 and the former default to row 1, while the engines that
     * were between them move down one row.
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();
      if (index == 0) {
        //this should not happen
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }

      String text = engineStrings.elementAt(index);
      // The table is kept before the shift below overwrites engines[index - 1].
      Hashtable<String, String> newDefault = engines[index - 1];

      // For list [D, A, B, C] with row 2 (B) selected, the strings become [D, D, A, C] and then
      // [B, D, A, C] after element 0 is set.
      for (int i = index; i > 0; i--) {
        engineStrings.setElementAt(engineStrings.elementAt(i - 1), i);
      }

      // Copies index - 1 entries one slot down; engines [A, B, C] becomes [A, A, C] here and [D,
      // A, C] once the old default is stored, with B as the new default.
      System.arraycopy(engines, 0, engines, 1, index - 1);
      engineStrings.setElementAt(text, 0);
      engines[0] = defaultEngineSection;
      defaultEngineSection = newDefault;

      try {
        // Both sections are passed because the default section now refers to a different table.
        enginesAction.saveConfiguration(defaultEngineSection, engines);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        reportSaveFailure(ex);
      }
      engineJList.setListData(engineStrings);

      engineJList.setSelectedIndex(0);
      engineJList.requestFocusInWindow();
    }
  } //public class BmMakeDefaultEngineAction

  public class BmMoveEngineUpAction
      extends AbstractAction {
    JDialog adaptee;

    public BmMoveEngineUpAction(String text, ImageIcon icon, String desc,
                                Integer mnemonic, JDialog adaptee) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    /**
     * Swaps the selected engine with the one above it; row 1 is already the first non-default
     * engine, so rows below 2 are refused. Row 3 swaps engines[2] with engines[1] and strings 3
     * and 2, then row 2 is selected.
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();
      if (index < 2) {
        //this should not happen
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }

      String text = engineStrings.elementAt(index);
      Hashtable<String, String> movedEngine = engines[index - 1];

      engineStrings.setElementAt(engineStrings.elementAt(index - 1), index);
      engineStrings.setElementAt(text, index - 1);

      engines[index - 1] = engines[index - 2];
      engines[index - 2] = movedEngine;

      try {
        // A move only reorders the engines array, so the default section is not passed.
        enginesAction.saveConfiguration(engines);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        reportSaveFailure(ex);
      }
      engineJList.setListData(engineStrings);

      engineJList.setSelectedIndex(index - 1);
      engineJList.requestFocusInWindow();
    }
  } //public class BmMoveEngineUpAction

  public class BmMoveEngineDownAction
      extends AbstractAction {
    JDialog adaptee;

    public BmMoveEngineDownAction(String text, ImageIcon icon, String desc,
                                  Integer mnemonic, JDialog adaptee) {
      super(text, icon);
      putValue(SHORT_DESCRIPTION, desc);
      putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    /**
     * Swaps the selected engine with the one below it; the last engine's row equals
     * engines.length, so that row is refused along with row 0. With three engines, row 2 swaps
     * engines[1] with engines[2] and strings 2 and 3, then row 3 is selected.
     */
    public void actionPerformed(ActionEvent e) {
      ListSelectionModel lsm = engineJList.getSelectionModel();
      if (lsm.isSelectionEmpty()) {
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }
      int index = lsm.getMinSelectionIndex();
      if (index == 0 || index >= engines.length) {
        //this should not happen
        engineJList.setSelectedIndex(0);
        engineJList.requestFocusInWindow();
        return;
      }

      String text = engineStrings.elementAt(index);
      Hashtable<String, String> movedEngine = engines[index - 1];

      engineStrings.setElementAt(engineStrings.elementAt(index + 1), index);
      engineStrings.setElementAt(text, index + 1);

      engines[index - 1] = engines[index];
      engines[index] = movedEngine;

      try {
        enginesAction.saveConfiguration(engines);
      }
      catch (Exception ex) {
        ex.printStackTrace();
        reportSaveFailure(ex);
      }
      engineJList.setListData(engineStrings);

      engineJList.setSelectedIndex(index + 1);
      engineJList.requestFocusInWindow();
    }
  } //public class BmMoveEngineDownAction

  class EngineListSelectionHandler
      implements ListSelectionListener {
    /**
     * Skips events while the selection is still changing and then sets the buttons from the final
     * row: row 0 allows only Edit, row 1 cannot move up, and the last row, engines.length, cannot
     * move down.
     */
    public void valueChanged(ListSelectionEvent e) {
      boolean isAdjusting = e.getValueIsAdjusting();
      if (isAdjusting) {
        return;
      }

      ListSelectionModel lsm = (ListSelectionModel) e.getSource();
      if (lsm.isSelectionEmpty()) {
        editButton.setEnabled(false);
        removeButton.setEnabled(false);
        makeDefaultButton.setEnabled(false);
        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);
      }
      else {
        int index = lsm.getMinSelectionIndex();
        if (index == 0) {
          editButton.setEnabled(true);
          removeButton.setEnabled(false);
          makeDefaultButton.setEnabled(false);
          moveUpButton.setEnabled(false);
          moveDownButton.setEnabled(false);
        }
        else {
          // Without an engines array no row above 0 is expected, and the buttons are left as they
          // were.
          if (engines == null) {
            return;
          }
          int limit = engines.length;
          if (index == 1) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            makeDefaultButton.setEnabled(true);
            moveUpButton.setEnabled(false);
            // A single engine is both first and last, so with limit 1 it has no row below to swap
            // with.
            moveDownButton.setEnabled(limit > 1);
          }
          else if (index == limit) {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            makeDefaultButton.setEnabled(true);
            // Here index equals limit and is not 1, so limit is at least 2 and this test holds.
            moveUpButton.setEnabled(limit > 1);
            moveDownButton.setEnabled(false);
          }
          else {
            editButton.setEnabled(true);
            removeButton.setEnabled(true);
            makeDefaultButton.setEnabled(true);
            moveUpButton.setEnabled(true);
            moveDownButton.setEnabled(true);
          }
        }
      }
    }
  } //class EngineListSelectionHandler

}
