package evvolio;

import static org.junit.Assert.*;

import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class MathToolsMainJPanelTest {

    @Test
    public void superscriptGoesThroughTheRules() {
	MathToolsMainJPanel panel = new MathToolsMainJPanel();
	panel.set2Dinput("x^2");
	StyledDocument doc = panel.getEditor().getStyledDocument();
	assertEquals("x2", panel.getEditor().getText());
	assertFalse(StyleConstants.isSuperscript(doc.getCharacterElement(0).getAttributes()));
	assertTrue(StyleConstants.isSuperscript(doc.getCharacterElement(1).getAttributes()));
	assertEquals("x^2", panel.get2Dinput());
	panel.set2Dinput("x_{1}*y^2");
	assertEquals("x_{1}*y^2", panel.get2Dinput());
    }
}
