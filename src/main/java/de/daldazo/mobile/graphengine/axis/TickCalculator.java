package de.daldazo.mobile.graphengine.axis;

import de.daldazo.mobile.graphengine.model.Axis;
import de.daldazo.mobile.graphengine.model.Series;

import java.util.ArrayList;
import java.util.List;

public class TickCalculator {
    /**
     * Standard nice numbers and additional values
     */
    private static float NICE_MULTIPLIERS[] = new float[]{1.f, 2.f, 2.5f, 5, 7.5f};

    /**
     * Appends ticks after the last one until an axis holds |numTicks|, using the first gap as
     * spacing. Ticks 0, 10, 20 with numTicks 5 gain 30 and 40. Axes with fewer than two ticks are
     * left unchanged.
     */
    public static void extendTicks(List<Series> allSeries, int numTicks) {
        for (Series s : allSeries) {
            Axis axis = s.axis;
            int numTicksAux = axis.tickValues.size();
            if (numTicksAux < Math.abs(numTicks)) {
                // At least two ticks are needed to know the spacing.
                if (numTicksAux > 1) {
                    float range = axis.tickValues.get(1) - axis.tickValues.get(0);
                    float lastValue = axis.tickValues.get(numTicksAux - 1);
                    for (int j = 1; j <= Math.abs(numTicks) - numTicksAux; j++) {
                        axis.tickValues.add(j * range + lastValue);
                    }
                }
            }
        }
    }

    /**
     * Compute optimal start value and spacing for a graph. If the values are not whole
     * numbers and the range is below 5, the range is scaled up by a power of ten before
     * the nice multipliers are applied.
     * @param startValue Minimum value of the range.
     * @param endValue Max value of the range.
     * @param groupsHint Value for tick spacing.
     * @param xAxiswholeNumbers The x Axis values are whole numbers.
     * @return An array of floats, indicating the rounded start value and the optimal tick spacing
     */
    public static Float[] computeNiceRange(float startValue, float endValue, int groupsHint, boolean xAxiswholeNumbers) {
        Float[] range = new Float[2];
        float tick;
        float xRange = endValue - startValue;
        // A groupsHint of 2 or less gives one group.
        int groups = groupsHint - 1 > 0 ? groupsHint - 1 : 1;
        double scale = 1;
        // Scales small fractional ranges up before taking the magnitude. For a range of 0.3, (int)
        // log10 is 0, so scale becomes 10 and the range becomes 3.
        if (!xAxiswholeNumbers && xRange < 5) {
            scale = Math.pow(10, Math.abs((int) Math.log10(xRange)) + 1);
            xRange *= scale;
        }
        double xSpacing = (double) xRange / groups;
        float values[] = new float[5];// nice multipliers at the magnitude of the spacing
        double xLogxSpacing = Math.log10(xSpacing);
        // The next power of ten above the spacing. Used when no multiplier is large enough.
        int gap = (int) Math.pow(10, (int) xLogxSpacing + 1);
        for (int i = 0; i < 5; i++) {
            float j = (float) Math.pow(10, (int) xLogxSpacing);
            values[i] = NICE_MULTIPLIERS[i] * j;
        }
        tick = Float.NaN;
        for (int i = 0; i < values.length; i++) {
            if (xSpacing <= values[i]) {
                tick = values[i];
                break;
            }
        }
        if (Float.isNaN(tick)) {
            tick = gap;
        }
        // Undoes the earlier scaling, so tick is back in data units.
        tick /= scale;
        if (tick == 0) tick = (float) 0.1;
        if (xAxiswholeNumbers && tick < 1.0f) tick = 1;
        // Rounds to the nearest multiple of tick, so the result can exceed startValue: 13 with
        // tick 5 gives 15.
        startValue = (float) Math.floor(startValue / tick + 0.5d) * tick;
        range[0] = startValue;
        range[1] = tick;
        return range;
    }

    /**
     * Computes the tick values covering the range from xMin to xMax.
     */
    public static List<Float> computeTicks(float xMin, float xMax, int numTicks, boolean xAxiswholeNumbers, int moreTicks) {
        List<Float> ticks = new ArrayList<Float>();
        // A positive moreTicks switches the multipliers to 5 through 25, and later sets a minimum
        // for the larger spacing.
        float multipliers[] = new float[5];
        if (moreTicks > 0) {
            for (int i = 0; i < 5; i++) {
                multipliers[i] = (float) (5 * (i + 1d));
            }
        } else multipliers = new float[]{1.f, 2.f, 2.5f, 5, 7.5f};

        float finalTick, gapTick, minorTick;
        float xRange = xMax - xMin;
        // One more group than ticks. A numTicks of -1 or less falls back to 2 groups.
        int groups = numTicks + 1 > 0 ? numTicks + 1 : 2;
        double scale = 1;
        if (!xAxiswholeNumbers && xRange < 5) {
            scale = Math.pow(10, Math.abs((int) Math.log10(xRange)) + 1);
            xRange *= scale;
        }
        double xSpacing = (double) xRange / groups;
        float values[] = new float[5];// nice multipliers at the magnitude of the spacing
        double xLogxSpacing = Math.log10(xSpacing);
        int gap = (int) Math.pow(10, (int) xLogxSpacing + 1);
        for (int i = 0; i < 5; i++) {
            float j = (float) Math.pow(10, (int) xLogxSpacing);
            values[i] = multipliers[i] * j;
        }
        // For 0 to 100, numTicks 4 and whole numbers: spacing is 20, values are 10, 20, 25, 50,
        // 75, and minorTick is 20 with gapTick 25. Six ticks would exceed 5 groups, so spacing 25
        // gives 0, 25, 50, 75, 100.
        gapTick = 0;
        minorTick = Float.NaN;
        for (int i = 0; i < values.length; i++) {
            if (xSpacing <= values[i]) {
                minorTick = values[i];
                // The next larger nice value, kept as the fallback spacing.
                if (i < 4) gapTick = values[i + 1];
                else gapTick = gap;
                break;
            }
        }
        // No multiplier was large enough, so use the second multiplier times gap.
        if (gapTick == 0) {
            gapTick = multipliers[1] * gap;
        }
        if (moreTicks > 0 && gapTick < moreTicks) {
            gapTick = moreTicks;
        }
        finalTick = (float) ((Float.isNaN(minorTick) ? gap : minorTick) / scale);
        // A spacing of 0 would make the tick loop below never end.
        if (finalTick == 0) finalTick = gapTick;
        // Floors to a multiple of the spacing, so the first tick is at or below xMin.
        float startVal = (float) Math.floor(xMin / finalTick) * finalTick;
        // Too many ticks with the smaller spacing: fall back to the larger one.
        if ((xMax + finalTick - startVal) / finalTick > groups) {
            finalTick = gapTick / (float) scale;
            startVal = (float) Math.floor(xMin / finalTick) * finalTick;
        }
        // Stops one spacing past xMax, so the last tick is at or above xMax.
        float endVal = xMax + finalTick;
        for (float val = startVal; val < endVal; val += finalTick) {
            ticks.add(val);
        }
        return ticks;
    }

}
