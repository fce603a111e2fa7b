package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.databinding.Observable
import androidx.lifecycle.Observer
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.service.impl.update.event.DownloadEvent
import de.solrovik.pdea.service.impl.update.event.DownloadEventProvider
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.analysis.lapcards.LapPagerBinder
import de.solrovik.pdea.ui.analysis.lapcards.PlayButtonController
import de.solrovik.pdea.ui.analysis.lapcards.ThrottleBrakePanel
import de.solrovik.pdea.ui.analysis.progress.ProgressView
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.UiEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener.Orientation
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.math.abs
import kotlin.math.sqrt

class AnalysisFragment : BaseFragment() {
    private var binding: Observable.OnPropertyChangedCallback? = null
    private var initialized = false
    private var basicViewController : NotificationFragment? = null
    private var selectedReferenceLapId = 0L
    private var lastWidth = 0
    private lateinit var viewModel: AnalysisViewModel
    private lateinit var orientationObserver : Observer<Orientation>
    private val constraintSetStart = ConstraintSet()
    private val centerLineConstraints = ConstraintSet()
    private val centerLineSecondaryConstraints = ConstraintSet()
    /**
     * Taken from the application context once, when the fragment is constructed.
     */
    private val vibrator = App.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    private var controller: ThrottleBrakePanel? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        VideoPlayerEvents.playerEvents.setValue(UiEvent.NONE)

        // A fullscreen video in landscape locks both players.
        if (isLandscape()) {
            if (viewModel.isVideoFullscreen) {
                val playerView = findNullableViewById<VideoPlayerView>(R.id.stintVideo)
                playerView?.setLocked(true)
                findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setLocked(true)
            }
        }

        viewModel.recordingObservable.set(viewModel.recording)

        if (findNullableViewById<ConstraintLayout>(R.id.mainVideo) != null) {
            constraintSetStart.f(findNullableViewById<ConstraintLayout>(R.id.mainVideo))
        }

        if (findNullableViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            centerLineConstraints.clone(findNullableViewById<ConstraintLayout>(R.id.centerLineContainer))
            centerLineSecondaryConstraints.clone(findNullableViewById<ConstraintLayout>(R.id.centerLineContainer))
        }


        // defaults
        viewModel.seekInVideo(viewModel.referenceLapTime.toInt(), false)
        viewModel.updateDeltaLabels()

        findNullableViewById<ImageButton>(R.id.btnShowVideo)?.setOnClickListener { viewModel.setVideoVisible(!viewModel.isVideoVisible); updateVideoVisibility() }
        // The 500 ms delay lets the first layout pass finish before video visibility is applied.
        view.postDelayed({
            updateVideoVisibility()
        }, 500)

        if (findNullableViewById<ImageButton>(R.id.btnPlayState) != null) {
            PlayButtonController.getInstance(App.get()).bindPlayButton(findNullableViewById<ImageButton>(R.id.btnPlayState)!!)
        }

        // The lap pager is bound only when all four views are present in the current layout.
        if (findNullableViewById<PagerView>(R.id.lapPagerView) != null && findNullableViewById<ConstraintLayout>(R.id.mainView) != null && findNullableViewById<ImageButton>(R.id.btnVideo) != null && findNullableViewById<ImageButton>(R.id.btnVideoFullscreen1) != null) {
            LapPagerBinder.bind(findNullableViewById<PagerView>(R.id.lapPagerView)!!, viewModel)
            findNullableViewById<PagerView>(R.id.lapPagerView)?.selectLap(viewModel.currentLap)
        }

        val displayMetrics = ScreenUtils.getDisplayMetrics(requireActivity())

        // Both indicator views must exist in every layout this fragment inflates, or the !! throws
        // here.
        controller = ThrottleBrakePanel(displayMetrics,
            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!,
            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!,
            viewModel.topMargin)

        // += adds to the margin taken from the layout, so this runs once per inflated view. It is
        // skipped for centered or left notches.
        findNullableViewById<ImageButton>(R.id.btnClose)?.let { closeButton ->
            if (!ScreenUtils.notchCenter && !ScreenUtils.isLeftNotch()) {
                (closeButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin += viewModel.topMargin
                    closeButton.layoutParams = this
                }
            }
        }

