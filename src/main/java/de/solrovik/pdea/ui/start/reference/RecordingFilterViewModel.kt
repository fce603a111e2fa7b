/*
 * Loads the recordings of one track from the database, oldest first, groups them under day headers
 * or driver names, and publishes the groups through the groups LiveData. loadRecordings must run
 * first, because it fills the recording list, clears both grouping maps and builds the day
 * grouping. Each map is filled the first time its grouping method runs and is reused until the
 * next load. filterRecordings searches only the day grouping and sets a flag, so that
 * applyPendingFilter can bring back the full day view later.
 */
package de.solrovik.pdea.ui.start.reference

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * Recording filter implementation
 */
class RecordingFilterViewModel : ObservableViewModel() {
    /**
     * Set by filterRecordings and cleared by applyPendingFilter; while it is true, groups holds a
     * filtered subset.
     */
    private var filterPending = false

    enum class GroupMode {
        DATE, TRACK, DRIVER
    }

    var sortDescending = false

    private var recordings = arrayListOf<Recording>()

    var groups = MutableLiveData<LinkedList<RecordingGroup>>()
        private set

    /**
     * Records which grouping was published last; groupByDate and groupByDriver set it before they
     * publish.
     */
    private var groupMode = MutableLiveData<GroupMode>()

    /**
     * Keyed by the day header text. LinkedHashMap keeps insertion order, so headers follow the
     * ascending start-time order that loadRecordings gives the recordings.
     */
    private val recordingsByDate = LinkedHashMap<String, LinkedList<Recording>>()
    /**
     * Keyed by "givenname surname", so two drivers with the same full name share one group.
     */
    private val recordingsByDriver = LinkedHashMap<String, LinkedList<Recording>>()

    var referenceLap: Lap? = null
    var comparisonLap: Lap? = null

    class RecordingGroup(val key: String, val recordings: LinkedList<Recording>, var expanded: Boolean)

    /**
     * A recording matches if the text appears, ignoring case, in the given name, surname, car
     * name, formatted start date, fastest valid lap time, track name or track variant. The first
     * hit adds the recording, and continue skips the other checks so it is added only once. Day
     * groups with no hits are dropped. An empty text keeps every recording, since contains("") is
     * true.
     */
    fun filterRecordings(text: CharSequence) {
        AppLogger.logDebug("text: $text")
        filterPending = true

        val groupList = LinkedList<RecordingGroup>()

        for ((key, value) in recordingsByDate) {
            val matchingRecordings = LinkedList<Recording>()

            for (recording in value) {
                if (recording.userProfile.givenname.contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                if (recording.userProfile.surname.contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                if (recording.carName.contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                if (TimeFormatter.getListDividerText(Date(recording.timestampStart)).contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                if (TimeFormatter.formatLapTime(recording.fastestValidLap).contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                val track = recording.track
                if (track.name.contains(text, true)) {
                    matchingRecordings.add(recording)
                    continue
                }

                // variantName can be null; comparing with "== true" treats null as no match.
                if (track.variantName?.contains(text, true) == true) {
                    matchingRecordings.add(recording)
                    continue
                }
            }

            if (matchingRecordings.isNotEmpty()) {
                groupList.add(RecordingGroup(key, matchingRecordings, true))
            }
        }

        groups.value = groupList
    }

    /**
     * clear() resets every field, including the time of day, so the result is midnight of that day
     * in the default time zone. The month is zero-based like Calendar.MONTH, so 0 is January.
     */
    fun createDate(day: Int, month: Int, year: Int): Date {
        val calendar = Calendar.getInstance()

        calendar.clear()
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year

        return calendar.time
    }

    fun loadRecordings(trackId: Long?) {
        AppLogger.logDebug("start loading")

        val app = App.get()
        val builder = app.recordingDao.queryBuilder()
        builder.where(RecordingDao.Properties.TrackId.eq(trackId))
        builder.orderAsc(RecordingDao.Properties.TimestampStart)
        // Replaces the recording list, and clearing both maps forces each grouping to be rebuilt
        // on its next call.
        recordings = builder.list() as ArrayList<Recording>
        recordingsByDate.clear()
        recordingsByDriver.clear()
        groupByDate()
        AppLogger.logDebug("end loading")
    }

    fun applyPendingFilter() {
        if (filterPending) {
            // restore the unfiltered date grouping after a search
            groupByDate()
            filterPending = false
        }
    }

    /**
     * The map is built only when it is empty. Each timestamp is reduced to its day through
     * createDate, so recordings from the same calendar day get the same header. New RecordingGroup
     * objects are published on each call, so every group starts expanded again.
     */
    fun groupByDate() {
        groupMode.value = GroupMode.DATE

        if (recordingsByDate.isEmpty()) {
            val calendar = Calendar.getInstance()

            for (recording in recordings) {
                calendar.timeInMillis = recording.timestampStart
                val header = TimeFormatter.getListDividerText(createDate(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))

                if (!recordingsByDate.containsKey(header)) {
                    recordingsByDate[header] = LinkedList()
                }
                recordingsByDate[header]!!.add(recording)
            }
        }

        val groupList = LinkedList<RecordingGroup>()

        for ((key, value) in recordingsByDate) {
            groupList.add(RecordingGroup(key, value, true))
        }

        groups.value = groupList
    }

    /**
     * Builds the driver map only when it is empty, in the order drivers first appear in the
     * recording list, then publishes new expanded groups.
     */
    fun groupByDriver() {
        groupMode.value = GroupMode.DRIVER

        if (recordingsByDriver.isEmpty()) {
            for (recording in recordings) {
                val userProfile = recording.userProfile
                val key = "${userProfile.givenname} ${userProfile.surname}"

                if (!recordingsByDriver.containsKey(key)) {
                    recordingsByDriver[key] = LinkedList()
                }
                recordingsByDriver[key]!!.add(recording)
            }
        }

        val groupList = LinkedList<RecordingGroup>()

        for ((key, value) in recordingsByDriver) {
            groupList.add(RecordingGroup(key, value, true))
        }

        groups.value = groupList
    }
}
