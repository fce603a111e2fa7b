/*
 * Holds the state of a recording's analysis screen as data-binding observables and LiveData: stint
 * summary texts, the selected and reference laps, the playhead's lap time, video seek targets and
 * the entry lists for the map, graph and channel pickers. setLastTrack loads the recording and has
 * to run first, because nearly every other method reads recording. showSummary then fills the
 * summary and selects the fastest lap, and finishes the video check and statistics on a background
 * thread. Seeks turn a lap time into an offset from the recording start and publish it through
 * referenceTimestamp, seekTo and referenceTimestampSeek. The legend methods refill the shared
 * overlayData and post it through VideoPlayerEvents, reading lapsSwapped, viewMode and
 * selectedMapSet.
 */
package de.solrovik.pdea.ui.analysis

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import androidx.core.util.Pair
import androidx.databinding.Observable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.databinding.ObservableLong
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.SeekParameters
import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType
import de.solrovik.pdea.util.DeviceOrientationListener
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.Flags
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.cache.CacheManager
import de.solrovik.pdea.TimeFormatter.TelemetryChannel as Channel
import de.solrovik.pdea.TimeFormatter.Formats
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.display.SharePictureModel
import de.solrovik.pdea.ui.basic.display.VideoPlayerHolder
import de.solrovik.pdea.ui.basic.display.VideoThumbnails
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.UnitSettings
import de.solrovik.pdea.telemetry.graph.AnalysisType
import de.solrovik.pdea.telemetry.graph.ColorScales
import de.solrovik.pdea.telemetry.graph.TelemetryChannels
import de.solrovik.pdea.utils.graph.map.calculation.AccelerationCalculator
import de.solrovik.pdea.utils.graph.map.type.MapType
import de.solrovik.pdea.common.media.VideoFileChecker
import javax.inject.Inject
import kotlin.math.roundToInt
import org.jetbrains.anko.doAsync

class AnalysisViewModel : ObservableViewModel() {

    /**
     * Thumbnails decoded by showThumbnailInVideoFootage: the second holds the frame of the
     * recording's video segment and the first the frame of the external video. removeFootageBitmap
     * recycles both.
     */
    private var firstFootageBitmap: Bitmap? = null
    private var secondFootageBitmap: Bitmap? = null
    /**
     * The summary model built by showSummary. While it is set, showSummary returns early;
     * resetComplete clears it so that the next showSummary rebuilds the summary.
     */
    private var videoPlayerRef: SharePictureModel? = null
    var isMapExpanded = false
    var isFirstStart = true
    var isAutoPlayEnabled = true
    val recordingField = ObservableField<Recording>()
    val referenceRecording = ObservableField<Recording>()
    /**
     * Playhead in milliseconds from the recording start, written by seekInVideo, isSelectedLap and
     * selectNextLap. It starts at -1, and clearAnalysis sets it back to -1.
     */
    val referenceTimestamp = ObservableLong(-1L)
    /**
     * Copy of the seek target, written by seekInVideo only when the recording's video is external;
     * it stays -1 otherwise.
     */
    val seekTo = ObservableField<Long>(-1L)
    /**
     * Seek target for the reference recording's video, in milliseconds from that recording's
     * start. seekInVideo sets it only when a sample of the reference lap matches the current
     * position.
     */
    val referenceTimestampSeek = ObservableField<Long>(-1L)
    val isBasic = ObservableBoolean(false)
    val isBasicSummary = ObservableBoolean(false)
    val trackName = ObservableField<String>()
    val dateText = ObservableField<String>()
    val carName = ObservableField<String>()
    val driverName = ObservableField<String>()
    val duration = ObservableField<String>()
    val totalDistance = ObservableField<String>()
    val bestLapTime = ObservableField<String>()
    val lapsCounter = ObservableField<String>()
    val lapsLabel = ObservableField<String>()
    val fastestLapLabel = ObservableField<String>()
    val fastestLapStatistics = ObservableField<SharePictureModel.ShareStatistics>()
    val lapDistanceValue = ObservableField<String>()
    val maxSpeedText = ObservableField<String>()
    val averageSpeedText = ObservableField<String>()
    val maxLatAccelerationText = ObservableField<String>()
    val maxLonAccelerationText = ObservableField<String>()
    val performanceScoreText = ObservableField<String>()
    val maxLatLngText = ObservableField<String>()
    val tyresText = ObservableField<String>()
    val stintSummary = ObservableField<String>()
    /**
     * Ordinal of WeatherCondition and index into conditions. Once showSummary has registered its
     * callback, every change writes the weather back to the recording through
     * setWeatherFromRecording.
     */
    val stintConditionOrdinal = ObservableInt()
    val isSummaryLoading = ObservableBoolean(false)
    val noticeText = ObservableField<String>()
    val playFlag = ObservableBoolean(false)
    val playButtonState = ObservableBoolean(false)
    val replayVisible = ObservableBoolean(false)
    val topSpeedText = ObservableField<String>()
    private val signalsAvailable = ObservableBoolean(true)
    val selectedLap = ObservableField<Lap>()
    val referenceLap = ObservableField<Lap>()
    val lapIndex = ObservableField<Int>()
    /**
     * Read by isMapMode as 0, isGraphMode as 1 and isShowVideoAnalysisMode as 2. It is -1 from
     * init until a mode is set; resetComplete sets it to 1.
     */
    val viewMode = MutableLiveData<Int>()
    var selectedTabIndex = -1
    /**
     * Playhead within the selected lap, in milliseconds. null means no position: getLapTimeOrZero
     * treats it as 0, and updateSeekPosition first falls back to lapIndex.
     */
    val lapTime = ObservableField<Float>()
    /**
     * Lap times that bound the graph's visible window. updateDeltaIndicator needs the end, and
     * updateSeekPosition needs both bounds plus lapTime before it computes the start and end
     * distances.
     */
    val visibleStartTime = ObservableField<Float>()
    val visibleEndTime = ObservableField<Float>()
    val currentDistanceText = ObservableField<String>()
    val startDistanceText = ObservableField<String>()
    val endDistanceText = ObservableField<String>()
    val seekParameters = ObservableField<SeekParameters>()
    /**
     * Last known distance into the lap. updateSeekPosition keeps the old value when the sample at
     * the playhead has no distance, and getMarkerEndDistance falls back to it.
     */
    var lapPosition = 0f
        private set
    /**
     * populateSignals rebuilds the map, graph and channel lists. extraSignals is read only by
     * onSignalSelected, for VIDEO entries.
     */
    val mapSignals = ObservableArrayList<AnalysisEntry>()
    val graphSignals = ObservableArrayList<AnalysisEntry>()
    val extraSignals = ObservableArrayList<AnalysisEntry>()
    val channelSignals = ObservableArrayList<AnalysisEntry>()
    /**
     * Number of selected channel entries. toggleSignal recounts it after every flip, and
     * clearAnalysis sets it to 0.
     */
    val signalCount = ObservableInt(0)
    val selectedGraphSet = MutableLiveData<GraphType>()
    val selectedMapSet = MutableLiveData<AnalysisType>()
    /**
     * Flipped by toggleLaps and cleared by clearAnalysis. It swaps fill and outline colours in the
     * map legend and negates the delta time shown in the map values.
     */
    var lapsSwapped = false
        private set
    var isSidebarOpen = false
    var isFullscreen = false
    var isGraphExpanded = false
    var isControlsVisible = true
    var isMapZoomed = false
    var isLegendOpen = false
    var isSettingsOpen = false
    var isSeeking = false
    var isGraphDrawn = false
    /**
     * Configuration looked up by the recording's vin and car name in setLastTrack.
     */
    var referenceConfigurations: Pair<String, Configuration>? = null
        private set
    var selectedConfigurations: Pair<String, Configuration>? = null
    var displayCutMargin = 0
    val videoExist = ObservableBoolean()
    /**
     * Colour-scale percentages for the three analysis types with a slider, chosen by getProgress
     * and setProgress. A value of 100 keeps the full maximum: showMapLegendValues multiplies
     * maxDelta by deltaScale / 100.
     */
    val deltaScale = MutableLiveData<Int>()
    val secondaryScale = MutableLiveData<Int>()
    val tertiaryScale = MutableLiveData<Int>()
    /**
     * Channel set for the current graph type. prepareSignals creates it only while it is null;
     * clearAnalysis clears its data and drops it, so the next prepareSignals builds a fresh one.
     */
    var signalSet: TelemetryChannels? = null
    val selectedChannels = ArrayList<Channel>()
    val bitmapMain = ObservableField<Bitmap>()
    val bitmapExtern = ObservableField<Bitmap>()
    val loading = ObservableBoolean()
    var isInitialized = false
    var currentVideoTimestamp: VideoTimestamp? = null
    var isOverlayShown = false
    var isLandscape = false
    var isExportRunning = false
        private set

    /**
     * Filled by the inject call in init, so it is not available to any initializer that runs
     * before that block.
     */
    @Inject
    lateinit var carRepository: CarRepository

    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    /**
     * Legend colours (findColor) and car configurations (findConfiguration) are looked up through
     * this instance.
     */
    @Inject
    lateinit var appUpdateManager: CarRepository

    @Inject
    lateinit var videoExistUtil: VideoFileChecker

