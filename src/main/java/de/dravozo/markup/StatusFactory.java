/*
 * Builds a Status from a Status element that wraps exactly one empty child element naming the
 * status kind. The parser must be on the Status start tag; it is moved to the child, then to that
 * child's end tag and then to </Status>, where it is left. The child name is mapped to the codes 1
 * to 4, and the optional msg attribute of Status is passed along unchanged.
 */
package de.dravozo.markup;

import de.dravozo.command.Status;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;

/**
 * This class creates a new instance of the Status class.
 * 
 */
public class StatusFactory {
	
	protected static final String STATUS_ATTRIBUTE_MSG =				"msg";
	
	protected static final String STATUS_ELEMENT_CONNECTIONINIT =		"Init";
	protected static final String STATUS_ELEMENT_DATALOSS =				"Dataloss";
	protected static final String STATUS_ELEMENT_ALIVE =				"Alive";
	protected static final String STATUS_ELEMENT_BYE =					"Bye";
	
	protected static final String STATUS_ELEMENT =						"Status";
	
	/**
	 * Creates a new instance of Status class out of the given xml fragment
	 * 
	 * @param xmlp a XML Parser
	 * @return Status instance.
	 * @throws XMLParserException
	 */
	public static final Status createStatus(XMLParser xmlp) throws XMLParserException{
		
		String msg;
		
		
		if( null == xmlp ){
			throw new IllegalArgumentException("The parameter xmlp must not be null!");
		}else{
			
			if( false == xmlp.isStartTagEventAndNameEquals(STATUS_ELEMENT)){
				throw new IllegalArgumentException("Opening element-tag <"+STATUS_ELEMENT+"> expected");	
			}
			
			// msg is optional and stays null when the attribute is absent.
			msg = xmlp.getAttribute(STATUS_ATTRIBUTE_MSG);
			
			// Moves from <Status> to the child that names the status kind.
			xmlp.nextTag();
			if( true == xmlp.isStartTagEvent()){
				
				final String status = xmlp.getName();
				final int status_value;
				
				// status types: 1 init, 2 dataloss, 3 alive, 4 bye
				if( status.equals(STATUS_ELEMENT_CONNECTIONINIT) ){
					status_value = 1;
				}else{
					if( status.equals(STATUS_ELEMENT_DATALOSS) ){
						status_value = 2;
					}else{
						if( status.equals(STATUS_ELEMENT_ALIVE) ){
							status_value = 3;
						}else{
							if( status.equals(STATUS_ELEMENT_BYE) ){
								status_value = 4;
							}else{	
								throw new IllegalArgumentException("Unknown <" + STATUS_ELEMENT + "> value/element name" );
							}
						}
					}
				}
				
				// The child must close at once, as in <Init/>; any end tag is accepted here
				// without checking its name.
				xmlp.nextTag();
				if( false == xmlp.isEndTagEvent() ){
					throw new IllegalArgumentException("Closing <"+status+"> element expected" );
				}else{
					// A second child or text before </Status> throws.
					xmlp.nextTag();
					if( false == xmlp.isEndTagEventAndNameEquals(STATUS_ELEMENT) ){
						throw new IllegalArgumentException("Closing <"+ STATUS_ELEMENT + "> element expected" );
					}
				}
				
				// For example <Status msg="x"><Bye/></Status> gives Status(4, "x").
				return new Status(status_value,msg);

				
			}else{
				// Reached when <Status> has no child, for example when </Status> follows at once.
				throw new IllegalArgumentException("Opening concrete status element-tag expected" );
			}
				
			
		}
	}
	
}
