/*
 * Draws a circular gauge of seven radial ticks, with a small two-armed hand at the center that
 * rotates with a progress value. setProgress stores the value and invalidates the view; onDraw
 * then draws the ticks first and the hand on top. Once progress reaches 1.0, the hand flips
 * between two nearby angles on each draw, so repeated redraws make it jitter at the end of its
 * sweep.
 */
package com.garnorex.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

public class PAGRefreshIndicator extends View {

    private Paint paint;
    private float progress = 0.0f;
    private int color;
    /**
     * All radii and lengths are set in initPaint from dp values, so the drawing scales with screen
     * density.
     */
    private float outerRadius;
    private float armInnerRadius;
    private float tickInnerRadius;

    // float value short arm
    private float armShortLength;
    // float value large arm
    private float armLongLength;
    /**
     * Starts above 1.0, so the first draw at full progress uses 1.0 and the next uses 1.04.
     */
    private float lastProgress = 1.04f;

    public PAGRefreshIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    /**
     * Draws the small arrow in the middle, rotated according to the progress.
     *
     * @param canvas drawing canvas
     */
    private void drawArrow(Canvas canvas) {

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, armInnerRadius, paint);

        float p = progress;

        // at or beyond 1.0 the value alternates between 1.0 and 1.04 on each draw
        if(progress >= 1.0f) {
            // Example: lastProgress 1.04 yields 1.0, which is stored and yields 1.04 on the next
            // draw; after any draw below 1.0, the first full draw yields 1.04.
            if(lastProgress > 1.0f) {
                p = 1.0f;
            }
            else {
                p = 1.04f;
            }
        }

        // Negative progress is clamped to the start angle; values from 0 to 1 are used as given.
        if(p < 0.0f) {
            p = 0.0f;
        }


        // Maps 0 to 135 degrees and 1 to 395 (that is, 35), just short of the last tick at 405;
        // 1.04 gives about 405, right on that tick. Rotation is clockwise on screen.
        float toAngle = (p) * (260.0F) + 135.0f;
        lastProgress = p;

        canvas.save();
        canvas.rotate(toAngle, getWidth() / 2, getHeight() / 2);
        //line for the long arm
        canvas.drawLine(getWidth() / 2 + armInnerRadius,
            getHeight() / 2,
            getWidth() / 2 + armLongLength,
            getHeight() / 2,
            paint);
        //line for the short arm, rotated by 180
        canvas.rotate(180f, getWidth() / 2, getHeight() / 2);
        // The extra 180-degree turn points the short arm opposite the long one.
        canvas.drawLine(getWidth() / 2 + armInnerRadius,
            getHeight() / 2,
            getWidth() / 2 + armShortLength,
            getHeight() / 2,
            paint);
        canvas.restore();
    }

    /**
     * Draws the refresh indicator with 7 ticks.
     *
     * @param canvas drawing canvas
     */
    private void drawTicks(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, paint);
        for (int i = 0; i < 7; i++) {
            canvas.save();
            // Places ticks at 135, 180 and so on up to 405 degrees clockwise from the right,
            // leaving a gap around 90, straight down.
            canvas.rotate(i * 45 + 135, getWidth() / 2, getHeight() / 2);
            // Each tick runs from tickInnerRadius out to the circle, 10 to 14 dp.
            canvas.drawLine(getWidth() / 2 + tickInnerRadius,
                getHeight() / 2,
                getWidth() / 2 + outerRadius,
                getHeight() / 2,
                paint);
            canvas.restore();
        }
    }

    private void initPaint() {
        if (isInEditMode()) {
            color = Color.WHITE;
        } else {
            color = ResourcesCompat.getColor(getResources(), R.color.porscheWhite, null);
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // All shapes share this one 1 dp stroke paint.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics()));
        paint.setColor(color);

        outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0F, getResources().getDisplayMetrics());
        armInnerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, getResources().getDisplayMetrics());
        tickInnerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, getResources().getDisplayMetrics());
        armLongLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
        armShortLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
    }

    @Override protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawArrow(canvas);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
