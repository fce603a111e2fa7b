package de.dravozo.transport;

import android.net.Network;

import de.dravozo.ContentStream;
import de.dravozo.discovery.DiscoveryListener;

import java.io.IOException;

/**
 * TransportManager creates implementations by reflection with newInstance(), so each one needs a
 * public no-argument constructor. Every lookup gets a new instance, so discovery state is never
 * shared between lookups.
 */
public interface TransportConnector {
  public final int SCHEME_SOCKET_DISCOVERY_PORT = 28500;
  public final int SCHEME_SOCKET_DISCOVERY_INTERVAL = 5000;
  /**
   * The timeout is 2.5 discovery intervals, cast to int: 5000 * 2.5 = 12500 ms.
   */
  public final int SCHEME_SOCKET_DISCOVERY_TIMEOUT = (int)(SCHEME_SOCKET_DISCOVERY_INTERVAL * 2.5);

  /**
   * Cancels the discovery process.
   */
  void cancelDiscovery();

  /**
   * Discovers available services.
   * @param listener to send the discovery results (services) to.
   * @param uuidString Remote services using this uuid should be discovered.
   *                   This parameter may be null to indicate that all services
   *                   reachable by this transport are to be detected.
   * @param name Name of the service
   * @param domain Domain of the service
   * @param onlyLocal true, if only local network should be discovered, false otherwise.
   * @throws IOException if error occured.
   */
  void discoverServices(DiscoveryListener listener, String uuidString,
                   String name, String domain, boolean onlyLocal)
                   throws IOException;

  /**
   * Get a file identified by a URL.
   * @param streamed whether or not stream the result
   * @throws IOException
   */
  ContentStream getFile(String url, boolean streamed) throws IOException;

  /**
   * Returns the first part of the URI (ie. 'socket://192.168.178.1:2000' =>
   * 'socket' , 'btspp://0123....EF' => 'btspp').
   * @return The protocol scheme of the transport.
   */
  String getProtocolScheme();

  /**
   * Returns whether this transport supports ContentStreams and the
   * appropriate methods (putFile() and getFile()) to send/receive these.
   * @return true if this transport supports ContentStreams, false otherwise.
   */
  boolean isContentStreamTransportSupported();

  /**
   * Returns whether this transport supports discovery.
   * @return true if the transport supports discovery, false otherwise.
   */
  boolean isDiscoverySupported();

  /**
   * Opens a communication with a remote service.
   * @param addr Address of remote service.
   * @param timeout timeout in milliseconds.
   * @return The established connection.
   * @throws IOException if error occured.
   */
  TransportConnection open(String addr, int timeout, Network network) throws IOException;

  /**
   * Put a file identified by a URL.
   */
  void putFile(String url, ContentStream contentStream);

}
