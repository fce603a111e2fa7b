/*
 * Top-level Gson model of a tracks payload, holding typed Track and Group lists.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

data class Root(
    @SerializedName("tracks")
    val tracks: ArrayList<Track>,
    @SerializedName("trackGroups")
    val trackGroups: ArrayList<Group>
)
