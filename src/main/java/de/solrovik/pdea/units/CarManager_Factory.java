/*
 * Supplies CarManager instances. Each get call creates a new CarManager through the protected
 * constructor and then fills its four package-private fields from the providers: connection
 * controller, initializer, settings and car repository. The providers are asked once per get, so
 * the instance shares whatever scope each provider has. create builds the factory from the four
 * providers; newInstance only constructs, without injection.
 */
package de.solrovik.pdea.units;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class CarManager_Factory implements Provider<CarManager> {
    private final Provider<ConnectionController> connectionControllerProvider;

    private final Provider<Initializable> initializableProvider;

    private final Provider<PreferenceStore> settingsProvider;

    private final Provider<CarRepository> carRepositoryProvider;

    public CarManager_Factory(Provider<ConnectionController> connectionControllerProvider, Provider<Initializable> initializableProvider, Provider<PreferenceStore> settingsProvider, Provider<CarRepository> carRepositoryProvider) {
        this.connectionControllerProvider = connectionControllerProvider;
        this.initializableProvider = initializableProvider;
        this.settingsProvider = settingsProvider;
        this.carRepositoryProvider = carRepositoryProvider;
    }

    @Override
    public CarManager get() {
        // The instance is usable only after all four injections; until then its dependency fields
        // are null.
        CarManager instance = newInstance();
        CarManager_MembersInjector.injectConnectionController(instance, connectionControllerProvider.get());
        CarManager_MembersInjector.injectInitializable(instance, initializableProvider.get());
        CarManager_MembersInjector.injectSettings(instance, settingsProvider.get());
        CarManager_MembersInjector.injectCarRepository(instance, carRepositoryProvider.get());
        return instance;
    }

    public static CarManager_Factory create(Provider<ConnectionController> connectionControllerProvider, Provider<Initializable> initializableProvider, Provider<PreferenceStore> settingsProvider, Provider<CarRepository> carRepositoryProvider) {
        return new CarManager_Factory(connectionControllerProvider, initializableProvider, settingsProvider, carRepositoryProvider);
    }

    /**
     * Returns an uninjected CarManager; a caller must assign the fields, for example through
     * CarManager_MembersInjector.
     */
    public static CarManager newInstance() {
        return new CarManager();
    }
}
