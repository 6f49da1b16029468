/*
 * Builds a vertical split pane of calculation settings: the top half scrolls a grid of titled
 * option tiles, each opening its own popup menu when a mouse button is released over it, and the
 * bottom half is a CardLayout with an empty card and three forms named "Hs", "rabbit" and "known
 * Hs". The popup menus stay empty until the frame calls the setJMenu methods, which fill them from
 * the frame's shared Action objects. One TextFieldVerifier keeps focus in a numeric field whose
 * text is not an integer in range, and focus-lost handlers forward field text to
 * Main.shell.control_center.ModifyConfiguration under a fixed key per field.
 */
package evvolio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Every child widget is a package-visible field, so code in the same package can read or change it
 * after construction. Most are created at field initialisation; the scroll panes and titledBorder1
 * are created in jbInit, and the two check-box menu items in setJMenu1.
 */
public class BmLeftPanel extends JSplitPane {
  /**
   * Holds the option tiles and the empty spacer panels. jbInit gives it a FlowLayout, so the
   * fixed-width panels added to it wrap into rows in the order they were added.
   */
  JPanel upperPanel = new JPanel();
  /**
   * Kept as its own field because switching cards needs the layout object. For example,
   * lowerCardLayout.show(lowerPanel, "rabbit") brings up the rabbit form, using the names
   * registered at the end of jbInit.
   */
  CardLayout lowerCardLayout = new CardLayout();
  JPanel lowerPanel = new JPanel(lowerCardLayout);
  /**
   * Registered as the "empty" card. CardLayout shows the first card added, so this blank panel is
   * what the lower half shows until another card is chosen.
   */
  JPanel emptyLowerPanel = new JPanel();
  /**
   * Created in jbInit, where they become the split pane's top and bottom components.
   * lowerScrollPane lets a card taller than the bottom half scroll instead of being cut off.
   */
  JScrollPane upperScrollPane, lowerScrollPane;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  /**
   * A BoxLayout is bound at construction to the one container it names, so each of these layouts
   * may only be installed on that panel. Installing boxLayout21 on another panel makes BoxLayout
   * raise an error when that panel is laid out.
   */
  BoxLayout boxLayout21 = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
  BoxLayout boxLayout23 = new BoxLayout(jPanel2, BoxLayout.Y_AXIS);
  FlowLayout flowLayout1 = new FlowLayout();
  /**
   * Calculations tile. popup1Listener opens jMenu1 from it, and jMenu1 has items only after
   * setJMenu1 has run.
   */
  BmButtonWithText jLabel1 = new BmButtonWithText();
  /**
   * Each PopupNListener is an inner-class instance, so it reads the matching jMenuN field of this
   * panel at the moment the mouse is released. Items added later by setJMenuN therefore still
   * appear.
   */
  MouseListener popup1Listener = new Popup1Listener();
  JPopupMenu jMenu1 = new JPopupMenu();
  JLabel jLabel2 = new JLabel();
  /**
   * Max Degree field. 0 means no limit, checkMaxDegreeField rejects negative values, and the text
   * is forwarded when the field permanently loses focus.
   */
  JTextField jTextField1 = new JTextField();
  /**
   * jPanel3 and the other empty 30-pixel-wide panels (5, 11, 14 and 20) carry no content. They
   * only take up room between tiles in the FlowLayout rows.
   */
  JPanel jPanel3 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel4 = new JPanel();
  BoxLayout boxLayout24 = new BoxLayout(jPanel4, BoxLayout.Y_AXIS);
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  JPanel jPanel61 = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout61 = new BorderLayout();
  BoxLayout boxLayout26 = new BoxLayout(jPanel6, BoxLayout.Y_AXIS);
  /**
   * Object tile. It shows the chosen object kind in blue, and popup4Listener opens jMenu4 from it.
   */
  BmButtonWithText jLabel4 = new BmButtonWithText();
  JPopupMenu jMenu4 = new JPopupMenu();
  MouseListener popup4Listener = new Popup4Listener();
  JButton jButton1 = new JButton();
  TitledBorder titledBorder1;
  JPanel jPanel10 = new JPanel();
  BoxLayout boxLayout210 = new BoxLayout(jPanel10, BoxLayout.Y_AXIS);
  JPanel jPanel11 = new JPanel();
  JPanel jPanel12 = new JPanel();
  JPanel jPanel121 = new JPanel();
  BorderLayout borderLayout11 = new BorderLayout();
  BorderLayout borderLayout121 = new BorderLayout();
  BoxLayout boxLayout212 = new BoxLayout(jPanel12, BoxLayout.Y_AXIS);
  BmButtonWithText jLabel10 = new BmButtonWithText();
  MouseListener popup10Listener = new Popup10Listener();
  JPopupMenu jMenu10 = new JPopupMenu();
  /**
   * Garbage collection check box. jCheckBox12_actionPerformed turns its state into "1" or "0".
   */
  JCheckBox jCheckBox12 = new JCheckBox();
  JPanel jPanel13 = new JPanel();
  BoxLayout boxLayout213 = new BoxLayout(jPanel13, BoxLayout.Y_AXIS);
  JPanel jPanel14 = new JPanel();
  BorderLayout borderLayout14 = new BorderLayout();
  JPanel jPanel15 = new JPanel();
  BoxLayout boxLayout215 = new BoxLayout(jPanel15, BoxLayout.Y_AXIS);
  BmButtonWithText jLabel13 = new BmButtonWithText();
  BmButtonWithText jLabel15 = new BmButtonWithText();
  JPopupMenu jMenu13 = new JPopupMenu();
  JPopupMenu jMenu15 = new JPopupMenu();
  MouseListener popup13Listener = new Popup13Listener();
  MouseListener popup15Listener = new Popup15Listener();
  JPanel jPanel16 = new JPanel();
  BoxLayout boxLayout216 = new BoxLayout(jPanel16, BoxLayout.Y_AXIS);
  BorderLayout borderLayout17 = new BorderLayout();
  MouseListener popup16Listener = new Popup16Listener();
  MouseListener popup18Listener = new Popup18Listener();
  JPanel jPanel18 = new JPanel();
  BoxLayout boxLayout218 = new BoxLayout(jPanel18, BoxLayout.Y_AXIS);
  BmButtonWithText jLabel16 = new BmButtonWithText();
  BmButtonWithText jLabel18 = new BmButtonWithText();
  JPopupMenu jMenu16 = new JPopupMenu();
  JPopupMenu jMenu18 = new JPopupMenu();
  JPanel jPanel19 = new JPanel();
  BoxLayout boxLayout219 = new BoxLayout(jPanel19, BoxLayout.Y_AXIS);
  MouseListener popup19Listener = new Popup19Listener();
  BmButtonWithText jLabel19 = new BmButtonWithText();
  JPopupMenu jMenu19 = new JPopupMenu();
  JPanel jPanel20 = new JPanel();
  BorderLayout borderLayout20 = new BorderLayout();
  JPanel jPanel21 = new JPanel();
  JPopupMenu jMenu21 = new JPopupMenu();
  BoxLayout boxLayout221 = new BoxLayout(jPanel21, BoxLayout.Y_AXIS);
  BmButtonWithText jLabel21 = new BmButtonWithText();
  MouseListener popup21Listener = new Popup21Listener();
  JPanel jPanel110 = new JPanel();
  JLabel jLabel110 = new JLabel();
  /**
   * Hilbert series degree field on the "Hs" card. checkMaxHsDegreeField accepts only values of 1
   * or more.
   */
  JTextField jTextField110 = new JTextField();
  JCheckBox jCheckBox110 = new JCheckBox();
  JPanel jPanel120 = new JPanel();
  JLabel jLabel120 = new JLabel();
  /**
   * Rabbit start, jump and max degree fields on the "rabbit" card. Each must parse to an integer
   * of at least 1 to let focus go.
   */
  JTextField jTextField120 = new JTextField();
  JLabel jLabel121 = new JLabel();
  JTextField jTextField121 = new JTextField();
  JLabel jLabel122 = new JLabel();
  JTextField jTextField122 = new JTextField();
  JPanel jPanel130 = new JPanel();
  JLabel jLabel130 = new JLabel();
  /**
   * Free text area with no verifier. jTextArea130_focusLost forwards whatever it holds as it is.
   */
  JTextArea jTextArea130 = new JTextArea();
  /**
   * The scroll pane wraps the text area at field initialisation, so jbInit only needs to size it
   * and add it to jPanel130.
   */
  JScrollPane jScrollPane130 = new JScrollPane(jTextArea130);

