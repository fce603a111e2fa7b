/*
 * Copies a float array into direct, native-order memory once, then points a shader attribute at
 * that client-side memory on each setAttribute call, so data is read from CPU memory at draw time
 * rather than from a GPU buffer object.
 */
package de.daldazo.mobile.graphengine.opengl.buffer;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A vertex buffer is streamed data from CPU to GPU when attributes are set
 */
public class ClientVertexBuffer
{
    private final FloatBuffer buffer;

    public ClientVertexBuffer(float[] vertices)
    {
        // store vertices in native memory
        buffer = ByteBuffer
                .allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertices);
    }

    public void setAttribute(final int dataOffset,
                             final int attribute,
                             final int componentCount,
                             final int stride)
    {
        // dataOffset counts floats, not bytes, because it positions a FloatBuffer; stride is in
        // bytes.
        buffer.position(dataOffset);
        glVertexAttribPointer(attribute, componentCount, GL_FLOAT, false, stride,
                buffer);
        glEnableVertexAttribArray(attribute);
        // Resetting the position leaves the buffer at a known start for the next attribute.
        buffer.position(0);
    }
}
