/*
 * Builds application-wide objects from the App instance. Each method returns a new object on every
 * call, and the provider classes in this package call these methods.
 */
package de.solrovik.pdea.di;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.impl.CacheDataSourceFactory;
import de.solrovik.pdea.util.DeviceOrientationListener;
import de.solrovik.pdea.util.PreferenceStore;

public class AppModule {

  private final App app;

  public AppModule(App application) {
    app = application;
  }

  DeviceOrientationListener provideDeviceOrientationListener() {
    DeviceOrientationListener listener = new DeviceOrientationListener(app, SensorManager.SENSOR_DELAY_NORMAL);
    // Enabled before it is returned, so callers receive a listener that is already active.
    listener.enable();
    return listener;
  }

  SharedPreferences provideSharedPreferences() {
    return app.getSharedPreferences(app.getApplicationInfo().name, Context.MODE_PRIVATE);
  }

  PreferenceStore providePreferenceStore(SharedPreferences sharedPreferences) {
    return new PreferenceStore(sharedPreferences);
  }

  CacheDataSourceFactory provideDiskCache() {
    // 500*1024*1024 equals 524,288,000, which still fits in an int. The context comes from
    // App.getInstance(), not from the app field.
    return new CacheDataSourceFactory(App.getInstance(), 500*1024*1024, 500*1024*1024);
  }

}
