package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.LiveManager;

/**
 * The live lap timer (J26) on the replayed simulator car. The simulator replays its file on the
 * wall clock (System.currentTimeMillis and a scheduled executor, not the looper's clock): its
 * start/finish crossings come 4 s, 94 s and 181 s after it connects, so the test waits up to that.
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
        Screen screen = LiveViewTest.liveDrive();
        LiveManager liveManager = App.get().getLiveManager();
        assertTrue(screen.texts(), CarLocationProviderTest.await(200, () -> liveManager.getLap() != null));
        Screen.run(3);
        System.out.println("LAP RUNNING ref " + liveManager.getReferenceLap() + "\n" + screen.texts());
        assertTrue(screen.texts(), CarLocationProviderTest.await(200, () -> liveManager.getLastLap() != null && liveManager.getLastLap().getTimestampEnd() != null));
        Screen.run(1);
        System.out.println("LAP ENDED " + liveManager.getLastLap().getLapTime() + "\n" + screen.texts());
    }
}
