/*
 * Gson-mapped track marker with a raw type number and a GPS fix. latitude and longitude are taken
 * from gps.gpsCoordinate. toTrackMarker builds a store-model marker tied to the given track and
 * maps raw types 0, 1 and 2 to start, sector and finish lines.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import java.util.Objects

data class TrackMarker(
        @SerializedName("number") val number: Int?,
        @SerializedName("markerTypeRaw") val markerTypeRaw: Int,
        @SerializedName("GPS") val gps: Gps,
        @SerializedName("name") val name: String?
) {
    val latitude = gps.gpsCoordinate.latitude
    val longitude = gps.gpsCoordinate.longitude


    /**
     * Equality compares the exact class, type, gps, name and coordinates. number is ignored, so
     * two markers that differ only in number are equal.
     */
    override fun equals(other: Any?): Boolean{
        if(this === other)
            return true
        if(other?.javaClass == TrackMarker::class.java){
            val other_casted = other as TrackMarker
            if(markerTypeRaw != other_casted.markerTypeRaw)
                return false
            if(gps != other_casted.gps)
                return false
            if(name != other_casted.name)
                return false
            if(latitude != other_casted.latitude)
                return false
            if(longitude != other_casted.longitude)
                return false
            return true
        }
        return false
    }
    /**
     * The hash uses only latitude, longitude and type. This fits equals, because equal markers
     * always agree on these three fields.
     */
    override fun hashCode(): Int {
        return Objects.hash(latitude, longitude, markerTypeRaw)
    }

    fun toTrackMarker(track: de.solrovik.pdea.store.model.Track): de.solrovik.pdea.store.model.TrackMarker {
        val marker = de.solrovik.pdea.store.model.TrackMarker().apply {
            setTrack(track)
            number = this@TrackMarker.number
            name = this@TrackMarker.name
            // The direction comes from the GPS course.
            direction = this@TrackMarker.gps.course
            latitude = this@TrackMarker.latitude
            longitude = this@TrackMarker.longitude
        }
        // A raw type other than 0, 1 or 2 leaves the store marker's type as the store model set
        // it.
        when(markerTypeRaw){
            0 -> marker.type = de.solrovik.pdea.store.model.TrackMarker.MarkerType.START_LINE
            1 -> marker.type = de.solrovik.pdea.store.model.TrackMarker.MarkerType.SECTOR_LINE
            2 -> marker.type = de.solrovik.pdea.store.model.TrackMarker.MarkerType.FINISH_LINE
        }
        return marker
    }

}
