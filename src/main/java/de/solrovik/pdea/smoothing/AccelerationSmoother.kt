package de.solrovik.pdea.smoothing

import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.util.AppLogger

/**
 * Smooths the longitudinal or lateral acceleration of a list of samples in place. alpha and beta
 * drive the Holt level/trend update; weight mixes that level with a three-point weighted average
 * (1 = only the Holt level, 0 = only the average).
 */
class AccelerationSmoother(private val alpha: Float, private val beta: Float, private val weight: Float) {
    private var level: Float = 0f
    private var trend: Float = 0f
    /**
     * Holds one smoothed value per processed index, so smoothedArr[i - 1] is the smoothed previous
     * sample. Call reset() before each pass so these indices line up with the new list.
     */
    private val smoothedArr = ArrayList<Float>()

    /**
     * Selects which acceleration field is read and which setter is written.
     */
    enum class Axis {
        LAT, LNG
    }

    // Funktion zur Anwendung des Holt-Winters mit Weighted Moving Average und Überlappung
    private fun holtWintersWithWMAandOverlap(
        vehicleData: List<DeprecatedVehicleData>,
        axis: Axis
    ) {
        // The current and next samples are read before they are overwritten, so the look-ahead
        // always sees raw input while the previous value comes from smoothedArr.
        for (i in vehicleData.indices) {
            var value = vehicleData[i].longitudinalAcceleration
            if (axis == Axis.LAT) {
                value = vehicleData[i].lateralAcceleration
            }

            when (i) {
                0 -> {
                    // Together with the "trend += value" step at index 1, this seeds the trend as
                    // second minus first sample, e.g. 2 then 5 gives trend 3. The first sample is
                    // never written back.
                    trend = -value // Initialisiert den Trend, basiert auf dem ersten Wert
                    smoothedArr.add(value) // Füge den ersten Wert als Startwert ein
                }
                // The Holt level is seeded with the raw second value. With only two samples, the
                // look-ahead is past the end and contributes 0.
                1 -> {
                    val nextValue = lookAhead(i, vehicleData, axis) // Schaue auf den nächsten Wert

                    // Zweiter Wert: Berechne den gewichteten Durchschnitt aus dem ersten, dem zweiten und dem nächsten Wert
                    level = value
                    trend += value
                    val combinedValue = weightedAverage(smoothedArr[i - 1], value, nextValue)
                    smoothedArr.add(combinedValue)

                    // Setze den neuen Wert
                    storeValue(combinedValue, vehicleData[i], axis)
                }
                else -> {
                    // The last sample has no successor, so it takes only the Holt level. The loop
                    // ends here, so level and trend keep their previous values.
                    if (i == vehicleData.size - 1) {
                        // Letzter Wert: Übernimm das neue Level aus dem Holt-Winters-Schritt
                        val (newLevel, _) = updateLevelAndTrend(level, trend, value)
                        smoothedArr.add(newLevel)
                        // Setze den neuen Wert
                        storeValue(newLevel, vehicleData[i], axis)
                        break
                    }

                    val nextValue = lookAhead(i, vehicleData, axis) // Schaue auf den nächsten Wert

                    // Berechne den gewichteten Mittelwert aus dem vorherigen, aktuellen und nächsten Wert
                    val combinedValue = weightedAverage(smoothedArr[i - 1], value, nextValue)

                    // Aktualisiere das Level und den Trend mit dem aktuellen Wert
                    val (newLevel, newTrend) = updateLevelAndTrend(level, trend, value)
                    level = newLevel
                    trend = newTrend

                    // Berechne den neuen Punkt nach Holt-Winters-Formel
                    val newPoint = weight * level + (1 - weight) * combinedValue
                    smoothedArr.add(newPoint) // Füge den Wert in die Liste für den gewichteten Mittelwert ein

                    // Setze den neuen Wert
                    storeValue(newPoint, vehicleData[i], axis)
                }
            }
        }
    }

    // Hilfsfunktion, um den nächsten Wert basierend auf dem Index zu holen
    private fun lookAhead(index: Int, vehicleData: List<DeprecatedVehicleData>, axis: Axis): Float {
        // Both an index past the end and a null field make this return 0f and log the exception.
        return try {
            var value = vehicleData[index + 1].longitudinalAcceleration
            if (axis == Axis.LAT) {
                value = vehicleData[index + 1].lateralAcceleration
            }
            value!!
        } catch (e: Exception) {
            AppLogger.logException(e)
            0f
        }
    }

    // Funktion, um den gewichteten Mittelwert von drei Werten zu berechnen
    private fun weightedAverage(value1: Float, value2: Float, value3: Float): Float {
        // The weights add up to 1, so a constant signal passes through unchanged. Example: 1, 2, 3
        // gives 0.25 + 1 + 0.75 = 2.
        val weight1 = 0.25f  // Gewichtung für den ersten Wert
        val weight2 = 0.5f  // Gewichtung für den mittleren Wert
        val weight3 = 0.25f  // Gewichtung für den dritten Wert

        return (value1 * weight1 + value2 * weight2 + value3 * weight3)
    }

    // Holt-Schritt: berechnet neues Level und neuen Trend
    private fun updateLevelAndTrend(level: Float, trend: Float, value2: Float): Pair<Float, Float> {
        // Example: alpha 0.5, beta 0.5, level 2, trend 1, value 4 gives newLevel 0.5*4 + 0.5*3 =
        // 3.5 and newTrend 0.5*1.5 + 0.5*1 = 1.25.
        val newLevel = alpha * value2 + (1 - alpha) * (level + trend)
        val newTrend = beta * (newLevel - level) + (1 - beta) * trend
        return newLevel to newTrend
    }

    // Funktion zum Setzen des neuen weighted moving average Wertes
    private fun storeValue(combinedValue: Float, vehicleData: DeprecatedVehicleData, axis: Axis) {
        if (axis == Axis.LAT) {
            vehicleData.setLateralAcceleration(combinedValue)
        }
        if (axis == Axis.LNG) {
            vehicleData.setLongitudinalAcceleration(combinedValue)
        }
    }

    /**
     * Only the history is cleared. level and trend are reseeded at indices 0 and 1 of the next
     * pass.
     */
    fun reset() {
        smoothedArr.clear()
    }

    fun smoothLateral(vd: List<DeprecatedVehicleData>) {
        // Wende den Filter an
        holtWintersWithWMAandOverlap(vd, Axis.LAT)
    }

    fun smoothLongitudinal(vd: List<DeprecatedVehicleData>) {
        // Wende den Filter an
        holtWintersWithWMAandOverlap(vd, Axis.LNG)
    }
}
