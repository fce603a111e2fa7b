package de.daldazo.mobile.graphengine.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.event.GraphEvent;

import java.util.Observable;

/**
 * Class that takes care of user input handling.</br>
 */
public class PanZoomTouchListener extends Observable implements View.OnTouchListener {

    /**
     * Converts pixels to fractions of the view width. 0 means not yet set; the first touch sets it
     * to 1/width, so 540 px on a 1080 px view becomes 0.5.
     */
    public float scale = 0;

    /**
     * When set, touch events are consumed without being processed.
     */
    private boolean disabled;
    /**
     * The x coordinate the current gesture is anchored at: the first touched
     * point of a pan, or the point between the fingers of a scale.
     * <br>-1 <=> no anchor is set.
     */
    private float focusX = -1;
    /**
     * The most recent x position of the touch point.
     * <br>-1 <=> no touch is in progress.
     */
    private float lastX = -1;
    /**
     * Position reported by the last processed pan move. -1 until the first move of a pan.
     */
    private float previousX = -1;
    /**
     * Finger distance at the last processed scale move. -1 until the first two-finger move.
     */
    private float previousSpan = -1;
    private float scaleFactor = 1;
    private GraphEvent.Type gestureMode = GraphEvent.Type.NONE;
    /**
     * The first move of a pan only records previousX, and no PAN_UPDATE is sent for it.
     */
    private boolean firstMove = true;
    /**
     * Set once UPDATE_START has been sent for the current gesture. Cleared on ACTION_UP.
     */
    private boolean updateStarted = false;
    /**
     * An additional listener that will receive touch events before
     * these are processed here.
     */
    public View.OnTouchListener externalListener = null;
    /**
     * The {@link android.view.GestureDetector} used to detect double-taps.
     */
    private GestureDetector gestureDetector = null;

    public PanZoomTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                super.onDoubleTap(e);
                setChanged();
                // Reports the x position of the double-tap's first tap, which GestureDetector passes.
                notifyObservers(new GraphEvent(GraphEvent.Type.DOUBLE_TAP, e.getX() * scale, 0));
                return true;
            }
        });
    }

    public void attachGraph(GraphDescription chart) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are still consumed while disabled, so the view does not handle them itself.
        if (this.disabled) {
            return true;
        }
        // The external listener only observes, and its return value is ignored.
        if (externalListener != null) externalListener.onTouch(v, event);
        gestureDetector.onTouchEvent(event);

        final int action = event.getAction();

        final int count = event.getPointerCount();

        // Computed only once, so later changes to the view width are not picked up.
        if (scale == 0) scale = 1.f / v.getWidth();

        // Only the first pointer's x is tracked; y is never used.
        float posX = event.getX(0);

        // Only ACTION_UP ends a gesture, and lifting one of two fingers does not. The finish event
        // uses the current anchor, then all gesture state is reset.
        if (action == MotionEvent.ACTION_UP) {
            previousX = lastX;
            lastX = posX;
            if (gestureMode == GraphEvent.Type.PAN_UPDATE) {
                setChanged();
                // PAN_FINISH carries the total offset from the anchor. An anchor at 200 px,
                // release at 500 px and a width of 1000 px give 0.3.
                notifyObservers(new GraphEvent(GraphEvent.Type.PAN_FINISH, focusX * scale, (lastX - focusX) * scale));
            } else if (gestureMode == GraphEvent.Type.SCALE_UPDATE) {
                setChanged();
                notifyObservers(new GraphEvent(GraphEvent.Type.SCALE_FINISH, focusX * scale, scaleFactor));
            }

            focusX = -1;
            previousX = -1;
            lastX = -1;
            previousSpan = -1;
            gestureMode = GraphEvent.Type.NONE; // There are no more fingers down, so
            // there's no need to keep in
            // a gesture mode.
            firstMove = true;
            updateStarted = false;
            return true;
        }
        // UPDATE_START is sent on the first event after an anchor exists, at most once per
        // gesture.
        if (!updateStarted && focusX != -1) {
            setChanged();
            notifyObservers(new GraphEvent(GraphEvent.Type.UPDATE_START, focusX * scale, 0));
            updateStarted = true;
        }
        if (count == 1) {
            // There is only one touch point on the screen.
            // Panning gesture.
            if (gestureMode == GraphEvent.Type.NONE)
                gestureMode = GraphEvent.Type.PAN_UPDATE;

            if (gestureMode == GraphEvent.Type.PAN_UPDATE) {
                if (lastX == -1) focusX = posX; // This is the beginning of a new
                // pan operation.
                // Anchor it at the first touched point.
                lastX = posX;
                if (action == MotionEvent.ACTION_MOVE) {
                    // Moves under one pixel return early without updating previousX, so a slow
                    // drag accumulates until it passes a pixel.
                    if (previousX != -1 && Math.abs(previousX - posX) < 1)
                        return true;
                    if (!firstMove) {
                        setChanged();
                        // The value is the step since the last sent move, in width fractions.
                        notifyObservers(new GraphEvent(GraphEvent.Type.PAN_UPDATE, focusX * scale, (lastX - previousX) * scale));
                    }
                    firstMove = false;
                    previousX = lastX;
                }
            }
        }
        // There are two fingers touching the screen.
        else if (count == 2) {
            float posX2 = event.getX(1);
            // Switching to scaling re-anchors once. A pan in progress ends without a PAN_FINISH.
            if (gestureMode == GraphEvent.Type.NONE || gestureMode == GraphEvent.Type.PAN_UPDATE) {
                gestureMode = GraphEvent.Type.SCALE_UPDATE;
                // Anchor the scale gesture between the two touch points.
                focusX = -1;
                // Fingers at the same x leave the anchor at -1.
                if (posX != posX2)
                    focusX = (posX2 - posX) / 2 + posX;
            }
            float span = Math.abs(posX - posX2);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Span changes under 2 px are ignored while previousSpan is kept, so small changes
                // add up.
                if (previousSpan != -1 && Math.abs(span - previousSpan) < 2)
                    return true;
                // With a width of 1000 px, a span growing from 300 to 350 px gives 50 * 0.001 * 4
                // = 0.2. The factor is negative when the fingers close.
                if (previousSpan != -1) {
                    // Scale factor derived from the change of the distance
                    // between the two fingers.
                    scaleFactor = (span - previousSpan) * scale * 4;
                    setChanged();
                    notifyObservers(new GraphEvent(GraphEvent.Type.SCALE_UPDATE, focusX * scale, scaleFactor));
                }
                previousSpan = span;
            }
        } else {
            // There are more than two fingers on the screen - do nothing..
            return false;
        }
        return true;
    }
}
