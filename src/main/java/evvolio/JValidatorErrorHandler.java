package evvolio;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler that prints parsing problems and stops parsing
 */
class JValidatorErrorHandler implements ErrorHandler {

	// Treat validation warnings like errors
	public void warning(SAXParseException exception) throws SAXException {

		// Details go to standard output before the exception ends parsing.
		System.out.println("**Parsing Warning**\n" + "  Line:    "
				+ exception.getLineNumber() + "\n" + "  URI:     "
				+ exception.getSystemId() + "\n" + "  Message: "
				+ exception.getMessage());
		// Throwing stops the parse, so a single warning makes the whole load fail.
		throw new SAXException("Warning encountered");
	}

	// Dump validation errors immediately to standard output
	public void error(SAXParseException exception) throws SAXException {

		System.out.println("**Parsing Error**\n" + "  Line:    "
				+ exception.getLineNumber() + "\n" + "  URI:     "
				+ exception.getSystemId() + "\n" + "  Message: "
				+ exception.getMessage());
		throw new SAXException("Error encountered");
	}

	// Dump and stop on fatal validation errors
	public void fatalError(SAXParseException exception) throws SAXException {

		System.out.println("**Parsing Fatal Error**\n" + "  Line:    "
				+ exception.getLineNumber() + "\n" + "  URI:     "
				+ exception.getSystemId() + "\n" + "  Message: "
				+ exception.getMessage());
		// Thrown like the others, so the caller sees a SAXException.
		throw new SAXException("Fatal Error encountered");
	}
}
