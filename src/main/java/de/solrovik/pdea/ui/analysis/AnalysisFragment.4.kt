package de.solrovik.pdea.ui.analysis

import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper
import de.solrovik.pdea.util.AppLogger
import kotlinx.coroutines.launch

class AnalysisFragment : BaseFragment() {

    private val displayMetrics by lazy {
        DisplayMetrics()
    }

    private lateinit var viewModel: AnalysisViewModel

    private val trackSelectionCallback = object : OnTrackSelectionCallback {
        override fun onNewTrackSelected(track: Track) {
            setVisibilityToAllDataComponents()
            rootView.mainVideo?.setVisibility(View.GONE)
            // track.id must be non-null; the !! throws otherwise.
            viewModel.r0()
            viewModel.t(track.id!!)
        }
    }

    private fun handleTrackLapsUpdate(lapList: List<Lap>) {
        // An empty lap list changes nothing.
        if (lapList.isNotEmpty()) {
            lifecycleScope.launch {
                // A reference lap that is already set is kept, and a new one is searched for only
                // when none exists.
                val refrenceLap =
                    if (viewModel.referenceLap != null) {
                        viewModel.referenceLap
                    } else {
                        viewModel.findReferenceLap(lapList)
                    }
                // launchWhenStarted runs the update only while the lifecycle is at least STARTED.
                lifecycle.coroutineScope.launchWhenStarted {
                    viewModel.updateLapOnLoad(lapList, refrenceLap)
                }
            }
        }
    }

    private fun updateVideoLayout(recording: Recording) {
        // Landscape and layouts without mainVideo return here, so the isLandscape check further
        // down always passes.
        if (rootView.findViewById<ConstraintLayout>(R.id.mainVideo) == null || orientationHelper.isLandscape) {
            return
        }

        // Nothing is laid out until a reference lap is set.
        viewModel.referenceLap ?: return

        // Playback is paused before the player may be released and resized below.
        if (viewModel.isVideoPlaying()) {
            viewModel.pauseVideo()
        }
        // The old player is released and App.externVideoPlayer cleared before the new recording is
        // handed over. When the recording is unchanged, the existing player is kept.
        if (viewModel.getReferenceRecording().g() != recording) {
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.releasePlayer()
            App.get().externVideoPlayer = null
            viewModel.getReferenceRecording().h(recording)
        }

        rootView.findViewById<InstrumentView>(R.id.instrumentView)?.showInstrumentBackground()
        rootView.findViewById<InstrumentView>(R.id.instrumentView)?.setCarConfiguration(viewModel.getCarConfiguration())
        rootView.findViewById<InstrumentView>(R.id.referenceInstrumentView)
            ?.setCarConfiguration(viewModel.getReferenceCarConfiguration())

        rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setVisibility(View.VISIBLE)

        rootView.findViewById<ImageButton>(R.id.btnVideoFullscreen2)?.setVisibility(View.VISIBLE)
        rootView.findViewById<PAGTextView>(R.id.videoLapName)?.setVisibility(View.VISIBLE)
        rootView.findViewById<PAGTextView>(R.id.videoLapName)?.text =
            getString(PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, viewModel.currentLap?.lapNumber.toString())
        rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.setVisibility(View.VISIBLE)
        AppLogger.logDebug("handleVideoByReferenceUpdate")
        val mainVideoLayoutParams =
            rootView.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams
        // Both casts fail when their view is missing, because casting a null result to a non-null
        // type throws, so stintVideo and referenceStintVideo must exist in the layout.
        val stintVideoLayoutParams =
            rootView.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams
        val referenceStintVideoLayoutParams =
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams
        // Stacked layout: both players are full width, one above the other.
        if (viewModel.isVerticalVideoLayout() && !orientationHelper.isLandscape) {
            val videoHeight = computeVideoWidth()
            val videoHeightSize = if (ScreenUtils.helper.isSixteenNineScreen) {
                // On 16:9 screens with high density or a height of at most 2000 px, a fixed 150 dp
                // height replaces the computed one.
                if (displayMetrics.densityDpi > 480 || displayMetrics.heightPixels <= 2000) {
                    ScreenUtils.helper.dpToPx(150f).toInt()
                } else videoHeight
            } else videoHeight

            rootView.findViewById<VideoPlayerView>(R.id.stintVideo)
                ?.setVideoPlayerHeight(videoHeightSize)
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                ?.setVideoPlayerHeight(videoHeightSize)
            // The two players are stacked, each videoHeightSize tall, so the container is twice
            // that height.
            mainVideoLayoutParams?.height = videoHeightSize * 2
            stintVideoLayoutParams.bottomMargin = videoHeightSize
            stintVideoLayoutParams.height = videoHeightSize
            stintVideoLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            referenceStintVideoLayoutParams.height = videoHeightSize
            referenceStintVideoLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            rootView.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.GONE)
            rootView.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)
                ?.setVisibility(View.GONE)

