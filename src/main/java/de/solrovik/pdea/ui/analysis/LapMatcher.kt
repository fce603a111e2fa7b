/*
 * Pairs sampled points of a reference lap with the GPS-nearest points of a second lap and keeps
 * per-point distances for comparison. Callers set lap1 and optionally lap2, then call
 * prepareMatches, which fills referenceMatches forward and matchedBack in reverse. Distances and
 * maxDelta are filled separately through putDistance. getDistanceForMatch goes from a second-lap
 * point through matchedBack to the distance stored for its reference point. reset clears all maps
 * and the laps' vehicle data lists but leaves lap1 and lap2 set.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.lapfeedback.VehicleDataUtils
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocationUtils
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.roundToInt

class LapMatcher {
   private var lap1: Lap? = null
   private var lap2: Lap? = null
   private var maxDelta = 0f
   private var timeByVehicleData: TreeMap<DeprecatedVehicleData, Long>? = null
   /**
    * Reference point to its lap2 match, or to null when no match was found or lap2 is unset; keys
    * stay sorted in DeprecatedVehicleData's natural order.
    */
   private val referenceMatches = TreeMap<DeprecatedVehicleData, DeprecatedVehicleData?>()
   /**
    * Reverse of referenceMatches for matched points only; if two reference points hit the same
    * lap2 point, the later one in list1 wins.
    */
   private val matchedBack = TreeMap<DeprecatedVehicleData, DeprecatedVehicleData?>()
   /**
    * Keeps insertion order and accepts a null key.
    */
   private val distances: HashMap<DeprecatedVehicleData?, Float> = LinkedHashMap()

   /**
    * Computes the horizontal and vertical offsets between the first location of the lap and
    * a later location. The results are not used.
    *
    * @param lap        Lap to compute
    */
   private fun computeOffsets(lap: Lap) {
      val vehicleDataList = lap.vehicleDataList
      var i = 11
      if (vehicleDataList.size >= 11) {
         val centerData = vehicleDataList[0]
         val centerLocation = centerData.location
         val latLocation = vehicleDataList[10]
         var lonLocation = latLocation.location
         // Look for a location that differs from the first one in both coordinates
         while ((lonLocation.latitude == centerLocation.latitude || lonLocation.longitude == centerLocation.longitude)
            && i < vehicleDataList.size
         ) {
            lonLocation = vehicleDataList[i].location
            i++
         }
         val loc = LocationUtils.createLocation(lonLocation.longitude, centerLocation.latitude)
         val deltaLongitude = abs(centerLocation.longitude - lonLocation.longitude)
         loc.distanceTo(centerLocation)
         val directionHorizontal = deltaLongitude.compareTo(0.0)
         val locVertical = LocationUtils.createLocation(centerLocation.longitude, lonLocation.latitude)
         val deltaLatitude = abs(centerLocation.latitude - lonLocation.latitude)
         locVertical.distanceTo(centerLocation)
         val directionVertical = deltaLatitude.compareTo(0.0)
      }
   }

   fun putDistance(data: DeprecatedVehicleData?, distance: Float) {
      // The first distance stored for a point wins, and later calls for the same point are
      // ignored, yet they can still raise maxDelta.
      if (!distances.containsKey(data)) {
         distances[data] = distance
      }
      // Tracks the largest absolute distance seen; putting -3.5 and then 2.0 leaves it at 3.5.
      maxDelta = abs(distance).coerceAtLeast(maxDelta)
   }

   fun reset() {
      lap1?.resetVehicleDataList()
      lap2?.resetVehicleDataList()
      referenceMatches.clear()
      matchedBack.clear()
      distances.clear()
      timeByVehicleData?.clear()
   }

   fun getReferenceMatches(): TreeMap<DeprecatedVehicleData, DeprecatedVehicleData?> {
      return referenceMatches
   }

   fun getDistance(data: DeprecatedVehicleData?): Float? {
      return distances[data]
   }

   fun getDistanceForMatch(vehicleData: DeprecatedVehicleData): Float? {
      // Null when the point was never matched back or its reference point has no stored distance.
      return distances[matchedBack[vehicleData]]
   }

   fun getMaxDelta(): Float {
      return maxDelta
   }

   fun isEmpty(): Boolean {
      return distances.isEmpty()
   }

   /**
    * Matches two lists of [DeprecatedVehicleData] to compare these recordings.
    *
    * @return false if [lap1] is not set, true otherwise.
    */
   fun prepareMatches(): Boolean {
      AppLogger.logDebug("start prepare matched data")

      if (lap1 == null) {
         return false
      }

      val list1 = lap1!!.vehicleDataList
      // Match against the second lap only when it is set
      if (lap2 != null) {
         val list2 = lap2!!.vehicleDataList
         computeOffsets(lap1!!)
         // Value handed to findVehicleDataByGps as currentEnd: half of lap2's points, capped at
         // 80, so 300 points give 80 and 100 give 50.
         var currentEnd = list2.size / 2
         if (currentEnd > 80) currentEnd = 80
         // Stride over list1: up to 40000 points use every point, while 100000 points give 100000
         // / 40000 = 2 by integer division, so every second point is used.
         val steps: Int = if (list1.size > 40000) (list1.size / 40000).toFloat().roundToInt() else 1
         for (i in list1.indices step steps) {
            val entry = list1[i]
            val best =
               VehicleDataUtils.findVehicleDataByGps(entry, lap2, 0, i, currentEnd, null)
            if (best != null) {
               referenceMatches[entry] = best
               matchedBack[best] = entry
            } else
               referenceMatches[entry] = null
         }
      } else {
         // For long laps only every n-th point is used
         val steps: Int = if (list1.size > 40000) (list1.size / 40000).toFloat().roundToInt() else 1
         for (k in list1.indices step steps) {
            try {
               // Without lap2, each sampled point is stored with a null match.
               referenceMatches[list1[k]] = null
            } catch (ignored: Exception) {
            }
         }
      }
      return true
   }

   fun setLap1(lap1: Lap?) {
      this.lap1 = lap1
   }

   fun setLap2(lap2: Lap?) {
      this.lap2 = lap2
   }
}
