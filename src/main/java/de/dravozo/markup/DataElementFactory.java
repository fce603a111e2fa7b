package de.dravozo.markup;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.DataObjectList;
import de.dravozo.xml.Base64;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Factory class. All DRAVOZO related classed of type DataElement
 * needed by the protocol is serialized and deserialized in this class.
 * Type codes: 0 Abs, 1 Act, 2 Alt, 3 Bin, 4 Enm, 5 List, 6 Obj, 7 Rel, 8 Txt, 9 Tim.
 * State codes: 1 ok, 0 nodata, -1 error.
 */
public class DataElementFactory {
  
  /*
   * Constants ###############################################################
   */
  
  /**
   * Extensible Type Abs, a value without a unit. The value of the data element consists 
   * of a string which represents a double value.
   */
  private static final String MEMBER_ELEMENT_ABS = "Abs";
  
  /**
   * Extensible Type Rel, a value with relative unit in percent. The value of the data 
   * element consists of a string which represents a double value.
   */
  private static final String MEMBER_ELEMENT_REL = "Rel";
  
  /**
   * Extensible Type Enm, a value from an alternative set of values. The value of 
   * the data element is kept as string.
   */
  private static final String MEMBER_ELEMENT_ENM = "Enm";
  
  /**
   * Extensible Type Txt, a value of type string consisting of UNICODE characters.
   */
  private static final String MEMBER_ELEMENT_TXT = "Txt";
  
  /**
   * Extensible Type Bin, a value of type byte[] (BASE64 encoded string).
   */
  private static final String MEMBER_ELEMENT_BIN = "Bin";
  
  /**
   * Extensible Type Act, a value of type boolean, which allows a binary action 
   * on the server side.
   */
  private static final String MEMBER_ELEMENT_ACT = "Act";

  /**
   * Extensible Type Tim, a value of type time stamp.
   */
  private static final String MEMBER_ELEMENT_TIM = "Tim";
  
  /**
   * Extensible Type List.
   */
  private static final String MEMBER_ELEMENT_LIST = "List";

  /**
   * Extensible Type Obj.
   */
  private static final String MEMBER_ELEMENT_OBJ = "Obj";
  
  /**
   * Extensible Type Alt.
   */
  private static final String MEMBER_ELEMENT_ALT = "Alt";
  

  /**
   * All elements of the type data element have the state attribute. State can be
   * ok, nodata or error.
   */
  private static final String MEMBER_ATTRIBUTE_STATE        = "state";
  
  /**
   * Every data element contains the name attribute. 
   */
  private static final String MEMBER_ATTRIBUTE_NAME         = "name";
  
  /**
   * Optional message for a data element.
   */
  private static final String MEMBER_ATTRIBUTE_MSG          = "msg";
  
  /**
   * Attributes of data types without an inner (other) data
   * elements have a name and value.  
   */
  private static final String MEMBER_ATTRIBUTE_VAL          = "val";
  
  /**
   * State can be <i>ok</i>, <i>nodata</i> or <i>error</i>.
   */
  private static final String MEMBER_ATTRIBUTE_STATE_OK     = "ok";

  private static final String MEMBER_ATTRIBUTE_STATE_NODATA = "nodata";
  
  private static final String MEMBER_ATTRIBUTE_STATE_ERROR  = "error";


