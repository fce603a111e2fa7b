package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.Capabilities;
import de.dravozo.markup.CapabilitiesFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * A protocol command class.
 */
public final class ProtocolCommand extends ClientCommand {

	/**
	 * The majorVersion.
	 */
	private int majorVersion;

	/**
	 * The returnCapabilities.
	 */
	private boolean returnCapabilities;

	/**
	 * The capabilities returned by the remote device, if any.
	 */
	private Capabilities remoteCapabilities = null;

	/**
	 * Default constructor.
	 */
	public ProtocolCommand() {
	}

	/**
	 * @param majorVersion The major version of the DravoZo Protocol.
	 * @param returnCapabilities Whether the server should return its
	 *            capabilities.
	 */
	public void configure(int majorVersion, boolean returnCapabilities) {
		// There is no range check on the version. The values are only stored, and the command is
		// always marked configured.
		this.majorVersion = majorVersion;
		this.returnCapabilities = returnCapabilities;

		setConfigured(true);
	}

	/**
	 * @see de.dravozo.command.ClientCommand#extractDataFromEnvelopeBody(de.dravozo.xml.XMLParser)
	 */
	public void extractDataFromEnvelopeBody(XMLParser xmlp) {

		if (xmlp == null) {
			throw new IllegalArgumentException("The parameter xmlp "
				+ "must not be null!");
		}

		// Capabilities are optional in the response. They are parsed only when the next tag is a
		// start element; otherwise the field keeps its value.
		xmlp.nextTag();
		if (xmlp.isStartTagEvent()) {
			remoteCapabilities = CapabilitiesFactory.createCapabilities(xmlp);
		}
	}

	/**
	 * @see de.dravozo.command.ClientCommand#getCallback()
	 */
	public AsyncCallback getCallback() {
		return null;
	}

	/**
	 * Capabilities retrieved from remote device.
	 * 
	 * @return - Capabilities of remote device, or null if none were returned.
	 */
	public Capabilities getCapabilities() {
		return remoteCapabilities;
	}

	/**
	 * @see de.dravozo.command.Command#getSignature()
	 */
	public String getSignature() {
		return "Protocol";
	}

	/**
	 * @see de.dravozo.command.Command#writeXML(de.dravozo.xml.XMLWriter)
	 */
	public void writeXML(XMLWriter writer) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("The parameter writer "
				+ "must not be null!");
		}
		writer.appendOpenElement("Protocol");
		// Only the major version is sent, so 1 gives version="1"; minor versions are not part of
		// this request.
		writer.appendAttribute("version", new Integer(majorVersion).toString());

		// The attribute is left out when false rather than written as "false".
		if (returnCapabilities) {
			writer.appendAttribute("returnCapabilities", "true");
		}

		writer.appendCloseElement();
	}

}
