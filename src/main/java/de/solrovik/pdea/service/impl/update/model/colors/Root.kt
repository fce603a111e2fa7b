package de.solrovik.pdea.service.impl.update.model.colors

import com.google.gson.annotations.SerializedName

/**
 * Top-level Gson model of color data: the code format string, names of available telemetry data,
 * and the color Groups.
 */
data class Root (
    @SerializedName("colorCodeFormat") val colorCodeFormat: String,
    @SerializedName("availableTelemetryData") val availableTelemetryData: ArrayList<String>,
    @SerializedName("colors") val colors: ArrayList<Group>
)
