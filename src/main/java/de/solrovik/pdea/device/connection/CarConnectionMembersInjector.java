package de.solrovik.pdea.device.connection;

import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.Updatable;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

/**
 * Fills CarConnection's injected properties: the vehicle session that authorizes it, the live
 * manager that learns of connects and corrupt data, the listener told once it is authorized, and
 * the settings.
 */
public final class CarConnectionMembersInjector implements MembersInjector<CarConnection> {
    private final javax.inject.Provider<VehicleSession> configProvider;
    private final javax.inject.Provider<LiveManager> carSessionProvider;
    private final javax.inject.Provider<Updatable> loggerProvider;
    private final javax.inject.Provider<PreferenceStore> settingsProvider;

    public CarConnectionMembersInjector(javax.inject.Provider<VehicleSession> configProvider,
                                        javax.inject.Provider<LiveManager> carSessionProvider,
                                        javax.inject.Provider<Updatable> loggerProvider,
                                        javax.inject.Provider<PreferenceStore> settingsProvider) {
        this.configProvider = configProvider;
        this.carSessionProvider = carSessionProvider;
        this.loggerProvider = loggerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public void injectMembers(CarConnection instance) {
        injectConfig(instance, configProvider.get());
        injectCarSession(instance, carSessionProvider.get());
        injectLogger(instance, loggerProvider.get());
        injectSettings(instance, settingsProvider.get());
    }

    public static void injectConfig(CarConnection instance, VehicleSession config) {
        instance.setAuthorizationHandler(config);
    }

    public static void injectCarSession(CarConnection instance, LiveManager carSession) {
        instance.setSessionTracker(carSession);
    }

    public static void injectLogger(CarConnection instance, Updatable logger) {
        instance.setAuthorizedListener(logger);
    }

    public static void injectSettings(CarConnection instance, PreferenceStore settings) {
        instance.setSharedPreferencesHelper(settings);
    }
}
