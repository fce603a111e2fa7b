/*
 * Shows the selected lap and an optional reference lap on a satellite map, keeps one position
 * marker per lap in step with video playback, and lets a tap on the track seek the video.
 * onViewCreated restarts the playback timer, derives the half-width of the visible time window,
 * attaches a child map fragment and registers observers for player events, lap selection,
 * map-signal selection, reference changes and invalidation events. Once the map is ready,
 * addPositionMarkers and drawTrackMarkers place the markers and a tile overlay, and the reset and
 * rebuild helpers tear these down and redraw them when the data changes. updateMarkersForTime is
 * the shared path that looks up vehicle data for a lap time, moves the markers and the camera, and
 * recentres the view model's visible window.
 */
package de.solrovik.pdea.ui.analysis

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.SeekParameters
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.telemetry.graph.AnalysisType
import de.solrovik.pdea.tiles.render.LapTracker
import de.solrovik.pdea.tiles.render.TrackTileProvider
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps
import de.solrovik.pdea.ui.basic.notification.Timestamp
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.track.MapCameraAnimator
import kotlin.math.abs
import org.jetbrains.anko.doAsync

class AnalysisMapFragment : Fragment() {
    /**
     * Comes from the app-wide ViewModelStoreOwner, so every other screen that asks that owner gets
     * the same instance and shares its state.
     */
    private lateinit var viewModel: AnalysisViewModel

    // Time offset between the current time and the end of the seek range.
    private var timeOffset = 0F

    /**
     * Stays null until the getMapAsync callback runs, and every use is null-aware, so map calls
     * made earlier do nothing.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Assigned in the map callback. updateMarkersForTime reads it only inside the marker blocks,
     * which run only after a marker has been added to an existing map.
     */
    private lateinit var googleMapAnimator: MapCameraAnimator

    // Markers for the vehicles current position.
    private var vehicleMarker: Marker? = null
    /**
     * Non-null only while a reference lap is loaded and its marker has been added.
     */
    private var referenceMarker: Marker? = null

    // Positions for the vehicles current position.
    private var vehicleLatLng: LatLng? = null
    /**
     * A null value makes addPositionMarkers recompute the position from the current lap time, and
     * clearMapObjects relies on this.
     */
    private var referenceLatLng: LatLng? = null

    // Tile overlay objects for displaying the lap on the map.
    private var tileOverlay: TileOverlay? = null
    /**
     * Assigned for the first time in addPositionMarkers. The isInitialized checks in
     * resetOverlayObjects and rebuildOverlays skip any rebuild until that first build has
     * happened.
     */
    private lateinit var customMapTileProvider: TrackTileProvider

    /**
     * Set by a map tap so that the next playback event is ignored and does not overwrite the
     * tapped position. Every playback event clears it again.
     */
    private var seekingByTap: Boolean = false
    /**
     * The last player time handled during an animated seek. It throttles updates to steps of at
     * least 100 ms.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Milliseconds for the next marker and camera animation, recomputed on every
     * updateMarkersForTime call.
     */
    private var animationDuration: Int = 0

