/*
 * Turns raw touch events into swipe callbacks. onTouch passes each event to a GestureDetector, and
 * its listener classifies each fling by its dominant axis and its direction. Up and down are open
 * hooks for subclasses, while left and right cannot be overridden and do nothing.
 */
package de.solrovik.pdea.ui.connection

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class SwipeTouchListener(context: Context) : View.OnTouchListener {

    private val detector = GestureDetector(context, SwipeGestureListener())

    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {

        // The distance is in pixels and the velocity in pixels per second, as MotionEvent and
        // GestureDetector report them.
        private val distanceThreshold = 100
        private val velocityThreshold = 100

        override fun onDown(e: MotionEvent): Boolean {
            // Returning true from onDown makes the detector keep tracking the gesture, so onFling
            // can fire.
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return try {
                val distanceY = e2.y - e1.y
                val distanceX = e2.x - e1.x
                // Example: dx 150, dy -40 and velocityX 300 go horizontal and call onSwipeRight.
                // When the two distances are equal, the vertical branch is taken.
                if (abs(distanceX) > abs(distanceY)) {
                    if (abs(distanceX) > distanceThreshold && abs(velocityX) > velocityThreshold) {
                        if (distanceX > 0) onSwipeRight() else onSwipeLeft()
                        return true
                    }
                } else if (abs(distanceY) > distanceThreshold && abs(velocityY) > velocityThreshold) {
                    if (distanceY > 0) onSwipeDown() else onSwipeUp()
                    return true
                }
                false
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
        }

    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returns whether the detector consumed the event.
        return detector.onTouchEvent(event)
    }

    fun onSwipeRight() {
    }

    fun onSwipeLeft() {
    }

    open fun onSwipeUp() {
        // overridden by child classes
    }

    open fun onSwipeDown() {
        // overridden by child classes
    }
}
