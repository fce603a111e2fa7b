/*
 * Sizes a SurfaceView for video by handing each measure pass to a shared VideoSizeMeasurer, along
 * with the stored orientation, fixed height and fullscreen flags, and then adopting the width and
 * height it computes. The setters for orientation, ratio and fullscreen store their value and call
 * requestLayout, so the change applies on the next measure pass. After that pass the callback is
 * told the resulting ratio and whether a custom ratio is set. The callback must be set before
 * those setters or any measure pass, because each of them reads from it.
 */
package de.solrovik.pdea.ui.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import de.solrovik.pdea.common.media.VideoSizeMeasurer;
import de.solrovik.pdea.util.AppLogger;

public class FixedAspectSurfaceView extends SurfaceView {

    private static final String LOG_TAG = VideoPlayerView.class.getSimpleName();

    public interface MeasureCallback {
        void onAspectChanged(float ratio, boolean fixedAspect);
        Object getDebugInfo();
        boolean isFullscreen();
    }

    public final VideoSizeMeasurer aspectHelper = new VideoSizeMeasurer();
    private int videoOrientation = 2;
    private int fixedHeight;
    private MeasureCallback measureCallback;
    private boolean fullscreen;

    public FixedAspectSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void useFullscreen() {
        AppLogger.logDebugTagged(LOG_TAG, "useFullscreen: " + this.measureCallback.getDebugInfo());
        this.fullscreen = true;
        requestLayout();
    }

    @Override
    public int getMinimumHeight() {
        return fixedHeight;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            return;
        }
        aspectHelper.measure(widthMeasureSpec, heightMeasureSpec, videoOrientation, fixedHeight, fullscreen, measureCallback.isFullscreen(), measureCallback.getDebugInfo());
        setMeasuredDimension(aspectHelper.getWidth(), aspectHelper.getHeight());
        if (measureCallback != null) {
            measureCallback.onAspectChanged(aspectHelper.getRatio(), aspectHelper.hasCustomRatio());
        }
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    public void setOnMeasure(MeasureCallback onMeasure) {
        this.measureCallback = onMeasure;
    }

    public void setVideoOrientation(int videoOrientation) {
        AppLogger.logDebugTagged(LOG_TAG, "setVideoOrientation: " + videoOrientation + " " + measureCallback.getDebugInfo());
        this.videoOrientation = videoOrientation;
        requestLayout();
    }

    public void setVideoRatio(float ratio) {
        // A zero ratio falls back to 16:9, about 1.78, before it reaches the measurer.
        if (ratio == 0) {
            ratio = (16f / 9f);
        }
        AppLogger.logDebugTagged(LOG_TAG, "setVideoRatio: " + ratio + " " + measureCallback.getDebugInfo());
        this.aspectHelper.setRatio(ratio);
        requestLayout();
    }

}
