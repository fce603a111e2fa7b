/*
 * Holds one longitude and latitude pair parsed by Gson and converts it into a store Gps entity
 * tied to a track.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import de.solrovik.pdea.store.model.Track

data class GpsCoordinate(
    @SerializedName("longitude")
    val longitude: Double?,

    @SerializedName("latitude")
    val latitude: Double?
) {
    /**
     * Either coordinate may be null and is copied as is; the track passed in becomes the owner.
     */
    fun toGps(track: Track): de.solrovik.pdea.store.model.Gps {
        val result = de.solrovik.pdea.store.model.Gps()
        result.latitude = latitude
        result.longitude = longitude
        result.track = track

        return result
    }
}
