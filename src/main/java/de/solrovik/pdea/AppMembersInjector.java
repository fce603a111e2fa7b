/*
 * Static setters that write App's protected dependency fields, one method per field. Each only
 * assigns the given value, without null checks or ordering rules, and relies on sharing App's
 * package for access to these protected fields. Within App, preferenceStore is the only one of
 * these fields that is also assigned elsewhere.
 */
package de.solrovik.pdea;

import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.DeviceOrientationListener;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.common.media.VideoFileChecker;

public final class AppMembersInjector {
    public static void injectCarRepository(App app, CarRepository carRepository) {
        app.carRepository = carRepository;
    }

    public static void injectVehicleSession(App app, VehicleSession vehicleSession) {
        app.vehicleSession = vehicleSession;
    }

    public static void injectConnectionController(App app, ConnectionController connectionController) {
        app.connectionController = connectionController;
    }

    public static void injectDemoRecordController(App app, DemoRecordController demoRecordController) {
        app.demoRecordController = demoRecordController;
    }

    public static void injectExportManager(App app, ExportManager exportManager) {
        app.exportManager = exportManager;
    }

    public static void injectLiveManager(App app, LiveManager liveManager) {
        app.liveManager = liveManager;
    }

    public static void injectDeviceOrientationListener(App app, DeviceOrientationListener deviceOrientationListener) {
        app.deviceOrientationListener = deviceOrientationListener;
    }

    public static void injectServiceController(App app, ServiceController serviceController) {
        app.serviceController = serviceController;
    }

    /**
     * initAfterPermissionCheck also sets this field. Calling this method afterwards replaces that
     * store for every later App getter, including the navigation bar height and locale reads.
     */
    public static void injectPreferenceStore(App app, PreferenceStore preferenceStore) {
        app.preferenceStore = preferenceStore;
    }

    public static void injectActivityResultHandler(App app, ActivityResultHandler activityResultHandler) {
        app.activityResultHandler = activityResultHandler;
    }

    public static void injectVideoFileChecker(App app, VideoFileChecker videoFileChecker) {
        app.videoFileChecker = videoFileChecker;
    }

}
