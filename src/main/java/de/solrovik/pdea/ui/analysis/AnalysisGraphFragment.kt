/*
 * Draws a pan-and-zoom telemetry graph for the selected lap, with an optional reference lap, and
 * keeps it in step with video playback and a shared AnalysisViewModel. renderGraph builds the
 * PanZoomGraphLayout on its first successful call and later only replaces its series from
 * viewModel.signalSet. The LiveData observers and the selectedLap callback registered in
 * onViewCreated reset signalSet and call renderGraph. Pan and scale callbacks clamp the viewport
 * and push the visible range and scale back into the view model through applyZoomState, pausing
 * and resuming video around a pan. minMaxHandler is only assigned near the end of onViewCreated,
 * and renderGraph, applyZoomState and the tap handler read it, so they rely on onViewCreated
 * having run first.
 */
package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer as LiveDataObserver
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.telemetry.graph.Signal
import de.solrovik.pdea.telemetry.graph.TelemetryChannels
import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.databinding.AnalysisGraphBinding
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.analysis.graph.GraphLabelView
import de.solrovik.pdea.ui.analysis.graph.GraphMarkerRenderer
import de.solrovik.pdea.ui.analysis.graph.GraphMaxValue
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.Timestamp
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.daldazo.mobile.graphengine.model.Axis
import de.daldazo.mobile.graphengine.model.GraphDescription
import de.daldazo.mobile.graphengine.model.PointData
import de.daldazo.mobile.graphengine.model.Series
import de.daldazo.mobile.graphengine.model.SeriesType
import de.daldazo.mobile.graphengine.model.Viewport
import de.daldazo.mobile.graphengine.event.RenderEvent
import de.daldazo.mobile.graphengine.panzoom.PanZoomGraphLayout
import de.daldazo.mobile.graphengine.panzoom.listener.PanListener
import de.daldazo.mobile.graphengine.panzoom.listener.ScaleEvent
import de.daldazo.mobile.graphengine.panzoom.listener.ScaleListener
import org.jetbrains.anko.doAsync
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.Observable
import java.util.Observer

class AnalysisGraphFragment : BaseFragment(), PanListener, ScaleListener, Observer {

    /**
     * Null until renderGraph first builds the layout; once set, renderGraph takes its rebuild
     * branch instead of creating a new layout.
     */
    private var graphView: PanZoomGraphLayout? = null
    private var lapId: Long = 0L
    private lateinit var viewModel: AnalysisViewModel
    private lateinit var binding: AnalysisGraphBinding


    /**
     * Set by onUpdateStart when a pan begins during playback, and consumed by onPanFinish to seek
     * and resume the video.
     */
    private var pendingRefresh = false
    private lateinit var minMaxHandler: GraphMarkerRenderer

    private var gestureDetector: GestureDetector? = null

    /**
     * Set true before a render is requested; the next non-start RenderEvent in update consumes it
     * to refresh labels and zoom once.
     */
    private var renderEnabled = true

    /**
     * Kept as a field so onDestroyView can remove the same callback instance that onViewCreated
     * added to selectedLap.
     */
    private lateinit var lapSelector: androidx.databinding.Observable.OnPropertyChangedCallback

    /**
     * Builds the series for the current lap's data in the signal's displayColor and stores it in
     * signal.primaryStyle, where getSignalValues later reads its tick values.
     */
    private fun createPrimaryLine(signal: Signal, xDescription: Viewport): Series {
        val dataset = signal.createLapPlotData()
        AppLogger.logVerbose(signal.toString())
        return configureLine(
            Axis(
                SeriesType.LINE, Typeface.DEFAULT, 0, signal.displayColor, Axis.LabelSide.LEFT, ""
            ), signal, dataset, xDescription
        )
            .also { signal.primaryStyle = it }
    }