        // close video
        findNullableViewById<ImageButton>(R.id.btnClose)?.setOnClickListener {
            // Both players and the view model are paused and the lap selection reset before
            // navigating away.
            viewModel.isVideoInitialized = true
            viewModel.isMainVideoVisible = false
            val stintVideo = findNullableViewById<VideoPlayerView>(R.id.stintVideo)
            stintVideo?.pausePlayer()
            findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
            viewModel.pauseVideo()
            viewModel.resetLapSelection()
            navController.popBackStack(com.garnorex.track.precision.R.id.stintSummary, false)
        }

        // datasets
        findNullableViewById<ImageButton>(R.id.btnDataSet)?.setOnClickListener {
            VideoPlayerEvents.playerEvents.postValue(UiEvent.SHOW_INFO_BOX)
        }

        // map
        findNullableViewById<ImageButton>(R.id.btnMap)?.setOnClickListener {  viewModel.viewMode.postValue(0) }
        findNullableViewById<ImageButton>(R.id.btnMapV)?.setOnClickListener {  viewModel.viewMode.postValue(0) }
        findNullableViewById<ImageButton>(R.id.btnRefMapV)?.setOnClickListener {  viewModel.viewMode.postValue(0) }

        // graph
        findNullableViewById<ImageButton>(R.id.btnGraph)?.setOnClickListener {  viewModel.viewMode.postValue(1) }
        findNullableViewById<ImageButton>(R.id.btnGraphV)?.setOnClickListener {  viewModel.viewMode.postValue(1) }
        findNullableViewById<ImageButton>(R.id.btnRefGraphV)?.setOnClickListener {  viewModel.viewMode.postValue(1) }

