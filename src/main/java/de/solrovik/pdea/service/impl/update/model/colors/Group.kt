package de.solrovik.pdea.service.impl.update.model.colors

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a color group: a primary and a secondary Color plus member strings.
 */
data class Group (
    @SerializedName("primaryColor") val primaryColor: Color,
    @SerializedName("secondaryColor") val secondaryColor: Color,
    @SerializedName("members") val members: List<String>
)
