/*
 * Static setters that write the two services into a TrackSelectViewModel's lateinit properties;
 * each must run before that property is read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package de.solrovik.pdea.ui.start.track;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

public final class TrackSelectViewModelMembersInjector {
    public static void injectSharedPreferencesHelper(TrackSelectViewModel instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    public static void injectConnectionManager(TrackSelectViewModel instance, ConnectionController connectionManager) {
        instance.connectionManager = connectionManager;
    }
}
