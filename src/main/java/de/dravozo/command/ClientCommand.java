package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.DravozoException;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.IOException;

/**
 * Base class for all DravoZo commands sent from the client to the server.
 */
public abstract class ClientCommand extends Command {

	/**
	 * The isAsync.
	 */
	private boolean isAsync;

	/**
	 * The timeSend.
	 */
	private long timeSend;

	/**
	 * Check whether the {@link CommandProcessor} is specified and the command was
	 * already configured.
	 * 
	 * @param cm The {@link CommandProcessor} to execute the command on.
	 */
	protected void checkPreconditions(CommandProcessor cm) {
		// Both execute methods call this first, so a command can only be sent after a configure
		// call has succeeded since its last execution.
		if (cm == null) {
			throw new IllegalArgumentException("The parameter >cm< of type "
				+ ">CommandProcessor< should not " + "be null!");
		}
		if (!isConfigured()) {
			RuntimeException e = new RuntimeException(
				"Command was not configured before execute was called");
			throw e;
		}
	}

	/**
	 * Checks that the given url is neither null nor empty.
	 * 
	 * @param url The url to check.
	 */
	protected void checkUrl(String url) {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("The parameter url must "
				+ "not be null or empty!");
		}
	}

	/**
	 * Executes the ClientCommand asynchronously.
	 * 
	 * @param cm The {@link CommandProcessor} which is responsible for executing
	 *            the ClientCommand object on the DravoZo session.
	 * @return An integer which represents an ID for the command.
	 */
	public int executeAsync(CommandProcessor cm) throws IOException {
		checkPreconditions(cm);
		// The configured flag is cleared before the request is handed over, so it is cleared even
		// if the call throws. The command must be configured again before it can be executed
		// again.
		isAsync = true;
		// A send time of 0 means not yet sent, so any time from an earlier execution is discarded.
		timeSend = 0;
		setConfigured(false);
		return cm.executeAsyncCommandRequest(this);
	}

	/**
	 * Executes the ClientCommand synchronously.
	 * 
	 * @param cm The {@link CommandProcessor} which is responsible for executing
	 *            the ClientCommand object on the DravoZo session.
	 */
	public void executeSync(CommandProcessor cm) throws DravozoException, IOException {
		checkPreconditions(cm);
		isAsync = false;
		timeSend = 0;
		cm.executeSyncCommandRequest(this);
		// Unlike executeAsync, the flag is cleared only after the request returns normally. If it
		// throws, the command stays configured and can be executed again as is.
		setConfigured(false);
	}

	/**
	 * Extracts the xml element attributes which are present for every command.
	 * 
	 * @param xmlp - The XMLParserPosition has to be at the beginning of the envelop.
	 */
	public void extractEnvelopeAttributes(XMLParser xmlp) {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp "
				+ "must not be null!");
		}
		String attribute = xmlp.getAttribute("msg");
		setMsg(attribute);
		attribute = xmlp.getAttribute("status");
		setResponseStatus(attribute);
		// The id is cleared first, so a missing or malformed id attribute leaves null rather than
		// the id of an earlier response.
		setID(null);
		attribute = xmlp.getAttribute("id");
		if (attribute != null) {
			try {
				setID(Integer.valueOf(attribute));
			} catch (NumberFormatException e) {
				// a malformed id is ignored, the id stays null
			}
		}
	}

	/**
	 * Gets the callback method for a specific ClientCommand If the method was not
	 * specified, it may return null (optional method).
	 * 
	 * @return The AsyncCallback object to be called or null if no
	 *         AsyncCallback-method is implemented for the command.
	 */
	public abstract AsyncCallback getCallback();

	/**
	 * Extracts the command specific data from the response envelope body.
	 * 
	 * @param xmlp - The XMLParserPosition has to be at the beginning of the
	 *            response envelope.
	 */
	public abstract void extractDataFromEnvelopeBody(XMLParser xmlp)
		throws XMLParserException;

	/**
	 * Gets the time the command was sent.
	 * 
	 * @return Time when command was sent. May be 0, if the command was not yet
	 *         sent.
	 */
	public long getTimeSend() {
		return timeSend;
	}

	/**
	 * @return true, if the command was executed asynchronously, false if the
	 *         command was executed synchronously.
	 */
	public boolean isAsync() {
		return isAsync;
	}

	/**
	 * Internal helper method to set the response status attribute from a string.
	 * 
	 * @param responseStatus The status string.
	 */
	protected final void setResponseStatus(String responseStatus) {
		// Maps the status text to the numeric status, with null treated as 0 like "ok". Any text
		// not listed throws IllegalArgumentException, which propagates out of
		// extractEnvelopeAttributes.
		if (responseStatus == null) {
			status = 0;
		} else if (responseStatus.equals("ok")) {
			status = 0;
		} else if (responseStatus.equals("error")) {
			status = 1;
		} else if (responseStatus.equals("notImplemented")) {
			status = 2;
		} else if (responseStatus.equals("subscriptionLimitReached")) {
			status = 3;
		} else if (responseStatus.equals("noMatchingUrl")) {
			status = 4;
		} else if (responseStatus.equals("versionNotSupported")) {
			status = 5;
		} else if (responseStatus.equals("authenticationFailed")) {
			status = 6;
		} else if (responseStatus.equals("noSubscription")) {
			// reported as a generic error
			status = 1;
		} else if (responseStatus.equals("syntaxError")) {
			status = 8;
		} else if (responseStatus.equals("internalError")) {
			status = 9;
		} else if (responseStatus.equals("accessViolation")) {
			status = 10;
		} else if (responseStatus.equals("invalidParameter")) {
			status = 11;
		} else if (responseStatus.equals("processing")) {
			status = 12;
		} else {
			throw new IllegalArgumentException("Illegal response status: "
				+ responseStatus);
		}
	}

	/**
	 * Sets the time the command was sent.
	 * 
	 * @param timeSend The time to set
	 */
	public void setTimeSend(long timeSend) {
		this.timeSend = timeSend;
	}

}
