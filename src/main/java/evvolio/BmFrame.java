/*
 * The main window, which ties the menus and the left panel's popup labels to the shared control
 * data in Main.shell.control_center. Most actions call ModifyConfiguration with a configuration
 * code and a value, and ModifyConfiguration calls back showLabels, so the labels follow every
 * change; showData copies the whole control data into the left panel and the variables and
 * relations panel. Session actions go through session_panel and openSession, which offers to save
 * the old session before code 0021 renames the current one. The run actions check the input, write
 * a program into the session directory, replace the input and output file lists and clear the
 * oldInputFiles and oldOutputFiles flags, so the View actions keep those lists instead of
 * rescanning the directory; the engine then runs on a new thread.
 */
package evvolio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.MenuEvent;

/**
 * The main window: the settings on the left, the session info (or the variables and relations,
 * the input files, the output files) on the right, and the menus of the shell.
 */
public class BmFrame extends JFrame {

  /**
   * Starts as an empty array rather than null; setArgs replaces it.
   */
  String[] args = new String[0];

  // BmSessionPanel reads the engines action while it is built, so this comes first.
  BmEnginesAction enginesAction = new BmEnginesAction("Configure engines...", null, new Integer(KeyEvent.VK_E));

  BmLeftPanel leftPanel = new BmLeftPanel();
  JPanel rightPanel = new JPanel(new BorderLayout());
  BmSessionPanel session_panel;
  BmVarRelPanel varRelPanel = new BmVarRelPanel();
  BmInputPanel inputPanel = new BmInputPanel();
  BmOutputPanel outputPanel = new BmOutputPanel();
  /**
   * setDefaultEnvironment rewrites this text to name the chosen default environment.
   */
  JMenuItem setDefaultEnvironmentMenuItem = new JMenuItem("Set default; now: .empty");
  /**
   * Kept as a field because menu_menuSelected compares the event source with it and refills it
   * each time it opens.
   */
  JMenu windowMenu = new JMenu("Window");

  // Session actions
  Action sessionsNewAction = new FrameAction("New", KeyEvent.VK_N) {
    // Uses the same name that ModifyConfiguration puts for a blank session name under code 0021.
    public void actionPerformed(ActionEvent e) { openSession("< new session >"); }
  };
  Action sessionsOpenAction = new FrameAction("Open...", KeyEvent.VK_O) {
    public void actionPerformed(ActionEvent e) {
      // chooseSession returns null both on cancel and when there is no session to list, so nothing
      // happens then.
      String name = chooseSession(new BmSessionMonitor(Main.shell.sessionsDirectory).sessionsStandardList(), "Open session");
      if(name != null) openSession(name);
    }
  };
  Action sessionsSaveAction = new FrameAction("Save", KeyEvent.VK_S) {
    public void actionPerformed(ActionEvent e) {
      session_panel.save_session(Main.shell.control_center.sessionsSession.getValue());
    }
  };
  Action sessionsSaveAsAction = new FrameAction("Save As...", KeyEvent.VK_A) {
    public void actionPerformed(ActionEvent e) {
      // Save As may change the session, so the session panel is shown again afterwards.
      session_panel.save_session_as_button_actionPerformed2();
      showInRightPanel(session_panel);
    }
  };
  Action sessionsDeleteAction = new FrameAction("Delete", KeyEvent.VK_D) {
    public void actionPerformed(ActionEvent e) {
      session_panel.delete_session_button_actionPerformed2(Main.shell.control_center.sessionsSession.getValue());
      showInRightPanel(session_panel);
    }
  };
  Action sessionsRestoreAction = new FrameAction("Restore...", KeyEvent.VK_R) {
    public void actionPerformed(ActionEvent e) {
      String name = chooseSession(new BmSessionMonitor(Main.shell.sessionsDirectory).sessionsRestorableList(), "Restore session");
      if(name == null) return;
      // Removes the .deleted marker from the session's directory before the session is opened.
      new File(session_panel.sessionDirectoryName(name), ".deleted").delete();
      openSession(name);
    }
  };
  Action exitAction = new FrameAction("Exit", KeyEvent.VK_X) {
    public void actionPerformed(ActionEvent e) { exit(); }
  };
  Action environmentSaveAction = new FrameAction("Save settings as environment...", KeyEvent.VK_V) {
    public void actionPerformed(ActionEvent e) { saveEnvironment(); }
  };

