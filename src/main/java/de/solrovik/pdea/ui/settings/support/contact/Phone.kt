/*
 * Gson model for one phone entry of a Contact, holding the type and number strings.
 */
package de.solrovik.pdea.ui.settings.support.contact

import com.google.gson.annotations.SerializedName

data class Phone(

	@field:SerializedName("type")
	val type: String?,

	@field:SerializedName("number")
	val number: String?
)
