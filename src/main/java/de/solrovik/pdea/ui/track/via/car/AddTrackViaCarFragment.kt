/*
 * Records a new track while driving, turning car location data and button presses into laps,
 * sectors and map markers. handleDataSubscription keeps the two most recent GeoLocation data
 * objects and sets the view model's reference location. The sector buttons call into
 * ViaCarViewModel, whose LiveData results come back to observers here. Each observer interpolates
 * a data object at the chosen location's time from the two stored samples, then hands its
 * timestamp, double value and Location to liveManager to start or end laps and sectors and to
 * place markers. Lap events, a delete, a finish or a failure to reach the track move the user to
 * the live views or the main screen.
 */
package de.solrovik.pdea.ui.track.via.car

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.garnorex.toolkit.PAGButton
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.CarButtonsBinding
import de.solrovik.pdea.lapfeedback.LocationInterpolator
import de.solrovik.pdea.lapfeedback.MarkerMatcher
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.LandscapeNotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.ui.start.StartViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.common.media.VideoFileUtils
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

/**
 * Acts as its own marker-match listener (onMatchResult) and car data subscriber
 * (handleDataSubscription), so both callbacks reach this fragment's state directly.
 */
class AddTrackViaCarFragment : BaseFragment(), MarkerMatcher.MatchListener, IDataSubscription {

    private lateinit var binding: CarButtonsBinding
    private lateinit var viewModel: ViaCarViewModel
    /**
     * Taken from liveManager.markerMatcher in onCreate. processLocationUpdate sets this fragment
     * as its listener, and the listener is cleared again on navigation or track deletion.
     */
    private var recordingController: MarkerMatcher? = null
    /**
     * The older of the two latest GeoLocation samples. It stays null until a second sample
     * arrives, so interpolation before then has only currentDataObject to work with.
     */
    private var previousDataObject: DataObject? = null
    private var currentDataObject: DataObject? = null
    private var notificationFragment: LandscapeNotificationFragment? = null
    /**
     * handleDataSubscription posts map updates through this handler so the MapView is only touched
     * on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Instead of handling insets, this simulates a tap on the close button, which opens the close
     * dialog, and then reports false.
     */
    override fun shouldHandleInsets(): Boolean {
        val close = view?.findViewById<ImageView>(de.solrovik.pdea.R.id.btnClose)

        close?.performClick()

        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Captured once here. onMatchResult reads liveManager.markerMatcher directly instead of
        // using this field.
        recordingController = liveManager.markerMatcher

        AppLogger.logDebug("onCreate")

        // Keeps the display awake and lets the layout extend under the system bars during the
        // recording session; together with the fullscreen flag and setImmersive, the system UI is
        // hidden.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // hide status bar
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        ScreenUtils.DisplayUtils.setImmersive(activity)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")

        // set orientation to landscape
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // The layout is bound to the view model, so button enabled states such as
        // sectorStartEnabled, set in onMatchResult, reach the UI through data binding.
        binding = DataBindingUtil
            .inflate(inflater, R.layout.fragment_add_track_via_car, container, false)

        // The view model comes from the app-wide store owner, so the same instance outlives this
        // fragment. reset() is called so values from an earlier visit do not leak into a new
        // session.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(ViaCarViewModel::class.java)
        binding.setViewModel(viewModel)

        viewModel.reset()

        // Clears the start screen's track state, which comes from the same app-wide store, when
        // this screen opens.
        val startViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(StartViewModel::class.java)
        startViewModel.resetTrackState()

        return binding.root
    }

