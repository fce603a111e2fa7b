package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

/**
 * Sets the field directly, so LapSpeechAnnouncer.sharedPreferencesHelper must be visible here.
 */
public final class ConfigMembersInjector implements MembersInjector<LapSpeechAnnouncer> {
  public static void injectSharedPreferencesHelper(LapSpeechAnnouncer announcer, PreferenceStore sharedPreferencesHelper) {
    announcer.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
