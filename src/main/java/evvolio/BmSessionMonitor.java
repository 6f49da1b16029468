/*
 * Tracks a sessions directory and one current session within it. Choosing the current session, by
 * name under the directory or as a file, loads that session's .shell file into a shared
 * configuration analyzer. getParameters then returns that analyzer's unnamed "[]" section. The
 * count and list methods apply the standard, restorable and extended session filters to the
 * directory.
 */
package evvolio;

import java.io.File;
import java.util.Hashtable;

public class BmSessionMonitor {
////////////////////////////////////////
// BEGIN: Environment management Area //
////////////////////////////////////////

    File sessionsDirectoryAsFile;

    public BmSessionMonitor(String sessionsDirectory) {
	sessionsDirectoryAsFile = new File(sessionsDirectory);
    }

    public BmSessionMonitor(String sessionsDirectory, String session)
    throws java.io.FileNotFoundException, java.io.IOException {
	sessionsDirectoryAsFile = new File(sessionsDirectory);
	setCurrentSession(session);
    }

    public BmSessionMonitor(File sessionsDirectoryAsFile) {
	this.sessionsDirectoryAsFile = sessionsDirectoryAsFile;
    }

    public BmSessionMonitor(File sessionsDirectoryAsFile, String session)
    throws java.io.FileNotFoundException, java.io.IOException {
	this.sessionsDirectoryAsFile = sessionsDirectoryAsFile;
	setCurrentSession(session);
    }

    /**
     * The sessions directory becomes the parent of the given session.
     */
    public BmSessionMonitor(File sessionsDirectoryAsFile, File sessionAsFile)
    throws java.io.FileNotFoundException, java.io.IOException {
	this.sessionsDirectoryAsFile = sessionAsFile.getParentFile();
	setCurrentSessionAsFile(sessionAsFile);
    }


    File currentSessionAsFile = null;

    public File getCurrentSessionAsFile() {
	return currentSessionAsFile;
    }

    /**
     * Returns null when no session is set, by catching the null dereference.
     */
    public String getCurrentSession() {
	try {
	    return getCurrentSessionAsFile().getName();
	} catch (NullPointerException ex) {}
	return null;
    }

    /**
     * The field is replaced before loading, so if reading .shell throws, the new session stays
     * current; the previous file is returned.
     */
    public File setCurrentSessionAsFile(File currentSessionAsFile)
    throws java.io.FileNotFoundException, java.io.IOException {
	File oldCurrentSessionAsFile = this.currentSessionAsFile;
	this.currentSessionAsFile = currentSessionAsFile;
	prepareSession();
	return oldCurrentSessionAsFile;
    }

    /**
     * Returns the previous name, or null if there was none.
     */
    public String setCurrentSession(String currentSession)
    throws java.io.FileNotFoundException, java.io.IOException {
	String oldCurrentSession = getCurrentSession();
	currentSessionAsFile = new File(sessionsDirectoryAsFile, currentSession);
	prepareSession();
	return oldCurrentSession;
    }

    void prepareSession() throws java.io.FileNotFoundException, java.io.IOException {
	// Reads .shell inside the session directory; its checked exceptions pass to every setter and
	// constructor that selects a session.
	configurationAnalyzer.setConfigurationText(new File(currentSessionAsFile,".shell"));
    }


    /**
     * Initialized with the fields before any constructor body runs, so constructors that call
     * setCurrentSession can already use it.
     */
    BmConfigurationAnalyzer configurationAnalyzer = new BmConfigurationAnalyzer();

    public Hashtable getParameters() {
	return configurationAnalyzer.getSection("[]");
    }



    /**
     * Counts give 0 and lists give null when the sessions path is not a directory.
     */
    public int sessionsStandardCount() {
        if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionStandardFileFilter()).length;
	}
	return 0;
    }

    public int sessionsRestorableCount() {
	if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionRestorableFileFilter()).length;
	}
	return 0;
    }

    public int sessionsExtendedCount() {
	if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionExtendedFileFilter()).length;
	}
	return 0;
    }


    public File[] sessionsStandardList() {
        if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionStandardFileFilter());
	}
	return null;
    }

    public File[] sessionsRestorableList() {
	if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionRestorableFileFilter());
	}
	return null;
    }

    public File[] sessionsExtendedList() {
	if (sessionsDirectoryAsFile.isDirectory()) {
	    return sessionsDirectoryAsFile.listFiles(new sessionExtendedFileFilter());
	}
	return null;
    }


////////////////////////////////////////
//  END:  Environment management Area //
////////////////////////////////////////

}
