/*
 * Pairs storage status and settings, parsed by Gson from the "status" and "settings" keys.
 */
package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

data class CameraStatus (
        @SerializedName("status")
        val status: StorageStatus?,
        @SerializedName("settings")
        val settings: CameraSettings?
)
