/*
 * Loads every stored recording newest first and republishes it as expandable groups by date,
 * driver or track, narrowed by a free-text search. sortLiveData holds the current mode; regroup
 * dispatches on it, and each groupBy method first sets the mode, rebuilds its own map from
 * filterBySearch, then posts the group list to groupsLiveData or, for tracks, trackGroupsLiveData.
 * loadRecordings must run before grouping shows anything, since recordings starts empty. Stint
 * edits change the shared StintStore.emptyStint object and post it through
 * StintStore.stintLiveData.
 */
package de.solrovik.pdea.ui.stint

import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocaleHelper
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList

class RecordingListViewModel : ObservableViewModel() {

    val groupsLiveData = MutableLiveData<LinkedList<RecordingGroup>>()
    val trackGroupsLiveData = MutableLiveData<LinkedList<TrackGroup>>()
    /**
     * Newest-first result of the last loadRecordings; every grouping and search works on this
     * list.
     */
    private var recordings = ArrayList<Recording>()
    var loading = false
    private var searchText: CharSequence? = null
    /**
     * Set by setSearchText and reset by clearSearch, so clearSearch regroups only once after a
     * search was entered.
     */
    private var searchPending = false
    /**
     * These maps keep insertion order, so groups appear in the order their first recording turns
     * up in the newest-first list.
     */
    private val dateGroups = LinkedHashMap<String, LinkedList<Recording>>()
    private val driverGroups = LinkedHashMap<String, LinkedList<Recording>>()
    private val trackGroups = LinkedHashMap<Track, LinkedList<Recording>>()
    var listState: Parcelable? = null
    var enabled = true
    /**
     * Same object as StintStore.emptyStint, not a copy, so additions and removals here change that
     * shared instance before it is posted.
     */
    private var stintData = StintStore.emptyStint
    val sortLiveData = MutableLiveData<SortMode>()

    enum class SortMode { DATE, TRACK, DRIVER }

    class RecordingGroup(val key: String, val recordings: LinkedList<Recording>, val expanded: Boolean)

    class TrackGroup(val track: Track, val recordings: LinkedList<Recording>, val expanded: Boolean)

    init {
        /**
         * Date is the starting mode; regroup does nothing while the mode is null.
         */
        sortLiveData.setValue(SortMode.DATE)
    }

    fun setDeleting(deleting: Boolean) {
        StintStore.deletingLiveData.postValue(deleting)
    }

    fun addToStint(recording: Recording) {
        stintData.addId(recording.id)
        StintStore.stintLiveData.postValue(stintData)
    }

    fun removeFromStint(recording: Recording) {
        stintData.removeId(recording.id)
        StintStore.stintLiveData.postValue(stintData)
    }

    fun clearStint() {
        // Empties the ids in place on the shared instance, then posts it so observers see the
        // empty selection.
        stintData.ids.clear()
        StintStore.stintLiveData.postValue(stintData)
    }

    fun setSearchText(text: CharSequence) {
        AppLogger.logDebug("text: $text")
        searchText = text
        searchPending = true
        // Regroups at once under the current sort mode, on every call.
        regroup()
    }

    fun clearSearch() {
        if (searchPending) {
            searchText = ""
            regroup()
            searchPending = false
        }
    }

    fun getSearchText(): CharSequence? {
        return searchText
    }

    private fun regroup() {
        val sortMode = sortLiveData.value
        if (sortMode != null) {
            when (sortMode) {
                SortMode.DATE -> {
                    groupByDate()
                }
                SortMode.TRACK -> {
                    groupByTrack()
                }
                SortMode.DRIVER -> {
                    groupByDriver()
                }
            }
        }
    }

    fun loadRecordings() {
        AppLogger.logDebug("start loading")
        // Only the maps are cleared here; regroup rebuilds the one for the active mode, and each
        // groupBy method clears its own map again before filling it.
        dateGroups.clear()
        driverGroups.clear()
        trackGroups.clear()

        val queryBuilder = App.getInstance().recordingDao.queryBuilder()
        // Descending start time makes each group's list newest first, and date groups newest day
        // first.
        queryBuilder.orderDesc(RecordingDao.Properties.TimestampStart)
        recordings = queryBuilder.list() as ArrayList<Recording>
        regroup()
        AppLogger.logDebug("end loading")
    }

