/*
 * Plays a recorded lap's video full screen in landscape with telemetry overlays, optionally
 * alongside a second "extern" video that can be swapped into the main position. onCreateView turns
 * navigation arguments into state on the shared AnalysisViewModel. onViewCreated creates two
 * DummySurfaces and calls setupVideo, which registers observers on the VideoPlayerEvents streams.
 * Playback time events drive the lap-time labels, dashboards, minimap and lap switching, while
 * orientation state events pop back to the stint list, stint summary or analysis screen.
 * initLandscapeUi refreshes the lap-specific controls whenever selectedLap changes, seekToLapTime
 * turns lap-relative times into recording offsets in the view model, and onDestroyView releases
 * the surfaces and the property callback.
 */
package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.video.DummySurface
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.AnalysisInstrumentBinding
import de.solrovik.pdea.player.PlaybackTask
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.analysis.export.VideoExportDialog
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.VideoControlView
import de.solrovik.pdea.ui.basic.view.VideoOverlayController
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.ui.sync.SyncViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView
import androidx.fragment.app.Fragment
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.view.MiniMapView
import com.garnorex.toolkit.PAGTextView
import android.widget.TextView

/**
 * View lookups written as Fragment extension properties; each access runs a fresh findViewById,
 * and these nullable ones yield null when the fragment currently has no view.
 */
private val Fragment.basicDashboard get() = view?.findViewById<BasicInstrumentView>(R.id.basicDashboard)
private val Fragment.currentTimeLabel get() = view?.findViewById<TextView>(R.id.currentTimeLabel)
private val Fragment.dashboard get() = view?.findViewById<InstrumentView>(R.id.dashboard)
private val Fragment.diffDistanceLabel get() = view?.findViewById<TextView>(R.id.diffDistanceLabel)
private val Fragment.diffTimeLabel get() = view?.findViewById<TextView>(R.id.diffTimeLabel)
/**
 * Uses requireView(), so unlike the nullable lookups this throws IllegalStateException when the
 * fragment has no view instead of returning null.
 */
private val Fragment.externVideo get() = requireView().findViewById<VideoPlayerView>(R.id.externVideo)
private val Fragment.externVideoClickView get() = view?.findViewById<View>(R.id.externVideoClickView)
private val Fragment.lapCount get() = view?.findViewById<PAGTextView>(R.id.lapCount)
private val Fragment.lapTimeLabel get() = view?.findViewById<TextView>(R.id.lapTimeLabel)
private val Fragment.miniMap get() = view?.findViewById<MiniMapView>(R.id.miniMap)
private val Fragment.sectorLabel get() = view?.findViewById<PAGTextView>(R.id.sectorLabel)
/**
 * Same requireView() behaviour as externVideo: it throws rather than returning null when no view
 * exists.
 */
private val Fragment.stintVideo get() = requireView().findViewById<VideoPlayerView>(R.id.stintVideo)
private val Fragment.videoControlView get() = view?.findViewById<VideoControlView>(R.id.videoControlView)


class VideoFragment : BaseFragment() {
    // Inflated in onCreateView; its root is the view this fragment returns.
    private lateinit var binding: AnalysisInstrumentBinding

    // Obtained from the App's viewModelStoreOwner rather than this fragment, so it outlives this
    // view; that is how seekTo, selectedPage and the opened-from flags set here are still there
    // after popBackStack.
    private lateinit var viewModel: AnalysisViewModel

    // Set once in setupVideo from isReferenceVideo(). When true, the main player shows the
    // reference recording, lap time is measured against referenceRecording, and lap switching plus
    // the next/previous buttons are disabled.
    private var referenceMode = false
    // True while the extern video occupies the main surface; toggled by the click view, and
    // checked before any navigation so showStintAsMain can restore the normal layout first.
    private var externSwapped = false

    // Created in onViewCreated and released in onDestroyView; the swap methods park the players on
    // these while the real surfaces are exchanged. Being lateinit, any use before onViewCreated
    // throws.
    private lateinit var dummySurface1: DummySurface
    private lateinit var dummySurface2: DummySurface

    // Kept so onDestroyView can detach it from selectedLap, which lives in the longer-lived view
    // model.
    private var propertyChangedCallback: Observable.OnPropertyChangedCallback? = null

    // Lap the overlays are computed for; set by initLandscapeUi from referenceLap or selectedLap,
    // and in reference mode replaced on every time event by the lap containing the current
    // timestamp.
    private var currentLandscapeLap: Lap? = null

    companion object {
        /**
         * Companion state, so it is shared by every instance; true only while the user drags the
         * seek bar, and passed to both dashboards when they are updated.
         */
        private var landscapeLocked = false

        fun isLandscapeLocked() = landscapeLocked

        fun setLandscapeLocked(locked: Boolean) {
            landscapeLocked = locked
        }
    }

    private var summaryState = VideoOverlayController(VideoOverlayController.PlayerType.STINT_SUMMARY)
    // Set when the navigation arguments request a single lap; initLandscapeUi then hides the next
    // and previous buttons.
    private var lapOnlyMode = false

