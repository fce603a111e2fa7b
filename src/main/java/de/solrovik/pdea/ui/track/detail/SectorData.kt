/*
 * Holds per-sector statistics in mutable fields that stay null until a caller assigns them; only
 * the valid flag has a default, true.
 */
package de.solrovik.pdea.ui.track.detail

class SectorData {
    var name: String? = null
    var number: Int? = null
    var bestSectorTime: Long? = null
    var averageDelta: Long? = null
    var performanceScore: Int? = null
    var maxLat: Float? = null
    var maxLng: Float? = null
    var topSpeed: Int? = null
    var maxAverageSpeed: Int? = null
    var valid: Boolean = true
    /**
     * The text covers name through maxLng only; topSpeed, maxAverageSpeed and valid are not
     * included.
     */
    override fun toString(): String {
        return "SectorData(name=$name, number=$number, bestSectorTime=$bestSectorTime, averageDelta=$averageDelta, performanceScore=$performanceScore, maxLat=$maxLat, maxLng=$maxLng)"
    }

}
