/*
 * Holds the state behind a track detail screen: observable flags bound to the UI, the track's
 * recordings grouped by calendar day, and per-sector statistics built from the track's laps.
 * loadRecordings queries the recordings for one track id, and buildDateGroups buckets them under
 * day labels, then publishes the groups through groupsLiveData. computeSectorData derives the
 * sector list from the track's start and sector line markers. On a background thread it then fills
 * in best times, deltas, extremes and performance scores, and posts true to loaded when done.
 * track has to be set before any method that dereferences it with !!.
 */
package de.solrovik.pdea.ui.track.detail

import android.content.Intent
import android.net.Uri
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ExportManager
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.track.index.GpsIndex
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale

class TrackDetailViewModel : ObservableViewModel() {

    var track: Track? = null

    var displayCutMargin = 0

    lateinit var exportManager: ExportManager

    val hasLaps = ObservableBoolean(false)

    val loading = ObservableBoolean(false)

    val editing = ObservableBoolean(false)

    val hasSectors = ObservableBoolean(false)

    val hasValidLaps = ObservableBoolean(false)

    val selected = ObservableBoolean(false)

    val placeholderVisible = ObservableBoolean(true)

    /**
     * Compares two fixed strings, so this flag starts true, and liteMode is set to the opposite in
     * init.
     */
    val fullVersion = ObservableBoolean("ptpa" != "lite")

    val exporting = ObservableBoolean(false)

    val dataChanged = ObservableBoolean(false)

    /**
     * Starts as the stint-count text formatted with zero; resetFlags later replaces it with an
     * empty string, not with this formatted text.
     */
    val stintsDescription = ObservableField(
        String.format(
            App.instance.getStringById(R.string.Tracks_TrackDetails_Information_Normal_ListItemDescription_2_NumberOfStints),
            0
        )
    )

    val showMarkers = ObservableBoolean(false)

    val showChart = ObservableBoolean(false)

    val liteMode = ObservableBoolean(false)

    val showInfo = ObservableBoolean(false)

    val summary = ObservableField<String>()

    val showChartDetail = ObservableBoolean(false)

    val hasStints = ObservableBoolean(false)

    var isDetailsExpanded = false

    /**
     * Maps each day label to that day's recordings, keeping insertion order, so groups come out in
     * the order their first recording was seen.
     */
    private val recordingsByDate = LinkedHashMap<String, LinkedList<Recording>>()

    val groupsLiveData = MutableLiveData<LinkedList<DateGroup>>()

    var recordings = ArrayList<Recording>()
        private set

    /**
     * Rebuilds the day buckets only when the map is empty; otherwise it reposts the cached
     * buckets, which is why loadRecordings clears the map first. postValue lets this run off the
     * main thread. A null timestampStart throws here.
     */
    private fun buildDateGroups() {
        if (recordingsByDate.isEmpty()) {
            val calendar = Calendar.getInstance()
            for (r in recordings) {
                calendar.timeInMillis = r.timestampStart!!

                val day = calendar[Calendar.DAY_OF_MONTH]
                val month = calendar[Calendar.MONTH]
                val year = calendar[Calendar.YEAR]

                val date = createDate(day, month, year)
                val label = TimeFormatter.getListDividerText(date)

                if (!recordingsByDate.containsKey(label)) {
                    recordingsByDate[label] = LinkedList()
                }
                recordingsByDate[label]!!.add(r)
            }
        }

        val groups = LinkedList<DateGroup>()
        // Every group is created expanded.
        groups.addAll(recordingsByDate.map { DateGroup(it.key, it.value, true) })
        groupsLiveData.postValue(groups)
    }

    init {
        App.instance.trackImporter.inject(this)
        liteMode.set("ptpa" == "lite")
    }

    fun hasRecordings(): Boolean {
        // Throws if track is still null.
        return track!!.recordingList.size > 0
    }

    /**
     * Runs the database query on the calling thread. Because results are ordered newest start
     * first, the newest day becomes the first group.
     */
    fun loadRecordings(trackId: Long) {
        AppLogger.logDebug("start loading")
        recordingsByDate.clear()

        recordings = App.instance.recordingDao
            .queryBuilder()
            .where(RecordingDao.Properties.TrackId.eq(trackId))
            .orderDesc(RecordingDao.Properties.TimestampStart)
            .list() as ArrayList<Recording>

        buildDateGroups()
        AppLogger.logDebug("end loading")
    }

    fun applyKdTree(gpsIndex: GpsIndex?) {
        // Intentionally empty.
    }

    /**
     * Calendar.clear() zeroes the time-of-day fields, so every recording of one day maps to the
     * same midnight Date and hence the same label. month is zero-based, as in Calendar, so 0 means
     * January.
     */
    fun createDate(day: Int, month: Int, year: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.clear()

        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year

        return calendar.time
    }

