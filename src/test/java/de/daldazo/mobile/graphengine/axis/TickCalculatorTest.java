package de.daldazo.mobile.graphengine.axis;

import static org.junit.Assert.assertEquals;

import de.daldazo.mobile.graphengine.model.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TickCalculatorTest {

    @Test
    public void computeTicksCoversTheRangeWithNiceSteps() {
        // spacing 20 would need six groups, so the larger nice step 25 is taken
        assertEquals(Arrays.asList(0f, 25f, 50f, 75f, 100f), TickCalculator.computeTicks(0, 100, 4, true, 0));
        // a range that does not start on a step: the first tick is below it, the last above
        assertEquals(Arrays.asList(-0.5f, 0f, 0.5f, 1f, 1.5f), TickCalculator.computeTicks(-0.3f, 1.2f, 4, false, 0));
    }

    @Test
    public void ticksWithAMinimumSpacingLeaveTheViewportStepsAlone() {
        // a temperature axis asks for ticks with a minimum spacing of 10
        TickCalculator.computeTicks(0, 100, 4, true, 10);
        // the x axis then still gets the nice step 20 for 8 labels over 0..100, not 50
        assertEquals(20f, TickCalculator.computeNiceRange(0, 100, 8, true)[1], 0);
    }

    @Test
    public void extendTicksAppendsWithTheFirstGap() {
        Series s = new Series();
        s.axis.tickValues.addAll(Arrays.asList(0f, 10f, 20f));
        Series single = new Series();
        single.axis.tickValues.add(5f);

        TickCalculator.extendTicks(Arrays.asList(s, single), -5);

        assertEquals(Arrays.asList(0f, 10f, 20f, 30f, 40f), s.axis.tickValues);
        assertEquals(Collections.singletonList(5f), single.axis.tickValues);
    }
}
