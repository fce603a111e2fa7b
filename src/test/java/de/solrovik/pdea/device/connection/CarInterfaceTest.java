/*
 * Robolectric tests drive the app's connection controller against a local car data interface
 * listening on a port. They cover VIN authorization, values reaching the connectivity layer's
 * cache, reconnecting after a drop, the VIN check answering and ending its thread, and lost
 * positions being reported. Before connect is called, startCar sets the car's values, installs a
 * Wi-Fi connection info on the WifiManager shadow and writes the car's URL into shared
 * preferences. Tests poll with CarLocationProviderTest.await, which idles the main looper between
 * checks. stop releases the connection, then closes the car, so no live device reaches the next
 * test.
 */
package de.solrovik.pdea.device.connection;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import de.solrovik.pdea.App;
import de.solrovik.pdea.state.StateHolder;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.carstate.CarStateEventBus;
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.units.CarManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import standin.car.CarDataInterface;

/**
 * The car's data connection as the app makes it: the phone on the car's Wi-Fi, the car's address
 * from the setting, the car's data interface a stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CarInterfaceTest {

    /**
     * This VIN is expected to pass the check; tests that need a refusal start the car with a
     * different VIN.
     */
    public static final String LISTED_VIN = "WP0AB199ZPS212345";

    /**
     * Both fields are set by the tests and cleared up in stop, which skips whichever stayed null.
     */
    private CarDataInterface car;
    private ConnectionController connection;

    /** The stand-in with a car's VIN and a few values, the phone on the car's Wi-Fi, the setting at it. */
    public static CarDataInterface startCar(String vin) throws Exception {
        // The URL below reads the port back with getPort rather than using the 0 given here.
        CarDataInterface car = new CarDataInterface(0, null, null);
        // Each set call takes a group, a field and a string value; the temperature 88 later shows
        // up in the cache as 88.0.
        car.set("VehicleIdentificationNumber", "VehicleIdentificationNumber", vin);
        car.set("coolantTemperature", "temperature", "88");
        car.set("oilTemperature", "temperature", "104");
        App app = App.get();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.123.20"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // commit writes the URL synchronously, so it is in place before the controller's connect
        // reads it.
        app.getSharedPreferences(app.getApplicationInfo().name, Context.MODE_PRIVATE).edit()
                .putString(CarLocationProvider.KEY_CONNECTION_URL, "dravozo://localhost:" + car.getPort()).commit();
        return car;
    }

    public static boolean authorized() {
        // Before any connection event the status is null, which counts as not authorized.
        ManagedCarDeviceStatus status = CarStateEventBus.INSTANCE.getConnectionEvents().getValue();
        return App.get().getConnectionManager().isAuthorized()
                && status != null && status.getState() == ManagedCarDeviceStatus.ConnectionState.CONNECTED;
    }

    @After
    public void stop() throws Exception {
        // The connection is released first, and release waits for its device to be invalidated;
        // only then is the car closed.
        if (connection != null) release(connection);
        if (car != null) car.close();
    }

    @Test
    public void j15_connectsToTheCarAndReceivesItsValues() throws Exception {
        car = startCar(LISTED_VIN);
        connection = App.get().getConnectionManager();
        connection.connect();

        assertTrue(await(30, CarInterfaceTest::authorized));
        assertTrue(await(5, () -> CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.CoolantTemperature).doubleValue == 88.0));
    }

    @Test
    public void j16_unknownVinIsRefusedAndAListedOneAccepted() throws Exception {
        car = startCar("WP0XY199ZPS212345");
        // Clearing the state first means the null check below only sees what this test's refused
        // car announced.
        StateHolder.INSTANCE.setState(null);
        connection = App.get().getConnectionManager();
        connection.connect();

        assertTrue(await(30, () -> connection.getCarConnection().getAuthorizationHandler().isVinInvalid()));
        // With a condition that never holds, await runs 30 rounds of 100 ms looper idling plus a
        // 50 ms sleep. This lets a late announcement or disconnect happen before the assertions;
        // its false result is ignored.
        CarLocationProviderTest.await(3, () -> false);
        assertFalse(connection.isConnected());
        assertEquals(ManagedCarDeviceStatus.ConnectionState.INVALIDATED, CarStateEventBus.INSTANCE.getConnectionEvents().getValue().getState());
        assertNull("the refused car is not announced", StateHolder.INSTANCE.getLiveData().getValue());

        // the phone on a listed car's Wi-Fi, the app back in front
        car.set("VehicleIdentificationNumber", "VehicleIdentificationNumber", LISTED_VIN);
        // The VIN is switched to the listed one first, so the refresh connects to a car that
        // should pass the check.
        connection.refresh();
        assertTrue(await(40, CarInterfaceTest::authorized));
        // The handler is cast to CarManager to read the model resolved for the listed VIN.
        assertEquals("Alpha GT", ((CarManager) connection.getCarConnection().getAuthorizationHandler()).getCarModel());
    }

    @Test
    public void j16_anUnknownVinIsRefusedWhenTheConnectionIsMadeAgainDuringItsCheck() throws Exception {
        car = startCar("WP0XY199ZPS212345");
        StateHolder.INSTANCE.setState(null);
        connection = App.get().getConnectionManager();
        connection.connect();
        // The test waits only for the connection, not for authorization, so the reconnect lands
        // while the VIN check is still running.
        assertTrue(await(30, connection::isConnected));

        // the start screen reconnects as it shows, while the first connection's VIN check is under way
        connection.reconnect();
        assertTrue(await(30, () -> connection.getCarConnection().getAuthorizationHandler().isVinInvalid()));
        CarLocationProviderTest.await(3, () -> false);
        assertNull("the refused car is not announced", StateHolder.INSTANCE.getLiveData().getValue());
    }

    @Test
    public void j16_aCheckWhoseConnectionWasLetGoEndsWithAnAnswer() throws Exception {
        car = startCar(LISTED_VIN);
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        // Keeping the handler lets the test ask it for a check after its connection has been let
        // go.
        VehicleSession check = connection.getCarConnection().getAuthorizationHandler();

        // the phone leaves the car's Wi-Fi, and the let-go connection's last "connected" asks for a check
        connection.resetConnection();
        assertTrue(await(10, () -> connection.getCarConnection() == null));
        AtomicBoolean answered = new AtomicBoolean();
        // Any of the three callbacks counts as an answer; the test fails only if none arrives
        // within 10 seconds.
        check.checkConnectIsAuthorized(new CarManager.CarManagerCallback() {
            public void onAuthorized() { answered.set(true); }
            public void onUnauthorized() { answered.set(true); }
            public void invalidate() { answered.set(true); }
        });
        assertTrue("the check's thread stopped without an answer", await(10, answered::get));
    }

    @Test
    public void j16_theCheckOfAnAuthorizedCarLeavesNoThreadRunning() throws Exception {
        // Taking a snapshot before connecting keeps check threads left by earlier tests out of the
        // comparison.
        Set<Thread> before = checkThreads();
        car = startCar(LISTED_VIN);
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        // Passes once every current check thread was already there before this test's connect.
        assertTrue(await(10, () -> before.containsAll(checkThreads())));
    }

    /** The threads a car's check runs on (earlier tests' apps may have left theirs). */
    private static Set<Thread> checkThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> "Car-Manager".equals(t.getName())).collect(Collectors.toSet());
    }

    @Test
    public void j22_reconnectsAfterTheCarDrops() throws Exception {
        car = startCar(LISTED_VIN);
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));

        // The coolant value changes while the car is down, so the later 91.0 shows that data
        // flowed again after the reconnect.
        car.drop();
        assertTrue(await(10, () -> !connection.isConnected()));
        car.set("coolantTemperature", "temperature", "91");
        assertTrue(await(40, CarInterfaceTest::authorized));
        assertTrue(await(5, () -> CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.CoolantTemperature).doubleValue == 91.0));
    }

    /** The car as the position source: once its positions stop while its other values go on, the loss is reported. */
    @Test
    public void j22_carPositionsThatStopAreReportedAsLost() throws Exception {
        car = startCar(LISTED_VIN);
        car.set("GeoPosition", "Latitude", "48.1173");
        car.set("GeoPosition", "Longitude", "11.5167");
        car.set("GeoPosition", "NorthSouthHemisphere", "North");
        car.set("GeoPosition", "EastWestHemisphere", "East");
        AtomicBoolean lost = new AtomicBoolean();
        IMsgSubscription listener = message -> {
            if (message.messageId == Constants.DeviceMessage.ERROR_CORRUPT_GPS_DATA) lost.set(true);
        };
        SubscriptionManager.getInstance().subscribeMessageListener(listener);
        // Positions stamped before this time are left over from earlier tests and are excluded by
        // the check below.
        long start = System.currentTimeMillis();
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        assertTrue(await(10, () -> {
            DataObject position = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation);
            return position != null && position.timestamp >= start && position.deviceUrl.toString().startsWith("dravozo://");
        }));

        // the car's position signal goes quiet (the stand-in has no call for it)
        Field values = CarDataInterface.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(car)).remove("GeoPosition");
        // The loss arrives as an ERROR_CORRUPT_GPS_DATA message to the subscribed listener.
        assertTrue(await(10, lost::get));
        SubscriptionManager.getInstance().unsubscribeMessageListener(listener);
    }
}
