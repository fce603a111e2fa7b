/*
 * Turns one Function element of an interface description into a FunctionInterface, reading its url
 * and required attributes and then its children. The caller must leave the parser on the Function
 * start tag. A description taken from a preceding comment is passed in and wins over any inner
 * Description element. Each In or Out child is walked with InterfaceFactory.extractParamComment,
 * which moves the parser to the next tag and returns the text after "@param" in a comment found on
 * the way; that text goes with the parameter element built next, into the in or out list.
 */
package de.dravozo.markup;

import de.dravozo.AbstractInterface;
import de.dravozo.FunctionInterface;
import de.dravozo.xml.XMLParser;

import java.util.Vector;

/**
 * This is the factory for all member elements of type 'Function'.
 * 
 */
public class FunctionInterfaceFactory {
	
	protected static final String FUNCTION_ELEMENT =          "Function";
	
	protected static final String FUNCTION_ATTRIBUTE_URL = "url";
	protected static final String FUNCTION_ATTRIBUTE_REQUIRED = "required";
	protected static final String FUNCTION_ATTRIBUTE_REQUIRED_VALUE_TRUE =  "true";
	protected static final String FUNCTION_ATTRIBUTE_REQUIRED_VALUE_FALSE = "false";
	protected static final String FUNCTION_DESCRIPTION_ELEMENT = "Description";
	
	protected static final String FUNCTION_IN_ELEMENT= "In";
	protected static final String FUNCTION_OUT_ELEMENT= "Out";
	
	protected static final String COMMENT_PARAM_TAG= "@param";
	
	/**
	 * Reads from the Function start tag to the matching end tag and leaves the parser on that end
	 * tag; if the parser is not on a Function start tag, it throws IllegalArgumentException.
	 */
	public static final AbstractInterface createFunctionInterface(XMLParser xmlp, String currentComment) {
	
		if(null==xmlp) {
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}
			
		// Parameter elements are collected here in document order and handed to FunctionInterface
		// unchanged.
		final Vector in = new Vector();
		final Vector out = new Vector();
		
		if( xmlp.isStartTagEventAndNameEquals(FUNCTION_ELEMENT)){
			
			final String functionUrl;
			final boolean required;
			
			final String requiredStr;
			
			String description = currentComment;
			
			/* get the url */
			functionUrl = xmlp.getAttribute(FUNCTION_ATTRIBUTE_URL);
			requiredStr = xmlp.getAttribute(FUNCTION_ATTRIBUTE_REQUIRED);
			
			// url is mandatory, while required may be left out.
			if( null == functionUrl ){
				throw new IllegalArgumentException("Attribute \"" + FUNCTION_ATTRIBUTE_URL +
						"\" for <" + FUNCTION_ELEMENT + "> expected");
			}

			/* get the required attribute and check that it contains a valid value */
			if( null != requiredStr ){
				// Only the exact strings "true" and "false" are accepted; "True" or "1" throw, and
				// a missing attribute means false.
				if( requiredStr.equals(FUNCTION_ATTRIBUTE_REQUIRED_VALUE_TRUE)){
					required = true;
				}else{
					if( requiredStr.equals(FUNCTION_ATTRIBUTE_REQUIRED_VALUE_FALSE)){
						required = false;
					}else{
						throw new IllegalArgumentException("Illegal value \"" + requiredStr + "\" for attribute \"" + FUNCTION_ATTRIBUTE_REQUIRED + "\" in <" + FUNCTION_ELEMENT + ">!");
					}
				}
			}else{
				required = false;
			}
			// Moves off the Function start tag so that the loop sees its first child, or the end
			// tag at once for an empty function.
			xmlp.nextTag();
			
			
			/* Get the children and also the description out of the comment. 
			 * If no comment has been given, use the inner <Description> */
			while( false == xmlp.isEndTagEventAndNameEquals(FUNCTION_ELEMENT)){
				// A Description child is always read, so the parser moves past it, but its text is
				// kept only when no comment description was passed in.
				if( xmlp.isStartTagEventAndNameEquals(FUNCTION_DESCRIPTION_ELEMENT)){
					
					final String innerDescription = InterfaceDescriptionFactory.createDescriptionElement(xmlp);
					/* If no comment has been found before this tag, it will be used for finding the description */
					if( null==description){
						description = innerDescription;
					}
					
				}else{
					if( xmlp.isStartTagEventAndNameEquals(FUNCTION_IN_ELEMENT)) {
						// Loops until </In>, each pass first moving on with extractParamComment
						// and keeping any @param text found on the way.
						for(;;){
							final String itemComment = InterfaceFactory.extractParamComment(xmlp, COMMENT_PARAM_TAG);
							if( true == xmlp.isEndTagEventAndNameEquals(FUNCTION_IN_ELEMENT)){
								break;
							}
							// Only start tags produce parameters; any other stop the parser lands
							// on inside In is passed over by the next pass.
							if( true == xmlp.isStartTagEvent() ){
								in.addElement(DravozoElementFactory.createElement(xmlp, itemComment));
							}
						}
					}
					else if (xmlp.isStartTagEventAndNameEquals(FUNCTION_OUT_ELEMENT)){
						for(;;){
							final String itemComment = InterfaceFactory.extractParamComment(xmlp, COMMENT_PARAM_TAG);
							if( true == xmlp.isEndTagEventAndNameEquals(FUNCTION_OUT_ELEMENT)){
								break;
							}
							if( true == xmlp.isStartTagEvent() ){	
								out.addElement(DravozoElementFactory.createElement(xmlp, itemComment));
							}
						}
					}
					else{
						// Any other child element stops parsing.
						throw new IllegalArgumentException("Member type or description in <" + FUNCTION_ELEMENT + "> element for function with url='" + functionUrl + "' expected.");
					}
				}
				// After Description, In or Out the parser sits on a closing tag, and this moves it
				// to the next child or to </Function>.
				xmlp.nextTag();
			}
			
			return new FunctionInterface(functionUrl,required,description,in,out);
		}
			
		throw new IllegalArgumentException("Opening tag for <" + FUNCTION_ELEMENT + "> expected.");			
	}
		
}
