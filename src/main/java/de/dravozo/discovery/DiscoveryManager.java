package de.dravozo.discovery;

import de.dravozo.transport.TransportConnector;
import de.dravozo.transport.TransportManager;

import java.io.IOException;

/**
 * An instance of this class provides discovery functionality.
 *
 */
public class DiscoveryManager {

  /**
   * The constant value "btspp" identifies the Bluetooth serial port profile transport protocol scheme.
   */
  public static final String SCHEME_BTSPP   = "btspp";
  /**
   * The constant value "socket" identifies the TCP/IP socket based transport protocol scheme.
   */
  public static final String SCHEME_SOCKET  = "socket";

  /** The transport that is used in this discovery manager instance. */
  private final TransportConnector transport;

  /**
   * Initializes a new instance of the DiscoveryManager class.
   *
   * @param protocol the transport protocol scheme that should be used for this discovery manager.
   * @throws IOException thrown if the transport protocol specified is not supported.
   */
  public DiscoveryManager( final String protocol ) throws IOException {
    // The connector is picked once here. Every instance method below delegates to it, so one
    // manager never switches scheme.
    transport = TransportManager.getTransportConnector( protocol );
  }

  /**
   * Convenience method to do a simple and easy discovery for the given protocol and service id.
   * The method calls a transport specific method depending on the schema. It returns a list of ServiceDescriptions
   * that have been discovered by this call.
   *
   * @param protocol the protocol scheme to be used for discovery (e.g. {@link DiscoveryManager#SCHEME_SOCKET}
   * @param uuid the id of the service description
   * @return a list of service descriptions that have been found.
   * @throws IOException if the discovery fails.
   */
  public static ServiceDescription[] doSimpleDiscovery( final String protocol, final String uuid ) throws IOException {
    // Static and independent of any instance: the scheme is looked up again on each call rather
    // than reusing a manager's transport.
    return TransportManager.doSimpleDiscovery( protocol, uuid );
  }

  /**
   * Lists the keys of all transport implementation that are in the path.
   *
   * @return the supported transport implementation keys.
   */
  public static String[] getSupportedProtocolSchemes() {
    return TransportManager.getSupportedProtocolSchemes();
  }

  /**
   * Checks if the given protocol is supported.
   *
   * @param scheme the string key to identify a protocol scheme.
   * @return true if the transport implementation is in the path. False otherwise.
   */
  public static boolean isProtocolSchemeSupported( final String scheme ) {
    return TransportManager.isProtocolSchemeSupported( scheme );
  }

  /**
   * Cancels an already running discovery.
   */
  public void cancelDiscovery() {
    // Only affects a discovery started through this manager's own transport.
    transport.cancelDiscovery();
  }

  /**
   * Initiates the discovery process with the corresponding discovery listener.
   *
   * @param listener The listener for the discovery results
   * @param uuid The service id to search for
   * @param attrSet The service attributes
   * @param filter The filter passed on to the transport
   * @param onlyAvailable Only return a ServiceDescription for discovered services
   * @throws IOException if the discovery cannot be started.
   */
  public void discoverServices( final DiscoveryListener listener, final String uuid, final String attrSet, final String filter, boolean onlyAvailable ) throws IOException {
    // Results are delivered through the listener, not returned. All arguments are passed to the
    // transport unchanged.
    transport.discoverServices( listener, uuid, attrSet, filter, onlyAvailable );
  }

  /**
   * Is service discovery supported by the transport of this discovery manager?
   *
   * @param scheme not used; the transport of this instance is checked.
   * @return true if the transport implementation supports discovery.
   */
  public boolean isDiscoverySupported( final String scheme ) {
    // The scheme argument is ignored, so asking about another scheme still answers for this
    // manager's transport. Use isProtocolSchemeSupported to ask whether a scheme is available at
    // all.
    return transport.isDiscoverySupported();
  }
}