  // View and run actions
  Action showSessionAction = new FrameAction("Session info", KeyEvent.VK_I) {
    public void actionPerformed(ActionEvent e) { showInRightPanel(session_panel); }
  };
  Action showVarRelAction = new FrameAction("Variables & Relations", KeyEvent.VK_V) {
    public void actionPerformed(ActionEvent e) { showInRightPanel(varRelPanel); }
  };
  Action showInputAction = new FrameAction("Input files", KeyEvent.VK_P) {
    public void actionPerformed(ActionEvent e) {
      // The directory is rescanned only while oldInputFiles is true; after a run, the list written
      // by runBergman is kept.
      if(Main.shell.control_center.oldInputFiles) inputPanel.inputFiles = sessionFiles(true);
      showInRightPanel(inputPanel);
      inputPanel.showFiles();
    }
  };
  Action showOutputAction = new FrameAction("Output files", KeyEvent.VK_U) {
    public void actionPerformed(ActionEvent e) {
      // Same rule as the input view: after a run, the outputs named by the run are shown instead
      // of a rescan.
      if(Main.shell.control_center.oldOutputFiles) outputPanel.outputFiles = sessionFiles(false);
      showInRightPanel(outputPanel);
      outputPanel.showFiles();
    }
  };
  Action runAction = new FrameAction("Run", KeyEvent.VK_R) {
    public void actionPerformed(ActionEvent e) { runBergman(); }
  };
  Action runSingularAction = new FrameAction("Run with Singular", KeyEvent.VK_S) {
    public void actionPerformed(ActionEvent e) { runSingular(); }
  };
  Action consoleAction = new FrameAction("Console", KeyEvent.VK_C) {
    public void actionPerformed(ActionEvent e) {
      // The console starts in the directory shown by the session panel's directory label.
      new BmConsole("bergman console", BmRunnable.command(), null,
                    new File(session_panel.directory_label.getText()));
    }
  };
  Action helpAction = new FrameAction("Help", KeyEvent.VK_H) {
    public void actionPerformed(ActionEvent e) { new BmJavaHelper(); }
  };

  // Calculations (4031 problem, 4121 normal form, 4101 use known Hilbert series)
  SettingAction calculationsGBAction = new SettingAction("Groebner basis", "4031", "gb");
  /**
   * Code 4121 is group 4, index 12: keyOfCode gives codeKeys[4][11], calculationsNormForm, and
   * CheckAction sends "1" or "0" for it.
   */
  Action normFormAction = new CheckAction("Normal form", "4121");
  /**
   * Code 4031 is group 4, index 03, so keyOfCode gives codeKeys[4][2], calculationsProblem; each
   * of these actions puts its own value there, here "hs".
   */
  SettingAction calculationsHSAction = new SettingAction("Hilbert series", "4031", "hs");
  /**
   * Code 4101 resolves to codeKeys[4][9], calculationsUseKnownHSeries.
   */
  Action useKnownHSAction = new CheckAction("Use known Hilbert series", "4101");
  SettingAction calculationsAnickAction = new SettingAction("Anick resolution", "4031", "anick");
  SettingAction calculationsMinResAction = new SettingAction("Minimal resolution", "4031", "minres");
  SettingAction calculationsBettiAction = new SettingAction("Betti numbers", "4031", "betti");
  SettingAction calculationsHochschildAction = new SettingAction("Hochschild homology", "4031", "hochschild");
  SettingAction calculationsRabbitAction = new SettingAction("Rabbit", "4031", "rabbit");
  // Object (2011)
  SettingAction objectRingAction = new SettingAction("Ring", "2011", "ring");
  /**
   * Code 2011 resolves to codeKeys[2][0], objectsObject; showLabels also enables the module
   * variable areas from this value.
   */
  SettingAction objectLeftModuleAction = new SettingAction("Left module", "2011", "leftmodule");
  SettingAction objectRightModuleAction = new SettingAction("Right module", "2011", "rightmodule");
  SettingAction objectBiModuleAction = new SettingAction("Bimodule", "2011", "bimodule");
  SettingAction objectFactorAlgebraAction = new SettingAction("Factor algebra", "2011", "factoralgebra");
  // Strategy (5011)
  SettingAction advStandardStrategyAction = new SettingAction("Standard GB", "5011", "standard");
  /**
   * Code 5011 resolves to codeKeys[5][0], advancedStaggering.
   */
  SettingAction advStaggeredStrategyAction = new SettingAction("Staggered GB", "5011", "staggered");
  SettingAction advRabbitStrategyAction = new SettingAction("Rabbit GB", "5011", "rabbit");
  // Commutativity (2041) and graduation (2021)
  SettingAction objectCommutativeAction = new SettingAction("Commutative", "2041", "1");
  /**
   * Code 2041 resolves to objectsCommutativity and 2021 to objectsGraduation; "0" here is the
   * value runSingular refuses.
   */
  SettingAction objectNonCommutativeAction = new SettingAction("Non-commutative", "2041", "0");
  SettingAction objectGradedAction = new SettingAction("Graded", "2021", "1");
  SettingAction objectNonGradedAction = new SettingAction("Non-graded", "2021", "0");
  // Order (2031)
  SettingAction objectDegRevLexOrderAction = new SettingAction("DEGREVLEX", "2031", "degrevlex");
  /**
   * Code 2031 resolves to codeKeys[2][2], objectsOrder.
   */
  SettingAction objectDegLexOrderAction = new SettingAction("DEGLEX", "2031", "deglex");
  SettingAction objectDegLeftLexOrderAction = new SettingAction("DEGLEFTLEX", "2031", "degleftlex");
  SettingAction objectElimDegLeftLexOrderAction = new SettingAction("ELIMDEGLEFTLEX", "2031", "elimdegleftlex");
  SettingAction objectHomogElimOrderAction = new SettingAction("HOMOGELIMORDER", "2031", "homogelimorder");
  // Coefficients: the action command is coeff_ + characteristic + numbers size + log table flag
  Action coefficientsChar0AllNumsAction = new CoefficientsAction("Characteristic 0, arbitrary numbers", "coeff_00xx");
  /**
   * CoefficientsAction reads this command by position: charAt(6) is '0' and character 7 is '4', so
   * code 1031 (coefficientsChar0Numbers) gets "4" and 1011 gets "0".
   */
  Action coefficientsChar0Nums4Action = new CoefficientsAction("Characteristic 0, 4-byte numbers", "coeff_04xx");
  Action coefficientsChar0Nums2Action = new CoefficientsAction("Characteristic 0, 2-byte numbers", "coeff_02xx");
  Action coefficientsChar0Nums1Action = new CoefficientsAction("Characteristic 0, 1-byte numbers", "coeff_01xx");
  Action coefficientsChar2Action = new CoefficientsAction("Characteristic 2", "coeff_2xxx");
  Action coefficientsCharPAction = new CoefficientsAction("Characteristic p...", "coeff_pxx0");
  Action coefficientsCharPLogsAction = new CoefficientsAction("Characteristic p with logarithm tables...", "coeff_pxx1");
  // Input (3071) and output (4011) forms
  SettingAction varrelInputAlgFormAction = new SettingAction("Algebraic", "3071", "algebraic");
  /**
   * Code 3071 resolves to codeKeys[3][6], varsrelsRelationForm, and 4011 to
   * calculationsOutputForm.
   */
  SettingAction varrelInputLispFormAction = new SettingAction("Lisp", "3071", "lisp");
  SettingAction varrelInputVisFormAction = new SettingAction("Visual", "3071", "visual");
  SettingAction calcOutputAlgFormAction = new SettingAction("Algebraic", "4011", "algebraic");
  SettingAction calcOutputLispFormAction = new SettingAction("Lisp", "4011", "lisp");
  SettingAction calcOutputMcaFormAction = new SettingAction("Macaulay", "4011", "macaulay");
  SettingAction calcOutputVisFormAction = new SettingAction("Visual", "4011", "visual");
  SettingAction calcOutputLtxFormAction = new SettingAction("LaTeX", "4011", "latex");

