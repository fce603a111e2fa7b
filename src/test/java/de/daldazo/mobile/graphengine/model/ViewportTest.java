package de.daldazo.mobile.graphengine.model;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewportTest {

    private Viewport vp;

    @Before
    public void setUp() {
        vp = new Viewport(Typeface.DEFAULT, 10, Color.WHITE, "", 0f, 100f, new GraphDescription());
    }

    @Test
    public void zoomAndPanMoveTheVisibleWindow() {
        vp.zoom = 2;
        vp.pan(-0.2f);
        // range 100 at zoom 2 shows 50; a pan of -0.2 moves the window 10 to the right
        assertEquals(35f, vp.getStartPosition(), 1e-4);
        assertEquals(85f, vp.getEndPosition(), 1e-4);
        assertEquals(60f, vp.getCenterPosition(), 1e-4);

        vp.centerAt(20f);
        assertEquals(20f, vp.getCenterPosition(), 1e-4);
    }

    @Test
    public void panFarOutsideTheRangeIsPulledBack() {
        vp.zoom = 2;
        vp.pan(4f);
        // the window had left the range completely, so it is put back to end on the range start
        assertEquals(-50f, vp.getStartPosition(), 1e-4);
        assertEquals(0f, vp.getEndPosition(), 1e-4);
    }

    @Test
    public void centerFarOutsideTheRangeIsPulledBackAfterAFrame() {
        vp.zoom = 2;
        // the renderer clears the graph's flags after each frame
        vp.graph.flags.clearFlags();
        vp.centerAt(500f);
        // the window had left the range completely, so it is put back to start on the range end
        assertEquals(100f, vp.getStartPosition(), 1e-4);
        assertEquals(150f, vp.getEndPosition(), 1e-4);
    }

    @Test
    public void scaleZoomsAroundTheFocusAndStopsAtOneTickStep() {
        vp.tickStep = 10;
        vp.scale(2f, 1f);
        // zoom 1 -> 2; focus on the right edge keeps the end in place
        assertEquals(2f, vp.zoom, 1e-4);
        assertEquals(50f, vp.getStartPosition(), 1e-4);
        assertEquals(100f, vp.getEndPosition(), 1e-4);

        vp.tickStep = 40;
        vp.scale(2f, 0.5f);
        // zoom 4 would show 25, less than one tick step: the zoom stays
        assertEquals(2f, vp.zoom, 1e-4);
    }

    @Test
    public void boundsComeFromTheSeriesWhenTheRangeIsEmpty() {
        GraphDescription graph = new GraphDescription();
        Series a = new Series();
        a.data.add(10f, 1f);
        a.data.add(50f, 2f);
        Series b = new Series();
        b.data.add(5f, 1f);
        b.data.add(40f, 2f);
        graph.addSeries(a);
        graph.addSeries(b);

        Viewport fromSeries = new Viewport(Typeface.DEFAULT, 10, Color.WHITE, "", 0f, 0f, graph);

        assertEquals(5f, fromSeries.minValue, 0);
        assertEquals(50f, fromSeries.maxValue, 0);
    }

    @Test
    public void boundsWaitForASeriesThatHasNoPointsYet() {
        GraphDescription graph = new GraphDescription();
        graph.addSeries(new Series());

        Viewport empty = new Viewport(Typeface.DEFAULT, 10, Color.WHITE, "", 0f, 0f, graph);

        assertEquals(0f, empty.getStartPosition(), 0);
        assertEquals(0f, empty.getEndPosition(), 0);
    }
}
