package de.solrovik.pdea.ui.basic;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DownloadController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.ui.track.detail.inject.PlacesApi;
import de.solrovik.pdea.ui.track.detail.inject.PlacesLoader;
import de.solrovik.pdea.util.DeviceOrientationListener;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

/**
 * Static setters for BaseFragment's dependencies. The field names follow the code, not the
 * parameter types.
 */
public final class FragmentInjector implements MembersInjector<BaseFragment> {
  public static void injectAppUpdateManager(BaseFragment instance, CarRepository object) {
    instance.appUpdateManager = object;
  }

  public static void injectCarManager(BaseFragment instance, VehicleSession object) {
    instance.carManager = object;
  }

  public static void injectConnectionManager(BaseFragment instance,
      ConnectionController object) {
    instance.connectionManager = object;
  }

  /**
   * The DownloadController goes into the sensorManager field.
   */
  public static void injectSensorManager(BaseFragment instance,
      DownloadController object) {
    instance.sensorManager = object;
  }

  public static void injectLiveManager(BaseFragment instance, LiveManager object) {
    instance.liveManager = object;
  }

  /**
   * The DeviceOrientationListener goes into the settingsManager field.
   */
  public static void injectSettingsManager(BaseFragment instance,
      DeviceOrientationListener object) {
    instance.settingsManager = object;
  }

  public static void injectPlacesApi(BaseFragment instance, PlacesApi object) {
    instance.placesApi = object;
  }

  public static void injectPlacesApiManager(BaseFragment instance,
      PlacesLoader object) {
    instance.placesApiManager = object;
  }

  public static void injectSharedPreferencesHelper(BaseFragment instance,
      PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }

  public static void injectVideoExistUtil(BaseFragment instance, VideoFileChecker object) {
    instance.videoExistUtil = object;
  }
}
