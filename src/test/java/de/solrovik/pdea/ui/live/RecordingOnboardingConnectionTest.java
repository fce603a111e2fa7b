package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnorex.track.precision.R;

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
import standin.car.CarDataInterface;

/**
 * A car connection lost on the recording onboarding, in a process of its own as each app start is
 * (the car layer's singletons kept the recording of LiveSessionTest's test before it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingOnboardingConnectionTest {

    private CarDataInterface car;

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        if (car != null) car.close();
        Start.forgetWorkManager();
    }

    /** The car stands, so Start shows the recording onboarding; a drop there shows its notice on it. */
    @Test
    public void connectionLostDuringTheRecordingOnboardingNotifiesOnIt() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        Screen screen = LiveSessionTest.recording(car, "0", "recordingOnboardingFragment");
        // the notifier is made once a process, each test makes its own app: it asks this test's recording
        App.get().getAppComponent().inject(LiveConnectionNotifier.Companion.getInstance(App.get()));
        car.close();
        assertTrue(await(40, () -> LiveSessionTest.shows(R.id.notificationTitle, "Vehicle connection lost")));
        assertEquals("recordingOnboardingFragment", screen.destination());
    }
}
