package de.solrovik.pdea.ui.start

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.live.ComparisonTarget
import de.solrovik.pdea.live.TimingMode
import de.solrovik.pdea.live.TrackList
import de.solrovik.pdea.live.ResetEventTask
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.CachedObject
import de.solrovik.pdea.carstate.CarCommandEventBus
import de.solrovik.pdea.carstate.ConnectionInfo
import de.solrovik.pdea.l.m.d.state.ValueHolder
import de.solrovik.pdea.l.m.d.state.StateHolder
import de.solrovik.pdea.ui.start.dialog.RacingModeDialog
import de.solrovik.pdea.ui.start.dialog.SelectReferenceDialog
import de.solrovik.pdea.ui.start.track.TrackListAdapter

import java.util.HashMap

class StartViewModel2 : StartViewModel(), View.OnClickListener, View.OnLongClickListener {
    val connectionStateData = ObservableField<ManagedCarDeviceStatus.ConnectionState>()
    val hasNearbyTracks = ObservableBoolean(false)
    val showRaceMode = ObservableBoolean(false)
    val showLapReference = ObservableBoolean(false)
    val lastRecording = ObservableField<Recording>()
    val nearbyTrackData: ObservableField<Track> = ObservableField()
    val trackIndex: MutableLiveData<Int> = MutableLiveData()
    val addTrackVisible = ObservableBoolean()
    val selectedTrack: ObservableField<Track> = ObservableField()
    val title = ObservableField<String>("")
    val description = ObservableField<String>("")
    val subtitle = ObservableField<String>("")
    val racingMode: MutableLiveData<TimingMode> = MutableLiveData()
    val lapReferenceState: MutableLiveData<ComparisonTarget> = MutableLiveData()
    val mainHandler = Handler(Looper.getMainLooper())
    private val gpsIcon = ObservableInt()
    val trackTimes: HashMap<String, Long> = HashMap()
    val rangeCheck = ObservableBoolean(sharedPreferencesHelper.isRangeCheckEnabled())

    val nearbyTracks: LiveData<TrackRangeState>
    val currentTrack: LiveData<TrackList>
    val connectionStatus: LiveData<ManagedCarDeviceStatus>
    val connectionEvents: LiveData<ConnectionInfo>
    val connectionStatus2: MutableLiveData<CachedObject>
    val locationData: MutableLiveData<ValueHolder>
    var longitude = 0f
    var startBtnOverlayY = 0f
    var trackSelection: TrackListAdapter? = null
    var trackCount = 0
    private var currentTrack2: Track? = null
    private var addingTrack = false
    private var trackSource: TrackRangeState.RangeInfo? = null

    // Cycles the GPS icon through all accuracy levels while a connection is being established.
    private val gpsPulseRunnable: Runnable = object : Runnable {
        private var strength: Float = 0f
        override fun run() {
            // Starts at 20 and steps down by 5 every 200 ms, so the icon shows levels 0, 1, 2 and
            // 3 (values 20, 15, 10, 5), then wraps back to 20 once the value reaches 0.
            if (strength <= 0) strength = 20f
            updateGpsIcon(strength)
            strength -= 5f
            // Re-posts itself indefinitely; only stopGpsPulse() ends the cycle.
            mainHandler.postDelayed(this, 200)
        }
    }

    fun resetTrackState() {
        lastRecording.set(null)
        trackIndex.setValue(null)
    }

    fun setAddingTrack(addingTrack: Boolean) {
        this.addingTrack = addingTrack
    }

    fun setCurrentTrack(currentTrack2: Track?) {
        this.currentTrack2 = currentTrack2
    }

    fun selectTrack(track: Track?) {
        AppLogger.logDebug("set current track: $track")
        selectedTrack.set(track)
        // Choosing a track always ends add-track mode.
        addingTrack = false
    }

    fun setCurrentTrack2(currentTrack: Track?) {
        currentTrack2 = currentTrack
    }

    fun getCurrentTrack2(): Track? {
        return currentTrack2
    }

    fun onConnectionStateChanged(it: ManagedCarDeviceStatus?) {
        connectionStateData.set(it?.state)
    }

