/*
 * Stand-in for com.yqritc scalablevideoview, which no registry serves here: how
 * ScalableVideoView fits the video into the view.
 */
package com.yqritc.scalablevideoview;

public enum ScalableType {
    /** Scales the video, keeping its aspect, until it covers the view; the overflow is cut. */
    CENTER_CROP
}
