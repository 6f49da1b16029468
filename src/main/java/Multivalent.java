/*
 * Launches the application: reads leading options, then builds a class loader over the readable
 * JAR files found in the directory that Classes.getRootDir reports for this class. Through that
 * loader it loads multivalent.Multivalent and calls its static main by reflection, passing only
 * the arguments left after the options. The launch is left to the program whose options did not
 * end the process.
 */
import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import phelps.lang.Classes;

public class Multivalent {
    public static final String USAGE = "java [-Xmx128m] -jar Multivalent.jar"+ " [<options>] <URI-or-File...>" +"\n\t"+ "[-version] [-help]";

    public Multivalent() {
    }

    private ClassLoader getJARsClassLoader() {
	// The parent is this class's own loader, so under normal delegation the parent is asked before
	// the found JARs.
	return new URLClassLoader(findJARs(), getClass().getClassLoader());
    }
    private URL[] findJARs() {
	// File names are matched in lower case, so "Foo.JAR" is accepted, while "Multivalent.jar" and
	// any unreadable file are rejected.
	FilenameFilter jars = new FilenameFilter() {
		public boolean accept(File dir, String name) {
		    String name_l = name.toLowerCase();
		    return name_l.endsWith(".jar") &&
			!name_l.startsWith("multivalent") &&
			new File(dir,name).canRead();
		}
	    };

	File jarDir = Classes.getRootDir(getClass());
	List<URL> urls = new ArrayList<URL>(20);
	// When no root directory is found, the URL list stays empty and the loader adds no JARs.
	if (jarDir != null) {
	    try {
		File[] files = jarDir.listFiles(jars);
		for (File j : files)
		    urls.add(j.toURL());
	    }
	    catch (MalformedURLException mue) { System.exit(1); }
	}

	return urls.toArray(new URL[0]);
    }

    /**
     * Scans arguments until the first one not starting with "-", and returns its index, which is
     * where the document list begins; for example ["-cache", "a.pdf"] returns 1. Matching is by
     * lowercase prefix, so "-Verbose" counts as "-v".
     */
    private int commandLine(String[] args) {
	final int NA = args.length;
	int na = 0;
	for ( ; na < NA; na++) {
	    String arg = args[na];
	    if (!arg.startsWith("-"))
		break;

	    String a = arg.toLowerCase();
	    // Drops one dash so "--help" is handled like "-help".
	    if (a.startsWith("--"))
		a = a.substring(1);

	    if (a.startsWith("-cache")) {
		// accepted but ignored
	    }
	    else if (a.startsWith("-v")) {
		System.out.println("Multivalent Browser v"+multivalent.Multivalent.VERSION);
		System.out.println("Home site: "+multivalent.Multivalent.HOME_SITE);
		System.exit(0); // not an error, but stop
	    }
	    else if (a.startsWith("-h")) {
		System.out.println(USAGE);
		System.exit(0); // not an error, but stop
	    }

	    else {
		System.err.println("Unknown option: "+a);
		System.err.println(USAGE);
		System.exit(1); // error out and stop
	    }
	}
	return na;
    }


    /**
     * The system property is set before the options are read or any class is loaded through the
     * new loader.
     */
    public static void main(String[] args) throws Throwable {
    System.setProperty("apple.laf.useScreenMenuBar", "true");

	Multivalent me = new Multivalent();
	int na = me.commandLine(args);

	try {
        ClassLoader cl = me.getJARsClassLoader();
        String M = "multivalent.Multivalent";
        // Loading by name through cl lets the class be found in the JARs collected by findJARs.
        Class clazz = cl.loadClass(M);
        // Looks up main(String[]) by reflection.
        Method main = clazz.getMethod("main", String[].class);
        // The launched main gets the documents named after the options.
        main.invoke(null, new Object[] { Arrays.copyOfRange(args, na, args.length) });
	}
	catch (Exception e) {
	    System.err.println("Can't launch: "+e);
	    e.printStackTrace();
	    System.exit(1);
	}
    }
}
