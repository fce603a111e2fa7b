/*
 * Gson-mapped video marker. toVideoTimestamp copies the name and part into a store-model
 * VideoTimestamp and converts the timestamp to a long.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class VideoTimestamp(
        @SerializedName("timestamp") val timestamp: BigDecimal,
        @SerializedName("name") val name:String,
        @SerializedName("part") val part:Int
) {
    fun toVideoTimestamp(): de.solrovik.pdea.store.model.VideoTimestamp {
        return de.solrovik.pdea.store.model.VideoTimestamp().apply {
            // The timestamp is scaled by 1000 and the fraction is truncated, so 3.14159 becomes
            // 3141.
            setTimestamp(this@VideoTimestamp.timestamp.movePointRight(3).toLong())
            setName(this@VideoTimestamp.name)
            setPart(this@VideoTimestamp.part)
        }
    }

}
