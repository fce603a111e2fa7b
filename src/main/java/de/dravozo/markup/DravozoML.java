/*
 * Holds the element names, attribute names, attribute values and status-message strings of the
 * DravozoML markup as string constants, so that parsers and writers share one spelling of each.
 * Related names are grouped by command (Get, Set, Call, Authenticate, Subscribe, Dir, Protocol and
 * others), and deprecated spellings sit next to their current ones. The one method,
 * attributeToXML, builds the text of a single XML attribute from a name and a value.
 */
package de.dravozo.markup;

/**
 * This class holds all constants of the DravozoML protocol and XML markup.
 * 
 */
public class DravozoML{
	
	/**
	 * Status-message strings, kept apart from the general group below.
	 */
	public static final String STATUS_MSG_VERSIONNOTSUPPORTED =	"versionNotSupported";
	public static final String STATUS_MSG_SUBSCRIPTIONLIMIT_REACHED =	"subscriptionLimitReached";
	
	
	/**
	 * Values of the msg attribute of a response; RSP_ATTRIBUTE_MSG further down names that
	 * attribute.
	 */
	public static final String STATUS_MSG_NOSUBSCRIPTION =			"noSubscription";
	public static final String STATUS_MSG_PROCESSING =				"processing";
	public static final String STATUS_MSG_NOMATCHINGURL =			"noMatchingUrl";
	public static final String STATUS_MSG_OK =						"ok";
	public static final String STATUS_MSG_ERROR = 					"error";
	public static final String STATUS_MSG_SYNTAXERROR =				"syntaxError";
	public static final String STATUS_MSG_INTERNALERROR = 			"internalError";
	public static final String STATUS_MSG_INVALIDPARAMATER =		"invalidParameter";
	public static final String STATUS_MSG_AUTHENTICATIONFAILED =	"authenticationFailed";
	public static final String STATUS_MSG_ACCESSVIOLATION =			"accessViolation";
	public static final String STATUS_MSG_NOTIMPLEMENTED= 			"notImplemented";

	/**
	 * Get, Set and Call each name their target with the same "url" attribute, so the three URL
	 * constants hold equal strings.
	 */
	public static final String GET_CMD_ELEMENT =								"Get";
	public static final String GET_CMD_ATTRIBUTE_URL =							"url";			

	public static final String SET_CMD_ELEMENT =								"Set";
	public static final String SET_CMD_ATTRIBUTE_URL =							"url";			

	public static final String CALL_CMD_ELEMENT =								"Call";
	/**
	 * Element name used inside a Call for its result.
	 */
	public static final String CALL_CMD_RESULT_ELEMENT =						"Result";
	public static final String CALL_CMD_ATTRIBUTE_URL =							"url";			

	/**
	 * Element and attributes of the authentication challenge; the nonce it carries reappears as
	 * the nonce attribute of the response phase.
	 */
	public static final String AUTHENTICATE_CHALLENGE_ELEMENT = 				"Challenge";
	public static final String AUTHENTICATE_CHALLENGE_ATTRIBUTE_NONCE = 		"nonce";
	public static final String AUTHENTICATE_CHALLENGE_ATTRIBUTE_USINGHASH = 	"usingHash";
	public static final String AUTHENTICATE_CHALLENGE_ATTRIBUTE_HASH_SHA256 = 	"sha256";
	
	/**
	 * The phase attribute of Authenticate chooses which group of attributes below goes with the
	 * command: "challenge" or "response".
	 */
	public static final String AUTHENTICATE_CMD_ELEMENT = 						"Authenticate";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_PHASE = 				"phase";

	/**
	 * Attributes of the challenge phase: user, the chosen hash ("md5" or "sha256") and a cnonce.
	 */
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_PHASE_CHALLENGE =		"challenge";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_USER = 				"user";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_USEHASH = 			"useHash";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_HASH_MD5 = 			"md5";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_HASH_SHA256 = 		"sha256";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_CNONCE = 				"cnonce";

	/**
	 * Attributes of the response phase: the digest and the nonce it answers.
	 */
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_PHASE_RESPONSE = 		"response";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_DIGEST = 				"digest";
	public static final String AUTHENTICATE_CMD_ATTRIBUTE_NONCE = 				"nonce";

	public static final String BYE_CMD_ELEMENT = 								"Bye";
	public static final String ALIVE_CMD_ELEMENT = 								"Alive";

	/* SUBSCRIBE */
	public static final String SUBSCRIBE_CMD_ELEMENT = 								"Subscribe";
	/**
	 * Subscribe attributes; the _TRUE and _FALSE constants hold the attribute values to compare
	 * against.
	 */
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_URL = 						"url";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_TIMESTAMP =					"timeStamp";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_TIMESTAMP_TRUE =				"true";
	/**
	 * Older value for the timeStamp attribute, kept beside "true".
	 */
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_TIMESTAMP_ENABLED_DEPRECATED =	"enable";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_CONTENT =					"content";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_CONTENT_FALSE =				"false";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_IVAL = 						"ival";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_RESOLUTION = 				"resolution";

