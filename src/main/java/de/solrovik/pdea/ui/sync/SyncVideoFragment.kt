/*
 * Lets the user line up an extern video against the recorded analysis timeline and then either
 * preview or save that alignment. Two view models taken from the app-wide store hold all
 * positions: currentPosition is the analysis position in the units toLapTime returns,
 * recordingStart is the extern position, and autoSync true means the analysis side is paused. Each
 * side has a SyncProgressControlView whose delegate seeks, steps and toggles playback. The btnLock
 * switch sets syncing, and while it is set each side's controls also pause or toggle the other
 * side. Player events flow back through VideoPlayerEvents observers into the model, and the
 * preview and synchronize buttons write the offset into the recording before navigating away.
 */
package de.solrovik.pdea.ui.sync

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.Switch
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.exoplayer2.SeekParameters
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.SyncPlayerBinding
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.VideoFragment
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.CustomViewPager
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.ui.sync.view.SyncProgressControlView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.TouchGestureDetector
import de.solrovik.pdea.common.media.VideoFileUtils
import java.io.File
import java.util.Timer
import java.util.TimerTask

/**
 * Keeps almost no state of its own: positions and flags live in SyncViewModel and
 * AnalysisViewModel, which persist across re-creation of this fragment and are shared with the
 * preview screen it navigates to.
 */
class SyncVideoFragment : SystemBarsFragment() {
    private lateinit var syncViewModel: SyncViewModel
    private lateinit var viewModel: AnalysisViewModel
    
