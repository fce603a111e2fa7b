package de.solrovik.pdea.service.impl.export;

import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the export manager and the settings of an ExportNotificationBroadcastReceiver.
 */
public final class ExportNotificationBroadcastReceiver_MembersInjector implements MembersInjector<ExportNotificationBroadcastReceiver> {
    private final Provider<ExportManager> exportManagerProvider;

    private final Provider<PreferenceStore> preferenceStoreProvider;

    public ExportNotificationBroadcastReceiver_MembersInjector(Provider<ExportManager> exportManagerProvider, Provider<PreferenceStore> preferenceStoreProvider) {
        this.exportManagerProvider = exportManagerProvider;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    @Override
    public void injectMembers(ExportNotificationBroadcastReceiver instance) {
        injectExportManager(instance, exportManagerProvider.get());
        injectPreferenceStore(instance, preferenceStoreProvider.get());
    }

    public static void injectExportManager(ExportNotificationBroadcastReceiver instance, ExportManager exportManager) {
        instance.exportManager = exportManager;
    }

    public static void injectPreferenceStore(ExportNotificationBroadcastReceiver instance, PreferenceStore preferenceStore) {
        instance.preferenceStore = preferenceStore;
    }
}
