package de.solrovik.pdea.service.impl.export;

import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

/**
 * Injection provider. Each get() builds a new ExportManagerImpl with the current PreferenceStore
 * and never caches it.
 */
public final class ExportManagerImpl_Factory implements Provider<ExportManagerImpl> {
    private final Provider<PreferenceStore> preferenceStoreProvider;

    public ExportManagerImpl_Factory(Provider<PreferenceStore> preferenceStoreProvider) {
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public ExportManagerImpl get() {
        return newInstance(preferenceStoreProvider.get());
    }

    public static ExportManagerImpl_Factory create(Provider<PreferenceStore> preferenceStoreProvider) {
        return new ExportManagerImpl_Factory(preferenceStoreProvider);
    }

    public static ExportManagerImpl newInstance(PreferenceStore preferenceStore) {
        ExportManagerImpl instance = new ExportManagerImpl();
        instance.sharedPreferencesHelper = preferenceStore;
        return instance;
    }
}
