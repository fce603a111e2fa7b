/*
 * Sets the demoChecker field of a VideoPlayer directly, reaching it from the same package.
 */
package de.solrovik.pdea.player;

import de.solrovik.pdea.export.DemoRecordController;


public final class VideoPlayerInjector {
    public static void injectDemoChecker(VideoPlayer videoPlayer, DemoRecordController instance) {
        videoPlayer.demoChecker = instance;
    }
}
