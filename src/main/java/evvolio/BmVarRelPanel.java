/*
 * A Swing panel for entering the input of an algebraic calculation: ring variables, left and right
 * module variables, weights, ring relations, module relations and a homogenizing variable. It
 * keeps no model of its own. Each edit is pushed to Main.shell.control_center.ModifyConfiguration
 * under a fixed key string, either when a plain field loses focus or when a 2D editor fires
 * "out_is". The check methods read the data back through prepareData(). runHomog turns it into a
 * program text, passes that to BmRunnable.run, and sorts the printed reply with regular
 * expressions into 0, 1 or 2. checkHomog and checkInputData turn that code into dialogs and return
 * values. The 2D check box swaps each scroll pane's view between the plain text areas and the 2D
 * editors, copying the text across.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class BmVarRelPanel extends JPanel implements Serializable{
    /**
     * Taken once, when the panel is built, and used by runHomog to end each line of the generated
     * program; processCommas reads the separator again into a local instead.
     */
    String eol = Main.shell.lineSeparator;
    JLabel homog_var_label = new JLabel();
    JTextField homog_var_text_field = new JTextField();
    JCheckBox use_weights_check_box = new JCheckBox();
    JCheckBox use_2D_input_check_box = new JCheckBox();
    JScrollPane var_weights_scroll_pane = new JScrollPane();
    JScrollPane left_mod_var_scroll_pane = new JScrollPane();
    JScrollPane right_mod_var_scroll_pane = new JScrollPane();
    JScrollPane relation_scroll_pane = new JScrollPane();
    /**
     * tnd is ten rows and tnd2 twenty rows of one empty-string cell each, and cn and cn2 are
     * one-entry column headers.
     */
    Object tnd[][] = {{""},{""},{""},{""},{""},{""},{""},{""},{""},{""}};
    Object tnd2[][] = {{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""},{""}};
    Object cn[] = {"Variables"};
    Object cn2[] = {"Polynomials"};
    JScrollPane weights_scroll_pane = new JScrollPane();
    /**
     * titledBorder2 becomes the weights pane's first border and then ends up innermost when that
     * pane is wrapped with its "Weights" title; titledBorder1 is only created.
     */
    TitledBorder titledBorder1;
    JScrollPane module_relation_scroll_pane = new JScrollPane();
    TitledBorder titledBorder2;

    /**
     * Plain-text inputs, shown by default; the weights area has no 2D counterpart and stays plain
     * in both modes.
     */
    JTextArea ring_vars_text_area = new JTextArea();
    JTextArea left_mod_vars_text_area = new JTextArea();
    JTextArea right_mod_vars_text_area = new JTextArea();
    JTextArea weights_text_area = new JTextArea();
    JTextArea ring_rels_text_area = new JTextArea();
    JTextArea module_rels_text_area = new JTextArea();
    /**
     * 2D editors, one for each plain area except weights. They are placed in the scroll panes only
     * while the 2D check box is selected.
     */
    MathToolsMainJPanel ring_vars_text_area_2D = new MathToolsMainJPanel();
    MathToolsMainJPanel left_mod_vars_text_area_2D = new MathToolsMainJPanel();
    MathToolsMainJPanel right_mod_vars_text_area_2D = new MathToolsMainJPanel();
    MathToolsMainJPanel ring_rels_text_area_2D = new MathToolsMainJPanel();
    MathToolsMainJPanel module_rels_text_area_2D = new MathToolsMainJPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Any exception from jbInit is only printed, so the panel can be left partly built and laid
     * out.
     */
    public BmVarRelPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds, sizes and lays out all components and wires each input to its configuration key.
     * Each scroll pane border is wrapped around the pane's current getBorder(), so that border
     * ends up innermost; wrapping a pane twice nests the titles again. The casts near the end rely
     * on exactly this nesting.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        homog_var_label.setMaximumSize(new Dimension(200, 25));
        homog_var_label.setMinimumSize(new Dimension(200, 25));
        homog_var_label.setPreferredSize(new Dimension(200, 25));
        homog_var_label.setHorizontalAlignment(SwingConstants.TRAILING);
        homog_var_label.setHorizontalTextPosition(SwingConstants.TRAILING);
        homog_var_label.setText("Homogenizing variable: ");
        this.setFont(new java.awt.Font("Serif", java.awt.Font.PLAIN, 12));
        this.setMinimumSize(new Dimension(590, 330));
        this.setPreferredSize(new Dimension(590, 330));
        this.setLayout(gridBagLayout1);
        homog_var_text_field.setMinimumSize(new Dimension(135, 25));
        homog_var_text_field.setPreferredSize(new Dimension(135, 25));
        homog_var_text_field.setText("");
        // Same key as homog_var_text_field_focusLost writes, so both name one configuration entry.
        homog_var_text_field.setActionCommand("3011");
        homog_var_text_field.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                homog_var_text_field_focusLost(e);
            }
        });
        var_weights_scroll_pane.setMaximumSize(new Dimension(240, 160));
        var_weights_scroll_pane.setMinimumSize(new Dimension(240, 160));
        var_weights_scroll_pane.setPreferredSize(new Dimension(240, 160));
        left_mod_var_scroll_pane.setMaximumSize(new Dimension(240, 75));
        left_mod_var_scroll_pane.setMinimumSize(new Dimension(240, 75));
        left_mod_var_scroll_pane.setPreferredSize(new Dimension(240, 75));
        right_mod_var_scroll_pane.setMaximumSize(new Dimension(240, 70));
        right_mod_var_scroll_pane.setMinimumSize(new Dimension(240, 70));
        right_mod_var_scroll_pane.setPreferredSize(new Dimension(240, 70));
        use_weights_check_box.setMinimumSize(new Dimension(135, 25));
        use_weights_check_box.setPreferredSize(new Dimension(135, 25));
        use_weights_check_box.setText("Use weights");
        // use_weights_check_box_actionPerformed reads the key it writes from the event's action
        // command, so this string is the configuration key "3051".
        use_weights_check_box.setActionCommand("3051");
        use_weights_check_box.addActionListener(new BmVarRelPanel_use_weights_check_box_actionAdapter(this));
        use_2D_input_check_box.setMinimumSize(new Dimension(135, 25));
        use_2D_input_check_box.setPreferredSize(new Dimension(135, 25));
        use_2D_input_check_box.setText("2D input");
        // Likewise, the 2D box writes its "1" or "0" under this action command, "3052".
        use_2D_input_check_box.setActionCommand("3052");
        use_2D_input_check_box.addActionListener(new BmVarRelPanel_use_2D_input_check_box_actionAdapter(this));
        weights_scroll_pane.setBorder(titledBorder2);
        weights_scroll_pane.setEnabled(true);
        weights_scroll_pane.setMaximumSize(new Dimension(110, 305));
        weights_scroll_pane.setMinimumSize(new Dimension(110, 305));
        weights_scroll_pane.setPreferredSize(new Dimension(110, 305));
        relation_scroll_pane.setMaximumSize(new Dimension(240, 140));
        relation_scroll_pane.setMinimumSize(new Dimension(240, 140));
        relation_scroll_pane.setPreferredSize(new Dimension(240, 140));
        module_relation_scroll_pane.setEnabled(true);
        module_relation_scroll_pane.setMaximumSize(new Dimension(240, 140));
        module_relation_scroll_pane.setMinimumSize(new Dimension(240, 140));
        module_relation_scroll_pane.setPreferredSize(new Dimension(240, 140));
        ring_vars_text_area.setText("");
        ring_vars_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                ring_vars_text_area_focusLost(e);
            }
        });
        // The 2D editor starts cleared, and on its "out_is" property it writes get2Dinput() under
        // "3021", the same key the plain ring variable area uses. The last view edited therefore
        // sets the entry.
        ring_vars_text_area_2D.ClearArea();
        ring_vars_text_area_2D.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("out_is")) {
                    Main.shell.control_center.ModifyConfiguration("3021",ring_vars_text_area_2D.get2Dinput());
                }
            }
        });
        left_mod_vars_text_area.setText("");
        left_mod_vars_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                left_mod_vars_text_area_focusLost(e);
            }
        });
        left_mod_vars_text_area_2D.ClearArea();
        left_mod_vars_text_area_2D.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("out_is")) {
                    Main.shell.control_center.ModifyConfiguration("3031",left_mod_vars_text_area_2D.get2Dinput());
                }
            }
        });
        right_mod_vars_text_area.setText("");
        right_mod_vars_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                right_mod_vars_text_area_focusLost(e);
            }
        });
        right_mod_vars_text_area_2D.ClearArea();
        right_mod_vars_text_area_2D.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("out_is")) {
                    Main.shell.control_center.ModifyConfiguration("3041",right_mod_vars_text_area_2D.get2Dinput());
                }
            }
        });
        // The weights area is disabled until the weights box is ticked;
        // use_weights_check_box_actionPerformed2 switches it.
        weights_text_area.setEnabled(false);
        weights_text_area.setEditable(true);
        weights_text_area.setText("");
        weights_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                weights_text_area_focusLost(e);
            }
        });
        ring_rels_text_area.setText("");
        ring_rels_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                ring_rels_text_area_focusLost(e);
            }
        });
        ring_rels_text_area_2D.ClearArea();
        ring_rels_text_area_2D.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("out_is")) {
                    Main.shell.control_center.ModifyConfiguration("3081",ring_rels_text_area_2D.get2Dinput());
                }
            }
        });
        module_rels_text_area.setText("");
        module_rels_text_area.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                module_rels_text_area_focusLost(e);
            }
        });
        module_rels_text_area_2D.ClearArea();
        module_rels_text_area_2D.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("out_is")) {
                    Main.shell.control_center.ModifyConfiguration("3091",module_rels_text_area_2D.get2Dinput());
                }
            }
        });
        relation_scroll_pane.getViewport().add(ring_rels_text_area, null);
        // Outside in, the border is a titled "Relations" border, 5 pixels of empty padding, then
        // the pane's original border.
        relation_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Relations"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), relation_scroll_pane.getBorder()));
        var_weights_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Variables"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), var_weights_scroll_pane.getBorder()));
        left_mod_var_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Left module variables"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), left_mod_var_scroll_pane.getBorder()));
        // The plain areas are placed first. The 2D editors replace them only through
        // setViewportView in use_2D_input_check_box_actionPerformed2.
        right_mod_var_scroll_pane.getViewport().add(right_mod_vars_text_area, null);
        left_mod_var_scroll_pane.getViewport().add(left_mod_vars_text_area, null);
        var_weights_scroll_pane.getViewport().add(ring_vars_text_area, null);
        weights_scroll_pane.getViewport().add(weights_text_area, null);
        right_mod_var_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Right module variables"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), right_mod_var_scroll_pane.getBorder()));
        weights_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Weights"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), weights_scroll_pane.getBorder()));
        module_relation_scroll_pane.getViewport().add(module_rels_text_area, null);
        // Grid: row 0 holds label, field, weights box and 2D box in columns 0 to 3. Columns 0 and
        // 1 hold variables, left and right module variables in rows 1 to 3. Column 2 spans rows 1
        // to 3 for weights. Column 3 has relations in row 1 and module relations in rows 2 and 3.
        this.add(homog_var_label,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                       , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                       new Insets(0, 0, 0, 0), 0, 0));
        this.add(homog_var_text_field,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(relation_scroll_pane,
                 new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(right_mod_var_scroll_pane,
                 new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(left_mod_var_scroll_pane,
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(var_weights_scroll_pane,
                 new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(use_weights_check_box,
                 new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(use_2D_input_check_box,
                 new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(weights_scroll_pane,
                 new GridBagConstraints(2, 1, 1, 3, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(module_relation_scroll_pane,
                 new GridBagConstraints(3, 2, 1, 2, 1.0, 1.0
                                        , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        module_relation_scroll_pane.setBorder(
            javax.swing.BorderFactory.createCompoundBorder(
                javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createTitledBorder(
                    "Module relations"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)), module_relation_scroll_pane.getBorder()));
        // The module variable areas start disabled and module relations enabled; switching to 2D
        // copies these states onto the matching editors.
        left_mod_vars_text_area.setEnabled(false);
        right_mod_vars_text_area.setEnabled(false);
        module_rels_text_area.setEnabled(true);
        // Unwraps two CompoundBorder layers to reach the TitledBorder built for this pane. A
        // different nesting would make a cast throw, and the constructor would only print the
        // exception.
        CompoundBorder cB = (CompoundBorder)var_weights_scroll_pane.getBorder();
        cB = (CompoundBorder)cB.getOutsideBorder();
        ((TitledBorder)cB.getOutsideBorder()).setTitle("Variables");
        var_weights_scroll_pane.setToolTipText("Input variables thus: x1,...,xn");
        left_mod_var_scroll_pane.setToolTipText("");
        right_mod_var_scroll_pane.setToolTipText("");
        relation_scroll_pane.setToolTipText(
            "<html>Input the ring ideal relations in ordinary algebraic form</html>");
        module_relation_scroll_pane.setToolTipText("");
    }

    /**
     * Each focus handler sends the whole current text under its key every time focus leaves,
     * whether or not the text changed.
     */
    void homog_var_text_field_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3011",homog_var_text_field.getText());
    }
    void ring_vars_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3021",ring_vars_text_area.getText());
    }
    void left_mod_vars_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3031",left_mod_vars_text_area.getText());
    }
    void right_mod_vars_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3041",right_mod_vars_text_area.getText());
    }
    /**
     * After storing the weights under "3061", focus is moved on to the ring relations area.
     */
    void weights_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3061",weights_text_area.getText());
        ring_rels_text_area.requestFocus();
    }
    void ring_rels_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3081",ring_rels_text_area.getText());
    }
    /**
     * Trims the input, turns every space and every separator into a comma, then repeats until no
     * ",," is left. One replaceAll pass is not enough: ",,," becomes ",," because matches do not
     * overlap. For example "x y\n\nz" with "\n" as separator gives "x,y,,z" and then "x,y,z".
     */
    String processCommas(String data) {
        String eol = Main.shell.lineSeparator;
        // replaceAll treats eol as a regular expression; for "\n" or "\r\n" that matches the
        // literal characters.
        String s = new String(data.trim().replaceAll(" ",",").replaceAll(eol,","));
        while (s.indexOf(",,")!=-1)
            s = new String(s.replaceAll(",,",","));
        return(s);
    }
    /**
     * Returns 0 when the reply holds only lists of integers, 1 when some entries are nil or NIL,
     * and 2 otherwise or when no nested parenthesised form is found. checkHomog and checkInputData
     * choose their dialogs by this code.
     */
    int runHomog(String vars,String rels,String weights) {
        boolean debug = false;
        String lispProg = null;

        // weights is appended as given, with no eol after it, so the caller must supply any
        // terminator it needs.
        // The visual form is written in the algebraic one, as the pattern checks take it.
        if (!Main.shell.control_center.varsrelsRelationForm.equals("lisp")) {
            // Algebraic form: a "vars" line with vars and ";", then rels with ";", both inserted
            // as given, so rels may hold several comma-separated relations.
            lispProg = new String(new StringBuffer("%%").append(eol)
                   .append("(ON RAISE)").append(eol)
                   .append("(ALGFORMINPUT)").append(eol)
                   .append("vars ").append(vars).append(";").append(eol)
                   .append(rels).append(";").append(eol)
                   .append(weights)
                   .append("(TESTINDATA)").append(eol)
                   .append("(QUIT)").append(eol).toString());
        } else if (Main.shell.control_center.varsrelsRelationForm.equals("lisp")) {
            // In the lisp branch the vars and rels arguments are not used. Relations and module
            // relations come from a fresh prepareData(), so per-polynomial calls send the same
            // relations.
            BmVRData vrData = Main.shell.control_center.prepareData();
            lispProg = new String(new StringBuffer("%%").append(eol)
                   .append("(ON RAISE)").append(eol)
                   .append("(LISPFORMINPUT)").append(eol)
                   .append("((").append(vrData.relS).append("))").append(eol)
                   .append("((").append(vrData.modRelS).append("))").append(eol)
                   .append("(LISPFORMINPUTEND)").append(eol)
                   .append(weights)
                   .append("(TESTINDATA)").append(eol)
                   .append("(QUIT)").toString());
        }

        // debug is a local constant false. Setting it to true shows the generated program and the
        // raw reply in dialogs.
        if (debug)
            JOptionPane.showMessageDialog(Main.shell.frame,lispProg,"LISP data",JOptionPane.INFORMATION_MESSAGE);
        String chkR = new String(BmRunnable.run(lispProg));
        if (debug)
            JOptionPane.showMessageDialog(Main.shell.frame,chkR,"TESTINDATA result",JOptionPane.INFORMATION_MESSAGE);

        // Without DOTALL, '.' stops at line ends, so the outer pair must sit on one line. The
        // greedy .+ keeps everything up to the last ")" before the closing one. For "((1 2) (3
        // 4))" group 1 is "(1 2) (3 4)", which fits the integer pattern and gives 0. "((1 nil))"
        // gives "(1 nil)" and 1. "(())" gives "()", which fits neither, so 2.
        Pattern pB = Pattern.compile("\\(\\s*(\\(.+\\))\\s*\\)");
        Matcher mB = pB.matcher(chkR);
        if (mB.find()) {
            chkR = new String(mB.group(1));
            Pattern integerListPattern = Pattern.compile("(\\(\\s*\\d+(\\s+\\d+)*\\s*\\)\\s*)+",Pattern.DOTALL);
            Pattern nilableIntegerListPattern = Pattern.compile("(\\(\\s*(\\d+|nil|NIL)(\\s+(\\d+|nil|NIL))*\\s*\\)\\s*)+",Pattern.DOTALL);
            if (integerListPattern.matcher(chkR).matches())
                return(0);
            if (nilableIntegerListPattern.matcher(chkR).matches())
                return(1);
            return(2);
        } else return(2);
    }
    /**
     * @return -1: null data
     *          0: OK
     *          1: missing vars
     *          2: missing polynomials
     *          3: missing vars & polynomials
     *      4: some vars have incorrect format
     *      8: some relations have incorrect format
     */
    int checkEmptynessAndByPatterns(boolean zeroPowerPermitted) {
        // A null result from prepareData means no usable data; the check stops here with -1.
        BmVRData vrData = Main.shell.control_center.prepareData(zeroPowerPermitted);
        if (vrData == null)
            return -1; // null input data
        // With calculationsNormForm true only relS is checked, otherwise allRelS, the same choice
        // checkHomog and checkInputData make.
        String usedRelS = Main.shell.control_center.calculationsNormForm.getValue().booleanValue() ? vrData.relS : vrData.allRelS;
        BmPatterns bmPatterns = new BmPatterns();
        String varS = vrData.allVarS.trim();
        String relS = usedRelS.trim();
        // Empty variables count only outside lisp form; in lisp form the method goes on to the
        // relation checks.
        if (varS.equals("") && !Main.shell.control_center.varsrelsRelationForm.equals("lisp")) {
            if (relS.equals(""))
                return 3;
            else
                return 1;
        };
        if (relS.equals(""))
            return 2;
        // Codes add up: a bad variable list gives 4 and bad relations add 8, so both failing
        // return 12.
        int r = 0; // retvalue
        // Variable pattern
        if (!bmPatterns.variablesPattern.matcher(varS).matches() && !Main.shell.control_center.varsrelsRelationForm.equals("lisp"))
            r = 4;
        // zeroPowerPermitted chooses the relation pattern and is also passed to prepareData above.
        if (zeroPowerPermitted) {
            if (!bmPatterns.polynomialZPRelationsPattern.matcher(relS).matches()) r+=8;
        } else
            if (!bmPatterns.polynomialRelationsPattern.matcher(relS).matches()) r+=8;
        return r;
    }
    /** @return -1: null data
                 0: OK
                 1: relations are non-homogeneous or erroneous, details shown
                 3: cancelled
               */
    int checkHomog() {
        // sD starts at -1, which is the value of JOptionPane.CLOSED_OPTION. When runHomog gives 1
        // and calculationsProblem is "rabbit", no dialog is shown and the method still returns 3.
        int sD = -1; // Selected by dialog
        int i = 0;
        BmVRData vrData = Main.shell.control_center.prepareData();
        if (vrData == null)
            return -1; // null input data
        String usedRelS = Main.shell.control_center.calculationsNormForm.getValue().booleanValue() ? vrData.relS : vrData.allRelS;
        int trunHomog = runHomog(vrData.allVarS, usedRelS, vrData.allWeightS);
        // runHomog returns only 0, 1 or 2, so the switch covers every non-zero case.
        if (trunHomog != 0) {
            switch (trunHomog) {
                case 1:
                    if (!Main.shell.control_center.calculationsProblem.equals("rabbit"))
                        sD = JOptionPane.showConfirmDialog(Main.shell.frame, "Your relations are non-homogeneous. Show details?", "Non-homogenity", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
                    break;
                case 2:
                    sD = JOptionPane.showConfirmDialog(Main.shell.frame, "You have serious errors in your relations or empty input variables. Show details?", "Error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
            }
            if (sD==JOptionPane.YES_OPTION) {
                Pattern commaPattern = Pattern.compile(",");
                // Limit -1 keeps trailing empty strings: "a,b," gives "a", "b" and "". Each piece
                // is then checked alone until the first failing one.
                String[] polynoms = commaPattern.split(usedRelS,-1);
                int nP = polynoms.length; // number of polynomials
                for (i=0; i<nP; i++)
                   if (runHomog(vrData.allVarS, polynoms[i], vrData.allWeightS) != 0)
                       break;
                String nonhomog = "";
                // If no single relation fails alone, no location is shown, but the method still
                // returns 1.
                if (i<nP) { // Error found!
                    // The "Non-homogeneous" label is added only when the whole set gave 1, not 2.
                    if (trunHomog == 1) nonhomog = "Non-homogeneous relations \n";
                    JOptionPane.showMessageDialog(Main.shell.frame,new StringBuffer("Input error data \nVars: ")
                        .append(vrData.allVarS).append("\nRelation: ").append(nonhomog).append(polynoms[i]).toString(),
                        "Error location ",JOptionPane.ERROR_MESSAGE);
                }
                return 1; // intolerable result
            } else if (sD==JOptionPane.NO_OPTION ||
                         sD==JOptionPane.CANCEL_OPTION ||
                           sD==JOptionPane.CLOSED_OPTION)
                       return 3; // Cancelled
        }
        return 0;
    }

    /**
     * Only a runHomog result of 2 raises a dialog, and every answer including Yes returns 3. A
     * result of 1 (nil entries) passes as 0.
     */
    int checkInputData() {
        int sD = -1; // Selected by dialog
        BmVRData vrData = Main.shell.control_center.prepareData();
        if (vrData == null)
            return -1; // null input data
        String usedRelS = Main.shell.control_center.calculationsNormForm.getValue().booleanValue() ? vrData.relS : vrData.allRelS;
        int trunHomog = runHomog(vrData.allVarS, usedRelS, vrData.allWeightS);
        if (trunHomog == 2) {
            sD = JOptionPane.showConfirmDialog(Main.shell.frame, "You have serious errors in your relations or variables input. Show details?", "Error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);
            if (sD==JOptionPane.YES_OPTION || sD==JOptionPane.NO_OPTION || sD==JOptionPane.CANCEL_OPTION || sD==JOptionPane.CLOSED_OPTION) {
                return 3; // Cancelled
            }
        }
        return 0;
    }
    void module_rels_text_area_focusLost(FocusEvent e) {
        Main.shell.control_center.ModifyConfiguration("3091",module_rels_text_area.getText());
    }
    /**
     * Sets the area's enabled state first, then stores "1" or "0" under the event's action
     * command.
     */
    void use_weights_check_box_actionPerformed(ActionEvent e) {
        use_weights_check_box_actionPerformed2();
        Main.shell.control_center.ModifyConfiguration(e.getActionCommand(),
                                (use_weights_check_box.isSelected() ? "1" : "0"));
    }
    /**
     * Syncs the weights area's enabled state with the box without writing configuration, so it can
     * be called after the box is set by code.
     */
    public void use_weights_check_box_actionPerformed2() {
        if (use_weights_check_box.isSelected()) {
            weights_text_area.setEnabled(true);
        } else {
            weights_text_area.setEnabled(false);
        }
    }
    void use_2D_input_check_box_actionPerformed(ActionEvent e) {
        use_2D_input_check_box_actionPerformed2();
        Main.shell.control_center.ModifyConfiguration(e.getActionCommand(),
                           (use_2D_input_check_box.isSelected() ? "1" : "0"));
    }
    /**
     * Selecting the box copies each plain text into its 2D editor and shows the editors. The later
     * calls copying the plain areas' enabled state set the final editor state, overriding the
     * unconditional enabling before them. Clearing the box copies each editor's get2Dinput() back
     * into the plain areas and shows those again. No configuration key is written here.
     */
    public void use_2D_input_check_box_actionPerformed2() {
        if (use_2D_input_check_box.isSelected()) {
            left_mod_vars_text_area_2D.getEditor().setEnabled(true);
            right_mod_vars_text_area_2D.getEditor().setEnabled(true);
            module_rels_text_area_2D.getEditor().setEnabled(true);
            ring_vars_text_area_2D.set2Dinput(ring_vars_text_area.getText());
            left_mod_vars_text_area_2D.set2Dinput(left_mod_vars_text_area.getText());
            right_mod_vars_text_area_2D.set2Dinput(right_mod_vars_text_area.getText());
            ring_rels_text_area_2D.set2Dinput(ring_rels_text_area.getText());
            module_rels_text_area_2D.set2Dinput(module_rels_text_area.getText());
            left_mod_vars_text_area_2D.getEditor().setEnabled(left_mod_vars_text_area.isEnabled());
            right_mod_vars_text_area_2D.getEditor().setEnabled(right_mod_vars_text_area.isEnabled());
            module_rels_text_area_2D.getEditor().setEnabled(module_rels_text_area.isEnabled());
            // setViewportView replaces the pane's current view, so only one of each pair is shown
            // at a time.
            var_weights_scroll_pane.setViewportView(ring_vars_text_area_2D);
            left_mod_var_scroll_pane.setViewportView(left_mod_vars_text_area_2D);
            right_mod_var_scroll_pane.setViewportView(right_mod_vars_text_area_2D);
            relation_scroll_pane.setViewportView(ring_rels_text_area_2D);
            module_relation_scroll_pane.setViewportView(module_rels_text_area_2D);
        } else {
            // Copying back keeps the plain areas in step with the 2D edits. A later focus loss
            // then sends the same text under the shared key.
            ring_vars_text_area.setText(ring_vars_text_area_2D.get2Dinput());
            left_mod_vars_text_area.setText(left_mod_vars_text_area_2D.get2Dinput());
            right_mod_vars_text_area.setText(right_mod_vars_text_area_2D.get2Dinput());
            ring_rels_text_area.setText(ring_rels_text_area_2D.get2Dinput());
            module_rels_text_area.setText(module_rels_text_area_2D.get2Dinput());
            var_weights_scroll_pane.setViewportView(ring_vars_text_area);
            left_mod_var_scroll_pane.setViewportView(left_mod_vars_text_area);
            right_mod_var_scroll_pane.setViewportView(right_mod_vars_text_area);
            relation_scroll_pane.setViewportView(ring_rels_text_area);
            module_relation_scroll_pane.setViewportView(module_rels_text_area);
        }
    }
}
