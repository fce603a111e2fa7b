package de.solrovik.pdea.service.impl.export;

import de.solrovik.pdea.export.ExportManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the export manager of the ExportProgressNotifier.
 */
public final class ExportProgressNotifier_MembersInjector implements MembersInjector<ExportProgressNotifier> {
    private final Provider<ExportManager> exportManagerProvider;

    public ExportProgressNotifier_MembersInjector(Provider<ExportManager> exportManagerProvider) {
        this.exportManagerProvider = exportManagerProvider;
    }

    @Override
    public void injectMembers(ExportProgressNotifier instance) {
        injectExportManager(instance, exportManagerProvider.get());
    }

    public static void injectExportManager(ExportProgressNotifier instance, ExportManager exportManager) {
        instance.exportManager = exportManager;
    }
}
