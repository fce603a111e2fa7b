/*
 * Gson-mapped track from the TPA format. toTrack copies its fields into a store-model Track, and
 * the marker list decides two things: which marker getStartMarker returns, and whether start and
 * finish coincide. referencePointId is copied as is, so a caller that needs another value must set
 * it before calling toTrack.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName

data class Track(
        @SerializedName("distance") val distance: Double?,
        @SerializedName("id") val id: String?,
        @SerializedName("readonly") val readonly:Int,
        @SerializedName("image") val image: String,
        @SerializedName("countryCode") var countryCode: String?,
        @SerializedName("icon") val icon: String,
        @SerializedName("name") var name: String,
        @SerializedName("variantName") val variantName: String?,
        @SerializedName("GPS") val gps: Gps?,
        @SerializedName("TrackMarkerList") val trackMarkerList: ArrayList<TrackMarker>,
        @SerializedName("locations") val locations: LocationWrapperList?
) {
    /**
     * -1 is the initial value, and toTrack passes along whatever value the field holds at that
     * point.
     */
    var referencePointId: Long = -1

    /**
     * Raw type 0 is the start line. If several markers have it, the first one is used; if none has
     * it, this is null.
     */
    fun getStartMarker(): TrackMarker? {
        return trackMarkerList.filter { it.markerTypeRaw == 0 }.getOrNull(0)
    }

    fun toTrack(): de.solrovik.pdea.store.model.Track {
        return de.solrovik.pdea.store.model.Track().apply {
            // A null distance stays null in the store track.
            trackLength = this@Track.distance
            picture = null
            name = this@Track.name
            picture = null
            readonly = this@Track.readonly
            foreignKey = this@Track.id
            countryCode = this@Track.countryCode
            variantName = this@Track.variantName
            // Raw type 2 is a finish line. Without one, the start line also counts as the finish,
            // so marker types [0, 1, 1] give true and [0, 1, 2] give false.
            startEqualsFinish = this@Track.trackMarkerList.none { it.markerTypeRaw == 2 }
            referencePointId = this@Track.referencePointId
        }
    }

}
