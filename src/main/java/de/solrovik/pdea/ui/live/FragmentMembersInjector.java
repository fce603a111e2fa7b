package de.solrovik.pdea.ui.live;

import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Static setters that fill LiveViewModel's two fields directly. They only assign and do nothing
 * else.
 */
public final class FragmentMembersInjector implements dagger.MembersInjector<LiveViewModel> {

  public static void injectTrackManager(LiveViewModel instance, LiveManager trackManager) {
    instance.trackManager = trackManager;
  }

  public static void injectUserSettings(LiveViewModel instance, PreferenceStore userSettings) {
    instance.userSettings = userSettings;
  }
}
