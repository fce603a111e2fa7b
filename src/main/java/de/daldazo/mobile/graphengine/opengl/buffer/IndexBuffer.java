package de.daldazo.mobile.graphengine.opengl.buffer;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Creates an index buffer from given short indices and
 * streams it to the graphics card.
 */
public class IndexBuffer
{
    /**
     * Identifier of created buffer.
     */
    private final int bufferId;

    /**
     * Must run on a thread with a current GL context. Throws RuntimeException if glGenBuffers
     * returns 0.
     */
    public IndexBuffer(short[] indices)
    {
        // create buffer
        final int buffers[] = new int[1];
        glGenBuffers(buffers.length, buffers, 0);
        if (buffers[0] == 0)
        {
            throw new RuntimeException("Could not create index buffer object.");
        }

        // store identifier
        this.bufferId = buffers[0];

        // bind the buffer
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, buffers[0]);

        // transfer data to native memory
        ShortBuffer ib = ByteBuffer
                .allocateDirect(indices.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer()
                .put(indices);
        // put() left the position at the end; glBufferData reads from the position. The size is in
        // bytes, 2 per short, e.g. 6 indices give 12 bytes.
        ib.position(0);

        // Transfer index data to the GPU.
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, ib.capacity() * 2, ib, GL_STATIC_DRAW);

        // Unbind the buffers.
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public int getBufferId()
    {
        return bufferId;
    }
}
