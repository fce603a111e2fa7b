package de.solrovik.pdea.ui.track.detail.model

import com.google.gson.annotations.SerializedName

/**
 * Coordinates of a place as the places web service gives them.
 */
data class Location(
    @SerializedName("lat") val latitude: Double,
    @SerializedName("lng") val longitude: Double
)
