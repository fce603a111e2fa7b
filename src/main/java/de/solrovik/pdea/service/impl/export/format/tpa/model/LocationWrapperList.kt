/*
 * Wraps the nullable list of coordinates under the JSON key locationWrapperList.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName

data class LocationWrapperList(
    @SerializedName("locationWrapperList")
    val locationWrapperList: ArrayList<GpsCoordinate>?,
)
