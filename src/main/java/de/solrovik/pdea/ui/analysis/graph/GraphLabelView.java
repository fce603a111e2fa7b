/*
 * Draws the tick labels of up to four graph signals as text along the left or right edge of an
 * image view. Callers pass each signal to setSignalLabels, which turns its axis tick values into
 * display strings and stores them in one of four slots chosen by the signal's index and the
 * requested side. onDraw then spreads the strings of the chosen side evenly from top to bottom in
 * each signal's color. clearLabels empties all slots between graphs.
 */
package de.solrovik.pdea.ui.analysis.graph;

import static de.solrovik.pdea.ui.basic.display.ScreenUtils.dpToPx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.garnorex.toolkit.PorscheTypefaces;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.telemetry.graph.Signal;
import de.daldazo.mobile.graphengine.model.Series;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Extension of an ImageView which supports printing Strings to the edge of the view, in order
 * to label a graph.
 */
public class GraphLabelView extends AppCompatImageView {

    /**
     * Slots 1 and 2 hold labels for signals with index 1 and 2 on the left edge. Slots 3 and 4
     * (the right lists) hold labels for indices 3 and 4. Each list is paired with the signal field
     * of the same number.
     */
    @Nullable
    private List<String> leftLabels1;
    @Nullable
    private List<String> leftLabels2;

    @Nullable
    private List<String> rightLabels1;
    @Nullable
    private List<String> rightLabels2;

    private Signal signal1, signal2, signal3, signal4;

    private Paint paint;
    /**
     * Side chosen by the last successful call to setSignalLabels. onDraw draws only this side, so
     * one view shows either left or right labels, never both.
     */
    private Align textAlign;

