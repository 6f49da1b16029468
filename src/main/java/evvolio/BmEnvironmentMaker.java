/*
 * Builds the set of parameters that a group of sessions share. For each session name it loads a
 * BmSessionMonitor from the sessions directory and merges its parameters into one map; a name
 * whose values differ between sessions is marked with a sentinel, and cleanEnvironment removes
 * marked names. The map builds up across calls on the same instance, and sessions that cannot be
 * opened are skipped.
 */
package evvolio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class BmEnvironmentMaker {
	
	public BmEnvironmentMaker() {
		sessionsDirectoryAsFile = new File(Main.shell.sessionsDirectory);
	}
	
	public BmEnvironmentMaker(String sessionsDirectory) {
		sessionsDirectoryAsFile = new File(sessionsDirectory);
	}
	
	public BmEnvironmentMaker(File sessionsDirectoryAsFile) {
		this.sessionsDirectoryAsFile = sessionsDirectoryAsFile;
	}
	
	Hashtable environment = new Hashtable(100);
	/**
	 * Sentinel compared by equals, so a parameter whose real value is exactly this text is dropped
	 * as well.
	 */
	static String impossibleValue = new String("An impossible value.");
	File sessionsDirectoryAsFile;
	
	public Hashtable addToEnvironment(Vector sessionList) {
		Iterator i = sessionList.iterator();
		while (i.hasNext()) {
			String session = (String) i.next();
			BmSessionMonitor sessionMonitor;
			try {
				sessionMonitor = new BmSessionMonitor(
					sessionsDirectoryAsFile, session
				);
			}
			catch (FileNotFoundException ex) {
				// A session whose files can't be read adds nothing and doesn't stop the loop.
				continue;
			}
			catch (IOException ex){
				continue;
			}
			Hashtable parameters = sessionMonitor.getParameters();
			Enumeration parNames = parameters.keys();
			while (parNames.hasMoreElements()) {
				String parName = (String) parNames.nextElement();
				String parValue = (String) parameters.get(parName);
				String envValue = (String) environment.get(parName);
				// Example: A has x=1 and B has x=1, so x stays 1; if C then has x=2, x is marked
				// and later removed.
				if (envValue == null) {
					// new parameter
					environment.put(parName, parValue);
					continue;
				}
				if ( ! envValue.equals(parValue)) {
					// parameter conflict
					environment.put(parName, impossibleValue);
				}
			}
		}
		// Marked names are removed at the end of every call, so a later call treats them as new
		// and can add them again.
		cleanEnvironment();
		return environment;
	}
	
	public Hashtable addToEnvironment(String sessionName) {
		Vector v = new Vector(1);
		v.add(sessionName);
		return addToEnvironment(v);
	}
	
	public Hashtable getEnvironment() {
		return environment;
	}
	
	public void cleanEnvironment() {
		Set envNames = environment.keySet();
		Iterator i = envNames.iterator();
		while (i.hasNext()) {
			String envName = (String) i.next();
			String envValue = (String) environment.get(envName);
			if (envValue.equals(impossibleValue)) {
				// Removing through the iterator is needed to change the map while looping over it.
				i.remove();
			}
		}
	}
	
	public int getVolume() {
		cleanEnvironment();
		// Counts only the names left after marked ones are removed.
		return environment.keySet().size();
	}
}
