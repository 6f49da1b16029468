/*
 * Checks BmSimpleScanner's chops: chopAfter keeps the separator and returns the rest when none
 * remains, and chopByLast without its separator takes the whole buffer, leaving it empty.
 */
package evvolio;

import static org.junit.Assert.*;

import org.junit.Test;

public class BmSimpleScannerTest {

    @Test
    public void aMissingSeparatorCutsTheWholeBuffer() {
	BmSimpleScanner scanner = new BmSimpleScanner(new StringBuffer("ab;cd"));
	assertEquals("ab;", scanner.chopAfter(";"));
	assertEquals("cd", scanner.chopAfter(";"));
	scanner = new BmSimpleScanner(new StringBuffer("ab;cd"));
	assertEquals("ab;cd", scanner.chopByLast("/"));
	assertEquals("", scanner.chopByLast("/", "|"));
    }
}
