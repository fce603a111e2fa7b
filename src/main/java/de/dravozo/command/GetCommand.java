package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.DataObject;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * A Get request command.
 */
public final class GetCommand extends ClientCommand {

	/**
	 * The dataObject.
	 */
	private DataObject dataObject;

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
	public GetCommand() {

	}

	/**
	 * Method for Address Request Commands.
	 * 
	 * @param url The Datapoint url.
	 * @param resultListener {@link AsyncCallback} method to call-back.
	 */
	public void configure(String url, AsyncCallback resultListener) {
		// configure(url) resets the callback to null, so the listener must be assigned after it.
		configure(url);
		this.resultListener = resultListener;
	}

	/**
	 * @see de.dravozo.command.ClientCommand#extractDataFromEnvelopeBody(de.dravozo.xml.XMLParser)
	 */
	public void extractDataFromEnvelopeBody(XMLParser xmlp)
		throws XMLParserException {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp "
				+ "must not " + "be null!");
		}

		// Moves from the envelope to the data object element the factory reads.
		xmlp.nextTag();		
		this.dataObject = DataObjectFactory.createDataObject(xmlp);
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
		return "Get";
	}

	/**
	 * Gets the Data object received from the device for the Get command.
	 * 
	 * @return DataObject received.
	 */
	public DataObject getDataObject() {
		// Null until a response body has been extracted for the current configuration.
		return dataObject;
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Get");
		writer.appendAttribute("url", url);
		writer.appendCloseElement();
	}

	/**
	 * Method for Address Request Commands.
	 * 
	 * @param url The Datapoint url.
	 */
	public void configure(String url) {
		this.url = url;
		checkUrl(url);
		// Clears the result and callback of an earlier run so a reused command does not report
		// stale data. The url check has already passed here.
		this.dataObject = null;
		this.resultListener = null;
		setConfigured(true);
	}

}
