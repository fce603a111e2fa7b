package de.solrovik.pdea.service.impl.update.model.cars

import com.google.gson.annotations.SerializedName

/**
 * Gson model of an analysis configuration: an id with two integer rev limits.
 */
data class Configuration (
    @SerializedName("id") val id: String,
    @SerializedName("maxRev") val maxRev: Int,
    @SerializedName("redRev") val redRev: Int
)
