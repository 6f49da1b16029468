/*
 * Modal dialog asking for SMTP settings: server name, port, whether to use a user name, the user
 * name, and a secure connection mode. Constructors store starting values in fields, and jbInit
 * builds the form from them. showMailDataDialog then blocks until the OK or Cancel action hides
 * the window, and returns result. The OK action copies the server name field into serverName and
 * closes only if it is not blank; the other entries stay only in their widgets. With a null frame,
 * a new unshown JFrame becomes the owner.
 */
package evvolio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class BmMailDataDialog
    extends JDialog {
  public BmMailDataDialog(JFrame frame) {
    // Instance field initializers run right after super and before jbInit, so defaults such as
    // port "25" are already in place here.
    super(frame != null ? frame : new JFrame(), "SMTP settings", true);
    try {
      jbInit(frame);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public BmMailDataDialog(JFrame frame, String topComments) {
    super(frame != null ? frame : new JFrame(), "SMTP settings", true);
    this.topComments = topComments;
    try {
      jbInit(frame);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public BmMailDataDialog(JFrame frame, String topComments, String serverName,
                          String port, boolean useAuthentification,
                          String userName, String secureConnection) {
    // The field initializers have already run, so these assignments replace the defaults before
    // jbInit reads them.
    super(frame != null ? frame : new JFrame(), "SMTP settings", true);
    this.topComments = topComments;
    this.serverName = serverName;
    this.port = port;
    this.useAuthentification = useAuthentification;
    this.userName = userName;
    this.secureConnection = secureConnection;
    try {
      jbInit(frame);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  String topComments = new String("");
  String serverName = new String("");
  String port = new String("25");
  boolean useAuthentification = false;
  String userName = new String("");
  /**
   * Must equal one radio button's text exactly, such as "TLS, if available", for that button to be
   * preselected.
   */
  String secureConnection = new String("No");
  /**
   * CLOSED_OPTION stands when neither button ended the dialog, e.g. it was closed from the window
   * frame; the two actions overwrite it.
   */
  int result = JOptionPane.CLOSED_OPTION;
  BorderLayout dialogBorderLayout = new BorderLayout();
  JLabel topCommentsLabel = new JLabel();
  JLabel serverNameLabel = new JLabel("Server name:");
  JTextField serverNameTextField = new JTextField(25);
  JLabel portLabel = new JLabel("Port:");
  /**
   * Its initial "25" is replaced in jbInit by the port field.
   */
  JTextField portTextField = new JTextField("25", 8);
  JLabel defaultPortLabel = new JLabel("Default: 25");
  /**
   * Its action only mirrors the selection onto the enabled state of userNameTextField.
   */
  JCheckBox useAuthCheckBox = new JCheckBox(new BmUseAuthCheckBoxAction("Use name and password", null, null,
            new Integer(KeyEvent.VK_UNDEFINED), this));
  JLabel userNameLabel = new JLabel("User name:");
  JTextField userNameTextField = new JTextField(25);
  JLabel secureConnectionLabel = new JLabel("Use secure connection");
  ButtonGroup secureConnectionRadioGroup = new ButtonGroup();
  JRadioButton secureConnectionNoRadioButton = new JRadioButton("No",true);
  JRadioButton secureConnectionTLSIfRadioButton = new JRadioButton("TLS, if available",false);
  JRadioButton secureConnectionTLSRadioButton = new JRadioButton("TLS",false);
  JRadioButton secureConnectionSSLRadioButton = new JRadioButton("SSL",false);
  JPanel connectionRadioButtonsPanel = new JPanel();
  SpringLayout infoLayout = new SpringLayout();
  JPanel infoPanel = new JPanel(infoLayout);
  JButton okButton = new JButton(new BmOKMailDataDialogAction("OK", null,
            null, new Integer(KeyEvent.VK_O), this));
  JButton cancelButton = new JButton(new BmCancelMailDataDialogAction("Cancel", null,
            null, new Integer(KeyEvent.VK_C), this));
  JPanel buttonPanel = new JPanel();

  private void jbInit(Component parent) throws Exception {
    this.getContentPane().setLayout(dialogBorderLayout);

    // NORTH panel:
    if (topComments == null)
      topComments = new String("");
    // A null or empty topComments adds no north label, leaving only the form and the buttons.
    if (!topComments.equals("")) {
      topCommentsLabel.setText(topComments);
      this.getContentPane().add(topCommentsLabel, BorderLayout.NORTH);
    }

    // main panel:
    serverNameLabel.setLabelFor(serverNameTextField);
    infoPanel.add(serverNameLabel);
    // A null server name becomes an empty field.
    if (serverName == null) serverName = new String("");
    serverNameTextField.setText(serverName);
    infoPanel.add(serverNameTextField);
    portLabel.setLabelFor(portTextField);
    infoPanel.add(portLabel);
    portTextField.setText(port);
    infoPanel.add(portTextField);
    infoPanel.add(defaultPortLabel);
    // useAuthentification sets both the check box and the user name field's enabled state, so the
    // two start in step.
    useAuthCheckBox.setSelected(useAuthentification);
    infoPanel.add(useAuthCheckBox);
    infoPanel.add(userNameLabel);
    // This field is enabled while the check box is selected; the check box action keeps it so.
    userNameTextField.setText(userName);
    userNameTextField.setEnabled(useAuthentification);
    infoPanel.add(userNameTextField);
    infoPanel.add(secureConnectionLabel);
    // The group makes the four buttons mutually exclusive, so selecting one below clears "No".
    secureConnectionRadioGroup.add(secureConnectionNoRadioButton);
    secureConnectionRadioGroup.add(secureConnectionTLSIfRadioButton);
    secureConnectionRadioGroup.add(secureConnectionTLSRadioButton);
    secureConnectionRadioGroup.add(secureConnectionSSLRadioButton);
    // Only radio buttons may go into this panel, since the loop below casts each of its components
    // to JRadioButton.
    connectionRadioButtonsPanel.add(secureConnectionNoRadioButton);
    connectionRadioButtonsPanel.add(secureConnectionTLSIfRadioButton);
    connectionRadioButtonsPanel.add(secureConnectionTLSRadioButton);
    connectionRadioButtonsPanel.add(secureConnectionSSLRadioButton);
    // The button whose text is secureConnection is selected; "No" stays selected otherwise.
    for (Component b : connectionRadioButtonsPanel.getComponents())
      if (((JRadioButton) b).getText().equals(secureConnection))
        ((JRadioButton) b).setSelected(true);
    infoPanel.add(connectionRadioButtonsPanel);

    // Edges are pinned with 5 pixel gaps. Each later row hangs 10 pixels below a component of the
    // row above, and the indented rows start 25 pixels from the left.
    SpringLayout.Constraints temp;

    /* First lay out the first Row, left to right. */
    infoLayout.putConstraint(SpringLayout.WEST, serverNameLabel,
                             5, SpringLayout.WEST, infoPanel);
    infoLayout.putConstraint(SpringLayout.NORTH, serverNameLabel,
                             5, SpringLayout.NORTH, infoPanel);
    infoLayout.putConstraint(SpringLayout.WEST, serverNameTextField,
                             5, SpringLayout.EAST, serverNameLabel);
    infoLayout.putConstraint(SpringLayout.NORTH, serverNameTextField,
                             5, SpringLayout.NORTH, infoPanel);
    infoLayout.putConstraint(SpringLayout.WEST, portLabel,
                             5, SpringLayout.EAST, serverNameTextField);
    infoLayout.putConstraint(SpringLayout.NORTH, portLabel,
                             5, SpringLayout.NORTH, infoPanel);
    infoLayout.putConstraint(SpringLayout.WEST, portTextField,
                             5, SpringLayout.EAST, portLabel);
    infoLayout.putConstraint(SpringLayout.NORTH, portTextField,
                             5, SpringLayout.NORTH, infoPanel);
    infoLayout.putConstraint(SpringLayout.WEST, defaultPortLabel,
                             5, SpringLayout.EAST, portTextField);
    infoLayout.putConstraint(SpringLayout.NORTH, defaultPortLabel,
                             5, SpringLayout.NORTH, infoPanel);
    // 2nd Row, left to right
    infoLayout.putConstraint(SpringLayout.WEST, useAuthCheckBox,
                             5, SpringLayout.WEST, infoPanel);
    infoLayout.putConstraint(SpringLayout.NORTH, useAuthCheckBox,
                             10, SpringLayout.SOUTH, serverNameLabel);
    // 3rd Row, left to right
    infoLayout.putConstraint(SpringLayout.WEST, userNameLabel,
                             25, SpringLayout.WEST, infoPanel);
    infoLayout.putConstraint(SpringLayout.NORTH, userNameLabel,
                             10, SpringLayout.SOUTH, useAuthCheckBox);
    infoLayout.putConstraint(SpringLayout.WEST, userNameTextField,
                               5, SpringLayout.EAST, userNameLabel);
    infoLayout.putConstraint(SpringLayout.NORTH, userNameTextField,
                               10, SpringLayout.SOUTH, useAuthCheckBox);
    // 4th Row, left to right
    infoLayout.putConstraint(SpringLayout.WEST, secureConnectionLabel,
                             5, SpringLayout.WEST, infoPanel);
    infoLayout.putConstraint(SpringLayout.NORTH, secureConnectionLabel,
                             10, SpringLayout.SOUTH, userNameLabel);
    // 5th Row, left to right
    infoLayout.putConstraint(SpringLayout.WEST, connectionRadioButtonsPanel,
                             25, SpringLayout.WEST, infoPanel);
    infoLayout.putConstraint(SpringLayout.NORTH, connectionRadioButtonsPanel,
                             1, SpringLayout.SOUTH, secureConnectionLabel);

    // The panel size is read back from the springs: pw is the right edge of the first row plus 5,
    // e.g. x 480 and width 70 give 555. This assumes no later row is wider.
    temp = infoLayout.getConstraints(defaultPortLabel);
    int pw = temp.getX().getValue() + temp.getWidth().getValue() + 5;
    temp = infoLayout.getConstraints(connectionRadioButtonsPanel);
    // ph is the bottom of the radio button panel, the lowest row, plus 5.
    int ph = temp.getY().getValue() + temp.getHeight().getValue() + 5;
    infoPanel.setPreferredSize(new Dimension(pw, ph));
    infoPanel.setMinimumSize(new Dimension(pw, ph));
    this.getContentPane().add(infoPanel, BorderLayout.CENTER);

    // SOUTH panel (buttons):
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // placing in the middle of the parent:
    this.pack();
    // Runs after pack so the dialog is centred over its owner frame using its final size.
    this.setLocationRelativeTo(getParent());
  }

  public int showMailDataDialog() {
    // Reset on each call so an answer from an earlier showing is not returned; setVisible blocks
    // here because the dialog is modal.
    result = JOptionPane.CLOSED_OPTION;
    setVisible(true);
    return result;
  }

  /**
   * OK action; its constructor sets label, tooltip and mnemonic from its arguments and keeps the
   * dialog to hide.
   */
  private class BmOKMailDataDialogAction extends AbstractAction {
    JDialog adaptee;
    public BmOKMailDataDialogAction(String text, ImageIcon icon,
                                    String desc, Integer mnemonic,
                                    JDialog adaptee) {
      super(text, icon);
      this.putValue(SHORT_DESCRIPTION, desc);
      this.putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      // serverName takes the typed text even when it is blank; only the result and the closing
      // depend on the check.
      serverName = serverNameTextField.getText();
      // the dialog stays open until a server name is given
      if (serverName != null && !serverName.trim().equals("")) {
        result = JOptionPane.OK_OPTION;
        adaptee.setVisible(false);
      }
    }
  }

  /**
   * Cancel action: records CANCEL_OPTION and hides the dialog, which lets showMailDataDialog
   * return.
   */
  private class BmCancelMailDataDialogAction extends AbstractAction {
    JDialog adaptee;
    public BmCancelMailDataDialogAction(String text, ImageIcon icon,
                                        String desc, Integer mnemonic,
                                        JDialog adaptee) {
      super(text, icon);
      this.putValue(SHORT_DESCRIPTION, desc);
      this.putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      result = JOptionPane.CANCEL_OPTION;
      adaptee.setVisible(false);
    }
  }

  /**
   * Check box action with no mnemonic (VK_UNDEFINED); it keeps the user name field's enabled state
   * equal to the selection.
   */
  private class BmUseAuthCheckBoxAction extends AbstractAction {
    JDialog adaptee;
    public BmUseAuthCheckBoxAction(String text, ImageIcon icon,
                                        String desc, Integer mnemonic,
                                        JDialog adaptee) {
      super(text, icon);
      this.putValue(SHORT_DESCRIPTION, desc);
      this.putValue(MNEMONIC_KEY, mnemonic);
      this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
      userNameTextField.setEnabled(useAuthCheckBox.isSelected());
    }
  }
}
