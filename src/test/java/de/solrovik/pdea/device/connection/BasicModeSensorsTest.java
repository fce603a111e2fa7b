package de.solrovik.pdea.device.connection;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.solrovik.pdea.App;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.store.model.Car;

/** The phone's sensors as the car of basic mode, in a process of its own as each app start is. */
@RunWith(RobolectricTestRunner.class)
public class BasicModeSensorsTest {

    private ConnectionController connection;
    private Thread.UncaughtExceptionHandler printer;

    @After
    public void stop() throws Exception {
        if (connection != null) release(connection);
        if (printer != null) Thread.setDefaultUncaughtExceptionHandler(printer);
    }

    /**
     * Basic mode on with its unlock missing (J72, J76): the sensors of the basic car are refused and let go once
     * connected; the app reconnecting meanwhile (the start screen, a car chosen) lets them go as well. A second
     * invalidation, queued after the first had shut their handler down, killed the sensor thread, whose end closed
     * the database (the test's app prints such a crash instead, so it is recorded here).
     */
    @Test
    public void sensorsRefusedForAMissingUnlockWhileTheAppReconnectsAreLetGoOnce() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        printer = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { crashes.add(e); printer.uncaughtException(thread, e); });
        Car car = new Car();
        car.setModel("Coupe 3.0");
        car.setBasic(true);
        App.get().getCarDao().insert(car);
        App.get().getPreferenceStore().setActiveBasicVehicle(car.getId());
        App.get().getPreferenceStore().setBasicModeActivated(true);
        AtomicReference<Device> refused = new AtomicReference<>();
        IMsgSubscription listener = message -> {
            if (message.messageId == Constants.DeviceMessage.STATE_CONNECTED) refused.set(message.device);
        };
        SubscriptionManager.getInstance().subscribeMessageListener(listener);
        connection = App.get().getConnectionManager();
        connection.connect();
        // the main thread runs nothing till the reconnect, so the refusal's disconnect is still to come then
        for (int i = 0; i < 600 && refused.get() == null; i++) Thread.sleep(50);
        connection.reconnect();
        assertTrue(await(20, () -> refused.get().getState() == Constants.DeviceMessage.STATE_INVALIDATED && !sensorThreadAlive()));
        SubscriptionManager.getInstance().unsubscribeMessageListener(listener);

        assertTrue(crashes.toString(), crashes.isEmpty());
        assertFalse(connection.isAuthorized());
    }

    private static boolean sensorThreadAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("SensorHandler") && t.isAlive());
    }
}