    private fun updateGpsIcon(value: Float?) {
        // A smaller accuracy value selects more bars: at most 5 gives level 3, up to 10 gives
        // level 2, up to 15 gives level 1, and anything above 15 gives level 0. A missing, NaN or
        // infinite value also shows level 0.
        if (value == null || value.isNaN() || value.isInfinite()) {
            gpsIcon.set(R.drawable.ic_gps_0_white_24)
            return
        } else if (value <= 5f) gpsIcon.set(R.drawable.ic_gps_3_white_24) else if (value > 5 && value <= 10) gpsIcon.set(
            R.drawable.ic_gps_2_white_24
        ) else if (value > 10 && value <= 15) gpsIcon.set(R.drawable.ic_gps_1_white_24) else if (value > 15) gpsIcon.set(
            R.drawable.ic_gps_0_white_24
        )
    }

    fun onLocationChanged(data: Location) {
        updateGpsIcon(data.accuracy)
    }

    fun onConnectionEvent(it: ConnectionInfo?) {
        // Throws if the event is null.
        if (it!!.state === ConnectionInfo.ConnectionState.CONNECTING) {
            // Removing any queued pulse first keeps a single chain running, so repeated CONNECTING
            // events do not speed up the animation.
            stopGpsPulse()
            mainHandler.post(gpsPulseRunnable)
        }
        if (it.state === ConnectionInfo.ConnectionState.CONNECTED) {
            stopGpsPulse()
        }
    }

    fun onNearbyTracksChanged(trackListEvent: TrackList?) {
        AppLogger.logDebug("nearbyTracks: " + (trackListEvent?.getTracks() ?: "no tracks"))
        trackCount = trackListEvent?.getTracks()?.size ?: 0

        // Only the first change into the nearby state sets the flags and subtitle. Later calls
        // only refresh trackCount, which is 0 when the list or its tracks are null.
        if (hasNearbyTracks.get() != true) {
            hasNearbyTracks.set(true)
            showRaceMode.set(false)
            showLapReference.set(true)
            subtitle.set(App.get().getStringById(R.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_Subheadline_TracksNearby))
        }
    }

    fun showNoNearbyTrack() {
        AppLogger.logDebug("showNoNearbyTrack")
        hasNearbyTracks.set(false)
        showRaceMode.set(false)
        showLapReference.set(false)
        title.set("")
        description.set("")
        trackIndex.setValue(0)
        trackCount = 0
        selectedTrack.set(null)
        subtitle.set(App.get().getStringById(R.string.Drive_NotNearby_SubHeadline_NoTracksNearby))
        // If the sample import has already finished, the latest recording is loaded now. Otherwise
        // it is loaded when a later import event reports DONE.
        if (ImportEventProvider.sampleRecordDataEvent.value?.state == ImportEvent.State.DONE) {
            val recording = App.get().getRecordingDao().queryBuilder()
                .orderDesc(RecordingDao.Properties.TimestampStart).limit(1)
                .build().unique()
            recording?.let { rec ->
                AppLogger.logDebug("No nearby tracks: " + rec.getTrack().name)
                lastRecording.set(rec)
                selectedTrack.set(rec.getTrack())
            }
        } else {
            ImportEventProvider.sampleRecordDataEvent
                .observeForever(object : Observer<ImportEvent?> {
                    override fun onChanged(importEvent: ImportEvent?) {
                        if (importEvent?.state == ImportEvent.State.DONE) {
                            val recording = App.get().getRecordingDao().queryBuilder()
                                .orderDesc(RecordingDao.Properties.TimestampStart).limit(1)
                                .build().unique()
                            recording?.let { rec ->
                                AppLogger.logDebug("No nearby tracks: " + rec.getTrack().name)
                                lastRecording.set(rec)
                                selectedTrack.set(
                                    rec.getTrack()
                                )
                            }
                        }
                    }
                })
        }
    }

