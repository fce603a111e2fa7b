/*
 * Extends GestureDetector so that, besides the usual gesture callbacks, a separate listener hears
 * each ACTION_UP event.
 */
package de.solrovik.pdea.ui.analysis.progress

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

open class ProgressTouchDetector(
    context: Context,
    listener: OnGestureListener,
    private val touchUpListener: TouchUpListener
) : GestureDetector(context, listener) {
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Called before the gesture handling, so the listener sees the lift first;
        // ACTION_POINTER_UP does not match.
        if(ev.action == MotionEvent.ACTION_UP) touchUpListener.onTouchUp(ev)
        return super.onTouchEvent(ev)
    }

    interface TouchUpListener {
        fun onTouchUp(event: MotionEvent)
    }

}
