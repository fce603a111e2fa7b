/*
 * Reads the protocol capabilities that a SLAP 1.1 peer states as attributes of the element the
 * parser is on, and packs them into a CapabilitiesOfVersion. Each feature flag is true only when
 * its attribute holds "supported"; the protocol attribute is mandatory and is split at its first
 * dot into major and minor version numbers. The parser is only read, never moved.
 */
package de.dravozo.markup;

import de.dravozo.extra.CapabilitiesOfVersion;
import de.dravozo.xml.XMLParser;

/**
 * This class creates the Implements-element if protocol version 1.1 is used.
 * 
 */
public class ImplementsFactory{

	protected static final String CAPABILITIES_ATTRIBUTE_PROTOCOL_SLAPV1_1 = "protocol";
	protected static final String CAPABILITIES_ATTRIBUTE_INTERFACECMD_SLAPV1_1 = "interfaceCmd";
	protected static final String CAPABILITIES_ATTRIBUTE_AUTHCMD_SLAPV1_1 = "authCmd";
	protected static final String CAPABILITIES_ATTRIBUTE_TIMESTAMPINGDAT_SLAPV1_1 = "timeStampingDat";
	protected static final String CAPABILITIES_ATTRIBUTE_HEARTBEATCMD_SLAPV1_1 = "heartbeatCmd";
	protected static final String CAPABILITIES_ATTRIBUTE_OBJECTINFOCMD_SLAPV1_1 = "objectInfoCmd";
	protected static final String CAPABILITIES_ATTRIBUTE_VALUE_SUPPORTED_SLAPV1_1 = "supported";
	protected static final String CAPABILITIES_ATTRIBUTE_VALUE_NOTSUPPORTED_SLAPV1_1 = "notSupported";

	/**
	 * Missing, "notSupported" and any other value all count as not supported.
	 */
	private static final boolean checkSupported(XMLParser xmlp, String attributeName) {

		final String attributeValue = xmlp.getAttribute(attributeName);
		if(attributeValue!=null && attributeValue.equals(CAPABILITIES_ATTRIBUTE_VALUE_SUPPORTED_SLAPV1_1)){
			return true;
		} else {
			// if the attribute is not there(in cases of old protocol versions) then it isn't supported.
			return false;
		}
	}
	
	
	/**
	 * creates a CapabilitiesOfVersion instance for the Implements of version SLAP 1.1
	 * 
	 * @param xmlp the XMLParser
	 * @return CapabilitiesOfVersion instance for the Implements of version SLAP 1.1 
	 */
	public static final CapabilitiesOfVersion createImplements(XMLParser xmlp) {
		
		if( null == xmlp ){
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}else{
			
			// Either interfaceCmd or the older objectInfoCmd marks interface support.
			boolean interfaceSupportedSLAPV11 = ( true == checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_INTERFACECMD_SLAPV1_1) ) ||
										( true == checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_OBJECTINFOCMD_SLAPV1_1) );
			boolean authenticationSupportedSLAPV11 = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_AUTHCMD_SLAPV1_1);
			boolean timeStampingDatSupportedSLAPV11 = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_TIMESTAMPINGDAT_SLAPV1_1);
			boolean heartbeatSupportedSLAPV11 = checkSupported(xmlp, CAPABILITIES_ATTRIBUTE_HEARTBEATCMD_SLAPV1_1);

			// These starting values are always overwritten by the parsed version or an exception
			// is thrown first.
			int major_version = 1;
			int minor_version = 1;
			
			final String version = xmlp.getAttribute(CAPABILITIES_ATTRIBUTE_PROTOCOL_SLAPV1_1);
			

			if(null == version || 0 >= version.length())
				throw new IllegalArgumentException("Mandatory attribute "+CAPABILITIES_ATTRIBUTE_PROTOCOL_SLAPV1_1+" is missing");

			// Extract the major version
			
			int insertionpoint = version.indexOf(".");
			// Rejects a version with no dot or a leading dot, such as "11" or ".1".
			if(insertionpoint <= 0)throw new IllegalArgumentException("Illegal protocol version information in "+CAPABILITIES_ATTRIBUTE_PROTOCOL_SLAPV1_1+" attribute: "+version);
			
			// Splits at the first dot: "1.1" gives 1 and 1, "2.10" gives 2 and 10; "1." or "1.x"
			// throw NumberFormatException, which is a kind of IllegalArgumentException.
			major_version = Integer.valueOf(version.substring(0,insertionpoint)).intValue();
			minor_version = Integer.valueOf(version.substring(insertionpoint+1)).intValue();
			
			return new CapabilitiesOfVersion(major_version, minor_version,
					interfaceSupportedSLAPV11, authenticationSupportedSLAPV11,
					timeStampingDatSupportedSLAPV11, heartbeatSupportedSLAPV11);
						
		}
		
	}

}
