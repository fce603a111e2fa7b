package de.dravozo.xml;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds XML in a buffer that reaches the stream only on flush, which runs automatically once the
 * root element is closed. Elements must be closed in reverse order of opening.
 */
public final class XMLWriter {

    /** No padding of XML, each message is terminated with CR LF */
    public static final int ENVELOPE_PLAIN = 0;

    /** White spaces padding after the root element */
    public static final int ENVELOPE_PADDED = 1;

    /** Pretty printing of XML (explicit line breaks) */
    public static final int ENVELOPE_PRETTY = 2;

    /** No padding of XML (raw) */
    public static final int ENVELOPE_RAW = 3;

    private static final String XML_CLOSE = ">";
    private static final String XML_COMMENTCLOSE = " -->";
    private static final String XML_COMMENTOPEN = "<!-- ";
    private static final String XML_DASHCLOSE = "/>";
    private static final String XML_OPEN = "<";
    private static final String XML_OPENDASH = "</";

    /**
     * elementClosed false means a start tag is still missing its '>', so attributes may follow.
     * elementEmpty true means nothing has been written inside the element yet, so closing it
     * writes "/>".
     */
    private boolean elementEmpty = true, elementClosed = true;
    private boolean textWritten = false;
    private Writer writer;

    /** Buffers the output. We use a StringBuffer until flush(). */
    private StringBuffer buf;

    /** remind what was opened */
    private Stack elementStack;

    /** defines how pretty to write */
    private int envelopeType;

    /** major version of the protocol */
    private int protocolMajorVersion = 1;

    /** minor version of the protocol */
    private int protocolMinorVersion = 3;

    private final OutputStream outputStream;

    /**
     * When set, the connection is told after each flushed message.
     */
    private final TransportConnection transportConnection;

    private String currentWhitespaces;

    /**
     * init runs first. With a null stream the writer stays null, so flush, close and write do
     * nothing and output only accumulates in the buffer.
     */
    public XMLWriter(final OutputStream argOutputStream, final int argEnvType) throws IOException {
        init(argOutputStream, argEnvType);
        this.outputStream = argOutputStream;
        this.transportConnection = null;
    }

    private String getWhitespace(final int argLevel) {
        // The cached string is reused while the same width is requested and rebuilt whenever the
        // width changes.
        if (this.currentWhitespaces == null || argLevel != this.currentWhitespaces.length()) {
            char[] chars = new char[argLevel];
            for (int i = 0; i < argLevel; i++) {
                chars[i] = ' ';
            }
            this.currentWhitespaces = new String(chars);
        }
        return this.currentWhitespaces;
    }

