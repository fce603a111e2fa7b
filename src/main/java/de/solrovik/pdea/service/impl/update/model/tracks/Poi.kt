/*
 * Gson model of a point of interest: coordinates plus a placeId string.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

data class Poi(
    @SerializedName("location")
    val location: List<Double>,
    @SerializedName("placeId")
    val placeId: String
)
