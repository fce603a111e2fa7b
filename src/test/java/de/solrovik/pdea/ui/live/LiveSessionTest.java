package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.start.StartViewModel2;
import standin.car.CarDataInterface;

/** A recording with the car, its data interface a stand-in on this machine, at the bundled track. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveSessionTest {

    private CarDataInterface car;

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        if (car != null) car.close();
        Start.forgetWorkManager();
    }

    /** The car stand-in at the bundled track, the car a vehicle of the app, the recording started. */
    private Screen recording() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        return recording(car);
    }

    static Screen recording(CarDataInterface car) throws Exception {
        car.set("GeoPosition", "Latitude", "44.83");
        car.set("GeoPosition", "Longitude", "169.42");
        car.set("GeoPosition", "NorthSouthHemisphere", "South");
        car.set("GeoPosition", "EastWestHemisphere", "East");
        car.set("DisplayedVehicleSpeed", "DisplayedVehicleSpeed", "72");
        de.solrovik.pdea.store.model.Car known = new de.solrovik.pdea.store.model.Car();
        known.setVin(CarInterfaceTest.LISTED_VIN);
        known.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(known);
        App.get().getPreferenceStore().markTutorialShownByVin(CarInterfaceTest.LISTED_VIN);
        Screen screen = DriveJobsTest.started();
        App.get().getConnectionManager().connect();
        assertTrue(DriveJobsTest.state(screen), await(40, () -> CarInterfaceTest.authorized() && screen.texts().contains("Tracks nearby")));

        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel2.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), await(5, () -> "liveViewFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
        return screen;
    }

    @Test
    public void j23_connectionLostWhileRecordingNotifiesThenOffersToSaveTheStint() throws Exception {
        Screen screen = recording();

        car.close();
        assertTrue(screen.texts(), await(40, () -> screen.texts().contains("Vehicle connection lost")));
        screen.tap("btnSettings");
        Intent settings = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(screen.texts(), await(5, () -> screen.texts().matches("(?s).*Delete stint \\([1-6]?[0-9] s\\).*")));
        screen.tap("btnSave");
        assertTrue(await(5, () -> !App.get().getLiveManager().isRecording()));
    }
}
