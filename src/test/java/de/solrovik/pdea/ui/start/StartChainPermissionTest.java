/*
 * Places a car on a track through a shared live-view helper, then denies background location on
 * Robolectric's shadow of the application. It then fires the start button's listener and checks
 * three things: the start screen shows the headline saying GPS permission is not sufficient, it
 * stays on the main fragment, and the live manager is not recording.
 */
package de.solrovik.pdea.ui.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.solrovik.pdea.ui.live.LiveViewTest;

/** The start button's chain with a connected car: location allowed only while the app is used. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChainPermissionTest {

    @After
    public void release() throws Exception {
        // Runs after each test, pass or fail, so the car connection does not stay open for the
        // next test in the same process.
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void startChain_withoutBackgroundLocationTellsThePermissionIsNotSufficient() throws Exception {
        Screen screen = LiveViewTest.carOnTrack();
        // The denial comes after the car is placed on the track, so only the start chain below
        // runs without background location.
        shadowOf(App.get()).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        // The expected headline is read from the app's string resource rather than written out, so
        // the check follows whatever text that resource holds.
        String notSufficient = App.get().getString(R.string.Drive_Message_Headline_GPSPermissionNotSufficient);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> screen.texts().contains(notSufficient)));
        // The destination is the failure message, so a wrong screen shows up in the report.
        assertTrue(screen.destination(), "mainFragment".equals(screen.destination()));
        // no drive begins while the start screen asks for the permission
        assertFalse(App.get().getLiveManager().isRecording());
    }
}
