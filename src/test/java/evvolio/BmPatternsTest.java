/*
 * Checks each public pattern of BmPatterns with whole-string matches, against a list of strings it
 * must accept and a list it must refuse.
 */
package evvolio;

import static org.junit.Assert.*;

import java.util.regex.Pattern;

import org.junit.Test;

public class BmPatternsTest {

    /**
     * matches() needs the whole string to match, so a trailing comma or a stray semicolon fails;
     * each failing string becomes the assertion message.
     */
    static void check(Pattern p, String[] accepted, String[] refused) {
	for (int i = 0; i < accepted.length; i++)
	    assertTrue(accepted[i], p.matcher(accepted[i]).matches());
	for (int i = 0; i < refused.length; i++)
	    assertFalse(refused[i], p.matcher(refused[i]).matches());
    }

    @Test
    public void patternsAcceptTheInputAndRefuseTheRest() {
	BmPatterns b = new BmPatterns();
	check(b.variablesPattern, new String[] {"x", "x,y,z1", " a_1 , b "}, new String[] {"", "x,,y", "1x", "x y", "x,"});
	check(b.polynomialPattern, new String[] {"x^2-y^2", "2*x*y+3", "x*y", "-x + 3*y^10"},
	    new String[] {"", "x^0", "x^", "x+-y", "2x", "x**y", "x,y"});
	check(b.polynomialZPPattern, new String[] {"x^0-1", "x^2"}, new String[] {"x^-1"});
	check(b.linearPolynomialPattern, new String[] {"x-2*y+3", "x^1+y"}, new String[] {"x*y", "x^2", "x^0"});
	check(b.linearZPPolynomialPattern, new String[] {"x^0+y"}, new String[] {"x*y"});
	check(b.polynomialRelationsPattern, new String[] {"x^2-y*z, x*y-z^2", "x^2,\n y^2\n"}, new String[] {"x^2,", "x^0, y", ",x"});
	check(b.polynomialZPRelationsPattern, new String[] {"x^0, y"}, new String[] {"x^2;y"});
    }
}
