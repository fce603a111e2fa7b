package de.solrovik.pdea.download.model

import com.google.gson.annotations.SerializedName

/**
 * Filled by Gson from the camera's "info" object.
 */
class DeviceModel {
    @SerializedName("model_name")
    val modelName: String? = null

    @SerializedName("model_number")
    val modelId: Int? = null
}
