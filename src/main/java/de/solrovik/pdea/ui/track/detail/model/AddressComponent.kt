/*
 * One named address part parsed by Gson, tagged with types like street_number that lookups match.
 */
package de.solrovik.pdea.ui.track.detail.model

import com.google.gson.annotations.SerializedName

data class AddressComponent(
    @SerializedName("long_name") val long_name: String,
    @SerializedName("short_name") val short_name: String,
    @SerializedName("types") val types: List<String>
)
