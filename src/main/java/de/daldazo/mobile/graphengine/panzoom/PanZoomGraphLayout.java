/*
 * Adds optional pan and scale callbacks to GraphLayout and exposes its axis and GL views. Each
 * gesture event is first applied by the base class, which moves the viewport and requests redraws.
 * It is then forwarded by type to whichever listener is set.
 */
package de.daldazo.mobile.graphengine.panzoom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;

import de.daldazo.mobile.graphengine.panzoom.listener.PanListener;
import de.daldazo.mobile.graphengine.panzoom.listener.ScaleEvent;
import de.daldazo.mobile.graphengine.panzoom.listener.ScaleListener;
import de.daldazo.mobile.graphengine.chart.GraphLayout;
import de.daldazo.mobile.graphengine.event.GraphEvent;

import java.util.Observable;

public class PanZoomGraphLayout extends GraphLayout {

    private PanListener panListener = null;
    private ScaleListener scaleListener = null;

	public PanZoomGraphLayout(Context context) {
		super(context);
	}

    public void setPanListener(PanListener listener) {
        this.panListener = listener;
    }

    /**
     * Replaces the scale callback; null stops scale notifications.
     */
    public void setScaleListener(ScaleListener scaleListener, boolean blockForward, boolean blockBackward) {
        this.scaleListener = scaleListener;
    }

    public SurfaceView getAxisView() {
        return axisView;
    }

    public GLSurfaceView getGLView() {
        return glView;
    }


    @Override
    public void update(Observable observable, Object data) {
        // Base handling runs first, so listeners see the viewport already moved.
        super.update(observable, data);

        if(!observable.equals(touchListener) || data == null)
            return;

        GraphEvent ev = (GraphEvent)data;
        switch(ev.type) {

            case PAN_UPDATE:
                if(panListener != null)
                    panListener.onPanUpdate();
                break;

            case SCALE_UPDATE:
                if(scaleListener != null) {
                    // The factor is the event value plus 1, so 0.2 gives positive true and factor
                    // 1.2, while -0.2 gives false and 0.8.
                    scaleListener.onScaleUpdate(new ScaleEvent(ev.value > 0, ev.value + 1));
                }
                break;

            // UPDATE_START is reported only to the pan listener.
            case UPDATE_START:
                if(panListener != null)
                    panListener.onUpdateStart();
                break;

            case PAN_FINISH:
                if(panListener != null)
                    panListener.onPanFinish();
                break;

            case SCALE_FINISH:
                if(scaleListener != null) {
                    scaleListener.onScaleFinish(new ScaleEvent(ev.value > 0, ev.value + 1));
                }

                break;
        }
    }

}
