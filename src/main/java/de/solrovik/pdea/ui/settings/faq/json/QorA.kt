/*
 * Gson model of a single question or answer, made of a text id and a dev text.
 */
package de.solrovik.pdea.ui.settings.faq.json

import com.google.gson.annotations.SerializedName

class QorA(
    @SerializedName("textId")
    val textId: String,
    @SerializedName("devText")
    val devText: String
)
