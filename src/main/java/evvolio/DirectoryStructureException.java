package evvolio;

/**
 * For throwing when directory structure is not as expected
 */

class DirectoryStructureException extends Exception {
	/** Simple constructor */
	public DirectoryStructureException() {
		// The message stays null; use the message constructor to give details.
		super();
	}

	/** Constructor - throws with given message */
	public DirectoryStructureException(String message) {
		super(message);
	}
}
