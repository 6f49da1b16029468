/*
 * Checks that the 2D input panel shows ^ and _ markup as superscript and subscript characters and
 * gives the same markup back.
 */
package evvolio;

import static org.junit.Assert.*;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class MathToolsMainJPanelTest {

    @Test
    public void superscriptAndSubscriptGoThroughTheRules() {
	MathToolsMainJPanel panel = new MathToolsMainJPanel();
	panel.set2Dinput("x^2");
	StyledDocument doc = panel.getEditor().getStyledDocument();
	// The caret is dropped from the text; the 2 at offset 1 carries the superscript style instead.
	assertEquals("x2", panel.getEditor().getText());
	assertFalse(StyleConstants.isSuperscript(doc.getCharacterElement(0).getAttributes()));
	assertTrue(StyleConstants.isSuperscript(doc.getCharacterElement(1).getAttributes()));
	assertEquals("x^2", panel.get2Dinput());
	// a subscript comes back as one variable name that the input check takes
	panel.set2Dinput("w_1*y^2");
	assertEquals("w1", panel.getEditor().getText().substring(0, 2));
	assertTrue(StyleConstants.isSubscript(doc.getCharacterElement(1).getAttributes()));
	assertEquals("w_1*y^2", panel.get2Dinput());
	// The first factor, w_1, must be accepted as a single variable name.
	assertTrue(new BmPatterns().variablesPattern.matcher(panel.get2Dinput().split("\\*")[0]).matches());
    }
}
