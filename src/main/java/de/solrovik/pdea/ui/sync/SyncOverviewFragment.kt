/*
 * Shows a stint's recorded video in portrait and lets the user play and seek it, open it full
 * screen, delete it, or start editing its sync. onCreateView picks the video source, the linked
 * external video if present and the stint's own video otherwise, and builds the matching overlay
 * controller, binding both view models from the app-wide store owner. onViewCreated wires the
 * controls and routes all four player event streams into onPlayerEvent, which clears loading,
 * resumes playback and keeps the selected lap in step with the playback time. A shared seeking
 * flag pauses that lap tracking while the user drags the seek bar. Editing the sync seeds
 * SyncViewModel's start, position and end before navigating to the sync screen.
 */
package de.solrovik.pdea.ui.sync

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.VideoAnalysisBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.VideoFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.VideoOverlayController
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.ui.sync.delete.DeleteVideoDialog
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import org.jetbrains.anko.doAsync

class SyncOverviewFragment: SystemBarsFragment() {

    private lateinit var binding: VideoAnalysisBinding
    /**
     * Its only use here is removeCallbacksAndMessages(null) when the user drags the seek bar,
     * which drops anything still queued on it.
     */
    private lateinit var handler: Handler
    private lateinit var analysisViewModel: AnalysisViewModel
    private lateinit var viewModel: SyncViewModel
    /**
     * Created in onCreateView, so onViewCreated, onPlayerEvent and onDestroyView all depend on
     * onCreateView having run first.
     */
    private lateinit var videoControlHandler: VideoOverlayController

    init {
        // Built at construction on the main looper, so it exists before any view or listener is
        // set up.
        handler = Handler(Looper.getMainLooper())
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logVerbose("onCreateView")

        // Portrait is locked here; landscape is reached only through the orientation events
        // observed in onViewCreated, which open full-screen playback instead of rotating this
        // screen.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = DataBindingUtil.inflate(
            inflater,
            com.garnorex.track.precision.R.layout.fragment_sync_overview,
            container,
            false,
        )

        // Both view models come from App.instance.viewModelStoreOwner rather than this fragment,
        // so any other screen asking that owner gets the same instances and sees the state set
        // here.
        analysisViewModel = ViewModelProvider(App.instance.viewModelStoreOwner)[AnalysisViewModel::class.java]
        // The overview shows the stint's external video when one is linked, in whichever start it
        // was linked, else the stint's own video; playing, sync and delete act on the one shown.
        analysisViewModel.videoSource = if (analysisViewModel.recording?.isExternVideo == true) {
            AnalysisViewModel.VideoSource.EXTERN
        } else {
            AnalysisViewModel.VideoSource.MAIN
        }
        binding.setAnalysis(analysisViewModel)

        viewModel = ViewModelProvider(App.instance.viewModelStoreOwner)[SyncViewModel::class.java]
        binding.setSyncViewModel(viewModel)
        // The recording handed over may be null when the analysis view model has none loaded.
        viewModel.loadRecording(analysisViewModel.recording)

        // The player type must follow the source chosen above, so an external video gets the sync
        // player and the stint video gets the summary player.
        val playerType = if (analysisViewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
            VideoOverlayController.PlayerType.SYNC_VIDEO
        } else {
            VideoOverlayController.PlayerType.STINT_SUMMARY
        }
        videoControlHandler = VideoOverlayController(playerType)
        binding.setVideoViewModel(videoControlHandler.overlayViewModel)

