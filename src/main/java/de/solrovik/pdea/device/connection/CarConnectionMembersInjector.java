/*
 * Fills a CarConnection's four dependencies. The constructor stores one provider per dependency,
 * and injectMembers draws a value from each provider on every call and hands it to a static inject
 * method. The order is authorization handler, session tracker, authorized listener, then settings.
 * The static methods also work alone with ready-made values. Three of them go through
 * CarConnection setters, while settings is written straight to a field.
 */
package de.solrovik.pdea.device.connection;

import dagger.MembersInjector;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.Updatable;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;
import javax.inject.Provider;

/**
 * Members injector for CarConnection (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class CarConnectionMembersInjector implements MembersInjector<CarConnection> {

  private final Provider<VehicleSession> vehicleSessionProvider;

  private final Provider<LiveManager> liveManagerProvider;

  private final Provider<Updatable> updatableProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public CarConnectionMembersInjector(Provider<VehicleSession> vehicleSessionProvider, Provider<LiveManager> liveManagerProvider, Provider<Updatable> updatableProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.vehicleSessionProvider = vehicleSessionProvider;
    this.liveManagerProvider = liveManagerProvider;
    this.updatableProvider = updatableProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(CarConnection instance) {
    // get() runs on each injection, so the provider alone decides whether instances are shared or
    // fresh.
    injectAuthorizationHandler(instance, vehicleSessionProvider.get());
    injectSessionTracker(instance, liveManagerProvider.get());
    injectAuthorizedListener(instance, updatableProvider.get());
    injectSettings(instance, preferenceStoreProvider.get());
  }

  public static void injectAuthorizationHandler(CarConnection instance, VehicleSession vehicleSession) {
    instance.setAuthorizationHandler(vehicleSession);
  }

  public static void injectSessionTracker(CarConnection instance, LiveManager liveManager) {
    instance.setSessionTracker(liveManager);
  }

  public static void injectAuthorizedListener(CarConnection instance, Updatable updatable) {
    instance.setAuthorizedListener(updatable);
  }

  public static void injectSettings(CarConnection instance, PreferenceStore preferenceStore) {
    // This is a direct field write, so sharedPreferencesHelper must stay visible to this package;
    // making it private would break this line.
    instance.sharedPreferencesHelper = preferenceStore;
  }
}
