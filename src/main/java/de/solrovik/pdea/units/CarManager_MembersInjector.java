/*
 * Fills a CarManager's four dependency fields, either from the held providers through
 * injectMembers or from given values through the static inject methods. The static methods write
 * the fields directly, which works because the fields are package-private and this class is in the
 * same package. CarManager_Factory uses the static methods after constructing an instance.
 */
package de.solrovik.pdea.units;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarManager_MembersInjector implements MembersInjector<CarManager> {
    private final Provider<ConnectionController> connectionControllerProvider;
    private final Provider<Initializable> initializableProvider;
    private final Provider<PreferenceStore> settingsProvider;
    private final Provider<CarRepository> carRepositoryProvider;

    public CarManager_MembersInjector(Provider<ConnectionController> connectionControllerProvider, Provider<Initializable> initializableProvider, Provider<PreferenceStore> settingsProvider, Provider<CarRepository> carRepositoryProvider) {
        this.connectionControllerProvider = connectionControllerProvider;
        this.initializableProvider = initializableProvider;
        this.settingsProvider = settingsProvider;
        this.carRepositoryProvider = carRepositoryProvider;
    }

    @Override
    public void injectMembers(CarManager instance) {
        // Each provider is asked once per call. Calling this again on the same instance replaces
        // all four fields with fresh values.
        injectConnectionController(instance, connectionControllerProvider.get());
        injectInitializable(instance, initializableProvider.get());
        injectSettings(instance, settingsProvider.get());
        injectCarRepository(instance, carRepositoryProvider.get());
    }


    /**
     * Assigns without checks, so a null argument leaves the field null for CarManager to meet
     * later.
     */
    public static void injectConnectionController(CarManager instance, ConnectionController connectionController) {
        instance.connectionController = connectionController;
    }

    public static void injectInitializable(CarManager instance, Initializable initializable) {
        instance.initializable = initializable;
    }

    public static void injectSettings(CarManager instance, PreferenceStore settings) {
        instance.settings = settings;
    }

    public static void injectCarRepository(CarManager instance, CarRepository carRepository) {
        instance.carRepository = carRepository;
    }
}
