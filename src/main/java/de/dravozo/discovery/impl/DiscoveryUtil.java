package de.dravozo.discovery.impl;

import de.dravozo.discovery.DiscoveryListener;
import de.dravozo.discovery.ServiceDescription;
import de.dravozo.transport.TransportConnector;

import java.io.IOException;
import java.util.Objects;
import java.util.Vector;

/**
 * This class implements the DiscoveryListener interface.
 * It can be used to get all ServiceDescriptions visible at a discovery manager.
 */
public class DiscoveryUtil implements DiscoveryListener {

  /** The vector in which all discovered ServiceDescription are listed. */
  private final Vector discoveryResult = new Vector();
  /** A synchronisation object to wait for the end of the discovery process. */
  private final Object syncObject = new Object();
  /** Set once the discovery manager reports the end of the discovery process. */
  private volatile boolean discoveryDone;

  /**
   * Creates an instance of the class DiscoveryUtil.
   */
  public DiscoveryUtil() {
    super();
  }

  /**
   * Called by the discovery manager when a discovery event occurs.
   * For all services for which a discovered event (1) occurred, the service is kept in the discoveryResults vector.
   *
   * @param event the type of the event; 1 marks a discovered service
   * @param service the service record for the relevant service
   * @see de.dravozo.discovery.DiscoveryListener#discoveryEvent(int, ServiceDescription)
   */
  @Override
  public void discoveryEvent( final int event, final ServiceDescription service ) {
    if ( service == null ) {
      throw new IllegalArgumentException( "The parameter service must not be null!" );
    }
    // Only event code 1 is collected. Every other code is dropped.
    if ( event == 1 ) {
      this.discoveryResult.add( service );
    }
  }

  /**
   * Callback function called if the discovery process should end.
   *
   * @param cancel whether the discovery was cancelled (not used)
   * @see de.dravozo.discovery.DiscoveryListener#discoveryFinished(boolean)
   */
  @Override
  public void discoveryFinished( final boolean cancel ) {
    synchronized ( this.syncObject ) {
      this.discoveryDone = true;
      // Wakes the thread blocked in doSimpleDiscovery. The cancel flag is not checked, so a
      // cancelled discovery still returns whatever was collected.
      this.syncObject.notify();
    }
  }

  /**
   * Convenience method to do a simple and easy discovery with the given transport connector.
   * This call does not return until the discovery has finished or 60 seconds have passed.
   * It returns a list of ServiceDescriptions that have been discovered by this call.
   *
   * @param connector the transport connector to be used for discovery
   * @param uuid the id of a service or null if no explicit one should be searched.
   * @return a list of service descriptions that have been found, or null if none was found.
   * @throws IOException if the connector does not support discovery or the discovery cannot be started.
   */
  public ServiceDescription[] doSimpleDiscovery( final TransportConnector connector, final String uuid ) throws IOException {
    Objects.requireNonNull( connector );
    if ( !connector.isDiscoverySupported() ) {
      throw new IOException( "Discovery not supported for this protocol" );
    }
    // remove former entries
    discoveryResult.clear();
    discoveryDone = false;

    // onlyAvailable is always true here, and no attribute set or filter is passed.
    connector.discoverServices( this, uuid, null, null, true );

    // wait until the discovery is finished
    synchronized ( syncObject ) {
      try {
        // Waits at most 60000 ms (60 s). On timeout or interrupt the method goes on and returns
        // the services collected so far.
        if ( !discoveryDone ) {
          syncObject.wait( 60000 );
        }
      } catch ( final InterruptedException e ) {
        // can be ignored, as the result should be returned in any case
      }
    }

    // Null, not an empty array, when nothing was found, so callers must check for null.
    ServiceDescription[] result = null;
    if ( discoveryResult.size() > 0 ) {
      result = new ServiceDescription[discoveryResult.size()];
      for ( int i = 0; i < result.length; i++ ) {
        result[i] = (ServiceDescription) discoveryResult.get( i );
      }
    }
    return result;
  }
}
