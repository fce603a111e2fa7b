/*
 * Hosts the analysis legend and switches it between the graph, map, video and video-compare
 * layouts. init inflates the container and wraps each legend view in a Scene rooted at main. The
 * show*Legend methods and applyVideoTransition enter those scenes using one shared inflated
 * transition. updateLabels first hides the four param label groups, then sends the event to one
 * label container chosen by the current mode in the shared AnalysisViewModel. While attached, it
 * observes the reference recording event so that a change in video mode re-enters the video scene.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.util.AppLogger

/**
 * All lookups call findViewById on access, so they return null once a view has left the hierarchy,
 * for example after a scene swap. That is why the callers below use ?.
 */
private val View.labelContainerGraph get() = findViewById<AnalysisLegendLabelView>(R.id.labelContainerGraph)
private val View.labelContainerMap get() = findViewById<AnalysisLegendLabelView>(R.id.labelContainerMap)
private val View.labelContainerVideo get() = findViewById<AnalysisLegendVideoView>(R.id.labelContainerVideo)
private val View.labelContainerVideoCompare get() = findViewById<AnalysisLegendCompareVideoView>(R.id.labelContainerVideoCompare)
private val View.legendGraph get() = findViewById<View>(R.id.legendGraph)
private val View.legendMap get() = findViewById<View>(R.id.legendMap)
private val View.legendVideo get() = findViewById<View>(R.id.legendVideo)
private val View.legendVideoCompare get() = findViewById<View>(R.id.legendVideoCompare)
private val View.main get() = findViewById<View>(R.id.main)
private val View.param1 get() = findViewById<View>(R.id.param1)
private val View.param1Label get() = findViewById<View>(R.id.param1Label)
private val View.param1Reference get() = findViewById<View>(R.id.param1Reference)
private val View.param2 get() = findViewById<View>(R.id.param2)
private val View.param2Label get() = findViewById<View>(R.id.param2Label)
private val View.param2Reference get() = findViewById<View>(R.id.param2Reference)
private val View.param3 get() = findViewById<View>(R.id.param3)
private val View.param3Label get() = findViewById<View>(R.id.param3Label)
private val View.param3Reference get() = findViewById<View>(R.id.param3Reference)
private val View.param4 get() = findViewById<View>(R.id.param4)
private val View.param4Label get() = findViewById<View>(R.id.param4Label)
private val View.param4Reference get() = findViewById<View>(R.id.param4Reference)

class AnalysisLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val analysisViewModel: AnalysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

    // These scenes are built from existing views. Entering one clears main and adds that legend
    // view as main's only child, so only one legend sits under main at a time.
    private val graphTransition: Scene
    private val mapTransition: Scene
    private val videoTransition: Scene
    private val videoCompareTransition: Scene
    private val infoLabelTransition: Transition

    init {
        inflate(context, R.layout.layout_legend_container, this)

        graphTransition = Scene(main as ViewGroup, legendGraph)
        mapTransition = Scene(main as ViewGroup, legendMap)
        videoTransition = Scene(main as ViewGroup, legendVideo)
        videoCompareTransition = Scene(main as ViewGroup, legendVideoCompare)

        // One transition instance is reused for every scene change.
        infoLabelTransition = TransitionInflater.from(App.get()).inflateTransition(R.transition.info_label)
    }

    // Sets all twelve param views GONE. Ids that are not present in the current legend return null
    // and are skipped.
    private fun hideParamLabels() {
        param1Label?.visibility = View.GONE
        param1?.visibility = View.GONE
        param1Reference?.visibility = View.GONE

        param2Label?.visibility = View.GONE
        param2?.visibility = View.GONE
        param2Reference?.visibility = View.GONE

        param3Label?.visibility = View.GONE
        param3?.visibility = View.GONE
        param3Reference?.visibility = View.GONE

        param4Label?.visibility = View.GONE
        param4?.visibility = View.GONE
        param4Reference?.visibility = View.GONE
    }

    // Picks the compare container or the single-video container based on the view model's compare
    // flag. Whichever container is not in the current scene resolves to null and is skipped.
    private fun updateVideoLabels(labelEvent: OverlayData) {
        if (analysisViewModel.isVideoCompareMode) {
            labelContainerVideoCompare?.updateLabels(labelEvent)
        } else {
            labelContainerVideo?.updateLabels(labelEvent)
        }
    }

    fun hideLegend() {
        AppLogger.logDebug("hideLegend")
        visibility = View.GONE
    }

    fun showLegend() {
        AppLogger.logDebug("showLegend")
        visibility = View.VISIBLE
    }

    // The view must be removed first because entering the scene adds it to main again, and adding
    // a view that still has a parent throws.
    fun showGraphLegend() {
        // remove scene from parent, else the layout transition can not be executed
        // (once another legend is shown, this one is in the scene only, not in this view)
        legendGraph?.let { if (it.parent != null) (it.parent as ViewGroup).removeView(it) }
        TransitionManager.go(graphTransition, infoLabelTransition)
    }

    fun showMapLegend() {
        // remove scene from parent, else the layout transition can not be executed
        // (once another legend is shown, this one is in the scene only, not in this view)
        legendMap?.let { if (it.parent != null) (it.parent as ViewGroup).removeView(it) }
        TransitionManager.go(mapTransition, infoLabelTransition)
    }

    // No parent removal happens here, so exceptions from entering the scene are caught and logged
    // instead of reaching the caller or the observer.
    fun applyVideoTransition() {
        try {
            if (analysisViewModel.isVideoCompareMode) {
                TransitionManager.go(videoCompareTransition, infoLabelTransition)
            } else {
                TransitionManager.go(videoTransition, infoLabelTransition)
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    // A null event only hides the param labels. The when takes the first true branch, so video
    // mode wins over graph and map, and if no mode matches, nothing is bound.
    fun updateLabels(labelEvent: OverlayData?) {
        hideParamLabels()
        labelEvent?.also {
            when {
                analysisViewModel.isVideoMode -> {
                    updateVideoLabels(labelEvent)
                }
                analysisViewModel.isGraphMode() -> {
                    labelContainerGraph?.bindLabelEvent(labelEvent)
                }
                analysisViewModel.isMapMode() -> {
                    labelContainerMap?.bindLabelEvent(labelEvent)
                }
            }
        }
    }

    // The new value itself is ignored. Only the mode at the moment of the change decides whether
    // the video scene is re-entered.
    private val referenceObserver = Observer { _: AnalysisViewModel.ReferenceRecording? ->
        if (analysisViewModel.isVideoMode) {
            applyVideoTransition()
        }
    }

    // Registers with the enclosing fragment as the lifecycle owner. findFragment throws if this
    // view is not inside a fragment.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // if the reference recording changes in video mode, the legend scene must be updated
        analysisViewModel.referenceEvent.observe(
            FragmentManager.findFragment<Fragment>(this),
            referenceObserver
        )
    }

    // Removing the observer here stops it firing for a detached view and lets it be registered
    // again on the next attach.
    override fun onDetachedFromWindow() {
        analysisViewModel.referenceEvent.removeObserver(referenceObserver)
        super.onDetachedFromWindow()
    }
}
