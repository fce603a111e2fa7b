/*
 * Static setters that inject a PreferenceStore, ConnectionController and VehicleSession into the
 * matching package-visible fields of a ProfileViewModel.
 */
package de.solrovik.pdea.ui.start.profile;


import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;

public final class ProfileFragment_MembersInjector {
    public static void injectPreferencesHelper(ProfileViewModel profileFragment, PreferenceStore preferenceStore) {
        // This is a plain field assignment with no null check; each setter is independent, so
        // calling order does not matter.
        profileFragment.sharedPreferencesHelper = preferenceStore;
    }

    public static void injectConnectionManager(ProfileViewModel profileFragment, ConnectionController connectionController) {
        profileFragment.connectionManager = connectionController;
    }

    public static void injectCarManager(ProfileViewModel profileFragment, VehicleSession vehicleSession) {
        profileFragment.carManager = vehicleSession;
    }
}
