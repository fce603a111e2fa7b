/*
 * Wraps an optional Location parsed by Gson; when it is null, no coordinates are available.
 */
package de.solrovik.pdea.ui.track.detail.model

import com.google.gson.annotations.SerializedName

data class Geometry(
    @SerializedName("location") val location: Location?
)
