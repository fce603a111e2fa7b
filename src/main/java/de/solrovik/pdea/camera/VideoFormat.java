/*
 * Holds one recording format (width, height, frame rate and a lower and upper range value) and
 * stores it in SharedPreferences under separate key sets for the front and back camera. save
 * writes the same keys that loadFormat and loadActiveFormat read, so a saved format comes back
 * unchanged; a missing key gives 1920x1080 at 30 with both range values -1. The recognized fixed
 * resolutions drive both the label and the bitrate table, and instances sort by descending width.
 */
package de.solrovik.pdea.camera;

import android.content.SharedPreferences;

public class VideoFormat implements Comparable<VideoFormat> {

    final int height;
    final int width;
    private final int rangeLower;
    private final float aspectRatio;

    /**
     * Frame rate and upper range can change through their setters, but width and height are final,
     * so the ratio computed once in the constructor stays valid.
     */
    int frameRate;
    private int rangeUpper;

    public VideoFormat(int width, int height, int frameRate, int rangeLower,
            int rangeUpper) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.rangeLower = rangeLower;
        this.rangeUpper = rangeUpper;
        // Float division, so 1920x1080 gives about 1.778 rather than the integer 1.
        this.aspectRatio = (float) width / (float) height;
    }

    /**
     * Only the front-camera width and height keys are checked; back-camera, frame rate and range
     * keys play no part.
     */
    public static boolean hasStoredFormat(SharedPreferences pref) {
        return pref.contains("preference.frontVideoWidth")
                && pref.contains("preference.frontVideoHeight");
    }

    public static VideoFormat loadActiveFormat(SharedPreferences pref) {
        VideoFormat result;
        // The flag defaults to false, so with nothing stored the back-camera keys are read; the
        // result equals loadFormat with this flag.
        boolean front = pref.getBoolean("preference.frontCameraEnabled", false);
        if (front) {
            result = new VideoFormat(
                    pref.getInt("preference.frontVideoWidth", 1920),
                    pref.getInt("preference.frontVideoHeight", 1080),
                    pref.getInt("preference.frontVideoFrameSize", 30),
                    pref.getInt("preferences.frontRangeLower", -1),
                    pref.getInt("preferences.frontRangeUpper", -1));
        } else {
            result = new VideoFormat(
                    pref.getInt("preference.backVideoWidth", 1920),
                    pref.getInt("preference.backVideoHeight", 1080),
                    pref.getInt("preference.backVideoFrameSize", 30),
                    pref.getInt("preferences.backRangeLower", -1),
                    pref.getInt("preferences.backRangeUpper", -1));
        }
        return result;
    }

    /**
     * Reads the key set picked by front, whichever camera is active; the frame rate comes from the
     * key ending in FrameSize and the ranges use the preferences. prefix, matching save.
     */
    public static VideoFormat loadFormat(SharedPreferences pref, boolean front) {
        VideoFormat result;
        if (front) {
            result = new VideoFormat(
                    pref.getInt("preference.frontVideoWidth", 1920),
                    pref.getInt("preference.frontVideoHeight", 1080),
                    pref.getInt("preference.frontVideoFrameSize", 30),
                    pref.getInt("preferences.frontRangeLower", -1),
                    pref.getInt("preferences.frontRangeUpper", -1));
        } else {
            result = new VideoFormat(
                    pref.getInt("preference.backVideoWidth", 1920),
                    pref.getInt("preference.backVideoHeight", 1080),
                    pref.getInt("preference.backVideoFrameSize", 30),
                    pref.getInt("preferences.backRangeLower", -1),
                    pref.getInt("preferences.backRangeUpper", -1));
        }
        return result;
    }

    public String getLabel() {
        // Checks run in order: 4K gets one label at any frame rate, and each 60 fps variant is
        // tested before its plain label, so 1920x1080 at 60 gives Full HD (60 fps) and at 50 gives
        // Full HD.
        if (is4k()) {
            return "4K UHD";
        } else if (isWqhd() && frameRate == 60) {
            return "WQHD (60 fps)";
        } else if (isWqhd()) {
            return "WQHD";
        } else if (isFullHd() && frameRate == 60) {
            return "Full HD (60 fps)";
        } else if (isFullHd()) {
            return "Full HD";
        } else if (isHd() && frameRate == 60) {
            return "HD (60 fps)";
        } else if (isHd()) {
            return "HD";
        } else if (isVga()) {
            return "VGA";
        } else if (isCif()) {
            return "CIF";
        } else {
            // Any other size falls back to toString, e.g. 1600x1200 at 30 gives 1600x1200-30fps.
            return this.toString();
        }
    }

    public int getWidth() {
        return width;
    }

    public boolean isWqhd() {
        return width == 2560 && height == 1440;
    }

    public boolean is4k() {
        return width == 3840 && height == 2160;
    }

    public boolean isCif() {
        return width == 352 && height == 288;
    }

    public boolean isFullHd() {
        return width == 1920 && height == 1080;
    }

    public boolean isHd() {
        return width == 1280 && height == 720;
    }

    public boolean isVga() {
        return width == 640 && height == 480;
    }

    public void save(SharedPreferences pref, boolean front) {
        SharedPreferences.Editor editor = pref.edit();
        if (front) {
            editor.putInt("preference.frontVideoWidth", getWidth());
            editor.putInt("preference.frontVideoHeight", getHeight());
            editor.putInt("preference.frontVideoFrameSize", getFrameRate());
            editor.putInt("preferences.frontRangeLower", rangeLower);
            editor.putInt("preferences.frontRangeUpper", rangeUpper);
        } else {
            editor.putInt("preference.backVideoWidth", getWidth());
            editor.putInt("preference.backVideoHeight", getHeight());
            editor.putInt("preference.backVideoFrameSize", getFrameRate());
            editor.putInt("preferences.backRangeLower", rangeLower);
            editor.putInt("preferences.backRangeUpper", rangeUpper);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no result.
        editor.apply();
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRangeUpper(int rangeUpper) {
        this.rangeUpper = rangeUpper;
    }

    @Override
    public int compareTo(VideoFormat another) {
        // Descending by width: this 3840 against another 1920 returns -1920, so the wider sorts
        // first; equal widths compare as 0 whatever the height or frame rate.
        return another.getWidth() - this.getWidth();
    }

    public boolean isSameFormat(VideoFormat other) {
        // Compares toString text, so width, height and frame rate must match while both range
        // values are ignored.
        return other.toString().equals(this.toString());
    }

    /**
     * The base comes from the recognized resolution and highFps adds a small fixed amount, e.g.
     * Full HD gives 13000, or 13200 with highFps; a size outside the table returns 0 even with
     * highFps.
     */
    public int getBitrate(boolean highFps) {

        boolean is4k = is4k();
        int bitrateKb = 0;
        int bitrateAddKb = 0;

        if (is4k) {

            bitrateKb = 60000;
            if (highFps) {
                bitrateAddKb = 300;
            }
        }
        else if (isWqhd()) {
            bitrateKb = 20000;

            if (highFps) {
                bitrateAddKb = 250;
            }
        }
        else if (isFullHd()) {
            bitrateKb = 13000;

            if (highFps) {
                bitrateAddKb = 200;
            }
        }
        else if (isHd()) {
            bitrateKb = 9000;

            if (highFps) {
                bitrateAddKb = 160;
            }
        }
        else if (isVga()) {
            bitrateKb = 2500;

            if (highFps) {
                bitrateAddKb = 120;
            }
        }
        else if (isCif()) {
            bitrateKb = 600;

            if (highFps) {
                bitrateAddKb = 80;
            }
        }

        return bitrateKb + bitrateAddKb;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    public int getRangeLower() {
        return rangeLower;
    }

    public int getRangeUpper() {
        return rangeUpper;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight() + "-" + getFrameRate() + "fps";
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