  /** Each popup label of the left panel with the actions whose chosen value it shows. */
  Object[][] popupLabels;

  public BmFrame(String title) {
    super(title);
    // Built in the constructor rather than as a field initializer: by now every field initializer
    // has run, so enginesAction exists while the session panel is built.
    session_panel = new BmSessionPanel();
    // showLabels walks these pairs and sets each label from the action whose value matches the
    // current property, so a popup action left out of this table never shows in its label.
    popupLabels = new Object[][] {
      {leftPanel.jLabel1, new SettingAction[] {calculationsGBAction, calculationsHSAction, calculationsAnickAction,
        calculationsMinResAction, calculationsBettiAction, calculationsHochschildAction, calculationsRabbitAction}},
      {leftPanel.jLabel4, new SettingAction[] {objectRingAction, objectLeftModuleAction, objectRightModuleAction,
        objectBiModuleAction, objectFactorAlgebraAction}},
      {leftPanel.jLabel10, new SettingAction[] {advStandardStrategyAction, advStaggeredStrategyAction, advRabbitStrategyAction}},
      {leftPanel.jLabel13, new SettingAction[] {objectCommutativeAction, objectNonCommutativeAction}},
      {leftPanel.jLabel15, new SettingAction[] {objectGradedAction, objectNonGradedAction}},
      {leftPanel.jLabel16, new SettingAction[] {objectDegRevLexOrderAction, objectDegLexOrderAction,
        objectDegLeftLexOrderAction, objectElimDegLeftLexOrderAction, objectHomogElimOrderAction}},
      {leftPanel.jLabel19, new SettingAction[] {varrelInputAlgFormAction, varrelInputLispFormAction, varrelInputVisFormAction}},
      {leftPanel.jLabel21, new SettingAction[] {calcOutputAlgFormAction, calcOutputLispFormAction, calcOutputMcaFormAction,
        calcOutputVisFormAction, calcOutputLtxFormAction}}};
    leftPanel.setJMenu1(this);
    leftPanel.setJMenu4(this);
    leftPanel.setJMenu10(this);
    leftPanel.setJMenu13(this);
    leftPanel.setJMenu15(this);
    leftPanel.setJMenu16(this);
    leftPanel.setJMenu18(this);
    leftPanel.setJMenu19(this);
    leftPanel.setJMenu21(this);
    leftPanel.jButton1.addActionListener(showVarRelAction);
    // The check box's own action command is used as the configuration code; if it is not a code
    // keyOfCode knows, ModifyConfiguration reports an unknown code and changes nothing.
    leftPanel.jCheckBox110.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Main.shell.control_center.ModifyConfiguration(e.getActionCommand(), leftPanel.jCheckBox110.isSelected() ? "1" : "0");
      }
    });

    // The session info is the first right-hand view; showInRightPanel swaps it later.
    rightPanel.add(session_panel, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel), BorderLayout.CENTER);

    JMenuBar menuBar = new JMenuBar();
    JMenu sessionMenu = new JMenu("Session");
    sessionMenu.setMnemonic(KeyEvent.VK_S);
    sessionMenu.add(sessionsNewAction);
    sessionMenu.add(sessionsOpenAction);
    sessionMenu.add(sessionsSaveAction);
    sessionMenu.add(sessionsSaveAsAction);
    sessionMenu.add(sessionsDeleteAction);
    sessionMenu.add(sessionsRestoreAction);
    sessionMenu.addSeparator();
    JMenu environmentMenu = new JMenu("Environment");
    setDefaultEnvironmentMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { setDefaultEnvironment(); }
    });
    environmentMenu.add(setDefaultEnvironmentMenuItem);
    environmentMenu.add(environmentSaveAction);
    sessionMenu.add(environmentMenu);
    sessionMenu.addSeparator();
    sessionMenu.add(exitAction);
    menuBar.add(sessionMenu);
    JMenu viewMenu = new JMenu("View");
    viewMenu.setMnemonic(KeyEvent.VK_V);
    viewMenu.add(showSessionAction);
    viewMenu.add(showVarRelAction);
    viewMenu.add(showInputAction);
    viewMenu.add(showOutputAction);
    menuBar.add(viewMenu);
    JMenu runMenu = new JMenu("Run");
    runMenu.setMnemonic(KeyEvent.VK_R);
    runMenu.add(runAction);
    runMenu.add(runSingularAction);
    runMenu.add(consoleAction);
    runMenu.addSeparator();
    runMenu.add(enginesAction);
    menuBar.add(runMenu);
    windowMenu.setMnemonic(KeyEvent.VK_W);
    menuBar.add(windowMenu);
    JMenu helpMenu = new JMenu("Help");
    helpMenu.setMnemonic(KeyEvent.VK_H);
    helpMenu.add(helpAction);
    menuBar.add(helpMenu);
    // Runs after all five top menus are added, so each of them gets a listener.
    for(int i = 0; i < menuBar.getMenuCount(); i++)
      menuBar.getMenu(i).addMenuListener(new BmFrame_menu_menuAdapter(this));
    setJMenuBar(menuBar);

    // The window does not close by itself; the listener below routes closing through exit, which
    // offers to save and stores the current data before the shell ends.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new BmFrame_this_windowAdapter(this));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { exit(); }
    });
  }

  public void setArgs(String[] args) {
    this.args = args;
  }

  /** Open and Restore are enabled only when there are such sessions. */
  public void processSessionActions() {
    // A new monitor on each call, so the enabled states reflect the sessions directory as it is
    // now.
    BmSessionMonitor monitor = new BmSessionMonitor(Main.shell.sessionsDirectory);
    sessionsOpenAction.setEnabled(monitor.sessionsStandardCount() > 0);
    sessionsRestoreAction.setEnabled(monitor.sessionsRestorableCount() > 0);
  }

  /**
   * A field stores what is typed in it when it loses the focus, which opening a menu doesn't
   * cause: so the focused field stores it here, if its verifier takes it. The Window menu lists
   * the open windows; choosing one brings it up.
   */
  public void menu_menuSelected(MenuEvent e) {
    // A value the field's verifier rejects is left unstored; for a valid one, each focus listener
    // gets a synthetic FOCUS_LOST event while the focus itself stays in the field.
    Component owner = getFocusOwner();
    if(owner instanceof JComponent && (((JComponent) owner).getInputVerifier() == null
                                       || ((JComponent) owner).getInputVerifier().verify((JComponent) owner)))
      for(FocusListener l : owner.getFocusListeners())
        l.focusLost(new FocusEvent(owner, FocusEvent.FOCUS_LOST));
    // The field is flushed whenever any menu opens; only the Window menu needs rebuilding.
    if(e.getSource() != windowMenu) return;
    // Rebuilt from scratch, so closed windows drop out and the item numbers, counted from 1,
    // follow the current list order.
    windowMenu.removeAll();
    for(int i = 0; i < Main.shell.windowList.size(); i++) {
      BmWindowListElement element = (BmWindowListElement) Main.shell.windowList.get(i);
      JMenuItem item = new JMenuItem(element.getMenuItemText(i + 1));
      item.setActionCommand(element.getActionString());
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The action command comes from getActionString and must parse as an int, or parseInt
          // throws.
          Main.shell.windowList.activateWindowOfActionNumber(Integer.parseInt(e.getActionCommand()));
        }
      });
      windowMenu.add(item);
    }
  }

  public void menu_menuDeselected(MenuEvent e) {
  }

  public void menu_menuCanceled(MenuEvent e) {
  }

  /** Sessions may have changed while another window was active. */
  public void this_windowActivated(WindowEvent e) {
    // Before the sessions directory is known, no monitor is built.
    if(Main.shell.sessionsDirectory != null) processSessionActions();
  }

  void showInRightPanel(Component c) {
    // Hidden while the child is swapped, then validated so the new child is laid out and repainted
    // in place of the old one.
    rightPanel.setVisible(false);
    rightPanel.removeAll();
    rightPanel.add(c, BorderLayout.CENTER);
    rightPanel.setVisible(true);
    rightPanel.validate();
    rightPanel.repaint();
  }

  /** Leaves the current session (asking to save it) and shows the named one. */
  void openSession(String name) {
    // Runs with the old session name before code 0021 changes it; in the reverse order the save
    // offer would concern the new session.
    session_panel.saveIfNecessary(Main.shell.control_center.sessionsSession.getValue());
    Main.shell.control_center.ModifyConfiguration("0021", name);
    session_panel.sessionCBChanged = true;
    session_panel.refreshInfo(name);
    showInRightPanel(session_panel);
  }

  String chooseSession(File[] sessions, String title) {
    String[] names = new String[sessions.length];
    for(int i = 0; i < names.length; i++) names[i] = sessions[i].getName();
    Arrays.sort(names);
    // With no sessions no dialog is shown; otherwise the alphabetically first name is preselected.
    if(names.length == 0) return null;
    return (String) JOptionPane.showInputDialog(this, "Choose a session", title,
                                                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
  }

  void exit() {
    // Saves the session if needed, then writes the current data file, and only then exits.
    session_panel.saveIfNecessary(Main.shell.control_center.sessionsSession.getValue());
    Main.shell.control_center.StoreCurrentData();
    Main.shell.exitWithCode();
  }

  String profileDirectory() {
    // sessionsDirectory is joined without a separator, so it must already end with one.
    return Main.shell.sessionsDirectory + ".profile" + Main.shell.fileSeparator;
  }

  /** Chooses one of the profiles of .profile/ and names it in .profile/.default. */
  void setDefaultEnvironment() {
    // list returns null for a missing directory, which is treated as an empty list; .default names
    // the default and is not offered as a profile.
    String[] names = new File(profileDirectory()).list();
    if(names == null) names = new String[0];
    names = Arrays.stream(names).filter(n -> !n.equals(".default")).sorted().toArray(String[]::new);
    String name = (String) JOptionPane.showInputDialog(this, "Choose the default environment", "Environment",
        JOptionPane.QUESTION_MESSAGE, null, names, Main.shell.defaultEnvironment);
    if(name == null) return;
    try {
      // Overwrites .default with just the chosen name and a line separator.
      FileWriter out = new FileWriter(profileDirectory() + ".default");
      out.write(name + Main.shell.lineSeparator);
      out.close();
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, "Error writing " + profileDirectory() + ".default\n" + ex,
                                    "I/O Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The shell and both labels change only after the file was written; on an error they keep the
    // old default.
    Main.shell.defaultEnvironment = name;
    setDefaultEnvironmentMenuItem.setText("Set default; now: " + name);
    session_panel.defaultEnvironmentLabel.setText("Environment: " + name);
  }

  /** Stores the calculation settings (not the session, variables and relations) as a profile. */
  void saveEnvironment() {
    String name = JOptionPane.showInputDialog(this, "Please enter a name for the environment:");
    if(name == null || name.trim().equals("")) return;
    // A name such as .default would overwrite the file that names the default environment.
    if(name.startsWith(".")) {
      JOptionPane.showMessageDialog(this, "Environment name can't start with \".\"", "Invalid name", JOptionPane.ERROR_MESSAGE);
      return;
    }
    Properties profile = new Properties();
    // Keys starting with sessions or varsrels are skipped, e.g. sessionsSession and
    // varsrelsVariables, so the profile holds the coefficients, objects, calculations and advanced
    // keys.
    for(Object key : Main.shell.control_center.keySet())
      if(!((String) key).startsWith("sessions") && !((String) key).startsWith("varsrels"))
        profile.setProperty((String) key, Main.shell.control_center.getProperty((String) key));
    try {
      // The file name is trimmed, while the error message shows the name as typed.
      FileOutputStream out = new FileOutputStream(profileDirectory() + name.trim());
      profile.store(out, "");
      out.close();
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, "Error writing environment " + name + "\n" + ex, "I/O Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /** The program files (input) or the other files (output) of the session directory. */
  TreeSet sessionFiles(boolean input) {
    TreeSet files = new TreeSet();
    // A missing directory gives null, and the loop condition then adds nothing. Example:
    // bergman.prg goes into the input set and singular.out into the output set; bergman.log and
    // dot files go into neither.
    String[] names = new File(session_panel.directory_label.getText()).list();
    for(int i = 0; names != null && i < names.length; i++)
      if(!names[i].startsWith(".") && !names[i].equals("bergman.log") && names[i].endsWith(".prg") == input)
        files.add(names[i]);
    return files;
  }

  /** Tells what is empty or badly formed in the variables and relations; false then. */
  boolean inputFilledAndFormed() {
    int r = varRelPanel.checkEmptynessAndByPatterns(false);
    String[] messages = {"No input data", "Please enter the variables", "Please enter the relations",
                         "Please enter the variables and the relations"};
    // -1 and 1 to 3 mean empty input and index the messages, -1 using index 0; e.g. r = 3 gives
    // "Please enter the variables and the relations".
    if(r == -1 || (r >= 1 && r <= 3)) {
      JOptionPane.showMessageDialog(this, messages[r < 0 ? 0 : r], "Input error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if(r != 0) {
      // Other non-zero results are bit flags: 4 marks the variables, 8 the relations, so r = 12
      // reports both.
      JOptionPane.showMessageDialog(this, ((r & 4) != 0 ? "Some variables have incorrect format\n" : "")
          + ((r & 8) != 0 ? "Some relations have incorrect format" : ""), "Input error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /** Checks the data, writes bergman.prg and runs the default engine on it. */
  void runBergman() {
    if(!inputFilledAndFormed()) return;
    // objectsGraduation.equals(0) chooses checkInputData, otherwise checkHomog; any non-zero
    // result stops the run without writing anything.
    int c = Main.shell.control_center.objectsGraduation.equals(0) ? varRelPanel.checkInputData() : varRelPanel.checkHomog();
    if(c != 0) return;
    try {
      // The names writeProgram returns become the output list, while the input list is only
      // bergman.prg; if writing fails, both lists and flags stay as they were.
      String[] outputs = BmRunnable.writeProgram(session_panel.directory_label.getText());
      inputPanel.inputFiles = new TreeSet(Arrays.asList(new String[] {"bergman.prg"}));
      outputPanel.outputFiles = new TreeSet(Arrays.asList(outputs));
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, "Can't write bergman.prg\n" + ex, "I/O Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Cleared only after the program was written, so the View actions now show the run's lists and
    // do not rescan.
    Main.shell.control_center.oldInputFiles = false;
    Main.shell.control_center.oldOutputFiles = false;
    // The engine runs on its own thread, not on the thread handling the menu event.
    new Thread(new BmRunnable()).start();
  }

  /** Singular computes a commutative standard basis into singular.out. */
  void runSingular() {
    // Non-commutative objects are refused before the input is checked, so no input error is shown
    // then.
    if(Main.shell.control_center.objectsCommutativity.equals(0)) {
      JOptionPane.showMessageDialog(this, "Singular is not used for non-commutative calculations", "Singular",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if(!inputFilledAndFormed()) return;
    try {
      BmRunnableSingular.writeProgram(session_panel.directory_label.getText());
    } catch(Exception ex) {
      JOptionPane.showMessageDialog(this, "Can't write singular.prg\n" + ex, "I/O Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Only the output list is replaced; oldInputFiles is left as it was, so the input view may
    // still rescan for .prg files.
    outputPanel.outputFiles = new TreeSet(Arrays.asList(new String[] {"singular.out"}));
    Main.shell.control_center.oldOutputFiles = false;
    new Thread(new BmRunnableSingular()).start();
  }

  /** Shows the chosen values in the popup labels, the check items and the lower card. */
  void showLabels() {
    BmControlCenter cc = Main.shell.control_center;
    // When several actions match, the last one sets the label; when none matches, the label keeps
    // its previous text.
    for(int i = 0; i < popupLabels.length; i++) {
      SettingAction[] actions = (SettingAction[]) popupLabels[i][1];
      for(int j = 0; j < actions.length; j++)
        if(actions[j].value.equals(cc.getProperty(BmControlCenter.keyOfCode(actions[j].code))))
          ((BmButtonWithText) popupLabels[i][0]).setText("<html><font color=blue>" + actions[j].getValue(Action.NAME) + "</font></html>");
    }
    String ch = cc.getProperty("coefficientsCharacteristic", "0");
    // Indexed by coefficientsChar0Numbers: "2" gives "Characteristic 0, 2-byte numbers" and "0"
    // gives "arbitrary"; slot 3 is empty. Characteristic "7" with coefficientsOddCharLogTable "1"
    // gives "Characteristic 7 with logarithm tables", while characteristic "2" never gets that
    // suffix.
    String coefficients = ch.equals("0") ? "Characteristic 0, " + new String[] {"arbitrary", "1-byte", "2-byte", "", "4-byte"}
        [Integer.parseInt(cc.getProperty("coefficientsChar0Numbers", "0"))] + " numbers"
        : "Characteristic " + ch + (!ch.equals("2") && cc.getProperty("coefficientsOddCharLogTable", "0").equals("1")
        ? " with logarithm tables" : "");
    leftPanel.jLabel18.setText("<html><font color=blue>" + coefficients + "</font></html>");
    // Setting SELECTED_KEY on the actions updates any check items built on them.
    normFormAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(cc.getProperty("calculationsNormForm", "0").equals("1")));
    boolean useKnownHS = cc.getProperty("calculationsUseKnownHSeries", "0").equals("1");
    useKnownHSAction.putValue(Action.SELECTED_KEY, Boolean.valueOf(useKnownHS));
    String problem = cc.getProperty("calculationsProblem", "gb");
    // hs and rabbit win first; for any other problem, e.g. "gb", the known Hilbert series card
    // shows only when calculationsUseKnownHSeries is "1".
    leftPanel.lowerCardLayout.show(leftPanel.lowerPanel, problem.equals("hs") ? "Hs" : problem.equals("rabbit") ? "rabbit"
                                   : useKnownHS ? "known Hs" : "empty");
    // The module variables follow the object, in the 2D view too.
    String object = cc.getProperty("objectsObject", "ring");
    // A ring enables neither module area, a bimodule both, and a left or right module only its own
    // side.
    boolean left = object.equals("leftmodule") || object.equals("bimodule");
    boolean right = object.equals("rightmodule") || object.equals("bimodule");
    varRelPanel.left_mod_vars_text_area.setEnabled(left);
    varRelPanel.right_mod_vars_text_area.setEnabled(right);
    varRelPanel.left_mod_vars_text_area_2D.getEditor().setEnabled(left);
    varRelPanel.right_mod_vars_text_area_2D.getEditor().setEnabled(right);
  }

  /** Shows the whole control data in both panels. */
  void showData() {
    BmControlCenter cc = Main.shell.control_center;
    // The labels come first, so they are already current while the text fields are filled below.
    showLabels();
    leftPanel.jTextField1.setText(cc.getProperty("calculationsMaxDegree", ""));
    leftPanel.jTextField110.setText(cc.getProperty("calculationsMaxHSeriesDegree", ""));
    leftPanel.jTextField120.setText(cc.getProperty("calculationsRabbitStart", ""));
    leftPanel.jTextField121.setText(cc.getProperty("calculationsRabbitJump", ""));
    leftPanel.jTextField122.setText(cc.getProperty("calculationsRabbitStop", ""));
    // setSelected fires no action event, so setting this box does not send its code back through
    // ModifyConfiguration.
    leftPanel.jCheckBox110.setSelected(cc.getProperty("calculationsHSeriesAsRatio", "0").equals("1"));
    leftPanel.jCheckBox12.setSelected(cc.getProperty("advancedGC", "0").equals("1"));
    leftPanel.jTextArea130.setText(cc.getProperty("calculationsKnownHSeries", ""));
    BmVarRelPanel p = varRelPanel;
    boolean use2D = cc.getProperty(BmControlCenter.use2DInputKey, "0").equals("1");
    // Switching the 2D view off copies the 2D texts back, so that is done before the texts are set.
    if(!use2D) {
      p.use_2D_input_check_box.setSelected(false);
      p.use_2D_input_check_box_actionPerformed2();
    }
    p.homog_var_text_field.setText(cc.getProperty("varsrelsHomogvar", ""));
    p.ring_vars_text_area.setText(cc.getProperty("varsrelsVariables", ""));
    p.left_mod_vars_text_area.setText(cc.getProperty("varsrelsLeftVars", ""));
    p.right_mod_vars_text_area.setText(cc.getProperty("varsrelsRightVars", ""));
    p.weights_text_area.setText(cc.getProperty("varsrelsWeights", ""));
    p.ring_rels_text_area.setText(cc.getProperty("varsrelsRelations", ""));
    p.module_rels_text_area.setText(cc.getProperty("varsrelsModRelations", ""));
    p.use_weights_check_box.setSelected(cc.getProperty("varsrelsUseWeights", "0").equals("1"));
    // setSelected fires no action event, so the handler is called directly to apply the weights
    // state.
    p.use_weights_check_box_actionPerformed2();
    // The 2D view is turned on last, after every text and the weights state are set.
    if(use2D) {
      p.use_2D_input_check_box.setSelected(true);
      p.use_2D_input_check_box_actionPerformed2();
    }
  }

  /** A menu action of the frame. */
  abstract class FrameAction extends AbstractAction {
    FrameAction(String name, int mnemonic) {
      super(name);
      // The mnemonic is stored as an Integer under MNEMONIC_KEY, which the menu items built from
      // the action read.
      putValue(MNEMONIC_KEY, new Integer(mnemonic));
    }
  }

  /** Sets one configuration code to one value. */
  class SettingAction extends AbstractAction {
    String code, value;
    SettingAction(String name, String code, String value) {
      super(name);
      this.code = code;
      this.value = value;
    }
    public void actionPerformed(ActionEvent e) {
      // E.g. the "Rabbit GB" action sends 5011 and "rabbit", and keyOfCode maps this to
      // advancedStaggering.
      Main.shell.control_center.ModifyConfiguration(code, value);
    }
  }

  /** A check item for a 0/1 configuration code. */
  class CheckAction extends AbstractAction {
    String code;
    CheckAction(String name, String code) {
      super(name);
      this.code = code;
      // Starts unselected; showLabels later sets the real state from the control data.
      putValue(SELECTED_KEY, Boolean.FALSE);
    }
    public void actionPerformed(ActionEvent e) {
      // Reads the action's own selected state rather than the event source, so any item bound to
      // this action gives the same value.
      Main.shell.control_center.ModifyConfiguration(code, Boolean.TRUE.equals(getValue(SELECTED_KEY)) ? "1" : "0");
    }
  }

  /** Coefficient field chosen by the action command; an odd characteristic asks for the prime. */
  class CoefficientsAction extends AbstractAction {
    CoefficientsAction(String name, String command) {
      super(name);
      putValue(ACTION_COMMAND_KEY, command);
    }
    public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      BmControlCenter cc = Main.shell.control_center;
      // Position 6 follows "coeff_": '0', '2' or 'p'.
      char characteristic = command.charAt(6);
      if(characteristic == '0') {
        cc.ModifyConfiguration("1011", "0");
        cc.ModifyConfiguration("1031", command.substring(7, 8));
      } else if(characteristic == '2') {
        cc.ModifyConfiguration("1011", "2");
      } else {
        // "3" is offered when no odd characteristic has been stored.
        String old = cc.getProperty("coefficientsOddChar", "3");
        String answer = JOptionPane.showInputDialog(BmFrame.this, "Characteristic p (an odd prime):", old);
        if(answer == null) return;
        // The upper bound is coefficientsMaxOddChar, falling back to BmMaxOddPrime; an answer that
        // does not parse leaves p at 0, which isOddPrime rejects.
        int p = 0, max = Integer.parseInt(cc.getProperty("coefficientsMaxOddChar", "" + Main.shell.BmMaxOddPrime).trim());
        try {
          p = Integer.parseInt(answer.trim());
        } catch(NumberFormatException ex) {
        }
        if(!isOddPrime(p) || p > max) {
          JOptionPane.showMessageDialog(BmFrame.this, answer + " is not an odd prime up to " + max, "Invalid characteristic",
                                        JOptionPane.ERROR_MESSAGE);
          return;
        }
        // The prime and the log table flag are set before the characteristic, so the final
        // showLabels sees all three. For "coeff_pxx1" and answer 7: 1041 gets "7", 1051 gets "1",
        // then 1011 gets "7".
        cc.ModifyConfiguration("1041", "" + p);
        cc.ModifyConfiguration("1051", command.substring(9, 10));
        cc.ModifyConfiguration("1011", "" + p);
      }
    }
  }

  static boolean isOddPrime(int p) {
    // Rejects 2, even numbers, 1 and anything lower, then tries odd divisors up to the square
    // root: 9 fails at d = 3, while for 7 the loop stops because 3 * 3 > 7.
    if(p < 3 || p % 2 == 0) return false;
    for(int d = 3; d * d <= p; d += 2)
      if(p % d == 0) return false;
    return true;
  }
}
