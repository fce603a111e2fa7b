/*
 * Keeps the start screen's state in data-binding observables and LiveData, and takes in
 * connection, location, nearby-track and live events through its on… methods. The click handlers
 * page through tracks by moving trackIndex, open the race-mode and lap-reference dialogs, and
 * toggle the service controller. startTrackRecording checks the connection, GPS, permissions,
 * nearby tracks, basic mode and vehicle speed, then starts a recording and picks the next screen,
 * or posts a notice or a location status instead. A pulse runnable on the main handler animates
 * the GPS icon while connecting. Kotlin runs the init blocks and property initializers in the
 * order they are declared.
 */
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
import androidx.lifecycle.ViewModel
import androidx.navigation.Navigation

import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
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
import de.solrovik.pdea.state.ValueHolder
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.ui.start.dialog.RacingModeDialog
import de.solrovik.pdea.ui.start.dialog.SelectReferenceDialog
import de.solrovik.pdea.ui.start.track.TrackListAdapter

import java.util.HashMap
import android.Manifest.permission
import android.app.Application
import android.os.Build
import android.provider.Settings
import android.view.HapticFeedbackConstants
import androidx.lifecycle.ViewModelProvider
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.TimeFormatter.LocationStatus
import de.solrovik.pdea.device.connection.DeviceConnection
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState
import de.solrovik.pdea.live.TrackRangeState.RangeStatus
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager

/**
 * The start screen's view model: the injected services, the location status that the track
 * creation views post to, and the start screen's state and actions.
 */
class StartViewModel : ViewModel(), View.OnClickListener, View.OnLongClickListener, androidx.databinding.Observable {

    /**
     * Lateinit services: reading any of them before it is assigned throws
     * UninitializedPropertyAccessException. rangeCheck's initializer, the second init block and
     * startTrackRecording all read them.
     */
    lateinit var connectionManager: ConnectionController
    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var liveManager: LiveManager

    /**
     * startTrackRecording posts to it through its alias connectionState: a status asking for
     * location access, one for missing background access, or one for location turned off.
     */
    val locationStatus = MutableLiveData<TimeFormatter.LocationStatus>()

    /**
     * Runs first, before every property initializer below it. rangeCheck and the second init block
     * read sharedPreferencesHelper, so that field must hold a value by the time they run.
     */
    init {
        App.get().trackImporter.register(this)
    }

    /**
     * The second init block sets it to DISCONNECTED. onConnectionStateChanged then updates it, and
     * the connect path in startTrackRecording sets it to CONNECTING and, after three seconds
     * without a connection, back to DISCONNECTED.
     */
    val connectionStateData = ObservableField<ManagedCarDeviceStatus.ConnectionState>()
    /**
     * onNearbyTracksChanged sets it to true and showNoNearbyTrack sets it to false. Together with
     * the two flags below, it switches the screen between its nearby and not-nearby states.
     */
    val hasNearbyTracks = ObservableBoolean(false)
    val showRaceMode = ObservableBoolean(false)
    val showLapReference = ObservableBoolean(false)
    /**
     * Only showNoNearbyTrack fills it, with the newest recording. resetTrackState clears it.
     */
    val lastRecording = ObservableField<Recording>()
    val nearbyTrackData: ObservableField<Track> = ObservableField()
    /**
     * Starts as null. The arrows keep it between 0 and trackCount, and btnAddTrack jumps straight
     * to trackCount. A null value counts as 0 in the bound checks.
     */
    val trackIndex: MutableLiveData<Int> = MutableLiveData()
    val addTrackVisible = ObservableBoolean()
    val selectedTrack: ObservableField<Track> = ObservableField()
    val title = ObservableField<String>("")
    val description = ObservableField<String>("")
    val subtitle = ObservableField<String>("")
    val racingMode: MutableLiveData<TimingMode> = MutableLiveData()
    val lapReferenceState: MutableLiveData<ComparisonTarget> = MutableLiveData()
    /**
     * Handler on the main thread. The GPS pulse and the dev-mode device switching post their
     * delayed steps through it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Written only by updateGpsIcon. It holds a drawable resource id.
     */
    private val gpsIcon = ObservableInt()
    val trackTimes: HashMap<String, Long> = HashMap()
    /**
     * Its starting value comes from the basic-mode preference, read once while the view model is
     * built.
     */
    val rangeCheck = ObservableBoolean(sharedPreferencesHelper.isBasicModeActivated())

