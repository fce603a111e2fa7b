/*
 * Describes one series' value axis: its value range, tick values, label placement and color, on
 * top of the paints and number format shared through AxisStyle. measureLabels formats each tick
 * value with the inherited format and keeps the widest text width in labelWidth.
 */
package de.daldazo.mobile.graphengine.model;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class Axis extends AxisStyle {

    public enum LabelSide {
        LEFT,
        RIGHT
    }

    public int colorValue;
    public float minValue = 0;
    public float maxValue = 0;

    public SeriesType seriesType = SeriesType.LINE;

    public boolean visible = true;
    public boolean showLabels = true;
    public float labelOffset = 1.75f;
    public LabelSide labelSide = LabelSide.LEFT;
    public int labelWidth = 0;
    public int precision;
    public float anchor = 0.5f;

    public Paint.Align labelAlign = Paint.Align.CENTER;


    public List<Float> tickValues = new ArrayList<>();
    public Series series;

    public Axis(SeriesType seriesType, Typeface face, int sizePx, int color, LabelSide labelSide, String label) {
        super(face, sizePx, color, label);
        this.seriesType = seriesType;
        this.labelSide = labelSide;
        // Labels are measured with linePaint, which is right-aligned here rather than centered.
        this.linePaint.setTextAlign(Paint.Align.RIGHT);
    }

    public Axis() {
        super();
        this.linePaint.setTextAlign(Paint.Align.RIGHT);
    }

    public int getColor() {
        // -1 falls back to the paint color; any other value, including the default 0, is returned
        // as is.
        return colorValue == -1 ? linePaint.getColor() : colorValue;
    }

    public void measureLabels() {
        Rect bounds = new Rect();

        labelWidth = 0;
        // An empty tick list leaves the width at 0; ticks 5 and 120 with %.0f give the width of
        // "120".
        for(float value : this.tickValues) {
            String label = String.format(format, value);
            linePaint.getTextBounds(label, 0, label.length(), bounds);
            if(bounds.width() > labelWidth)
                labelWidth = bounds.width();
        }
    }

    public void updateLabels() {
        measureLabels();
    }
}
