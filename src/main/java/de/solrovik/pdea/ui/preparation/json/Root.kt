/*
 * Top of the Gson model tree, holding the parsed list of categories.
 */
package de.solrovik.pdea.ui.preparation.json

import com.google.gson.annotations.SerializedName

data class Root(
    @SerializedName("categories") val categories: List<Category>
)
