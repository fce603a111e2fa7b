/*
 * Moves the map camera so the bounds collected by TrackOverlay fit the view with 40 dp padding. It
 * uses the overlay's own map view, not the argument, and logs any exception instead of throwing
 * it, such as one from an unset bounds builder.
 */
package de.solrovik.pdea.ui.basic.view

import com.google.android.gms.maps.CameraUpdateFactory

import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class FitCameraAction(private val trackOverlay: TrackOverlay) : Function1<MapView, Unit> {

    override fun invoke(p1: MapView) {
        try {
            val m = MapView.getMap(trackOverlay.mapView)
            m?.moveCamera(CameraUpdateFactory.newLatLngBounds(MapView.getBoundsBuilder(trackOverlay.mapView)!!.build(), ScreenUtils.dpToPx(40f)))
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

    }

}