    /**
     * Unsubscribes the data listener registered in onViewCreated, so location samples stop
     * arriving once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.onDestroyMapView()
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Forwards the lifecycle to the MapView and dismisses any notification left from
        // showLandscapeResource.
        this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.onStartMapView()
        notificationFragment?.dismiss(parentFragmentManager)
    }

    override fun onPause() {
        super.onPause()

        this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.onPauseMapView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)
            ?.onSaveMapViewState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.logDebug("onViewCreated")
        // onCreateView requests landscape. If the view is created while still in portrait, none of
        // the setup below runs: no recording start, subscriptions or observers.
        if (!BaseFragment.isLandscape()) {
            AppLogger.logDebug("onViewCreated canceled by wrong orientation")
            return
        }

        // setup video recording
        liveManager.videoController?.cameraController

        // start the session after a short delay
        view.postDelayed({ startRecordingIfNeeded() }, 200)

        // setup close button
        val closeButton = view.findViewById<ImageView>(de.solrovik.pdea.R.id.btnClose)
        // The close button only opens the confirmation dialog. Deleting the track happens in the
        // dialog's delete button.
        closeButton?.setOnClickListener { v: View? -> this.showCloseDialog() }

        // setup data subscriptions
        CarConnectManager.getInstance().subscribeDataListener(this)

        // setup starting markers
        val mapView = view.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)
        // Receives the same bundle that onSaveInstanceState filled through onSaveMapViewState.
        mapView?.onCreateMapView(savedInstanceState)

        // Once the map is ready, it is fixed in place (gestures off, street zoom) and centered on
        // the current location. The map view is looked up again from the fragment instead of
        // captured.
        mapView?.setMapViewDelegate(object : MapView.Delegate {
            override fun onMapReady() {
                val mapView = this@AddTrackViaCarFragment.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)
                mapView?.disableMapGestures()
                mapView?.zoomToStreetLevel()
                mapView?.updateCurrentLocation()
            }
        })

        // setup sector buttons
        val topButton = view.findViewById<PAGButton>(de.solrovik.pdea.R.id.btnTopBg)
        // Top, bottom and center buttons map to onFinishSector, onStartSector and onSectorEnd.
        // Each press is ignored until referenceLocation is set, which happens only when the second
        // GeoLocation sample arrives.
        topButton?.setOnClickListener { v: View? ->
            AppLogger.logDebug("top button clicked: " + viewModel.referenceLocation)
            if (viewModel.referenceLocation != null) {
                viewModel.onFinishSector()
            }
        }
        val bottomButton = view.findViewById<PAGButton>(de.solrovik.pdea.R.id.btnBottomBg)
        bottomButton?.setOnClickListener { v: View? ->
            AppLogger.logDebug("bottom button clicked: " + viewModel.referenceLocation)
            if (viewModel.referenceLocation != null) {
                viewModel.onStartSector()
            }
        }
        val centerButton = view.findViewById<PAGButton>(de.solrovik.pdea.R.id.btnCenterBg)
        centerButton?.setOnClickListener { v: View? ->
            AppLogger.logDebug("center button clicked: " + viewModel.referenceLocation)
            if (viewModel.referenceLocation != null) {
                viewModel.onSectorEnd()
            }
        }

        // subscribe to viewModel changes
        viewModel.sectorResult.observe(viewLifecycleOwner) { location ->
            if (location != null) {
                processLocationUpdate(location, true)
                viewModel.sectorResult.value = null
            }
        }

        // Same flow as sectorResult, but startFinish is false, so the start marker gets a label.
        viewModel.finishResult.observe(viewLifecycleOwner){ location ->
           if (location!=null){
               processLocationUpdate(location,false)
               viewModel.finishResult.value=null
           }
        }

        // A finish-sector result ends the current sector and lap and leaves the screen through
        // updateMapWithLocation.
        viewModel.finishSectorResult.observe(viewLifecycleOwner) { location ->
            if (location != null) {
                updateMapWithLocation(location)
                viewModel.finishSectorResult.value = null
            }
        }

        // Marks a sector boundary. The running sector ends at location.time - 1 (for example 10000
        // gives 9999), and a new one starts at the interpolated timestamp, so the end is recorded
        // before the next start. Unlike the other observers, this one does not reset sectorResult
        // to null.
        viewModel.sectorFinishResult.observe(viewLifecycleOwner){ location ->
            if (location != null) {
                view.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.setSectorMarker(location,1)

                val dataObject = LocationInterpolator.interpolateDataObject(
                    location.time,
                    previousDataObject,
                    currentDataObject
                )
                liveManager.endSector(location.time - 1)
                liveManager.startSector(
                    dataObject.timestamp,
                    dataObject.doubleValue,
                    dataObject.objectValue as Location
                )
                liveManager.createSectorMarker(dataObject.objectValue as Location)
                liveManager.incrementMarkerNumber()
            }
        }

        // subscribe to lap events
        LiveEvents.eventLiveData.observe(viewLifecycleOwner) { event ->
            AppLogger.logDebug("current liveEvent in Fragment: " + (event?.state ?: "null"))
            // A null event maps to NONE and falls into the empty else branch. That is why event!!
            // inside the named branches cannot be null.
            when (event?.state ?: LiveEvent.LiveEventState.NONE) {
                LiveEvent.LiveEventState.START_SECTOR -> {
                    val sectorId: Long = event!!.sectorId
                    val sector: Sector = sectorDao.load(sectorId)

                    val mapCanvas = view.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)
                    mapCanvas?.setSectorNumber(sector.sectorNumber)
                    // Sectors and laps of lap 1 stay on this screen, while lap number 2 or higher
                    // switches to the live views.
                    if (sector.lap.lapNumber > 1) {
                        navigateToLiveViews()
                    }
                }
                LiveEvent.LiveEventState.START_LAP -> {
                    AppLogger.logDebug("lapNumber: " + liveManager.lap?.lapNumber!!)
                    val lap = liveManager.lap
                    if (lap.lapNumber > 1) {
                        navigateToLiveViews()
                    }
                }
                // Clears the shared event first so the deletion is not replayed to later
                // observers, then resets the view model.
                LiveEvent.LiveEventState.RECORDING_DELETED -> {
                    LiveEvents.eventLiveData.value=null
                    viewModel.reset()
                }
                // Setting isSectorDone before onStartSector means the processLocationUpdate that
                // may follow does not reattach the marker-match listener.
                LiveEvent.LiveEventState.SET_START_FINISH -> {
                    viewModel.isSectorDone = true
                    viewModel.onStartSector()
                }
                LiveEvent.LiveEventState.END_TRACK -> {
                    navigateToLiveViews()
                }
                else -> {}
            }
        }

        // Consumes the value by posting null, then shows it as a landscape notification. The
        // fragment is kept so onResume can dismiss it.
        VideoPlayerEvents.valueEvents.observe(viewLifecycleOwner) { value ->
            if (value != null) {
                VideoPlayerEvents.valueEvents.postValue(null)
                notificationFragment = LandscapeNotificationFragment
                    .showLandscapeResource(
                        value.titleRes,
                        value.messageRes,
                        parentFragmentManager,
                        R.id.notificationContainer
                    )
            }
        }

        // check if there is enough space on disk
        val freeMemory: Long = if (VideoFileUtils.isExternalStorageAvailable()) {
            VideoFileUtils.getAvailableSpaceMb(true)
        } else {
            VideoFileUtils.getAvailableSpaceMb(false)
        }
        AppLogger.logDebug("freeMemory: $freeMemory")
        // With 0 MB or less free and video enabled, a disk-full overlay is posted to
        // VideoPlayerEvents.instance. Without video, low space is only logged.
        if (freeMemory <= 0 && sharedPreferencesHelper.isVideoEnabled()) {
            AppLogger.logDebug("not enough space")
            val options = OverlayOptions(
                R.string.LiveView_Message_1_Headline_DiskStorageFull,
                R.string.LiveView_Message_1_Paragraph_VideoRecordingStopped,
                R.id.notificationContainer
            )
            VideoPlayerEvents.instance.postValue(options)
        }
    }

    /**
     * Only GeoLocation samples with a value are used. The map position update is posted to the
     * main thread, while the sample bookkeeping below runs on the calling thread.
     */
    override fun handleDataSubscription(dataObject: DataObject?) {
        if (dataObject != null && dataObject.url == CclDataUrls.GeoLocation && dataObject.objectValue != null) {
            mainHandler.post {
                this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.setCurrentPosition(
                    dataObject
                )
            }

            // keep the last location as reference before storing the new one
            runCatching {
                // Shifts the window of samples. With samples A, B and C, after A only current=A is
                // set. After B, previous=A, referenceLocation=A's location and current=B. After C,
                // previous=B. A non-Location value throws at the cast, after previous and
                // reference may already have shifted, and is only logged.
                if (currentDataObject != null) {
                    viewModel.referenceLocation = viewModel.currentLocation
                    previousDataObject = currentDataObject
                }
                viewModel.currentLocation = dataObject.objectValue as Location
                currentDataObject = dataObject

            }
                .onFailure {
                    AppLogger.logThrowable(it)
                }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.onLowMemoryMapView()
    }

    // region default handling

    private fun updateMapWithLocation(location: Location) {
        // Places the finish marker, then ends the sector and the lap at the same interpolated
        // timestamp before leaving for the live views.
        val mapCanvas = this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)
        mapCanvas?.setFinishMarker(location)

        val dataObject = LocationInterpolator.interpolateDataObject(
            location.time,
            previousDataObject,
            currentDataObject
        )

        liveManager.endSector(dataObject.timestamp)
        liveManager.endLap(dataObject.timestamp, dataObject.doubleValue)
        liveManager.createFinishMarker(dataObject.objectValue as Location)
        navigateToLiveViews()
    }

