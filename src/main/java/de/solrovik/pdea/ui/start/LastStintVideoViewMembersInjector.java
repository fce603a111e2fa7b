/*
 * Hands a LastStintVideoView its demo record controller and its video file checker. It does this
 * by assigning fields directly, one static setter per dependency.
 */
package de.solrovik.pdea.ui.start;

import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.common.media.VideoFileChecker;

public final class LastStintVideoViewMembersInjector {
    public static void injectDemoRecordManager(LastStintVideoView instance, DemoRecordController demoRecordManager) {
        instance.demoRecordManager = demoRecordManager;
    }

    public static void injectVideoExistUtil(LastStintVideoView instance, VideoFileChecker videoExistUtil) {
        instance.videoExistUtil = videoExistUtil;
    }
}