        activity?.window?.navigationBarColor = resources.getColor(com.garnorex.track.precision.R.color.dark_grey, null)
        activity?.window?.statusBarColor = resources.getColor(com.garnorex.track.precision.R.color.dark_grey, null)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed here because the controller was built with this view and must not keep listening
        // after it is gone.
        videoControlHandler.removeListeners()
    }

    /**
     * Handles events from all four streams alike. Ready or prepared events end the loading state
     * and resume the player if the controller is playing. Then, unless the user is seeking, the
     * time is used to select the lap and, for the stint video, to stop at the end of the current
     * lap.
     */
    private fun onPlayerEvent(it: PlayerEvent) {
        if (it.state == PlayerEvent.PlayerState.VIDEO_READY || it.state == PlayerEvent.PlayerState.PREPARING_FINISHED) {
            if (videoControlHandler.isVideoLoading()) {
                videoControlHandler.stopVideoLoading()
            }

            if (videoControlHandler.isPlaying()) {
                view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.resumePlayer()
            }
        }
        if (!seeking) {
            // A time of -1 is what the edit-sync button posts to both streams, so such events show
            // no task info and select no lap.
            if (it.time == -1L) return

            view?.findViewById<VideoPlayerView?>(R.id.stintVideo)
                ?.showTaskInfo(view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.getCurrentTask())

            // The lookup uses a time 100 ahead of the event, so an event at 4900 checks and
            // selects the lap at 5000.
            val timeFixed = it.time + 100
            if (it.tag != "extern") {
                // limit only to main video
                val currentLap = analysisViewModel.getCurrentLap()
                // Playback of the stint video is paused in both the view model and the player once
                // the shifted time falls outside the current lap, or when no lap is current;
                // external events skip this bound.
                if (currentLap == null || !currentLap.isLapTimeInLap(timeFixed)) {
                    analysisViewModel.pauseVideo()
                    view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()
                }
            }
            analysisViewModel.selectLapAtTime(timeFixed, false)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar is looked up through this.view, which is set once onCreateView has returned.
        setupToolbar(this.view?.findViewById<PAGToolbar>(R.id.toolbar))

        videoControlHandler.bindViews(
            view?.findViewById<VideoPlayerView>(R.id.stintVideo),
            view?.findViewById<SeekBar>(R.id.progress),
            view?.findViewById<PAGTextView>(R.id.progressTime),
        )
        view?.findViewById<ImageButton>(R.id.btnPlay)?.setOnClickListener {
            videoControlHandler.togglePlayback()
        }
        view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.setOnClickListener {
            videoControlHandler.onOverlayClicked()
        }
        view.findViewById<PAGTextView>(R.id.videoTimestamp).text = TimeFormatter.formatTimestamp(analysisViewModel.currentVideoTimestamp?.timestamp)

        // The progress time and seek bar start hidden; only the controller bound above refers to
        // them after this.
        view?.findViewById<PAGTextView>(R.id.progressTime)?.visibility = View.GONE
        view?.findViewById<SeekBar>(R.id.progress)?.visibility = View.GONE

        view?.findViewById<SeekBar>(R.id.progress)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The shared seeking flag is true only while progress changes come from the user;
                // any programmatic update clears it again.
                onSeekingChanged(fromUser)
                if (fromUser) {
                    handler.removeCallbacksAndMessages(null)
                    view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()

                    // A user drag pauses the player and seeks the view model to the dragged
                    // progress, while the preview below updates for every change.
                    analysisViewModel.seekInVideo(progress, false)
                }
                videoControlHandler.updateSeekPreview(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                videoControlHandler.hideOverlay()
            }

            // Releasing the bar ends seeking, and playback resumes with a delayed overlay hide
            // only if the view model still counts as playing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoControlHandler.showBufferingIndicators()
                onSeekingChanged(false)
                if (analysisViewModel.isPlaying()) {
                    view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.resumePlayer()
                    videoControlHandler.scheduleHide(500)
                }
            }
        })

        val playerEvents = VideoPlayerEvents

        // The main and external streams, for playback and for lap selection, feed the same handler
        // and differ only in their log text.
        playerEvents.playbackEvents.observe(viewLifecycleOwner, object: Observer<PlayerEvent> {
            override fun onChanged(it: PlayerEvent) {
                AppLogger.logVerbose("playerEvent: $it")
                onPlayerEvent(it)
            }
        })

        playerEvents.selectedLapEvents.observe(viewLifecycleOwner, object: Observer<PlayerEvent> {
            override fun onChanged(it: PlayerEvent) {
                AppLogger.logVerbose("playerEvent: $it")
                onPlayerEvent(it)
            }
        })

        playerEvents.externalPlaybackEvents.observe(viewLifecycleOwner, object: Observer<PlayerEvent> {
            override fun onChanged(it: PlayerEvent) {
                AppLogger.logVerbose("playerExternEvent: $it")
                onPlayerEvent(it)
            }
        })

        playerEvents.externalSelectedLapEvents.observe(viewLifecycleOwner, object: Observer<PlayerEvent> {
            override fun onChanged(it: PlayerEvent) {
                AppLogger.logVerbose("playerExternEvent: $it")
                onPlayerEvent(it)
            }
        })

        playerEvents.stateEvents.observe(viewLifecycleOwner, object: Observer<DeviceOrientationListener.Orientation?> {
            override fun onChanged(it: DeviceOrientationListener.Orientation?) {
                // Turning to either landscape while not already full screen pauses the player and
                // detaches its surface before opening full-screen playback.
                if (it == DeviceOrientationListener.Orientation.LANDSCAPE || it == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                    // jump directly into video overview for fullscreen playback

                    if (analysisViewModel.isFullscreen.not()) {
                        view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()
                        view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.removeSurface()

                        openVideoOrExternSync()
                    }
                }

                if (it == DeviceOrientationListener.Orientation.PORTRAIT || it == DeviceOrientationListener.Orientation.REVERSED_PORTRAIT) {
                    // Returning to either portrait only clears the full-screen flag, so the next
                    // landscape turn opens full screen again.
                    if (analysisViewModel.isFullscreen) {
                        analysisViewModel.isFullscreen = false
                    }
                }
            }
        })

        // The button repeats the landscape steps but ignores the full-screen flag.
        view?.findViewById<ImageView>(R.id.btnFullscreen)?.setOnClickListener {
            view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()
            view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.removeSurface()

            openVideoOrExternSync()
        }

        view.findViewById<PAGButton>(R.id.btnRemoveVideo).setOnClickListener {
            val deleteDialog = DeleteVideoDialog()
            // The dialog gets the current source, so it deletes whichever video this screen is
            // showing.
            deleteDialog.setVideoSource(analysisViewModel.videoSource)
            deleteDialog.setRecording(analysisViewModel.recording)
            // The dialog is kept so onPause can dismiss it, and cleared again on both confirm and
            // dismiss.
            dialog = deleteDialog.showDeleteDialog(object: DeleteVideoDialog.DismissCallback {
                override fun onConfirm() {
                    // show success info
                    VideoPlayerEvents.postValue(OverlayOptions(
                        com.garnorex.track.precision.R.string.Analysis_StintSummary_DeleteVideos_Message_AlreadyDeleted_Headline_Success,
                        com.garnorex.track.precision.R.string.Analysis_StintSummary_DeleteVideos_Message_AlreadyDeleted_Paragraph_Success,
                        com.garnorex.track.precision.R.id.notificationContainer
                    ))

                    // After a delete, a stint video is marked as absent while an external video
                    // clears the reference lap, then the screen returns to the previous one.
                    if (analysisViewModel.videoSource === AnalysisViewModel.VideoSource.MAIN) {
                        analysisViewModel.videoExist.set(false)
                    } else {
                        analysisViewModel.referenceLap.set(null)
                    }

                    navController.navigateUp()
                    dialog = null
                }

                override fun onDismiss() {
                    dialog = null
                }
            })
        }

        view.findViewById<PAGButton>(R.id.btnEditSync).setOnClickListener {
            // Downloading, playback and, for an external video, the player itself are stopped
            // before both streams get the -1 reset event that onPlayerEvent ignores.
            viewModel.stopDownloading()

            analysisViewModel.pauseVideo()
            view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()

            if (analysisViewModel.videoSource === AnalysisViewModel.VideoSource.EXTERN) {
                view.findViewById<VideoPlayerView>(R.id.stintVideo).releasePlayer()
            }

            VideoPlayerEvents.externalPlaybackEvents.postValue(PlayerEvent(-1L))
            VideoPlayerEvents.playbackEvents.postValue(PlayerEvent(-1L))

            if (analysisViewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) {
                // take synced recording and reset sync
                analysisViewModel.recording?.run {
                    // Indexing entry 0 requires the recording to have at least one video timestamp
                    // and one lap.
                    viewModel.recordingEnd.set(videoTimestampList[0].duration)

                    viewModel.currentPosition.set(0)

                    val timestampLap0 = this.lapList[0].timestampStart - this.timestampStart
                    val timestampVideo0 = this.videoTimestampList[0].timestamp - this.timestampStart


                    // Both times are taken relative to the stint start, so the start is the first
                    // lap's offset into the first video: with the stint at 1000, lap 0 at 6000 and
                    // video 0 at 3000, it is 5000 minus 2000, giving 3000.
                    viewModel.recordingStart.set(timestampLap0 - timestampVideo0)
                }
            } else {
                viewModel.errorMessage.set(viewModel.recording?.externVideoName)

                val externGoProVideoTimestamp = viewModel.recording?.externVideoStartTimestamp
                val timeOffset = viewModel.recording?.let {
                    if (externGoProVideoTimestamp != null) {
                        // The offset is the external video start minus the first lap's start, with
                        // 0 standing in for a missing lap; without an external start it is null
                        // and the sync fields are left as they were.
                        externGoProVideoTimestamp - (it.lapList?.get(0)?.timestampStart ?: 0L)
                    } else {
                        null
                    }
                }

                if (timeOffset != null) {
                    // Keeps both values non-negative: external start 4000 and lap 10000 give
                    // -6000, so position 0 and start 6000, while 12000 against 10000 gives
                    // position 2000 and start 0.
                    if (timeOffset < 0) {
                        viewModel.currentPosition.set(0)
                        viewModel.recordingStart.set(timeOffset * -1)
                    } else {
                        viewModel.currentPosition.set(timeOffset)
                        viewModel.recordingStart.set(0)
                    }
                }

                // The duration is read on a background thread, and the navigation below does not
                // wait for it, so recordingEnd may be set after the sync screen has opened.
                doAsync {
                    val mediaMetadataRetriever = MediaMetadataRetriever()

                    try {
                        mediaMetadataRetriever.setDataSource(viewModel.recording?.externVideoName)

                        val duration = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION
                        )

                        if (duration != null) {
                            // The duration comes back as text in milliseconds; a non-numeric value
                            // throws and is only logged by the catch below.
                            viewModel.recordingEnd.set(duration.toLong())
                        }
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                    } finally {
                        // The retriever is released in finally, so it is freed whether reading
                        // succeeds or fails.
                        mediaMetadataRetriever.release()
                    }
                }
            }

            App.instance.navController.navigate(SyncOverviewFragmentDirections.toSyncVideoFragment())
        }
    }

    override fun onPause() {
        super.onPause()
        // Any open delete dialog is closed and playback paused whenever the screen leaves the
        // foreground.
        dialog?.dismiss()

        view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Layout limits are lifted and full screen applied in onCreate, before the view is
        // inflated.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        ScreenUtils.applyFullscreen(activity)
    }

    /**
     * Opens full-screen playback for the shown source: the external video screen after reading its
     * duration, or the video activity positioned on the current lap.
     */
    private fun openVideoOrExternSync() {
        if (analysisViewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
            // Unlike the edit-sync path, this reads the duration synchronously on the calling
            // thread before navigating.
            val mediaMetadataRetriever = MediaMetadataRetriever()

            try {
                mediaMetadataRetriever.setDataSource(viewModel.recording?.externVideoName)

                val duration = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION
                )

                if (duration != null) {
                    viewModel.recordingEnd.set(duration.toLong())
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            } finally {
                mediaMetadataRetriever.release()
            }

            viewModel.errorMessage.set(analysisViewModel.recording?.externVideoName)

            App.instance.navController.navigate(SyncOverviewFragmentDirections.toExternVideoFragment())
        } else {
            val directions = SyncOverviewFragmentDirections.toVideoFragmentActivity()
            directions.setFragment(VideoFragment::class.java.simpleName)

            directions.setUseNewVideoInstance(false)
            directions.setShowVideoAnalysis(true)

            val currentLap = analysisViewModel.getCurrentLap()

            // This flag is cleared even when the navigation below does not happen.
            analysisViewModel.isBackToStintSummary = false

            // Without a current lap or lap id nothing is opened, although the callers have already
            // paused the player and removed its surface.
            if (currentLap != null) {
                val lapId = currentLap.id

                if (lapId != null) {
                    directions.setLapId(lapId)
                    // A lap without a recording passes -1 as the recording id.
                    val recordingId = currentLap.recording?.id ?: -1L
                    directions.setRecordingId(recordingId)

                    App.instance.navController.navigate(directions)
                }
            }
        }
    }

    companion object {
        /**
         * Held in the companion, so the flag is shared by every instance of this fragment and
         * outlives view recreation; the seek bar listener writes it and onPlayerEvent reads it.
         */
        private var seeking = false
        fun onSeekingChanged(value: Boolean) {
            seeking = value
        }
    }

}
