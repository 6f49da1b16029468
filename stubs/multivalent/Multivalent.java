// Stand-in for the Multivalent browser, a host program not shipped here: it only reports
// that it was started, so the launcher src/main/java/Multivalent.java can be run and tested.
package multivalent;

import java.util.Arrays;

public class Multivalent {
    public static final String VERSION = "0.0 (stand-in)";
    public static final String HOME_SITE = "none (stand-in)";

    public static void main(String[] args) {
	System.out.println("multivalent.Multivalent stand-in started, arguments: "+Arrays.toString(args));
    }
}
