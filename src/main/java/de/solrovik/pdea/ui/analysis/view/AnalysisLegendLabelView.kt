/*
 * Shows a strip of up to four signal labels with their current values and, when a comparison lap
 * exists, a reference value under each. The constructor inflates a shared label layout, styles it
 * from a feature toggle or a style attribute, copies the constraint states of the layer button and
 * label container, and wires click handlers that post player events. Each time the view becomes
 * visible it re-registers on the view model's reference event and switches between the shown and
 * hidden layouts. bindLabelEvent resets every row, then packs the available labels into rows in
 * order, and tapping a row toggles a signal's enabled state in the shared view model.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.NavigateToDatasetsClick
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents

/**
 * Extends LinearLayout so the inflated label container's children attach directly to this view;
 * every lookup below is findViewById on this view.
 */
class AnalysisLegendLabelView : LinearLayout {
    /**
     * Taken from the application-wide ViewModelStoreOwner, so all instances of this view share one
     * AnalysisViewModel, including its signalSet and toggledSignalIds.
     */
    private val viewModel: AnalysisViewModel
    /**
     * Both btnLayer sets start as identical copies of the constraints captured at construction.
     * Only the shown copy is changed later (guideline at 50%), so applying the hidden copy
     * restores the captured state.
     */
    private val layerShownConstraints: ConstraintSet
    private val layerHiddenConstraints: ConstraintSet
    /**
     * Same pairing for labelContainer: animateLabelsIn edits the shown copy in place, and the
     * hidden copy keeps the constraints captured at construction.
     */
    private val labelShownConstraints: ConstraintSet
    private val labelHiddenConstraints: ConstraintSet
    /**
     * Inflated once in the constructor and reused by every animateLabelsIn call.
     */
    private val legendTransition: Transition
    /**
     * Kept as one instance so onVisibilityAggregated can remove it before adding it again, which
     * keeps at most one registration and avoids LiveData rejecting the same observer under a
     * different owner.
     */
    private val referenceObserver = object : Observer<AnalysisViewModel.ReferenceRecording?> {
        override fun onChanged(t: AnalysisViewModel.ReferenceRecording?) {
            // Branches on hasComparisonLap(), so any emitted value, null included, leads to labels
            // in when the view model reports a comparison lap and to the captured layout
            // otherwise.
            if (viewModel.hasComparisonLap()) {
                animateLabelsIn()
            } else {
                animateLabelsOut()
            }
        }
    }

