/*
 * Turns sensor angles into one of four screen orientations. When the orientation changes, it
 * publishes the new value through VideoPlayerEvents and keeps it for getCurrentOrientation(). A
 * new change is allowed only after the angle has moved more than 45 degrees from the angle at the
 * previous change, which damps flapping near boundaries.
 */
package de.solrovik.pdea.util;

import android.content.Context;
import android.view.OrientationEventListener;

import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;

public class DeviceOrientationListener extends OrientationEventListener {
    private boolean readyToChange = true;
    private int lastAngle = 45;
    private Orientation currentOrientation = Orientation.PORTRAIT;

    public DeviceOrientationListener(Context context, int samplingPeriodUs) {
        super(context, samplingPeriodUs);
        onOrientationChanged(context.getResources().getConfiguration().orientation);
    }

    public Orientation getCurrentOrientation() {
        return currentOrientation;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle == ORIENTATION_UNKNOWN) {
            return;
        }

        // Angles in 120..150 and 210..240, and exactly 300, map to no orientation, so they never
        // trigger a change.
        Orientation orientation = null;
        if (angle <= 60 || angle > 300) orientation = Orientation.PORTRAIT;
        if ((angle > 60 && angle < 120)) orientation = Orientation.REVERSED_LANDSCAPE;
        if ((angle > 150 && angle < 210)) orientation = Orientation.REVERSED_PORTRAIT;
        if ((angle > 240 && angle < 300)) orientation = Orientation.LANDSCAPE;

        // Example: a switch at 250 sets lastAngle to 250. A reading of 280 keeps the lock, while
        // 310 differs by 60 and releases it.
        if (Math.abs(angle - lastAngle) > 45) {
            readyToChange = true;
        }

        if (orientation != null && orientation != currentOrientation && readyToChange) {
            readyToChange = false;
            AppLogger.logDebug("change orientation: " + orientation + " " + angle);
            currentOrientation = orientation;
            lastAngle = angle;
            VideoPlayerEvents.instance.postState(orientation);
        }
    }


    public enum Orientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT;
    }
}
