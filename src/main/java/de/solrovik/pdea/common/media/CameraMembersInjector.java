package de.solrovik.pdea.common.media;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Members injector of VideoController; each method stores its argument in the field of the same
 * type.
 */
public final class CameraMembersInjector {
  public static void injectLiveManager(VideoController instance, LiveManager liveManager) {
    instance.liveManager = liveManager;
  }

  public static void injectConnectionController(VideoController instance, ConnectionController connectionController) {
    instance.connectionController = connectionController;
  }

  /**
   * Stores the PreferenceStore as settings.
   */
  public static void injectPreferenceStore(VideoController instance, PreferenceStore preferenceStore) {
    instance.settings = preferenceStore;
  }
}
