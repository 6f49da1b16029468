/*
 * Parses INI-style text into named sections of key/value lines. Text arrives as a Vector of lines,
 * a String or a File; each setConfigurationText call rebuilds the parsed table at once. So
 * setFlags and setTextSections must be called before the text is set, and a later flag change
 * needs the text set again. Results are read through getSection, getRepeatingSection and getAll.
 */
package evvolio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/******************************************************************************/
public class BmConfigurationAnalyzer {
/******************************************************************************/

  public BmConfigurationAnalyzer() {
    // No parsing happens here, so every lookup returns null until text is set.
    configurationText = new Vector();
    internal = new Hashtable();
  }

  public BmConfigurationAnalyzer(Vector configurationText) {
    setConfigurationText (configurationText);
  }

  public BmConfigurationAnalyzer(String configurationText) {
    setConfigurationText (configurationText);
  }

  public BmConfigurationAnalyzer(File configurationFile)
          throws FileNotFoundException, IOException {
    setConfigurationText (configurationFile);
  }

  String eol = Main.shell.eol;

  // configurationText contains configuration in vector line by line format
  // See documentation for Vector
  Vector  configurationText;

  // internal contains Hashtables with configuration keys. See documentation
  // for Hashtable.
  Hashtable internal;

  public static final int IGNORE_SECTION_NAME_CASE = 0x0001;
  public static final int IGNORE_PARAMETER_CASE    = 0x0002;
  /**
   * Both case bits together, 0x0001 | 0x0002.
   */
  public static final int IGNORE_CONFIGURATION_CASE = 0x0003;
  public static final int PERMIT_REPEATING_SECTIONS = 0x0004;
  public static final int PERMIT_ANY_CHAR_IN_SECTION_NAME = 0x0008;
  public static final int PERMIT_ANY_CHAR_IN_PARAMETER  = 0x0010;
  /**
   * Both character bits together, 0x0008 | 0x0010.
   */
  public static final int PERMIT_ANY_CHAR_IN_CONFIGURATION  = 0x0018;

  int flags = PERMIT_REPEATING_SECTIONS;
  int sectionNameIgnoreCaseFlag = 0x0000;
  int parameterIgnoreCaseFlag = 0x0000;

  /**
   * Returns the previous flags and turns the case bits into Pattern.CASE_INSENSITIVE for patterns
   * compiled afterwards.
   */
  public int setFlags (int flags) {
    int oldFlags = this.flags;
    this.flags=flags;

    if ((this.flags & IGNORE_SECTION_NAME_CASE) != 0)
	   sectionNameIgnoreCaseFlag = Pattern.CASE_INSENSITIVE;
    else
	   sectionNameIgnoreCaseFlag = 0;

    if ((this.flags & IGNORE_PARAMETER_CASE) != 0)
	   parameterIgnoreCaseFlag = Pattern.CASE_INSENSITIVE;
    else
	   parameterIgnoreCaseFlag = 0;

    return oldFlags;
  }

  Pattern textSections =
  Pattern.compile ("^(\\[comment\\])$");
  Pattern repeatingSections =
  Pattern.compile ("^(\\[engine\\])$");

  public String setTextSections (String textSections) {
    String oldPattern=this.textSections.pattern();
    // The argument is wrapped in ^( )$, so it must match a whole section name with brackets, e.g.
    // "\\[comment\\]|\\[notes\\]". Case folding follows the flags in effect when this is called.
    this.textSections =
    Pattern.compile ("^("+textSections+")$",sectionNameIgnoreCaseFlag);
    return oldPattern;
  }

  public String setRepeatingSections (String repeatingSections) {
    String oldPattern=this.repeatingSections.pattern();
    this.repeatingSections =
    Pattern.compile ("^("+repeatingSections+")$",sectionNameIgnoreCaseFlag);
    return oldPattern;
  }

  public void setConfigurationText (Vector configurationText) {
    // Lines are used as given; unlike the other setters, no comment or empty-line filtering is
    // done here.
    this.configurationText = new Vector (configurationText);
    internConfiguration ();
  }

  public void setConfigurationText (String configurationText) {
    this.configurationText = new Vector();
    // In MULTILINE mode ^ and $ match at each line boundary, so every find returns one line
    // without its terminator.
    Pattern pattern  = Pattern.compile ("^(.*)$",Pattern.MULTILINE);
    Matcher matcher  = pattern.matcher (configurationText);

    while (matcher.find ()) {
      String line = matcher.group(1);
      // Only a "#" in the first column marks a comment; "  # x" is kept, trimmed, and later
      // skipped only because it has no '='.
      if (line.length()==0 || line.startsWith("#")) // skip empty line and # comment
        continue;

      this.configurationText.add(line.trim());
    }
    internConfiguration ();
  }

