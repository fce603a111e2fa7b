/*
 * Shows a live lap timer, locked to landscape, for a recording session. It ticks the lap time
 * through a background Timer, or, once advanced mode is on, reacts to reference-lap samples. Each
 * sample moves a speed-line guideline and toggles plus/minus indicators according to the signed
 * distance it carries. Pausing cancels both timers and remembers which ones were running, so
 * onResume can restart them after it re-registers the sample observer. A separate observer adjusts
 * the padding of the speed labels for the device orientation and the display cutout.
 */
package de.solrovik.pdea.ui.live

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.LiveValuesBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import java.util.Timer
import java.util.TimerTask

class LapTimerFragment : LiveViewFragment() {
    private lateinit var binding: LiveValuesBinding
    private var viewModel: LiveViewModel? = null

    /**
     * Basic lap-time ticker: the task calls updateLapTime every 100 ms, after a 100 ms delay, on
     * the Timer's own thread rather than the main thread.
     */
    private var showLapTimeTimer: Timer? = null
    private var showLapTimeTask: TimerTask? = null

    /**
     * Ticker used in advanced mode, with the same 100 ms period as the basic one.
     */
    private var advancedTimer: Timer? = null
    private var advancedTask: TimerTask? = null

    /**
     * Set in onPause from whether a task existed, and read in onResume to restart the matching
     * ticker.
     */
    private var restartShowLapTime = false
    private var restartAdvanced = false

