package de.solrovik.pdea.service.impl.update;

import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the settings of a TrackImporter.
 */
public final class TrackImporter_MembersInjector implements MembersInjector<TrackImporter> {
    private final Provider<PreferenceStore> sharedPreferencesHelperProvider;

    public TrackImporter_MembersInjector(Provider<PreferenceStore> sharedPreferencesHelperProvider) {
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    }

    @Override
    public void injectMembers(TrackImporter instance) {
        injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    }

    public static void injectSharedPreferencesHelper(TrackImporter instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
