/*
 * Menu action that owns the engines configuration file ".<prefix>_jshell" in the user's home
 * directory, parsed by a BmConfigurationAnalyzer. The constructor loads the file and, when it has
 * no [default_engine] section, converts the older layout: one section becomes the default, the
 * rest become [engine] entries, and the result is written back. It then registers itself with the
 * control center under "sessionsBergman", where the edit dialog finds it. The saveConfiguration
 * overloads fill in any missing shell or default section from the loaded file and all reach the
 * Vector version, which writes, rotates and reloads the file.
 */
package evvolio;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class BmEnginesAction extends AbstractAction implements BmRegistrableControl {
	
	public BmConfigurationAnalyzer configurationAnalyzer;
	
	public BmEnginesAction(String text, ImageIcon icon, Integer mnemonic) {
		super(text, icon);
		putValue(MNEMONIC_KEY, mnemonic);
		// For prefix p the path is <userHome>/.p_jshell; saveConfiguration builds the same path.
		File configurationFile = new File(Main.shell.userHome,
		"." + Main.shell.configurationPrefix + "_jshell");
		String configurationPath = new String(configurationFile.getAbsolutePath());
		try {
			configurationAnalyzer = new BmConfigurationAnalyzer(configurationFile);
		}
		catch (FileNotFoundException ex) {
		}
		catch (IOException ex) {
		}
		Hashtable defaultEngineSection = configurationAnalyzer.getSection("[default_engine]");
		if (defaultEngineSection == null) { // ci deve essere sempre
			// convert old style conf file; a missing [shell] is written empty
			Hashtable shellSection = configurationAnalyzer.getSection("[shell]");
			if (shellSection == null)
				shellSection = new Hashtable();
			// Dropping the shell, comment and nameless sections leaves only sections treated as
			// engines.
			Hashtable sections = configurationAnalyzer.getAll();
			sections.remove("[shell]");
			sections.remove("[comment]");
			sections.remove("[]");
			Vector engines = new Vector(10);
			Enumeration sectionNames = sections.keys(); // comment section excluded
			while (sectionNames.hasMoreElements()) {
				String key = (String)(sectionNames.nextElement());
				//+ le sections con più di un'occorrenza?
				Vector sectionVector = (Vector) sections.get(key);
				// Hashtable key order is unspecified, so which old section becomes the default
				// does not follow its place in the file.
				for (int i = 0; i < sectionVector.size() ; i++) {
					Hashtable section = (Hashtable) sectionVector.get(i);
					if (defaultEngineSection == null) {
						// The first section met becomes the default; every later one, including
						// further occurrences of the same name, is added to engines.
						defaultEngineSection = new Hashtable(section);
					}
					else {
						engines.add(new Hashtable(section));
					}
				}
			}
			// With no engine section at all, an empty default is written, for the dialog to fill.
			if (defaultEngineSection == null)
				defaultEngineSection = new Hashtable();
			try {
				// Writes the new layout, for example old sections [a] and [b] giving one
				// [default_engine] and one [engine], then reads the default back from the reloaded
				// file.
				saveConfiguration(shellSection, defaultEngineSection, engines);
				defaultEngineSection =
				configurationAnalyzer.getSection("[default_engine]");
			}
			catch (Exception ex) {
				// The file stays as it was; this run goes on with the converted sections.
				ex.printStackTrace();
				JOptionPane.showMessageDialog(null, ex.getMessage(), "I/O error", JOptionPane.ERROR_MESSAGE);
				Vector converted = new Vector();
				converted.add(defaultEngineSection);
				sections.put("[default_engine]", converted);
			}
		}
		// The default's "text" value is the engine's display name, used for the tooltip and the
		// action's stored value.
		String defaultEngineText = (String) defaultEngineSection.get("text");
		showDefaultEngine(defaultEngineText);
		putValue("sessionsBergman", defaultEngineText);
		// Registration lets BmEditEngineDialog's browse action find this object by the same key.
		makeKnownBy(Main.shell.control_center);
	}
	
	/** The tooltip names the default engine. */
	void showDefaultEngine(String defaultEngineText) {
		putValue(SHORT_DESCRIPTION, "<html>Configure bergman engines used by the shell<br>"+
			"Default engine: <font color=blue>" + defaultEngineText +
			"</font></html>");
	}
	
	/**
	 * Each getter reads from the current analyzer, which saveConfiguration replaces, so results
	 * follow the latest successful save.
	 */
	public Hashtable getDefaultEngineSection() {
		return configurationAnalyzer.getSection("[default_engine]");
	}
	
	public Hashtable[] getEngineSections() {
		return configurationAnalyzer.getRepeatingSection("[engine]");
	}
	
	public String getDefaultEngineText() {
		return (String) getDefaultEngineSection().get("text");
	}
	
	public String getDefaultEngineStart() {
		return (String) getDefaultEngineSection().get("start");
	}
	
	public void actionPerformed(ActionEvent e) {
		// Empties the frame's right panel before opening the engines dialog.
		Main.shell.frame.rightPanel.setVisible(false);
		Main.shell.frame.rightPanel.removeAll();
		Main.shell.frame.rightPanel.setVisible(true);
		BmConfigureEnginesDialog configureEnginesDialog = new BmConfigureEnginesDialog(
		Main.shell.frame);
		configureEnginesDialog.setVisible(true);
	}
	
	public void saveConfiguration(Hashtable shellSection, Hashtable defaultEngineSection,
	Vector engines) throws Exception {
		File configurationFile = new File(Main.shell.userHome,
		"." + Main.shell.configurationPrefix + "_jshell");
		String configurationPath = new String(configurationFile.getAbsolutePath());
		File newConfigurationFile = new File(configurationPath + ".new");
		File oldConfigurationFile = new File(configurationPath + ".old");
		// The whole new content goes to a ".new" file first, so the live file stays untouched if
		// writing fails.
		FileWriter out = new FileWriter(newConfigurationFile);
		// The layout is a "#" line, then [shell], [default_engine] and one [engine] header per
		// engine, each followed by key=value lines in Hashtable key order.
		out.write("#" + Main.shell.lineSeparator);
		out.write("[shell]" + Main.shell.lineSeparator);
		Enumeration shellKeys = shellSection.keys();
		while (shellKeys.hasMoreElements()) {
			String key = (String)(shellKeys.nextElement());
			out.write(key + "=" +
			(String) shellSection.get(key) + Main.shell.lineSeparator);
		}
		out.write("[default_engine]" + Main.shell.lineSeparator);
		Enumeration defaultEngineKeys = defaultEngineSection.keys();
		while (defaultEngineKeys.hasMoreElements()) {
			String key = (String)(defaultEngineKeys.nextElement());
			out.write(key + "=" +
			(String) defaultEngineSection.get(key) + Main.shell.lineSeparator);
		}
		// A null engines vector writes no [engine] sections.
		if (engines != null) {
			for (int i = 0; i < engines.size() ; i++ ) {
				out.write("[engine]" + Main.shell.lineSeparator);
				Hashtable engine = (Hashtable) engines.get(i);
				Enumeration engineKeys = engine.keys();
				while (engineKeys.hasMoreElements()) {
					String key = (String)(engineKeys.nextElement());
					out.write(key + "=" +
					(String) engine.get(key) + Main.shell.lineSeparator);
				}
			}
		}
		out.close();
		// Each step runs only if the previous one succeeded: drop any stale ".old", move the live
		// file to ".old", move ".new" into place. The live file must exist for the second step,
		// and a failure stops the chain and throws.
		if (( !oldConfigurationFile.exists() ||
		oldConfigurationFile.exists() &&
		oldConfigurationFile.delete() ) &&
		configurationFile.renameTo(oldConfigurationFile) &&
		newConfigurationFile.renameTo(new File(configurationPath))) {
			// OK, configuration file was renewed
		}
		else {
			throw new IOException("Can't renew configuration file " +
			configurationPath);
		}
		// Reloading makes the getters reflect what was just written, and Main's copy of the file
		// too, which deleting a session writes back.
		configurationAnalyzer = new BmConfigurationAnalyzer(configurationFile);
		Main.shell.checkConfiguration();
		// Refreshes the tooltip with the default engine read from the reloaded file.
		showDefaultEngine(getDefaultEngineText());
	}
	
	public void saveConfiguration(Hashtable shellSection, Hashtable defaultEngineSection,
	Hashtable[] engines) throws Exception {
		// A null array becomes an empty vector, so no engines are written.
		Vector enginesV = new Vector(10);
		if (engines != null) {
			for (int i = 0; i < engines.length ; i++) {
				enginesV.add(engines[i]);
			}
		}
		saveConfiguration(shellSection, defaultEngineSection, enginesV);
	}
	
	public void saveConfiguration(Hashtable defaultEngineSection, Hashtable[] engines) throws Exception {
		// Keeps the [shell] section already in the file.
		Hashtable shellSection = configurationAnalyzer.getSection("[shell]");
		saveConfiguration(shellSection, defaultEngineSection, engines);
	}
	
	public void saveConfiguration(Hashtable defaultEngineSection, Vector engines) throws Exception {
		Hashtable shellSection = configurationAnalyzer.getSection("[shell]");
		saveConfiguration(shellSection, defaultEngineSection, engines);
	}
	
	public void saveConfiguration(Hashtable[] engines) throws Exception {
		// Keeps the current default engine and replaces only the engine list.
		Hashtable defaultEngineSection =
			configurationAnalyzer.getSection("[default_engine]");
		saveConfiguration(defaultEngineSection, engines);
	}
	
	public void saveConfiguration(Vector engines) throws Exception {
		// Keeps the current default engine and replaces only the engine list.
		Hashtable defaultEngineSection =
			configurationAnalyzer.getSection("[default_engine]");
		saveConfiguration(defaultEngineSection, engines);
	}
	
	public void makeKnownBy(BmRegisteredParameter x) {
		// Uses the key that BmEditEngineDialog queries.
		x.registerParameter(this, "sessionsBergman");
	}
	
	public String getNameForPropertiesTable() {
		// The properties table shows this row as "Engine", valued with the default engine's text.
		return "Engine";
	}
	
	public String getValueForPropertiesTable() {
		return getDefaultEngineText();
	}
	
	public String toString() {
		return getDefaultEngineText();
	}
	
	public void setValue(Object value) {
	}
	
	public void setValueFromString(String value) {
	}
}
