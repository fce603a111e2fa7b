/*
 * Holds a car's registration, tyres, model, VIN and basic value as read from JSON; only model is
 * declared non-nullable.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName

data class Car(
    @SerializedName("registrationNumber")
    val registrationNumber: String?,

    @SerializedName("tyres")
    val tyres: String?,

    @SerializedName("model")
    val model: String,

    @SerializedName("vin")
    val vin: String?,

    @SerializedName("basic")
    val basic: Int?
)
