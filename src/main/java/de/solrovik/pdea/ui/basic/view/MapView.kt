/*
 * Wraps a Google Maps view that shows a satellite map for creating, recording and previewing a
 * track. The hosting screen forwards its lifecycle calls to the inner map, and the map itself
 * arrives asynchronously in onMapReady; until then most drawing and camera methods do nothing or
 * fail on a null map. showTrack draws the track line and start marker, and SectorBuilder cuts the
 * track's gps points into numbered sectors on a worker thread; drawSectors and selectSector then
 * colour and frame those sectors. setCurrentPosition feeds each new location into the position
 * marker, the progress or current-position line and the camera, while a Timer started by
 * startPositionAnimator keeps the marker at currentLocation. The state these paths share, such as
 * track, sectorsByNumber, sectorMarkers and boundsBuilder, lives in this view, and results reach a
 * Delegate through its callbacks.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps
import de.solrovik.pdea.ui.track.MapCameraAnimator
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocationUtils
import de.solrovik.pdea.store.model.TrackMarker
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

import java.util.Timer
import java.util.TimerTask

/**
 * A fully integrated Google Map with live-update support.
 */
class MapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), OnMapReadyCallback {

    /**
     * Marker for the sector being placed while a track is created; setSectorMarker replaces the
     * reference and setSectorNumber only changes its icon.
     */
    private var sectorMarker: Marker? = null
    /**
     * Once set, this marker switches setCurrentPosition from following the position at default
     * zoom to fitting bounds, and it lets updateProgressLine start its line.
     */
    private var startMarker: Marker? = null
    /**
     * Once set, updateProgressLine stops extending the progress line but keeps fitting the camera.
     */
    private var finishMarker: Marker? = null

    /**
     * The first setCurrentPosition call seeds this with the incoming location; each later call
     * overwrites it.
     */
    private var previousLocation: Location? = null
    /**
     * Latest location; being lateinit, it must be assigned by setCurrentPosition or
     * updateCurrentLocation before the position timer or the line methods read it.
     */
    private lateinit var currentLocation: Location

    /**
     * Created in onMapReady, so every !! use of it below requires the map to be ready.
     */
    private var routeRenderer: MapCameraAnimator? = null
    /**
     * Task and Timer that move the position marker; stopPositionTimer cancels and clears both.
     */
    private var positionTimerTask: TimerTask? = null
    private var positionTimer: Timer? = null
    private var positionMarker: Marker? = null
    private lateinit var currentLatLng: LatLng
    /**
     * Width of the track line in pixels; showTrack uses outlineWidth instead when it draws with a
     * black border.
     */
    private var strokeWidth: Int = ScreenUtils.dpToPx(6f)
    private var outlineWidth: Int = ScreenUtils.dpToPx(8f)
    /**
     * drawStartMarker scales the start icon to these sizes, 90dp square by default.
     */
    private var markerHeight: Int = ScreenUtils.dpToPx(74f + 16f)
    private var markerWidth: Int = ScreenUtils.dpToPx(74f + 16f)
    private var mapViewDelegate: Delegate? = null
    private var track: Track? = null
    private var map: GoogleMap? = null
    private var sectorPolyline: Polyline? = null
    /**
     * Bounds that fitSectorBounds and zoomToSector frame; drawSectors fills it with the selected
     * sector's points and initBoundsFromTrack with the whole track.
     */
    private var boundsBuilder: LatLngBounds.Builder? = null
    private var maskOverlay: GroundOverlay? = null
    /**
     * True while this view drives a camera animation; setBottomPadding is ignored while it is set,
     * and onCameraMoveStarted reports it to the delegate.
     */
    private var animating: Boolean = false
    /**
     * Starts true, so setBottomPadding ignores calls until fitSectorBounds or selectSector clears
     * it.
     */
    private var cameraLocked: Boolean = true
    /**
     * Key in sectorsByNumber of the highlighted sector; drawSectors also uses it as an index into
     * sectorMarkers.
     */
    private var selectedSector: Int = 0
    /**
     * Growing point list of the line from the start marker to the latest position while a track is
     * created; it stays null until the first update after the start marker exists.
     */
    private var progressOptions: PolylineOptions? = null
    /**
     * Point list of the line drawn while recording off an official track.
     */
    private var currentOptions: PolylineOptions? = null
    private lateinit var progressBuilder: LatLngBounds.Builder
    private var progressPolyline: Polyline? = null
    private var currentPolyline: Polyline? = null
    /**
     * Neither manager is assigned in this class, so both must be set from outside before
     * setCurrentPosition or startPositionAnimator reads them.
     */
    lateinit var liveManager: LiveManager
    lateinit var connectionManager: ConnectionController
    /**
     * When true and a start marker exists, the camera stays centred on the position at default
     * zoom instead of fitting trackBounds.
     */
    var useCenterPosition: Boolean = false
    /**
     * Decides which points setCurrentPosition adds to trackBounds and which line it draws.
     */
    var mode: Mode = Mode.CREATE_TRACK
    /**
     * Bounds of the current position plus, depending on mode, the start marker or all track
     * markers; rebuilt on every setCurrentPosition and used by fitTrackBounds.
     */
    private var trackBounds: LatLngBounds? = null
    /**
     * Maps each sector number, counted from 0, to that sector's gps points; SectorBuilder fills
     * it. Insertion order is kept, and that order fixes the order in which the sector markers are
     * added.
     */
    private val sectorsByNumber: MutableMap<Int, List<Gps>> = LinkedHashMap()