  public void setConfigurationText (File configurationFile)
        throws FileNotFoundException, IOException {
    configurationText = new Vector();
    BufferedReader bufferedReader;
    // FileReader decodes with the platform default charset.
    bufferedReader = new BufferedReader (new FileReader (configurationFile));
    String line;
    while ((line=bufferedReader.readLine())!=null) {
      if (line.length ()==0) continue; // empty line - pass to next
      if (line.startsWith ("#"))  continue; // comment - pass to next
      configurationText.add(line.trim());
    }
    bufferedReader.close ();
    internConfiguration ();
  }

  /**
   * Maps each section name, brackets included, to a Vector of Hashtables with one entry per
   * occurrence. Text sections store nothing. An empty line list gives only the empty section "[]".
   */
  private void internConfiguration () {
    internal = new Hashtable();

    String sectionNamePattern="^\\[\\w*\\]$"; // '[' + word + ']'
    if ((flags & PERMIT_ANY_CHAR_IN_SECTION_NAME) !=0 )
      sectionNamePattern="^\\[\\S*\\]$"; // '[' + any non space chars + ']'

    Pattern pattern = Pattern.compile (sectionNamePattern,sectionNameIgnoreCaseFlag);
    Matcher matcher;

    // if configurationText haven't section head in first line - pasts it
    if (configurationText.isEmpty ())
       configurationText.add ("[]");
    matcher = pattern.matcher
                    (((String)configurationText.firstElement ()).trim ());
    // Key lines before the first header go into the "[]" section; this also inserts into
    // configurationText itself.
    if (!matcher.matches ())
       configurationText.add (0,"[]");

    Vector sectionVector;
    Hashtable sectionLines=null;
    boolean isTextSection=false;
    // The first line is now always a header, so sectionLines is set before any key line is
    // reached. Example: "a=1", "[engine]", "x=2", "[engine]", "x=3" gives "[]" -> [{a=1}] and
    // "[engine]" -> [{x=2}, {x=3}].
    for (int i=0;i<configurationText.size();i++) {
      String line = ((String) configurationText.elementAt (i)).trim();

      matcher = pattern.matcher (line);
      if (matcher.matches()) { // isSectionName
          String sectionName = matcher.group();
          if ((flags & IGNORE_SECTION_NAME_CASE) !=0 )
             sectionName = sectionName.toLowerCase();
          matcher = textSections.matcher (sectionName); 
          isTextSection = matcher.matches();
          // Lines after a text section header are skipped until the next header.
          if (!isTextSection) {
            if (internal.containsKey (sectionName))
                sectionVector=(Vector)internal.get (sectionName);
            else {
               sectionVector = new Vector();
               internal.put (sectionName,sectionVector);
            }

            sectionLines=new Hashtable();
            sectionVector.add (sectionLines);
          }
      }
      else
      {
        if (!isTextSection) {
            // A line without '=' (e.g. blank or an indented comment) is skipped. The key is the
            // text before the first '=' and is not trimmed: "a = b" gives key "a " and value
            // " b". A repeated key in the same section overwrites the earlier one.
            int index=line.indexOf ("=");
            if (index >= 0)
              sectionLines.put (line.substring (0,index),line.substring (index+1));
        }
      }
    }
  }



 /**
  * The name must include brackets, as in "[engine]". For a repeated section the last occurrence
  * wins; null is returned if the name is absent.
  */
 public Hashtable getSection (String sectionName) {
   Vector sections = (Vector)internal.get (sectionName);
   if (sections!=null)
     return (Hashtable)sections.lastElement ();
   else
     return null;
 }

 /**
  * Returns every occurrence in file order, in a new array each call; the Hashtables inside are the
  * analyzer's own.
  */
 public Hashtable [] getRepeatingSection (String sectionName) {
   Vector sections = (Vector)internal.get (sectionName);
   if (sections!=null) {
     Object [] result = sections.toArray();
     Hashtable [] resultH = new Hashtable[result.length];
     System.arraycopy (result,0,resultH,0,result.length);
     return resultH;
   }
   else
     return null;
 }

 /**
  * Returns the live table, so changes made through it alter what the getters return.
  */
 public Hashtable getAll() { return internal; }
/******************************************************************************/
} // class BmConfigurationAnalyzer
/******************************************************************************/
