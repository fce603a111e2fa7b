package de.daldazo.mobile.graphengine.opengl.render;

import static android.opengl.GLES20.*;

import android.opengl.GLES20;

import de.daldazo.mobile.graphengine.opengl.buffer.ClientVertexBuffer;
import de.daldazo.mobile.graphengine.shader.TextureShaderProgram;

/**
 * Background texture, drawn as two triangles covering the whole clip square.
 */
public class TextureLayer
{
    private final int textureId;
    private final ClientVertexBuffer buffer;
    /**
     * Each vertex is x,y,s,t. Texture t runs downwards, so the top edge takes t = 0.
     */
    private static final float[] vertices =
            {
                    -1f, -1f, 0f, 1f,   1f, -1f, 1f, 1f,
                     1f,  1f, 1f, 0f,  -1f,  1f, 0f, 0f
            };

    public TextureLayer(final int textureId)
    {
        this.textureId = textureId;
        buffer = new ClientVertexBuffer(vertices);
    }

    public void draw(TextureShaderProgram s)
    {
        // The texture coordinates start 2 floats in; the stride is 4 floats = 16 bytes.
        buffer.setAttribute(0, s.getPositionLocation(), 2, 4 * 4);
        buffer.setAttribute(2, s.getTextureCoordinatesLocation(), 2, 4 * 4);
        s.bindTexture(textureId);
    }

    public void drawOverlay()
    {
        // Drawn like the background: no depth test, then the depth buffer is cleared.
        glDisable(GLES20.GL_DEPTH_TEST);
        glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        glEnable(GLES20.GL_DEPTH_TEST);
    }
}
