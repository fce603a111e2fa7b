package de.solrovik.pdea.ui.track.detail.model

import com.google.gson.annotations.SerializedName

/**
 * Top-level Gson wrapper whose results list holds the parsed Result entries.
 */
data class Results(
        @SerializedName("results")
        val results: List<Result>
)
