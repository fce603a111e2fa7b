/*
 * Wraps the device model that Gson parses from the "info" key.
 */
package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

data class InfoResponse(
        @SerializedName("info")
        val model: DeviceModel?
)
