package de.dravozo.markup;

import de.dravozo.Capabilities;
import de.dravozo.xml.XMLParser;

import java.util.Vector;

/**
 * Factory class. All DRAVOZO related objects of type Capabilities
 * needed by the protocol is serialized and deserialized in this class.
 */
public class CapabilitiesFactory {
  
  /**
   * <i>Capabilities</i> element tag name.
   */
  public final static String CAPABILITIES_ELEM_CAPABILITIES = "Capabilities";

  /**
   * <i>Supports</i> element tag name.
   */
  public final static String CAPABILITIES_ELEM_SUPPORTS = "Supports";

  /**
   * <i>Implements</i> element tag name.
   */
  public final static String CAPABILITIES_ELEM_IMPLEMENTS_SLAPV1_1 = "Implements";

  
  /**
   * <i>ServerData</i> element tag name.
   */
  protected final static String CAPABILITIES_ELEM_SERVERDATA_SLAPV1_1 = "ServerData";

  /**
   * Server description attributes
   */
  protected final static String CAPABILITIES_ATTRIBUTE_DESCRIPTION = "description";
  protected final static String CAPABILITIES_ATTRIBUTE_DESC_SLAPV1_1 = "desc";
  protected final static String CAPABILITIES_ATTRIBUTE_ID = "id";
  protected final static String CAPABILITIES_ATTRIBUTE_REMOTEMAMAGEMENT_PORT_DEPRECATED = "remoteManagementPort";
  protected final static String CAPABILITIES_ATTRIBUTE_REMOTEMAMAGEMENT_ADDRESS = "remoteManagementAddress";
  protected final static String CAPABILITIES_ATTRIBUTE_VERSION = "version";
  protected final static String CAPABILITIES_ATTRIBUTE_SERVICE = "service";

  
  /**
   * Creates an instance of type Capabilities. It
   * parses tags of the <i>xmlp</i> object and fills
   * the object.
   * @param xmlp Parser object of type XMLParser. The cursor of the parser
   * object must reference the <i>Capabilities</i> starting tag (see the method
   * isStartTagEventAndNameEquals).
   * @return Returns a filled object of type Capabilities.
   */
  public final static Capabilities createCapabilities(XMLParser xmlp) {
    // Parses the element at the cursor and its Supports children, and leaves the cursor on the
    // closing Capabilities tag. An absent version gives 1.0 and an absent or unreadable port gives
    // 0.
    Vector ai = new Vector();
    int lastDotIndex;
    String value;
    String version;
    int major = 1, minor = 0, remotePort = 0;
    String description;
    String service;
    String id;
    String remoteManagementAddress;
    int index = -1;
    
    if (xmlp == null) {
      throw new IllegalArgumentException("The parameter xmlp must not be null!");
    }

    if (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_CAPABILITIES) == false) {
      throw new IllegalArgumentException("Opening tag for <"+CapabilitiesFactory.CAPABILITIES_ELEM_CAPABILITIES+"> expected");
    }    
      
    /*
     * Parse all mandatory and optional attributes of the Capabilities entity. If the port or
     * the minor version is not present, it is set to 0.
     */
      
