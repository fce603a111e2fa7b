package de.solrovik.pdea.device.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.carstate.CarStateEventBus;
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus;
import de.solrovik.pdea.export.ConnectionController;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

/**
 * The car and position sources as the app joins them: the connection controller the DI gives
 * App, the car connectivity layer's devices behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class CarLocationProviderTest {

    /** Runs the main looper (and lets the layer's threads work) until the condition holds. */
    /** Ends the car connection and waits until its device is gone, as the next test needs. */
    public static void release(ConnectionController connection) throws InterruptedException {
        Device car = connection.getVehicle();
        connection.reset();
        if (car != null) await(10, () -> car.getState() == Constants.DeviceMessage.STATE_INVALIDATED);
    }

    public static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void j21_simulationFileDrivesThePosition() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.loadSim("sim://992Ref.sim-v4");

        assertTrue(await(15, connection::isVehicleReady));
        assertTrue(connection.isSimulation());
        DataObject position = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation);
        Location location = (Location) position.objectValue;
        assertEquals(-44.83, location.getLatitude(), 0.02);
        assertEquals(169.42, location.getLongitude(), 0.02);
        release(connection);
    }

    static boolean carState(ManagedCarDeviceStatus.ConnectionState state) {
        ManagedCarDeviceStatus status = CarStateEventBus.INSTANCE.getConnectionEvents().getValue();
        return status != null && status.getState() == state;
    }

    @Test
    public void j22_carSessionEndsOnDropAndReconnects() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.loadSim("sim://992Ref.sim-v4");
        assertTrue(await(15, connection::isVehicleReady));

        connection.disconnectAll();
        assertTrue(await(10, () -> carState(ManagedCarDeviceStatus.ConnectionState.DISCONNECTED)));
        assertFalse(connection.isVehicleReady());

        connection.refresh();
        assertTrue(await(15, connection::isVehicleReady));
        release(connection);
    }
}
