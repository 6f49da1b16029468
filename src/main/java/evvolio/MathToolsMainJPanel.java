/*
 * Swing panel that stacks a toolbar over a scrolling styled text pane and edits math in
 * two-dimensional form. Selected characters can be raised, lowered or put back on the baseline,
 * and multiplication dots are embedded as small icon labels. get2Dinput flattens the pane into one
 * line of text, wrapping each raised or lowered character in opening and closing strings taken
 * from the rules loaded at construction. set2Dinput does the reverse: it finds those strings with
 * regular expressions and restyles what they enclose. Toolbar actions work on jTextPaneCurrent,
 * which focus tracking points at the math pane, and focus leaving the panel fires an "out_is"
 * property change.
 */
package evvolio;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A panel, containing buttons and text editor area
 */
public class MathToolsMainJPanel extends javax.swing.JPanel { 
    
    private JButton jButtonMult;
    private JButton jButtonSub;
    private JButton jButtonSum;
    private JButton jButtonSuper;
    private JButton jButtonSymbIns;
    private JScrollPane jScrollPaneMath;
    private JTextPane jTextPaneMath;
    private JToolBar jToolBarMath;
    
    // Variable declaration - do not modify                     
    public JTextPane jTextPaneCurrent;
    private JButton jButtonKill;
    // End of variables declaration                   
    
    private MathToolsConvert convert;
    
