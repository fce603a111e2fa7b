/*
 * Works out the size a video view should take during layout from the two measure specs, the video
 * orientation, the current screen orientation, an optional minimum height and a fullscreen flag.
 * The aspect ratio is the value given to setRatio or, when that is not positive, the one of the
 * stored active VideoFormat. measure leaves its result in the width and height fields that
 * getWidth and getHeight return afterwards, and records in customRatio which ratio source it used.
 * Each branch writes a numbered debug log entry.
 */
package de.solrovik.pdea.common.media;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import de.solrovik.pdea.App;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.camera.VideoFormat;
import de.solrovik.pdea.ui.basic.display.ScreenUtils;

public class VideoSizeMeasurer {

    private float ratio = -1;
    private int width;
    private int height;

    /**
     * Set only as a side effect of resolveRatio, so hasCustomRatio reflects the last measure call
     * and is false before any.
     */
    private boolean customRatio = false;

    private float resolveRatio() {

        // Loaded on every call even when a custom ratio is set; with default preferences the ratio
        // is 1920/1080, about 1.78.
        VideoFormat videoFormat = VideoFormat
                .loadActiveFormat(App.getInstance().getTrackImporter().getPreferences());

        if (ratio <= 0) {
            customRatio = false;
            return videoFormat.getAspectRatio();

        } else {
            customRatio = true;
            return ratio;
        }
    }

    public int getHeight() {
        return height;
    }

    public float getRatio() {
        return ratio;
    }

    public int getWidth() {
        return width;

    }

    public boolean hasCustomRatio() {
        return customRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec,
            int videoOrientation, int min_height, boolean useFullscreen,
            boolean onlyLandscape, Object extraInfo) {

        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(App.getInstance()
                .getCurrentActivity());

        // getSize drops the mode bits and keeps the pixel size, so AT_MOST and EXACTLY specs are
        // treated alike.
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Captured before the landscape swap below, so later clamps use the height originally
        // offered.
        int orgHeight = height;

        // This local shadows the field: the field keeps what setRatio stored, the local holds the
        // resolved value used below.
        float ratio = resolveRatio();

        // A copy, so forcing the orientation below leaves the app's shared configuration
        // untouched.
        Configuration config = new Configuration(App.getInstance().getResources()
                .getConfiguration());

        // Forces landscape handling and swaps the sides, e.g. 1080x1920 becomes 1920x1080 while
        // orgHeight stays 1920.
        if (onlyLandscape && config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            AppLogger.logDebugTagged("VideoPlayerView",
                    "override Orientation by onlyLandscape");
            config.orientation = Configuration.ORIENTATION_LANDSCAPE;

            int oldWidth = width;
            width = height;
            height = oldWidth;
        }

        AppLogger.logDebugTagged("VideoPlayerView", "pre "
                + " width " + width + " height " + height + " ratio: " + ratio
                + " min height: " + min_height + " useFullscreen: "
                + useFullscreen + " video orientation:"
                + (videoOrientation == Configuration.ORIENTATION_LANDSCAPE ? " landscape " : " portrait ")
                + " screen orientation: "
                + (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? " landscape " : " portrait ")
                + " " + extraInfo);
        // In both video branches only portrait and landscape screen values are handled; any other
        // orientation value leaves the offered sizes as they are.
        if (videoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Height follows the offered width and the ratio: with ratio 16/9 and 1080x1920,
                // 1080x607 or wider offered, height becomes 1080 / 1.78 = 607.
                if (height > width) {

                    height = (int) (width / ratio);

                    AppLogger.logDebugTagged("VideoPlayerView", "1");
                } else {
                    height = (int) (width / ratio);

                    AppLogger.logDebugTagged("VideoPlayerView", "2");
                }

                // With ratio 1.78 and min_height 400, a height of 607 is cut to 400 and width
                // becomes 711, unless fullscreen is requested, which keeps the larger size.
                if (min_height > 0) {

                    if (height > min_height) {

                        if (!useFullscreen) {

                            height = min_height;
                            width = (int) (height * ratio);

                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "3");

                        } else {
                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "4");
                        }
                    }
                }