    /**
     * JvmOverloads generates the one-, two- and three-argument constructors that XML inflation and
     * Java callers look for; defStyleAttr defaults to 0.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        layerShownConstraints = ConstraintSet()
        layerHiddenConstraints = ConstraintSet()
        labelShownConstraints = ConstraintSet()
        labelHiddenConstraints = ConstraintSet()
        // Must run before every findViewById below, the constraint copies included; the inflated
        // layout is attached with this view as parent.
        View.inflate(context, PrecisionR.layout.layout_label_container, this)
        var style = 0
        // Reads the first attribute of the AnalysisLegendLabelView styleable. style stays 0 when
        // it is absent, so an unstyled view gets the map_label drawables below.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AnalysisLegendLabelView, 0, 0)
        if (a.hasValue(0)) {
            style = a.getInt(0, 0)
        }
        a.recycle()
        // The divider starts hidden and is revealed, with a fade, only by animateLabelsIn.
        findViewById<View?>(R.id.divider)?.visibility = GONE

        // The precision toggle takes priority over the style attribute and sets only the
        // background and info icon. Style 0 uses the map_label drawables with black icons and a
        // silver divider, style 1 the graph layer drawable with white icons and a dark grey
        // divider. Any other style value leaves the layout defaults.
        if (BaseFragment.FeatureToggles.FEATURE_PRECISION) {
            setBackgroundColor(App.get().getColor(PrecisionR.color.transparent))
            findViewById<ImageButton>(R.id.btnInfo).setImageResource(PrecisionR.drawable.ic_info_white_24)
        } else if (style == 0) {
            setBackgroundResource(PrecisionR.drawable.analysis_map_label_background)
            findViewById<ConstraintLayout?>(R.id.btnLayer)?.setBackgroundResource(PrecisionR.drawable.analysis_map_label_btn_layer_background)
            findViewById<ImageButton>(R.id.btnInfo).setImageResource(PrecisionR.drawable.ic_info_black_24)
            findViewById<ImageButton?>(R.id.btnSwitchSelected)?.setImageResource(PrecisionR.drawable.ic_switch_black_24)
            findViewById<View?>(R.id.divider)?.setBackgroundColor(App.get().getColor(PrecisionR.color.silver))
        } else if (style == 1) {
            findViewById<ConstraintLayout?>(R.id.btnLayer)?.setBackgroundResource(PrecisionR.drawable.analysis_graph_label_btn_layer_background)
            findViewById<ImageButton>(R.id.btnInfo).setImageResource(PrecisionR.drawable.ic_info_white_24)
            findViewById<ImageButton?>(R.id.btnSwitchSelected)?.setImageResource(PrecisionR.drawable.ic_switch_white_24)
            findViewById<View?>(R.id.divider)?.setBackgroundColor(App.get().getColor(PrecisionR.color.dark_grey))
        }

        // Copies are taken after styling and before any animation, so each shown/hidden pair
        // begins equal. btnLayer and labelContainer are looked up as non-null and must be in the
        // inflated layout.
        layerShownConstraints.clone(findViewById<ConstraintLayout>(R.id.btnLayer))
        layerHiddenConstraints.clone(findViewById<ConstraintLayout>(R.id.btnLayer))
        labelShownConstraints.clone(findViewById<ConstraintLayout>(R.id.labelContainer))
        labelHiddenConstraints.clone(findViewById<ConstraintLayout>(R.id.labelContainer))

        // btnInfo is looked up as non-null, while the switch and layer buttons are optional. The
        // info and switch listeners only post player events, and the layer button uses the shared
        // NavigateToDatasetsClick listener.
        findViewById<ImageButton>(R.id.btnInfo).setOnClickListener(InfoClickListener)
        findViewById<ImageButton?>(R.id.btnSwitchSelected)?.setOnClickListener(SwitchClickListener)
        findViewById<ConstraintLayout?>(R.id.btnLayer)?.setOnClickListener(NavigateToDatasetsClick)

        legendTransition = TransitionInflater.from(App.get()).inflateTransition(PrecisionR.transition.legend)
    }

    /**
     * Moves centerLabelLine, if present, to 50% of btnLayer, centers the four label texts, makes
     * the four reference texts visible, and fades in the divider. The btnLayer change applies at
     * once, and the label container change is animated. The sets are edited in place, so repeated
     * calls apply the same values again.
     */
    private fun animateLabelsIn() {
        findViewById<Guideline?>(R.id.centerLabelLine)?.let {
            layerShownConstraints.setGuidelinePercent(it.id, 0.5f)
        }
        layerShownConstraints.applyTo(findViewById(R.id.btnLayer))

        // beginDelayedTransition records the container's current layout and must come before
        // applyTo. If the order were reversed, the new constraints would already be in place and
        // nothing would animate.
        TransitionManager.beginDelayedTransition(findViewById(R.id.labelContainer), legendTransition)
        labelShownConstraints.setHorizontalBias(findViewById<PAGTextView>(R.id.param1Label).id, 0.5f)
        labelShownConstraints.setHorizontalBias(findViewById<PAGTextView>(R.id.param2Label).id, 0.5f)
        labelShownConstraints.setHorizontalBias(findViewById<PAGTextView>(R.id.param3Label).id, 0.5f)
        labelShownConstraints.setHorizontalBias(findViewById<PAGTextView>(R.id.param4Label).id, 0.5f)
        // 0 equals View.VISIBLE. A later bindLabelEvent sets these texts back to GONE unless it
        // has a reference value for that row.
        labelShownConstraints.setVisibility(findViewById<PAGTextView>(R.id.param1Reference).id, 0)
        labelShownConstraints.setVisibility(findViewById<PAGTextView>(R.id.param2Reference).id, 0)
        labelShownConstraints.setVisibility(findViewById<PAGTextView>(R.id.param3Reference).id, 0)
        labelShownConstraints.setVisibility(findViewById<PAGTextView>(R.id.param4Reference).id, 0)
        labelShownConstraints.applyTo(findViewById(R.id.labelContainer))

        // Alpha is reset to 0 before the fade so each call animates from transparent. Worked
        // timing: the divider appears after 1500 ms and is fully opaque at 2000 ms.
        findViewById<View?>(R.id.divider)?.visibility = VISIBLE
        findViewById<View?>(R.id.divider)?.alpha = 0f
        findViewById<View?>(R.id.divider)?.animate()?.alpha(1f)?.setDuration(500)?.setStartDelay(1500)?.start()
    }

