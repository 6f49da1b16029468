package evvolio;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts session directories (names not starting with ".") deleted or not.
 */
class sessionExtendedFileFilter implements FileFilter {

    public boolean accept(File f) {
        return f.isDirectory() && !f.getName().startsWith(".");
    }
}