  /**
   * Creates an instance of type DataElement. This method parses tags
   * of the <i>xmlp</i> object and fills the object.
   * @param xmlp Parser object of type XMLParser. The cursor of the parser
   * object must reference the start tag name of the data element. For example 
   * <Abs name="Speed" val="12" state="ok" />
   * @return Returns a filled object of type DataElement.
   * @throws XMLParserException Throws an exception if invalid data element values 
   * are set. 
   */
  public final static DataElement createDataElement(XMLParser xmlp) throws XMLParserException {
    String name = null;
    int index;
    int dravozoType;
    Object valueObject = null;
    int state;
    String msg = null;

    if (xmlp == null) 
      throw new IllegalArgumentException("The parameter xmlp must not be null!");

    // Unknown tag names throw IllegalArgumentException before any attribute is read.
    dravozoType = getDravozoTypeByShortName(xmlp.getName());
    
    index = xmlp.getAttributeCount();
    // A missing state attribute means ok, which matches writeXML leaving the state out for ok
    // elements.
    state = 1;
    for (int i = 0; i < index; i++) {
      String attributeName = xmlp.getAttributeName(i);
      
      if (attributeName.equals(MEMBER_ATTRIBUTE_NAME)) {
        name = xmlp.getAttributeValue(i);
      }	else if (attributeName.equals(MEMBER_ATTRIBUTE_VAL)) {
        // Only the exact string "true" yields TRUE. "True", "1" and any other value yield FALSE.
        if (dravozoType == 1) {
          if (xmlp.getAttributeValue(i).equals("true")) {
            valueObject = Boolean.TRUE;
          } else {
            valueObject = Boolean.FALSE;
          }
        } else if (dravozoType == 0 || dravozoType == 7) { 
          try {  
            // Double.parseDouble rejects the xs:double spellings "INF" and "-INF", so the catch
            // block maps them by hand.
            valueObject = new Double(Double.parseDouble(xmlp.getAttributeValue(i)));
          } catch (NumberFormatException nfe) {
            // it might be a keyword from type xs:double
            // The real testing performed in the following lines of code
            String value = xmlp.getAttributeValue(i);
            
            if (value.equals("INF")) {
              valueObject = new Double(Double.POSITIVE_INFINITY);
            } else if (value.equals("-INF")) {
              valueObject = new Double(Double.NEGATIVE_INFINITY);
            } else if (value.equals("NaN")) {
              valueObject = new Double(Double.NaN);
            } else {
              throw new XMLParserException("Data element pasing error: <Abs> or <Rel> "
                              +"with given value of '"+xmlp.getAttributeValue(i)+"'content "
                              +"is not of type xs:double.");
            }
          }
        } else if (dravozoType == 9) {
          // Unlike the other branches, this reads the attribute by name and not by index i.
          valueObject = xmlp.getAttributeAsDateTZ(MEMBER_ATTRIBUTE_VAL);
        } else if (dravozoType == 8 ||
                   dravozoType == 4  ) {
          valueObject = xmlp.getAttributeValue(i);
        } else if (dravozoType == 3) {
          valueObject = Base64.base64ToByteArray(xmlp.getAttributeValue(i));
        } else {
          // This is also reached when a List, Obj or Alt carries a val attribute, so that
          // attribute is rejected for those types.
          throw new XMLParserException("Data element parsing error: Unknown "
                           + "DRAVOZO type mapping format.");
        }
      } else if (attributeName.equals(MEMBER_ATTRIBUTE_STATE)) {
        state = getStateByStringValue(xmlp.getAttributeValue(i));
      } else if (attributeName.equals(MEMBER_ATTRIBUTE_MSG)) {
        msg = xmlp.getAttributeValue(i);
      }
    }

    // data elements have an optional sub element data object list
    if (state == 1 && (
       dravozoType == 5 ||
       dravozoType == 6 ||
       dravozoType == 2
       )) {
      // For a compound element in state ok, its value comes only from the nested parser. Without a
      // name the value stays null, and the name check below throws.
      name = xmlp.getAttribute("name");
      if (name != null) {
        valueObject = 
          dravozoType == 5 ? DataObjectListFactory.createObjectList(xmlp) :
            DataObjectFactory.createDataObject(xmlp);
      }
    } else if ((dravozoType == 5 ||
                dravozoType == 6 ||
                dravozoType == 2) &&
               (state == -1 ||
                state == 0) ) {
      // A compound element in state nodata or error must be empty, so the next tag has to be its
      // own end tag.
      xmlp.nextTag();
      
      if (!xmlp.isEndTagEvent()) {
        throw new IllegalArgumentException("Data element parsing error: No sub "
        + "elements allowed in <Alt>, <List> or <Obj> when their state is "
        + "'nodata' or 'error'");
      }
    }
    
    if (name == null || (name.length() == 0)) {
      throw new IllegalArgumentException("Data element parsing error: \"name\""
                       + " attribute in data element <Abs|Rel....> expected");
    }

    // Only state ok demands a value. The nodata and error states may have a null value.
    if (state == 1 && valueObject == null) {
      throw new IllegalArgumentException("Data element parsing error: \"val\""
                       + " attribute in data element <Abs|Rel....> expected "
                       + "since state is 'ok'");
    }
    
    return new DataElement(name, valueObject, dravozoType, state, msg);
  }

