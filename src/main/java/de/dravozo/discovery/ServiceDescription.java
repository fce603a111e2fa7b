package de.dravozo.discovery;

import java.util.Random;

/**
 * An instance of this class holds information about an DRAVOZO service.
 */
public class ServiceDescription {
  /** Charset used to create random identifiers. */
  private static final String RANDOM_CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
  /** status value for offline service. */
  public static final int STATUS_OFFLINE = 0;
  /** status value for available service. */
  public static final int STATUS_ACTIVE = 1;
  /** status value for unavailable/not responding service. */
  public static final int STATUS_UNAVAILABLE = 2;

  /** Address of the service in the form protocol://host:port. */
  private String address;
  /** Service description. */
  private String description;
  /** Unique client/server id. */
  private String id;
  /** Remote management address - url. */
  private String remoteManagementAddress;
  /** Name of the implementation. */
  private String serviceName;
  /** status of the service. Either STATUS_OFFLINE, STATUS_ACTIVE or STATUS_UNAVAILABLE. */
  private int status;
  /** The time at which this object was initialised. */
  private long timeStamp;
  /** Major version part of the DRAVOZO version implemented by the service. */
  private int serviceMajorVersion;
  /** Minor version part of the DRAVOZO version implemented by the service. */
  private int serviceMinorVersion;

  /**
   * Address-only form. The address must still pass the format check in init, a random 32-character
   * id is generated and no remote management address is set.
   */
  public ServiceDescription( final String address ) {
    init( address, null, null, null, STATUS_ACTIVE, 0, 0, null );
  }

  /**
   * Creates a new ServiceDescription.
   *
   * @param address The address of the slap service.
   * @param id The service id.
   * @param description The service description.
   * @param serviceName The name of the slap service implementation.
   * @param status The status of the slap service. Either <CODE>STATUS_OFFLINE</CODE>, <CODE>STATUS_ACTIVE</CODE> or <CODE>STATUS_UNAVAILABLE</CODE>.
   * @param serviceMajorVersion The major part of the DRAVOZO version as specified in the Service Description Message.
   * @param serviceMinorVersion The minor part of the DRAVOZO version as specified in the Service Description Message.
   * @param remoteManagementPort The port number on which to connect the HTTP server
   */
  public ServiceDescription( final String address, final String id, final String description, final String serviceName, final int status, final int serviceMajorVersion,
      final int serviceMinorVersion, final int remoteManagementPort ) {
    // This repeats the check in init because the substring below runs before init and would
    // otherwise fail on null with a NullPointerException.
    if ( address == null ) {
      throw new IllegalArgumentException( "The parameter address must not be null!" );
    }
    init( address, id, description, serviceName, status, serviceMajorVersion, serviceMinorVersion, address.substring( 0, address.lastIndexOf( ":" ) ) + ":" + remoteManagementPort );
  }

  /**
   * Creates a new ServiceDescription. This is the designated and preferred constructor
   *
   * @param address The address of the slap service.
   * @param id The service id.
   * @param description The service description.
   * @param serviceName The name of the slap service implementation.
   * @param status The status of the slap service. Either <CODE>STATUS_OFFLINE</CODE>, <CODE>STATUS_ACTIVE</CODE> or <CODE>STATUS_UNAVAILABLE</CODE>.
   * @param serviceMajorVersion The major part of the DRAVOZO version as specified in the Service Description Message.
   * @param serviceMinorVersion The minor part of the DRAVOZO version as specified in the Service Description Message.
   * @param remoteManagementAddress The full URL to contact the remote management html page of the service
   */
  public ServiceDescription( final String address, final String id, final String description, final String serviceName, final int status, final int serviceMajorVersion,
      final int serviceMinorVersion, final String remoteManagementAddress ) {
    // The remote management address is stored as given. It may be null and is not format-checked.
    init( address, id, description, serviceName, status, serviceMajorVersion, serviceMinorVersion, remoteManagementAddress );
  }

  /**
   * Creates a new ServiceDescription object.
   *
   * @param address address of the slap service.
   * @param id The service id.
   * @param description Service description.
   */
  public ServiceDescription( final String address, final String id, final String description ) {
    init( address, id, description, null, STATUS_ACTIVE, 0, 0, null );
  }

  /**
   * Creates a random string that can be used as id for a service.
   *
   * @param length Length of the string.
   * @return a random string.
   */
  public static String getRandomString( final int length ) {
    final Random random = new Random();
    final StringBuffer buffer = new StringBuffer();

    // A length of zero or less yields an empty string. Each character is drawn from the 62
    // characters of RANDOM_CHARSET.
    for ( int i = 0; i < length; i++ ) {
      buffer.append( RANDOM_CHARSET.charAt( random.nextInt( RANDOM_CHARSET.length() ) ) );
    }

    return buffer.toString();
  }

