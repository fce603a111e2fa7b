/*
 * Fills the trackManager and userSettings fields of a LiveViewModel from two providers.
 * injectMembers fetches one LiveManager and one PreferenceStore per call and assigns them in that
 * order through the static inject methods. Either inject method can also be called alone to set a
 * single field.
 */
package de.solrovik.pdea.ui.live;

import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

public final class FragmentMembersInjector implements dagger.MembersInjector<LiveViewModel> {
  private final javax.inject.Provider<LiveManager> trackManagerProvider;
  private final javax.inject.Provider<PreferenceStore> userSettingsProvider;

  public FragmentMembersInjector(javax.inject.Provider<LiveManager> trackManagerProvider,
      javax.inject.Provider<PreferenceStore> userSettingsProvider) {
    this.trackManagerProvider = trackManagerProvider;
    this.userSettingsProvider = userSettingsProvider;
  }

  @Override
  public void injectMembers(LiveViewModel instance) {
    injectTrackManager(instance, trackManagerProvider.get());
    injectUserSettings(instance, userSettingsProvider.get());
  }


  public static void injectTrackManager(LiveViewModel instance, LiveManager trackManager) {
    instance.trackManager = trackManager;
  }

  public static void injectUserSettings(LiveViewModel instance, PreferenceStore userSettings) {
    instance.userSettings = userSettings;
  }
}
