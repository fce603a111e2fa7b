package de.solrovik.pdea.utils.graph.map.calculation;

import de.solrovik.pdea.store.model.DeprecatedVehicleData;

/**
 * Acceleration figures derived from a vehicle data sample.
 */
public final class AccelerationCalculator {
    private AccelerationCalculator() {
    }

    /**
     * Magnitude in g of the lateral and longitudinal acceleration together; both must be set.
     */
    public static double getTotalAcceleration(DeprecatedVehicleData vehicleData) {
        return Math.hypot(vehicleData.getLateralAcceleration(), vehicleData.getLongitudinalAcceleration());
    }
}