    private void init(final OutputStream argOutputStream, final int argEnvType) throws IOException {
        if (argOutputStream != null) {
            try {
                writer = new OutputStreamWriter(argOutputStream, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IOException("Error creating the writer. Root cause: " + e.getMessage());
            }
        } else {
            writer = null;
        }
        envelopeType = argEnvType; // Remember setting
        buf = new StringBuffer(128);
        elementStack = new Stack();
    }

    /**
     * Returns the original instance when nothing needed escaping. Characters below 32 or above 126
     * become decimal references, for example tab becomes "&#9;" and 'é' becomes "&#233;".
     */
    private static final String protectSpecialCharacters(final String argString) {
        boolean mustRecode = false;

        if (argString == null) {
            return null;
        }

        StringBuffer myTemp = new StringBuffer();
        for (int i = 0; i < argString.length(); ++i) {
            char myChar = argString.charAt(i);
            if (myChar < 32 || myChar > 126) {
                mustRecode = true;
                int myCode = argString.codePointAt(i);
                myTemp.append("&#" + myCode + ";");
                if (myCode > 0xFFFF) {
                    ++i;
                }
            } else {
                switch (myChar) {
                case '<':
                    mustRecode = true;
                    myTemp.append("&lt;");
                    break;
                case '>':
                    mustRecode = true;
                    myTemp.append("&gt;");
                    break;
                case '&':
                    mustRecode = true;
                    myTemp.append("&amp;");
                    break;
                case '"':
                    mustRecode = true;
                    myTemp.append("&quot;");
                    break;
                case '\'':
                    mustRecode = true;
                    myTemp.append("&apos;");
                    break;
                default:
                    myTemp.append(myChar);
                }
            }
        }

        return (mustRecode)? myTemp.toString(): argString;
    }

    /**
     * Prints an attribute.
     *
     * @param argAttrName
     *                the name of the attribute.
     * @param argAttrValue
     *                the value to put in the attribute.
     * @exception IOException
     *                    if no element is open
     */
    public void appendAttribute(final String argAttrName, final String argAttrValue) throws IOException {
        // Allowed only while a start tag is open, that is after appendOpenElement and before any
        // text, child, comment or close.
        if (this.elementClosed) {
            throw new IOException("Cant write attribute to XML stream, no open element!");
        }

        buf.append(' ');
        buf.append(argAttrName);
        buf.append("=\"");
        // The value is written unescaped, so it must not contain '"', '<' or '&'.
        buf.append(argAttrValue);
        buf.append('\"');
    }

    /**
     * Prints an attribute.
     * This one protects the text with &amp.
     *
     * @param argAttrName
     *                the name of the attribute.
     * @param argAttrValue
     *                the value to put in the attribute.
     * @exception IOException
     *                    if no element is open
     */
    public void appendAttributeProtected(final String argAttrName, final String argAttrValue) throws IOException {
        if (elementClosed) {
            throw new IOException("Cant write attribute to XML stream, no open element!");
        }

        buf.append(' ');
        buf.append(argAttrName);
        buf.append("=\"");
        buf.append(protectSpecialCharacters(argAttrValue));
        buf.append('\"');
    }

    /**
     * Closes the XML element. When the root element is closed, the buffer is flushed.
     *
     * @exception IOException
     *                    on I/O exceptions
     */
    public void appendCloseElement() throws IOException {
        if (elementStack.empty()) {
            throw new IOException("No XML elements to close, already at root level!");
        }
        String tmpElement = (String) elementStack.pop();
        // An element with no content is written as "<name/>", with no separate end tag.
        if (elementEmpty) {
            buf.append(XML_DASHCLOSE);
        } else {
            // The end tag gets two spaces per remaining depth, matching the indentation of its
            // start tag.
            if (envelopeType == ENVELOPE_PRETTY && elementStack.size() > 0 && !textWritten) {
                buf.append(getWhitespace(elementStack.size() * 2));
            }
            buf.append(XML_OPENDASH); // Close start tag.
            buf.append(tmpElement);
            buf.append(XML_CLOSE);
        }
        // The parent now has content, so its own close writes a full end tag.
        elementEmpty = false;
        textWritten = false;
        elementClosed = true;
        // Closing the root ends one message: padding is added if configured, and the buffer is
        // flushed.
        if (elementStack.isEmpty()) {
            if (envelopeType == ENVELOPE_PADDED) {
                buf.append("                                                                ");
            }
            flush();
        } else {
            if (envelopeType == ENVELOPE_PRETTY) {
                buf.append("\r\n");
            }
        }
    }

    /**
     * Prints an XML comment. An open start tag is closed first.
     *
     * @param argPCData
     *            the data.
     */
    public void appendComment(final String argPCData) {
        // Closing the pending start tag marks the element as non-empty, so appendText is rejected
        // for it afterwards.
        if (!elementClosed) {
            buf.append(XML_CLOSE);
            if (envelopeType == ENVELOPE_PRETTY) {
                buf.append("\r\n");
            }
            elementClosed = true;
            elementEmpty = false;
        }
        // A comment at depth n is indented n*2 spaces, one level deeper than its enclosing start
        // tag.
        if (envelopeType == ENVELOPE_PRETTY && elementStack.size() > 1) {
            buf.append(getWhitespace(elementStack.size() * 2));
        }
        buf.append(XML_COMMENTOPEN);
        // The comment text is not escaped, so it must not contain "--".
        buf.append(argPCData);
        buf.append(XML_COMMENTCLOSE);
        if (envelopeType == ENVELOPE_PRETTY) {
            buf.append("\r\n");
        }
    }

    /**
     * Prints a start element tag. An open start tag is closed first.
     *
     * @param argName
     *            the name element.
     */
    public void appendOpenElement(final String argName) {
        // The element is pushed before indenting, so the root gets no indent and depth 3 gets 4
        // spaces.
        elementStack.push(argName);
        if (!this.elementClosed) {
            buf.append(XML_CLOSE); // Close start tag.
            if (envelopeType == ENVELOPE_PRETTY) {
                buf.append("\r\n");
            }
        }
        if (envelopeType == ENVELOPE_PRETTY && elementStack.size() > 1) {
            buf.append(getWhitespace((elementStack.size() - 1) * 2));
        }
        buf.append(XML_OPEN);
        buf.append(argName);
        elementClosed = false;
        elementEmpty = true;
    }

    /**
     * Appends text data into an element. No protection of special characters.
     * Can only be called inside an open, still empty element.
     *
     * @param argTextData
     *            the PCDATA.
     * @exception IOException
     *                if no empty element is open.
     */
    public void appendText(final String argTextData) throws IOException {
        // Text is allowed only once, directly after the start tag and its attributes; it fails
        // after a child, a comment or a previous text.
        if (elementClosed || !elementEmpty) {
            throw new IOException("Cant write attribute to XML stream, element no empty or not open!");
        }

        buf.append(">");
        buf.append(argTextData);
        elementEmpty = false;
        elementClosed = true;
        textWritten = true;
    }

    /**
     * Appends text data into an element. Protects the
     * special characters with &amp;amp;.
     * Can only be called inside an open, still empty element.
     *
     * @param argTextData
     *            the PCDATA.
     * @exception IOException
     *                if no empty element is open.
     */
    public void appendTextProtected(final String argTextData) throws IOException {
        if (elementClosed || !elementEmpty) {
            throw new IOException("Cant write attribute to XML stream, element no empty or not open!");
        }

        buf.append(">");
        buf.append(protectSpecialCharacters(argTextData));
        elementEmpty = false;
        elementClosed = true;
        textWritten = true;
    }

    /**
     * Close the output stream. Flush is also automatically done.
     *
     * @exception IOException
     *                on I/O exceptions.
     */
    public void close() throws IOException {
        // writer is cleared after closing, so a second close does nothing. Closing the writer also
        // closes the underlying stream.
        if (writer != null) {
            // Do a last auto-flush.
            try {
                flush();
            } finally {
                writer.close();
                writer = null;
            }
        }
    }

    /**
     * The content of the internal buffer is flushed to the underlying stream.
     * Several methods of this class call automatically flush(), so most times
     * user initiated flush() is not needed.
     *
     * @exception IOException
     *                on I/O exceptions.
     */
    public void flush() throws IOException {
        // With an empty buffer nothing is written: no CR LF and no completion notice.
        if ((writer != null) && (buf.length() > 0)) {
            String strOut = buf.toString();
            writer.write(strOut);
            // Each flushed message is logged in full at FINE level.
            Logger.getLogger(XMLWriter.class.getName()).log(Level.FINE, strOut);
            writer.flush(); // flush the internal buffer
            buf.setLength(0);
            // Only PLAIN and PRETTY end each message with CR LF; PADDED and RAW do not.
            if (envelopeType == ENVELOPE_PLAIN || envelopeType == ENVELOPE_PRETTY) {
                // terminate the message with a line ending
                writer.write(0x0D); //<CR>
                writer.write(0x0A); //<LF>
                writer.flush(); // flush the internal buffer
            }
            // The notice is sent only after the message bytes have been flushed.
            if (this.transportConnection != null) {
                this.transportConnection.messageCompleted();
            }
        }
    }

    public int getProtocolMajorVersion() {
        return protocolMajorVersion;
    }

    public int getProtocolMinorVersion() {
        return protocolMinorVersion;
    }

    public void setProtocolMajorVersion(final int argVersion) {
        protocolMajorVersion = argVersion;
    }

    public void setProtocolMinorVersion(final int argVersion) {
        protocolMinorVersion = argVersion;
    }

    @Override
    public String toString() {
        // Shows only the part not yet flushed; with a writer attached, this is empty after the
        // root element closes.
        return new String(buf.toString());
    }

    /**
     * Writes the given characters directly to the underlying writer, bypassing the internal buffer.
     *
     * @param argBuf
     *                the characters to write
     * @param argOffs
     *                offset of the first character
     * @param argLen
     *                number of characters
     * @throws IOException
     *                throws if problems during write
     */
    public void write(final char[] argBuf, final int argOffs, final int argLen) throws IOException {
        // This bypasses the buffer, so these characters reach the stream ahead of any XML still
        // buffered.
        if (writer != null) {
            writer.write(argBuf, argOffs, argLen);
        }
    }

    public XMLWriter(final TransportConnection argConn, final int argEnvType) throws IOException {
        // The stream comes from the connection; the outputStream field stays null for this
        // constructor.
        init(argConn.getOutputStream(), argEnvType);
        this.outputStream = null;
        this.transportConnection = argConn;
    }

    public XMLWriter(final OutputStream argOutputStream, final int argEnvType, final int argProtocolMajor,
            final int argProtocolMinor) throws IOException {
        init(argOutputStream, argEnvType);
        this.outputStream = argOutputStream;
        this.transportConnection = null;
        // The protocol versions are only stored for the getters; the field defaults are 1 and 3.
        protocolMajorVersion = argProtocolMajor;
        protocolMinorVersion = argProtocolMinor;
    }

    public XMLWriter(final OutputStream argOutputStream, final TransportConnection argTransportConnection)
            throws IOException {
        // Always PLAIN, so every message ends with CR LF and the connection is notified after it.
        init(argOutputStream, ENVELOPE_PLAIN);
        this.outputStream = argOutputStream;
        this.transportConnection = argTransportConnection;
    }
}
