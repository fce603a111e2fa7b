package de.daldazo.mobile.graphengine.opengl.buffer;

import static android.opengl.GLES20.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Takes an arbitrary Float array and buffers it on the GPU when
 * the static method glBufferData is called.
 *
 * The object identifier allows binding of the data to a named
 * attribute.
 */
public class VertexBuffer
{
    /**
     * identifier of created buffer.
     */
    private final int bufferId;

    /**
     * Uploads once with GL_STATIC_DRAW; needs a current GL context. Throws RuntimeException if no
     * buffer id is returned.
     */
    public VertexBuffer(final float[] vertices)
    {
        // generate buffer on GPU
        final int[] buffers = new int[1];
        glGenBuffers(buffers.length, buffers, 0);
        if (buffers[0] == 0)
            throw new RuntimeException("Could not create vertex buffer object.");
        this.bufferId = buffers[0];
        // store data on GPU
        glBindBuffer(GL_ARRAY_BUFFER, buffers[0]);
        FloatBuffer vb = ByteBuffer
                .allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices);
        // put() advanced the position, so it is rewound before upload. The size is floats times 4
        // bytes, e.g. 8 floats give 32 bytes.
        vb.position(0);
        glBufferData(GL_ARRAY_BUFFER, vb.capacity()*4, vb, GL_STATIC_DRAW);
        // Unbind the buffers
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }

    public int getBufferId()
    {
        return bufferId;
    }

    /**
     * Binds a shader attribute to an interleaved data array
     */
    public void bindAttribute(final int dataOffset,
                              final int attribute,
                              final int componentCount,
                              final int stride)
    {
        // bind vbo on the GPU
        glBindBuffer(GL_ARRAY_BUFFER, bufferId);

        // add vertices to the array
        glVertexAttribPointer(attribute, componentCount, GL_FLOAT, false, stride, dataOffset);
        // Unlike ClientVertexBuffer, dataOffset here is a byte offset into the bound buffer. The
        // attribute keeps the buffer recorded at pointer time, so unbinding afterwards does not
        // detach it.
        glEnableVertexAttribArray(attribute);

        // Unbind the buffers
        glBindBuffer(GL_ARRAY_BUFFER, 0);
    }
}
