package de.dravozo.markup;

import de.dravozo.AbstractInterface;
import de.dravozo.TypeInterface;
import de.dravozo.xml.XMLParser;

import java.util.Vector;

/**
 * A Factory class Creating  a "Type" Object. 
*/
public class TypeInterfaceFactory {
	protected static final String TYPE_ATTRIBUTE_URL = "url";
	protected static final String TYPE_ELEMENT = "Type";
	protected static final String TYPE_DESCRIPTION_ELEMENT = "Description";
	protected static final String COMMENT_PARAM_TAG = "@param";
	
	/**
	 * Creates one instance of TypeInterface.
	 * @param xmlp XML Parser is used to create a TypeInterface.
	 * @param description the type description; if null, the text of a Description element is used
	 * @return the "Type" Object
	*/
	public static final AbstractInterface createTypeInterface(XMLParser xmlp, String description) {
		TypeInterface newinterface;
		String comment, typeName;
		Vector memberVector;
		
		if (xmlp == null) throw new IllegalArgumentException("The parameter xmlp must not be null!");
		if (!xmlp.isStartTagEventAndNameEquals(TYPE_ELEMENT)) throw new IllegalArgumentException("Opening tag for <Type> expected!");
		
		typeName = xmlp.getAttribute(TYPE_ATTRIBUTE_URL);
		memberVector = new Vector();
		
		if (typeName == null) throw new IllegalArgumentException("Attribute \"url\" for <Type> expected");
	
		// The loop never advances the parser itself. Each pass relies on the factories it calls to
		// move past what they read.
		do {
			comment = InterfaceFactory.extractParamComment(xmlp, COMMENT_PARAM_TAG);
			// A @param comment collected just before the closing tag is dropped.
			if (xmlp.isEndTagEventAndNameEquals(TYPE_ELEMENT)) break;
			
			if (xmlp.isStartTagEventAndNameEquals(TYPE_DESCRIPTION_ELEMENT)) {
				comment = InterfaceDescriptionFactory.createDescriptionElement(xmlp);
				// An explicit description argument always wins. Otherwise the first non-null
				// Description text is kept, and later ones are ignored.
				if (description == null) description = comment;
				
			} else if (xmlp.isStartTagEvent()) {
				// Any other start tag becomes a member and receives the @param comment that
				// preceded it.
				memberVector.addElement(DravozoElementFactory.createElement(xmlp, comment));
			} else {
				// Text, or an end tag other than </Type>, aborts parsing of the whole type.
				throw new IllegalArgumentException("Member type or Description start tag for <Type> expected!");
			}
		
		} while (true);
		
		newinterface = new TypeInterface(typeName, description, memberVector);
		
		return newinterface;		
	}
}
