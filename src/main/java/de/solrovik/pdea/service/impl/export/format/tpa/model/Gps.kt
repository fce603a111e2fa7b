/*
 * Holds one GPS sample as Gson reads it from JSON and turns its nested coordinate into a store
 * ReferencePoint. Only the coordinate and the timestamp are declared non-nullable.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import de.solrovik.pdea.store.model.ReferencePoint
import java.math.BigDecimal

data class Gps(
    @SerializedName("course")
    val course: Float?,

    @SerializedName("speed")
    val speed: Float?,

    @SerializedName("verticalAccuracy")
    val verticalAccuracy: Float?,

    @SerializedName("horizontalAccuracy")
    val horizontalAccuracy: Float?,

    @SerializedName("GPSCoordinate")
    val gpsCoordinate: GpsCoordinate,

    @SerializedName("timestamp")
    val timestamp: BigDecimal,

    @SerializedName("altitude")
    val altitude: Float?,

    ) {
    /**
     * Copies only latitude and longitude. Course, speed, accuracies, altitude and timestamp are
     * dropped, and any other ReferencePoint fields keep their defaults.
     */
    fun toReferencePoint(): ReferencePoint {
        val referencePoint = ReferencePoint()
        referencePoint.latitude = gpsCoordinate.latitude
        referencePoint.longitude = gpsCoordinate.longitude
        return referencePoint
    }
}
