/*
 * Gson-mapped sector record from the TPA format. toSector turns it into a store-model Sector
 * attached to the given lap, converting the BigDecimal start time and duration into millisecond
 * longs.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class Sector(
        @SerializedName("sectorTime") val sectorTime: BigDecimal,
        @SerializedName("sectorDistanceStart") val sectorDistanceStart:Double,
        @SerializedName("timestampStart") val timestampStart: BigDecimal,
        @SerializedName("sectorNumber") val sectorNumber:Int,
        @SerializedName("VehicleDataList") val vehicleDataList: ArrayList<VehicleData>
) {
    fun toSector(lap: de.solrovik.pdea.store.model.Lap): de.solrovik.pdea.store.model.Sector {
        // seconds to milliseconds
        val sectorStart = timestampStart.movePointRight(3).toLong()
        // The end is the start plus the duration, and each is truncated on its own. For example,
        // timestampStart 12.3456 and sectorTime 1.0009 become 12345 and 12345 + 1000 = 13345.
        val sectorEnd = sectorStart + sectorTime.movePointRight(3).toLong()
        return de.solrovik.pdea.store.model.Sector().apply {
            // The Double distance is narrowed to Float for the store model.
            setSectorDistanceStart(this@Sector.sectorDistanceStart.toFloat())
            setSectorNumber(this@Sector.sectorNumber)
            timestampEnd = sectorEnd
            timestampStart = sectorStart
            this.lap = lap
        }
    }

}
