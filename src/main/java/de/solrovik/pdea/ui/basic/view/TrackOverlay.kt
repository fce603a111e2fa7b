/*
 * Builds a track's map overlay in Anko's async context and queues the drawing work on the UI
 * thread. It collects the track points into a bounds builder and two polylines, then schedules the
 * line drawing, every marker and the camera move. The bounds builder is stored on MapView first
 * because FitCameraAction reads it from there. With points, the camera fits those bounds; without
 * points, it moves to the first marker if that marker has coordinates. With scheduleFit,
 * DelayedFitRunnable also runs 500 ms later.
 */
package de.solrovik.pdea.ui.basic.view

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Track

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class TrackOverlay(val mapView: MapView, val track: Track, val showOutline: Boolean, val scheduleFit: Boolean, val active: Boolean) : Function1<AnkoAsyncContext<MapView>, Unit> {

    override fun invoke(view: AnkoAsyncContext<MapView>) {
        if (track.gpsList.isNotEmpty()) {
            MapView.setBoundsBuilder(mapView, LatLngBounds.builder())
            val navyPolylineOptions = PolylineOptions()
                    .width(MapView.getStrokeWidth(mapView))
                    .color(App.get().getColor(R.color.porscheWhite))
                    .geodesic(true)
            val backgroundPolylineOptions = PolylineOptions()
                    .width(MapView.getOutlineWidth(mapView))
                    .color(App.get().getColor(R.color.porscheBlack))
                    .geodesic(true)
            // Countdown mode colours the track red; every other mode keeps it white.
            if (mapView.mode == MapView.Mode.RECORDING_COUNTDOWN) navyPolylineOptions.color(App.get().getColor(R.color.porscheRed))
            else navyPolylineOptions.color(App.get().getColor(R.color.porscheWhite))
            track.gpsList.forEach {
                val gps = LatLng(it.latitude!!, it.longitude!!)
                MapView.getBoundsBuilder(mapView)?.include(gps)
                navyPolylineOptions.add(gps)
                // The black outline receives points only when showOutline is set; otherwise it
                // stays empty.
                if (showOutline) backgroundPolylineOptions.add(gps)
            }
            view.uiThread(MapView.MarkerUpdateAction(mapView, backgroundPolylineOptions, navyPolylineOptions, showOutline))
        }
        track.trackMarkerList.forEach { view.uiThread(MarkerDrawer(this, it)) }
        if (track.gpsList.isEmpty()) {
            val firstMarker = track.trackMarkerList.firstOrNull()
            if (firstMarker != null && firstMarker.latitude != null && firstMarker.longitude != null) view.uiThread(MapView.MoveCameraAction(mapView, firstMarker))
        } else view.uiThread(FitCameraAction(this))
        if (scheduleFit) mapView.postDelayed(DelayedFitRunnable(this), 500)
    }

}
