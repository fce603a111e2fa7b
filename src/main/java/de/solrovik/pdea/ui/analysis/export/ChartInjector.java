/*
 * Dagger members injector that writes a PreferenceStore from its provider into the
 * sharedPreferencesHelper field of a VideoExportDialog whenever injectMembers runs.
 */
package de.solrovik.pdea.ui.analysis.export;

import de.solrovik.pdea.util.PreferenceStore;

public final class ChartInjector implements dagger.MembersInjector<VideoExportDialog> {
  private final javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider;

  public ChartInjector(javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(VideoExportDialog instance) {
    injectField(instance, sharedPreferencesHelperProvider.get());
  }

  /**
   * Static, so one field can be set directly without a Provider; the plain assignment needs the
   * field to be reachable from this package.
   */
  public static void injectField(VideoExportDialog instance, PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }
}
