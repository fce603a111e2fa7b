package de.solrovik.pdea.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.ui.live.DriveJobsTest;
import de.solrovik.pdea.ui.track.via.car.ViaCarViewModel;

/** A track made by driving (J40), on the replayed simulator car, which drives on the wall clock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackViaCarTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j40_trackMadeByDrivingIsSavedWithItsLines() throws Exception {
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        screen.go(R.id.addTrackViaCarFragment, null);
        // the screen asks for landscape; the phone turned, it comes back in landscape
        RuntimeEnvironment.setQualifiers("+land");
        screen.activity.recreate();
        Screen.run(1);
        ViaCarViewModel viewModel = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(ViaCarViewModel.class);
        assertTrue(CarLocationProviderTest.await(20, () -> viewModel.getReferenceLocation() != null));

        // start, a sector and the finish tapped as the car passes, each some way on from the last
        List<Location> taps = new ArrayList<>();
        for (int button : new int[]{R.id.btnTopBg, R.id.btnBottomBg, R.id.btnTopBg}) {
            if (!taps.isEmpty()) {
                Location last = taps.get(taps.size() - 1);
                assertTrue(CarLocationProviderTest.await(60, () -> viewModel.getCurrentLocation().distanceTo(last) > 150));
            }
            taps.add(viewModel.getCurrentLocation());
            App.get().getCurrentActivity().findViewById(button).performClick();
            Screen.run(1);
        }
        // the finish set, the drive goes on in the live view (the car is in range of a track)
        assertTrue(CarLocationProviderTest.await(10, () -> !"addTrackViaCarFragment".equals(screen.destination())));
        assertEquals("liveViewFragment", screen.destination());

        Track track = App.get().getLiveManager().getRecording().getTrack();
        assertEquals(null, track.getForeignKey());
        track.resetTrackMarkerList();
        List<TrackMarker> markers = track.getTrackMarkerList();
        assertEquals(markers.toString(), 3, markers.size());
        TrackMarker.MarkerType[] types = {TrackMarker.MarkerType.START_LINE, TrackMarker.MarkerType.SECTOR_LINE, TrackMarker.MarkerType.FINISH_LINE};
        for (int i = 0; i < 3; i++) {
            assertEquals(types[i], markers.get(i).getType());
            // where the car was when the button was tapped
            float[] distance = new float[1];
            Location.distanceBetween(markers.get(i).getLatitude(), markers.get(i).getLongitude(), taps.get(i).getLatitude(), taps.get(i).getLongitude(), distance);
            assertTrue(i + ": " + distance[0], distance[0] < 100);
        }
    }
}