    /**
     * Builds the series for the comparison lap's data in the signal's alternateColor and stores it
     * in signal.secondaryStyle.
     */
    private fun createSecondaryLine(
        signal: Signal,
        xDescription: Viewport
    ): Series {
        val dataset = signal.createComparisonPlotData()

        return configureLine(
            Axis(
                SeriesType.LINE, Typeface.DEFAULT, 0, signal.alternateColor, Axis.LabelSide.LEFT, ""
            ), signal, dataset, xDescription
        )
            .also { signal.secondaryStyle = it }
    }


    /**
     * Requests a relayout of graphMain and records its top screen position in
     * viewModel.displayCutMargin on the next global layout pass; if the view is already gone, it
     * returns without registering a listener.
     */
    private fun updateGraphOffset() {
        val layout = view?.findViewById<FrameLayout>(R.id.graphMain)

        layout?.requestLayout()
        val layout1 =
            view?.findViewById<FrameLayout>(R.id.graphMain) ?: return
        layout1.getViewTreeObserver()?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout = view?.findViewById<FrameLayout>(R.id.graphMain)
                if (layout != null) {
                    val location = IntArray(2)
                    layout.getLocationOnScreen(location)
                    // location[1] is the vertical screen coordinate, so a container whose top sits
                    // 120 px down gives displayCutMargin 120.
                    viewModel.displayCutMargin = location[1]
                    val layout1 = view?.findViewById<FrameLayout>(R.id.graphMain)
                    if (layout1 != null) {
                        val observer = layout1.getViewTreeObserver()
                        // Removing the listener from inside its own callback makes each
                        // updateGraphOffset call record the offset once, instead of on every later
                        // layout pass.
                        if (observer != null) observer.removeOnGlobalLayoutListener(this)
                    }
                }
            }
        })
    }

    /**
     * Looks at only the points whose x lies in [xLeft, xRight], ends included, and widens a
     * running maximum (yValue/xValue) and minimum (secondYValue/secondXValue). It only raises or
     * lowers the values already in minMaxData, so the result depends on how GraphMaxValue starts.
     * Example: x 0,10,20 with y 5,9,2 and a range of 5..20 gives a maximum of 9 at x 10 and a
     * minimum of 2 at x 20.
     */
    private fun accumulateMinMax(
        dataset: PointData,
        xLeft: Float,
        xRight: Float,
        minMaxData: GraphMaxValue
    ) {
        for (x_value in dataset.xValues) {
            if (x_value >= xLeft && x_value <= xRight) {
                val index = dataset.indexOf(x_value)
                val y_value = dataset.yValues[index]
                if (y_value > minMaxData.yValue) {
                    minMaxData.yValue = y_value
                    minMaxData.xValue = x_value
                }
                if (y_value < minMaxData.secondYValue) {
                    minMaxData.secondYValue = y_value
                    minMaxData.secondXValue = x_value
                }
            }
        }
    }

    /**
     * Copies the signal's range and tick values onto the axis and turns TIME_DELTA and
     * BREAK_PRESSURE into filled lines with their own fill colours. It wraps the dataset in a
     * Series tied to the shared viewport and links the axis back to that series. Labels show only
     * when both hasLabels and hasTickLabels are true.
     */
    private fun configureLine(
        yDescription: Axis,
        Signal: Signal, dataset: PointData,
        xDescription: Viewport
    ): Series {

        yDescription.minValue = Signal.minValue
        yDescription.maxValue = Signal.maxValue
        yDescription.tickValues = Signal.values
        yDescription.precision = 5
        yDescription.labelOffset = ScreenUtils.dpToPx(1F).toFloat()

        if (Signal.type == TelemetryChannel.TIME_DELTA) {
            yDescription.seriesType = SeriesType.FILLED_LINE
            yDescription.colorValue = Color.parseColor("#33007e8d")
        }
        if (Signal.type == TelemetryChannel.BREAK_PRESSURE) {
            yDescription.seriesType = SeriesType.FILLED_LINE
            yDescription.colorValue = Color.parseColor("#33ff9029")
        }

        val series = Series()
        series.data = dataset
        series.axis = yDescription
        // Each series gets its own GraphDescription over the shared viewport, registered with
        // addSeries, apart from the main description the caller adds the series to.
        series.description = GraphDescription(xDescription, 0, -1, -1)
        series.description.addSeries(series)
        yDescription.series = series
        yDescription.showLabels = Signal.hasLabels() && Signal.hasTickLabels()
        return series
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        AppLogger.logVerbose("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater,
            com.garnorex.track.precision.R.layout.fragment_analysis_graph,
            container,
            false
        )
        // The view model comes from the App's viewModelStoreOwner rather than the fragment, so
        // this instance is shared with other users of that owner.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        ).get(
            AnalysisViewModel::class.java
        )
        binding.setAnalysis(viewModel)
        viewModel.initialize()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logVerbose("onDestroy")
    }


    /**
     * Removing the callback stops selectedLap from calling into a fragment whose view no longer
     * exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logVerbose("onDestroyView")
        val selectedLap = viewModel.selectedLap
        selectedLap.removeOnPropertyChangedCallback(lapSelector)
    }

    /**
     * Maps each channel index to the tick values of its primary series axis as doubles. A channel
     * with no primary series, axis or ticks maps to an empty list, so calling this before
     * renderGraph has built the series gives empty lists.
     */
    @SuppressLint("UseSparseArrays")
    fun getSignalValues(): HashMap<Int, LinkedList<Double>> {
        val values: HashMap<Int, LinkedList<Double>> = HashMap<Int, LinkedList<Double>>()
        viewModel.signalSet?.let { signalSet ->
            for (signalChannel in signalSet.channels) {
                val points: LinkedList<Double> = LinkedList<Double>()
                val series: Series? = signalChannel!!.primaryStyle
                if (series != null) {
                    val axis: Axis? = series.axis
                    if (axis != null) {
                        val tickValues = axis.tickValues
                        if (tickValues != null) {
                            for (value in tickValues) {
                                points.add(value!!.toDouble())
                            }
                        }
                    }
                }
                values[signalChannel.index] = points
            }
        }
        return values
    }

    /**
     * Start and end of the current viewport, or null while no graph layout has been built.
     */
    val xRange: Pair<Float, Float>?
        get() {
            if (graphView != null) {
                graphView!!.getGraphDescription().viewport.also {
                    val position1: Float = it.getStartPosition()
                    val position2: Float = it.getEndPosition()
                    return Pair(position1, position2)
                }
            }
            return null
        }

    /**
     * Returns an empty list until the graph exists. For each channel in the primary or secondary
     * channel lists, it finds the min and max of the lap data over the visible range, and does the
     * same for the comparison data when the channel has a comparison lap. rangeKey numbers entries
     * in the order they are added: with two channels, where only the first has a comparison lap,
     * the keys are 0 and 1 for the first channel and 2 for the second.
     */
    fun getMinMaxData(): ArrayList<GraphMaxValue> {
        val minMaxData = arrayListOf<GraphMaxValue>()
        if (graphView != null) {
            graphView!!.getGraphDescription().viewport.also {
                val position1: Float = it.getStartPosition()
                val position2: Float = it.getEndPosition()
                var rangeKey = 0

                viewModel.signalSet?.let { signalSet ->
                    for (signalChannel in signalSet.channels) {
                        if (TelemetryChannel.primaryChannels.contains(signalChannel.type) || TelemetryChannel.secondaryChannels.contains(
                                signalChannel.type
                            )
                        ) {

                            val minMaxValue =
                                GraphMaxValue()
                            minMaxValue.color = signalChannel.displayColor
                            minMaxValue.signal = signalChannel
                            accumulateMinMax(
                                signalChannel.createLapPlotData(),
                                position1,
                                position2,
                                minMaxValue
                            )
                            minMaxValue.rangeKey = rangeKey++
                            minMaxData.add(minMaxValue)
                            if (signalChannel.hasComparisonLap()) {
                                val secondMinMaxValue =
                                    GraphMaxValue()
                                secondMinMaxValue.color = signalChannel.alternateColor
                                secondMinMaxValue.signal = signalChannel
                                accumulateMinMax(
                                    signalChannel.createComparisonPlotData(),
                                    position1,
                                    position2,
                                    secondMinMaxValue
                                )
                                secondMinMaxValue.rangeKey = rangeKey++
                                minMaxData.add(secondMinMaxValue)
                            }
                        }
                    }
                }
            }
        }
        return minMaxData
    }

    override fun onResume() {
        super.onResume()
        val activity = activity
        if (activity != null) {
            // immersive sticky full screen, status and navigation bar hidden
            activity.window?.decorView?.systemUiVisibility = 5894
        }
    }

    /**
     * If the reference lap is not cached, this call returns without drawing, so a later call must
     * draw. The first full pass builds an x axis from 0 to the selected lap time (0 with no lap),
     * adds one primary series per channel plus a secondary one when a reference lap is set, and
     * places a new PanZoomGraphLayout in graphMain. Later passes reattach graphView if needed and
     * swap its series.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun renderGraph() {
        AppLogger.logVerbose("renderGraph")
        // Guards calls that arrive before onCreateView has assigned viewModel.
        if (!::viewModel.isInitialized) return
        viewModel.referenceLap.get()?.let {
            if (!it.isCached) {
                // Reading vehicleDataList runs on a background thread via Anko's doAsync.
                doAsync {
                    AppLogger.logVerbose("load reference lap")
                    it.vehicleDataList
                }
                return
            }
        }
        if (graphView == null) {
            val backgroundColor = App.getColorById(com.garnorex.track.precision.R.color.dark_grey)
            var xDescription = Viewport(Typeface.DEFAULT, 0, 0, "", 0f, 0f, GraphDescription())
            xDescription.minValue = 0f
            xDescription.maxValue = if( viewModel.selectedLap.get() != null) (viewModel.selectedLap.get() as Lap).lapTime.toFloat() else 0F
            val description = GraphDescription(xDescription, 0, 0, 0)
            description.backgroundColor = backgroundColor
            description.marginTop = 0
            description.marginBottom = 0
            description.marginLeft = 0
            description.marginRight = 0
            description.showTitles = true
            description.showFrame = false
            description.axisColor = Color.BLACK
            description.minZoom = ScreenUtils.dpToPx(0.5F).toFloat()
            xDescription.graph = description

            // Returns after the description is built but before any layout exists, so graphView
            // stays null and the next call retries the build branch.
            if (viewModel.signalSet == null) {
                return
            }
            viewModel.showGraphLegendLabels()
            for (signal in viewModel.signalSet!!.channels) {
                description.addSeries(createPrimaryLine(signal, xDescription))
                if (viewModel.referenceLap.get() != null) {
                    description.addSeries(createSecondaryLine(signal, xDescription))
                }
            }
            context?.let { context ->
                val graphLayout = PanZoomGraphLayout(context).also {
                    graphView = it
                    // The GL surface redraws only when asked, not continuously.
                    it.setGLRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY)
                    view?.findViewById<FrameLayout>(R.id.graphMain)?.removeAllViews()
                    view?.findViewById<FrameLayout>(R.id.graphMain)?.addView(it)
                    it.graphDescription = description
                    it.setPanListener(this)
                    it.setScaleListener(this, false, true)
                    it.addGraphObserver(this)
                    // A saved scale of 0 is treated as nothing to restore; any other value
                    // restores the zoom from an earlier graph.
                    if (viewModel.scale != 0f) {
                        it.graphDescription.viewport.scaleFactor = viewModel.scale
                    }
                    applyZoomState()
                }
                // The gesture detector is created lazily on the first touch. A double tap resets
                // scaleFactor to 1 and re-centres; a single confirmed tap toggles the min/max
                // markers.
                graphLayout.touchListener?.externalListener = object : View.OnTouchListener {
                    @SuppressLint("ClickableViewAccessibility")
                    override fun onTouch(view: View, event: MotionEvent): Boolean {
                        if (gestureDetector == null) {
                            gestureDetector = GestureDetector(
                                this@AnalysisGraphFragment.context,
                                object : SimpleOnGestureListener() {
                                    override fun onDoubleTap(event: MotionEvent): Boolean {
                                        super.onDoubleTap(event)
                                        graphView?.graphDescription?.viewport?.scaleFactor = 1F
                                        applyZoomState()
                                        return true
                                    }

                                    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                                        if (minMaxHandler.visible) {
                                            minMaxHandler.clearMarkers()
                                            minMaxHandler.visible = false
                                        } else {
                                            minMaxHandler.updateMarkers()
                                            minMaxHandler.visible = true
                                        }

                                        return super.onSingleTapConfirmed(event)
                                    }
                                })
                        }
                        // The detector's result decides whether the graph layout treats the touch
                        // as consumed.
                        return gestureDetector!!.onTouchEvent(event)
                    }
                }
            }

        } else {
            if (viewModel.signalSet == null) {
                return
            }
            // When the view has been recreated, graphMain can be empty while graphView still hangs
            // off the old container, so it is detached and added again. If it has no parent, the
            // cast throws, and the exception is logged.
            try {
                val layout = view?.findViewById<FrameLayout>(R.id.graphMain)
                if (layout != null && layout.childCount == 0) {
                    (graphView!!.parent as ViewGroup).removeAllViews()
                    requireView().findViewById<FrameLayout>(R.id.graphMain).addView(graphView)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
            viewModel.showGraphLegendLabels()
            graphView?.graphDescription?.let {
                // Series are cleared and rebuilt from the current signalSet, so graph type or
                // channel visibility changes take effect on the existing layout.
                it.clearSeries()
                for (signal in viewModel.signalSet!!.channels) {
                    it.addSeries(createPrimaryLine(signal, it.viewport))
                    if (viewModel.referenceLap.get() != null) {
                        it.addSeries(createSecondaryLine(signal, it.viewport))
                    }
                }
                graphView?.updateAll()
                applyZoomState()

                // Markers are cleared at once and redrawn 100 ms later, after the new series have
                // been laid out.
                if (minMaxHandler.visible) {
                    minMaxHandler.clearMarkers()
                    view?.postDelayed({ minMaxHandler.updateMarkers() }, 100)
                }

            }
            return
        }

        // Reached only from the build branch, since the rebuild branch returns earlier.
        if (minMaxHandler.visible) {
            minMaxHandler.clearMarkers()
            view?.postDelayed({ minMaxHandler.updateMarkers() }, 100)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In graph mode, moves the lap selection to the video time and re-centres; events with
        // time -1 are skipped, and a null event throws on d!!.
        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner,
            object : LiveDataObserver<PlayerEvent?> {
                override fun onChanged(d: PlayerEvent?) {
                    if (viewModel.isGraphMode()) {
                        if (d!!.time == -1L) return
                        viewModel.selectLapAtTime(d.time, false)
                        applyZoomState()
                    }
                }
            })

        // A new reference recording rebuilds signalSet for the current graph type and schedules an
        // offset measurement 1 s later. It may switch the graph type through onSignalSelected.
        // When it does, changeType becomes false and the delayed render below is skipped.
        viewModel.referenceEvent.observe(viewLifecycleOwner,
            object : LiveDataObserver<AnalysisViewModel.ReferenceRecording?> {
                override fun onChanged(c: AnalysisViewModel.ReferenceRecording?) {
                    if (c == null) return
                    viewModel.signalSet = TelemetryChannels(viewModel.graphType.value)
                    var changeType = true
                    ViewCompat.postOnAnimationDelayed(view, { updateGraphOffset() }, 1000L)

                    run {
                        // With no reference, a switch happens only from TYPE_0: to TYPE_1 if the
                        // current lap has a non-basic recording, otherwise to TYPE_3. The !!
                        // throws if graphSignals lacks that entry.
                        if (c.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_NONE) {
                            if (viewModel.graphType.value == GraphType.TYPE_0) {
                                val lap = viewModel.getCurrentLap()
                                val recording = lap?.recording
                                if (lap != null && recording != null && !recording.isBasic) {
                                    viewModel.onSignalSelected(viewModel.graphSignals
                                        .firstOrNull { e -> e?.value == GraphType.TYPE_1 }!!)

                                } else {
                                    viewModel.onSignalSelected(viewModel.graphSignals
                                        .firstOrNull { e -> e?.value == GraphType.TYPE_3 }!!)
                                }
                                changeType = false
                            }
                        } else {
                            val lap = viewModel.referenceLap.get()
                            val recording = lap?.recording
                            // && binds tighter than ||, so this reads: reference lap has a basic
                            // recording, or the current lap's recording is basic.
                            if (lap != null && recording != null && recording.isBasic
                                || viewModel.getCurrentLap()?.recording?.isBasic == true
                            ) {
                                // Already on TYPE_0 or TYPE_3, so return@run leaves the block with
                                // changeType still true and the delayed render goes ahead.
                                if (viewModel.graphType
                                        .value == GraphType.TYPE_0 ||
                                    viewModel.graphType
                                        .value == GraphType.TYPE_3) return@run
                                viewModel.onSignalSelected(viewModel.graphSignals
                                    .firstOrNull { e -> e?.value == GraphType.TYPE_0 }!!)
                                changeType = false
                            }
                        }
                    }
                    ViewCompat.postOnAnimationDelayed(view, {
                        if(changeType) {
                            renderEnabled = true
                            renderGraph()
                        }
                    }, 200L)
                }
            })
        // Any toggle re-renders, but only in graph mode.
        viewModel.toggleEvent.observe(viewLifecycleOwner, object : LiveDataObserver<Any> {
            override fun onChanged(t: Any?) {
                if (viewModel.isGraphMode()) renderGraph()
            }
        })
        updateGraphOffset()
        // On a lap change in graph mode, it announces COMPARE_MODE_START and rebuilds signalSet.
        // After 200 ms it finds vehicle data at viewModel.lapPosition, trying an exact distance
        // match first and the nearest point second. It then sets lapTime, renders, centres on that
        // time, seeks the video and posts CompareFinishedRunnable 100 ms later. If no data is
        // found, none of the delayed steps run and COMPARE_MODE_FINISHED is not posted.
        lapSelector = object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                try {
                    if (viewModel.isGraphMode()) {
                        VideoPlayerEvents.playerEvents.postValue(PlayerEventType.COMPARE_MODE_START)
                        viewModel.signalSet =
                            TelemetryChannels(viewModel.graphType.value)

                        view.postDelayed({
                            renderEnabled = true
                            lapId = viewModel.selectedLap.get()?.id ?: 0L
                            var vd = viewModel.selectedLap.get()?.getVehicleDataByDistance(
                                viewModel.lapPosition)
                            if (vd == null) vd = viewModel.selectedLap.get()
                                ?.let { it.findVehicleDataNearByDistance(viewModel.lapPosition) }
                            vd?.let { data ->
                                viewModel.lapTime.set(data.lapTime.toFloat())
                                renderGraph()
                                graphView?.let {
                                    it.graphDescription.viewport.centerAt(
                                        data.lapTime.toLong().toFloat())
                                    it.updateAxis()
                                }
                                viewModel.seekInVideo(data.lapTime.toLong().toInt(), true)
                                view.postDelayed(CompareFinishedRunnable, 100)
                            }
                        }, 200)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        }

        val selectedLap = viewModel.selectedLap
        selectedLap.addOnPropertyChangedCallback(lapSelector)


        // A graph type change rebuilds signalSet and renders, then sets graphMain's top margin. It
        // is 70 dp with a minimal header; in compact layout, 140 dp for TYPE_6 and 115 dp
        // otherwise; and in all other cases, 190 dp or 165 dp plus navBarHeight.
        viewModel.graphType.observe(viewLifecycleOwner, object : LiveDataObserver<GraphType?> {
            override fun onChanged(l: GraphType?) {
                if (!viewModel.isGraphMode()) {
                    return
                }
                viewModel.signalSet = TelemetryChannels(l)
                view.findViewById<FrameLayout>(R.id.graphMain)
                    ?.let {

                        renderEnabled = true
                        renderGraph()

                        if (BaseFragment.hasMinimalHeader()) {
                            val params =
                                view.findViewById<FrameLayout>(R.id.graphMain)?.layoutParams as ConstraintLayout.LayoutParams
                            params.topMargin = ScreenUtils.dpToPx(70f)
                        } else if (viewModel.compactLayout().get()) {
                            if (l === GraphType.TYPE_6) {
                                val params =
                                    view.findViewById<FrameLayout>(R.id.graphMain)?.layoutParams as ConstraintLayout.LayoutParams
                                params.topMargin = ScreenUtils.dpToPx(140f)
                            } else {
                                val params =
                                    view.findViewById<FrameLayout>(R.id.graphMain)?.layoutParams as ConstraintLayout.LayoutParams
                                params.topMargin = ScreenUtils.dpToPx(115F)
                            }
                        } else {
                            if (l === GraphType.TYPE_6) {
                                val params =
                                    view.findViewById<FrameLayout>(R.id.graphMain)?.layoutParams as ConstraintLayout.LayoutParams
                                params.topMargin = ScreenUtils.dpToPx(190f) + App.get().navBarHeight
                            } else {
                                val params =
                                    view.findViewById<FrameLayout>(R.id.graphMain)?.layoutParams as ConstraintLayout.LayoutParams
                                params.topMargin = ScreenUtils.dpToPx(165F) + App.get().navBarHeight
                            }
                        }
                    }
            }
        })
        // These events only re-arm renderEnabled, so the next render event refreshes labels and
        // zoom.
        VideoPlayerEvents.lapTypeEvents.observe(viewLifecycleOwner,
            object : LiveDataObserver<Timestamp?> {
                override fun onChanged(timestamp: Timestamp?) {
                    renderEnabled = true

                }
            })
        val relativeLayout = view.findViewById<RelativeLayout>(R.id.graphInnerLayout)
        // Created after the observers are registered; the code paths that touch it depend on this
        // assignment.
        minMaxHandler = GraphMarkerRenderer(this, relativeLayout)

        // A signal visibility change rebuilds the series and the side labels.
        VideoPlayerEvents.playerEvents
            .observe(viewLifecycleOwner, object : LiveDataObserver<PlayerEventType?> {
                override fun onChanged(event: PlayerEventType?) {
                    if (event === PlayerEventType.SIGNAL_VISIBILITY_CHANGED) {
                        renderGraph()
                        updateLabels()
                    }
                }
            })
    }

    /**
     * Clears both label views and adds labels for every channel again, left-aligned in the left
     * view and right-aligned in the right view.
     */
    private fun updateLabels() {
        view?.findViewById<GraphLabelView?>(R.id.leftLabel)?.clearLabels()
        view?.findViewById<GraphLabelView?>(R.id.rightLabel)?.clearLabels()
        viewModel.signalSet?.let { gls ->
            gls.channels?.let { chs ->
                chs.forEach { c ->
                    view?.findViewById<GraphLabelView?>(R.id.leftLabel)
                        ?.setSignalLabels(c, Paint.Align.LEFT)
                    view?.findViewById<GraphLabelView?>(R.id.rightLabel)
                        ?.setSignalLabels(c, Paint.Align.RIGHT)
                }
            }
        }
    }

    /**
     * Does nothing outside graph mode. It re-centres the viewport on the current lap time, then
     * writes the visible start and end and the scale back to the view model and refreshes the
     * delta labels and the legend values at the centre. Exceptions are logged, and visible markers
     * are refreshed either way.
     */
    private fun applyZoomState() {
        if(!viewModel.isGraphMode()) return
        var newViewport: Viewport?
        try {
            graphView?.let {
                val description = it.graphDescription
                newViewport = description.viewport
                newViewport?.centerAt(viewModel.getLapTimeOrZero())
                it.updateAxis()
                viewModel.visibleStartTime.set(description.viewport.startPosition)
                viewModel.visibleEndTime.set(description.viewport.endPosition)
                viewModel.scale = description.viewport.scaleFactor
                viewModel.updateDeltaLabels()
                viewModel.showGraphLegendValues(description.viewport.centerPosition)
            }
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
        if (minMaxHandler.visible) {
            minMaxHandler.updateMarkers()
        }
    }

    /**
     * Both scale callbacks reapply the selection and zoom state, so the view model follows the
     * gesture while it runs and when it ends.
     */
    override fun onScaleFinish(ev: ScaleEvent) {
        viewModel.applySelection(viewModel.currentSelection())
        applyZoomState()
    }

    override fun onScaleUpdate(ev: ScaleEvent) {
        viewModel.applySelection(viewModel.currentSelection())
        applyZoomState()
    }

    /**
     * Pausing here lets a pan scrub without playback moving the viewport; pendingRefresh tells
     * onPanFinish to resume.
     */
    override fun onUpdateStart() {
        if (viewModel.isPlaying()) {
            pendingRefresh = true
            viewModel.pauseVideo()
        }
    }

    /**
     * Keeps the centre within 0..lapTime, so with a lapTime of 90000 a centre of -500 becomes 0
     * and the viewport is re-centred. With no lap selected only the lower bound applies.
     */
    override fun onPanUpdate() {
        if ( graphView != null) {
            val description = graphView!!.graphDescription
            var lapPosition = description.viewport.centerPosition
            var updated = false
            if (lapPosition < 0) {
                lapPosition = 0F
                updated = true
            }
            val lapTime = viewModel.selectedLap.get()?.lapTime?.toFloat()
            if (lapTime != null && lapPosition > lapTime) {
                lapPosition = lapTime
                updated = true
            }
            if (updated) {
                description.viewport.centerAt(lapPosition)
                graphView!!.updateAxis()
            }
            // The selection and current position use the clamped centre, so the view model never
            // sees a position outside the lap.
            viewModel.applySelection(viewModel.currentSelection())
            viewModel.updateCurrentPosition(lapPosition)
        }
    }

    /**
     * Acts only if the pan paused playback: it seeks to viewModel.lapTime and resumes play 500 ms
     * later. With a null lapTime, the flag is cleared and the video stays paused.
     */
    override fun onPanFinish() {
        if (pendingRefresh) {
            pendingRefresh = false
            val lapTime = viewModel.lapTime.get()
            lapTime?.let {
                viewModel.seekInVideo(lapTime.toInt(), true)
                view?.let {
                    it.handler?.postDelayed({
                        viewModel.playVideo()
                    }, 500)
                }
            }
        }
    }

    /**
     * The event is handled on the UI thread by posting to the graph container. A
     * non-RenderEvent argument throws on the cast. RENDERING_START is ignored, and other
     * events refresh labels and zoom once per renderEnabled.
     */
    override fun update(o: Observable?, arg: Any?) {
        arg as RenderEvent
        view?.findViewById<FrameLayout?>(R.id.graphMain)?.post {
            if (arg.kind == RenderEvent.Kind.RENDERING_START) return@post
            if (renderEnabled) {
                updateLabels()
                // Cleared before applyZoomState, so render events that follow skip this refresh
                // until something sets the flag true again.
                renderEnabled = false
                applyZoomState()
            }
        }
    }
}
