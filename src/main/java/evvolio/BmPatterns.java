package evvolio;

import java.util.regex.Pattern;

/**
 * Patterns of the algebraic input, each to be matched against the whole string: variables such as
 * "x,y,z1", polynomials such as "x^2-y^2" or "2*x*y+3", relations as comma-separated polynomials
 * (line breaks and spaces allowed between them). The ZP patterns also permit zero powers, e.g.
 * "x^0".
 */
public class BmPatterns {

    // a variable name, e.g. "x", "z1", "a_2"
    private static final String name = "[A-Za-z][A-Za-z0-9_]*";
    // a power other than 0, e.g. "^2"; zero powers add "^0"
    private static final String power = "\\^0*[1-9]\\d*";
    private static final String zpPower = "\\^\\d+";
    // a linear term: a number, or a variable with an optional number before it, e.g. "3*x"
    private static final String linearTerm = "(\\d+|(\\d+\\s*\\*\\s*)?" + name + "(\\^0*1)?)";
    private static final String linearZPTerm = "(\\d+|(\\d+\\s*\\*\\s*)?" + name + "(\\^0*[01])?)";

    public Pattern variablesPattern = Pattern.compile(
        "\\s*" + name + "(\\s*,\\s*" + name + ")*\\s*");
    public Pattern polynomialPattern = Pattern.compile(polynomial(term(power)));
    public Pattern polynomialZPPattern = Pattern.compile(polynomial(term(zpPower)));
    public Pattern linearPolynomialPattern = Pattern.compile(polynomial(linearTerm));
    public Pattern linearZPPolynomialPattern = Pattern.compile(polynomial(linearZPTerm));
    public Pattern polynomialRelationsPattern = Pattern.compile(relations(term(power)));
    public Pattern polynomialZPRelationsPattern = Pattern.compile(relations(term(zpPower)));

    // factors separated by "*", each a number or a variable with an optional power, e.g. "2*x^2*y"
    private static String term(String power) {
        String factor = "(\\d+|" + name + "(" + power + ")?)";
        return factor + "(\\s*\\*\\s*" + factor + ")*";
    }

    // terms joined by "+" or "-", with an optional sign before the first one, e.g. "-x^2+y*z"
    private static String polynomial(String term) {
        return "\\s*[+-]?\\s*" + term + "(\\s*[+-]\\s*" + term + ")*\\s*";
    }

    private static String relations(String term) {
        String polynomial = polynomial(term);
        return polynomial + "(," + polynomial + ")*";
    }
}
