/*
 * Declares the current car's session state: VIN, validity and performance-data flags, supported
 * signals and authorization. CarManager implements it and uses the current car to fill recordings.
 */
package de.solrovik.pdea.export;

import de.solrovik.pdea.units.CarManager;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.store.model.Recording;

public interface VehicleSession {

    boolean isPerformanceDataMissing();

    boolean isVinInvalid();

    void setCurrentCar(Car car);

    void fillRecording(Recording tempRecording);

    String getVin();

    Car getCurrentCar();

    void checkConnectIsAuthorized(CarManager.CarManagerCallback callback);

    String getSupportedSignals();

    /**
     * Makes the car the current one, as setCurrentCar does.
     */
    default void selectCar(Car car) {
        setCurrentCar(car);
    }
}
