/*
 * Gson wrapper around one text id, used by categories and info points.
 */
package de.solrovik.pdea.ui.preparation.json

import com.google.gson.annotations.SerializedName

data class SubTextItem(
    @SerializedName("textId") val textId: String
)