    /**
     * These read-only LiveData fields have no initializer, so the second init block must assign
     * each of them.
     */
    val nearbyTracks: LiveData<TrackRangeState>
    val currentTrack: LiveData<TrackList>
    val connectionStatus: LiveData<ManagedCarDeviceStatus>
    val connectionEvents: LiveData<ConnectionInfo>
    val carCommandEvents: MutableLiveData<CachedObject>
    val locationData: MutableLiveData<ValueHolder>
    /**
     * Keeps the observer that showNoNearbyTrack registered, so the next call can remove it before
     * adding a new one.
     */
    private var sampleImportObserver: Observer<ImportEvent?>? = null
    var longitude = 0f
    var startBtnOverlayY = 0f
    var trackSelection: TrackListAdapter? = null
    var trackCount = 0
    /**
     * setCurrentTrack and setPendingTrack both write this same field, and getPendingTrack reads
     * it.
     */
    private var pendingTrack: Track? = null
    private var addingTrack = false
    /**
     * The last non-null range status from onNearbyTrackUpdate. The start button's listener passes
     * it to startTrackRecording.
     */
    private var trackSource: TrackRangeState.RangeStatus? = null

    // Cycles the GPS icon through all accuracy levels while a connection is being established.
    private val gpsPulseRunnable: Runnable = object : Runnable {
        // Kept across runs of the same runnable, so each run continues where the last one stopped.
        private var strength: Float = 0f
        override fun run() {
            // Traced run by run: 0 becomes 20, which shows gps_0. Then 15 shows gps_1, 10 shows
            // gps_2, and 5 shows gps_3. At 0 it resets to 20. That is one full cycle every 800 ms,
            // repeating until stopGpsPulse removes it.
            if (strength <= 0) strength = 20f
            updateGpsIcon(strength)
            strength -= 5f
            mainHandler.postDelayed(this, 200)
        }
    }

    /**
     * Clears the recording shown and sets the track index back to null.
     */
    fun resetTrackState() {
        lastRecording.set(null)
        trackIndex.setValue(null)
    }

    fun setAddingTrack(addingTrack: Boolean) {
        this.addingTrack = addingTrack
    }

    fun setCurrentTrack(pendingTrack: Track?) {
        this.pendingTrack = pendingTrack
    }

    /**
     * Choosing a track also ends the adding-track state.
     */
    fun selectTrack(track: Track?) {
        AppLogger.logDebug("set current track: $track")
        selectedTrack.set(track)
        addingTrack = false
    }

    fun setPendingTrack(currentTrack: Track?) {
        pendingTrack = currentTrack
    }

    fun getPendingTrack(): Track? {
        return pendingTrack
    }

    fun onConnectionStateChanged(it: ManagedCarDeviceStatus?) {
        connectionStateData.set(it?.state)
    }

    /**
     * Maps an accuracy value to an icon. Null, NaN or infinite gives gps_0. Up to 5 gives gps_3,
     * above 5 up to 10 gives gps_2, above 10 up to 15 gives gps_1, and above 15 gives gps_0. For
     * example, 7.5 shows gps_2. A lower value shows a higher-numbered icon.
     */
    private fun updateGpsIcon(value: Float?) {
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
        // Android reports Location.accuracy in meters, so smaller values mean a better fix.
        updateGpsIcon(data.accuracy)
    }

    fun onConnectionEvent(it: ConnectionInfo?) {
        // A null event throws here. CONNECTING removes any queued pulse before posting a new one,
        // so only one pulse chain runs. Any state other than CONNECTING or CONNECTED leaves the
        // pulse as it is.
        if (it!!.state === ConnectionInfo.ConnectionState.CONNECTING) {
            stopGpsPulse()
            mainHandler.post(gpsPulseRunnable)
        }
        if (it.state === ConnectionInfo.ConnectionState.CONNECTED) {
            stopGpsPulse()
        }
    }