    // Latches true on the first landscape or reversed-landscape report and is never reset here; a
    // portrait report only navigates back after this is true.
    private var landscapeActive = false

    // Chosen in setupVideo from how the fragment was opened, and decides which back navigation
    // handleOrientationChange performs on a return to portrait.
    enum class ReturnTarget {
        BACK_TO_STINT,
        BACK_TO_SUMMARY,
        BACK_TO_ANALYSIS
    }

    // Rotation is in degrees; only 0/180 and 90/270 change the orientation value, so null or any
    // other angle leaves it as it was. The remaining steps always run: set the ratio, rebind the
    // surface, stretch it to the parent and redraw the task info.
    private fun updateStintRotation(currentRotation: Int?, main: Boolean) {
        // rotation is given in degrees
        if (currentRotation == 0 || currentRotation == 180) {
            stintVideo?.surfaceView?.videoOrientation = 2
        } else if (currentRotation == 90 || currentRotation == 270) {
            stintVideo?.surfaceView?.videoOrientation = 1
        }

        // The !! throws NullPointerException when no ratio is known yet; runCatching logs it and
        // the layout steps below still run.
        runCatching {
            if (!main) {
                externVideo?.surfaceView?.setVideoRatio(externVideo?.videoPlayer?.videoRatio!!)
            } else {
                stintVideo?.surfaceView?.setVideoRatio(externVideo?.videoPlayer?.videoRatio!!)
            }
        }.onFailure {
            AppLogger.logThrowable(it)
        }

        AppLogger.logDebug("currentRotation: $currentRotation")
        stintVideo?.updateSurface()

        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the main surface fills its container in
        // both dimensions.
        stintVideo?.surfaceView?.layoutParams?.width =
            -1
        stintVideo?.surfaceView?.layoutParams?.height =
            -1
        stintVideo
            ?.requestLayout()
        stintVideo
            ?.showTaskInfo(stintVideo?.getCurrentTask())
    }

    // Counterpart for the small video. Its minimum height is 95 dp for 0/180 and 169 dp for
    // 90/270, while its surface is always fixed to 169 x 95 dp, a ratio of about 1.78.
    private fun updateExternRotation(currentRotation: Int?, main: Boolean) {
        // rotation is given in degrees
        if (currentRotation == 0 || currentRotation == 180) {
            externVideo?.surfaceView?.videoOrientation = 2
            externVideo
                ?.setMinimumHeight(ScreenUtils.dpToPx(95f))
        } else if (currentRotation == 90 || currentRotation == 270) {
            externVideo?.surfaceView?.videoOrientation = 1
            externVideo
                ?.setMinimumHeight(ScreenUtils.dpToPx(169f))
        }

        runCatching {
            if (!main) {
                stintVideo?.surfaceView?.setVideoRatio(
                    stintVideo?.videoPlayer?.videoRatio!!
                )
            } else {
                externVideo?.surfaceView?.setVideoRatio(
                    stintVideo?.videoPlayer?.videoRatio!!
                )
            }
        }.onFailure {
            AppLogger.logThrowable(it)
        }

        AppLogger.logDebug("currentRotation: $currentRotation")
        externVideo?.updateSurface()

        externVideo?.surfaceView?.layoutParams?.width =
            ScreenUtils.dpToPx(169f)
        externVideo?.surfaceView?.layoutParams?.height =
            ScreenUtils.dpToPx(95f)
        externVideo
            ?.requestLayout()
        externVideo
            ?.showTaskInfo(externVideo?.getCurrentTask())
    }