    /**
     * Main-looper handler passed to the animator for marker animation steps.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Registered on selectedLap in onViewCreated and removed in onDestroyView, so the view model
     * does not keep calling into a destroyed view.
     */
    private lateinit var lapSelector: Observable.OnPropertyChangedCallback
    /**
     * Zero marks that no frame has been drawn yet. The first duration calculation treats that call
     * as having zero elapsed time.
     */
    private var lastFrameTime: Long? = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = App.get().viewModelStoreOwner.let { viewModelStoreOwner ->
            ViewModelProvider(viewModelStoreOwner).get(AnalysisViewModel::class.java)
        }
        // The R.id.map container in this layout is filled later with a SupportMapFragment.
        return inflater.inflate(R.layout.fragment_analysis_map, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the data-binding callback, because unlike the LiveData observers it is not
        // tied to the view lifecycle.
        viewModel.selectedLap.removeOnPropertyChangedCallback(lapSelector)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logVerbose("onResume")
        // Resyncs the markers and the visible window with the view model's lap time after the
        // fragment comes back to the foreground.
        updateMarkersForTime(viewModel.getLapTimeOrZero().toLong())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.logVerbose("onViewCreated")

        // Restarts the shared playback timer each time the view is created.
        viewModel.playbackTimer.reset()
        viewModel.playbackTimer.start()

        // Calculate the time offset for setting up the current timeframe.
        val rangeEnd = viewModel.visibleEndTime.get()
        // The offset is the half-width of the visible window. For example, an end of 35000 at lap
        // time 30000 gives 5000, and a missing end gives 0.
        timeOffset = if (rangeEnd != null) {
            rangeEnd - viewModel.getLapTimeOrZero()
        } else {
            0F
        }

        // The map does not exist yet, so no markers move. The call still sets lapTime and the
        // visible window and shows the telemetry labels.
        updateMarkersForTime(viewModel.getLapTimeOrZero().toLong())

        // retrieve the google map for the map view
        val mapFragment = SupportMapFragment.newInstance()

        // A fresh map fragment replaces whatever occupied the container, so a recreated view never
        // keeps a stale map.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.map, mapFragment)
            .commit()

        // Runs on the main thread once the map is ready. All map setup, listeners and the first
        // markers depend on it.
        mapFragment.getMapAsync { it ->
            googleMap = it
            googleMapAnimator = MapCameraAnimator(it)
            it.mapType = GoogleMap.MAP_TYPE_SATELLITE
            it.uiSettings.setCompassEnabled(false)
            it.uiSettings.setMapToolbarEnabled(false)
            it.uiSettings.setZoomControlsEnabled(false)

            val screenUtils = ScreenUtils
            // The padding moves the point the camera centres on, keeping the marker clear of the
            // bottom 70 dp in landscape or 200 dp in portrait.
            if (screenUtils.isLandscape()) {
                it.setPadding(screenUtils.dpToPx(15f), 0, screenUtils.dpToPx(15f), screenUtils.dpToPx(70f))
            } else {
                it.setPadding(screenUtils.dpToPx(15f), 0, screenUtils.dpToPx(15f), screenUtils.dpToPx(200f))
            }

            // Matches the zoom used for the first moveCamera below, so later camera updates keep
            // this level until the user zooms.
            googleMapAnimator.zoomLevel = 16.2f

            // Update the current time frame when the map camera changes.
            it.setOnCameraIdleListener {
                // Prohibit loading when not ready.
                if (viewModel.isInitialized) {
                    // Any failure here, such as a missing selected lap or missing track size, is
                    // logged, and the visible window keeps its previous values.
                    try {
                        // Get current zoom level.
                        val zoom = it.cameraPosition.zoom
                        // Remembers the user's zoom so that later marker-following camera moves
                        // keep it instead of snapping back.
                        googleMapAnimator.zoomLevel = zoom

                        // Calculate the scale used by the map.
                        val trackHeight = viewModel.selectedLap.get()?.trackHeight
                        val trackWidth = viewModel.selectedLap.get()?.trackWidth

                        val projection: Projection = it.projection
                        val visibleRegion: VisibleRegion = projection.visibleRegion
                        val bounds: LatLngBounds = visibleRegion.latLngBounds
                        // bounds.northeast = top right
                        // bounds.southwest = bottom left

                        // Calculate the lat/lon span of the visible region.
                        val lonDelta = bounds.northeast.longitude - bounds.southwest.longitude
                        // Spans of the visible region in degrees, from the southwest corner to the
                        // northeast corner.
                        val latDelta = bounds.northeast.latitude - bounds.southwest.latitude

                        // Calculate the scales for both orientations.
                        val latScale: Double = trackHeight!! / latDelta
                        val lonScale: Double = trackWidth!! / lonDelta

                        // Get the smaller scale factor.
                        val compromise: Double = abs(latScale.coerceAtMost(lonScale))

                        // Divide by compromise factor to get a time frame based on current map view.
                        val compromiseValue: Double = if (compromise < 1) 1.0 else compromise
                        val lapTime = viewModel.selectedLap.get()!!.lapTime
                        // Worked example: a lapTime of 90000 with a factor of 3 gives an offset of
                        // 30000, and the window below becomes lap time ±9900.
                        val offset: Float = lapTime / compromiseValue.toFloat()

                        // Calculate the seek range.
                        viewModel.visibleEndTime.set(viewModel.getLapTimeOrZero() + abs(offset) * 0.33f)
                        // The window is centred on the current lap time, with a half-width of 0.33
                        // times the offset.
                        viewModel.visibleStartTime.set(viewModel.getLapTimeOrZero() - abs(offset) * 0.33f)

                        // Update the current time offset to calculate distance to center.
                        timeOffset = viewModel.visibleEndTime.get()!! - viewModel.getLapTimeOrZero()

                        // Change seek handler based on time seek range.
                        if (timeOffset / 0.66f <= 20000) {
                            viewModel.applySeekParameters(
                                SeekParameters.EXACT
                            )
                        } else {
                            viewModel.applySeekParameters(
                                SeekParameters.CLOSEST_SYNC
                            )
                        }
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                    }
                }
            }

            // Seek the video to the tapped position.
            it.setOnMapClickListener { latLng: LatLng? ->
                if (latLng != null) {
                    // Wraps the tapped coordinate in a Gps so it can be searched in the lap's
                    // kd-tree.
                    val position = Gps().apply {
                        latitude = latLng.latitude
                        longitude = latLng.longitude
                    }
                    val lap = viewModel.getCurrentLap()
                    // Finds the nearest recorded point to the tap and maps it back to that point's
                    // vehicle data. The result is null when there is no current lap, no tree or no
                    // matching data.
                    val vehicleData = lap?.kdTree
                        ?.nearest(position)
                        ?.let { nn -> lap.getVehicleDataByGps(nn.getPoint()) }

                    if (vehicleData != null) {
                        // Suppresses the next playback event so the player's report after this
                        // seek does not move the markers a second time.
                        seekingByTap = true
                        viewModel.lapTime.set(vehicleData.lapTime.toFloat())
                        viewModel.seekInVideo(vehicleData.lapTime.toInt(), true)
                        viewModel.updateDeltaLabels()
                        // Places the markers directly and animates the camera to the tapped
                        // position.
                        applyVehiclePosition(vehicleData, true)
                    }
                }
            }

            // First drawing of the position markers, overlay and track markers once the map
            // exists.
            addPositionMarkers()
            drawTrackMarkers()

            try {
                // If the selected lap was not cached yet, vehicleLatLng is still null. The
                // resulting exception is logged and the camera stays at the map's default
                // position.
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicleLatLng!!, 16.2f))
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }

