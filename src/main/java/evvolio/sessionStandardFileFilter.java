package evvolio;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts session directories (names not starting with ".") without a ".deleted" marker.
 */
class sessionStandardFileFilter implements FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() && !f.getName().startsWith(".") && !new File(f, ".deleted").exists();
    }
}
