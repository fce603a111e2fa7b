/*
 * Checks the short summary shown when a recording ends after two laps. The test prepares the
 * bundled track, starts recording, opens the live view and feeds every replayed position through
 * the car layer's subscription handler. It then adds a vehicle-data row with a speed, ends the
 * recording through LiveViewModel, and checks the summary's best lap, lap count and top speed.
 * Finally it renames the track through the edit field and opens the analysis.
 */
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

import java.util.Arrays;
import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.lapfeedback.RecordingManagerTest;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Sector;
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
        List<DataObject> positions = RecordingManagerTest.simPositions();
        // Delivers all positions before the looper runs at all; the single Screen.run(1)
        // afterwards lets the posted work run.
        for (DataObject position : positions) {
            SubscriptionManager.getInstance().getSubscriptionHandler().handleDataSubscription(position);
        }
        Screen.run(1);
        // the laps' data read during the drive, before the stint's top speed, in its first lap, is stored
        for (Lap lap : liveManager.getRecording().getLapList()) lap.getVehicleDataList();
        // the car's speed in the first lap's vehicle data (the positions alone give none)
        Sector sector = liveManager.getRecording().getLapList().get(0).getSectorList().get(0);
        // This row belongs to the first sector of the first lap, is stamped at that sector's start
        // time and at the first position, and carries speed 187. That is the value the summary
        // must show as top speed.
        DeprecatedVehicleData speed = new DeprecatedVehicleData();
        speed.setSectorId(sector.getId());
        speed.setCpuTimestamp(sector.getTimestampStart());
        speed.setDistanceCounter(0f);
        speed.setLatitude(((android.location.Location) positions.get(0).objectValue).getLatitude());
        speed.setLongitude(((android.location.Location) positions.get(0).objectValue).getLongitude());
        speed.setVehicleSpeed(187f);
        App.get().getDaoSession().getDeprecatedVehicleDataDao().insert(speed);
        // Ends the recording through the shared LiveViewModel; the summary destination is awaited
        // next.
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(LiveViewModel.class).endRecording();
        assertTrue(screen.texts(), CarLocationProviderTest.await(10, () -> "shortSummaryFragment".equals(screen.destination())));
        Screen.run(1);
        String texts = screen.texts();
        assertTrue(texts, texts.contains("trackTitle: Kestrel Ridge Circuit"));
        List<Lap> laps = liveManager.getRecording().getLapList();
        // Exactly two laps are expected, and the best lap checked below is the smaller of their
        // two times.
        assertEquals(2, laps.size());
        // the best lap's time, the lap count and the top speed
        List<String> lines = Arrays.asList(texts.split("\n"));
        assertTrue(texts, lines.contains(TimeFormatter.formatLapTimeTrimmed(Math.min(laps.get(0).getLapTime(), laps.get(1).getLapTime()))));
        // The lap count and the top speed must each be a whole text line, so "187" inside a longer
        // text does not count.
        assertTrue(texts, lines.contains("2") && lines.contains("187"));

        screen.tap("btnEdit");
        Screen.run(1);
        PAGEditText title = screen.view(R.id.trackTitleEdit);
        title.setText("Kestrel Evening");
        // The Done action commits the typed name, and the track row loaded by the recording's
        // track id must then hold it.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screen.run(1);
        assertEquals("Kestrel Evening", App.get().getTrackDao().load(liveManager.getRecording().getTrackId()).getName());

        screen.tap("btnAnalysis");
        // Analysis must reach the stint summary, with its text showing the two laps.
        assertTrue(screen.texts(), CarLocationProviderTest.await(5, () -> "stintSummary".equals(screen.destination()) && screen.texts().contains("laps: 2")));
    }
}
