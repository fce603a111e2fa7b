/*
 * Runnable that passes the overlay's map view to MapView.startMapSetup when it runs.
 */
package de.solrovik.pdea.ui.basic.view

class DelayedFitRunnable(private val trackOverlay: TrackOverlay) : Runnable {

    override fun run() {
        MapView.startMapSetup(trackOverlay.mapView)
    }
}
