/*
 * Draws the axes, tick marks, labels and titles around a chart's plot area on a transparent
 * surface view. It works from a GraphDescription that must be set through setGraphDescription
 * before any layout or drawing. applyDescription turns the view size and margins into cached
 * positions and per-axis pixel scales, and updateScale refreshes only the x scale. onDraw picks
 * between them from updateFlags, then draws grid ticks, axis titles, y labels, the x title and x
 * labels in that order. While the description has an updateCallback, onDraw draws nothing and just
 * requests another frame.
 */
package de.daldazo.mobile.graphengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import de.daldazo.mobile.graphengine.model.Axis;
import de.daldazo.mobile.graphengine.model.GraphDescription;
import de.daldazo.mobile.graphengine.model.Series;
import de.daldazo.mobile.graphengine.model.Viewport;
import de.daldazo.mobile.graphengine.event.FlagSet;
import de.daldazo.mobile.graphengine.event.RenderEvent;
import de.daldazo.mobile.graphengine.util.ChangeNotifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Defines a graph as view.
 */
public class GraphView extends SurfaceView {
    /**
     * Observers get a RenderEvent with the canvas at the start of each x and y axis pass, whether
     * or not anything is then drawn.
     */
    public final ChangeNotifier changeNotifier = new ChangeNotifier();
    private GraphDescription description = null;
    /**
     * Same object as the description's viewport, the x range, so setting its scale in updateScale
     * changes the viewport itself.
     */
    private Viewport axis = null;
    /**
     * Starts with FLAG_ALL so the first onDraw runs the full layout in applyDescription.
     */
    public final FlagSet updateFlags = new FlagSet(FlagSet.FLAG_ALL);
    /**
     * Layout values from here on are filled in by applyDescription from the view size and margins,
     * and stay zero until it runs.
     */
    private int plotHeight = 0;

    private int plotWidth = 0;
    private float leftInset = 0;
    private float leftAxisX = 0;
    private float rightAxisX = 0;
    private float titleX = 0;
    private float labelBaselineY = 0;
    private float plotLeft = 0;
    private float titleY = 0;
    private Paint labelPaint = null;
    /**
     * Viewport start rounded to a multiple of tickStep, where drawXAxis begins stepping through
     * numeric labels.
     */
    private float firstTick = 0;

    public GraphView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void drawGridLines(final Canvas canvas) {
        if (description.updateCallback != null) {
            return;
        }
        // The sign of seriesTickCount is ignored, and the array below has room for one more tick
        // per side than is filled.
        final int tickCount = Math.abs(description.seriesTickCount);
        final float yTickSpacing;
        // Grid draws the left tick marks and labels the right ones, so the factor counts how many
        // sides may need space.
        final int gridFactor = description.showGrid ? 1 : 0;
        final int labelFactor = description.showLabels ? 1 : 0;
        final int factor = gridFactor + labelFactor;
        if (factor == 0)
            return;
        final float[] coordinates = new float[4 * factor * (tickCount + 1)];
        // One tick gets the full plot height as spacing; otherwise ticks split the height evenly,
        // e.g. plotHeight 300 and 4 ticks give 100, placing ticks at top, top-100, top-200 and
        // top-300.
        if (tickCount == 1) {
            yTickSpacing = plotHeight;
        } else {
            yTickSpacing = plotHeight / (float) (tickCount - 1);
        }
        // The plot bottom in screen coordinates, since y grows downward.
        final float top = description.marginTop + plotHeight;
        float x1 = plotLeft;
        float x2 = x1 + plotWidth;
        int offset = 0;
        // Short horizontal marks one lineWidth long just outside the plot's left edge; offset then
        // moves the right side past them.
        if (gridFactor != 0 && description.marginLeft > 0) {
            for (int pos = 0; pos < tickCount; pos++) {
                coordinates[pos * 4] = x1 - description.lineWidth;
                coordinates[2 + pos * 4] = x1;
                coordinates[3 + pos * 4] = top - pos * yTickSpacing;
                coordinates[1 + pos * 4] = top - pos * yTickSpacing;
            }
            offset = 4 * tickCount;
        }
        // Right marks sit just outside the plot's right edge and only need the right margin.
        if (description.showLabels && description.marginRight > 0) {
            for (int pos = 0; pos < tickCount; pos++) {
                coordinates[offset + pos * 4] = x2 + description.lineWidth;
                coordinates[offset + 2 + pos * 4] = x2;
                coordinates[offset + 3 + pos * 4] = top - pos * yTickSpacing;
                coordinates[offset + 1 + pos * 4] = top - pos * yTickSpacing;
            }
        }
        canvas.drawLines(coordinates, description.getViewport().linePaint);
    }

