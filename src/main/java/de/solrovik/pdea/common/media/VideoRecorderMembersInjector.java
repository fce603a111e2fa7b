/*
 * Static setters that fill VideoRecorder's package-visible fields; VideoRecorder reads settings
 * for storage and audio choices and recordingState in its once-a-second stop check.
 */
package de.solrovik.pdea.common.media;

import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Members injector of VideoRecorder.
 */
public final class VideoRecorderMembersInjector {
  public static void injectSettings(VideoRecorder instance, PreferenceStore settings) {
    instance.settings = settings;
  }

  /**
   * Stores the LiveManager as recordingState.
   */
  public static void injectRecordingState(VideoRecorder instance, LiveManager recordingState) {
    instance.recordingState = recordingState;
  }
}
