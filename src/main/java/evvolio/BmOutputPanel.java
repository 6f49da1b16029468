/*
 * Shows calculation output files from the session directory in a read-only text area, one file at
 * a time, picked from a combo box. showFiles fills the combo box from outputFiles and shows the
 * default pick through showAFile. The Refresh button and a changed selection call showAFile again,
 * and the first focus gain after firstTime is set calls showFiles. When bergman.gb is shown in
 * LaTeX form, or when singular.out is shown, each line is rewritten as LaTeX. The rewrite splits a
 * line into polynomials on commas, polynomials into monomials on signs, and monomials into
 * factors.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class BmOutputPanel extends JPanel {
    /**
     * Sorted set of file names for the combo box; it is not created here, so it must be assigned
     * before showFiles runs, which also adds the "< output >" entry. Iteration follows String
     * order, so "< output >" comes before names that start with a letter.
     */
    TreeSet outputFiles;
    JTextArea data_text_area = new JTextArea();
    JScrollPane data_scroll_pane = new JScrollPane(data_text_area);
    JComboBox files_combo_box = new JComboBox();
    JButton refresh_button = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Name picked last in the combo box; it stays empty until the first pick, which keeps
     * files_combo_box_actionPerformed from reloading on that pick.
     */
    String selectedFile = new String("");
    /**
     * When other code sets this to true, the next focus gain calls showFiles once and clears the
     * flag.
     */
    public boolean firstTime = false;

    /**
     * Any exception from building the components is only printed, so the panel is still returned,
     * possibly without all of its components.
     */
    public BmOutputPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception {
        setMinimumSize(new Dimension(590, 330));
        setPreferredSize(new Dimension(590, 330));
        addFocusListener(new BmOutputPanel_this_focusAdapter(this));
        setLayout(gridBagLayout1);
        data_scroll_pane.setMinimumSize(new Dimension(580, 280));
        data_scroll_pane.setPreferredSize(new Dimension(580, 280));
        files_combo_box.setMinimumSize(new Dimension(290, 25));
        files_combo_box.setPreferredSize(new Dimension(290, 25));
        files_combo_box.addActionListener(new BmOutputPanel_files_combo_box_actionAdapter(this));
        data_text_area.setEditable(false);
        data_text_area.setText("");
        refresh_button.setMaximumSize(new Dimension(100, 20));
        refresh_button.setMinimumSize(new Dimension(100, 20));
        refresh_button.setPreferredSize(new Dimension(100, 20));
        refresh_button.setText("Refresh");
        refresh_button.setMnemonic('R');
        refresh_button.setToolTipText("Re-read output during calculations");
        refresh_button.addActionListener(new BmOutputPanel_refresh_button_actionAdapter(this));
        // Row 1 holds the scroll pane across both columns and takes all extra space; row 0 holds
        // the combo box in column 0 and the Refresh button in column 1, which has a 190-pixel
        // right inset.
        add(data_scroll_pane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                                                     , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 10, 25));
        data_scroll_pane.getViewport().add(data_text_area, null);
        add(files_combo_box, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(refresh_button, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                   , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 190), 0, 0));
        // The border is built as compound(compound(titled, empty), original), and showAFile and
        // showFiles reach the titled border by casting the outside border of the outside border;
        // changing this nesting breaks those casts. The "< >" title is replaced by the name of the
        // shown file.
        data_scroll_pane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("< >"), BorderFactory.createEmptyBorder(5, 5, 5, 5)), data_scroll_pane.getBorder()));
    }

    private void showAFile() {
        // The directory comes from the session panel's label; if it exists as a directory,
        // user.dir is set to it, otherwise only a message is printed and the file is still looked
        // up there.
        String dir_start = Main.shell.frame.session_panel.directory_label.getText();
        String fs = Main.shell.fileSeparator;
        // Adds a separator only when one is missing, e.g. "/work" becomes "/work/" while "/work/"
        // stays as is, so the file name can be appended directly.
        String dir_start2 = dir_start + (dir_start.endsWith(fs) ? "" : fs);
        try {
            File ds = new File(dir_start);
            if (ds.exists() && ds.isDirectory()) {
                System.setProperty("user.dir", dir_start);
            }
            else {
                throw new IOException("Wrong directory " + ds);
            }
        }
        catch (Exception ex) {
            System.out.println("Can not change directory to " + dir_start + " : " + ex);
        }
        String filename = (String) files_combo_box.getSelectedItem();
        data_text_area.setText("");

        Calendar cal = new GregorianCalendar();
        cal.getTime();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1; no field of the stamp is zero-padded.
        int month = cal.get(Calendar.MONTH) + 1;
        int hour24 = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        // The stamp starts with "%" so it reads as a comment when the area's text is used as
        // LaTeX.
        String time1 = "% "
                       + Integer.toString(day) + "."
                       + Integer.toString(month) + "."
                       + Integer.toString(year) + "  "
                       + Integer.toString(hour24) + ":"
                       + Integer.toString(min) + ":"
                       + Integer.toString(sec) + "  Local";

        data_text_area.append(time1 + Main.shell.lineSeparator);
        // With no selection, only the time stamp is shown and the title is left unchanged.
        if (filename == null) {
            return;
        }

        ((TitledBorder) ((CompoundBorder) ((CompoundBorder) data_scroll_pane.getBorder()).getOutsideBorder()).getOutsideBorder()).setTitle(filename);
        // The "< output >" entry that showFiles adds stands for bergman.log.
        if (filename=="< output >") {
            filename = "bergman.log";
        }
        try (BufferedReader in = new BufferedReader(new FileReader(dir_start2 + filename))) {
            int i = 0;
            // LaTeX wrapping applies to bergman.gb only when the control center's output form is
            // "latex", and to singular.out always; only singular.out lines go through
            // singular2tex.
            boolean toLaTeX = (filename.equals("bergman.gb") && Main.shell.control_center.calculationsOutputForm.equals("latex")) || (filename.equals("singular.out"));
            String s;
            while ((s = in.readLine()) != null) {
                if (filename.equals("bergman.gb") && toLaTeX) {
                    s = algebraic2tex(s);
                }
                if (filename.equals("singular.out")) {
                    s = singular2tex(s);
                }
                // The preamble is written once, just before the first line is appended.
                if (i == 0 && toLaTeX) {
                    data_text_area.append("\\documentclass[fleqn]{article}" + Main.shell.lineSeparator);
                    data_text_area.append("\\begin{document}" + Main.shell.lineSeparator);
                    data_text_area.append("\\begin{eqnarray*}" + Main.shell.lineSeparator);
                }
                data_text_area.append(s + ((s.equals("") || s.endsWith(Main.shell.lineSeparator)) ? "" : Main.shell.lineSeparator));
                ++i;
                // Every 500 lines the area is revalidated and repainted while reading goes on;
                // resetting to 1 rather than 0 keeps the preamble test above false.
                if (i > 499) {
                    i = 1;
                    data_text_area.validate();
                    data_text_area.repaint();
                }
            }
            in.close();
            // Closes the environments that were opened before the first line.
            if (toLaTeX) {
                data_text_area.append("\\end{eqnarray*}" + Main.shell.lineSeparator);
                data_text_area.append("\\end{document}" + Main.shell.lineSeparator);
            }
            data_text_area.validate();
            data_text_area.repaint();
        }
        catch (IOException e) {
            // A missing or unreadable file is reported in the text area, after the time stamp,
            // instead of being thrown.
            data_text_area.append("Error opening/reading file: ");
            data_text_area.append(e.toString());
        }
    }

    // this is formatting for latex here
    String singular2tex(String s) {
        // Turns one line of singular.out into LaTeX; blank lines come back unchanged, and lines
        // starting with // or % get an extra leading % so that LaTeX skips them.
        if (s.trim().equals("")) {
            return s;
        }
        if (s.startsWith("//") || s.startsWith("%")) {
            return "%" + s;
        }
        StringBuffer in = new StringBuffer(s.trim());
        StringBuffer out = new StringBuffer("");
        // Each comma-separated polynomial becomes \lefteqn{...}, and each one followed by a comma
        // also gets a \\ line break, e.g. "a,b" yields \lefteqn{a}\\ and then \lefteqn{b} on the
        // next line.
        while (in.length() > 0) {
            out.append("\\lefteqn{");
            int p = in.indexOf(",");
            if (p != -1) {
                out.append(singularPolynomial2tex(in.substring(0, p)) + "}");
                out.append("\\\\" + Main.shell.lineSeparator);
                in.delete(0, p + 1);
            }
            else {
                out.append(singularPolynomial2tex(in.toString()) + "}");
                in = new StringBuffer("");
            }
        }
        return out.toString();
    }

    String singularPolynomial2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        StringBuffer in = new StringBuffer(s.trim());
        StringBuffer out = new StringBuffer("");
        // Each pass copies an optional sign and the digits of a coefficient, turns a following *
        // into \times, then converts the text up to the next + or - as one monomial. For example,
        // "-3*x2+y" gives "-3\times ", the monomial of "x2", then "+" and the monomial of "y".
        while (in.length() > 0) {
            // copy sign
            if (in.substring(0, 1).equals("+") || in.substring(0, 1).equals("-")) {
                out.append(in.substring(0, 1));
                in.deleteCharAt(0);
            }
            // copy coefficient
            while (in.length() > 0 && in.substring(0, 1).matches("\\d")) {
                out.append(in.substring(0, 1));
                in.deleteCharAt(0);
            }
            // multiplication sign after the coefficient, if present
            if (in.length() > 0 && in.indexOf("*") == 0) {
                out.append("\\times ");
                in.deleteCharAt(0);
            }
            if (in.length() > 0) {
                int p = 0;
                // The monomial ends at whichever of + and - comes first; when neither is left, the
                // rest of the text is the last monomial.
                int pp = in.indexOf("+");
                int pm = in.indexOf("-");
                if (pp == -1) {
                    p = pm;
                }
                else if (pm == -1) {
                    p = pp;
                }
                else {
                    p = Math.min(pp, pm);
                }
                if (p != -1) {
                    out.append(singularMonomial2tex(in.substring(0, p)));
                    in.delete(0, p);
                }
                else {
                    out.append(singularMonomial2tex(in.toString()));
                    in = new StringBuffer("");
                }
            }
        }
        return out.toString();
    }

    /**
     * Converts one monomial, choosing between two forms according to the variable list from the
     * control center's prepareData(true).
     */
    String singularMonomial2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        StringBuffer out = new StringBuffer("");
        BmVRData d = Main.shell.control_center.prepareData(true);
        String var = d.allVarS.replaceAll("\\b", "");
        // if all variable names are one character long
        if (var.length() == 2 * d.nVars - 1) {
            // Reached when allVarS has length 2*nVars-1, which n one-character names with one
            // separator between each give, e.g. three names give length 5. The monomial is then
            // read as letters, each followed by optional digit exponents, with no *.
            int status = 1;
            int i = 0;
            // State 1 copies the first character, state 2 copies letters and opens ^{ at a digit,
            // state 3 copies exponent digits and closes the brace at the next non-digit or at the
            // end, and state 4 stops. For example, "x12y" becomes "x^{12}y" and "xy2" becomes
            // "xy^{2}".
            while (status != 4) {
                switch (status) {
                case 1: {
                        String next = s.substring(i, i + 1);
                        ++i;
                        out.append(next);
                        status = 2;
                } break;
                case 2: {
                        if (i >= s.length()) {
                            status = 4;
                            break;
                        }
                        String next = s.substring(i, i + 1);
                        ++i;
                        if (next.matches("\\d")) {
                            out.append("^{" + next);
                            status = 3;
                        }
                        else {
                            out.append(next);
                        }
                } break;
                case 3: {
                        if (i >= s.length()) {
                            out.append("}");
                            status = 4;
                            break;
                        }
                        String next = s.substring(i, i + 1);
                        ++i;
                        if (next.matches("\\d")) {
                            out.append(next);
                        }
                        else {
                            out.append("}" + next);
                            status = 2;
                        }
                } break;
                }
            }
        }
        else {
            // Otherwise factors are separated by *, each is converted by singularTerm2tex, and
            // they are joined with \times, e.g. "ab^2*c" gives "ab^{2}\times c".
            StringBuffer in = new StringBuffer(s.trim());
            while (in.length() > 0) {
                int p = in.indexOf("*");
                if (p != -1) {
                    out.append(singularTerm2tex(in.substring(0, p)) + "\\times ");
                    in.delete(0, p + 1);
                }
                else {
                    out.append(singularTerm2tex(in.toString()));
                    in = new StringBuffer("");
                }
            }
        }
        return out.toString();
    }

    /**
     * Braces everything after the first ^ as the exponent and trims both sides, e.g. "x^12 " gives
     * "x^{12}"; a factor without ^ is only trimmed.
     */
    String singularTerm2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        int p = s.indexOf("^");
        return ((p != -1) ? (s.substring(0, p + 1).trim() + "{" + s.substring(p + 1).trim() + "}") : s.trim());
    }

    // this is formatting for latex here
    String algebraic2tex(String s) {
        // Same line handling as singular2tex, used for bergman.gb: comments get an extra %, and
        // comma-separated polynomials are each wrapped in \lefteqn{...} with \\ between them.
        if (s.trim().equals("")) {
            return s;
        }
        if (s.startsWith("//") || s.startsWith("%")) {
            return "%" + s;
        }
        StringBuffer in = new StringBuffer(s.trim());
        StringBuffer out = new StringBuffer("");
        while (in.length() > 0) {
            out.append("\\lefteqn{");
            int p = in.indexOf(",");
            if (p != -1) {
                out.append(algebraicPolynomial2tex(in.substring(0, p)) + "}");
                out.append("\\\\" + Main.shell.lineSeparator);
                in.delete(0, p + 1);
            }
            else {
                out.append(algebraicPolynomial2tex(in.toString()) + "}");
                in = new StringBuffer("");
            }
        }
        return out.toString();
    }

    /**
     * Same sign, coefficient and \times handling as singularPolynomial2tex, but each monomial goes
     * to algebraicMonomial2tex.
     */
    String algebraicPolynomial2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        StringBuffer in = new StringBuffer(s.trim());
        StringBuffer out = new StringBuffer("");
        while (in.length() > 0) {
            // copy sign
            if (in.substring(0, 1).equals("+") || in.substring(0, 1).equals("-")) {
                out.append(in.substring(0, 1));
                in.deleteCharAt(0);
            }
            // copy coefficient
            while (in.length() > 0 && in.substring(0, 1).matches("\\d")) {
                out.append(in.substring(0, 1));
                in.deleteCharAt(0);
            }
            // multiplication sign after the coefficient, if present
            if (in.length() > 0 && in.indexOf("*") == 0) {
                out.append("\\times ");
                in.deleteCharAt(0);
            }
            if (in.length() > 0) {
                int p = 0;
                int pp = in.indexOf("+");
                int pm = in.indexOf("-");
                if (pp == -1) {
                    p = pm;
                }
                else if (pm == -1) {
                    p = pp;
                }
                else {
                    p = Math.min(pp, pm);
                }
                if (p != -1) {
                    out.append(algebraicMonomial2tex(in.substring(0, p)));
                    in.delete(0, p);
                }
                else {
                    out.append(algebraicMonomial2tex(in.toString()));
                    in = new StringBuffer("");
                }
            }
        }
        return out.toString();
    }

    String algebraicMonomial2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        StringBuffer out = new StringBuffer("");
        BmVRData d = Main.shell.control_center.prepareData(true);
        d.allVarS.replaceAll("\\b", "");
        // Unlike singularMonomial2tex, factors are always split on *, whatever the lengths of the
        // variable names, e.g. "x^2*y" gives "x^{2}\times y".
        StringBuffer in = new StringBuffer(s.trim());
        while (in.length() > 0) {
            int p = in.indexOf("*");
            if (p != -1) {
                out.append(algebraicTerm2tex(in.substring(0, p)) + "\\times ");
                in.delete(0, p + 1);
            }
            else {
                out.append(algebraicTerm2tex(in.toString()));
                in = new StringBuffer("");
            }
        }
        return out.toString();
    }

    /**
     * Same conversion as singularTerm2tex: the text after the first ^ is braced as the exponent.
     */
    String algebraicTerm2tex(String s) {
        if (s.trim().equals("")) {
            return s;
        }
        int p = s.indexOf("^");
        return ((p != -1) ? (s.substring(0, p + 1).trim() + "{" + s.substring(p + 1).trim() + "}") : s.trim());
    }

    /**
     * First warns when the control center marks the files as left over from earlier calculations,
     * then rebuilds the combo box, resets the title and shows the default pick.
     */
    public void showFiles() {
        if (Main.shell.control_center.oldOutputFiles) {
            JOptionPane.showMessageDialog(Main.shell.frame, "Your output files were produced during the previous calculations\n" + "and can be outdated.", "Old files", JOptionPane.WARNING_MESSAGE);
        }
        // The TreeSet ignores duplicates, so repeated calls keep a single "< output >" entry.
        outputFiles.add("< output >");
        files_combo_box.removeAllItems();
        data_text_area.setText("");

        ((TitledBorder) ((CompoundBorder) ((CompoundBorder) data_scroll_pane.getBorder()).getOutsideBorder()).getOutsideBorder()).setTitle("< >");
        int ind = 0;
        for (Iterator fli = outputFiles.iterator(); fli.hasNext(); ) {
            files_combo_box.addItem(fli.next());
            ++ind;
        }
        // Picks index 1 when there are at least two entries and index 0 otherwise, e.g. three
        // entries give min(1, 2) = 1; since "< output >" is always present, ind is at least 1.
        files_combo_box.setSelectedIndex(Math.min(1, ind - 1));
        showAFile();
    }

    /**
     * Re-reads the selected file, e.g. to see output written since it was first shown.
     */
    void refresh_button_actionPerformed(ActionEvent e) {
        showAFile();
    }

    /**
     * Loads the file list only on the first focus gain after firstTime is set.
     */
    void this_focusGained(FocusEvent e) {
        if (firstTime) {
            firstTime = false;
            showFiles();
        }
    }

    void files_combo_box_actionPerformed(ActionEvent e) {
        String oldSelectedFile = selectedFile;
        Object selectedItem = files_combo_box.getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        selectedFile = new String((String) selectedItem);
        // Reloads only when there was a previous pick and it differs; the first pick is left to
        // showFiles, and picking the same file again needs the Refresh button.
        if (!oldSelectedFile.equals("") && !oldSelectedFile.equals(selectedFile)) {
            showAFile();
        }
    }
}
