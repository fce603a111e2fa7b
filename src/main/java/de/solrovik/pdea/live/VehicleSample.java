/*
 * Holds a time and distance snapshot that cannot change after construction. The no-argument
 * constructor gives a zero sample marked valid. The full constructor keeps only the time and
 * distance and marks the sample invalid.
 */
package de.solrovik.pdea.live;

import de.solrovik.pdea.store.model.DeprecatedVehicleData;

/**
 * snapshot of vehicle data same time
 */
public class VehicleSample {

    private final long timeMillis;
    private final float distance;
    private final boolean valid;

    public VehicleSample() {
        timeMillis = 0;
        distance = 0;
        valid = true;
    }

    public float getDistance() {
        return distance;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public boolean isValid() {
        return valid;
    }


    public VehicleSample(boolean en, long timeMillis, long range, float speed, float distance, DeprecatedVehicleData last, DeprecatedVehicleData current) {
        this.timeMillis = timeMillis;
        this.distance = distance;
        valid = false;
    }


}
