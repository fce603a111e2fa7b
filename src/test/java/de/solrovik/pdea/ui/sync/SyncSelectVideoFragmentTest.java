package de.solrovik.pdea.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.download.model.FileEntry;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.analysis.StintData;
import de.solrovik.pdea.video.CodecStandIn;
import de.solrovik.pdea.ui.basic.notification.PlayerEvent;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;

/** A video in the phone's gallery (the bundled 2 s placeholder), picked for a stint without video. */
@RunWith(RobolectricTestRunner.class)
public class SyncSelectVideoFragmentTest {

    /** The gallery holds a clip; the stint's Synchronize opens the select screen. */
    private static File selectScreen(Screen screen, Recording recording) throws Exception {
        File clip = Files.createTempFile("clip", ".mp4").toFile();
        try (InputStream in = App.get().getAssets().open("onboarding/app_onboarding_2_tracks_h264_low.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Start.gallery(clip);
        // the phone's OpenGL ES 2, which the sync screen's graph asks for
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf(App.get().getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(gles);
        Bundle args = new Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args);
        screen.tap("btnSynchronize");
        Screen.run(2);
        return clip;
    }

    @Test
    public void j53_galleryVideoPickedAndSyncedBecomesTheStintsVideo() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = StintData.recording("Stint 1", 1_700_000_000_000L, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}, {2900, 3200}});
        File clip = selectScreen(screen, recording);
        // the gallery's video is listed with its length, and the first one is picked: it shows its mark
        assertTrue(screen.texts(), screen.texts().contains("duration: 00:02"));
        View picked = screen.view(R.id.selector);
        assertTrue(picked.isShown() && picked.getWidth() > 0 && picked.getHeight() > 0);
        screen.tap("btnSelect");
        Screen.run(2);
        assertEquals("syncVideoFragment", screen.destination());
        // the video's bar runs to its length, so its time label and steps follow it
        assertTrue(((de.solrovik.pdea.ui.sync.view.SyncProgressControlView) screen.view(R.id.externProgress)).getMax() > 1000);
        // the stint moved on by two steps of 20 ms against the video
        screen.tap("btnNext").tap("btnNext").tap("btnSynchronize");
        Screen.run(2);

