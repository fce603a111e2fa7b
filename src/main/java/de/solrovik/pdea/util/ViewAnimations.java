/*
 * Starts fade and height-slide animations on views, filling in default durations. The slide
 * helpers build a HeightAnimation, attach the listener and start it on the target.
 */
package de.solrovik.pdea.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewAnimations {
    public static AlphaAnimation animateAlpha(View view, float fromAlpha, float toAlpha, long duration, Animation.AnimationListener animationListener) {
        if (view == null) {
            return null;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        // For a view that is not visible, the animation is returned unstarted, with no duration or
        // listener set, so the listener never fires.
        if (view.getVisibility() == View.VISIBLE) {
            if (duration >= 0) {
                alphaAnimation.setDuration(duration);
            } else {
                // Negative durations fall back to 100 ms.
                alphaAnimation.setDuration(100);
            }
            if (animationListener != null) {
                alphaAnimation.setAnimationListener(animationListener);
            }
            // Keeps the final alpha applied after the animation ends.
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
        return alphaAnimation;
    }
    public static void animateAlphaDefault(View view,  float fromAlpha, float toAlpha, int duration) {
        animateAlpha(view, fromAlpha, toAlpha, duration, null);
    }
    public static Animation slideWithDefaultDuration(View target, int durationMillis, SlideMode slideMode, HeightAnimation.HeightChangeListener heightChangeListener) {
        // Negative durations fall back to 200 ms here, whereas slideView passes the duration
        // unchanged.
        HeightAnimation heightAnimation = new HeightAnimation(target, durationMillis < 0 ? 200 : durationMillis, slideMode);
        heightAnimation.setListener(heightChangeListener);
        target.startAnimation(heightAnimation);
        return heightAnimation;
    }
    public static Animation slideView(View target, int durationMillis, SlideMode slideMode, HeightAnimation.HeightChangeListener heightChangeListener) {
        HeightAnimation heightAnimation = new HeightAnimation(target, durationMillis, slideMode);
        heightAnimation.setListener(heightChangeListener);
        target.startAnimation(heightAnimation);
        return heightAnimation;
    }
    /**
     * Each mode fixes start and end heights. OPEN_FROM_0 goes from 0 to the measured height and
     * OPEN_FROM_CURRENT from the current layout height to the measured one. CLOSE_FROM_MAX goes
     * from the measured height to 0 and CLOSE_FROM_CURRENT from the current height to 0.
     */
    public enum SlideMode {
        OPEN_FROM_0,
        OPEN_FROM_CURRENT,
        CLOSE_FROM_MAX,
        CLOSE_FROM_CURRENT
    }
}
