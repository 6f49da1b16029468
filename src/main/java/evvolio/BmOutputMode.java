package evvolio;

/**
 * Output modes of polynomials and their parts.
 */
public enum BmOutputMode {
    ALGEBRAIC, MACAULEY, LATEX
}