  /**
   * Both stay null until setJMenu1 creates them. A JCheckBoxMenuItem built from an Action follows
   * that Action's selected property, so the tick and the frame's state stay in step; the
   * references let other code read or set it.
   */
  JCheckBoxMenuItem normFormCheckBox;
  JCheckBoxMenuItem useKnownHSCheckBox;
  
  
  /**
   * Shared parser and formatter for every numeric field. An integer instance parses only the
   * integer part and stops at the first character it cannot use: "7.9" gives 7, "12abc" gives 12,
   * and "" or "abc" throws ParseException. In a locale with comma grouping, "1,200" gives 1200.
   */
  NumberFormat integerFormat = NumberFormat.getIntegerInstance();
  /**
   * One verifier instance serves all five numeric fields, both as their InputVerifier and as their
   * Enter-key listener. checkField tells the fields apart by identity, and the verifier's message
   * field holds the text of the most recent failure.
   */
  TextFieldVerifier verifier = new TextFieldVerifier();

  

  /**
   * Each constructor runs jbInit after the JSplitPane constructor. An exception from jbInit is
   * only printed, so the panel can come back partly built instead of failing to construct.
   */
  public BmLeftPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The orientation goes to JSplitPane, but jbInit then sets VERTICAL_SPLIT, so a HORIZONTAL_SPLIT
   * request still ends up stacked vertically.
   */
  public BmLeftPanel(int newOrientation) {
    super(newOrientation);
    
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * The continuous-layout flag is kept, while jbInit overwrites the orientation as in the other
   * constructors.
   */
  public BmLeftPanel(int newOrientation,
                 boolean newContinuousLayout) {
    super(newOrientation,newContinuousLayout);
    
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * In a vertical split the top and bottom slots are the same as the left and right ones. The two
   * components passed here are therefore replaced by jbInit's scroll panes.
   */
  public BmLeftPanel(int newOrientation,
                 Component newLeftComponent,
                 Component newRightComponent) {
    super(newOrientation,newLeftComponent, newRightComponent);
    
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Same as the three-argument form, with the continuous-layout flag kept and both components
   * replaced by jbInit.
   */
  public BmLeftPanel(int newOrientation,
                 boolean newContinuousLayout,
                 Component newLeftComponent,
                 Component newRightComponent) {
    super(newOrientation,newContinuousLayout,newLeftComponent, newRightComponent);
    
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Configures everything in one pass: the split pane itself, then the upper tiles, then the three
   * lower forms, and last the card registration. Order of add calls on upperPanel is the on-screen
   * order, since FlowLayout places children left to right and wraps.
   */
  private void jbInit() throws Exception {
    this.setAlignmentX((float) 0.5);
    this.setAlignmentY((float) 0.5);
    this.setMaximumSize(new Dimension(32767, 32767));
    this.setMinimumSize(new Dimension(100, 100));
    // Preferred 350 pixels wide, the width of the full-row panels jPanel1 and jPanel18, and tall
    // enough for both halves.
    this.setPreferredSize(new Dimension(350,750));
    // Forces the two halves to stack top and bottom, whatever orientation the constructor
    // received.
    this.setOrientation(JSplitPane.VERTICAL_SPLIT);
    
    // Wrapping the panels before installing them means a half shorter than its content gets scroll
    // bars instead of squeezing the tiles.
    upperScrollPane = new JScrollPane(upperPanel);
    lowerScrollPane = new JScrollPane(lowerPanel);
    this.setTopComponent(upperScrollPane);
    this.setBottomComponent(lowerScrollPane);
    
    // Adds the arrow buttons on the divider that collapse either half with one click.
    this.setOneTouchExpandable(true);
    titledBorder1 = new TitledBorder("");
    upperPanel.setLayout(flowLayout1);
        upperPanel.setAlignmentX((float) 0.5);
        upperPanel.setAlignmentY((float) 0.5);
        upperPanel.setMaximumSize(new Dimension(32767, 32767));
        upperPanel.setMinimumSize(new Dimension(100, 50));
        upperPanel.setPreferredSize(new Dimension(320, 400));
    jPanel1.setLayout(boxLayout21);
        jPanel1.setAlignmentX((float) 0.5);
        jPanel1.setAlignmentY((float) 0.5);
        jPanel1.setMaximumSize(new Dimension(32767, 32767));
        jPanel1.setMinimumSize(new Dimension(350, 50));
        jPanel1.setPreferredSize(new Dimension(350, 50));
    jPanel2.setLayout(boxLayout23);
        jPanel2.setAlignmentX((float) 0.5);
        jPanel2.setAlignmentY((float) 0.5);
        jPanel2.setMaximumSize(new Dimension(32767, 32767));
        jPanel2.setMinimumSize(new Dimension(150, 50));
        jPanel2.setPreferredSize(new Dimension(150, 50));
    jLabel1.setAlignmentX((float) 0.5);
    jLabel1.setAlignmentY((float) 0.5);
    jLabel1.setMaximumSize(new Dimension(32767, 32767));
    jLabel1.setMinimumSize(new Dimension(350, 40));
    jLabel1.setPreferredSize(new Dimension(350, 40));
    jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel1.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel1.setText("Calculations");
    jLabel1.setVerticalAlignment(SwingConstants.CENTER);
    jLabel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Calculations"));
    jLabel1.setVerticalAlignment(SwingConstants.CENTER);
    jLabel1.addMouseListener(popup1Listener);
    jLabel2.setAlignmentX((float) 0.5);
    jLabel2.setAlignmentY((float) 0.5);
    jLabel2.setMaximumSize(new Dimension(32767, 32767));
    jLabel2.setMinimumSize(new Dimension(150, 25));
    jLabel2.setPreferredSize(new Dimension(150, 25));
    jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel2.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel2.setLabelFor(jTextField1);
    jLabel2.setText("Max Degree");
    jTextField1.setAlignmentX((float) 0.5);
    jTextField1.setAlignmentY((float) 0.5);
    jTextField1.setMinimumSize(new Dimension(150, 25));
    jTextField1.setPreferredSize(new Dimension(150, 25));
    jTextField1.setToolTipText("Maximal degree (0 = not restricted)");
    // The starting text "0" passes checkMaxDegreeField, since 0 is the smallest allowed value and
    // means no restriction.
    jTextField1.setText("0");
    jTextField1.setHorizontalAlignment(SwingConstants.TRAILING);
    // The field gets three hooks: a focus adapter built around this panel, the verifier that Swing
    // consults before letting focus leave, and the same verifier as the action listener that runs
    // when Enter is pressed.
    jTextField1.addFocusListener(new BmLeftPanel_jTextField1_focusAdapter(this));
    jTextField1.setInputVerifier(verifier);
    jTextField1.addActionListener(verifier);
    jPanel3.setMaximumSize(new Dimension(32767, 32767));
    jPanel3.setMinimumSize(new Dimension(30, 50));
    jPanel3.setPreferredSize(new Dimension(30, 50));
    jPanel3.setLayout(borderLayout1);
    jButton1.setAlignmentX((float) 0.5);
    jButton1.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
    jButton1.setMaximumSize(new Dimension(32767, 32767));
    jButton1.setMinimumSize(new Dimension(150, 25));
    jButton1.setPreferredSize(new Dimension(150, 25));
    jButton1.setToolTipText("Enter variables and relations to define the object");
    jButton1.setHorizontalAlignment(SwingConstants.CENTER);
    jButton1.setHorizontalTextPosition(SwingConstants.CENTER);
    jButton1.setText("Variables & Relations");
    // If upperPanel is 350 pixels wide, FlowLayout's default 5-pixel gaps leave 340 per row.
    // jPanel1, itself 350 wide, then fills a row alone. Since 150 + 5 + 30 + 5 + 150 = 340
    // exactly, jPanel2, jPanel3 and jPanel4 share the next row.
    upperPanel.add(jPanel1, null);
    jPanel1.add(jLabel1, null);
    upperPanel.add(jPanel2, null);
    upperPanel.add(jPanel3, null);
    jPanel2.add(jLabel2, null);
    jPanel2.add(jTextField1, null);
    jPanel4.setLayout(boxLayout24);
        jPanel4.setAlignmentX((float) 0.5);
        jPanel4.setAlignmentY((float) 0.5);
        jPanel4.setMaximumSize(new Dimension(32767, 32767));
        jPanel4.setMinimumSize(new Dimension(150, 50));
        jPanel4.setPreferredSize(new Dimension(150, 50));
    jPanel5.setAlignmentX((float) 0.5);
    jPanel5.setAlignmentY((float) 0.5);
    jPanel5.setMaximumSize(new Dimension(32767, 32767));
    jPanel5.setMinimumSize(new Dimension(30, 50));
    jPanel5.setPreferredSize(new Dimension(30, 50));
    jPanel5.setLayout(borderLayout5);
    jPanel6.setForeground(Color.black);
    jPanel6.setAlignmentX((float) 0.5);
    jPanel6.setAlignmentY((float) 0.5);
    jPanel6.setMaximumSize(new Dimension(32767, 32767));
    jPanel6.setMinimumSize(new Dimension(150, 50));
    jPanel6.setPreferredSize(new Dimension(150, 50));
    jPanel6.setLayout(boxLayout26);
    jPanel61.setForeground(Color.black);
    jPanel61.setAlignmentX((float) 0.5);
    jPanel61.setAlignmentY((float) 0.5);
    jPanel61.setMaximumSize(new Dimension(32767, 32767));
    jPanel61.setMinimumSize(new Dimension(150, 25));
    jPanel61.setPreferredSize(new Dimension(150, 25));
    jPanel61.setLayout(borderLayout61);
    jLabel4.setAlignmentX((float) 0.5);
    jLabel4.setAlignmentY((float) 0.5);
    jLabel4.setMaximumSize(new Dimension(32767, 32767));
    jLabel4.setMinimumSize(new Dimension(150, 50));
    jLabel4.setPreferredSize(new Dimension(150, 50));
    jLabel4.setToolTipText("Select the object you will work with");
    jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel4.setHorizontalTextPosition(SwingConstants.LEFT);
    // The <html> wrapper colours the current choice blue, as HTML text does in Swing components
    // that render it, such as JLabel and AbstractButton.
    jLabel4.setText("<html><font color=blue>Ring</font></html>");
    jLabel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Object"));
    jLabel4.setVerticalAlignment(SwingConstants.CENTER);
    jLabel4.addMouseListener(popup4Listener);
    jPanel4.add(jLabel4, null);
    upperPanel.add(jPanel4, null);
    upperPanel.add(jPanel6, null);
    upperPanel.add(jPanel5, null);
    // Inside the 50-pixel-high jPanel6, the empty 25-pixel jPanel61 sits above the 25-pixel
    // button. This pushes the button into the lower half of the column.
    jPanel6.add(jPanel61);
    jPanel6.add(jButton1);
    jPanel10.setLayout(boxLayout210);
        jPanel10.setAlignmentX((float) 0.5);
        jPanel10.setAlignmentY((float) 0.5);
        jPanel10.setMaximumSize(new Dimension(32767, 32767));
        jPanel10.setMinimumSize(new Dimension(150, 50));
        jPanel10.setPreferredSize(new Dimension(150, 50));
    jPanel11.setAlignmentX((float) 0.5);
    jPanel11.setAlignmentY((float) 0.5);
    jPanel11.setMaximumSize(new Dimension(32767, 32767));
    jPanel11.setMinimumSize(new Dimension(30, 50));
    jPanel11.setPreferredSize(new Dimension(30, 50));
    jPanel11.setLayout(borderLayout11);
    jPanel12.setForeground(Color.black);
    jPanel12.setAlignmentX((float) 0.5);
    jPanel12.setAlignmentY((float) 0.5);
    jPanel12.setMaximumSize(new Dimension(32767, 32767));
    jPanel12.setMinimumSize(new Dimension(150, 50));
    jPanel12.setPreferredSize(new Dimension(150, 50));
    jPanel12.setLayout(boxLayout212);
    jPanel121.setForeground(Color.black);
    jPanel121.setAlignmentX((float) 0.5);
    jPanel121.setAlignmentY((float) 0.5);
    jPanel121.setMaximumSize(new Dimension(32767, 32767));
    jPanel121.setMinimumSize(new Dimension(150, 25));
    jPanel121.setPreferredSize(new Dimension(150, 25));
    jPanel121.setLayout(borderLayout121);
    jLabel10.setAlignmentX((float) 0.5);
    jLabel10.setAlignmentY((float) 0.5);
    jLabel10.setMaximumSize(new Dimension(32767, 32767));
    jLabel10.setMinimumSize(new Dimension(150, 50));
    jLabel10.setPreferredSize(new Dimension(150, 50));
    jLabel10.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel10.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel10.setText("<html><font color=blue>Standard GB</font></html>");
    jLabel10.setBorder(javax.swing.BorderFactory.createTitledBorder("Strategy"));
    jLabel10.setVerticalAlignment(SwingConstants.CENTER);
    jLabel10.addMouseListener(popup10Listener);
    jCheckBox12.setAlignmentX((float) 0.5);
    jCheckBox12.setMaximumSize(new Dimension(32767, 32767));
    jCheckBox12.setMinimumSize(new Dimension(150, 25));
    jCheckBox12.setPreferredSize(new Dimension(150, 25));
    jCheckBox12.setToolTipText("Garbage collection saves memory but makes calculations a bit slow");
    jCheckBox12.setText("Garbage collection");
    jCheckBox12.addActionListener(new BmLeftPanel_jCheckBox12_actionAdapter(this));
    upperPanel.add(jPanel10, null);
    jPanel10.add(jLabel10, null);
    upperPanel.add(jPanel12, null);
    upperPanel.add(jPanel11, null);
    // Same stacking as jPanel6: the empty jPanel121 strip sits above the check box, which lands in
    // the lower half of jPanel12.
    jPanel12.add(jPanel121);
    jPanel12.add(jCheckBox12);
    jPanel13.setLayout(boxLayout213);
        jPanel13.setAlignmentX((float) 0.5);
        jPanel13.setAlignmentY((float) 0.5);
        jPanel13.setMaximumSize(new Dimension(32767, 32767));
        jPanel13.setMinimumSize(new Dimension(150, 50));
        jPanel13.setPreferredSize(new Dimension(150, 50));
    jPanel14.setAlignmentX((float) 0.5);
    jPanel14.setAlignmentY((float) 0.5);
    jPanel14.setMaximumSize(new Dimension(32767, 32767));
    jPanel14.setMinimumSize(new Dimension(30, 50));
    jPanel14.setPreferredSize(new Dimension(30, 50));
    jPanel14.setLayout(borderLayout14);
    jPanel15.setLayout(boxLayout215);
        jPanel15.setAlignmentX((float) 0.5);
        jPanel15.setAlignmentY((float) 0.5);
        jPanel15.setMaximumSize(new Dimension(32767, 32767));
        jPanel15.setMinimumSize(new Dimension(150, 50));
        jPanel15.setPreferredSize(new Dimension(150, 50));
    jLabel13.setAlignmentX((float) 0.5);
    jLabel13.setAlignmentY((float) 0.5);
    jLabel13.setMaximumSize(new Dimension(32767, 32767));
    jLabel13.setMinimumSize(new Dimension(150, 50));
    jLabel13.setPreferredSize(new Dimension(150, 50));
    jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel13.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel13.setText("<html><font color=blue>Commutative</font></html>");
    jLabel13.setBorder(javax.swing.BorderFactory.createTitledBorder("Commutativity"));
    jLabel13.setVerticalAlignment(SwingConstants.CENTER);
    jLabel13.addMouseListener(popup13Listener);
    jLabel15.setAlignmentX((float) 0.5);
    jLabel15.setAlignmentY((float) 0.5);
    jLabel15.setMaximumSize(new Dimension(32767, 32767));
    jLabel15.setMinimumSize(new Dimension(150, 50));
    jLabel15.setPreferredSize(new Dimension(150, 50));
    jLabel15.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel15.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel15.setText("<html><font color=blue>Graded</font></html>");
    jLabel15.setBorder(javax.swing.BorderFactory.createTitledBorder("Graduation"));
    jLabel15.setVerticalAlignment(SwingConstants.CENTER);
    jLabel15.addMouseListener(popup15Listener);
    upperPanel.add(jPanel13, null);
    jPanel13.add(jLabel13, null);
    upperPanel.add(jPanel15, null);
    upperPanel.add(jPanel14, null);
    jPanel15.add(jLabel15, null);
    jPanel16.setLayout(boxLayout216);
        jPanel16.setAlignmentX((float) 0.5);
        jPanel16.setAlignmentY((float) 0.5);
        jPanel16.setMaximumSize(new Dimension(32767, 32767));
        jPanel16.setMinimumSize(new Dimension(150, 50));
        jPanel16.setPreferredSize(new Dimension(150, 50));
    jPanel18.setLayout(boxLayout218);
        jPanel18.setAlignmentX((float) 0.5);
        jPanel18.setAlignmentY((float) 0.5);
        jPanel18.setMaximumSize(new Dimension(32767, 32767));
        jPanel18.setMinimumSize(new Dimension(350, 50));
        jPanel18.setPreferredSize(new Dimension(350, 50));
    jLabel16.setAlignmentX((float) 0.5);
    jLabel16.setAlignmentY((float) 0.5);
    jLabel16.setMaximumSize(new Dimension(32767, 32767));
    jLabel16.setMinimumSize(new Dimension(150, 50));
    jLabel16.setPreferredSize(new Dimension(150, 50));
    jLabel16.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel16.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel16.setText("<html><font color=blue>DEGREVLEX</font></html>");
    jLabel16.setBorder(javax.swing.BorderFactory.createTitledBorder("Order of monomials"));
    jLabel16.setVerticalAlignment(SwingConstants.CENTER);
    jLabel16.addMouseListener(popup16Listener);
    jLabel18.setAlignmentX((float) 0.5);
    jLabel18.setAlignmentY((float) 0.5);
    jLabel18.setMaximumSize(new Dimension(32767, 32767));
    jLabel18.setMinimumSize(new Dimension(350, 40));
    jLabel18.setPreferredSize(new Dimension(350, 40));
    jLabel18.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel18.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel18.setBorder(javax.swing.BorderFactory.createTitledBorder("Coefficients field"));
    jLabel18.setVerticalAlignment(SwingConstants.CENTER);
    jLabel18.addMouseListener(popup18Listener);
    upperPanel.add(jPanel16, null);
    jPanel16.add(jLabel16, null);
    upperPanel.add(jPanel18, null);
    jPanel18.add(jLabel18, null);
    jPanel19.setLayout(boxLayout219);
        jPanel19.setAlignmentX((float) 0.5);
        jPanel19.setAlignmentY((float) 0.5);
        jPanel19.setMaximumSize(new Dimension(32767, 32767));
        jPanel19.setMinimumSize(new Dimension(150, 50));
        jPanel19.setPreferredSize(new Dimension(150, 50));
    jPanel20.setAlignmentX((float) 0.5);
    jPanel20.setAlignmentY((float) 0.5);
    jPanel20.setMaximumSize(new Dimension(32767, 32767));
    jPanel20.setMinimumSize(new Dimension(30, 50));
    jPanel20.setPreferredSize(new Dimension(30, 50));
    jPanel20.setLayout(borderLayout20);
    jPanel21.setLayout(boxLayout221);
        jPanel21.setAlignmentX((float) 0.5);
        jPanel21.setAlignmentY((float) 0.5);
        jPanel21.setMaximumSize(new Dimension(32767, 32767));
        jPanel21.setMinimumSize(new Dimension(150, 50));
        jPanel21.setPreferredSize(new Dimension(150, 50));
    jLabel19.setAlignmentX((float) 0.5);
    jLabel19.setAlignmentY((float) 0.5);
    jLabel19.setMaximumSize(new Dimension(32767, 32767));
    jLabel19.setMinimumSize(new Dimension(150, 25));
    jLabel19.setPreferredSize(new Dimension(150, 25));
    jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel19.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel19.setText("<html><font color=blue>Algebraic</font></html>");
    jLabel19.setVerticalAlignment(SwingConstants.CENTER);
    jLabel19.setBorder(javax.swing.BorderFactory.createTitledBorder("Input form for relations"));
    jLabel19.setVerticalAlignment(SwingConstants.CENTER);
    jLabel19.addMouseListener(popup19Listener);
    jLabel21.setAlignmentX((float) 0.5);
    jLabel21.setAlignmentY((float) 0.5);
    jLabel21.setMaximumSize(new Dimension(32767, 32767));
    jLabel21.setMinimumSize(new Dimension(150, 25));
    jLabel21.setPreferredSize(new Dimension(150, 25));
    jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel21.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel21.setText("<html><font color=blue>Algebraic</font></html>");
    jLabel21.setVerticalAlignment(SwingConstants.CENTER);
    jLabel21.setBorder(javax.swing.BorderFactory.createTitledBorder("Output form"));
    jLabel21.setVerticalAlignment(SwingConstants.CENTER);
    jLabel21.addMouseListener(popup21Listener);
    upperPanel.add(jPanel19, null);
    jPanel19.add(jLabel19, null);
    upperPanel.add(jPanel20, null);
    upperPanel.add(jPanel21, null);
    jPanel21.add(jLabel21, null);
    
    // VerticalFlowLayout from the JBCL library stacks the label, field and check box top to
    // bottom. jPanel110 becomes the "Hs" card.
    jPanel110.setLayout(new VerticalFlowLayout());
        jPanel110.setAlignmentX((float) 0.5);
        jPanel110.setAlignmentY((float) 0.5);
        jPanel110.setMinimumSize(new Dimension(150, 75));
        jPanel110.setPreferredSize(new Dimension(150, 75));
    jLabel110.setAlignmentX((float) 0.5);
    jLabel110.setAlignmentY((float) 0.5);
    jLabel110.setMaximumSize(new Dimension(32767, 32767));
    jLabel110.setMinimumSize(new Dimension(150, 25));
    jLabel110.setPreferredSize(new Dimension(150, 25));
    jLabel110.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel110.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel110.setLabelFor(jTextField110);
    jLabel110.setText("Max Degree of Hseries");
    jTextField110.setAlignmentX((float) 0.5);
    jTextField110.setAlignmentY((float) 0.5);
    jTextField110.setMinimumSize(new Dimension(150, 25));
    jTextField110.setPreferredSize(new Dimension(150, 25));
    jTextField110.setToolTipText("Maximal degree of Hilbert series");
    // Starts at 1, the lowest value checkMaxHsDegreeField accepts.
    jTextField110.setText("1");
    jTextField110.setHorizontalAlignment(SwingConstants.TRAILING);
    jTextField110.addFocusListener(new BmLeftPanel_jTextField110_focusAdapter(this));
    jTextField110.setInputVerifier(verifier);
    jTextField110.addActionListener(verifier);
    jCheckBox110.setAlignmentX((float) 0.5);
    jCheckBox110.setAlignmentY((float) 0.5);
    jCheckBox110.setMaximumSize(new Dimension(32767, 32767));
    jCheckBox110.setMinimumSize(new Dimension(150, 25));
    jCheckBox110.setPreferredSize(new Dimension(150, 25));
    jCheckBox110.setHorizontalAlignment(SwingConstants.LEFT);
    jCheckBox110.setHorizontalTextPosition(SwingConstants.LEFT);
    jCheckBox110.setText("Show HS as ratio");
    jCheckBox110.setActionCommand("4081");
    jPanel110.add(jLabel110, null);
    jPanel110.add(jTextField110, null);
    jPanel110.add(jCheckBox110, null);
    
    // Rabbit card: three label-and-field pairs with defaults 1, 1 and 2. Each default is at or
    // above the MIN_POS of 1 that the verifier requires.
    jPanel120.setLayout(new VerticalFlowLayout());
        jPanel120.setAlignmentX((float) 0.5);
        jPanel120.setAlignmentY((float) 0.5);
        jPanel120.setMinimumSize(new Dimension(150, 150));
        jPanel120.setPreferredSize(new Dimension(150, 150));
    jLabel120.setAlignmentX((float) 0.5);
    jLabel120.setAlignmentY((float) 0.5);
    jLabel120.setMinimumSize(new Dimension(150, 25));
    jLabel120.setPreferredSize(new Dimension(150, 25));
    jLabel120.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel120.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel120.setLabelFor(jTextField120);
    jLabel120.setText("Rabbit start degree");
    jTextField120.setAlignmentX((float) 0.5);
    jTextField120.setAlignmentY((float) 0.5);
    jTextField120.setMinimumSize(new Dimension(150, 25));
    jTextField120.setPreferredSize(new Dimension(150, 25));
    jTextField120.setToolTipText("Starting degree for rabbit process");
    jTextField120.setText("1");
    jTextField120.setHorizontalAlignment(SwingConstants.TRAILING);
    jTextField120.addFocusListener(new BmLeftPanel_jTextField120_focusAdapter(this));
    jTextField120.setInputVerifier(verifier);
    jTextField120.addActionListener(verifier);
    jPanel120.add(jLabel120, null);
    jPanel120.add(jTextField120, null);
    jLabel121.setAlignmentX((float) 0.5);
    jLabel121.setAlignmentY((float) 0.5);
    jLabel121.setMinimumSize(new Dimension(150, 25));
    jLabel121.setPreferredSize(new Dimension(150, 25));
    jLabel121.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel121.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel121.setLabelFor(jTextField121);
    jLabel121.setText("Rabbit jump");
    jTextField121.setAlignmentX((float) 0.5);
    jTextField121.setAlignmentY((float) 0.5);
    jTextField121.setMinimumSize(new Dimension(150, 25));
    jTextField121.setPreferredSize(new Dimension(150, 25));
    jTextField121.setToolTipText("Jumping step for rabbit process");
    jTextField121.setText("1");
    jTextField121.setHorizontalAlignment(SwingConstants.TRAILING);
    jTextField121.addFocusListener(new BmLeftPanel_jTextField121_focusAdapter(this));
    jTextField121.setInputVerifier(verifier);
    jTextField121.addActionListener(verifier);
    jPanel120.add(jLabel121, null);
    jPanel120.add(jTextField121, null);
    jLabel122.setAlignmentX((float) 0.5);
    jLabel122.setAlignmentY((float) 0.5);
    jLabel122.setMinimumSize(new Dimension(150, 25));
    jLabel122.setPreferredSize(new Dimension(150, 25));
    jLabel122.setHorizontalAlignment(SwingConstants.LEFT);

    jLabel122.setHorizontalTextPosition(SwingConstants.LEFT);
    jLabel122.setLabelFor(jTextField122);
    jLabel122.setText("Rabbit max degree");
    jTextField122.setAlignmentX((float) 0.5);
    jTextField122.setAlignmentY((float) 0.5);
    jTextField122.setMinimumSize(new Dimension(150, 25));
    jTextField122.setPreferredSize(new Dimension(150, 25));
    jTextField122.setToolTipText("Maximum degree for rabbit process");
    jTextField122.setText("2");
    jTextField122.setHorizontalAlignment(SwingConstants.TRAILING);
    jTextField122.addFocusListener(new BmLeftPanel_jTextField122_focusAdapter(this));
    jTextField122.setInputVerifier(verifier);
    jTextField122.addActionListener(verifier);
    jPanel120.add(jLabel122, null);
    jPanel120.add(jTextField122, null);
    
    jPanel130.setLayout(new VerticalFlowLayout());
        jPanel130.setAlignmentX((float) 0.5);
        jPanel130.setAlignmentY((float) 0.5);
        jPanel130.setMinimumSize(new Dimension(100, 100));
        jPanel130.setPreferredSize(new Dimension(100, 125));
    jLabel130.setAlignmentX((float) 0.5);
    jLabel130.setAlignmentY((float) 0.5);
    jLabel130.setMaximumSize(new Dimension(32767, 32767));
    jLabel130.setMinimumSize(new Dimension(100, 25));
    jLabel130.setPreferredSize(new Dimension(100, 25));
    jLabel130.setHorizontalAlignment(SwingConstants.LEFT);
    jLabel130.setHorizontalTextPosition(SwingConstants.LEFT);
    // Labels the scroll pane, not the text area, because the scroll pane is the component that
    // sits in the card.
    jLabel130.setLabelFor(jScrollPane130);
    jLabel130.setText("Known coefficients of Hilbert series");
    jScrollPane130.setAlignmentX((float) 0.5);
    jScrollPane130.setAlignmentY((float) 0.5);
    jScrollPane130.setMinimumSize(new Dimension(100, 100));
    jScrollPane130.setPreferredSize(new Dimension(100, 100));
    // The text area gets only a focus adapter and no verifier, so any text, including an empty
    // one, can leave it.
    jTextArea130.addFocusListener(new BmLeftPanel_jTextArea130_focusAdapter(this));
    jPanel130.add(jLabel130, null);
    jPanel130.add(jScrollPane130, null);
    
    // Card names given here are the keys for lowerCardLayout.show. "empty" is added first and so
    // is the card shown initially.
    lowerPanel.add(emptyLowerPanel, "empty");
    lowerPanel.add(jPanel110, "Hs");
    lowerPanel.add(jPanel120, "rabbit");
    lowerPanel.add(jPanel130, "known Hs");
  }

  /**
   * Fills the Calculations popup from the frame's actions. Calling it a second time appends a
   * second set of items and replaces the two check-box references. Each item shares enabled state,
   * text and handler with its Action, so enabling an action elsewhere also enables its item here.
   */
  public void setJMenu1(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.calculationsGBAction);
    // Building an item from an Action copies the action's icon. Clearing it keeps the popup
    // text-only, as in every setJMenu method.
    menuItem.setIcon(null);
    jMenu1.add(menuItem);
    
    // The reference is stored so code outside this method can reach the check state, which follows
    // the normFormAction's selected property.
    normFormCheckBox = new JCheckBoxMenuItem(frame.normFormAction);
    jMenu1.add(normFormCheckBox);

    menuItem = new JMenuItem(frame.calculationsHSAction);
    menuItem.setIcon(null);
    jMenu1.add(menuItem);

    useKnownHSCheckBox = new JCheckBoxMenuItem(frame.useKnownHSAction);
    jMenu1.add(useKnownHSCheckBox);

    // Separators split the menu into groups: GB, norm form, HS and known HS first; then Anick,
    // MinRes and Betti; then Hochschild; then Rabbit.
    jMenu1.addSeparator();

    menuItem = new JMenuItem(frame.calculationsAnickAction);
    menuItem.setIcon(null);
    jMenu1.add(menuItem);

    menuItem = new JMenuItem(frame.calculationsMinResAction);
    menuItem.setIcon(null);
    jMenu1.add(menuItem);

    menuItem = new JMenuItem(frame.calculationsBettiAction);
    menuItem.setIcon(null);
    jMenu1.add(menuItem);

    jMenu1.addSeparator();

    menuItem = new JMenuItem(frame.calculationsHochschildAction);
    menuItem.setIcon(null);
    jMenu1.add(menuItem);

    jMenu1.addSeparator();

    menuItem = new JMenuItem(frame.calculationsRabbitAction);        
    menuItem.setIcon(null);
    jMenu1.add(menuItem); 
  }
  
  /**
   * Object popup: five items, one for each object-kind action of the frame, in the order they are
   * added.
   */
  public void setJMenu4(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.objectRingAction);
    menuItem.setIcon(null);
    jMenu4.add(menuItem);

    menuItem = new JMenuItem(frame.objectLeftModuleAction);
    menuItem.setIcon(null);
    jMenu4.add(menuItem);

    menuItem = new JMenuItem(frame.objectRightModuleAction);
    menuItem.setIcon(null);
    jMenu4.add(menuItem);

    menuItem = new JMenuItem(frame.objectBiModuleAction);
    menuItem.setIcon(null);
    jMenu4.add(menuItem);

    menuItem = new JMenuItem(frame.objectFactorAlgebraAction);
    menuItem.setIcon(null);
    jMenu4.add(menuItem);
  }
  
  /**
   * Strategy popup with the standard, staggered and rabbit strategy actions.
   */
  public void setJMenu10(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.advStandardStrategyAction);
    menuItem.setIcon(null);
    jMenu10.add(menuItem);
    
    menuItem = new JMenuItem(frame.advStaggeredStrategyAction);
    menuItem.setIcon(null);
    jMenu10.add(menuItem);

    menuItem = new JMenuItem(frame.advRabbitStrategyAction);
    menuItem.setIcon(null);
    jMenu10.add(menuItem);
  }
  
  /**
   * Commutativity popup with two items, commutative and non-commutative.
   */
  public void setJMenu13(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.objectCommutativeAction);
    menuItem.setIcon(null);
    jMenu13.add(menuItem);

    menuItem = new JMenuItem(frame.objectNonCommutativeAction);
    menuItem.setIcon(null);
    jMenu13.add(menuItem);
  }
  
