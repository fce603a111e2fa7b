/*
 * A custom ConstraintLayout that inflates the video control panel and connects its buttons, seek
 * bar and touch area to a shared AnalysisViewModel, a VideoOverlayController and listeners
 * registered from outside. Construction inflates the layout first and then wires the listeners,
 * setting the starting visibility from the view model, the vibration setting and the overlay
 * state. Touches on the touch layer toggle the panel through fadeControls, which also tells the
 * VisibilityListener. hideControlsDelayed keeps at most one pending fade-out on a main-thread
 * Handler. Seek-bar events go to the outside listener first; then the view moves the time label
 * and dims or restores the play, previous, next and lap label views.
 */
package de.solrovik.pdea.ui.basic.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.Formats
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

/**
 * Its only constructor takes an AttributeSet, so it is built from XML, and the inflated children
 * are attached directly to this view.
 */
class VideoControlView(context: Context, attrs: AttributeSet) : ConstraintLayout(
    context, attrs
) {
    private lateinit var vibrateOffButton: ImageButton
    private lateinit var vibrateOnButton: ImageButton
    private lateinit var touchLayout: View
    private lateinit var videoControlLayout: View
    private lateinit var previousButton: ImageButton
    /**
     * Records whether setPreviousButtonVisibility last made the button VISIBLE. The seek and fade
     * handlers animate the previous button only while this is true.
     */
    private var previousButtonVisible = false;
    private lateinit var playButton: ImageButton
    private lateinit var nextButton: ImageButton
    /**
     * Same role as previousButtonVisible, kept by setNextButtonVisibility for the next button.
     */
    private var nextButtonVisible = false;
    private lateinit var lapNameTime: TextView
    private lateinit var exportButton: ImageButton
    private lateinit var videoProgress: SeekBar
    private lateinit var hideDashboardButton: ImageButton
    /**
     * This is public so that outside code can reach the button directly; inside the view its
     * visibility is swapped with hideDashboardButton.
     */
    lateinit var showDashboard: ImageButton
    private lateinit var minimizeButton: ImageButton
    private lateinit var progressTime: TextView

    /**
     * Optional outside listener. The seek bar's own listener calls it first on every event, before
     * it updates this view.
     */
    private var seekBarListener: SeekBar.OnSeekBarChangeListener? = null
    private var visibilityListener: VisibilityListener? = null

    private var previousClickListener: OnClickListener? = null
    private var nextClickListener: OnClickListener? = null
    private var minimizeClickListener: OnClickListener? = null
    private var exportClickListener: OnClickListener? = null

    companion object {
        /**
         * The flag lives in the companion, so all instances share it. A seek gesture active on any
         * one of them stops touch toggling in every instance.
         */
        private var autoHideSuppressed = false
    }

    interface VisibilityListener {
        fun onControlsVisibilityChanged(hidden: Boolean)
        fun onDashboardVisibilityChanged(hidden: Boolean)
    }

    private lateinit var viewModel: AnalysisViewModel

    private var currentLap: Lap? = null

    /**
     * Stores the lap. For a non-null lap it also attaches a VideoSeekGestureHelper to the touch
     * layer, using the lap time; the helper object is not kept in a field. A null lap attaches
     * nothing.
     */
    fun setCurrentLap(lap: Lap?) {
        this.currentLap = lap
        if (lap == null) return

        // While a seek gesture is active the controls are not toggled by touches
        VideoSeekGestureHelper(
            touchLayout, lap.lapTime, false, object : VideoSeekGestureHelper.SeekListener {
                override fun setControlsActive(active: Boolean) {
                    autoHideSuppressed = active
                }
            }
        )
    }

    /**
     * This main-looper handler is used only for delayed fade-outs. Both hideControlsDelayed and
     * the start of a seek drag clear all of its pending messages.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This must stay above the init block. Kotlin runs property initializers and init blocks in
     * textual order, so handler and playbackState already exist when setupListeners reads them.
     */
    private val playbackState =
        VideoOverlayController(VideoOverlayController.PlayerType.STINT_SUMMARY)

    /**
     * inflateViews must run first. setupListeners reads the lateinit view fields and would throw
     * UninitializedPropertyAccessException if they were not yet set.
     */
    init {
        inflateViews()
        setupListeners()
    }

    private fun setupListeners() {
        // The view model comes from the application-wide store owner, so this view gets the same
        // instance as other users of that owner.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            AnalysisViewModel::class.java
        )

        if (!viewModel.isVideoAvailable()) {
            lapNameTime.isVisible = false
            progressTime.isVisible = false
        }

        // The panel starts GONE. fadeControls(true) later fades it in from this state, because its
        // guard lets the fade-in pass when the visibility is GONE.
        videoControlLayout.isVisible = false
        showDashboard.isVisible = false

        // Exactly one vibration button is shown: the off button while vibration is enabled, and
        // the on button otherwise.
        if (App.get().settings.isVibrationEnabled) {
            vibrateOffButton.isVisible = true
            vibrateOnButton.isVisible = false
        } else {
            vibrateOffButton.isVisible = false
            vibrateOnButton.isVisible = true
        }

        touchLayout.setOnClickListener {
            toggleControlsVisibility()
        }

        // If the overlay controller already reports its overlay as visible, the panel is shown at
        // once. Otherwise only the separate btnPlay2 is shown, and only while playback is not
        // running.
        if (playbackState.isOverlayVisible()) {
            toggleControlsVisibility()
        } else {
            if (!playbackState.isPlaying()) {
                findViewById<ImageButton>(R.id.btnPlay2).isVisible = true
            } else {
                findViewById<ImageButton>(R.id.btnPlay2).isVisible = false
            }
        }

        videoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (seekBarListener != null) {
                    seekBarListener!!.onProgressChanged(seekBar, progress, fromUser)
                }

                // p is the thumb's fraction of the bar. For example, with progress 30 and max 120,
                // p is 0.25, and the label sits at 0.25 of the bar's right edge, plus 0.75 of
                // 20dp, minus 0.25 of the label width. At p = 0 the label starts 20dp in; at p = 1
                // its right edge meets the bar's right edge.
                val p = progress.toFloat() / videoProgress.max

                // Keeps the time label aligned with the seek bar thumb
                val position =
                    ((videoProgress.x + videoProgress.width) * p
                            + ScreenUtils.dpToPx(20f) * (1 - p)
                            - (progressTime.width) * p)

                progressTime.x = position

                progressTime.text = Formats.minutesSecondsFormat.format(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (seekBarListener != null) {
                    seekBarListener!!.onStartTrackingTouch(seekBar)
                }

                // Cancels any pending delayed fade-out so the panel does not disappear during the
                // drag.
                handler.removeCallbacksAndMessages(null)

                // During a drag the play, next, previous and lap label views fade out, while the
                // seek bar and time label stay visible.
                findViewById<ImageButton>(R.id.btnPlay).animate().alpha(0f).setDuration(100).start()

                if (nextButtonVisible) {
                    nextButton.animate().alpha(0f).setDuration(100).start()
                }

                if (previousButtonVisible) {
                    previousButton.animate().alpha(0f).setDuration(100).start()
                }

                lapNameTime.animate().alpha(0f).setDuration(100).start()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (seekBarListener != null) {
                    seekBarListener!!.onStopTrackingTouch(seekBar)
                }

                // These views come back only when playback is not running. While it is playing
                // they stay transparent until fadeControls(true) resets their alpha.
                if (!playbackState.isPlaying()) {
                    findViewById<ImageButton>(R.id.btnPlay).animate().alpha(1f).setDuration(100)
                        .start()

                    if (nextButtonVisible) {
                        nextButton.animate().alpha(1f).setDuration(100).start()
                    }

                    if (previousButtonVisible) {
                        previousButton.animate().alpha(1f).setDuration(100).start()
                    }

                    lapNameTime.animate().alpha(1f).setDuration(100).start()
                }


            }

        })

        playButton.setOnClickListener {
            togglePlayback()
        }

        findViewById<ImageButton>(R.id.btnPlay2).setOnClickListener {
            togglePlayback()
        }

        // The overlay controller is told to update after the outside handler runs, and also when
        // no listener is set.
        previousButton.setOnClickListener {
            if (previousClickListener != null) {
                previousClickListener!!.onClick(it)
            }

            playbackState.updateOverlay()
        }

        nextButton.setOnClickListener {
            if (nextClickListener != null) {
                nextClickListener!!.onClick(it)
            }

            playbackState.updateOverlay()
        }

        // Hiding the dashboard swaps the two dashboard buttons and posts an immediate fade-out of
        // the panel. Showing the dashboard again leaves the panel as it is.
        hideDashboardButton.setOnClickListener {
            if (visibilityListener != null) {
                visibilityListener!!.onDashboardVisibilityChanged(true)
            }
            showDashboard.isVisible = true
            hideDashboardButton.isVisible = false
            hideControlsDelayed(0)
        }

        showDashboard.setOnClickListener {
            if (visibilityListener != null) {
                visibilityListener!!.onDashboardVisibilityChanged(false)
            }
            showDashboard.isVisible = false
            hideDashboardButton.isVisible = true
        }

        vibrateOffButton.setOnClickListener {
            vibrateOnButton.isVisible = true
            vibrateOffButton.isVisible = false
            // The setting is written at once, so the next view built reads it and shows the
            // matching button.
            App.get().settings.isVibrationEnabled = false
        }

        vibrateOnButton.setOnClickListener {
            vibrateOnButton.isVisible = false
            vibrateOffButton.isVisible = true
            App.get().settings.isVibrationEnabled = true
        }

        minimizeButton.setOnClickListener {
            if (minimizeClickListener != null) {
                minimizeClickListener!!.onClick(it)
            }
        }

        exportButton.setOnClickListener {
            if (exportClickListener != null) {
                exportClickListener!!.onClick(it)
            }
        }
    }

    private fun inflateViews() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(
            R.layout.view_video_control, this, true
        )

        touchLayout = view.findViewById(R.id.videoControlTouchLayout)
        videoControlLayout = view.findViewById(R.id.videoControlLayout)
        previousButton = view.findViewById(R.id.btnPrevious)
        playButton = view.findViewById(R.id.btnPlay)
        nextButton = view.findViewById(R.id.btnNext)
        lapNameTime = view.findViewById(R.id.lapNameTime)
        exportButton = view.findViewById(R.id.btnExport)
        videoProgress = view.findViewById(R.id.videoProgress)
        hideDashboardButton = view.findViewById(R.id.btnHideDashboard)
        showDashboard = view.findViewById(R.id.btnShowDashboard)
        vibrateOffButton = view.findViewById(R.id.btnVibrateOff)
        vibrateOnButton = view.findViewById(R.id.btnVibrateOn)
        minimizeButton = view.findViewById(R.id.btnMinimize)
        progressTime = view.findViewById(R.id.progressTime)
    }

    private fun togglePlayback() {
        // Three cases, checked in order. If the replay state is visible, it seeks to 0 and raises
        // playFlag without calling playVideo. If playFlag is set, it pauses. Otherwise it plays,
        // hides the panel after 500 ms and fades btnPlay2 out after the same delay.
        if (viewModel.replayVisible.get()) {
            viewModel.seekInVideo(0, true)
            viewModel.playFlag.set(true)
        } else if (viewModel.playFlag.get()) {
            viewModel.pauseVideo()
        } else {
            viewModel.playVideo()

            hideControlsDelayed(500)
            findViewById<ImageButton>(R.id.btnPlay2).animate().alpha(0f).setStartDelay(500)
                .setDuration(100).start()
        }
    }

    private fun toggleControlsVisibility() {
        // Does nothing while a seek gesture holds autoHideSuppressed. Showing the panel also hides
        // btnPlay2 at once.
        if (!autoHideSuppressed) {
            if (videoControlLayout.isVisible) {
                fadeControls(false)
            } else {
                findViewById<ImageButton>(R.id.btnPlay2).isVisible = false
                fadeControls(true)
            }
        }
    }

    fun hideExportButton() {
        // Uses INVISIBLE rather than GONE, so the button keeps its place in the layout.
        exportButton.visibility = INVISIBLE
    }

    fun fadeControls(show: Boolean) {
        if (show) {
            // Only fade in when the controls are fully transparent or gone
            if (videoControlLayout.alpha != 0f && videoControlLayout.visibility != GONE) {
                return
            }

            AppLogger.logDebug("fade In")

            playbackState.showOverlay()

            // The child views get alpha 1 at once, because a seek drag may have left them at 0.
            // The panel itself then fades in over 100 ms.
            findViewById<ImageButton>(R.id.btnPlay).animate().alpha(1f).setDuration(0).start()

            if (nextButtonVisible) {
                nextButton.animate().alpha(1f).setDuration(0).start()
            }

            if (previousButtonVisible) {
                previousButton.animate().alpha(1f).setDuration(0).start()
            }

            lapNameTime.animate().alpha(1f).setDuration(0).start()

            videoControlLayout.isVisible = true

            videoControlLayout.animate().alpha(1f).setDuration(100).start()

            if (visibilityListener != null) {
                visibilityListener!!.onControlsVisibilityChanged(false)
            }
        } else {
            // Returns early, with no listener call, when the panel is not VISIBLE, so repeated
            // hides notify only once.
            if (!videoControlLayout.isVisible) return

            AppLogger.logDebug("fade out")

            playbackState.scheduleHide(0L)

            // The layout becomes GONE only when the 100 ms fade ends. The listener is then removed
            // from the view's shared animator, so a later fade-in does not run this hide again
            // when it ends.
            videoControlLayout.animate().alpha(0f).setDuration(100)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        videoControlLayout.isVisible = false

                        videoControlLayout.animate().setListener(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
                .start()

            // The listener hears about the hide as soon as the fade starts, not when it ends.
            if (visibilityListener != null) {
                visibilityListener!!.onControlsVisibilityChanged(true)
            }
        }
    }

    fun hideControlsDelayed(delayMillis: Long) {
        // Clears every pending message first, so only the latest request runs. A delay of 0 still
        // posts, so the fade runs after the current event is handled.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            fadeControls(false)
        }, delayMillis)
    }

    fun setExportClickListener(listener: OnClickListener) {
        this.exportClickListener = listener
    }

    fun setLapTimeName(timeName: String) {
        lapNameTime.text = timeName
    }

    fun setMinimizeClickListener(listener: OnClickListener) {
        minimizeClickListener = listener
    }

    /**
     * Records whether the button is VISIBLE so the fade and seek handlers can skip it; INVISIBLE
     * and GONE both count as hidden.
     */
    fun setNextButtonVisibility(visibility: Int) {
        nextButton.visibility = visibility

        nextButtonVisible = visibility == VISIBLE
    }

    fun setNextClickListener(listener: OnClickListener) {
        this.nextClickListener = listener
    }

    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        this.seekBarListener = listener
    }

    /**
     * Sets both play buttons together: true shows the pause icon, false shows the play icon.
     */
    fun setPlayMode(play: Boolean) {
        if (play) {
            findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.ic_pause_button_white_32)
            findViewById<ImageButton>(R.id.btnPlay2).setImageResource(R.drawable.ic_pause_button_white_32)
        } else {
            findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.ic_play_button_white_32)
            findViewById<ImageButton>(R.id.btnPlay2).setImageResource(R.drawable.ic_play_button_white_32)
        }
    }

    fun setPreviousButtonVisibility(visibility: Int) {
        previousButton.visibility = visibility

        previousButtonVisible = visibility == VISIBLE
    }

    fun setPreviousClickListener(listener: OnClickListener) {
        this.previousClickListener = listener
    }

    /**
     * The max also sets the scale of p in the seek bar listener, which places the time label.
     */
    fun setSeekBarMax(max: Int) {
        this.videoProgress.max = max
    }

    fun setSeekBarProgress(progress: Int) {
        this.videoProgress.progress = progress
    }

    /**
     * Only btnPlay gets the replay icon. When replay is cleared, its icon is chosen from the view
     * model's current playing state, and btnPlay2 is left unchanged.
     */
    fun setShowReplay(show: Boolean) {
        if (show) {
            findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.replay_white_32)
        } else {
            if (viewModel.isPlaying()) {
                findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.ic_pause_button_white_32)
            } else {
                findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.ic_play_button_white_32)
            }
        }
    }

    fun setVisibilityListener(listener: VisibilityListener) {
        this.visibilityListener = listener
    }

    fun setExportButtonVisible(visible: Boolean) {
        // Like hideExportButton, the hidden state uses INVISIBLE, so the layout does not shift
        // when the button is toggled.
        exportButton.visibility = if (visible) VISIBLE else INVISIBLE
    }
}
