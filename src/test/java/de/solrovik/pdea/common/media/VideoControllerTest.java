package de.solrovik.pdea.common.media;

import static org.junit.Assert.assertEquals;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    @Test
    public void j32_eachVideoPartOfTheStintGetsItsTimestamp() {
        App app = (App) RuntimeEnvironment.getApplication();
        Recording recording = new Recording();
        recording.setName("Stint 1");
        recording.setTimestampStart(1_000L);
        recording.setUserProfileId(1L);
        recording.setHideLapTime(0);
        app.getRecordingDao().insert(recording);
        VideoController controller = new VideoController(null, null);
        // no free space on this storage: the camera is not started, the stint is kept
        controller.startRecording("Stint 1", recording, true);

        // the recorder reports each part as it starts
        controller.createTimestamp("Stint 1_0.mp4", 0, 1_000_000L);
        controller.createTimestamp("Stint 1_1.mp4", 1, 1_600_000L);
        controller.stopRecorder();

        List<VideoTimestamp> parts = app.getVideoTimestampDao()._queryRecording_VideoTimestampList(recording.getId());
        assertEquals(2, parts.size());
        assertEquals("Stint 1_1.mp4", parts.get(1).getName());
        assertEquals(1, (int) parts.get(1).getPart());
        assertEquals(1_600_000L, (long) parts.get(1).getTimestamp());
        assertEquals(2, recording.getVideoTimestampList().size());
    }
}
