package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertEquals;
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
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.live.LiveEvents;
import de.solrovik.pdea.lapfeedback.RecordingManagerTest;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.ui.start.StartViewModel;

/**
 * The live lap timer (J26) on the replayed simulator car. The simulator replays its file on the
 * wall clock (System.currentTimeMillis and a scheduled executor, not the looper's clock), so the
 * test waits as a driver would: its start/finish crossings come 4 s, 94 s and 181 s after it
 * connects (await's steps take at least 150 ms of wall clock for 100 ms of the looper's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LapTimerTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j26_lapTimerShowsTheRunningLapItsDeltaAndItsEnd() throws Exception {
        App.get().getPreferenceStore().setAdvancedLapTimerEnabled(true);
        Screen screen = LiveViewTest.carOnTrack();
        // the sample stint's best lap on the track is chosen as the reference
        Track track = RecordingManagerTest.track("kestrel_ridge_gp");
        Lap reference = track.getFastestValidLap();
        App.get().getPreferenceStore().saveTrackReference(track, reference);
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class).createTrackClickListener().onClick(null);
        assertTrue(CarLocationProviderTest.await(30, () -> screen.fragment() instanceof LiveFragment));
        LiveManager liveManager = App.get().getLiveManager();
        LiveViewModel lapTimer = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(LiveViewModel.class);

        // the lap starts at the next start/finish crossing: its time runs, with its number and its delta to the reference
        assertTrue(screen.texts(), CarLocationProviderTest.await(700, () -> liveManager.getLap() != null));
        Lap lap = liveManager.getLap();
        CarLocationProviderTest.await(30, () -> String.valueOf(lap.getLapNumber()).equals(lapTimer.getSubText().get())
                && lapTimer.getDetailVisible().get() && lapTimer.getDetailText().get() != null
                && lapTimer.getMainText().get() != null && !lapTimer.getMainText().get().equals("0.000"));
        assertTrue(lapTimer.getValuesVisible().get() && lapTimer.getDetailVisible().get());
        assertEquals(String.valueOf(lap.getLapNumber()), lapTimer.getSubText().get());
        assertTrue(lapTimer.getMainText().get(), lapTimer.getMainText().get().matches("\\d+\\.\\d+") && !lapTimer.getMainText().get().equals("0.000"));
        assertTrue(lapTimer.getDetailText().get(), lapTimer.getDetailText().get().matches("[+-] \\d+\\.\\d+"));
        // the delta shown is the one the reference lap controller computed at the car's position
        assertTrue(lapTimer.getDetailText().get(), CarLocationProviderTest.await(30, () -> LiveEvents.INSTANCE.getReferenceLiveData().getValue() != null
                && lapTimer.getDetailText().get().equals(
                TimeFormatter.formatLapDelta(liveManager.getRecording(), LiveEvents.INSTANCE.getReferenceLiveData().getValue().getTimeMillis()))));

        // its end: the lap's time and its delta to the reference, and the next lap's number
        assertTrue(CarLocationProviderTest.await(700, () -> liveManager.getLap().getLapNumber() > lap.getLapNumber()));
        CarLocationProviderTest.await(30, () -> {
            lap.refresh();
            return screen.texts().contains("lastLapTime: " + TimeFormatter.formatLapTimeTrimmed(lap.getLapTime()))
                    && String.valueOf(lap.getLapNumber() + 1).equals(lapTimer.getSubText().get());
        });
        String texts = screen.texts();
        assertTrue(texts, texts.contains("lastLapTime: " + TimeFormatter.formatLapTimeTrimmed(lap.getLapTime())));
        assertTrue(texts, texts.contains("lastDiffTime: " + TimeFormatter.formatLapDelta(liveManager.getRecording(), lap.getLapTime() - reference.getLapTime())));
        assertEquals(String.valueOf(lap.getLapNumber() + 1), lapTimer.getSubText().get());
    }
}
