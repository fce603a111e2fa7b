/*
 * Animates a view's layout height between a start and a target height chosen by SlideMode. Each
 * frame writes the interpolated height into the layout params and reports it to an optional
 * listener. Full heights come from measuring the view at the display width with an unconstrained
 * height.
 */
package de.solrovik.pdea.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import de.solrovik.pdea.App;

public class HeightAnimation extends Animation {
    private final View target;
    private int targetHeight;

    private HeightChangeListener listener;
    private int startHeight;

    public HeightAnimation(View target, int durationMillis, ViewAnimations.SlideMode slideMode) {
        this.setDuration(durationMillis);
        this.target = target;
        // A view that is neither taller than 10 px nor holding a positive layout height is first
        // collapsed to 0. The modes that read the current layout height then start from 0.
        if (!((target.getHeight() > 10) || (target.getLayoutParams().height > 0))) {
            target.getLayoutParams().height = 0;
            target.requestLayout();
        }

        switch (slideMode) {
            case OPEN_FROM_0:
                targetHeight = measureFullHeight(target);
                startHeight = 0;
                break;

            case OPEN_FROM_CURRENT:
                targetHeight = measureFullHeight(target);
                startHeight = target.getLayoutParams().height;
                break;

            case CLOSE_FROM_CURRENT:
                targetHeight = 0;
                startHeight = target.getLayoutParams().height;
                break;

            case CLOSE_FROM_MAX:
                targetHeight = 0;
                startHeight = measureFullHeight(target);
                break;

        }

    }

    private static int measureFullHeight(View target) {
        if (target == null) {
            throw new IllegalArgumentException("View can not be null");
        }
        int width = App.getInstance().getResources().getDisplayMetrics().widthPixels;

        // Despite its name, this spec is unspecified and is passed as the height spec, while
        // widthSpec fixes the width at the screen width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

        target.measure(widthSpec, widthMeasureSpec);
        return target.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime < 1f) {
            // Example: start 0, target 300 and interpolatedTime 0.5 give 150. Non-positive heights
            // are skipped while the animation runs.
            int newHeight = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
            if (newHeight > 0) {
                target.getLayoutParams().height = newHeight;
                target.requestLayout();
            }

        } else if (targetHeight >= 0) {
            target.getLayoutParams().height = targetHeight;
            target.requestLayout();
        }

        if (listener != null) {
            listener.onHeightChanged(target.getLayoutParams().height);
        }
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setListener(HeightChangeListener listener) {
        this.listener = listener;
    }

    public interface HeightChangeListener {
        void onHeightChanged(int height);
    }
}
