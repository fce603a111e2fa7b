package de.solrovik.pdea.ui.live;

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
import de.solrovik.pdea.ui.start.StartViewModel2;
import de.solrovik.pdea.util.PreferenceStore;

/** Recording off an official track (J30), with the simulator car connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotOnOfficialTrackTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j30_startOutOfRangeRecordsAfterTheDisclaimerOnTheMapView() throws Exception {
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(40, () -> TrackRangeStore.INSTANCE.getTracks() != null
                && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        StartViewModel2 start = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel2.class);
        start.startTrackRecording(TrackRangeStore.INSTANCE.getTracks().get(0), TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE);
        assertTrue(CarLocationProviderTest.await(3, () -> "notOfficialTrackDisclaimerFragment".equals(screen.destination())));
        Screen.run(1);
        screen.tap("btnContinue");
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(3, () -> "notOnOfficialTrackFragment".equals(screen.destination())));
        assertTrue(App.get().getLiveManager().isRecording());
    }
}
