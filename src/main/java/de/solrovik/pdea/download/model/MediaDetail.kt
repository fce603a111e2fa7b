/*
 * Holds media duration, width, height and frame rate parsed from short JSON keys, each nullable.
 */
package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

data class MediaDetail (
        @SerializedName("dur")
        val duration: Long?,
        @SerializedName("w")
        val width: Long?,
        @SerializedName("h")
        val height: Long?,
        @SerializedName("fps")
        val fps: Long?
)