    /**
     * Announces reference changes. loadLap posts REFERENCE_SELECTED with the lap's recording,
     * removeReferenceLap posts REFERENCE_NONE and resetComplete sets it to null;
     * isVideoAnalysisVisible reads it.
     */
    val referenceEvent = MutableLiveData<ReferenceRecording>()
    val toggleEvent = MutableLiveData<Any>()
    /**
     * Shared legend model. Each legend method clears its labels or values, refills them and posts
     * this same instance.
     */
    val overlayData = OverlayData()
    var videoSource: VideoSource? = null
    var recording: Recording? = null
        private set
    private var fastestLap: Lap? = null
    /**
     * Ensures the weather callback is added to stintConditionOrdinal only once per instance,
     * however often showSummary runs.
     */
    private var weatherCallbackAdded = false
    var scale = 0f

    /**
     * Injection runs first, so the injected properties exist before anything uses them. Properties
     * declared further down, such as markerDistance, graphType and analysisType, are initialised
     * only after this block, in declaration order, so the block must not touch them.
     */
    init {
        App.get().trackImporter.inject(this)
        deltaScale.value = 100
        secondaryScale.value = 100
        tertiaryScale.value = 100
        viewMode.value = -1
        loading.set(false)
        lapTime.set(null)
    }

    var markerDistance = -1f

    companion object {
        /**
         * Lives in the companion, so every instance shares it. It holds the absolute position of
         * the last thumbnail request, and showThumbnailInVideoFootage skips a position equal to
         * it. resetFootageTime and clearAnalysis change it, which lets the next request through.
         */
        private var footageTime = 0L
        /**
         * Labels in WeatherCondition ordinal order, so stintConditionOrdinal indexes the list
         * directly. The labels are read from resources once, when the companion is initialised.
         */
        val conditions: ArrayList<String> = arrayListOf(
            WeatherCondition.UNSPECIFIED.label,
            WeatherCondition.WET.label,
            WeatherCondition.DRY.label,
            WeatherCondition.ICY.label
        )
    }

    // 16 selects the previous lap, any other action the next one
    private fun selectAdjacentLap(action: Long) {
        // The sample at the current playhead is captured before the lap changes, so the new lap
        // can be entered at the same GPS point. seekNextLap and seekPreviousLap call this only
        // after canGoNext or canGoPreviousLap returned true.
        val currentVehicleData = getVehicleDataByLapTime(getLapTimeOrZero().toLong())
        val currentIndex = recording?.lapList?.lastIndexOf(getCurrentLap())
        // While the video plays, it is paused around the lap change and the seek, then resumed.
        // When it is paused, only the lap changes and the seek runs.
        if (isPlaying()) {
            pauseVideo()
            if (action == 16L) {
                setCurrentLap(recording?.lapList!![currentIndex!! - 1])
            } else {
                setCurrentLap(recording?.lapList!![currentIndex!! + 1])
            }
            // The new lap's sample at the captured GPS point gives the lap time for an exact seek.
            // With no match, the seek goes to lap time 0.
            seekInVideo(getCurrentLap()?.getVehicleDataByGps(currentVehicleData?.gps)?.lapTime?.toInt() ?: 0, true)
            playVideo()
        } else {
            if (action == 16L) {
                setCurrentLap(recording?.lapList!![currentIndex!! - 1])
            } else {
                setCurrentLap(recording?.lapList!![currentIndex!! + 1])
            }
            seekInVideo(getCurrentLap()?.getVehicleDataByGps(currentVehicleData?.gps)?.lapTime?.toInt() ?: 0, true)
        }
    }

    private fun countEnabledSignals(): Int {
        var count = 0
        for (entry in channelSignals) {
            if (entry.isSelected) {
                count++
            }
        }
        return count
    }

    /**
     * Rebuilds the map, graph and channel entries. Selection flags mirror selectedMapSet and
     * graphType at the moment of the call.
     */
    private fun populateSignals() {
        // Clearing first lets this run again without duplicate entries. extraSignals is not
        // touched.
        mapSignals.clear()
        graphSignals.clear()
        channelSignals.clear()

        for (mapType in AnalysisType.values()) {
            val signal = AnalysisEntry(AnalysisEntry.EntryType.MAP, mapType.label, mapType)
            // Compares against the LiveData's current value, so a type that was posted but not yet
            // delivered is not marked as selected.
            if (signal.value == selectedMapSet.value) {
                signal.isSelected = true
            }
            mapSignals.add(signal)
        }

        for (graphType in GraphType.values()) {
            val signal = AnalysisEntry(AnalysisEntry.EntryType.GRAPH, graphType.label, graphType)
            // TYPE_8 skips these checks and stays visible. Every other type is hidden when its
            // default channel set has no flagged channel.
            if (graphType != GraphType.TYPE_8) {
                val defaultSignal = TelemetryChannels(graphType)
                if (!defaultSignal.hasFlaggedChannel()) {
                    signal.isVisible = false
                }
                // TYPE_11 replaces that outcome: it is shown only if its default set has an
                // enabled power output or torque channel.
                if (graphType == GraphType.TYPE_11) {
                    signal.isVisible = false
                    for (svc in defaultSignal.channels) {
                        if ((svc.type == Channel.POWER_OUTPUT || svc.type == Channel.TORQUE) && svc.isEnabled) {
                            signal.isVisible = true
                        }
                    }
                }
            }
            if (signal.value == this.graphType.value) {
                signal.isSelected = true
            }
            graphSignals.add(signal)
        }

        // Every channel with a label becomes an entry, except the four tyre pressures, wheel spin
        // and DEBUG_TIME_DIFF. DEBUG_TIME_DIFF is included only while Flags.debugEnabled is set.
        for (channel in Channel.values()) {
            val label = Channel.getLabel(channel.id)
            if (label != null && channel != Channel.TIRE_PRESSURE_FL && channel != Channel.TIRE_PRESSURE_FR
                && channel != Channel.TIRE_PRESSURE_RL && channel != Channel.TIRE_PRESSURE_RR
                && (Flags.debugEnabled || channel != Channel.DEBUG_TIME_DIFF)
                && channel != Channel.WHEEL_SPIN
            ) {
                channelSignals.add(AnalysisEntry(AnalysisEntry.EntryType.GRAPH, label, channel))
            }
        }
    }

    // seek exactly when less than 20 seconds are visible
    private fun updateDeltaIndicator() {
        // value is the span from the playhead to the visible end. With visibleEndTime 65000 and
        // lapTime 50000 it is 15000, which gives EXACT; with 90000 and 50000 it is 40000, which
        // gives CLOSEST_SYNC. Nothing changes while visibleEndTime is null.
        val value = visibleEndTime.get()?.let { it - (lapTime.get() ?: 0f) }
        if (value != null) {
            val defaultParameters = SeekParameters.CLOSEST_SYNC
            seekParameters.set(defaultParameters)
            if (value <= 20000) {
                seekParameters.set(SeekParameters.EXACT)
            } else {
                seekParameters.set(defaultParameters)
            }
        }
    }

    /**
     * time is read as milliseconds from the reference recording's start, and the reference lap's
     * offset in that recording is subtracted to get a lap time. A lap starting 300000 ms into its
     * recording and a time of 312000 return the sample at lap time 12000. A null time or no
     * reference lap returns null.
     */
    fun getReferenceVehicleData(time: Long?): DeprecatedVehicleData? {
        var data: DeprecatedVehicleData? = null
        if (time == null) {
            return null
        }
        if (referenceLap.get() != null) {
            val offset = referenceLap.get()!!.timestampStart - referenceLap.get()!!.recording.timestampStart
            data = referenceLap.get()?.getVehicleDataByLapTime(time - offset)
        }
        return data
    }

    fun isShowVideoAnalysisMode(): Boolean {
        val mode = viewMode.value
        return mode != null && mode == 2
    }

    /**
     * Builds one label per channel of signalSet, in channel order, and posts it to both the
     * primary and the secondary overlay. Outside graph mode nothing happens; with a null signalSet
     * an empty label list is posted.
     */
    fun showGraphLegendLabels() {
        AppLogger.logDebug("showGraphLegendLabels")
        if (!isGraphMode()) {
            return
        }
        overlayData.clearLabels()
        signalSet?.channels?.forEach { signal ->
            overlayData.addLabel(
                signal.shortLabel, signal.label, signal.isEnabled, App.getColorById(R.color.porscheWhite),
                signal.displayColor, signal.alternateColor
            )
        }
        VideoPlayerEvents.postLabel(overlayData)
        VideoPlayerEvents.postSecondaryLabel(overlayData)
    }

    fun isLapsSwapped(): Boolean = lapsSwapped

    fun isPlaying(): Boolean = playFlag.get()