    fun groupByTrack() {
        // setValue updates synchronously and, per LiveData, must be called on the main thread,
        // unlike the postValue used for the group lists.
        sortLiveData.setValue(SortMode.TRACK)
        trackGroups.clear()
        filterBySearch().forEach { recording ->
            recording.track?.let { track ->
                if (!trackGroups.containsKey(track)) {
                    trackGroups[track] = LinkedList()
                    track.fastestValidRecording?.let {
                        // Add fastest valid recording as first element for each track
                        trackGroups[track]!!.add(it)
                    }
                }
                // The fastest valid recording may already sit first in the group, so this check
                // keeps it from appearing twice when it also passes the filter. Recordings without
                // a track are left out of this mode.
                if (!trackGroups[track]!!.contains(recording)) {
                    trackGroups[track]!!.add(recording)
                }
            }
        }

        val trackGroupsChronologic = LinkedList<TrackGroup>()
        // Groups are ordered by name plus variant in locale order, e.g. "Alpha GP" before "Alpha
        // North", with a null variant compared as an empty suffix.
        trackGroups.toSortedMap(Comparator<Track> { track1, track2 ->
            val track1String = "${track1.name} ${track1.variantName ?: ""}"
            val track2String = "${track2.name} ${track2.variantName ?: ""}"
            LocaleHelper.compareStrings(track1String, track2String)
        }).entries.forEach {
            val recordings = it.value
            // Every group starts expanded.
            trackGroupsChronologic.add(TrackGroup(it.key,
                                                  recordings,
                                                  true))
        }
        trackGroupsLiveData.postValue(trackGroupsChronologic)
    }

    fun groupByDate() {
        sortLiveData.setValue(SortMode.DATE)

        dateGroups.clear()
        val filtered = filterBySearch()

        val cal = Calendar.getInstance()
        filtered.forEach {
            // Calendar.getInstance uses the default time zone, so day boundaries are local.
            cal.timeInMillis = it.timestampStart
            // Reduces the start time to its calendar day so all recordings from one day share one
            // divider text key.
            val date = createDate(cal.get(Calendar.DAY_OF_MONTH),
                                  cal.get(Calendar.MONTH),
                                  cal.get(Calendar.YEAR))
            val dateString = TimeFormatter.getListDividerText(date)
            if (!dateGroups.containsKey(dateString)) {
                dateGroups[dateString] = LinkedList()
            }
            dateGroups[dateString]!!.add(it)
        }

        val dateGroupsChronologic = LinkedList<RecordingGroup>()
        dateGroups.entries.forEach {
            val recordings = it.value
            dateGroupsChronologic.add(RecordingGroup(it.key, recordings, true))
        }

        groupsLiveData.postValue(dateGroupsChronologic)
    }

    /**
     * clear() unsets every field first, so the result is midnight of the given day; month is
     * zero-based as in Calendar.MONTH.
     */
    fun createDate(dayOfMonth: Int, month: Int, year: Int): Date {
        val cal = Calendar.getInstance()
        cal.clear()
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.YEAR, year)
        return cal.time
    }

    fun groupByDriver() {
        sortLiveData.setValue(SortMode.DRIVER)
        driverGroups.clear()
        filterBySearch().forEach {
            // Grouping is by the full name string, so two profiles with the same given name and
            // surname share one group.
            val driver = "${it.userProfile.givenname} ${it.userProfile.surname}"
            if (!driverGroups.containsKey(driver)) {
                driverGroups[driver] = LinkedList()
            }
            driverGroups[driver]!!.add(it)
        }

        val driverGroupsAlphabetic = LinkedList<RecordingGroup>()
        driverGroups.entries.forEach {
            val recordings = it.value
            driverGroupsAlphabetic.add(RecordingGroup(it.key, recordings, true))
        }

        groupsLiveData.postValue(driverGroupsAlphabetic)
    }

    private fun filterBySearch(): ArrayList<Recording> {
        // Each recording is added at most once: the branches are checked in order and the first
        // match wins.
        val list = ArrayList<Recording>()

        val text = searchText
        // A null search text adds nothing here, so the fallback below returns every recording.
        if (text != null) {
            recordings.forEach {
                // All matches ignore case; e.g. "ann" matches a given name "Anna".
                if (it.userProfile.givenname.contains(text, ignoreCase = true)) {
                    // Search for driver
                    list.add(it)
                } else if (it.userProfile.surname.contains(text, ignoreCase = true)) {
                    // Search for driver
                    list.add(it)
                } else if (it.carName != null && it.carName!!.contains(text,
                                                                       ignoreCase = true)) {
                    // Search for car name
                    list.add(it)
                } else if (TimeFormatter.getListDividerText(Date(it.timestampStart)).contains(
                        text, ignoreCase = true)) {
                    // Search for recording date
                    list.add(it)
                } else if (TimeFormatter.formatLapTime(it.fastestValidLap).contains(
                        text, ignoreCase = true)) {
                    // Search for best lap
                    list.add(it)
                } else if (it.track?.name?.contains(text, ignoreCase = true) == true) {
                    // Search for track name
                    list.add(it)
                } else if (it.track?.variantName != null && it.track?.variantName?.contains(text,
                                                                                            ignoreCase = true) == true) {
                    // Search for track variant name
                    list.add(it)
                }
            }
        }

        // If list is empty, there are no search results, so display all
        if (list.isEmpty()) {
            list.addAll(recordings)
        }

        return list
    }
}
