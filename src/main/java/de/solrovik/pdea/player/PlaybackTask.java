/*
 * Drives one timed segment of a playback timeline, either by steering a shared ExoPlayer window
 * or, without a player, by advancing a clock. play() tells the TaskHost, seeks the player into the
 * segment when the host says this task is not yet current, starts playback, and starts a 16 ms
 * timer whose work is posted to the host's background handler. Each tick writes the timeline
 * position back through the host, and a task without video also ends itself there once that
 * position reaches endTime. pause() and finish() stop these updates through the paused flag,
 * finish() also cancels the timer, and release() frees the player and drops the host.
 */
package de.solrovik.pdea.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import de.solrovik.pdea.App;
import de.solrovik.pdea.util.AppLogger;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackTask {
    /**
     * duration is fixed at construction as endTime minus startTime; adjustEnd and extendEnd later
     * move endTime without changing it.
     */
    private final long startTime, duration;
    private long endTime;
    private Bitmap frame;


    private boolean ready, videoEnabled, paused;
    /**
     * Stays -1 for tasks built by the clock-only constructor.
     */
    private Integer partIndex = -1;
    private String name;
    /**
     * Milliseconds added to the task-relative time to get the position inside the player's window;
     * prepareTask and seek apply the mapping one way, the timer tick reverses it.
     */
    private long offset;
    private Timer timer;
    private TimerTask timerTask;
    private SimpleExoPlayer player;
    private TaskHost host;
    private PlayerController tracks;

    /**
     * Builds a clock-only task: with no player, play() only advances the host position in 16 ms
     * steps and ends the task at endTime.
     */
    PlaybackTask(long startTime, long endTime, TaskHost host) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.host = host;
        videoEnabled = false;
        duration = endTime - startTime;
    }

    /**
     * Binds the task to a player window; a null player falls back to clock-only behaviour by
     * clearing videoEnabled.
     */
    PlaybackTask(long startTime, long endTime, Integer partIndex, String name, SimpleExoPlayer player, TaskHost host, boolean ready, PlayerController tracks, long offset) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.partIndex = partIndex;
        this.name = name;
        this.player = player;
        this.host = host;
        this.ready = ready;
        this.tracks = tracks;
        this.offset = offset;
        videoEnabled = true;
        duration = endTime - startTime;
        if (player == null) {
            videoEnabled = false;

        }
    }

    /**
     * Reached only from the clock-only timer tick, so tasks with video are not ended here. The
     * host is told first, then the timer is stopped.
     */
    private void checkEnd() {
        if (host.getPlayerPosition() >= endTime) {
            AppLogger.logDebugTagged("VideoPlayerView", "end task: " + startTime);
            this.host.onTaskEnded(this);
            finish();
        }
    }


    /**
     * Runs on every play() and resume(): host callback first, then the player seek, then the
     * timer, which is created only when none exists.
     */
    private void prepareTask() {
        AppLogger.logDebugTagged("VideoPlayerView", "prepareTask: " + this + " " + paused);
        host.onTaskPrepared(this);
        if (videoEnabled) {
            try {
                // The part is loaded only when the host reports this task is not its current
                // task, so repeated play() calls do not reload it.
                if (!host.isCurrentTask(this)) {
                    // The seek into the part snaps to the closest sync frame, and EXACT is
                    // restored afterwards for later seeks. Example: host position 6000, startTime
                    // 5000 and offset 200 give a seek to 1200 in the mapped window.
                    player.setSeekParameters(SeekParameters.CLOSEST_SYNC);
                    Integer windowIndex = tracks.getPartIndexMap().get(partIndex);
                    // A part index missing from the map skips the seek but still attaches the
                    // surface.
                    if (windowIndex != null) {
                        player.seekTo(windowIndex, host.getPlayerPosition() - startTime + offset);
                    }
                    player.setSeekParameters(SeekParameters.EXACT);
                    AppLogger.logDebug("prepareTask: setVideoSurface " + host.getSurface());
                    player.setVideoSurface(host.getSurface());
                }
                if (!paused) {
                    player.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                AppLogger.logWarningException(e);
            }

        }
        // finish() clears both fields together, so this guard keeps repeated play() calls from
        // stacking timers.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            // Advances the shared position every 16 ms on the host's background handler
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    final Handler backgroundHandler = host.getBackgroundHandler();
                    // Without a background handler the tick is dropped and the position waits for
                    // a later tick.
                    if (backgroundHandler == null) {
                        AppLogger.logDebugTagged("VideoPlayerView", "backgroundHandler: " + backgroundHandler);
                        return;
                    }
                    backgroundHandler.post(
                            () -> {
                                if (!paused) {
                                    if (videoEnabled) {
                                        // Reverses the seek mapping: with startTime 5000 and
                                        // offset 200, a player position of 1300 becomes timeline
                                        // position 6100.
                                        host.setPlayerPosition(player.getCurrentPosition() + startTime - offset);
                                    } else {
                                        // The position follows the number of ticks run, not the
                                        // wall time that has passed.
                                        host.setPlayerPosition(host.getPlayerPosition() + 16);
                                        checkEnd();
                                    }
                                }
                            });
                }
            };
            timer.schedule(timerTask, 16, 16);
            // Registered with the app under this task's hashCode, which is derived from start, end
            // and part index.
            App.getInstance().addTask(this.hashCode(), timerTask);
        }
    }

    /**
     * Name, player and offset do not take part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaybackTask task = (PlaybackTask) o;
        return getStartTime() == task.getStartTime() &&
                getEndTime() == task.getEndTime() &&
                getPartIndex().equals(task.getPartIndex());
    }

    /**
     * A negative positionDelta pulls the end earlier; equals and hashCode follow the new end.
     */
    void adjustEnd(int positionDelta) {
        endTime += positionDelta;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getStartTime(), getEndTime(), getPartIndex());
    }

    /**
     * Moves the end one millisecond past the requested extension: end 10000 extended by 500
     * becomes 10501.
     */
    public void extendEnd(long byMillis) {
        this.endTime = this.endTime + byMillis + 1;
    }

    public void finish() {
        AppLogger.logDebugTagged("VideoPlayerView", "finish task: " + this);
        // Set before cancelling, so a tick already posted to the background handler does nothing;
        // the nulled timer lets a later play() create a new one.
        paused = true;
        if (timer != null) {
            try {
                App.getInstance().removeTask(this.hashCode(), timerTask);
                timer.cancel();
                timer.purge();
                timerTask.cancel();
                timer = null;
                timerTask = null;
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public Bitmap getFrame() {
        return frame;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public Integer getPartIndex() {
        return partIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean hasFrame() {
        return frame != null;
    }

    public boolean isVideoEnabled() {
        return this.videoEnabled;
    }

    @Override
    public String toString() {
        return "Task{" +
                "start=" + AppLogger.formatTime(startTime) +
                ", end=" + AppLogger.formatTime(endTime) +
                ", video=" + videoEnabled +
                ", duration=" + duration +
                ", part=" + partIndex +
                ", name='" + name + '\'' +
                ", videoPlayer='" + player + '\'' +
                ", offset='" + offset + '\'' +
                '}';
    }

    public void pause() {
        AppLogger.logDebugTagged("VideoPlayerView", "pause: " + this);
        paused = true;
        // The player is told to stop only while it is playing; the paused flag alone halts the
        // timer's position updates.
        if (player != null && videoEnabled && player.isPlaying()) {
            player.setPlayWhenReady(false);
        }
    }

    public void play() {
        AppLogger.logDebugTagged("VideoPlayerView", "play: " + this);
        if (host == null) return;
        host.onTaskPlaying(this);
        paused = false;
        prepareTask();
    }

    /**
     * Example: to 7000 with startTime 5000 and offset 200 seeks to 2200, narrowed to int. A host
     * player that is not ready gets recovery instead of a seek, and in every case the host
     * position moves to the target.
     */
    public void seek(long to) {
        if (host == null) return;
        int t = (int) (to - startTime + offset);
        if (player != null && videoEnabled) {
            if (host.isPlayerReady()) {
                try {
                    if (tracks != null && tracks.getPartIndexMap() != null && tracks.getPartIndexMap().get(partIndex) != null) {
                        player.seekTo(tracks.getPartIndexMap().get(partIndex), t);
                    }
                } catch (Exception e) {
                    AppLogger.logException(e);
                    host.reportError(e);
                }
            } else {
                host.recoverPlayer();
            }
        }
        host.setPlayerPosition(to);
    }

    public void release() {
        AppLogger.logDebug("release");
        if (player != null) {
            player.clearVideoSurface();
            this.player.setVideoSurface(null);
            player.release();
        }
        // With the host cleared, later play() and seek() calls return early.
        host = null;
    }

    /**
     * The host owns the timeline position, the output surface, the background handler and the
     * notion of which task is current.
     */
    interface TaskHost {
        Surface getSurface();

        boolean isCurrentTask(PlaybackTask task);

        void setPlayerPosition(long to);

        long getPlayerPosition();

        void onTaskPlaying(PlaybackTask task);

        void onTaskPrepared(PlaybackTask task);

        void onTaskEnded(PlaybackTask task);

        boolean isPlayerReady();

        Handler getBackgroundHandler();

        void recoverPlayer();

        void reportError(Exception e);
    }

    /**
     * Follows play(), so the part is seeked again only if the host no longer treats this task as
     * current.
     */
    public void resume() {
        play();
    }
}
