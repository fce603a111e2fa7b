/*
 * Turns one Object element into an interface. All its attributes are read in a single pass, then
 * url, required, context, access, interval and characteristic are checked and converted; context
 * and characteristic become indexes into the public value arrays. Child elements follow, each
 * optionally preceded by a comment whose "@param" text goes with the member built next. The
 * deprecated access attribute decides the result: readable or absent yields an ObjectInterface
 * with every setting, while "write" or "none" yields a TypeInterface built from url, description
 * and members alone.
 */
package de.dravozo.markup;

import de.dravozo.AbstractInterface;
import de.dravozo.ObjectInterface;
import de.dravozo.TypeInterface;
import de.dravozo.xml.XMLParser;

import java.util.Vector;

/**
 * The factory for interfaces of type 'Object'
 * 
 */
public class ObjectInterfaceFactory {
	
	
	protected static final String OBJECT_ELEMENT = "Object";

	protected static final String OBJECT_ATTRIBUTE_URL = "url";
	protected static final String OBJECT_ATTRIBUTE_REQUIRED = "required";
	protected static final String OBJECT_ATTRIBUTE_REQUIRED_VALUE_TRUE = "true";
	protected static final String OBJECT_ATTRIBUTE_REQUIRED_VALUE_FALSE = "false";
	protected static final String OBJECT_ATTRIBUTE_CHARACTERISTIC = "characteristic";
	/**
	 * The index of the matched value is what ObjectInterface receives, so the order of this array
	 * matters: static 0, dynamic 1, event 2.
	 */
	public static final String[] OBJECT_ATTRIBUTE_CHARACTERISTIC_VALUE = {"static", "dynamic", "event"};
	protected static final String OBJECT_ATTRIBUTE_CONTEXT = "context";
	/**
	 * Likewise for context: global 0, session 1.
	 */
	public static final String[] OBJECT_ATTRIBUTE_CONTEXT_VALUE = {"global", "session"};
	protected static final String OBJECT_ATTRIBUTE_INTERVAL = "interval";

	protected static final String OBJECT_ATTRIBUTE_SUBSCRIBEABLE_VALUE_TRUE = "true";
	protected static final String OBJECT_ATTRIBUTE_SUBSCRIBEABLE_VALUE_FALSE = "false";
	protected static final String OBJECT_ATTRIBUTE_ACCESS_DEPRECATED = "access";
	
	protected static final String OBJECT_DESCRIPTION_ELEMENT = "Description";
	
	protected static final String COMMENT_PARAM_TAG= "@param";
		
