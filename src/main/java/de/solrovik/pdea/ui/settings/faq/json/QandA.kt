/*
 * Gson model that pairs one question with its answer, both held as QorA entries.
 */
package de.solrovik.pdea.ui.settings.faq.json

import com.google.gson.annotations.SerializedName

data class QandA(
    @SerializedName("question")
    val question: QorA,
    @SerializedName("answer")
    val answer: QorA
)
