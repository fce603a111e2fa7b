/*
 * Hosts a chart made of an OpenGL plot view and an axis view, and turns pan and zoom gestures into
 * viewport changes. A GraphDescription must be attached with setGraphDescription before
 * applyUpdate, its helpers, setUpdateGraphDescriptionCallback or any gesture, since all of them
 * dereference it. Gestures arrive in update as events from the observed touch listener, move the
 * Viewport, and end in updateAxis, which recomputes ticks and redraws both views. The context must
 * be an Activity, because view changes are posted through it.
 */
package de.daldazo.mobile.graphengine.chart;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.model.Viewport;
import de.daldazo.mobile.graphengine.event.FlagSet;
import de.daldazo.mobile.graphengine.event.GraphEvent;
import de.daldazo.mobile.graphengine.event.RangeListener;
import de.daldazo.mobile.graphengine.util.PanZoomTouchListener;

import java.util.Observable;
import java.util.Observer;

public class GraphLayout extends FrameLayout implements Observer {

    // OpenGL graph view and axis view
    protected GlGraphView glView;
    /**
     * Kept so applyUpdate can change the GL view's margins later without building new params.
     */
    private LinearLayout.LayoutParams glLayoutParams = null;
    private LinearLayout glContainer = null;
    protected final GraphView axisView;

    protected PanZoomTouchListener touchListener;

    private GraphDescription graphDescription = null;

    private boolean blockForward;
    private boolean blockBackward;

    public GraphLayout(Context context) {
        super(context);
        glView = new GlGraphView(context);
        axisView = new GraphView(context);
        setupViews();
	}

    private void setupViews() {
        axisView.setZOrderMediaOverlay(false);
        glView.setZOrderMediaOverlay(false);

        addView(axisView);

        // The GL view sits in a LinearLayout so that LinearLayout margins taken from the
        // description can inset it.
        glContainer = new LinearLayout(getContext());
        glLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        glContainer.addView(glView, glLayoutParams);
        addView(glContainer);

        touchListener = new PanZoomTouchListener(getContext());
        setOnTouchListener(touchListener);
        // Registers this layout so gesture events reach update.
        touchListener.addObserver(this);
    }

    /**
     * The observer receives both the axis view's change notices and the GL renderer's listener
     * notices.
     */
    public void addGraphObserver(Observer o) {
        axisView.changeNotifier.addObserver(o);
        glView.getRenderer().listeners.addObserver(o);
    }

    /**
     * Flags are merged into the description and the axis view, and the checks below test the
     * merged set, so flags still pending from earlier calls also trigger their steps.
     */
    public void applyUpdate(int flags) {
        graphDescription.flags.addFlags(flags);
        axisView.updateFlags.addFlags(flags);

        if(graphDescription.flags.hasFlag(FlagSet.FLAG_LAYOUT)) {
            // Margins are copied so the posted task uses this call's values; layout params may
            // only be changed on the UI thread.
            final int left = graphDescription.marginLeft;
            final int top = graphDescription.marginTop;
            final int right = graphDescription.marginRight;
            final int bottom = graphDescription.marginBottom;
            ((Activity)getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    glLayoutParams.setMargins(left, top, right, bottom);
                    glView.setLayoutParams(glLayoutParams);
                }
            });
            // A layout change also recomputes series tick values and label widths.
            graphDescription.updateTickValues();
        }

        if(graphDescription.flags.hasFlag(FlagSet.FLAG_VIEWPORT)) {
            graphDescription.recalculateTicks();
        }

        glView.requestRender();
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                axisView.invalidate();
            }
        });
    }

    public void updateAll() {
        applyUpdate(FlagSet.FLAG_ALL);
    }

    public void updateAxis() {
        applyUpdate(FlagSet.FLAG_VIEWPORT);
    }

    public GraphDescription getGraphDescription() {
        return graphDescription;
    }

    public PanZoomTouchListener getTouchListener() {
        return touchListener;
    }

    public void setGLRenderMode(int renderMode) {
        this.glView.setRenderMode(renderMode);
    }

    /**
     * The views and the touch listener get the description before the full update, which reads it.
     */
    public void setGraphDescription(GraphDescription g) {
        graphDescription = g;
        glView.setGraphDescription(g);
        axisView.setGraphDescription(g);
        touchListener.attachGraph(g);
        applyUpdate(FlagSet.FLAG_ALL);
    }

    /**
     * Needs a description already set; stores the callback on it and redraws both views.
     */
    public void setUpdateGraphDescriptionCallback(RangeListener callback) {
        graphDescription.updateCallback = callback;
        glView.requestRender();
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                axisView.invalidate();
            }
        });
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only non-null events from this layout's own touch listener are handled.
        if(!observable.equals(touchListener) || data == null)
            return;

        GraphEvent ev = (GraphEvent)data;
        Viewport vp = graphDescription.getViewport();
        switch(ev.type) {
            // A blocked direction drops the event before any viewport change or redraw, with
            // positive values counting as forward; for a pan with x range 100 and zoom 2, value
            // 0.1 adds 5 to the offset.
            case PAN_UPDATE:
                if(blockForward && ev.value > 0)
                    return;
                if(blockBackward && ev.value < 0)
                    return;

                vp.pan(ev.value);
                break;
            case SCALE_UPDATE:
                if(blockForward && ev.value > 0)
                    return;
                if(blockBackward && ev.value < 0)
                    return;

                vp.scale(ev.value, ev.focus);
                break;
            default:
                break;
        }

        // Every handled event, including types not listed above, ends in a viewport-level update.
        updateAxis();
    }

}
