/*
 * Checks the Multivalent launcher by starting it in a child JVM whose class path is a temporary
 * folder holding only launcher classes copied from the test resources. launcherDir builds that
 * folder, jarStandIn adds jars holding multivalent/Multivalent.class, and run returns the exit
 * code and merged output for the assertions.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the launcher in a child JVM, since it ends with System.exit.
 */
public class MultivalentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs "java -cp dir Multivalent args" and returns exit code and output (stdout+stderr). */
    static String[] run(File dir, String... args) throws Exception {
	// Four fixed slots come before the arguments: the running JVM's java binary, -cp, the folder
	// and the main class; args {"-x"} gives a five-element command.
	String[] cmd = new String[4 + args.length];
	cmd[0] = System.getProperty("java.home") + "/bin/java";
	cmd[1] = "-cp";
	cmd[2] = dir.getPath();
	cmd[3] = "Multivalent";
	System.arraycopy(args, 0, cmd, 4, args.length);
	// Merging stderr into stdout lets a single read collect all output, and that read ends only
	// when the child closes its stream, before waitFor.
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	// The exit code is returned as a string in slot 0, so the assertions compare it with "0" or
	// "1".
	return new String[] { "" + p.waitFor(), out };
    }

    static void copy(String name, File dir) throws Exception {
	File f = new File(dir, name);
	f.getParentFile().mkdirs();
	// Resources are looked up from the class path root, and a name with slashes such as
	// phelps/lang/Classes.class keeps its package folders, which mkdirs creates.
	try (InputStream in = MultivalentTest.class.getResourceAsStream("/" + name)) {
	    Files.copy(in, f.toPath());
	}
    }

    static void jarStandIn(File jar) throws Exception {
	try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
	     InputStream in = MultivalentTest.class.getResourceAsStream("/multivalent/Multivalent.class")) {
	    // The entry path keeps the package folder, so the jar holds the class as
	    // multivalent.Multivalent.
	    out.putNextEntry(new JarEntry("multivalent/Multivalent.class"));
	    in.transferTo(out);
	}
    }

    /** A class folder with the launcher only; the stand-in comes from JARs placed in it. */
    File launcherDir() throws Exception {
	File dir = tmp.newFolder();
	copy("Multivalent.class", dir);
	copy("Multivalent$1.class", dir);
	copy("phelps/lang/Classes.class", dir);
	return dir;
    }

    @Test
    public void startsTheStandInFromTheJarsBesideIt() throws Exception {
	File dir = launcherDir();
	// With only multivalent-1.jar present the run exits with 1 and Can't launch; once other.jar is
	// added, the next run exits with 0.
	jarStandIn(new File(dir, "multivalent-1.jar"));
	String[] r = run(dir);
	assertEquals(r[1], "1", r[0]);
	assertTrue(r[1], r[1].contains("Can't launch"));

	jarStandIn(new File(dir, "other.jar"));
	// -cache is missing from the echoed arguments, so the launcher consumes it and passes on only
	// the file and the URL.
	r = run(dir, "-cache", "file.html", "http://x/y");
	assertEquals(r[1], "0", r[0]);
	assertTrue(r[1], r[1].contains("stand-in started, arguments: [file.html, http://x/y]"));
    }

    @Test
    public void options() throws Exception {
	File dir = launcherDir();
	String[] r = run(dir, "-version");
	assertEquals("0", r[0]);
	assertTrue(r[1], r[1].startsWith("Multivalent Browser v"));
	r = run(dir, "--help");
	assertEquals("0", r[0]);
	assertEquals(Multivalent.USAGE + "\n", r[1]);
	r = run(dir, "-x");
	assertEquals("1", r[0]);
	// An unknown option prints its message, then the usage, and exits with 1; help output must
	// equal USAGE plus one newline exactly.
	assertEquals("Unknown option: -x\n" + Multivalent.USAGE + "\n", r[1]);
    }
}
