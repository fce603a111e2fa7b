/*
 * Gives a PlacesApi its preference store and connection controller by writing its fields directly;
 * each method sets one field and neither depends on the other.
 */
package de.solrovik.pdea.ui.track.detail.inject;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

public final class PlacesApiMembersInjector {
    public static void injectSettings(PlacesApi instance, PreferenceStore settings) {
        instance.sharedPreferencesHelper = settings;
    }

    public static void injectLocation(PlacesApi instance, ConnectionController location) {
        instance.connectionManager = location;
    }
}
