package de.solrovik.pdea.util.media;

import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.export.DemoRecordController;

/**
 * Stores the DemoRecordController as demoRecordManager.
 */
public final class VideoFileCheckerMembersInjector {
  public static void injectDemoRecordController(VideoFileChecker instance, DemoRecordController demoRecordController) {
    instance.demoRecordManager = demoRecordController;
  }
}
