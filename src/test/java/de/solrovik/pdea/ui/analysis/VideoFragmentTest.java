package de.solrovik.pdea.ui.analysis;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.util.StoragePaths;

/** The video analysis of a stint recorded with video: one part of 12.1 s (a bundled placeholder clip). */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /** Opens the video analysis from the stint's summary, as its video button does. */
    private static Screen openVideoAnalysis() throws Exception {
        return openVideoAnalysis(new File(StoragePaths.getMoviesVideoDir(), "Stint 1_0.mp4"), "Stint 1_0.mp4");
    }

    /** The same with the video stored under that name, its file at part. */
    private static Screen openVideoAnalysis(File part, String name) throws Exception {
        Screen screen = new Screen().started();
        long start = 1_700_000_000_000L;
        Recording recording = StintData.recording("Stint 1", start, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}, {2900, 3200}});
        part.getParentFile().mkdirs();
        try (InputStream clip = App.get().getAssets().open("onboarding/app_onboarding_1_welcome_h264_low.mp4")) {
            Files.copy(clip, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the part's length as the device's media reader gives it
        ShadowMediaMetadataRetriever.addMetadata(part.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12100");
        App.get().getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), start, name, 0));
        Bundle args = new Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args).tap("btnVideo");
        Screen.run(2);
        assertEquals("videoFragment", screen.destination());
        // the player and its controls come up once the video is prepared, later on a loaded machine
        assertTrue(await(30, () -> {
            VideoPlayerView video = screen.view(R.id.stintVideo);
            View next = screen.view(R.id.btnNext);
            return !video.getVideoPlayer().getTasks().isEmpty() && next != null && next.isShown();
        }));
        return screen;
    }

    @Test
    public void j51_videoAnalysisOpensFromTheSummaryAndSeeksPerLap() throws Exception {
        Screen screen = openVideoAnalysis();
        VideoPlayerView stintVideo = screen.view(R.id.stintVideo);
        // the screen's surface appears, as on a device
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(stintVideo.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        screen.tap("btnNext");
        // the second lap starts 6 s into the stint
        assertEquals(6_000L, stintVideo.getTime());
        assertTrue(stintVideo.getCurrentTask().isVideoEnabled());
    }

    @Test
    @Config(qualifiers = "land")
    public void j51_inLandscapeTheVideoSeeksPerLap() throws Exception {
        Screen screen = openVideoAnalysis();
        VideoPlayerView stintVideo = screen.view(R.id.stintVideo);
        assertTrue(stintVideo.getVideoPlayer().getTasks().get(0).isVideoEnabled());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(stintVideo.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // the landscape controls' next and previous lap buttons
        screen.tap("btnNext");
        assertEquals(6_000L, stintVideo.getTime());
        // the overlay shows the lap's time
        assertEquals("Lap time: 0:06.100", ((TextView) screen.view(R.id.lapTimeLabel)).getText().toString());
        screen.tap("btnPrevious");
        assertEquals(0L, stintVideo.getTime());
    }

    /** In landscape a drag of the seek bar moves the video to the lap time it shows. */
    @Test
    @Config(qualifiers = "land")
    public void j51_inLandscapeDraggingTheSeekBarMovesTheVideo() throws Exception {
        Screen screen = openVideoAnalysis();
        VideoPlayerView stintVideo = screen.view(R.id.stintVideo);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(stintVideo.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // a finger put on the bar's first tenth and drawn to its middle
        SeekBar bar = screen.view(R.id.videoProgress);
        drag(bar, 0.1f, 0.5f);
        int progress = bar.getProgress();
        Screen.run(1);
        assertTrue("progress " + progress, progress > 0);
        assertEquals(progress, stintVideo.getTime());
        // drawn back to the start, and closed: the app's static player stream keeps the last time, which the next test's screen reads
        drag(bar, 0.5f, 0f);
        Screen.run(1);
        Screen.close(screen.activity);
    }

    /** A finger put on the bar at the fraction from of its width and drawn to the fraction to. */
    private static void drag(SeekBar bar, float from, float to) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * from, y, 0));
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, bar.getWidth() * (from + (to - from) * i / 4), y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, bar.getWidth() * to, y, 0));
    }

    /** In landscape a swipe on the video moves it on by half the swipe's length in ms, also after a touch the screen took over. */
    @Test
    @Config(qualifiers = "land")
    public void j51_inLandscapeASwipeAfterACancelledTouchSeeksByItsOwnLength() throws Exception {
        Screen screen = openVideoAnalysis();
        View touch = screen.view(R.id.videoControlTouchLayout);
        // a finger put down, then the touch cancelled, as when a parent view takes the gesture over
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 100, 200, 0));
        // a swipe of 100 px to the right
        touch.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 400, 200, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(100, 150, MotionEvent.ACTION_MOVE, 500, 200, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(100, 200, MotionEvent.ACTION_UP, 500, 200, 0));
        AnalysisViewModel viewModel = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(AnalysisViewModel.class);
        assertEquals(50L, viewModel.getTimestamp().get());
    }

    @Test
    public void j54_aGalleryVideoLinkedAsTheStintsVideoIsPlayed() throws Exception {
        // the sync screen stores a gallery video under its path, and the stored name is all there is
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/clip.mp4");
        VideoPlayerView stintVideo = openVideoAnalysis(clip, clip.getPath()).view(R.id.stintVideo);
        assertTrue(stintVideo.getVideoPlayer().getTasks().get(0).isVideoEnabled());
    }
}
