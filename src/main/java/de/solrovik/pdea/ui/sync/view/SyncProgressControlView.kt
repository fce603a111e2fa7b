/*
 * A custom playback bar that inflates view_sync_progress_control and routes its SeekBar and its
 * play, previous and next buttons to a PlaybackDelegate. SyncViewModel and AnalysisViewModel come
 * from the app-wide store owner, so every instance shares them. While syncing, user drags are
 * clamped to bounds derived from syncOffset, startIndex or stintIndex whenever the view's tag
 * equals the view model's tag ("extern" or "analysis"). When the tags differ, changes are forced
 * through to onSeekTo while paused. delegate is lateinit, so setSyncProgressInterface must be
 * called before any progress change or button press.
 */
package de.solrovik.pdea.ui.sync.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.sync.SyncViewModel

class SyncProgressControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val syncViewModel: SyncViewModel
    private val analysisViewModel: AnalysisViewModel
    /**
     * True from a long press on previous or next until that button gets ACTION_UP or
     * ACTION_CANCEL; both buttons share it, and the repeatSeek loop polls it.
     */
    private var holdingSeek = false
    /**
     * Rewritten on every progress change, and reset to false by clearFromUser and
     * onStopTrackingTouch.
     */
    var fromUser = false
    lateinit var delegate: PlaybackDelegate

    //Observer
    var externObserver: Observable.OnPropertyChangedCallback? = null
    var analysisObserver: Observable.OnPropertyChangedCallback? = null

    /**
     * onSeekFinished has an empty default body, so implementers only need the other methods.
     */
    interface PlaybackDelegate {
        fun onPlayPause()
        fun isPlaying(): Boolean
        fun onRestorePosition()
        fun onSeekStarted()
        fun onSeekTo(progressValue: Int)
        fun onSeekFinished() {}
        fun onStepBackward()
        fun onStepForward()
    }

    fun setSyncProgressInterface(delegate: PlaybackDelegate) {
        this.delegate = delegate
    }

    /**
     * Steps every 100 ms for as long as holdingSeek stays true. The first step comes 100 ms after
     * the long press, and the loop stops once ACTION_UP or ACTION_CANCEL clears holdingSeek.
     */
    private fun repeatSeek(seekBack: Boolean) {

        val run: Runnable = object : Runnable {
            override fun run() {
                if (holdingSeek) {
                    if (seekBack) delegate.onStepBackward() else delegate.onStepForward()
                    handler.postDelayed(this, 100)
                } else {
                    // Reached only once holdingSeek is false; this run is not reposted, so the
                    // loop ends here.
                    handler.removeCallbacks(this)
                }
            }
        }
        handler.postDelayed(run, 100)
    }

    /**
     * toInt keeps only the low 32 bits, so callers are expected to pass values within Int range.
     */
    fun setMax(max: Long) {
        val videoProgress = findViewById<SeekBar>(R.id.videoProgress)
        videoProgress.max = max.toInt()
    }

    val max: Int
        get() {
            val videoProgress = findViewById<SeekBar>(R.id.videoProgress)
            return videoProgress.max
        }

    fun setProgress(progress: Long) {
        val videoProgress = findViewById<SeekBar>(R.id.videoProgress)
        videoProgress.progress = progress.toInt()
    }

    fun clearFromUser() {
        fromUser = false
    }

    val progress: Long
        get() {
            val videoProgress = findViewById<SeekBar>(R.id.videoProgress)
            return videoProgress.progress.toLong()
        }

    /**
     * The label tracks the thumb across the bar width, minus half the label's width and a 15 dp
     * margin, plus a 2 dp nudge. Example at density 1: a bar at x=0 that is 600 px wide, with a
     * 100 px label, gives 600-50-15=535; progress 500 of max 1000 gives 267.5+2=269.5 px.
     */
    fun updateProgressLabel(progressOrig: Int) {
        val videoProgress = findViewById<SeekBar>(R.id.videoProgress)
        val x = videoProgress.x // Distance to the very left
        val videoProgressWidth = findViewById<SeekBar>(R.id.videoProgress).width.toFloat() // Full progressbar width
        val labelWidth = findViewById<PAGTextView>(R.id.progressTime).width / 2f
        val minimizedBarWidth = videoProgressWidth - labelWidth - ScreenUtils.helper.dpToPx(15F)
        val labelPosition = x + minimizedBarWidth * (progressOrig.toFloat() / findViewById<SeekBar>(R.id.videoProgress).max)
        val s: String = TimeFormatter.Formats.lapTimeFormat.format(progressOrig.toLong())
        findViewById<PAGTextView>(R.id.progressTime).x = labelPosition + ScreenUtils.helper.dpToPx(2F)
        // Only one leading '0' character of the formatted time is dropped.
        findViewById<PAGTextView>(R.id.progressTime).text = if (s.startsWith("0")) s.substring(1) else s
    }

    fun showPlayIcon() {
        findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.play_button_white_24)
    }

    fun showPauseIcon() {
        findViewById<ImageButton>(R.id.btnPlay).setImageResource(R.drawable.pause_button_white_24)
    }

    init {
        inflate(context, R.layout.view_sync_progress_control, this)
        syncViewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        )[SyncViewModel::class.java]
        analysisViewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        )[AnalysisViewModel::class.java]

        findViewById<SeekBar>(R.id.videoProgress)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Setting seekBar.progress inside this method calls it again with fromUserOrig false.
            // That nested call does not seek when the tags match, so each snap only moves the bar
            // and the label.
            override fun onProgressChanged(
                seekBar: SeekBar,
                progressOrig: Int,
                fromUserOrig: Boolean
            ) {
                fromUser = fromUserOrig
                if (syncViewModel.isSyncing()) {
                    if (fromUser) {
                        // Example with tags "extern" on both sides and syncOffset -2000: a drag to
                        // 1500 snaps to 2000, stops downloading, pauses and returns without
                        // calling onSeekTo. A drag past startIndex snaps back to startIndex and
                        // calls onRestorePosition.
                        var compensatedOffset = syncViewModel.syncOffset
                        if (compensatedOffset < 0) compensatedOffset *= -1
                        if (syncViewModel.tag == "extern" && tag == "extern") {
                            if (progressOrig < compensatedOffset && syncViewModel.syncOffset < 0) {
                                seekBar.progress = compensatedOffset.toInt()
                                updateProgressLabel(seekBar.progress)
                                syncViewModel.stopDownloading()
                                analysisViewModel.pauseVideo()
                                return
                            }
                            if (progressOrig > syncViewModel.startIndex) {
                                seekBar.progress = syncViewModel.startIndex
                                delegate.onRestorePosition()
                                updateProgressLabel(seekBar.progress)
                                syncViewModel.stopDownloading()
                                analysisViewModel.pauseVideo()
                                return
                            }
                        }
                        // Mirrors the extern case. The lower bound applies only when syncOffset is
                        // positive, and the upper bound is stintIndex.
                        if (syncViewModel.tag == "analysis" && tag == "analysis") {
                            if (progressOrig < compensatedOffset && syncViewModel.syncOffset > 0) {
                                seekBar.progress = compensatedOffset.toInt()
                                updateProgressLabel(seekBar.progress)
                                syncViewModel.stopDownloading()
                                analysisViewModel.pauseVideo()
                                return
                            }
                            if (progressOrig > syncViewModel.stintIndex) {
                                seekBar.progress = syncViewModel.stintIndex
                                delegate.onRestorePosition()
                                updateProgressLabel(seekBar.progress)
                                syncViewModel.stopDownloading()
                                analysisViewModel.pauseVideo()
                                return
                            }
                        }
                    }
                    // With mismatched tags, a change made from code while the delegate is paused
                    // is still treated as user input, so onSeekTo runs.
                    if (syncViewModel.tag == "analysis" && tag == "extern") {
                        if (!delegate.isPlaying()) fromUser = true
                    }
                    if (syncViewModel.tag == "extern" && tag == "analysis") {
                        if (!delegate.isPlaying()) fromUser = true
                    }
                }
                // Reached when no clamp returned early; either the real user flag or the forced
                // flag triggers the seek.
                if (fromUser || fromUserOrig) delegate.onSeekTo(progressOrig)
                // The forced seek is for this change only, so the lock and the binding move the
                // control again at the next change.
                fromUser = fromUserOrig
                updateProgressLabel(progressOrig)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                delegate.onSeekStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Cleared before onSeekFinished so the delegate sees no user drag in progress.
                fromUser = false
                delegate.onSeekFinished()
            }
        })
        findViewById<ImageButton>(R.id.btnPlay).setOnClickListener {
            delegate.onPlayPause()
            // The icon is chosen 100 ms after onPlayPause by reading isPlaying, which gives the
            // delegate time to change state before the icon is picked.
            findViewById<ImageButton>(R.id.btnPlay).postDelayed(
                {
                    if (delegate.isPlaying()) {
                        showPauseIcon()
                    } else {
                        showPlayIcon()
                    }
                },
                100
            )
        }
        findViewById<ImageButton>(R.id.btnPrevious).setOnClickListener { delegate.onStepBackward() }
        // Returning false leaves the long press unconsumed, so the click listener can still fire
        // on release and add one more step after the repeats.
        findViewById<ImageButton>(R.id.btnPrevious).setOnLongClickListener {
            holdingSeek = true
            repeatSeek(true)
            false
        }
        // Returns false so the button still handles the event for its click and long-click
        // detection; this listener only ends the repeat loop.
        findViewById<ImageButton>(R.id.btnPrevious).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) holdingSeek =
                false
            false
        }
        findViewById<ImageButton>(R.id.btnNext).setOnClickListener { delegate.onStepForward() }
        findViewById<ImageButton>(R.id.btnNext).setOnLongClickListener {
            holdingSeek = true
            repeatSeek(false)
            false
        }
        // Same release handling as the previous button, and it clears the same shared holdingSeek.
        findViewById<ImageButton>(R.id.btnNext).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) holdingSeek =
                false
            false
        }
    }
}