        recording = App.get().getRecordingDao().load(recording.getId());
        recording.resetVideoTimestampList();
        VideoTimestamp video = recording.getVideoTimestampList().get(0);
        assertTrue(video.getName().endsWith("DCIM/Camera/" + clip.getName()));
        assertEquals(recording.getLapList().get(0).getTimestampStart() + 40L, (long) video.getTimestamp());
        assertTrue(recording.hasVideo());
    }

    /** The page scrolled to its end shows its foot above the Cancel/Select bar: the clip's length and time, and with the camera away its notice's Settings, which with Change camera acts. */
    @Test
    @Config(shadows = CodecStandIn.MediaReader.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j53_selectScreenEndsAboveItsButtonBar() throws Exception {
        Screen screen = new Screen().started();
        selectScreen(screen, StintData.recording("Stint 1", 1_700_000_000_000L, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}}));
        // the clip's frame, length and time are read in the background
        for (int i = 0; i < 30 && (screen.view(R.id.time) == null || !screen.view(R.id.time).isShown()); i++) Screen.run(1);
        showsAboveTheBar(screen, R.id.time);
        // the chosen clip's mark takes none of its picture's height
        View row = (View) screen.view(R.id.info).getParent();
        assertTrue(screen.view(R.id.selector).isShown());
        assertEquals(row.getHeight() - screen.view(R.id.info).getHeight(), screen.view(R.id.image).getHeight());
        // each tab lists its own clips: the camera away, none; back on Phone, the phone's clip with its mark
        screen.tap("Action camera");
        assertFalse(screen.texts(), screen.texts().contains("duration: 00:02"));
        screen.tap("Phone");
        assertTrue(screen.texts(), screen.texts().contains("duration: 00:02") && screen.view(R.id.selector).isShown());
        // the camera lists its clip, which is chosen: back on Phone, the phone's clip shows no mark
        screen.tap("Action camera");
        FileEntry cameraClip = new FileEntry();
        cameraClip.setName("GH010001.MP4");
        new ViewModelProvider(App.get().getViewModelStoreOwner()).get(SyncViewModel.class).groupMovieList(List.of(cameraClip));
        Screen.run(1);
        showsAboveTheBar(screen, R.id.image);
        screen.touch("image").tap("Phone");
        assertFalse(screen.texts(), screen.view(R.id.selector).isShown());
        screen.tap("Action camera");
        for (int i = 0; i < 30 && !screen.view(R.id.btnSettings).isShown(); i++) Screen.run(1);
        showsAboveTheBar(screen, R.id.btnSettings);
        // its Settings opens the phone's Wi-Fi settings, its Change camera the camera list
        screen.tap("btnSettings");
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(screen.activity).getNextStartedActivity().getAction());
        screen.tap("Change camera");
        assertEquals("externalCameraListFragment", screen.destination());
        // back on the chooser, its phone tab: the camera's notice is gone with its tab
        screen.tap("Navigate up");
        Screen.run(1);
        assertEquals("syncSelectVideoFragment", screen.destination());
        assertFalse(screen.texts(), screen.view(R.id.btnSettings).isShown());
    }

    private static void showsAboveTheBar(Screen screen, int id) throws InterruptedException {
        View view = screen.view(id);
        View page = view;
        while (!(page instanceof NestedScrollView)) page = (View) page.getParent();
        page.scrollTo(0, ((NestedScrollView) page).getChildAt(0).getHeight());
        Screen.run(1);
        Rect shown = new Rect();
        int[] bar = new int[2];
        screen.view(R.id.btnCancel).getLocationInWindow(bar);
        assertTrue(shown + " of " + view.getHeight() + " px, bar at " + bar[1],
                view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.bottom <= bar[1]);
    }

    @Test
    public void selectScreenTurnedToLandscapeStillListsTheGalleryVideo() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = StintData.recording("Stint 1", 1_700_000_000_000L, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}});
        selectScreen(screen, recording);
        // the phone turns: the select screen comes back in landscape with its list and buttons
        android.app.Activity turned = turn(screen);
        androidx.recyclerview.widget.RecyclerView list = turned.findViewById(com.garnorex.track.precision.R.id.recyclerView3);
        assertTrue(list.isShown());
        // the day's header and the gallery's video
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(((android.widget.TextView) turned.findViewById(R.id.btnSelect)).isShown());
    }

    /** A stint with a lap and no video, the gallery's clip selected for it: the sync screen. */
    private static Recording syncScreen(Screen screen) throws Exception {
        Recording recording = StintData.recording("Stint 1", 1_700_000_000_000L, StintData.track("Ring"), StintData.driver("Anna"),
                new long[][]{{3000, 3000}});
        selectScreen(screen, recording);
        screen.tap("btnSelect");
        Screen.run(2);
        return recording;
    }

    /** The sync screen turned to landscape: Synchronize links the picked video and goes back to the stint (J54). */
    @Test
    public void syncScreenTurnedToLandscapeSynchronizes() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = syncScreen(screen);
        turn(screen).findViewById(R.id.btnSynchronize).performClick();
        Screen.run(2);
        assertEquals("stintSummary", screen.destination());
        assertTrue(App.get().getRecordingDao().load(recording.getId()).hasVideo());
    }

    /** The sync screen turned with the video a step on and the lock on, then a step and Preview in landscape (J54). */
    @Test
    public void syncScreenTurnedLockedPreviews() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = syncScreen(screen);
        screen.view(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        Screen.run(1);
        screen.tap("btnLock");
        android.widget.SeekBar before = screen.view(R.id.externProgress).findViewById(R.id.videoProgress);
        android.app.Activity turned = turn(screen);
        assertTrue(((android.widget.Switch) turned.findViewById(R.id.btnLock)).isChecked());
        turned.findViewById(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        turned.findViewById(R.id.btnPreview).performClick();
        Screen.run(2);
        assertEquals("VideoFragment", shadowOf(turned).getNextStartedActivity().getStringExtra("fragment"));
        // the screen from before the turn is bound no more
        assertEquals(20, before.getProgress());
    }

    /** The sync screen turned with the video two steps on and the lock on: a step after the turn moves both rows, and Synchronize stores the user's offset (J54). */
    @Test
    public void syncScreenTurnedLockedKeepsTheUsersOffset() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = syncScreen(screen);
        screen.view(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        screen.view(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        Screen.run(1);
        screen.tap("btnLock");
        android.app.Activity turned = turn(screen);
        turned.findViewById(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        Screen.run(1);
        turned.findViewById(R.id.btnLock).performClick();
        turned.findViewById(R.id.btnSynchronize).performClick();
        Screen.run(2);

        // the video started 40 ms before the stint, as the user set it before the turn
        assertEquals(-40L, storedOffset(recording));
    }

    /** The sync screen with the upper row at 0 and the video four steps on, turned, Preview, back: Synchronize stores the user's offset, not the preview's place (J54). */
    @Test
    public void syncScreenPreviewedKeepsTheUsersOffset() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = syncScreen(screen);
        for (int i = 0; i < 4; i++) screen.view(R.id.externProgress).findViewById(R.id.btnNext).performClick();
        Screen.run(1);
        android.app.Activity turned = turn(screen);
        turned.findViewById(R.id.btnPreview).performClick();
        Screen.run(1);
        // the preview shows over the sync screen; its players tell where they stand, as a phone's do (the stint at 3 s, the
        // clip at its end), and back leaves it
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(turned);
        android.app.Activity preview = org.robolectric.Robolectric.buildActivity(de.solrovik.pdea.ui.main.TopFragmentActivity.class,
                shadowOf(turned).getNextStartedActivity()).setup().get();
        instrumentation.callActivityOnStop(turned);
        VideoPlayerEvents.INSTANCE.postVideoValue(new PlayerEvent(3000L, "selected"));
        VideoPlayerEvents.INSTANCE.postVideoValue(new PlayerEvent(2000L, "extern"));
        Screen.run(1);
        preview.onBackPressed();
        Screen.close(preview);
        instrumentation.callActivityOnRestart(turned);
        instrumentation.callActivityOnStart(turned);
        instrumentation.callActivityOnResume(turned);
        Screen.run(2);
        turned.findViewById(R.id.btnSynchronize).performClick();
        Screen.run(2);

        // the video started 80 ms before the stint, as the user set it before the preview
        assertEquals(-80L, storedOffset(recording));
    }

    /** The phone turned to landscape: the activity Android makes anew, shown. */
    private static android.app.Activity turn(Screen screen) throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+land");
        screen.activity.recreate();
        Screen.run(3);
        return App.get().getCurrentActivity();
    }

    /** Where the stint's video starts against its first lap, as stored, in ms. */
    private static long storedOffset(Recording recording) {
        recording = App.get().getRecordingDao().load(recording.getId());
        recording.resetVideoTimestampList();
        return recording.getVideoTimestampList().get(0).getTimestamp() - recording.getLapList().get(0).getTimestampStart();
    }
}
