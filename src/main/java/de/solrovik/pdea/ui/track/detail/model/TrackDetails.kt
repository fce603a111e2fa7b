/*
 * Wraps one optional Result parsed by Gson and exposes null-safe accessors that yield null
 * whenever result is absent. The street number and address logic repeats Result's own, treating a
 * missing result as having no components and no address.
 */
package de.solrovik.pdea.ui.track.detail.model

import com.google.android.gms.maps.model.LatLng

import com.google.gson.annotations.SerializedName

data class TrackDetails(
    @SerializedName("result") val result: Result?

) {

    private fun getStreetNumber(): String? {
        for (component in result?.address_components.orEmpty()) {
            for (type in component.types) {
                if (type == "street_number") {
                    return component.long_name
                }
            }
        }
        return null
    }

    // Drops the commas when the street number stands as its own part of the address
    fun getAddress(): String? {
        val streetNumber = getStreetNumber()
        if (!streetNumber.isNullOrEmpty()) {
            // A null address turns into an empty list, so the loop is skipped and the method
            // returns null.
            for (part in result?.formatted_address?.split(", ") ?: listOf()) {
                if (part == streetNumber) {
                    return result?.formatted_address?.replace(",", "")
                }
            }
        }
        return result?.formatted_address
    }

    fun getGoogleMapsUrl(): String? = result?.url

    fun getPhoneNumber(): String? = result?.international_phone_number

    fun getWebsite(): String? = result?.website

    /**
     * Goes through Result.getLocation, so it is null when either result or its location is
     * missing.
     */
    fun getLatitude() = result?.getLocation()?.latitude

    fun getLongitude() = result?.getLocation()?.longitude

    /**
     * Builds a fresh LatLng from the one that Result.getLocation returns, and returns null when
     * there is nothing to copy.
     */
    fun getLocation(): LatLng? {
        val localResult = result?.getLocation()
        return if (localResult != null) {
            LatLng(localResult.latitude, localResult.longitude)
        } else {
            null
        }
    }

}
