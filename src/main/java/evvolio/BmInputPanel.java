/*
 * Shows, in a read-only text area, the text of one file picked from a combo box filled from
 * inputFiles plus a fixed "< input >" entry. showFiles fills the box, selects its last entry and
 * calls showAFile. The focus adapter runs showFiles once each time firstTime is set, and the combo
 * box adapter calls showAFile when the choice changes. showAFile reads the file from the directory
 * shown in the session panel's label, drops lines equal to a fixed list, and puts the file name in
 * the scroll pane's border title.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class BmInputPanel extends JPanel {
  /**
   * Sorted set of file names; it has no initial value here, so it must be assigned before
   * showFiles runs, which adds "< input >" to it.
   */
  TreeSet inputFiles;
  JTextArea data_text_area = new JTextArea();
  JScrollPane data_scroll_pane = new JScrollPane(data_text_area);
  JComboBox files_combo_box = new JComboBox();
  JPanel jPanel1 = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Name of the last non-null combo selection; it stays empty until the first one, so that first
   * selection shows no file by itself.
   */
  String selectedFile = new String("");
  /**
   * While true, the next focus gain clears it and calls showFiles, so the list is rebuilt once per
   * setting.
   */
  public boolean firstTime = false;

  public BmInputPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setMinimumSize(new Dimension(590, 330));
    this.setPreferredSize(new Dimension(590, 330));
    this.addFocusListener(new BmInputPanel_this_focusAdapter(this));
    this.setLayout(gridBagLayout1);
    data_scroll_pane.setPreferredSize(new Dimension(580, 280));
    files_combo_box.setMinimumSize(new Dimension(290, 25));
    files_combo_box.setPreferredSize(new Dimension(290, 25));
    files_combo_box.addActionListener(new BmInputPanel_files_combo_box_actionAdapter(this));
    data_text_area.setEditable(false);
    data_text_area.setText("");
    this.add(data_scroll_pane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 10, 25));
    data_scroll_pane.getViewport().add(data_text_area, null);
    this.add(files_combo_box, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jPanel1, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 290, 15));
    // The titled border sits inside two nested compound borders; showAFile and showFiles reach it
    // through exactly that chain of casts, so changing this nesting makes those casts fail.
    data_scroll_pane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("< >"),
            BorderFactory.createEmptyBorder(5,5,5,5)),
        data_scroll_pane.getBorder()));

  }

  private void showAFile()
  {
    String dirStart = Main.shell.frame.session_panel.directory_label.getText();
    String fs = Main.shell.fileSeparator;
    // Ensures one separator between directory and file name, e.g. with "/" the text "/work"
    // becomes "/work/" while "/work/" stays as it is.
    dirStart += (dirStart.endsWith(fs)) ? "" : fs;
    String filename = new String((String)files_combo_box.getSelectedItem());
    ((TitledBorder)((CompoundBorder)((CompoundBorder)
        data_scroll_pane.getBorder())
        .getOutsideBorder())
        .getOutsideBorder())
        .setTitle(filename);
    data_text_area.setText("");
    if (filename != null && !filename.equals("")) {
      // The "< input >" entry shows a fixed one-line text instead of reading a file.
      if (filename.equals("< input >")) {
        data_text_area.append("(dskin \"bergman.prg\")");
      }
      else {
        try {
          String fileText = new String();
          BufferedReader in = new BufferedReader(new FileReader(dirStart + filename));
          // the following strings must be discarded from the file text:
          String st1="%%";
          String st2="%% This is for STOP and PAUSE during calculations";
          String st3="(CL!-AVOIDING (COPYD 'JAVAFCPNGBE 'F!I!N!DC!R!I!TP!A!I!RNG!B!E))";
          String st4="(CL!-SPECIFIC (COPYD 'JAVAFCPNGBE 'F!i!n!dC!r!i!tP!a!i!rNG!b!e))";
          String st5="(ON CUSTSTRATEGY)";
          String st6="(DE CUSTCRITPAIRTONEWGBE ( )";
          String st7=" (PROG (!*CUSTSTRATEGY)";
          String st8="  (COND ((FILEP \".comm\")";
          String st9="         (LAPIN \".comm\")";
          String st10="         (BM!_DELETE!_FILE \".comm\")";
          String st11="         (COND ((DEFP 'JAVAHOOK) (JAVAHOOK)))";
          String st12="  )     )";
          String st13="  (RETURN (JAVAFCPNGBE))))";
          String s;

          // A line is dropped only when it equals one of the listed strings exactly, so a line
          // differing by one space is kept; each kept line ends with the shell's line separator.
          while ((s = in.readLine()) != null) {
            if (s.equals(st1) || s.equals(st2) ||
                s.equals(st3) || s.equals(st4) || s.equals(st5) ||
                s.equals(st6) || s.equals(st7) || s.equals(st8) ||
                s.equals(st9) || s.equals(st10) || s.equals(st11) ||
                s.equals(st12) || s.equals(st13))
              continue;

            fileText += s + Main.shell.lineSeparator;
          }
          in.close();
          data_text_area.setText(fileText);
          this.repaint();
        }
        catch (IOException e) {
          data_text_area.append("Error opening/reading file: ");
          data_text_area.append(e.toString());
        }
      }
    }
  }

  public void showFiles()
  {
    // The warning comes before the list is rebuilt, so it appears on every call while the flag is
    // set.
    if (Main.shell.control_center.oldInputFiles)
    JOptionPane.showMessageDialog(Main.shell.frame, "Your input files were produced during the previous calculations\nand can be outdated.", "Old files", JOptionPane.WARNING_MESSAGE);
    inputFiles.add("< input >");
    files_combo_box.removeAllItems();
    data_text_area.setText("");
    ((TitledBorder)((CompoundBorder)((CompoundBorder)
        data_scroll_pane.getBorder())
        .getOutsideBorder())
        .getOutsideBorder())
        .setTitle("< >");
    int ind=0;
    Iterator fli = inputFiles.iterator();
    while (fli.hasNext()) {
      files_combo_box.addItem(fli.next());
      ind++;
    }
    // Selects the last name in the set's sorted order; ind is at least 1 because "< input >" was
    // just added.
    files_combo_box.setSelectedIndex(ind-1);
    // Called directly because the action handler skips the first selection and any selection equal
    // to the previous one.
    showAFile();
  }

  void this_focusGained(FocusEvent e) {
    if (firstTime)
    {
      firstTime = false;
      showFiles();
    }
  }

  void files_combo_box_actionPerformed(ActionEvent e) {
    String oldSelectedFile = selectedFile;
    Object selectedItem=files_combo_box.getSelectedItem();
    // A null selection, as while the box is being emptied, leaves selectedFile unchanged.
    if(selectedItem==null) return;
    selectedFile = new String((String)selectedItem);
    // Reloads only on a real change after an earlier selection: going from "a.txt" to "b.txt"
    // reloads, while going from "" or to the same name does not.
    if (!oldSelectedFile.equals("") && !oldSelectedFile.equals(selectedFile))
      showAFile();
  }
}
