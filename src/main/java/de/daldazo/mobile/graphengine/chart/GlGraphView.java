package de.daldazo.mobile.graphengine.chart;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.opengl.GraphRenderer;

/**
 * Graph view containing OpenGL renderer
 */
public class GlGraphView extends GLSurfaceView {

    private static final String TAG = GlGraphView.class.getSimpleName();
    /**
     * Always a GraphRenderer. getRenderer and setGraphDescription cast it.
     */
    private Renderer renderer;

    public GlGraphView(final Context context) {
        super(context);
        initGl(context);
    }

    /**
     * @param context Needed to access device request configurations
     * @return true, when GLES 2.0 or the emulator is supported and false otherwise
     */
    private boolean isGles2Supported(final Context context) {
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.content.pm.ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0.
        // Fingerprints starting with "generic" are accepted as the emulator.
        return configurationInfo.reqGlEsVersion >= 0x20000 || Build.FINGERPRINT.startsWith("generic");
    }

    /**
     * @param context Needed to access device request configurations
     * @return true, when GLES 3.0 or the emulator is supported and false otherwise
     */
    private boolean isGles3Supported(final Context context) {
        android.app.ActivityManager activityManager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.content.pm.ConfigurationInfo configurationInfo =
                activityManager.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion >= 0x30000 || Build.FINGERPRINT.startsWith("generic");
    }

    /**
     * Initialize the OpenGL surface and the renderer.
     *
     * @param context the context used to create the renderer
     */
    private void initGl(final Context context) {
        // Renderer can only be used on OpenGL version 2 or 3
        if (renderer == null) {
            renderer = new GraphRenderer(context);
            // The client version and config chooser must be set before setRenderer, and
            // setRenderMode after it. GLSurfaceView rejects other orders.
            if (isGles3Supported(context)) {
                // Request an OpenGL ES 3.0 compatible context.
                setEGLContextClientVersion(3);
            } else if (isGles2Supported(context)) {
                // Request an OpenGL ES 2.0 compatible context.
                setEGLContextClientVersion(2);
            } else {
                // This is where you could create an OpenGL ES 1.x compatible
                // renderer if you wanted to support both ES 1 and ES 2.
                Log.e(TAG, "OpenGL ES 2.0 not supported");
                // No renderer is attached here, although the renderer field is already set.
                return;
            }
            // Checks glGetError after every GL call and throws on an error.
            setDebugFlags(DEBUG_CHECK_GL_ERROR);
            // Use a 16 bit depth buffer.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            setRenderer(renderer);
            // The renderer only updates the view when the data changes.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else {
            Log.e(TAG, "OpenGL ES 2.0 not supported");
        }
    }

    public GraphRenderer getRenderer() {
        return ((GraphRenderer) renderer);
    }

    /**
     * Set the graph description.
     *
     * @param graphDescription The graph description.
     */
    public void setGraphDescription(GraphDescription graphDescription) {
        ((GraphRenderer) renderer).setGraph(graphDescription);
    }
}