    fun onNearbyTrackUpdate(it: TrackRangeState?) {
        // Keeps the last non-null range info, so a null value does not clear trackSource.
        if (it!!.getRangeInfo() != null) trackSource = it.getRangeInfo()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btnProfile) {
            runCatching {
                Navigation.findNavController(
                    App.get()
                        .getCurrentActivity(), R.id.nav_host_fragment
                )
                    .navigate(R.id.action_mainFragment_to_profileFragment)
            }.onFailure { e ->
                AppLogger.logThrowable(
                    e
                )
            }
        }
        if (v?.id == R.id.btnLeftArrow) {
            // Throws if trackIndex holds null. The index never drops below 0.
            if (trackIndex.value!! > 0) {
                addTrackVisible.set(false)
                trackIndex.postValue(if (trackIndex.value != null) trackIndex.value!! - 1 else null)
            }
        }
        if (v?.id == R.id.btnRightArrow) {
            // Stops at trackCount, one past the last track index, which is the same slot
            // btnAddTrack jumps to.
            if (trackIndex.value!! < trackCount) {
                addTrackVisible.set(false)
                trackIndex.postValue(if (trackIndex.value != null) trackIndex.value!! + 1 else null)
            }
        }
        if (v?.id == R.id.btnRaceMode) {
            val newFragment: DialogFragment = RacingModeDialog()
            newFragment.show(
                App.get().getCurrentActivity().supportFragmentManager,
                "race_mode_dialog_fragment"
            )
        }
        if (v?.id == R.id.btnLapReference) {
            val newFragment: DialogFragment = SelectReferenceDialog()
            newFragment.show(
                App.get().getCurrentActivity().supportFragmentManager,
                "select_reference_dialog_fragment"
            )
        }
        if (v?.id == R.id.btnAddTrack) {
            addTrackVisible.set(false)
            // Moves to the slot after the last track, for example index 3 when trackCount is 3.
            trackIndex.postValue(trackCount)
            addingTrack = false
        }
    }

    // A long click on the profile button toggles the range checker.
    override fun onLongClick(v: View?): Boolean {
        if (v?.id == R.id.btnProfile) {
            // Turning the checker on also resets the view to the no-nearby state. Turning it off
            // also resets the manager.
            if (!App.get().getRangeCheckerManager().isEnabled()) {
                App.get().getRangeCheckerManager().enable()
                trackCount = 0
                showNoNearbyTrack()
            } else {
                App.get().getRangeCheckerManager().disable()
                App.get().getRangeCheckerManager().reset()
            }
            // Returning true consumes the long click, so no regular click follows. Other views
            // return false.
            return true
        }
        return false
    }

    fun createTrackClickListener(): View.OnClickListener {
        // Reads selectedTrack and trackSource when the click happens, not when the listener is
        // created.
        return View.OnClickListener {
            this@StartViewModel2.openTrack(
                this@StartViewModel2.selectedTrack.get(),
                trackSource
            )
        }
    }

    fun stopGpsPulse() {
        mainHandler.removeCallbacks(gpsPulseRunnable)
    }

    fun isAddingTrack(): Boolean {
        return addingTrack
    }

    init {
        trackIndex.setValue(null)
        val rangeStore = TrackRangeStore
        this.nearbyTracks = rangeStore.getRangeStatusLiveData()
        currentTrack = rangeStore.getTrackResultLiveData()
        val eventBus = CarStateEventBus
        connectionStatus = eventBus.connectionEvents
        connectionEvents = eventBus.stateEvents
        // Shows disconnected until the first state arrives.
        connectionStateData.set(ManagedCarDeviceStatus.ConnectionState.DISCONNECTED)
        ImportEventProvider.trackImportDataEvent
        connectionStatus2 = CarCommandEventBus.events
        locationData = StateHolder.getLiveData()
        // Registered with observeForever, so it keeps receiving events independently of any
        // lifecycle owner.
        LiveEvents.eventLiveData.observeForever(object : Observer<LiveEvent?> {
            override fun onChanged(liveEvent: LiveEvent?) {
                if (liveEvent?.getState() == LiveEvent.LiveEventState.TRACK_DELETED) {
                    AppLogger.logDebug("track deleted")
                    // A deleted track resets the count and moves back to the first index.
                    trackCount = 0
                    trackIndex.setValue(0)
                    ResetEventTask.run()
                }
            }
        })
        // Runs after all LiveData sources are assigned and restores the last track stored in
        // preferences.
        selectedTrack.set(sharedPreferencesHelper.getLastTrack())
    }
}
