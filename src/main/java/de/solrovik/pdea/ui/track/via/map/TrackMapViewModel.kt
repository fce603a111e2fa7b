/*
 * Backs a map screen where the user places start, finish, combined start/finish and sector lines
 * as map markers, then saves them as a new track or rewrites an existing one. Calling a begin
 * method sets lineState, whose callback switches the bound flags into an editing layout for that
 * line. finishStep, removeLastLine and resetLineState return lineState to NONE, which in turn
 * decides whether the save layout shows. Changes to the three enabled flags recompute which setup
 * buttons are visible. Saving turns each map marker into a Location and stores it as a TrackMarker
 * through the app's DAOs.
 */
package de.solrovik.pdea.ui.track.via.map

import android.location.Location
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.store.model.TrackMarkerDao
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.track.detail.inject.PlacesApi
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocationUtils

/**
 * Holds both persistent editing data (markers, track) and bindable UI flags; most methods only
 * flip flags, and the callbacks registered in init derive the rest.
 */
class TrackMapViewModel : ObservableViewModel() {
    /**
     * The line currently being placed; NONE means no edit step is open.
     */
    enum class LineSetupState {
        NONE, SET_START, SET_FINISH, SET_START_FINISH, SET_SECTOR
    }

    enum class EditMode {
        NONE, EDIT_TRACK, EDIT_NAMES
    }

    /**
     * Map markers for the placed lines, or null while that line is unset; saving reads their
     * position, rotation and title.
     */
    var startMarker: Marker? = null
    var finishMarker: Marker? = null
    var startFinishMarker: Marker? = null
    /**
     * True while a line edit step is open. The lineState callback sets it, and finishStep and
     * resetLineState clear it.
     */
    var layoutActive = false
    /**
     * When true, finishing a sector step leaves sectorCount unchanged.
     */
    var keepSectorCount = false
    /**
     * Compared with the new track's start line in saveNewTrack to decide whether to select that
     * track.
     */
    var currentLocation: Location? = null
    /**
     * The track being edited. updateTrackNames and updateExistingTrack dereference it with !!, so
     * it must be set before they run.
     */
    var track: Track? = null
    /**
     * Must be assigned before searchForPlace runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var placesApi: PlacesApi

    val startLineEnabled = ObservableBoolean(false)
    val finishLineEnabled = ObservableBoolean(false)
    val startFinishEnabled = ObservableBoolean(false)
    val lineActionsVisible = ObservableBoolean(false)
    val lineState = ObservableField<LineSetupState>(LineSetupState.NONE)
    /**
     * Number shown in the sector label when no existing sector marker is being edited; finishStep
     * raises it and removeLastLine lowers it.
     */
    val sectorCount = ObservableInt(2)
    val sectorLabel = ObservableField<String>()
    val sectorLabelVisible = ObservableBoolean()

    var defaultTrackName = "Track 01"
    var trackDescription = ""
    val trackNameText = ObservableField<String>()
    val hintText = ObservableField<String>()
    val hintVisible = ObservableBoolean()
    val saveButtonText = ObservableField<String>()
    val editingTrack = ObservableBoolean()
    val finishLineButtonVisible = ObservableBoolean(false)
    val startLineButtonVisible = ObservableBoolean(true)
    val lineSetupButtonVisible = ObservableBoolean(false)
    val sectorButtonVisible = ObservableBoolean(true)

    /**
     * The sector marker being edited. Null means a new sector, so the label falls back to
     * sectorCount.
     */
    val sectorMarker = ObservableField<Marker>()
    /**
     * Keyed by sector number. It is a LinkedHashMap, so saving walks the sectors in insertion
     * order.
     */
    var sectorMarkers: HashMap<Int, Marker> = LinkedHashMap()

    val cancelButtonVisible = ObservableBoolean(false)
    val actionButtonVisible = ObservableBoolean(false)

    val deleteVisible = ObservableBoolean(true)
    /**
     * Padding for the map: 54 normally, and 20 while the save layout is shown.
     */
    val mapPadding = ObservableInt(54)

    val keyboardVisible = ObservableBoolean(false)

    val nameInputVisible = ObservableBoolean(true)
    val setupHintVisible = ObservableBoolean(false)
    val startLineHintVisible = ObservableBoolean(false)

    val backVisible = ObservableBoolean(true)
    val subtitleVisible = ObservableBoolean(true)
    val resetVisible = ObservableBoolean(true)

    val hasUnsavedChanges = ObservableBoolean(false)
    val saveAllowed = ObservableBoolean(false)

    val draftSaveVisible = ObservableBoolean(false)
    val sectorsPanelVisible = ObservableBoolean(false)

    val searchResults = MutableLiveData<List<SearchResult>>()
    val selectedPlace = MutableLiveData<SearchResult>()
    val selectedPosition = MutableLiveData<LatLng>()

