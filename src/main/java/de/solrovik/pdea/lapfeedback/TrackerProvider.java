package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.common.media.VideoFileChecker;

import i.a.a;

/**
 * Builds RecordingManager by field injection, not by constructor arguments. Each provider is
 * stored and only queried in get().
 */
public final class TrackerProvider implements a<RecordingManager> {
  private final a<ConnectionController> connectionControllerProvider;
  private final a<PreferenceStore> preferenceStoreProvider;
  private final a<VehicleSession> vehicleSessionProvider;
  private final a<LapController> lapControllerProvider;
  private final a<VideoFileChecker> videoFileCheckerProvider;

  public TrackerProvider(a<ConnectionController> connectionControllerProvider, a<PreferenceStore> preferenceStoreProvider, a<VehicleSession> vehicleSessionProvider, a<LapController> lapControllerProvider, a<VideoFileChecker> videoFileCheckerProvider) {
    this.connectionControllerProvider = connectionControllerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.vehicleSessionProvider = vehicleSessionProvider;
    this.lapControllerProvider = lapControllerProvider;
    this.videoFileCheckerProvider = videoFileCheckerProvider;
  }

  public static TrackerProvider create(a<ConnectionController> connectionControllerProvider, a<PreferenceStore> preferenceStoreProvider, a<VehicleSession> vehicleSessionProvider, a<LapController> lapControllerProvider, a<VideoFileChecker> videoFileCheckerProvider) {
    return new TrackerProvider(connectionControllerProvider, preferenceStoreProvider, vehicleSessionProvider, lapControllerProvider, videoFileCheckerProvider);
  }

  public static RecordingManager newInstance() {
    return new RecordingManager();
  }

  @Override
  public RecordingManager get() {
    RecordingManager manager = newInstance();
    TrackerMembersInjector.injectPositionSource(manager, this.connectionControllerProvider.get());
    TrackerMembersInjector.injectSettings(manager, this.preferenceStoreProvider.get());
    TrackerMembersInjector.injectEventSink(manager, this.vehicleSessionProvider.get());
    TrackerMembersInjector.injectSensor(manager, this.lapControllerProvider.get());
    TrackerMembersInjector.injectSession(manager, this.videoFileCheckerProvider.get());
    return manager;
  }
}
