/*
 * Gson model of one category: a text id, a sub-text item and its list of info points.
 */
package de.solrovik.pdea.ui.preparation.json

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("textId") val textId: String,
    @SerializedName("subTextItem") val subTextItem: SubTextItem,
    @SerializedName("infoPoints") val infoPoints: ArrayList<InfoPoint>
)