        // Player position updates drive the markers unless the event follows a tap seek.
        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, { playerEvent ->
            if (viewModel.isInitialized && !seekingByTap) {
                // A missing time counts as 0, which follows the normal path.
                val time = playerEvent?.time ?: 0L
                if (time >= 0) {
                    if (viewModel.isAnimatingSeek) {
                        // During an animated seek, an event is handled only once the time has
                        // moved at least 100 ms in either direction. For example, after 5000 an
                        // event at 5040 is dropped and one at 5100 is handled.
                        if (abs(time - lastUpdateTime) >= 100) {
                            lastUpdateTime = time
                            // selectLapAtTime turns the player time into the lap time that
                            // positions the markers.
                            updateMarkersForTime(
                                viewModel.selectLapAtTime(
                                    time,
                                    false
                                )
                            )
                        }
                    } else {
                        // Clearing the throttle base means the next animated sequence starts with
                        // a fresh comparison.
                        lastUpdateTime = 0
                        updateMarkersForTime(
                            viewModel.selectLapAtTime(time, false)
                        )
                    }
                } else {
                    // Show the vehicle position at the current lap time.
                    val vehicleData =
                        viewModel.getCurrentLap()?.getVehicleDataByLapTime(viewModel.getLapTimeOrZero().toLong())
                    if (vehicleData != null) {
                        applyVehiclePosition(
                            vehicleData,
                            false
                        )
                    }
                }
            }
            // Cleared after every event, including ones skipped because the view model is not
            // initialized.
            seekingByTap = false
        })

        // On a lap change, keeps the same distance into the lap, seeks the video there and redraws
        // everything for the new lap.
        lapSelector = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (viewModel.isInitialized) {
                    resetOverlayObjects()
                    var vehicleData = viewModel.selectedLap.get()
                        ?.getVehicleDataByDistance(viewModel.lapPosition)
                    if (vehicleData == null) {
                        vehicleData = viewModel.selectedLap.get()?.findVehicleDataNearByDistance(
                            viewModel.lapPosition
                        )
                    }
                    if (vehicleData != null) {
                        viewModel.seekInVideo(vehicleData.lapTime.toInt(), true)
                        // The markers and the legend show the new lap there.
                        updateMarkersForTime(vehicleData.lapTime.toLong())
                    }
                }
            }
        }
        // Registration is undone in onDestroyView.
        viewModel.selectedLap.addOnPropertyChangedCallback(lapSelector)

        // The tile provider is built with the selected map set's graph type, so the overlay must
        // be rebuilt whenever the set changes.
        viewModel.selectedMapSet.observe(viewLifecycleOwner, { analysisType: AnalysisType? ->
            resetOverlayObjects()
            updateMarkersForTime(viewModel.getLapTimeOrZero().toLong())
        })

        // With no reference, a TYPE_1 map set is switched to TYPE_2. A reference from a basic
        // recording forces TYPE_0. After that the overlays are redrawn.
        viewModel.referenceEvent.observe(viewLifecycleOwner, { referenceSelectionData: AnalysisViewModel.ReferenceRecording? ->
            if (referenceSelectionData?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_NONE) {
                // Without a reference, switch from TYPE_1 to TYPE_2.
                if (viewModel.selectedMapSet.value == AnalysisType.TYPE_1) {
                    // find followed by !! requires mapSignals to contain an entry of the target
                    // type, and throws otherwise.
                    viewModel.onSignalSelected(viewModel.mapSignals.find { it?.value == AnalysisType.TYPE_2 }!!)
                }
            } else if (viewModel.referenceLap.get()?.recording?.isBasic == true) {
                viewModel.onSignalSelected(viewModel.mapSignals.find { it?.value == AnalysisType.TYPE_0 }!!)
            }

            resetOverlayObjects()
            updateMarkersForTime(viewModel.getLapTimeOrZero().toLong())
        })

        // The car configuration is set together with the reference event (LoadLapAction).
        viewModel.referenceEvent.observe(viewLifecycleOwner) {
            if (viewModel.isInitialized) {
                resetOverlayObjects()
                updateMarkersForTime(viewModel.getLapTimeOrZero().toLong())
            }
        }

        // Whenever the map exists, it is cleared completely, including the track markers, and
        // redrawn from the current lap data.
        VideoPlayerEvents.lapTypeEvents.observe(viewLifecycleOwner, { dataCacheEvent: Timestamp? ->
            AppLogger.logVerbose("dataCacheEvent: " + dataCacheEvent?.millis)
            if (googleMap != null) {
                clearMapObjects()
                addPositionMarkers()
                drawTrackMarkers()
            }
        })

        // Each of these three invalidation events rebuilds the position markers and the overlay
        // but leaves the track markers in place.
        viewModel.overlayInvalidated.observe(viewLifecycleOwner, {
            rebuildOverlays()
        })

        viewModel.trackInvalidated.observe(viewLifecycleOwner, {
            rebuildOverlays()
        })

        viewModel.markerInvalidated.observe(viewLifecycleOwner, {
            rebuildOverlays()
        })
    }

    /**
     * Removes the overlay and every map object, then redraws only if a tile provider was built
     * before. Until then, the map callback does the first build.
     */
    private fun resetOverlayObjects() {
        tileOverlay?.clearTileCache()
        tileOverlay?.remove()
        clearMapObjects()
        if (this::customMapTileProvider.isInitialized) {
            customMapTileProvider.clearCache()
            addPositionMarkers()
            drawTrackMarkers()
        }
    }

    private fun clearMapObjects() {
        // GoogleMap.clear removes all markers and overlays. Nulling the cached positions makes
        // addPositionMarkers derive them again from the current lap time.
        googleMap?.clear()
        vehicleLatLng = null
        referenceLatLng = null
        vehicleMarker = null
        referenceMarker = null
    }

    /**
     * Adds the two position markers and a fresh tile overlay for the selected lap and the optional
     * reference. If either lap is not cached, it starts a background load and returns without
     * drawing.
     */
    private fun addPositionMarkers() {
        try {
            val lap1 = viewModel.selectedLap.get() ?: return

            // Uncached lap data is loaded off the main thread, and nothing is drawn in this pass.
            if (lap1.isCached) {
                // A position already set by updateMarkersForTime or applyVehiclePosition is kept.
                // Otherwise it is looked up at the current lap time.
                if (vehicleLatLng == null) {
                    val vehicleData = lap1.getVehicleDataByLapTime(viewModel.getLapTimeOrZero().toLong())
                    if (vehicleData != null) {
                        vehicleLatLng = LatLng(vehicleData.latitude, vehicleData.longitude)
                    }
                }

                val lap2 = viewModel.referenceLap.get()
                if (referenceLatLng == null && lap2 != null) {
                    // An uncached reference starts a background load and ends the call before any
                    // marker or overlay is added.
                    if (lap2.isCached) {
                        val vehicleData = lap2.getVehicleDataByLapTime(viewModel.getLapTimeOrZero().toLong())
                        if (vehicleData != null) {
                            referenceLatLng = LatLng(
                                vehicleData.latitude,
                                vehicleData.longitude
                            )
                        }
                    } else {
                        doAsync { lap2.getVehicleDataList() }
                        return
                    }
                }

                // The reference marker is grey, or red when the current lap is the reference. The
                // vehicle marker below uses the opposite colour, so the two always differ.
                if (lap2 != null) {
                    var bitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_grey_16)
                    if (viewModel.isCurrentLapReference()) {
                        bitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_red_16)
                    }
                    // If no reference position was found, the !! throws. The outer catch logs it,
                    // and the vehicle marker and overlay are then not added in this pass.
                    referenceMarker = googleMap?.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap!!))
                            .position(referenceLatLng!!)
                            .anchor(0.5f, 0.5f)
                            .flat(true)
                    )
                    referenceMarker?.setZIndex(5.0f)
                }

                var bitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_red_16)
                if (viewModel.isCurrentLapReference()) {
                    bitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_grey_16)
                }
                vehicleMarker = googleMap?.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap!!))
                        .position(vehicleLatLng!!)
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                )
                // The higher z-index keeps the vehicle marker drawn above the reference marker at
                // z-index 5.
                vehicleMarker?.setZIndex(6.0f)

                // Hands both laps to the shared LapTracker before the tile provider that renders
                // them is built.
                LapTracker.getInstance().apply {
                    lap = lap1
                    onLapEnded(lap)
                    onLapStarted(lap2)
                }

                viewModel.showMapLegendLabels()

                // Null when no map set is selected, and passed to the provider as is.
                val graphType = viewModel.selectedMapSet.value?.graphType

                // A new provider is created on every call. Its cache is what resetOverlayObjects
                // and rebuildOverlays clear.
                customMapTileProvider = TrackTileProvider(
                    graphType,
                    -1,
                    viewModel.getCurrentLap(),
                    lap2,
                    viewModel.lapsSwapped
                )

                val overlayOptions = TileOverlayOptions()
                tileOverlay = googleMap?.addTileOverlay(overlayOptions.tileProvider(customMapTileProvider))
                // Transparency 0 draws the tiles fully opaque, and fade-in smooths their arrival.
                tileOverlay?.setTransparency(0f)
                tileOverlay?.setFadeIn(true)
            } else {
                doAsync { lap1.getVehicleDataList() }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Draws start, sector and finish line icons at each track marker's position, rotated to its
     * direction. It returns early when there is no selected lap or track.
     */
    private fun drawTrackMarkers() {
        val selectedLap = viewModel.selectedLap.get() ?: return
        val track = selectedLap.recording?.track ?: return

        // Draw all markers.
        for (marker in track.trackMarkerList) {
            // Markers without a coordinate cannot be placed and are skipped.
            if (marker.latitude == null || marker.longitude == null) {
                continue
            }

            // Draw start marker.
            if (marker.type == TrackMarker.MarkerType.START_LINE) {
                // A track whose start equals its finish gets the combined start/finish icon.
                // Otherwise it gets a labelled start icon.
                if (track.startEqualsFinish!!) {
                    googleMap?.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    MarkerBitmaps.createStartFinishLineDefaultIcon()
                                )
                            )
                            .position(LatLng(marker.latitude!!, marker.longitude!!))
                            .anchor(0.5f, 0.5f)
                            .flat(true)
                            .rotation(marker.direction!!)
                    )
                } else {
                    val icon = MarkerBitmaps.createTextIcon(
                        App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                        R.drawable.ic_createtrack_startfinish_inactive_63_x_50
                    )
                    googleMap?.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromBitmap(icon!!))
                            .position(LatLng(marker.latitude!!, marker.longitude!!))
                            .anchor(0.5f, 0.5f)
                            .flat(true)
                            .rotation(marker.direction!!)
                    )
                }
            }

            // Draw sector line markers.
            if (marker.type == TrackMarker.MarkerType.SECTOR_LINE) {
                // The label is "S " followed by the sector number, for example "S 2".
                val icon = MarkerBitmaps.createTextIcon(
                    "S " + marker.number,
                    R.drawable.ic_createtrack_sector_inactive_63_x_50
                )
                googleMap?.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(icon!!))
                        .position(LatLng(marker.latitude!!, marker.longitude!!))
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .rotation(marker.direction!!)
                )
            }

            // Draw finish marker.
            if (marker.type == TrackMarker.MarkerType.FINISH_LINE) {
                googleMap?.addMarker(
                    MarkerOptions()
                        .icon(
                            BitmapDescriptorFactory.fromBitmap(
                                MarkerBitmaps.createTextIcon(
                                    App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                                    R.drawable.ic_createtrack_startfinish_inactive_63_x_50
                                )!!
                            )
                        )
                        .position(LatLng(marker.latitude!!, marker.longitude!!))
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .rotation(marker.direction!!)
                )
            }
        }
    }

    // Update the position marker and labels for the current vehicle position.
    private fun updateMarkersForTime(lapTime: Long) {
        // Nothing runs, including the window update, until the view model is initialized.
        if (!viewModel.isInitialized) {
            return
        }

        // The vehicle data for the current vehicle position.
        val vehicleData = viewModel.selectedLap.get()?.getVehicleDataByLapTime(lapTime)
        // The reference position is matched by GPS rather than by time, so its marker shows where
        // the reference lap passed the same spot.
        val referenceVehicleData = viewModel.referenceLap.get()?.getVehicleDataByGps(vehicleData?.getGps())
        // Returning here also leaves lastFrameTime untouched, so the next duration covers the
        // whole gap.
        if (vehicleData == null) {
            return
        }

        // Calculate the animation duration for the next frame.
        if (lastFrameTime == 0L) {
            lastFrameTime = System.currentTimeMillis()
        }
        // Example: a call 60 ms after the last frame gives 60, which becomes 55 ms. A call after a
        // 1 s pause is capped at 200 and becomes 195 ms.
        animationDuration =
            (System.currentTimeMillis() - lastFrameTime!!).toInt()

        // Limit maximum animation duration to reasonable values.
        if (animationDuration> 200) {
            animationDuration = 200
        }

        // Shorten the duration slightly; fall back to 100 ms if nothing is left.
        animationDuration -= 5
        if (animationDuration <= 0) {
            animationDuration = 100
        }

        try {
            // Update the current position of the marker.
            vehicleLatLng = LatLng(vehicleData.latitude, vehicleData.longitude)
            if (referenceVehicleData != null) {
                referenceLatLng = LatLng(referenceVehicleData.latitude, referenceVehicleData.longitude)
                referenceMarker?.let {
                    // During animated seeks the marker glides over the computed duration.
                    // Otherwise it jumps.
                    if (viewModel.isAnimatingSeek) {
                        googleMapAnimator.animateMarker(
                            it,
                            referenceLatLng!!,
                            animationDuration,
                            uiHandler
                        )
                    } else {
                        it.position = referenceLatLng!!
                    }
                }
            }

            vehicleMarker?.let {
                if (viewModel.isAnimatingSeek) {
                    googleMapAnimator.animateMarker(
                        it,
                        vehicleLatLng!!,
                        animationDuration,
                        uiHandler
                    )
                    // The camera follows the vehicle with the user's zoom and the same duration as
                    // the marker.
                    googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(vehicleLatLng!!, googleMapAnimator.zoomLevel),
                        animationDuration,
                        null /* GoogleMap.CancelableCallback */
                    )
                } else {
                    it.position = vehicleLatLng!!
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(vehicleLatLng!!, googleMapAnimator.zoomLevel)
                    )
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        // Update min and max range to set seek range.
        val time = lapTime.toFloat()
        viewModel.lapTime.set(time)
        viewModel.visibleStartTime.set(time - timeOffset)
        viewModel.visibleEndTime.set(time + timeOffset)

        // Show telemetry values for the current position.
        viewModel.showTelemetryLabels()

        // Timestamp used as the start of the next frame's duration.
        lastFrameTime = System.currentTimeMillis()
    }

    /**
     * Jumps both markers to a given sample without marker animation. The camera keeps its zoom and
     * either animates or jumps, while the reference is again matched by GPS.
     */
    private fun applyVehiclePosition(vehicleData: DeprecatedVehicleData, animate: Boolean) {
        vehicleLatLng = LatLng(vehicleData.latitude, vehicleData.longitude)
        vehicleMarker?.position = vehicleLatLng!!

        if (animate) {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLng(vehicleLatLng!!))
        } else {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(vehicleLatLng!!))
        }

        val reference = viewModel.referenceLap.get()?.getVehicleDataByGps(vehicleData.gps)
        if (reference != null) {
            referenceLatLng = LatLng(reference.latitude, reference.longitude)
            referenceMarker?.position = referenceLatLng!!
        }
    }

    /**
     * Removes only the position markers and the overlay, so the track markers stay. The cached
     * positions are kept and reused when the markers are added again.
     */
    private fun rebuildOverlays() {
        vehicleMarker?.remove()
        referenceMarker?.remove()

        tileOverlay?.clearTileCache()
        tileOverlay?.remove()

        if (this::customMapTileProvider.isInitialized) {
            customMapTileProvider.clearCache()
            addPositionMarkers()
        }
    }
}
