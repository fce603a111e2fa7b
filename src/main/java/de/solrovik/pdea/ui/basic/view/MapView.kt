package de.solrovik.pdea.ui.basic.view

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.util.AppLogger as AppLog
import de.solrovik.pdea.util.LocationUtils
import java.util.TimerTask
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class MapView {

    internal class RefreshTask internal constructor(
        private val view: MapView,
        private val delay: Long
    ) : TimerTask() {

        override fun run() {
            // The update is posted only while a position marker exists.
            if (view.positionMarker != null) {
                view.handler.post(PositionUpdater())
            }
        }

        internal inner class PositionUpdater : Runnable {
            override fun run() {
                // If the renderer or marker is null by the time the post runs, the failure is
                // logged rather than thrown.
                try {
                    // The task's delay is passed as the duration argument. toInt() truncates
                    // values beyond Int range.
                    view.routeRenderer!!.animateMarker(
                        view.positionMarker!!,
                        LatLng(view.currentLocation.latitude,
                            view.currentLocation.longitude), delay.toInt(),
                        view.handler)
                } catch (e: Exception) {
                    AppLog.logWarning(e.message)
                }

            }
        }
    }

    object MapLoadedListener : GoogleMap.OnMapLoadedCallback {
        override fun onMapLoaded() {
            AppLog.logDebug("map is loaded")
        }
    }

    internal class MoveCameraAction(private val view: MapView,
                                    private val marker: TrackMarker) : (MapView) -> Unit {
        override fun invoke(mapView: MapView) {
            val map = view.map
            if (map != null) {
                val lat = marker.latitude
                val lng = marker.longitude
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), 16.2f))
            }
        }
    }

    internal class MarkerUpdateAction(private val view: MapView,
                                      private val previous: PolylineOptions, private val current: PolylineOptions,
                                      private val clearPrevious: Boolean) : (MapView) -> Unit {
        override fun invoke(mapView: MapView) {
            // The previous marker is passed to c first, and only when clearPrevious is set;
            // current is always passed.
            if (clearPrevious) {
                view.map?.addPolyline(previous)
            }
            view.map?.addPolyline(current)
        }
    }

    internal inner class SectorBuilder(private val view: MapView) : (AnkoAsyncContext<MapView>) -> Unit {
        override fun invoke(context: AnkoAsyncContext<MapView>) {
            val track = view.track
            if (track != null) {
                val markerIndexes = ArrayList<Int>()
                val shiftedGpsList = ArrayList<Gps>()
                // At least one track marker is required, since index 0 is read whether or not any
                // gps points exist.
                val latLng = track.trackMarkerList[0].location
                // find the gps point closest to the first track marker
                var min = 0
                val gpsList = track.gpsList
                if (gpsList != null && !gpsList.isEmpty()) {
                    // Strict < keeps the earliest of equally close points. min stays 0 when the
                    // list is null or empty, so no rotation happens.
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
                    // The end index of subList is exclusive, so when min > 0 the last gps point is
                    // not copied. For example, with 5 points and min = 2 the rotated order is 2,
                    // 3, 0, 1.
                    shiftedGpsList.addAll(track.gpsList.subList(min, track.gpsList.size - 1))
                    shiftedGpsList.addAll(track.gpsList.subList(0, min))
                }
                AppLog.logDebug("start fill distance")
                if (shiftedGpsList.isEmpty()) {
                    // no gps points: every track marker becomes its own sector
                    var lastGps = track.trackMarkerList[0].toGps()
                    lastGps.lapDistance = 0.0f
                    for (i in track.trackMarkerList.indices) {
                        val marker = track.trackMarkerList[i]
                        val gps = ArrayList<Gps>()
                        val gpsBlock = marker.toGps()
                        // On this path the first marker measures against a copy of itself, so its
                        // distance is 0. Each later marker adds its straight-line gap to the
                        // previous one.
                        val distance = LocationUtils.createLocationFromGps(gpsBlock)!!.distanceTo(LocationUtils.createLocationFromGps(lastGps))
                        gpsBlock.lapDistance = lastGps.lapDistance + distance
                        gps.add(gpsBlock)
                        view.sectorsByNumber[i] = gps
                        lastGps = gpsBlock
                    }
                } else {
                    var lastGps = shiftedGpsList[0]
                    lastGps.lapDistance = 0.0f
                    // lapDistance is cumulative along the rotated list. The first point measures
                    // against itself, so it adds 0. Gaps of 10 m and 15 m give 0, 10, 25. These
                    // Gps objects are the track's own, so the track's points are updated too.
                    for (gps in shiftedGpsList) {
                        val distance = LocationUtils.createLocationFromGps(gps)!!.distanceTo(LocationUtils.createLocationFromGps(lastGps))
                        gps.lapDistance = lastGps.lapDistance + distance
                        lastGps = gps
                    }
                    AppLog.logDebug("end fill distance")
                    AppLog.logDebug("Track marker: " + track.trackMarkerList.size)
                    val marker = track.trackMarkerList
                    val secondaryMarkerList = ArrayList<TrackMarker>()
                    // Only markers with a number delimit sectors. Sector k runs from numbered
                    // marker k to k + 1.
                    for (m in marker) {
                        if (m.number != null) {
                            secondaryMarkerList.add(m)
                        }
                    }
                    run {
                        var i = 0
                        while (i < secondaryMarkerList.size) {
                            val gps = secondaryMarkerList[i].toGps()
                            val nearest = track.kDTree?.nearest(gps)
                            // indexOf yields -1 when there is no nearest point or it is not in the
                            // rotated list.
                            markerIndexes.add(shiftedGpsList.indexOf(nearest?.point))
                            i++
                        }
                    }
                    AppLog.logDebug("Marker indexes: " + markerIndexes.size)
                    // The -1 start means the first marker only records its index. Each later
                    // marker closes the sector that began at the previous one.
                    var markerIndex = -1
                    for (i in markerIndexes.indices) {
                        if (markerIndex >= 0) {
                            try {
                                val sectorGpsList = ArrayList<Gps>()
                                val sectorGpsListData = ArrayList<Gps>()
                                // When the previous index lies past the current one, the sector
                                // wraps, so it is taken from 0 instead.
                                sectorGpsListData.addAll(shiftedGpsList.subList(if (markerIndex <= markerIndexes[i]) markerIndex else 0, markerIndexes[i]))
                                val startMarker = secondaryMarkerList[i - 1].toGps()
                                val endMarker = secondaryMarkerList[i].toGps()
                                // The start marker gets the first point's lapDistance minus its
                                // gap to that point. A first point at 120 m with the marker 8 m
                                // away gives 112.
                                val startDistance = sectorGpsListData[0].lapDistance - LocationUtils.createLocationFromGps(startMarker)!!.distanceTo(LocationUtils.createLocationFromGps(sectorGpsListData[0]))
                                startMarker.lapDistance = startDistance
                                val finalDistance = sectorGpsListData[sectorGpsListData.size - 1].lapDistance + LocationUtils.createLocationFromGps(endMarker)!!.distanceTo(LocationUtils.createLocationFromGps(sectorGpsListData[sectorGpsListData.size - 1]))
                                endMarker.lapDistance = finalDistance
                                sectorGpsList.add(startMarker)
                                sectorGpsList.addAll(sectorGpsListData)
                                sectorGpsList.add(endMarker)
                                view.sectorsByNumber[i - 1] = sectorGpsList
                            } catch (e: Exception) {
                                AppLog.logException(e)
                            }

                        }
                        markerIndex = markerIndexes.get(i)
                    }
                    // closed track: the last sector runs from the last marker back to the first one
                    if (track.startEqualsFinish && !shiftedGpsList.isEmpty()) {
                        val sectorGpsList = ArrayList<Gps>()
                        var finalLapGpsList = shiftedGpsList.subList(markerIndex, shiftedGpsList.size - 1)
                        // With a single usable marker no sector was built above, so the whole
                        // rotated list becomes the closing sector.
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
                            // The closing sector takes the last number, one below the count of
                            // numbered markers.
                            view.sectorsByNumber[markerIndexes.size - 1] = sectorGpsList
                        }
                    }
                }
                AppLog.logDebug("Sectors: " + view.sectorsByNumber.size)

                // place each sector's label at the middle of its lap distance
                for (entry in view.sectorsByNumber.entries) {
                    // The label goes on the last point at or before half the sector length. A
                    // sector spanning 100 to 300 m picks the last point with lapDistance ≤ 200.
                    val trackDistanceSector = entry.value[entry.value.size - 1].lapDistance - entry.value[0].lapDistance
                    val markerDistance = trackDistanceSector / 2 + entry.value[0].lapDistance
                    var selectedGps: Gps? = null
                    for (gps in entry.value) {
                        if (gps.lapDistance <= markerDistance)
                            selectedGps = gps
                    }
                    context.uiThread(SectorMarkerAction(entry, selectedGps))
                }
                AppLog.logDebug("end")
                // The delegate is notified before the sector redraw action is queued.
                view.mapViewDelegate?.onTrackCleared()
                context.uiThread(ProgressResetAction())
            }
        }

        internal inner class SectorMarkerAction(private val entry: Map.Entry<Int, List<Gps>>,
                                                private val selectedGps: Gps?) : (MapView) -> Unit {
            override fun invoke(mapView: MapView) {
                val sectorMarkers = view.sectorMarkers
                // The icon shows the sector number counted from 1, while the title keeps the
                // 0-based key.
                sectorMarkers.add(view.map!!.addMarker(MarkerOptions()
                        .icon(view.createSectorIcon(entry.key + 1))
                        .position(LatLng(selectedGps!!.latitude, selectedGps.longitude))
                        .anchor(0.5f, 0.5f).title("" + entry.key)
                        .flat(true)
                        .zIndex(6.0f)))
            }
        }

        internal inner class ProgressResetAction : (MapView) -> Unit {
            override fun invoke(mapView: MapView) {
                view.redrawSectors(false)
            }
        }
    }
}
