/*
 * Shows a recording's sensor channels as a pannable, zoomable graph whose horizontal centre is the
 * playback cursor, and keeps that cursor, the selected lap and the video position in step.
 * onViewCreated builds the graph once through renderGraph, which turns each channel into a series.
 * Playback events and zoom gestures re-centre the graph on the view model's current position. A
 * pan goes the other way: it clamps the centre, turns it into a global time, selects the lap,
 * seeks the video and may post a playback event. The graph's render observer places the cursor
 * once, after the first completed render.
 */
package de.solrovik.pdea.ui.sync

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.SeekParameters
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.databinding.SyncBinding
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.sync.sensors.SensorChannelList
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.telemetry.graph.Signal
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

import java.util.Observable
import java.util.Observer

class SyncAnalysisGraphFragment : BaseFragment(), PanListener, ScaleListener, Observer  {

    /**
     * Null until renderGraph runs, so every cursor update has to cope with a missing graph.
     */
    private var graph : PanZoomGraphLayout? = null

    /**
     * Starts true and is cleared by the first render event that is not RENDERING_START, so update
     * centres the cursor only once.
     */
    private var renderPending = true

    private lateinit var binding: SyncBinding
    private lateinit var viewModel: SyncViewModel
    private lateinit var analysisViewModel: AnalysisViewModel

    /**
     * Built in onCreateView from the analysis recording, which may be null; renderGraph makes one
     * series per channel in it.
     */
    private lateinit var syncGraphSignalSet: SensorChannelList

    /**
     * Builds the series from the signal's plot data and a left-labelled axis in the signal's
     * display colour. setPrimaryStyle runs after configureSignalGraph, so whatever it sets on the
     * series comes last.
     */
    private fun createSignalGraph(signal: Signal, xDescription : Viewport): Series {
        val data: PointData = signal.createPlotData()

        val yDescription = Axis(
            SeriesType.LINE,
            Typeface.DEFAULT,
            0,
            signal.displayColor,
            Axis.LabelSide.LEFT,
            "")

        val series = configureSignalGraph(yDescription, signal, data, xDescription)
        signal.setPrimaryStyle(series)
        return series
    }

    /**
     * Fills the axis range and ticks from the signal and wraps the data in a Series. The series
     * also gets its own GraphDescription on the shared viewport. For TIME_DELTA and BREAK_PRESSURE
     * the line type becomes filled and a fixed colour replaces the signal's display colour.
     */
    private fun configureSignalGraph(yDescription : Axis, signal: Signal, dataset : PointData, xDescription: Viewport): Series {
        yDescription.minValue = signal.minValue
        yDescription.maxValue = signal.maxValue
        yDescription.tickValues = signal.values
        yDescription.precision = 5
        yDescription.labelOffset = ScreenUtils.dpToPx(1f).toFloat()
        if(signal.type == TelemetryChannel.TIME_DELTA){
            yDescription.seriesType = SeriesType.FILLED_LINE
            yDescription.colorValue = Color.parseColor("#33007e8d")
        }
        if(signal.type == TelemetryChannel.BREAK_PRESSURE){
            yDescription.seriesType = SeriesType.FILLED_LINE
            yDescription.colorValue = Color.parseColor("#33ff9029")
        }

        val series = Series()
        series.data = dataset
        series.axis = yDescription

        val description = GraphDescription(xDescription, 0, -1, -1)
        series.description = description
        description.addSeries(series)

        yDescription.series = series
        // Labels appear only for enabled signals built from a recording.
        yDescription.showLabels = signal.isEnabled && signal.hasRecording()

        return series
    }

