/*
 * Looks up transport connectors by protocol scheme. A lazily created singleton holds a table from
 * scheme to connector class, filled once in the constructor: each listed class is loaded by name,
 * instantiated once to read its scheme, and skipped if loading or instantiation fails. Every
 * static method reaches the table through getInstance, so the first call triggers loading. Each
 * lookup then builds a fresh connector from the stored class.
 */
package de.dravozo.transport;

import de.dravozo.discovery.ServiceDescription;
import de.dravozo.discovery.impl.DiscoveryUtil;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class TransportManager {
  // List all supported protocols here
  private static final String [] listOfTransports = {
    "de.dravozo.transport.impl.TransportConnectorJSR82",
    "de.dravozo.transport.impl.TransportConnectorMESocket",
    "de.dravozo.transport.impl.TransportConnectorJ2SESocket",
    "de.dravozo.transport.impl.TransportConnectorPush",
    "de.dravozo.transport.impl.TransportConnectorAndroidBluetooth",
    "de.dravozo.transport.impl.TransportConnectorWebSocketSE"};

  private volatile static TransportManager instance;

  /**
   * Maps the scheme string reported by a connector to that connector's Class, not to an instance.
   */
  private final Hashtable transports = new Hashtable();

  private TransportManager() {
    // load the concrete transports
    for (int i=0; i<listOfTransports.length; i++) {
      try {
        // asSubclass throws ClassCastException for a class that is not a TransportConnector, and
        // the catch below skips it; catching Error also skips classes whose dependencies fail to
        // link.
        Class tca = Class.forName(listOfTransports[i]).asSubclass(TransportConnector.class);
        TransportConnector tc = (TransportConnector)tca.newInstance();
        // If two classes report the same scheme, the later one in the list replaces the earlier
        // one.
        transports.put(tc.getProtocolScheme(), tca);
      } catch (Error e) {
      } catch (Exception e) {
        // class can not be instantiated -> dependent library not available
      }
    }
  }
  
  public static ServiceDescription[] doSimpleDiscovery(String transport, String uuid)
  throws IOException {
	  final DiscoveryUtil discoveryUtil = new DiscoveryUtil();
	  final TransportConnector tConn = getTransportConnector(transport);
	  return discoveryUtil.doSimpleDiscovery(tConn, uuid);
  }

  public static String extractProtocolScheme(String addr) {
    if (addr == null || addr.length() <= 5) {
      throw new IllegalArgumentException("Invalid address - protocol scheme could not be extracted.");
    }

    final int in = addr.indexOf(':');
    if (in > 0) {
      return addr.substring(0,in);
    }
    throw new IllegalArgumentException("Invalid address - protocol scheme could not be extracted.");
  }

  private static TransportManager getInstance() {
    if (instance == null) {
      instance = new TransportManager();
    }
    return instance;
  }
  
  public static String[] getSupportedProtocolSchemes() {
    // building array of given size using a dummy loop ...
    Enumeration e = getInstance().getTransportsTable().elements();
    int count = 0;
    while (e.hasMoreElements()) {
      count++;
      e.nextElement();
    }

    // ... then really filling the array
    final String [] tprotos = new String[count];
    count = 0;
    e = getInstance().getTransportsTable().elements();
    while (e.hasMoreElements()) {
      final Class tc = (Class)e.nextElement();
      try {
        // Each class is instantiated again just to read its scheme, which matches the table key.
        final TransportConnector tci = (TransportConnector)tc.newInstance();
        tprotos[count++] = tci.getProtocolScheme();
      } catch (Exception ex) {
        // this SHOULD not happen
        throw new RuntimeException("Could not instantiate TransportConnection: "+tc.getName());
      }
    }

    return tprotos;
  }

  /**
   * Factory for getting transport connectors.
   */
  public static TransportConnector getTransportConnector(final String protocolScheme) throws IOException {
    // The Hashtable lookup below cannot take a null key, so null is rejected here with a clearer
    // message.
    if (protocolScheme == null) {
      throw new IllegalArgumentException("The parameter protocolScheme must not be null.");
    }

    if (getInstance().getTransportsTable().containsKey(protocolScheme)) {
      try {
        // A new connector is made on every call, so state such as an active discovery is not
        // shared between callers.
        return (TransportConnector)((Class)getInstance().getTransportsTable().get(protocolScheme)).newInstance();
      }
      catch (Exception e) {
        // this SHOULD not happen
        throw new IOException("Error while instanciating transport adapter for scheme: " + protocolScheme + ". Root error:" + e.getMessage());
      }
    }
    else {
      throw new IOException("Protocol scheme: " + protocolScheme + " not supported by current configuration or platform. "+
          "Please make shure that you have the appropriate jexlap-client-socket-* or other jexlap-client-* packages "+
          "in your classpath.");
    }
  }

  private Hashtable getTransportsTable() {
    return transports;
  }

  public static boolean isProtocolSchemeSupported(final String protocolScheme) {
    return getInstance().getTransportsTable().containsKey(protocolScheme);
  }
}
