package de.dravozo.command;

import de.dravozo.AbstractInterface;
import de.dravozo.AsyncCallback;
import de.dravozo.markup.InterfaceFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * A interface request command.
 */
public final class InterfaceCommand extends ClientCommand {

	/**
	 * The interfaceDescription.
	 */
	private AbstractInterface interfaceDescription;

	/**
	 * The resultListener.
	 */
	private AsyncCallback resultListener;

	/**
	 * The url.
	 */
	private String url;

	/**
	 * Default constructor.
	 */
	public InterfaceCommand() {
	}

	/**
	 * get the interface description of a given url
	 * 
	 * @param url The url to get the interface description for.
	 * @param resultListener The callback method for asynchronous calls.
	 */
	public void configure(String url, AsyncCallback resultListener) {
		// configure(url) resets the callback to null, so the listener must be assigned after it.
		configure(url);
		this.resultListener = resultListener;
	}

	/**
	 * @see de.dravozo.command.ClientCommand#extractDataFromEnvelopeBody(de.dravozo.xml.XMLParser)
	 */
	public void extractDataFromEnvelopeBody(XMLParser xmlp) {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp "
				+ "must not " + "be null!");
		}

		// Unlike Get and Dir, the parser is not advanced first; the factory starts at the position
		// it was given.
		interfaceDescription = InterfaceFactory.createInterfaceObject(xmlp);
	}

	/**
	 * @see de.dravozo.command.ClientCommand#getCallback()
	 */
	public AsyncCallback getCallback() {
		return resultListener;
	}

	/**
	 * @see de.dravozo.command.Command#getSignature()
	 */
	public String getSignature() {
		return "Interface";
	}

	/**
	 * get the interface description which was received.
	 * 
	 * @return The interface description.
	 */
	public AbstractInterface getInterface() {
		return interfaceDescription;
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not" + " be null!");
		}

		// Protocol 1.0 names this request ObjectInfo, and every other version, including other
		// major versions, uses Interface. The url attribute is the same for both.
		if (writer.getProtocolMajorVersion() == 1
			&& writer.getProtocolMinorVersion() == 0) {
			// for protocol version 1.0, send "ObjectInfo" command element
			writer.appendOpenElement("ObjectInfo");
		} else {
			writer.appendOpenElement("Interface");
		}

		writer.appendAttribute("url", url);
		writer.appendCloseElement();
	}

	/**
	 * Configures the request for the object interface description.
	 * 
	 * @param url url for which the interface should be received.
	 */
	public void configure(String url) {
		this.url = url;
		checkUrl(url);
		// Drops the callback and the description of an earlier run so a reused command does not
		// return stale data.
		resultListener = null;
		interfaceDescription = null;
		setConfigured(true);
	}

}