            if (ScreenUtils.helper.isNotchLeft) {
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    (videoLapHeaderTextView.layoutParams as ViewGroup.MarginLayoutParams).also { marginLayoutParams ->
                        marginLayoutParams.topMargin = viewModel.getLapNameTopMargin()
                        videoLapHeaderTextView.layoutParams = marginLayoutParams
                    }
                }
            }

            // update constraints of reference video layout
            ConstraintSet().also {
                // The clone copies the container's current constraints, connect overrides only the
                // listed anchors, and applyTo writes them back.
                it.clone(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
                // The reference label sits 10 dp below the upper player.
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    TOP,
                    PrecisionR.id.stintVideo,
                    BOTTOM,
                    ScreenUtils.helper.dpToPx(10f)
                )
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    START,
                    PrecisionR.id.mainVideo,
                    START,
                    ScreenUtils.helper.dpToPx(20f)
                )
                it.connect(
                    PrecisionR.id.btnVideoFullscreen1,
                    END,
                    PrecisionR.id.mainVideo,
                    END,
                    ScreenUtils.helper.dpToPx(8f)
                )
                it.applyTo(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
            }

            // Values other than 0 and 1 leave these buttons as they were.
            if(viewModel.getSelectedDataView() == 0){
                rootView.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.GONE)
            }
            else if(viewModel.getSelectedDataView() == 1){
                rootView.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.VISIBLE)
            }
            rootView.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.GONE)
        } else {
            // Both players share the screen width side by side
            val newSize = ScreenUtils.helper.getDisplayMetrics(requireActivity()).widthPixels

            // The same kind of screen check as the stacked layout, but with a 560 dpi threshold
            // and a fixed 97 dp height.
            if (ScreenUtils.helper.isSixteenNineScreen &&
                (displayMetrics.densityDpi > 560 || displayMetrics.heightPixels <= 2000)
            ) {
                val newVideoSize = ScreenUtils.helper.dpToPx(97f)
                mainVideoLayoutParams?.height = newVideoSize
                stintVideoLayoutParams.height = newVideoSize
                referenceStintVideoLayoutParams.height = newVideoSize
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
                rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
            } else {
                val videoWidth =
                    (ScreenUtils.helper.getDisplayMetrics(App.get().currentActivity).widthPixels / 2.0f).toInt()
                // This gives a 16:9 height for half the screen width, for example 1080 px wide:
                // 540 / 1.777 = 303 px.
                val newVideoSize = (videoWidth / (16.0f / 9.0f)).toInt()

                if (ScreenUtils.helper.notchCenter || ScreenUtils.helper.isNotchLeft || ScreenUtils.helper.isNotchRight) {
                    // On notched screens only the container grows by the status-bar height; the
                    // players keep newVideoSize.
                    mainVideoLayoutParams?.height =
                        ScreenUtils.helper.getStatusBarHeight(context) + newVideoSize
                } else {
                    mainVideoLayoutParams?.height = newVideoSize
                }

                stintVideoLayoutParams.height = newVideoSize
                referenceStintVideoLayoutParams.height = newVideoSize
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
                rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
            }
            rootView.findViewById<Guideline>(R.id.videoCenterLine)?.setGuidelinePercent(0.5f)
            // This undoes the bottom margin set by the stacked layout, since the same views can
            // switch between both layouts.
            stintVideoLayoutParams.bottomMargin = 0
            // Each player takes half the screen width, and integer division drops an odd pixel, so
            // 1081 gives 540.
            stintVideoLayoutParams.width = newSize / 2
            referenceStintVideoLayoutParams.width = stintVideoLayoutParams.width
            rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.GONE)
            rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.GONE)
            rootView.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
            rootView.findViewById<InstrumentView>(R.id.referenceInstrumentView)
                ?.setVisibility(View.GONE)

            if (ScreenUtils.helper.isNotchLeft) {
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    (videoLapHeaderTextView.layoutParams as ViewGroup.MarginLayoutParams).also { marginLayoutParams ->
                        marginLayoutParams.topMargin -= viewModel.getLapNameTopMargin()
                        videoLapHeaderTextView.layoutParams = marginLayoutParams
                    }
                }
            }

            ConstraintSet().also{
                it.clone(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
                // Side by side, the reference label is pinned to the reference player's top-left
                // corner.
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    START,
                    PrecisionR.id.referenceStintVideo,
                    START,
                    ScreenUtils.helper.dpToPx(20f)
                )
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    TOP,
                    PrecisionR.id.referenceStintVideo,
                    TOP,
                    ScreenUtils.helper.dpToPx(2f)
                )
                it.connect(
                    PrecisionR.id.btnVideoFullscreen1,
                    END,
                    PrecisionR.id.stintVideo,
                    END,
                    ScreenUtils.helper.dpToPx(8f)
                )
                it.applyTo(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
            }
        }
        // This re-applies the current position after the players were resized.
        viewModel.setVideoPosition(viewModel.getVideoPosition().toInt(), false)
        if (rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo) != null) {
            // Both !! assume a present reference player and a non-null lapTime. A new gesture
            // helper is attached on every call.
            VideoSeekGestureHelper(
                rootView.findViewById(R.id.referenceStintVideo)!!,
                viewModel.referenceLap?.lapTime!!,
                true,
                EmptyBooleanListener()
            )
        }
    }
}
