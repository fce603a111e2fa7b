/*
 * Gson model of a named point with coordinates and a heading, used for a track's start, finish and
 * sectors.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("name")
    val name: String,
    @SerializedName("location")
    val location: List<Double>,
    @SerializedName("heading")
    val heading: Float
)
