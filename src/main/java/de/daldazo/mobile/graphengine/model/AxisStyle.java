/*
 * Shared styling and view state for value axes and the x viewport: a line paint and a text paint
 * with the same typeface, pixel size and color, plus label, number format, offset and zoom. The
 * no-argument constructor uses the default typeface, size 10 and opaque light grey.
 */
package de.daldazo.mobile.graphengine.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class AxisStyle {

    public String label = "";
    public float start = 0;
    public String format = "%.0f";
    public Paint linePaint;
    public Paint textPaint;
    public float offset = 0;
    /**
     * Zoom 1 shows the whole value range; Viewport divides the range by this value.
     */
    public float zoom = 1;

    public AxisStyle(Typeface face, int sizePx, int color, String label) {

        this.linePaint = new Paint();
        this.linePaint.setColor(color);
        this.linePaint.setStrokeWidth(1);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setTextSize(sizePx);
        this.linePaint.setTypeface(face);
        this.linePaint.setTextAlign(Paint.Align.CENTER);

        this.textPaint = new Paint();
        this.textPaint.setColor(color);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(sizePx);
        this.textPaint.setTypeface(face);
        this.textPaint.setTextAlign(Paint.Align.CENTER);


        this.label = label;
    }

    public AxisStyle() {
        this(Typeface.DEFAULT, 10, Color.argb(255, 192, 192, 192), "");
    }

}
