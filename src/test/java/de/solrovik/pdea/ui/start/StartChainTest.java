/*
 * Connects the simulator car and waits for a non-empty nearby-track list. It then backdates the
 * basic-mode unlock past its 90 days and marks basic mode as activated. Firing the start listener
 * must then lead to the expired fragment and clear the activation flag.
 */
package de.solrovik.pdea.ui.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.util.PreferenceStore;

/** The start button's chain with a connected car: the expired basic mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainTest {


    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    /** Basic mode whose 90 days ran out while the car was connected leads to the expired screen. */
    @Test
    public void startChain_basicModeExpiredLeadsToTheExpiredScreen() throws Exception {
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        // The click below runs only once tracks are known nearby. The wait allows up to 40 and
        // reports the drive state if it runs out.
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(40, () -> TrackRangeStore.INSTANCE.getTracks() != null
                && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        PreferenceStore preferences = App.get().getPreferenceStore();
        // 91 × 24 × 60 × 60 × 1000 = 7,862,400,000 ms, which is one day past the 90. The L suffix
        // keeps the product in long arithmetic. As an int it would pass 2,147,483,647 and wrap.
        preferences.setBasicModeUnlockingTimestamp(System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000);
        // The timestamp is set before the flag, so basic mode is activated with an unlock that has
        // already run out.
        preferences.setBasicModeActivated(true);
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> "expiredFragment".equals(screen.destination())));
        // The chain also switches basic mode off when it finds it expired.
        assertFalse(preferences.isBasicModeActivated());
    }
}
