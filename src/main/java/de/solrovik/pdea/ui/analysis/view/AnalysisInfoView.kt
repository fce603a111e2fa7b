/*
 * Shows a two-state info panel for the analysis screen and fills its legend from the shared
 * AnalysisViewModel. The panel swaps between a compact scene (scene1) and a legend scene (scene2)
 * inside the same root frame. showInfo and hideInfo switch scenes with one inflated transition and
 * record the state in infoVisible. updateInfoLabels first hides every row, then fills rows and the
 * range controls for the selected map set or, in signal set mode, for up to four channels.
 * Dependencies are injected at the start of init, and while the view is attached any
 * secondary-label event rebuilds the legend.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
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
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.telemetry.graph.AnalysisType
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.UnitLabels
import de.solrovik.pdea.util.VehicleUnits
import javax.inject.Inject

class AnalysisInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Taken from the app-wide ViewModelStoreOwner rather than the hosting fragment, so this view
     * gets the same AnalysisViewModel instance as any other caller that uses that owner.
     */
    private val viewModel: AnalysisViewModel = ViewModelProvider(App.instance.viewModelStoreOwner)[AnalysisViewModel::class.java]
    /**
     * Only showInfo and hideInfo change this flag, and nothing in this class reads it; it reflects
     * the last of those two calls, not scene changes made in other ways.
     */
    internal var infoVisible = false

    /**
     * Both scenes are assigned in setupScenes, which init calls, so they are ready before any
     * public method can run.
     */
    private lateinit var infoBtnScene: Scene
    private lateinit var infoLabelScene: Scene
    /**
     * One transition, inflated once, animates both directions: label scene to button scene and
     * back.
     */
    private var infoLabelTransition: Transition? = null

    /**
     * Legend rows inside scene2, filled by slot; infoParam4 is used only in signal set mode.
     */
    private var infoParam1: InfoLabelView? = null
    private var infoParam2: InfoLabelView? = null
    private var infoParam3: InfoLabelView? = null
    private var infoParam4: InfoLabelView? = null

    /**
     * Range value text, seek bar and caption are shown together only for TYPE_1 to TYPE_3 and are
     * hidden by hideLabels otherwise.
     */
    private var rangeValue: TextView? = null
    private var rangeSeekbar: AppCompatSeekBar? = null
    private var rangeLabel: TextView? = null

    private var infoLabelTitle: TextView? = null

    /**
     * Set by the inject call at the top of init; reading it before that call throws because it is
     * lateinit.
     */
    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    @Inject
    lateinit var appUpdateManager: CarRepository

    init {
        // Injection has to come first, because the fields it fills are read by label updates and
        // must not be touched before they are set.
        App.instance.trackImporter.inject(this)
        inflate(context, R.layout.layout_analysis_info, this)

        var main: FrameLayout = findViewById(R.id.main)
        var scene1: FrameLayout = findViewById(R.id.scene1)
        var scene2: ConstraintLayout = findViewById(R.id.scene2)

        // After this call main holds only scene1, so scene2 is no longer a descendant of this
        // view. The lookups below therefore search scene2 itself, not this.
        setupScenes(main, scene1, scene2)

        infoParam1 = scene2.findViewById(R.id.infoParam1)
        infoParam2 = scene2.findViewById(R.id.infoParam2)
        infoParam3 = scene2.findViewById(R.id.infoParam3)
        infoParam4 = scene2.findViewById(R.id.infoParam4)

        infoLabelTitle = scene2.findViewById(R.id.infoLabelTitle)

        rangeLabel = scene2.findViewById(R.id.rangeLabel)
        rangeValue = scene2.findViewById(R.id.rangeValue)
        rangeSeekbar = scene2.findViewById(R.id.rangeSeekbar)

        // The value text follows every progress change, including programmatic ones, but the view
        // model receives a value only when a drag ends.
        rangeSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // getProgressText turns the raw progress into the displayed string.
                rangeValue!!.text = viewModel.getProgressText(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The map is never handed 0: a thumb released at 0 sends 1. The value text from
                // onProgressChanged still shows getProgressText(0), so text and map can differ by
                // one step at the bottom end.
                if (seekBar?.progress == 0) {
                    viewModel.setProgress(1)
                } else {
                    viewModel.setProgress(seekBar!!.progress)
                }
            }
        })
    }

    /**
     * Scene.enter clears the scene root and adds that scene's layout as its only child. Switching
     * scenes therefore detaches the other layout but keeps it and its children alive for reuse.
     */
    private fun setupScenes(main: ViewGroup, scene1: ViewGroup, scene2: ViewGroup) {
        // Both layouts are forced visible here because entering a scene only swaps children and
        // does not change the layout's own visibility.
        scene1.visibility = View.VISIBLE
        scene2.visibility = View.VISIBLE

        infoBtnScene = Scene(main, scene1)
        infoLabelScene = Scene(main, scene2)

        // The first entry has no transition, so the compact scene appears at once when the view is
        // built.
        TransitionManager.go(infoBtnScene)
        infoLabelTransition = TransitionInflater.from(App.instance).inflateTransition(R.transition.info_label)
    }

    /**
     * Animates back to the compact scene with the shared transition.
     */
    fun hideInfo() {
        infoVisible = false
        TransitionManager.go(infoBtnScene, infoLabelTransition)
    }

    /**
     * Clears the legend before each rebuild so rows and range controls from the previous map set
     * or channel set do not stay on screen. The title is left as it is because updateInfoLabels
     * always rewrites it.
     */
    fun hideLabels() {
        infoParam1?.visibility = View.GONE
        infoParam2?.visibility = View.GONE
        infoParam3?.visibility = View.GONE
        infoParam4?.visibility = View.GONE

        rangeLabel?.visibility = View.GONE
        rangeValue?.visibility = View.GONE
        rangeSeekbar?.visibility = View.GONE
    }

    /**
     * The flag is set before the scene change, and the touch-overlay event is posted only after
     * the label scene has been entered.
     */
    fun showInfo() {
        infoVisible = true
        TransitionManager.go(infoLabelScene, infoLabelTransition)

        VideoPlayerEvents.postPlayerEvent(PlayerEventType.SHOW_TOUCH_OVERLAY)
    }

    /**
     * Rebuilds the legend from the view model's current state. Call it after the map set, graph
     * type, signal set or lap selection changes; the secondary-label observer does this
     * automatically while the view is attached.
     */
    fun updateInfoLabels() {
        hideLabels()

        // In signal set mode the title comes from graphType, and the range controls stay hidden.
        if (viewModel.isSignalSetMode()) {
            infoLabelTitle?.let {
                it.text = viewModel.graphType.value?.label
            }
        } else {
            infoLabelTitle?.let {
                it.text = viewModel.selectedMapSet.value?.label
            }

            // Only TYPE_1, TYPE_2 and TYPE_3 get the range controls.
            if (viewModel.selectedMapSet.value == AnalysisType.TYPE_1 || viewModel.selectedMapSet.value == AnalysisType.TYPE_2 || viewModel.selectedMapSet.value == AnalysisType.TYPE_3) {
                rangeLabel?.visibility = View.VISIBLE
                rangeValue?.visibility = View.VISIBLE
                rangeSeekbar?.visibility = View.VISIBLE

                // If the stored progress is null, the bar falls back to 100. A programmatic
                // progress change fires onProgressChanged, which updates the value text, but it
                // does not call setProgress, because that happens only in onStopTrackingTouch.
                rangeSeekbar?.progress = viewModel.getProgress() ?: 100

                // TYPE_1 hides the range controls again when the current lap is the reference or
                // there is no comparison lap. The range is only offered when there is a different
                // lap to compare against.
                if (viewModel.selectedMapSet.value == AnalysisType.TYPE_1) {
                    if (viewModel.isCurrentLapReference() || !viewModel.hasComparisonLap()) {
                        rangeLabel?.visibility = View.GONE
                        rangeValue?.visibility = View.GONE
                        rangeSeekbar?.visibility = View.GONE
                    }
                }
            }
        }

        // This runs in both modes because it switches on selectedMapSet even when signal set mode
        // is active. In that case the rows it fills are hidden and refilled by the channel block
        // below. Each branch sets at most three rows, for example TYPE_7 sets only infoParam1, and
        // an unmatched or null map set leaves every row hidden.
        when (viewModel.selectedMapSet.value) {
            AnalysisType.TYPE_1 -> {
                // Every fixed legend row uses the same text colour resource and a colour looked up
                // by key through appUpdateManager.findColor. Some captions get a unit suffix such
                // as " (s)" or " (%)" appended to the localised string.
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DeltaTimePositive) + " (s)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("deltaTime_positive", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DeltaTimeTie) + " (s)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("deltaTime_tie", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DeltaTimeNegative) + " (s)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("deltaTime_negative", false),
                    -1
                ))


            }
            AnalysisType.TYPE_2 -> {

                // The pressure unit comes from the stored "Pressure" preference, which is parsed
                // into a unit and turned into its symbol. The brake-pressure caption then shows
                // the user's chosen unit.
                val unit = UnitLabels.pressureUnitSymbol(
                    VehicleUnits.parsePressureUnit(sharedPreferencesHelper.getUnit("Pressure"))
                )

                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + " (%)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("throttlePosition", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_Coasting),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("coasting", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_BrakePressure) + " (${unit})",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("brakingPressure", false),
                    -1
                ))
            }
            AnalysisType.TYPE_3 -> {
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DriveUndersteer) + " (%)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("drive_understeer", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DriveNeutral),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("drive_neutral", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_DriveOversteer) + " (%)",
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("drive_oversteer", false),
                    -1
                ))
            }
            AnalysisType.TYPE_4 -> {
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLateralLow),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_lateral_low", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLateralMedium),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_lateral_medium", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLateralHigh),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_lateral_high", false),
                    -1
                ))
            }
            AnalysisType.TYPE_5 -> {
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinalLow),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_longitudinal_low", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinalMedium),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_longitudinal_medium", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinalHigh),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_longitudinal_high", false),
                    -1
                ))


            }
            AnalysisType.TYPE_6 -> {
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationTotalLow),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_total_low", false),
                    -1
                ))

                infoParam2?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationTotalMedium),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_total_medium", false),
                    -1
                ))

                infoParam3?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_AccelerationTotalHigh),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("acceleration_total_high", false),
                    -1
                ))

            }
            AnalysisType.TYPE_7 -> {
                infoParam1?.set(OverlayData.Label(
                    null,
                    context.getString(R.string.Analysis_Telemetry_Label_Performance),
                    true,
                    true,
                    App.instance.getColor(R.color.steel_grey),
                    appUpdateManager.findColor("performance", false),
                    -1
                ))
            }
            else -> {}
        }

        // Channel rows are built only when signal set mode is on and the signal set and its
        // channel list are both non-null. If any of these checks fails, the rows filled by the
        // map-set branch above stay as they are.
        if (viewModel.isSignalSetMode() && viewModel.signalSet != null && viewModel.signalSet!!.channels != null) {

            // Every row is hidden first, so slots with no channel stay hidden. For example, with
            // two channels only infoParam1 and infoParam2 are refilled.
            infoParam1?.hide()
            infoParam2?.hide()
            infoParam3?.hide()
            infoParam4?.hide()

            // The index picks the slot: 0 to 3 map to infoParam1 to infoParam4, and channels at
            // index 4 or higher are skipped. The caption is "label (unit)", so a channel labelled
            // Speed with unit km/h becomes "Speed (km/h)".
            viewModel.signalSet?.channels?.withIndex()!!.forEach { (index, signal) ->
                var label = signal.label + " (" + signal.unit + ")"

                // Discrete channels are shown without a unit
                if (signal.type == TimeFormatter.TelemetryChannel.GEAR
                    || signal.type == TimeFormatter.TelemetryChannel.PDK
                    || signal.type == TimeFormatter.TelemetryChannel.TRANSMISSION
                    || signal.type == TimeFormatter.TelemetryChannel.PASM
                    || signal.type == TimeFormatter.TelemetryChannel.PSM) {
                    label = signal.label
                }

                when (index) {
                    // Unlike the fixed rows, channel rows pass signal.isEnabled where the fixed
                    // rows pass true, and they take the channel's own displayColor.
                    0 -> infoParam1?.set(OverlayData.Label(
                        null,
                        label,
                        true,
                        signal.isEnabled,
                        App.instance.getColor(R.color.steel_grey),
                        signal.displayColor,
                        -1
                    ))
                    1 -> infoParam2?.set(OverlayData.Label(
                        null,
                        label,
                        true,
                        signal.isEnabled,
                        App.instance.getColor(R.color.steel_grey),
                        signal.displayColor,
                        -1
                    ))
                    2 -> infoParam3?.set(OverlayData.Label(
                        null,
                        label,
                        true,
                        signal.isEnabled,
                        App.instance.getColor(R.color.steel_grey),
                        signal.displayColor,
                        -1
                    ))
                    3 -> infoParam4?.set(OverlayData.Label(
                        null,
                        label,
                        true,
                        signal.isEnabled,
                        App.instance.getColor(R.color.steel_grey),
                        signal.displayColor,
                        -1
                    ))
                }
            }
        }
    }

    /**
     * Kept in a field so the same instance can be registered on attach and removed on detach. The
     * payload is ignored.
     */
    private val secondaryLabelObserver = object : Observer<OverlayData?> {
        override fun onChanged(labels: OverlayData?) {
            updateInfoLabels()
        }
    }

    /**
     * The fragment is used as the LifecycleOwner. That means delivery also pauses whenever the
     * fragment is not at least started.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // findFragment throws if this view is not hosted in a fragment. The observer is removed
        // when the view is detached. The event payload is ignored, and any secondary-label
        // event triggers a full rebuild of the labels.
        VideoPlayerEvents.secondaryLabelEvents.observe(FragmentManager.findFragment<Fragment>(this), secondaryLabelObserver)
    }

    /**
     * The observer is removed before super so no label rebuild can run against a view that is
     * leaving the window.
     */
    override fun onDetachedFromWindow() {
        VideoPlayerEvents.secondaryLabelEvents.removeObserver(secondaryLabelObserver)
        super.onDetachedFromWindow()
    }
}
