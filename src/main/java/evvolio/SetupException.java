/*
 * Checked exception with an optional message; both constructors just pass through to Exception.
 */
package evvolio;

class SetupException extends Exception {
    public SetupException() {
	super();
    }
    public SetupException(String msg) {
	super(msg);
    }
}