        // video fullscreen
        findNullableViewById<ImageButton>(R.id.btnVideo)?.setOnClickListener {  viewModel.viewMode.postValue(2)  }
        // Minimizing forces portrait and clears the landscape lock.
        findNullableViewById<ImageButton>(R.id.btnMinimize)?.setOnClickListener {
            viewModel.isVideoMaximized = true
            viewModel.isLandscapeLocked = false
            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // switch selected lap
        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setOnClickListener {
            VideoPlayerEvents.playerEvents.postValue(UiEvent.SWITCH_SELECTED_LAP)
        }

        // full screen video
        findNullableViewById<ImageButton>(R.id.btnVideoFullscreen1)?.setOnClickListener {
            // prepareFullscreen runs before the view model switches stint, and the fullscreen view
            // is shown last.
            prepareFullscreen()
            viewModel.enterFullscreenStint()
            showFullscreenVideo()
        }
        findNullableViewById<ImageButton>(R.id.btnVideoFullscreen2)?.setOnClickListener {
            prepareFullscreen()
            viewModel.enterFullscreenReference()
            showFullscreenVideo()
        }

        // touch overlay
        findNullableViewById<FrameLayout>(R.id.touch)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, touchEvent: MotionEvent): Boolean {

                // Any touch dismisses the overlay and info box and restores the legend. Returning
                // true consumes every event.
                findNullableViewById<PagerView>(R.id.lapPagerView)?.refresh()
                findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.hideInfo()
                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.showLegend()
                findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.GONE

                // The listener consumes the event, so performClick is called on release to keep
                // the click visible to accessibility services.
                if (touchEvent.action == MotionEvent.ACTION_UP) {
                    findNullableViewById<FrameLayout>(R.id.touch)!!.performClick()
                }

                return true
            }
        })

        // info view dismiss
        findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, touchEvent: MotionEvent): Boolean {

                findNullableViewById<PagerView>(R.id.lapPagerView)?.refresh()
                findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.hideInfo()
                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.showLegend()
                findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.GONE

                if (touchEvent.action == MotionEvent.ACTION_UP) {
                    findNullableViewById<FrameLayout>(R.id.touch)!!.performClick()
                }

                return true
            }
        })

        // instrument views
        val recording = viewModel.recording
        // Without a recording, neither instrument set changes visibility and the layout defaults
        // remain.
        if (recording != null) {
            if (recording.basic) {
                findNullableViewById<InstrumentView>(R.id.instrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.visibility = View.VISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.visibility = View.VISIBLE

                // The top speed must hold a decimal integer string, since parseInt throws on
                // anything else. Null or empty leaves the view's top speed unchanged.
                if (!viewModel.topSpeedLiveData.get().isNullOrEmpty()) {
                    findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setTopSpeed(viewModel.topSpeedLiveData.get()?.let { Integer.parseInt(it) } ?: 0)
                }
            } else {
                findNullableViewById<InstrumentView>(R.id.instrumentView)?.visibility = View.VISIBLE
                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.visibility = View.VISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.visibility = View.INVISIBLE
            }
        }

        viewModel.referenceRecordingLiveData.observe(viewLifecycleOwner, object : Observer<AnalysisViewModel.ReferenceRecording> {
            override fun onChanged(rec: AnalysisViewModel.ReferenceRecording?) {
                // The 50 ms delay runs the reference switch after pending layout work. A null
                // value takes the hide branch and skips setReferenceMode.
                view.postDelayed({
                    if (rec?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                        showReference(rec!!.recording)
                        showReferenceViews()
                        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setVisibility(View.VISIBLE)
                        if (isLandscape()) {
                            findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.button_compare_background_white)
                        } else {
                            findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.analysis_button_bottom_background)
                        }
                    } else {
                        hideReferenceViews()
                        findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.analysis_button_bottom_background)
                        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setVisibility(View.GONE)
                    }

                    if (rec != null) {
                        setReferenceMode(rec.referenceUpdate)
                    }
                }, 50)
            }
        })



        viewModel.progressUpdates.observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(o1: Any?) { findNullableViewById<ProgressView>(R.id.progressView)?.invalidate() }
        })

        VideoPlayerEvents.playerEvents.observe(viewLifecycleOwner, object : Observer<UiEvent> {
            override fun onChanged(uiEvent: UiEvent?) {
                AppLogger.logDebug("uiEvent: $uiEvent")
                if (uiEvent != null) {
                    when(uiEvent) {
                        UiEvent.SHOW_TOUCH_OVERLAY -> findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.VISIBLE
                        UiEvent.SHOW_INFO_BOX -> {
                            findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.showInfo()
                            findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.hideLegend()

                        }
                        UiEvent.SWITCH_SELECTED_LAP -> {
                            viewModel.pauseVideo()
                            viewModel.toggleReferenceFlag()
                        }

                        // The loading overlay starts fully opaque here, so the fade in
                        // COMPARE_MODE_FINISHED always runs from 1 to 0.
                        UiEvent.COMPARE_MODE_START -> {
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.GONE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.setVisibility(View.GONE)
                            findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setVisibility(View.VISIBLE)

                            findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setAlpha(1f)

                            if (viewModel.isCenterLineEnabled)
                                findNullableViewById<ConstraintLayout>(R.id.centerLineContainer)?.visibility = View.GONE
                        }

                        UiEvent.COMPARE_MODE_FINISHED -> {

                            controller?.updateLayout()

                            if (findNullableViewById<FrameLayout>(R.id.analysisTypeLoading) != null) {
                                findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setAlpha(1f)
                                findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.animate()?.alpha(0f)?.setDuration(200)?.start()
                                // The GONE switch waits the same 200 ms as the fade, so the
                                // overlay is hidden only after it reaches alpha 0.
                                ViewCompat.postOnAnimationDelayed(findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)!!, Runnable {
                                    findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setVisibility(View.GONE)

                                    if (viewModel.isCenterLineEnabled)
                                        findNullableViewById<ConstraintLayout>(R.id.centerLineContainer)?.visibility = View.VISIBLE
                                }, 200)
                            }

                            // In portrait lap-only mode the indicators stay GONE as
                            // COMPARE_MODE_START left them. The return leaves only this onChanged
                            // call.
                            if (viewModel.isLapOnlyMode && !isLandscape())
                                return

                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.VISIBLE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.setVisibility(View.VISIBLE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.setAlpha(0f)
                            // The 200 ms start delay lets the indicators fade in only after the
                            // loading overlay has faded out, about 400 ms in total.
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.setAlpha(0f)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
                        }

                        else -> {
                        }
                    }
                }
            }
        })

        VideoPlayerEvents.selectedLapEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent> {
            override fun onChanged(selectedPlayerEvent: PlayerEvent?) {
                // Only PREPARING_FINISHED and VIDEO_READY refresh the player state. Other states
                // are ignored.
                if (selectedPlayerEvent != null && (selectedPlayerEvent.state == PlayerEvent.State.PREPARING_FINISHED || selectedPlayerEvent.state == PlayerEvent.State.VIDEO_READY)) {
                    onPlayerUpdate()

                    if (viewModel.isPlaybackPending) {
                        // The 100 ms delay gives both players time to settle before pending
                        // playback resumes.
                        requireView().postDelayed({
                            AppLogger.logDebug("tag1")
                            findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.resumePlayer()
                            findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.resumePlayer()
                        }, 100)
                    }
                }
            }
        })

        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent> {
            override fun onChanged(playerEvent: PlayerEvent?) {
                // A time of -1 is skipped entirely: no instruments, indicators or lap checks are
                // updated for that event.
                if (playerEvent != null && playerEvent.time != -1L) {

                    // Landscape lap-only mode takes no playback updates at all.
                    if (viewModel.isLapOnlyMode && isLandscape())
                        return

                    onPlayerUpdate()
                    val vehicleData = viewModel.getVehicleDataAtGlobalTime(playerEvent.time)

                    vehicleData?.let {vehicle ->
                        if (abs(viewModel.currentDistance - vehicle.lapDistance) > 15f) {
                            setMaximized(false)
                        }
                        // While maximized, small movements of up to 15 leave the stored distance
                        // unchanged.
                        if (!isMaximizedState())
                            viewModel.updateDistance(vehicle.lapDistance)
                    }

                    // The reference sample is matched by the GPS position of the current sample. A
                    // null current sample passes null here.
                    val referenceVehicleData = viewModel.getMatchingVehicleDataForFirst(vehicleData?.getGps())

                    controller?.bindData(vehicleData, referenceVehicleData)

                    // The 100 ms look-ahead lookups run off the main thread. Only the instrument
                    // updates go back through uiThread, while onVehicleDataUpdated still runs on
                    // the background thread.
                    this@AnalysisFragment.doAsync {
                        val vehicleDataAtTimePlus = viewModel.getVehicleDataAtGlobalTime(playerEvent.time + 100)

                        var referenceStintPlayerDataAtTime: DeprecatedVehicleData? = null
                        if (findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo) != null)
                            // The reference instruments follow the reference player's own time
                            // plus 100 ms, not the main event time.
                            referenceStintPlayerDataAtTime = viewModel.getVehicleDataForTime(findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.time!! + 100)

                        uiThread {
                            if (viewModel.recording!!.basic) {
                                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.updateInstruments(vehicleDataAtTimePlus, VideoFragment.isLandscapeMode())
                                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.updateInstruments(referenceStintPlayerDataAtTime, VideoFragment.isLandscapeMode())
                            } else {
                                findNullableViewById<InstrumentView>(R.id.instrumentView)?.bindVehicleData(vehicleDataAtTimePlus, VideoFragment.isLandscapeMode())
                                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.bindVehicleData(referenceStintPlayerDataAtTime, VideoFragment.isLandscapeMode())
                            }
                        }

                        onVehicleDataUpdated(vehicleData, referenceVehicleData, referenceStintPlayerDataAtTime)
                    }

                    if (playerEvent.time >= 0) {
                        val lap = viewModel.currentLap
                        if (lap != null) {
                            // Lap end is checked 500 ms ahead of the player. With a lap ending at
                            // 60000 ms, an event at 59600 tests 60100, which is outside the lap,
                            // so playback pauses and the lap finishes about half a second early.
                            if (!lap.isLapTimeInLap(playerEvent.time + 500)) {

                                AppLogger.logDebug("end lap reached by time: ${AppLogger.formatTime(playerEvent.time)} ${viewModel.currentLap}")
                                viewModel.pauseVideo()
                                viewModel.finishLap()
                            } else {
                                viewModel.updateLapTimes()
                            }
                        }
                    }
                }
            }
        })

        VideoPlayerEvents.labelEvents.observe(viewLifecycleOwner,
            object : Observer<OverlayData> {
                override fun onChanged(overlayData: OverlayData?) {
                    if (overlayData != null) {
                        if (findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView) != null) {
                            // Labels are updated only while the info box is closed, since the
                            // legend is hidden behind it.
                            if (!findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.infoVisible!!)
                                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.updateLabels(overlayData)
                        }
                    }
                }
            })

        orientationObserver = object : Observer<Orientation> {
            override fun onChanged(orientation: Orientation?) {

                AppLogger.logDebug("orientation: $orientation ${viewModel.isCompareEnabled} lock: ${viewModel.isOrientationLocked()}")
                // While locked, orientation changes are ignored entirely, including
                // viewModel.onEvent.
                if (viewModel.isOrientationLocked()) {
                    return
                }

                viewModel.onEvent(orientation)

                if (viewModel.isCompareEnabled) {
                    AppLogger.logDebug("release orientation")
                    // Compare mode hands orientation back to the sensor. The back-to-summary path
                    // then leaves without any layout change.
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

                    if (viewModel.isBackToStintSummary) {
                        AppLogger.logDebug("backToStintSummary is true, back to StintSummary")
                        navController.popBackStack()
                        viewModel.setBackToSummary(false)
                        viewModel.viewMode.setValue(1)
                        return
                    }
                }

                if (orientation == Orientation.LANDSCAPE || orientation == Orientation.REVERSED_LANDSCAPE) {
                    // The landscape layout is prepared on every landscape event. The compare setup
                    // below runs only when no orientation change is pending.
                    prepareLandscapeLayout()

                    if (!viewModel.isPendingOrientation) {

                        AppLogger.logDebug("landscape orientation reached")
                        if (viewModel.isCompareEnabled) {
                            if (!viewModel.isLapOnlyMode) {
                                findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayer()
                                findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
                            }

                            if (viewModel.isCenterLineEnabled)
                                viewModel.setCenterLineEnabled(true)

                            if (viewModel.isReferenceVideoSelected)
                                viewModel.isReferenceVideoSelected = true

                            if (viewModel.isLapOnlyMode)
                                showFullscreenVideo()

                            viewModel.isLandscapeLocked = false
                        } else {
                            viewModel.isLandscapeLocked = false
                        }

                        viewModel.setCompareEnabled(true)
                    }
                }

                if (orientation == Orientation.PORTRAIT || orientation == Orientation.REVERSED_PORTRAIT) {
                    AppLogger.logDebug("portrait orientation reached ${viewModel.isPendingOrientation} ${viewModel.isVideoFullscreen} ${viewModel.viewMode.value}")

                    // A pending orientation re-enables compare and unmaximizes the video before
                    // the orientation is released after 500 ms.
                    if (viewModel.isPendingOrientation) {
                        viewModel.setCompareEnabled(true)

                        viewModel.isVideoMaximized = false

                        // Posted on the app's main handler rather than the view, so it still runs
                        // if the view is gone. activity?. skips it once the fragment is detached.
                        App.get().mainHandler.postDelayed(Runnable {
                            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        }, 500)
                    } else if (!viewModel.isVideoFullscreen) {
                        App.get().mainHandler.postDelayed(Runnable {
                            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        }, 500)
                    }
                }
            }
        }

        VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, orientationObserver)



        // Kept in a field. Any property change reloads the current lap's data and reports it once
        // it is cached.
        binding = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                viewModel.currentLap?.loadData()
                if (viewModel.currentLap?.isCached == true)
                    onLapCached()
            }
        }

        viewModel.observable.addOnPropertyChangedCallback(binding!!)

        // Fullscreen video starts with compare off and mode 2. Otherwise handleBackPress runs with
        // compare off for a pending orientation and on by default.
        if (viewModel.isVideoFullscreen) {
            viewModel.setCompareEnabled(false)
            viewModel.viewMode.setValue(2)
            showFullscreenVideo()
        } else if (viewModel.isPendingOrientation) {
            viewModel.setCompareEnabled(false)
            AppLogger.logDebug("switchBackToGraphOrMap 1")
            handleBackPress()
        } else if (!viewModel.isVideoFullscreen) {
            viewModel.setCompareEnabled(true) // default
            handleBackPress()
        }

        // The analysis type is switched only when observeAnalysisChanges returns false and the
        // video is not fullscreen.
        if (!observeAnalysisChanges()) {
            if (!viewModel.isVideoFullscreen)
                switchAnalysisType()
        }

        if (findNullableViewById<VideoPlayerView>(R.id.stintVideo) != null) {
            val lap = viewModel.currentLap
            if (lap != null) {
                VideoSeekGestureHelper(findNullableViewById<VideoPlayerView>(R.id.stintVideo)!!, lap.lapTime, true, object : EmptyBooleanListenerTwo {
                    override fun getMoveTime(): Boolean {
                        return true
                    }
                })
            }
        }

        // These locals are captured by the listener and persist between touch events of one
        // gesture.
        var dX = 0f
        var dY = 0f
        val screenWidth = ScreenUtils.getDisplayMetrics(requireActivity()).widthPixels
        val screenHeight = ScreenUtils.getDisplayMetrics(requireActivity()).heightPixels

        // dragging mainvideo
        findNullableViewById<ImageButton>(R.id.btnDragVideo)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Stores the offset between the view origin and the finger, so the video
                        // does not jump to the finger on the first move.
                        dX = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.x - motionEvent.rawX
                        dY = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.y - motionEvent.rawY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val newX = motionEvent.rawX + dX
                        val newY = motionEvent.rawY + dY

                        // Any bound crossed drops the whole move instead of clamping it, so the
                        // video stops at its last valid position.
                        var validCondition = true
                        if (newX + findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width > screenWidth) {
                            AppLogger.logDebug("right")
                            validCondition = false
                        }

                        if (newX < 0) {
                            AppLogger.logDebug("left")
                            validCondition = false
                        }

                        if (newY < 0) {
                            AppLogger.logDebug("top")
                            validCondition = false
                        }

                        if (newY - findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.height > screenHeight) {
                            AppLogger.logDebug("bottom")
                            validCondition = false
                        }

                        if (validCondition) {
                            moveMainVideo(newX, newY)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        findNullableViewById<ImageButton>(R.id.btnDragVideo)?.performClick()
                    }
                }
                return true
            }
        })

        // zooming mainvideo
        var x1 = 0f
        var downX = 0f
        var downY = 0f
        var start = 0L
        var startWidth = 0

        findNullableViewById<ImageButton>(R.id.btnZoomVideo)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x1 = motionEvent.rawX
                        startWidth = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width
                        ScreenUtils.performTickHaptic()

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Amplitude must be 1 to 255. 192 gives a strong but not full 100 ms
                            // pulse.
                            vibrator.vibrate(VibrationEffect.createOneShot(100, 192))
                        } else {
                            // Before API 26 only the duration can be set, and the device's default
                            // strength is used.
                            vibrator.vibrate(100)
                        }

                        start = System.currentTimeMillis()
                        downX = motionEvent.x
                        downY = motionEvent.y
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Width grows or shrinks by the horizontal finger travel since
                        // ACTION_DOWN.
                        val x2 = motionEvent.rawX - x1
                        val newWidth = startWidth + x2.toInt()
                        val newStart = newWidth - findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart

                        // Drag zoom is applied only strictly between paddingStart plus 187 dp and
                        // paddingStart plus 1.5 times that dp value, or 160 dp in narrow mode. If
                        // dpToPx(187f) gives 374 and paddingStart is 0, widths from 375 to 560 are
                        // applied and others are ignored.
                        var maxOverlap = ((findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f) * 1.5f))
                        var maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f))

                        if (viewModel.isNarrowVideoMode) {
                            maxOverlap = (ScreenUtils.dpToPx(160f) * 1.5f + findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart)
                            maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(160f))
                        }

                        if (newWidth < maxOverlap && newWidth > maxFitScreen) {
                            applyVideoWidths(newWidth, newStart)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // A touch shorter than 1000 ms that moved less than 15 counts as a tap. It
                        // toggles zoom instead of resizing.
                        if (System.currentTimeMillis() - start < 1000 && distanceInDp(downX, downY, motionEvent.x, motionEvent.y) < 15) {
                            var maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f) * 1.5f).toInt()
                            if (viewModel.isNarrowVideoMode)
                                maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(160f) * 1.5f).toInt()

                            // Within 10 px of the largest width counts as zoomed in, so the tap
                            // zooms out. For example, a maximum of 561 with a width of 555 differs
                            // by 6.
                            if (maxFitScreen - findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width < 10) {
                                AppLogger.logDebug("zoom out")
                                animateVideo(false)
                            } else {
                                AppLogger.logDebug("zoom in")
                                animateVideo(true)
                            }
                        }

                        findNullableViewById<ImageButton>(R.id.btnZoomVideo)?.performClick()
                    }
                }
                return true
            }
        })

        // Mode 2 in landscape means fullscreen video, so the main view is hidden.
        if (isLandscape()) {
            viewModel.viewMode.value?.let {
                if (it == 2)
                    findNullableViewById<ConstraintLayout>(R.id.mainView)?.setVisibility(View.GONE)
            }
        }

        updateButtonMargins()

        // delayed once request
        view.postDelayed({ val vehicleData = viewModel.getVehicleDataAtTime(viewModel.referenceLapTime.toLong())
            val referenceVehicleData = viewModel.getMatchingVehicleDataForFirst(vehicleData?.getGps())
            controller?.bindData(vehicleData, referenceVehicleData)
        }, 200)

        if (selectedReferenceLapId != 0L) {
            val lap = lapDao.load(selectedReferenceLapId)
            // COMPARE_MODE_START is emitted before the reference lap is set, so the loading
            // overlay covers the switch.
            VideoPlayerEvents.playerEvents.postValue(UiEvent.COMPARE_MODE_START)
            viewModel.setReferenceLap(lap)
            arguments?.putLong("selectedReferenceLapId", -1L)
        }

        DownloadEventProvider.eventLiveData.observe(viewLifecycleOwner, object: Observer<DownloadEvent> {
            override fun onChanged(downloadEvent: DownloadEvent) {
                if (downloadEvent.state == DownloadEvent.State.DONE) {
                    AppLogger.logDebug("download done")

                    // The old player is released before a new instance is created, so only one
                    // player holds the video at a time.
                    findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.releasePlayer()

                    findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.createNewPlayerInstance()

                    val recordingPrepared = repository.prepareRecording(viewModel.recording, true)

                    viewModel.videoAvailable.h(recordingPrepared)

                    // ObservableField.set only notifies when the value changes, so clearing to
                    // null first makes observers fire again for the same recording.
                    viewModel.recordingObservable.set(null)
                    viewModel.recordingObservable.set(viewModel.recording)

                    // LiveData hands its last value to each new observer, so resetting the state
                    // keeps a recreated view from rebuilding the player for a finished download a
                    // second time.
                    downloadEvent.state = DownloadEvent.State.NONE
                }
            }
        })
    }

    /**
     * The pixel distance between the two points is passed through dpToPx, and the result is
     * truncated to Int.
     */
    fun distanceInDp(x1: Float, y1: Float, x2: Float, y2: Float): Int {
        val distance = sqrt(Math.pow((x1 - x2).toDouble(), 2.0) + Math.pow((y1 - y2).toDouble(), 2.0))
        return ScreenUtils.dpToPx(distance.toFloat())
    }

    /**
     * Returns null before the view exists, after it is destroyed, and when the current portrait or
     * landscape layout lacks the id. That is why most lookups here use ?.
     */
    private fun <T : View> findNullableViewById(resId : Int): T? {
        return view?.findViewById<T>(resId)
    }

    /**
     * Each call pauses both players and the view model as a side effect before deferring to the
     * base class.
     */
    override fun shouldHandleInsets(): Boolean {
        viewModel.isMainVideoVisible = false
        findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayer()
        findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
        viewModel.pauseVideo()
        return super.shouldHandleInsets()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate.
        refreshActionBar()
        super.onCreate(savedInstanceState)
    }

    /**
     * The seek helper only calls getMoveTime. This fragment always answers true.
     */
    interface EmptyBooleanListenerTwo {
        fun getMoveTime(): Boolean
    }
}
