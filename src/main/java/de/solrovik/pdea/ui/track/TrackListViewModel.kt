/*
 * Builds the sectioned track list for the track list screen. Tracks are read from the TrackDao in
 * name order, narrowed by the linked/unlinked switches and optionally by a search text, then
 * grouped into TrackSection lists that are posted to sections. The private tracks field holds the
 * current working set. reloadTracks, loadTracks and applyTextFilter replace it, and applySort
 * rebuilds sections from it according to sortMode. Each sortBy method posts its mode and its
 * sections from a doAsync background block, and toggling either linkage switch re-runs a full
 * reload or the current text search.
 */
package de.solrovik.pdea.ui.track

import android.os.Parcelable
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.TrackDao
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocaleHelper
import org.jetbrains.anko.doAsync
import java.util.LinkedList
import java.util.Locale

class TrackListViewModel : ObservableViewModel() {

    /**
     * title is the section header, tracks holds the tracks in display order. Every section built
     * here is expanded.
     */
    class TrackSection(
        val title: String,
        val tracks: LinkedList<Track>,
        val isExpanded: Boolean)

    enum class SortMode {
        NAME,
        DISTANCE,
        COUNTRY,
    }

    var savedState: Parcelable? = null

    /**
     * null means no text search has run yet, and the linkage callbacks and searchTracks branch on
     * that. After applyPendingFilter it is the empty string, so a later linkage toggle calls
     * applyTextFilter(""), which matches every track because every name contains the empty string.
     */
    var filterText: CharSequence? = null
        private set
    /**
     * Set by applyTextFilter and cleared by applyPendingFilter once the unfiltered list has been
     * restored.
     */
    private var filterPending = false

    var visible = true

    /**
     * The working set that every sort reads. It is always replaced with a new list rather than
     * changed in place; removeTrack copies it before removing.
     */
    private var tracks: ArrayList<Track> = ArrayList()

    val busy = ObservableBoolean(false)

    /**
     * Starts as NAME. Each sortBy method posts its own mode, so applySort repeats whichever
     * sorting was chosen last.
     */
    val sortMode = MutableLiveData<SortMode>()
    val sections = MutableLiveData<LinkedList<TrackSection>>()

    /**
     * Both switches start true, so filterByLinkage initially keeps every track. The view reaches
     * them through the getters below, and setting either one fires the callbacks registered in
     * init.
     */
    private var showLinked = ObservableBoolean(true)
    private var showUnlinked = ObservableBoolean(true)