    /**
     * Sector label markers in the order SectorMarkerAction added them; drawSectors numbers them by
     * their position in this list.
     */
    private val sectorMarkers: MutableList<Marker> = ArrayList()
    /**
     * Handler on the main looper, used to post map work from worker and timer threads.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        // The layout is inflated into this view and the map is requested asynchronously; map stays
        // null until onMapReady runs, so the map?. calls elsewhere do nothing before then.
        val view = inflate(context, R.layout.view_map_view, this)
        view.findViewById<com.google.android.gms.maps.MapView>(R.id.holder).getMapAsync(this)
        App.get().appComponent.inject(this)
    }

    override fun onMapReady(map: GoogleMap) {

        if (map == null) {
            AppLogger.logWtf("map onMapReady is null")
            return
        } else {
            // From here on the drawing and camera methods can reach the map.
            this.map = map
            map.mapType = GoogleMap.MAP_TYPE_SATELLITE
            // The 14dp left padding shifts the map's centre and controls; setPadding and
            // setBottomPadding keep the same left value.
            map.setPadding(ScreenUtils.dpToPx(14f), 0, 0, 0)

            // Sector markers carry their sector key as title, so clicking the marker labelled S1
            // reports "0", and untitled markers are ignored. Returning true consumes the click, so
            // the map skips its default behaviour of opening an info window and centring on the
            // marker.
            map.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker): Boolean {

                    val markerName = marker.title
                    if (!markerName.isNullOrEmpty()) {
                        mapViewDelegate?.onMarkerClicked(markerName)
                    }

                    return true
                }

            })

            // Reports the animating flag as it stands when any camera move starts, whatever the
            // move's reason.
            map.setOnCameraMoveStartedListener(object : GoogleMap.OnCameraMoveStartedListener {
                override fun onCameraMoveStarted(reason: Int) {
                    mapViewDelegate?.onAnimatingChanged(animating)
                }
            })

            // The mask is re-fitted each time the camera comes to rest, so it keeps covering the
            // visible region.
            map.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                override fun onCameraIdle() {
                    updateMaskOverlay()
                }
            })
            routeRenderer = MapCameraAnimator(map)
            map.setOnMapLoadedCallback { }

            AppLogger.logDebug("map is ready")
            mapViewDelegate?.onMapReady()
        }

    }

    /**
     * The inner Google MapView needs the host's lifecycle forwarded to it. This method and the
     * other on...MapView methods pass each call through and swallow any exception.
     */
    fun onSaveMapViewState(outState: Bundle) {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onSaveInstanceState(outState)
        } catch (_: Exception) {
        }
    }

    /**
     * The host must call this from its own creation step before the map can show;
     * savedInstanceState may be null on a first start.
     */
    fun onCreateMapView(savedInstanceState: Bundle?) {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onCreate(savedInstanceState)
        } catch (_: Exception) {
        }
    }

    fun onStartMapView() {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onStart()
        } catch (_: Exception) {
        }
    }

    /**
     * Cancelling the Timer ends its thread; clearing both references lets startPositionTimer begin
     * from an empty state.
     */
    fun stopPositionTimer() {
        positionTimerTask?.cancel()
        positionTimerTask = null
        positionTimer?.cancel()
        positionTimer = null
    }

    fun onResumeMapView() {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onResume()

        } catch (_: Exception) {
        }
    }


    fun onPauseMapView() {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onPause()

        } catch (_: Exception) {
        }
    }

    /**
     * Besides destroying the map, this stops the position timer, so its thread stops posting
     * marker moves.
     */
    fun onDestroyMapView() {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onDestroy()
        } catch (_: Exception) {
        }
        positionTimerTask?.cancel()
        positionTimerTask = null
        positionTimer?.cancel()
        positionTimer = null
    }

    fun setMapViewDelegate(mapViewDelegate: Delegate) {
        this.mapViewDelegate = mapViewDelegate
    }

    enum class Mode {
        CREATE_TRACK, RECORDING_COUNTDOWN, NOT_ON_OFFICIAL_TRACK
    }

    fun setCurrentPosition(dataObject: DataObject) {
        // runCatching covers the whole update: a dataObject whose value is not a Location, an
        // unset liveManager or a failing !! is logged by onFailure instead of thrown.
        runCatching {
            currentLocation = dataObject.objectValue as Location

            val tRealLatitude = currentLocation.latitude
            val tRealLongitude = currentLocation.longitude
            currentLatLng = LatLng(tRealLatitude, tRealLongitude)

            if (previousLocation == null) {
                previousLocation = currentLocation
            }

            // With no map or camera yet, the update stops here, after currentLocation and
            // currentLatLng have already been stored. Because runCatching is inline, the return
            // leaves setCurrentPosition itself.
            val zoomLevel = map?.cameraPosition?.zoom
            if (zoomLevel == null) {
                AppLogger.logError("googleMap?.cameraPosition?.zoom is null")
                return
            }

            // The bounds always include the current position, so build() never sees an empty
            // builder.
            val builder = LatLngBounds.Builder()

            if (track != null) {

                // During the recording countdown the bounds hold the start line and the car; off
                // an official track they hold every track marker and the car; in CREATE_TRACK they
                // hold only the car.
                if (mode == Mode.RECORDING_COUNTDOWN) {
                    val marker = track!!.startMarker
                    builder.include(LatLng(marker.latitude, marker.longitude))

                } else if (mode == Mode.NOT_ON_OFFICIAL_TRACK) {
                    val markers = track!!.trackMarkerList
                    for (m in markers) {

                        builder.include(LatLng(m.latitude, m.longitude))

                    }
                }
            }

            builder.include(currentLatLng)

            trackBounds = builder.build()

            // Before a start marker exists the camera follows the position at DEFAULT_ZOOM_LEVEL.
            // From zoom 12 it jumps there at once; from zoom 18 the animator moves it instead.
            if (startMarker == null) {
                val zoom = map?.cameraPosition?.zoom
                if (zoom!! < DEFAULT_ZOOM_LEVEL) {
                    val update = CameraUpdateFactory.newLatLngZoom(currentLatLng, DEFAULT_ZOOM_LEVEL)
                    map!!.moveCamera(update)

                } else {
                    routeRenderer?.animateCameraToDefaultZoom(handler, currentLatLng)

                }
            }

            // The marker is created once. Later calls only rotate it here, while the position
            // timer moves it.
            if (positionMarker == null) {
                addPositionMarker(currentLatLng, currentLocation)
            }

            positionMarker?.let { p ->
                p.rotation = currentLocation.bearing

                // CREATE_TRACK draws the line from the start marker; the current-position line is
                // drawn only while recording and off an official track.
                if (mode == Mode.CREATE_TRACK) {
                    updateProgressLine()

                } else if (liveManager.isRecording()) {
                    if (mode == Mode.NOT_ON_OFFICIAL_TRACK)
                        updateCurrentPositionLine()

                }
            }

            previousLocation?.time
            previousLocation = currentLocation
            // With a start marker present, the delegate gets the start position and the current
            // location. The camera then fits trackBounds, unless useCenterPosition keeps it
            // centred on the car.
            startMarker?.let { start ->

                mapViewDelegate?.let {

                    val locF = start.position
                    val currentLocationF = currentLocation

                    val lat = locF.latitude
                    val lng = locF.longitude

                    val locAdjusted = LocationUtils.createLocation(lng, lat)

                    it.onPositionChanged(locAdjusted, currentLocationF)

                }


                if (!useCenterPosition) {
                    trackBounds?.let {
                        val animator = routeRenderer!!
                        val needTripleZoomAnimation =
                            animator.isWithinDistance(it, POSITION_ANIMATION_INTERVAL)
                        if (needTripleZoomAnimation) {
                            animator.animateCameraToBoundsZoom(handler, it)
                        } else {
                            animator.animateCameraToBounds(handler, it)
                        }
                    }
                } else {

                    val animator = routeRenderer!!
                    animator.animateCameraToDefaultZoom(handler, currentLatLng)
                }


            }
        }.onFailure {
            AppLogger.logThrowable(it)
        }
    }


    /**
     * Shows a track either in preview mode or in full record mode, including sectors if they exist.
     *
     * @param track           the track to show
     * @param withSector      whether to draw sectors or not
     * @param withText        determines whether sector with numbers
     * @param withBlackBorder is used for preview mode, to mask the map below the preview border
     */
    fun showTrack(
        track: Track,
        withSector: Boolean,
        withText: Boolean,
        withBlackBorder: Boolean = false
    ) {
        // The track is stored first because drawStartMarker and SectorBuilder read this.track
        // later; clearMapOverlays then removes the previous drawing.
        this.track = track
        clearMapOverlays()
        doAsync {
            // the track outline is prepared off the main thread and drawn on it
            val trackPoints = track.trackMarkerList.map { LatLng(it.latitude, it.longitude) }
            // The line follows the track markers' order and is drawn in outlineWidth when
            // withBlackBorder is set, otherwise in strokeWidth. Both widths are read here, so
            // setStrokeWidth must come before showTrack to take effect.
            handler.post {
                val options = PolylineOptions().apply {
                    trackPoints.forEach { add(it) }
                    width(if (withBlackBorder) outlineWidth.toFloat() else strokeWidth.toFloat())
                    color(App.get().getColor(R.color.porscheRed))
                }
                map?.addPolyline(options)
                if (withSector) {
                    // sectorMarkers and sectorsByNumber were just cleared, so this call only
                    // removes an old highlighted sector line; the sectors and their markers come
                    // later from SectorBuilder.
                    drawSectors(false)
                    // the sectors are cut from the track's points off the main thread
                    this@MapView.doAsync(SectorBuilder(this@MapView))
                }
                // drawStartMarker posts again, so the start marker is added after this track line.
                drawStartMarker()
            }
        }
    }

    private fun drawStartMarker() {
        AppLogger.logDebug("start")
        doAsync {
            // This runs off the main thread, and nothing is drawn when there is no track. The icon
            // is scaled to markerWidth by markerHeight and centred on the start point, and only
            // the marker itself is added on the main thread.
            val start = track?.startMarker ?: return@doAsync
            val bitmap = Bitmap.createScaledBitmap(MarkerBitmaps.createStartFinishLineDefaultIcon(), markerWidth, markerHeight, true)
            handler.post {
                startMarker = map?.addMarker(MarkerOptions().apply {
                    icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    position(LatLng(start.latitude, start.longitude))
                    anchor(0.5f, 0.5f)
                })
            }
        }
    }

    /**
     * Removes all markers and lines from the map.
     */
    fun clearMapOverlays() {
        AppLogger.logDebug("clear")
        // map.clear removes every marker, line and overlay from the map. The removals and nulling
        // below reset the references, so setCurrentPosition and updateProgressLine build fresh
        // objects on the next position.
        map?.clear()
        positionMarker?.remove()
        positionMarker = null
        startMarker?.remove()
        for (marker in sectorMarkers) {
            marker.remove()
        }
        sectorMarkers.clear()
        // Emptying both sector collections keeps drawSectors and SectorBuilder from mixing old
        // sectors with new ones.
        sectorsByNumber.clear()
        finishMarker?.remove()
        progressPolyline?.remove()
        currentPolyline?.remove()
        startMarker = null
        sectorMarker = null
        finishMarker = null
        progressOptions = null
        progressPolyline = null
        currentPolyline = null
    }

    /** Fits camera view to be able to see all sectors
     */
    fun fitSectorBounds() {

        // With bounds present, the camera animates to them with 40dp padding and cameraLocked is
        // lifted so setBottomPadding may act. Without bounds, initBoundsFromTrack builds them from
        // the track markers and the method calls itself again; that second pass always finds a
        // builder. If no point was included, build() throws IllegalStateException, which the catch
        // logs.
        val builder = boundsBuilder
        if (builder != null) {
            animating = true
            cameraLocked = false

            try {
                val bounds = builder.build()
                if (map != null) {
                    map!!.animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds, ScreenUtils.dpToPx(40f)
                        ), object : GoogleMap.CancelableCallback {
                            override fun onFinish() {
                                // The animating flag is cleared when the animation finishes or is
                                // cancelled.
                                animating = false
                                mapViewDelegate?.onBoundsFinished()
                            }

                            override fun onCancel() {
                                animating = false
                                mapViewDelegate?.onBoundsCancelled()
                            }
                        })
                }

            } catch (ex: Exception) {
                AppLogger.logError(ex.message)
            }

        } else {
            initBoundsFromTrack()
            fitSectorBounds()
        }

    }

    private fun clearMask() {
        maskOverlay?.remove()
        maskOverlay = null
    }

    /**
     * Changes only the icon of the existing sector marker; the label comes from a format string
     * filled with sectorNumber.
     */
    fun setSectorNumber(sectorNumber: Int) {

        val sector = App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber)
        val formatted = String.format(sector, sectorNumber)

        val bitmap = MarkerBitmaps.createTextIcon(formatted, R.drawable.ic_createtrack_sector_inactive_63_x_50)
        sectorMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap!!))

    }

    /**
     * Adds a flat marker rotated to the location's bearing, so it turns with the map. With no map,
     * the reference is set to null.
     */
    fun setPlainStartMarker(location: Location) {

        val bitmap = MarkerBitmaps.createStartFinishLineDefaultIcon()
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        if (map != null) {
            val options = MarkerOptions().apply {
                icon(markerIcon)
                position(LatLng(location.latitude, location.longitude))
                anchor(
                    0.5f, 0.5f
                )
                flat(true)
                rotation(location.bearing)
            }

            startMarker = map!!.addMarker(options)

        } else {
            startMarker = null
        }

    }

    /**
     * Works like setPlainStartMarker, but with a labelled start icon.
     */
    fun setStartMarkerWithLabel(location: Location) {

        val start = App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start)

        val bitmap = MarkerBitmaps.createTextIcon(start, R.drawable.ic_createtrack_startfinish_inactive_63_x_50)
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap!!)
        if (map != null) {
            val options = MarkerOptions().apply {
                icon(markerIcon)
                position(LatLng(location.latitude, location.longitude))
                anchor(
                    0.5f, 0.5f
                )
                flat(true)
                rotation(location.bearing)
            }

            startMarker = map!!.addMarker(options)

        } else {
            startMarker = null
        }
    }

    /**
     * Once this marker is set, updateProgressLine stops growing the progress line.
     */
    fun setFinishMarker(location: Location) {

        val finish = App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish)

        val bitmap = MarkerBitmaps.createTextIcon(finish, R.drawable.ic_createtrack_startfinish_inactive_63_x_50)
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap!!)
        if (map != null) {
            val options = MarkerOptions().apply {
                icon(markerIcon)
                position(LatLng(location.latitude, location.longitude))
                anchor(
                    0.5f, 0.5f
                )
                flat(true)
                rotation(location.bearing)
            }

            finishMarker = map!!.addMarker(options)

        } else {
            finishMarker = null
        }
    }

    /**
     * Both values pass through dpToPx, so they are scaled the same way as the 74f + 16f defaults.
     * They take effect at the next drawStartMarker.
     */
    fun setMarkerSize(widthInPx: Float, heightInPx: Float) {
        markerWidth = ScreenUtils.dpToPx(widthInPx)
        markerHeight = ScreenUtils.dpToPx(heightInPx)

    }

    fun zoomToStreetLevel() {
        // Keeps the current centre and animates only the zoom level.
        val update = CameraUpdateFactory.zoomTo(18f)
        map?.animateCamera(update)
    }

    fun clearCurrentPositionLine() {
        if (currentPolyline != null) {
            val polyline = currentPolyline!!
            polyline.remove()
        }
        // currentOptions is cleared too, so the next updateCurrentPositionLine starts a fresh
        // line.
        currentPolyline = null

        currentOptions = null
    }

    /**
     * The label text is a format string filled with sectorNumber. The marker is flat and rotated
     * to the location's bearing, and with no map the reference is set to null.
     */
    fun setSectorMarker(location: Location, sectorNumber: Int) {

        val sector = App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddSector_Edit_Label_SectorNumber)
        val formatted = String.format(sector, sectorNumber)

        val bitmap = MarkerBitmaps.createTextIcon(formatted, R.drawable.ic_createtrack_sector_inactive_63_x_50)

        if (map != null) {
            val options = MarkerOptions().apply {
                icon(
                    BitmapDescriptorFactory.fromBitmap(bitmap!!)
                )
                position(LatLng(location.latitude, location.longitude))
                anchor(
                    0.5f, 0.5f
                )
                flat(true)
                rotation(location.bearing)
            }

            sectorMarker = map!!.addMarker(options)
        } else {
            sectorMarker = null
        }
    }

    private fun initBoundsFromTrack() {

        // Always replaces boundsBuilder; with no track, the builder stays empty.
        boundsBuilder = LatLngBounds.builder()

        if (track != null) {
            val trackMarker = track!!.trackMarkerList
            for (marker in trackMarker) {
                val lat = marker.latitude
                val lng = marker.longitude
                boundsBuilder?.include(LatLng(lat, lng))
            }
        }
    }

    private fun updateProgressLine() {
        val startMarker = startMarker
        // The line grows only between setting the start marker and setting the finish marker. On
        // the first call it begins at the start marker, and each call appends currentLatLng: start
        // A and positions B and C give the line A-B-C, with bounds that cover all three.
        if (startMarker != null && finishMarker == null) {

            try {
                if (progressOptions == null) {
                    progressOptions = PolylineOptions().apply {
                        width(DEFAULT_POLYLINE_WIDTH)
                        color(Color.parseColor("#ce0000"))
                    }
                    progressBuilder = LatLngBounds.Builder()
                    progressOptions!!.add(startMarker.position)
                    progressBuilder.include(startMarker.position)
                }

                val options = progressOptions!!
                options.add(currentLatLng)
                val builder = progressBuilder

                builder.include(currentLatLng)
                val progressBounds = builder.build()
                // The polyline is added once; later calls replace its points with the full list.
                if (progressPolyline == null) {
                    if (map != null) {
                        progressPolyline = map!!.addPolyline(options)
                    }
                } else {
                    val polyline = progressPolyline!!
                    polyline.points = options.points
                }

                if (map != null) {
                    val animator = routeRenderer!!
                    val needTripleZoomAnimation =
                        animator.isWithinDistance(
                            progressBounds,
                            POSITION_ANIMATION_INTERVAL
                        )
                    if (needTripleZoomAnimation) {
                        animator.animateCameraToBoundsZoom(handler, progressBounds)
                    } else {
                        animator.animateCameraToBounds(handler, progressBounds)
                    }
                }
            } catch (ex: Exception) {
                AppLogger.logException(ex)
            }

        } else if (startMarker != null && ::progressBuilder.isInitialized) {
            val builder = progressBuilder
            builder.include(currentLatLng)
            val progressBounds = builder.build()
            val animator = routeRenderer!!
            val needTripleZoomAnimation =
                animator.isWithinDistance(
                    progressBounds,
                    POSITION_ANIMATION_INTERVAL
                )
            if (needTripleZoomAnimation) {
                animator.animateCameraToBoundsZoom(handler, progressBounds)
            } else {
                animator.animateCameraToBounds(handler, progressBounds)
            }
        }
    }

    private fun addPositionMarker(latLng: LatLng, lastLocation: Location) {
        val bitmap = MarkerBitmaps.markerCircleBitmap(R.drawable.ic_navigation_black_24)
        val markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)
        // Each call adds a new marker, and with no map positionMarker becomes null. The icon is
        // centred on the point and flat, so the bearing rotation is relative to the map.
        positionMarker = map?.let { googleMap ->
            val options = MarkerOptions().apply {
                icon(markerIcon)
                position(latLng)
                anchor(0.5f, 0.5f)
                flat(true)
            }
            googleMap.addMarker(options)
        }
        positionMarker?.rotation = lastLocation.bearing
    }

    private fun updateCurrentPositionLine() {
        try {
            if (currentOptions == null) {
                // zIndex 5 lifts this line above the track line, which keeps the default zIndex of
                // 0.
                currentOptions = PolylineOptions().apply {
                    width(DEFAULT_POLYLINE_WIDTH)
                    zIndex(5F)
                    color(App.get().getColor(R.color.porscheRed))
                }

            }

            val currentOptions = currentOptions!!
            currentOptions.add(
                LatLng(
                    currentLocation.latitude, currentLocation.longitude
                )
            )
            if (currentPolyline == null) {
                currentPolyline = map?.addPolyline(currentOptions)
            } else {
                currentPolyline!!.points = currentOptions.points
            }
        } catch (ex: Exception) {
            AppLogger.logException(ex)
        }
    }

    fun toggleMask() {
        when {
            maskOverlay == null -> addMaskOverlay()
            else -> clearMask()
        }
    }


    fun addMaskOverlay() {
        val color = App.get().getColor(R.color.porscheBlack_alpha50)
        // The mask is a 100 by 100 pixel bitmap in a half-transparent black. It is stretched over
        // the visible region first and then enlarged by updateMaskOverlay. The map must be ready,
        // since the !! on the visible region throws otherwise.
        val bitmap = createSolidBitmap(100, 100, color)
        val image = BitmapDescriptorFactory.fromBitmap(bitmap)
        val options = GroundOverlayOptions().apply {
            image(image)
        }
        options.positionFromBounds(map?.projection?.visibleRegion?.latLngBounds!!)
        maskOverlay = map?.addGroundOverlay(options)
        updateMaskOverlay()
    }

    private fun updateMaskOverlay() {
        // Measures how far a 1000dp square from the screen's top-left corner reaches in latitude
        // and longitude, then widens the visible bounds by that amount. Because the original
        // corners are included too, the result covers at least the visible region whatever the
        // signs. For example, on a north-up map with x1 at latitude 48.00 and x2 at 47.99, xDiff
        // is -0.01, so the north edge moves 0.01 above the visible one and the south edge 0.01
        // below. With no maskOverlay, only the arithmetic runs.
        val projection = map?.projection
        val bounds = projection?.visibleRegion?.latLngBounds
        val x1 = projection?.fromScreenLocation(Point(0, 0))
        val x2 = projection?.fromScreenLocation(
            Point(ScreenUtils.dpToPx(1000f), ScreenUtils.dpToPx(1000f))
        )

        val xDiff = x2!!.latitude - x1!!.latitude
        val yDiff = (x2.longitude - x1.longitude)
        val cLat = bounds!!.northeast.latitude - xDiff
        val cLon = bounds.northeast.longitude + yDiff
        val maskNortheast = LatLng(cLat, cLon)
        val cLat2 = bounds.southwest.latitude + xDiff
        val cLon2 = bounds.southwest.longitude + xDiff
        val maskSouthwest = LatLng(cLat2, cLon2)
        val maskBounds = LatLngBounds.Builder().run {
            include(bounds.northeast)
            include(bounds.southwest)
            include(maskNortheast)
            include(maskSouthwest)
        }.build()
        maskOverlay?.setPositionFromBounds(maskBounds)

    }

    fun disableMapGestures() {
        // Turns off all gestures plus the toolbar and zoom buttons, so the camera moves only from
        // code.
        map?.uiSettings?.setAllGesturesEnabled(false)
        map?.uiSettings?.setMapToolbarEnabled(false)
        map?.uiSettings?.setZoomControlsEnabled(false)
    }

    private fun zoomToSector() {
        // Jumps, without animation, to boundsBuilder with 80dp padding; boundsBuilder must already
        // be set, for example by fitSectorBounds or drawSectors.
        AppLogger.logDebug("zoomSector")
        animating = true
        map?.moveCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder!!.build(), ScreenUtils.dpToPx(80f)
            )
        )
        animating = false
    }

    private fun startPositionTimer(delay: Long) {
        // Replaces any running timer. The non-daemon Timer thread first fires after 100 ms and
        // then every delay ms, and each tick posts to the main thread to move and rotate the
        // marker to currentLocation. The marker therefore trails setCurrentPosition by up to one
        // interval, for example 1000 ms without a connection.
        stopPositionTimer()
        val animatorTimer = Timer("PositionAnimator", false)
        positionTimer = animatorTimer
        val task = object : TimerTask() {
            override fun run() {
                handler.post {
                    positionMarker?.let { marker ->
                        marker.position = LatLng(currentLocation.latitude, currentLocation.longitude)
                        marker.rotation = currentLocation.bearing
                    }
                }
            }
        }
        animatorTimer.scheduleAtFixedRate(task, 100, delay)
        positionTimerTask = task
    }

    /** Sets bottomPadding of the camera view
     */
    fun setBottomPadding(y: Float) {
        // Ignored while an animation runs or until fitSectorBounds or selectSector has unlocked
        // the camera. The bottom padding is the display height minus y, for example 600 px on a
        // 2000 px display with y = 1400, after which the camera re-frames boundsBuilder. A current
        // activity is needed, since the !! throws otherwise.
        if (!animating && !cameraLocked) {
            map?.setPadding(
                ScreenUtils.dpToPx(14f),
                0,
                0,
                ScreenUtils.getDisplayMetrics(App.get().currentActivity!!).heightPixels - y.toInt()
            )
            zoomToSector()
        }

    }

    private fun createSolidBitmap(width: Int, height: Int, color: Int): Bitmap {
        // The whole bitmap is filled with the one colour, alpha included.
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.color = color
        val canvas = Canvas(result)
        canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), paint)
        return result
    }

    fun selectSector(position: Int) {
        // position is used both as a key of sectorsByNumber and as an index into sectorMarkers.
        // animating stays true until drawSectors' zoom animation finishes.
        animating = true
        selectedSector = position
        cameraLocked = false
        drawSectors(true)

    }

    private fun drawSectors(zoomIn: Boolean) {
        // First, every sector marker is reset to a black icon numbered by its place in
        // sectorMarkers, starting at 1, and the old highlight line is removed. Then only the entry
        // whose key equals selectedSector gets a 7dp red geodesic line, the red icon
        // S(selectedSector + 1) and a fresh boundsBuilder over its points, so later bounds fitting
        // frames just that sector. For example, with keys 0, 1 and 2, selectSector(1) leaves S1
        // and S3 black and turns S2 red.
        val sectorIcons = sectorMarkers
        var count = 0
        for (sectorMarker in sectorIcons) {
            count++
            sectorMarker.setIcon(
                createBlackSectorIcon(count)
            )

        }

        sectorPolyline?.remove()

        for (entry in sectorsByNumber.entries) {
            val number = entry.key
            val sectorGps = entry.value

            if (number == selectedSector) {

                val options = PolylineOptions().apply {
                    width(ScreenUtils.dpToPx(7f).toFloat())
                    color(App.get().getColor(R.color.porscheRed))
                    zIndex(5F)
                    geodesic(true)
                }

                sectorMarkers[selectedSector].setIcon(
                    createRedSectorIcon(selectedSector + 1)
                )

                boundsBuilder = LatLngBounds.builder()

                for (gps in sectorGps) {
                    boundsBuilder?.include(
                        LatLng(gps.latitude, gps.longitude)
                    )

                    options.add(
                        LatLng(gps.latitude, gps.longitude)
                    )
                }

                sectorPolyline = map?.addPolyline(options)

                // Only selectSector asks for the zoom. The mask is re-fitted in a runnable posted
                // 10 ms after the animation finishes.
                if (zoomIn) {
                    map?.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder!!.build(), ScreenUtils.dpToPx(80f)),
                        object : GoogleMap.CancelableCallback {

                            override fun onCancel() {

                                AppLogger.logDebug("onCancel select sector")
                                mapViewDelegate?.onSectorCancelled()
                            }

                            override fun onFinish() {
                                AppLogger.logDebug("onFinish select sector")
                                animating = false
                                mapViewDelegate?.onSectorFinished()
                                postDelayed(object : Runnable {
                                    override fun run() {
                                        updateMaskOverlay()
                                    }

                                }, 10)
                            }
                        })
                }

            }
        }
    }

    private fun createBlackSectorIcon(number: Int): BitmapDescriptor {
        // Draws a round badge: a white disc filling the square, then a black disc 4 px smaller in
        // radius that leaves a white ring, then the label S(number) in white, centred horizontally
        // and with a soft shadow. The baseline sits at the size minus 9dp; if dpToPx gave 52 for
        // 26 and 36 for 18, it would land at 52 - 18 = 34 px.
        val size = ScreenUtils.dpToPx(26f)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)


        // White circle
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = App.get().getColor(R.color.porscheWhite)
        canvas.drawCircle(
            size.toFloat() / 2F, size.toFloat() / 2F,
            size.toFloat() / 2F,
            paint
        )

        // Black filling
        paint.style = Paint.Style.FILL
        paint.color = App.get().getColor(R.color.porscheBlack)
        canvas.drawCircle(
            size.toFloat() / 2f, size.toFloat() / 2f, size.toFloat() / 2 - 4,
            paint
        )

        // Create number
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = ScreenUtils.dpToPx(14f).toFloat()

        paint.setShadowLayer(
            ScreenUtils.dpToPx(4f).toFloat(),
            0F,
            0F,
            Color.parseColor("#80000000")
        )

        paint.typeface = PorscheTypefaces.getTypeface(
            App.get(),
            3
        )


        val sector = "S$number"

        canvas.drawText(
            sector,
            (size.toFloat() - paint.measureText(sector)) / 2,
            (size.toFloat() - ScreenUtils.dpToPx(18f).toFloat() / 2f),
            paint
        )
        return BitmapDescriptorFactory.fromBitmap(bitmap)

    }

    private fun createRedSectorIcon(number: Int): BitmapDescriptor {
        // Draws the same badge as createBlackSectorIcon with a red fill; drawSectors uses it for
        // the selected sector.
        val size = ScreenUtils.dpToPx(26f)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // White circle
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = App.get().getColor(R.color.porscheWhite)
        canvas.drawCircle(
            size.toFloat() / 2F, size.toFloat() / 2F, size.toFloat() / 2F,
            paint
        )

        // Red filling
        paint.style = Paint.Style.FILL
        paint.color = App.get().getColor(R.color.porscheRed)
        canvas.drawCircle(
            size.toFloat() / 2f, size.toFloat() / 2f, size.toFloat() / 2 - 4,
            paint
        )

        // Create number

        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        paint.textSize = ScreenUtils.dpToPx(14f).toFloat()

        paint.setShadowLayer(
            ScreenUtils.dpToPx(4f).toFloat(), 0F, 0F,
            Color.parseColor("#80000000")
        )

        paint.typeface = PorscheTypefaces.getTypeface(
            App.get(), 3
        )

        val sector = "S$number"

        canvas.drawText(
            sector,
            (size.toFloat() - paint.measureText(sector)) / 2,
            (size.toFloat() - ScreenUtils.dpToPx(18f).toFloat() / 2f),
            paint
        )

        return BitmapDescriptorFactory.fromBitmap(bitmap)

    }

    fun fitTrackBounds() {
        // trackBounds exists only after setCurrentPosition has run, so before that the camera does
        // not move.
        routeRenderer.let { animator ->
            if (animator != null && trackBounds != null) {
                animator.animateCameraToBounds(handler, trackBounds!!)
            }
        }
    }

    fun setPadding(paddingInDb: Float) {
        // Keeps the 14dp left padding and sets only the bottom padding, which is given in dp.
        map?.setPadding(
            ScreenUtils.dpToPx(14f),
            0, 0,

            ScreenUtils.dpToPx(paddingInDb)
        )

    }

    /** Starts the current position animator, its interval depends on the connection state
     */
    fun startPositionAnimator() {
        // Playback and live streaming both get 200 ms ticks; anything else gets 1000 ms.
        val isPlaybackRunning = connectionManager.isPlaybackRunning()

        val playbackInterval = 200L

        val runningInterval = if (isPlaybackRunning) {
            playbackInterval
        } else if (connectionManager.isLiveStreaming()) {
            200L
        } else {
            1000L
        }

        startPositionTimer(runningInterval)

    }

    /** Moves the camera to the current position and starts the position animator
     */
    fun updateCurrentLocation() {

        // The last known location is used unless a connection exists, in which case the cached
        // location wins; with no last known location, the cached one is the fallback. With
        // neither, nothing changes.
        var location = LocationUtils.getLastKnownLocation()

        if (location != null) {
            if (connectionManager.isConnected()) {
                location = LocationUtils.getCachedLocation()
            }
        } else {

            location = LocationUtils.getCachedLocation()
        }


        if (location != null) {

            currentLocation = location


            val lat = currentLocation.latitude
            val lng = currentLocation.longitude
            val target = LatLng(lat, lng)

            // Jumps to the location at DEFAULT_ZOOM_LEVEL, then adds a position marker there.
            map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    target, DEFAULT_ZOOM_LEVEL
                )
            )

            addPositionMarker(target, currentLocation)
            // Replaces any running timer; stopPositionTimer cancels it.
            startPositionAnimator()

        }
    }

    fun setStrokeWidth(strokeWidthInPx: Float) {
        // Both values are converted from dp, with the outline 2dp wider: 6 gives 6dp and 8dp,
        // matching the defaults. They apply from the next showTrack.
        strokeWidth = ScreenUtils.dpToPx(strokeWidthInPx)
        outlineWidth = ScreenUtils.dpToPx(strokeWidthInPx + 2)

    }

    fun refreshMap() {
        // intentionally empty
    }

    /** Interface to manage all callbacks of the MapView
     */
    interface Delegate {
        /**
         * Every callback has an empty default body, so an implementer overrides only the ones it
         * needs. This one fires on each setCurrentPosition while a start marker exists, with the
         * start marker's position and the current location.
         */
        fun onPositionChanged(startMarkerLocation: Location, currentLocation: Location) {
        }

        fun onMapReady() {
        }

        fun onMarkerClicked(name: String) {
        }

        /**
         * onBoundsCancelled and onBoundsFinished end a fitSectorBounds animation.
         */
        fun onBoundsCancelled() {
        }

        fun onBoundsFinished() {
        }

        /**
         * Receives the animating flag each time a camera move starts.
         */
        fun onAnimatingChanged(animating: Boolean) {
        }

        /**
         * onSectorCancelled and onSectorFinished end the zoom animation started by selectSector.
         */
        fun onSectorCancelled() {
        }

        fun onSectorFinished() {
        }

        /**
         * Called on SectorBuilder's worker thread, after the sector markers have been queued for
         * the main thread.
         */
        fun onTrackCleared() {
        }
    }

    /** The name the track detail screens implement the callbacks under. */
    interface MapViewDelegate : Delegate

    companion object {
        /**
         * Zoom used when the camera jumps or animates to the current position.
         */
        private const val DEFAULT_ZOOM_LEVEL = 16.2f
        /**
         * Width of the progress line and the current-position line.
         */
        private const val DEFAULT_POLYLINE_WIDTH = 16F
        /**
         * Handed to isWithinDistance alongside the target bounds.
         */
        private const val POSITION_ANIMATION_INTERVAL = 250

        // Accessors for the track overlay's drawing actions.
        fun getMap(view: MapView) = view.map
        fun getBoundsBuilder(view: MapView) = view.boundsBuilder
        fun setBoundsBuilder(view: MapView, builder: LatLngBounds.Builder?) { view.boundsBuilder = builder }
        fun getStrokeWidth(view: MapView) = view.strokeWidth.toFloat()
        fun getOutlineWidth(view: MapView) = view.outlineWidth.toFloat()
        fun getMarkerWidth(view: MapView) = view.markerWidth
        fun getMarkerHeight(view: MapView) = view.markerHeight
        fun setStartMarker(view: MapView, marker: Marker?) { view.startMarker = marker }
        /**
         * Fits the camera to trackBounds, so it has no effect until a position has arrived.
         */
        fun startMapSetup(view: MapView) = view.fitTrackBounds()
    }


    /**
     * A TimerTask that, while a position marker exists, posts a PositionUpdater to the main
     * thread.
     */
    internal class RefreshTask internal constructor(
        private val view: MapView,
        private val delay: Long
    ) : TimerTask() {

        override fun run() {
            if (view.positionMarker != null) {
                view.handler.post(PositionUpdater())
            }
        }

        internal inner class PositionUpdater : Runnable {
            override fun run() {
                try {
                    // Animates the marker to currentLocation over delay ms through routeRenderer;
                    // any failure, such as a missing animator or an unset location, is logged as a
                    // warning.
                    view.routeRenderer!!.animateMarker(
                        view.positionMarker!!,
                        LatLng(view.currentLocation.latitude,
                            view.currentLocation.longitude), delay.toInt(),
                        view.handler)
                } catch (e: Exception) {
                    AppLogger.logWarning(e.message)
                }

            }
        }
    }

    object MapLoadedListener : GoogleMap.OnMapLoadedCallback {
        override fun onMapLoaded() {
            // Logs when the map reports that it has finished loading.
            AppLogger.logDebug("map is loaded")
        }
    }

    internal class MoveCameraAction(private val view: MapView,
                                    private val marker: TrackMarker) : (MapView) -> Unit {
        override fun invoke(mapView: MapView) {
            // Jumps the camera of the constructor's view to the track marker at
            // DEFAULT_ZOOM_LEVEL; with no map, nothing happens.
            val map = view.map
            if (map != null) {
                val lat = marker.latitude
                val lng = marker.longitude
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), DEFAULT_ZOOM_LEVEL))
            }
        }
    }

    internal class MarkerUpdateAction(private val view: MapView,
                                      private val previous: PolylineOptions, private val current: PolylineOptions,
                                      private val clearPrevious: Boolean) : (MapView) -> Unit {
        override fun invoke(mapView: MapView) {
            // previous is added first when clearPrevious is set, and current is added after it in
            // every case.
            if (clearPrevious) {
                view.map?.addPolyline(previous)
            }
            view.map?.addPolyline(current)
        }
    }

    internal inner class SectorBuilder(private val view: MapView) : (AnkoAsyncContext<MapView>) -> Unit {
        /**
         * Runs on the doAsync worker thread and turns the track's gps points into sectorsByNumber,
         * keyed from 0, with each sector starting and ending at a numbered track marker. All map
         * work goes back to the main thread through context.uiThread.
         */
        override fun invoke(context: AnkoAsyncContext<MapView>) {
            val track = view.track
            if (track != null) {
                val markerIndexes = ArrayList<Int>()
                val shiftedGpsList = ArrayList<Gps>()
                // The track needs at least one track marker, since its first one is the reference
                // point for rotating the gps list.
                val latLng = track.trackMarkerList[0].location
                // find the gps point closest to the first track marker
                var min = 0
                val gpsList = track.gpsList
                if (gpsList != null && !gpsList.isEmpty()) {
                    // A linear scan with a strict comparison keeps the first point at the smallest
                    // distance; with no gps points, min stays 0.
                    var minDistance = track.gpsList[0].location.distanceTo(latLng)
                    for (i in track.gpsList.indices) {
                        val distance = track.gpsList[i].location.distanceTo(latLng)
                        if (distance < minDistance) {
                            min = i
                            minDistance = distance
                        }
                    }
                }
                // rotate the gps list so that it starts at that point
                if (min == 0) {
                    shiftedGpsList.addAll(track.gpsList)
                } else {
                    // The end index of subList is exclusive, so passing the size copies through the
                    // last gps point. For example, with 5 points and min = 2 the rotated order is
                    // 2, 3, 4, 0, 1.
                    shiftedGpsList.addAll(track.gpsList.subList(min, track.gpsList.size))
                    shiftedGpsList.addAll(track.gpsList.subList(0, min))
                }
                AppLogger.logDebug("start fill distance")
                if (shiftedGpsList.isEmpty()) {
                    // no gps points: every track marker becomes its own sector
                    var lastGps = track.trackMarkerList[0].toGps()
                    lastGps.lapDistance = 0.0f
                    // Example: markers 100 m apart in a line get lapDistance 0, 100 and 200, each
                    // in its own one-point sector keyed 0, 1 and 2. The first step measures marker
                    // 0 against itself.
                    for (i in track.trackMarkerList.indices) {
                        val marker = track.trackMarkerList[i]
                        val gps = ArrayList<Gps>()
                        val gpsBlock = marker.toGps()
                        val distance = LocationUtils.createLocationFromGps(gpsBlock)!!.distanceTo(LocationUtils.createLocationFromGps(lastGps))
                        gpsBlock.lapDistance = lastGps.lapDistance + distance
                        gps.add(gpsBlock)
                        view.sectorsByNumber[i] = gps
                        lastGps = gpsBlock
                    }
                } else {
                    // The rotated list holds the track's own Gps objects, so lapDistance is
                    // written into them as cumulative straight-line distance from the first point;
                    // steps of 50 m and 80 m give 0, 50 and 130.
                    var lastGps = shiftedGpsList[0]
                    lastGps.lapDistance = 0.0f
                    for (gps in shiftedGpsList) {
                        val distance = LocationUtils.createLocationFromGps(gps)!!.distanceTo(LocationUtils.createLocationFromGps(lastGps))
                        gps.lapDistance = lastGps.lapDistance + distance
                        lastGps = gps
                    }
                    AppLogger.logDebug("end fill distance")
                    AppLogger.logDebug("Track marker: " + track.trackMarkerList.size)
                    val marker = track.trackMarkerList
                    val secondaryMarkerList = ArrayList<TrackMarker>()
                    // Only track markers with a number bound sectors.
                    for (m in marker) {
                        if (m.number != null) {
                            secondaryMarkerList.add(m)
                        }
                    }
                    run {
                        var i = 0
                        // Each numbered marker maps to the index, in the rotated list, of the gps
                        // point the kd-tree finds nearest; indexOf yields -1 when there is no
                        // match or no kd-tree.
                        while (i < secondaryMarkerList.size) {
                            val gps = secondaryMarkerList[i].toGps()
                            val nearest = track.kdTree?.nearest(gps)
                            markerIndexes.add(shiftedGpsList.indexOf(nearest?.point))
                            i++
                        }
                    }
                    AppLogger.logDebug("Marker indexes: " + markerIndexes.size)
                    var markerIndex = -1
                    // Sector i - 1 runs from the previous marker's index up to, but not including,
                    // the current one; if the previous index is larger, the range restarts at 0.
                    // For example, indexes 0, 40 and 90 give sector 0 with points 0 to 39 and
                    // sector 1 with points 40 to 89. A range that fails, such as an empty one, is
                    // logged and that sector is left out.
                    for (i in markerIndexes.indices) {
                        if (markerIndex >= 0) {
                            try {
                                val sectorGpsList = ArrayList<Gps>()
                                val sectorGpsListData = ArrayList<Gps>()
                                sectorGpsListData.addAll(shiftedGpsList.subList(if (markerIndex <= markerIndexes[i]) markerIndex else 0, markerIndexes[i]))
                                val startMarker = secondaryMarkerList[i - 1].toGps()
                                val endMarker = secondaryMarkerList[i].toGps()
                                // The start marker is placed before the first point, at that
                                // point's lapDistance minus their straight distance, so 120 m
                                // minus 5 m gives 115 m. The end marker likewise goes after the
                                // last point with the distance added, keeping lapDistance
                                // ascending.
                                val startDistance = sectorGpsListData[0].lapDistance - LocationUtils.createLocationFromGps(startMarker)!!.distanceTo(LocationUtils.createLocationFromGps(sectorGpsListData[0]))
                                startMarker.lapDistance = startDistance
                                val finalDistance = sectorGpsListData[sectorGpsListData.size - 1].lapDistance + LocationUtils.createLocationFromGps(endMarker)!!.distanceTo(LocationUtils.createLocationFromGps(sectorGpsListData[sectorGpsListData.size - 1]))
                                endMarker.lapDistance = finalDistance
                                sectorGpsList.add(startMarker)
                                sectorGpsList.addAll(sectorGpsListData)
                                sectorGpsList.add(endMarker)
                                view.sectorsByNumber[i - 1] = sectorGpsList
                            } catch (e: Exception) {
                                AppLogger.logException(e)
                            }

                        }
                        // markerIndex is still -1 on the first pass, so that pass only records the
                        // first marker's index.
                        markerIndex = markerIndexes.get(i)
                    }
                    // closed track: the last sector runs from the last marker back to the first one
                    if (track.startEqualsFinish && !shiftedGpsList.isEmpty()) {
                        val sectorGpsList = ArrayList<Gps>()
                        // The closing sector takes the points from the last marker's index up to
                        // the one before the final point, so 90 to 98 of 100 points, ends at the
                        // first numbered marker and is keyed after all the others. If that range
                        // is empty and no sector was built, all points but the last are used
                        // instead.
                        var finalLapGpsList = shiftedGpsList.subList(markerIndex, shiftedGpsList.size - 1)
                        if (finalLapGpsList.isEmpty() && view.sectorsByNumber.isEmpty()) {
                            finalLapGpsList = shiftedGpsList.subList(0, shiftedGpsList.size - 1)
                        }
                        val finalStartMarker = secondaryMarkerList[secondaryMarkerList.size - 1].toGps()
                        val finalEndMarker = secondaryMarkerList[0].toGps()
                        if (finalLapGpsList.isNotEmpty()) {
                            var startDistance = finalLapGpsList[0].lapDistance - LocationUtils.createLocationFromGps(finalStartMarker)!!.distanceTo(LocationUtils.createLocationFromGps(finalLapGpsList[0]))
                            finalStartMarker.lapDistance = startDistance
                            startDistance = finalLapGpsList[finalLapGpsList.size - 1].lapDistance + LocationUtils.createLocationFromGps(finalEndMarker)!!.distanceTo(LocationUtils.createLocationFromGps(finalLapGpsList[finalLapGpsList.size - 1]))
                            finalEndMarker.lapDistance = startDistance
                            sectorGpsList.add(finalStartMarker)
                            sectorGpsList.addAll(finalLapGpsList)
                            sectorGpsList.add(finalEndMarker)
                            view.sectorsByNumber[markerIndexes.size - 1] = sectorGpsList
                        }
                    }
                }
                AppLogger.logDebug("Sectors: " + view.sectorsByNumber.size)

                // place each sector's label at the middle of its lap distance
                for (entry in view.sectorsByNumber.entries) {
                    // Example: a sector from 115 m to 410 m has its midpoint at 262.5 m. Because
                    // lapDistance rises along the list, the label goes on the last point at or
                    // below that midpoint.
                    val trackDistanceSector = entry.value[entry.value.size - 1].lapDistance - entry.value[0].lapDistance
                    val markerDistance = trackDistanceSector / 2 + entry.value[0].lapDistance
                    var selectedGps: Gps? = null
                    for (gps in entry.value) {
                        if (gps.lapDistance <= markerDistance)
                            selectedGps = gps
                    }
                    // Each label marker is queued for the main thread, since the map is only
                    // touched there.
                    context.uiThread(SectorMarkerAction(entry, selectedGps))
                }
                AppLogger.logDebug("end")
                view.mapViewDelegate?.onTrackCleared()
                // Queued after all the marker actions, so drawSectors recolours the complete set
                // of markers.
                context.uiThread(ProgressResetAction())
            }
        }

        internal inner class SectorMarkerAction(private val entry: Map.Entry<Int, List<Gps>>,
                                                private val selectedGps: Gps?) : (MapView) -> Unit {
            override fun invoke(mapView: MapView) {
                val sectorMarkers = view.sectorMarkers
                // The label marker is flat, centred on the chosen point and given zIndex 6, above
                // the highlighted sector line at 5. Its title is the sector key, which the marker
                // click listener passes on to the delegate.
                sectorMarkers.add(view.map!!.addMarker(MarkerOptions()
                        .icon(view.createBlackSectorIcon(entry.key + 1))
                        .position(LatLng(selectedGps!!.latitude, selectedGps.longitude))
                        .anchor(0.5f, 0.5f).title("" + entry.key)
                        .flat(true)
                        .zIndex(6.0f))!!)
            }
        }

        internal inner class ProgressResetAction : (MapView) -> Unit {
            override fun invoke(mapView: MapView) {
                view.drawSectors(false)
            }
        }
    }

    /**
     * Passes the low-memory signal on to the map, like the other lifecycle methods.
     */
    fun onLowMemoryMapView() {
        try {
            val mapView: com.google.android.gms.maps.MapView? = findViewById(R.id.holder)
            mapView?.onLowMemory()
        } catch (_: Exception) {
        }
    }
}
