/*
 * Tests that LapSpeechAnnouncer speaks the lap time, the difference to the reference lap and a
 * new-best message, as recorded by Robolectric's text-to-speech shadow. Each test first starts
 * MainActivity and waits for the track import. It then turns on the announcements, either directly
 * in PreferenceStore or by tapping through SettingsActivity. After that it readies the engine
 * through speaking, sets the shared TrackRangeStore status, idles the main looper, and announces
 * lap 2 against lap 1. The assertions compare the full ordered list of spoken texts.
 */
package de.solrovik.pdea.lapfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.live.TrackRangeState;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.ui.settings.SettingsActivity;
import de.solrovik.pdea.util.PreferenceStore;

/** Spoken lap announcements (J31) through the phone's text-to-speech engine. */
@RunWith(RobolectricTestRunner.class)
public class LapSpeechAnnouncerTest {

    /**
     * End is set to start plus millis, so the lap's duration is exactly millis. For example,
     * lap(2, 83_456) lasts 83.456 s, which is said as "1 minute 23 point 4 seconds" with the
     * tenths cut off rather than rounded.
     */
    static Lap lap(int number, long millis) {
        Lap lap = new Lap();
        lap.setLapNumber(number);
        lap.setTimestampStart(1_000_000L);
        lap.setTimestampEnd(1_000_000L + millis);
        lap.setInvalid(false);
        return lap;
    }

    @Test
    public void j31_lapTimeDeltaAndNewBestAreSpokenOnlyInRange() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");
        PreferenceStore preferences = App.getInstance().getPreferenceStore();
        preferences.setAbsoluteLapTimeEnabled(true);
        preferences.setDifferenceToReferenceLapEnabled(true);
        preferences.setInfoForNewBestEnabled(true);
        LapSpeechAnnouncer announcer = new LapSpeechAnnouncer();
        ShadowTextToSpeech engine = speaking(announcer);

        // out of range: nothing is said
        TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE);
        // Runs 200 ms of main-looper time so the range status just set is in effect before the
        // announcement.
        RecordingManagerTest.idle(2);
        announcer.announceLap(lap(2, 83_456), lap(1, 84_000));
        // Out of range, the announcer speaks nothing even though all three switches are on.
        assertTrue(engine.getSpokenTextList().isEmpty());

        // 1:23.4, 0.5 s faster than the reference, a new best
        TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE);
        RecordingManagerTest.idle(2);
        announcer.announceLap(lap(2, 83_456), lap(1, 84_000));
        // The difference is 84,000 − 83,456 = 544 ms, said as "0 point 5"; the three texts come in
        // a fixed order: time, difference, new best.
        assertEquals(Arrays.asList("Lap time 1 minute 23 point 4 seconds", "0 point 5 seconds faster than the reference", "New best lap"), engine.getSpokenTextList());
    }

    @Test
    public void j31_the_switches_of_the_announcements_sheet_turn_on_what_is_said() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        RecordingManagerTest.track("kestrel_ridge_gp");
        de.solrovik.pdea.ui.settings.SettingsTest.Companion.cameras(App.getInstance());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecordingManagerTest.idle(3);
        // Opens the announcements sheet; the idle lets it appear before its switches are tapped.
        Start.act(settings, "tap:Acoustic announcements");
        RecordingManagerTest.idle(3);
        Start.act(settings, "tap:Lap time");
        // The new-best switch is not tapped, and the expected list ends without the new-best
        // sentence.
        Start.act(settings, "tap:Difference to the reference lap");

        LapSpeechAnnouncer announcer = new LapSpeechAnnouncer();
        ShadowTextToSpeech engine = speaking(announcer);
        TrackRangeStore.INSTANCE.updateRangeStatus(TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE);
        RecordingManagerTest.idle(2);
        announcer.announceLap(lap(2, 83_456), lap(1, 84_000));
        assertEquals(Arrays.asList("Lap time 1 minute 23 point 4 seconds", "0 point 5 seconds faster than the reference"), engine.getSpokenTextList());
    }

    /** The announcer's speech engine, started and ready. */
    private static ShadowTextToSpeech speaking(LapSpeechAnnouncer announcer) {
        // Robolectric's engine never reports its start on its own; the test calls the init
        // listener with SUCCESS so the announcer treats the engine as ready.
        announcer.initTextToSpeech();
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return engine;
    }
}