    /**
     * trackCount always follows the list size, with null counting as 0. The flags and subtitle
     * change only when hasNearbyTracks was false, so later updates change only the count.
     */
    fun onNearbyTracksChanged(trackListEvent: TrackList?) {
        AppLogger.logDebug("nearbyTracks: " + (trackListEvent?.getTracks() ?: "no tracks"))
        trackCount = trackListEvent?.getTracks()?.size ?: 0

        if (hasNearbyTracks.get() != true) {
            hasNearbyTracks.set(true)
            showRaceMode.set(false)
            showLapReference.set(true)
            subtitle.set(App.get().getStringById(R.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_Subheadline_TracksNearby))
        }
    }

    /**
     * Puts the screen in its no-track state and sets the index to 0. It then shows the newest
     * recording, by start timestamp, together with its track. If the sample import is not yet
     * DONE, it waits for the import to finish before doing that.
     */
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
        if (ImportEventProvider.sampleRecordDataEvent.value?.state == ImportEvent.State.DONE) {
            // Sorts by start time, newest first, and takes at most one row. unique() gives null
            // when there are no recordings, and then nothing is shown.
            val recording = App.get().getRecordingDao().queryBuilder()
                .orderDesc(RecordingDao.Properties.TimestampStart).limit(1)
                .build().unique()
            recording?.let { rec ->
                AppLogger.logDebug("No nearby tracks: " + rec.getTrack().name)
                lastRecording.set(rec)
                selectedTrack.set(rec.getTrack())
            }
        } else {
            // Removes the previous observer, so repeated calls leave only one waiting.
            sampleImportObserver?.let { ImportEventProvider.sampleRecordDataEvent.removeObserver(it) }
            val observer = object : Observer<ImportEvent?> {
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
                }
            sampleImportObserver = observer
            // observeForever has no lifecycle owner, so this observer stays registered after DONE.
            // Each later DONE event runs the query again.
            ImportEventProvider.sampleRecordDataEvent.observeForever(observer)
        }
    }

    fun onNearbyTrackUpdate(it: TrackRangeState?) {
        // Null statuses are ignored, so trackSource keeps the last known status. A null event
        // throws at the !!.
        if (it!!.getRangeStatus() != null) trackSource = it.getRangeStatus()
    }

    /**
     * Each check is a separate if on the view id, and at most one matches. A null view matches
     * none.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btnProfile) {
            // Errors from finding or using the activity's navigation controller are logged, not
            // thrown.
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
            // A null trackIndex counts as 0. The index never drops below 0.
            if ((trackIndex.value ?: 0) > 0) {
                addTrackVisible.set(false)
                // postValue applies the new value later on the main thread. Until then,
                // trackIndex.value still holds the old index.
                trackIndex.postValue(if (trackIndex.value != null) trackIndex.value!! - 1 else null)
            }
        }
        if (v?.id == R.id.btnRightArrow) {
            // The upper bound is trackCount itself. With trackCount 3, the index can go 0, 1, 2,
            // 3, and 3 is the same value btnAddTrack jumps to.
            if ((trackIndex.value ?: 0) < trackCount) {
                addTrackVisible.set(false)
                trackIndex.postValue(if (trackIndex.value != null) trackIndex.value!! + 1 else null)
            }
        }
        if (v?.id == R.id.btnRaceMode) {
            // The dialogs open on the current activity's fragment manager, not one owned by this
            // view model.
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
            // Jumps to index trackCount and also clears the adding-track flag.
            trackIndex.postValue(trackCount)
            addingTrack = false
        }
    }

    // A long click on the profile button toggles the range checker.
    override fun onLongClick(v: View?): Boolean {
        if (v?.id == R.id.btnProfile) {
            // If the controller is paused, it resumes and the screen goes back to the no-track
            // state. Otherwise it resets and then pauses. Returning true marks the long click as
            // handled.
            if (App.get().getServiceController().isPaused()) {
                App.get().getServiceController().resume()
                trackCount = 0
                showNoNearbyTrack()
            } else {
                App.get().getServiceController().reset()
                App.get().getServiceController().pause()
            }
            return true
        }
        return false
    }

    /**
     * The selected track and trackSource are read at click time, not when the listener is created.
     */
    fun createTrackClickListener(): View.OnClickListener {
        return View.OnClickListener {
            this@StartViewModel.startTrackRecording(
                this@StartViewModel.selectedTrack.get(),
                trackSource
            )
        }
    }

    fun stopGpsPulse() {
        // Removes only queued runs of the pulse. It does not change the icon shown.
        mainHandler.removeCallbacks(gpsPulseRunnable)
    }

    fun isAddingTrack(): Boolean {
        return addingTrack
    }

    /**
     * Runs after the property initializers above it, so connectionStateData and selectedTrack
     * already exist when it sets them.
     */
    init {
        trackIndex.setValue(null)
        val rangeStore = TrackRangeStore
        this.nearbyTracks = rangeStore.getRangeStatusLiveData()
        currentTrack = rangeStore.getTrackResultLiveData()
        val eventBus = CarStateEventBus
        connectionStatus = eventBus.connectionEvents
        connectionEvents = eventBus.stateEvents
        connectionStateData.set(ManagedCarDeviceStatus.ConnectionState.DISCONNECTED)
        ImportEventProvider.trackImportDataEvent
        carCommandEvents = CarCommandEventBus.events
        locationData = StateHolder.getLiveData()
        // Registered without a lifecycle owner. When a track is deleted, it clears the count, sets
        // the index to 0 and runs ResetEventTask.
        LiveEvents.eventLiveData.observeForever(object : Observer<LiveEvent?> {
            override fun onChanged(liveEvent: LiveEvent?) {
                if (liveEvent?.getState() == LiveEvent.LiveEventState.TRACK_DELETED) {
                    AppLogger.logDebug("track deleted")
                    trackCount = 0
                    trackIndex.setValue(0)
                    ResetEventTask.run()
                }
            }
        })
        // The start screen begins on the track stored in preferences.
        selectedTrack.set(sharedPreferencesHelper.getLastTrack())
    }


    /**
     * The location status the start screen shows (StartViewModel's locationStatus, which the start
     * fragment observes). Values go through postValue, so observers receive them asynchronously.
     */
    val connectionState = locationStatus

    /**
     * Connected and authorized comes first. GPS must be available, fine location granted, and on
     * API 29+ background location too. Then tracks must be nearby. Basic mode goes to the expired
     * screen, calibration or onboarding. Otherwise, moving speed or the don't-show preference
     * decides between the live view or disclaimer and onboarding. When not connected, it handles
     * location off, PCM choice, a connect attempt or basic-vehicle setup.
     */
    fun startTrackRecording( currentTrack: Track?, trackStatus: RangeStatus? ) {
        try {

            if ( isConnectionReady() ) {

                // Recording starts after the GPS, permission and track checks, so it does not
                // begin on the paths that only post an overlay or a status.
                AppLogger.logDebug( "click on start" )

                if ( connectionManager.isGpsUnavailable) {

                    // The main screen takes this notice from VideoPlayerEvents and shows it.
                    VideoPlayerEvents.valueEvents.postValue( OverlayOptions( R.string.Drive_Message_2_Headline_PositionNotAvailable, R.string.Drive_Message_2_Paragraph_WaitingForGPS ) )

                } else {

                    if ( !App.hasPermissions( App.get(), permission.ACCESS_FINE_LOCATION ) ) {

                        connectionState.postValue( LocationStatus.LOCATION_MODE_REQUEST )

                    } else {
                        // Only on Android 10 and later: missing background location posts a status
                        // and stops here, before haptics or recording.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            val accessType = permission.ACCESS_BACKGROUND_LOCATION

                            if (!App.hasPermissions(App.get(), accessType)) {

                                connectionState.postValue(LocationStatus.LOCATION_MODE_INSUFFICIENTLY)
                                return
                            }
                        }

                        if ( sharedPreferencesHelper.isHapticFeedbackEnabled() ) {
                            App.get().currentActivity.window.decorView.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING )
                        }

                        val localTracks = TrackRangeStore.getTrackResultLiveData().value
                        // A local count that shadows the field trackCount. It counts the tracks in
                        // TrackRangeStore's current result, and a null result or null list counts
                        // as 0.
                        val trackCount = if (  localTracks == null ) 0 else localTracks.tracks?.size ?: 0

                        if ( trackCount != 0 ) {
                            // The recording is prepared and started before any navigation below.
                            // With no tracks, no recording starts and only the notice is posted.
                            liveManager.prepareTrack(currentTrack)
                            liveManager.startRecording()
                        }


                        if ( trackCount == 0 ) {

                            VideoPlayerEvents.valueEvents.postValue( OverlayOptions( R.string.Drive_NotNearby_Message_2_Headline_NoTrackAvailable, R.string.Drive_NotNearby_Message_2_Paragraph_CreateOrChange ) )

                        } else if ( sharedPreferencesHelper.isBasicModeActivated() ) {

                            // An expired basic mode goes to the expired screen. Otherwise the
                            // don't-show-onboarding preference chooses between calibration and the
                            // onboarding.
                            if ( sharedPreferencesHelper.isBasicModeExpired() ) {
                                val destination = MainFragmentDirections.actionMainFragmentToExpiredFragment()
                                App.get().navController.navigate( destination )
                            } else {
                                if ( sharedPreferencesHelper.isDontShowRecordingOnboarding() ) {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_calibrationFragment)
                                } else {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_recordingOnboardingFragment)
                                }
                            }
                        } else {
                            val speed: DataObject? = CarConnectManager.getInstance().getCachedDataObject( CclDataUrls.DisplayedVehicleSpeed )
                            val speedNav: DataObject? = CarConnectManager.getInstance().getCachedDataObject( CclDataUrls.NavVelocity )
                            // The onboarding is skipped when either speed is above 1 or the
                            // preference says not to show it. NavVelocity is multiplied by 3.6
                            // first: 0.5 becomes 1.8 and passes, while 0.25 becomes 0.9 and fails.
                            // A missing value counts as not moving.
                            if ( ( speed != null && speed.doubleValue > 1f ) || ( speedNav != null && speedNav.doubleValue * 3.6 > 1f ) || sharedPreferencesHelper.isDontShowRecordingOnboarding() ) {

                                // Only a track reported in range opens the live view. Any other
                                // status, including null, opens the disclaimer with
                                // NOT_ON_OFFICIAL_TRACK.
                                if ( trackStatus == RangeStatus.TRACK_IS_IN_RANGE ) {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_liveViewFragment)
                                } else {
                                    Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate( MainFragmentDirections.actionMainFragmentToNotOfficialTrackDisclaimerFragment( "NOT_ON_OFFICIAL_TRACK" ))
                                }
                            } else {
                                Navigation.findNavController( App.get().currentActivity, R.id.nav_host_fragment ).navigate(R.id.action_mainFragment_to_recordingOnboardingFragment)
                            }
                        }


                    }

                }
            } else {

                val app: Application = App.get()
                // Without a default value, getInt throws when the setting is missing. The outer
                // catch then logs the error.
                val locationMode = Settings.Secure.getInt( app.contentResolver, Settings.Secure.LOCATION_MODE)

                if ( locationMode == Settings.Secure.LOCATION_MODE_OFF ) {

                    connectionState.postValue( LocationStatus.LOCATION_MODE_OFF )

                } else {

                    if ( !sharedPreferencesHelper.isBasicModeActivated() ) {
                        // PCM1 is checked before PCM2. Each opens the PCM choice with state 1 or 2
                        // and returns.
                        if ( connectionManager.isPcm1Connected() ) {

                            val destination = MainFragmentDirections.actionMainFragmentToChoosePCMFragment()
                            destination.setState( 1 )
                            App.get().navController.navigate( destination )
                            return

                        } else if ( connectionManager.isPcm2Connected() ) {

                            val destination = MainFragmentDirections.actionMainFragmentToChoosePCMFragment()
                            destination.setState( 2 )
                            App.get().navController.navigate( destination )
                            return

                        } else if ( !connectionManager.isConnected() ) {

                            // Takes the StartViewModel held by App's view-model store, which may
                            // not be this instance, and marks it as connecting.
                            val starViewModel = ViewModelProvider( App.get().viewModelStoreOwner ).get( StartViewModel::class.java )
                            starViewModel.connectionStateData.set(ConnectionState.CONNECTING)

                            // Checks again after 3000 ms. If connected by then, it does nothing
                            // more.
                            App.get().mainHandler.postDelayed( object : Runnable {
                                override fun run() {
                                    // if connection was successful exit here:
                                    if ( connectionManager.isConnected() )
                                        return

                                    try {
                                        // A failed navigation is only logged. The state still
                                        // drops to DISCONNECTED and connect() is still called.
                                        App.get().navController.navigate(R.id.action_mainFragment_to_choosePCMFragment)


                                    } catch (e: Exception) {
                                        AppLogger.logError( e.message )
                                    }

                                    // still not connected after 3s: mark as disconnected and retry
                                    starViewModel.connectionStateData.set(ConnectionState.DISCONNECTED)
                                    connectionManager.connect()

                                }
                            }, 3000)


                        }

                    } else {
                        // A value of -1 means no active basic vehicle, so the add-vehicle screen
                        // opens. In any other case this path does nothing.
                        if (sharedPreferencesHelper.getActiveBasicVehicle() == -1L) {
                            // no active basic mode vehicle found
                            val action = MainFragmentDirections.actionMainFragmentToAddBasicVehicleFragment()
                            App.get().navController.navigate(action)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the checks or navigation ends up here. It is logged by its message
            // only, and nothing is posted to the screen.
            AppLogger.logError(e.message)
        }
    }

    private fun isConnectionReady (): Boolean {

        // Both must hold. Connected but not yet authorized takes the not-connected path.
        return connectionManager.isConnected() && connectionManager.isAuthorized()

    }

    /**
     * A single shared listener. It navigates with the controller found from the clicked view, so
     * it does not depend on the current activity.
     */
    private object SettingsClickListener : View.OnClickListener {
        override fun onClick(view: View) {

            Navigation.findNavController( view ).navigate(R.id.action_mainFragment_to_settingsActivity)

        }
    }

    fun getSettingsClickListener (): View.OnClickListener {
        return SettingsClickListener
    }

    // dev feature: switches between the connected GPS device and the simulated one
    val devModeLongClickListener: View.OnLongClickListener
        get() = object : View.OnLongClickListener {
            // The getter builds a new listener object on every read.
            override fun onLongClick(v: View?): Boolean {

                // With DEV_FEATURE off it returns false, so the long click is not consumed.
                if ( BuildConfig.DEV_FEATURE ) {

                    if ( connectionManager.isGpsDeviceConnected ) {

                        // Stops the recording, resets the GPS device 200 ms later, and selects it
                        // in SubscriptionManager another 200 ms after that. Each step waits for
                        // the one before.
                        connectionManager.stopRecording()

                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {

                                connectionManager.resetGpsDevice()

                                mainHandler.postDelayed(object : Runnable {
                                    override fun run() {
                                        SubscriptionManager.getInstance().setSelectedGpsDevice(connectionManager.gpsDevice?.device)
                                    }
                                }, 200)

                            }
                        }, 200)

                    } else {

                        // The invalidate callback is set now and set again 100 ms later, just
                        // before the device is added.
                        connectionManager.setInvalidateCallback( object : DeviceConnection.DisconnectedCallback {
                            override fun onDisconnected(connection: DeviceConnection?) {
                                connection?.invalidate(null)
                                AppLogger.logDebug( "gps invalidated" )
                            }
                        })

                        mainHandler.postDelayed(object : Runnable {
                            override fun run() {

                                connectionManager.setInvalidateCallback( object : DeviceConnection.DisconnectedCallback {
                                    override fun onDisconnected(connection: DeviceConnection?) {
                                        connection?.invalidate(null)
                                        AppLogger.logDebug( "gps invalidated" )
                                    }
                                })

                                // Adds a GPS device from the given address and reconnects.
                                connectionManager.addGpsDevice("sim://992Ref.sim-v4" )
                                connectionManager.reconnect()

                                AppLogger.logDebug( "set the car device as current gps device" )

                                // The car connection is read right away. If there is one, its
                                // device becomes the selected GPS device 5000 ms later.
                                val gpsConnection = connectionManager.carConnection
                                if ( gpsConnection != null) {
                                    mainHandler.postDelayed(object : Runnable {
                                        override fun run() {
                                            SubscriptionManager.getInstance().setSelectedGpsDevice(gpsConnection.device)
                                        }
                                    }, 5000)
                                }


                            }
                        }, 100)
                    }
                    return true
                }
                return false
            }


        }

    // The start screen binding observes the view model itself (its slot 7).
    private val propertyCallbacks = androidx.databinding.PropertyChangeRegistry()

    /**
     * Callbacks the binding adds are kept in the PropertyChangeRegistry, and the matching remove
     * takes them out again.
     */
    override fun addOnPropertyChangedCallback(callback: androidx.databinding.Observable.OnPropertyChangedCallback) {
        propertyCallbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: androidx.databinding.Observable.OnPropertyChangedCallback) {
        propertyCallbacks.remove(callback)
    }
}
