package de.solrovik.pdea.ui.preparation;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import com.garnorex.track.precision.R;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.ui.basic.NotificationFragment;
import de.solrovik.pdea.ui.basic.notification.OverlayOptions;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import standin.car.CarDataInterface;

/** The screens that show the car's live values, with the car's data interface a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

    private CarDataInterface car;
    private ConnectionController connection;

    @After
    public void stop() throws Exception {
        if (connection != null) release(connection);
        if (car != null) car.close();
        Start.forgetWorkManager();
    }

    private Screen connected() throws Exception {
        if (car == null) car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        Screen screen = new Screen().started();
        connection = App.get().getConnectionManager();
        connection.connect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        return screen;
    }

    @Test
    public void j74_vehicleStatusShowsTheCarsLiveValues() throws Exception {
        // the car's units in Fahrenheit: each temperature shows converted, the gearbox's as the oil's
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        car.set("Units", "Temperature", "Fahrenheit");
        car.set("gearboxOilTemperature", "gearboxOilTemp", "71");
        Screen screen = connected().go(R.id.vehicleStatusFragment, null);

        car.set("oilTemperature", "temperature", "107");
        assertTrue(screen.texts(), await(10, () -> screen.texts().contains("Oil °F\nvalue: 225")
                && screen.texts().contains("Gearbox °F\nvalue: 160")));
    }

    @Test
    public void j16_anOlderAddOnModuleGetsTheUpdateNoticeOnTheStartScreen() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        car.set("PTPA_SoftwareVersion", "SoftwareVersion", "0101");
        Car known = new Car();
        known.setVin(CarInterfaceTest.LISTED_VIN);
        known.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(known);
        // the update notices posted, counted
        int[] updates = {0};
        Observer<OverlayOptions> posted = it -> { if (it != null && it.getTitleRes() == R.string.Settings_General_Message_2_Headline_UpdateAvailable) updates[0]++; };
        VideoPlayerEvents.instance.getValueEvents().observeForever(posted);
        // the start screen connects as it shows; the app connects the car more than once as it starts, each connection
        // bringing Connection successful (in the start screen's container) and the update notice anew, under load at times
        // of their own: the notices shown are noted as they show, as a later Connection successful may take the place of one
        Screen screen = DriveJobsTest.started();
        connection = App.get().getConnectionManager();
        List<String> shown = new ArrayList<>();
        screen.activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof NotificationFragment) shown.add(((NotificationFragment) fragment).getTitle());
            }
        }, true);

        assertTrue(screen.texts(), await(30, () -> screen.texts().contains("Connection successful") && screen.texts().contains("Update available")));
        assertEquals("startFragment", Start.shown(screen.activity));
        // a next notice (the one Start posts without a GPS fix) goes to the start screen's container, and the update notice stays;
        // it waits its turn behind the start screen's notice shown (7 s each, under load brought anew by a later connection)
        VideoPlayerEvents.instance.postValue(new OverlayOptions(R.string.Drive_Message_2_Headline_PositionNotAvailable,
                R.string.Drive_Message_2_Paragraph_WaitingForGPS, R.id.notificationContainer, false, false));
        assertTrue(screen.texts() + shown, await(30, () -> shown.contains("Position not available")));
        assertTrue(screen.texts(), screen.texts().contains("Update available"));
        // in the main screen's own container, it stays over the tab tapped next, with its own text
        Start.act(screen.activity, "tap:Stints");
        Start.run(1);
        assertTrue(screen.texts(), screen.texts().contains("notificationTitle: Update available"));
        // back on the start screen, which connects anew as it shows: that brings its notice anew and the update notice
        // again, which shows once, and the start screen's own notice beside it
        // (the check waits for the update notice posted anew, which comes after the start screen's notice)
        updates[0] = 0;
        Start.act(screen.activity, "tap:Drive");
        assertTrue(screen.texts(), await(30, () -> updates[0] > 0 && screen.texts().contains("Connection successful")));
        Start.run(1);
        VideoPlayerEvents.instance.getValueEvents().removeObserver(posted);
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Connection successful") && texts.contains("Update available")
                && texts.indexOf("Update available") == texts.lastIndexOf("Update available"));
        // posted anew every 5 s while it shows, as a connection made anew posts it, it shows for its whole time from each
        for (int second = 0; second <= 12; second++) {
            if (second % 5 == 0) VideoPlayerEvents.instance.postValue(new OverlayOptions(R.string.Settings_General_Message_2_Headline_UpdateAvailable,
                    R.string.Settings_General_Message_2_Paragraph_UpdateAvailable, R.id.notificationContainer, false, false));
            Start.run(1);
            assertTrue(second + " s\n" + screen.texts(), screen.texts().contains("Update available"));
        }
    }

    @Test
    public void j19_gpsSignalScreenShowsTheCarsPositions() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        car.set("GeoPosition", "Latitude", "50.33");
        car.set("GeoPosition", "Longitude", "6.94");
        car.set("GeoPosition", "NorthSouthHemisphere", "North");
        car.set("GeoPosition", "EastWestHemisphere", "East");
        car.set("Altitude", "Altitude", "620");
        car.set("Course", "CourseOverGround", "90");
        car.set("VehicleSpeed", "VehicleSpeed", "72");
        Screen screen = connected();

        screen.go(R.id.gpsSignalFragment, null);
        assertTrue(screen.texts(), await(10, () -> screen.texts().contains("Car") && screen.texts().contains("11 m")));
        Location position = (Location) CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation).objectValue;
        assertEquals(50.33, position.getLatitude(), 1e-6);
        assertEquals(20.0, position.getSpeed(), 1e-3);

        // the connection made again (as the start screen does when it shows): the positions go on
        connection.reconnect();
        assertTrue(await(30, CarInterfaceTest::authorized));
        long reconnected = System.currentTimeMillis();
        assertTrue(await(10, () -> CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation) != null
                && CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation).timestamp > reconnected + 2000));
    }
}
