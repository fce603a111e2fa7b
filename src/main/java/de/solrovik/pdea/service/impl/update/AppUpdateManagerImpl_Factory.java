package de.solrovik.pdea.service.impl.update;

import dagger.internal.Factory;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.util.PreferenceStore;
import javax.inject.Provider;

/**
 * Factory for AppUpdateManagerImpl (Dagger-style generated code): builds it from the preference
 * store, then sets the export manager and the video file checker.
 */
public final class AppUpdateManagerImpl_Factory implements Factory<AppUpdateManagerImpl> {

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
    AppUpdateManagerImpl instance = new AppUpdateManagerImpl(preferenceStoreProvider.get());
    instance.exportManager = exportManagerProvider.get();
    instance.videoExistUtil = videoFileCheckerProvider.get();
    return instance;
  }

  public static AppUpdateManagerImpl_Factory create(Provider<PreferenceStore> preferenceStoreProvider, Provider<ExportManager> exportManagerProvider, Provider<VideoFileChecker> videoFileCheckerProvider) {
    return new AppUpdateManagerImpl_Factory(preferenceStoreProvider, exportManagerProvider, videoFileCheckerProvider);
  }
}
