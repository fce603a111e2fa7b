package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Static setters for VideoExportWorker's three injected fields. Each writes its field directly, so
 * those fields must stay accessible from this package.
 */
public final class VideoExportWorkerMembersInjector implements MembersInjector<VideoExportWorker> {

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
