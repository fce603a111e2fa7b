/*
 * Dagger members injector for BaseFragment that holds ten providers and, on each injectMembers
 * call, takes one value from every provider and writes it to a BaseFragment field. Field names do
 * not match the types they hold: appUpdateManager receives the CarRepository, carManager the
 * VehicleSession, sensorManager the DownloadController, settingsManager the
 * DeviceOrientationListener and placesApiManager the PlacesLoader. Each field also has a static
 * setter that assigns a given value directly, without any provider.
 */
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

public final class FragmentInjector implements MembersInjector<BaseFragment> {
  /**
   * One provider per injected field; the constructor stores them and they are asked for a value
   * only inside injectMembers.
   */
  private final javax.inject.Provider<CarRepository> appUpdateManagerProvider;
  private final javax.inject.Provider<VehicleSession> carManagerProvider;
  private final javax.inject.Provider<ConnectionController> connectionManagerProvider;
  private final javax.inject.Provider<DownloadController> sensorManagerProvider;
  private final javax.inject.Provider<LiveManager> liveManagerProvider;
  private final javax.inject.Provider<DeviceOrientationListener> settingsManagerProvider;
  private final javax.inject.Provider<PlacesApi> placesApiProvider;
  private final javax.inject.Provider<PlacesLoader> placesApiManagerProvider;
  private final javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider;
  private final javax.inject.Provider<VideoFileChecker> videoExistUtilProvider;

  /**
   * Only keeps the providers, so creating this injector makes no dependency instances; every
   * parameter has a distinct type, so mixing up the argument order fails to compile rather than
   * wiring the wrong field.
   */
  public FragmentInjector(javax.inject.Provider<CarRepository> appUpdateManagerProvider,
      javax.inject.Provider<VehicleSession> carManagerProvider,
      javax.inject.Provider<ConnectionController> connectionManagerProvider,
      javax.inject.Provider<DownloadController> sensorManagerProvider,
      javax.inject.Provider<LiveManager> liveManagerProvider,
      javax.inject.Provider<DeviceOrientationListener> settingsManagerProvider,
      javax.inject.Provider<PlacesApi> placesApiProvider,
      javax.inject.Provider<PlacesLoader> placesApiManagerProvider,
      javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider,
      javax.inject.Provider<VideoFileChecker> videoExistUtilProvider) {
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.carManagerProvider = carManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.sensorManagerProvider = sensorManagerProvider;
    this.liveManagerProvider = liveManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.placesApiProvider = placesApiProvider;
    this.placesApiManagerProvider = placesApiManagerProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.videoExistUtilProvider = videoExistUtilProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Providers are asked in this fixed order, one get() each; a second injectMembers on the same
    // fragment asks them all again and overwrites every field.
    injectAppUpdateManager(instance, appUpdateManagerProvider.get());
    injectCarManager(instance, carManagerProvider.get());
    injectConnectionManager(instance, connectionManagerProvider.get());
    injectSensorManager(instance, sensorManagerProvider.get());
    injectLiveManager(instance, liveManagerProvider.get());
    injectSettingsManager(instance, settingsManagerProvider.get());
    injectPlacesApi(instance, placesApiProvider.get());
    injectPlacesApiManager(instance, placesApiManagerProvider.get());
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
    injectVideoExistUtil(instance, videoExistUtilProvider.get());
  }

  /**
   * The direct assignment needs appUpdateManager to be non-private and reachable from this
   * package, as with every setter below.
   */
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

  public static void injectSensorManager(BaseFragment instance,
      DownloadController object) {
    // The DownloadController is stored in the field named sensorManager.
    instance.sensorManager = object;
  }

  public static void injectLiveManager(BaseFragment instance, LiveManager object) {
    instance.liveManager = object;
  }

  public static void injectSettingsManager(BaseFragment instance,
      DeviceOrientationListener object) {
    // The DeviceOrientationListener is stored in the field named settingsManager.
    instance.settingsManager = object;
  }

  public static void injectPlacesApi(BaseFragment instance, PlacesApi object) {
    instance.placesApi = object;
  }

  public static void injectPlacesApiManager(BaseFragment instance,
      PlacesLoader object) {
    // The PlacesLoader goes to placesApiManager, a field separate from the PlacesApi set by
    // injectPlacesApi.
    instance.placesApiManager = object;
  }

  public static void injectSharedPreferencesHelper(BaseFragment instance,
      PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }

  public static void injectVideoExistUtil(BaseFragment instance, VideoFileChecker object) {
    // Like every setter here, it stores whatever value is passed, null included.
    instance.videoExistUtil = object;
  }
}