    /**
     * Adds one value per channel, in the same order as showGraphLegendLabels: first for the
     * selected lap, then again for the reference lap if one is set. Disabled channels and samples
     * that are missing or NaN get an empty string, which keeps the positions aligned with the
     * labels.
     */
    fun showGraphLegendValues(currentDistance: Float) {
        if (!isGraphMode()) {
            return
        }
        overlayData.clearValues()
        val signalSet = signalSet
        if (signalSet != null) {
            try {
                val list = signalSet.channels
                var x = 0f
                // the x position is taken from the first enabled signal
                var index = list.indexOfFirst { it.isEnabled }
                // With no enabled channel, the first channel supplies the x values.
                if (index < 0) {
                    index = 0
                }
                val dataset = list[index].primaryStyle.data
                // x becomes the first sample at or past currentDistance. With xValues 0, 5, 10, 15
                // and a distance of 7 it is 10; when every sample lies before the distance, x
                // stays 0.
                for (i in 0 until dataset.size()) {
                    if (dataset.xValues[i].compareTo(currentDistance) >= 0) {
                        x = dataset.xValues[i]
                        break
                    }
                }
                for (signal in list) {
                    val y = signal.primaryStyle.data.yAt(x)
                    if (y != null && !y.isNaN()) {
                        // The stored y is divided by the channel's scale before formatting, so a y
                        // of 250 with a scale of 10 shows as 25.
                        val value = y / signal.scale
                        if (signal.isEnabled) {
                            overlayData.addValue(OverlayData.LapType.SELECTED_LAP, null, signal.formatValue(value))
                        } else {
                            overlayData.addValue(OverlayData.LapType.SELECTED_LAP, null, "")
                        }
                    } else {
                        overlayData.addValue(OverlayData.LapType.SELECTED_LAP, null, "")
                    }
                }
                if (getReferenceLapValue() != null) {
                    var referenceX = 0f
                    // Reference x values come from the second channel's secondary data when there
                    // are at least two channels, and from the first channel otherwise.
                    val referenceDataset = list[if (list.size <= 1) 0 else 1].secondaryStyle.data
                    for (i in 0 until referenceDataset.size()) {
                        if (referenceDataset.xValues[i].compareTo(currentDistance) >= 0) {
                            referenceX = referenceDataset.xValues[i]
                            break
                        }
                    }
                    for (signal in list) {
                        val y = signal.secondaryStyle.data.yAt(referenceX)
                        if (y != null && !y.isNaN()) {
                            val value = y / signal.scale
                            if (signal.isEnabled) {
                                overlayData.addValue(OverlayData.LapType.REFERENCE_LAP, null, signal.formatValue(value))
                            } else {
                                overlayData.addValue(OverlayData.LapType.REFERENCE_LAP, null, "")
                            }
                        } else {
                            overlayData.addValue(OverlayData.LapType.REFERENCE_LAP, null, "")
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logError(e.message)
            }
        }
        VideoPlayerEvents.postLabel(overlayData)
    }

    // returns true and jumps to the first lap if the time lies behind the last lap
    fun isSelectedLap(time: Long): Boolean {
        // lastLapEnd is the last lap's end in milliseconds from the recording start, or 0 without
        // a last lap. If time lies past it, referenceTimestamp moves to the first lap's offset: a
        // recording starting at 1000000 with its first lap at 1004000 gives 4000. Only the
        // playhead moves; selectedLap is not changed.
        val lastLap = recording?.lastLap
        val timestampEnd = lastLap?.timestampEnd
        val lastLapEnd = if (timestampEnd != null) {
            timestampEnd - (recording?.timestampStart ?: 0L)
        } else {
            0L
        }
        if (time > lastLapEnd) {
            val currentRecording = recording
            if (currentRecording != null) {
                // Without a recording start, start stays 0 and the first lap's absolute start is
                // used as the offset.
                var start = 0L
                val lap = currentRecording.lapList[0]
                if (lap != null) {
                    val timestampStart = lap.timestampStart
                    if (timestampStart != null) {
                        val recordingStart = recording?.timestampStart
                        if (recordingStart != null) {
                            start = recordingStart
                        }
                        start = timestampStart - start
                    }
                }
                referenceTimestamp.set(start)
                return true
            }
        }
        return false
    }

    /**
     * Adds one label for each quantity of the selected map analysis. When lapsSwapped is set, fill
     * and outline colours trade places. Map types without a branch post an empty label list, and
     * this does nothing outside map mode.
     */
    fun showMapLegendLabels() {
        if (!isMapMode()) return
        AppLogger.logDebug("showMapLegendLabels")
        overlayData.clearLabels()

        when (selectedMapSet.value?.mapType) {
            MapType.GpsMap -> {
                var color = App.getColorById(R.color.porscheBlack)
                var outlineColor = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = color
                    color = outlineColor
                    outlineColor = temp
                }
                overlayData.addLabel(
                    "GPS track", "GPS track", true, App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            MapType.DeltaTime -> {
                // Legend colours come from findColor with false as the second argument; only the
                // reference value of power info in showMapLegendValues uses true.
                var color = appUpdateManager.findColor("deltaTime_tie", false)
                var outlineColor = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = color
                    color = outlineColor
                    outlineColor = temp
                }
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_DeltaTime_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_DeltaTime), true,
                    App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            MapType.ThrottleLocation -> {
                var throttleColor = appUpdateManager.findColor(Channel.PEDAL_FORCE, false)
                var throttleOutline = App.getColorById(R.color.steel_grey)
                var brakeColor = appUpdateManager.findColor(Channel.BREAK_PRESSURE, false)
                var brakeOutline = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = throttleColor
                    throttleColor = throttleOutline
                    throttleOutline = temp
                    val temp2 = brakeColor
                    brakeColor = brakeOutline
                    brakeOutline = temp2
                }
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition), true,
                    App.getColorById(R.color.porscheBlack), throttleColor, throttleOutline
                )
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_BrakePressure_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_BrakePressure), true,
                    App.getColorById(R.color.porscheBlack), brakeColor, brakeOutline
                )
            }
            MapType.DrivingChar -> {
                var oversteerColor = appUpdateManager.findColor("drive_oversteer", false)
                var oversteerOutline = App.getColorById(R.color.steel_grey)
                var understeerColor = appUpdateManager.findColor("drive_understeer", false)
                var understeerOutline = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = oversteerColor
                    oversteerColor = oversteerOutline
                    oversteerOutline = temp
                    val temp2 = understeerColor
                    understeerColor = understeerOutline
                    understeerOutline = temp2
                }

                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_DriveOversteer_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_DriveOversteer), true,
                    App.getColorById(R.color.porscheBlack), oversteerColor, oversteerOutline
                )
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_DriveUndersteer_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_DriveUndersteer), true,
                    App.getColorById(R.color.porscheBlack), understeerColor, understeerOutline
                )
            }
            MapType.LateralG -> {
                var color = appUpdateManager.findColor("acceleration_lateral", false)
                var outlineColor = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = color
                    color = outlineColor
                    outlineColor = temp
                }
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral), true,
                    App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            MapType.DriveG -> {
                var color = appUpdateManager.findColor("acceleration_longitudinal", false)
                var outlineColor = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = color
                    color = outlineColor
                    outlineColor = temp
                }
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal), true,
                    App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            MapType.OverallG -> {
                var color = appUpdateManager.findColor("acceleration_total", false)
                var outlineColor = App.getColorById(R.color.steel_grey)

                if (lapsSwapped) {
                    val temp = color
                    color = outlineColor
                    outlineColor = temp
                }
                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationTotal_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationTotal), true,
                    App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            // Unlike the other branches, this one keeps its colours in place when lapsSwapped is
            // set.
            MapType.PowerInfo -> {
                val color = appUpdateManager.findColor("performance", false)
                val outlineColor = App.getColorById(R.color.steel_grey)

                overlayData.addLabel(
                    App.get().getString(R.string.Analysis_Telemetry_Label_Performance_Short),
                    App.get().getString(R.string.Analysis_Telemetry_Label_Performance), true,
                    App.getColorById(R.color.porscheBlack), color, outlineColor
                )
            }
            else -> {
            }
        }
        VideoPlayerEvents.postLabel(overlayData)
        VideoPlayerEvents.postSecondaryLabel(overlayData)
    }

    /**
     * Does nothing when the video is already paused.
     */
    fun pauseVideo() {
        if (playFlag.get()) {
            AppLogger.logDebug("pauseVideo")
            playFlag.set(false)
            playButtonState.set(false)
        }
    }

    fun showMapLegendValues() {
        try {
            overlayData.clearValues()
            // The selected lap's sample at the playhead is the anchor. The reference sample is the
            // one at the same GPS point, so both values describe the same place on track.
            val vehicleData = getCurrentLap()?.getVehicleDataByLapTime(getLapTimeOrZero().toLong())
            val referenceVehicleData = getReferenceLapValue()?.getVehicleDataByGps(vehicleData?.gps)
            when (selectedMapSet.value?.mapType) {
                MapType.DeltaTime -> {
                    // The cached delta map for the lap pair gives both the delta at this sample
                    // and the maximum that bounds the colour scale.
                    val deltaMap = CacheManager.getInstance(App.get()).prepareDelta(getCurrentLap(), getReferenceLapValue())
                    var delta = deltaMap?.getDistance(vehicleData)
                    var maxDelta = deltaMap?.getMaxDelta()
                    // Without a delta for this sample, the value reads 0 and the scale maximum is
                    // 1, so a colour is still computed.
                    if (delta == null) {
                        delta = 0f
                        maxDelta = 1f
                    }
                    // Swapping the laps flips the sign: 0.35 becomes -0.35.
                    if (lapsSwapped) {
                        delta *= -1
                    }
                    // deltaScale is a percentage of the maximum: a maxDelta of 2.0 with deltaScale
                    // 50 gives a scale bound of 1.0. A missing deltaScale value counts as 100 %.
                    val scaledMaxDelta = maxDelta?.let { it * (deltaScale.value?.let { progress -> progress / 100f } ?: 1f) }
                    val color = ColorScales.deltaTimeColor(delta, scaledMaxDelta!!)
                    overlayData.addValue(OverlayData.LapType.SELECTED_LAP, color, Formats.twoDecimalFormat.format(delta) + " s")
                }
                MapType.ThrottleLocation -> {
                    val percentFormat = Formats.integerFormat
                    // Pedal force is a fraction shown as a percent, so 0.42 gives 42 %. Brake
                    // pressure is formatted unscaled and suffixed with bar.
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, null,
                        "" + percentFormat.format(vehicleData?.pedalForce!! * 100f) + " %"
                    )
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, null,
                        percentFormat.format(vehicleData!!.brakingPressure) + " bar"
                    )
                    if (referenceVehicleData != null) {
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, null,
                            percentFormat.format(referenceVehicleData.pedalForce!! * 100f) + " %"
                        )
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, null,
                            percentFormat.format(referenceVehicleData.brakingPressure) + " bar"
                        )
                    }
                }
                MapType.DrivingChar -> {
                    val percentFormat = Formats.integerFormat
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, null,
                        "" + percentFormat.format(vehicleData?.wpoOversteer!! * 100f) + " %"
                    )
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, null,
                        percentFormat.format(vehicleData!!.wpoUndersteer!! * 100f) + " %"
                    )
                    if (referenceVehicleData != null) {
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, null,
                            percentFormat.format(referenceVehicleData.wpoOversteer!! * 100f) + " %"
                        )
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, null,
                            percentFormat.format(referenceVehicleData.wpoUndersteer!! * 100f) + " %"
                        )
                    }
                }
                MapType.LateralG -> {
                    // The lateral colour scale is also used for the longitudinal and total
                    // acceleration below.
                    val color = ColorScales.lateralAccelerationColor(vehicleData?.lateralAcceleration!!)
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, color,
                        Formats.twoDecimalFormat.format(vehicleData!!.lateralAcceleration) + " g"
                    )
                    if (referenceVehicleData != null) {
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP,
                            ColorScales.lateralAccelerationColor(referenceVehicleData.lateralAcceleration!!),
                            Formats.twoDecimalFormat.format(referenceVehicleData.lateralAcceleration) + " g"
                        )
                    }
                }
                MapType.DriveG -> {
                    val color = ColorScales.lateralAccelerationColor(vehicleData?.longitudinalAcceleration!!)
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, color,
                        Formats.twoDecimalFormat.format(vehicleData!!.longitudinalAcceleration) + " g"
                    )
                    if (referenceVehicleData != null) {
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP,
                            ColorScales.lateralAccelerationColor(referenceVehicleData.longitudinalAcceleration!!),
                            Formats.twoDecimalFormat.format(referenceVehicleData.longitudinalAcceleration) + " g"
                        )
                    }
                }
                MapType.OverallG -> {
                    // Total acceleration is shown only when both components are present; otherwise
                    // no entry is added for that lap.
                    if (vehicleData?.lateralAcceleration != null && vehicleData.longitudinalAcceleration != null) {
                        val total = AccelerationCalculator.getTotalAcceleration(vehicleData)
                        overlayData.addValue(
                            OverlayData.LapType.SELECTED_LAP, ColorScales.lateralAccelerationColor(total.toFloat()),
                            Formats.twoDecimalFormat.format(total) + " g"
                        )
                    }
                    if (referenceVehicleData != null && referenceVehicleData.lateralAcceleration != null
                        && referenceVehicleData.longitudinalAcceleration != null
                    ) {
                        val total = AccelerationCalculator.getTotalAcceleration(referenceVehicleData)
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, ColorScales.lateralAccelerationColor(total.toFloat()),
                            Formats.twoDecimalFormat.format(total) + " g"
                        )
                    }
                }
                MapType.PowerInfo -> {
                    val color = appUpdateManager.findColor("performance", false)
                    val percentFormat = Formats.integerFormat
                    // The selected lap's relative performance index is formatted as a percent. The
                    // reference value uses the other performance colour, looked up with true.
                    overlayData.addValue(
                        OverlayData.LapType.SELECTED_LAP, color,
                        "" + percentFormat.format(vehicleData?.perfIndexRel) + " %"
                    )
                    if (referenceVehicleData != null) {
                        overlayData.addValue(
                            OverlayData.LapType.REFERENCE_LAP, appUpdateManager.findColor("performance", true),
                            percentFormat.format(referenceVehicleData.perfIndexRel) + " %"
                        )
                    }
                }
                else -> {
                }
            }
            VideoPlayerEvents.postLabel(overlayData)
        } catch (e: Exception) {
            // Any exception, including a missing sample hit by the !! operators above, skips the
            // post, so nothing is sent for this call.
            AppLogger.logException(e)
        }
    }

    fun seekNextLap() {
        if (canGoNext()) {
            // 32 means next here, because selectAdjacentLap treats only 16 as previous.
            selectAdjacentLap(32L)
        }
    }

    /**
     * time is milliseconds from the recording start, and the result is the time within the lap.
     * With selectLap, the lap containing time becomes current; if no lap contains it, 0 is
     * returned and nothing changes. A lap starting 60000 ms into the recording and a time of 75000
     * give 15000.
     */
    fun selectLapAtTime(time: Long, selectLap: Boolean): Long {
        val lapTimeValue: Long
        if (selectLap) {
            val lap = recording?.lapList!!.firstOrNull { it.isLapTimeInLap(time) } ?: return 0L
            setCurrentLap(lap)
            val lapStart = lap.timestampStart ?: 0L
            val recordingStart = recording?.timestampStart ?: 0L
            lapTimeValue = time - (lapStart - recordingStart)
            // A negative result, meaning a time before the lap start, is returned but not stored.
            // The branch below returns 0 in that case instead.
            if (lapTimeValue >= 0L) {
                lapIndex.set(lapTimeValue.toInt())
                lapTime.set(lapTimeValue.toFloat())
                updateSeekPosition()
            }
        } else {
            val lapStart = getCurrentLap()?.timestampStart ?: 0L
            val recordingStart = recording?.timestampStart ?: 0L
            lapTimeValue = time - (lapStart - recordingStart)
            if (lapTimeValue < 0L) {
                return 0L
            }
            lapIndex.set(lapTimeValue.toInt())
            lapTime.set(lapTimeValue.toFloat())
            updateSeekPosition()
        }
        return lapTimeValue
    }

    fun getProgress(): Int? {
        // Maps TYPE_1, TYPE_2 and TYPE_3 to their own slider value. Every other type reports 100.
        return when (selectedMapSet.value) {
            AnalysisType.TYPE_1 -> deltaScale.value
            AnalysisType.TYPE_2 -> secondaryScale.value
            AnalysisType.TYPE_3 -> tertiaryScale.value
            else -> 100
        }
    }

    fun seekPreviousLap() {
        if (canGoPreviousLap()) {
            selectAdjacentLap(16L)
        }
    }

    fun startSeeking() {
        isSeeking = true
    }

    fun playVideo() {
        // Starting playback also hides the replay control.
        playFlag.set(true)
        playButtonState.set(true)
        replayVisible.set(false)
    }

    fun showReplay() {
        AppLogger.logDebug("showReplay")
        replayVisible.set(true)
    }

    fun setWeatherFromRecording() {
        // The weather is written on the calling thread, while the database update and the summary
        // text run in the background. The text is the condition label, then, if a temperature is
        // stored, a comma, the temperature converted to the user's unit and rounded, and the unit
        // suffix.
        recording?.weather = stintConditionOrdinal.get()
        doAsync {
            recording?.update()
            // conditions follows the WeatherCondition ordinals, so the ordinal has to lie in 0 to
            // 3.
            val condition = conditions[stintConditionOrdinal.get()]
            val temperatureFormat = UnitSettings.getTemperatureSuffix()
            val stintSummaryResult = condition + if (recording?.temperature != null) {
                ", " + UnitSettings.convertTemperature(recording?.temperature!!).roundToInt() + temperatureFormat
            } else ""
            stintSummary.set(stintSummaryResult)
        }
    }

    fun showSummary() {
        if (recording == null) {
            AppLogger.logWarning("no recording found")
            return
        }
        // A summary model already exists, so the work below is skipped. resetComplete clears the
        // model to allow a rebuild.
        if (videoPlayerRef != null) {
            AppLogger.logDebug("analysis is already initialized")
            loading.set(false)
            return
        }
        // Clears the last player event before the summary is set up.
        VideoPlayerEvents.playerEvents.value = null
        // After initialize(), the stored playhead is sought again at once and loading stays off.
        // Before it, loading stays on until the background part below finishes.
        if (isInitialized) {
            loading.set(false)
            lapTime.get()?.let { seekInVideo(it.toInt(), true) }
        } else {
            loading.set(true)
        }
        isBasic.set(recording!!.basic)
        isBasicSummary.set(recording!!.basic)
        AppLogger.logDebug("start showSummary")
        val summary = SharePictureModel(recording!!)
        videoPlayerRef = summary
        trackName.set(summary.trackName)
        dateText.set(summary.dateTime)
        carName.set(summary.carName)
        duration.set(summary.getRecordingTitle(true))
        bestLapTime.set((recording!!.fastestValidLap ?: recording!!.fastestInValidLap)?.let { summary.getLapTimeText(it) })
        // Sums each lap's distance, counting laps without one as 0, and truncates the sum to a
        // whole number before adding the unit.
        totalDistance.set(recording!!.lapList.sumOf { (it.lapDistance ?: 0f).toDouble() }.toInt().toString() + " m")
        lapsCounter.set(summary.getLapCountText(true))
        // lapsCounter has to hold a plain number here, because it is parsed to pick the singular
        // label for exactly one lap.
        lapsLabel.set(
            if (lapsCounter.get()!!.toInt() == 1) {
                App.get().getString(R.string.Analysis_StintSummary_Full_StintInfoArea_Label_Lap)
            } else {
                App.get().getString(R.string.Analysis_StintSummary_Full_StintInfoArea_Label_Laps)
            }
        )
        maxSpeedText.set("-")
        isSummaryLoading.set(false)
        stintConditionOrdinal.set(
            if (recording?.weather != null) {
                recording?.weather!!
            } else {
                WeatherCondition.UNSPECIFIED.ordinal
            }
        )
        // The callback is added once. From then on, each change of stintConditionOrdinal,
        // including the set just above on later calls, writes the weather back.
        if (!weatherCallbackAdded) {
            weatherCallbackAdded = true
            stintConditionOrdinal.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    setWeatherFromRecording()
                }
            })
        }
        // The direct call covers the first run, where the ordinal was set before the callback
        // existed.
        setWeatherFromRecording()
        AppLogger.logDebug("tyres: ${recording?.tyres}")
        AppLogger.logDebug("notice: ${recording?.notice}")
        // Tyres and notice texts stored as the literal string "null" are treated as absent.
        if (!recording?.tyres.isNullOrEmpty()) {
            if (!recording?.tyres?.equals("null")!!) {
                tyresText.set(recording?.tyres)
            }
        }
        if (!recording?.notice.isNullOrEmpty()) {
            if (!recording?.notice?.equals("null")!!) {
                noticeText.set(recording?.notice)
            }
        }

        // load the fastest lap for comparing
        fastestLap = recording?.fastestValidLap
        // An invalid lap is used only when no valid lap exists. The lap chosen becomes the
        // selected lap.
        if (fastestLap == null) {
            fastestLap = recording?.fastestInValidLap
        }
        val fastest = fastestLap
        if (fastest != null) {
            setCurrentLap(fastest)
            videoPlayerRef?.let {
                fastestLapLabel.set(it.getLapPointerLabel(fastest))
                fastestLapStatistics.set(it.getLapStatistics(fastest))
            }

            // calculate the average deviation
            var averageSum = 0L
            // The deviation is the mean absolute lap-time difference between the other laps and
            // the fastest. Laps of 90000, 92000 and 95000 ms give (2000 + 5000) / 2 = 3500 ms.
            for (lap in recording?.lapList!!) {
                if (lap != fastestLap) {
                    averageSum += Math.abs(lap.lapTime - fastestLap?.lapTime!!)
                }
            }
            val size = recording?.lapList!!.size
            if (size > 1) {
                averageSum /= (size - 1).toLong()
            }
            // A single lap has nothing to compare against, so the text stays empty.
            if (recording?.lapList!!.size == 1) {
                lapDistanceValue.set("")
            } else {
                lapDistanceValue.set(
                    App.get().getString(
                        R.string.Analysis_StintSummary_Full_DataSet_1_AverageDeviation,
                        "+" + TimeFormatter.formatLapTimeForRecording(recording, averageSum)
                    )
                )
            }
        }
        AppLogger.logDebug("doAsync showSummary")
        // The video check, the player seek and the statistics run on a background thread. loading
        // turns off only after the statistics are set, and the thumbnail is requested last.
        doAsync {
            // videoExist has to be set before initVideoPlayer, which does nothing without a video.
            videoExist.set(videoExistUtil.hasVideoFile(recording, true))
            if (!VideoPlayerHolder.isPlayerActive()) {
                initVideoPlayer()
            }
            AppLogger.logDebug("after showSummary video")
            videoPlayerRef?.let {
                val statistics = it.statistics
                maxSpeedText.set(statistics.maxSpeed)
                averageSpeedText.set(statistics.averageSpeed)
                maxLatAccelerationText.set(statistics.maxLatAcceleration)
                maxLonAccelerationText.set(statistics.maxLonAcceleration)
                performanceScoreText.set(statistics.performanceScore)
                maxLatLngText.set(statistics.maxLatLng)
            }
            AppLogger.logDebug("showSummary done")
            loading.set(false)
            showThumbnailInVideoFootage()
        }
        // The top speed title includes the distance suffix of the user's unit setting.
        topSpeedText.set(
            App.get().getString(R.string.Analysis_StintSummary_Full_DataSet_4_TopSpeed, UnitSettings.getDistanceSuffix())
        )
    }

    fun removeFootageBitmap() {
        AppLogger.logDebug("removeFootageBitmap")
        // The observable fields are emptied before the bitmaps are recycled, so the fields no
        // longer point at recycled bitmaps.
        bitmapMain.set(null)
        bitmapExtern.set(null)
        secondFootageBitmap?.recycle()
        firstFootageBitmap?.recycle()
        secondFootageBitmap = null
        firstFootageBitmap = null
    }

    fun showThumbnailInVideoFootage() {
        // currentPosition is absolute: the lap's start plus the playhead. A lap starting at
        // 1000000 with lapTime 15000 gives 1015000. The shared footageTime is updated before
        // extraction starts, so the same position is not requested twice.
        if (videoExistUtil.hasVideoFile(recording, true)) {
            val timestampStart = getCurrentLap()?.timestampStart
            val currentPosition = if (timestampStart != null) {
                timestampStart + (lapTime.get()?.toLong() ?: 0L)
            } else {
                null
            }
            if (currentPosition != null && footageTime != currentPosition) {
                AppLogger.logDebug("showThumbnailInVideoFootage")
                footageTime = currentPosition
                doAsync {
                    // Durations stored as 0 are read from the file's metadata and kept on the
                    // timestamp, so later calls skip the file read. The retriever is released even
                    // when reading fails.
                    for (videoTimestamp in recording!!.videoTimestampList) {
                        val duration = videoTimestamp.duration
                        if (duration != null && duration == 0L) {
                            val metaRetriever = MediaMetadataRetriever()
                            try {
                                metaRetriever.setDataSource(videoTimestamp.path)
                                val value = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                if (value != null) {
                                    videoTimestamp.duration = value.toLong()
                                }
                            } finally {
                                metaRetriever.release()
                            }
                        }
                        // A segment matches when timestamp <= position < timestamp + duration. A
                        // segment at 1000 lasting 60000 matches position 31000 and is sought to
                        // 30000.
                        if (videoTimestamp.timestamp > currentPosition) {
                            continue
                        }
                        if (currentPosition < videoTimestamp.timestamp + videoTimestamp.duration) {
                            currentVideoTimestamp = videoTimestamp
                            break
                        }
                    }
                    // With no matching segment, the first segment with a path is used. The field
                    // is not cleared beforehand, so a segment found by an earlier call also keeps
                    // its place.
                    if (currentVideoTimestamp == null) {
                        for (videoTimestamp in recording!!.videoTimestampList) {
                            if (videoTimestamp.path != null) {
                                currentVideoTimestamp = videoTimestamp
                                break
                            }
                        }
                    }
                    if (currentVideoTimestamp != null) {
                        val seekPosition = currentPosition - currentVideoTimestamp!!.timestamp
                        val path = currentVideoTimestamp!!.path
                        // The same offset into the segment is used for the external video's frame.
                        secondFootageBitmap = VideoThumbnails.extractFrame(path, 1, seekPosition)
                        bitmapMain.set(secondFootageBitmap)
                        bitmapExtern.set(null)
                        val externVideoName = recording?.externVideoName
                        if (externVideoName != null && externVideoName.isNotEmpty()) {
                            firstFootageBitmap = VideoThumbnails.extractFrame(recording?.externVideoName!!, 1, seekPosition)
                            bitmapExtern.set(firstFootageBitmap)
                        }
                    } else {
                        // With no segment at all, footageTime becomes -1, so the same position is
                        // tried again on the next call.
                        footageTime = -1L
                    }
                }
            }
        }
    }

    fun getProgressText(progress: Int): String {
        // Only the delta analysis shows the slider value in seconds: a maxDelta of 1.8 at progress
        // 50 gives 0.9 before formatting. Without a delta map, and for every other type, the raw
        // percentage is shown.
        if (selectedMapSet.value == AnalysisType.TYPE_1) {
            val deltaMap = CacheManager.getInstance(App.get()).prepareDelta(selectedLap.get(), referenceLap.get())
            if (deltaMap != null) {
                val maxDelta = deltaMap.getMaxDelta()
                return Formats.twoDecimalFormat.format(maxDelta * (progress / 100f)) + " s"
            }
            return "$progress %"
        }
        return "$progress %"
    }

    fun removeReferenceLap() {
        referenceLap.set(null)
        referenceRecording.set(null)
        referenceEvent.postValue(ReferenceRecording(null, ReferenceUpdate.REFERENCE_NONE))
        // videoExist then follows the selected lap's recording again instead of the reference.
        videoExist.set(getCurrentLap()?.recording?.hasVideo() == true)
    }

    fun updateCurrentPosition(currentPos: Float) {
        // currentPos is a lap time. The posted event carries the recording-relative position (the
        // lap's offset plus currentPos), while the seek takes the lap time and lets
        // updateDeltaIndicator choose the precision.
        val lapStart = getCurrentLap()?.timestampStart ?: 0L
        val recordingStart = recording?.timestampStart ?: 0L
        val position = lapStart - recordingStart + currentPos.toLong()
        lapTime.set(currentPos)
        VideoPlayerEvents.postVideoValue(PlayerEvent(position))
        seekInVideo(currentPos.toInt(), false)
    }

    fun clearAnalysis() {
        // Resets the summary texts, playback, view flags and graph data. It keeps recording, the
        // reference lap, viewMode and the selected graph and map sets; resetComplete resets those
        // as well.
        AppLogger.logDebug("reset")
        referenceTimestamp.set(-1L)
        trackName.set("")
        dateText.set("")
        carName.set("")
        duration.set("")
        totalDistance.set("")
        bestLapTime.set("")
        lapsCounter.set("")
        fastestLapLabel.set("")
        fastestLapStatistics.set(null)
        lapDistanceValue.set("")
        maxSpeedText.set("")
        averageSpeedText.set("")
        performanceScoreText.set("")
        maxLatLngText.set("")
        tyresText.set("")
        stintSummary.set("")
        noticeText.set("")
        playFlag.set(false)
        playButtonState.set(false)
        signalsAvailable.set(true)
        lapIndex.set(-1)
        // Selects the first lap when the recording has any, so a current lap still exists after
        // the reset.
        if ((recording?.lapList?.size ?: 0) > 0) {
            setCurrentLap(recording?.lapList?.get(0)!!)
        }
        isGraphExpanded = false
        isControlsVisible = true
        isMapZoomed = false
        isLegendOpen = false
        isSettingsOpen = false
        lapsSwapped = false
        recordingField.set(null)
        bitmapMain.set(null)
        bitmapExtern.set(null)
        footageTime = 0L
        signalCount.set(0)
        // Each channel's data is cleared and unlinked from both laps before signalSet is dropped.
        signalSet?.channels?.forEach { signal ->
            signal.primaryStyle?.data?.clear()
            signal.primaryStyle?.description?.series?.forEach { it.data?.clear() }
            signal.secondaryStyle?.data?.clear()
            signal.setLap(null)
            signal.setReferenceLap(null)
        }
        signalSet = null
        isGraphDrawn = false
        removeFootageBitmap()
    }

    fun toggleLaps() {
        // xor with true flips the flag. The posted null only tells observers that the flag
        // changed.
        lapsSwapped = lapsSwapped xor true
        toggleEvent.postValue(null)
    }

    fun resetComplete() {
        // After clearAnalysis, this restores the defaults: graph view, TYPE_3 graphs in basic mode
        // or TYPE_1 otherwise, map TYPE_2, no laps, no summary model and no video segment.
        AppLogger.logDebug("resetComplete")
        clearAnalysis()
        lapTime.set(null)
        viewMode.value = 1
        if (sharedPreferencesHelper.isBasicModeActivated()) {
            graphType.value = GraphType.TYPE_3
        } else {
            graphType.value = GraphType.TYPE_1
        }
        selectedMapSet.value = AnalysisType.TYPE_2
        markerDistance = -1f
        selectedLap.set(null)
        referenceLap.set(null)
        referenceEvent.value = null
        videoPlayerRef = null
        isInitialized = false
        currentVideoTimestamp = null
    }

    fun onSignalSelected(signalData: AnalysisEntry) {
        // Only entries equal to the chosen value stay selected in the matching list. The new type
        // goes out through postValue, so graphType and selectedMapSet change when the main thread
        // delivers it, not when this method returns.
        when (signalData.type) {
            AnalysisEntry.EntryType.MAP -> {
                for (entry in mapSignals) {
                    entry.isSelected = entry.value == signalData.value
                }
            }
            AnalysisEntry.EntryType.GRAPH -> {
                for (entry in graphSignals) {
                    entry.isSelected = entry.value == signalData.value
                }
            }
            AnalysisEntry.EntryType.VIDEO -> {
                for (entry in extraSignals) {
                    entry.isSelected = entry.value == signalData.value
                }
            }
            else -> {
            }
        }

        if (signalData.type == AnalysisEntry.EntryType.GRAPH) {
            val graphType = signalData.value as GraphType
            this.graphType.postValue(graphType)
        }

        if (signalData.type == AnalysisEntry.EntryType.MAP) {
            val analysisType = signalData.value as AnalysisType
            selectedMapSet.postValue(analysisType)
        }
    }

    fun getCurrentLap(): Lap? = selectedLap.get()

    fun stopSeeking() {
        isSeeking = false
    }

    /**
     * lapTime is milliseconds within the selected lap, and the target adds the lap's offset in its
     * recording: a lap 120000 ms after the recording start with a lapTime of 5000 gives 125000.
     * exact forces EXACT seek parameters; otherwise updateDeltaIndicator picks them from the
     * visible window.
     */
    fun seekInVideo(lapTime: Int, exact: Boolean) {
        if (!exact) {
            updateDeltaIndicator()
        } else {
            AppLogger.logDebug("seekInVideo with SeekParameters.EXACT")
            seekParameters.set(SeekParameters.EXACT)
        }

        val lapStart = getCurrentLap()?.timestampStart ?: 0L
        val recordingStart = recording?.timestampStart ?: 0L
        val time = lapTime.toLong()
        val currentTime = (lapStart - recordingStart).toInt() + time
        referenceTimestamp.set(currentTime)
        if (recording?.isExternVideo == true) {
            seekTo.set(currentTime)
        }
        // The reference video follows the same place on track. It matches first by GPS point, then
        // by lap distance, and converts the match to the reference recording's time base.
        if (referenceLap.get() != null) {
            val vehicleDataLap = getCurrentLap()?.getVehicleDataByLapTime(time)
            var referenceVehicleData = getReferenceLapValue()?.getVehicleDataByGps(vehicleDataLap?.gps)
            if (referenceVehicleData == null) {
                referenceVehicleData = getReferenceLapValue()?.getVehicleDataByDistance(vehicleDataLap?.lapDistance)
            }
            if (referenceVehicleData != null) {
                val referenceStart = referenceLap.get()?.timestampStart ?: 0L
                val referenceRecordingStart = referenceRecording.get()?.timestampStart ?: 0L
                // The reference lap's offset in its recording plus the matched sample's lap time:
                // 30000 and 12000 give 42000.
                referenceTimestampSeek.set((referenceStart - referenceRecordingStart).toInt() + referenceVehicleData.lapTime)
            } else {
                AppLogger.logDebug("seekInVideo: vehicleDataByDistance is null by $vehicleDataLap")
            }
        }
    }

    /**
     * Moves to the next lap and puts the playhead at its start. Returns false at the last lap or
     * when no lap is selected.
     */
    fun selectNextLap(): Boolean {
        if (canGoNext()) {
            val currentIndex = recording?.lapList?.lastIndexOf(getCurrentLap())
            setCurrentLap(recording?.lapList!![currentIndex!! + 1])
            val lap = getCurrentLap()
            if (lap != null) {
                referenceTimestamp.set(lap.timestampStart - lap.recording.timestampStart)
                return true
            }
        }
        return false
    }

    fun showCompareCard() {
        // A track with one recording that has a single lap has nothing to compare against, so a
        // notice is posted instead of starting the compare mode.
        val recordingList = recording?.track?.recordingList
        if (recordingList != null && recordingList.size == 1) {
            if (recordingList[0].lapList.size == 1) {
                VideoPlayerEvents.valueEvents.postValue(
                    OverlayOptions(
                        R.string.Analysis_CompareCard_Message_1_Headline_NotAvailable,
                        R.string.Analysis_CompareCard_Message_1_Paragraph_NoLapAvailable
                    )
                )
                return
            }
        }
        VideoPlayerEvents.playerEvents.postValue(PlayerEventType.COMPARE_MODE_START)
        // The track's fastest valid lap is preferred, with the recording's fastest invalid lap as
        // the fallback. When the pick is the selected lap itself, the track's second fastest valid
        // lap replaces it.
        var lap = recording?.track?.fastestValidLap
        if (lap == null) {
            lap = recording?.fastestInValidLap
        }
        if (lap?.id == selectedLap.get()?.id) {
            lap = recording?.track?.secondFastestValidLap
        }
        // When no lap is left, the same notice is posted, after COMPARE_MODE_START has already
        // been posted.
        if (lap == null) {
            VideoPlayerEvents.valueEvents.postValue(
                OverlayOptions(
                    R.string.Analysis_CompareCard_Message_1_Headline_NotAvailable,
                    R.string.Analysis_CompareCard_Message_1_Paragraph_NoLapAvailable
                )
            )
            return
        }
        loadLap(lap)
    }

    fun toggleSignal(signalData: AnalysisEntry) {
        // Entries are matched by title, so every entry with that title flips, and the count is
        // recomputed after each flip.
        for (entry in channelSignals) {
            if (entry.title == signalData.title) {
                entry.isSelected = !entry.isSelected
                signalCount.set(countEnabledSignals())
            }
        }
    }

    fun getMarkerEndDistance(): Float {
        // A marker at 0 or below takes the current lap position first. The end lies 5 past the
        // marker, so 120 gives 125.
        if (markerDistance <= 0f) {
            markerDistance = lapPosition
        }
        return markerDistance + 5f
    }

    fun getLapTimeOrZero(): Float {
        // Returns 0 for a missing or negative playhead.
        if (lapTime.get() != null) {
            if (lapTime.get()!!.compareTo(0f) >= 0) {
                return lapTime.get()!!
            }
        }
        return 0f
    }

    fun getVehicleDataByLapTime(lapTime: Long): DeprecatedVehicleData? {
        return selectedLap.get()?.getVehicleDataByLapTime(lapTime)
    }

    fun getVehicleDataAtRecordingTime(time: Long): DeprecatedVehicleData? {
        // time is relative to the selected lap's own recording start. Subtracting the lap's offset
        // gives the lap time, so 75000 on a lap starting 60000 in returns the sample at 15000.
        val lapStart = selectedLap.get()?.timestampStart ?: 0L
        val recordingStart = selectedLap.get()?.recording?.timestampStart ?: 0L
        val lapTimeValue = time - (lapStart - recordingStart).toInt()
        return selectedLap.get()?.getVehicleDataByLapTime(lapTimeValue)
    }

    fun setLastTrack(recordingId: Long) {
        val app = App.get()
        // Loads the recording on the calling thread, then derives the configuration, driver, lap
        // count and external-video flag from it.
        recording = app.recordingDao.load(recordingId)
        AppLogger.logDebug("recording: $recording")
        App.get().lastTrackId = recordingId
        recordingField.set(recording)
        referenceConfigurations = appUpdateManager.findConfiguration(recording?.vin, recording?.carName)
        // driverName is null when the recording has no user profile.
        driverName.set(recording?.userProfile?.let { it.givenname + " " + it.surname })
        lapCount.set(recording?.lapList?.size)
        hasSync.set(isVideoAvailable())
    }

    fun loadLap(lap: Lap) {
        // The reference is set on a background thread. referenceEvent is posted, so observers see
        // the change after the main thread picks it up.
        doAsync {
            referenceRecording.set(lap.recording)
            referenceLap.set(lap)
            referenceEvent.postValue(ReferenceRecording(lap.recording, ReferenceUpdate.REFERENCE_SELECTED))
        }
    }

    fun hideReplay() {
        replayVisible.set(false)
    }

    fun initVideoPlayer() {
        // Runs only before initialize() and only when a video exists. It seeks exactly to the
        // stored playhead, or to lap time 0 when none is stored.
        if (!isInitialized && videoExist.get()) {
            AppLogger.logDebug("initVideoPlayer with time position" + lapTime.get())
            if (lapTime.get() == null) {
                seekInVideo(0, true)
            } else {
                seekInVideo(lapTime.get()!!.toInt(), true)
            }
        }
    }

    fun setProgress(progress: Int) {
        // Writes the slider value for TYPE_1, TYPE_2 or TYPE_3; other types ignore it.
        when (selectedMapSet.value) {
            AnalysisType.TYPE_1 -> deltaScale.value = progress
            AnalysisType.TYPE_2 -> secondaryScale.value = progress
            AnalysisType.TYPE_3 -> tertiaryScale.value = progress
            else -> {
            }
        }
    }

    /**
     * True only while the latest reference event reports a selected reference.
     */
    fun isVideoAnalysisVisible(): Boolean = referenceEvent.value?.referenceUpdate == ReferenceUpdate.REFERENCE_SELECTED

    fun isVideoAvailable(): Boolean {
        // Only a non-empty external video name counts; the recording's own segments are not
        // checked here.
        val externVideoName = recording?.externVideoName
        return externVideoName != null && externVideoName.isNotEmpty()
    }

    fun setCurrentLap(lap: Lap) {
        selectedLap.set(lap)
    }

    fun selectLapAt(position: Int) {
        setCurrentLap(recording?.lapList!![position])
    }

    fun isGraphMode(): Boolean {
        val mode = viewMode.value
        return mode != null && mode == 1
    }

    fun getStintSummary(): Recording? = recording

    fun isMapMode(): Boolean {
        val mode = viewMode.value
        return mode != null && mode == 0
    }

    fun canGoNext(): Boolean {
        // Compares the selected lap with the recording's lastLap. Without a selected lap it
        // returns false.
        val lap = getCurrentLap()
        if (lap != null) {
            if (recording?.lastLap != getCurrentLap()) {
                return true
            }
        }
        return false
    }

    fun getReferenceLapValue(): Lap? = referenceLap.get()

    fun canGoPreviousLap(): Boolean {
        // Compares the selected lap with the first lap of the recording, and returns false for an
        // empty lap list.
        if (getCurrentLap() == null) {
            return false
        }
        val lapList = recording?.lapList
        if (lapList != null && lapList.size > 0) {
            val firstLap = recording?.lapList?.get(0)
            if (firstLap != null) {
                return firstLap != getCurrentLap()
            }
        }
        return false
    }

    fun hasLapTime(): Boolean {
        // Lap times are shown only when hideLapTime is exactly 0; a null value hides them.
        val hideLapTime = recording?.hideLapTime
        return hideLapTime != null && hideLapTime == 0
    }

    fun isCurrentLapReference(): Boolean {
        return selectedLap.get()?.equals(referenceLap.get()) ?: false
    }

    fun applySeekParameters(seekParameters: SeekParameters) {
        this.seekParameters.set(seekParameters)
    }

    fun prepareSignals() {
        // Builds the set only once per signalSet. Basic recordings start with TYPE_3 graphs and
        // the TYPE_0 map, others with TYPE_1 and TYPE_2. graphType is set through value, so the
        // channel set and the entry selection see the new type at once.
        if (signalSet == null) {
            val currentRecording = recording
            if (currentRecording != null) {
                if (currentRecording.basic) {
                    graphType.value = GraphType.TYPE_3
                    selectedMapSet.value = AnalysisType.TYPE_0
                } else {
                    graphType.value = GraphType.TYPE_1
                    selectedMapSet.value = AnalysisType.TYPE_2
                }
                signalSet = TelemetryChannels(graphType.value)
                populateSignals()
            }
        }
    }

    fun getVehicleDataByGps(gps: Gps?): DeprecatedVehicleData? {
        return referenceLap.get()?.getVehicleDataByGps(gps)
    }

    fun updateSeekPosition() {
        // Without a selected lap, nothing is updated.
        if (getCurrentLap() == null) return

        // lapIndex stands in when no lap time is set.
        if (lapTime.get() == null) {
            lapTime.set(lapIndex.get()?.toFloat())
        }
        val currentTime = lapTime.get()
        // The distance comes from the sample at the playhead; lapPosition is kept when there is no
        // sample or it has no distance.
        val distance = if (currentTime != null) {
            getCurrentLap()?.getVehicleDataByLapTime(currentTime.toLong())?.lapDistance ?: lapPosition
        } else {
            lapPosition
        }
        lapPosition = distance
        if (distance >= 0f) {
            currentDistanceText.set(lapPosition.toInt().toString() + " m")
            if (lapTime.get() != null && visibleEndTime.get() != null && visibleStartTime.get() != null) {
                val endTime = visibleEndTime.get()
                if (endTime != null) {
                    val visibleSpan = endTime - (lapTime.get() ?: 0f)
                    val startTime = visibleStartTime.get()
                    if (startTime != null) {
                        // half of the visible span
                        val offset = visibleSpan / 100f * 50f
                        // visibleStartTime 30000, visibleEndTime 60000 and lapTime 40000 give a
                        // span of 20000, an offset of 10000 and a start of 40000 here. Negative
                        // starts are clamped to 0.
                        var seekPosition = startTime + offset
                        if (seekPosition < 0) {
                            seekPosition = 0f
                        }
                        var startDistance = selectedLap.get()?.getVehicleDataByLapTime(seekPosition.toLong())?.lapDistance?.toInt()
                        if (startDistance != null && startDistance < 0) {
                            startDistance = 0
                        }
                        startDistanceText.set(startDistance.toString() + " m")
                        val time = lapTime.get()
                        if (time != null) {
                            // The end is the playhead plus the offset, capped at the lap's length:
                            // 40000 + 10000 = 50000, unless the lap is shorter. With no sample at
                            // that time, the lap's full distance is shown.
                            var timeToLap = time + offset
                            if (timeToLap > (selectedLap.get()?.lapTime ?: 0L)) {
                                timeToLap = selectedLap.get()?.lapTime?.toFloat() ?: 0f
                            }
                            var endDistance = selectedLap.get()?.getVehicleDataByLapTime(timeToLap.toLong())?.lapDistance?.toInt()
                            if (endDistance == null) {
                                endDistance = selectedLap.get()?.lapDistance?.toInt()
                            }
                            endDistanceText.set(endDistance.toString() + " m")
                        }
                    }
                }
            }
        }
    }

    fun setSelectedPosition(position: Int) {}

    fun onSettingsChanged(option: Any) {}

    /**
     * Page of the datasets screen and type of the analysis shown: 0 map, 1 graph, 2 video.
     */
    val analysisType = MutableLiveData<Int>(0)
    /**
     * The graph set in use. prepareSignals and resetComplete set it directly; onSignalSelected
     * posts it.
     */
    val graphType = MutableLiveData<GraphType>()
    val selectedPage = MutableLiveData<Int>()
    /**
     * Private so that only setSelectedLapIndex and resetLapSelection write it; observers read it
     * through getLapIndexChanges.
     */
    private val lapIndexChanges = MutableLiveData<Int>()
    val markerInvalidated = MutableLiveData<Any>()
    val overlayInvalidated = MutableLiveData<Any>()
    val trackInvalidated = MutableLiveData<Any>()
    val lapCount = ObservableField<Int>()
    val hasSync = ObservableBoolean()
    val toggledSignalIds = HashSet<Int>()
    var isVideoVisible = false
    var isOpenedFromStint = false
    var isStartFromFastestLap = false
    var isDialogShown = false
    var isCompareEnabled = false
    var isCenterLineEnabled = false
    var isBackToStintSummary = false
    var isLandscapeLocked = false
    var isLapOnlyMode = false
    var isMainVideoVisible = true
    var isNarrowVideoMode = false
    var isPendingOrientation = false
    var isReferenceEnabled = true
    var isReferenceVideoSelected = false
    var isVideoInitialized = false
    var isVideoMaximized = false
    var isVideoEnabled = true
    var isAnimatingSeek = false
    var isTimeValueShown = true
    private var orientationLocked = false

    val isVideoMode: Boolean
        get() = isShowVideoAnalysisMode()
    /**
     * True only in the video mode with a reference lap loaded.
     */
    val isVideoCompareMode: Boolean
        get() = isShowVideoAnalysisMode() && referenceLap.get() != null
    val isPlaybackActive: Boolean
        get() = isPlaying()
    val showLapTime: Boolean
        get() = hasLapTime()

    fun getLapIndexChanges(): MutableLiveData<Int> = lapIndexChanges

    fun setSelectedLapIndex(index: Int) {
        // Selects the lap first, then publishes the index. Setting value requires the main thread.
        selectLapAt(index)
        lapIndexChanges.value = index
    }

    /**
     * Returns -1 without a recording or when the selected lap is not in its list.
     */
    fun selectedLapIndex(): Int = recording?.lapList?.indexOf(getCurrentLap()) ?: -1

    fun resetLapSelection() {
        lapIndexChanges.value = null
    }

    fun getViewMode(): Int = viewMode.value ?: -1

    fun getSelectedDataView(): Int = analysisType.value ?: 0

    fun isAnalysisTypeVisible(): Boolean = isMapMode() || isGraphMode()

    // Whether the graph or the map is the panel shown; viewMode is the one asked for.
    private var graphSelected = false
    private var mapSelected = false

    fun setGraphSelected(selected: Boolean) {
        graphSelected = selected
    }

    fun setMapSelected(selected: Boolean) {
        mapSelected = selected
    }

    fun canReturnToGraph(): Boolean = graphSelected

    fun canReturnToMap(): Boolean = mapSelected

    fun isOrientationLocked(): Boolean = orientationLocked

    fun setLockOrientation(lock: Boolean) {
        orientationLocked = lock
    }

    fun onEvent(orientation: DeviceOrientationListener.Orientation?) {
        // Both landscape orientations count; null and every other orientation clear isLandscape.
        isLandscape = orientation == DeviceOrientationListener.Orientation.LANDSCAPE ||
            orientation == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE
    }

    fun enterFullscreenStint() {
        isFullscreen = true
        isReferenceVideoSelected = false
    }

    fun enterFullscreenReference() {
        isFullscreen = true
        isReferenceVideoSelected = true
    }

    fun isDualVideo(): Boolean = isVideoAnalysisVisible()

    fun isReferenceVideo(): Boolean = isReferenceVideoSelected

    /**
     * True only when opened from the summary, not from the stint list, and not in fullscreen.
     */
    fun isOpenedFromSummary(): Boolean = openedFromSummary && !isOpenedFromStint && !isFullscreen

    fun isSingleLapMode(): Boolean = isLapOnlyMode

    fun isExternVideoAvailable(): Boolean = isVideoAvailable()

    fun isStintVideoReady(): Boolean = videoExist.get()

    fun isReferenceVideoReady(): Boolean {
        // Without a reference recording, it returns false before checking any file.
        val reference = referenceRecording.get() ?: return false
        return videoExistUtil.hasVideoFile(reference, true)
    }

    fun hasComparisonLap(): Boolean = referenceLap.get() != null

    fun isRefVisible(): Boolean = referenceLap.get() != null

    fun isSignalSetMode(): Boolean = signalSet != null

    fun isDeltaInverted(): Boolean = lapsSwapped

    fun isColorSwapped(): Boolean = lapsSwapped

    fun isTimeDeltaInverted(): Boolean = lapsSwapped

    fun showTelemetryLabels() {
        // Each legend method checks the mode itself, so only the active panel's labels are posted.
        // Values follow here only for the map.
        showMapLegendLabels()
        showGraphLegendLabels()
        if (isMapMode()) showMapLegendValues()
    }

    fun updateDeltaLabels() {
        // Recomputes the seek precision from the visible window and, in map mode, refreshes the
        // legend values.
        updateDeltaIndicator()
        if (isMapMode()) showMapLegendValues()
    }

    // the custom graph draws the channels chosen for it
    fun getGraphEntries(): List<AnalysisEntry> = channelSignals

    fun getTimestamp(): ObservableLong = referenceTimestamp

    fun getPlayer(): ObservableField<SeekParameters> = seekParameters

    fun getPlaying(): ObservableBoolean = playFlag

    fun getPlayMode(): ObservableBoolean = playButtonState

    var isPlaybackPending = false
    private var returningFromVideo = false
    private var openedFromSummary = false
    private var signalConfig = false
    var scrolling = false
    val trackLaps = MutableLiveData<List<Lap>>()

    fun updateDistance(distance: Float) {
        // Sets the distance directly, without the sample lookup that updateSeekPosition does.
        lapPosition = distance
        currentDistanceText.set(lapPosition.toInt().toString() + " m")
    }

    /**
     * The compact layout is the narrow video mode: both size the videos from 160 dp.
     */
    fun compactLayout(): ObservableBoolean = ObservableBoolean(isNarrowVideoMode)

    fun isCompactLayout(): Boolean = isNarrowVideoMode

    fun isVerticalVideoLayout(): Boolean = isNarrowVideoMode

    fun toggleReferenceFlag() {
        isReferenceVideoSelected = !isReferenceVideoSelected
    }

    /**
     * The position is a lap time in milliseconds, as seekInVideo takes it.
     */
    fun getVideoPosition(): Float = getLapTimeOrZero()

    fun setVideoPosition(lapTime: Int, exact: Boolean) {
        // Same as seekInVideo: lapTime is within the selected lap, and exact forces EXACT seek
        // parameters.
        seekInVideo(lapTime, exact)
    }

    /**
     * The reference lap stored for the laps' track, or null when the laps have no track or none is
     * stored.
     */
    fun findReferenceLap(laps: List<Lap>): Lap? {
        // Only the first lap's track is used, so the laps are expected to share one track.
        val track = laps.firstOrNull()?.recording?.track ?: return null
        return sharedPreferencesHelper.getReferenceLap(track)
    }

    /**
     * Selects the first of the loaded laps and, when one is given, loads the reference lap.
     */
    fun updateLapOnLoad(laps: List<Lap>, referenceLap: Lap?) {
        // An empty list changes nothing, not even the reference.
        if (laps.isEmpty()) return
        setCurrentLap(laps[0])
        if (referenceLap != null) {
            loadLap(referenceLap)
        }
    }

    /**
     * Loads the laps of every recording on the track in the background and posts them to
     * trackLaps.
     */
    fun selectTrack(trackId: Long) {
        doAsync {
            val track = App.get().trackDao.load(trackId)
            // A missing track posts an empty list rather than null.
            trackLaps.postValue(track?.recordingList?.flatMap { it.lapList } ?: emptyList())
        }
    }

    fun setReturningFromVideo(returning: Boolean) {
        returningFromVideo = returning
    }

    /**
     * The analysis screen sets isFullscreen before it opens the video, and clears it through here
     * when the video returns to it, so the analysis does not open the video again.
     */
    fun setOpenedFromAnalysis(opened: Boolean) {
        isFullscreen = opened
    }

    fun setOpenedFromSummary(opened: Boolean) {
        openedFromSummary = opened
    }

    fun isComparisonSelected(): Boolean = referenceLap.get() != null

    fun isSingleLapSelected(): Boolean = referenceLap.get() == null && selectedLap.get() != null

    /**
     * A video opened from the stint list starts a fresh player, so the previous one is cleared.
     */
    fun needsVideoReset(): Boolean = isOpenedFromStint

    fun setSignalConfig(config: Boolean) {
        signalConfig = config
    }

    /**
     * Ordinals are the values stored as the recording's weather and in stintConditionOrdinal, and
     * they index conditions, so the order must not change.
     */
    enum class WeatherCondition(private val stringId: Int) {
        UNSPECIFIED(R.string.Analysis_StintSummary_ConditionPicker_State_1_SelectCondition),
        WET(R.string.Analysis_StintSummary_ConditionPicker_State_2_Wet),
        DRY(R.string.Analysis_StintSummary_ConditionPicker_State_3_Dry),
        ICY(R.string.Analysis_StintSummary_ConditionPicker_State_4_Icy);

        /**
         * Read from resources on each access.
         */
        val label: String
            get() = App.get().getStringText(stringId)
    }

    enum class ReferenceUpdate {
        REFERENCE_SELECTED,
        REFERENCE_NONE
    }

    /**
     * recording is null when referenceUpdate is REFERENCE_NONE, as removeReferenceLap posts it.
     */
    data class ReferenceRecording(
        val recording: Recording?,
        val referenceUpdate: ReferenceUpdate
    )

    enum class VideoSource {
        MAIN,
        EXTERN
    }

    var externVideoClosed = false

    fun resetFootageTime() {
        // -1 differs from any real position, so the next thumbnail request is not skipped.
        footageTime = -1L
    }

    /** Marks the analysis as set up, so the map redraws its overlays on later changes. */
    fun initialize() {
        isInitialized = true
    }

    /** The lap time the graph's selection is centred on. */
    fun currentSelection(): Float = getLapTimeOrZero()

    /** Centres the selection on lapTime and updates the start and end distances shown for it. */
    fun applySelection(lapTime: Float) {
        // The lap time is stored first, because updateSeekPosition reads it.
        this.lapTime.set(lapTime)
        updateSeekPosition()
    }

    /** Wall-clock time of the map's playback, restarted when the map view is created. */
    val playbackTimer = PlaybackTimer()

    /**
     * Stores only a start time: start records the wall clock in milliseconds, and reset sets it
     * back to 0.
     */
    class PlaybackTimer {
        private var startTime = 0L

        fun reset() {
            startTime = 0L
        }

        fun start() {
            startTime = System.currentTimeMillis()
        }
    }
    /**
     * Whether the video overlay may show its buffering indicator, as isTimeValueShown does for
     * the time.
     */
    var isBufferingVisible = true
}
