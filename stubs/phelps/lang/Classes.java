// Stand-in for the Multivalent browser's phelps.lang.Classes: only getRootDir, which the
// launcher src/main/java/Multivalent.java uses to find the JARs beside it.
package phelps.lang;

import java.io.File;
import java.net.URL;
import java.security.CodeSource;

public class Classes {

    /**
     * The directory holding the JAR the class was loaded from, or the class folder itself.
     * Returns null when the class has no location on disk.
     */
    public static File getRootDir(Class c) {
	CodeSource cs = c.getProtectionDomain().getCodeSource();
	if (cs == null || cs.getLocation() == null)
	    return null;
	URL url = cs.getLocation();
	if (!"file".equals(url.getProtocol()))
	    return null;
	File f;
	try {
	    f = new File(url.toURI());
	} catch (Exception e) {
	    return null;
	}
	return f.isDirectory() ? f : f.getParentFile();
    }
}