    /***
     * Switches to the live views
     *
     */
    private fun navigateToLiveViews() {
        // This value is only logged. The branch below reads startEqualsFinish again.
        val isOnOfficialTrack = liveManager.recording.track.startEqualsFinish
        AppLogger.logDebug("switch to live views " + isOnOfficialTrack)
        try {
            // Detaches this fragment from the matcher so no match callbacks arrive after leaving.
            if (recordingController != null) {
                recordingController?.setListener(null)
            }
            viewModel.reset()
            // Normally uses the last lap in the list. When start equals finish, it uses the
            // second-to-last; with three laps that is index 1. A list too short for the index
            // throws, which the catch logs, and no navigation happens.
            var lastLap =
                liveManager.recording.lapList.get(
                    liveManager.recording.lapList.size - 1)
            if (liveManager.recording.track.startEqualsFinish) {
                lastLap =
                    liveManager.recording.lapList.get(
                        liveManager.recording.lapList.size - 2)
            } else {
                // Only when start and finish differ, video is stopped and matcher locks are
                // released 2000 ms later. This runs on the app's handler, which is not tied to
                // this fragment's view.
                App.get().mainHandler.postDelayed({
                    AppLogger.logDebug("stop Video recording on navigateToLiveViews")
                    liveManager.videoController?.stopRecording()
                    recordingController?.releaseLocks()
                }, 2000)
            }
            // Within range, the live view opens with the end-lap display and the last lap's time.
            // Otherwise the not-on-official-track screen is shown.
            if (TrackRangeStore.getRangeStatus() === TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE) {
                val action = AddTrackViaCarFragmentDirections.actionAddTrackViaCarFragmentToLiveViewFragment()
                action.setShowEndLap(true)
                action.setLastLapTime(lastLap.lapTime)
                navController!!.navigate(action)
            } else {
                navController!!.navigate(AddTrackViaCarFragmentDirections.actionToNotOnOfficialTrack())
            }
        } catch (e: Exception) {
            AppLogger.logWarning(e.message)
        }
    }

