/*
 * Assigns five collaborators to the matching RecordingManager fields, one static method per field,
 * by plain assignment with no null check. TrackerProvider.get calls all five right after creating
 * a manager. Each call overwrites its field, so a repeated call leaves the later value.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.common.media.VideoFileChecker;


public final class TrackerMembersInjector {
  public static void injectSignalSource(RecordingManager manager, VehicleSession signalSource) {
    manager.signalSource = signalSource;
  }

  public static void injectVehicleConfig(RecordingManager manager, ConnectionController vehicleConfig) {
    manager.vehicleConfig = vehicleConfig;
  }

  public static void injectReferenceLapTracker(RecordingManager manager, LapController referenceLapTracker) {
    manager.referenceLapTracker = referenceLapTracker;
  }

  public static void injectVideoStorage(RecordingManager manager, VideoFileChecker videoStorage) {
    manager.videoStorage = videoStorage;
  }

  public static void injectLapSettings(RecordingManager manager, PreferenceStore lapSettings) {
    manager.lapSettings = lapSettings;
  }
}
