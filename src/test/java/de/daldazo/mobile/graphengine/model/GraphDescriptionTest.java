/*
 * Checks how GraphDescription fills the tick values of its series axes: with a fixed tick count
 * they are spread evenly between each axis's bounds, without one the count comes from the axis
 * with most ticks and the others are extended to it. A third case checks how recalculateTicks
 * counts the labels of the viewport window.
 */
package de.daldazo.mobile.graphengine.model;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GraphDescriptionTest {

    @Test
    public void fixedTickCountSpreadsTicksFromMinToMax() {
        GraphDescription graph = new GraphDescription();
        Series s = new Series();
        s.axis.minValue = 0;
        s.axis.maxValue = 90;
        graph.addSeries(s);
        graph.seriesTickCount = 4;

        graph.updateTickValues();

        // Four ticks over 0..90 leave three gaps, each 90 / 3 = 30.
        assertEquals(Arrays.asList(0f, 30f, 60f, 90f), s.axis.tickValues);
    }

    @Test
    public void derivedTickCountTakesTheLargestAxisAndExtendsTheOthers() {
        GraphDescription graph = new GraphDescription();
        Series a = new Series();
        a.axis.tickValues.addAll(Arrays.asList(0f, 1f, 2f));
        Series b = new Series();
        b.axis.tickValues.addAll(Arrays.asList(0f, 5f, 10f, 15f, 20f));
        graph.addSeries(a);
        graph.addSeries(b);

        graph.updateTickValues();

        // The count comes back negated, -5 for the five ticks of b; a is then extended with its
        // own first gap of 1, from three ticks to five.
        assertEquals(-5, graph.seriesTickCount);
        assertEquals(Arrays.asList(0f, 1f, 2f, 3f, 4f), a.axis.tickValues);
    }

    @Test
    public void recalculateTicksCountsTheLabelsInTheWindow() {
        GraphDescription graph = new GraphDescription();
        graph.setViewport(new Viewport(Typeface.DEFAULT, 10, Color.WHITE, "", 0f, 100f, graph));

        graph.recalculateTicks();

        // 8 labels asked for over 0..100: nice step 20, so 0, 20, ..., 100
        assertEquals(20f, graph.getViewport().tickStep, 1e-4);
        // 100 / 20 = 5 steps, so six labels with both ends counted.
        assertEquals(6, graph.labelCount);
    }
}
