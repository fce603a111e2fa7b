package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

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
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.ui.start.StartViewModel;

/**
 * The live view host (J25) on the replayed simulator car, from the drive screen's start. The range
 * checker's singletons outlive a test: one drive on the simulator car per test class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    /** The simulator car connected, the bundled track in range, on the drive screen. */
    public static Screen carOnTrack() throws Exception {
        Screen screen = DriveJobsTest.started();
        DriveJobsTest.simulatorCar(screen);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(40, () -> TrackRangeStore.INSTANCE.getRangeStatus() == TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE
                && TrackRangeStore.INSTANCE.getTracks() != null && !TrackRangeStore.INSTANCE.getTracks().isEmpty()));
        return screen;
    }

    /** The drive screen's start pressed with the car on the track: the live view shows. */
    public static Screen liveDrive() throws Exception {
        Screen screen = carOnTrack();
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(DriveJobsTest.state(screen), CarLocationProviderTest.await(5, () -> screen.fragment() instanceof LiveFragment));
        Screen.run(1);
        return screen;
    }

    /** The live view's pager (its pages are the live host's child fragments). */
    public static ViewPager pager(Screen screen) {
        return ((LiveFragment) screen.fragment()).requireView().findViewById(R.id.liveViewPager);
    }

    @Test
    public void j25_liveViewPagesTheLapTimerAndThePerformanceGauges() throws Exception {
        Screen screen = liveDrive();
        ViewPager pager = pager(screen);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((LiveFragment) screen.fragment()).getChildFragmentManager().getFragments().get(0) instanceof LapTimerFragment);
        // a finger moved across the live view pages on to the performance gauges
        int[] from = new int[2];
        pager.getLocationInWindow(from);
        de.solrovik.pdea.Start.swipe(pager.getRootView(), from[0], from[1], pager);
        Screen.run(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.findViewById(R.id.performanceMeterView).isShown());
        // back asks as the close does: Cancel and End show, the drive goes on in the live view; Cancel hides them
        android.view.View live = ((LiveFragment) screen.fragment()).requireView();
        screen.activity.onBackPressed();
        Screen.run(1);
        assertTrue(screen.fragment() instanceof LiveFragment && App.get().getLiveManager().isRecording() && live.findViewById(R.id.btnEndRecording).isShown());
        live.findViewById(R.id.btnCancelEndRecording).performClick();
        assertEquals(android.view.View.GONE, live.findViewById(R.id.endRecordingView).getVisibility());
        // a long press on the live view shows Cancel and End on screen, and End ends the drive
        assertTrue(live.findViewById(R.id.touchHandler).getHeight() == live.getHeight());
        live.findViewById(R.id.touchHandler).performLongClick();
        Screen.run(1);
        android.view.View end = live.findViewById(R.id.btnEndRecording);
        int[] at = new int[2];
        end.getLocationInWindow(at);
        assertTrue(end.isShown() && end.getWidth() > 0 && at[0] + end.getWidth() <= live.getWidth());
        end.performClick();
        assertTrue(CarLocationProviderTest.await(10, () -> !App.get().getLiveManager().isRecording()));
    }
}