    fun computeSectorData() {
        AppLogger.logDebug("loadSectorData")
        // Cleared on the caller's thread, before the background block refills it.
        sectors.clear()
        doAsync {

            val tmSectorLines =
                track!!.trackMarkerList.filter { it.type == TrackMarker.MarkerType.SECTOR_LINE || it.type == TrackMarker.MarkerType.START_LINE }

            // Becomes true as soon as any marker carries a number.
            var allHaveNumber = false
            tmSectorLines.forEach { marker ->
                if (marker.number != null) allHaveNumber = true
            }

            tmSectorLines.forEach { marker ->
                if (marker.number == null && allHaveNumber) return@forEach

                val sd = SectorData()
                sd.name = marker.name
                sd.number = marker.number

                sectors.add(sd)

            }

            if (track!!.recordingList == null || track!!.recordingList.isEmpty()) {
                AppLogger.logWarning("Recording list null or empty")
            } else {
                val laps = ArrayList<Lap>()
                track!!.recordingList.forEach { r ->
                    r.lapList.forEach { l ->
                        if (l.isValid() && l.sectorList.size == sectors.size)
                            laps.add(l)
                    }
                }

                if (laps.isEmpty()) {
                    AppLogger.logWarning("No valid laps")
                } else {

                    // first iterate all laps and get the best time
                    sectors.forEachIndexed { index, _ ->
                        var bestSectorTime = laps[0].sectorList[index].sectorTime
                        laps.forEach { lap ->
                            val newSectorTime = lap.sectorList[index].sectorTime
                            if (newSectorTime < bestSectorTime) {
                                bestSectorTime = newSectorTime
                            }
                        }
                        sectors[index].valid = false
                        sectors[index].bestSectorTime = bestSectorTime
                    }

                    sectors.forEachIndexed { sectorIndex, sectorData ->

                        val bestSectorTime = sectorData.bestSectorTime

                        var sectorDeltaSum = 0L
                        var counter = 0
                        val latMax = Lap.MinMax()
                        val lngMax = Lap.MinMax()
                        val vmax = Lap.MinMax()


                        var perfIndexSum = 0
                        var vSpeedSum = 0f

                        laps.forEach { lap ->
                            val lapSector = lap.sectorList[sectorIndex]
                            // Accumulates each lap's gap to that sector's best; with the times 30,
                            // 32 and 34 the sum is 0 + 2 + 4 = 6.
                            sectorDeltaSum += lapSector.sectorTime!! - bestSectorTime!!
                            // The recording's meter is fed every sample in order, and its readings
                            // are written back onto each sample. Laps of the same recording
                            // therefore keep updating one shared meter.
                            val pm = lap.recording.performanceMeter

                            lapSector.vehicleDataList.forEach { d ->
                                val stable = if (d.esp == "operating") 1f else 0f
                                pm.update(
                                    d.lateralAcceleration!!, d.longitudinalAcceleration!!, d.pedalForce!!,
                                    stable, d.wpoOversteer!!, d.wpoUndersteer!!, d.vehicleSpeed!!
                                )

                                d.perfIndex = pm.archivedFill
                                d.perfIndexMax = pm.currentFill
                                d.perfIndexInstable = pm.level

                                // Extremes use absolute values, so strong braking or rightward
                                // forces count the same as their positive counterparts.
                                latMax.max = Math.max(latMax.max!!, Math.abs(d.lateralAcceleration!!))
                                lngMax.max = Math.max(lngMax.max!!, Math.abs(d.longitudinalAcceleration!!))
                                vmax.max = Math.max(vmax.max!!, Math.abs(d.vehicleSpeed!!))

                                vSpeedSum += d.vehicleSpeed!!

                                perfIndexSum += d.getPerfIndexRel()

                                counter++
                            }

                            AppLogger.logDebug("sector: $lapSector ${lapSector.vehicleDataList.size}")
                        }

                        sectorData.maxLat = latMax.max!!
                        sectorData.maxLng = lngMax.max!!
                        sectorData.topSpeed = vmax.max!!.toInt()

                        sectorData.maxAverageSpeed = (vSpeedSum / counter).toInt()

                        // Integer division of summed relative perf indices by the sample count;
                        // with no samples the score is 0.
                        sectorData.performanceScore = if (counter > 0) perfIndexSum / counter else 0

                        AppLogger.logDebug("sectorData: $sectorData")

                        // With more than one lap, the sum is divided by laps minus one, so in the
                        // example 6 / 2 gives an average delta of 3. A single lap divides by one.
                        sectorData.averageDelta = if (laps.size == 1) sectorDeltaSum / laps.size else sectorDeltaSum / (laps.size - 1)
                    }

                    // Posted only when at least one lap qualified; with no markers data, no
                    // recordings or no matching laps, loaded is not posted.
                    loaded.postValue(true)
                }
            }
        }
    }

    fun openTrackLink() {
        val locale: Locale = Locale.getDefault()
        val langCode = locale.language
        // Uses the German link only when the default locale's language is German; every other
        // language gets the English link.
        val url = if (langCode == Locale.GERMAN.language) track!!.deLink else track!!.enLink

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The activity is started only if some installed app can handle the view intent.
        if (intent.resolveActivity(App.instance.packageManager) != null) {
            App.instance.currentActivity.startActivity(intent)
        }
    }

    fun updateKdTree() {
        // Fetches the track's tree on a background thread and passes it on, or passes null when
        // track is null.
        doAsync {
            applyKdTree(track?.getKDTree())

        }
    }

    val sectors = ArrayList<SectorData>()

    val loaded = MutableLiveData<Boolean>()

    /** The sector map's cards are ready to be built (true), or idle (null). */
    val sectorCardReady = MutableLiveData<Boolean>()

    /**
     * Clears the loading, editing, lap, sector, marker, export and change flags. It leaves
     * selected, placeholderVisible, showChart, showInfo and the other view toggles as they are.
     */
    fun resetFlags() {
        loading.set(false)
        hasLaps.set(false)
        editing.set(false)
        hasSectors.set(false)
        hasValidLaps.set(false)

        showMarkers.set(false)
        stintsDescription.set("")

        dataChanged.set(false)
        exporting.set(false)
    }


    /**
     * exportManager is lateinit, so Kotlin throws if it has not been assigned before this call.
     */
    fun getExportItems(): LiveData<MutableList<WorkInfo>> {
        return exportManager.observeExports(track)
    }


    /**
     * One day label with its recordings and whether the group is shown expanded.
     */
    class DateGroup(val date: String, val recordings: LinkedList<Recording>, val expanded: Boolean)

}
