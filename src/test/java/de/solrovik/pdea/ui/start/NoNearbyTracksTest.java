/*
 * Puts the simulator car at a set position and waits until the track range store reports no track
 * in range with a non-null, empty track list. It then fires the start view model's track click
 * listener and checks that the main screen shows the no-nearby-tracks texts. After each test, the
 * connection the test opened is released and the work manager is forgotten.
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

/** The start pressed where no track is near (J14), with the simulator car connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoNearbyTracksTest {

    @After
    public void release() throws Exception {
        // JUnit runs this after each test, even one that failed, so the connection opened by the
        // simulator car is always given back.
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j14_startWhereNoTrackIsNearShowsTheNoNearbyTracksView() throws Exception {
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        DriveJobsTest.position(-45.28, 169.42);
        // Waiting for the status alone is not enough. The list must also be non-null and empty, so
        // that the click below meets a settled store. The state string is the message shown if the
        // wait times out.
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(30, () -> TrackRangeStore.INSTANCE.getRangeStatus() == TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE
                && TrackRangeStore.INSTANCE.getTracks() != null && TrackRangeStore.INSTANCE.getTracks().isEmpty()));

        // The view model comes from the app's own store owner, so the provider returns the
        // instance kept there. The listener is called directly with a null view instead of through
        // a tap.
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        // Two texts are checked. "No track available" is awaited first, then the same screen must
        // still be the main fragment and also say "No tracks nearby".
        assertTrue(CarLocationProviderTest.await(3, () -> screen.texts().contains("No track available")));
        String texts = screen.texts();
        assertTrue(texts, "mainFragment".equals(screen.destination()) && texts.contains("No tracks nearby"));
    }
}