  /**
   * Helper method to initialise the member variables.
   *
   * @param address the address to set.
   * @param id The service id.
   * @param description the description to set.
   * @param serviceName The service application name
   * @param status the status to set.
   * @param serviceMajorVersion Target service major version
   * @param serviceMinorVersion Target service minor version
   * @param remoteManagementAddress The address to contact the remote manager service
   */
  private void init( final String address, final String id, final String description, final String serviceName, final int status, final int serviceMajorVersion,
      final int serviceMinorVersion, final String remoteManagementAddress ) {
    // All constructors pass through here, so these checks apply to every new instance. The setters
    // bypass them.
    if ( address == null ) {
      throw new IllegalArgumentException( "The parameter address must not be null!" );
    }
    if ( address.indexOf( "://" ) < 2 || ( address.indexOf( ':' ) == address.lastIndexOf( ':' ) ) ) {
      throw new IllegalArgumentException( "Illegal address format. Must contain <protocol>://<host>:<port>" );
    }
    this.address = address;
    this.description = description;
    // Only null triggers a generated id. An empty string is kept, so an empty id stays empty.
    if ( id == null ) {
      this.id = getRandomString( 32 );
    } else {
      this.id = id;
    }
    this.serviceName = serviceName;
    this.status = status;
    this.serviceMajorVersion = serviceMajorVersion;
    this.serviceMinorVersion = serviceMinorVersion;
    // Set only at construction. The setters leave it unchanged.
    this.timeStamp = System.currentTimeMillis();
    this.remoteManagementAddress = remoteManagementAddress;
  }

  /**
   * Checks whether two ServiceDescription are equal. The objects are equal if the attributes description, id, serviceName, status, address,
   * serviceMajorVersion and serviceMinorVersion of the objects are equal.
   *
   * @param obj The object that is the other.
   *
   * @return true if the objects are equal.
   *
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals( final Object obj ) {
    // timeStamp and remoteManagementAddress are left out, so two descriptions of the same service
    // taken at different times are equal. Keep this field list in step with hashCode.
    if ( this == obj ) {
      return true;
    }
    if ( obj == null ) {
      return false;
    }
    if ( getClass() != obj.getClass() ) {
      return false;
    }
    final ServiceDescription other = (ServiceDescription) obj;
    if ( description == null ) {
      if ( other.description != null ) {
        return false;
      }
    } else if ( !description.equals( other.description ) ) {
      return false;
    }
    if ( id == null ) {
      if ( other.id != null ) {
        return false;
      }
    } else if ( !id.equals( other.id ) ) {
      return false;
    }
    if ( serviceName == null ) {
      if ( other.serviceName != null ) {
        return false;
      }
    } else if ( !serviceName.equals( other.serviceName ) ) {
      return false;
    }
    if ( status != other.status ) {
      return false;
    }
    if ( address == null ) {
      if ( other.address != null ) {
        return false;
      }
    } else if ( !address.equals( other.address ) ) {
      return false;
    }
    if ( serviceMajorVersion != other.serviceMajorVersion || serviceMinorVersion != other.serviceMinorVersion ) {
      return false;
    }
    return true;
  }

  /**
   * Returns the URL of the service.
   *
   * @return the url of the service.
   */
  public String getAddress() {
    return this.address;
  }

  /**
   * Returns the description of the service.
   *
   * @return The service description. If not available, an empty string will be returned.
   */
  public String getDescription() {
    // equals compares the raw field, so a null description and "" are not equal even though both
    // read back as "".
    if ( this.description == null ) {
      return "";
    }
    return this.description;
  }

  /**
   *
   * @return The service id. If not available, an empty strin will be returned.
   */
  public String getId() {
    if ( this.id == null ) {
      return "";
    }
    return this.id;
  }

  /**
   * Extracts the port from the remote management address.
   *
   * @return The port number or -1 if not available
   */
  public int getRemoteManagementPort() {
    if ( this.remoteManagementAddress == null ) {
      return -1;
    }
    final int schemeEnd = this.remoteManagementAddress.indexOf( "://" );
    final int hostStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
    int hostEnd = this.remoteManagementAddress.indexOf( '/', hostStart );
    if ( hostEnd < 0 ) {
      hostEnd = this.remoteManagementAddress.length();
    }
    final String authority = this.remoteManagementAddress.substring( hostStart, hostEnd );
    final int colon = authority.lastIndexOf( ':' );
    if ( colon < 0 ) {
      return -1;
    }
    try {
      return Integer.parseInt( authority.substring( colon + 1 ) );
    } catch ( final NumberFormatException e ) {
      return -1;
    }
  }