  /**
   * In the XML format all tags in the Data section are named with a three charakter short 
   * name.
   * @param elementShortName The three character string of the XML element name.
   * @return Returns the dravozo element type (int) used by the class 
   * DataElement.
   */
  private final static int getDravozoTypeByShortName(String elementShortName) {
    int dravozoType;

    if (elementShortName.equals(MEMBER_ELEMENT_ABS)) {
      dravozoType = 0;
    } else if (elementShortName.equals(MEMBER_ELEMENT_ALT)) {
      dravozoType = 2;
    } else if (elementShortName.equals(MEMBER_ELEMENT_REL)) {
      dravozoType = 7;
    } else if (elementShortName.equals(MEMBER_ELEMENT_ACT)) {
      dravozoType = 1;
    } else if (elementShortName.equals(MEMBER_ELEMENT_ENM)) {
      dravozoType = 4;
    } else if (elementShortName.equals(MEMBER_ELEMENT_TIM)) {
      dravozoType = 9;
    } else if (elementShortName.equals(MEMBER_ELEMENT_BIN)) {
      dravozoType = 3;
    } else if (elementShortName.equals(MEMBER_ELEMENT_LIST)) {
      dravozoType = 5;
    } else if (elementShortName.equals(MEMBER_ELEMENT_OBJ)) {
      dravozoType = 6;
    } else if (elementShortName.equals(MEMBER_ELEMENT_TXT)) {
      dravozoType = 8;
    } else {
      throw new IllegalArgumentException("Unexpected DRAVOZO element type '"+elementShortName+"' in <Dat>");
    }

    if (dravozoType < 0 || dravozoType > 9) {
      throw new IllegalArgumentException("The DRAVOZO type value is illegal");
    }

    return dravozoType;
  }


  /**
   * In the XML format all tags in the Data section are named with a three charakter short 
   * name.
   * @param dravozoDataElementType The DRAVOZO data element type used by DataElement.
   * @return Returns the dravozo element type XML tag name. For example "Abs", "Alt",...
   */
  private final static String getShortNameByDravozoType(int dravozoDataElementType) {
    String returnValue;

    switch (dravozoDataElementType) {
    case 0:
      returnValue = MEMBER_ELEMENT_ABS;
      break;
    case 7:
      returnValue = MEMBER_ELEMENT_REL;
      break;
    case 1:
      returnValue = MEMBER_ELEMENT_ACT;
      break;
    case 4:
      returnValue = MEMBER_ELEMENT_ENM;
      break;
    case 9:
      returnValue = MEMBER_ELEMENT_TIM;
      break;
    case 3:
      returnValue = MEMBER_ELEMENT_BIN;
      break;
    case 8:
      returnValue = MEMBER_ELEMENT_TXT;
      break;
    case 5:
      returnValue = MEMBER_ELEMENT_LIST;
      break;
    case 6:
      returnValue = MEMBER_ELEMENT_OBJ;
      break;
    case 2:
      returnValue = MEMBER_ELEMENT_ALT;
      break;
    default:
      throw new RuntimeException("Illegal DRAVOZO type, programming error.");
    }

    return returnValue;
  }


  /**
   * Converts the XML attribute value to the dravozo state int 
   * value.
   * @param stateDesc State value described by the DRAVOZO XML rules
   * @return 1 for ok, 0 for nodata or -1 for error.
   */
  private final static int getStateByStringValue(String stateDesc) {
    int returnValue;

    // The comparison is case-sensitive, so "OK" throws.
    if (stateDesc.equals(DataElementFactory.MEMBER_ATTRIBUTE_STATE_OK)) {
      returnValue = 1;
    } else if (stateDesc.equals(DataElementFactory.MEMBER_ATTRIBUTE_STATE_NODATA)) {
      returnValue = 0;
    } else if (stateDesc.equals(DataElementFactory.MEMBER_ATTRIBUTE_STATE_ERROR)) {
      returnValue = -1;
    } else {
      throw new IllegalArgumentException("Unexpected value state: "+stateDesc);
    }

    return returnValue;
  }
  
