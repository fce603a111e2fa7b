package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.common.media.VideoFileChecker;


/**
 * Method names do not match the fields they assign; each method's body shows its target field.
 */
public final class TrackerMembersInjector {
  /**
   * Stores the VehicleSession as signalSource.
   */
  public static void injectEventSink(RecordingManager manager, VehicleSession signalSource) {
    manager.signalSource = signalSource;
  }

  /**
   * Stores the ConnectionController as vehicleConfig.
   */
  public static void injectPositionSource(RecordingManager manager, ConnectionController vehicleConfig) {
    manager.vehicleConfig = vehicleConfig;
  }

  /**
   * Stores the LapController as referenceLapTracker.
   */
  public static void injectSensor(RecordingManager manager, LapController referenceLapTracker) {
    manager.referenceLapTracker = referenceLapTracker;
  }

  public static void injectSession(RecordingManager manager, VideoFileChecker videoStorage) {
    manager.videoStorage = videoStorage;
  }

  public static void injectSettings(RecordingManager manager, PreferenceStore lapSettings) {
    manager.lapSettings = lapSettings;
  }
}
