package de.solrovik.pdea.device.connection;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.ConnectionController;
import standin.car.CarDataInterface;

/** A new connection to the car that was just let go, with the car's data interface a stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CarReconnectTest {

    private CarDataInterface car;
    private ConnectionController connection;

    @After
    public void stop() throws Exception {
        if (connection != null) release(connection);
        if (car != null) car.close();
    }

    /** A reconnect (as the start screen does on every return) builds a new connection to the same car, which is authorized again. */
    @Test
    public void aReconnectToTheSameCarIsAuthorizedAgain() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        Object first = connection.getCarConnection();

        connection.reconnect();
        assertTrue(await(40, () -> connection.getCarConnection() != first && connection.isConnected() && CarInterfaceTest.authorized()));
    }
}
