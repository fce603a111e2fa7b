/*
 * Models the x axis as a value range from minValue to maxValue plus a visible window derived from
 * the inherited zoom and offset. recomputeBounds turns these into start, center and end positions,
 * taking the range from the series' x data when minValue equals maxValue. pan and scale change
 * offset or zoom, recompute, and pull back a window that left the range. The position getters
 * recompute first whenever the description's flags are dirty.
 */
package de.daldazo.mobile.graphengine.model;

import android.graphics.Typeface;

import de.daldazo.mobile.graphengine.axis.TickCalculator;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Viewport is used to customize the view port (e.g. x borders, labels on x axis)
 */
public class Viewport extends AxisStyle {

    /**
     * Read by recomputeBounds only when minValue equals maxValue, but the position getters always
     * need it.
     */
    public GraphDescription graph;

    /**
     * the step between two grid lines (with labels)
     */
    public float tickStep = 1f;

    /**
     * the minimum value for x axis
     */
    public float minValue = 0;

    /**
     * the maximum value for x axis
     */
    public float maxValue = 0;

    /**
     * the axis orientation/direction (-1/1)
     */
    public int direction = 1;

    private float startPosition = 0f;
    private float centerPosition = 0f;
    private float endPosition = 0f;

    public float panOffset = 0f;
    public float zoomOffset = 0f;
    public float scaleFactor = 0;
    /**
     * pixels per x unit on the axis view, set by GraphView.updateScale
     */
    public float scale = 0;

    public LinkedHashMap<Float, String> labels = null;
    public int tickCount = 0;

    public Viewport(Typeface face, int sizePx, int color, String label, float minValue, float maxValue, GraphDescription graph) {
        super(face, sizePx, color, label);
        this.graph = graph;
        this.minValue = minValue;
        this.maxValue = maxValue;
        recomputeBounds();
    }

    /**
     * Resets the offset only when the window lies wholly below minValue or wholly above maxValue.
     */
    private void clampToRange() {
        // constraint the viewport to graph range
        float range = maxValue - minValue;
        float vpRange = range / zoom;

        if (getEndPosition() < minValue) {
            // reset to end value if outside the range
            offset = vpRange + (range-vpRange)/2;
            recomputeBounds();
        }

        if (getStartPosition() > maxValue) {
            // reset to start value if outside the range
            offset = minValue + (range-vpRange)/2 - maxValue;
            recomputeBounds();
        }
    }

    private void recomputeBounds() {
        // update min,max from series
        if (minValue == maxValue) {
            if (graph.getSeries().size() == 0 || graph.getSeries().get(0).data.xValues.isEmpty()) {
                return;
            }

            // The first series' first and last x set the range and direction, and the other series
            // only widen it, so x data 0..10 and -2..12 give -2..12.
            List<Float> xMinMaxValues = graph.getSeries().get(0).data.xValues;
            minValue = xMinMaxValues.get(0);
            maxValue = xMinMaxValues.get(xMinMaxValues.size() - 1);
            direction = maxValue < minValue ? -1 : 1;

            for (Series s : graph.getSeries()) {
                if (s.data.xValues == xMinMaxValues || s.data.xValues.isEmpty()) {
                    continue;
                }

                float firstX = s.data.xValues.get(0);
                float lastX = s.data.xValues.get(s.data.xValues.size() - 1);

                if ((direction > 0 && firstX < minValue) || (direction < 0 && firstX > minValue)) {
                    minValue = firstX;
                }

                if ((direction > 0 && lastX > maxValue) || (direction < 0 && lastX < maxValue)) {
                    maxValue = lastX;
                }
            }
        }

        float range = Math.abs(maxValue-minValue);
        float vpRange = range/zoom;
        // With range 0..100, zoom 2 and offset 0, the window is 50 wide: start 25, center 50, end
        // 75. A larger offset moves the window toward smaller values.
        startPosition = minValue + (range-vpRange)/2f - offset;
        endPosition = startPosition + vpRange;
        centerPosition = startPosition + vpRange/2;
    }

    public void pan(float diff) {
        // diff is a fraction of the visible window: with range 100, zoom 2 and diff 0.1, the
        // offset grows by 5 and the window shifts 5 lower.
        offset += Math.abs(maxValue - minValue) * diff / zoom;
        recomputeBounds();
        clampToRange();
    }

    public void scale(float diff, float focus) {
        float range = Math.abs(maxValue-minValue);
        float preZoom = zoom;
        float preVpRange = range/zoom;

        // diff 0.2 multiplies zoom by 1.1. Zoom below 0.1 is raised to 0.1, and a window narrower
        // than tickStep undoes the change.
        zoom += diff*zoom/2f;
        if(zoom < 0.1f) {
            zoom = 0.1f;
        }

        float vpRange = Math.abs(maxValue-minValue)/zoom;
        if(vpRange < tickStep) {
            zoom = preZoom;
            vpRange = preVpRange;
        }

        float posDiff = preVpRange - vpRange;
        // Focus 0.5 keeps the center: zooming range 100 from 1 to 1.1 keeps start 0 with focus 0
        // and keeps end 100 with focus 1.
        float zoomDiffOffset = (focus - 0.5f);
        offset -= (posDiff)*zoomDiffOffset;

        recomputeBounds();
        clampToRange();

        updateLabels();
    }

    public float getCenterPosition() {
        if (this.graph.flags.isDirty()) {
            recomputeBounds();
        }

        return centerPosition;
    }

    public float getStartPosition() {
        if(this.graph.flags.isDirty()) {
            recomputeBounds();
        }

        return startPosition;
    }

    public float getEndPosition() {
        if(this.graph.flags.isDirty()) {
            recomputeBounds();
        }

        return endPosition;
    }

    public void centerAt(float posX) {
        // setOffset stores an offset that makes startPosition equal its argument before clamping,
        // so subtracting half a window centers posX; with range 0..100 and zoom 2, centerAt(30)
        // gives 5..55.
        setOffset(posX - (maxValue-minValue)/zoom/2f);
    }

    public void setOffset(float offset) {
        this.offset = minValue + (maxValue-minValue-((maxValue-minValue)/zoom))/2f - offset;
        recomputeBounds();
        clampToRange();
    }

    public void updateLabels() {
        if(tickCount == 0)
            tickCount = graph.labelCount != 0 ? Math.abs(graph.labelCount) : 8;

        // Passes whether the format prints whole numbers; the second result becomes tickStep,
        // which scale uses as the smallest allowed window.
        Float[] tickSettings = TickCalculator.computeNiceRange(getStartPosition(), getEndPosition(), tickCount, this.format.contains("%.0f"));
        float labelStart = tickSettings[0];
        tickStep = tickSettings[1];
    }

}
