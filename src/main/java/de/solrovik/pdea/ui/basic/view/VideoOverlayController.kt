/*
 * Drives a video player's overlay by setting the observable flags of an OverlayStateViewModel,
 * which the player's binding reads. All view models come from the App's view model store, so every
 * controller built on that store shares one overlay state. The player type picks the playing
 * source: the analysis play flag for stint summaries, the sync download state for sync videos.
 * Hides are posted to a main-thread handler and can be cancelled. Views are bound after
 * construction, and the property callbacks stay registered on the shared view models until
 * removeListeners is called.
 */
package de.solrovik.pdea.ui.basic.view

import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.sync.SyncViewModel
import de.solrovik.pdea.util.AppLogger

class VideoOverlayController(private val playerType: PlayerType) {
    enum class PlayerType {
        STINT_SUMMARY,
        SYNC_VIDEO,
    }

    val overlayViewModel =
        ViewModelProvider(App.get().viewModelStoreOwner).get(OverlayStateViewModel::class.java)
    val syncViewModel =
        ViewModelProvider(App.get().viewModelStoreOwner).get(SyncViewModel::class.java)
    val analysisViewModel =
        ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

    // set when loading starts while the overlay is shown, so it is shown again once loading ends
    private var resumeAfterLoad: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var currentRunnable: java.lang.Runnable
    private var labelView: PAGTextView? = null
    private var videoPlayerView: VideoPlayerView? = null
    private var seekBar: SeekBar? = null

    fun cancelPendingHide() {
        AppLogger.logDebug("cancelAnimation")
        // A null token drops every callback queued on this handler, i.e. every pending hide.
        handler.removeCallbacksAndMessages(null)
    }

