/*
 * Top-level Gson wrapper holding an optional Recording and Track, keyed "Recording" and "Track".
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName

data class Root(
        @SerializedName("Recording")
        val recording: Recording?,
        @SerializedName("Track")
        val track: Track?
)
