package evvolio;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads and writes the start and end tags of the MathTools rules stored in an
 * XML configuration file
 */
public class MathToolsConvert {

	/**
	 * Stays null until LoadConfig succeeds; getRule and setRule then throw NullPointerException.
	 */
	private Document rules_tree; // XML tree

	private Vector Tags;

	public MathToolsConvert() {
		setTags();
	}

	public Vector getTags() {
		return Tags;
	}

	/**
	 * Retrieves a ruleset from the configuration file
	 * 
	 * @param ruletag -
	 *            for what ruleset we need the start and end tags
	 */
	public String[] getRule(String ruletag) {
		// A missing start_tag or end_tag leaves its entry empty. When one appears twice, the last
		// occurrence wins.
		String[] rule_body = { "", "" };
		NodeList sel_item, rules;
		Node rule_root, r_value;
		// Only the first element with this name is used. An absent ruleset makes item(0) null, and
		// the next line throws NullPointerException.
		sel_item = rules_tree.getElementsByTagName(ruletag);
		rule_root = sel_item.item(0);
		rules = rule_root.getChildNodes();
		// Checking node names skips whitespace text nodes between the tags.
		for (int i = 0; i < rules.getLength(); i++) {
			r_value = rules.item(i);
			String val_name = r_value.getNodeName();
			if (val_name.equals("start_tag"))
				rule_body[0] = r_value.getTextContent();
			if (val_name.equals("end_tag"))
				rule_body[1] = r_value.getTextContent();
		}
		return rule_body;
	}

	/**
	 * Stores the start and end tags of the given ruleset
	 */
	public void setRule(String ruletag, String[] rules_text) {
		// rules_text needs at least two entries. Only tags that already exist are updated; none
		// are created.
		NodeList sel_item, rule_body;
		Node rule_root, r_value;
		sel_item = rules_tree.getElementsByTagName(ruletag);
		rule_root = sel_item.item(0);
		rule_body = rule_root.getChildNodes();
		for (int i = 0; i < rule_body.getLength(); i++) {
			r_value = rule_body.item(i);
			String val_name = r_value.getNodeName();
			if (val_name.equals("start_tag"))
				r_value.setTextContent(rules_text[0]);
			if (val_name.equals("end_tag"))
				r_value.setTextContent(rules_text[1]);
		}
	}

	/**
	 * Loads configuration of the MathTools from the given file. Returns true
	 * on success else false
	 */
	public boolean LoadConfig(String filename) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		dbf.setNamespaceAware(true);
		dbf.setIgnoringElementContentWhitespace(true);
		// Cleared first so that a failed load never leaves the previous tree in use.
		rules_tree = null;
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is parser-specific. If it is unsupported, setFeature throws
			// ParserConfigurationException and the load fails.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			builder.setErrorHandler(new JValidatorErrorHandler());
			// The string is taken as a system identifier (URI), not opened as a file path
			// directly.
			InputSource is = new InputSource(filename);
			rules_tree = builder.parse(is);
			return true;
		} catch (SAXException e) {
			// Dialogs have no owner window; the caller only receives false.
			new MathToolsSimpleInfDlg(null, "SaxError", e.toString());
			return false;
		} catch (ParserConfigurationException e) {
			new MathToolsSimpleInfDlg(null, "ParserError", e.toString());
			return false;
		} catch (IOException e) {
			new MathToolsSimpleInfDlg(null, "FileError", e.toString());
			return false;
		}
	}

	/**
	 * Saves configuration of the MathTools to an config.xml file with the
	 * filename given as parameter Returns true on success else false
	 */
	public boolean SaveConfig(String filename) {
		try {
			Source source = new DOMSource(rules_tree);
			File file = new File(filename);
			Result result = new StreamResult(file);
			// Write the DOM document to the file
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			xformer.transform(source, result);
			return true;
		} catch (TransformerConfigurationException e) {
			new MathToolsSimpleInfDlg(null, "TransformerConfError", e
					.toString());
			return false;
		} catch (TransformerException e) {
			new MathToolsSimpleInfDlg(null, "TransformerError", e.toString());
			return false;
		} catch (NullPointerException e) {
			new MathToolsSimpleInfDlg(null, "FileError", e.toString());
			return false;
		}
	}

	/**
	 * Defines the vector containing strings used to distinguish the tags
	 */
	private void setTags() {
		// Entries are fixed and kept in this order. getTags returns this same Vector, so changes
		// made by callers affect it.
		Tags = new Vector();
		Tags.addElement("subscr");
		Tags.addElement("superscr");
		Tags.addElement("multsym");
	}
}