    /**
     * Draw the axis description.
     *
     * @param canvas the graphics context
     */
    public void drawXAxis(final Canvas canvas) {
        changeNotifier.setChanged();
        changeNotifier.notifyObservers(new RenderEvent(RenderEvent.Kind.UPDATE_X, canvas));

        // The labels are drawn under the plot, so nothing happens without a bottom margin.
        if (description.showTicks && description.marginBottom != 0) {
            final List<Float> tickSpacings = new ArrayList<>(32);
            final LinkedHashMap<Float, String> labels = axis.labels;
            // Without explicit labels every tickStep from firstTick is labeled with axis.format;
            // with them only map keys inside the viewport are drawn, in insertion order, and get
            // no tick marks.
            if (labels == null) {
                // default numerical labels
                for (float x = firstTick; x <= axis.getEndPosition(); x += axis.tickStep) {
                    // firstTick can lie before the start, e.g. start 2.5 and step 1 give firstTick
                    // 2, which is skipped, so 3 lands at plotLeft + 0.5 * scale.
                    if (x >= axis.getStartPosition()) {
                        final String label = String.format(axis.format, x);
                        final float tickX = plotLeft + (x - axis.getStartPosition()) * axis.scale;
                        canvas.drawText(label, tickX, labelBaselineY, labelPaint);
                        if (description.showTicks) {
                            tickSpacings.add(tickX);
                        }
                    }
                }
            } else {
                for (final float tickValue : labels.keySet()) {
                    if (tickValue >= axis.getStartPosition() && tickValue <= axis.getEndPosition()) {
                        final float translatedTickValue = tickValue - axis.getStartPosition();
                        final float tickX = plotLeft + translatedTickValue * axis.scale;
                        canvas.drawText(labels.get(tickValue), tickX, labelBaselineY, labelPaint);
                    }
                }
            }

            // Each collected x gets a vertical mark from the plot bottom down by lineWidth.
            if (description.showTicks) {
                final float top = description.marginTop + plotHeight;
                final float bottom = top + description.lineWidth;

                final float[] coordinates = new float[4 * tickSpacings.size()];
                for (int tickNumber = 0; tickNumber < tickSpacings.size(); tickNumber++) {
                    coordinates[tickNumber * 4] = tickSpacings.get(tickNumber);
                    coordinates[2 + tickNumber * 4] = tickSpacings.get(tickNumber);
                    coordinates[1 + tickNumber * 4] = top;
                    coordinates[3 + tickNumber * 4] = bottom;
                }

                canvas.drawLines(coordinates, description.getViewport().linePaint);
            }
        }
    }

    public void drawYAxis(final Canvas canvas) {
        changeNotifier.setChanged();
        changeNotifier.notifyObservers(new RenderEvent(RenderEvent.Kind.UPDATE_Y, canvas));

        if (description.updateCallback != null) {
            return;
        }

        float startYDirection = 0;
        float endYDirection = 0;

        for (Series series : description.getSeries()) {
            Axis axis = series.axis;
            // A left axis is shown only with grid and a left margin, a right axis only with labels
            // and a right margin; other sides always pass.
            if ((axis.labelSide != Axis.LabelSide.LEFT || description.showGrid && description.marginLeft != 0)
                    && (axis.labelSide != Axis.LabelSide.RIGHT || description.showLabels && description.marginRight != 0)) {
                // Axes without tick values draw nothing and leave the offsets for later axes
                // unchanged.
                if (axis.tickValues.size() != 0) {
                    for (Float yGridTickValue : axis.tickValues) {
                        float ticktValue = yGridTickValue;
                        // Each further axis on the same side is moved outward by the accumulated
                        // offset so its labels don't overlap the previous axis.
                        float tickX = axis.labelSide == Axis.LabelSide.LEFT ? leftAxisX - 1 - startYDirection : rightAxisX + 1 + axis.labelWidth + endYDirection;
                        // axis.start holds pixels per value unit from applyDescription, e.g. ticks
                        // 0 to 50 over 200 pixels give 4, so value 25 sits 100 pixels above the
                        // plot bottom.
                        float tickY = description.marginTop + plotHeight - (ticktValue - axis.tickValues.get(0)) * axis.start;
                        String label = String.format(axis.format, ticktValue);
                        canvas.drawText(label, tickX, tickY, axis.linePaint);
                    }

                    // next position for axis label
                    if (axis.labelSide == Axis.LabelSide.LEFT) {
                        // Advance by the label width plus one text line height and a pixel to
                        // clear this axis and its title.
                        startYDirection += axis.labelWidth - axis.textPaint.ascent() + axis.textPaint.descent() + 1;
                    } else {
                        endYDirection += axis.labelWidth - axis.textPaint.ascent() + axis.textPaint.descent() + 1;
                    }
                }
            }
        }
    }

    /**
     * Draws the X-Axis title
     *
     * @param canvas the graphics context
     */
    public void drawTitle(Canvas canvas) {
        // Uses the same condition as drawXAxis so the title appears only when the x labels do.
        if (description.showTicks && description.marginBottom != 0) {
            canvas.drawText(axis.label, titleX, titleY, axis.textPaint);
        }
    }

