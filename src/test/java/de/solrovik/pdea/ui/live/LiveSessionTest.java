package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.start.StartViewModel;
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
        return recording(car, "72", "liveViewFragment");
    }

    /** Started at the given speed, Start leads to the given screen with the recording running. */
    static Screen recording(CarDataInterface car, String speed, String destination) throws Exception {
        car.set("GeoPosition", "Latitude", "44.83");
        car.set("GeoPosition", "Longitude", "169.42");
        car.set("GeoPosition", "NorthSouthHemisphere", "South");
        car.set("GeoPosition", "EastWestHemisphere", "East");
        car.set("DisplayedVehicleSpeed", "DisplayedVehicleSpeed", speed);
        de.solrovik.pdea.store.model.Car known = new de.solrovik.pdea.store.model.Car();
        known.setVin(CarInterfaceTest.LISTED_VIN);
        known.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(known);
        App.get().getPreferenceStore().markTutorialShownByVin(CarInterfaceTest.LISTED_VIN);
        Screen screen = DriveJobsTest.started();
        App.get().getConnectionManager().connect();
        assertTrue(DriveJobsTest.state(screen), await(40, () -> CarInterfaceTest.authorized() && screen.texts().contains("Tracks nearby")));

        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), await(5, () -> destination.equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
        return screen;
    }

    @Test
    public void j23_connectionLostWhileRecordingNotifiesThenOffersToSaveTheStint() throws Exception {
        recording();
        // the phone turned to landscape, as the live view asks: Android makes the activity anew
        turn("+land");

        car.close();
        assertTrue(await(40, () -> shows(R.id.notificationTitle, "Vehicle connection lost")));
        Start.act(App.get().getCurrentActivity(), "tap:btnSettings");
        Intent settings = shadowOf(App.get().getCurrentActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        // turned back, the countdown to delete the stint comes, and its Save ends the recording
        turn("+port");
        // the notice made anew with the turned screen keeps its text
        assertTrue(shows(R.id.notificationTitle, "Vehicle connection lost"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(await(5, () -> shows(R.id.btnDelete, "Delete stint \\([1-6]?[0-9] s\\)")));
        Start.act(App.get().getCurrentActivity(), "tap:btnSave");
        assertTrue(await(5, () -> !App.get().getLiveManager().isRecording()));
    }

    private static void turn(String orientation) throws InterruptedException {
        RuntimeEnvironment.setQualifiers(orientation);
        App.get().getCurrentActivity().recreate();
        Screen.run(1);
    }

    /** Whether the shown activity shows the view with a text that the pattern matches. */
    static boolean shows(int id, String pattern) {
        TextView view = App.get().getCurrentActivity().findViewById(id);
        return view != null && view.isShown() && view.getText().toString().matches(pattern);
    }
}
