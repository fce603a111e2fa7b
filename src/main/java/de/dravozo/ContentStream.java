package de.dravozo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to represent the content of an object or a type, respectively.
 * <p>
 * The content can be accessed using stream read access or by getting it in a <code>byte</code> array.
 * It's highly recommended to make use of the streaming access for large data.
 * <p>
 * The type of the stream describes how the content has to be interpreted.
 * 
 *
 */
public class ContentStream {
    private byte[] content;
    private InputStream contentStream;
    private final String contentType;

    /**
     * Constructor using a before received content.
     *
     * @param content
     *          The <code>byte</code> array containing the actual content.
     * @param contentType
     *          The type of the content.
     */
    public ContentStream(byte[] content, String contentType) {
        if (content == null) throw new IllegalArgumentException("The content can not be empty");
        if (contentType == null) throw new IllegalArgumentException("The content type can not be empty");

        // Cloned so that later changes to the caller's array do not alter this content.
        // getContent, however, returns the internal array itself.
        this.content = content.clone();
        this.contentType = contentType;
        this.contentStream = null;
    }

    /**
     * Returns the internally stored content.
     *
     * @return The content in a <code>byte</code> array, or <code>null</code> if reading the stream failed.
     */
    public byte[] getContent() {
        // Stream mode: the first call drains the whole stream into memory, closes it and switches
        // to array mode. Later calls return the same array without reading again.
        if (this.content == null) {
            // we need to read completely from the stream
            try {
                int bytes;
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                // read returns -1 only at end of stream. A 0-byte read simply loops again.
                while ((bytes = contentStream.read(buffer)) >= 0) {
                    byteBuffer.write(buffer, 0, bytes);
                }
                this.content = byteBuffer.toByteArray();
                // A failing close is ignored because the content is already fully read at this
                // point.
                try {
                    contentStream.close();
                } catch (Exception e) {
                }
                this.contentStream = null;
            } catch (IOException e) {
                // content stays null and the partly read stream is kept, so getLength still
                // returns -1.
                return null;
            }
        }
        return this.content;
    }

    /**
     * Returns an <code>InputStream</code> for accessing the content.
     *
     * @return The <code>InputStream</code> pointing to the associated content part.
     */
    public InputStream getContentStream() {
        // Array mode returns a fresh stream starting at byte 0 on every call. Stream mode returns
        // the same stream object each time, so all callers share one read position.
        if (this.content != null) return new ByteArrayInputStream(this.content);
        return this.contentStream;
    }

    /**
     * This method can be used to request the length of the content if the content is already completely
     * available.
     *
     * @return The length of the content or -1 if not completely available.
     */
    public int getLength() {
        // Stays -1 for a stream-based instance until getContent has drained the stream.
        return (this.content != null ? this.content.length : -1);
    }

    /**
     * Returns the type of this part.
     *
     * @return The content type of the associated part.
     */
    public String getType() {
        return this.contentType;
    }


    /**
     * Constructor using a certain <code>InputStream</code> for the content.
     *
     * @param contentStream
     *          The <code>InputStream</code> to use as content.
     * @param contentType
     *          The type of the content.
     */
    public ContentStream(InputStream contentStream, String contentType) {
        if (contentStream == null) throw new IllegalArgumentException("The content stream can not be empty");
        if (contentType == null) throw new IllegalArgumentException("The content type can not be empty");

        // The stream is neither read nor copied here. Reading is deferred until getContent or
        // until the caller reads the stream itself.
        this.content = null;
        this.contentType = contentType;
        this.contentStream = contentStream;
    }
}
