package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.DataObject;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Command to call a function.
 * <p>
 * How to use this command:<br/>
 * <code>
 * CallCommand callCommand = new CallCommand();<br/>
 * callCommand.configure("/dravozo/simple_void", null);<br/>
 * connection.executeAsync(callCommand);<br/>
 * </code>
 *
 * Results can be checked in getDataObject();
 *
 * @see de.dravozo.Connection
 *
 */
public final class CallCommand extends ClientCommand {

	private DataObject callParameter;
	private DataObject callResult;
	private AsyncCallback resultListener;
	private String url;


	/**
	 * Configures the command for usage.
	 *
	 * @param url
	 *            The url to call.
	 * @param callParameter
	 *            The call parameter
	 * @param resultListener
	 *            Callback
	 */
	public void configure(final String url, final DataObject callParameter, final AsyncCallback resultListener) {
		// The two-argument configure resets resultListener to null, so the listener must be
		// assigned after it; reversing the order drops the listener.
		this.configure(url, callParameter);
		this.resultListener = resultListener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void extractDataFromEnvelopeBody(final XMLParser xmlp) throws XMLParserException {
		if (xmlp == null) {
			throw new IllegalArgumentException("The given parameter xmlp must not be null!");
		}
		xmlp.nextTag();
		// The body must start with a <Result> element; anything else is rejected with
		// IllegalArgumentException.
		if (xmlp.isStartTagEvent() && xmlp.getName().equals("Result")) {
			this.callResult = DataObjectFactory.createDataObject(xmlp);
			// The result is tagged with this command's ID so that it can be related to the
			// request.
			this.callResult.setResponseId(this.getID());

		} else {
			throw new IllegalArgumentException("Expected a <Result> element but found a <" + xmlp.getName()
			+ "> element.");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AsyncCallback getCallback() {
		return this.resultListener;
	}

	/**
	 * Returns the result of the call, created from the received
	 * &lt;Result&gt; element.
	 *
	 * @return the result, or null if no result has been received.
	 */
	public DataObject getDataObject() {
		// This stays null until a reply has been parsed, and it is cleared again by configure.
		return this.callResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature() {
		return "Call";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer must not be null!");
		}
		writer.appendOpenElement("Call");
		writer.appendAttribute("url", this.url);

		// Without a parameter, the Call element carries only the url attribute.
		if (this.callParameter != null) {
			DataObjectFactory.writeXML(writer, this.callParameter);
		}

		writer.appendCloseElement();
	}

	/**
	 * Configures the command for usage. Results can be checked in
	 * getDataObject().
	 *
	 * For callbacks, see configure(String, DataObject, AsyncCallback)
	 *
	 * @param url
	 *            The url to call.
	 * @param callParameter
	 *            The call parameter.
	 * @see #configure(String, DataObject, AsyncCallback)
	 */
	public void configure(final String url, final DataObject callParameter) {
		// The listener and any previous result are cleared so that a reused command keeps nothing
		// from an earlier call.
		this.resultListener = null;

		this.url = url;
		this.checkUrl(url);

		this.callResult = null;

		this.callParameter = callParameter;

		this.setConfigured(true);
	}
}
