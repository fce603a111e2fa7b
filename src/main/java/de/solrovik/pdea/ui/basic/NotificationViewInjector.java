/*
 * Dagger members injector for BaseActivity: injectMembers asks each of five providers once and
 * writes the results into BaseActivity fields, and static setters assign any one field directly.
 * Field names differ from the types they hold: rangeCheckerManager takes the ServiceController and
 * simManager the ActivityResultHandler.
 */
package de.solrovik.pdea.ui.basic;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

public final class NotificationViewInjector implements MembersInjector<BaseActivity> {
  private final javax.inject.Provider<ConnectionController> connectionManagerProvider;
  private final javax.inject.Provider<LiveManager> liveManagerProvider;
  private final javax.inject.Provider<ServiceController> rangeCheckerManagerProvider;
  private final javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider;
  private final javax.inject.Provider<ActivityResultHandler> simManagerProvider;

  /**
   * Only stores the providers, so no dependency is created until injectMembers runs; all five
   * types differ, so passing arguments in the wrong order fails to compile.
   */
  public NotificationViewInjector(javax.inject.Provider<ConnectionController> connectionManagerProvider,
      javax.inject.Provider<LiveManager> liveManagerProvider,
      javax.inject.Provider<ServiceController> rangeCheckerManagerProvider,
      javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider,
      javax.inject.Provider<ActivityResultHandler> simManagerProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
    this.liveManagerProvider = liveManagerProvider;
    this.rangeCheckerManagerProvider = rangeCheckerManagerProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.simManagerProvider = simManagerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Providers are asked in this fixed order; calling injectMembers again reads every provider
    // anew and replaces all five fields.
    injectConnectionManager(instance, connectionManagerProvider.get());
    injectLiveManager(instance, liveManagerProvider.get());
    injectRangeCheckerManager(instance, rangeCheckerManagerProvider.get());
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    injectSimManager(instance, simManagerProvider.get());
  }

  public static void injectConnectionManager(BaseActivity instance,
      ConnectionController object) {
    instance.connectionManager = object;
  }

  public static void injectLiveManager(BaseActivity instance, LiveManager object) {
    instance.liveManager = object;
  }

  public static void injectRangeCheckerManager(BaseActivity instance,
      ServiceController object) {
    // Writes the ServiceController into the field named rangeCheckerManager; the field must be
    // visible from this package.
    instance.rangeCheckerManager = object;
  }

  public static void injectSharedPreferencesHelper(BaseActivity instance,
      PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }

  public static void injectSimManager(BaseActivity instance, ActivityResultHandler object) {
    // The ActivityResultHandler goes to simManager, and any value passed, null included, is
    // stored.
    instance.simManager = object;
  }
}