    /**
     * Runs 200 ms after the view is created. It only creates and starts a new track if liveManager
     * is not already recording, so a view recreated mid-session keeps the running recording.
     */
    private fun startRecordingIfNeeded() {
        // status must not be recording
        if (!liveManager.isRecording()) {
            liveManager.createNewTrack()
            liveManager.startRecording()
            viewModel.reset()
        }
    }

    private fun showCloseDialog() {
        // The dialog cannot be dismissed by back or outside taps, so only its two buttons close
        // it. Both reapply immersive mode after dismissing.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_add_track_close)

        val cancelButton = dialog.findViewById<PAGButton>(R.id.btnCancel)
        cancelButton.setOnClickListener {
            dialog.dismiss()
            ScreenUtils.DisplayUtils.setImmersive(activity)
        }
        val deleteButton = dialog.findViewById<PAGButton>(R.id.btnDeleteTrack)
        deleteButton.setOnClickListener {
            dialog.dismiss()
            ScreenUtils.DisplayUtils.setImmersive(activity)


           // Delete clears the map overlays and view model state, deletes the track through
           // liveManager, detaches the match listener and returns to the main screen.
           this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.clearMapOverlays()
            viewModel.reset()
           viewModel.onCancel()
            liveManager.deleteTrack()
            recordingController?.setListener(null)

            Navigation.findNavController(requireView())
                .navigate(R.id.action_addTrackViaCarFragment_to_mainFragment)
        }

        dialog.show()

    }