    val saveEnabled = ObservableBoolean(false)
    val trackNameEditable = ObservableBoolean(false)

    init {
        App.get().trackImporter.inject(this)

        // Recomputes the setup buttons from the three enabled flags. For example, with start set
        // and finish unset, the start and sector buttons hide, while line setup and finish show.
        val updateSetupButtonPosition: Observable.OnPropertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                startLineButtonVisible.set(!startLineEnabled.get() and !startFinishEnabled.get())
                lineSetupButtonVisible.set(!finishLineEnabled.get() and !startFinishEnabled.get() and startLineEnabled.get())
                sectorButtonVisible.set(!finishLineEnabled.get() and !startFinishEnabled.get() and !startLineEnabled.get())
                finishLineButtonVisible.set(startLineEnabled.get() or startFinishEnabled.get())
                // Infix and/or run left to right, so this is (start and finish) or startFinish.
                // The save layout opens once a separate start and finish exist, or a combined line
                // does.
                updateSaveLayout(startLineEnabled.get() and finishLineEnabled.get() or startFinishEnabled.get())
            }
        }
        startLineEnabled.addOnPropertyChangedCallback(updateSetupButtonPosition)
        finishLineEnabled.addOnPropertyChangedCallback(updateSetupButtonPosition)
        startFinishEnabled.addOnPropertyChangedCallback(updateSetupButtonPosition)

        lineState.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(observable: Observable, i: Int) {
                // Each editing state fills the hint, name field and button text for its line. Edit
                // wording is used when trackNameEditable is true, otherwise add wording.
                // editingTrack shows whether an existing marker is being changed.
                if (lineState.get() == LineSetupState.SET_START) {
                    startLineHintVisible.set(false)
                    sectorLabelVisible.set(false)
                    hintText.set(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_TextField_Hint_Start))
                    trackNameText.set(startMarker?.title)
                    hintVisible.set(true)
                    saveButtonText.set(
                        if (trackNameEditable.get())
                            App.get().getStringText(R.string.Drive_EditTrack_ViaMap_EditStart_Edit_Button_SaveStartLine)
                        else
                            App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_Button_SetStartLine))
                    editingTrack.set(startMarker != null)

                } else if (lineState.get() == LineSetupState.SET_FINISH) {
                    startLineHintVisible.set(false)
                    sectorLabelVisible.set(false)
                    hintVisible.set(false)
                    saveButtonText.set(
                        if (trackNameEditable.get())
                            App.get().getStringText(R.string.Drive_EditTrack_ViaMap_EditFinish_Edit_Button_SaveFinish)
                        else
                            App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_Button_SetFinish))
                    editingTrack.set(finishMarker != null)

                } else if (lineState.get() == LineSetupState.SET_START_FINISH) {
                    startLineHintVisible.set(false)
                    sectorLabelVisible.set(false)
                    trackNameText.set(startFinishMarker?.title)
                    hintText.set(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStartFinish_Edit_TextField_Hint_StartFinish))
                    hintVisible.set(true)
                    saveButtonText.set(
                        if (trackNameEditable.get())
                            App.get().getStringText(R.string.Drive_EditTrack_ViaMap_EditStartFinish_Edit_Button_SaveStartFinishLine)
                        else
                            App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStartFinish_Edit_Button_SetStartFinishLine))
                    editingTrack.set(startFinishMarker != null)

                } else if (lineState.get() == LineSetupState.SET_SECTOR) {
                    startLineHintVisible.set(false)
                    // An existing sector is labelled with its marker tag; a new one is labelled
                    // with the running sectorCount.
                    if (sectorMarker.get() != null)
                        sectorLabel.set(String.format(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), sectorMarker.get()!!.tag))
                    else
                        sectorLabel.set(String.format(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber), sectorCount.get()))
                    sectorLabelVisible.set(true)
                    trackNameText.set(sectorMarker.get()?.title)
                    hintText.set(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_TextField_Hint_SectorName))
                    hintVisible.set(true)
                    saveButtonText.set(
                        if (trackNameEditable.get())
                            App.get().getStringText(R.string.Drive_EditTrack_ViaMap_EditSector_Edit_Button_SaveSector)
                        else
                            App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Button_SetSector))
                    editingTrack.set(sectorMarker.get() != null)

                } else if (lineState.get() == LineSetupState.NONE) {
                    AppLogger.logInfo("Set line layout state: none")
                    // Returning to NONE reopens the save layout only if line actions were visible.
                    // The early return skips the shared editing layout below.
                    updateSaveLayout(lineActionsVisible.get())
                    return
                }
                // Shared editing layout for all four line states: the action and cancel buttons
                // show, while navigation, reset, delete and name input hide.
                actionButtonVisible.set(true)
                sectorsPanelVisible.set(false)
                layoutActive = true
                saveAllowed.set(false)
                backVisible.set(false)
                subtitleVisible.set(true)
                resetVisible.set(false)
                cancelButtonVisible.set(true)
                keyboardVisible.set(true)
                deleteVisible.set(false)
                nameInputVisible.set(false)
            }
        })
    }

    /**
     * Builds one persisted marker row linking the location, type and name to the given track, and
     * inserts it right away.
     */
    private fun addMarker(result: Location, track: Track, type: TrackMarker.MarkerType, title: String?, trackMarkerDao: TrackMarkerDao) {
        val marker = TrackMarker()
        marker.type = type
        marker.location = result
        marker.track = track
        marker.name = title
        trackMarkerDao.insert(marker)
    }

    /**
     * Writes markers in a fixed order: start, combined start/finish, sectors, then finish. Finish
     * is stored with an empty name instead of the marker title.
     */
    private fun addMarkersToTrack(track: Track) {
        val app = App.get()
        val trackMarkerDao = app.trackMarkerDao

        startMarker?.let {
            addMarker(toLocation(it.position, it), track, TrackMarker.MarkerType.START_LINE, it.title, trackMarkerDao)
        }

        // A combined start/finish line is stored as a start line
        startFinishMarker?.let {
            // Stored with the START_LINE type, so a combined line is saved the same way as a plain
            // start line.
            addMarker(toLocation(it.position, it), track, TrackMarker.MarkerType.START_LINE, it.title, trackMarkerDao)
        }

        sectorMarkers.forEach {
            addMarker(toLocation(it.value.position, it.value), track, TrackMarker.MarkerType.SECTOR_LINE, it.value.title, trackMarkerDao)
        }

        finishMarker?.let {
            addMarker(toLocation(it.position, it), track, TrackMarker.MarkerType.FINISH_LINE, "", trackMarkerDao)
        }
    }

    /**
     * Copies the marker's rotation into bearing so the line's orientation survives storage. The
     * provider string is only a label.
     */
    private fun toLocation(position: LatLng, marker: Marker) =
        Location("TIME-UTILS").apply {
            longitude = position.longitude
            latitude = position.latitude
            bearing = marker.rotation
        }

    /**
     * A null or empty name falls back to the hint text, which updateSaveLayout sets to
     * defaultTrackName. After the track row is updated, marker names are pushed to the stored
     * markers.
     */
    fun updateTrackNames(trackName: String?) {
        if (trackName?.isNotEmpty() == true) {
            track!!.name = trackName
        } else {
            track!!.name = hintText.get()
        }
        val app = App.get()
        app.trackDao.update(track)

        startMarker?.let {
            track!!.startMarker.name = it.title
            track!!.startMarker.update()
        }
        startFinishMarker?.let {
            track!!.startMarker.name = it.title
            track!!.startMarker.update()
        }
        // Matches stored markers to map sectors by number; stored markers with a null number are
        // never renamed. This compares every sector with every stored marker.
        sectorMarkers.forEach { s ->
            track!!.trackMarkerList.forEach {
                if (it.number != null && it.number == s.key) {
                    it.name = s.value.title
                    it.update()
                }
            }
        }

        AppLogger.logInfo("Track names updated")
    }

    /**
     * Restores the non-editing layout. saveAllowed follows hasUnsavedChanges. lineState is set
     * last so its NONE callback sees the restored flags.
     */
    fun resetLineState() {
        actionButtonVisible.set(false)
        cancelButtonVisible.set(false)
        deleteVisible.set(true)
        backVisible.set(true)
        nameInputVisible.set(true)
        saveAllowed.set(hasUnsavedChanges.get())
        resetVisible.set(true)

        layoutActive = false
        lineState.set(LineSetupState.NONE)
    }

    /**
     * Inserts the track first, so addMarkersToTrack has the saved track to link markers to, then
     * adds the markers.
     */
    fun saveNewTrack(trackName: String?) {
        val track = Track()
        if (trackName?.isNotEmpty() == true) {
            track.name = trackName
        } else {
            track.name = hintText.get()
        }

        val app = App.get()
        app.trackDao.insert(track)
        addMarkersToTrack(track)

        AppLogger.logInfo("Track saved")

        // Select the new track when its start line is within 10 km of the current location
        LocationUtils.createLocationFromGps(track.startMarkerGps)?.let {
            try {
                if (it.distanceTo(currentLocation) <= 10000) {
                    LiveEvents.selectTrack(track)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
    }

    fun searchForPlace(place: String) {
        AppLogger.logInfo("searchForPlace: $place")
        // Results are delivered into searchResults, which the screen observes.
        placesApi.autocompletePlaces(place, searchResults)
    }

    /**
     * Discards whatever line the open step was placing and clears its enabled flag, which re-runs
     * the button callback. For a sector, the count drops by one, for example from 3 to 2. It
     * always ends by resetting the layout.
     */
    fun removeLastLine() {
        if (lineState.get() == LineSetupState.SET_START) {
            startMarker = null
            startLineEnabled.set(false)
            lineActionsVisible.set(false)
        } else if (lineState.get() == LineSetupState.SET_START_FINISH) {
            startFinishMarker = null
            startFinishEnabled.set(false)
            lineActionsVisible.set(false)
        } else if (lineState.get() == LineSetupState.SET_FINISH) {
            finishMarker = null
            finishLineEnabled.set(false)
            lineActionsVisible.set(false)
        } else if (lineState.get() == LineSetupState.SET_SECTOR) {
            sectorMarker.set(null)
            sectorCount.set(sectorCount.get() - 1)
        }

        resetLineState()
    }

    fun beginSetFinish() {
        lineState.set(LineSetupState.SET_FINISH)
    }

    fun beginSetSector() {
        lineState.set(LineSetupState.SET_SECTOR)
    }

    fun beginSetStart() {
        lineState.set(LineSetupState.SET_START)
    }

    fun beginSetStartFinish() {
        lineState.set(LineSetupState.SET_START_FINISH)
    }

    /**
     * Commits the open step. lineState goes to NONE before the enabled flag is set, so the NONE
     * callback runs first and the button callback then re-evaluates the save layout with the new
     * flag.
     */
    fun finishStep() {
        actionButtonVisible.set(false)
        cancelButtonVisible.set(false)
        deleteVisible.set(true)
        nameInputVisible.set(true)
        saveAllowed.set(hasUnsavedChanges.get())
        resetVisible.set(true)
        layoutActive = false

        if (lineState.get() == LineSetupState.SET_START) {
            lineState.set(LineSetupState.NONE)
            startLineEnabled.set(true)
        } else if (lineState.get() == LineSetupState.SET_START_FINISH) {
            lineState.set(LineSetupState.NONE)
            startFinishEnabled.set(true)
        } else if (lineState.get() == LineSetupState.SET_FINISH) {
            lineState.set(LineSetupState.NONE)
            finishLineEnabled.set(true)
        } else if (lineState.get() == LineSetupState.SET_SECTOR) {
            lineState.set(LineSetupState.NONE)
            // With keepSectorCount false, finishing a sector raises the count, for example from 2
            // to 3, so the next new sector gets the next number.
            if (!keepSectorCount) {
                sectorCount.set(sectorCount.get() + 1)
            }
        }
    }

    // The edit mode is accepted but not kept
    fun setEditMode(editMode: EditMode) {
    }

    /**
     * True shows the save panel, with the default name as hint and the description as text. False
     * hides the line actions and restores the default padding.
     */
    fun updateSaveLayout(visible: Boolean) {
        if (visible) {
            AppLogger.logInfo("Show save track layout")
            lineActionsVisible.set(true)
            actionButtonVisible.set(true)
            deleteVisible.set(true)
            cancelButtonVisible.set(false)
            backVisible.set(true)
            sectorLabelVisible.set(false)
            mapPadding.set(20)

            hintText.set(defaultTrackName)
            trackNameText.set(trackDescription)

            hintVisible.set(true)
            saveButtonText.set(
                if (trackNameEditable.get())
                    App.get().getStringText(R.string.Drive_EditTrack_ViaMap_AllSet_SaveTrack_Button_SaveTrack)
                else
                    App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AllSet_SaveTrack_Button_SaveTrack))
            editingTrack.set(true)
            subtitleVisible.set(false)
        } else {
            mapPadding.set(54)
            lineActionsVisible.set(false)
            actionButtonVisible.set(false)
            backVisible.set(true)
        }
    }

    /**
     * Replaces all stored markers rather than changing them in place. Every existing marker is
     * deleted and the list is reset, then markers are rebuilt from the current map state, so edits
     * and removals are both covered.
     */
    fun updateExistingTrack(trackName: String?) {
        if (trackName?.isNotEmpty() == true) {
            track!!.name = trackName
        } else {
            track!!.name = hintText.get()
        }
        val app = App.get()
        app.trackDao.update(track)

        for (marker in track!!.trackMarkerList) {
            marker.delete()
        }
        // Clears the cached marker list so later reads do not return the deleted rows.
        track!!.resetTrackMarkerList()

        addMarkersToTrack(track!!)

        AppLogger.logInfo("Track updated")
    }

    /** Set while a sector marker is edited; the screen then re-validates the marker when the map stops. */
    val markerValidationActive = ObservableBoolean(false)

    /**
     * Toggles marker validation on when a sector edit begins and off when it ends.
     */
    fun setEditingSector(editing: Boolean) {
        markerValidationActive.set(editing)
    }
}
