package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Unsubscription request command.
 */
public final class UnsubscribeCommand extends ClientCommand {

	/**
	 * The resultListener.
	 */
	private AsyncCallback resultListener;

	/**
	 * The url.
	 */
	private String url;

	public UnsubscribeCommand() {
	}

	/**
	 * Unsubscription request for a data object.
	 * 
	 * @param url The url to be unsubscribed.
	 * @param resultListener The callback method to call when a response was
	 *            received.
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
		// nothing to extract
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
		return "Unsubscribe";
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Unsubscribe");
		writer.appendAttribute("url", url);
		writer.appendCloseElement();

	}

	/**
	 * Unsubscription request for a data object.
	 * 
	 * @param url The url to be unsubscribed.
	 */
	public void configure(String url) {
		// The one-argument configure drops any callback left from an earlier configuration.
		resultListener = null;
		this.url = url;
		// The flag is only set when the url is non-null and non-empty.
		checkUrl(url);
		setConfigured(true);
	}

}