    // Finds the track marker whose number equals the sample's sector number and returns its name.
    // Without a named marker it falls back to "S" plus the number, so sector 2 gives "S2". A null
    // sample, or any exception along the property chain, returns "".
    private fun sectorLabelOf(vehicleData: DeprecatedVehicleData?): String {
        try {
            vehicleData?.let {

                val trackMarker =
                    it.sector.lap.recording.track.trackMarkerList.firstOrNull { trackMarker ->
                        it.sector.sectorNumber == trackMarker.number
                    }

                return if (trackMarker?.name != null) {
                    trackMarker.name
                } else {
                    "S${vehicleData.sector.sectorNumber}"
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        return ""
    }

    // Reacts to device orientation reports. Landscape only records that landscape was reached;
    // portrait stops playback and, once confirmed, either forces landscape again or leaves for the
    // target screen.
    @SuppressLint("SourceLockedOrientationActivity")
    private fun handleOrientationChange(
        it: DeviceOrientationListener.Orientation?,
        target: ReturnTarget
    ) {
        AppLogger.logDebug("orientation: $it $landscapeActive")
        // A non-null dialog means the export dialog is open, so rotation neither releases the
        // players nor navigates away.
        if (dialog != null) return

        if (it == DeviceOrientationListener.Orientation.LANDSCAPE || it == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
            landscapeActive = true
        }

        if (it == DeviceOrientationListener.Orientation.PORTRAIT || it == DeviceOrientationListener.Orientation.REVERSED_PORTRAIT) {
            // Players are paused and released at once, then the orientation is read again after
            // 100 ms so that a short, passing portrait reading does not cause navigation.
            stintVideo?.pausePlayer()
            externVideo?.pausePlayer()
            stintVideo?.releasePlayer()
            externVideo?.releasePlayer()
            view?.postDelayed({
                val currentOrientation = App.get().orientationManager.getCurrentOrientation()
                // Not portrait after all: after a further 250 ms landscape is forced again, both
                // surfaces are rebound, and playback resumes only if the view model still reports
                // playing.
                if (currentOrientation != DeviceOrientationListener.Orientation.PORTRAIT && currentOrientation != DeviceOrientationListener.Orientation.REVERSED_PORTRAIT) {
                    AppLogger.logDebug("no portrait")
                    view?.postDelayed({
                        activity?.requestedOrientation =
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        stintVideo?.updateSurface()
                        externVideo?.updateSurface()
                        if (viewModel.isPlaying()) {
                            stintVideo?.resumePlayer()
                            externVideo?.resumePlayer()
                        }
                    }, 250)
                } else {
                    AppLogger.logDebug("handle portrait switch")
                    // If the extern video is in the main position, it is swapped back first;
                    // showStintAsMain finishes its surface exchange after 100 ms, the same delay
                    // applied to the navigation below.
                    var delay = 0L
                    if (externSwapped) {
                        showStintAsMain()
                        delay = 100L
                    }
                    view?.postDelayed({
                        // Nothing happens unless landscape was reached earlier in this fragment's
                        // life.
                        if (landscapeActive) {
                            if (target == ReturnTarget.BACK_TO_STINT) {
                                AppLogger.logDebug("backToParent is true, back to StintList")
                                navController.popBackStack()
                                viewModel.isOpenedFromStint = false
                                viewModel.isBackToStintSummary = true
                            }
                            if (target == ReturnTarget.BACK_TO_SUMMARY) {
                                AppLogger.logDebug("backToStintSummary is true, back to stintSummary")
                                // The stint player's current time, or 0 without one, is stored in
                                // the shared seekTo before popping back to stintSummary.
                                viewModel.seekTo.set(stintVideo?.getTime() ?: 0L)
                                navController.popBackStack(R.id.stintSummary, false)
                                viewModel.setOpenedFromSummary(false)
                            }
                            if (target == ReturnTarget.BACK_TO_ANALYSIS) {
                                AppLogger.logDebug("backToAnalysis")
                                viewModel.setOpenedFromAnalysis(false)
                                viewModel.setReturningFromVideo(true)
                                // Page 1 is chosen for a comparison and page 0 for a single lap;
                                // postValue delivers it asynchronously on the main thread.
                                if (viewModel.isComparisonSelected()) {
                                    viewModel.selectedPage.postValue(1)
                                } else if (viewModel.isSingleLapSelected()) {
                                    viewModel.selectedPage.postValue(0)
                                }
                                navController.popBackStack(R.id.analysisFragment, false)
                                activity?.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            }
                        }
                    }, delay)
                }
            }, 100)
        }
    }

    // Wires every player, observer and control listener. It must run after viewModel is set in
    // onCreateView and after the dummy surfaces exist, because the swap handlers registered here
    // use them.
    @SuppressLint("SourceLockedOrientationActivity")
    private fun setupVideo() {
        // When the extern player becomes ready, both players resume only if the main stream is
        // ready as well and the view model says playing, so neither starts ahead of the other.
        VideoPlayerEvents.externalPlaybackEvents.observe(viewLifecycleOwner, Observer {
            AppLogger.logDebug("video state: ${it?.state} ${it?.tag}")
            if (it?.state == PlayerEvent.PlayerState.VIDEO_READY || it?.state == PlayerEvent.PlayerState.PREPARING_FINISHED) {
                if ((viewModel.isExternVideoAvailable() && VideoPlayerEvents.playbackEvents.value?.state == PlayerEvent.PlayerState.VIDEO_READY)
                    || VideoPlayerEvents.playbackEvents.value?.state == PlayerEvent.PlayerState.PREPARING_FINISHED
                ) {
                    if (externVideo != null && viewModel.isPlaying()) {
                        stintVideo?.resumePlayer()
                        externVideo?.resumePlayer()
                    }
                }
            }
        })

        // Counterpart for the main player: if the extern stream is not ready, only the stint
        // player resumes; otherwise both do.
        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, Observer {
            AppLogger.logDebug("video state: ${it?.state} ${it?.tag} videoPlaying: ${viewModel.isPlaying()}")
            if (it?.state == PlayerEvent.PlayerState.VIDEO_READY || it?.state == PlayerEvent.PlayerState.PREPARING_FINISHED) {
                // Both are resumed only when the extern stream is VIDEO_READY with an extern video
                // available, or is PREPARING_FINISHED. Without an extern video its state never
                // qualifies, so the first branch is taken.
                if (!(viewModel.isExternVideoAvailable() && VideoPlayerEvents.externalPlaybackEvents.value?.state == PlayerEvent.PlayerState.VIDEO_READY)
                    && VideoPlayerEvents.externalPlaybackEvents.value?.state != PlayerEvent.PlayerState.PREPARING_FINISHED
                ) {
                    // the other video is not ready yet, only the main video is started
                    if (viewModel.isPlaying()) {
                        stintVideo?.resumePlayer()
                    }
                    return@Observer
                }
                if (viewModel.isPlaying()) {
                    stintVideo?.resumePlayer()
                    externVideo?.resumePlayer()
                }
            }
        })

        // Runs on every time event from the main player, turning the player time into a lap time
        // and refreshing all overlays; time!! throws on an event without a time, and events are
        // ignored while the view model is seeking.
        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, Observer { event ->
            val time: Long = event?.time!!
            if (viewModel.isSeeking) return@Observer

            val lapTime: Long
            // The lap is found from the absolute timestamp, start plus time. The lap time is then
            // the player time minus the lap's offset inside the recording: start 1000, lap start
            // 61000 and time 75000 give 75000 - 60000 = 15000.
            if (referenceMode) {
                val recording = viewModel.referenceRecording.get()
                if (recording != null) {
                    currentLandscapeLap = recording.getLapByTime(recording.timestampStart + time)
                }
                lapTime = time - ((currentLandscapeLap?.timestampStart ?: 0L) -
                        (currentLandscapeLap?.recording?.timestampStart ?: 0L))
            } else {
                // A negative player time falls back to the view model's stored lap time; a
                // negative result otherwise means the position is before the lap starts, and the
                // event is dropped.
                lapTime = if (time < 0L) {
                    viewModel.getLapTimeOrZero().toLong()
                } else {
                    time - ((currentLandscapeLap?.timestampStart ?: 0L) -
                            (viewModel.recording?.timestampStart ?: 0L))
                }
                if (lapTime < 0L) return@Observer

                val lap = currentLandscapeLap
                if (lap != null) {
                    // Once a positive time leaves the current lap, the next lap in lapList is
                    // selected. If this was the recording's last lap, playback pauses and seeks to
                    // 0 instead; times still inside the lap only update the seek position.
                    if (!lap.isLapTimeInLap(time) && time > 0L) {
                        if (viewModel.recording?.lastLap != lap) {
                            AppLogger.logDebug(
                                "time: $time ${lap.timestampStart - lap.recording.timestampStart} ${lap.lapTime} ${lap.lapNumber} $lapTime"
                            )
                            AppLogger.logDebug("switch lap to next: $lap")
                            val indexOf = viewModel.recording?.lapList?.lastIndexOf(lap)
                            // lastIndexOf(lap) + 1 picks the lap that follows this one in the
                            // recording's lap list.
                            viewModel.setCurrentLap(viewModel.recording?.lapList!![indexOf!! + 1])
                        } else {
                            viewModel.pauseVideo()
                            viewModel.seekInVideo(0, true)
                        }
                    } else {
                        viewModel.updateSeekPosition()
                    }
                }
            }

            // Published as a Float for the bound layout.
            viewModel.lapTime.set(lapTime.toFloat())

            if (viewModel.selectedLap.get() != null && viewModel.recording != null) {
                // Formatted with the selected lap number and the total lap count; the label is
                // hidden when either the selected lap or the recording is missing.
                lapCount?.text = App.get().getString(
                    R.string.Analysis_Video_Fullscreen_Basic_Over16_9,
                    viewModel.selectedLap.get()!!.lapNumber.toString(),
                    viewModel.recording!!.lapList.size.toString()
                )
            } else {
                lapCount?.visibility = View.GONE
            }

            // The current sample is looked up by lap time, and the reference sample by the GPS
            // position of that sample, so the deltas below compare both laps at the same place on
            // track.
            val vehicleData = currentLandscapeLap?.getVehicleDataByLapTime(lapTime)
            val referenceVehicleData = viewModel.referenceLap.get()?.getVehicleDataByGps(vehicleData?.gps)

            if (vehicleData != null) {
                currentTimeLabel?.text = String.format(
                    App.get().getStringText(R.string.Analysis_Video_Fullscreen_Default_Label_3_CurrentLapTime),
                    TimeFormatter.formatLapTimeForRecording(viewModel.recording, lapTime)
                )
                sectorLabel?.text = String.format(
                    App.get().getStringText(R.string.Analysis_Video_Fullscreen_Default_Label_1_SectorName),
                    sectorLabelOf(vehicleData)
                )
                // Basic recordings feed only basicDashboard; the others feed the full dashboard
                // and a minimap that shows both positions.
                if (viewModel.recording!!.basic) {
                    basicDashboard?.updateInstruments(vehicleData, isLandscapeLocked())
                } else {
                    dashboard?.bindVehicleData(vehicleData, isLandscapeLocked())
                    miniMap?.setPositions(vehicleData.gps, referenceVehicleData?.gps)
                }
            }

            if (referenceVehicleData != null) {
                // The distance is reference minus current, in whole metres, so 1520 and 1500 give
                // "20 m". The time delta is the current sample's lap time minus the reference
                // sample's lap time.
                diffDistanceLabel?.text = String.format(
                    App.get().getStringText(R.string.Analysis_Video_Fullscreen_Default_Label_4_Distance),
                    "${referenceVehicleData.lapDistance?.let { it.toInt() - vehicleData?.lapDistance?.toInt()!! }} m"
                )
                diffTimeLabel?.text = String.format(
                    App.get().getStringText(R.string.Analysis_Video_Fullscreen_Default_Label_5_Deltatime),
                    TimeFormatter.formatLapDelta(
                        viewModel.recording,
                        vehicleData?.lapTime?.let { it - referenceVehicleData.lapTime }
                    )
                )
            } else {
                diffDistanceLabel?.text = ""
                diffTimeLabel?.text = ""
            }
        })

        // Reference mode is decided once here and then used by the time observer and
        // initLandscapeUi.
        referenceMode = viewModel.isReferenceVideo()
        if (referenceMode) {
            // The player is rebuilt for the reference recording only when it differs by id from
            // the recording already bound; with the same id, the existing player is kept.
            if (viewModel.referenceRecording.get()?.id != viewModel.recordingField.get()?.id) {
                stintVideo?.releasePlayer()
                stintVideo?.tag = "externReference"
                stintVideo?.initVideoPlayer(viewModel.referenceRecording.get())
                stintVideo?.setDeliverTime(true)
                stintVideo?.seekTo(viewModel.referenceTimestampSeek.get()!!)
            }
        } else if (viewModel.isOpenedFromStint) {
            // Opened from the stint list: the old player is released only when the view model asks
            // for a reset, the export button is shown and page 2 is selected.
            if (viewModel.needsVideoReset()) {
                stintVideo?.releasePlayer()
            }
            stintVideo?.initVideoPlayer(viewModel.recordingField.get())
            stintVideo?.setDeliverTime(true)
            stintVideo?.seekTo(viewModel.seekTo.get())
            videoControlView?.setExportButtonVisible(true)
            viewModel.selectedPage.value = 2
            // Every branch except reference mode subscribes to orientation state with its own
            // return target; in reference mode, rotation never triggers navigation from here.
            VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, Observer {
                handleOrientationChange(it, ReturnTarget.BACK_TO_STINT)
            })
        } else if (viewModel.isOpenedFromSummary()) {
            stintVideo?.initVideoPlayer(viewModel.recordingField.get())
            stintVideo?.setDeliverTime(true)
            stintVideo?.seekTo(viewModel.seekTo.get())
            VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, Observer {
                handleOrientationChange(it, ReturnTarget.BACK_TO_SUMMARY)
            })
        } else {
            stintVideo?.initVideoPlayer(viewModel.recordingField.get())
            stintVideo?.setDeliverTime(true)
            stintVideo?.seekTo(viewModel.seekTo.get())
            VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, Observer {
                handleOrientationChange(it, ReturnTarget.BACK_TO_ANALYSIS)
            })
        }

        // The extern player and its click overlay appear only when the recording names an extern
        // video; each click toggles which video is main.
        if (viewModel.recording?.externVideoName != null) {
            externVideo?.visibility = View.VISIBLE
            externVideoClickView?.visibility = View.VISIBLE
            externVideoClickView?.setOnClickListener {
                if (externSwapped) {
                    showStintAsMain()
                    externSwapped = false
                } else {
                    showExternAsMain()
                    externSwapped = true
                }

                // While swapped, each view's swapTask returns the other player's current task;
                // otherwise it returns the task it was given. showTaskInfo is called right after
                // the interface is installed.
                val stintInterface = object : VideoPlayerView.SwappedVideoPlayerInterface {
                    override fun swapTask(task: PlaybackTask?): PlaybackTask? {
                        return if (externSwapped) externVideo?.getCurrentTask() else task
                    }
                }
                stintVideo?.setSwappedVideoPlayerInterface(stintInterface)
                stintVideo?.showTaskInfo(stintVideo?.getCurrentTask())

                val externInterface = object : VideoPlayerView.SwappedVideoPlayerInterface {
                    override fun swapTask(task: PlaybackTask?): PlaybackTask? {
                        return if (externSwapped) stintVideo?.getCurrentTask() else task
                    }
                }
                externVideo?.setSwappedVideoPlayerInterface(externInterface)
                externVideo?.showTaskInfo(externVideo?.getCurrentTask())
            }
        }

        // The first call also seeks; later refreshes pass false so a lap change does not overwrite
        // seekTo and referenceTimestamp.
        initLandscapeUi(true)

        propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // Posting defers the refresh to the UI thread and runs it after the current
                // property change has been handled.
                view?.post {
                    initLandscapeUi(false)
                }
            }
        }
        viewModel.selectedLap.addOnPropertyChangedCallback(propertyChangedCallback!!)

        if (viewModel.isControlsVisible) {
            videoControlView?.fadeControls(true)
        }

        // Seek bar progress is a lap-relative time in milliseconds, because the bar's maximum is
        // set to the lap time. A user drag pauses both players, sets SeekParameters.DEFAULT and
        // converts the position through seekToLapTime.
        videoControlView?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    stintVideo?.pausePlayer()
                    if (viewModel.isExternVideoAvailable()) {
                        externVideo?.pausePlayer()
                    }
                    viewModel.seekParameters.set(SeekParameters.DEFAULT)
                    seekToLapTime(progress)
                }
            }

            // The landscape lock holds only for the duration of a drag; on release it is lifted,
            // and playback resumes if the view model still says playing.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                setLandscapeLocked(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setLandscapeLocked(false)
                if (viewModel.isPlaying()) {
                    stintVideo?.resumePlayer()
                    if (viewModel.isExternVideoAvailable()) {
                        externVideo?.resumePlayer()
                    }
                    videoControlView?.hideControlsDelayed(500L)
                }
            }
        })

        // The dashboards and the controls never show at once: visible controls hide both
        // dashboards, and hidden controls bring back the one that matches the recording type.
        videoControlView?.setVisibilityListener(object : VideoControlView.VisibilityListener {
            override fun onControlsVisibilityChanged(visible: Boolean) {
                if (visible) {
                    basicDashboard?.visibility = View.GONE
                    dashboard?.visibility = View.GONE
                } else {
                    if (viewModel.recording!!.basic) {
                        basicDashboard?.visibility = View.VISIBLE
                    } else {
                        dashboard?.visibility = View.VISIBLE
                    }
                }
            }

            override fun onDashboardVisibilityChanged(visible: Boolean) {}
        })

        videoControlView?.setNextClickListener(View.OnClickListener {
            viewModel.seekNextLap()
        })

        videoControlView?.setPreviousClickListener(View.OnClickListener {
            viewModel.seekPreviousLap()
        })

        // If the extern video is main, it is swapped back first, and navigation is delayed by 100
        // ms to let that exchange finish. The target then depends on how the fragment was opened.
        videoControlView?.setMinimizeClickListener(View.OnClickListener {
            val delay: Long
            if (externSwapped) {
                showStintAsMain()
                delay = 100L
            } else {
                delay = 0L
            }
            view?.postDelayed({
                if (viewModel.isOpenedFromStint) {
                    viewModel.selectedPage.value = 1
                    stintVideo?.releasePlayer()
                    externVideo?.releasePlayer()
                    externVideo?.resetCachedVideoHeight()
                    navController.popBackStack()
                } else if (viewModel.isOpenedFromSummary()) {
                    stintVideo?.pausePlayer()
                    stintVideo?.releasePlayer()
                    externVideo?.releasePlayer()
                    viewModel.isBackToStintSummary = true
                    viewModel.setReturningFromVideo(true)
                    viewModel.setOpenedFromSummary(false)
                    viewModel.setOpenedFromAnalysis(false)
                    viewModel.selectedPage.value = 1
                    navController.popBackStack(R.id.stintSummary, false)
                } else {
                    viewModel.setReturningFromVideo(true)
                    viewModel.setOpenedFromAnalysis(false)
                    navController.popBackStack(R.id.analysisFragment, false)
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }, delay)
        })

        // Export starts only when a current lap is known.
        videoControlView?.setExportClickListener(View.OnClickListener {
            if (currentLandscapeLap != null) {
                showExportDialog(currentLandscapeLap!!)
            }
        })
    }

    // Loads the current lap and refreshes every lap-dependent control; with no lap it returns
    // before touching anything.
    private fun initLandscapeUi(withSeek: Boolean) {
        currentLandscapeLap = if (referenceMode) {
            viewModel.referenceLap.get()
        } else {
            viewModel.selectedLap.get()
        }
        AppLogger.logDebug("initLandscapeUi: $currentLandscapeLap")
        if (currentLandscapeLap == null) return

        // The seek lands at the view model's lap time inside the newly chosen lap.
        if (withSeek) {
            seekToLapTime(viewModel.getLapTimeOrZero().toInt())
        }

        lapTimeLabel?.text = String.format(
            App.get().getStringText(R.string.Analysis_Video_Fullscreen_Default_Label_2_LapTime),
            TimeFormatter.formatLapTime(currentLandscapeLap)
        )
        videoControlView?.setCurrentLap(currentLandscapeLap!!)
        // The maximum is the lap time in ms, so seek bar progress maps directly to lap time.
        videoControlView?.setSeekBarMax(currentLandscapeLap!!.lapTime.toInt())
        videoControlView?.setExportButtonVisible(!viewModel.isExportRunning)
        miniMap?.setLap(currentLandscapeLap!!)
        videoControlView?.setLapTimeName(
            String.format(
                App.get().getString(
                    R.string.Analysis_StintSummary_Full_Video_SubHeadline_LapInfo,
                    currentLandscapeLap!!.lapNumber.toString(),
                    TimeFormatter.formatLapTime(currentLandscapeLap)
                )
            )
        )
        videoControlView?.setSeekBarMax(currentLandscapeLap!!.lapTime.toInt())

        val recording = viewModel.recording
        if (recording != null) {
            if (recording.basic) {
                dashboard?.visibility = View.GONE
                basicDashboard?.visibility = View.VISIBLE
                basicDashboard?.updateMiniMap(currentLandscapeLap)
                // The top speed is parsed from the view model text; empty or null text falls back
                // to 250.
                if (!viewModel.topSpeedText.get().isNullOrEmpty()) {
                    basicDashboard?.setTopSpeed(viewModel.topSpeedText.get()?.toInt() ?: 0)
                } else {
                    basicDashboard?.setTopSpeed(250)
                }
            } else {
                basicDashboard?.visibility = View.GONE
                dashboard?.setCarConfiguration(
                    viewModel.carRepository.findConfiguration(
                        currentLandscapeLap?.recording?.vin,
                        currentLandscapeLap?.recording?.carName
                    )
                )
            }

            // When the controls' showDashboard view is visible, the dashboard for this recording
            // type stays hidden; otherwise it is shown.
            if (videoControlView?.showDashboard?.visibility == View.VISIBLE) {
                if (recording.basic) {
                    basicDashboard?.visibility = View.GONE
                } else {
                    dashboard?.visibility = View.GONE
                }
            } else if (recording.basic) {
                basicDashboard?.visibility = View.VISIBLE
            } else {
                dashboard?.visibility = View.VISIBLE
            }
        }

        // In normal mode, previous is hidden on the first lap of the recording and next on the
        // last. Reference, lap-only and single-lap modes hide both buttons.
        if (!referenceMode && !lapOnlyMode && !viewModel.isSingleLapMode()) {
            if (currentLandscapeLap!!.recording.lapList[0] == currentLandscapeLap) {
                videoControlView?.setPreviousButtonVisibility(View.GONE)
            } else {
                videoControlView?.setPreviousButtonVisibility(View.VISIBLE)
            }
            if (currentLandscapeLap!!.recording.lastLap == currentLandscapeLap) {
                videoControlView?.setNextButtonVisibility(View.GONE)
                return
            }
            videoControlView?.setNextButtonVisibility(View.VISIBLE)
            return
        }

        videoControlView?.setNextButtonVisibility(View.GONE)
        videoControlView?.setPreviousButtonVisibility(View.GONE)
    }

    // Converts a lap-relative time into a recording offset: lap start 61000, recording start 1000
    // and lapTime 15000 give 60000 + 15000 = 75000. The result goes into both seekTo and
    // referenceTimestamp.
    private fun seekToLapTime(lapTime: Int) {
        // offset of the lap inside the recording plus the time within the lap
        val seekTime = ((currentLandscapeLap?.timestampStart ?: 0L) -
                (currentLandscapeLap?.recording?.timestampStart ?: 0L)).toInt().toLong() + lapTime
        viewModel.seekTo.set(seekTime)
        viewModel.referenceTimestamp.set(seekTime)
    }

    // Keeps the returned dialog in dialog; while it is set, handleOrientationChange ignores
    // rotation. Dismissing clears it, hides the system UI again and renews the orientation lock.
    @SuppressLint("SourceLockedOrientationActivity")
    private fun showExportDialog(lap: Lap) {
        val activity = App.get().currentActivity
        viewModel.setLockOrientation(true)
        val exportDialog = VideoExportDialog()
        exportDialog.setRecording(lap.recording)
        exportDialog.selectLap(lap)
        dialog = exportDialog.showDialog(activity, object : VideoExportDialog.DismissListener {
            override fun onDismiss() {
                dialog = null
                ScreenUtils.DisplayUtils.hideSystemUi(activity)
                viewModel.setLockOrientation(true)
            }
        })
    }

    // Moves the extern video into the main position and switches the audio to it. Both players are
    // first parked on dummy surfaces and made transparent. After 100 ms, each is bound to the
    // surface captured from the other's SurfaceView, the layouts are recomputed with main = true,
    // and both fade back in over 100 ms.
    private fun showExternAsMain() {
        stintVideo?.setMute(true)
        externVideo?.setMute(false)
        val stintSurfaceView = stintVideo?.surfaceView
        val externSurfaceView = externVideo?.surfaceView
        try {
            // park both players on dummy surfaces before exchanging the real ones
            externVideo?.setSurface(dummySurface1)
            stintVideo?.setSurface(dummySurface2)
        } catch (e: Throwable) {
            AppLogger.logError(e.message)
        }
        externVideo?.alpha = 0f
        stintVideo?.alpha = 0f
        view?.postDelayed({
            externVideo?.setSurface(stintSurfaceView?.holder?.surface)
            stintVideo?.setSurface(externSurfaceView?.holder?.surface)
            updateExternRotation(stintVideo?.videoPlayer?.videoRotation, true)
            updateStintRotation(externVideo?.videoPlayer?.videoRotation, true)
            externVideo?.animate()?.alpha(1f)?.setDuration(100L)?.start()
            stintVideo?.animate()?.alpha(1f)?.setDuration(100L)?.start()
        }, 100L)
    }

    // Reverse of showExternAsMain: the audio returns to the stint video, each player goes back to
    // its own captured surface, and the layouts are recomputed with main = false.
    private fun showStintAsMain() {
        stintVideo?.setMute(false)
        externVideo?.setMute(true)
        val stintSurfaceView = stintVideo?.surfaceView
        val externSurfaceView = externVideo?.surfaceView
        try {
            // park both players on dummy surfaces before exchanging the real ones
            externVideo?.setSurface(dummySurface2)
            stintVideo?.setSurface(dummySurface1)
        } catch (e: Throwable) {
            AppLogger.logError(e.message)
        }
        externVideo?.alpha = 0f
        stintVideo?.alpha = 0f
        view?.postDelayed({
            externVideo?.setSurface(externSurfaceView?.holder?.surface)
            stintVideo?.setSurface(stintSurfaceView?.holder?.surface)
            updateExternRotation(externVideo?.videoPlayer?.videoRotation, false)
            updateStintRotation(stintVideo?.videoPlayer?.videoRotation, false)
            externVideo?.animate()?.alpha(1f)?.setDuration(100L)?.start()
            stintVideo?.animate()?.alpha(1f)?.setDuration(100L)?.start()
        }, 100L)
    }

    // Builds the binding and connects both shared view models, then applies the navigation
    // arguments. The argument blocks run in order and are not exclusive, so a later matching block
    // overwrites the lap and flags set by an earlier one.
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analysis_video, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.setViewModel(viewModel)
        val syncViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SyncViewModel::class.java)
        binding.setSyncViewModel(syncViewModel)

        if (arguments != null) {
            val args = VideoFragmentArgs.fromBundle(requireArguments())
            if (args.showVideoAnalysis) {
                // The flag and recording id are cleared in the arguments bundle, so a later
                // onCreateView with the same bundle skips this block.
                requireArguments().putBoolean("showVideoAnalysis", false)
                requireArguments().putLong("recordingId", -1L)
                val recording = recordingDao.load(args.recordingId)
                if (recording != null) {
                    // Only the fastest valid lap is opened; a recording without one leaves the
                    // view model untouched.
                    val lap = recording.fastestValidLap
                    if (lap != null) {
                        viewModel.setLastTrack(args.recordingId)
                        viewModel.setCurrentLap(lap)
                        viewModel.seekTo.set(-1L)
                        viewModel.initVideoPlayer()
                        viewModel.isOpenedFromStint = true
                        viewModel.isStartFromFastestLap = true
                        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }
            }
            // Single-lap mode also sets lapOnlyMode, which hides lap navigation in
            // initLandscapeUi.
            if (args.singleLap) {
                viewModel.setLastTrack(args.recordingId)
                viewModel.setCurrentLap(lapDao.load(args.lapId))
                viewModel.seekTo.set(-1L)
                viewModel.initVideoPlayer()
                viewModel.isOpenedFromStint = true
                viewModel.isAutoPlayEnabled = args.autoPlay
                lapOnlyMode = true
            }
            if (args.fromStint) {
                viewModel.setLastTrack(args.recordingId)
                viewModel.setCurrentLap(lapDao.load(args.lapId))
                viewModel.seekTo.set(-1L)
                viewModel.initVideoPlayer()
                viewModel.isOpenedFromStint = true
                viewModel.isAutoPlayEnabled = args.autoPlay
            }
        }

        // Replaces whatever state the main playback stream last held with NONE before the
        // observers in setupVideo are registered.
        VideoPlayerEvents.playbackEvents.postValue(PlayerEvent(PlayerEvent.PlayerState.NONE))
        viewModel.setLockOrientation(true)
        return binding.root
    }

    // The callback is removed because selectedLap outlives this view; the dummy surfaces are
    // released and the orientation lock is lifted.
    override fun onDestroyView() {
        AppLogger.logDebug("onDestroyView")
        propertyChangedCallback?.let {
            viewModel.selectedLap.removeOnPropertyChangedCallback(it)
        }
        dummySurface1.release()
        dummySurface2.release()
        viewModel.setLockOrientation(false)
        super.onDestroyView()
    }

    // Both players pause whenever the fragment leaves the foreground.
    override fun onPause() {
        stintVideo?.pausePlayer()
        externVideo?.pausePlayer()
        super.onPause()
    }

    // In landscape the window is laid out without limits and the system UI is hidden, so the video
    // can cover the whole screen.
    override fun onResume() {
        super.onResume()
        if (BaseFragment.isLandscape()) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            ScreenUtils.DisplayUtils.hideSystemUi(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both dummy surfaces must exist before setupVideo, since the swap handlers it registers
        // park the players on them.
        dummySurface1 = DummySurface.newInstanceV17(requireContext(), false)
        dummySurface2 = DummySurface.newInstanceV17(requireContext(), false)
        setupVideo()
        val recording = viewModel.recording
        // Basic recordings hide the minimap in this layout.
        if (recording != null && recording.basic) {
            miniMap?.visibility = View.GONE
        }
    }
}
