/*
 * onTouchEvent reads each MotionEvent's masked action. It sets anchors on pointer down, classifies
 * movement on move and clears state on up or cancel, calling the listener as it goes. On move a
 * pinch is checked first and, if found, replaces scroll reporting for that event. Otherwise
 * movement past the touch slop is reported as drag plus scroll when both pointers moved, or as
 * swipes when only one did. The listener's boolean results are never read.
 */
package de.solrovik.pdea.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tracks up to two pointers from raw MotionEvents and reports tap, swipe, two-finger drag or
 * scroll, and pinch. pointerCount counts downs minus ups, and is reset when a gesture is cancelled.
 */
public class TouchGestureDetector {
    private final TouchGestureListener listener;
    private int pointerCount = 0;
    /**
     * -1 marks that no anchor is held: the first down sets the anchor, and up or cancel restores
     * -1.
     */
    private float startX = -1, startY = -1;
    private float secondStartX = -1, secondStartY = -1;
    private float initialSpan = 0;
    /**
     * Null until the first reported movement, then the last horizontal delta, which is used to
     * detect a change of direction.
     */
    private Integer previousDeltaX;
    private int touchSlop = 0;

    public TouchGestureDetector(Activity activity, TouchGestureListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private float spanBetween(MotionEvent event, int index1, int index2)
    {
        if (event.getPointerCount()<2)
            return 0;
        float x = event.getX(index1) - event.getX(index2);
        float y = event.getY(index1) - event.getY(index2);
        return (float)Math.sqrt(x * x + y * y);
    }
    private boolean isTap(float startX, float endX, float startY, float endY)
    {
        float absEndX = Math.abs(endX-startX);
        float absEndY = Math.abs(endY-startY);
        // Uses a fixed 5 px tolerance, not the touch slop. Example: a down at (100,100) and an up
        // at (104,97) is a tap, but an up at (106,100) is not.
        if (absEndX>5 || absEndY>5) {
            return false;
        }
        return true;
    }

    private boolean isZoomGesture(MotionEvent event){
        if (event.getPointerCount() == 2) {
            float curSpan = spanBetween(event,0,1);

            float distXFromStart = startX - event.getX(0);
            float distYFromStart = startY - event.getY(0);
            float distXFromSecondStart = secondStartX - event.getX(1);
            float distYFromSecondStart = secondStartY - event.getY(1);
            // A pinch needs the span to change by more than the slop, and the two fingers to move
            // in opposite or zero directions on each axis, so their displacements multiply to zero
            // or less. Example: x moves of +20 and -20 give -400 and qualify, while both fingers
            // moving down do not.
            if (Math.abs(curSpan - initialSpan) > touchSlop && distYFromStart*distYFromSecondStart<=0f && distXFromStart*distXFromSecondStart<=0f) {
                return true;
            }
        }
        return false;
    }

    private boolean hasScrollExceeded(MotionEvent event, int pointerIndex, float x, float y) {
        try {
            float distX = Math.abs(event.getX(pointerIndex) - x);
            float distY = Math.abs(event.getY(pointerIndex) - y);
            if (distX > touchSlop || distY > touchSlop) {
                return true;
            }
        }
        catch (Exception e)
        {
            // A bad pointer index is logged and counted as no movement.
            AppLogger.logWarningException(e);
        }
        return false;
    }
    public void onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    // Anchors only while startY still holds -1, so later downs keep the first
                    // finger's anchor.
                    if (pointerCount == 1 && startY==-1 && startY ==-1) {
                        startX = event.getX(0);
                        startY = event.getY(0);
                        listener.onGestureStart();
                    }
                    if (pointerCount==2)
                    {
                        secondStartX = event.getX(1);
                        secondStartY = event.getY(1);
                        // The span at the moment the second finger lands is the baseline for pinch
                        // detection.
                        initialSpan = spanBetween(event,0,1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    boolean firstMoved = hasScrollExceeded(event, 0, startX, startY);
                    boolean secondMoved = pointerCount > 1 && hasScrollExceeded(event, 1, secondStartX, secondStartY);

                    // A pinch ends handling of this event, and onPinchStart fires on every move
                    // that still qualifies.
                    if (pointerCount>1 && isZoomGesture(event)) {
                        listener.onPinchStart(event);
                        break;
                    }

                    if (firstMoved || secondMoved) {
                        // Positive when the finger moved left or up from the anchor.
                        int scrollX = (int) (startX - event.getX());
                        int scrollY = (int) (startY - event.getY());
                        if (previousDeltaX == null) {
                            previousDeltaX = scrollX;
                        }

                        // When the horizontal delta shrinks toward zero, the finger has turned
                        // back, so the x anchor moves to the current position. Example: -30 then
                        // -25 re-anchors, and the next delta starts near 0. The y anchor is not
                        // moved.
                        if ((previousDeltaX < 0 && scrollX > previousDeltaX) || (previousDeltaX > 0 && scrollX < previousDeltaX)) {
                            startX = event.getX();
                        }
                        previousDeltaX = scrollX;
                        if (firstMoved && secondMoved) {
                            listener.onDragX(event, scrollX);
                            listener.onScroll(event, scrollY);
                        } else {
                            listener.onSwipeX(event, scrollX);
                            listener.onSwipeY(event, scrollY);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (isTap(startX, event.getX(), startY, event.getY())) {
                        listener.onTap(event);
                    }
                    --pointerCount;
                    if (pointerCount<2) {
                        secondStartX =-1;
                        secondStartY=-1;
                    }
                    if (pointerCount<1) {
                        startX =-1;
                        startY=-1;
                    }
                    // Fires on every up, including a pointer up while other fingers stay down.
                    listener.onGestureEnd();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel drops all pointers at once, unlike up, which removes one.
                    pointerCount = 0;
                    secondStartX =-1;
                    secondStartY=-1;
                    startX =-1;
                    startY=-1;
                    listener.onGestureEnd();
                    break;
            }
        }
        catch (Exception e)
        {
            // Any failure while handling the event is logged and not rethrown.
            AppLogger.logException(e);
        }
    }

    public interface TouchGestureListener {
        void onTap(MotionEvent event);

        boolean onSwipeX(MotionEvent event, int deltaX);

        boolean onSwipeY(MotionEvent event, int deltaY);

        boolean onScroll(MotionEvent event, int delta);

        boolean onPinchStart(MotionEvent event);

        boolean onDragX(MotionEvent event, int delta);

        void onGestureStart();

        void onGestureEnd();
    }
}
