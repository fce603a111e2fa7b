package de.solrovik.pdea.service.impl.update;

import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

/**
 * Injection provider. Each get() builds a new AppUpdateManagerImpl from the providers' current
 * values and never caches it.
 */
public final class AppUpdateManagerImpl_Factory implements Provider<AppUpdateManagerImpl> {
    private final Provider<PreferenceStore> preferenceStoreProvider;

    private final Provider<ExportManager> exportManagerProvider;

    private final Provider<VideoFileChecker> videoFileCheckerProvider;

    public AppUpdateManagerImpl_Factory(Provider<PreferenceStore> preferenceStoreProvider, Provider<ExportManager> exportManagerProvider, Provider<VideoFileChecker> videoFileCheckerProvider) {
        this.preferenceStoreProvider = preferenceStoreProvider;
        this.exportManagerProvider = exportManagerProvider;
        this.videoFileCheckerProvider = videoFileCheckerProvider;
    }

    @Override
    public AppUpdateManagerImpl get() {
        return newInstance(preferenceStoreProvider.get(), exportManagerProvider.get(), videoFileCheckerProvider.get());
    }

    public static AppUpdateManagerImpl_Factory create(Provider<PreferenceStore> preferenceStoreProvider, Provider<ExportManager> exportManagerProvider, Provider<VideoFileChecker> videoFileCheckerProvider) {
        return new AppUpdateManagerImpl_Factory(preferenceStoreProvider, exportManagerProvider, videoFileCheckerProvider);
    }

    public static AppUpdateManagerImpl newInstance(PreferenceStore preferenceStore, ExportManager exportManager, VideoFileChecker videoFileChecker) {
        AppUpdateManagerImpl instance = new AppUpdateManagerImpl(preferenceStore);
        instance.exportManager = exportManager;
        instance.videoExistUtil = videoFileChecker;
        return instance;
    }
}
