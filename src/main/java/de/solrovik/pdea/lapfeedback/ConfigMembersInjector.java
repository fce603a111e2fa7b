/*
 * Gives a LapSpeechAnnouncer its PreferenceStore by assigning the object directly to the
 * announcer's field.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;


public final class ConfigMembersInjector {
  public static void injectSettings(LapSpeechAnnouncer announcer, PreferenceStore sharedPreferencesHelper) {
    announcer.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
