package de.dravozo.markup;

import de.dravozo.Url;
import de.dravozo.xml.XMLParser;

/**
 * A factory class creating Urls. 
 *
 *  A url is the access point for a function or an object in the
 * server and is used by the client to invoke the server.
*/

public class UrlFactory {
	protected static final String URL_ATTRIBUTE_URL = "url";
	protected static final String URL_ATTRIBUTE_TYPE = "type";
	protected static final String URL_ATTRIBUTE_SUBSCRIBTION = "subscription";
	protected static final String URL_ATTRIBUTE_ISSUBSCRIBED = "isSubscribed";
	
	protected static final String URL_ATTRIBUTE_ISSUBSCRIBED_TRUE = "true";
	protected static final String URL_ATTRIBUTE_ISSUBSCRIBED_FALSE = "false";
	
	protected static final String URL_ATTRIBUTE_SUBSCRIBTION_WITHCONTENT = "withContent";
	protected static final String URL_ATTRIBUTE_SUBSCRIBTION_WITHOUTCONTENT = "withoutContent";
	
	protected static final String URL_ATTRIBUTE_TYPE_OBJECT = "object";
	protected static final String URL_ATTRIBUTE_TYPE_FUNCTION = "function";
		
	/**
	 * Creates a Url from the attributes of the current element of the XML Parser.
	 * @return the <code>Url</code>
	 * @param xmlp XML Parser contains an url
	 * @throws IllegalArgumentException if xmlp is null, the url attribute is missing or empty,
	 *         or an attribute has an illegal value
	*/
	public static final Url createUrl(XMLParser xmlp) {
		boolean isSubscribed;
		int type;
		String url, attributeValue;
		
		if (xmlp == null) throw new IllegalArgumentException("The parameter xmlp must not be null!");
		
		// A missing url attribute and an empty one are reported with different messages.
		if (xmlp.getAttribute(URL_ATTRIBUTE_URL) == null) {
			throw new IllegalArgumentException("url attribute expected");
		}
		url = xmlp.getAttribute(URL_ATTRIBUTE_URL);
		if (url.isEmpty()) throw new IllegalArgumentException("Illegal argument in url attribute: empty");
		
		attributeValue = xmlp.getAttribute(URL_ATTRIBUTE_TYPE);
		if (attributeValue != null) {
			if (attributeValue.equals(URL_ATTRIBUTE_TYPE_FUNCTION)) {
				// Numeric type codes are 0 for function and 1 for object.
				type = 0; // function
			} else if (attributeValue.equals(URL_ATTRIBUTE_TYPE_OBJECT)) {
				type = 1; // object
			} else {
				// Matching is case-sensitive, so "Function" is rejected here rather than
				// defaulted.
				throw new IllegalArgumentException("Illegal argument in type attribute: " + attributeValue);
			}
		} else {
			// A missing type attribute gives the same code (1) as an explicit "object".
			type = 1; // object
		}
		
		attributeValue = xmlp.getAttribute(URL_ATTRIBUTE_ISSUBSCRIBED);
		if (attributeValue != null) {
			if (attributeValue.equals(URL_ATTRIBUTE_ISSUBSCRIBED_TRUE)) {
				isSubscribed = true;
			} else if (attributeValue.equals(URL_ATTRIBUTE_ISSUBSCRIBED_FALSE)) {
				isSubscribed = false;
			} else {
				// An unknown value throws, while a missing attribute falls back to false below.
				// The two cases are deliberately not treated alike.
				throw new IllegalArgumentException("Illegal argument in isSubscribed attribute:" + attributeValue);
			}			
		} else {
			isSubscribed = false; // Default
		}
		return new Url(url, type, isSubscribed);	
		
	}
}
