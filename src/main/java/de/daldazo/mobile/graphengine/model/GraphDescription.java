package de.daldazo.mobile.graphengine.model;

import android.graphics.Color;

import de.daldazo.mobile.graphengine.axis.TickCalculator;
import de.daldazo.mobile.graphengine.event.FlagSet;
import de.daldazo.mobile.graphengine.event.RangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Series, colours, visibility switches, margins and viewport of one graph. flags start at FLAG_ALL
 * so the first update recomputes everything.
 */
public class GraphDescription {

	/**
	 * multiple data series supported
	 */
    private final List<Series> series;

    /**
     * contains color for background rendering
     */
    public int backgroundColor;

    /**
     * contains color for horizontal line rendering
     */
    public int gridColor;

    /**
     * contains color for axis rendering
     */
    public int axisColor;

    /**
     * set if showing axis values is enabled
     */
    public boolean showLabels;

    /**
     * set if showing axis is enabled
     */
    public boolean showAxis;

    /**
     * set if showing ticks in the main axis is enabled
     */
    public boolean showTicks;

    /**
     * set if showing a frame around entire graph is enabled
     */
    public boolean showFrame;

    /**
     * set if showing axis titles is enabled
     */
    public boolean showTitles;

    /**
     * enables the horizontal lines for labels
     */
    public boolean showGrid;

    /**
     * to set the view port range
     */
    private Viewport viewport;

    /**
     * set for graph line  drawing width in pixel
     */
    public int lineWidth;

    /**
     * A positive value fixes the tick count of every series axis. Zero or negative means
     * updateTickValues derives the count and stores it negated.
     */
    public int seriesTickCount = 0;
    public float minZoom = 0.1f;

    // -1 means no series color is applied to the viewport
    private int seriesColor = Color.WHITE;

    public int offsetX = 0;

    public int labelCount = 0;

    public int marginLeft = 30;
    public int marginRight = 30;
    public int marginTop = 0;
    public int marginBottom = 30;

    public final FlagSet flags = new FlagSet(FlagSet.FLAG_ALL);
    public RangeListener updateCallback = null;

    public GraphDescription() {
        // initialize with default values
        series = new ArrayList<>();
        backgroundColor = Color.argb(255, 48, 49, 52);
        gridColor = Color.WHITE;
        axisColor = Color.argb(128, 128, 128, 128);

        showGrid = true;
        showLabels = true;
        showAxis = true;
        showTicks = true;
        showFrame = true;
        showTitles = true;

        lineWidth = 3;
    }

    /**
     * viewport must not be null, because setViewport writes to it.
     */
    public GraphDescription(Viewport viewport, int seriesColor, int axisColor, int offsetX) {
        this();
        setViewport(viewport);
        this.seriesColor = seriesColor;
        this.axisColor = axisColor;
        this.offsetX = offsetX;
    }

    /**
     * Sets the series' back-reference to this description.
     */
    public void addSeries(Series s) {
        s.description = this;
        series.add(s);
    }

    public List<Series> getSeries() {
        return series;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void clearSeries() {
        for(Series s : series)
            s.description = null;

        series.clear();
    }

    public void setViewport(Viewport vp) {
        // The viewport needs this link for the flags and series used in its bounds calculation.
        vp.graph = this;
        viewport = vp;

        if(seriesColor != -1) {
            viewport.linePaint.setColor(seriesColor);
        }

    }

    public void recalculateTicks() {
        viewport.updateLabels();
        // Label count across the visible span, with both ends included. The 1.01 absorbs float
        // rounding. For example, start 0, end 10 and step 2 give (int)(5 + 1.01) = 6.
        labelCount = (int)((viewport.getEndPosition() - viewport.getStartPosition())/viewport.tickStep + 1.01);
    }

    /**
     * recalculates the values and labels for series ticks
     */
    public void updateTickValues() {
        if(seriesTickCount > 0) {
            for(Series s : getSeries()) {
                Axis ax = s.axis;
                ax.tickValues.clear();

                // Spreads the ticks evenly from min to max. For example, min 0, max 100 and 4
                // ticks give 0, 33.3, 66.7, 100. With one tick only minValue is added.
                float step = (ax.maxValue - ax.minValue);
                int n = seriesTickCount;
                if(n != 1)
                    step /= seriesTickCount - 1;

                for(int i = 0; i < seriesTickCount; i++)
                    ax.tickValues.add(ax.minValue + i*step);

                s.axis.measureLabels();
            }
        }
        else {
            // Keeps the largest tick count over all series, stored negative so the next call takes
            // this branch again.
            seriesTickCount = 0;
            for(Series s : getSeries()) {
                s.axis.updateLabels();
                seriesTickCount = -Math.max(Math.abs(seriesTickCount), s.axis.tickValues.size());
            }

            TickCalculator.extendTicks(getSeries(), seriesTickCount);
        }
    }

}
