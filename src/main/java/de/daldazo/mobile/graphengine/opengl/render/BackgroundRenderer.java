/*
 * Fills the whole clip space with a vertical two-color gradient: a shared vertex table is
 * recolored, copied into a client-side buffer, draw binds position and color attributes, and
 * drawOverlay issues the quad; draw must come first.
 */
package de.daldazo.mobile.graphengine.opengl.render;

import static android.opengl.GLES20.*;

import android.graphics.Color;
import android.opengl.GLES20;

import de.daldazo.mobile.graphengine.opengl.buffer.ClientVertexBuffer;
import de.daldazo.mobile.graphengine.shader.GradientShaderProgram;

/**
 * Background is rendered by drawing two triangles in
 * constant/gradient color.
 */
public class BackgroundRenderer
{
    private final ClientVertexBuffer buffer;
    /**
     * Five floats per vertex: x, y, red, green, blue; alpha is never stored.
     */
    private static final float[] vertices =
            {
                    -1f, -1f, 0,0,0,   1.0f, -1f, 0,0,0, // colored 0,0,0
                     1f,  1f, 1,1,1,  -1.0f,  1f, 1,1,1  // colored 1,1,1
            };

    /**
     * Floats 2-4 and 7-9 give the bottom vertices color2, floats 12-14 and 17-19 give the top
     * vertices color1.
     */
    public BackgroundRenderer(final int color1, final int color2)
    {
        // setup vertex colors from params
        vertices[2] = vertices[7] = Color.red(color2)   / 255.0f;
        vertices[3] = vertices[8] = Color.green(color2) / 255.0f;
        vertices[4] = vertices[9] = Color.blue(color2)  / 255.0f;
        vertices[12] = vertices[17] = Color.red(color1)   / 255.0f;
        vertices[13] = vertices[18] = Color.green(color1) / 255.0f;
        vertices[14] = vertices[19] = Color.blue(color1)  / 255.0f;

        // transfer vertices only once
        buffer = new ClientVertexBuffer(vertices);
    }

    public void draw(GradientShaderProgram s)
    {
        buffer.setAttribute(0, s.getPositionLocation(), 2, 5 * 4);
        // Color starts at float 2 of each 20-byte vertex.
        buffer.setAttribute(2, s.getColorLocation(), 3, 5 * 4);
    }

    public void drawOverlay()
    {
        glDisable(GLES20.GL_DEPTH_TEST);
        // The four vertices as a fan make one full-screen quad.
        glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
        glClear(GLES20.GL_DEPTH_BUFFER_BIT);
        glEnable(GLES20.GL_DEPTH_TEST);
    }
}
