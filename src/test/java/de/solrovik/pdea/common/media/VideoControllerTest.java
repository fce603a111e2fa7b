/*
 * Robolectric tests check two things: the video controller stores one timestamp row per reported
 * part of a stint, and a player keeps notifying its other listeners when one is removed while it
 * prepares. The second test coordinates two threads through three futures. The background
 * preparePlayer call blocks inside the first listener until the main thread has removed the second
 * listener, and then the third listener must still be reached. Listeners come from a proxy helper,
 * so only onPreparingStarted and equals have behaviour.
 */
package de.solrovik.pdea.common.media;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

import de.solrovik.pdea.App;
import de.solrovik.pdea.player.VideoPlayer;
import de.solrovik.pdea.player.VideoPlayer2;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {

    @Test
    public void j32_eachVideoPartOfTheStintGetsItsTimestamp() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The recording is inserted before recording starts so it has an id, which the
        // controller's timestamps and the later query both rely on.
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

        // The assertions expect the rows in the order the parts were reported, so index 1 is the
        // part reported second.
        List<VideoTimestamp> parts = app.getVideoTimestampDao()._queryRecording_VideoTimestampList(recording.getId());
        assertEquals(2, parts.size());
        assertEquals("Stint 1_1.mp4", parts.get(1).getName());
        assertEquals(1, (int) parts.get(1).getPart());
        assertEquals(1_600_000L, (long) parts.get(1).getTimestamp());
        // Checks the Recording object handed to startRecording as well, not only the database
        // rows.
        assertEquals(2, recording.getVideoTimestampList().size());
    }

    /** A view leaves (on the main thread) while the player, preparing on its background thread, tells its views: the others are told. */
    @Test
    public void aViewLeavingWhileThePlayerPreparesLeavesTheOthersTold() throws Exception {
        // telling means the first listener was entered, left means the second listener has been
        // removed, and told means the third listener was reached.
        CompletableFuture<Void> telling = new CompletableFuture<>(), left = new CompletableFuture<>(), told = new CompletableFuture<>();
        // Blocking on left.join() holds the preparing thread inside the notification, so the
        // removal below happens mid-notification.
        VideoPlayer2.PlayerListener first = view(() -> { telling.complete(null); left.join(); });
        VideoPlayer2.PlayerListener second = view(() -> { }), third = view(() -> told.complete(null));
        // Listeners are passed as WeakReferences, so the strong locals and the reachability fences
        // at the end keep first and third alive until the assertions.
        VideoPlayer player = new VideoPlayer(new WeakReference<>(first));
        player.addListener(new WeakReference<>(second));
        player.addListener(new WeakReference<>(third));
        new Thread(player::preparePlayer).start();
        // The 30-second timeouts turn a hang into a TimeoutException instead of a stuck test run.
        telling.get(30, TimeUnit.SECONDS);
        // A fresh WeakReference is passed, and WeakReference does not override equals, so the
        // player can only find second by comparing referents.
        player.removeListener(new WeakReference<>(second));
        left.complete(null);
        // Completes only if notification went on to third after the listener list changed.
        told.get(30, TimeUnit.SECONDS);
        Reference.reachabilityFence(first);
        Reference.reachabilityFence(third);
    }

    /** A player view whose onPreparingStarted runs the given step. */
    private static VideoPlayer2.PlayerListener view(Runnable onPreparingStarted) {
        VideoPlayer2.PlayerListener[] view = new VideoPlayer2.PlayerListener[1];
        view[0] = (VideoPlayer2.PlayerListener) Proxy.newProxyInstance(VideoControllerTest.class.getClassLoader(),
                new Class<?>[]{VideoPlayer2.PlayerListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPreparingStarted")) onPreparingStarted.run();
                    // equals answers by identity, so a lookup by referent matches only the same
                    // proxy: first.equals(first) is true and first.equals(second) is false.
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                });
        return view[0];
    }
}
