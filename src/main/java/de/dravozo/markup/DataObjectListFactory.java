package de.dravozo.markup;

import de.dravozo.DataObject;
import de.dravozo.DataObjectList;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.util.Vector;

/** This class provides static methods to parse a DRAVOZO
 *  lists from XML and vice versa.
 */

public class DataObjectListFactory
  {
  /** String constants for <List> element containing several
   *  named elements enclosed by <Elem> */
  private final static String LIST_ELEMENT          = "List";

  /** Name of the only <List> attribute ("name"). */
  private final static String LIST_ATTRIBUTE_NAME   = "name";

  /** String constants for <Elem> element enclosing a data element (list member). */
  private final static String ELEM_ELEMENT          = "Elem";

  /** Parse array of DataObject data structure from xmlp.
   * This method parses the XML from the current position of the given XMLParser 
   * instance.
   * @param xmlp XMLParser instance where current position is within 
   *             list markup, i. e., is at the opening <List>-tag
   * @return DataObjectList instance with DataObject elements
   */
  public final static DataObjectList createObjectList(XMLParser xmlp)
          throws XMLParserException
    {
    // Objects collect here in document order and are handed to the returned DataObjectList.
    Vector list = new Vector();

    // A null parser is rejected before any parsing.
    if (xmlp == null)
      throw (new IllegalArgumentException(
                 "The parameter xmlp must not be null!" ));
    // Precondition: the parser must be on the opening List tag.
    if (!xmlp.isStartTagEventAndNameEquals(LIST_ELEMENT))
      throw (new IllegalArgumentException(
                "Opening tag for <List> expected" ));
    // The "name" attribute is required but its value is not kept.
    if (xmlp.getAttribute(LIST_ATTRIBUTE_NAME) == null)
      throw (new IllegalArgumentException(
                "Mandatory attribute name not existing" ));
    xmlp.nextTag();
    // A List with no Elem children skips the loop and goes straight to the closing-tag check.
    if (xmlp.isStartTagEventAndNameEquals(ELEM_ELEMENT))
      // iterating <Elem> elements and parse DataObject instances
      while (xmlp.isStartTagEventAndNameEquals(ELEM_ELEMENT) ||
             xmlp.isEndTagEventAndNameEquals(ELEM_ELEMENT))
        {
        // The loop alternates between a start Elem, parsed as a dependent DataObject with no URL,
        // and its end Elem, which is only stepped over.
        if (xmlp.isStartTagEvent())
          {
          DataObject dataObj = DataObjectFactory.createDataObject(xmlp);
          list.addElement(dataObj);
          }
        xmlp.nextTag();
        }
    // The parser is left on the closing List tag.
    if (!xmlp.isEndTagEventAndNameEquals(LIST_ELEMENT))
      throw (new IllegalArgumentException("Closing tag for <List> expected" ));
    return(new DataObjectList(list));
    }

  /** Writes XML <code>&lt;List&gt;</code> markup to XMLWriter
   * representing the given DataObjectList instance. 
   * @param writer XMLWriter instance
   * @param list DataObjectList instance
   * @param name the value for the <code>name</code> attribute 
   */
  public final static void writeXML(XMLWriter writer, DataObjectList list,
                                 String name) throws IOException
  {
    // A null writer is rejected before anything is written.
    if (writer == null)
      throw (new IllegalArgumentException(
                "The parameter writer must not be null!" ));
    // write opening tag
    writer.appendOpenElement(LIST_ELEMENT);
    // The name is written exactly as passed in.
    writer.appendAttribute(LIST_ATTRIBUTE_NAME, name);
    // write elements
    if (list != null)
      for (int i = 0; i < list.size(); i++)
      {
        // Each object is wrapped in Elem and written without its own envelope, matching the Elem
        // envelope the parser expects.
        writer.appendOpenElement(ELEM_ELEMENT);
        DataObject obj = list.getObject(i);
        DataObjectFactory.writeXML(writer, obj);
        writer.appendCloseElement();
      }
    // write closing tag
    writer.appendCloseElement();
  }
}
