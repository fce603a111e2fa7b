/*
 * Top-level Gson model of a locations payload: trackLocations is parsed into Location entries,
 * while tracks and trackGroups stay untyped as Any and carry @Expose(serialize = false).
 */
package de.solrovik.pdea.service.impl.update.model.locations

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Root(
    @SerializedName("tracks")
    @Expose(serialize = false)
    val tracks: Any,
    @SerializedName("trackGroups")
    @Expose(serialize = false)
    val trackGroups: Any,
    @SerializedName("trackLocations")
    val trackLocations: ArrayList<Location>
)
