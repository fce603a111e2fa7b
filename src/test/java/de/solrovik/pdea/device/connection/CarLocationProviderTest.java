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

    /** Ends the car connection and waits until its device is gone, as the next test needs. */
    public static void release(ConnectionController connection) throws InterruptedException {
        Device car = connection.getVehicle();
        connection.reset();
        if (car != null) await(10, () -> car.getState() == Constants.DeviceMessage.STATE_INVALIDATED);
    }

    /** Runs the main looper (and lets the layer's threads work) until the condition holds. */
    public static boolean await(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The newest position the simulator sent after the given time, or null. */
    static Location simPosition(long after) {
        DataObject position = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation);
        boolean fromSim = position != null && position.timestamp >= after && position.deviceUrl != null
                && position.deviceUrl.toString().startsWith("sim://");
        return fromSim ? (Location) position.objectValue : null;
    }

    @Test
    public void j21_simulationFileDrivesThePosition() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        long start = System.currentTimeMillis();
        connection.loadSim("sim://992Ref.sim-v4");

        assertTrue(await(20, () -> connection.isConnected() && simPosition(start) != null));
        assertTrue(connection.isSimulation());
        Location location = simPosition(start);
        assertEquals(-44.83, location.getLatitude(), 0.02);
        assertEquals(169.42, location.getLongitude(), 0.02);
        release(connection);
    }

    /** A replay picked on the developer page is kept when the start screen reconnects (it does on each resume). */
    @Test
    public void j21_simulationPickedAtRuntimeStaysOnAReconnect() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.loadSim("sim://992Ref.sim-v4");
        assertTrue(await(20, connection::isConnected));

        connection.reconnect();
        assertTrue(await(20, () -> connection.isSimulation() && connection.isConnected()));
        release(connection);
    }

    /** A replay file that isn't there ends its connection, so the bundled one picked next replays. */
    @Test
    public void j21_aMissingSimulationFileGivesWayToTheNextOne() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.loadSim("sim://missing.sim-v4");
        assertTrue(await(10, () -> connection.getVehicle() != null
                && connection.getVehicle().getState() == Constants.DeviceMessage.STATE_DISCONNECTED));

        long start = System.currentTimeMillis();
        connection.loadSim("sim://992Ref.sim-v4");
        assertTrue(await(20, () -> connection.isConnected() && simPosition(start) != null));
        release(connection);
    }

    /** A replay let go before it connected (a GPS source still initialized is invalidated so) is invalidated all the same. */
    @Test
    public void j21_aSimulationNeverConnectedIsInvalidated() throws Exception {
        GpsDeviceConnection gps = new GpsDeviceConnection(App.get().getConnectionManager(), "sim://idle.sim-v4");
        gps.disconnect(null);
        assertTrue(await(10, () -> gps.getState() == Constants.DeviceMessage.STATE_INVALIDATED));
    }

    @Test
    public void j22_carSessionEndsOnDrop() throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.loadSim("sim://992Ref.sim-v4");
        assertTrue(await(20, connection::isConnected));

        connection.disconnectAll();
        assertTrue(await(10, () -> !connection.isConnected()));
        assertFalse(connection.isVehicleReady());
        release(connection);
    }
}