    /**
     * Last signed speed passed to animateSpeedLine, kept to detect a change of sign between
     * samples.
     */
    private var previousSpeed: Float? = null
    /**
     * Guideline params captured in onViewCreated; they stay null when the feature toggle is off,
     * and animateSpeedLine then does nothing.
     */
    private var speedLineParams: ConstraintLayout.LayoutParams? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_laptimer, container, false)
        // onCreate runs before onCreateView, so the view model is normally already set when it is
        // bound here.
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate")

        // Taken from the app-wide store owner rather than this fragment, so the view model
        // outlives the fragment and is shared with other users of that owner.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            LiveViewModel::class.java
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")
    }

    /**
     * Uses safe calls on view, so it only resets the lap time when the view does not exist yet or
     * any more.
     */
    private fun resetSpeedIndicators() {
        viewModel?.resetLapTime()

        view?.findViewById<View>(R.id.speedIndicatorPlus)?.visibility = View.GONE
        view?.findViewById<View>(R.id.speedIndicatorMinus)?.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()

        // The flags are captured before the tasks are nulled, because afterwards both checks would
        // read false; a cancelled Timer cannot be rescheduled, which is why the start methods
        // create new ones.
        this.restartShowLapTime = this.showLapTimeTask != null
        this.restartAdvanced = this.advancedTask != null
        this.showLapTimeTask?.cancel()
        this.showLapTimeTimer?.cancel()
        this.showLapTimeTimer?.purge()
        this.advancedTask?.cancel()
        this.advancedTimer?.cancel()
        this.advancedTimer?.purge()
        this.showLapTimeTask = null
        this.showLapTimeTimer = null
        this.advancedTask = null
        this.advancedTimer = null
    }

    /**
     * Animates the guideline from its current percent to input (0..1) over 200 ms; speed is only
     * used for its sign and for zero, to decide when to jump instead of sweep.
     */
    private fun animateSpeedLine(input: Float, speed: Float) {
        val params = speedLineParams
            ?: return

        // On the first call the previous speed is seeded with the current one, so no sign change
        // is seen.
        if (previousSpeed == null) {
            previousSpeed = speed
        }

        // At zero the line snaps to 0 first, so the animation then runs from 0 to input.
        if (speed == 0f) {
            AppLogger.logDebug("speed 0")
            params.guidePercent = 0f
            requireView().findViewById<Guideline>(R.id.speedLine).layoutParams = params
        }

        // On a sign flip the line jumps straight to input, so the animation that follows runs from
        // input to input and shows no sweep across the screen.
        if (previousSpeed!! < 0f && speed > 0f) {
            params.guidePercent = input
            requireView().findViewById<Guideline>(R.id.speedLine).layoutParams = params
        }

        if (previousSpeed!! > 0f && speed < 0f) {
            params.guidePercent = input
            requireView().findViewById<Guideline>(R.id.speedLine).layoutParams = params
        }

        previousSpeed = speed

        // The start value is read from the shared params object, which an earlier animator that is
        // still running may also be writing.
        val value = ValueAnimator.ofFloat(params.guidePercent, input).apply {
            duration = 200
        }

        value.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(updatedAnimator: ValueAnimator) {
                val animatedValue = updatedAnimator!!.animatedValue as Float
                // the view may already be gone while the animation is still running
                if (view?.findViewById<Guideline>(R.id.speedLine) == null) {
                    return
                }

                // The same params instance is mutated and reassigned, because reassigning
                // layoutParams is what makes the guideline relayout.
                params.guidePercent = animatedValue
                requireView().findViewById<Guideline>(R.id.speedLine).layoutParams = params
            }
        })

        value.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the toggle off there is no guideline setup, no catch-up of a running recording and
        // no orientation observer.
        if (!FeatureToggles.isEnabled()) {
            return
        }

        speedLineParams =
            (requireView().findViewById<Guideline>(R.id.speedLine).layoutParams as ConstraintLayout.LayoutParams).apply {
                this.guidePercent = 1f
            }
        requireView().findViewById<Guideline>(R.id.speedLine).layoutParams = speedLineParams

        resetSpeedIndicators()

        // A recording already in progress when the view appears is handled as if it had just
        // started, with no event.
        if (liveManager.isRecording) {
            onRecordingStarted(null)
        }

        val orientationObserver = Observer<DeviceOrientationListener.Orientation?> { orientation ->
            val displayCutout = App.get().displayCutout
            AppLogger.logDebug("orientationObserver: $orientation $displayCutout")

            // Runs 100 ms later on the view's queue; reversed landscape clears the padding, and
            // otherwise padding is set only with a cutout on API 28 or higher, where DisplayCutout
            // insets exist.
            view.postDelayed({
                if (orientation == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                    requireView().findViewById<PAGTextView>(R.id.speedValueMinus)
                        .setPadding(0, 0, 0, 0)
                    requireView().findViewById<PAGTextView>(R.id.speedValuePlus)
                        .setPadding(0, 0, 0, 0)
                    return@postDelayed
                } else if (displayCutout == null || Build.VERSION.SDK_INT < 28) {
                    return@postDelayed
                }

                AppLogger.logDebug("set padding")
                // fixed left padding when the cutout reports no left inset
                val padding = if (displayCutout.safeInsetLeft > 0) {
                    displayCutout.safeInsetLeft
                } else {
                    171
                }

                requireView().findViewById<PAGTextView>(R.id.speedValueMinus).setPadding(padding, 0, 0, 0)
                requireView().findViewById<PAGTextView>(R.id.speedValuePlus).setPadding(padding, 0, 0, 0)
            }, 100)
        }

        VideoPlayerEvents.instance.stateEvents.observe(
            viewLifecycleOwner, orientationObserver
        )
    }

    override fun onResume() {
        super.onResume()

        // Removing first keeps repeated onResume calls from stacking several observers on the same
        // owner.
        LiveEvents.referenceLiveData.removeObservers(viewLifecycleOwner)
        LiveEvents.referenceLiveData.observe(viewLifecycleOwner, { referenceSample ->
            val viewModel = viewModel

            // The sample is skipped when it is valid, when there is no view model or when the
            // fragment is detached.
            if (referenceSample.isValid!! || viewModel == null || !this.isAdded) {
                return@observe
            }

            // In advanced mode the basic ticker is stopped, and the sample's distance and time are
            // pushed to the view model as speed and elapsed time.
            if (viewModel.isAdvancedMode == true) {
                this.showLapTimeTask?.cancel()
                this.showLapTimeTimer?.cancel()
                this.showLapTimeTimer?.purge()
                showLapTimeTask = null
                showLapTimeTimer = null

                viewModel.setSpeed(referenceSample.distance)
                viewModel.setElapsedTime(referenceSample.timeMillis)

                val diffMeter = referenceSample.distance

                // Maps 0..20 to a guide percent of 1 - d/20; for example, d = 5 gives 1 -
                // 5/0.2/100 = 0.75, and d = 20 gives 0.
                if (diffMeter.toDouble() >= 0.0 && diffMeter.toDouble() <= 20.0) {
                    requireView().findViewById<View>(R.id.speedIndicatorPlus).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.speedIndicatorMinus).visibility =
                        View.GONE
                    requireView().findViewById<PAGTextView>(R.id.speedValuePlus).visibility =
                        View.VISIBLE

                    animateSpeedLine(1.0f - diffMeter / 0.2f / 100.0f, diffMeter)
                }

                // Maps -20..0 to -d/20; for example, d = -5 gives 0.25. Since 0.0 <= -0.0 holds, d
                // = 0 runs both this branch and the one above.
                if (diffMeter.toDouble() >= -20.0 && diffMeter.toDouble() <= -0.0) {
                    requireView().findViewById<View>(R.id.speedIndicatorPlus).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.speedIndicatorMinus).visibility =
                        View.VISIBLE
                    requireView().findViewById<PAGTextView>(R.id.speedValueMinus).visibility =
                        View.VISIBLE

                    animateSpeedLine((diffMeter * -1) / 0.2f / 100.0f, diffMeter)
                }

                // Beyond ±20 the line is clamped: 0 for positive values and 1 for negative ones.
                if (diffMeter > 20f) {
                    requireView().findViewById<View>(R.id.speedIndicatorPlus).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.speedIndicatorMinus).visibility =
                        View.GONE
                    requireView().findViewById<PAGTextView>(R.id.speedValuePlus).visibility =
                        View.VISIBLE

                    animateSpeedLine(0 / 100.0f, diffMeter)
                }

                if (diffMeter < -20f) {
                    requireView().findViewById<View>(R.id.speedIndicatorPlus).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.speedIndicatorMinus).visibility =
                        View.VISIBLE
                    requireView().findViewById<PAGTextView>(R.id.speedValueMinus).visibility =
                        View.VISIBLE

                    animateSpeedLine(100 / 100.0f, diffMeter)
                }

                // Runs after the range branches, so at exactly zero every indicator and label ends
                // up hidden.
                if (diffMeter == 0f) {
                    requireView().findViewById<View>(R.id.speedIndicatorPlus).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.speedIndicatorMinus).visibility =
                        View.GONE
                    requireView().findViewById<PAGTextView>(R.id.speedValueMinus).visibility =
                        View.GONE
                    requireView().findViewById<PAGTextView>(R.id.speedValuePlus).visibility =
                        View.GONE
                }

                checkAdvancedModeSwitch()
            }
        })

        if (this.restartShowLapTime) {
            startShowLapTimeTimer()
        }

        if (this.restartAdvanced) {
            startAdvancedTimer()
        }
    }

    /**
     * Without a reference lap only the basic ticker runs; with one, the values start at zero and
     * advanced mode begins at once if its preference is on.
     */
    override fun onRecordingStarted(liveEvent: LiveEvent?) {
        val viewModel = viewModel ?: return
        viewModel.startRecording()
        AppLogger.logDebug("onRecordingStart: $liveEvent")

        if (liveManager.referenceLap == null) {
            this.startShowLapTimeTimer()
        } else {
            viewModel.setSpeed(0f)
            viewModel.setElapsedTime(0L)

            if (sharedPreferencesHelper.isAdvancedLapTimerEnabled()) {
                switchToAdvancedMode()
            }
        }
    }

    override fun onRecordingEnded(liveEvent: LiveEvent) {
    }

    override fun onTrackEnded(liveEvent: LiveEvent) {
    }

    /**
     * Clears the lap time and hides both indicators at every lap end.
     */
    override fun onLapEnded(liveEvent: LiveEvent) {
        AppLogger.logDebug("end lap: ${liveManager.lap}")
        resetSpeedIndicators()
    }

    override fun onLapStarted(liveEvent: LiveEvent) {
        // Assumes liveManager.lap is set when a lap starts; a null lap throws here.
        viewModel?.setLapNumber(liveManager.lap!!.lapNumber)

        checkAdvancedModeSwitch()
    }

    private fun switchToAdvancedMode() {
        AppLogger.logDebug("switchToAdvancedMode")
        viewModel?.enableAdvancedMode()

        startAdvancedTimer()
    }

    private fun checkAdvancedModeSwitch() {
        // Falls back to true when the view model or its state is null, which blocks the switch
        // below.
        val recordingState = viewModel?.recordingState?.get() ?: true

        val lap = liveManager.lap ?: return
        val currentLapNumber: Int = lap.lapNumber

        // Switches only from lap 2 onward, with a reference lap, isAdvancedModeEnabled set and
        // recordingState false.
        if (currentLapNumber > 1 && liveManager.referenceLap != null) {
            if (sharedPreferencesHelper.isAdvancedModeEnabled && !recordingState) {
                switchToAdvancedMode()
            }
        }
    }

    private fun startShowLapTimeTimer() {
        AppLogger.logDebug("create showLapTime")

        this.showLapTimeTask = object : TimerTask() {
            override fun run() {
                viewModel?.updateLapTime()
            }
        }

        this.showLapTimeTimer = Timer()
        this.showLapTimeTimer!!.scheduleAtFixedRate(this.showLapTimeTask, 100, 100)
    }

    private fun startAdvancedTimer() {
        AppLogger.logDebug("create advanced showLapTime")
        this.advancedTask = object : TimerTask() {
            override fun run() {
                viewModel?.updateLapTime()
            }
        }

        // Any previous advanced Timer is cancelled before it is replaced, which also discards the
        // task that was scheduled on it.
        this.advancedTimer?.cancel()
        this.advancedTimer = Timer()
        this.advancedTimer!!.scheduleAtFixedRate(this.advancedTask, 100, 100)
    }
}
