/*
 * Assigns a connection controller, the preference store and a live manager straight into the
 * fields of a StartViewModel. Each dependency has its own static method, and none of them depends
 * on another being called first.
 */
package de.solrovik.pdea.ui.start;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

public final class StartFragmentMembersInjector {
    public static void injectConnectionManager(StartViewModel instance, ConnectionController connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectSharedPreferencesHelper(StartViewModel instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    public static void injectLiveManager(StartViewModel instance, LiveManager liveManager) {
        instance.liveManager = liveManager;
    }
}
