package de.dravozo.markup;

import de.dravozo.extra.CapabilitiesOfVersion;
import de.dravozo.xml.XMLParser;

/**
 * A factory class creating capabilities objects.
 *
 * The supports element represents the supported features and the underlying protocol version.
*/
public class SupportsFactory {
	protected static final String CAPABILITIES_ATTRIBUTE_INTERFACE = "interface";
	protected static final String CAPABILITIES_ATTRIBUTE_AUTHENTICATE = "authenticate";
	protected static final String CAPABILITIES_ATTRIBUTE_DATTIMESTAMP = "datTimeStamp";
	protected static final String CAPABILITIES_ATTRIBUTE_HEARTBEAT = "heartbeat";
	protected static final String CAPABILITIES_ATTRIBUTE_PROTOCOL = "protocol";
	protected static final String CAPABILITIES_ATTRIBUTE_VALUE_TRUE = "true";
	protected static final String CAPABILITIES_ATTRIBUTE_VALUE_FALSE = "false";
	
	/**
	 * Private helper method.<br>
	 * @param xmlp XML Parser 
	 * @param attributeName Name of the attribute to be checked
	 * @return true if the attribute has the value 'true', otherwise false
	 */
	private static final boolean checkSupported(XMLParser xmlp, String attributeName) {
		String attributevalue;
		
		attributevalue = xmlp.getAttribute(attributeName);
		// Only the exact lowercase value "true" turns a feature on. A missing attribute, "TRUE" or
		// any other text gives false.
		return attributevalue != null && attributevalue.equals

		(CAPABILITIES_ATTRIBUTE_VALUE_TRUE);
	}
	
	/**
	 * Create supported features representation
	 * @param xmlp XML Parser positioned at the supports element
	 * @return capabilities object
	 * @throws IllegalArgumentException if xmlp is null or the protocol attribute is missing or malformed
	*/
	public static final CapabilitiesOfVersion createSupports(XMLParser xmlp) {
		boolean useInterface, useAuthenticate, useDateTimeStamp, useHeartBeat;
		int protocolMajorVersion, protocolMinorVersion;
		String protocolRaw, protocolMajorVersionRaw, protocolMinorVersionRaw;
		int firstDotIndex;
		
		if (xmlp == null) throw new IllegalArgumentException("The parameter xmlp must not be null!");
		
		useInterface = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_INTERFACE);
		useAuthenticate = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_AUTHENTICATE);
		useDateTimeStamp = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_DATTIMESTAMP);
		useHeartBeat = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_HEARTBEAT);
		
		protocolRaw = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_PROTOCOL);
		// The protocol attribute is the only mandatory one here. The four feature flags above
		// default to false when absent.
		if (protocolRaw == null || protocolRaw.length() <= 0) throw new IllegalArgumentException("Mandatory attribute 'protocol' is missing");
		
		firstDotIndex = protocolRaw.indexOf(".");
		// A result of -1 (no dot) and 0 (leading dot, as in ".1") are both rejected. "1." gets
		// past this check, but its empty minor part then fails to parse below.
		if (firstDotIndex <=0) throw new IllegalArgumentException("Illegal protocol version information in protocol attribute: " + protocolRaw);
		protocolMajorVersionRaw = protocolRaw.substring(0, firstDotIndex);
		// Everything after the first dot is the minor part. "1.12" gives minor 12, while "1.2.3"
		// gives "2.3", which fails to parse.
		protocolMinorVersionRaw = protocolRaw.substring(firstDotIndex + 1);
		
		// A non-numeric part throws NumberFormatException, which is a subclass of
		// IllegalArgumentException and so matches the documented contract.
		protocolMajorVersion = Integer.valueOf(protocolMajorVersionRaw).intValue();
		protocolMinorVersion = Integer.valueOf(protocolMinorVersionRaw).intValue();
		
		return new CapabilitiesOfVersion(protocolMajorVersion, protocolMinorVersion, useInterface, useAuthenticate, useDateTimeStamp, useHeartBeat);
	}

}
