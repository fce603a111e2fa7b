package de.daldazo.mobile.graphengine.opengl;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.model.Series;
import de.daldazo.mobile.graphengine.event.FlagSet;
import de.daldazo.mobile.graphengine.event.RenderEvent;
import de.daldazo.mobile.graphengine.opengl.render.BackgroundRenderer;
import de.daldazo.mobile.graphengine.opengl.render.LineRenderer;
import de.daldazo.mobile.graphengine.render.SeriesDrawer;
import de.daldazo.mobile.graphengine.opengl.render.TextureLayer;
import de.daldazo.mobile.graphengine.shader.ColorShaderProgram;
import de.daldazo.mobile.graphengine.shader.GradientShaderProgram;
import de.daldazo.mobile.graphengine.shader.TextureShaderProgram;
import de.daldazo.mobile.graphengine.util.ChangeNotifier;
import de.daldazo.mobile.graphengine.opengl.util.TextureLoader;
import de.daldazo.mobile.graphengine.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the background, grid lines and series of a graph
 * with OpenGL ES 2.0.
 */
public class GraphRenderer implements GLSurfaceView.Renderer
{
    // matrices
    public static final float[] projection = new float[16];
    /**
     * Static, so every renderer instance shares these matrices, and LineRenderer reads them
     * directly. Each constructor resets view to identity.
     */
    public static final float[] view = new float[16];

    /**
     * Observers get a RENDERING_START event at the start of every frame, before any drawing.
     */
    public final ChangeNotifier listeners = new ChangeNotifier();

    private final Context context;

    private TextureShaderProgram textureShader;
    private ColorShaderProgram lineShader;
    private GradientShaderProgram colorShader;

    private GraphDescription graph = null;

    public int width = 0;
    public int height = 0;

    private BackgroundRenderer backgroundRenderer = null;
    private TextureLayer textureLayer;
    private LineRenderer lineRenderer;
    private final List<SeriesDrawer> seriesRenderers = new ArrayList<SeriesDrawer>();

    /**
     * This is a basic renderer class
     *
     * @param context Context
     */
    public GraphRenderer(Context context)
    {
        this.context = context;
        // no view changes
        Matrix.setIdentityM(view, 0);
    }

