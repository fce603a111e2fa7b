/*
 * Supplies a DeviceOrientationListener from AppModule. Every get returns a new listener that is
 * already enabled.
 */
package de.solrovik.pdea.di;

import de.solrovik.pdea.util.DeviceOrientationListener;

public final class PreviewDatabaseHelperFactory implements javax.inject.Provider {
  private final AppModule module;

  public PreviewDatabaseHelperFactory(AppModule module) {
    this.module = module;
  }

  public static PreviewDatabaseHelperFactory create(AppModule module) {
    return new PreviewDatabaseHelperFactory(module);
  }

  public static DeviceOrientationListener proxyProvideDeviceOrientationListener(AppModule instance) {
    DeviceOrientationListener listener = instance.provideDeviceOrientationListener();
    // Raises an exception if the module returned null, so get never yields null.
    dagger.internal.Preconditions.checkNotNullFromProvides(listener);
    return listener;
  }

  @Override
  public DeviceOrientationListener get() {
    return proxyProvideDeviceOrientationListener(module);
  }
}