    /**
     * Applies the captured constraints to both containers without a transition. The divider's
     * visibility is left as it is.
     */
    private fun animateLabelsOut() {
        layerHiddenConstraints.applyTo(findViewById(R.id.btnLayer))
        labelHiddenConstraints.applyTo(findViewById(R.id.labelContainer))
    }

    /**
     * Finds the label whose position in labelEvent.labels equals signalIndex, then flips every
     * channel whose label equals that label's titleLong. The channel index is added to or removed
     * from toggledSignalIds, and isEnabled is inverted. Example: with toggledSignalIds {3} and a
     * matching channel of index 3, one tap removes 3 and flips isEnabled, and a second tap
     * restores both. Nothing happens when signalSet is null or no label sits at signalIndex.
     */
    private fun toggleSignalVisibility(labelEvent: OverlayData, signalIndex: Int) {
        viewModel.signalSet?.let { signalSet ->
            labelEvent.labels.forEachIndexed { index, overlayInfoLabel ->
                if(index == signalIndex) {
                    signalSet.channels.forEach { signal ->
                        if(signal.label == overlayInfoLabel.titleLong) {
                            if(viewModel.toggledSignalIds.contains(signal.index)) {
                                viewModel.toggledSignalIds.remove(signal.index)
                            } else {
                                viewModel.toggledSignalIds.add(signal.index)
                            }
                            signal.isEnabled = !signal.isEnabled
                            // Posted once per matching channel. postValue delivers on the main
                            // thread, and several posts made before it runs may reach observers as
                            // a single event.
                            VideoPlayerEvents.playerEvents.postValue(PlayerEventType.SIGNAL_VISIBILITY_CHANGED)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unavailable labels are skipped and counted in hiddenLabels, so later labels move up a row.
     * With labels [A, B unavailable, C], A fills row 0 and C fills row 1 (idx 2 minus 1 hidden),
     * while C's values are still read at index 2. Labels whose row would be 4 or higher are
     * ignored. Each row's click listener captures this labelEvent, so the latest bind decides what
     * a tap toggles.
     */
    fun bindLabelEvent(labelEvent: OverlayData) {
        // Every value, reference and label text is hidden first so rows from an earlier bind do
        // not linger when the new event has fewer labels.
        findViewById<PAGTextView?>(R.id.param1)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param2)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param3)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param4)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param1Reference)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param2Reference)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param3Reference)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param4Reference)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param1Label)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param2Label)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param3Label)?.visibility = GONE
        findViewById<PAGTextView?>(R.id.param4Label)?.visibility = GONE

        // Rows one to three and the first two dividers are INVISIBLE, so they keep their space
        // when empty. Row four and divider3 are GONE and take no space. Rows reached in the loop
        // switch back to VISIBLE.
        findViewById<ConstraintLayout?>(R.id.param1Layout)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout?>(R.id.param1Layout)?.setOnClickListener {
            toggleSignalVisibility(labelEvent, 0)
        }
        findViewById<View?>(R.id.divider1)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout?>(R.id.param2Layout)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout?>(R.id.param2Layout)?.setOnClickListener {
            toggleSignalVisibility(labelEvent, 1)
        }
        findViewById<View?>(R.id.divider2)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout?>(R.id.param3Layout)?.visibility = View.INVISIBLE
        findViewById<ConstraintLayout?>(R.id.param3Layout)?.setOnClickListener {
            toggleSignalVisibility(labelEvent, 2)
        }
        findViewById<View?>(R.id.divider3)?.visibility = GONE
        findViewById<ConstraintLayout?>(R.id.param4Layout)?.visibility = GONE
        findViewById<ConstraintLayout?>(R.id.param4Layout)?.setOnClickListener {
            toggleSignalVisibility(labelEvent, 3)
        }

        var hiddenLabels = 0
        labelEvent.labels.forEachIndexed { idx, param ->
            if (!param.available) {
                hiddenLabels++
            } else {
                // idx - hiddenLabels is the row number. Values outside 0..3 match no branch.
                when (idx - hiddenLabels) {
                    0 -> {
                        // An exception while filling a row, such as an index past the end of a
                        // value list, is logged and the loop moves on to the next label. The row
                        // keeps whatever was set before the throw.
                        try {
                            findViewById<ConstraintLayout?>(R.id.param1Layout)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param1Label)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param1Label)?.text = param.title
                            findViewById<PAGTextView?>(R.id.param1Label)?.setTextColor(param.labelColor)

                            findViewById<PAGTextView?>(R.id.param1)?.visibility = VISIBLE
                            // The label's own color is set first. A non-null value.color below
                            // overrides it for this bind only.
                            findViewById<PAGTextView?>(R.id.param1)?.setTextColor(param.color)
                            // The reference color is set even if the reference text stays GONE, so
                            // it is ready when a later bind shows it.
                            findViewById<PAGTextView?>(R.id.param1Reference)?.setTextColor(param.referenceColor)
                            // Row n is filled only when selectedLapValues has more than n entries;
                            // otherwise its value and reference texts are cleared. The entry is
                            // read at the label's own index idx, not the row number.
                            if (labelEvent.selectedLapValues.size > 0) {
                                val value = labelEvent.selectedLapValues[idx]
                                findViewById<PAGTextView?>(R.id.param1)?.text = value.value
                                value.color?.let {
                                    findViewById<PAGTextView?>(R.id.param1)?.setTextColor(it)
                                }
                                if (labelEvent.referenceLapValues.isNotEmpty()) {
                                    val valueReference = labelEvent.referenceLapValues[idx]
                                    findViewById<PAGTextView?>(R.id.param1Reference)?.visibility = VISIBLE
                                    findViewById<PAGTextView?>(R.id.param1Reference)?.text = valueReference.value
                                }
                            } else {
                                findViewById<PAGTextView?>(R.id.param1)?.text = ""
                                findViewById<PAGTextView?>(R.id.param1Reference)?.text = ""
                            }
                        } catch (e: Exception) {
                            AppLogger.logException(e)
                        }
                    }
                    1 -> {
                        try {
                            // divider1 appears only once a second row is filled, so an event with
                            // one available label shows no separators.
                            findViewById<View?>(R.id.divider1)?.visibility = VISIBLE
                            findViewById<ConstraintLayout?>(R.id.param2Layout)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param2Label)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param2Label)?.text = param.title
                            findViewById<PAGTextView?>(R.id.param2Label)?.setTextColor(param.labelColor)

                            findViewById<PAGTextView?>(R.id.param2)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param2)?.setTextColor(param.color)
                            findViewById<PAGTextView?>(R.id.param2Reference)?.setTextColor(param.referenceColor)
                            // The threshold is 1 here. With one selected value, row 0 is filled
                            // but this row's value and reference texts are cleared.
                            if (labelEvent.selectedLapValues.size > 1) {
                                val value = labelEvent.selectedLapValues[idx]
                                findViewById<PAGTextView?>(R.id.param2)?.text = value.value
                                value.color?.let {
                                    findViewById<PAGTextView?>(R.id.param2)?.setTextColor(it)
                                }
                                // The reference text becomes visible only when referenceLapValues
                                // has more than one entry. Otherwise it keeps the GONE set at the
                                // top of this method.
                                if (labelEvent.referenceLapValues.isNotEmpty() && labelEvent.referenceLapValues.size > 1) {
                                    val valueReference = labelEvent.referenceLapValues[idx]
                                    findViewById<PAGTextView?>(R.id.param2Reference)?.visibility = VISIBLE
                                    findViewById<PAGTextView?>(R.id.param2Reference)?.text = valueReference.value
                                }
                            } else {
                                findViewById<PAGTextView?>(R.id.param2)?.text = ""
                                findViewById<PAGTextView?>(R.id.param2Reference)?.text = ""
                            }
                        } catch (e: Exception) {
                            AppLogger.logException(e)
                        }
                    }
                    2 -> {
                        try {
                            findViewById<View?>(R.id.divider2)?.visibility = VISIBLE
                            findViewById<ConstraintLayout?>(R.id.param3Layout)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param3Label)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param3Label)?.text = param.title
                            findViewById<PAGTextView?>(R.id.param3Label)?.setTextColor(param.labelColor)

                            findViewById<PAGTextView?>(R.id.param3)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param3)?.setTextColor(param.color)
                            findViewById<PAGTextView?>(R.id.param3Reference)?.setTextColor(param.referenceColor)
                            // With two selected values, rows 0 and 1 get text and this row is
                            // cleared.
                            if (labelEvent.selectedLapValues.size > 2) {
                                val value = labelEvent.selectedLapValues[idx]
                                findViewById<PAGTextView?>(R.id.param3)?.text = value.value
                                value.color?.let {
                                    findViewById<PAGTextView?>(R.id.param3)?.setTextColor(it)
                                }
                                if (labelEvent.referenceLapValues.isNotEmpty() && labelEvent.referenceLapValues.size > 2) {
                                    val valueReference = labelEvent.referenceLapValues[idx]
                                    findViewById<PAGTextView?>(R.id.param3Reference)?.visibility = VISIBLE
                                    findViewById<PAGTextView?>(R.id.param3Reference)?.text = valueReference.value
                                }
                            } else {
                                findViewById<PAGTextView?>(R.id.param3)?.text = ""
                                findViewById<PAGTextView?>(R.id.param3Reference)?.text = ""
                            }
                        } catch (e: Exception) {
                            AppLogger.logException(e)
                        }
                    }
                    3 -> {
                        try {
                            findViewById<View?>(R.id.divider3)?.visibility = VISIBLE
                            findViewById<ConstraintLayout?>(R.id.param4Layout)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param4Label)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param4Label)?.text = param.title
                            findViewById<PAGTextView?>(R.id.param4Label)?.setTextColor(param.labelColor)

                            findViewById<PAGTextView?>(R.id.param4)?.visibility = VISIBLE
                            findViewById<PAGTextView?>(R.id.param4)?.setTextColor(param.color)
                            findViewById<PAGTextView?>(R.id.param4Reference)?.setTextColor(param.referenceColor)
                            // This row needs at least four selected values. The entry read is
                            // still at the label's own idx, which can be larger than 3 when
                            // earlier labels were unavailable.
                            if (labelEvent.selectedLapValues.size > 3) {
                                val value = labelEvent.selectedLapValues[idx]
                                findViewById<PAGTextView?>(R.id.param4)?.text = value.value
                                value.color?.let {
                                    findViewById<PAGTextView?>(R.id.param4)?.setTextColor(it)
                                }
                                if (labelEvent.referenceLapValues.isNotEmpty() && labelEvent.referenceLapValues.size > 3) {
                                    val valueReference = labelEvent.referenceLapValues[idx]
                                    findViewById<PAGTextView?>(R.id.param4Reference)?.visibility = VISIBLE
                                    findViewById<PAGTextView?>(R.id.param4Reference)?.text = valueReference.value
                                }
                            } else {
                                findViewById<PAGTextView?>(R.id.param4)?.text = ""
                                findViewById<PAGTextView?>(R.id.param4Reference)?.text = ""
                            }
                        } catch (e: Exception) {
                            AppLogger.logException(e)
                        }
                    }
                }
            }
        }

        // Runs after the loop so that, under the precision toggle, one fixed color replaces every
        // labelColor set above, including on rows left GONE. These lookups are non-null, so all
        // four label views must exist.
        if (BaseFragment.FeatureToggles.FEATURE_PRECISION) {
            findViewById<PAGTextView>(R.id.param1Label).setTextColor(App.get().getColor(PrecisionR.color.porscheWhite))
            findViewById<PAGTextView>(R.id.param2Label).setTextColor(App.get().getColor(PrecisionR.color.porscheWhite))
            findViewById<PAGTextView>(R.id.param3Label).setTextColor(App.get().getColor(PrecisionR.color.porscheWhite))
            findViewById<PAGTextView>(R.id.param4Label).setTextColor(App.get().getColor(PrecisionR.color.porscheWhite))
        }
    }

    /**
     * Stateless singleton shared by all instances. It ignores the clicked view and only posts
     * SHOW_INFO_BOX.
     */
    private object InfoClickListener : OnClickListener {
        override fun onClick(view: View) {
            VideoPlayerEvents.postPlayerEvent(PlayerEventType.SHOW_INFO_BOX)
        }
    }

    /**
     * Stateless singleton like InfoClickListener. It posts SWITCH_SELECTED_LAP and leaves the lap
     * choice to whoever handles that event.
     */
    private object SwitchClickListener : OnClickListener {
        override fun onClick(view: View) {
            VideoPlayerEvents.postPlayerEvent(PlayerEventType.SWITCH_SELECTED_LAP)
        }
    }

    /**
     * Registration happens on every change to visible, reusing one observer object each time. The
     * callback ignores its argument and reads hasReferenceRecording() to choose between the shown
     * and hidden layouts.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Nothing happens when the view becomes hidden. The observer stays registered until
        // LiveData drops it when the fragment's lifecycle is destroyed.
        if (isVisible) {
            viewModel.referenceEvent.removeObserver(referenceObserver)
            // findFragment throws if this view is not inside a fragment's view hierarchy. The
            // fragment itself is the LifecycleOwner, and observe delivers the current value once
            // that owner is active, so the layout switches right away if a value was already set.
            viewModel.referenceEvent.observe(FragmentManager.findFragment<androidx.fragment.app.Fragment>(this), referenceObserver)
        }
    }
}
