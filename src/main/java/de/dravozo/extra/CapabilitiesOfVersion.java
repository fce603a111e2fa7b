/*
 * Holds what a server supports at one protocol version: a major and a minor version number plus
 * four feature flags. All six values are set once in the constructor and can only be read
 * afterwards.
 */
package de.dravozo.extra;

/**
 * The protocol features a server offers for one protocol version.
 */
public class CapabilitiesOfVersion {

	private final int protocolVersionMajor;
	private final int protocolVersionMinor;
	private final boolean interfaceCmdSupported;
	private final boolean authCmdSupported;
	private final boolean timeStampingDatSupported;
	private final boolean heartbeatCmdSupported;

	/**
	 * There are no setters, so a different set of capabilities needs a new instance.
	 */
	public CapabilitiesOfVersion(int protocolVersionMajor, int protocolVersionMinor,
		boolean interfaceCmdSupported, boolean authCmdSupported,
		boolean timeStampingDatSupported, boolean heartbeatCmdSupported) {
		this.protocolVersionMajor = protocolVersionMajor;
		this.protocolVersionMinor = protocolVersionMinor;
		this.interfaceCmdSupported = interfaceCmdSupported;
		this.authCmdSupported = authCmdSupported;
		this.timeStampingDatSupported = timeStampingDatSupported;
		this.heartbeatCmdSupported = heartbeatCmdSupported;
	}

	public int getProtocolVersionMajor() {
		return protocolVersionMajor;
	}

	public int getProtocolVersionMinor() {
		return protocolVersionMinor;
	}

	public boolean isInterfaceCmdSupported() {
		return interfaceCmdSupported;
	}

	public boolean isAuthCmdSupported() {
		return authCmdSupported;
	}

	public boolean isTimeStampingDatSupported() {
		return timeStampingDatSupported;
	}

	public boolean isHeartbeatCmdSupported() {
		return heartbeatCmdSupported;
	}
}