    /**
     * Set in onCreate when either saved position is nonzero; onViewCreated then engages the lock
     * after a delay, but only on a fresh view (no savedInstanceState).
     */
    private var restoredFromState = false
    /**
     * Created by startPlaybackTimer only while null, and cancelled and cleared in onDestroyView,
     * so each view owns at most one ticking timer.
     */
    private var playbackTimer: Timer? = null
    /**
     * Assigned in onViewCreated after the feature-toggle return; onPause and both buttons call
     * refreshDetails on it.
     */
    private lateinit var pagerAdapter: SyncPagerAdapter


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both models come from App's store owner rather than this fragment, so their values
        // survive this fragment being destroyed and re-created.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        syncViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SyncViewModel::class.java)
        // Zero counts as nothing saved, so an analysis position of exactly 0 is not restored here.
        val analysisProgress = syncViewModel.currentPosition.get()
        if(analysisProgress != 0L) {
            AppLogger.logDebug("analysisProgress: $analysisProgress")
            // CLOSEST_SYNC lets the player land on the nearest sync frame, which is quicker than
            // an exact seek but may be off by a little.
            viewModel.seekParameters.set(SeekParameters.CLOSEST_SYNC)
            // toGlobalTime is a SyncViewModel extension, which is why the call runs inside
            // with(syncViewModel); it turns the model position into footage time for seekTo.
            val progress = with(syncViewModel) { (analysisProgress).toGlobalTime() }
            viewModel.seekTo.set(progress)
            restoredFromState = true
        }
        // A negative extern position is read as an analysis position with its sign flipped. For
        // example -1500 becomes currentPosition 1500, and the analysis seeks to the global time of
        // 1500.
        val selectVideoProgress = syncViewModel.recordingStart.get()
        if(selectVideoProgress != 0L) {
            if(selectVideoProgress < 0L) {
                val progress = (-1).times(selectVideoProgress)
                syncViewModel.currentPosition.set(progress)
                AppLogger.logDebug("analysisProgress: $progress")
                viewModel.seekParameters.set(SeekParameters.CLOSEST_SYNC)
                val globalTime = with(syncViewModel) { (progress).toGlobalTime() }
                viewModel.seekTo.set(globalTime)
            }
            AppLogger.logDebug("selectVideoProgress: $selectVideoProgress")
            // currentTime gets the raw value, sign included, in both the negative and the positive
            // case.
            syncViewModel.currentTime.set(selectVideoProgress)
            restoredFromState = true
        }
        // Portrait is forced here and again in shouldHandleInsets.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    /**
     * Runs after every timer tick and every analysis playback event. Once the analysis position
     * reaches totalDuration, it pauses the analysis (autoSync true), and while locked it also
     * stops the extern side. Both model values must be non-null.
     */
    private fun onAnalysisEnded() {
        val progress = syncViewModel.currentPosition.get()!!
        val totalDuration = syncViewModel.totalDuration.get()!!
        if(progress >= totalDuration) {
            syncViewModel.autoSync.set(true)
            viewModel.pauseVideo()
            requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).showPlayIcon()
            if(syncViewModel.isSyncing()) {
                syncViewModel.stopDownloading()
                requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPlayIcon()
            }
        }
    }

    /**
     * Uses a tolerance of 100 below the end. With recordingEnd 60000, a position of 59950 is at
     * least 59900 and so counts as ended. It stops the extern side, and while locked it also
     * pauses the analysis.
     */
    private fun onExternEnded() {
        val progress = syncViewModel.recordingStart.get()!!
        val totalDuration = syncViewModel.recordingEnd.get()!!
        if(progress >= totalDuration - 100L) {
            syncViewModel.stopDownloading()
            requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPlayIcon()
            if(syncViewModel.isSyncing()) {
                syncViewModel.autoSync.set(true)
                viewModel.pauseVideo()
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).showPlayIcon()
            }
        }
    }

    /**
     * Assigned in onCreateView and not read again in the code shown.
     */
    private lateinit var binding: SyncPlayerBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        AppLogger.logDebug("onCreateView")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sync_video, container, false)

        // Loads the analysis recording into the sync model before both models are bound to the
        // layout.
        syncViewModel.loadRecording(viewModel.recording)
        binding.setSyncState(syncViewModel)
        binding.setAnalysis(viewModel)

        // Both sides start paused whenever a new view is created, so a returning screen never
        // resumes mid-playback.
        syncViewModel.stopDownloading()
        viewModel.pauseVideo()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")
        // Cancelling stops the TimerTask. Clearing the field lets startPlaybackTimer schedule a
        // new timer, because it does nothing while a timer is still referenced.
        playbackTimer?.cancel()
        playbackTimer = null
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logDebug("onPause")
        val externVideoPlayer = requireView().findViewById<VideoPlayerView>(R.id.externVideo)
        externVideoPlayer?.pausePlayer()
        // Pausing the extern player and refreshing the pager pages here happens every time the
        // screen leaves the foreground.
        pagerAdapter.refreshDetails()
    }

    // -1 until the preview saves the positions; 0 is a position
    private var analysisPosition = -1L
    /**
     * Extern position captured together with analysisPosition. It is only read when
     * analysisPosition is no longer -1.
     */
    private var externPosition = 0L

    override fun onStart() {
        super.onStart()
        // Restore the positions saved when the preview was opened
        view?.postDelayed({
            if (analysisPosition != -1L) {
                val progress = with(syncViewModel) { (analysisPosition).toGlobalTime() }
                viewModel.seekTo.set(progress)
                syncViewModel.currentPosition.set(analysisPosition)
                syncViewModel.recordingStart.set(externPosition)
            }
        }, 200)
    }

    /**
     * Drives analysis playback when there is no analysis video to play. Timer.schedule with delay
     * 16 and period 16 ticks on a background thread, and each tick posts to the main handler
     * because the models and LiveData.setValue must be touched on the main thread.
     */
    fun startPlaybackTimer() {
        if(playbackTimer == null) {
            playbackTimer = Timer()
            playbackTimer!!.schedule(object: TimerTask() {
                override fun run() {
                    App.get().mainHandler!!.post {
                        // The timer keeps running while paused and each tick is skipped, so
                        // pausing only flips autoSync.
                        if(syncViewModel.autoSync.get().not()) {
                            // The tick never writes currentPosition itself. It adds 16 (1000
                            // becomes 1016), converts that to footage time and posts a
                            // PlayerEvent, and the playbackEvents observer converts it back with
                            // toLapTime and stores it.
                            var progress = syncViewModel.currentPosition.get()!!
                            progress += 16L
                            val footageTime = with(syncViewModel) { (progress).toGlobalTime() }
                            viewModel.selectLapAtTime(footageTime, true)
                            VideoPlayerEvents.playbackEvents.setValue(
                                PlayerEvent(footageTime)
                            )
                            onAnalysisEnded()
                        }
                    }
                }
            }, 16L, 16L)
        }
    }

    /**
     * Snapshot taken by the extern control's onSeekStarted, so onSeekFinished resumes the extern
     * side only if it was playing before the drag.
     */
    private var externWasPlaying: Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")

        // With the toggle on, none of the controls, observers or buttons below are wired.
        if(FeatureToggles.SKIP_SYNC_VIDEO_SETUP) return

        setupToolbar(requireView().findViewById(R.id.toolbar))

        // Compute video height from the screen width at a 16:9 aspect ratio.
        applyVideoAspect()

        syncViewModel.showSpeedControl.set(true)
        // The speed control is shown for one second after the view is created and then hidden.
        view.postDelayed({ syncViewModel.showSpeedControl.set(false) }, 1000)

        pagerAdapter = SyncPagerAdapter(childFragmentManager)
        val pager = requireView().findViewById<CustomViewPager>(R.id.pager)
        pager.adapter = pagerAdapter
        // A limit of 3 keeps all three pages (indices 0 to 2) alive. Paging by swipe is off, so
        // only btnSwitchAnalysis changes the page.
        pager.offscreenPageLimit = 3
        pager.setPagingEnabled(false)

        requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.clearFromUser()
        requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.clearFromUser()

        // In MAIN mode the extern player plays the recording's own first video. In every other
        // mode it plays the string held in errorMessage, parsed as a URI, with duration -1, and is
        // skipped when that string is null.
        if(viewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) {

            val recording = viewModel.recording
            if(recording != null) {
                requireView().findViewById<VideoPlayerView>(R.id.externVideo).setExternalMode()
                // Tries findVideoFile first and falls back to treating the stored name as a file
                // path. The code needs at least one video timestamp with a non-null duration.
                var file: File? = VideoFileUtils.findVideoFile(recording.videoTimestampList!![0].name)
                if(file == null) file = File(recording.videoTimestampList!![0].name)
                requireView().findViewById<VideoPlayerView>(R.id.externVideo).initVideoPlayerExtern(Uri.parse(file.absolutePath), recording.videoTimestampList!![0].duration!!)
            }
        }
        else {
            syncViewModel.errorMessage.get()?.let {
                requireView().findViewById<VideoPlayerView>(R.id.externVideo).initVideoPlayerExtern(Uri.parse(it), -1)
            }
        }

        // Delegate for the analysis control. isPlaying is just the inverse of autoSync, so the
        // icon follows the paused flag rather than the player itself.
        requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)!!.setSyncProgressInterface(object: SyncProgressControlView.PlaybackDelegate {
            override fun isPlaying(): Boolean {
                return !syncViewModel.autoSync.get()
            }

            override fun onPlayPause() {
                // When the recording has a video and the source is EXTERN, the analysis side is a
                // real player and is toggled directly. Otherwise playback is timer-driven: going
                // from paused to playing makes sure the timer exists, and pausing only flips
                // autoSync.
                if(syncViewModel.recording != null && syncViewModel.recording!!.hasVideo() && viewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
                    val wasSyncEnabled = syncViewModel.autoSync.get()
                    if(wasSyncEnabled) {
                        viewModel.playVideo()
                    }
                    else {
                        viewModel.pauseVideo()
                    }
                    syncViewModel.autoSync.set(!wasSyncEnabled)
                }
                else {
                    val wasSyncEnabled = syncViewModel.autoSync.get()
                    if(wasSyncEnabled) {
                        startPlaybackTimer()
                    }
                    syncViewModel.autoSync.set(!wasSyncEnabled)
                }
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).clearFromUser()
                // While locked, the extern side toggles from its own downloading state, not from
                // the analysis state it was just given.
                if(syncViewModel.isSyncing()) {
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress).clearFromUser()
                    if (syncViewModel.isDownloading()) {
                        syncViewModel.stopDownloading()
                        requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPlayIcon()
                    }
                    else {
                        syncViewModel.startDownloading()
                        requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPauseIcon()
                    }
                }
                else {
                    // tag records which side the user last drove, either "analysis" or "extern".
                    syncViewModel.tag = "analysis"
                }
            }

            override fun onSeekStarted() {
                syncViewModel.tag = "analysis"
            }

            // Stepping pauses the analysis (and the extern side while locked) before moving back
            // 20. seekAnalysisTo rejects results below 0, so from position 10 nothing moves but
            // playback still stops.
            override fun onStepBackward() {
                syncViewModel.tag = "analysis"
                syncViewModel.autoSync.set(true)
                viewModel.pauseVideo()
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).showPlayIcon()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.stopDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPlayIcon()
                }
                viewModel.seekParameters.set(SeekParameters.CLOSEST_SYNC)

                var progress = syncViewModel.currentPosition.get()!!
                progress -= 20L
                seekAnalysisTo(progress)
            }

            override fun onStepForward() {
                syncViewModel.tag = "analysis"
                syncViewModel.autoSync.set(true)
                viewModel.pauseVideo()
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).showPlayIcon()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.stopDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress).showPlayIcon()
                }
                viewModel.seekParameters.set(SeekParameters.CLOSEST_SYNC)

                var progress = syncViewModel.currentPosition.get()!!
                progress += 20L
                seekAnalysisTo(progress)
            }

            // A drag on the analysis bar pauses both sides the same way a step does. progressValue
            // is widened from Int to Long before seekAnalysisTo range-checks it.
            override fun onSeekTo(progressValue: Int) {
                syncViewModel.autoSync.set(true)
                viewModel.pauseVideo()
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.stopDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()
                }
                viewModel.seekParameters.set(SeekParameters.EXACT)

                // A drag seek uses EXACT seek parameters, while steps use CLOSEST_SYNC.
                seekAnalysisTo(progressValue.toLong())
            }

            // Puts the model's analysis position back onto the control and the player.
            override fun onRestorePosition() {
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).setProgress(syncViewModel.currentPosition.get()!!)
                seekAnalysisTo(syncViewModel.currentPosition.get()!!)
            }
        })

        // Delegate for the extern control. It drives the extern player directly and, while locked,
        // mirrors its actions onto the analysis side.
        requireView().findViewById<SyncProgressControlView>(R.id.externProgress)!!.setSyncProgressInterface(object: SyncProgressControlView.PlaybackDelegate {
            override fun onSeekFinished() {
                if(externWasPlaying) {
                    syncViewModel.startDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPauseIcon()
                }
            }

            override fun isPlaying(): Boolean {
                // Reads the player's actual state, unlike the analysis delegate, which infers it
                // from autoSync.
                return requireView().findViewById<VideoPlayerView>(R.id.externVideo)?.isPlaying() == true
            }

            override fun onPlayPause() {
                // In MAIN mode this makes sure the timer exists, and does nothing when it already
                // does.
                if(viewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) startPlaybackTimer()

                if(syncViewModel.isDownloading()) {
                    syncViewModel.stopDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()
                }
                else {
                    syncViewModel.startDownloading()
                    requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPauseIcon()
                }
                requireView().findViewById<SyncProgressControlView>(R.id.externProgress).clearFromUser()
                if(syncViewModel.isSyncing()) {
                    requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).clearFromUser()

                    // While locked, the analysis side flips to the opposite of its current
                    // autoSync state, using playVideo and pauseVideo rather than the timer.
                    if(syncViewModel.autoSync.get().not()) {
                        viewModel.pauseVideo()
                        requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
                        syncViewModel.autoSync.set(true)
                    }
                    else {
                        viewModel.playVideo()
                        requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPauseIcon()
                        syncViewModel.autoSync.set(false)
                    }
                }
                else {
                    syncViewModel.tag = "extern"
                }
            }

            override fun onSeekStarted() {
                syncViewModel.tag = "extern"
                // The playing state is captured at drag start so onSeekFinished can restore it.
                externWasPlaying = requireView().findViewById<VideoPlayerView>(R.id.externVideo).isPlaying()
            }

            // Stops the extern side, and while locked pauses the analysis side, before any range
            // check. From position 15 the step gives -5, so it returns after stopping without
            // moving.
            override fun onStepBackward() {
                syncViewModel.tag = "extern"
                if(syncViewModel.isDownloading()) syncViewModel.stopDownloading()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.autoSync.set(true)
                    viewModel.pauseVideo()
                    requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
                }
                var progress = syncViewModel.recordingStart.get()!!
                progress -= 20L
                if(progress < 0) return
                requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()
                requireView().findViewById<VideoPlayerView>(R.id.externVideo)?.let {
                    it.setDeliverTime(true)
                    it.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                    it.seekTo(progress)
                }
                // The model is updated at once instead of waiting for the player's
                // externalPlaybackEvents to report the new time.
                syncViewModel.recordingStart.set(progress)
            }

            override fun onStepForward() {
                syncViewModel.tag = "extern"
                if(syncViewModel.isDownloading()) syncViewModel.stopDownloading()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.autoSync.set(true)
                    viewModel.pauseVideo()
                    requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
                }
                var progress = syncViewModel.recordingStart.get()!!
                progress += 20L
                // The upper bound is recordingEnd. With an end of 60000, position 59990 steps to
                // 60010 and is ignored.
                if(progress > syncViewModel.recordingEnd.get()!!) return
                requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()
                requireView().findViewById<VideoPlayerView>(R.id.externVideo)?.let {
                    it.setDeliverTime(true)
                    it.setSeekParameters(SeekParameters.CLOSEST_SYNC)
                    it.seekTo(progress)
                }
                syncViewModel.recordingStart.set(progress)
            }

            // Like the analysis delegate, this restores the analysis position, not the extern one.
            override fun onRestorePosition() {
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).setProgress(syncViewModel.currentPosition.get()!!)
                seekAnalysisTo(syncViewModel.currentPosition.get()!!)
            }

            // A drag on the extern bar always stops extern playback and seeks EXACT. This path has
            // no range check of its own.
            override fun onSeekTo(progressValue: Int) {
                syncViewModel.stopDownloading()
                requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()
                if(syncViewModel.isSyncing()) {
                    syncViewModel.autoSync.set(true)
                    viewModel.pauseVideo()
                    requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
                }
                requireView().findViewById<VideoPlayerView>(R.id.externVideo)?.let {
                    it.setSeekParameters(SeekParameters.EXACT)
                    it.seekTo(progressValue.toLong())
                }
            }
        })

        // Events carry footage time; -1 is skipped. The time is converted back with toLapTime into
        // currentPosition. The observer is bound to viewLifecycleOwner, so it stops with the view.
        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, Observer {
            if(it.time == -1L) return@Observer
            val actualCurrentPosition = it.time
            val pos = syncViewModel.toLapTime(actualCurrentPosition)
            syncViewModel.currentPosition.set(pos)
            onAnalysisEnded()
            updateVehicleLabel()
            if(syncViewModel.autoSync.get()) {
                requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
            }
        })

        // The extern player's time is stored in recordingStart as it is, with no conversion, and
        // then checked against the extern end.
        VideoPlayerEvents.externalPlaybackEvents.observe(viewLifecycleOwner, Observer {
            if(it.time == -1L) return@Observer
            val actualCurrentPosition = it.time
            syncViewModel.recordingStart.set(actualCurrentPosition)
            onExternEnded()

        })

        // Preview writes the offset into the recording in a way that depends on the mode,
        // navigates to the video preview, and saves both positions for onStart. isCompareEnabled
        // tells shouldHandleInsets to undo the preview-only changes.
        requireView().findViewById<PAGButton>(R.id.btnPreview).setOnClickListener {
            viewModel.isCompareEnabled = true

            val offset = syncViewModel.syncOffset

            AppLogger.logDebug("offset: $offset")

            // The EXTERN-with-video branch sets the extern name and a start of offset plus the
            // first lap start. For example a lap start of 1000000 and an offset of -2500 give
            // 997500. No update() is called here, unlike the synchronize button.
            if(syncViewModel.recording != null && syncViewModel.recording!!.hasVideo() && viewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
                viewModel.recording?.externVideoName = syncViewModel.errorMessage.get()
                viewModel.recording?.externVideoStartTimestamp = viewModel.recording?.lapList?.get(0)?.timestampStart?.let {
                    offset!! + it
                }

                viewModel.seekTo.set(with(syncViewModel) { (syncViewModel.currentPosition.get()!!).toGlobalTime() })

                // Releases the app-wide extern player so the preview screen can build its own.
                App.get().externVideoPlayer?.releasePlayer()
                App.get().externVideoPlayer = null
            }
            else if(viewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) {
                viewModel.recording?.let { recording: Recording ->
                    val startTimestamp = recording.lapList?.get(0)!!.timestampStart!!
                    val videoTimestamp = recording.videoTimestampList!!.get(0)!!.timestamp!!
                    val delta = startTimestamp - videoTimestamp

                    val currentOffset = offset!! + delta.toLong()

                    AppLogger.logDebug("current offset: $currentOffset")

                    for (videoTimestamp in recording.videoTimestampList!!) {
                        // Shifts every video timestamp in the list with no update() call, and
                        // repeats the shift on each preview press.
                        videoTimestamp.timestamp = videoTimestamp.timestamp!! + currentOffset
                    }
                }
            }
            else {
                // In the remaining modes the existing timestamps are replaced by a single extern
                // entry that starts at offset plus the first lap start and is named by
                // errorMessage.
                App.get().currentVideoPlayer?.releasePlayer()
                App.get().currentVideoPlayer = null

                // Existing timestamps are deleted, and one extern entry flagged preview-only is
                // inserted. shouldHandleInsets deletes such entries when compare is enabled.
                viewModel.recording?.videoTimestampList?.forEach { videoTimestamp: VideoTimestamp ->
                    videoTimestamp.delete()
                }
                viewModel.recording?.resetVideoTimestampList()

                val video = VideoTimestamp(null, viewModel.recording?.id, viewModel.recording?.lapList?.get(0)?.timestampStart?.let {
                    offset!! + it
                }, syncViewModel.errorMessage.get(), 0)
                video.setExternVideo(true);
                video.setSyncPreviewOnly(true);

                // If the insert fails, the exception is only logged, and the preview still opens
                // with the list already reset.
                try {
                    viewModel.recording?.resetVideoTimestampList()
                    videoTimestampDao.insert(video)
                    viewModel.recording?.refresh()
                }
                catch(e: Exception) {
                    AppLogger.logException(e)
                }
            }
            pagerAdapter.refreshDetails()

            // lapId and recordingId fall back to -1 when there is no current lap.
            val action = SyncVideoFragmentDirections.toVideoFragmentActivity()
            action.fragment = VideoFragment::class.java.simpleName
            action.showVideoAnalysisExport = false
            action.showVideoPreviewExtern = true
            action.showVideoAnalysis = false
            action.lapId = viewModel.getCurrentLap()?.id ?: -1L
            action.recordingId = viewModel.getCurrentLap()?.recording?.id ?: -1L
            action.useNewVideoInstance = false
            viewModel.resetFootageTime()
            App.get().navController.navigate(action)

            // The snapshot is taken after the navigate call and is restored by onStart when this
            // screen is shown again.
            analysisPosition = syncViewModel.currentPosition.get()!!
            externPosition = syncViewModel.recordingStart.get()!!
        }

        // Synchronize reads both positions from the controls, writes the offset in the same three
        // modes as preview, releases all three app-wide players and opens the stint summary. It
        // clears isCompareEnabled, so shouldHandleInsets keeps these changes.
        requireView().findViewById<PAGButton>(R.id.btnSynchronize).setOnClickListener {
            viewModel.isCompareEnabled = false

            // Both model positions are set before syncOffset is read below.
            syncViewModel.currentPosition.set(requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).progress)
            syncViewModel.recordingStart.set(requireView().findViewById<SyncProgressControlView>(R.id.externProgress).progress)

            val offset = syncViewModel.syncOffset

            AppLogger.logDebug("offset: $offset")

            if(syncViewModel.recording != null && syncViewModel.recording!!.hasVideo() && viewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
                viewModel.recording?.externVideoName = syncViewModel.errorMessage.get()
                viewModel.recording?.externVideoStartTimestamp = viewModel.recording?.lapList?.get(
                        0)?.timestampStart?.let {
                    offset!! + it
                }

                viewModel.recording?.let { recording: Recording ->
                    val startTimestamp = recording.lapList?.get(0)!!.timestampStart!!
                    val recordingStart = recording.timestampStart!!
                    val delta = startTimestamp - recordingStart
                }

                // Unlike preview, this branch persists the extern name and start with update() and
                // then reloads the recording.
                viewModel.recording?.update()
                viewModel.recording?.refresh()
            }
            else if(viewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) {
                viewModel.recording?.let { recording: Recording ->
                    val startTimestamp = recording.lapList?.get(0)!!.timestampStart!!
                    val videoTimestamp = recording.videoTimestampList!!.get(0)!!.timestamp!!
                    val delta = startTimestamp - videoTimestamp

                    val currentOffset = offset!! + delta.toLong()

                    AppLogger.logDebug("current offset: $currentOffset")

                    for (videoTimestamp in recording.videoTimestampList!!) {
                        // Each shifted timestamp is saved with update(), and the list is reset
                        // afterwards.
                        videoTimestamp.timestamp = videoTimestamp.timestamp!! + currentOffset
                        videoTimestamp.update()
                    }
                    recording.resetVideoTimestampList()
                }
            }
            else {
                val recordingId = viewModel.recording?.id
                // This entry is not marked preview-only, so shouldHandleInsets leaves it in place.
                // withVideo is set to 1 and the recording is saved.
                val video = VideoTimestamp(null, recordingId, viewModel.recording?.lapList?.get(0)?.timestampStart?.let {
                    offset!! + it
                }, syncViewModel.errorMessage.get(), 0)
                video.setExternVideo(true);

                viewModel.recording?.let { recording: Recording ->
                    recording.resetVideoTimestampList()
                    recording.videoTimestampList?.forEach {
                        it.delete()
                    }

                    videoTimestampDao.insert(video)
                    recording.withVideo = 1
                    recording.update()
                    recording.refresh()
                }

                // Only this branch resets the sync state and reports hasSync.
                syncViewModel.resetState()
                viewModel.hasSync.set(true)
            }
            // The extern surface is removed before the players are released and the screen
            // navigates away.
            requireView().findViewById<VideoPlayerView>(R.id.externVideo).removeSurface()
            pagerAdapter.refreshDetails()
            App.get().currentVideoPlayer?.releasePlayer()
            App.get().currentVideoPlayer = null
            App.get().externVideoPlayer?.releasePlayer()
            App.get().externVideoPlayer = null
            App.get().externSyncVideoPlayer?.releasePlayer()
            App.get().externSyncVideoPlayer = null
            viewModel.resetFootageTime()
            viewModel.showThumbnailInVideoFootage()
            // Falls back to recording id -1 when the recording is null.
            App.get().navController.navigate(SyncVideoFragmentDirections.toStintSummary(viewModel.recording?.id ?: -1L))

        }

        // The delayed check runs after the listener below is attached, so it also calls
        // onSyncLockChanged. The direct assignment in the else branch happens before the listener
        // exists and triggers nothing; a screen made again after a turn keeps the lock's state so.
        if(restoredFromState && savedInstanceState == null) {
            view.postDelayed({
                val offset = syncViewModel.syncOffset
                syncViewModel.syncing.set(true)
                // If the switch is already checked, setting true again fires no change callback,
                // so onSyncLockChanged does not run in that case.
                requireView().findViewById<Switch>(R.id.btnLock).isChecked = true
            }, 2000)
        }
        else {
            requireView().findViewById<Switch>(R.id.btnLock).isChecked = syncViewModel.isSyncing()
        }
        requireView().findViewById<Switch>(R.id.btnLock).setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onSyncLockChanged(isChecked)
        })

        // Cycles pages by the current index. Page 0 goes to 1. Page 1 goes to 2 when EXTERN with
        // video and to 0 otherwise. Page 2 goes to 0.
        requireView().findViewById<ImageButton>(R.id.btnSwitchAnalysis).setOnClickListener {
            if(requireView().findViewById<ViewPager>(R.id.pager).currentItem == 0) {
                showMapPage()
            }
            else if(requireView().findViewById<ViewPager>(R.id.pager).currentItem == 1) {
                if(syncViewModel.recording != null && syncViewModel.recording!!.hasVideo() && viewModel.videoSource == AnalysisViewModel.VideoSource.EXTERN) {
                    showChartPage()
                }
                else {
                    showGraphPage()
                }
            }
            else if(requireView().findViewById<ViewPager>(R.id.pager).currentItem == 2) {
                showGraphPage()
            }

        }

        // Any exception during gesture setup is logged, and the extern view is then left without a
        // touch handler.
        try {
            // These locals are captured by the listener and shared across its callbacks.
            // wasSyncing is null when no swipe is in progress.
            var swipeActive = false
            var seekActive = false
            var wasSyncing: Boolean? = null

            val gestureListener = object : TouchGestureDetector.TouchGestureListener {
                override fun onPinchStart(event: MotionEvent): Boolean { return false }
                override fun onSwipeY(event: MotionEvent, time: Int): Boolean { return false }

                override fun onSwipeX(event: MotionEvent, time: Int): Boolean {
                    // Swipes are throttled to one every 50 ms: swipeActive blocks later calls
                    // until the posted reset runs.
                    if (swipeActive) return false
                    swipeActive = true
                    requireView().findViewById<VideoPlayerView>(R.id.externVideo).postDelayed(Runnable { swipeActive = false }, 50)
                    seekActive = true
                    // Only the first swipe of a gesture records whether the extern side was
                    // downloading and stops it.
                    if (wasSyncing == null) {
                        wasSyncing = syncViewModel.downloading.get()
                        if (wasSyncing!!) syncViewModel.stopDownloading()
                    }
                    // Half the swipe distance, reversed, moves the extern position. A time of 400
                    // moves it back 200, and -400 moves it forward 200. Integer division
                    // truncates, so 3 gives -1.
                    val progress = syncViewModel.recordingStart.get()!! + (time * -1 / 2)
                    // Targets outside 0 to recordingEnd are dropped and the call returns true.
                    if (progress > syncViewModel.recordingEnd.get()!! || progress < 0) return true
                    requireView().findViewById<VideoPlayerView>(R.id.externVideo).setSeekParameters(SeekParameters.CLOSEST_SYNC)
                    requireView().findViewById<VideoPlayerView>(R.id.externVideo).seekTo(progress)
                    syncViewModel.tag = "extern"
                    return false
                }

                override fun onGestureEnd() {
                    if (seekActive) {
                        // After 100 ms it resumes extern playback if the swipe had stopped it,
                        // clears the gesture state and restores EXACT seeking.
                        requireView().findViewById<VideoPlayerView>(R.id.externVideo).postDelayed({
                            if (wasSyncing != null) {
                                if (wasSyncing!!) syncViewModel.startDownloading()
                            }
                            wasSyncing = null
                            requireView().findViewById<VideoPlayerView>(R.id.externVideo).setSeekParameters(SeekParameters.EXACT)
                            seekActive = false
                        }, 100)
                    }
                }

                override fun onScroll(event: MotionEvent, time: Int): Boolean { return false }
                override fun onDragX(event: MotionEvent, time: Int): Boolean { return false }
                override fun onGestureStart() {}
                override fun onTap(event: MotionEvent) {}
            }

            val touchDetector = TouchGestureDetector(App.get().currentActivity, gestureListener)
            val touchListener = object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    touchDetector.onTouchEvent(event)
                    // Returning true consumes every touch on the extern view, so the detector
                    // alone handles it.
                    return true
                }
            }

            requireView().findViewById<VideoPlayerView>(R.id.externVideo).setOnTouchListener(touchListener)
        } catch(e: Exception) { AppLogger.logException(e) }
    }

    @SuppressLint("SetTextI18n")
    private fun updateVehicleLabel() {
        val vehicleData = syncViewModel.getCurrentVehicleData()
        if (vehicleData != null) {
            val current = vehicleData.sector!!.lap!!.lapNumber.toString()
            val lapDistance = TimeFormatter.Formats.integerFormat.format(vehicleData.lapDistance)
            requireView().findViewById<PAGTextView>(R.id.lapAndDistance).text = "${getString(R.string.Analysis_ExportPicture_StintListAndLapCard_LapOverview_Basic_Label_Lap)} $current, $lapDistance m"
        }
    }

    private fun seekAnalysisTo(progress: Long) {
        // The accepted range includes both ends. With totalDuration 90000, 90000 is sought and
        // 90001 is ignored.
        if (progress < 0 || progress > syncViewModel.totalDuration.get()!!) return
        val footageTime = with(syncViewModel) { (progress).toGlobalTime() }
        viewModel.selectLapAtTime(footageTime, true)
        viewModel.seekTo.set(footageTime)
        val recording = syncViewModel.recording
        // When there is no analysis video, either because the recording has none or the mode is
        // MAIN, no player reports the new time, so the event is posted here and the observer
        // updates currentPosition.
        if ((recording != null && !recording.hasVideo()) || viewModel.videoSource == AnalysisViewModel.VideoSource.MAIN) {
            VideoPlayerEvents.playbackEvents.setValue(PlayerEvent(footageTime))
        }
    }

    private fun applyVideoAspect() {
        val screenWidth = ScreenUtils.getDisplayMetrics(requireActivity()).widthPixels
        // For example a 1080-pixel width gives 1080 / 1.777… = 607.5, truncated to 607, applied to
        // both containers.
        val videoHeight = (screenWidth / (16f / 9f)).toInt()
        requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.analysis).let {
            it.layoutParams.height = videoHeight
            it.requestLayout()
        }
        requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.extern).let {
            it.layoutParams.height = videoHeight
            it.requestLayout()
        }
    }

    /**
     * Engaging the lock copies both control positions into the model and sets startIndex and
     * stintIndex from syncOffset, narrowed to Int. With totalDuration 90000, recordingEnd 60000
     * and offset 2000, these are 88000 and 62000.
     */
    private fun onSyncLockChanged(isChecked: Boolean) {
        if (isChecked) {
            syncViewModel.currentPosition.set(requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress).progress)
            syncViewModel.recordingStart.set(requireView().findViewById<SyncProgressControlView>(R.id.externProgress).progress)
            syncViewModel.startIndex = (syncViewModel.totalDuration.get()!! - syncViewModel.syncOffset).toInt()
            syncViewModel.stintIndex = (syncViewModel.recordingEnd.get()!! + syncViewModel.syncOffset).toInt()
            val externOffset = syncViewModel.syncOffset
        }

        // In both directions the lock change pauses both sides and shows play icons before the
        // syncing flag changes.
        syncViewModel.autoSync.set(true)
        syncViewModel.stopDownloading()
        viewModel.pauseVideo()
        syncViewModel.stopDownloading()
        requireView().findViewById<SyncProgressControlView>(R.id.analysisProgress)?.showPlayIcon()
        requireView().findViewById<SyncProgressControlView>(R.id.externProgress)?.showPlayIcon()

        syncViewModel.syncing.set(isChecked)
    }

    private fun showMapPage() {
        // The icon uses the same EXTERN-with-video test as btnSwitchAnalysis.
        requireView().findViewById<CustomViewPager>(R.id.pager).setCurrentItem(1, true)
        if (syncViewModel.recording == null || !syncViewModel.recording!!.hasVideo() || viewModel.videoSource != AnalysisViewModel.VideoSource.EXTERN) {
            requireView().findViewById<ImageButton>(R.id.btnSwitchAnalysis).setImageResource(R.drawable.ic_map_black_24)
        } else {
            requireView().findViewById<ImageButton>(R.id.btnSwitchAnalysis).setImageResource(R.drawable.ic_play_stint_video_black_24)
        }
    }

    private fun showGraphPage() {
        requireView().findViewById<CustomViewPager>(R.id.pager).setCurrentItem(0, true)
        requireView().findViewById<ImageButton>(R.id.btnSwitchAnalysis).setImageResource(R.drawable.ic_graph_black_24)
    }

    private fun showChartPage() {
        requireView().findViewById<ImageButton>(R.id.btnSwitchAnalysis).setImageResource(R.drawable.ic_map_black_24)
        requireView().findViewById<CustomViewPager>(R.id.pager).setCurrentItem(2, true)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun shouldHandleInsets(): Boolean {
        AppLogger.logDebug("onBackPress")
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if(viewModel.isCompareEnabled) {
            viewModel.recording?.let { recording: Recording ->
                recording.externVideoName = null
                recording.externVideoStartTimestamp = null
                recording.videoTimestampList.forEach {
                    if (it.isSyncPreviewOnly) {
                        it.delete()
                    }
                }
            }
        }
        return super.shouldHandleInsets()
    }
}
