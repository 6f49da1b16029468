package evvolio;

/**
 * For throwing when a problem with reading configuration file occurrs
 */
class ConfigurationFileReadingException extends Exception {

	/** Simple constructor */
	public ConfigurationFileReadingException() {
		// The message stays null; use the message constructor to describe the failure.
		super();
	}

	/** Constructor - throws with given message */
	public ConfigurationFileReadingException(String message) {
		super(message);
	}

}