    /**
     * Updates the members of this class depending on the settings of the
     * {@link GraphDescription}, so that the content of this renderer and
     * the graph stays consistent.
     */
    private void updateFromGraph()
    {
        // This issues GL calls, so it must run on the render thread; in this class only
        // onDrawFrame calls it. Flags are cleared at the end of every frame, so each flag triggers
        // work for one frame only.
        if (graph != null)
        {
            // viewport, background and texture setup
            if (graph.flags.hasFlag(FlagSet.FLAG_ALL))
            {
                // open gl settings
                GLES20.glViewport(0, 0, this.width, this.height);
                // Width and height come from onSurfaceChanged and stay 0 until it runs.
                GLES20.glScissor(0, 0, this.width, this.height);
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);

                // assign colors, -1 means no color
                if (graph.backgroundColor != -1)
                {
                    // alternative 1: constant background color
                    if (graph.gridColor == -1)
                        GLES20.glClearColor(Color.red(graph.backgroundColor) / 255.0f,
                                Color.green(graph.backgroundColor) / 255.0f,
                                Color.blue(graph.backgroundColor) / 255.0f,
                                Color.alpha(graph.backgroundColor) / 255.0f);
                        // alterative 2: background color with grid color
                    else
                        backgroundRenderer = new BackgroundRenderer(graph.backgroundColor, graph.gridColor);
                }

                // load texture if specified
                if (graph.offsetX != 0)
                    textureLayer = new TextureLayer(TextureLoader.load(context, graph.offsetX));

            }

            // create buffers, if something changed in this context
            if (graph.flags.hasFlag(FlagSet.FLAG_SERIES) || graph.getSeries().size() != seriesRenderers.size())
            {
                // If a SeriesDrawer throws, the list is left shorter than the series list. The
                // size check above then rebuilds it next frame, and the draw loop is skipped until
                // the sizes match.
                try
                {
                    seriesRenderers.clear();
                    for (Series s : graph.getSeries())
                        seriesRenderers.add(new SeriesDrawer(s));
                }catch(Exception ex){}
            }

            // create new line renderer, if requested
            if (graph.flags.hasFlag(FlagSet.FLAG_VIEWPORT))
                lineRenderer = new LineRenderer(graph);
        }
    }

    /**
     * Set the graph for this renderer
     *
     * @param graph GraphDescription
     */
    public void setGraph(GraphDescription graph)
    {
        // The graph must not be null. FLAG_ALL makes the next frame rebuild the viewport,
        // background, texture and line renderer.
        this.graph = graph;
        this.graph.flags.addFlags(FlagSet.FLAG_ALL);
    }

    /**
     * Frame order is: start event, onRangeFinished, rebuild from flags, clear, background,
     * texture, grid, series, onRangeChanged, then clear flags. Later layers draw over earlier
     * ones.
     */
    @Override
    public void onDrawFrame(GL10 glUnused)
    {
        listeners.setChanged();
        listeners.notifyObservers(new RenderEvent(RenderEvent.Kind.RENDERING_START, null));

        // frame counter for debugging
        if (Utils.debugEnabled)
        {
            // The frame counter restarts every 1000 ms of wall-clock time.
            nbFrames ++;
            final long lastTime = System.currentTimeMillis();
            if (lastTime - lastFpsTime >= 1000)
            {
                nbFrames = 0;
                lastFpsTime = lastTime;
            }
        }

        // notify the range callback before drawing
        if (graph != null && graph.updateCallback != null)
        {
            // FLAG_ALL is set after the callback so this same frame's updateFromGraph rebuilds
            // everything from the updated graph.
            graph.updateCallback.onRangeFinished(graph);
            graph.flags.addFlags(FlagSet.FLAG_ALL);
        }

        // non dummy graph
        if (graph != null)
        {
            // make sure that everything is created in the render thread
            updateFromGraph();

            // clear background
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // draw background
            if (backgroundRenderer != null)
            {
                // Each layer activates its own program before binding attributes, because
                // attribute and uniform locations belong to that program.
                colorShader.use();
                backgroundRenderer.draw(colorShader);
                backgroundRenderer.drawOverlay();
            }

            // draw background texture
            if (textureLayer != null)
            {
                textureShader.use();
                textureLayer.draw(textureShader);
                textureLayer.drawOverlay();
            }

            // draw grid lines
            if (lineRenderer != null)
            {
                lineShader.use();
                lineRenderer.bindShader(lineShader);
                lineRenderer.draw();
            }

            // draw graphs
            if(seriesRenderers.size() > 0 && seriesRenderers.size() == graph.getSeries().size())
            {
                // Drawing requires equal counts so that index i refers to the same series in both
                // lists.
                lineShader.use();
                boolean viewportUpdated = false;
                for (int i = 0; i < seriesRenderers.size(); i++)
                {
                    try
                    {
                        // Hidden series are skipped. An exception in one series is logged and the
                        // remaining series are still drawn.
                        if (graph.getSeries().get(i).axis.visible)
                        {
                            // series drawer
                            SeriesDrawer sd = seriesRenderers.get(i);

                            // update view to specified boundaries once, with the first visible series
                            if (!viewportUpdated)
                            {
                                // The viewport is taken from the first visible series only.
                                sd.updateViewport();
                                viewportUpdated = true;
                            }

                            // update the x scale depending on content size
                            sd.updateXScale();

                            // transfer general specifications of the shader
                            sd.prepareDraw(lineShader);

                            // draw the series
                            sd.draw();
                        }
                    }catch(Exception ex){ Log.e("Graph", ex.getMessage(), ex); }
                }
            }
        }

        // The callback is one-shot: it is nulled after onRangeChanged, so both callbacks fire in
        // one frame only.
        if(graph != null && graph.updateCallback != null)
        {
            graph.updateCallback.onRangeChanged(graph);
            graph.updateCallback = null;
        }

        // remove modified flags
        if (graph != null)
            graph.flags.clearFlags();
    }

    /**
     * The projection is a fixed -1..1 box regardless of size, so all geometry is in normalized
     * coordinates. The new size reaches glViewport on the next frame through FLAG_ALL.
     */
    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height)
    {
        this.width = width;
        this.height = height;

        // all pixel coordinates
        Matrix.orthoM(projection, 0, -1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);

        // graph changed
        if (graph != null)
            graph.flags.addFlags(FlagSet.FLAG_ALL);
    }

    /**
     * Programs are created here because a GL context exists only from this point. They are rebuilt
     * whenever the context is recreated.
     */
    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
    {
        textureShader = new TextureShaderProgram(context);
        lineShader = new ColorShaderProgram(context);
        colorShader = new GradientShaderProgram(context);
    }

    //
    // fps preview
    //
    long lastFpsTime = 0;
    int nbFrames = 0;
}
