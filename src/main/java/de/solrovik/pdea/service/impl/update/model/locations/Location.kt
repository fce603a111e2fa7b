/*
 * Gson model of one named entry in a track-locations list, with coordinates.
 */
package de.solrovik.pdea.service.impl.update.model.locations

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("name")
    val name: String,
    @SerializedName("location")
    val location: List<Double>
)
