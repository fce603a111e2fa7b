package de.dravozo.xml;

/**
 * Error while parsing the XML of the protocol.
 */
public class XMLParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public XMLParserException(String message) {
		super(message);
	}
}
