/*
 * Ranks the standard sessions of a sessions directory by their recorded last access and uses that
 * ranking to suggest an environment. orderSessionsForEuristics reads each session's .session file.
 * calculateVolumes grows one environment session by session along that order.
 * recommendedEnvironment accepts the first sessions only when their volumes stay level over the
 * requested plateau.
 */
package evvolio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class BmSessionEuristicSelector {

    File sessionsDirectoryAsFile;

    public BmSessionEuristicSelector() {
	sessionsDirectoryAsFile = new File(Main.shell.sessionsDirectory);
    }

    public BmSessionEuristicSelector(String sessionsDirectory) {
	sessionsDirectoryAsFile = new File(sessionsDirectory);
    }

    public BmSessionEuristicSelector(File sessionsDirectoryAsFile) {
	this.sessionsDirectoryAsFile = sessionsDirectoryAsFile;
    }


    public Vector orderSessionsForEuristics() {
	File sessions[] = sessionsDirectoryAsFile.listFiles(new sessionStandardFileFilter());
	// A missing sessions directory gives no sessions.
	if (sessions == null)
	    sessions = new File[0];
	BmConfigurationAnalyzer configurationAnalyzer = null;
	String lastAccessed[] = new String[sessions.length];
	TreeMap sortedSessions = new TreeMap();
	// Sessions whose .session file can't be read, or that lack a [session] section, are skipped.
	for (int i=0; i<sessions.length; i++) {
	    try {
		configurationAnalyzer = new BmConfigurationAnalyzer(new File(sessions[i], ".session"));
	    } catch (FileNotFoundException ex1) {
		continue;
	    } catch (IOException ex1) {
		continue;
	    }
	    Hashtable sessionSection = configurationAnalyzer.getSection("[session]");
	    if (sessionSection == null)
		continue;
	    lastAccessed[i] = (String)sessionSection.get("last_access");
	    // The key is last_access followed by the directory name, so equal access stamps still give
	    // distinct keys; a missing last_access makes the key start with "null".
	    sortedSessions.put(lastAccessed[i] + sessions[i].getName(), sessions[i]);
	}
	
	Vector result = new Vector(50);
	// Taking the last key each time yields the sessions in descending key order.
	while (sortedSessions.size() != 0) {
	    result.add(sortedSessions.get(sortedSessions.lastKey()));
	    sortedSessions.remove(sortedSessions.lastKey());
	}
	return result;
    }


    /**
     * Volumes are cumulative: element i is the volume after adding sessions 0 through i.
     */
    public Vector calculateVolumes(Vector orderedSessions) { // returned vector contains Integers
	Vector result = new Vector(orderedSessions.size());
	BmEnvironmentMaker environmentMaker =new BmEnvironmentMaker(sessionsDirectoryAsFile);
	for (int i=0; i<orderedSessions.size(); i++) {
	    environmentMaker.addToEnvironment(((File)orderedSessions.get(i)).getName());
	    result.add(new Integer(environmentMaker.getVolume()));
	}
	return result;
    }


    public Hashtable recommendedEnvironment(int plateauSize) {
	if (plateauSize < 2)
	    return null;
	Vector orderedSessions = orderSessionsForEuristics();
	Vector volumes = calculateVolumes(orderedSessions);
	if (volumes.size() < plateauSize+1)
	    return null;
	BmEnvironmentMaker environmentMaker = new BmEnvironmentMaker(sessionsDirectoryAsFile);
	environmentMaker.addToEnvironment(((File)orderedSessions.get(0)).getName());
	// For plateauSize 3 at least four volumes are needed, volumes 1, 2 and 3 must be equal, and
	// sessions 0, 1 and 2 form the environment; any difference gives null.
	for (int i=1; i<plateauSize; i++) {
	    if (((Integer)volumes.get(i)).compareTo((Integer)volumes.get(i+1)) != 0)
		return null;
	    environmentMaker.addToEnvironment(((File)orderedSessions.get(i)).getName());
	}
	return environmentMaker.getEnvironment();
	
    }

}
