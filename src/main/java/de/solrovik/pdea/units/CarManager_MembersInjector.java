package de.solrovik.pdea.units;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

/**
 * Writes CarManager's package-private fields directly, so it must stay in CarManager's package.
 */
public final class CarManager_MembersInjector implements MembersInjector<CarManager> {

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