    /**
     * When not lying close, the matcher's locks are released. The three button states follow the
     * inverse of lyingClose: true disables sector start, start and restart, and false enables
     * them.
     */
    override fun onMatchResult(lyingClose: Boolean, reason: MarkerMatcher.MatchReason) {
        if (!lyingClose)
            liveManager.markerMatcher.releaseLocks()

        viewModel.sectorStartEnabled.set(!lyingClose)
        viewModel.startButtonEnabled.set(!lyingClose)
        viewModel.restartEnabled.set(!lyingClose)
    }

    /**
     * startFinish chooses the marker style: plain (from sectorResult) or labelled (from
     * finishResult).
     */
    private  fun processLocationUpdate(location:Location, startFinish:Boolean){
        if(startFinish){
            // update mapView
            this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.setPlainStartMarker(location)
        }else{
            // update mapView
            this.view?.findViewById<MapView>(de.solrovik.pdea.R.id.mapView)?.setStartMarkerWithLabel(location)
        }

        // Logging only. The casts throw while previousDataObject or currentDataObject is still
        // null, and runCatching keeps that from stopping the lap start below.
        runCatching {
            AppLogger.logDebug(
                        "previousDataObject?.objectValue: " + previousDataObject?.objectValue + " " +
                                "currentDataObject?.objectValue: " + currentDataObject?.objectValue
                    )

            AppLogger.logDebug(
                        "interpolateLocationDataObjectAtTime:" +
                                AppLogger.formatTime(location.time) + "\n" +
                                AppLogger.formatTime((previousDataObject?.objectValue as Location).time) +
                                "\n" +
                                AppLogger.formatTime((currentDataObject?.objectValue as Location).time)
                    )

        }
            .onFailure {   AppLogger.logThrowable(it) }

        // The interpolated timestamp, double value and Location are passed unchanged to both
        // startLap and startSector, so the lap and its first sector begin at the same point.
        val dataObject = LocationInterpolator.interpolateDataObject(
            location.time,
            previousDataObject,
            currentDataObject
        )
        liveManager.startLap(
            dataObject.timestamp,
            dataObject.doubleValue,
            dataObject.objectValue as Location
        )
        // A start marker is created only when liveManager reports a newly created track.
        if (liveManager.isNewTrackCreated) {
            liveManager.createStartMarker(dataObject.objectValue as Location)
        }
        liveManager.startSector(
            dataObject.timestamp,
            dataObject.doubleValue,
            dataObject.objectValue as Location
        )
        liveManager.incrementMarkerNumber()


        // listen for marker matches until the sector is done
        if (!viewModel.isSectorDone) {
            recordingController?.setListener(this)

        }

    }
    // endregion
}