    /**
     * Draws the axis titles
     */
    public void drawAxisTitles(Canvas canvas) {
        if (description.updateCallback != null || description.getSeries() == null || description.getSeries().size() == 0) {
            return;
        }
        // label offsets for axes
        float startYDirection = 5;
        float endYDirection = 2;

        // draw each axis title
        for (Series series : description.getSeries()) {
            Axis axis = series.axis;
            if ((axis.labelSide != Axis.LabelSide.LEFT || description.showGrid && description.marginLeft != 0)
                    && (axis.labelSide != Axis.LabelSide.RIGHT || description.showLabels && description.marginRight != 0)) {
                // calculate position of the axis label
                if (axis.labelSide == Axis.LabelSide.LEFT) {
                    // Offsets are advanced before drawing so each title clears its axis labels,
                    // and again afterwards so the next axis on that side clears this title.
                    startYDirection += axis.labelWidth;
                } else {
                    endYDirection += axis.labelWidth - axis.textPaint.ascent() + 1;
                }
                float axisTitleX = axis.labelSide == Axis.LabelSide.LEFT ? leftAxisX - startYDirection : rightAxisX + endYDirection;

                // rotate and draw the axis label
                canvas.save();
                // Rotating around the drawing point at the plot's vertical middle makes the title
                // read bottom to top; save and restore keep the rotation to this one title.
                canvas.rotate(-90, axisTitleX, leftInset);
                canvas.drawText(axis.label, axisTitleX, leftInset, axis.textPaint);
                canvas.restore();

                if (axis.labelSide == Axis.LabelSide.LEFT) {
                    startYDirection += -axis.textPaint.ascent() + axis.textPaint.descent();
                } else {
                    endYDirection += axis.textPaint.descent();
                }
            }
        }
    }

    public void applyDescription() {
        if (description.backgroundColor != -1) {
            setBackgroundColor(description.backgroundColor);
        }
        labelPaint = description.getViewport().linePaint;
        // Integer sizes from the current view size, so this needs a laid-out view and is rerun
        // from onSizeChanged.
        plotHeight = getHeight() - description.marginTop - description.marginBottom;
        plotWidth = getWidth() - description.marginLeft - description.marginRight;
        // Axis label anchors sit just outside the plot on each side.
        leftAxisX = description.marginLeft - 1 - 1 * 1;
        rightAxisX = description.marginLeft + plotWidth + 1 * 1;
        leftInset = (float) description.marginTop + (float) plotHeight / 2;
        // Ascent is negative, so subtracting it puts the label baseline one text height below the
        // plot bottom plus a pixel.
        labelBaselineY = description.marginTop + plotHeight + 1 - labelPaint.ascent();
        plotLeft = description.marginLeft;
        titleX = plotLeft + plotWidth / 2.0F;
        // The x title goes below the labels: label baseline plus label descent plus the title
        // font's ascent height.
        titleY = labelBaselineY + labelPaint.descent() - axis.textPaint.ascent();
        // update the plot start of each axis
        for (Series series : description.getSeries()) {
            // calculate the scale of the axis values
            if (series.axis.tickValues.size() == 0) {
                continue;
            }
            // Pixels per value unit from the first to the last tick value, used by drawYAxis to
            // place y labels.
            series.axis.start = plotHeight / (series.axis.tickValues.get(series.axis.tickValues.size() - 1) - series.axis.tickValues.get(0));
        }
        updateScale();
    }

    public void updateScale() {
        labelPaint = description.getViewport().linePaint;
        // The int cast truncates toward zero, e.g. start 2.5 with step 1 gives 2, while start -2.5
        // gives -2.
        firstTick = (int) (axis.getStartPosition() / axis.tickStep) * axis.tickStep;
        // scale is plotWidth/xrange or the apparent size of one 1 unit on the x
        // axis
        axis.scale = plotWidth / (description.getViewport().getEndPosition() - description.getViewport().getStartPosition());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (description == null || description.updateCallback != null) {
            // Keeps requesting frames so drawing starts as soon as a description without a
            // callback is present.
            invalidate();
            return;
        }

        // FLAG_ALL recomputes the whole layout, which includes the scale. FLAG_VIEWPORT only recomputes
        // the scale. Clearing the flags makes each change cost one recomputation.
        if (updateFlags.isDirty()) {
            if (updateFlags.hasFlag(FlagSet.FLAG_ALL)) {
                applyDescription();
            } else if (updateFlags.hasFlag(FlagSet.FLAG_VIEWPORT)) {
                // A viewport-only change keeps the cached layout and recomputes just firstTick and
                // the x scale.
                updateScale();
            }
            updateFlags.clearFlags();
        }

        // draw grid lines
        drawGridLines(canvas);
        drawAxisTitles(canvas);
        drawYAxis(canvas);
        drawTitle(canvas);
        drawXAxis(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Plot size depends on the view size, so the layout is rebuilt on every resize once a
        // description is set.
        if (description != null && description.updateCallback == null) {
            applyDescription();
        }
    }

    public void setGraphDescription(GraphDescription graphDescription) {
        description = graphDescription;
        // Must come first, since the layout and drawing methods read description and axis without
        // null checks.
        axis = description.getViewport();
        if (description.backgroundColor != -1) {
            setBackgroundColor(description.backgroundColor);
        }
    }
}
