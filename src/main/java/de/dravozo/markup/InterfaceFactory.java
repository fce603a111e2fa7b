package de.dravozo.markup;

import de.dravozo.AbstractInterface;
import de.dravozo.xml.XMLParser;

/**
 * The factory that creates the interface object out of an XML Element like Object, Type or Function.
 * 
 */
public class InterfaceFactory {
	

	public final static String OBJECT_ELEMENT = "Object";
	public final static String TYPE_ELEMENT = "Type";
	public final static String FUNCTION_ELEMENT = "Function";
		
	public static final String COMMENT_DESCRIPTION_TAG = "@description";
	
	/**
	 * Creates an interface Object out of an interface of type object, function or type
	 * 
	 * @param xmlp XML-Parser
	 * @return interface object
	 */
	public static final AbstractInterface createInterfaceObject(XMLParser xmlp){

		if( null == xmlp ){
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}else{
		
			String currentComment = null;
			
			// A leading "@description" comment is only searched for when the parser is not yet on
			// an interface start tag.
			if( false == (
					xmlp.isStartTagEventAndNameEquals(OBJECT_ELEMENT) ||
					xmlp.isStartTagEventAndNameEquals(FUNCTION_ELEMENT) ||
					xmlp.isStartTagEventAndNameEquals(TYPE_ELEMENT)
					)
				){
				
				currentComment = extractParamComment(xmlp,COMMENT_DESCRIPTION_TAG);
				
				if(xmlp.isStartTagEvent()){
					String url = xmlp.getAttribute("url");
					
					// separate url from description in the comment
					final int delimiter;
					// The comment is kept only if its first word equals the url attribute. For
					// example, "Car.speed Speed of car" with url="Car.speed" gives "Speed of car".
					// Otherwise the comment is dropped.
					if(currentComment!=null&&(delimiter=currentComment.indexOf(" "))>0 && currentComment.substring(0,delimiter).equals(url)){
						currentComment = currentComment.substring(delimiter).trim();
					}else{
						currentComment = null;
					}
				
				}else{
					currentComment = null;
				}
			}
			

			if( xmlp.isStartTagEventAndNameEquals(OBJECT_ELEMENT )){
				return ObjectInterfaceFactory.createObjectInterface(xmlp, currentComment);
			}else{
				if( xmlp.isStartTagEventAndNameEquals(FUNCTION_ELEMENT )){
					return FunctionInterfaceFactory.createFunctionInterface(xmlp, currentComment);
				}else{
					if( xmlp.isStartTagEventAndNameEquals(TYPE_ELEMENT )){
						return TypeInterfaceFactory.createTypeInterface(xmlp, currentComment);
					}
				}
				throw new IllegalArgumentException("Opening tag  <"+OBJECT_ELEMENT+">, <"+TYPE_ELEMENT+"> or <"+FUNCTION_ELEMENT+"> expected!");
			}
		}
	}

	/**
	 * Returns the text after tag in the next comment, or null if a start tag, end tag or end of
	 * document comes first. If the current token is already a comment, it is used without
	 * advancing. Afterwards the parser sits on the first token after the comment that is neither a
	 * comment nor text.
	 */
	public static String extractParamComment(XMLParser xmlp, String tag) {
	
		int e = xmlp.getEventType();
		
		// advance to the next comment (9), start tag (2), end tag (3) or end of document (1)
		if(e!=9)
			do {
				e = xmlp.nextToken();
			}while(	e!=9 &&
					e!=2 &&
					e!=3 &&
					e!=1
					);

		String description;
		
		if(e!=9) description = null;
		else {
			description = xmlp.getText();
			int i = description.indexOf(tag);
			// Only the text after the tag is kept. For example, " @param speed in km/h" gives
			// "speed in km/h".
			if(i>=0) description=description.substring(i+tag.length()).trim();
			// skip following comments and text
			do {
				e = xmlp.nextToken();
			}while(	(e==9 ||
					e==4) &&
					e!=1
					);
		}		
		return description;
	}
}
