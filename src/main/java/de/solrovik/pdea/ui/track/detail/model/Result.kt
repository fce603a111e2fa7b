/*
 * Models one place parsed by Gson and derives views of it: an address with commas dropped,
 * coordinates as LatLng, a type check and the opening state. getAddress depends on
 * getStreetNumber, which scans address_components for a street_number type. The distance is not
 * part of the parsed fields; it is set afterwards through setDistance and read back with
 * getDistance.
 */
package de.solrovik.pdea.ui.track.detail.model

import com.google.android.gms.maps.model.LatLng

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("address_components") val address_components: ArrayList<AddressComponent>,
    @SerializedName("geometry") val geometry: Geometry,
    @SerializedName("formatted_address") val formatted_address: String,
    @SerializedName("international_phone_number") val international_phone_number: String,
    @SerializedName("name") val name: String,
    @SerializedName("url") val url: String,
    @SerializedName("website") val website: String,
    @SerializedName("opening_hours") val opening_hours: OpeningHours?,
    @SerializedName("rating") val rating: Float,
    @SerializedName("types") val types: List<String>
) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it; it stays null
     * until setDistance runs.
     */
    var distanceToPoi: Float? = null

    // Drops the commas when the street number stands as its own part of the address
    fun getAddress(): String {
        val streetNumber = getStreetNumber()
        if (!streetNumber.isNullOrEmpty()) {
            // Example: "Main St, 12, Berlin" with street number "12" splits into a part equal to
            // "12", so the result is "Main St 12 Berlin"; "Main St 12, Berlin" has no such part
            // and stays unchanged.
            for (part in formatted_address.split(", ")) {
                if (part == streetNumber) {
                    // Removes every comma, including any not followed by a space.
                    return formatted_address.replace(",", "")
                }
            }
        }
        return formatted_address
    }

    fun getDistance() = distanceToPoi
    fun setDistance(distance: Float) {
        distanceToPoi = distance
    }

    fun getGoogleMapsUrl(): String = url

    fun getLatitude() = geometry.location?.latitude

    fun getLocation() = geometry.location?.let { LatLng(it.latitude, it.longitude) }

    fun getLongitude() = geometry.location?.longitude

    /**
     * Returns the long_name of the first component typed street_number, or null if none has that
     * type.
     */
    fun getStreetNumber(): String? {
        for (component in address_components) {
            for (type in component.types) {
                if (type == "street_number") {
                    return component.long_name
                }
            }
        }
        return null
    }

    fun containsType(type: String) = types.contains(type)

    /**
     * Requires opening_hours to be present; a true result from openingHoursAvailable guarantees
     * this.
     */
    fun isOpenedNow() = opening_hours!!.open_now

    fun openingHoursAvailable() = opening_hours?.weekday_text != null

}
