package de.solrovik.pdea.service.impl.update.model.colors

import com.google.gson.annotations.SerializedName

/**
 * Gson model pairing a color name with its code string.
 */
data class Color (
    @SerializedName("name") val name: String,
    @SerializedName("colorCode") val colorCode: String)
