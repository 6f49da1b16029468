/*
 * Holds a monomial's text with an output mode (ALGEBRAIC by default) and an error position. The
 * constructor trims the given text and passes it in a StringBuffer to a new BmSimpleScanner.
 * toString and length both report the stored textual field.
 */
package evvolio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BmMonomial implements BmOutputWithMode {

    private String sign;
    private String coeff;
    private String textual;
    private List<BmTerm> terms = Collections.synchronizedList(new ArrayList<>(10));
    /**
     * Starts at -1 and is returned as is by getErrorPos.
     */
    private int errorPos = -1;

    private BmOutputMode outputMode = BmOutputMode.ALGEBRAIC;

    public int getErrorPos() {
	return errorPos;
    }

    public BmMonomial(String textual) {
	StringBuffer sB = new StringBuffer(textual.trim());
	new BmSimpleScanner(sB);

	this.textual = new String();
    }

    public BmOutputMode getOutputMode() {
	return outputMode;
    }

    public void setOutputMode(BmOutputMode outputMode) {
	this.outputMode = outputMode;
    }

    @Override
    public String toString() {
	return textual;
    }

    public int length() {
	return (this.toString()).length();
    }

}
