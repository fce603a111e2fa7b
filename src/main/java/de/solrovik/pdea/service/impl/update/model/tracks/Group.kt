/*
 * Gson model of a track group: a name, an id and a list of strings.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

data class Group(
    @SerializedName("name")
    val name: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("tracks")
    val tracks: List<String>
)