  /**
   * Writes a DataElement depending on the protocol version.
   * @param xmlw Handle of the XMLWriter object.
   * @param dataElement Handle of the DataElement object.
   * @throws IOException Thrown if writing fails. An IllegalArgumentException
   * is thrown if xmlw or dataElement are null objects.
   */
  public final static void writeXML(XMLWriter xmlw, DataElement dataElement) throws IOException {
    // Writes the element as a single tag with attributes, or for Alt, List and Obj hands it to the
    // nested writers.
    if (xmlw == null || dataElement == null) {
      throw new IllegalArgumentException("The parameters writer and dataElement must not be null!");
    }
    
    // the compound types Alt, List and Obj are written as nested elements, except
    // when their state is not ok and the protocol version is above 1.1
    if ((dataElement.getState() != 1 
        && (xmlw.getProtocolMajorVersion() != 1 || xmlw.getProtocolMinorVersion() > 1))
        || !(dataElement.getType() == 2
             || dataElement.getType() == 5
             || dataElement.getType() == 6) ){
			xmlw.appendOpenElement(getShortNameByDravozoType(dataElement.getType()));
			xmlw.appendAttribute(DataElementFactory.MEMBER_ATTRIBUTE_NAME, 
			                         dataElement.getName());
		
			// State ok is written by leaving the state attribute out, because the reader defaults
			// to ok.
			switch (dataElement.getState()) {
	  			case 1:
	    			// An ok element without a value gets no val attribute, which createDataElement
	    			// rejects on reading.
	    			if (dataElement.hasValue()) {
	    			  if (dataElement.getType() == 8) {
	    			    // Txt values and msg go through appendAttributeProtected, while all other
	    			    // values use plain appendAttribute.
	    			    xmlw.appendAttributeProtected(DataElementFactory.MEMBER_ATTRIBUTE_VAL, 
					                         dataElement.getValueAsString());
	    			  } else {
			          xmlw.appendAttribute(DataElementFactory.MEMBER_ATTRIBUTE_VAL, 
			                         dataElement.getValueAsString());
	    			  }
	    			}
	    			break;
	    		case -1:
					xmlw.appendAttribute(DataElementFactory.MEMBER_ATTRIBUTE_STATE, 
						DataElementFactory.MEMBER_ATTRIBUTE_STATE_ERROR);
					break;
	    		case 0:
					xmlw.appendAttribute(DataElementFactory.MEMBER_ATTRIBUTE_STATE, 
						DataElementFactory.MEMBER_ATTRIBUTE_STATE_NODATA);
					break;
			}
	
			// writes the message attribute (if applicable)
			if (dataElement.getMsg() != null) {
			  xmlw.appendAttributeProtected(DataElementFactory.MEMBER_ATTRIBUTE_MSG, 
		                       dataElement.getMsg());
			}
	
			xmlw.appendCloseElement();
    } else {
      // it must be an DataElement of type alternative, list or object and the
      // resulting tag must be closed
      
      // data elements have an optional sub element data object list
      if (dataElement.getType() == 5) {
        // A missing value is passed on as null, and the element name is passed along.
        DataObjectList dol = dataElement.hasValue() ? dataElement.getValueAsDataObjectList() : null;
        DataObjectListFactory.writeXML(xmlw, dol, dataElement.getName());
      } else if (dataElement.getType() == 6) {
        DataObject dob = dataElement.hasValue() ? dataElement.getValueAsDataObject() : null;
        // Obj and Alt share DataObjectFactory.writeXML and differ only in the envelope argument.
        DataObjectFactory.writeXML(xmlw, dob, true, DataObjectFactory.OBJECT_ENVELOPE_OBJ, dataElement.getName());
      } else if (dataElement.getType() == 2) {
        DataObject dob = dataElement.hasValue() ? dataElement.getValueAsDataObject() : null;
        DataObjectFactory.writeXML(xmlw, dob, true, DataObjectFactory.OBJECT_ENVELOPE_ALTERNATIVE, dataElement.getName());
      }
    }
  }
}
