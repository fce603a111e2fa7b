package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Subscription request command.
 */
public final class SubscribeCommand extends ClientCommand {

	/**
	 * The content.
	 */
	private boolean content;

	/**
	 * The ival.
	 */
	private int ival;

	/**
	 * The resultListener.
	 */
	private AsyncCallback resultListener;

	/**
	 * The timeStamp.
	 */
	private boolean timeStamp;

	/**
	 * The url.
	 */
	private String url;

	/**
	 * Default Constructor.
	 */
	public SubscribeCommand() {

	}

	/**
	 * Subscription request for a data object including the callback function.
	 */
	public void configure(String url, int ival, boolean content,
		boolean timestamps, AsyncCallback callback) {
		// The four-argument configure resets the callback to null, so the callback must be
		// assigned after that call.
		configure(url, ival, content, timestamps);
		this.resultListener = callback;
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
		return "Subscribe";
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Subscribe");
		writer.appendAttribute("url", url);
		// An ival of 0 omits the attribute, while values 1 to 60000 are sent as given.
		if (ival != 0) {
			writer.appendAttribute("ival", new Integer(ival).toString());
		}

		// notification is onChange for protocol 1.0 and onUpdate for 1.1 and 1.2. It is not sent
		// for 1.3 or later, or for any other major version.
		if (writer.getProtocolMajorVersion() == 1
			&& writer.getProtocolMinorVersion() == 0) {
			writer.appendAttribute("notification", "onChange");
		} else if (writer.getProtocolMajorVersion() == 1
			&& writer.getProtocolMinorVersion() < 3) {
			writer.appendAttribute("notification", "onUpdate");
		}

		// content is only written when false.
		if (!content) {
			writer.appendAttribute("content", "false");
		}

		if (timeStamp) {
			// Protocol 1.0 expects "enable" as the timeStamp value, and all other versions get
			// "true". Nothing is written when timestamps are off.
			if (writer.getProtocolMajorVersion() == 1
				&& writer.getProtocolMinorVersion() == 0) {
				writer.appendAttribute("timeStamp", "enable");
			} else {
				writer.appendAttribute("timeStamp", "true");
			}
		}

		writer.appendCloseElement();
	}

	/**
	 * Subscription request for a data object.
	 * 
	 * @param url The url to be subscribed.
	 * @param ival The ival to be subscribed.
	 * @param content change event for new value
	 * @param timestamps timestamp enable
	 */
	public void configure(String url, int ival, boolean content,
		boolean timestamps) {
		resultListener = null;
		this.url = url;
		this.timeStamp = timestamps;
		this.ival = ival;
		this.content = content;
		checkUrl(url);
		// The range is 0 to 60000 inclusive. The fields are set before this check and the url
		// check.
		if (ival < 0 || ival > 60000) {
			throw new IllegalArgumentException("The parameter ival "
				+ "must between 0 and 60000!");
		}
		setConfigured(true);
	}

}
