/*
 * Gson model of one info point that nests through subInfoPoints to any depth; description,
 * picture, ytURL and sub-points are nullable.
 */
package de.solrovik.pdea.ui.preparation.json

import com.google.gson.annotations.SerializedName

data class InfoPoint(
        @SerializedName("textId") val textId: String,
        @SerializedName("description") val description: SubTextItem?,
        @SerializedName("icon") val icon: String,
        @SerializedName("picture") val picture: String?,
        @SerializedName("ytURL") val ytURL: String?,
        @SerializedName("subInfoPoints") val subInfoPoints: ArrayList<InfoPoint>?
)