	/**
	 * Notification modes of a subscription; "onChange" is the deprecated spelling next to
	 * "onUpdate".
	 */
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_NOTIFICATION =				"notification";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_NOTIFICATION_ONUPDATE = 		"onUpdate";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_NOTIFICATION_ONCHANGE_DEPRECATED = "onChange";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_NOTIFICATION_ONCEAVAILABLE = "onceAvailable";
	public static final String SUBSCRIBE_CMD_ATTRIBUTE_NOTIFICATION_NEVER = 		"never";
	
	/* UNSUBSCRIBE */
	public static final String UNSUBSCRIBE_CMD_ELEMENT = 							"Unsubscribe";
	public static final String UNSUBSCRIBE_CMD_ATTRIBUTE_URL = 						"url";
	
	/* DIR */
	public static final String DIR_CMD_ELEMENT = 								"Dir";
	/**
	 * The constant is named ACCESSFILTER, but the attribute it names on the wire is "typeFilter".
	 */
	public static final String DIR_CMD_ATTRIBUTE_ACCESSFILTER = 				"typeFilter";
	public static final String DIR_CMD_ATTRIBUTE_ACCESSFILTER_NONE = 			"none";
	
	public static final String DIR_CMD_ATTRIBUTE_URLPATTERN = 					"urlPattern";
	/**
	 * fromEntry and numOfEntries together select one range of directory entries.
	 */
	public static final String DIR_CMD_ATTRIBUTE_FROMENTRY = 					"fromEntry";
	public static final String DIR_CMD_ATTRIBUTE_NUMOFENTRIES = 				"numOfEntries";
	
	/* CAPABILITIES */
	public static final String CAPABILITIES_CMD_ELEMENT = 						"Capabilities";
	/**
	 * Older element name accepted for Capabilities.
	 */
	public static final String CAPABILITIES_CMD_ELEMENT_DEPRECATED = 			"ServerInfo";

	
	/* PROTOCOL */
	public static final String PROTOCOL_CMD_ELEMENT = 							"Protocol";
	public static final String PROTOCOL_CMD_ATTRIBUTE_VERSION = 				"version";
	
	/**
	 * Attribute of Protocol next to version.
	 */
	public static final String PROTOCOL_CMD_ATTRIBUTE_RETURN_CAPABILITIES = 	"returnCapabilities";


	
	/* INTERFACE */
	public static final String INTERFACE_CMD_ELEMENT = 							"Interface";
	/**
	 * Older element name accepted for Interface.
	 */
	public static final String INTERFACE_CMD_ELEMENT_DEPRECATED = 				"ObjectInfo";
	public static final String INTERFACE_CMD_ATTRIBUTE_URL = 					"url";
	
	/* HEARTBEAT */
	public static final String HEARTBEAT_CMD_ELEMENT = 							"Heartbeat";
	public static final String HEARTBEAT_CMD_ATTRIBUTE_IVAL =	 				"ival";	

	
	/**
	 * Request wrapper and its id attribute.
	 */
	public static final String REQ_ELEMENT = 									"Req";
	public static final String REQ_ATTRIBUTE_ID = 								"id";
	public static final String STATUS_ELEMENT = 								"Status";
	
	/**
	 * Response wrapper; its id and status go with those of the request it answers, and msg carries
	 * one of the STATUS_MSG_ strings.
	 */
	public static final String RSP_ELEMENT = 									"Rsp";
	public static final String RSP_ATTRIBUTE_ID =								"id";
	public static final String RSP_ATTRIBUTE_STATUS =							"status";
	public static final String RSP_ATTRIBUTE_MSG =								"msg";

	public static final String DAT_ELEMENT =									"Dat";
	
	/**
	 * Not an element or attribute name; stands apart from the markup groups above.
	 */
	public static final String DRAVOZO_AA_CONNECTION_FAILED =						"DravozoConnectionFailed";

	
	/**
	 * Returns the attribute with a leading space, so results can be appended straight after an
	 * element name or another attribute; for example attributeToXML("url", "a/b") gives `
	 * url="a/b"`, and a null value is appended as the text "null".
	 */
	public static String attributeToXML(String Attributename, String value){
		
		// 40 is only the starting capacity; StringBuffer grows as needed for longer names or
		// values.
		StringBuffer ret = new StringBuffer(40);
		ret.append(" ");
		ret.append(Attributename);
		ret.append("=\"");
		ret.append(value);
		ret.append('"');
		
		return ret.toString();
	}
	
}
