package de.dravozo.util;

import de.dravozo.DataElement;
import de.dravozo.DataObject;
import de.dravozo.markup.DataElementFactory;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is a separate utility. It descriptively provides some methods, that are only related to the classes
 * {@link DataObject} and {@link DataElement}.
 */
public class DataObjectUtil {

    /**
     * This method takes the given {@link InputStream} and parses it to a {@link DataElement}.
     * 
     * @param inputStream
     *            The {@link InputStream} in XML format.
     * @return The converted {@link DataElement} instance.
     * @throws IOException
     *             If the parser could not be initialized with the given stream.
     */
    public static DataElement createDataElementFromXML(final InputStream inputStream) throws IOException {
        // A new parser is built per call, and the caller keeps the stream; it is never closed
        // here.
        XMLParser parser;

        // Failures while creating the parser or attaching the stream surface as IOException; parse
        // errors after that surface as IllegalArgumentException.
        try {
            parser = new XMLParser();
            parser.setInput(inputStream);
        } catch (XMLParserException e) {
            throw new IOException("XML parser cound not be initialized with the given input stream. Root cause: "
                    + e.getMessage());
        }

        try {
            // The first event after document start must be a start tag; the factory is then called
            // while positioned on it.
            if (parser.next() != XMLParser.START_TAG) {
                throw new IllegalArgumentException("Input stream not positioned on an opening element.");
            }
            return DataElementFactory.createDataElement(parser);
        } catch (XMLParserException e) {
            throw new IllegalArgumentException("XML parsing error. Root cause: " + e.getMessage());
        }
    }

    /**
     * This method takes the given {@link InputStream} and parses it to a {@link DataObject}.
     * 
     * @param inputStream
     *            The {@link InputStream} in XML format.
     * @return The converted {@link DataObject} instance.
     * @throws IOException
     *             If the parser could not be initialized with the given stream.
     */
    public static DataObject createDataObjectFromXML(final InputStream inputStream) throws IOException {
        XMLParser parser;

        try {
            parser = new XMLParser();
            parser.setInput(inputStream);
        } catch (XMLParserException e) {
            throw new IOException("XML parser cound not be initialized with the given input stream. Root cause: "
                    + e.getMessage());
        }

        try {
            // The root element name must be exactly "Dat", compared case-sensitively.
            if (parser.next() != XMLParser.START_TAG || !parser.getName().equals("Dat")) {
                throw new IllegalArgumentException("Input stream not positioned on an opening <Dat>");
            }
            return DataObjectFactory.createDataObject(parser);
        } catch (XMLParserException e) {
            throw new IllegalArgumentException("XML parsing error. Root cause: " + e.getMessage());
        }
    }

    /**
     * Writes the XML-representation of the given {@link DataElement} to the given {@link OutputStream}.
     * 
     * @param outputStream
     *            The {@link OutputStream}.
     * @param xmlElement
     *            The {@link DataElement}.
     * @param pretty
     *            Defines the style of the written XML. If <code>true</code> pretty formatted XML is written, if
     *            <code>false</code> everything is in one line.
     * @throws IOException
     *             If there was a problem while writing the {@link DataElement} to the {@link OutputStream}.
     */
    public static void writeDataElementToXML(final OutputStream outputStream, final DataElement xmlElement,
            final boolean pretty) throws IOException {
        // Checked before the writer is created, so a null element writes nothing at all.
        if (xmlElement == null) {
            throw new IllegalArgumentException("Null as argument for the data element not allowed");
        }

        // Pretty output gets line breaks and two-space indentation per level and ends with CR LF;
        // raw output is one line with no terminator.
        int envelopeType = pretty ? XMLWriter.ENVELOPE_PRETTY : XMLWriter.ENVELOPE_RAW;
        // With a null output stream the writer has no target, so the XML is built but silently
        // dropped.
        XMLWriter xmlWriter = new XMLWriter(outputStream, envelopeType);
        DataElementFactory.writeXML(xmlWriter, xmlElement);
        // Flushes whatever is still buffered and closes the writer, which also closes the given
        // output stream.
        xmlWriter.close();
    }

    /**
     * Writes the XML-representation of the given {@link DataObject} to the given {@link OutputStream}.
     * 
     * @param outputStream
     *            The {@link OutputStream}.
     * @param xmlElement
     *            The {@link DataObject}.
     * @param pretty
     *            Defines the style of the written XML. If <code>true</code> pretty formatted XML is written, if
     *            <code>false</code> everything is in one line.
     * @throws IOException
     *             If there was a problem while writing the {@link DataObject} to the {@link OutputStream}.
     */
    public static void writeDataObjectToXML(final OutputStream outputStream, final DataObject xmlElement,
            final boolean pretty) throws IOException {
        if (xmlElement == null) {
            throw new IllegalArgumentException("Null as argument for the data object not allowed");
        }

        int envelopeType = pretty ? XMLWriter.ENVELOPE_PRETTY : XMLWriter.ENVELOPE_RAW;
        XMLWriter xmlWriter = new XMLWriter(outputStream, envelopeType);
        DataObjectFactory.writeXML(xmlWriter, xmlElement, true, DataObjectFactory.OBJECT_ENVELOPE_DAT, xmlElement.getUrl());
        xmlWriter.close();
    }

}