    init {
        sortMode.postValue(SortMode.NAME)

        // Without a search text the list is reloaded from the database and re-sorted. With one,
        // the search is rerun, so the result honours both the text and the new linkage setting.
        showLinked
            .addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(observable: Observable, propertyId: Int) {
                    if (filterText == null) {
                        reloadTracks()
                        applySort()
                    } else
                        applyTextFilter(filterText!!)

                }
            })

        showUnlinked
            .addOnPropertyChangedCallback(object: Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(observable: Observable, propertyId: Int) {
                    if (filterText == null) {
                        reloadTracks()
                        applySort()
                    } else
                        applyTextFilter(filterText!!)
                }
            })
    }

    fun getShowLinked() = showLinked
    fun getShowUnlinked() = showUnlinked

    /////////////////////////////////////////////////////////////////////////

    // Based on Name
    private object NameComparator : Comparator<Track?> {
        /**
         * The sort key is the name, a space, then the variant or nothing, so tracks sharing a name
         * are ordered by their variant.
         */
        override fun compare(o1: Track?, o2: Track?): Int {
            val name1 = o1!!.name + " " + (o1.variantName ?: "")
            val name2 = o2!!.name + " " + (o2.variantName ?: "")
            return LocaleHelper.compareStrings(name1, name2)
        }
    }

    // Based on Distance
    private object DistanceComparator : Comparator<Track?> {
        /**
         * Ascending by distance. Equal distances return 0, and sortedWith is stable, so such
         * tracks keep their incoming order, which is the database's name order.
         */
        override fun compare(o1: Track?, o2: Track?): Int {
            return when {
                o1!!.distance < o2!!.distance -> -1
                o1.distance > o2.distance -> 1
                else -> 0
            }
        }
    }

    // Based on Country name
    private object CountryComparator : Comparator<Track?> {
        override fun compare(o1: Track?, o2: Track?): Int {
            return LocaleHelper.compareStrings(o1!!.displayCountry, o2!!.displayCountry)
        }
    }

    /////////////////////////////////////////////////////////////////////////

    private fun sortedByName(source: ArrayList<Track>): LinkedList<Track> {
        // sortedWith returns a new list and leaves source untouched. The result is wrapped in a
        // LinkedList to fit TrackSection.
        return LinkedList(source.sortedWith(NameComparator))
    }

    private fun sortedByCountry(source: ArrayList<Track>): LinkedList<Track> {
        return LinkedList(source.sortedWith(CountryComparator))
    }

    private fun sortedByDistance(source: ArrayList<Track>): LinkedList<Track> {
        return LinkedList(source.sortedWith(DistanceComparator))
    }

    ///////////////////////////////////////////////////////////////

    private fun findCountryNames(): LinkedList<String> {
        // Collects the distinct display names of foreign, known countries. sort() on Strings uses
        // plain code-point order, not LocaleHelper.
        val result = LinkedList<String>()
        for (track in tracks) {
            // The local country and the unknown one ("--") are excluded because they get their
            // own sections. Names are deduplicated by display name.
            if (!track.countryCode.equals(Locale.getDefault().country, true) &&
                track.displayCountry != "--" && !result.contains(track.displayCountry)) {
                result.add(track.displayCountry)
            }
        }
        result.sort()
        return result
    }

    private fun findLocalCountryTracks(): LinkedList<Track> {
        val result = LinkedList<Track>()
        for (track in tracks) {
            // Case-insensitive, so a code of "de" matches a default locale country of "DE".
            if (track.countryCode.equals(Locale.getDefault().country, true)) {
                result.add(track)
            }
        }
        return result
    }

    private fun findUnknownCountryTracks(): LinkedList<Track> {
        val result = LinkedList<Track>()
        for (track in tracks) {
            if (track.displayCountry == "--") {
                result.add(track)
            }
        }
        return result
    }

    private fun reloadTracks() {
        // Same query as loadTracks but run on the calling thread. The cast requires list() to hand
        // back an ArrayList.
        val dbLastTrackList = App.instance.trackDao
            .queryBuilder()
            .orderAsc(TrackDao.Properties.Name)
            .list()

        tracks = dbLastTrackList as ArrayList<Track>

        // Filter based on linked/unlinked
        tracks = filterByLinkage(tracks)
    }

    /**
     * Exact match on the display name, as produced by findCountryNames.
     */
    private fun findTracksForCountry(country: String): ArrayList<Track> {
        val result = ArrayList<Track>()

        for (track in tracks) {
            if (track.displayCountry == country) {
                result.add(track)
            }
        }

        return result
    }

    /**
     * A null foreignKey counts as unlinked. The two conditions exclude each other, so no track is
     * added twice. With both switches off the result is empty.
     */
    private fun filterByLinkage(lastTrackList: List<Track>): ArrayList<Track> {
        val result = ArrayList<Track>()

        for (track in lastTrackList) {

            // Loads the recordings of the track
            track.recordingList

            if (showUnlinked.get() && null == track.foreignKey) {
                result.add(track)
            }

            if (showLinked.get() && null != track.foreignKey) {
                result.add(track)
            }
        }

        return result
    }

    /**
     * Runs the query on a background thread. applySort then starts a further doAsync block for the
     * chosen sort.
     */
    fun loadTracks() {
        doAsync {
            AppLogger.logDebug("start loading")

            tracks = App.instance.trackDao
                .queryBuilder()
                .orderAsc(TrackDao.Properties.Name)
                .list() as ArrayList<Track>

            tracks = filterByLinkage(tracks)

            // Preload the recordings of all tracks
            for (track in tracks) {
                track.recordingList
            }

            applySort()

            AppLogger.logDebug("end loading")
        }
    }

    /**
     * id may be null. If no track matches, remove(null) changes nothing. Only the working set
     * changes, and sections are rebuilt by the next sort call.
     */
    fun removeTrack(id: Long?) {
        val track = tracks.firstOrNull { it.id == id }
        tracks = ArrayList(tracks).apply { remove(track) }
    }

    private fun applySort() {
        // At most one branch runs. If no mode has been set, nothing is posted.
        if (sortMode.getValue() == SortMode.NAME) {
            sortByName()
        }
        if (sortMode.getValue() == SortMode.DISTANCE) {
            sortByDistance()
        }
        if (sortMode.getValue() == SortMode.COUNTRY) {
            sortByCountry()
        }
    }

    /**
     * Only acts after applyTextFilter has run. It then sets the empty string rather than null,
     * which searchTracks treats as having no text filter.
     */
    fun applyPendingFilter() {
        // Check if filter is to be removed

        if (filterPending) {
            filterText = ""
            reloadTracks()
            applySort()
            filterPending = false
        }
    }

    ///////////////////////////////////////////////////////////////
    // Kind-Of-Public-API
    ///////////////////////////////////////////////////////////////

    fun sortByCountry() {
        // Section order is nearby tracks, then unknown country, then the device locale's country,
        // then every other country in alphabetical order. Empty groups get no section.
        AppLogger.logDebug("sortByCountry")

        doAsync {

            sortMode.postValue(SortMode.COUNTRY)

            val sections = LinkedList<TrackSection>()

            // 1. Tracks nearby
            val nearbyTracks = searchTracks(TrackRangeStore.getTracks())
            // In this mode the nearby tracks are ordered by country. A nearby track also shows up
            // again in its country section below.
            if (! nearbyTracks.isEmpty())
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByName_Normal_ListDivider_1_TracksNearby),
                    sortedByCountry(nearbyTracks),
                    true))

            // 2. Tracks with unknown location
            val unknownCountryTracks = findUnknownCountryTracks()
            // sortedByName takes an ArrayList, so the LinkedList is copied first.
            if (unknownCountryTracks.size > 0) {
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByCountry_Normal_ListDivider_2_CountryUnknown),
                    sortedByName(ArrayList(unknownCountryTracks)),
                    true))

            }

            // 3. Local Country
            val localTracks = findLocalCountryTracks()
            if (localTracks.size > 0) {
                sections.add(TrackSection(
                    Locale.getDefault().displayCountry,
                    sortedByName(ArrayList(localTracks)),
                    true))
            }

            // 4. Remaining Countries
            val countries: LinkedList<String> = findCountryNames()

            for (country in countries) {
                sections.add(TrackSection(
                    country,
                    sortedByName(findTracksForCountry(country)),
                    true))
            }

            // Qualified because the local val sections shadows the property.
            this@TrackListViewModel.sections.postValue(sections)

        }
    }

    fun sortByDistance() {

        // Builds two sections. The all-tracks section also contains the nearby tracks, since it is
        // built from the whole working set.
        AppLogger.logDebug("sortByDistance")

        doAsync {

            sortMode.postValue(SortMode.DISTANCE)

            val sections = LinkedList<TrackSection>()

            // 1. Tracks nearby
            val nearbyTracks = searchTracks(TrackRangeStore.getTracks())
            if (! nearbyTracks.isEmpty())
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByName_Normal_ListDivider_1_TracksNearby),
                    sortedByDistance(nearbyTracks),
                    true))

            // 2. All Tracks
            val allTracks = sortedByDistance(tracks)
            if (! allTracks.isEmpty())
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByName_Normal_ListDivider_2_AllTracks),
                    allTracks,
                    true))

            this@TrackListViewModel.sections.postValue(sections)

        }
    }

    fun sortByName() {

        // Same layout as sortByDistance, ordered by name plus variant instead.
        AppLogger.logDebug("sortByName")

        doAsync {

            sortMode.postValue(SortMode.NAME)

            val sections = LinkedList<TrackSection>()

            // 1. Tracks nearby
            val nearbyTracks = searchTracks(TrackRangeStore.getTracks())
            if (! nearbyTracks.isEmpty())
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByName_Normal_ListDivider_1_TracksNearby),
                    sortedByName(nearbyTracks),
                    true))

            // 2. All Tracks
            val allTracks = sortedByName(tracks)
            if (! allTracks.isEmpty())
                sections.add(TrackSection(
                    App.instance.getStringById(R.string.Tracks_Tracklist_ByName_Normal_ListDivider_2_AllTracks),
                    allTracks,
                    true))

            this@TrackListViewModel.sections.postValue(sections)
        }
    }

    ///////////////////////////////////////////////////////////////
    // Searching
    ///////////////////////////////////////////////////////////////

    fun applyTextFilter(text: CharSequence) {

        // Runs on the calling thread and always queries the whole table, so an earlier search does
        // not narrow a new one. Fields are tested in order (name, variant, display country,
        // country code). The first match adds the track and skips the rest, so it is never added
        // twice.
        AppLogger.logDebug("text: $text")

        filterText = text
        filterPending = true // Reset by applyPendingFilter()

        // New Search...
        val matchingTracks = ArrayList<Track>()

        val dbTracks = App.instance.trackDao
            .queryBuilder()
            .orderAsc(TrackDao.Properties.Name)
            .list() as ArrayList<Track>

        for (track in dbTracks) {

            //
            // Search Name/Variant, Countries
            //

            if (track.name.contains(text, true)) {
                matchingTracks.add(track)
                continue
            }

            if (null != track.variantName && track.variantName!!.contains(text, true)) {
                matchingTracks.add(track)
                continue
            }

            if (null != track.displayCountry && track.displayCountry!!.contains(text, true)) {
                matchingTracks.add(track)
                continue
            }

            if (null != track.countryCode && track.countryCode!!.contains(text, true)) {
                matchingTracks.add(track)
                continue
            }

            //
            // Search Recording Count
            //

            val isNum: Result<Int> = runCatching { text.toString().toInt() }

            // Numeric text also matches on recording count, but only if no text field matched
            // first. For example, "3" adds a track whose name lacks "3" but which has exactly
            // three recordings.
            if (isNum.isSuccess) {
                if (track.recordingList != null && track.recordingList.size == text.toString().toInt()) {
                    matchingTracks.add(track)
                }
            }
        }

        // Linkage is applied after matching, so the switches limit search results too.
        tracks = filterByLinkage(matchingTracks)

        // Reapply sort mode
        applySort()
    }

    /**
     * Narrows the nearby list by linkage and by name or variant only. A search that hits only a
     * country or a recording count therefore reaches the all-tracks sections but not the nearby
     * one. A null input yields an empty list.
     */
    private fun searchTracks(lastTrackList: List<Track>?): ArrayList<Track> {

        val ret = ArrayList<Track>()

        if (lastTrackList == null)
            return ret

        // Tracks need to comply with current linkage filters

        val filteredLastTrackList = filterByLinkage(lastTrackList)

        // A null or empty filter both mean no text search, which covers the empty string set by
        // applyPendingFilter.
        if (filterText == null || filterText!!.isEmpty()) {
            // No Text Filter, return filtered list
            return filteredLastTrackList
        }

        for (track in filteredLastTrackList) {

            // Search Name / Variant
            if (track.name.contains(filterText!!, true)) {
                ret.add(track)
                continue
            }

            if (null != track.variantName && track.variantName!!.contains(filterText!!, true)) {
                ret.add(track)
                continue
            }
        }

        return ret
    }
}
