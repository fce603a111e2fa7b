/*
 * Gson model for one support address entry. Each SerializedName gives the JSON key read into that
 * field. All properties are nullable because Gson leaves a field null when its key is absent, and
 * phoneNumbers holds the nested Phone entries.
 */
package de.solrovik.pdea.ui.settings.support.contact

import com.google.gson.annotations.SerializedName

data class Contact(

	@field:SerializedName("alpha2CountryCode")
	val alpha2CountryCode: String?,

	@field:SerializedName("country")
	val country: String?,

	@field:SerializedName("porschePartnerNumber")
	val porschePartnerNumber: String?,

	@field:SerializedName("domain")
	val domain: String?,

	@field:SerializedName("email")
	val email: String?,

	@field:SerializedName("localLanguages")
	val localLanguages: String?,

	@field:SerializedName("primaryPCSLanguage")
	val primaryPCSLanguage: String?,

	@field:SerializedName("phoneNumbers")
	val phoneNumbers: ArrayList<Phone>?
)