    public GraphLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    @NonNull
    private List<String> formatLabels(@NonNull List<Float> axisLabels, @NonNull LinkedHashMap<Float, String> namePairs, @NonNull Signal s) {
        LinkedList<String> labels = new LinkedList<>();

        for (Float f : axisLabels) {
            try {
                float e = f / s.getScale();

                if (namePairs.containsKey(e)) {
                    labels.add(namePairs.get(e));
                } else {
                    labels.add(s.getFormatter().format(e));
                }

            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }

        return labels;
    }

    private void initPaint(@NonNull Context context) {
        paint = new Paint();
        paint.setTypeface(PorscheTypefaces.getTypeface(context, 2));
        paint.setTextSize(dpToPx(10));
        paint.setAntiAlias(true);
    }

    /**
     * Returns the right edge of the text's bounds (left plus width), not the advance width. onDraw
     * subtracts it from the canvas width to right-align a label.
     */
    public int measureText(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.left + bounds.width();
        return width;
    }

    /**
     * textAlign is kept, so a later onDraw still picks the previous side but finds no labels and
     * draws nothing.
     */
    public void clearLabels() {
        leftLabels1 = null;
        leftLabels2 = null;
        rightLabels1 = null;
        rightLabels2 = null;

        signal1 = null;
        signal2 = null;
        signal3 = null;
        signal4 = null;
    }

    /**
     * An invalid signal changes nothing. A missing primary style returns after textAlign has
     * already been updated. A signal whose index does not match the side, such as index 3 with
     * LEFT, stores no labels but still triggers a redraw.
     */
    public void setSignalLabels(@NonNull Signal sig, @NonNull Align textAlign) {
        if (!sig.isValid()) {
            return;
        }

        this.textAlign = textAlign;

        LinkedHashMap<Float, String> pairs = sig.getLabelMap();

        Series se = sig.getPrimaryStyle();
        if (se == null) {
            return;
        }

        if (textAlign == Align.LEFT) {
            if (sig.getIndex() == 1) {
                leftLabels1 = formatLabels(se.axis.tickValues, pairs, sig);

                if (leftLabels1.size() > 0) {
                    // The order is reversed because onDraw places the first string at the top and
                    // moves down, so the last tick value is drawn first, at the top.
                    Collections.reverse(leftLabels1);
                }

                signal1 = sig;
            }
            if (sig.getIndex() == 2) {
                leftLabels2 = formatLabels(se.axis.tickValues, pairs, sig);

                if (leftLabels2.size() > 0) {
                    Collections.reverse(leftLabels2);
                }

                signal2 = sig;
            }
        } else {
            if (sig.getIndex() == 3) {
                rightLabels1 = formatLabels(se.axis.tickValues, pairs, sig);

                if (rightLabels1.size() > 0) {
                    Collections.reverse(rightLabels1);
                }

                signal3 = sig;
            }
            if (sig.getIndex() == 4) {
                rightLabels2 = formatLabels(se.axis.tickValues, pairs, sig);

                if (rightLabels2.size() > 0) {
                    Collections.reverse(rightLabels2);
                }

                signal4 = sig;
            }
        }

        invalidate();
    }

    public Signal getSignal1() {
        return signal1;
    }

    public Signal getSignal2() {
        return signal2;
    }

    public Signal getSignal3() {
        return signal3;
    }

    public Signal getSignal4() {
        return signal4;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // offset2 lifts the second list of each side 15dp above the first, so two signals sharing
        // the same tick positions do not overprint each other.
        int offset = dpToPx(0);
        int offset2 = -dpToPx(15);
        int fontOffset = dpToPx(-3);

        if (textAlign == Align.LEFT) {
            // draw left labels

            // the first label list decides the spacing; the second one only if the first is empty
            int size = leftLabels1 == null ? 0 : leftLabels1.size();
            if (size == 0) {
                size = leftLabels2 == null ? 0 : leftLabels2.size();
            }
            if (size == 0) {
                return;
            }

            // The labels span the full height with size - 1 gaps, so the first sits at the top and
            // the last at the bottom. For example, a height of 300 with 4 labels gives a space of
            // 100. Math.max keeps a single label from dividing by zero. The first list sets the
            // spacing for the second, so lists of different lengths drift apart.
            int space = (dpToPx(offset) + getHeight()) / Math.max(1, size - 1);

            if (leftLabels1 != null) {
                int i = 0;
                for (String s : leftLabels1) {
                    paint.setColor(signal1.getDisplayColor());

                    // Labels without a minus sign are indented 4dp so their digits line up with
                    // those of negative labels.
                    if (s.startsWith("-"))
                        canvas.drawText(s, 0, fontOffset + (i * space), paint);
                    else
                        canvas.drawText(s, dpToPx(4), fontOffset + (i * space), paint);

                    i++;
                }
            }

            if (leftLabels2 != null) {
                int i = 0;
                for (String s : leftLabels2) {
                    paint.setColor(signal2.getDisplayColor());

                    if (s.startsWith("-"))
                        canvas.drawText(s, 0, offset2 + (i * space) + fontOffset, paint);
                    else
                        canvas.drawText(s, dpToPx(4), offset2 + (i * space) + fontOffset, paint);

                    i++;
                }
            }

        } else {
            // draw right labels

            // the first label list decides the spacing; the second one only if the first is empty
            int size = rightLabels1 == null ? 0 : rightLabels1.size();
            if (size == 0) {
                size = rightLabels2 == null ? 0 : rightLabels2.size();
            }
            if (size == 0) {
                return;
            }

            int space = (offset + canvas.getHeight()) / Math.max(1, size - 1);

            if (rightLabels1 != null) {
                int i = 0;
                for (String s : rightLabels1) {
                    paint.setColor(signal3.getDisplayColor());

                    // Right-aligns the text against the canvas width. Non-negative labels are then
                    // moved 4dp further left, mirroring the left-side indent.
                    int o = canvas.getWidth() - measureText(s, paint) - dpToPx(0);

                    if (s.startsWith("-"))
                        canvas.drawText(s, o, fontOffset + (i * space), paint);
                    else
                        canvas.drawText(s, o - dpToPx(4), fontOffset + (i * space), paint);

                    i++;
                }
            }

            if (rightLabels2 != null) {
                int i = 0;
                for (String s : rightLabels2) {
                    paint.setColor(signal4.getDisplayColor());

                    int o = canvas.getWidth() - measureText(s, paint) - dpToPx(0);

                    if (s.startsWith("-"))
                        canvas.drawText(s, o, offset2 + (i * space) + fontOffset, paint);
                    else
                        canvas.drawText(s, o - dpToPx(4), offset2 + (i * space) + fontOffset, paint);

                    i++;
                }
            }
        }
    }
}
