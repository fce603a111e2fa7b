/*
 * Tests of the recording onboarding, opened from the main fragment after DriveJobsTest.started has
 * set up a started screen. The onboarding's switch stores the advanced lap timer setting. Its
 * three pages show distinct headers. It moves on once a connected simulator car or a delivered
 * speed value shows the car driving. speed feeds a value through the subscription handler on its
 * own thread, and the @After hook releases the connection manager and resets the work manager.
 */
package de.solrovik.pdea.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.databinding.OnboardingBinding8;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

/** The recording onboarding (J24) the start shows while the car stands, with the simulator car. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingOnboardingTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j24_recordingOnboardingStoresTheAdvancedLapTimerAndMovesOnOnceTheCarDrives() throws Exception {
        Screen screen = DriveJobsTest.started();
        // The setting is cleared first, so reading true after the click shows that the switch
        // stored it.
        App.get().getPreferenceStore().setAdvancedLapTimerEnabled(false);
        App.get().getMainNavController().navigate(R.id.action_mainFragment_to_recordingOnboardingFragment);
        Screen.run(1);
        ((OnboardingBinding8) ReflectionHelpers.getField(screen.fragment(), "binding")).switchEnabled.performClick();
        assertTrue(App.get().getPreferenceStore().isAdvancedLapTimerEnabled());
        // the simulator car (known to the app) connects and drives: its speed is above the threshold
        de.solrovik.pdea.store.model.Car car = new de.solrovik.pdea.store.model.Car();
        // The car is stored under the replay VIN, so the simulator connection matches a car the
        // app knows.
        car.setVin(DriveJobsTest.REPLAY_VIN);
        car.setModel("Alpha GT");
        App.get().getDaoSession().getCarDao().insert(car);
        App.get().getConnectionManager().connectToUrl("sim://992Ref.sim-v4");
        // Waits up to 20 s, and on failure reports DriveJobsTest.state as the message.
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(20, () -> !"recordingOnboardingFragment".equals(screen.destination())));
        // Either the live view or the not-official-track disclaimer counts as moving on.
        assertTrue(screen.destination(), "liveViewFragment".equals(screen.destination()) || "notOfficialTrackDisclaimerFragment".equals(screen.destination()));
    }

    /** Each of the three pages shows its own header. */
    @Test
    public void onboarding_eachPageShowsItsOwnHeader() throws Exception {
        Screen screen = DriveJobsTest.started();
        App.get().getMainNavController().navigate(R.id.action_mainFragment_to_recordingOnboardingFragment);
        Screen.run(1);
        // The binding is read by reflection from the fragment's private field.
        OnboardingBinding8 binding = (OnboardingBinding8) ReflectionHelpers.getField(screen.fragment(), "binding");
        java.util.Set<String> headers = new java.util.HashSet<>();
        for (int page = 0; page < 3; page++) {
            binding.viewPager.setCurrentItem(page);
            Screen.run(1);
            // The pager may keep neighbouring pages alive, so every child fragment's header is
            // collected into a set. A size of 3 then means three distinct texts.
            for (androidx.fragment.app.Fragment shown : screen.fragment().getChildFragmentManager().getFragments()) {
                headers.add(((android.widget.TextView) shown.requireView().findViewById(R.id.headerText)).getText().toString());
            }
        }
        assertEquals(headers.toString(), 3, headers.size());
    }

    /** The car's speed as the car layer delivers it, from its own thread. */
    static void speed(DataObjectUrl url, double value) throws InterruptedException {
        // The value is delivered from a separate thread, as the car layer does. join makes sure it
        // has been handled before speed returns.
        Thread car = new Thread(() -> SubscriptionManager.getInstance().getSubscriptionHandler()
                .handleDataSubscription(new DataObject(System.currentTimeMillis(), null, url, null, value, null)));
        car.start();
        car.join();
    }

    /** At 1 km/h the car stands and the onboarding stays; at 1.5 km/h it drives on. */
    @Test
    public void onboarding_movesOnOnlyAboveOneKilometrePerHour() throws Exception {
        Screen screen = DriveJobsTest.started();
        App.get().getMainNavController().navigate(R.id.action_mainFragment_to_recordingOnboardingFragment);
        Screen.run(1);
        // 1.0 must not move the onboarding on.
        speed(CclDataUrls.DisplayedVehicleSpeed, 1.0);
        Screen.run(1);
        assertEquals("recordingOnboardingFragment", screen.destination());
        speed(CclDataUrls.DisplayedVehicleSpeed, 1.5);
        // 1.5 must move it on within 3 s, so the threshold lies above 1.0 and at most 1.5.
        assertTrue(CarLocationProviderTest.await(3, () -> !"recordingOnboardingFragment".equals(screen.destination())));
    }
}
