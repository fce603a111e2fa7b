package de.dravozo;

import de.dravozo.extra.CapabilitiesOfVersion;

import java.util.Vector;

/**
 * This class is used to describe the current connection.
 * <p>
 * It is passed to the {@link ConnectionListener#onConnectionSuccessful(Capabilities)} and
 * {@link ConnectionListener#onReconnectSuccessful(Capabilities)} methods.
 * <p>
 * A capability element is inherently associated to a protocol version.
 */
public class Capabilities {
    private final String description;
    private String serviceId;
    private int remoteManagementPort;
    private String remoteManagementAddress;
    private String serviceName;
    private int serviceMajorVersion;
    private int serviceMinorVersion;

    /**
     * Option for <code>#isProtocolOptionSupported(int)</code>
     */
    public final static int OPTION_AUTHENTICATE_CMD = 0;

    /**
     * Option for <code>#isProtocolOptionSupported(int)</code>
     */
    public final static int OPTION_HEARTBEAT_CMD = 2;

    /**
     * Option for <code>#isProtocolOptionSupported(int)</code>
     */
    public final static int OPTION_INTERFACE_CMD = 3;

    /**
     * Option for <code>#isProtocolOptionSupported(int)</code>
     */
    public final static int OPTION_DAT_TIMESTAMP = 4;

    // This variable holds all capability elements for all protocol versions.
    private Vector serverCapabilityElements = null;

    /**
     * Constructor with a description and the capability elements.
     */
    public Capabilities(String description, Vector serverCapabilityElements) {
        this.description = description;
        // A null argument becomes an empty vector, so lookups find nothing and return null instead
        // of failing on the vector itself.
        if (serverCapabilityElements == null) {
            this.serverCapabilityElements = new Vector();
        } else {
            // The caller's vector is stored, not copied. Every element must be a
            // CapabilitiesOfVersion, or the cast in the lookup throws ClassCastException.
            this.serverCapabilityElements = serverCapabilityElements;
        }
    }

    /**
     * Constructor with service information; the last argument is not stored.
     */
    public Capabilities(Vector serverCapabilityElements, String serviceId,
        String description, String serviceName, int serviceMajorVersion,
        int serviceMinorVersion, String remoteManagementAddress) {
        // This constructor ignores its remoteManagementAddress argument. The port stays 0 and the
        // address stays null.
        this.description = description;
        this.serviceMajorVersion = serviceMajorVersion;
        this.serviceMinorVersion = serviceMinorVersion;
        this.serviceName = serviceName;
        this.serviceId = serviceId;

        if (serverCapabilityElements == null) {
            this.serverCapabilityElements = new Vector();;
        } else {
            this.serverCapabilityElements = serverCapabilityElements;
        }
    }

    /**
     * Constructor with service information and remote management port.
     */
    public Capabilities(Vector serverCapabilityElements, String serviceId,
        String description, String serviceName, int serviceMajorVersion,
        int serviceMinorVersion, int remoteManagementPort) {
        this.description = description;
        this.serviceMajorVersion = serviceMajorVersion;
        this.serviceMinorVersion = serviceMinorVersion;
        this.serviceName = serviceName;
        this.serviceId = serviceId;
        this.remoteManagementPort = remoteManagementPort;
        // Unlike the constructor above, this one sets the port and leaves the address null.
        this.remoteManagementAddress = null;

        if (serverCapabilityElements == null) {
            this.serverCapabilityElements = new Vector();;
        } else {
            this.serverCapabilityElements = serverCapabilityElements;
        }
    }

    // Returns the capabilities of a given major protocol version, or null if there are none.
    private CapabilitiesOfVersion getProtocolVersionCapabilities(int protocolVersion) {
        CapabilitiesOfVersion result = null;

        // Linear scan in vector order. If several elements share a major version, only the first
        // is ever returned.
        for (int i = 0; i < this.serverCapabilityElements.size(); i++) {
            result = (CapabilitiesOfVersion) this.serverCapabilityElements.elementAt(i);
            if (result.getProtocolVersionMajor() == protocolVersion) {
                return result;
            }
        }

        return null;
    }


    /**
     * Returns the description of the server.
     *
     * @return The description of the server.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the id of the server. If no id is present an empty string is returned.
     *
     * @return The id of the server.
     */
    public String getId() {
        if (serviceId == null) {
            return "";
        }
        return serviceId;
    }

    /**
     * Returns the major protocol version of the capabilities for protocol version 1.
     *
     * @return The DravoZo major protocol version the server is capable of.
     */
    public int getProtocolMajorVersion() {
        // Only an element whose major version equals 1 can be found, so this returns 1 or throws.
        // With no such element the lookup yields null and this throws NullPointerException.
        return getProtocolVersionCapabilities(1).getProtocolVersionMajor();
    }

    /**
     * Returns the minor protocol version of the capabilities for protocol version 1.
     *
     * @return The DravoZo minor protocol version the server is capable of.
     */
    public int getProtocolMinorVersion() {
        // Throws NullPointerException when no capabilities for major version 1 are present.
        return getProtocolVersionCapabilities(1).getProtocolVersionMinor();
    }

    /**
     * Returns the major version of the service provided by the server.
     *
     * @return The major version of the service provided by the server.
     */
    public int getServiceMajorVersion() {
        return this.serviceMajorVersion;
    }

    /**
     * Returns the minor version of the service provided by the server.
     *
     * @return The minor version of the service provided by the server.
     */
    public int getServiceMinorVersion() {
        return this.serviceMinorVersion;
    }

    /**
     * Returns the service name provided by the server. If no service name is present an empty
     * string is returned.
     *
     * @return The name of the service provided by the server.
     */
    public String getServiceName() {
        if (serviceName == null) {
            return "";
        }
        return serviceName;
    }

    /**
     * Returns <code>true</code> if the option described by <code>protocolOption</code> is
     * supported by the server.
     * <p>
     * Throws an {@link IllegalArgumentException} if <code>protocolOption</code> doesn't have
     * the supported value specified.
     *
     * @param protocolOption
     * 		A supported protocol related option.
     * @return <code>true</code> if <code>protocolOption</code> is supported and <code>false</code>
     * 		if not.
     */
    public boolean isProtocolOptionSupported(int protocolOption) {
        // May be null. Each listed option then throws NullPointerException.
        CapabilitiesOfVersion capaElement = getProtocolVersionCapabilities(1);

        // Value 1 is not an option and falls to the default. The default throws
        // IllegalArgumentException whether or not version 1 capabilities exist, because
        // capaElement is not read there.
        switch (protocolOption) {
            case Capabilities.OPTION_AUTHENTICATE_CMD: return capaElement.isAuthCmdSupported();
            case Capabilities.OPTION_HEARTBEAT_CMD: return capaElement.isHeartbeatCmdSupported();
            case Capabilities.OPTION_INTERFACE_CMD: return capaElement.isInterfaceCmdSupported();
            case Capabilities.OPTION_DAT_TIMESTAMP: return capaElement.isTimeStampingDatSupported();
            default: throw new IllegalArgumentException("Illegal option value.");
        }
    }


    // HELPER/DEBUG
    /** {@inheritDoc}
     */
    public String toString() {
        // Only reads fields that need no version lookup, so this never throws for missing version
        // 1 capabilities. The capacity of 100 is an initial size only.
        StringBuffer result = new StringBuffer(100);
        result.append("[Capabilities: description=" + getDescription() + ", service:" + getServiceName() + ", version=" +
            getServiceMajorVersion() + "." + getServiceMinorVersion());
        result.append("]");
        return (result.toString());
    }
}