  /**
   * Besides adding the items, this disables objectNonGradedAction on the frame. Because the
   * enabled flag lives on the Action, every button or menu item built from it elsewhere is greyed
   * out too.
   */
  public void setJMenu15(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.objectGradedAction);
    menuItem.setIcon(null);
    jMenu15.add(menuItem);

    menuItem = new JMenuItem(frame.objectNonGradedAction);
    frame.objectNonGradedAction.setEnabled(false);
    menuItem.setIcon(null);
    jMenu15.add(menuItem);
  }
  
  /**
   * Disables three of the five order actions (DegLeftLex, ElimDegLeftLex and HomogElim), which
   * greys them out wherever those actions are used. DegRevLex and DegLex stay enabled.
   */
  public void setJMenu16(BmFrame frame) {
    JMenuItem menuItem = null;
    menuItem = new JMenuItem(frame.objectDegRevLexOrderAction);
    menuItem.setIcon(null);
    jMenu16.add(menuItem);

    menuItem = new JMenuItem(frame.objectDegLexOrderAction);
    menuItem.setIcon(null);
    jMenu16.add(menuItem);    

    menuItem = new JMenuItem(frame.objectDegLeftLexOrderAction);
    frame.objectDegLeftLexOrderAction.setEnabled(false);
    menuItem.setIcon(null);
    jMenu16.add(menuItem);

    menuItem = new JMenuItem(frame.objectElimDegLeftLexOrderAction);
    frame.objectElimDegLeftLexOrderAction.setEnabled(false);
    menuItem.setIcon(null);
    jMenu16.add(menuItem);

    menuItem = new JMenuItem(frame.objectHomogElimOrderAction);
    frame.objectHomogElimOrderAction.setEnabled(false);
    menuItem.setIcon(null);
    jMenu16.add(menuItem);
  }
  
  /**
   * Each item gets an explicit action command, so a listener shared by several items can tell them
   * apart through ActionEvent.getActionCommand(). Setting it after construction replaces the
   * command the item took from its Action.
   */
  public void setJMenu18(BmFrame frame) {
    JMenuItem menuItem = null;

    menuItem = new JMenuItem(frame.coefficientsChar0AllNumsAction);
    menuItem.setIcon(null);
    menuItem.setActionCommand("coeff_00xx");
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsChar0Nums4Action);
    menuItem.setActionCommand("coeff_04xx");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsChar0Nums2Action);
    menuItem.setActionCommand("coeff_02xx");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsChar0Nums1Action);
    menuItem.setActionCommand("coeff_01xx");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsChar2Action);
    menuItem.setActionCommand("coeff_2xxx");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsCharPAction);
    menuItem.setActionCommand("coeff_pxx0");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);

    menuItem = new JMenuItem(frame.coefficientsCharPLogsAction);
    menuItem.setActionCommand("coeff_pxx1");
    menuItem.setIcon(null);
    jMenu18.add(menuItem);
  }

  /**
   * Input-form popup. The commands "algebraic", "lisp" and "visual" identify the chosen form to
   * any listener that reads getActionCommand().
   */
  public void setJMenu19(BmFrame frame) {
    JMenuItem menuItem = null;

    menuItem = new JMenuItem(frame.varrelInputAlgFormAction);
    menuItem.setIcon(null);
    menuItem.setActionCommand("algebraic");
    jMenu19.add(menuItem);

    menuItem = new JMenuItem(frame.varrelInputLispFormAction);
    menuItem.setActionCommand("lisp");
    menuItem.setIcon(null);
    jMenu19.add(menuItem);

    menuItem = new JMenuItem(frame.varrelInputVisFormAction);
    menuItem.setActionCommand("visual");
    menuItem.setIcon(null);
    jMenu19.add(menuItem);
  }
  
  /**
   * Output-form popup with five items. Each carries its own command string, from "algebraic" to
   * "latex", set after construction so it overrides the Action's command.
   */
  public void setJMenu21(BmFrame frame) {
    JMenuItem menuItem = null;

    menuItem = new JMenuItem(frame.calcOutputAlgFormAction);
    menuItem.setIcon(null);
    menuItem.setActionCommand("algebraic");
    jMenu21.add(menuItem);

    menuItem = new JMenuItem(frame.calcOutputLispFormAction);
    menuItem.setActionCommand("lisp");
    menuItem.setIcon(null);
    jMenu21.add(menuItem);

    menuItem = new JMenuItem(frame.calcOutputMcaFormAction);
    menuItem.setActionCommand("macaulay");
    menuItem.setIcon(null);
    jMenu21.add(menuItem);

    menuItem = new JMenuItem(frame.calcOutputVisFormAction);
    menuItem.setActionCommand("visual");
    menuItem.setIcon(null);
    jMenu21.add(menuItem);

    menuItem = new JMenuItem(frame.calcOutputLtxFormAction);
    menuItem.setActionCommand("latex");
    menuItem.setIcon(null);
    jMenu21.add(menuItem);
  }
  
  /**
   * Opens jMenu1 where a mouse button is released over the Calculations tile. mouseReleased shows
   * the menu for any button, left included, and mousePressed does nothing, so a plain click on the
   * tile is enough to open the menu.
   */
  class Popup1Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    /**
     * Shows the menu only when the event is the platform's popup trigger, which some systems
     * report on press and others on release.
     */
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    /**
     * The x and y coordinates are relative to the component that received the event, which is what
     * JPopupMenu.show expects for its invoker.
     */
    private void alwaysShowPopup(MouseEvent e) {
      jMenu1.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Click-to-open behaviour for the Object tile, showing jMenu4 at the release point.
   */
  class Popup4Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu4.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu10, the strategy choices, whenever a button is released over the Strategy tile.
   */
  class Popup10Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu10.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu13 from the Commutativity tile on any button release.
   */
  class Popup13Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu13.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu15 from the Graduation tile. setJMenu15 has already disabled the non-graded entry
   * in that menu.
   */
  class Popup15Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu15.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu16, the monomial orders, from its tile when the mouse is released.
   */
  class Popup16Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu16.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu18, the coefficient choices, from the coefficients tile on release.
   */
  class Popup18Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu18.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu19 from the input-form tile on release of any button.
   */
  class Popup19Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu19.show(e.getComponent(), e.getX(), e.getY());
    }
  }
  /**
   * Opens jMenu21 from the output-form tile on release of any button.
   */
  class Popup21Listener extends MouseAdapter {
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
      alwaysShowPopup(e);
    }
    private void maybeShowPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        alwaysShowPopup(e);
      }
    }
    private void alwaysShowPopup(MouseEvent e) {
      jMenu21.show(e.getComponent(), e.getX(), e.getY());
    }
  }



  /**
   * Shows a modal error dialog over the main frame that joins the message and the offending text.
   * For example, ("-3", "Bad degree") shows "Bad degree: -3". It returns only after the user
   * closes the dialog.
   */
  void claimNumberError(String md_string, String md_message) {
    JOptionPane.showMessageDialog(Main.shell.frame,
                                  md_message + ": " + md_string,
                                  "Error",
                                  JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Turns the check box state into the string the configuration takes: selected gives "1", cleared
   * gives "0". It runs on every click, so the configuration follows the box at once.
   */
  void jCheckBox12_actionPerformed(ActionEvent e) {
    Main.shell.control_center.
        ModifyConfiguration("5021",
                            (jCheckBox12.isSelected())?"1":"0");
  }

  /**
   * Temporary losses, such as switching to another window or opening a popup menu, are ignored;
   * only a permanent move to another component sends the text. The verifier refuses to yield focus
   * on bad input, so the text sent here has normally passed checkMaxHsDegreeField. It is the raw
   * text, so "1,200" arrives with its comma.
   */
  void jTextField110_focusLost(FocusEvent e) {
    if(e.isTemporary()) return;
    Main.shell.control_center.
        ModifyConfiguration("4091",
                            jTextField110.getText());
  }

  /**
   * Forwards the rabbit start text on a permanent focus change only, after the verifier has let
   * focus go.
   */
  void jTextField120_focusLost(FocusEvent e) {
    if(e.isTemporary()) return;
    Main.shell.control_center.
        ModifyConfiguration("4041",
                            jTextField120.getText());
  }

  /**
   * Forwards the rabbit jump text under its own key. Temporary focus changes leave the
   * configuration untouched.
   */
  void jTextField121_focusLost(FocusEvent e) {
    if(e.isTemporary()) return;
    Main.shell.control_center.
        ModifyConfiguration("4051",
                            jTextField121.getText());
  }

  /**
   * Forwards the rabbit max degree text. As with the other rabbit fields, the raw field text is
   * sent, not the integer the verifier parsed.
   */
  void jTextField122_focusLost(FocusEvent e) {
    if(e.isTemporary()) return;
    Main.shell.control_center.
        ModifyConfiguration("4061",
                            jTextField122.getText());
  }

  /**
   * Unlike the text fields, this handler has no isTemporary check. The text is also sent when
   * focus leaves only for a moment, such as when another window is activated, and it is sent
   * unchecked.
   */
  void jTextArea130_focusLost(FocusEvent e) {
    String tmp = new String(jTextArea130.getText());
    Main.shell.control_center.
        ModifyConfiguration("4111",
                            jTextArea130.getText());
  }

  /**
   * Selecting all on focus lets typing replace the old value instead of adding to it. For example,
   * typing 5 into "0" gives "5" rather than "05".
   */
  void jTextField1_focusGained(FocusEvent e) {
    jTextField1.selectAll();
  }

  /**
   * Same select-all behaviour for the Hilbert series degree field.
   */
  void jTextField110_focusGained(FocusEvent e) {
    jTextField110.selectAll();
  }

  /**
   * Select-all on entry for rabbit start, so a new number overwrites the default 1.
   */
  void jTextField120_focusGained(FocusEvent e) {
    jTextField120.selectAll();
  }

  /**
   * Select-all on entry for rabbit jump.
   */
  void jTextField121_focusGained(FocusEvent e) {
    jTextField121.selectAll();
  }

  /**
   * Select-all on entry for rabbit max degree, so typing replaces the default 2.
   */
  void jTextField122_focusGained(FocusEvent e) {
    jTextField122.selectAll();
  }

  /**
   * Same permanent-loss rule as the other fields. The Max Degree text is sent once
   * checkMaxDegreeField has let focus go.
   */
  void jTextField1_focusLost(FocusEvent e) {
    if(e.isTemporary()) return;
    Main.shell.control_center.
        ModifyConfiguration("4021",
                            jTextField1.getText());
  }
  
  /**
   * Validates the five numeric fields in two roles: Swing calls shouldYieldFocus before focus
   * leaves a field, and actionPerformed runs the same check when Enter is pressed. Each check
   * method parses its field with integerFormat and compares the result with MIN_NZ or MIN_POS. On
   * failure it leaves an explanation in message for the warning dialog.
   */
  class TextFieldVerifier extends InputVerifier
    implements ActionListener {

    /**
     * Lower bounds. MIN_NZ = 0 admits zero and is used only for Max Degree, where 0 means
     * unrestricted; MIN_POS = 1 requires a positive value in the other four fields.
     */
    int MIN_NZ = 0, MIN_POS = 1;
    /**
     * Written by a failing check just before it returns false, and read right after by
     * shouldYieldFocus. Every false return sets it first, so the dialog never shows the text of an
     * earlier failure.
     */
    String message = null;
    
    public TextFieldVerifier() {
    }
    
    /**
     * Returning false keeps focus in the field. The user sees a warning dialog and hears a beep,
     * and cannot tab or click away until the text passes.
     */
    public boolean shouldYieldFocus(JComponent input) {
      boolean inputOK = verify(input);

      if (inputOK) {
        return true; //no message, everything's fine.
      } else {
        //This field has bad input. Yell.
        input.setInputVerifier(null);
        message += ".\nPlease try again.";
        // The verifier was removed from the field just above and is put back right after. Focus
        // moving into the modal dialog and back therefore does not call shouldYieldFocus again and
        // open a second dialog.
        JOptionPane.showMessageDialog(null, message,
                                      "Invalid value", JOptionPane.WARNING_MESSAGE);
        input.setInputVerifier(this);
        // The dialog is modal, so the beep sounds only after the user has dismissed the warning.
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    /**
     * Passes changeIt = false, so the check methods only parse and compare: no text is rewritten
     * and no dialog is shown from here.
     */
    public boolean verify(JComponent input) {
      return checkField(input, false);
    }
  
    /**
     * Picks the check by object identity. Any component other than the five numeric fields, the
     * text area included, counts as valid. With changeIt true, a check also writes the parsed
     * number back in integerFormat's style.
     */
    protected boolean checkField(JComponent input, boolean changeIt) {
      if( input == jTextField1 ) {
        return checkMaxDegreeField(changeIt);
      } else if( input == jTextField110 ) {
        return checkMaxHsDegreeField(changeIt);
      } else if( input == jTextField120 ) {
        return checkStartField(changeIt);
      } else if( input == jTextField121 ) {
        return checkJumpField(changeIt);
      } else if( input == jTextField122 ) {
        return checkStopField(changeIt);
      } else {
        return true;
      }
    }

    /**
     * Accepts any integer of 0 or more: "0" passes as unrestricted, "12" passes, "-1" fails with
     * the "positive" message and "x" fails with the format message. When change is true, the field
     * is rewritten ("12.7" becomes "12") and an information dialog shows the new value, even if
     * the range check failed.
     */
    public boolean checkMaxDegreeField(boolean change) {
      boolean wasValid = true;
      int nonNegativeInt = MIN_NZ;
      try {
        // Parsing stops at the first character integerFormat cannot use, so text after the leading
        // digits is ignored rather than rejected.
        nonNegativeInt = integerFormat.parse(jTextField1.getText()).intValue();
      } catch (ParseException pe) {
        message = "Invalid max degree format";
        return false;
      }

      if (nonNegativeInt < MIN_NZ) {
        wasValid = false;
        message = "Max degree should be 0 (no restrictions), or positive";
      }
      if (change) {
        jTextField1.setText(integerFormat.format(nonNegativeInt));
        JOptionPane.showMessageDialog(null,
                                      integerFormat.format(nonNegativeInt),
                                      "Maxdeg changed",
                                      JOptionPane.INFORMATION_MESSAGE);
        jTextField1.selectAll();
      }
      return wasValid;
    }
    /**
     * Same pattern with MIN_POS: "1" passes and "0" fails with "Max Hilbert series degree < 1".
     * With change, it rewrites and selects the text but shows no dialog, unlike the Max Degree
     * check.
     */
    public boolean checkMaxHsDegreeField(boolean change) {
      boolean wasValid = true;
      int positiveInt = MIN_POS;
      try {
        positiveInt = integerFormat.parse(jTextField110.getText()).intValue();
      } catch (ParseException pe) {
        message = "Invalid max Hilbert series degree format";
        return false;
      }
      
      if (positiveInt < MIN_POS) {
        wasValid = false;
        message = "Max Hilbert series degree < " + integerFormat.format(MIN_POS);
      }
      if (change) {
        jTextField110.setText(integerFormat.format(positiveInt));
        jTextField110.selectAll();
      }
      return wasValid;
    }
    /**
     * Rabbit start must be at least 1. For example, "3" passes, while "-2" fails with "Rabbit
     * start was < 1".
     */
    public boolean checkStartField(boolean change) {
      boolean wasValid = true;
      int positiveInt = MIN_POS;
      try {
        positiveInt = integerFormat.parse(jTextField120.getText()).intValue();
      } catch (ParseException pe) {
        message = "Invalid rabbit start format";
        return false;
      }

      if (positiveInt < MIN_POS) {
        wasValid = false;
        message = "Rabbit start was < " + integerFormat.format(MIN_POS);
      }
      if (change) {
        jTextField120.setText(integerFormat.format(positiveInt));
        jTextField120.selectAll();
      }
      return wasValid;
    }
    /**
     * Rabbit jump follows the same rule: "2" passes, "0" fails with "Rabbit jump was < 1", and ""
     * fails with the format message.
     */
    public boolean checkJumpField(boolean change) {
      boolean wasValid = true;
      int positiveInt = MIN_POS;
      try {
        positiveInt = integerFormat.parse(jTextField121.getText()).intValue();
      } catch (ParseException pe) {
        message = "Invalid rabbit jump format";
        return false;
      }

      if (positiveInt < MIN_POS) {
        wasValid = false;
        message = "Rabbit jump was < " + integerFormat.format(MIN_POS);
      }
      if (change) {
        jTextField121.setText(integerFormat.format(positiveInt));
        jTextField121.selectAll();
      }
      return wasValid;
    }
    /**
     * Checks the rabbit max degree field, which the messages call the rabbit stop. It must parse
     * to 1 or more, so the default "2" passes.
     */
    public boolean checkStopField(boolean change) {
      boolean wasValid = true;
      int positiveInt = MIN_POS;
      try {
        positiveInt = integerFormat.parse(jTextField122.getText()).intValue();
      } catch (ParseException pe) {
        message = "Invalid rabbit stop format";
        return false;
      }

      if (positiveInt < MIN_POS) {
        wasValid = false;
        message = "Rabbit stop was < " + integerFormat.format(MIN_POS);
      }
      if (change) {
        jTextField122.setText(integerFormat.format(positiveInt));
        jTextField122.selectAll();
      }
      return wasValid;
    }
    //React to Enter pressed in the text field.
    public void actionPerformed(ActionEvent e) {
      // Runs when Enter is pressed in a field; the cast holds because jbInit registers the
      // verifier as an action listener only on JTextFields. The result of shouldYieldFocus only
      // decides whether a warning appears, since focus stays either way. Selecting all the text
      // lets the user retype at once, and this handler sends nothing to the configuration.
      JTextField source = (JTextField)e.getSource();
      shouldYieldFocus(source); //ignore return value
      source.selectAll();
    }
  }
} // end of public class BmLeftPanel extends JSplitPane
