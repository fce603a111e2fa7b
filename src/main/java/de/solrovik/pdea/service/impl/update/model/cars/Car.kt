package de.solrovik.pdea.service.impl.update.model.cars

import com.google.gson.annotations.SerializedName

/**
 * Gson model for one car entry; name and analysisConfigurations are string-to-string maps.
 */
data class Car (
    @SerializedName("name")
    val name: HashMap<String, String>,

    @SerializedName("modelLetteringPicture")
    val modelLetteringPicture: String,

    @SerializedName("analysisConfigurations")
    val analysisConfigurations: HashMap<String, String>
)
