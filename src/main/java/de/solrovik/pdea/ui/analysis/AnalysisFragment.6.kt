package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.ui.analysis.lapcards.ThrottleBrakePanel
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener

// Analysis screen: sizes the video views and switches between the graph, map and
// video views, plus the related back-navigation and orientation handling.
class AnalysisFragment : BaseFragment() {

    private lateinit var viewModel: AnalysisViewModel

    private var analysisListener: ThrottleBrakePanel? = null

    private val centerLineConstraints = ConstraintSet()
    private val centerLineSecondaryConstraints = ConstraintSet()

    private var mainVideoWidth: Int = 0
    private var lastWidth: Int = 0

    /**
     * Video height is 16:9 of totalWidth, not videoWidth: totalWidth 1080 gives 1080 / 1.777… =
     * 607 after truncation. Both widths are kept in fields. The casts and !! below need mainVideo,
     * stintVideo and throttleBreakIndicator to be present, or they throw.
     */
    private fun applyVideoSizes(videoWidth: Int, totalWidth: Int) {
        mainVideoWidth = videoWidth
        lastWidth = totalWidth
        // 16:9 video height for the given width
        val videoHeight = (totalWidth / (16f / 9f)).toInt()
        (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
            videoWidth
        // In dual mode mainVideo is given twice the single-video height (1214 for the example
        // above), while each player keeps one video height.
        if (viewModel.isDualVideo()) {
            (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight * 2
        } else {
            (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight
        }

        (getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
            videoHeight
        (getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
            totalWidth
        // The indicator matches one video's height. Its layoutParams are changed in place, so
        // requestLayout is needed for the new size to take effect.
        getView()?.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.layoutParams.height =
            videoHeight
        getView()?.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.requestLayout()

        if (viewModel.isDualVideo()) {
            (getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight
            (getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
                totalWidth
            getView()?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.layoutParams.height =
                videoHeight
            getView()?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.requestLayout()
        }

        // These run in single mode too. The ?. skips a view that is absent.
        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.requestLayout()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.requestLayout()
        getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.requestLayout()
    }


    /**
     * Graph and map are checked independently, so both can be re-set, each after 1000 ms.
     */
    private fun showDeferredPanels() {
        if (viewModel.isGraphSelected()) {
            getView()?.postDelayed({
                viewModel.setGraphSelected(true)
            }, 1000)
        }
        if (viewModel.isMapSelected()) {
            getView()?.postDelayed({
                viewModel.setMapSelected(true)
            }, 1000)
        }
    }

    /**
     * The map branch runs first, and switchToMap clears the graph selection before the graph
     * check. Type 0 is map and 1 is graph; video does not change the type.
     */
    private fun switchAnalysisType() {
        AppLogger.logDebug("Switch analysis type to: " + viewModel.analysisType.getValue())
        if (viewModel.isMapSelected()) {
            switchToMap()
            viewModel.setAnalysisType(0)
        }
        if (viewModel.isGraphSelected()) {
            switchToGraph()
            viewModel.setAnalysisType(1)
        }
        if (viewModel.isVideoSelected()) {
            switchToVideo()
        }

        // Dual video uses updateVideoLayout and resetProgressView instead of updateLayout. Button
        // margins and the listener are updated either way.
        if (viewModel.isDualVideo()) {
            updateVideoLayout(viewModel.recordingLiveData.g())
            resetProgressView()
        } else {
            updateLayout()
        }
        updateButtonMargins()
        analysisListener?.updateLayout()

    }

    /**
     * Both checks can run in one call. The values match switchAnalysisType: 1 for graph, 0 for
     * map.
     */
    private fun handleBackPress() {
        if (viewModel.canReturnToGraph()) {
            AppLogger.logDebug("backToGraph")
            viewModel.analysisType.setValue(1)
            viewModel.setGraphSelected(false)
        }
        if (viewModel.canReturnToMap()) {
            AppLogger.logDebug("backToMap")
            viewModel.analysisType.setValue(0)
            viewModel.setMapSelected(false)
        }
    }

    private fun switchToGraph() {
        AppLogger.logDebug("switchToGraph")
        viewModel.setGraphSelected(true)
        viewModel.setMapSelected(false)
        getView()?.findViewById<AnalysisLegendView>(R.id.analysisLegend)?.showGraphLegend()
        // The fragment is found by its class simple name, which is also the tag it is added with,
        // so at most one instance is added.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val graphFragment =
            childFragmentManager.findFragmentByTag(AnalysisGraphFragment::class.java.simpleName)
        if (graphFragment == null) {
            fragmentTransaction.add(
                com.garnorex.track.precision.R.id.analysisType,
                AnalysisGraphFragment(),
                AnalysisGraphFragment::class.java.simpleName
            )
        } else {
            AppLogger.logDebug("reuse current Graph Fragment")
            val childFragmentTransaction = childFragmentManager
            // Every child fragment, including the graph fragment itself, goes through o() before
            // x(graphFragment).
            for (fragment in childFragmentTransaction.fragments) {
                fragmentTransaction.hide(fragment)
            }
            fragmentTransaction.show(graphFragment)
            (graphFragment as AnalysisGraphFragment).renderGraph()
        }
        fragmentTransaction.commit()
        getView()?.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.GONE)

        getView()?.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)

        getView()?.findViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setVisibility(View.VISIBLE)

        viewModel.showGraphLegendLabels()
        // centerLineContainer is optional. The graph applies centerLineSecondaryConstraints
        // without adding connections to it.
        if (getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            TransitionManager.beginDelayedTransition(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer)!!)
            centerLineSecondaryConstraints.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer))
        }
        getView()?.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<InstrumentView>(R.id.referenceInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.setVisibility(
            View.GONE
        )

    }


    /**
     * Both players are paused and released, compare is turned off and fullscreen is turned on, all
     * before navigating to the video screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun switchToLandscapeVideo() {
        AppLogger.logDebug("switchToLandscapeVideo")
        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayback()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayback()
        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.releasePlayer()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.releasePlayer()
        viewModel.setCompareEnabled(false)
        viewModel.setFullscreenVideo(true)

        // Without recording2 this returns after the players are already released and the flags
        // changed.
        val recording = viewModel.recording2 ?: return
        val action = AnalysisFragmentDirections.actionAnalysisFragmentToVideoFragment(recording.id)
        navController.navigate(action)

        // The orientation request is posted 5 ms after navigation rather than made at once.
        getView()?.postDelayed({
            val currentOrientation =
                App.get().orientationManager.currentOrientation
            // Keeps the device's current landscape side. Any other reading falls back to sensor
            // landscape.
            when (currentOrientation) {
                DeviceOrientationListener.Orientation.LANDSCAPE -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

                else -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }, 5)
    }

    private fun switchToMap() {
        AppLogger.logDebug("switchToMap")
        viewModel.setGraphSelected(false)
        viewModel.setMapSelected(true)
        getView()?.findViewById<AnalysisLegendView>(R.id.analysisLegend)?.showMapLegend()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val mapFragment =
            childFragmentManager.findFragmentByTag(AnalysisMapFragment::class.java.simpleName)
        // Same tag lookup as the graph path. A reused map fragment gets no render call.
        if (mapFragment == null) {
            fragmentTransaction.add(
                com.garnorex.track.precision.R.id.analysisType,
                AnalysisMapFragment(),
                AnalysisMapFragment::class.java.simpleName
            )
        } else {
            AppLogger.logDebug("reuse current map Fragment")
            val childFragmentTransaction = childFragmentManager
            for (fragment in childFragmentTransaction.fragments) {
                fragmentTransaction.hide(fragment)
            }
            fragmentTransaction.show(mapFragment)
        }
        fragmentTransaction.commit()
        getView()?.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.VISIBLE)

        getView()?.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)

        getView()?.findViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setVisibility(View.VISIBLE)

        viewModel.showMapLegendLabels()
        viewModel.showTelemetryLabels()
        if (getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            TransitionManager.beginDelayedTransition(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer)!!)
            // Unlike the graph path, the map ties center_line's top to distanceValue's top before
            // applying the set.
            centerLineConstraints.connect(
                com.garnorex.track.precision.R.id.center_line, ConstraintSet.TOP,
                com.garnorex.track.precision.R.id.distanceValue, ConstraintSet.TOP
            )
            centerLineConstraints.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer))
        }
        getView()?.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<InstrumentView>(R.id.referenceInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.setVisibility(
            View.GONE
        )
    }


}
