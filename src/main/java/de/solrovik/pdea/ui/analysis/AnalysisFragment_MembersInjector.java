/*
 * Fills the service fields of an AnalysisViewModel from Dagger providers. The constructor keeps
 * the providers; injectMembers takes values from the repository, preference and file-checker
 * providers and passes each to a static setter that writes one field of the instance. The
 * repository provider is asked once for each of the two fields it fills.
 */
package de.solrovik.pdea.ui.analysis;

import dagger.MembersInjector;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class AnalysisFragment_MembersInjector implements MembersInjector<AnalysisViewModel> {
  public AnalysisFragment_MembersInjector(Provider<CarRepository> carRepository,
      Provider<ExportManager> exportManager, Provider<PreferenceStore> preferenceStore,
      Provider<VideoFileChecker> videoFileChecker) {
    this.carRepository = carRepository;
    this.exportManager = exportManager;
    this.preferenceStore = preferenceStore;
    this.videoFileChecker = videoFileChecker;
  }

  @Override
  public void injectMembers(AnalysisViewModel instance) {
    // Writes run in this order on the given instance; if a provider throws, the later fields stay
    // unset.
    injectMapHelper(instance, carRepository.get());
    injectGraphHelper(instance, carRepository.get());
    injectSettings(instance, preferenceStore.get());
    injectTrackData(instance, videoFileChecker.get());
  }

  public static void injectMapHelper(AnalysisViewModel instance, CarRepository carRepository) {
    instance.carRepository = carRepository;
  }

  public static void injectGraphHelper(AnalysisViewModel instance, CarRepository carRepository) {
    // Stores the repository into the appUpdateManager field.
    instance.appUpdateManager = carRepository;
  }

  public static void injectSettings(AnalysisViewModel instance, PreferenceStore preferenceStore) {
    instance.sharedPreferencesHelper = preferenceStore;
  }

  public static void injectTrackData(AnalysisViewModel instance, VideoFileChecker videoFileChecker) {
    instance.videoExistUtil = videoFileChecker;
  }

  private final Provider<CarRepository> carRepository;

  private final Provider<ExportManager> exportManager;

  private final Provider<PreferenceStore> preferenceStore;

  private final Provider<VideoFileChecker> videoFileChecker;

}
