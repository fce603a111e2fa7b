package de.daldazo.mobile.graphengine.opengl.render;

import static android.opengl.GLES20.*;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.model.Viewport;
import de.daldazo.mobile.graphengine.opengl.GraphRenderer;
import de.daldazo.mobile.graphengine.opengl.buffer.ClientVertexBuffer;
import de.daldazo.mobile.graphengine.event.FlagSet;
import de.daldazo.mobile.graphengine.shader.ColorShaderProgram;
import de.daldazo.mobile.graphengine.util.Utils;

/**
 * Draws frame lines, the zero line, horizontal grid lines and tick lines from one array of x,y
 * pairs. Vertices 0-7 are frame and zero line, followed by 2 vertices per grid line, then the tick
 * lines.
 */
public class LineRenderer
{
    private GraphDescription graph;
    private ColorShaderProgram shader;
    private ClientVertexBuffer vertexBuffer;

    private float[] modelMatrix = new float[16];

    /**
     * Horizontal translation of the tick lines
     */
    public float scale = 0;
    /**
     * Vertical translation of the tick lines
     */
    public float offset = 0;

    /**
     * Any exception is swallowed and leaves vertexBuffer null.
     */
    public LineRenderer(GraphDescription graph)
    {
        try
        {
            // store for later updates
            this.graph = graph;

            // positions
            final float margin = 0.999f;
            // Lines after the first are pulled down by 0.001, so the top one lands on margin. With
            // ticks=3 the step is 1 and the lines sit at -1, -0.001, 0.999.
            final float zeroMargin = 0.001f;

            // number of ticks in value space
            int ticks = Math.abs(graph.seriesTickCount);

            // frame lines, zero line, horizontal grid lines and tick lines
            final float[] vertices = new float[computeVertexCount(graph)];

            // frame lines and zero line
            float[] axisVertices = new float[]
                    {
                    -margin,  margin,   -margin, -margin, // left
                     margin, -margin,    margin,  margin, // right
                    -margin, -margin,    margin, -margin, // bottom
                          0, -margin,         0,  margin  // zero line
                    };
            // 16 floats equal 8 vertices, matching the first grid vertex 8 used in draw.
            Utils.copyFloats(vertices, 0, axisVertices);
            int offset = axisVertices.length;

            // iterate vertical grid
            float stepVert = 2.0f / (((ticks != 1) ? (ticks-1) : ticks));
            // For ticks=1 the step uses 1 instead of 0 to avoid dividing by zero. For ticks=0 the
            // loop does not run.
            for (int y=0; y<ticks; y++)
            {
                // vertical stripe position
                final float py = -1.0f + stepVert*y - ((y == 0) ? 0 : zeroMargin);

                // draw line
                vertices[offset++] = -margin; vertices[offset++] = py;
                vertices[offset++] =  margin; vertices[offset++] = py;
            }

            // buffer
            vertexBuffer = new ClientVertexBuffer(vertices);
        }
        catch(Exception ex){}
    }

    private int computeVertexCount(GraphDescription graph)
    {
        // Size in floats: 16 for frame and zero line, 4 per tick, 4 per label, plus 16. Example: 5
        // ticks and 3 labels give 64. Only the first 16 + 4*ticks are filled here; the rest stay
        // 0.
        return 4*4 + Math.abs(graph.seriesTickCount)*4 + graph.labelCount*4 + 4*4;
    }

    /**
     * Update the transformation matrix using the current viewport from the graph.
     */
    private void updateTransform()
    {
        // get the viewport
        Viewport vp = graph.getViewport();

        // update matrices to position lines
        if (graph.flags.hasFlag(FlagSet.FLAG_VIEWPORT))
        {
            // make it possible to render with scale
            Matrix.setIdentityM(modelMatrix, 0);

            // append horizontal scale
            Matrix.scaleM(modelMatrix, 0, 1f * vp.zoom, 1f, 1f);

            // translate depending on min and max values
            this.scale  = (vp.offset*(2f/(vp.maxValue-vp.minValue)));
            // Converts the viewport offset to clip units, since clip space spans 2. Example:
            // offset 5, min 0, max 20 gives 0.5, which draw uploads as the x translation. Without
            // FLAG_VIEWPORT, the previous values are kept.
            this.offset = 0;
        }
    }

    public void bindShader(ColorShaderProgram shader)
    {
        this.shader = shader;
        // Must be called before draw. The stride of 8 bytes is one x,y pair.
        vertexBuffer.setAttribute(0, shader.getPositionLocation(), 2, StrideBytes);
    }

    private static final int StrideBytes = 2 * 4;

    public void draw()
    {
        // blend the lines to ensure that the background remains visible
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending is enabled here and left on for later draws.
        glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // update uniform values
        glUniformMatrix4fv(shader.getProjectionLocation(), 1, false, GraphRenderer.projection, 0);
        // The first pass uses the identity view and no translation, so the frame and grid stay
        // fixed on screen.
        glUniformMatrix4fv(shader.getScaleLocation(), 1, false, GraphRenderer.view, 0);
        glUniform4f(shader.getTranslateLocation(), 0, 0, 0, 0);

        // draw lines
        int color = graph.getViewport().linePaint.getColor();
        glUniform4f(shader.getColorLocation(),
                Color.red(color) / 255.0f,
                Color.green(color) / 255.0f,
                Color.blue(color) / 255.0f,
                Color.alpha(color) / 255.0f);
        // Frame lines use double the stroke width; the zero line below uses the plain width.
        glLineWidth(graph.getViewport().linePaint.getStrokeWidth() * 2);

        // frame lines: left, right, bottom
        if (graph.showFrame) glDrawArrays(GL_LINES, 0, 2);
        if (graph.showFrame) glDrawArrays(GL_LINES, 2, 2);
        if (graph.showFrame) glDrawArrays(GL_LINES, 4, 2);

        // zero line
        if(graph.showAxis)
        {
            // standard width for the zero line
            glLineWidth(graph.getViewport().linePaint.getStrokeWidth());

            glDrawArrays(GL_LINES, 6, 2);
        }

        // grid line color and width
        int heavyColor = graph.axisColor;
        glUniform4f(shader.getColorLocation(),
                Color.red(heavyColor) / 255.0f,
                Color.green(heavyColor) / 255.0f,
                Color.blue(heavyColor) / 255.0f,
                Color.alpha(heavyColor)/255.0f);
        glLineWidth(graph.minZoom);

        // horizontal grid lines start after the eight frame vertices
        if(graph.showGrid) glDrawArrays(GL_LINES, 8, 2 * Math.abs(graph.seriesTickCount));

        // update transformation matrix
        updateTransform();

        // upload transformation
        glUniformMatrix4fv(shader.getProjectionLocation(), 1, false, GraphRenderer.projection, 0);
        // The second pass applies zoom and translation, so only the tick lines follow the
        // viewport.
        glUniformMatrix4fv(shader.getScaleLocation(), 1, false, modelMatrix, 0);
        glUniform4f(shader.getTranslateLocation(), scale, offset, 0, 0);

        // draw tick lines with the viewport transformation
        if (graph.showTicks) glDrawArrays(GL_LINES, 8 + 2*Math.abs(graph.seriesTickCount), 2*graph.labelCount);
    }
}
