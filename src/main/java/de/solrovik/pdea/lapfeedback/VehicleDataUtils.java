/*
 * Static helpers for matching vehicle samples against a reference lap.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.ui.analysis.LapMatcher;

public class VehicleDataUtils {

    public static DeprecatedVehicleData findVehicleDataByGps(DeprecatedVehicleData vehicleData, Lap reference, int currentIndex, int minIndex, int maxIndex, LapMatcher lapMatcher) {
        return reference.getVehicleDataByGps(vehicleData.getGps());
    }

    /**
     * Percent difference relative to base, rounded up, must be at most 9, e.g. base 100 passes
     * 108.5 (9) and fails 109.1 (10).
     */
    public static boolean isWithinTolerance(double base, double compareVal) {
        return Math.ceil(Math.abs(base - compareVal) * 100 / base) <= 9;
    }
}