    /**
     * If the background colour cannot be resolved, the method logs a warning and returns, so no
     * graph is built at all.
     */
    private fun renderGraph() {
        AppLogger.logDebug("renderGraph")

        val backgroundColor: Int
        try {
            backgroundColor = App.resolveColor(R.color.dark_grey)
        }catch (e: Exception){
            AppLogger.logWarning(e.message)
            return
        }

        // The horizontal range runs from 0 to the recording's total duration. With a 90000
        // duration, for example, centre positions range over 0..90000.
        val xDescription = Viewport(
            Typeface.DEFAULT, 0, 0, "", 0f, 0f, GraphDescription())
        xDescription.minValue = 0f
        xDescription.maxValue = viewModel.totalDuration.get().toFloat()

        val graphDescription = GraphDescription(xDescription, 0, 0, 0)

        graphDescription.backgroundColor = backgroundColor
        graphDescription.marginTop = 0
        graphDescription.marginBottom = 0
        graphDescription.marginLeft = 0
        graphDescription.marginRight = 0
        graphDescription.showTitles = true
        graphDescription.showFrame = false
        graphDescription.axisColor = Color.BLACK
        graphDescription.minZoom = ScreenUtils.dpToPx(0.5f).toFloat()

        xDescription.graph = graphDescription

        for (signal in syncGraphSignalSet.getChannels()) {
            graphDescription.addSeries(createSignalGraph(signal,xDescription))
        }

        // Each call creates a new layout and empties the container first, so the old graph is
        // replaced rather than stacked.
        graph = PanZoomGraphLayout(context)
        graph!!.setGLRenderMode(0)

        val container : FrameLayout? = view?.findViewById(R.id.graphMain)

        container?.removeAllViews()
        container?.addView(graph)

        graph!!.setGraphDescription(graphDescription)

        // Listeners are attached after setGraphDescription, so pan and scale callbacks, which read
        // graph!!.graphDescription, act on the finished description.
        graph!!.setPanListener(this)
        graph!!.setScaleListener(this, false, true)
        graph!!.addGraphObserver(this)

        // A zoom of 0 leaves the layout's default zoom; any other speed value is reused as the
        // viewport zoom.
        if (viewModel.speed != 0f) {
            graph!!.graphDescription.viewport.zoom = viewModel.speed
        }

        updateGraphCursor()
    }


