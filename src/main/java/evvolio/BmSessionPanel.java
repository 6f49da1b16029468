/*
 * Displays and maintains the sessions kept under Main.shell.sessionsDirectory. Each session is a
 * directory holding a ".session" file with its metadata (created, used, last access, last run,
 * comment) and a ".shell" properties file that control_center loads and stores. refreshInfo
 * rereads the shell configuration, sets the sessions directory, help reader and default
 * environment, and can pick a session; it then calls showSessionInfo, which writes or reads
 * ".session", loads ".shell" and fills the labels. save_session turns those labels back into
 * ".session", stores ".shell" and refreshes. Save As copies the session directory recursively, and
 * delete writes a ".deleted" marker and rewrites the configuration file. The flags savingData,
 * sessionCBChanged and clearNewSession carry state between these calls.
 */
package evvolio;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Swing panel with a left column (session picker area, user and current-session labels) and a
 * right column describing the selected session; all widgets are fields so the session methods can
 * read their texts back.
 */
public class BmSessionPanel extends JPanel{
    /**
     * Taken from Main.shell when the panel is built; used both in file text that is written and in
     * dialog messages.
     */
    String eol = Main.shell.lineSeparator;
    int ModalResult = -1;
    /**
     * Empty panel placed in the top row of the left column, spanning two columns and stretched
     * horizontally.
     */
    JPanel cbReplacement = new JPanel();
    JLabel user_info_label = new JLabel();
    JLabel sessions_label = new JLabel();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel1 = new JPanel();
    BoxLayout boxLayout1 = new BoxLayout(jPanel1, BoxLayout.Y_AXIS);
    JPanel jPanel2 = new JPanel();
    JScrollPane jScrollPane1 = new JScrollPane();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel directory_label = new JLabel();
    JLabel jLabel5 = new JLabel();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea comment_text_area = new JTextArea();
    JLabel created_label = new JLabel();
    JLabel used_label = new JLabel();
    JLabel last_access_label = new JLabel();
    JPanel jPanel3 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel jPanel4 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    File selectedDirectory = null;
    /**
     * Rebuilt by showSessionInfo and refreshInfo for the current sessions directory, so the
     * session count always reflects the latest directory setting.
     */
    BmSessionMonitor sessionMonitor = null;
    /**
     * Looked up once at construction, so Main.shell.control_center must already exist when this
     * panel is created; a differently typed registered value would fail the cast here.
     */
    BmEnginesAction enginesAction = (BmEnginesAction)Main.shell.control_center.getRegisteredParameter("sessionsBergman");
    /**
     * True while save_session runs. The nested refreshInfo/showSessionInfo then leave the old-file
     * flags alone, and saveIfNecessary does not ask again mid-save.
     */
    public boolean savingData = false;
    /**
     * When true, the next refreshInfo rescans the session directories and updates configuration
     * key "0021". It is set by jbInit, delete and Save As, and cleared by refreshInfo.
     */
    public boolean sessionCBChanged = false;
    /**
     * The first time "< new session >" is shown, shell defaults are loaded without a question.
     * After that, or after any named session is shown, the user is asked which base to use.
     */
    public boolean clearNewSession = true;
    JLabel defaultEnvironmentLabel = new JLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Exceptions from building the layout are only printed, so a failure leaves a partly built
     * panel rather than stopping construction.
     */
    public BmSessionPanel()  {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the left column in GridBag rows 0, 4, 5 and 6 (cbReplacement, the stacked label
     * panel, jScrollPane1, jPanel4). jPanel2 sits at gridx 2 and spans seven rows as the info
     * column. Fixed minimum and preferred sizes keep the panel at 590x330.
     */
    private void jbInit() throws Exception{
        this.setMinimumSize(new Dimension(590, 330));
        this.setPreferredSize(new Dimension(590, 330));
        this.setLayout(gridBagLayout2);
        user_info_label.setMaximumSize(new Dimension(180, 25));
        user_info_label.setMinimumSize(new Dimension(180, 25));
        user_info_label.setPreferredSize(new Dimension(180, 25));
        user_info_label.setText("User");
        cbReplacement.setMinimumSize(new Dimension(300, 25));
        cbReplacement.setMinimumSize(new Dimension(300, 25));
        cbReplacement.setPreferredSize(new Dimension(300, 25));
        sessions_label.setMinimumSize(new Dimension(300, 25));
        sessions_label.setPreferredSize(new Dimension(300, 25));
        jLabel1.setMinimumSize(new Dimension(300, 25));
        jLabel1.setPreferredSize(new Dimension(300, 25));
        jLabel1.setText("Current session is:");
        // jPanel1 stacks the environment, user, "Current session is:" and session-name labels
        // vertically through the Y_AXIS BoxLayout.
        jPanel1.setLayout(boxLayout1);
        jPanel1.setMinimumSize(new Dimension(300, 115));
        jPanel1.setPreferredSize(new Dimension(300, 115));
        jPanel2.setMinimumSize(new Dimension(290, 330));
        jPanel2.setPreferredSize(new Dimension(290, 330));
        jPanel2.setLayout(gridBagLayout3);
        jScrollPane1.setBorder(null);
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 13));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Selected session info");
        jLabel4.setMinimumSize(new Dimension(190, 25));
        jLabel4.setPreferredSize(new Dimension(190, 25));
        jLabel4.setText("Directory:");
        directory_label.setMinimumSize(new Dimension(280, 25));
        directory_label.setPreferredSize(new Dimension(280, 25));
        directory_label.setText("");
        jLabel5.setText("Comment:");
        jScrollPane2.setMinimumSize(new Dimension(280, 90));
        jScrollPane2.setPreferredSize(new Dimension(280, 90));
        comment_text_area.setText("");
        created_label.setMinimumSize(new Dimension(280, 25));
        created_label.setPreferredSize(new Dimension(280, 25));
        created_label.setText("Created:");
        used_label.setMinimumSize(new Dimension(280, 25));
        used_label.setPreferredSize(new Dimension(280, 25));
        used_label.setText("Used: 0 times");
        last_access_label.setText("Last access:");
        jPanel3.setMinimumSize(new Dimension(280, 15));
        jPanel3.setPreferredSize(new Dimension(280, 15));
        jPanel4.setLayout(flowLayout1);
        defaultEnvironmentLabel.setMaximumSize(new Dimension(140, 25));
        defaultEnvironmentLabel.setMinimumSize(new Dimension(140, 25));
        defaultEnvironmentLabel.setPreferredSize(new Dimension(140, 25));
        defaultEnvironmentLabel.setDisplayedMnemonic('0');
        defaultEnvironmentLabel.setText("Environment: .empty");
        // Info column rows: 0 title, 3 "Directory:", 4 path, 5 "Comment:", 6 comment area, 7
        // created, 8 used, 9 last access, 10 filler. Only the comment area and the filler take
        // vertical weight, so they absorb extra height.
        jPanel2.add(jLabel2,         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 151, 7));
        jPanel2.add(jLabel4,           new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel2.add(directory_label, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        jPanel2.add(jLabel5,        new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 222, 9));
        jPanel2.add(jScrollPane2,    new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        // The text area is put in the scroll pane's viewport so long comments scroll instead of
        // growing the panel.
        jScrollPane2.getViewport().add(comment_text_area, null);
        jPanel2.add(created_label,     new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel2.add(used_label,     new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        jPanel2.add(last_access_label,     new GridBagConstraints(0, 9, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 210, 9));
        jPanel2.add(jPanel3,  new GridBagConstraints(0, 10, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 1, 0), 0, 0));
        // The negative internal paddings given to some children here and below shrink them below
        // their preferred sizes inside the grid cells.
        this.add(jPanel4,       new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 214, 6));
        this.add(jScrollPane1,   new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 224, 54));
        jPanel1.add(defaultEnvironmentLabel, null);
        jPanel1.add(user_info_label, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(sessions_label, null);
        this.add(jPanel1,                   new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -76, 1));
        this.add(jPanel2,  new GridBagConstraints(2, 0, 1, 7, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -113, -29));
        this.add(cbReplacement,   new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -76, 0));
        // Guarantees that the first refreshInfo call scans the session directories and sets the
        // current session label.
        sessionCBChanged = true;
    }

    // shows the info of the given session and loads its data
    public void showSessionInfo(String sessionName) {
        // checking existence of new session directory
        File newDir = new File(Main.shell.sessionsDirectory + ".new");
        // The ".new" directory under the sessions directory is where "< new session >" lives (see
        // sessionDirectoryName). If it cannot be confirmed as a directory or created, the whole
        // JVM exits with status 1.
        if(newDir.exists()) {
            if(!newDir.isDirectory()) {
                JOptionPane.showMessageDialog(Main.shell.frame, newDir.getAbsolutePath() +
                    " is not a directory as it should be", "Error in directory structure", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        } else {
            if(!newDir.mkdirs()) {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can't create directory " +
                    newDir.getAbsolutePath(), "Error in directory structure", JOptionPane.ERROR_MESSAGE);
                System.exit(1);
            }
        }

        // Recreated on every call so the session count shown at the end matches the current
        // sessionsDirectory.
        sessionMonitor = new BmSessionMonitor(Main.shell.sessionsDirectory);
        Format formatter = new java.text.SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        String lastAccess = last_access_label.getText();
        // The label text built at the end of this method starts with "<html>Last access: " (19
        // characters) followed by a 20-character "yyyy/MM/dd, HH:mm:ss" timestamp. Characters 19
        // to 38 are therefore swapped for the current time, while the short initial "Last access:"
        // text is left unchanged.
        if((lastAccess != null) && !lastAccess.trim().equals("") && (lastAccess.length() > 39)) {
            lastAccess = lastAccess.substring(0, 19) + formatter.format(new Date()) + lastAccess.substring(39);
        }
        last_access_label.setText(lastAccess);

        // names of the main items of the session (Files)
        String sessionDirectory = new String(sessionDirectoryName(sessionName));
        directory_label.setText(sessionDirectory);
        // A separator is added only when the directory path lacks one; "/data/s/work" becomes
        // "/data/s/work/.session", and the same rule builds the ".shell" path below.
        String sessionFileName = new String(sessionDirectory +
                    ((sessionDirectory.endsWith(Main.shell.fileSeparator)) ? "" : Main.shell.fileSeparator) + ".session");
        String shellFileName = new String(sessionDirectory +
                    ((sessionDirectory.endsWith(Main.shell.fileSeparator)) ? "" : Main.shell.fileSeparator) + ".shell");
        comment_text_area.setText("");
        // A new session can only be saved with Save As. A fresh ".session" with used=0 and created
        // and last_access set to now overwrites any earlier one in ".new".
        if(sessionName.equals("< new session >")) {
            Main.shell.frame.sessionsDeleteAction.setEnabled(false);
            Main.shell.frame.sessionsSaveAction.setEnabled(false);
            Main.shell.frame.sessionsSaveAsAction.setEnabled(true);
            defaultEnvironmentLabel.setEnabled(true);
            comment_text_area.setText("< new session > You should save the session using Session|Save As... menu");
            String dateText = formatter.format(new Date());
            created_label.setText("Created: " + dateText);
            used_label.setText("Used: 0 times");
            String sessionText = new String(
                "[session]" + eol +
                "created=" + created_label.getText().substring(8).trim() + eol +
                "used=0" + eol +
                "last_access=" + dateText);
            try {
                File sessionFile = new File(sessionFileName);
                FileWriter writer = new FileWriter(sessionFile);
                writer.write(sessionText);
                writer.close();
            } catch (IOException ex) {
                System.err.println("Error writing file " + sessionFileName);
                JOptionPane.showMessageDialog(Main.shell.frame, "Error writing file" + eol + sessionFileName,
                        "I/O error", JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
            }
            // In this first-time branch no ".shell" is written; control_center takes the shell
            // default properties directly.
            if(clearNewSession) {
                clearNewSession = false;
                Main.shell.control_center.RetrieveData(Main.shell.defaultProperties);
            } else {
                // The heuristic selector looks back over a plateau size of 3. A null result means
                // there is no recommendation, so the "Based on your previous work" choice is left
                // out and the first remaining entry is preselected.
                BmSessionEuristicSelector sessionEuristicSelector = new BmSessionEuristicSelector();
                int plateauSize = 3;
                Hashtable euristicEnvironment = sessionEuristicSelector.recommendedEnvironment(plateauSize);
                Object[] possibleValues = null;
                if(euristicEnvironment == null) {
                    possibleValues = new Object[] { "Based on previous session", "Based on previous session with environment",
                        "Shell default", "Shell default with environment"};
                } else {
                    possibleValues = new Object[] { "Based on your previous work", "Based on the previous session",
                        "Based on the previous session with environment", "Shell default",
                        "Shell default with environment"};
                }
                Object selectedValue = JOptionPane.showInputDialog(this,
                    "Choose new session initialization base",
                    "Initialization base",
                    JOptionPane.QUESTION_MESSAGE, null,
                    possibleValues, possibleValues[0]);
                // A cancelled or closed dialog counts as "Shell default", and the user is told so.
                if(selectedValue == null) {
                    selectedValue = "Shell default";
                    JOptionPane.showMessageDialog(Main.shell.frame, "<html><b>Shell default</b> session is created</html>", "No selection", JOptionPane.INFORMATION_MESSAGE);
                }
                // Both "Shell default" choices start from a copy of the defaults; every other
                // choice copies the current control_center state, which therefore has to be a
                // Properties.
                Properties newProps = (Properties) (((String) selectedValue).startsWith("Shell default") ?
                    Main.shell.defaultProperties.clone() : Main.shell.control_center.clone());
                // Choices ending in "environment" read the profile
                // sessionsDirectory/.profile/<defaultEnvironment>, push it into control_center and
                // overlay its keys on the new properties. If reading fails, the profile stays
                // empty, so the copy loop adds nothing.
                if(((String) selectedValue).endsWith("environment")) {
                    Properties profile = new Properties();
                    String profileName = new String(Main.shell.sessionsDirectory + ".profile"
                        + Main.shell.fileSeparator + Main.shell.defaultEnvironment);
                    try {
                        FileInputStream input = new FileInputStream(profileName);
                        profile.load(input);
                        input.close();
                        Main.shell.control_center.RetrieveData(profile, true, false);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        JOptionPane.showMessageDialog(Main.shell.frame,
                            "Error reading file " + profileName, "I/O error", JOptionPane.ERROR_MESSAGE);
                    }
                    Enumeration keys = profile.keys();
                    while(keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        newProps.setProperty(key, profile.getProperty(key));
                    }
                } // if(((String) selectedValue).endsWith("environment")) - END
                // The recommended environment goes into the new session before it is saved.
                if(((String) selectedValue).endsWith("previous work")) {
                    // The "previous work" choice exists only when euristicEnvironment is non-null,
                    // so it is safe to use here; its values are cast to String.
                    Enumeration keys = euristicEnvironment.keys();
                    while(keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        newProps.setProperty(key, (String) euristicEnvironment.get(key));
                    }
                }
                // saving new Properties
                try {
                    // The chosen base is written as ".new/.shell" with an empty header comment.
                    // The shared loading step after this branch then reads it into control_center.
                    FileOutputStream output = new FileOutputStream(shellFileName);
                    newProps.store(output, "");
                    output.close();
                } catch(Exception ex1) {
                    ex1.printStackTrace();
                    JOptionPane.showMessageDialog(Main.shell.frame,
                        "Error reading file " + shellFileName, "I/O error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else { //else of if..."new session"
            // Once a named session is shown, a later new session triggers the base-selection
            // dialog. Delete and Save are enabled, and the environment label is greyed out because
            // only a new session takes the default environment.
            clearNewSession = false;
            Main.shell.frame.sessionsDeleteAction.setEnabled(true);
            Main.shell.frame.sessionsSaveAction.setEnabled(true);
            Main.shell.frame.sessionsSaveAsAction.setEnabled(true);
            defaultEnvironmentLabel.setEnabled(false);
        }
        // Only the first session shown is remembered as the starting session; later calls never
        // overwrite it.
        if(Main.shell.startingSessionFN == null)
            Main.shell.startingSessionFN = new String(shellFileName);
        // The ".shell" file is loaded only when the main frame exists.
        if(Main.shell.frame != null) {
            Main.shell.control_center.RetrieveData(shellFileName);
        }
        // The ".session" file is joined back into one string with the shell line separator. If
        // reading fails, an error is shown and the text is analysed as empty.
        String profileText = new String();
        Object[][] sections = null;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(sessionFileName));
            String line;
            while((line = reader.readLine()) != null) {
                profileText += (line + Main.shell.lineSeparator);
            }
            reader.close();
        }
        catch(IOException e) {
            System.err.println("Error opening/reading your session " + sessionName + " from file " + sessionFileName);
            JOptionPane.showMessageDialog(Main.shell.frame, "Error opening/reading this session from" + eol + sessionFileName,
                    "I/O error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        // As used below, each returned row is {sectionName, Object[][] of {key, value}}, and a
        // section's rows may be null.
        sections = (new BmProfileAnalyzer()).AnalyzeSections(profileText, Main.shell.specialSections);


        String sectionName = null;
        Object[][] section = null;
        String sCreated = null;
        String sUsed = null;
        String sAccess = null;
        String sStart = null;
        String sFinish = null;
        String sEngine = null;
        String commentText = new String("");
        for(int i = 0; i < sections.length; i++) {
            sectionName = (String) sections[i][0];
            section = (Object[][]) sections[i][1];
            // The stored use count is shown one higher, counting this opening: used=4 in the file
            // appears as "Used: 5 times". A value that Integer.decode cannot parse throws
            // NumberFormatException.
            if(sectionName.equals("session")) {
                if(section != null) {
                    for(int j = 0; j < section.length; j++) {
                        if(((String) section[j][0]).equals("created"))
                            sCreated = (String) section[j][1];
                        else if(((String) section[j][0]).equals("used"))
                            sUsed = (new Integer(Integer.decode((String) section[j][1]).intValue() + 1)).toString();
                        else if(((String) section[j][0]).equals("last_access"))
                            sAccess = (String) section[j][1];
                        else if(((String) section[j][0]).equals("last_start"))
                            sStart = (String) section[j][1];
                        else if(((String) section[j][0]).equals("last_finish"))
                            sFinish = (String) section[j][1];
                        else if(((String) section[j][0]).equals("last_engine"))
                            sEngine = (String) section[j][1];
                    }
                } // if(section != null) - END
            } else if(sectionName.equals("comment")) {
                // Only the values of comment entries are kept, each followed by a line separator;
                // their keys are ignored.
                if(section != null) {
                    for(int j = 0; j < section.length; j++) {
                        commentText += ((String) section[j][1] + eol);
                    }
                }
            } // if(sectionName.equals("session")) - END
        } // for(int i = 0; i < sections.length; i++) - END
        comment_text_area.setText(commentText);
        created_label.setText("Created: " + ((sCreated == null) ? "" : sCreated));
        // Produces "0 times" when the count is missing, "1 time" for exactly one and "n times"
        // otherwise. save_session later parses the number back out of this text.
        used_label.setText("Used: " + ((sUsed == null) ? "0 times" :
                                       (sUsed + " time" + ((Integer.decode(sUsed).intValue() == 1) ?
                                                           "" : "s"))));
        // save_session later searches this HTML for "start: ", "finish: ", "engine: " and
        // "</html>", so these wordings must stay in step with it. The engine line appears only
        // when a run start is known.
        String infoText = "<html>Last access: " + ((sAccess == null) ? "" : sAccess);
        if(sStart != null)
            infoText += ("<br>Last run start: " + sStart);
        if(sFinish != null)
            infoText += ("<br>Last run finish: " + sFinish);
        if(sStart != null)
            infoText += ("<br>Last run engine: " + ((sEngine == null) ? "" : sEngine));
        infoText += ("</html>");
        last_access_label.setText(infoText);

        // The user label is recounted here because refreshInfo may not have rescanned the
        // directory.
        int sessionCount = sessionMonitor.sessionsStandardCount();
        String plural = (sessionCount == 1) ? "" : "s";
        user_info_label.setText("User " + Main.shell.userName + " has " + Integer.toString(sessionCount) +
                                " session" + plural);
        Main.shell.frame.processSessionActions();
        // Files found when a session is shown are old; a save (e.g. the one asked for during a
        // run) keeps what the run made new.
        if(!savingData) {
            Main.shell.control_center.oldInputFiles = true;
            Main.shell.control_center.oldOutputFiles = true;
        }
        // Label texts change size, so the layout is recomputed before repainting.
        this.validate();
        this.repaint();
    } // showSessionInfo - END


    /**
     * Rereads the shell configuration, resets the shell-wide directory settings, optionally
     * rescans and selects a session, and finally shows the session held in
     * control_center.sessionsSession.
     */
    public void refreshInfo(String selectedSession) {
        String selectedImplementation = null;
        // Cleared first so that a configuration without a usable "shell" section ends with an
        // empty sessions directory rather than a stale one. Errors from checkConfiguration are
        // only printed, and whatever configurationArray holds is used.
        Main.shell.sessionsDirectory = null;
        try {
            Main.shell.checkConfiguration();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        Object[][] configArray = Main.shell.configurationArray;
        String sectionName = null;
        Object[][] section = null;
        for(int i = 0; i < configArray.length; i++) {
            sectionName = (String) configArray[i][0];
            section = (Object[][]) configArray[i][1];
            if(sectionName.equals("shell")) {
                if(section != null) {
                    String sessionsDirectoryValue = null;
                    String helpReaderValue = null;
                    String defaultProfileValue = null;
                    for(int j = 0; j < section.length; j++) {
                        if(((String) section[j][0]).equals("sessions_directory")) {
                            sessionsDirectoryValue = (String) section[j][1];
                        } else if(((String) section[j][0]).equals("help_reader")) {
                            helpReaderValue = (String) section[j][1];
                        } else if(((String) section[j][0]).equals("default_profile")) {
                            defaultProfileValue = (String) section[j][1];
                        }
                    }
                    // The path is trimmed and given a trailing separator unless empty: "/data/s"
                    // becomes "/data/s/". An empty value makes session paths relative to the
                    // working directory, such as ".new".
                    Main.shell.sessionsDirectory = new String((sessionsDirectoryValue == null) ? ""
                            : sessionsDirectoryValue.trim());
                    if(!Main.shell.sessionsDirectory.equals("") && !Main.shell.sessionsDirectory.endsWith(Main.shell.fileSeparator))
                        Main.shell.sessionsDirectory = Main.shell.sessionsDirectory + Main.shell.fileSeparator;
                    Main.shell.helpReader = new String((helpReaderValue == null) ? ""
                            : helpReaderValue.trim());
                    // A missing default_profile keeps the environment named in .profile/.default; a
                    // blank one becomes ".empty".
                    Main.shell.defaultEnvironment = new String((defaultProfileValue == null) ? Main.shell.defaultEnvironment
                            : defaultProfileValue.trim());
                    if(Main.shell.defaultEnvironment.equals(""))
                        Main.shell.defaultEnvironment = ".empty";
                } // if(section != null) - END
            } // if(sectionName.equals("shell")) - END
        } // for(int i = 0; i < configArray.length; i++) - END
        if(Main.shell.sessionsDirectory == null)
            Main.shell.sessionsDirectory = "";
        String sessionsDirectoryPath = new String(Main.shell.sessionsDirectory);
        sessionMonitor = new BmSessionMonitor(Main.shell.sessionsDirectory);
        // The session named in control_center is the default target; a non-null argument overrides
        // it.
        String sP = Main.shell.control_center.sessionsSession.getValue();
        if(selectedSession != null)
            sP = new String(selectedSession);
        // With no preselection the first listed directory is taken, then any later one equal to sP
        // replaces it. For listing [a, b, c] and sP "b" the result is "b", and with no match it
        // stays "a". File listing order is not guaranteed by the platform, so the fallback is
        // arbitrary.
        if(sessionCBChanged) {
            sessionCBChanged = false;
            if(!sessionsDirectoryPath.equals("") && !(sessionsDirectoryPath == null)) {
                File sessionsDir = new File(sessionsDirectoryPath);
                File[] sessionFiles = sessionsDir.listFiles(new sessionStandardFileFilter());
                for(int i = 0; i < sessionFiles.length; i++) {
                    String sN = new String(sessionFiles[i].getName());
                    if((selectedSession == null) || sN.equals(sP))
                        selectedSession = new String(sN);
                } // for(int i = 0; i < sessionFiles.length; i++) - END
                sessions_label.setText(selectedSession);
            } // if(!sessionsDirectoryPath.equals("")) - END
            sessionCBChanged = false;
            // Configuration key "0021" is updated to the chosen session only once the main frame
            // exists.
            if(Main.shell.frame != null)
                Main.shell.control_center.ModifyConfiguration("0021", selectedSession);
            int sessionCount = sessionMonitor.sessionsStandardCount();
            String plural = (sessionCount == 1) ? "" : "s";
            user_info_label.setText("User " + Main.shell.userName + " has " + sessionCount +
                                    " session" + plural);
        } // if(sessionCBChanged) - END
        sessionCBChanged = false;
        // The session actually shown is whatever control_center.sessionsSession holds after the
        // update above, not the local selection variable.
        String currentSession = Main.shell.control_center.sessionsSession.getValue();
        showSessionInfo(currentSession);
    } // refreshInfo - END

    /**
     * Returns true for an existing directory, or for a missing one when creation is requested and
     * mkdirs succeeds. Every other case shows an error dialog and returns false.
     */
    boolean checkSessionDir(String dirName, boolean creation) {
        File dir = new File(dirName);
        String dirAbsolutePath = dir.getAbsolutePath();
        if(dir.exists()) {
            if(dir.isDirectory())
                return(true);
            else {
                JOptionPane.showMessageDialog(Main.shell.frame, "Not a directory:" + eol +
                    dirAbsolutePath, "I/O error", JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        } else {
            if(creation && dir.mkdirs())
                return(true);
            else {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can not create directory:" + eol +
                    dirAbsolutePath, "I/O error", JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }
    } // boolean checkSessionDir(String dirName, boolean creation) - END

    /**
     * Plain concatenation, so it relies on sessionsDirectory ending with a separator, as
     * refreshInfo ensures for non-empty values: "/data/s/" and "work" give "/data/s/work".
     */
    String sessionDirectoryName(String sessionName)   {
        return(new String(Main.shell.sessionsDirectory +
                               (sessionName.equals("< new session >") ? ".new" : sessionName)));
    }

    /**
     * Returns false only when the directory cannot be created or ".session" cannot be written.
     * Refusals for an empty name or "< new session >" show a dialog and still return true. A
     * missing session directory is created before the new-session refusal is checked.
     */
    boolean save_session(String sessionName) {
        if(sessionName == null)
            sessionName = new String("");
        if(sessionName.equals("")) {
            JOptionPane.showMessageDialog(Main.shell.frame, "Empty session name, open a session before",
                                         "Error saving session", JOptionPane.ERROR_MESSAGE);
            return(true);
        }
        String sessionDirectory = new String(sessionDirectoryName(sessionName));
        if(sessionDirectory == null)
            sessionDirectory = new String("");
        if(sessionDirectory.equals("")) {
            JOptionPane.showMessageDialog(Main.shell.frame, "Empty directory name, open a session before",
                                         "Error saving session", JOptionPane.ERROR_MESSAGE);
            return(true);
        }
        File fileD = new File(sessionDirectory);
        if(!fileD.exists()) {
            if(!fileD.mkdirs()) {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can't create directory " +
                    fileD.getAbsolutePath(), "Error saving session", JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        }

        // Every return from here on resets this flag, so the nested refreshInfo sees it set and
        // other callers see it cleared.
        savingData = true;
        String eol = Main.shell.lineSeparator;
        String fS = Main.shell.fileSeparator;
        String shellFileName = new String(sessionDirectory + (sessionDirectory.endsWith(fS) ? "" : fS) + ".shell");
        String sessionFileName = new String(sessionDirectory +
                                            (sessionDirectory.endsWith(fS) ? "" : fS) + ".session");
        File sessionFile = null;
        FileWriter writer = null;
        Format formatter = new java.text.SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
        // Leading and trailing line separators of the comment are cut away one character per pass
        // before it is written.
        String myC = new String(comment_text_area.getText());
        while(myC.startsWith(eol)) {
            myC = myC.substring(1);
        }
        while(myC.endsWith(eol)) {
            myC = myC.substring(0, myC.length() - 1);
        }
        int i = 0;
        if(sessionName.equals("< new session >")) {
            JOptionPane.showMessageDialog(Main.shell.frame, "You can't save new session, use 'save as...' instead",
                                         "Error saving session", JOptionPane.ERROR_MESSAGE);
            savingData = false;
            return(true);
        }
        // The used count and last-run details are recovered from the label texts that
        // showSessionInfo built, while last_access itself is written as the current time.
        String sUsed = new String(used_label.getText());
        String sAccess = new String(last_access_label.getText());
        String sNewAccess = new String("last_access=" + formatter.format(new Date()));
        // Each timestamp is taken as the 20 characters after its marker, the length of
        // "yyyy/MM/dd, HH:mm:ss". Fewer characters after the marker makes substring throw.
        int p = sAccess.indexOf("start: ");
        if(p >= 0)
            sNewAccess += (eol + "last_start=" + sAccess.substring(p + 7, p + 27));
        p = sAccess.indexOf("finish: ");
        if(p >= 0)
            sNewAccess += (eol + "last_finish=" + sAccess.substring(p + 8, p + 28));
        // The engine runs from after "engine: " up to "</html>". Math.max keeps the end at or past
        // the start, so a missing "</html>" (index -1) yields an empty engine.
        p = sAccess.indexOf("engine: ");
        if(p >= 0) {
            int q = sAccess.indexOf("</html>");
            sNewAccess += (eol + "last_engine=" + sAccess.substring(p + 8, Math.max(p + 8, q)));
        }
        // "Used: 5 times" becomes "5 times" after the 6-character prefix and then 5, the count
        // before " time". Since the label already counts the current opening, saving stores that
        // higher value.
        sUsed = new String(sUsed.substring(6));
        int uN = Integer.decode(sUsed.substring(0, sUsed.indexOf(" time")));
        // A [comment] section is appended only for a non-blank comment, and its lines are written
        // as they stand.
        String sessionText = new String(
            "[session]" + eol +
            "created=" + created_label.getText().substring(8).trim() + eol +
            "used=" + Integer.toString(uN) + eol +
            sNewAccess +
            ((myC.trim().length() == 0) ? "" :
             (eol + "[comment]" + eol +
              myC)
        ));
        try {
            sessionFile = new File(sessionFileName);
            writer = new FileWriter(sessionFile);
            writer.write(sessionText);
            writer.close();
        } catch (IOException e1) {
            System.err.println("Error writing file " + sessionFileName);
            JOptionPane.showMessageDialog(Main.shell.frame, "Error writing file" + eol + sessionFileName,
                    "I/O error", JOptionPane.ERROR_MESSAGE);
            e1.printStackTrace();
            savingData = false;
            return(false);
        }
            // The nested refreshInfo rereads the file just written and shows the count one higher
            // again: 5 is saved and "Used: 6 times" is displayed.
            Main.shell.control_center.StoreCurrentData(shellFileName);
        Main.shell.control_center.modified = false;
        Main.shell.control_center.confModified = false;
        refreshInfo(sessionName);
        savingData = false;
        return(true);
    }// boolean save_session() - END


    void saveIfNecessary(String sessionName) {
        saveIfNecessary(sessionName, "");
    }

    /**
     * Asks only when control_center reports unsaved changes and no save is running. additionalText
     * is shown above the question, and the outcome of save_session is not checked.
     */
    void saveIfNecessary(String sessionName, String additionalText) {
        if(Main.shell.control_center.modified && !savingData) {
            int modalResult = JOptionPane.showConfirmDialog(Main.shell.frame,
                    additionalText + "\n" +
                    "Do you want to save your changes of the session \"" + sessionName + "\"?",
                    "Save your changes", JOptionPane.YES_NO_OPTION);
            if(modalResult == JOptionPane.YES_OPTION) {
                save_session(sessionName);
            }
        }
    } // void saveIfNecessary(String sessionName, String additionalText) - END


    /**
     * "< new session >" is ignored entirely. Otherwise the directory is kept on disk and a
     * ".deleted" marker records the deletion time. The panel refreshes whether the user confirms
     * or cancels.
     */
    void delete_session_button_actionPerformed2(String sP) {
        String fS = Main.shell.fileSeparator;
        String eol = Main.shell.lineSeparator;
        if(!sP.equals("< new session >")) {
            int modalResult = JOptionPane.showConfirmDialog(Main.shell.frame,
                    "The session \"" + sP + "\" will be marked as deleted." + eol +
                    "It can be restored later as its directory" + eol +
                    "will not be erased from the disk." + eol +
                    "Continue?", "Are you sure?", JOptionPane.OK_CANCEL_OPTION);
            if(modalResult == JOptionPane.OK_OPTION) {
                String deletedSession = new String(sP);
                String sessionDirectory = new String(sessionDirectoryName(deletedSession));
                // The separator is always inserted, since sessionDirectoryName does not end with
                // one for a named session.
                String deletionMarkerName = new String(sessionDirectory + fS + ".deleted");
                Format formatter = new java.text.SimpleDateFormat("yyyy/MM/dd, HH:mm:ss");
                String deletionText = new String(
                    "[session]" + eol +
                    "deleted=" + formatter.format(new Date()));
                try {
                    File deletionMarkerFile = new File(deletionMarkerName);
                    FileWriter writer = new FileWriter(deletionMarkerFile);
                    writer.write(deletionText);
                    writer.close();
                } catch (IOException e1) {
                    System.err.println("Error writing file " + deletionMarkerName);
                    JOptionPane.showMessageDialog(Main.shell.frame, "Error writing file" + eol + deletionMarkerName,
                            "I/O error", JOptionPane.ERROR_MESSAGE);
                    e1.printStackTrace();
                }
                // "erasing" configuration entry
                Object[][] configArray = Main.shell.configurationArray;
                String sectionName = null;
                Object[][] section = null;
                String sName = null;
                for(int i = 0; i < configArray.length; i++) {
                    sectionName = (String) configArray[i][0];
                    section = (Object[][]) configArray[i][1];
                    if(sectionName.equals("session")) {
                        if(section != null) {
                            for(int j = 0; j < section.length; j++) {
                                if(((String) section[j][0]).equals("name")) {
                                    sName = (String) section[j][1];
                                    if(sName.equals(sP)) {
                                        Main.shell.configurationArray[i][0] = new String(""); // marks additional session as "skipped"
                                        Main.shell.configurationArray[i][1] = null;
                                    }
                                }
                            }
                        } // if(section != null) - END
                    } // if(sectionName.equals("session")) - END
                } // for(int i = 0; i < configArray.length; i++) - END
                saveConfigurationFromArray(Main.shell.configurationFilename, Main.shell.configurationArray);
            }
            // Forces a rescan so that refreshInfo(null) picks the current or first listed session
            // again.
            sessionCBChanged = true;
            refreshInfo(null);
        }
    } // void delete_session_button_actionPerformed2(String sP)


    void save_session_as_button_actionPerformed(ActionEvent e) {
        save_session_as_button_actionPerformed2();
    }

    /**
     * Loops until a usable name is entered. Cancel returns at once, and an empty name silently
     * asks again. A leading "." is refused, so a session cannot land on the ".new" or ".profile"
     * paths used in the same directory.
     */
    void save_session_as_button_actionPerformed2() {
        String oldName = new String(Main.shell.control_center.sessionsSession.getValue());
        String newName = null;
        String sessionDirectory = null;
        while(newName == null) {
            newName = JOptionPane.showInputDialog(Main.shell.frame,
                                                  "Please enter a name to save session under:");
            if(newName == null)
                return;
            sessionDirectory = new String(sessionDirectoryName(newName));
            if(newName.equals("")) {
                newName = null;
                continue;
            }
            if(newName.startsWith(".")) {
                JOptionPane.showMessageDialog(Main.shell.frame, "Session name can't start with \".\"",
                    "Invalid session name",  JOptionPane.ERROR_MESSAGE);
                newName = null;
                continue;
            }
            // Under its own name the session is saved as Save does, its files kept.
            if(newName.equals(oldName)) {
                save_session(newName);
                return;
            }
            File newPD = new File(sessionDirectory);
            // For an existing directory, Yes erases its contents but keeps the directory, No asks
            // for another name, and Cancel or closing the dialog abandons Save As. A plain file of
            // that name or a failed mkdirs also asks again.
            if(newPD.exists()) {
                if(newPD.isDirectory()) {
                    int aE = JOptionPane.showConfirmDialog(Main.shell.frame, "All data from existing session \"" +
                        newName + "\" will be lost. Are you sure?",
                        "Session already exists", JOptionPane.YES_NO_CANCEL_OPTION, 
                        JOptionPane.QUESTION_MESSAGE);
                    if(aE == JOptionPane.YES_OPTION) {
                        File[] lD = newPD.listFiles();
                        for(int i = 0; i < lD.length; i++) {
                            eraseFileOrDirectory(lD[i]);
                        }
                    } else if(aE == JOptionPane.NO_OPTION) {
                        newName = null;
                    } else
                        return;
                } else {
                    JOptionPane.showMessageDialog(Main.shell.frame, "File " + sessionDirectory +
                            "can't be used as a session directory",  "Invalid session name",
                            JOptionPane.ERROR_MESSAGE);
                        newName = null;
                    continue;
                }
            } else if(!newPD.mkdirs()) {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can't create new directory " +
                    sessionDirectory, "Invalid session name", JOptionPane.ERROR_MESSAGE);
                newName = null;
            }
        }
        // The old session's directory is copied to the new name, then the current in-memory data
        // is saved there. The source session on disk is left unchanged.
        if(copySessionAsDir(oldName, newName)) {
            Main.shell.control_center.ModifyConfiguration("0021", newName);
            save_session(newName);
            sessionCBChanged = true;
            refreshInfo(newName);
        } else {
            JOptionPane.showMessageDialog(Main.shell.frame, "Can't copy session " + oldName + " to " + newName,
                "Error copying directories", JOptionPane.ERROR_MESSAGE);
        }
    } // void save_session_as_button_actionPerformed2() - END


    /**
     * On a successful copy the current-session label and configuration key "0021" switch to
     * toName. A failed copy returns false and changes neither.
     */
    boolean copySessionAsDir(String fromName, String toName) {
        File fromDir = new File(sessionDirectoryName(fromName));
        File toDir = new File(sessionDirectoryName(toName));
        String sessionsDirectoryPath = new String(Main.shell.sessionsDirectory);
        if(copyDirToDir(fromDir, toDir)) {
            if(fromName.equals("< new session >") && !sessionsDirectoryPath.equals("") && !(sessionsDirectoryPath == null)) {
                File sessionsDir = new File(sessionsDirectoryPath);
                File[] sessionFiles = sessionsDir.listFiles(new sessionStandardFileFilter());
                for(int i = 0; i < sessionFiles.length; i++) {
                    String sN = new String(sessionFiles[i].getName());
                } // for(int i = 0; i < sessionFiles.length; i++) - END
            }
            sessions_label.setText(toName);
            Main.shell.control_center.ModifyConfiguration("0021", toName);
            return(true);
        }
        return(false);
    }

    /**
     * Refuses to copy onto the same absolute path.
     */
    boolean copyDirToDir(File fromDir, File toDir) {
        if(fromDir.getAbsolutePath().equals(toDir.getAbsolutePath())) {
            JOptionPane.showMessageDialog(Main.shell.frame, "Can't copy directory to itself: " + toDir.getAbsolutePath(),
                "Error copying directories", JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        // fromDir must be a directory, and toDir a directory or not there yet (it is then
        // created); otherwise nothing is copied and true is returned.
        if(fromDir.isDirectory() && (toDir.isDirectory() || !toDir.exists())) {
            if(!toDir.exists()) {
                if(!toDir.mkdirs()) {
                    JOptionPane.showMessageDialog(Main.shell.frame, "Can't create directory " +
                        toDir.getAbsolutePath(), "Error copying directories", JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
            // Results are combined with &&, so after the first failed entry the remaining entries
            // are not copied at all. Entries that are neither files nor directories are skipped.
            File[] fromFiles = fromDir.listFiles();
            boolean result = true;
            for(int i = 0; i < fromFiles.length; i++) {
                if(fromFiles[i].isFile())
                    result = result && copyFileIntoDir(fromFiles[i], toDir);
                else if(fromFiles[i].isDirectory())
                    result = result && copyDirIntoDir(fromFiles[i], toDir);
            } // for(int i = 0; i < fromFiles.length; i++) - END
            return(result);
        }
        return(true); // doing nothing unless both fromDir and toDir are directories
    }  // boolean copyDirToDir(File fromDir, File toDir) - END

    /**
     * Copies fromDir as a subdirectory of intoDir under the same name. It returns false without a
     * message when either argument is not a directory.
     */
    boolean copyDirIntoDir(File fromDir, File intoDir) {
        if(fromDir.isDirectory() && intoDir.isDirectory()) {
            File toDir = new File(intoDir.getAbsolutePath() + Main.shell.fileSeparator +
                                  fromDir.getName());
            return(copyDirToDir(fromDir, toDir));
        }
        return(false);
    }

    /**
     * The copy keeps the source file name inside intoDir. The error dialog for a failed
     * precondition names intoDir.
     */
    boolean copyFileIntoDir(File fromFile, File intoDir) {
        if(fromFile.isFile() && intoDir.isDirectory()) {
            File toFile = new File(intoDir.getAbsolutePath() + Main.shell.fileSeparator +
                                   fromFile.getName());
            return(copyFileToFile(fromFile, toFile));
        }
        JOptionPane.showMessageDialog(Main.shell.frame, "Can't replace existing file or directory " +
            intoDir.getAbsolutePath(),
            "Error copying files", JOptionPane.ERROR_MESSAGE);
        return(false);
    }

    // copyFileToFile(): if toFile exists it will be removed BY FORCE
    boolean copyFileToFile(File fromFile, File toFile) {
        // An existing target is erased first, recursively if it is a directory. The char buffer is
        // sized from the byte length, so the file is read into one array and written in one call,
        // with the platform default charset both ways. An IOException is reported and returns
        // false.
        if(fromFile.isFile()) {
            if(toFile.exists()) {
                if(!eraseFileOrDirectory(toFile)) {
                    JOptionPane.showMessageDialog(Main.shell.frame, "Can't replace existing file or directory " +
                        toFile.getAbsolutePath(),
                        "Error copying files", JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
            // The byte length is cast to int to size the buffer, so a file of 2 GiB or more would
            // not fit this approach.
            int size = (int) fromFile.length();
            int charsRead = 0;
            // try-with-resources closes both the reader and the writer, even when read or write
            // throws.
            try (FileReader reader = new FileReader(fromFile);
                 FileWriter writer = new FileWriter(toFile)) {
                char buffer[] = new char[size];
                // charsRead tracks characters actually decoded, which can be fewer than the byte
                // count; only that many are written.
                while(reader.ready()) {
                    charsRead += reader.read(buffer, charsRead,(size - charsRead));
                }
                writer.write(buffer, 0, charsRead);
            }
            catch(IOException e) {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can't copy " + fromFile.getAbsolutePath() +
                    " to " + toFile.getAbsolutePath() + ": " + e.getMessage(),
                    "Error copying files", JOptionPane.ERROR_MESSAGE);
                return(false);
            }
            return(true);
        }
        return(false);
    } // boolean copyFileToFile() - END


    /**
     * Deletes recursively, depth first. A missing path counts as success. Inside a directory the
     * first failure short-circuits the rest, so later entries and the directory itself are kept,
     * and only the innermost failure shows a dialog.
     */
    boolean eraseFileOrDirectory(File what) {
        if(what.exists()) {
            if(what.isDirectory()) {
                File[] files = what.listFiles();
                boolean result = true;
                for(int i = 0; i < files.length; i++)
                    result = result && eraseFileOrDirectory(files[i]);
                if(result) {
                    result = result && what.delete();
                    if(!result) {
                        JOptionPane.showMessageDialog(Main.shell.frame, "Can't erase directory " +
                            what.getAbsolutePath(),
                            "Error erasing directory", JOptionPane.ERROR_MESSAGE);
                    }
                }
                return(result);
            } // if(what.isDirectory()) - END
            if(what.delete())
                return(true);
            else {
                JOptionPane.showMessageDialog(Main.shell.frame, "Can't delete " + what.getAbsolutePath(),
                    "Error erasing file or directory", JOptionPane.ERROR_MESSAGE);
                return(false);
            }
        } // if(what.exists()) - END
        return(true); // nothing to erase
    } // boolean eraseFileOrDirectory(File what) - END


    /**
     * The whole file is rewritten. Each kept section becomes "[name]" followed by "key=value"
     * lines; an entry with a null or empty key is written as its value alone, and a null value
     * prints as "null". For example, session with {name, work} gives "[session]" then "name=work".
     */
    void saveConfigurationFromArray(String cFN, Object[][] cA) {
        String configText = new String("");
        String sectionName = null;
        String parameterName = null;
        Object[][] section = null;
        for(int i = 0; i < cA.length; i++) {
            sectionName = (String) cA[i][0];
            section = (Object[][]) cA[i][1];
            // Sections blanked by the delete action have an empty name and null content, so they
            // disappear from the written file.
            if(sectionName.equals("") || (section == null))
                continue;  // skipping "erased" sections
            configText = configText + "[" + sectionName + "]" + eol;
            if(section != null) {
                for(int j = 0; j < section.length; j++) {
                    parameterName = (String) section[j][0];
                    if(parameterName == null)
                        parameterName = new String("");
                    if(!parameterName.equals(""))
                        parameterName += "=";
                    configText = configText + parameterName + (String) section[j][1] + eol;
                }
            } // if(section != null) - END
        }// for - END
        // writing the configuration file
        try {
            File file = new File(cFN);
            FileWriter writer = new FileWriter(file);
            writer.write(configText);
            writer.close();
        } catch (IOException e) {
            System.err.println("Error writing file " + cFN);
            JOptionPane.showMessageDialog(Main.shell.frame, "Error writing file" + eol + cFN,
                    "I/O error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    } // void saveConfigurationFromArray(String cFN, Object[][] cA) - END

} // class BmSessionPanel - END
