package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.util.PreferenceStore;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

/** Basic mode: the phone's sensors are the car, calibrated on the mount before the drive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    private static final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private static ShadowSensorManager sensors;

    /**
     * Basic mode on a phone with an accelerometer, started to the calibration screen from the start screen (once a
     * JVM: the tests of a class share the car layer's statics, and a second test's sensor device did not connect).
     */
    static Screen calibrationScreen() throws Exception {
        sensors = shadowOf((SensorManager) App.get().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        Screen screen = DriveJobsTest.started();
        PreferenceStore preferences = App.get().getPreferenceStore();
        Car car = new Car();
        car.setVin(DriveJobsTest.REPLAY_VIN);
        car.setModel("Alpha GT");
        car.setBasic(true);
        preferences.setActiveBasicVehicle(App.get().getCarDao().insert(car));
        preferences.setBasicModeUnlockingTimestamp(System.currentTimeMillis());
        preferences.setBasicModeActivated(true);
        preferences.setDontShowRecordingOnboarding(true);
        ConnectionController connection = App.get().getConnectionManager();
        connection.reconnect();
        assertTrue(DriveJobsTest.state(screen), await(20, () -> connection.isConnected() && connection.isAuthorized()
                && "sensor://".equals(connection.getVehicle().getDeviceUrl().toString())));
        DriveJobsTest.position(-44.83, 169.42);
        assertTrue(DriveJobsTest.state(screen), await(20, () -> screen.texts().contains("Tracks nearby")));

        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), await(5, () -> "calibrationFragment".equals(screen.destination())
                && screen.texts().contains("carModel: Alpha GT") && screen.texts().contains("Moving device")));
        return screen;
    }

    /** The phone's accelerometer reads x, y, z; the screen's state is shown once the sample has reached it. */
    static void sample(float x, float y, float z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, z}).build());
    }

    @Test
    public void j20_phoneSensorsCalibratedOnTheMountThenOnToTheDrive() throws Exception {
        Screen screen = calibrationScreen();
        // the phone's accelerometer is the car's lateral acceleration; two like samples: the phone is still
        sample(0.4f, 2.5f, 9.3f);
        sample(0.4f, 2.5f, 9.3f);
        assertTrue(screen.texts(), await(5, () -> {
            DataObject lateral = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.LateralAcceleration);
            return lateral != null && "sensor://".equals(lateral.deviceUrl.toString()) && Math.abs(lateral.doubleValue) == 2.5
                    && screen.texts().contains("Device is not moving");
        }));

        screen.click("calibrateButton");
        assertTrue(DriveJobsTest.state(screen), await(5, () -> "liveViewFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
        // the mount's position is the sensor's zero now
        sample(0.4f, 2.5f, 9.3f);
        assertTrue(await(5, () -> CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.LateralAcceleration).doubleValue == 0));
    }
}
