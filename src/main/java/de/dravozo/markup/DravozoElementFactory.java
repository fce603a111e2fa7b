package de.dravozo.markup;

import de.dravozo.types.Absolute;
import de.dravozo.types.Activity;
import de.dravozo.types.Alternative;
import de.dravozo.types.Binary;
import de.dravozo.types.Enumeration;
import de.dravozo.types.ListEntity;
import de.dravozo.types.ObjectEntity;
import de.dravozo.types.Relative;
import de.dravozo.types.Text;
import de.dravozo.types.Time;
import de.dravozo.types.impl.AbstractType;
import de.dravozo.xml.XMLParser;

/** Factory class to parse DRAVOZO interface XML markup containing a set of 
 * DRAVOZO abstract type definitions. These definitions are returned as initialized 
 * AbstractType instances in the order of their occurrence.
 */
public class DravozoElementFactory
  {

  /** String constants for DRAVOZO interface parsing. */
  // element names
  protected static final String  TYPE_ELEMENT_CHOICE        = "Choice";
  protected static final String  TYPE_ELEMENT_MEMBER        = "Member";
  // attribute names
  protected static final String  TYPE_ATTRIBUTE_CONTENTTYPE = "contentType";
  protected static final String  TYPE_ATTRIBUTE_ID          = "id";
  protected static final String  TYPE_ATTRIBUTE_ISLOCALTIME = "isLocalTime";
  protected static final String  TYPE_ATTRIBUTE_MAX         = "max";
  protected static final String  TYPE_ATTRIBUTE_MIN         = "min";
  protected static final String  TYPE_ATTRIBUTE_MAXLABEL    = "maxLabel";
  protected static final String  TYPE_ATTRIBUTE_MINLABEL    = "minLabel";
  protected static final String  TYPE_ATTRIBUTE_NAME        = "name";
  protected static final String  TYPE_ATTRIBUTE_REGEXP      = "regExp";
  protected static final String  TYPE_ATTRIBUTE_REQUIRED    = "required";
  protected static final String  TYPE_ATTRIBUTE_RES         = "resolution";
  protected static final String  TYPE_ATTRIBUTE_TYPEREF     = "typeRef";
  protected static final String  TYPE_ATTRIBUTE_UNIT        = "unit";

  // possible values for TYPE_ATTRIBUTE_REQUIRED
  protected static final String TYPE_ATTRIBUTE_REQUIRED_VALUE_FALSE = "false";
  protected static final String TYPE_ATTRIBUTE_REQUIRED_VALUE_TRUE  = "true";

  // other strings for parsing from description
  protected static final String COMMENT_CHOICE_TAG = "@choice";
  protected static final String COMMENT_ENUM_TAG   = "@enum";

  // position constants for type strings
  private static final int TYPE_ELEMENT_ABSOLUTE     =  0;
  /**
   * These positions index TYPE_ELEMENT_STRING, so each value must match that array's order; for
   * example, 2 selects "Alternative".
   */
  private static final int TYPE_ELEMENT_ACTIVITY     =  1;
  private static final int TYPE_ELEMENT_ALTERNATIVE  =  2;
  private static final int TYPE_ELEMENT_BINARY       =  3;
  private static final int TYPE_ELEMENT_ENUMERATION  =  4;
  private static final int TYPE_ELEMENT_LISTENTITY   =  5;
  private static final int TYPE_ELEMENT_OBJECTENTITY =  6;
  private static final int TYPE_ELEMENT_RELATIVE     =  7;
  private static final int TYPE_ELEMENT_TEXT         =  8;
  private static final int TYPE_ELEMENT_TIME         =  9;

  // all types in one field
  private static final String[] TYPE_ELEMENT_STRING = new String[]
    {"Absolute", "Activity", "Alternative", "Binary",
     "Enumeration", "ListEntity", "ObjectEntity", "Relative", "Text", "Time"};

  /** Checks that closing-tag for element TYPE_ELEMENT_STRING[elementType]
   * is the current event of the XMLParser. If not, an IllegalArgumentException
   * is thrown.
   * @param xmlp XMLParser
   * @param elementType position constant for TYPE_ELEMENT_STRING
   */
  private static void assertClosingElement(XMLParser xmlp, int elementType)
    {
    // Every createX method ends here, so each one leaves the parser on its own closing tag.
    if (!xmlp.isEndTagEventAndNameEquals(
                TYPE_ELEMENT_STRING [elementType]))
      throw (new IllegalArgumentException(
                "Closing tag for <" + TYPE_ELEMENT_STRING [elementType]+
                "> expected. Position: "+
                xmlp.getPositionDescription()));
    }

  /** Parse <Alternative>-element and return Alternative-instance.
   * @param xmlp XMLParser
   * @param name name
   * @param description the description
   * @param required indicates if required
   * @return Alternative instance
   */
  private final static AbstractType createAlternative(XMLParser xmlp, 
                                                      String name, 
                                                      String description,
                                                      boolean required)
    {
    Alternative alternative =
       new Alternative(name, description, required);

    // iterate <Choice> child elements
    String choiceComment = null;
    // Each pass first calls extractParamComment, and the Choice test then uses the position it
    // leaves. The first tag that is not a start Choice ends the loop.
    while (true)
      {
      choiceComment =
        InterfaceFactory.extractParamComment(xmlp, COMMENT_CHOICE_TAG);

      if (!xmlp.isStartTagEventAndNameEquals(TYPE_ELEMENT_CHOICE))
        break;

      String typeRef =
        xmlp.getAttribute(TYPE_ATTRIBUTE_TYPEREF);

      // A Choice without a typeRef, or with an empty one, is rejected.
      if (typeRef == null || typeRef.length() == 0)
        throw (new IllegalArgumentException(
                   "A <" + TYPE_ELEMENT_CHOICE +
                   "> element must have a 'typeRef' attribute. " +
                   "Position: " + xmlp.getPositionDescription()));

      // The comment is expected to begin with the typeRef; that many leading characters are cut
      // without comparing them. For example, "Speed current speed" with typeRef "Speed" becomes
      // "current speed". A comment shorter than the typeRef throws, and the exception is rethrown
      // with a format hint.
      if (choiceComment != null)
        // [!] throws StringIndexOutOfBoundsException
        //     if String.length() > choiceComment.length()
        try
          {
          // cut ChoiceName and leading space from the parsed Comment
          choiceComment = choiceComment.substring (typeRef.length()).trim();
          }
        catch (Exception exc)
          {
          throw (new IllegalArgumentException(
                  "Illegal @enum description format. The format: '" +
                   COMMENT_CHOICE_TAG +
                  " <choice-name> <description>' is expected. " +
                   "Position: " + xmlp.getPositionDescription()));
          }

      // Choices are stored in document order with their trimmed comment, or null.
      alternative.addChoice(typeRef, choiceComment);

      //....finish <Choice> element
      xmlp.nextTag();
      // Choice has no children, so the next tag must be its end tag.
      if (!xmlp.isEndTagEventAndNameEquals(TYPE_ELEMENT_CHOICE))
        throw (new IllegalArgumentException(
                  "Closing tag for <" + TYPE_ELEMENT_CHOICE + "> expected. "+
                  "Position: " + xmlp.getPositionDescription()));
      }

    // An Alternative needs at least two Choice elements; one or none is rejected.
    if (alternative.size() < 2)
      throw (new IllegalArgumentException(
                "An <" + TYPE_ELEMENT_STRING [TYPE_ELEMENT_ALTERNATIVE] + "> must have " +
                "at least two <" + TYPE_ELEMENT_CHOICE + "> elements. "+
                "Position: "+
                xmlp.getPositionDescription()));
    // The tag that ended the loop must be the Alternative's closing tag.
    assertClosingElement(xmlp, TYPE_ELEMENT_ALTERNATIVE);
    return (alternative);
    }

  /** Parse <Activity>-element and return Activity-instance.
   * @param xmlp XMLParser
   * @param name the name
   * @param description the description
   * @param required indicates if required
   * @return Activity instance
   */
  private final static AbstractType createActivity (XMLParser xmlp,
                                                    String name,
                                                    String description,
                                                    boolean required)
    {
    // Activity has no attributes of its own and no children, so the next tag must close it.
    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_ACTIVITY);
    return (new Activity(name, description, required));
    }

  /** Parse <Absolute>-element and return Absolute-instance.
   *  @param xmlp XMLParser
   *  @param name the name
   *  @param description the description
   *  @param required indicates if required
   * @return Absolute instance
   */
  private final static Absolute createAbsolute (XMLParser xmlp,
                                                String name,
                                                String description,
                                                boolean required)
    {
    String  unit = xmlp.getAttribute (TYPE_ATTRIBUTE_UNIT);

    // Unit is required; only its absence is rejected, so an empty unit is accepted.
    if (unit == null)
      throw (new IllegalArgumentException(
             "Attribute \"" + TYPE_ATTRIBUTE_UNIT + "\" for <" +
             TYPE_ELEMENT_STRING [TYPE_ELEMENT_ABSOLUTE] +
             "> expected. "+ "Position: "+
             xmlp.getPositionDescription()));
    Double min = null;
    // Min, max and resolution are optional and stay null when absent.
    if (xmlp.isAttributeThere(TYPE_ATTRIBUTE_MIN))
      {
      min = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_MIN);
      }
    Double max = null;
    if (xmlp.isAttributeThere(TYPE_ATTRIBUTE_MAX))
      {
      max = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_MAX);
      }

    Double res = null;
    if (xmlp.isAttributeThere (TYPE_ATTRIBUTE_RES))
      res = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_RES);

    // Absolute has no children, so the next tag must close it.
    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_ABSOLUTE);

    return (new Absolute (name, description, required,
                          unit, min, max, res));
    }

  /** Parse AbstractType-element and return it.
   * This method parses the XML markup from the current position 
   * of the given XMLParser
   * <code>xmlp</code> and returns an initialized instance of a AbstractType
   * subclass depending on the type name in the markup.
   * @param xmlp XMLParser instance where current position is at top AbstractType 
   *             element e.g, <code>&lt;Obj&gt;...&lt;/Obj&gt;</code>
   * @param description description/comment element String
   * @return one of the AbstractType subclass instances
   */
  public final static AbstractType createElement(XMLParser xmlp, String description)
    {
    // A null parser is rejected before any parsing.
    if (xmlp == null)
      throw (new IllegalArgumentException(
                "The parameter xmlp must not be null!" ));

    // store name as it needs to be parsed for later reference
    String name  = null;

    // parse all elements
    String elemType = xmlp.getName();

    // get element name
    name = xmlp.getAttribute(TYPE_ATTRIBUTE_NAME);
    // Every type element must carry a name; the name is also used to trim the description below.
    if (name == null)
      throw (new IllegalArgumentException(
                "Attribute \"" + TYPE_ATTRIBUTE_NAME + "\" for <" + elemType +
                "> expected. "+ "Position: "+
                xmlp.getPositionDescription()));

    String  value    = xmlp.getAttribute(TYPE_ATTRIBUTE_REQUIRED);
    // Required defaults to true when absent. Only the exact strings "true" and "false" are
    // accepted, and anything else throws.
    boolean required = true;
    if (value != null)
      if (value.equals(TYPE_ATTRIBUTE_REQUIRED_VALUE_FALSE))
        required = false;
      else if (value.equals(TYPE_ATTRIBUTE_REQUIRED_VALUE_TRUE))
        required = true;
      else
        throw (new IllegalArgumentException(
                  "Illegal value \"" + value +
                  "\" in \"" + TYPE_ATTRIBUTE_NAME + "\" detected. "+
                  "Position: "+
                  xmlp.getPositionDescription()));

    // extract description if: description (passed in params)
    // starts with element name followed by space e.g. [name Type]
    // if so, return rest of description... OR return null
    if (description != null)
      {
      // The description is kept only when its first word equals the name. For example, "speed
      // Current speed" with name "speed" gives "Current speed". "other text" gives null, and so
      // does a description with no space or with a leading space. "speed " gives an empty string.
      int pos = description.indexOf(" ");
      // if space char at pos 0, no name occurrence
      if (pos > 0 &&
         description.substring(0, pos).equals(name))
        // if pos < description.length, there is text left that
        // is not only whitespace
        description = description.substring(pos).trim();
      else
        // else set description to null as space char either not
        // existing at all or text in first word
        description = null;
      }

    // dispatch on the element name
    AbstractType abstractTypeObject = null;
    // The parser is on the type element's start tag; each branch consumes that element up to its
    // end tag.
    if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_ABSOLUTE]))
      abstractTypeObject = createAbsolute(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_RELATIVE]))
      abstractTypeObject = createRelative(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_ACTIVITY]))
      abstractTypeObject = createActivity(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_ENUMERATION]))
      abstractTypeObject = createEnumeration(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_TIME]))
      abstractTypeObject = createTime(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_TEXT]))
      abstractTypeObject = createText(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_BINARY]))
      abstractTypeObject = createBinary(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_OBJECTENTITY]))
      abstractTypeObject = createObjectEntity(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_LISTENTITY]))
      abstractTypeObject = createListEntity(xmlp, name, description, required);
    else if (elemType.equals(TYPE_ELEMENT_STRING [TYPE_ELEMENT_ALTERNATIVE]))
      abstractTypeObject = createAlternative(xmlp, name, description, required);
    else
      throw (new IllegalArgumentException(
                "Illegal DRAVOZO type element <" + elemType +
                "> expected. " + "Position: " +
                xmlp.getPositionDescription() ));
    return abstractTypeObject;
    }

  /** Parse <Enumeration>-element and return Enumeration-instance.
   * @param xmlp XMLParser
   * @param name name
   * @param description description
   * @param required indicates if required
   * @return Enumeration instance
   */
  private final static AbstractType createEnumeration(XMLParser xmlp, 
                                                      String name, 
                                                      String description, 
                                                      boolean required)
    {
    Enumeration enumeration =
      new Enumeration(name, description, required);

    // iterate <Member> child elements
    String comment;
    while (true)
      {
      // As in createAlternative, the comment is read first, and the next tag decides whether
      // another Member follows.
      comment = InterfaceFactory.extractParamComment(xmlp, COMMENT_ENUM_TAG);

      if (!xmlp.isStartTagEventAndNameEquals(TYPE_ELEMENT_MEMBER))
        break;

      String id = xmlp.getAttribute(TYPE_ATTRIBUTE_ID);

      // The id must be present, but an empty id is accepted.
      if (id == null)
        throw (new IllegalArgumentException(
                  "A " + TYPE_ELEMENT_MEMBER + " element must have " +
                  "a '" + TYPE_ATTRIBUTE_ID + "' attribute. " +
                  "Position: "+
                  xmlp.getPositionDescription()));

      // For example, "1 Engine on" with id "1" becomes "Engine on". A comment shorter than the id
      // throws, and the exception is rethrown with a format hint.
      if (comment != null)
        // [!] String.substring throws StringIndexOutOfBoundsException if
        //     String.length() > comment.length()
        try
          {
          // cut EnumId and leading space from the parsed Comment
          comment = comment.substring (id.length()).trim();
          }
        catch (Exception exc)
          {
          throw (new IllegalArgumentException(
                  "Illegal @enum description format. The format: '" +
                  COMMENT_ENUM_TAG +
                  " <enum-name> <description>' is expected. " +
                  "Position: " +
                  xmlp.getPositionDescription()));
          }

      enumeration.addMember(id, comment);

      //....finish <Member> element
      xmlp.nextTag();
      // Member has no children, so the next tag must be its end tag.
      if (!xmlp.isEndTagEventAndNameEquals(TYPE_ELEMENT_MEMBER))
        throw (new IllegalArgumentException(
                  "Closing tag for <" + TYPE_ELEMENT_MEMBER +
                  "> expected. " +
                  "Position: " +
                  xmlp.getPositionDescription()));
      }

    // An Enumeration needs at least one Member.
    if (enumeration.size () < 1)
      throw (new IllegalArgumentException(
                "An <" + TYPE_ELEMENT_STRING [TYPE_ELEMENT_ENUMERATION] + "> must have " +
                "at least one <" + TYPE_ELEMENT_MEMBER + "> elements. " +
                "Position: " +
                xmlp.getPositionDescription()));

    // The tag that ended the Member loop must be the Enumeration's closing tag.
    assertClosingElement(xmlp, TYPE_ELEMENT_ENUMERATION);
    return (enumeration);
    }

  /** Parse <ListEntity>-element and return ListEntity-instance.
   * @param xmlp XMLParser instance
   * @param name name
   * @param description the description
   * @param required true, if required
   * @return ListEntity instance
   */
  private final static AbstractType createListEntity (XMLParser xmlp, 
                                                      String name, 
                                                      String description, 
                                                      boolean required)
    {
    String typeRef =
      xmlp.getAttribute (TYPE_ATTRIBUTE_TYPEREF);

    // An empty typeRef is rejected like a missing one.
    if (typeRef == null || typeRef.length () == 0)
      throw (new IllegalArgumentException(
               "'" + TYPE_ATTRIBUTE_TYPEREF + "' attribute is missing " +
               "for <" + TYPE_ELEMENT_STRING [TYPE_ELEMENT_LISTENTITY] +
               ">. Position: " +
               xmlp.getPositionDescription()));

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_LISTENTITY);
    return new ListEntity(name, description, required, typeRef);
    }

  /** Parse <ObjectEntity>-element and return ObjectEntity-instance.
   * @param xmlp XMLParser instance
   * @param name name
   * @param description the description
   * @param required true, if required
   * @return ObjectEntity instance
   */
  private final static AbstractType createObjectEntity (XMLParser xmlp, 
                                                        String name, 
                                                        String description, 
                                                        boolean required)
    {
    String typeRef =
      xmlp.getAttribute (TYPE_ATTRIBUTE_TYPEREF);

    // An empty typeRef is rejected like a missing one.
    if (typeRef == null || typeRef.length () == 0)
      throw (new IllegalArgumentException(
               "'" + TYPE_ATTRIBUTE_TYPEREF + "' attribute is missing " +
               "for <" + TYPE_ELEMENT_STRING [TYPE_ELEMENT_OBJECTENTITY] +
               ">. Position: " +
               xmlp.getPositionDescription()));

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_OBJECTENTITY);
    return (new ObjectEntity(name, description, required, typeRef));
    }

  /** Parse <Binary>-element and return Binary-instance.
   * @param xmlp XMLParser instance
   * @param name name
   * @param description the description
   * @param required indicates if required
   * @return Binary instance
   */
  private final static AbstractType createBinary (XMLParser xmlp, 
                                                  String name,
                                                  String description, 
                                                  boolean required)
    {
    String contentType =
      xmlp.getAttribute (TYPE_ATTRIBUTE_CONTENTTYPE);

    // An empty contentType is rejected like a missing one.
    if (contentType == null || contentType.length () == 0)
      throw (new IllegalArgumentException(
               "'" + TYPE_ATTRIBUTE_CONTENTTYPE + "' attribute " +
               "is missing for <" +
               TYPE_ELEMENT_STRING [TYPE_ELEMENT_BINARY] + ">. " +
               "Position: " + xmlp.getPositionDescription()));

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_BINARY);
    return (new Binary(name, description, required, contentType));
    }

  /** Parse <Text>-element and return Text-instance.
   * @param xmlp XMLParser
   * @param name name
   * @param description description
   * @param required indicates if required
   * @return Text instance
   */
  private final static AbstractType createText (XMLParser xmlp, 
                                                String name, 
                                                String description, 
                                                boolean required)
    {
    // The regular expression is optional and stays null when absent.
    String regExp = xmlp.getAttribute (TYPE_ATTRIBUTE_REGEXP);

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_TEXT);
    return (new Text(name, description, required, regExp));
    }

  /** Parse <Time>-element and return Time-instance.
   * @param xmlp XMLParser
   * @param name name
   * @param description description
   * @param required indicates if required
   * @return Time instance
   */
  private final static AbstractType createTime (XMLParser xmlp, 
                                                String name, 
                                                String description, 
                                                boolean required)
    {
    // The time is treated as non-local unless isLocalTime is present.
    boolean useLocalTime = false;

    if (xmlp.isAttributeThere(TYPE_ATTRIBUTE_ISLOCALTIME))
      useLocalTime =
        xmlp.getAttributeAsBool(TYPE_ATTRIBUTE_ISLOCALTIME);

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_TIME);
    return (new Time(name, description, required, useLocalTime));
    }

  /** Parse <Relative>-element and return Relative-instance.
   * @param xmlp XMLParser
   * @param name name
   * @param description description
   * @param required indicates if required
   * @return Relative instance
   */
  private final static Relative createRelative (XMLParser xmlp, 
                                                String name, 
                                                String description, 
                                                boolean required)
    {
    Double min = null;
    if (xmlp.isAttributeThere (TYPE_ATTRIBUTE_MIN))
      {
      min = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_MIN);
      }
    Double max = null;
    if (xmlp.isAttributeThere (TYPE_ATTRIBUTE_MAX))
      {
      max = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_MAX);
      }
    // Both labels are optional and are null when absent.
    String minLabel = xmlp.getAttribute (TYPE_ATTRIBUTE_MINLABEL);
    String maxLabel = xmlp.getAttribute (TYPE_ATTRIBUTE_MAXLABEL);

    Double res = null;
    if (xmlp.isAttributeThere (TYPE_ATTRIBUTE_RES))
      res = xmlp.getAttributeAsDouble (TYPE_ATTRIBUTE_RES);

    xmlp.nextTag();
    assertClosingElement(xmlp, TYPE_ELEMENT_RELATIVE);
    return (new Relative (name, description,
                          required, min, max, minLabel, maxLabel, res));
    }

  /**
   * Returns name representation of the abstract types element as String
   * element static int constants.
   * @param typeAsInt one of the static int constants of this factory class
   * @return the type-element name as String
   */
  public static final String getDravozoTypeAsString (int typeAsInt)
  {
    // The argument must be between 0 and 9, because it indexes TYPE_ELEMENT_STRING directly.
    return (TYPE_ELEMENT_STRING [typeAsInt]);
  }
}
