/*
 * Gson-mapped user profile. toUserProfile copies both names into a store-model UserProfile and
 * always sets type 2; notSelectable is not carried over.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName

data class UserProfile(
    @SerializedName("surname") val surname: String?,
    @SerializedName("givenname") val givenname: String?,
    @SerializedName("notSelectable") val notSelectable: Int
) {
    fun toUserProfile(): de.solrovik.pdea.store.model.UserProfile {
        return de.solrovik.pdea.store.model.UserProfile().apply {
            givenname = this@UserProfile.givenname
            surname = this@UserProfile.surname
            type = 2
        }
    }
}
