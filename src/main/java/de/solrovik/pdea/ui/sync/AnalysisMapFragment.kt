/*
 * Shows a satellite map for lap analysis, with the selected lap drawn as a tile overlay, a moving
 * current-position marker, and the track's start, sector and finish lines. The map is created
 * asynchronously, and only once it is ready are the overlay, the markers and a lap-change callback
 * on the view model set up. Video playback events select the lap at the player's time and then
 * move the marker and the camera. `currentPosition` is shared state: it may be filled before the
 * map exists, and it is later used for the first camera move.
 */
package de.solrovik.pdea.ui.sync

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.tiles.render.LapTracker
import de.solrovik.pdea.tiles.render.TileRenderer
import de.solrovik.pdea.tiles.render.TrackTileProvider
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.track.MapCameraAnimator
import de.solrovik.pdea.util.AppLogger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AnalysisMapFragment : Fragment() {
    /**
     * Registered on `selectedLap` only inside `onMapReady` and removed in `onDestroyView`; it
     * stays null if the map never became ready.
     */
    private var rebindCallback: Observable.OnPropertyChangedCallback? = null
    private var mapOverlay: TileOverlay? = null
    /**
     * Set by `updatePositionAtTime` or by `addLapOverlays`; the first camera move in `onMapReady`
     * needs it to be non-null.
     */
    private var currentPosition: LatLng? = null
    /**
     * Null until `addLapOverlays` adds it, and `updatePositionAtTime` animates only when it
     * exists.
     */
    private var currentMarker: Marker? = null

    /**
     * Assigned in `addLapOverlays`; the rebind callback reads it, so it relies on that method
     * having reached the assignment.
     */
    private lateinit var customMapTileProvider: TrackTileProvider
    private lateinit var analysisViewModel: AnalysisViewModel
    private var googleMap: GoogleMap? = null
    private lateinit var googleMapAnimator: MapCameraAnimator
    /**
     * Passed to the animator so its marker and camera steps run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Builds the position marker and the graph tile overlay for the current lap, first making sure
     * the lap's vehicle data is loaded.
     */
    private fun addLapOverlays() {
        try {
            val currentLap = analysisViewModel.getCurrentLap()

            // Uncached lap data is fetched off the main thread, and then the whole method runs
            // again on the UI thread. The early return means nothing is drawn on this pass. A null
            // lap falls through to the code below.
            if (currentLap != null && !currentLap.isCached) {
                // vehicle data not cached yet: load it in the background
                doAsync {
                    currentLap.getVehicleDataList()
                    uiThread { addLapOverlays() }
                }
                return
            }
            // Only fills the position if `updatePositionAtTime` had not already set it.
            if (currentPosition == null) {
                val initialData = currentLap!!.getVehicleDataByLapTime(analysisViewModel.getLapTimeOrZero().toLong())

                if(initialData!=null) {
                    currentPosition = LatLng(initialData.getLatitude(), initialData.getLongitude())
                }
            }
            val markerIcon = BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_red_16)!!)

            // The marker is added only when both the map and a position exist; otherwise
            // `currentMarker` becomes null.
            currentMarker = googleMap?.takeIf { currentPosition != null }?.let { map->
                val markerOptions = MarkerOptions().apply {
                    icon(markerIcon)
                    // If no vehicle data matched the lap time, no marker is added.
                    position(currentPosition!!)
                    // A centred anchor puts the icon's middle on the coordinate, and `flat` keeps
                    // it lying on the map plane when the map tilts or rotates.
                    anchor(.5f, .5f)
                    flat(true)
                }
                map.addMarker(markerOptions)
            }
            // A z-index of 6 draws this marker above markers with a lower z-index, such as the
            // track markers, which are added without one.
            currentMarker?.setZIndex(6f)
            // The shared tracker is given the current lap and then receives a lap-ended call and a
            // lap-started(null) call, in that order, before the tile provider is built.
            val lapTracker: LapTracker = LapTracker.getInstance()
            lapTracker.setLap(currentLap)
            lapTracker.onLapEnded(lapTracker.lap)
            lapTracker.onLapStarted(null)
            val accGasAndBrakeGraphConfig: TileRenderer.GraphType = TileRenderer.GraphType.ACC_GAS_AND_BRAKE
            // The provider renders the `ACC_GAS_AND_BRAKE` graph of the current lap; the other
            // arguments are passed as they stand.
            customMapTileProvider = TrackTileProvider(accGasAndBrakeGraphConfig, -1, analysisViewModel.getCurrentLap(), null, false)

            val overlayOptions = TileOverlayOptions().apply {
                tileProvider(customMapTileProvider)
            }

            mapOverlay = googleMap?.addTileOverlay(overlayOptions)?.also {
                // A transparency of 0 makes the tiles fully opaque.
                it.setTransparency(0f)
            }
            mapOverlay?.setFadeIn(true)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }
    /**
     * Adds one map marker per start, sector or finish track marker, rotated to the marker's
     * direction; other types are skipped. Nothing is drawn if the lap, recording, track or map is
     * null.
     */
    private fun addTrackMarkers() {
        analysisViewModel.getCurrentLap()?.recording?.track?.let { track ->
            track.trackMarkerList.forEach { marker ->

                if (marker.type == TrackMarker.MarkerType.START_LINE) {
                    // A track whose start equals its finish gets the combined start/finish icon
                    // instead of the labelled start icon.
                    if (track.startEqualsFinish) {
                        googleMap?.let { map ->
                            val startFinishMarkerIcon: Bitmap = MarkerBitmaps.createStartFinishLineDefaultIcon()
                            val markerOptions = MarkerOptions().apply {
                                icon(BitmapDescriptorFactory.fromBitmap(startFinishMarkerIcon))
                                position(LatLng(marker.latitude, marker.longitude))
                                anchor(0.5f, 0.5f)
                                flat(true)
                                rotation(marker.direction)
                            }
                            map.addMarker(markerOptions)
                        }
                    } else {
                        // The icon is built even when the map is null; only adding the marker
                        // depends on the map.
                        val startMarkerIcon: Bitmap = MarkerBitmaps.createTextIcon(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start), R.drawable.ic_createtrack_startfinish_inactive_63_x_50)!!
                        googleMap?.let { map ->
                            val markerOptions = MarkerOptions().apply {
                                icon(BitmapDescriptorFactory.fromBitmap(startMarkerIcon))
                                position(LatLng(marker.latitude, marker.longitude))
                                anchor(0.5f, 0.5f)
                                flat(true)
                                rotation(marker.direction)
                            }
                            map.addMarker(markerOptions)
                        }
                    }
                }

                // The label joins "S " and the sector number, so sector 2 shows "S 2".
                if (marker.type == TrackMarker.MarkerType.SECTOR_LINE) {
                    googleMap?.let { map ->
                        val sectorMarkerIcon: Bitmap = MarkerBitmaps.createTextIcon("S " + marker.number, R.drawable.ic_createtrack_sector_inactive_63_x_50)!!
                        val markerOptions = MarkerOptions().apply {
                            icon(BitmapDescriptorFactory.fromBitmap(sectorMarkerIcon))
                            position(LatLng(marker.latitude, marker.longitude))
                            anchor(0.5f, 0.5f)
                            flat(true)
                            rotation(marker.direction)
                        }
                        map.addMarker(markerOptions)
                    }
                }

                if (marker.type == TrackMarker.MarkerType.FINISH_LINE) {
                    googleMap?.let { map ->
                        val markerOptions = MarkerOptions().apply {
                            icon(BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.createTextIcon(App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish), R.drawable.ic_createtrack_startfinish_inactive_63_x_50)!!))
                            position(LatLng(marker.latitude, marker.longitude))
                            anchor(0.5f, 0.5f)
                            flat(true)
                            rotation(marker.direction)
                        }
                        map.addMarker(markerOptions)
                    }
                }
            }
        }
    }

    /**
     * Looks up the vehicle data at the given lap time and stores its location. The marker and the
     * camera are animated only if a marker already exists, so calls made before the map is ready
     * just update `currentPosition`.
     */
    private fun updatePositionAtTime(time: Int) {
        analysisViewModel.selectedLap.get()?.let { currentLap ->
            currentLap.getVehicleDataByLapTime(time.toLong())?.let { vehicleData ->
                currentPosition = LatLng(vehicleData.location.latitude, vehicleData.location.longitude)
                currentMarker?.let {
                    // The marker glides to the new point using a duration of 100, and the camera
                    // follows quickly, both posted through `mainHandler`.
                    googleMapAnimator.animateMarker(it, currentPosition!!, 100, mainHandler)
                    googleMapAnimator.animateCameraToFast(mainHandler, currentPosition!!)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logVerbose("onCreateView")
        return inflater.inflate(R.layout.fragment_sync_analysis_map, container, false)
    }

    /**
     * Unregistering stops the view model from calling into this fragment's map after its view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rebindCallback?.also {
            analysisViewModel.selectedLap.removeOnPropertyChangedCallback(it)
        }
    }

    override fun onStart() {
        super.onStart()
        // Clearing earlier observers first keeps repeated `onStart` calls from stacking duplicate
        // observers.
        VideoPlayerEvents.instance.playbackEvents.removeObservers(viewLifecycleOwner)
        VideoPlayerEvents.instance.playbackEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent> {
            override fun onChanged(e: PlayerEvent) {
                // A time of -1 is ignored, and no lap is selected for it.
                if (e.time == -1L) {
                    return
                }
                // The lap is selected from the player's time, and then the view model's lap time
                // is used to position the marker inside that lap.
                analysisViewModel.selectLapAtTime(e.time, true)
                updatePositionAtTime(analysisViewModel.getLapTimeOrZero().toInt())
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model comes from the app-wide store owner, so any screen that uses the same
        // owner gets the same instance and selection.
        analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)

        val fragmentManager = childFragmentManager
        val mapFragment = SupportMapFragment.newInstance()
        // The map fragment lives in this fragment's child manager, inside the `R.id.map`
        // container.
        fragmentManager.beginTransaction()
            .replace(R.id.map, mapFragment)
            .commit()

        // This runs before the map exists, so at this point it can only set `currentPosition`.
        updatePositionAtTime(analysisViewModel.getLapTimeOrZero().toInt())

        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {

                this@AnalysisMapFragment.googleMap = googleMap
                googleMapAnimator = MapCameraAnimator(googleMap)

                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
                googleMap.uiSettings.setCompassEnabled(false)
                googleMap.uiSettings.setMapToolbarEnabled(false)
                googleMap.uiSettings.setZoomControlsEnabled(false)

                // Padding of 15dp left and right and 40dp at the bottom moves the map's centre and
                // its controls inward.
                googleMap.setPadding(
                    ScreenUtils.dpToPx(15f),
                    0,
                    ScreenUtils.dpToPx(15f),
                    ScreenUtils.dpToPx(40f)
                )

                // The overlay is added before the markers, but it may complete later if its lap
                // data first has to load.
                addLapOverlays()
                addTrackMarkers()

                rebindCallback = object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(
                        sender: Observable?,
                        propertyId: Int
                    ) {
                        // When the lap is cached, stale tiles are dropped and the provider is
                        // pointed at the current lap. A null lap is skipped.
                        analysisViewModel.getCurrentLap()?.loadData()
                        if (analysisViewModel.getCurrentLap()?.isCached == true) {
                            mapOverlay?.clearTileCache()
                            customMapTileProvider.clearCache()
                            customMapTileProvider.setLap(analysisViewModel.getCurrentLap())
                        }
                    }
                }

                // The callback is registered only after the map is ready, so lap changes made
                // before that do not reach it.
                analysisViewModel.selectedLap.addOnPropertyChangedCallback(rebindCallback!!)

                try {
                    // Zoom 16.2 centres on the known position; if none exists, the `!!` throws,
                    // the exception is logged, and the camera stays at its default.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition!!, 16.2f))
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        })
    }
}
