/*
 * Gson model of the FAQ JSON root, which holds the list of categories.
 */
package de.solrovik.pdea.ui.settings.faq.json

import com.google.gson.annotations.SerializedName

data class Root(
    @SerializedName("categories")
    val categories: List<Category>
)
