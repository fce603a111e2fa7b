package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.LapDao;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.timing.clock.LifetimeChecker;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * A drive on a bundled track, from the drive screen through the live view to the short summary:
 * the bundled simulator file replays the positions, as the simulator page loads it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveJobsTest {

    /** The app started past onboarding and disclaimer, location allowed, the time server this machine. */
    public static Screen started() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        preferences.setDontShowDisclaimer(true);
        preferences.getSharedPreferences().edit().putString(LifetimeChecker.KEY_TIME_SERVER, "localhost").apply();
        UserProfile profile = new UserProfile();
        profile.setGivenname("Anna");
        profile.setType(UserProfile.ProfileType.MAIN.ordinal());
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(profile));
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        return new Screen().started();
    }

    /** The VIN the bundled simulator file sends, a car of the bundled car list. */
    public static final String REPLAY_VIN = "ZZZAB199ZNS200123";

    /**
     * Connects the bundled simulator file as the simulator page does with a picked file. Its car was
     * added as a vehicle before (a new VIN opens the new-vehicle screen, whose return reconnects).
     */
    public static void simulatorCar(Screen screen) throws Exception {
        de.solrovik.pdea.store.model.Car car = new de.solrovik.pdea.store.model.Car();
        car.setVin(REPLAY_VIN);
        car.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(car);
        replay(screen);
    }

    private static void replay(Screen screen) throws Exception {
        ConnectionController connection = App.get().getConnectionManager();
        connection.connectToUrl("sim://992Ref.sim-v4");
        assertTrue(state(screen), CarLocationProviderTest.await(40, () -> connection.isConnected() && connection.isAuthorized()
                && "mainFragment".equals(screen.destination())));
    }

    /** The car layer's singletons outlive a test's App: the simulator is let go before the next test. */
    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    public static String state(Screen screen) {
        ConnectionController connection = App.get().getConnectionManager();
        return screen.destination() + " connected " + connection.isConnected() + " authorized " + connection.isAuthorized()
                + " vehicle " + connection.getVehicle() + " sim " + connection.isSimulation() + "\n" + screen.texts();
    }

    @Test
    public void j10_driveScreenShowsTheTrackNearTheCarAndStartOpensTheLiveView() throws Exception {
        Screen screen = started();
        // the replay's own VIN is new: the new-vehicle screen offers its model from the car list
        App.get().getConnectionManager().connectToUrl("sim://992Ref.sim-v4");
        assertTrue(state(screen), CarLocationProviderTest.await(40, () -> "newVehicleFragment".equals(screen.destination())));
        assertTrue(state(screen), screen.texts().contains("model: Alpha GT") && screen.texts().contains("textView6: " + REPLAY_VIN));
        screen.click("confirmButton");
        replay(screen);
        assertTrue(state(screen), CarLocationProviderTest.await(40, () -> TrackRangeStore.INSTANCE.getRangeStatus() == TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE
                && TrackRangeStore.INSTANCE.getTracks() != null && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        assertTrue(state(screen), CarLocationProviderTest.await(5, () -> screen.texts().contains("Tracks nearby")));
        String texts = screen.texts();
        assertTrue(texts, texts.contains("Kestrel Ridge Circuit") && texts.contains("Grand Prix") && texts.contains("racingMode: Lap timer"));

        // the start button
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(state(screen), CarLocationProviderTest.await(5, () -> "liveViewFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
    }

    /** The position the range checker takes next, as the car layer delivers it. */
    public static void position(double latitude, double longitude) {
        android.location.Location location = new android.location.Location("Record");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        App.get().getServiceController().requestCheck();
        de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager.getInstance().getSubscriptionHandler()
                .handleDataSubscription(new de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject(
                        location.getTime(), null, de.solrovik.pdea.CclDataUrls.GeoLocation, null, 0, location));
    }


}