    /**
     * Centres the viewport on the view model's current position and redraws the axis. Any
     * exception is logged and not thrown, because this is called from listeners and observers.
     */
    private fun updateGraphCursor() {
        graph ?: return

        try {
            val graphDescription = graph!!.graphDescription

            val xDescription = graphDescription.viewport

            xDescription.centerAt(viewModel.currentPosition.get().toFloat())

            graph!!.updateAxis()
        }catch (e: Exception){
            AppLogger.logThrowable(e)
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logDebug("onCreateView")

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_sync_analysis_graph,
            container,
            false
        )

        // Both view models come from the app-wide store owner, so this fragment shares their state
        // with any other screen using that owner.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner)[SyncViewModel::class.java]
        binding.setViewModel(viewModel)

        analysisViewModel = ViewModelProvider(
            App.get().viewModelStoreOwner)[AnalysisViewModel::class.java]

        val recording : Recording? = analysisViewModel.recording
        syncGraphSignalSet = SensorChannelList(recording)

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // Removing earlier observers first means a repeated onStart does not leave two observers
        // reacting to each event.
        VideoPlayerEvents.playbackEvents.removeObservers(viewLifecycleOwner)
        VideoPlayerEvents.playbackEvents.observe(
            viewLifecycleOwner, object:
                androidx.lifecycle.Observer<PlayerEvent> {
                override fun onChanged(playerEvent: PlayerEvent) {

                    // A time of -1 is skipped, so such an event neither selects a lap nor moves
                    // the cursor.
                    if (playerEvent.time == -1L) return
                    val time = playerEvent.time

                    analysisViewModel.selectLapAtTime(time, true)

                    updateGraphCursor()
                }
            }
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The three labels take the colours of the pedal force, brake pressure and steering wheel
        // angle channels; the graph is built only after this.
        requireView().findViewById<PAGTextView>(R.id.label1).setTextColor(
            appUpdateManager.findColor(
                TelemetryChannel.PEDAL_FORCE, false
            )
        )
        requireView().findViewById<PAGTextView>(R.id.label2).setTextColor(
            appUpdateManager.findColor(
                TelemetryChannel.BREAK_PRESSURE, false
            )
        )
        requireView().findViewById<PAGTextView>(R.id.label3).setTextColor(
            appUpdateManager.findColor(
                TelemetryChannel.STEERING_WHEEL_ANGLE, false
            )
        )

        renderGraph()
    }

    /**
     * The scale callbacks re-centre the viewport on the current position, so zooming does not move
     * the cursor.
     */
    override fun onScaleFinish(event: ScaleEvent?) {
        updateGraphCursor()
    }

    override fun onScaleUpdate(event: ScaleEvent?) {
        updateGraphCursor()
    }

    /**
     * The first pan turns on autoSync and pauses the video. Later pans, with autoSync already on,
     * do not pause again.
     */
    override fun onUpdateStart() {
        AppLogger.logDebug("panStarted")

        viewModel.hasVideo.set(true)
        if (!viewModel.autoSync.get()){
            viewModel.autoSync.set(true)
            analysisViewModel.pauseVideo()
        }

        if (viewModel.isSyncing()) viewModel.stopDownloading()
    }

    /**
     * Clamps the viewport centre, converts it to a global time, then selects the lap and requests
     * a seek to that time.
     */
    override fun onPanUpdate() {

        val graphDescription = graph!!.graphDescription

        val xDescription = graphDescription.viewport

        var newPos = xDescription.centerPosition
        var isChanged = false

        // Keep the cursor inside the recording and the sync range
        if (newPos < 0) {
            newPos = 0f
            isChanged = true
        }
        val maxDuration = viewModel.totalDuration.get().toFloat()

        if (newPos > maxDuration) {
            newPos = maxDuration
            isChanged = true
        }
        // The offset's absolute value is used, but the sync clamp applies only when the offset is
        // positive. With a centre of 1200 and an offset of 3000, newPos becomes 3000; with an
        // offset of -3000 it stays 1200.
        val sync = viewModel.syncOffset

        val syncOffset = if (sync < 0) sync * -1 else sync
        if (newPos.toLong() < syncOffset) {
            if (viewModel.syncOffset > 0) {
                newPos = syncOffset.toFloat()
            }
        }

        // The position is capped at stintIndex, which is compared as a position value.
        if (newPos.toLong() > viewModel.stintIndex) {
            newPos = viewModel.stintIndex.toFloat()
        }

        // Only the 0 and duration clamps set isChanged. The sync and stintIndex clamps change the
        // time that is sent out but leave the viewport where the user dragged it.
        if (isChanged) {
            xDescription.centerAt(newPos)
            graph!!.updateAxis()
        }

        val newTime = with(viewModel) { newPos.toLong().toGlobalTime() }

        analysisViewModel.selectLapAtTime(newTime, true)

        // Setting DEFAULT before CLOSEST_SYNC means the stored value changes on each pan, even
        // when it was already CLOSEST_SYNC.
        analysisViewModel.seekParameters.set(SeekParameters.DEFAULT)
        analysisViewModel.seekParameters.set(SeekParameters.CLOSEST_SYNC)
        analysisViewModel.seekTo.set(newTime)

        viewModel.tag = "analysis"

        val recording : Recording? = analysisViewModel.recording


        // The playback event is posted only when a recording exists without video, or when the
        // video source is MAIN.
        if (recording == null || recording.hasVideo()) {
            if (analysisViewModel.videoSource != AnalysisViewModel.VideoSource.MAIN) return
        }

        VideoPlayerEvents.playbackEvents.postValue(PlayerEvent(newTime))
    }

    /**
     * Clears the hasVideo flag that onUpdateStart set when the pan began.
     */
    override fun onPanFinish() {
        AppLogger.logDebug("panFinished")
        viewModel.hasVideo.set(false)
    }

    override fun update(observable: Observable?, arg: Any?) {
        // arg must be a non-null RenderEvent; any other value makes this cast throw.
        val event = arg as RenderEvent

        // Posting to the graph container runs the work on the UI thread. If the view is gone,
        // nothing is posted.
        view?.findViewById<FrameLayout>(R.id.graphMain)?.post(object : Runnable {
            override fun run() {
                if (event.kind === RenderEvent.Kind.RENDERING_START) {
                    return
                }

                // Position the cursor once after the first completed render
                if (renderPending) {
                    renderPending = false
                    updateGraphCursor()
                }
            }
        })
    }

}
