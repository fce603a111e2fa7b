/*
 * Fills in three dependencies of a NoNearbyTracksView by plain field assignment: a connection
 * controller, a demo record controller and the preference store. Each is set through its own
 * static method, and the methods may be called in any order.
 */
package de.solrovik.pdea.ui.start;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.util.PreferenceStore;

public final class NoNearbyTracksViewMembersInjector {
    public static void injectConnectionManager(NoNearbyTracksView instance, ConnectionController connectionManager) {
        instance.connectionManager = connectionManager;
    }

    public static void injectDemoRecordManager(NoNearbyTracksView instance, DemoRecordController demoRecordManager) {
        instance.demoRecordManager = demoRecordManager;
    }

    public static void injectSharedPreferencesHelper(NoNearbyTracksView instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
