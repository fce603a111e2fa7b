/*
 * Gson reads and writes each property under the JSON key in its SerializedName annotation. As a
 * data class it compares by value.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.model

import com.google.gson.annotations.SerializedName

data class Subscribe(
    @field:SerializedName("type") val type: String,
    @field:SerializedName("uri") val uri: String,
    @field:SerializedName("event") val event: String,
    @field:SerializedName("autosubscribe") val autosubscribe: Boolean,
    @field:SerializedName("interval") val interval: Int
)
