/*
 * Holds one lap as Gson reads it from JSON and converts it into a store Lap tied to a recording.
 * Times arrive as BigDecimal seconds and are stored as whole milliseconds. Distances and fuel use
 * are narrowed from Double to Float.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import de.solrovik.pdea.store.model.Recording
import java.math.BigDecimal

data class Lap(
    @SerializedName("fuelConsumption")
    val fuelConsumption: Double?,

    @SerializedName("SectorList")
    val sectorList: ArrayList<Sector>,

    @SerializedName("lapDistance")
    val lapDistance: Double,

    @SerializedName("noteList")
    val noteList: ArrayList<String>?,

    @SerializedName("lapDistanceStart")
    val lapDistanceStart: Double,

    @SerializedName("laptime")
    val laptime: BigDecimal,

    @SerializedName("lapNumber")
    val lapNumber: Int,

    @SerializedName("invalid")
    val invalid: Int?,

    @SerializedName("timestampStart")
    val timestampStart: BigDecimal
) {
    /**
     * The sector list and notes are not carried over to the stored lap.
     */
    fun toLap(recording: Recording): de.solrovik.pdea.store.model.Lap {
        // convert to milliseconds
        val timestampStartMillis = timestampStart.multiply(BigDecimal(1000.0)).toLong()
        // toLong drops any fraction, so a lap time of 12.3456 s becomes 12345 ms.
        val laptimeMillis = laptime.multiply(BigDecimal(1000.0)).toLong()
        val result = de.solrovik.pdea.store.model.Lap()
        result.invalid = invalid
        result.fuelConsumption = fuelConsumption?.toFloat()
        result.lapDistance = lapDistance.toFloat()
        result.lapDistanceStart = lapDistanceStart.toFloat()
        result.lapNumber = lapNumber
        // The end time is derived, not read: a start of 100.5 s and a lap time of 90.25 s give
        // 100500 + 90250 = 190750 ms.
        result.timestampEnd = laptimeMillis + timestampStartMillis
        result.timestampStart = timestampStartMillis
        result.recording = recording

        return result
    }
}
