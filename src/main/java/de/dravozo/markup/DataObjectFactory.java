package de.dravozo.markup;

import de.dravozo.DataObject;
import de.dravozo.util.DateTZ;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;
import de.dravozo.xml.XSDate;

import java.io.IOException;

/** The Class provides static methods to parse a DRAVOZO DataObject from XML
 * and vice versa.
 */
public class DataObjectFactory
  {
  /** Attribute name for timeStamp of DataObject. */
  private final static String DAT_ATTRIBUTE_TIMESTAMP = "timeStamp";

  /** Attribute name for object name within a &lt;Obj&gt;
   * or &lt;Alt&gt; element. */
  private final static String OBJECT_ATTRIBUTE_NAME = "name";

  /** Attribute name for object type within an &lt;Alt&gt; element. */
  private final static String OBJECT_ATTRIBUTE_TYPE = "type";

  /** Attribute name for object file reference. */
  private final static String OBJECT_ATTRIBUTE_URL = "url";

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Dat&gt; ... &lt;/Dat&gt;. */
  public final static int OBJECT_ENVELOPE_DAT = 0;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;ObjectData&gt; ... &lt;/ObjectData&gt;. */
  public final static int OBJECT_ENVELOPE_OBJECTDATA = 1;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Elem&gt; ... &lt;/Elem&gt;. */
  public final static int OBJECT_ENVELOPE_ELEM = 2;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Obj&gt; ... &lt;/Obj&gt;. */
  public final static int OBJECT_ENVELOPE_OBJ = 3;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Result&gt; ... &lt;/Result&gt;. */
  public final static int OBJECT_ENVELOPE_RESULT = 4;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Call&gt; ... &lt;/Call&gt;. */
  public final static int OBJECT_ENVELOPE_CALL = 5;

  /** Indicator for element enveloping a DataObject in the form
   * &lt;Alt&gt; ... &lt;/Alt&gt;. */
  public final static int OBJECT_ENVELOPE_ALTERNATIVE = 6;

  /** String containing the names of all elements permitted within an
   * object envelope or a List. */
  private final static String OBJECT_MEMBER_ELEMENT_ALL =
                                "Abs|Act|Alt|Bin|Enm|List|Obj|Rel|Tim|Txt";

  /** String array containing the names of all possible DataObject envelopes. */
  private final static String OBJECT_ELEMENT [] =
  {"Dat", "ObjectData", "Elem", "Obj", "Result", "Call", "Alt"};

  /** Parse DataObject data structure from xmlp, creates and returns a
   * corresponding DataObject instance.
   * This method parses the XML from the current position of the given XMLParser instance.
   * @param xmlp XMLParser instance where current position is within DataElement markup
   * @return DataObject the created object
   */
  @SuppressWarnings("incomplete-switch")
  public final static DataObject createDataObject(XMLParser xmlp)
        throws XMLParserException
    {
    // A null parser is rejected before any parsing, so the failure names the parameter instead of
    // coming from a later call on it.
    if (xmlp == null)
      throw (new IllegalArgumentException(
                 "The parameter xmlp must not be null!" ));

    // The value -1 stays when the current event is not a start tag, and the object is then built
    // without a URL.
    int          type     = -1;
    DataObject   dataObj  = null;

    // Only a start tag is classified, and extractEnvelopeType throws for any name outside
    // OBJECT_ELEMENT.
    if (xmlp.isStartTagEvent())
      // first tag i.e. data object envelope
      type = extractEnvelopeType(xmlp);

    // create independent DataObject
    if (type == OBJECT_ENVELOPE_DAT
            || type == OBJECT_ENVELOPE_OBJECTDATA
            || type == OBJECT_ENVELOPE_RESULT
            || type == OBJECT_ENVELOPE_CALL
            || type == OBJECT_ENVELOPE_ALTERNATIVE)
      {
      // parse attributes and create dat or obj
      int    countAttributes = xmlp.getAttributeCount();

      // For Alt envelopes this holds the value of the "type" attribute, not "url", so both cases
      // share the non-empty check below.
      String url             = null;
      DateTZ timeStamp       = null;
      // Attributes are scanned in order, so if a name repeats, the last value wins.
      for (int i = 0; i < countAttributes; i++)
        {
        String attName = xmlp.getAttributeName(i);

        // Which attributes are read depends on the envelope: url for Dat, Result, ObjectData and
        // Call, timeStamp only for Dat, and type only for Alt.
        switch (type)
          {
          default:
          case OBJECT_ENVELOPE_RESULT:
          case OBJECT_ENVELOPE_DAT:
            {
            // process OBJECT_ATTRIBUTE_URL
            if (attName.equals(OBJECT_ATTRIBUTE_URL))
              url = xmlp.getAttributeValue(i);
            // process environment properties
            else if (type == OBJECT_ENVELOPE_DAT &&
                     attName.equals(DAT_ATTRIBUTE_TIMESTAMP))
              {
              String timeStampString = xmlp.getAttributeValue(i);
              timeStamp = XSDate.xsToDateTZ(timeStampString);
              }
            break;
            }
          case OBJECT_ENVELOPE_OBJECTDATA:
          case OBJECT_ENVELOPE_CALL:
            {
            // process OBJECT_ATTRIBUTE_URL
            if (attName.equals(OBJECT_ATTRIBUTE_URL))
              url = xmlp.getAttributeValue(i);
            break;
            }
          case OBJECT_ENVELOPE_ALTERNATIVE:
            {
            // process OBJECT_ATTRIBUTE_TYPE
            if (attName.equals(OBJECT_ATTRIBUTE_TYPE))
              url = xmlp.getAttributeValue(i);
            break;
            }
          }
        }
      // Every independent envelope must carry a non-empty identifying attribute, so an empty
      // string is rejected like a missing one.
      if ((url == null) || (url.length() == 0))
        {
        // The message names "type" for Alt and "url" for every other envelope, matching the
        // attribute read above.
        String attrName =
               (type != OBJECT_ENVELOPE_ALTERNATIVE) ? OBJECT_ATTRIBUTE_URL
                                                     : OBJECT_ATTRIBUTE_TYPE;
        throw (new IllegalArgumentException("Data object parsing error: '" +
                                            attrName +
                                            "' attribute required, but not present!"));
        }
      dataObj = new DataObject(url);
      // The time stamp stays null unless the envelope is Dat and carries timeStamp.
      dataObj.setTimeStampTZ(timeStamp);
      }
    // create depending DataObject
    else
      dataObj = new DataObject();

    // fill list with data elements (direct recursion)
    xmlp.nextTag();
    // If the envelope is empty, the loop is skipped and the parser is already on the closing tag
    // checked below.
    if (xmlp.isStartTagEvent())
      while (OBJECT_MEMBER_ELEMENT_ALL.indexOf(xmlp.getName()) >= 0)
        {
        if (xmlp.isStartTagEvent())
          {
          // Members are appended in document order.
          dataObj.addElement(DataElementFactory.createDataElement(xmlp));
          }
        else if (xmlp.isEndTagEvent())
          {
          // "Obj" and "Alt" are both member names and envelope names, so the while condition
          // cannot tell a member's close from the envelope's own close. For these two envelopes
          // this end tag ends the loop; for other envelopes it is skipped.
          if (type == OBJECT_ENVELOPE_OBJ ||
              type == OBJECT_ENVELOPE_ALTERNATIVE)
            {
            if ((xmlp.getName().equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_OBJ])) ||
                (xmlp.getName().equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_ALTERNATIVE])))
              // break out the while loop
              break;
            }
          }
        else
          {
          // Only start and end tags are expected between members; any other event aborts parsing.
          throw (new IllegalArgumentException(
                 "Data object parsing error: Closing element tag for <Abs|Rel..> expected, but was: " +
                 xmlp.getName()));
          }
        xmlp.nextTag();
        }
    // On return the parser must stand on an envelope tag; extractEnvelopeType throws if the name
    // is not one of OBJECT_ELEMENT.
    if (extractEnvelopeType(xmlp) < 0)
      throw (new IllegalArgumentException(
          "Data object parsing error: Opening tag for <Abs|Rel..> or closing tag for <Dat>, <DataObject>, <Obj>, <Elem> or <Result> expected, but was: " +
          xmlp.getName()));
    // The parser is left on the envelope's closing tag; the caller advances it.
    return (dataObj);
    }

  /** Returns the enveloping element type detected in xmlp.
   * @param xmlp XMLParser instance where current position is at 
   *             OpeningTag-event within envelope markup
   * @return type of DataObject (envelope), which is one of 
   *         OBJECT_ENVELOPE_DAT,
   *         OBJECT_ENVELOPE_OBJECTDATA,
   *         OBJECT_ENVELOPE_ELEM,
   *         OBJECT_ENVELOPE_OBJ,
   *         OBJECT_ENVELOPE_RESULT,
   *         OBJECT_ENVELOPE_CALL (indicating a program 
   *         and not a data object call), or
   *         OBJECT_ENVELOPE_ALTERNATIVE
   */
  private final static int extractEnvelopeType(XMLParser xmlp)
    {
    // extract and return enveloping element type
    int    type     = 0;
    // The name is compared case-sensitively against OBJECT_ELEMENT, and the index found becomes
    // the envelope constant.
    String markup   = xmlp.getName();

    if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_DAT]))
      type = OBJECT_ENVELOPE_DAT;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_ELEM]))
      type = OBJECT_ENVELOPE_ELEM;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_OBJ]))
      type = OBJECT_ENVELOPE_OBJ;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_OBJECTDATA]))
      type = OBJECT_ENVELOPE_OBJECTDATA;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_RESULT]))
      type = OBJECT_ENVELOPE_RESULT;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_CALL]))
      type = OBJECT_ENVELOPE_CALL;
    else if (markup.equals(OBJECT_ELEMENT [OBJECT_ENVELOPE_ALTERNATIVE]))
      type = OBJECT_ENVELOPE_ALTERNATIVE;
    else
      throw (new IllegalArgumentException(
                 "Data object parsing error: Valid opening tag for data object expected (e.g. <Alt>, <Dat>, <ObjectData>, <Obj>, <Result>, <Elem>, <Call>), but was:" +
                 xmlp.getName()));
    // The result is always between 0 and 6, because unknown names throw instead of returning.
    return (type);
    }

  /** Writes XML to XMLWriter representing the given DataObject instance.
   * @param xmlw the XMLWriter
   * @param dataObject the DataObject instance
   */
  public final static void writeXML(XMLWriter xmlw, DataObject dataObject)
        throws IOException
    {
    // Writes only the member elements with no envelope, so the caller supplies any surrounding
    // markup.
    writeXML(xmlw, dataObject, false, 0, null);
    }

  /** Writes XML to XMLWriter representing the given DataObject instance
   * with the specified DataObject envelope markup and the URL as
   * specified in parameter urlref.
   * @param xmlw the XMLWriter
   * @param dataObject the DataObject instance
   * @param wrapInDat true for wrapping the DataObject in the envelope markup
   *                  given by the parameter envelope
   * @param envelope type of DataObject (envelope), which is one of
   *                  OBJECT_ENVELOPE_DAT,
   *                  OBJECT_ENVELOPE_OBJECTDATA,
   *                  OBJECT_ENVELOPE_ELEM,
   *                  OBJECT_ENVELOPE_OBJ,
   *                  OBJECT_ENVELOPE_RESULT,
   *                  OBJECT_ENVELOPE_CALL (indicating a program
   *                  and not a data object call),
   *                  OBJECT_ENVELOPE_ALTERNATIVE (indicating an dravozo 
   *                  abstract type alternative)
   * @param urlref the URL String (the name for Obj and Alt envelopes)
   */
  public final static void writeXML(XMLWriter xmlw, 
                                    DataObject dataObject,
                                    boolean wrapInDat,
                                    int envelope, 
                                    String urlref)
        throws IOException
    {
    // Both arguments are checked up front, so nothing is written when either is null.
    if (xmlw == null || dataObject == null)
      throw (new IllegalArgumentException(
                 "The parameters writer and dataObject must not be null!" ));

    // write opening tag + attributes
    if (wrapInDat)
      {
      // The envelope must be between 0 and 6, because it indexes OBJECT_ELEMENT directly.
      xmlw.appendOpenElement(OBJECT_ELEMENT [envelope]);
      if (urlref != null)
        {
        // Obj and Alt use urlref as their "name". Alt also writes the object's own URL as "type",
        // which is the attribute the parser reads back into the URL for Alt.
        if (envelope == OBJECT_ENVELOPE_OBJ || envelope == OBJECT_ENVELOPE_ALTERNATIVE)
          {
          // write name attribute
          xmlw.appendAttribute(OBJECT_ATTRIBUTE_NAME, urlref);
          // if alternative, write the type attribute
          if (envelope == OBJECT_ENVELOPE_ALTERNATIVE)
            xmlw.appendAttribute(OBJECT_ATTRIBUTE_TYPE, dataObject.getUrl());
          }
        else
          xmlw.appendAttribute(OBJECT_ATTRIBUTE_URL, urlref);
        }
      // Only Dat carries timeStamp, mirroring the parser, which reads it only for Dat. A null time
      // stamp omits the attribute.
      if (envelope == OBJECT_ENVELOPE_DAT)
        {
        if (dataObject.getTimeStampTZ() != null)
          xmlw.appendAttribute(DAT_ATTRIBUTE_TIMESTAMP,
                               XSDate.dateTZToXs(dataObject.getTimeStampTZ(),
                                                 XSDate.TYPE_DATE_TIME));
        }
      }

    // write member elements (direct recursion)
    if (dataObject != null)
      for (int i = 0; i < dataObject.size(); i++)
        {
        // write each member
        DataElementFactory.writeXML(xmlw, dataObject.getElement(i));
        }

    // write closing tag
    if (wrapInDat)
      xmlw.appendCloseElement();
    }
  }
