/*
 * Gson model of a pair of links read from the de_link and en_link keys.
 */
package de.solrovik.pdea.service.impl.update.model.tracks

import com.google.gson.annotations.SerializedName

data class TrackExperience(
    @SerializedName("de_link")
    val deLink: String,
    @SerializedName("en_link")
    val enLink: String
)