    /* Parse the description attribute */
    description = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_DESCRIPTION);

    /* Parse the service attribute */
    service = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_SERVICE);
    // An absent service attribute becomes an empty string, while absent description and id stay
    // null.
    if (service == null) {
      service = "";
    }

    /* Parse the id attribute */
    id = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_ID);

    /* Try to parse the port from a ip4 address */
    remoteManagementAddress = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_REMOTEMAMAGEMENT_ADDRESS);
    if (remoteManagementAddress != null) {
      try {
        remotePort = Integer.parseInt(remoteManagementAddress.substring(remoteManagementAddress.lastIndexOf(":")+1, remoteManagementAddress.length()));
      } catch (NumberFormatException nfe) {
        remotePort = 0;
      }
    }

    /* Try to parse the port from an explicit attribute */
    value = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_REMOTEMAMAGEMENT_PORT_DEPRECATED);

    // A parseable remoteManagementPort overrides the port taken from the address. It only reaches
    // the result when no address attribute is present, since the address constructor is used
    // otherwise.
    if (value != null) {
      try {
        remotePort = Integer.parseInt(value);
      } catch (NumberFormatException nfe) {
        // keep the port parsed before
      }
    }

    /* 
     * Parses the version. Version has an embedded delimiter and the version 
     * string must be split in major and minor version
     */
    version = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_VERSION);
    if (version != null) {
      try {
        // This splits at the first dot despite the variable name. "1.2" gives major 1 and minor 2.
        // "2" fails because substring(0, -1) throws, and "1.2.3" fails on "2.3"; both become
        // IllegalArgumentException.
        lastDotIndex = version.indexOf('.');
        major = Integer.valueOf(version.substring(0, lastDotIndex)).intValue();
        minor = Integer.valueOf(version.substring(lastDotIndex + 1)).intValue();
      } catch (Exception e) {
        throw new IllegalArgumentException("Invalid argument in version attribute: "+version); 
      }
    }

    
    // Moves off the Capabilities start tag so the loop sees the first child.
    xmlp.nextTag();
    
    /* Parse one or more Support entities of a Capabilities entity */
    while (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_SUPPORTS)
              || xmlp.isEndTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_SUPPORTS) ) {
      // Closing Supports tags are only stepped over, so the loop runs until a tag that is neither
      // a Supports start nor a Supports end.
      if (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_SUPPORTS)) {
        ai.addElement(SupportsFactory.createSupports(xmlp));
        index++;
      }
      xmlp.nextTag();
    }
    
    // index starts at -1 and counts parsed Supports, so -1 means none were found.
    if (index == -1) {
      throw new IllegalArgumentException("At least one <Supports> element expected");
    }

    // Any other tag left after the Supports run, including an unexpected child element, ends up
    // here.
    if (xmlp.isEndTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_CAPABILITIES) == false) {
      throw new IllegalArgumentException("Closing tag for <"+CapabilitiesFactory.CAPABILITIES_ELEM_CAPABILITIES+"> expected");
    }
    
    /* Creates object of type Capabilities */
    if (remoteManagementAddress != null) {
      // When an address is present it is passed as given, and the derived remotePort is not used.
      return new Capabilities(ai, id, description, service, major, minor, remoteManagementAddress);
    } else {
      return new Capabilities(ai, id, description, service, major, minor, remotePort);
    }
  }
  
  /**
   * This method reads the XML format of the ServerInfoList defined in the 
   * "SLAP Protocol version 1.1".
   */
  public final static Capabilities createServerInfoList(XMLParser xmlp) {
    // Reads the ServerData layout, which uses desc instead of description and has no id or address
    // attribute. The loop mirrors createCapabilities but reads Implements children.
    Vector ai = new Vector();
    int lastDotIndex;
    String value;
    String version;
    int major = 1, minor = 0, remotePort = 0;
    String description;
    String service;
    int index = -1;
    
    if (xmlp == null) {
      throw new IllegalArgumentException("The parameter xmlp must not be null!");
    }

    if (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_SERVERDATA_SLAPV1_1) == false) {
      throw new IllegalArgumentException("Opening tag for <"+CapabilitiesFactory.CAPABILITIES_ELEM_SERVERDATA_SLAPV1_1+"> expected. Position: "+xmlp.getPositionDescription());
    }    
      
    /*
     * Parse all mandatory and optional attributes of the ServerData 
     * entity. If the port or the minor version is not present, it is set to 0.
     */
      
    /* Parse the desc attribute */
    description = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_DESC_SLAPV1_1);

    /* Parse the service attribute */
    service = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_SERVICE);
    if (service == null) {
      service = "";
    }

    /* Try to parse the port from an explicit attribute */
    value = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_REMOTEMAMAGEMENT_PORT_DEPRECATED);

    if (value != null) {
      try {
        // On an unparseable value the port stays at its default of 0.
        remotePort = Integer.parseInt(value);
      } catch (NumberFormatException nfe) {
        // default must be set
      }
    }

    /* 
     * Parses the version. Version has an embedded delimiter and the version 
     * string must be split in major and minor version
     */
    version = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_VERSION);
    if (version != null) {
      try {
        lastDotIndex = version.indexOf('.');
        major = Integer.valueOf(version.substring(0, lastDotIndex)).intValue();
        minor = Integer.valueOf(version.substring(lastDotIndex + 1)).intValue();
      } catch (Exception e) {
        throw new IllegalArgumentException("Invalid argument in version attribute: "+version); 
      }
    }

    xmlp.nextTag();
    
    /* Parse one or more Implements entities of a ServerData entity */
    while (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_IMPLEMENTS_SLAPV1_1)
              || xmlp.isEndTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_IMPLEMENTS_SLAPV1_1) ) {
      if (xmlp.isStartTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_IMPLEMENTS_SLAPV1_1)) {
        ai.addElement(ImplementsFactory.createImplements(xmlp));
        index++;
      }
      xmlp.nextTag();
    }
    
    if (index == -1) {
      throw new IllegalArgumentException("At least one <Implements> element expected. Position: "+xmlp.getPositionDescription());
    }

    if (xmlp.isEndTagEventAndNameEquals(CapabilitiesFactory.CAPABILITIES_ELEM_SERVERDATA_SLAPV1_1) == false) {
      throw new IllegalArgumentException("Closing tag for <"+CapabilitiesFactory.CAPABILITIES_ELEM_SERVERDATA_SLAPV1_1+"> expected. Position: "+xmlp.getPositionDescription());
    }
    
    /* Creates object of type Capabilities */
    return new Capabilities(ai, null, description, service, major, minor, remotePort);
  }
}