  /**
   * Returns the address to be used to contact the remot emanager service
   *
   * @return the remote management address or null if not available
   */
  public String getRemotemanagementAddress() {
    return this.remoteManagementAddress;
  }

  /**
   * Retrieve the name of the service application. This is an optional value and may be null or empty if not available.
   *
   * @return The application name or null
   */
  public String getServiceName() {
    return this.serviceName;
  }

  /**
   * Gives the status of the slap service.
   *
   * @return status of the slap service. Either STATUS_OFFLINE, STATUS_ACTIVE or STATUS_UNAVAILABLE.
   */
  public int getStatus() {
    return this.status;
  }

  /**
   * Returns the time when this object has been created.
   *
   * @return the creation time as a timestamp (number of milliseconds from midnight, January 1, 1970 UTC).
   */
  public long getTimeStamp() {
    return this.timeStamp;
  }

  /**
   * Returns the major service version of the implemented DRAVOZO version.
   *
   * @return The major version number
   */
  public int getVersionMajor() {
    return this.serviceMajorVersion;
  }

  /**
   * Returns the minor service version of the implemented DRAVOZO version.
   *
   * @return The minor version number
   */
  public int getVersionMinor() {
    return this.serviceMinorVersion;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Uses exactly the fields compared in equals. All of them can change through setters, so
    // changing one while the object is a key in a hash-based collection makes it unfindable there.
    final int prime = 31;
    int result = 1;
    result = prime * result + ( description == null ? 0 : description.hashCode() );
    result = prime * result + ( id == null ? 0 : id.hashCode() );
    result = prime * result + ( serviceName == null ? 0 : serviceName.hashCode() );
    result = prime * result + status;
    result = prime * result + ( address == null ? 0 : address.hashCode() );
    result = prime * result + serviceMajorVersion;
    result = prime * result + serviceMinorVersion;
    return result;
  }

  /**
   * Sets the URL of the service.
   *
   * @param address the url to set.
   */
  public void setAddress( final String address ) {
    // Unlike the constructors, no null or format check is done here.
    this.address = address;
  }

  /**
   * Sets the description of the service.
   *
   * @param description the description to set.
   */
  public void setDescription( final String description ) {
    this.description = description;
  }

  /**
   *
   * @param id The service id
   */
  public void setId( final String id ) {
    this.id = id;
  }

  /**
   * Sets the URL of the remote management page
   *
   * @param address the url to set.
   */
  public void setRemoteManagementAddress( final String address ) {
    this.remoteManagementAddress = address;
  }

  /**
   *
   * @param serviceName The name of the application
   */
  public void setServiceName( final String serviceName ) {
    this.serviceName = serviceName;
  }

  /**
   * Sets the status of the slap service.
   *
   * @param status the status to set. Either STATUS_OFFLINE, STATUS_ACTIVE or STATUS_UNAVAILABLE.
   */
  public void setStatus( final int status ) {
    this.status = status;
  }

  /**
   *
   * @param majorVersion New value for major version
   */
  public void setVersionMajor( final int majorVersion ) {
    this.serviceMajorVersion = majorVersion;
  }

  /**
   *
   * @param minorVersion New value for minor version
   */
  public void setVersionMinor( final int minorVersion ) {
    this.serviceMinorVersion = minorVersion;
  }

  /*
   * (non-Javadoc)
   *
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Status values outside the three constants are printed as "illegal" rather than rejected.
    String statusStr = "illegal";
    switch ( status ) {
    case STATUS_OFFLINE:
      statusStr = "offline";
      break;
    case STATUS_ACTIVE:
      statusStr = "active";
      break;
    case STATUS_UNAVAILABLE:
      statusStr = "unavailable";
      break;
    }

    final StringBuffer buffer = new StringBuffer( 100 );
    buffer.append( "[ServiceBeacon: address=" + address + ", id=" );
    if ( id != null ) {
      buffer.append( id );
    } else {
      buffer.append( "n/a" );
    }
    buffer.append( ", status=" + statusStr + ", impl=" );
    if ( serviceName != null ) {
      buffer.append( serviceName );
    } else {
      buffer.append( "n/a" );
    }
    buffer.append( ", remoteManagementAddress=" );
    if ( getRemotemanagementAddress() != null ) {
      buffer.append( getRemotemanagementAddress() );
    } else {
      buffer.append( "n/a" );
    }
    buffer.append( ", serviceVersion=" + serviceMajorVersion + "." + serviceMinorVersion + " , desc=" );
    if ( description != null ) {
      buffer.append( description );
    } else {
      buffer.append( "n/a" );
    }
    buffer.append( "]" );
    return buffer.toString();
  }
}