    /** Creates new form MathToolsMainJPanel */
    public MathToolsMainJPanel() {
        initComponents();
        // The rules file is read from the classpath, and the JVM exits with status -1 if
        // LoadConfig reports failure, so construction only completes once the rules have loaded.
        convert = new MathToolsConvert();
        if (!convert.LoadConfig(getClass().getResource("/templates/rules.xml").toString())) 
            System.exit(-1);
    }
    /**
     * Builds five toolbar buttons, each reacting to a mouse click through a MouseAdapter rather
     * than to an action event, then wires focus tracking on the math pane.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed">
        jToolBarMath = new javax.swing.JToolBar();
        jButtonMult = new javax.swing.JButton();
        jButtonSuper = new javax.swing.JButton();
        jButtonSub = new javax.swing.JButton();
        jButtonSymbIns = new javax.swing.JButton();
        jButtonKill = new javax.swing.JButton();
        jScrollPaneMath = new javax.swing.JScrollPane();
        jTextPaneMath = new javax.swing.JTextPane();

        jButtonMult.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/mult.gif")));
        jButtonMult.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonMultMouseClicked(evt);
            }
        });

        jToolBarMath.add(jButtonMult);

        jButtonSuper.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/super.gif")));
        jButtonSuper.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSuperMouseClicked(evt);
            }
        });

        jToolBarMath.add(jButtonSuper);

        jButtonSub.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/sub.gif")));
        jButtonSub.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSubMouseClicked(evt);
            }
        });

        jToolBarMath.add(jButtonSub);

        jButtonSymbIns.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/math.gif")));
        jButtonSymbIns.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonSymbInsMouseClicked(evt);
            }
        });

        jToolBarMath.add(jButtonSymbIns);

        // Gaining focus makes the math pane the current editor again; losing it may signal that
        // editing has left the panel.
        jTextPaneMath.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jTextPaneMathFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextPaneMathFocusLost(evt);
            }
        });

        jButtonKill.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/kill.gif")));
        jButtonKill.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButtonKillMouseClicked(evt);
            }
        });

        jToolBarMath.add(jButtonKill);

        jScrollPaneMath.setViewportView(jTextPaneMath);

        // Y_AXIS places the toolbar above the scrolling editor.
        BoxLayout box = new BoxLayout(this, BoxLayout.Y_AXIS);
        setLayout(box);
        add(jToolBarMath);
        add(jScrollPaneMath);

        // The focus-loss handler later fires "out_is" changes from false to true.
        putClientProperty("out_is", new Boolean(false));

        // Toolbar actions start out aimed at the math pane.
        jTextPaneCurrent = jTextPaneMath;

    }// </editor-fold>//GEN-END:initComponents

private void jTextPaneMathFocusGained (java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextPaneMathFocusGained
    jTextPaneCurrent = jTextPaneMath;
}//GEN-LAST:event_jTextPaneMathFocusGained

private void jTextPaneMathFocusLost (java.awt.event.FocusEvent evt) {//GEN-FIRST:event_jTextPaneMathFocusLost
       
    // The receiving component counts as inside this panel when its grandparent is a
    // MathToolsMainJPanel. A toolbar button's parent is the JToolBar and its grandparent is this
    // panel, so clicking a button does not fire. The null checks cover focus going to no
    // component, or to one without two ancestors.
    if (evt.getOppositeComponent () == null ||
            evt.getOppositeComponent ().getParent () == null || 
            evt.getOppositeComponent ().getParent ().getParent () == null ||
            !evt.getOppositeComponent ().getParent ().getParent ().getClass ().getName ().endsWith (".MathToolsMainJPanel")) 
    {        
        // The old and new values differ, so listeners are notified on every such focus loss.
        firePropertyChange ("out_is", false, true);
    }
}//GEN-LAST:event_jTextPaneMathFocusLost

private void jButtonSymbInsMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonSymbInsMouseClicked
    int index = 0;
    // Opens the symbol dialog with this panel and index 0; the created object is not kept.
    MathToolsInsSymDlg mt = new MathToolsInsSymDlg(this, "MathSymbInsertDialog", false, index);
}//GEN-LAST:event_jButtonSymbInsMouseClicked

private void jButtonKillMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonKillMouseClicked
    KillFormat (jTextPaneCurrent);
    // Focus goes back to the editor after the click, so typing continues there; the sub, super and
    // mult handlers do the same.
    jTextPaneCurrent.requestFocus ();
}//GEN-LAST:event_jButtonKillMouseClicked

private void jButtonSumMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonSumMouseClicked
    
    JTextPane sum_panel = new JTextPane ();
    jTextPaneCurrent = sum_panel;
    sum_panel.setBackground (Color.LIGHT_GRAY);
    SimpleAttributeSet plainText = new SimpleAttributeSet (jTextPaneMath.getCharacterAttributes ());
    
    int font_size = StyleConstants.getFontSize (plainText);
    Dimension sum_size = new Dimension (10 *font_size, 3 * font_size);
    sum_panel.setMaximumSize (sum_size);
    sum_panel.setBackground (Color.LIGHT_GRAY);
    JLabel sum_label = new JLabel ("\u2211");
    sum_label.setFont (new Font ("arial", Font.BOLD, font_size + 2));
    sum_label.setAlignmentY (1.0f);
    
    SimpleAttributeSet smallText = new SimpleAttributeSet (jTextPaneMath.getCharacterAttributes ());
    StyleConstants.setFontSize (smallText, font_size - 2);
    
    try {
        sum_panel.getDocument ().insertString (0, " n \n", smallText);
        sum_panel.insertComponent (sum_label);
        sum_panel.getDocument ().insertString (sum_panel.getCaretPosition (), "a", plainText);
        sum_panel.getDocument ().insertString (sum_panel.getCaretPosition (), "\ni=1", smallText);        
    } catch (javax.swing.text.BadLocationException ble) {
        System.out.println ("BadLocationException during character insertion : " + ble.getMessage ());        
    }
    
    jTextPaneMath.insertComponent (sum_panel);
    jTextPaneCurrent.requestFocus ();
}//GEN-LAST:event_jButtonSumMouseClicked

private void jButtonSubMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonSubMouseClicked
    SetSubScript (jTextPaneCurrent);
    jTextPaneCurrent.requestFocus ();
}//GEN-LAST:event_jButtonSubMouseClicked

private void jButtonSuperMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonSuperMouseClicked
    SetSuperScript (jTextPaneCurrent);
    jTextPaneCurrent.requestFocus ();
}//GEN-LAST:event_jButtonSuperMouseClicked

private void jButtonMultMouseClicked (java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButtonMultMouseClicked
    InsertMultChar ();
    jTextPaneCurrent.requestFocus ();
}//GEN-LAST:event_jButtonMultMouseClicked
     
public JTextPane getEditor () {
    return jTextPaneCurrent;
}

/**
 * Makes selected text as superscripted
 */
public void SetSuperScript (JTextPane pane) {
    String selText = pane.getSelectedText ();
    // getSelectedText returns null whenever the selection is empty, so a caret with nothing
    // selected ends here with the error dialog.
    if (selText == null) {        
        MathToolsSimpleInfDlg  mt = new MathToolsSimpleInfDlg (null, "ErrorNoTextSelected", "Select some text to convert");               
        return;
    }
    int textLength = selText.length ();
    if (textLength < 1) {
        MathToolsSimpleInfDlg  mt = new MathToolsSimpleInfDlg (null, "ErrorNoTextSelected", "Select some text to convert");               
    } else {
        // Copies all attributes at the caret, not just the superscript flag. With replace false
        // they merge into every selected character, so any explicit font settings at the caret
        // spread over the selection too.
        SimpleAttributeSet sasText = new SimpleAttributeSet (pane.getCharacterAttributes ());
        StyleConstants.setSuperscript (sasText, true);
        int caretOffset = pane.getSelectionEnd ();
        selText = pane.getSelectedText ();
        pane.setCharacterAttributes (sasText, false);
        // Selects the one character after the old selection, clears superscript there and leaves
        // it selected. At the end of the document, select clamps to an empty selection, so the
        // cleared flag goes to the input attributes and new typing stays on the baseline. Example:
        // in "x2+y" with "2" selected, "2" is raised and "+" ends up selected and not raised.
        pane.select (caretOffset, caretOffset + 1);
        StyleConstants.setSuperscript (sasText, false);
        pane.setCharacterAttributes (sasText, false);       
    }
}        

/**
 * Same steps as SetSuperScript, using the subscript flag, including the follow-up step that clears
 * the flag on the next character.
 */
public void SetSubScript (JTextPane pane) {
    String selText = pane.getSelectedText ();
    if (selText == null) {        
        MathToolsSimpleInfDlg  mt = new MathToolsSimpleInfDlg (null, "ErrorNoTextSelected", "Select some text to convert");               
        return;                
    }
    int textLength = selText.length ();   
    if (textLength < 1) {
        MathToolsSimpleInfDlg  mt = new MathToolsSimpleInfDlg (null, "ErrorNoTextSelected", "Select some text to convert");               
    } else {
        SimpleAttributeSet sasText = new SimpleAttributeSet (pane.getCharacterAttributes ());
        StyleConstants.setSubscript (sasText, true);
        int caretOffset = pane.getSelectionEnd ();
        selText = pane.getSelectedText ();
        pane.setCharacterAttributes (sasText, false);
        pane.select (caretOffset, caretOffset + 1);
        StyleConstants.setSubscript (sasText, false);
        pane.setCharacterAttributes (sasText, false);              
    }
}
 
/**
 * Flattens the math pane to one line of text. It moves the caret through every offset, so
 * afterwards the caret sits at the last character.
 */
public String get2Dinput () {
    String tmp_str = "";
    String inner_doc = jTextPaneMath.getText ();
    Vector labels = new Vector ();
    Document document = jTextPaneMath.getDocument ();
    // The first pass records the start offset of every embedded component, such as a
    // multiplication dot.
    ElementIterator iterator = new ElementIterator (document);
    for (Element element = iterator.first (); element != null; element = iterator.next ()) {       
        if (element.getName ().equals ("component"))  {
            int startOffset = element.getStartOffset ();
            labels.addElement (new Integer (startOffset));
        }
    }
    for (int i = 0; i < jTextPaneMath.getDocument ().getLength (); i++) {       
        // The caret is moved to i because getCharacterAttributes reads the attributes at the caret
        // position.
        jTextPaneMath.setCaretPosition (i);
        AttributeSet ch_attr = jTextPaneMath.getCharacterAttributes ();
        char cur_char = inner_doc.charAt (i);        
        // A component offset emits "*" before the character at that offset. The component's
        // placeholder character is a space, which the plain branch below drops.
        int lab_index = labels.lastIndexOf (new Integer (i));
        if (lab_index > -1) {
            // case of '*'       
            tmp_str = tmp_str + "*";            
        }   
        String fformat = "";
        // Superscript is tested second, so a character flagged both ways is written with the
        // superscr rule.
        if (StyleConstants.isSubscript (ch_attr)) fformat = "subscr";
        if (StyleConstants.isSuperscript (ch_attr)) fformat = "superscr";
        if (!fformat.equals ("")) {
            // Each formatted character is wrapped on its own. With an opening of "^" and an empty
            // closing, a raised "23" becomes "^2^3".
            String[] rule_tx = convert.getRule (fformat);            
            tmp_str = tmp_str + rule_tx[0] + cur_char + rule_tx[1]; 
        }
        else {            
            // Unformatted spaces, including component placeholders, are dropped, so "a + b"
            // becomes "a+b"; formatted spaces are kept.
            if (cur_char != ' ') tmp_str = tmp_str + cur_char;
        }        
    }    
    return tmp_str;    
}

/**
 * Loads a linear string and rebuilds its formatting. For each tag from getTags, in order, every
 * match in the text is turned into styled characters or a multiplication dot.
 */
public void set2Dinput (String input) {
    boolean labl = false, sub_set = false, super_set = false;          
    // Plain input attributes are set before setText, so the loaded text starts without subscript
    // or superscript.
    SimpleAttributeSet ch_attr = new SimpleAttributeSet (SimpleAttributeSet.EMPTY);
    StyleConstants.setSuperscript (ch_attr, false);
    StyleConstants.setSubscript (ch_attr, false);    
    jTextPaneMath.setCharacterAttributes (ch_attr, true);    
    jTextPaneMath.setText (input);
    Vector exist_tags = convert.getTags ();
    for (int i = 0; i < exist_tags.size (); i++) {
        String ruletg = (String) exist_tags.get (i);
        // For the three known tags exactly one flag is true. For multsym, and for any other tag,
        // ch_attr clears both subscript and superscript.
        if (ruletg.equals ("multsym")) labl = true; else labl = false; 
        if (ruletg.equals ("subscr")) sub_set = true; else sub_set = false; 
        if (ruletg.equals ("superscr")) super_set = true; else super_set = false; 
        StyleConstants.setSuperscript (ch_attr, super_set);
        StyleConstants.setSubscript (ch_attr, sub_set);
        String[] rule_tags = convert.getRule (ruletg);
        // Without a closing string, the pattern is the escaped opening alone. With one, a lazy
        // group captures everything up to the first closing. Example: an opening of "_{" and a
        // closing of "}" give \_\{(.*?)\}, which in "x_{12}" matches "_{12}" with group "12".
        String pat = EscapeString (rule_tags[0]);
        if (!rule_tags[1].equals ("")) pat = pat + "(.*?)" + EscapeString (rule_tags[1]); 
        Pattern p = Pattern.compile (pat);
        Matcher m = p.matcher (input);        
        String replace_str = "";
        while (m.find ()) {           
            // groupCount depends only on the pattern, so this branch is taken for every match of a
            // tag that has a closing string.
            if (m.groupCount () > 0) {                
                jTextPaneMath.setSelectionStart (m.start ());
                jTextPaneMath.setSelectionEnd (m.end ());             
                replace_str = input.substring (m.start (1), m.end (1));                
            } else {
                // case of tag without closing tag
                if (super_set || sub_set) {
                    // Selects the opening plus one following character and keeps only that
                    // character. With an opening of "^", "x^2" selects "^2" and puts back a
                    // superscript "2"; "_" does the same for a subscript.
                    jTextPaneMath.setSelectionStart (m.start ());
                    jTextPaneMath.setSelectionEnd (m.start () + rule_tags[0].length () + 1);
                    replace_str = (jTextPaneMath.getSelectedText ()).substring (rule_tags[0].length ());
                }
                if (labl) {
                    // Inserts a dot at the match start. The dot takes one offset, so the opening
                    // now begins one place later, and it is selected from there for removal.
                    jTextPaneMath.setCaretPosition (m.start ());                       
                    InsertMultChar ();
                    jTextPaneMath.setSelectionStart (m.start () + 1);
                    jTextPaneMath.setSelectionEnd (m.start () + rule_tags[0].length () + 1);
                    replace_str = "";                       
                }
            }
            // The replacement is reselected and given ch_attr. For a dot the replacement is empty,
            // so the flags go to the input attributes instead.
            int start_point = jTextPaneMath.getSelectionStart (); 
            jTextPaneMath.replaceSelection (replace_str);
            jTextPaneMath.setSelectionStart (start_point);
            jTextPaneMath.setSelectionEnd (start_point + replace_str.length ());
            jTextPaneMath.setCharacterAttributes (ch_attr, false);
            // Offsets have shifted, so the text is reread and a fresh matcher searches from the
            // start, and the loop ends once the tag no longer occurs. getText holds one character
            // per embedded component, so match offsets stay document offsets.
            input = jTextPaneMath.getText ();            
            m = p.matcher (input);   
        } 
    }
    
}

/**
 * Clears whichever pane is current, not necessarily the math pane.
 */
public void ClearArea () {
    getEditor ().setText ("");
}

public void KillFormat (JTextPane pane) {
    String selText = pane.getSelectedText ();    
    // A null or empty selection shows the error dialog and changes nothing.
    int textLength = (selText == null) ? 0 : selText.length ();   
    if ((selText == null) || (textLength < 1)) {
        MathToolsSimpleInfDlg  mt = new MathToolsSimpleInfDlg (null, "ErrorNoTextSelected", "Select some text to convert");               
        return;                
    }                                      
    // sasText starts from the caret's attributes, so those attributes are also merged into the
    // selection along with the two cleared flags.
    SimpleAttributeSet sasText = new SimpleAttributeSet (pane.getCharacterAttributes ());
    // Both flags are cleared over the whole selection. Other attributes stay, since replace is
    // false.
    StyleConstants.setSuperscript (sasText, false);
    StyleConstants.setSubscript (sasText, false);
    pane.setCharacterAttributes (sasText, false);            
}

private void InsertMultChar () {
    // The label shows the dot icon with a single-space text that the next line centers on it.
    JLabel mult_label = new JLabel (" ", new ImageIcon (getClass().getResource("/images/dot.gif")), SwingConstants.RIGHT);    
    // Alignment 0.8 sets where the label sits relative to the text line.
    mult_label.setAlignmentY (0.8f);
    mult_label.setHorizontalTextPosition (SwingConstants.CENTER);
    // insertComponent replaces any selection and takes one character offset in the document.
    // set2Dinput's offset arithmetic assumes this pane is jTextPaneMath.
    jTextPaneCurrent.insertComponent (mult_label);       
}

/**
 * Returns only the punctuation characters of target, in order, each preceded by a backslash;
 * letters, digits and spaces are not copied. Example: "^{" gives "\^\{".
 */
private String EscapeString (String target) {
    String res = "";
    Pattern p = Pattern.compile ("\\p{Punct}+?");
    Matcher m = p.matcher (target);
    while (m.find ()) {
        res = res + "\\" + m.group ();
    }
    return res;
}

}
