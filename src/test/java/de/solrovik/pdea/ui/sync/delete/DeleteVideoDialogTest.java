/*
 * Unlinks a recording's main video through DeleteVideoDialog with the MAIN source, using a confirm
 * click. Afterwards the phone's video file is still on disk. The only timestamp row left carries
 * the extern video's name and start time, and the recording's extern name field is null. The
 * dialog's callbacks do nothing, so only the stored data and the file are checked.
 */
package de.solrovik.pdea.ui.sync.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteVideoDialogTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void j55_unlinkMainVideoKeepsItsFileAndTheExternVideo() throws Exception {
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        // the video folder of this test's storage (the folder is kept once found)
        Field moviesDir = StoragePaths.class.getDeclaredField("moviesDir");
        moviesDir.setAccessible(true);
        // Setting the static field to null makes getMoviesVideoDir look the folder up again for
        // this test's storage, instead of reusing one found earlier in the same run.
        moviesDir.set(null, null);
        File part = new File(StoragePaths.getMoviesVideoDir(), "Stint 1_0.mp4");
        // The content "mp4" is read back at the end to show that the file was left untouched.
        Files.write(part.toPath(), "mp4".getBytes(StandardCharsets.UTF_8));
        Recording recording = new Recording();
        recording.setName("Stint 1");
        recording.setTimestampStart(1_000L);
        recording.setUserProfileId(1L);
        recording.setHideLapTime(0);
        recording.setWithVideo(1);
        recording.setExternVideoName("/sdcard/DCIM/GH010123.MP4");
        recording.setExternVideoStartTimestamp(4_000L);
        app.getRecordingDao().insert(recording);
        // This main-video timestamp refers to the file just written by its name, so the dialog has
        // a real file it could act on.
        app.getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), 2_000L, "Stint 1_0.mp4", 0));

        DeleteVideoDialog deleteVideoDialog = new DeleteVideoDialog();
        deleteVideoDialog.setRecording(recording);
        deleteVideoDialog.setVideoSource(AnalysisViewModel.VideoSource.MAIN);
        Dialog dialog = deleteVideoDialog.showDeleteDialog(new DeleteVideoDialog.DismissCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper runs the posted work. The short sleep leaves time for any work
        // started off the main looper before the database is read.
        Thread.sleep(200);

        assertFalse(dialog.isShowing());
        assertEquals("mp4", new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8));
        List<VideoTimestamp> left = app.getVideoTimestampDao()._queryRecording_VideoTimestampList(recording.getId());
        assertEquals(1, left.size());
        assertEquals("/sdcard/DCIM/GH010123.MP4", left.get(0).getName());
        // The remaining row takes the extern start value 4000, not the main video's 2000.
        assertEquals(4_000L, (long) left.get(0).getTimestamp());
        // refresh reloads the entity from the database, because the in-memory recording still
        // holds the extern name it was inserted with.
        app.getRecordingDao().refresh(recording);
        assertEquals(null, recording.getExternVideoName());
    }
}
