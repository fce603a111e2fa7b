/*
 * Builds the client's Heartbeat request: configure sets the interval and marks the command
 * configured, which ClientCommand's execute methods check first, and writeXML then emits a single
 * Heartbeat element with that interval. The response carries no body data and the command offers
 * no callback.
 */
package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

public final class HeartbeatCommand extends ClientCommand {

	private int ival;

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
		return null;
	}

	/**
	 * @see de.dravozo.command.Command#getSignature()
	 */
	public String getSignature() {
		return "Heartbeat";
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Heartbeat");
		// The interval is written as a decimal string; for example, configure(30) produces
		// ival="30".
		writer.appendAttribute("ival", new Integer(ival).toString());
		writer.appendCloseElement();

	}

	/**
	 * Set the heartbeat configuration of the client
	 */
	public void configure(int ival) {
		this.ival = ival;
		// Accepts 0 to 60 inclusive, where 0 means off.
		if (ival < 0 || ival > 60) {
			throw new IllegalArgumentException("ival out of range, "
				+ "must be beween 0 (off) and 60 seconds");
		}
		setConfigured(true);
	}

}
