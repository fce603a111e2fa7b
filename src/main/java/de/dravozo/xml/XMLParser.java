package de.dravozo.xml;

import de.dravozo.util.DateTZ;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class for reading XML in a pull style parsing.
 * This is completely generic and a wrapper of the underlying parser.
 * <ul>
 * <li>the platform specific implementation of the parser is encapsulated
 * <li>attribute contents can be converted to several xs:types
 * <li>errors of the underlying parser are reported as {@link XMLParserException}
 * </ul>
 * No XML validation is done.
 */
public final class XMLParser {

    /**
     * These are the pull parser's own event codes, so results of next() can be compared against
     * them directly.
     */
    public static final int START_DOCUMENT = XmlPullParser.START_DOCUMENT;
    public static final int END_DOCUMENT = XmlPullParser.END_DOCUMENT;
    public static final int START_TAG = XmlPullParser.START_TAG;
    public static final int END_TAG = XmlPullParser.END_TAG;
    public static final int TEXT = XmlPullParser.TEXT;
    public static final int COMMENT = XmlPullParser.COMMENT;
    private final XmlPullParser xpp;

    /**
     * Any factory failure becomes an XMLParserException that carries only the message of the root
     * cause.
     */
    public XMLParser() throws XMLParserException {
        try {
            xpp = XmlPullParserFactory.newInstance().newPullParser();
        } catch (Exception e) {
            throw new XMLParserException("Error while creating new XML Parser. Root cause: " + e.getMessage());
        }

        // set up the needed (standard) features (best efforts)
        try {
            // Both features are set on a best-effort basis; if the first call throws, the second
            // is not attempted. With namespace processing off, names keep their prefixes as
            // written.
            xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
            xpp.setFeature("relaxed", true);
        } catch (Exception e) {
            // parser implementation does not like this, simply ignore
        }
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:string.
     * 
     * @param argAttribute
     *            attribute name
     * @return the content
     */
    public String getAttribute(final String argAttribute) {
        // Looked up without a namespace; returns null when the attribute is absent.
        return xpp.getAttributeValue(null, argAttribute);
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:boolean.
     * 
     * @param argAttribute
     *            attribute name
     * @exception XMLParserException
     *                if conversion is not possible
     * @return the content
     */
    public boolean getAttributeAsBool(final String argAttribute) {
        // The attribute must be present, otherwise myVal is null and equals throws
        // NullPointerException. Only the exact strings "true" and "false" are accepted.
        String myVal = this.getAttribute(argAttribute);
        if (myVal.equals("true")) {
            return true;
        } else if (myVal.equals("false")) {
            return false;
        } else {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(new XMLParserException("Content is not of type xs:boolean"));
        }
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:base64Binary. The result is automatically converted
     * into byte[].
     * 
     * @param argAttribute
     *            attribute name
     * @exception XMLParserException
     *                if conversion is not possible
     * @return the content
     */
    public byte[] getAttributeAsByteArray(final String argAttribute) throws XMLParserException {
        try {
            // Format errors from Base64 arrive as IllegalArgumentException and are reported as
            // XMLParserException.
            return Base64.base64ToByteArray(this.getAttribute(argAttribute));
        } catch (IllegalArgumentException e) {
            throw new XMLParserException("Content is not of type xs:base64Binary");
        }
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:date. The result is automatically converted into
     * DateTZ.
     * 
     * @param argAttribute
     *            attribute name
     * @exception XMLParserException
     *                if conversion is not possible
     * @return the content
     */
    public DateTZ getAttributeAsDateTZ(final String argAttribute) throws XMLParserException {
        try {
            // Only an IllegalArgumentException from the conversion is mapped to
            // XMLParserException.
            return XSDate.xsToDateTZ(this.getAttribute(argAttribute));
        } catch (IllegalArgumentException e) {
            throw new XMLParserException("Content is not of type xs:date");
        }
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:double. The result is automatically converted into
     * Double.
     * 
     * @param argAttribute
     *            attribute name
     * @exception XMLParserException
     *                if conversion is not possible
     * @return the content
     */
    public Double getAttributeAsDouble(final String argAttribute) {
        try {
            // The Java parser does not accept the xs:double spellings INF and -INF; the
            // NumberFormatException that follows routes them to the branches below.
            return new Double(Double.parseDouble(this.getAttribute(argAttribute)));
        } catch (NumberFormatException e) {
            // check for infinities
            String myVal = this.getAttribute(argAttribute);
            if (myVal.equals("INF")) {
                return new Double(Double.POSITIVE_INFINITY);
            } else if (myVal.equals("-INF")) {
                return new Double(Double.NEGATIVE_INFINITY);
            } else if (myVal.equals("NaN")) {
                return new Double(Double.NaN);
            } else {
                throw sneakyThrow(new XMLParserException("Content is not of type xs:double"));
            }
        }
    }

    /**
     * Retrieves the attribute content as defined by the schema xs:integer. The result is automatically converted into
     * int.
     * 
     * @param argAttribute
     *            attribute name
     * @exception XMLParserException
     *                if conversion is not possible
     * @return the content
     */
    public int getAttributeAsInt(final String argAttribute) throws XMLParserException {
        try {
            // Limited to the int range, so larger valid xs:integer values are rejected. A missing
            // attribute also makes parseInt throw NumberFormatException.
            return Integer.parseInt(this.getAttribute(argAttribute));
        } catch (NumberFormatException e) {
            throw new XMLParserException("Content is not of type xs:integer");
        }
    }

    /**
     * Get count of attributes present on current element.
     */
    public int getAttributeCount() {
        return xpp.getAttributeCount();
    }

    /**
     * Return name of attribute 'index'.
     * 
     * @param argIndex
     *            index of attribute.
     */
    public String getAttributeName(final int argIndex) {
        // The index runs from 0 to getAttributeCount() - 1 and is meaningful only on a START_TAG
        // event.
        return xpp.getAttributeName(argIndex);
    }

    /**
     * Return value of attribute number 'index'.
     * 
     * @param argIndex
     *            index of attribute.
     */
    public String getAttributeValue(final int argIndex) {
        return xpp.getAttributeValue(argIndex);
    }

    /**
     * Retrieves the current underlying event type.
     */
    public int getEventType() {
        // The checked parser exception is rethrown undeclared, so callers see an
        // XMLParserException without a throws clause.
        try {
            return xpp.getEventType();
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Retrieve the name of the current tag, only valid when the event type is START_TAG or END_TAG.
     */
    public String getName() {
        // Because namespace processing is off, the name includes any prefix.
        return xpp.getName();
    }

    /**
     * Additional diagnostic infos.
     */
    public String getPositionDescription() {
        return xpp.getPositionDescription();
    }

    /**
     * Returns the content of the current token as a string, only valid when the event type is TEXT
     */
    public String getText() {
        return xpp.getText();
    }

    /**
     * Test, if an attribute is present on current position.
     */
    public boolean isAttributeThere(final String argAttribute) {
        // An attribute that is present but empty still counts as present.
        return (this.getAttribute(argAttribute) != null);
    }

    /**
     * Test, if current event is an end document event.
     * 
     * @exception XMLParserException
     *                on serious XML problems
     */
    public boolean isEndDocumentEvent() throws XMLParserException {
        try {
            return (xpp.getEventType() == XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            throw new XMLParserException(e.getMessage());
        }
    }

    /**
     * Test, if current event is an end tag event.
     * 
     * @exception XMLParserException
     *                on serious XML problems
     */
    public boolean isEndTagEvent() throws XMLParserException {
        try {
            return xpp.getEventType() == XmlPullParser.END_TAG;
        } catch (XmlPullParserException e) {
            throw new XMLParserException(e.getMessage());
        }
    }

    /**
     * Test, if current event is an end tag event with the given name.
     * 
     * @param argName
     *            the name to test
     * @return true if test successful, else false
     */
    public boolean isEndTagEventAndNameEquals(final String argName) {
        try {
            // The name is compared case-sensitively and must match exactly.
            return xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals(argName);
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Test, if current event is an start tag event.
     */
    public boolean isStartTagEvent() {
        try {
            return xpp.getEventType() == XmlPullParser.START_TAG;
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Test, if current event is an start tag event with the given name.
     * 
     * @param argName
     *            the name to test
     * @return true if test successful, else false
     */
    public boolean isStartTagEventAndNameEquals(final String argName) {
        try {
            return xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals(argName);
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Test, if current event is an text event.
     * 
     * @exception XMLParserException
     *                on serious XML problems
     */
    public boolean isTextEvent() {
        try {
            return xpp.getEventType() == XmlPullParser.TEXT;
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Proceed to next parsing event.
     */
    public int next() throws IOException {
        try {
            // Unlike nextToken(), next() does not report comments or processing instructions.
            return xpp.next();
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        }
    }

    /**
     * Get next tag event. White spaces are skipped.
     * 
     * @return START_TAG or END_TAG
     */
    public int nextTag() {
        try {
            // The underlying parser throws if anything other than whitespace text comes before the
            // next tag.
            return xpp.nextTag();
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        } catch (IOException e) {
            // a broken stream keeps its type, so connection code can tell it from bad XML
            throw sneakyThrow(e);
        }
    }

    /**
     * Get next parsing token of the underlying parser.
     */
    public int nextToken() {
        try {
            return xpp.nextToken();
        } catch (XmlPullParserException e) {
            throw sneakyThrow(new XMLParserException(e.getMessage()));
        } catch (IOException e) {
            // a broken stream keeps its type, so connection code can tell it from bad XML
            throw sneakyThrow(e);
        }
    }

    public void setInput(final InputStream argInput) throws XMLParserException {
        try {
            // UTF-8 is forced here, whatever encoding the XML declaration names.
            xpp.setInput(argInput, "UTF-8");
        } catch (XmlPullParserException e) {
            throw new XMLParserException(e.getMessage());
        }
    }

    public void setInput(final Reader argInput) throws XMLParserException {
        try {
            // The Reader has already decoded the characters, so no encoding is given.
            xpp.setInput(argInput);
        } catch (XmlPullParserException e) {
            throw new XMLParserException(e.getMessage());
        }
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
