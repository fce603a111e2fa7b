/*
 * Adds one track marker to the Google map as a flat, centred and rotated icon. The icon is chosen
 * by marker type and by whether the overlay is active. TrackOverlay creates one instance per
 * marker and runs each on the UI thread, so one failing marker does not stop the others. Start
 * markers are also passed to MapView.setStartMarker, while sector and finish markers are only
 * added to the map. A null coordinate or direction reaching a !! check throws, and the catch at
 * the end logs it.
 */
package de.solrovik.pdea.ui.basic.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps

class MarkerDrawer(private val trackOverlay: TrackOverlay, private val marker: TrackMarker?) : Function1<MapView, Unit> {

    override fun invoke(p1: MapView): Unit {
        // The constructor accepts a null marker; with none there is nothing to draw, so the call
        // returns at once.
        val marker = marker ?: return
        try {
            // Only sector, start and finish lines produce a marker; any other type falls into the
            // empty else branch and draws nothing.
            when (marker.type) {
                TrackMarker.MarkerType.SECTOR_LINE -> {
                    // Sector lines are drawn only when the overlay was built with scheduleFit;
                    // otherwise this branch returns without adding anything.
                    if (!trackOverlay.scheduleFit) return
                    // This bitmap is requested without the map view's marker width and height,
                    // unlike the start and finish icons.
                    val sectorBitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_createtrack_sector_inactive_63_x_50)
                    val map: GoogleMap? = MapView.getMap(trackOverlay.mapView)
                    map?.addMarker(MarkerOptions().apply {
                        icon(BitmapDescriptorFactory.fromBitmap(sectorBitmap!!))
                        position(LatLng(marker.latitude!!, marker.longitude!!))
                        // Anchoring at 0.5/0.5 centres the icon on the coordinate, and a flat
                        // marker lies on the map plane, so the rotation turns it relative to the
                        // map.
                        anchor(0.5f, 0.5f)
                        flat(true)
                        rotation(marker.direction!!)
                    })
                }
                TrackMarker.MarkerType.START_LINE -> {
                    // When start and finish coincide, one combined start/finish icon stands for
                    // both; a null startEqualsFinish throws and is logged below.
                    if (trackOverlay.track.startEqualsFinish!!) {
                        var startBitmap = MarkerBitmaps.startFinishIcon(trackOverlay.active)
                        // For an inactive overlay, the icon from startFinishIcon is replaced by
                        // the inactive vector drawable sized to the map view's marker dimensions.
                        if (!trackOverlay.active) startBitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_createtrack_startfinish_inactive_63_x_50, MapView.getMarkerWidth(trackOverlay.mapView), MapView.getMarkerHeight(trackOverlay.mapView))!!
                        val map: GoogleMap? = MapView.getMap(trackOverlay.mapView)
                        MapView.setStartMarker(trackOverlay.mapView, map?.addMarker(MarkerOptions().apply {
                            icon(BitmapDescriptorFactory.fromBitmap(startBitmap!!))
                            position(LatLng(marker.latitude!!, marker.longitude!!))
                            anchor(0.5f, 0.5f)
                            flat(true)
                            rotation(marker.direction!!)
                        }))
                    } else {
                        // A start line separate from the finish gets a bitmap labelled with the
                        // localized Start text from the map view's resources.
                        var startBitmap = MarkerBitmaps.buildLabelBitmap(trackOverlay.active,
                                trackOverlay.mapView.resources.getString(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start),
                                R.drawable.ic_createtrack_startfinish_inactive_63_x_50)
                        if (!trackOverlay.active) startBitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_createtrack_startfinish_inactive_63_x_50, MapView.getMarkerWidth(trackOverlay.mapView), MapView.getMarkerHeight(trackOverlay.mapView))!!
                        val map: GoogleMap? = MapView.getMap(trackOverlay.mapView)
                        MapView.setStartMarker(trackOverlay.mapView, map?.addMarker(MarkerOptions().apply {
                            icon(BitmapDescriptorFactory.fromBitmap(startBitmap!!))
                            position(LatLng(marker.latitude!!, marker.longitude!!))
                            anchor(0.5f, 0.5f)
                            flat(true)
                            rotation(marker.direction!!)
                        }))
                    }
                }
                TrackMarker.MarkerType.FINISH_LINE -> {
                    // The Finish label text comes from App's string lookup, not from the view
                    // resources that the start label uses.
                    var finishBitmap = MarkerBitmaps.buildLabelBitmap(trackOverlay.active,
                            App.get().getStringText(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish),
                            R.drawable.ic_createtrack_startfinish_inactive_63_x_50)
                    if (!trackOverlay.active) finishBitmap = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_createtrack_startfinish_inactive_63_x_50, MapView.getMarkerWidth(trackOverlay.mapView), MapView.getMarkerHeight(trackOverlay.mapView))!!
                    val map: GoogleMap? = MapView.getMap(trackOverlay.mapView)
                    // The finish marker is added to the map without being handed to MapView,
                    // unlike the start marker.
                    map?.addMarker(MarkerOptions().apply {
                        icon(BitmapDescriptorFactory.fromBitmap(finishBitmap!!))
                        position(LatLng(marker.latitude!!, marker.longitude!!))
                        anchor(0.5f, 0.5f)
                        flat(true)
                        rotation(marker.direction!!)
                    })
                }
                else -> {
                }
            }
        } catch (t: Throwable) {
            // Throwable is caught, so errors from bitmap creation or marker options are logged
            // too.
            AppLogger.logThrowable(t)
        }
    }
}
