/*
 * Static helpers that assign a ConnectionController and a PreferenceStore to the matching fields
 * of an EmptyTrackViewHolder; each call replaces whatever the field held before.
 */
package de.solrovik.pdea.ui.start.track;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

public final class CreateTrackMembersInjector {

  public static void injectConnectionManager(EmptyTrackViewHolder instance, ConnectionController connectionManager) {
    instance.connectionManager = connectionManager;
  }

  public static void injectSharedPreferencesHelper(EmptyTrackViewHolder instance, PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