                // Height is clamped here and width is recomputed from it.
                if (height > orgHeight && !useFullscreen) {

                    AppLogger.logDebugTagged("VideoPlayerView", "height: "
                            + height + " > orgHeight: " + orgHeight);

                    AppLogger.logDebugTagged("VideoPlayerView", "5");
                    height = orgHeight;
                    width = (int) (height * ratio);

                }

            }

            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Fullscreen widens by the screen's own ratio, then fixes height at 16:9 whatever
                // the video ratio: height 1000 on a 2000x1000 screen gives width 2000 and a height
                // of about 1125.
                if (useFullscreen) {

                    float screenRatio = (float) dm.widthPixels
                            / (float) dm.heightPixels;

                    width = (int) (height * screenRatio);
                    height = (int) (width / (16f / 9f));
                    AppLogger.logDebugTagged("VideoPlayerView", "6");
                } else {

                    // Height follows width, then is capped first by the full screen height and
                    // then by min_height, each cap recomputing width from the ratio.
                    height = (int) (width / ratio);

                    if (height > dm.heightPixels) {

                        height = dm.heightPixels;
                        width = (int) (height * ratio);

                        AppLogger.logDebugTagged("VideoPlayerView", "7");
                    }

                    if (min_height > 0) {

                        if (height > min_height) {

                            height = min_height;
                            width = (int) (height * ratio);

                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "8");
                        }
                    }
                }
            }

        } else {

            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Fullscreen ignores the ratio and takes a 4:3 height from the width, e.g. 1080
                // wide gives 1440.
                if (useFullscreen) {
                    height = (int) (width * (4f / 3f));
                    AppLogger.logDebugTagged("VideoPlayerView", "9");
                } else {
                    // Height is kept and only width changes: a box wider than tall gets the
                    // smaller of height*ratio and height/ratio, e.g. height 1000 with ratio 1.78
                    // gives about 562, otherwise the larger, about 1777, whether the ratio is
                    // above or below 1.
                    if (width > height) {

                        if (ratio < 1f) {

                            width = (int) (height * ratio);

                            AppLogger.logDebugTagged("VideoPlayerView", "10");
                        } else {
                            width = (int) (height / ratio);

                            AppLogger.logDebugTagged("VideoPlayerView", "11");
                        }

                    } else {

                        if (ratio < 1f) {
                            width = (int) (height / ratio);

                            AppLogger.logDebugTagged("VideoPlayerView", "12");

                        } else {
                            width = (int) (height * ratio);

                            AppLogger.logDebugTagged("VideoPlayerView", "13");
                        }

                    }

                }

            }
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (videoOrientation == Configuration.ORIENTATION_PORTRAIT) {

                    // When the offered height equals the full screen height, width becomes the
                    // narrower side; otherwise height is derived from width as the taller side,
                    // e.g. width 600 with ratio 1.78 gives height 1066.
                    if (dm.heightPixels == height) {
                        if (ratio < 1f) {

                            width = (int) (height * ratio);
                            AppLogger.logDebugTagged("VideoPlayerView", "14");

                        } else {
                            width = (int) (height / ratio);
                            AppLogger.logDebugTagged("VideoPlayerView", "15");

                        }
                    } else {
                        if (ratio < 1f) {
                            height = (int) (width / ratio);
                            AppLogger.logDebugTagged("VideoPlayerView", "16");

                        } else {
                            height = (int) (width * ratio);
                            AppLogger.logDebugTagged("VideoPlayerView", "17");

                        }

                        // block for big portrait videos
                        if (height > orgHeight && !useFullscreen) {
                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "height: " + height + " > orgHeight: "
                                            + orgHeight);

                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "17+");
                            // Width is derived from orgHeight as the narrower side, as below.
                            height = orgHeight;
                            width = ratio < 1f ? (int) (orgHeight * ratio) : (int) ((float) orgHeight / ratio);
                        }

                    }

                    // This cap applies with or without fullscreen, and width again becomes the
                    // narrower side of the capped height.
                    if (min_height > 0) {

                        if (height > min_height) {
                            AppLogger.logDebugTagged("VideoPlayerView",
                                    "20");
                            height = min_height;

                            if (ratio < 1f) {
                                width = (int) (height * ratio);

                                AppLogger.logDebugTagged("VideoPlayerView",
                                        "19");

                            } else {
                                width = (int) (height / ratio);

                                AppLogger.logDebugTagged("VideoPlayerView",
                                        "20");
                            }

                        }
                    }

                } else {
                    // Reached only for a video orientation that is neither landscape nor portrait
                    // on a landscape screen; width follows height times the ratio.
                    width = (int) (height * ratio);
                    AppLogger.logDebugTagged("VideoPlayerView", "21");

                }
            }
        }
        AppLogger.logDebugTagged("VideoPlayerView", "post "
                + " width " + width + " height " + height + " ratio: " + ratio
                + " min height: " + min_height + " useFullscreen: "
                + useFullscreen + " video orientation:"
                + (videoOrientation == Configuration.ORIENTATION_LANDSCAPE ? " landscape " : " portrait ")
                + " screen orientation: "
                + (config.orientation == Configuration.ORIENTATION_LANDSCAPE ? " landscape " : " portrait ")
                + " " + extraInfo);
    }

    /**
     * A value at or below 0 makes the next measure use the stored format's ratio again.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
