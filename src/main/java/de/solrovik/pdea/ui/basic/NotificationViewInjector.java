package de.solrovik.pdea.ui.basic;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

/**
 * Static setters for BaseActivity's dependencies. Each one assigns a single field and has no other
 * effect.
 */
public final class NotificationViewInjector implements MembersInjector<BaseActivity> {
  public static void injectConnectionManager(BaseActivity instance,
      ConnectionController object) {
    instance.connectionManager = object;
  }

  public static void injectLiveManager(BaseActivity instance, LiveManager object) {
    instance.liveManager = object;
  }

  public static void injectRangeCheckerManager(BaseActivity instance,
      ServiceController object) {
    // The ServiceController goes into the rangeCheckerManager field.
    instance.rangeCheckerManager = object;
  }

  public static void injectSharedPreferencesHelper(BaseActivity instance,
      PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }

  /**
   * The ActivityResultHandler goes into the simManager field.
   */
  public static void injectSimManager(BaseActivity instance, ActivityResultHandler object) {
    instance.simManager = object;
  }
}
