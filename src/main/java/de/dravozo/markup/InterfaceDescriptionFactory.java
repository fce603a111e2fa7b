package de.dravozo.markup;

import de.dravozo.xml.XMLParser;

/**
 * The factory for interface/element Descriptions
 * 
 */
public class InterfaceDescriptionFactory {
	
	
	protected static final String INTERFACE_DESCRIPTION_ELEMENT = "Description";
	protected static final String INTERFACE_ATTRIBUTE_LANG="language";
	
	
	/**
	 * Extracts the description of an interface/element out of an 
	 * interface/element like &lt;Description xml:lang='de'&gt;Testdescription&lt;/Description&gt;. 
	 * 
	 * @param xmlp The parser
	 * @return Description of the element
	 */
	public static final String createDescriptionElement(XMLParser xmlp) {
	
		if( null == xmlp ){
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}else{
			
			// Expects the parser on a <Description> start tag and returns with it on
			// </Description>. An empty element gives "", and text content is trimmed. Any content
			// other than plain text before the end tag is rejected.
			String descriptionElementCont = "";
			
			try {
				xmlp.next();// This will get CDATA out of this element
			} catch (java.io.IOException e) {
				throw new IllegalArgumentException("Could not read <" + INTERFACE_DESCRIPTION_ELEMENT + ">: " + e.getMessage());
			}
			if( xmlp.isTextEvent() ){
				descriptionElementCont = xmlp.getText().trim();
				xmlp.nextTag();
			}
			
			if( false == xmlp.isEndTagEventAndNameEquals(INTERFACE_DESCRIPTION_ELEMENT ) ){
				throw new IllegalArgumentException("Closing tag for <" + INTERFACE_DESCRIPTION_ELEMENT + "> expected");
			}else{
				return descriptionElementCont;
			}
		}

		
	}
	
}
