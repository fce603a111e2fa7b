package de.solrovik.pdea.util;

import android.animation.ValueAnimator;

/**
 * Steps a value from a start to an end over time and reports every step. animate runs a one-off
 * int range; animateTo moves a float on from wherever the previous animateTo call left it.
 */
public class PerfClock {
    private static final long VALUE_DURATION_MILLIS = 100;

    private ValueAnimator valueAnimator;
    private float currentValue = 0f;

    public void animate(int start, int end, int durationMillis, Callback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> callback.onTick((int) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * A running animateTo is cancelled, so the new one starts from the value last reported.
     */
    public void animateTo(float value, ValueListener listener) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(currentValue, value);
        valueAnimator.setDuration(VALUE_DURATION_MILLIS);
        valueAnimator.addUpdateListener(animation -> {
            currentValue = (float) animation.getAnimatedValue();
            listener.onValueChanged(currentValue);
        });
        valueAnimator.start();
    }

    public interface Callback {
        void onTick(int value);
    }

    public interface ValueListener {
        void onValueChanged(float value);
    }
}
