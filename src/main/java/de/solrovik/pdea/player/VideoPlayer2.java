/*
 * Declares the operations of a video player built around one SimpleExoPlayer, a Recording and a
 * list of PlaybackTask segments: setting the source and playback options, reading position,
 * duration, rotation, ratio and errors, receiving segment and track events, and registering
 * listeners. Nothing here fixes the order of calls or how an implementation behaves.
 */
package de.solrovik.pdea.player;

import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public interface VideoPlayer2 {

    void setVideoUri(Uri videoUri);

    void setPlayerTag(String tag);

    void setStartOffset(int startOffset);

    int getVideoRotationOrZero();

    PlaybackTask getCurrentTask();

    /**
     * Typed as LinkedList, so callers can rely on list order and deque operations.
     */
    LinkedList<PlaybackTask> getTasks();

    ExoPlaybackException getPlayerError();

    String getPlayerTag();

    Uri getVideoUri();

    SimpleExoPlayer getPlayer();

    void setRecording(Recording recording);

    float getVideoRatioOrZero();

    void setAudioMuted(boolean muted);

    void setPlaybackSpeed(float speed);

    void pausePlayer();

    /**
     * Takes a boxed Long, so null can be passed.
     */
    void setDurationOverride(Long duration);

    void preparePlayer();

    void resume();

    /**
     * Segment callbacks carry the PlayerController and VideoTimestamp involved.
     */
    void onSegmentReady(PlayerController player, VideoTimestamp timestamp);

    void onPlaybackEnded(PlayerController player, VideoTimestamp timestamp);

    void onBuffering(PlayerController player, VideoTimestamp timestamp);

    void clearReadyNotified();

    void setSeekParameters(SeekParameters events);

    void onPlayerError(ExoPlaybackException error);

    void releasePlayer();

    void setSurface(Surface surface);

    Surface getSurface();

    Recording getRecording();

    void clearListeners();

    /**
     * A WeakReference does not keep the listener alive by itself; a listener with no other strong
     * reference may be collected.
     */
    void addListener(WeakReference<PlayerListener> listenerRef);

    void removeListener(WeakReference<PlayerListener> listenerRef);

    boolean isPlayerReady();

    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void setPosition(long time);

    long getPlayerPosition();

    long getDuration();

    boolean isPlaying();

    boolean isFirstRun();

    void setDeliverTime(boolean deliverTime);

    void clearPlayerError();

    /**
     * Playback callbacks. onTaskStarted and onTaskCompleted carry the PlaybackTask involved. onError
     * also carries a task index.
     */
    interface PlayerListener {
        void onPrepared();

        void onError(SimpleExoPlayer videoPlayer, int taskIndex, int err, ExoPlaybackException error);

        void onTaskStarted(PlaybackTask task);

        void onPreparingStarted();

        void onPartPrepared(VideoTimestamp videoTimestamp, long newPosition);

        void onTaskCompleted(SimpleExoPlayer videoPlayer, PlaybackTask task);
    }

    float getVideoRatio();

    int getVideoRotation();
}
