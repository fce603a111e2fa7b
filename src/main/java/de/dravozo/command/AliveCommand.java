package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Command to keep the connection alive.
 * <p>
 * How to use this command:<br/>
 * <code>
 * AliveCommand aliveCommand = new AliveCommand();<br/>
 * aliveCommand.configure();<br/>
 * connection.executeSync(aliveCommand);<br/>
 * </code>
 *
 * @see de.dravozo.Connection
 *
 */
public final class AliveCommand extends ClientCommand {

	/**
	 * Configures the command for usage.
	 */
	public void configure() {
		// Alive carries no parameters; configuring only marks the command ready to execute.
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
		// No asynchronous result is delivered for Alive.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature() {
		return "Alive";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer must not be null!");
		}
		// The request is an empty <Alive> element with no attributes.
		writer.appendOpenElement("Alive");
		writer.appendCloseElement();
	}
}