    private val analysisListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            overlayViewModel.playingFlag.set(analysisViewModel.playFlag.get())
        }
    }

    private val syncListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            overlayViewModel.playingFlag.set(syncViewModel.downloading.get())
        }
    }

    /**
     * Both sources are observed for every player type, so a later change in either overwrites
     * playingFlag; only the source matching the player type seeds the first value.
     */
    init {
        analysisViewModel.playFlag.addOnPropertyChangedCallback(analysisListener)
        if (playerType == PlayerType.STINT_SUMMARY) {
            overlayViewModel.playingFlag.set(analysisViewModel.playFlag.get())
        }
        syncViewModel.downloading.addOnPropertyChangedCallback(syncListener)
        if (playerType == PlayerType.SYNC_VIDEO) {
            overlayViewModel.playingFlag.set(syncViewModel.downloading.get())
        }
    }

    /**
     * Any pending hide is cancelled first; visible controls are then hidden on the next main-loop
     * turn, hidden ones shown at once.
     */
    fun onOverlayClicked() {
        AppLogger.logDebug("handleOnClickOverlay")
        cancelPendingHide()
        if (overlayViewModel.controlsFlag.get()) {
            scheduleHide(0)
        } else {
            showOverlay()
        }
    }

    /**
     * Even a delay of 0 posts the hide, so it runs after the current call returns; it clears
     * controls, time, buffering and play-button flags but leaves loading and playing alone.
     */
    fun scheduleHide(millis: Long) {
        AppLogger.logDebug("hide: $millis")
        handler.postDelayed({
            AppLogger.logDebug("hide now")
            currentRunnable = Runnable {
                overlayViewModel.controlsFlag.set(false)
                overlayViewModel.timeFlag.set(false)
                overlayViewModel.bufferingFlag.set(false)
                overlayViewModel.visibleFlag.set(false)
            }
            currentRunnable.run()
        }, millis)
    }

    fun isOverlayVisible(): Boolean {
        return overlayViewModel.controlsFlag.get()
    }

    fun isVideoLoading(): Boolean {
        return overlayViewModel.loadingFlag.get()
    }

    fun isPlaying(): Boolean {
        return when (playerType) {
            PlayerType.STINT_SUMMARY -> {
                analysisViewModel.isPlaying()
            }
            PlayerType.SYNC_VIDEO -> {
                syncViewModel.isDownloading()
            }
            else -> false
        }
    }

    fun removeListeners() {
        analysisViewModel.playFlag.removeOnPropertyChangedCallback(analysisListener)
        syncViewModel.downloading.removeOnPropertyChangedCallback(syncListener)
    }

    /**
     * Views are stored only if all three are non-null; otherwise earlier bindings are kept, and
     * while none exist seek previews and player pausing do nothing.
     */
    fun bindViews(
        playerView: VideoPlayerView?,
        seekBar: SeekBar?,
        seekPreview: PAGTextView?
    ) {
        AppLogger.logDebug("onViewCreated")
        if (playerView != null && seekBar != null && seekPreview != null) {
            videoPlayerView = playerView
            this.seekBar = seekBar
            labelView = seekPreview
        }
    }

    /**
     * Unlike starting playback, pausing schedules no hide, so the overlay stays as it is.
     */
    fun pauseVideo() {
        if (playerType == PlayerType.STINT_SUMMARY) {
            analysisViewModel.pauseVideo()
        }
        if (playerType == PlayerType.SYNC_VIDEO) {
            syncViewModel.stopDownloading()
        }
        overlayViewModel.pauseVideo()
        videoPlayerView?.pausePlayer()
    }

    private fun playAndScheduleHide() {
        if (playerType == PlayerType.STINT_SUMMARY) {
            analysisViewModel.playVideo()
        }
        if (playerType == PlayerType.SYNC_VIDEO) {
            syncViewModel.startDownloading()
        }
        overlayViewModel.playVideo()
        videoPlayerView?.resumePlayer()
        scheduleHide(500)
    }

    fun togglePlayback() {
        if (isPlaying()) {
            pauseVideo()
        } else {
            playAndScheduleHide()
        }
    }

    fun showOverlay() {
        AppLogger.logDebug("show")
        overlayViewModel.controlsFlag.set(true)
        overlayViewModel.visibleFlag.set(true)
        overlayViewModel.timeFlag.set(analysisViewModel.isTimeValueShown)
        overlayViewModel.bufferingFlag.set(analysisViewModel.isBufferingVisible)
    }

    /**
     * Track length is the bar's x plus width minus 37 dp, scaled by progress over max, plus 5 dp.
     * With x 0, width 1000 px, 37 dp as 111 px and 5 dp as 15 px, progress 30000 of 60000 puts the
     * label at 889 × 0.5 + 15 = 459.5 px.
     */
    fun updateSeekPreview(progress: Int) {
        seekBar?.let { seekBar ->
            val seekLength = seekBar.x + seekBar.width - ScreenUtils.dpToPx(37f)
            val thumbPosition = seekLength * (progress.toFloat() / seekBar.max) + ScreenUtils.dpToPx(5f)
            labelView?.x = thumbPosition
            labelView?.text = TimeFormatter.Formats.minutesSecondsFormat.format(progress.toLong())
        }
    }

    /**
     * Clears the play button, time and buffering flags at once but leaves controlsFlag set, so
     * isOverlayVisible still returns true afterwards.
     */
    fun hideOverlay() {
        cancelPendingHide()
        overlayViewModel.controlsFlag.set(true)
        overlayViewModel.visibleFlag.set(false)
        overlayViewModel.timeFlag.set(false)
        overlayViewModel.bufferingFlag.set(false)
    }

    /**
     * Acts only once until stopVideoLoading; if controls were showing it remembers that and hides
     * them on the next main-loop turn.
     */
    fun startVideoLoading() {
        if (!overlayViewModel.loadingFlag.get()) {
            AppLogger.logDebug("startVideoLoading")
            overlayViewModel.visibleFlag.set(false)
            if (overlayViewModel.controlsFlag.get()) {
                resumeAfterLoad = true
                scheduleHide(0)
            }
            overlayViewModel.loadingFlag.set(true)
        }
    }

    /**
     * Only ever sets flags, never clears them, and checks the overlay's own playing flag rather
     * than the player-type source that isPlaying uses.
     */
    fun showBufferingIndicators() {
        if (overlayViewModel.isPlaying.not()) {
            overlayViewModel.visibleFlag.set(true)
            if (analysisViewModel.isTimeValueShown) {
                overlayViewModel.timeFlag.set(true)
            }
            if (analysisViewModel.isBufferingVisible) {
                overlayViewModel.bufferingFlag.set(true)
            }
        }
    }

    /**
     * Does nothing unless loading was started; then restores the full overlay if startVideoLoading
     * hid it, or otherwise shows only the play button when not playing.
     */
    fun stopVideoLoading() {
        if (overlayViewModel.loadingFlag.get()) {
            AppLogger.logDebug("stopVideoLoading")
            overlayViewModel.loadingFlag.set(false)
            if (resumeAfterLoad) {
                showOverlay()
                resumeAfterLoad = false
            } else {
                if (isPlaying().not()) {
                    overlayViewModel.visibleFlag.set(true)
                }
            }
        }
    }

    /**
     * Works only while controls are shown, so it never brings a hidden overlay back.
     */
    fun updateOverlay() {
        AppLogger.logDebug("update")
        if (overlayViewModel.controlsFlag.get()) {
            overlayViewModel.timeFlag.set(analysisViewModel.isTimeValueShown)
            overlayViewModel.bufferingFlag.set(analysisViewModel.isBufferingVisible)
        }
    }

    /**
     * Holds the overlay state as observable booleans; reset returns every flag to false, as in a
     * new instance.
     */
    class OverlayStateViewModel : ObservableViewModel() {
        val loadingFlag = ObservableBoolean(false)
        val visibleFlag = ObservableBoolean(false)
        val controlsFlag = ObservableBoolean(false)
        val playingFlag = ObservableBoolean(false)
        val timeFlag = ObservableBoolean(false)
        val bufferingFlag = ObservableBoolean(false)
        val isPlaying: Boolean
            get() = playingFlag.get()
        // The names the video player binding reads the flags above under.
        val playButtonVisible: ObservableBoolean
            get() = visibleFlag
        val controlsVisible: ObservableBoolean
            get() = controlsFlag

        fun pauseVideo() {
            AppLogger.logDebug("pauseVideo")
            if (playingFlag.get()) {
                playingFlag.set(false)
            }
        }

        fun playVideo() {
            AppLogger.logDebug("playVideo")
            playingFlag.set(true)
        }

        fun reset() {
            AppLogger.logDebug("reset")
            loadingFlag.set(false)
            visibleFlag.set(false)
            controlsFlag.set(false)
            playingFlag.set(false)
            timeFlag.set(false)
            bufferingFlag.set(false)
        }
    }
}
