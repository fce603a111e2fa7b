package de.solrovik.pdea.player;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.e2.n0;
import com.google.android.exoplayer2.g2.k_2;
import com.google.android.exoplayer2.m0;
import com.google.android.exoplayer2.p1;
import com.google.android.exoplayer2.q1;

import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Player contract that exposes its PlaybackTasks, the current task and the timeline position.
 */
public interface VideoPlayer2 {

    void setVideoUri(Uri videoUri);

    void setVideoPath(String videoPath);

    void setRepeatMode(int repeatMode);

    int getTaskCount();

    PlaybackTask getCurrentTask();

    LinkedList<PlaybackTask> getTasks();

    m0 getPlayerError();

    String getVideoPath();

    Uri getVideoUri();

    q1 getPlayer();

    void setRecording(Recording recording);

    float getSpeed();

    void setPlayWhenReady(boolean playWhenReady);

    void setVolume(float volume);

    void pausePlayer();

    void seekToTime(Long timestamp);

    void clearTasks();

    void clearTasks2();

    void reloadSegment(PlayerController tracks, VideoTimestamp vt);

    void loadSegment(PlayerController tracks, VideoTimestamp vt);

    void prepareSegment(PlayerController tracks, VideoTimestamp videoTimestamp);

    void stopPlayer();

    void onPlayerEventsChanged(p1 events);

    void onPlayerError(m0 error);

    void releasePlayer();

    void setSurface(Surface surface);

    Surface getSurface();

    Recording getRecording();

    void startPlayback();

    /**
     * Listeners are passed as weak references. The caller must hold its own strong reference, or
     * the listener can be garbage collected and stop receiving events.
     */
    void addListener(WeakReference<PlayerListener> listenerRef);

    void removeListener(WeakReference<PlayerListener> listenerRef);

    boolean isPlayerReady();

    void onTracksChanged(n0 trackGroups, k_2 trackSelections);

    void setPosition(long time);

    long getPlayerPosition();

    long getDuration();

    boolean isPrepared();

    boolean isLooping();

    void setMuted(boolean muted);

    void stopTasks();

    /**
     * Playback callbacks. onTaskStarted and onTaskChanged carry the PlaybackTask involved. onError
     * also carries a task index.
     */
    interface PlayerListener {
        void onPrepared();

        void onError(q1 videoPlayer, int taskIndex, int err, m0 error);

        void onTaskStarted(PlaybackTask task);

        void onCompleted();

        void onPositionChanged(VideoTimestamp videoTimestamp, long newPosition);

        void onTaskChanged(q1 videoPlayer, PlaybackTask task);
    }
}
