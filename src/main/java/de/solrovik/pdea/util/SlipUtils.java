/*
 * Picks the largest slip magnitude among the four wheels. The result is negative when a rear wheel
 * holds it and positive otherwise.
 */
package de.solrovik.pdea.util;

import de.solrovik.pdea.store.model.DeprecatedVehicleData;

public class SlipUtils {
    public static float getMaxAbsoluteSlip(DeprecatedVehicleData data) {
        return Math.abs(getMaxSignedSlip(data.getLongitudinalSlipFrontLeft(), data.getLongitudinalSlipFrontRight(), data.getLongitudinalSlipRearLeft(), data.getLongitudinalSlipRearRight()));
    }

    public static Float getMaxSignedSlip(Float fl, Float fr, Float rl, Float rr) {
        float maxValue = 0f, sign = 1f;

        if (fl != null)
            maxValue = Math.abs(fl);

        if (fr != null)
            if (maxValue < Math.abs(fr))
                maxValue = Math.abs(fr);

        // A rear wheel wins only when strictly larger, so a front-rear tie stays positive.
        // Examples: fr -0.3 with rl 0.4 gives -0.4, fr -0.3 alone gives 0.3, and all null gives 0.
        if (rl != null)
            if (maxValue < Math.abs(rl)) {
                maxValue = Math.abs(rl);
                sign = -1f;
            }

        if (rr != null)
            if (maxValue < Math.abs(rr)) {
                maxValue = Math.abs(rr);
                sign = -1f;
            }
        return maxValue * sign;
    }
}
