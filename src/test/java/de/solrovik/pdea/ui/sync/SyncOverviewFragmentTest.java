package de.solrovik.pdea.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.player.PlaybackTask;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.analysis.StintData;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.main.TopFragmentActivity;
import de.solrovik.pdea.util.StoragePaths;

/** A stint with its own video and a linked external video (bundled placeholder clips). */
@RunWith(RobolectricTestRunner.class)
public class SyncOverviewFragmentTest {

    private Recording recording;
    private File extern;
    /** The activity a test closes after it. */
    private Activity opened;

    @After
    public void close() {
        if (opened == null) return;
        Screen.close(opened);
    }

    /**
     * The sync overview as the summary's external-video button opens it, in a start after the external video was linked;
     * of a stint without one, the overview of its own video.
     */
    private Screen openOverview(boolean linked) throws Exception {
        Screen screen = new Screen().started();
        long start = 1_700_000_000_000L;
        recording = StintData.recording("Stint 1", start, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}, {2900, 3200}});
        extern = new File(StoragePaths.getMoviesVideoDir(), "GH010123.MP4");
        copyClip("onboarding/app_onboarding_1_welcome_h264_low.mp4", new File(StoragePaths.getMoviesVideoDir(), "Stint 1_0.mp4"), 12_100);
        copyClip("onboarding/app_onboarding_2_tracks_h264_low.mp4", extern, 20_000);
        App.get().getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), start, "Stint 1_0.mp4", 0));
        recording = App.get().getRecordingDao().load(recording.getId());
        if (linked) {
            recording.setExternVideoName(extern.getPath());
            recording.setExternVideoStartTimestamp(start + 1_000L);
            recording.update();
        }
        Bundle args = new Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args);
        if (linked) {
            screen.tap("btnSynchronize");
        } else {
            screen.go(R.id.syncOverviewFragment, null);
        }
        Screen.run(2);
        assertEquals("syncOverviewFragment", screen.destination());
        return screen;
    }

    @Test
    public void j52_syncOverviewPlaysTheStintVideoAndOpensItInLandscape() throws Exception {
        Screen screen = openOverview(false);
        // the stint's video part is loaded into the player
        List<PlaybackTask> tasks = ((VideoPlayerView) screen.view(R.id.stintVideo)).getVideoPlayer().getTasks();
        // built on the player's thread
        for (int i = 0; i < 20 && tasks.isEmpty(); i++) Screen.run(1);
        PlaybackTask part = tasks.get(0);
        assertTrue(part.isVideoEnabled());
        assertEquals(12_100L, part.getEndTime());
        screen.tap("btnFullscreen");
        Intent landscape = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(TopFragmentActivity.class.getName(), landscape.getComponent().getClassName());
        assertEquals("VideoFragment", landscape.getStringExtra("fragment"));
        assertEquals((long) recording.getLapList().get(0).getId(), landscape.getLongExtra("lapId", -1L));
    }

    /** Turned upright after a fullscreen video, the phone turned again opens the video in landscape once more. */
    @Test
    public void j52_turnedUprightAfterAFullscreenVideoTheOverviewOpensItInLandscapeAgain() throws Exception {
        // the overviews of earlier tests in this JVM still observe the app's static orientation stream: they let go of it
        Screen.releaseObservers(de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents.INSTANCE.getStateEvents());
        Screen screen = openOverview(false);
        // the fullscreen flag the analysis sets for its video, still set
        new androidx.lifecycle.ViewModelProvider(App.get().getViewModelStoreOwner())
                .get(de.solrovik.pdea.ui.analysis.AnalysisViewModel.class).setOpenedFromAnalysis(true);
        de.solrovik.pdea.util.DeviceOrientationListener phone = App.get().getDeviceOrientationListener();
        try {
            // turned to landscape, upright, and to landscape again
            phone.onOrientationChanged(270);
            Screen.run(1);
            assertEquals(null, shadowOf(screen.activity).getNextStartedActivity());
            phone.onOrientationChanged(0);
            Screen.run(1);
            phone.onOrientationChanged(270);
            Screen.run(1);
            Intent landscape = shadowOf(screen.activity).getNextStartedActivity();
            assertEquals("VideoFragment", landscape == null ? null : landscape.getStringExtra("fragment"));
        } finally {
            // upright again: the orientation stream outlives this test
            phone.onOrientationChanged(0);
            Screen.run(1);
        }
    }

    @Test
    public void externVideoLinkedPlaysFromItsStartInTheStint() throws Exception {
        // the external video, linked in an earlier start, started 1 s after the stint
        Screen screen = openOverview(true);
        List<PlaybackTask> tasks = ((VideoPlayerView) screen.view(R.id.stintVideo)).getVideoPlayer().getTasks();
        assertFalse(tasks.get(0).isVideoEnabled());
        assertTrue(tasks.get(1).isVideoEnabled());
        assertEquals(999L, tasks.get(1).getStartTime());
        assertEquals(20_999L, tasks.get(1).getEndTime());
    }

    @Test
    public void j54_externVideoFullscreenPlaysTheExternVideoOnceThePhoneIsTurned() throws Exception {
        Screen screen = openOverview(true);
        screen.tap("btnFullscreen");
        assertEquals("externVideoFragment", screen.destination());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.activity.getRequestedOrientation());
        // the phone turns as asked: the activity comes back in landscape, with the landscape player
        RuntimeEnvironment.setQualifiers("+land");
        screen.activity.recreate();
        Screen.run(2);
        VideoPlayerView extern = App.get().getCurrentActivity().findViewById(R.id.externVideo);
        PlaybackTask video = extern.getVideoPlayer().getTasks().get(1);
        assertTrue(video.isVideoEnabled());
        // the 20 s external video, from 1 s into the stint
        assertEquals(999L, video.getStartTime());
        assertEquals(20_999L, video.getEndTime());
    }

    /** Opened full screen, the external video shows within the upright screen's width until the phone is turned. */
    @Test
    public void j54_externVideoFullscreenFitsTheUprightScreenBeforeThePhoneIsTurned() throws Exception {
        Screen screen = openOverview(true);
        screen.tap("btnFullscreen");
        VideoPlayerView extern = screen.view(R.id.externVideo);
        assertEquals(extern.getWidth(), extern.getSurfaceView().getWidth());
    }

    /**
     * The external video in landscape: its player is dark behind its white words, its time stands over the player's foot,
     * off the minimise mark, which lies wholly on the screen; a tap on the video shows the seek bar. At the end the time lies whole on the screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j52_landscapeExternVideoShowsItsControlsOnTheScreen() throws Exception {
        Screen screen = openOverview(true);
        screen.tap("btnFullscreen");
        RuntimeEnvironment.setQualifiers("+land");
        screen.activity.recreate();
        Screen.run(2);
        Activity turned = opened = App.get().getCurrentActivity();
        VideoPlayerView video = turned.findViewById(R.id.externVideo);
        assertEquals(Color.BLACK, ((ColorDrawable) video.getBackground()).getColor());
        video.performClick();
        Screen.run(1);
        Rect whole = onScreen(turned.getWindow().getDecorView());
        Rect minimise = onScreen(turned.findViewById(R.id.btnMinimize));
        Rect time = onScreen(turned.findViewById(R.id.progressTime));
        Rect seekBar = onScreen(turned.findViewById(R.id.progress));
        assertTrue(turned.findViewById(R.id.progress).isShown());
        assertTrue(minimise + " " + time + " " + seekBar + " on " + whole,
                !seekBar.isEmpty() && whole.contains(minimise) && whole.contains(time) && whole.contains(seekBar));
        assertFalse(minimise + " " + time, Rect.intersects(minimise, time));
        // at the video's end the time, 32 dp before the seek bar's end, lies whole on the screen
        android.widget.SeekBar bar = turned.findViewById(R.id.progress);
        bar.setProgress(bar.getMax());
        Screen.run(1);
        android.widget.TextView label = turned.findViewById(R.id.progressTime);
        time = onScreen(label);
        assertTrue(time + " on " + whole, whole.contains(time) && label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void j54_editSynchronizationShowsTheViewSwitchWithItsMark() throws Exception {
        Screen screen = openEditSynchronization();
        assertEquals("syncVideoFragment", screen.destination());
        // the switch between map, graph and video shows its mark and word; the info button, which does nothing, is not shown
        assertTrue(((android.widget.ImageButton) screen.view(R.id.btnSwitchAnalysis)).getDrawable() != null);
        assertFalse(screen.view(R.id.imageButton).isShown());
        screen.tap("Switch map, graph and video");
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) screen.view(R.id.pager)).getCurrentItem());
    }

    /** The linked stint's overview, its Edit synchronization tapped. */
    private Screen openEditSynchronization() throws Exception {
        Screen screen = openOverview(true);
        // the phone's OpenGL ES 2, which the sync screen's graph asks for
        android.content.pm.ConfigurationInfo gles = new android.content.pm.ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf(App.get().getSystemService(android.app.ActivityManager.class)).setDeviceConfigurationInfo(gles);
        screen.tap("btnEditSync");
        return screen;
    }

    /** The edit screen made again (as after a change of settings), then paused, lets go of the surface of the stint video it shows. */
    @Test
    public void j54_editSynchronizationMadeAgainLetsGoOfTheShownStintVideoWhenPaused() throws Exception {
        Screen screen = openEditSynchronization();
        Screen.run(2);
        screen.activity.recreate();
        Screen.run(2);
        Activity again = App.get().getCurrentActivity();
        VideoPlayerView stint = again.findViewById(R.id.stintVideo);
        // the surface a device gives the shown stint video
        stint.getVideoPlayer().setSurface(new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(again);
        assertEquals(null, stint.getVideoPlayer().getSurface());
    }

    @Test
    public void j55_externVideoLinkedInAnEarlierStartIsRemovedWithItsFile() throws Exception {
        Screen screen = openOverview(true);
        screen.tap("btnRemoveVideo").tap("deleteVideo").tap("btnConfirm");
        App.get().getDaoSession().clear();
        Recording stint = App.get().getRecordingDao().load(recording.getId());
        assertEquals(null, stint.getExternVideoName());
        assertFalse(extern.exists());
        // the stint keeps its own video
        assertEquals("Stint 1_0.mp4", stint.getVideoTimestampList().get(0).getName());
    }

    @Test
    public void j55_stintsOwnVideoRemovedFromItsOverview() throws Exception {
        Screen screen = openOverview(false);
        screen.tap("btnRemoveVideo").tap("btnConfirm");
        App.get().getDaoSession().clear();
        Recording stint = App.get().getRecordingDao().load(recording.getId());
        // unlinked, and the stint has no video
        assertTrue(stint.getVideoTimestampList().isEmpty());
        assertEquals(Integer.valueOf(0), stint.getWithVideo());
    }

    /** A bundled placeholder clip as a video of the given length, as the device's media reader gives it. */
    private static void copyClip(String asset, File to, long millis) throws Exception {
        try (InputStream clip = App.get().getAssets().open(asset)) {
            Files.copy(clip, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowMediaMetadataRetriever.addMetadata(to.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }
}
