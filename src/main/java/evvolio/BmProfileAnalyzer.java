package evvolio;

import java.util.Vector;

/**
 * Splits a configuration text into sections. Each section is {name without brackets,
 * Object[][] of {key, value}}. Lines of a special section are kept whole as values with the
 * key "". Blank lines, and comment lines starting with "#" outside special sections, are
 * skipped, as are lines before the first section.
 */
public class BmProfileAnalyzer {

    public Object[][] AnalyzeSections(String text, String[] specialSections) {
        Vector sections = new Vector();
        Vector entries = null;
        boolean special = false;
        String[] lines = (text == null) ? new String[0] : text.split("\r\n|\r|\n");
        for(int i = 0; i < lines.length; i++) {
            String line = lines[i];
            String trimmed = line.trim();
            if(trimmed.startsWith("[") && trimmed.endsWith("]")) {
                String name = trimmed.substring(1, trimmed.length() - 1).trim();
                entries = new Vector();
                sections.add(new Object[] {name, entries});
                special = false;
                for(int j = 0; specialSections != null && j < specialSections.length; j++)
                    if(specialSections[j].equals(name))
                        special = true;
            } else if(entries == null || trimmed.equals("")) {
                continue;
            } else if(special) {
                entries.add(new Object[] {"", line});
            } else if(!trimmed.startsWith("#")) {
                int p = line.indexOf('=');
                if(p < 0)
                    entries.add(new Object[] {trimmed, ""});
                else
                    entries.add(new Object[] {line.substring(0, p).trim(), line.substring(p + 1).trim()});
            }
        }
        Object[][] result = new Object[sections.size()][];
        for(int i = 0; i < result.length; i++) {
            Object[] section = (Object[]) sections.get(i);
            Vector v = (Vector) section[1];
            result[i] = new Object[] {section[0], v.toArray(new Object[v.size()][])};
        }
        return result;
    }
}
