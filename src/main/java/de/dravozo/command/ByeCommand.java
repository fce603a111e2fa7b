package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Command to close the connection.
 * <p>
 * How to use this command:<br/>
 * <code>
 * ByeCommand byeCommand = new ByeCommand();<br/>
 * byeCommand.configure();<br/>
 * connection.executeAsync(byeCommand);<br/>
 * </code>
 *
 * @see de.dravozo.Connection
 *
 */
public final class ByeCommand extends ClientCommand {

	/**
	 * Configures the command for usage.
	 */
	public void configure() {
		// Bye takes no parameters; configuring only marks the command ready to execute.
		this.setConfigured(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void extractDataFromEnvelopeBody(final XMLParser xmlp) {
		// nothing to do here
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AsyncCallback getCallback() {
		// Bye delivers no asynchronous result.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature() {
		return "Bye";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer must not be null!");
		}
		// The request is an empty <Bye> element with no attributes.
		writer.appendOpenElement("Bye");
		writer.appendCloseElement();
	}
}
