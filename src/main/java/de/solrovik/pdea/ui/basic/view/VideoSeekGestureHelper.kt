/*
 * Turns horizontal swipes on a touch view into seeks in the analysis view model's video. Every
 * touch event goes to a TouchGestureDetector, and only horizontal swipes act. The first accepted
 * swipe of a gesture records whether playback was running and pauses it if so, and each accepted
 * swipe seeks relative to the current lap time. When the gesture ends, playback resumes if it had
 * been paused, seek parameters are set to the closest sync point, and the listener is told that
 * controls are no longer active.
 */
package de.solrovik.pdea.ui.basic.view

import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.SeekParameters
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.TouchGestureDetector

class VideoSeekGestureHelper(
    val touchLayout: View,
    duration: Long,
    consumeTouch: Boolean,
    videoSeekHelperInterface: SeekListener
) {

    val seekListener: SeekListener
    val duration: Long
    private var seekPending: Boolean = false
    // whether playback was running when the seek gesture started; null while no seek is in progress
    private var pendingSeek: Boolean? = null
    // short debounce between handled swipe events
    private var isTouching: Boolean = false
    /**
     * Swipe deltas are integer-divided by this before being added to the lap time.
     */
    private val stepSize = 2
    private val analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

    init {
        this.duration = duration
        this.seekListener = videoSeekHelperInterface
        try {
            val gestureDetector = TouchGestureDetector(
                App.get().mainActivity,
                object : TouchGestureDetector.TouchGestureListener {
                    override fun onTap(event: MotionEvent) {}

                    override fun onSwipeX(event: MotionEvent, delta: Int): Boolean {
                        // Swipes arriving within 50 ms of an accepted one are ignored, also after
                        // an out-of-range swipe returns early.
                        if (!isTouching) {
                            isTouching = true
                            touchLayout.postDelayed({ isTouching = false }, 50)
                            seekPending = true
                            seekListener.setControlsActive(true)
                            // Only the first swipe of a gesture records the play state, so the
                            // pause below does not make later swipes record false.
                            if (pendingSeek == null) {
                                pendingSeek = analysisViewModel.playFlag.get()
                                if (pendingSeek!!) {
                                    analysisViewModel.pauseVideo()
                                }
                            }
                            // The delta is negated, then integer-divided: lap time 10000 with
                            // delta 40 gives 10000 - 20 = 9980, delta -40 gives 10020; results
                            // outside 0..duration are not sought.
                            val millis = analysisViewModel.getLapTimeOrZero() + delta * -1 / stepSize
                            if (millis > duration || millis < 0) {
                                return true
                            }
                            analysisViewModel.seekInVideo(millis.toInt(), true)
                        }
                        return false
                    }

                    override fun onDragX(event: MotionEvent, delta: Int): Boolean {
                        return false
                    }

                    override fun onSwipeY(event: MotionEvent, delta: Int): Boolean {
                        return false
                    }

                    override fun onScroll(event: MotionEvent, delta: Int): Boolean {
                        return false
                    }

                    override fun onPinchStart(event: MotionEvent): Boolean {
                        return false
                    }

                    override fun onGestureStart() {}

                    // Runs only if a swipe set seekPending; the cleanup is posted 100 ms later on
                    // the touch view.
                    override fun onGestureEnd() {
                        if (seekPending) {
                            touchLayout.postDelayed({
                                pendingSeek?.let {
                                    if (it) {
                                        analysisViewModel.playVideo()
                                    }
                                }
                                pendingSeek = null
                                analysisViewModel.applySeekParameters(SeekParameters.CLOSEST_SYNC)
                                seekPending = false
                                seekListener.setControlsActive(false)
                            }, 100)
                        }
                    }
                })
            // If anything above throws, the exception is only logged and no touch listener is
            // installed.
            touchLayout.setOnTouchListener(
                TouchListener(
                    gestureDetector,
                    consumeTouch
                )
            )
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }


    /**
     * Returns consumeTouch for every event, whatever the detector made of it, so consumption is
     * fixed at construction.
     */
    private class TouchListener(
        private val gestureDetector: TouchGestureDetector,
        private val consumeTouch: Boolean
    ) :
        View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            return consumeTouch
        }
    }

    interface SeekListener {
        fun setControlsActive(value: Boolean)
    }

    /** The seek listener as the analysis screens' no-op listeners implement it. */
    interface BooleanListener : SeekListener {
        fun onControlsActiveChanged(active: Boolean)

        /**
         * Implementers can provide onControlsActiveChanged instead; setControlsActive just
         * forwards to it.
         */
        override fun setControlsActive(value: Boolean) = onControlsActiveChanged(value)
    }
}
