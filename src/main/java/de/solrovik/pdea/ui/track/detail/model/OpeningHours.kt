/*
 * Opening state parsed by Gson; a null weekday_text marks the hours as unavailable.
 */
package de.solrovik.pdea.ui.track.detail.model

import com.google.gson.annotations.SerializedName

data class OpeningHours(
        @SerializedName("open_now") val open_now: Boolean,
        @SerializedName("weekday_text") val weekday_text: List<String>?
)
