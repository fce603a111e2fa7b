/*
 * Supplies RecordingManager instances from five providers. Each get creates a fresh manager, asks
 * every provider for a value and hands the values to TrackerMembersInjector. create is a static
 * factory that does the same as the constructor, and newInstance yields a manager with nothing
 * injected.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.common.media.VideoFileChecker;

import javax.inject.Provider;

public final class TrackerProvider implements Provider<RecordingManager> {
  private final Provider<ConnectionController> connectionControllerProvider;
  private final Provider<PreferenceStore> preferenceStoreProvider;
  private final Provider<VehicleSession> vehicleSessionProvider;
  private final Provider<LapController> lapControllerProvider;
  private final Provider<VideoFileChecker> videoFileCheckerProvider;

  public TrackerProvider(Provider<ConnectionController> connectionControllerProvider, Provider<PreferenceStore> preferenceStoreProvider, Provider<VehicleSession> vehicleSessionProvider, Provider<LapController> lapControllerProvider, Provider<VideoFileChecker> videoFileCheckerProvider) {
    this.connectionControllerProvider = connectionControllerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.vehicleSessionProvider = vehicleSessionProvider;
    this.lapControllerProvider = lapControllerProvider;
    this.videoFileCheckerProvider = videoFileCheckerProvider;
  }

  public static TrackerProvider create(Provider<ConnectionController> connectionControllerProvider, Provider<PreferenceStore> preferenceStoreProvider, Provider<VehicleSession> vehicleSessionProvider, Provider<LapController> lapControllerProvider, Provider<VideoFileChecker> videoFileCheckerProvider) {
    return new TrackerProvider(connectionControllerProvider, preferenceStoreProvider, vehicleSessionProvider, lapControllerProvider, videoFileCheckerProvider);
  }

  /**
   * Returns a bare manager whose five collaborator fields stay unset until they are injected, as
   * get does.
   */
  public static RecordingManager newInstance() {
    return new RecordingManager();
  }

  @Override
  public RecordingManager get() {
    RecordingManager manager = newInstance();
    TrackerMembersInjector.injectVehicleConfig(manager, this.connectionControllerProvider.get());
    TrackerMembersInjector.injectLapSettings(manager, this.preferenceStoreProvider.get());
    TrackerMembersInjector.injectSignalSource(manager, this.vehicleSessionProvider.get());
    TrackerMembersInjector.injectReferenceLapTracker(manager, this.lapControllerProvider.get());
    TrackerMembersInjector.injectVideoStorage(manager, this.videoFileCheckerProvider.get());
    return manager;
  }
}
