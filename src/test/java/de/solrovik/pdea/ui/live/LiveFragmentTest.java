package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.lapfeedback.RecordingManagerTest;
import de.solrovik.pdea.store.model.Lap;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;

/** The live host's end of a lap, with the replayed drive's positions given one by one through the car layer's data path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveFragmentTest {

    @After
    public void release() throws Exception {
        Start.forgetWorkManager();
    }

    /** In best-lap mode the second lap's delta is its time less the first lap's, shown with its time at its end. */
    @Test
    public void endOfLap_showsTheLapTimeAndItsDeltaToTheStintsBestLap() throws Exception {
        Screen screen = DriveJobsTest.started();
        LiveManager liveManager = App.get().getLiveManager();
        liveManager.prepareTrack(RecordingManagerTest.track("kestrel_ridge_gp"));
        liveManager.startRecording();
        screen.go(R.id.action_mainFragment_to_liveViewFragment, null);
        List<DataObject> positions = RecordingManagerTest.simPositions();
        // up to the end of the second lap (181.4 s into the drive)
        for (DataObject position : positions.subList(0, 1820)) {
            SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Lap> laps = App.get().getRecordingDao().load(liveManager.getRecording().getId()).getLapList();
        assertTrue("laps " + laps.size(), laps.size() >= 2);
        long delta = laps.get(1).getLapTime() - laps.get(0).getLapTime();
        assertTrue("delta " + delta, delta < 0);
        LiveFragment live = (LiveFragment) screen.fragment();
        assertTrue(live.requireView().findViewById(R.id.endLapView).isShown());
        assertEquals(TimeFormatter.formatLapTimeTrimmed(laps.get(1).getLapTime()),
                ((TextView) live.requireView().findViewById(R.id.lastLapTime)).getText().toString());
        assertEquals(TimeFormatter.formatLapDelta(liveManager.getRecording(), delta),
                ((TextView) live.requireView().findViewById(R.id.lastDiffTime)).getText().toString());
    }
}
