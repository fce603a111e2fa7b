/*
 * Fills three fields of a VideoExportWorker, appUpdateManager, exportManager and
 * sharedPreferencesHelper, from the three providers passed to the constructor. Each injectMembers
 * call takes a get() from every provider, in that order, and hands the values to the static
 * setters. Callers may also use those setters directly to set one field. The setters write the
 * fields directly, so those fields have to stay visible to this package.
 */
package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.PreferenceStore;

public final class VideoExportWorkerMembersInjector implements MembersInjector<VideoExportWorker> {
    private final Provider<CarRepository> appUpdateManagerProvider;
    private final Provider<ExportManager> exportManagerProvider;
    private final Provider<PreferenceStore> sharedPreferencesHelperProvider;

    public VideoExportWorkerMembersInjector(Provider<CarRepository> appUpdateManagerProvider, Provider<ExportManager> exportManagerProvider, Provider<PreferenceStore> sharedPreferencesHelperProvider) {
        this.appUpdateManagerProvider = appUpdateManagerProvider;
        this.exportManagerProvider = exportManagerProvider;
        this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    }

    /**
     * Whether get() returns a shared or a new instance depends on each provider, not on this
     * class.
     */
    @Override
    public void injectMembers(VideoExportWorker instance) {
        injectAppUpdateManager(instance, appUpdateManagerProvider.get());
        injectExportManager(instance, exportManagerProvider.get());
        injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    }


    public static void injectAppUpdateManager(VideoExportWorker instance, CarRepository appUpdateManager) {
        instance.appUpdateManager = appUpdateManager;
    }

    public static void injectExportManager(VideoExportWorker instance, ExportManager exportManager) {
        instance.exportManager = exportManager;
    }

    public static void injectSharedPreferencesHelper(VideoExportWorker instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
