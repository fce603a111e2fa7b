package de.solrovik.pdea.player;

import de.solrovik.pdea.export.DemoRecordController;

import dagger.MembersInjector;

/**
 * Writes the protected field, so this class must share VideoPlayer's package.
 */
public final class VideoPlayerInjector implements MembersInjector<VideoPlayer> {
    public static void injectDemoChecker(VideoPlayer videoPlayer, DemoRecordController instance) {
        videoPlayer.demoChecker = instance;
    }
}