	/**
	 * Creates an interfaces of type 'Object' out of an DravozoML interface element.
	 * 
	 * @param xmlp the XML parser Object
	 * @param currentComment the comment to this element.
	 * @return an interface of type 'Object'
	 */
	public static final AbstractInterface createObjectInterface(XMLParser xmlp, String currentComment) {

		if( null == xmlp ){
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}else{

			// A description from a preceding comment wins over an inner Description element.
			String description = currentComment;
			
			if( false == xmlp.isStartTagEventAndNameEquals(OBJECT_ELEMENT) ){
				throw new IllegalArgumentException("Opening tag for <" + OBJECT_ELEMENT + 
					"> expected!");
			}
			
			final Vector objectMembers = new Vector();
			
			final boolean required;
			String requiredStr;
			String characteristic;
			String context;
			String access;
			String interval;
			String objectUrl;

			final int interval_value;
			
			/* get the object attributes, begin with a null-values*/
			requiredStr = 			null;
			characteristic = 		null;
			context = 				null;
			access = 				null;
			interval = 				null;
			objectUrl = 			null;
			
			final int attr_count;
			
			String attr_name;
			String attr_value;
						
			// Attributes with other names are ignored; if a name appears twice, the later value
			// wins.
			attr_count = xmlp.getAttributeCount();
						
			for(int i = 0 ; i < attr_count ; i++ ){
				
				attr_name = xmlp.getAttributeName(i);
				
				if( attr_name.equals(OBJECT_ATTRIBUTE_REQUIRED) ){
					attr_value = xmlp.getAttributeValue(i);
					requiredStr = attr_value;
				}else{
					if( attr_name.equals(OBJECT_ATTRIBUTE_URL) ){
						attr_value = xmlp.getAttributeValue(i);
						objectUrl = attr_value; 
					}else{
						if( attr_name.equals(OBJECT_ATTRIBUTE_ACCESS_DEPRECATED) ){
							attr_value = xmlp.getAttributeValue(i);
							access = attr_value;
						}else{
							if( attr_name.equals(OBJECT_ATTRIBUTE_CHARACTERISTIC) ){
								attr_value = xmlp.getAttributeValue(i);
								characteristic = attr_value;
							}else{
								if( attr_name.equals(OBJECT_ATTRIBUTE_INTERVAL) ){
									attr_value = xmlp.getAttributeValue(i);
									interval = attr_value;
								}else {								
									if(attr_name.equals(OBJECT_ATTRIBUTE_CONTEXT)){
										attr_value = xmlp.getAttributeValue(i);
										context = attr_value;
									}
								}
							}
						}							
 					}
				}									
			}
						
			/* check the gathered data and make sure, that the min
			 * requirements are fulfilled. */
			if( null == objectUrl || 0 == objectUrl.length() )
				throw new IllegalArgumentException("Attribute \"" 
						+ OBJECT_ATTRIBUTE_URL + "\" for <" + OBJECT_ELEMENT + "> expected");
			
			/* get the required attribute and check that it contains a valid value */
			if( null != requiredStr ){
				// Only the exact strings "true" and "false" are accepted; missing means false.
				if( requiredStr.equals(OBJECT_ATTRIBUTE_REQUIRED_VALUE_TRUE)){
					required = true;
				}else{
					if( requiredStr.equals(OBJECT_ATTRIBUTE_REQUIRED_VALUE_FALSE)){
						required = false;
					}else{
						throw new IllegalArgumentException("Illegal value \"" + requiredStr + "\" for attribute \"" + OBJECT_ATTRIBUTE_REQUIRED + "\" in <" + OBJECT_ELEMENT + ">!");
					}
				}
			}else{
				required = false;
			}
			
			// co stays 0 (global) when context is absent; "session" stops the search at index 1,
			// and an unknown value runs to the array length and throws.
			int co=0;
			if(context!=null){
				for(; co<OBJECT_ATTRIBUTE_CONTEXT_VALUE.length&&!context.equals(OBJECT_ATTRIBUTE_CONTEXT_VALUE[co]); co++);
				if(co==OBJECT_ATTRIBUTE_CONTEXT_VALUE.length)throw new IllegalArgumentException("Illegal value \"" + context + "\" for attribute \"" + OBJECT_ATTRIBUTE_CONTEXT + "\" in <" + OBJECT_ELEMENT + ">!");				
			}
			
			/* without an access attribute the object is subscribeable */
			boolean subscribe = true;
			// read or readwrite keep the object subscribeable, write or none make it a
			// TypeInterface, and any other access value throws.
			if( null != access ){
				if( access.equals("read")||access.equals("readwrite") ){
					subscribe = true;
				}else
				if( access.equals("write")||access.equals("none") ){
					subscribe = false;
				}else{
					throw new IllegalArgumentException("Illegal value \"" + access + "\" for attribute \"" + OBJECT_ATTRIBUTE_ACCESS_DEPRECATED + "\" in <" + OBJECT_ELEMENT + ">!");
				}
			}
			
			// A missing interval becomes 0; text such as "5s" is rejected, while negative numbers
			// pass.
			try{
				if(null != interval){
					interval_value = Integer.parseInt(interval);
				}else{
					interval_value = 0;
				}
			}catch(final NumberFormatException numberNFEx){
				throw new IllegalArgumentException("Attribute \"" + OBJECT_ATTRIBUTE_INTERVAL + "\" contains invalid content \"" + ((null==interval)? "<null>" : interval) + "\"!");
			}

			int cc;
			// characteristic is checked only for subscribeable objects; "event" gives 2, an absent
			// value gives 1 (dynamic), and a non-subscribeable object gets 0 whatever it says.
			if(subscribe){
				if(characteristic!=null) {
					for(cc=0; cc<OBJECT_ATTRIBUTE_CHARACTERISTIC_VALUE.length; cc++){
						if(characteristic.equals(OBJECT_ATTRIBUTE_CHARACTERISTIC_VALUE[cc])){
							break;
						}						
					}				
					if(cc==OBJECT_ATTRIBUTE_CHARACTERISTIC_VALUE.length)throw new IllegalArgumentException("Illegal value \"" + characteristic + "\" for attribute \"" + OBJECT_ATTRIBUTE_CHARACTERISTIC + "\" in <" + OBJECT_ELEMENT + ">!");				
				}else{
					cc=1;
				}
			}else{
				cc=0;
			}
			
			// On the first pass extractParamComment moves the parser past the Object start tag;
			// each later pass moves past the member just built, so the loop ends on </Object>.
			for(;;){
				
				final String itemComment = InterfaceFactory.extractParamComment(xmlp, COMMENT_PARAM_TAG);
								
				if( true == xmlp.isEndTagEventAndNameEquals(OBJECT_ELEMENT)){
					break;
				}
				
				// As with Function, an inner Description is always read, but kept only when there
				// is no comment description.
				if( xmlp.isStartTagEventAndNameEquals(OBJECT_DESCRIPTION_ELEMENT)){
					
					final String innerDescription = InterfaceDescriptionFactory.createDescriptionElement(xmlp);
					/* If no comment has been found before this tag, it is used. */
					if( null==description){
						description = innerDescription;
					}
									
				}else{
						if( true == xmlp.isStartTagEvent() ){
								objectMembers.addElement(DravozoElementFactory.createElement(xmlp, itemComment));						
						}else{
							// Anything other than a start tag or </Object>, such as the end of the
							// document, stops parsing.
							throw new IllegalArgumentException("Member type or Description start tag in <" + OBJECT_ELEMENT + "> expected!");
						}
				}
			}
			
			// The non-subscribeable branch drops required, characteristic, context and interval.
			if(subscribe){
				return new ObjectInterface(objectUrl,required,cc,co,interval_value,description,objectMembers);
			}else{
				return new TypeInterface(objectUrl,description,objectMembers);
			}
		}
	}
}
