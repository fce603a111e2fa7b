package de.dravozo.discovery.impl;

import de.dravozo.discovery.ServiceDescription;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

import java.io.IOException;

/**
 * Helper class to create a ServiceDescription based on an XMLParser instance. It
 * also contains constants for xml elements used in discovery.
 */
public class ServiceDescriptionFactory {
  /** Discovery message root element. */
  public final static String DISCO_ELEM_SERVICEBEACON = "ServiceBeacon";
  /** Deprecated discovery message element. */
  public final static String DISCO_ELEM_SLAPSERVICE_DEPRECATED = "SlapService";
  /** Deprecated discovery message element. */
  public final static String DISCO_ELEM_SLAPSERVER_DEPRECATED = "SlapServer";

  /** Service url attribute. new name for url. */
  public final static String DISCO_ATTR_ADDRESS = "address";
  /** Remote management service. */
  public final static String DISCO_ATTR_REMOTE_MANAGEMENT_ADDRESS = "remoteManagementAddress";

  /** Deprecated old name of the address attribute. */
  public final static String DISCO_ATTR_URL_DEPRECATED = "url";
  /** Deprecated discovery message attribute - port of the remote manager service, combined with the host of the address. */
  public final static String DISCO_ATTR_REMOTE_MANAGEMENT_PORT_DEPRECATED = "remoteManagementPort";

  /** Service Id. Optional. */
  public final static String DISCO_ATTR_ID = "id";
  /** Name of the service implementation. Optional. */
  public final static String DISCO_ATTR_SERVICE = "service";
  /** Status of the service. offline, active or unavailable. Optional - active assumed. */
  public final static String DISCO_ATTR_STATUS = "status";
  /** Service description free text element. */
  public final static String DISCO_ATTR_DESCRIPTION = "description";
  /** Service version. major.minor string. */
  public final static String DISCO_ATTR_VERSION = "version";

  /** status identity: Offline. */
  public final static String DISCO_ATTR_STATUS_OFFLINE = "offline";
  /** status identity: Active (default). */
  public final static String DISCO_ATTR_STATUS_ACTIVE = "active";
  /** status identity: Unavailable. */
  public final static String DISCO_ATTR_STATUS_UNAVAILABLE = "unavailable";

  /**
   * Helper method creates service description object based on the XML message.
   *
   * @param xmlp
   *          The xmlparser currently sitting on the service start tag of the discovery message
   * @return The sevice record as a ServiceDescription
   * @throws XMLParserException If the matching closing element does not follow
   */
  public static ServiceDescription createServiceRecord( final XMLParser xmlp ) throws XMLParserException, IOException {
    if ( xmlp == null ) {
      throw new IllegalArgumentException( "The parameter xmlp must not be null!" );
    }
    // The start tag must be one of the three accepted element names. Its name is reused below to
    // match the closing tag.
    if ( !xmlp.isStartTagEventAndNameEquals( DISCO_ELEM_SLAPSERVICE_DEPRECATED ) && !xmlp.isStartTagEventAndNameEquals( DISCO_ELEM_SERVICEBEACON ) && !xmlp.isStartTagEventAndNameEquals( DISCO_ELEM_SLAPSERVER_DEPRECATED ) ) {
      // wrong message to create a service description from
      throw new IllegalArgumentException( "Invalid starting tag, expected: <" + DISCO_ELEM_SLAPSERVER_DEPRECATED + "> or <" + DISCO_ELEM_SLAPSERVICE_DEPRECATED + ">." );
    }
    // get the closing tag name
    final String closingTag = xmlp.getName();

    String address = xmlp.getAttribute( DISCO_ATTR_ADDRESS );
    if ( address == null ) {
      address = xmlp.getAttribute( DISCO_ATTR_URL_DEPRECATED );
    }
    // Applies to whichever of the two attributes supplied the address. Fewer than 10 characters is
    // rejected here, before the stricter format check ServiceDescription runs on construction.
    if ( address == null || address.length() < 10 ) {
      throw new IllegalArgumentException( "Invalid or no data for attribute:" + DISCO_ATTR_URL_DEPRECATED );
    }

    // description
    String description = xmlp.getAttribute( DISCO_ATTR_DESCRIPTION );
    if ( description == null ) {
      description = "";
    }

    // optional service name
    String serviceName = xmlp.getAttribute( DISCO_ATTR_SERVICE );
    // Absent optional attributes become "" rather than null.
    if ( serviceName == null ) {
      serviceName = "";
    }

    // status
    int status = ServiceDescription.STATUS_ACTIVE;
    final String statusStr = xmlp.getAttribute( DISCO_ATTR_STATUS );
    // A missing status counts as active. Any unknown value is rejected with
    // IllegalArgumentException, not XMLParserException.
    if ( statusStr == null || statusStr.equals( DISCO_ATTR_STATUS_ACTIVE ) ) {
      status = ServiceDescription.STATUS_ACTIVE;
    } else if ( statusStr.equals( DISCO_ATTR_STATUS_UNAVAILABLE ) ) {
      status = ServiceDescription.STATUS_UNAVAILABLE;
    } else if ( statusStr.equals( DISCO_ATTR_STATUS_OFFLINE ) ) {
      status = ServiceDescription.STATUS_OFFLINE;
    } else {
      throw new IllegalArgumentException( "Invalid argument for " + DISCO_ATTR_STATUS + " attribute: " + statusStr );
    }

    // Remote manager service - the deprecated port attribute takes precedence over the explicit address.
    String remoteManagementAddress = xmlp.getAttribute( DISCO_ATTR_REMOTE_MANAGEMENT_ADDRESS );
    final String rmPortStr = xmlp.getAttribute( DISCO_ATTR_REMOTE_MANAGEMENT_PORT_DEPRECATED );
    if ( rmPortStr != null ) {
      remoteManagementAddress = address.substring( 0, address.lastIndexOf( ":" ) ) + ":" + rmPortStr;
    }

    // Service Id
    String serviceId = xmlp.getAttribute( DISCO_ATTR_ID );
    // ServiceDescription keeps an empty id, so a beacon without an id gets "" rather than a
    // generated id.
    if ( serviceId == null ) {
      serviceId = "";
    }

    // Version 1.0 is used when the attribute is absent or shorter than 3 characters, e.g. "2" is
    // ignored.
    int majorVersion = 1;
    int minorVersion = 0;
    // version numbers
    String versionStr = xmlp.getAttribute( DISCO_ATTR_VERSION );
    if ( versionStr != null && versionStr.length() >= 3 ) {
      try {
        // "1.2" gives major 1 and minor 2. A value without '.' or with a second one, such as
        // "1.2.3", fails to parse and becomes IllegalArgumentException.
        majorVersion = Integer.valueOf( versionStr.substring( 0, versionStr.indexOf( '.' ) ) );
        minorVersion = Integer.valueOf( versionStr.substring( versionStr.indexOf( '.' ) + 1 ) );
      } catch ( final Exception x ) {
        throw new IllegalArgumentException( "Invalid argument in " + DISCO_ATTR_VERSION + " attribute: " + versionStr );
      }

    }

    // closing tag
    xmlp.next();
    // The very next event must be the end of the same element, so the beacon element may carry
    // only attributes.
    if ( !( xmlp.isEndTagEvent() && xmlp.getName().equals( closingTag ) ) ) {
      throw new XMLParserException( "Expected: Closing " + closingTag + " element." );

    }

    // The address is validated once more by ServiceDescription, which may still reject one that
    // passed the length check above.
    return new ServiceDescription( address, serviceId, description, serviceName, status, majorVersion, minorVersion, remoteManagementAddress );
  }
}
