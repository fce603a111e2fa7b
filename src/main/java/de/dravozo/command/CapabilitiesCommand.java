/*
 * Asks the remote side for its capabilities and keeps the parsed answer. writeXML sends an empty
 * request element whose name depends on the protocol version. extractDataFromEnvelopeBody moves to
 * the first tag of the reply body and passes the parser to
 * CapabilitiesFactory.createServerInfoList. getCapabilities returns null until a reply has been
 * parsed.
 */
package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.Capabilities;
import de.dravozo.markup.CapabilitiesFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

public final class CapabilitiesCommand extends ClientCommand {

	private Capabilities remoteCapabilities = null;

	/**
	 * Configures the command for usage.
	 */
	public void configure() {
		// Clearing the field keeps a reused command from reporting the capabilities of an earlier
		// run.
		this.remoteCapabilities = null;
		this.setConfigured(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void extractDataFromEnvelopeBody(final XMLParser xmlp) {
		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}
		xmlp.nextTag();
		this.remoteCapabilities = CapabilitiesFactory.createServerInfoList(xmlp);
	}

	/**
	 * Return the capabilities sent by the remote side.
	 *
	 * @return capabilities
	 */
	public Capabilities getCapabilities() {
		return this.remoteCapabilities;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AsyncCallback getCallback() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature() {
		return "Capabilities";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer must not be null!");
		}
		// protocol version 1.0 uses the older element name
		if (writer.getProtocolMajorVersion() == 1 && writer.getProtocolMinorVersion() == 0) {
			// For example, version 1.0 sends ServerInfo, while 1.1 or 2.0 send Capabilities.
			writer.appendOpenElement("ServerInfo");
		} else {
			writer.appendOpenElement("Capabilities");
		}
		writer.appendCloseElement();
	}
}
