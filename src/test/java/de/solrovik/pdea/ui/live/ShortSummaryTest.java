package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.ViewModelProvider;

import com.garnorex.toolkit.PAGEditText;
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
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.lapfeedback.RecordingManagerTest;
import de.solrovik.pdea.store.model.Lap;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;

/**
 * The short summary after a session (J33): the replayed drive's positions go through the car
 * layer's data path at once (the simulator replays them on the wall clock, two laps take 181 s).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortSummaryTest {

    @After
    public void release() throws Exception {
        Start.forgetWorkManager();
    }

    @Test
    public void j33_endingAfterTwoLapsShowsTheShortSummary() throws Exception {
        Screen screen = DriveJobsTest.started();
        LiveManager liveManager = App.get().getLiveManager();
        liveManager.prepareTrack(RecordingManagerTest.track("kestrel_ridge_gp"));
        liveManager.startRecording();
        screen.go(R.id.action_mainFragment_to_liveViewFragment, null);
        for (DataObject position : RecordingManagerTest.simPositions()) {
            SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(position);
        }
        Screen.run(1);
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(LiveViewModel.class).endRecording();
        assertTrue(screen.texts(), CarLocationProviderTest.await(10, () -> "shortSummaryFragment".equals(screen.destination())));
        Screen.run(1);
        String texts = screen.texts();
        assertTrue(texts, texts.contains("trackTitle: Kestrel Ridge Circuit"));
        List<Lap> laps = liveManager.getRecording().getLapList();
        assertEquals(2, laps.size());
        // the best lap's time
        assertTrue(texts, texts.contains(TimeFormatter.formatLapTimeTrimmed(Math.min(laps.get(0).getLapTime(), laps.get(1).getLapTime()))));

        screen.tap("btnEdit");
        Screen.run(1);
        PAGEditText title = screen.view(R.id.trackTitleEdit);
        title.setText("Kestrel Evening");
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screen.run(1);
        assertEquals("Kestrel Evening", App.get().getTrackDao().load(liveManager.getRecording().getTrackId()).getName());

        screen.tap("btnAnalysis");
        assertTrue(screen.texts(), CarLocationProviderTest.await(5, () -> "stintSummary".equals(screen.destination()) && screen.texts().contains("laps: 2")));
    }
}
