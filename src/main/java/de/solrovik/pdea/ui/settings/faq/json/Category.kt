/*
 * Gson model of one FAQ category: a text id, a dev text and its list of question and answer pairs.
 */
package de.solrovik.pdea.ui.settings.faq.json

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("textId")
    val textId: String,
    @SerializedName("devText")
    val devText: String,
    @SerializedName("questionsAndAnswers")
    val questionsAndAnswers: List<QandA>
)
