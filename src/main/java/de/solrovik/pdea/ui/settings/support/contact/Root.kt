/*
 * Top-level Gson model holding the list of Contact support addresses and an optional default
 * Support.
 */
package de.solrovik.pdea.ui.settings.support.contact

import com.google.gson.annotations.SerializedName

data class Root(

	@field:SerializedName("supportAddresses")
	val supportAddresses: ArrayList<Contact>?,

	@field:SerializedName("defaultSupport")
	val defaultSupport: Support?
)
