/*
 * Plays a recording's video as a timeline of PlaybackTask segments, mixing video parts with gap
 * tasks that carry no video so that positions line up with the recording's time. preparePlayer
 * first collects VideoTimestamp entries from the video URI or the recording, then starts a
 * HandlerThread. The player callback stores the ExoPlayer and posts buildTaskStack, which turns
 * the entries into consecutive tasks and posts onPrepared to the main thread. Seeking, pausing,
 * resuming, muting and speed changes are posted to that playback thread, while task and player
 * callbacks move currentTask through the list and notify the registered listeners.
 */
package de.solrovik.pdea.player;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import androidx.appcompat.app.AppCompatActivity;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.common.media.VideoFileUtils;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.basic.notification.PlayerEvent;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import javax.inject.Inject;

/**
 * Task and player events arrive through the overridden callbacks below, and each of them either
 * moves currentTask along the tasks list or notifies the listeners.
 */
public class VideoPlayer implements VideoPlayer2, PlaybackTask.TaskHost {
    // The views add and remove themselves on the main thread while the player tells them of its
    // preparation on a background thread: each loop goes over the list as it was when it began.
    private final List<WeakReference<PlayerListener>> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Used to post readiness and error notifications to the listeners on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Recording recording;
    /**
     * Set by findTaskAt whenever it returns a video task, so the next onTracksChanged for a video
     * task returns without finishing it.
     */
    private boolean ignoreNextTrack;
    private String tag;
    /**
     * The timeline, built in time order by addTask, addGapTask and buildTaskStack; getDuration
     * takes the end of the last task and findTaskAt scans it front to back.
     */
    private final LinkedList<PlaybackTask> tasks = new LinkedList<>();
    /**
     * Starts true and only resumePlayback clears it; while it is set, a task that ends does not
     * start the next one.
     */
    private boolean paused = true;
    private SimpleExoPlayer exoPlayer;
    private Surface surface;
    private ExoPlaybackException lastPlayerError;
    private HandlerThread backgroundThread;
    /**
     * Created in startPlayerThread and null until then; the public controls that post to it check
     * for null and skip the post before preparePlayer.
     */
    private Handler playbackHandler;
    /**
     * The task at the current position, set when a task reports it is prepared, or by findTaskAt
     * during seeks and in isPlaying.
     */
    private PlaybackTask currentTask;
    /**
     * Video parts to lay out, filled by prepareTimestamps; when null or empty no ExoPlayer is
     * created and the stack holds at most one task for the recording's whole duration.
     */
    private List<VideoTimestamp> timestamps;
    private Long durationOverride;
    /**
     * Set to null by releaseResources when an ExoPlayer existed; startPlayerThread recreates it,
     * and the getters ending in OrZero return 0 while it is null.
     */
    private PlayerController exoHelper = new PlayerController();
    /**
     * Lets isFirstRun return true once, and false for the rest of this object's life.
     */
    private boolean firstRun = true;
    private Uri videoUri;
    /**
     * Last position, in the same time base as the tasks' start and end times; written by
     * setPlayerPosition and seekInternal.
     */
    private long position = 0;
    /**
     * Integer.MAX_VALUE marks it as unset; computeStartOffset then falls back to startOffset and
     * the recording's timestamps.
     */
    private int offsetOverride = Integer.MAX_VALUE;
    /**
     * Shift of the first video against the recording start; a non-zero value wins in
     * computeStartOffset, and it is added to the timestamps of parts built from a video URI.
     */
    private int startOffset = 0;
    /**
     * Returned by isPlayerReady: set in onSegmentReady and when playback ends with no task left,
     * cleared by onBuffering.
     */
    private boolean videoEnded;
    private boolean deliverTime = false;
    /**
     * Set once buildTaskStack has dispatched readiness; prepareTimestamps re-sends onPrepared
     * while it is set, and releaseResources clears it.
     */
    private boolean stackReady;
    private boolean readyNotified;
    /**
     * While set, a further preparePlayer builds nothing; releaseResources clears it so preparation
     * can run again.
     */
    private boolean prepareStarted = false;
    /**
     * Set by recoverPlayer; the next onSegmentReady seeks again to the stored position and clears
     * it.
     */
    private boolean seekPending;

    /**
     * Read by computeStartOffset to subtract 500 from the offset for demo recordings;
     * VideoPlayerInjector can also set it directly.
     */
    @Inject
    protected DemoRecordController demoChecker;

    /**
     * Registers the first listener without addListener's duplicate check, then passes itself to
     * the app's track importer for injection.
     */
    public VideoPlayer(WeakReference<VideoPlayer2.PlayerListener> listener) {
        listeners.add(listener);
        AppLogger.logDebug("init with videoPlayerEventList: " + listeners.size());
        App.getInstance().getTrackImporter().inject(this);
    }

    @Override
    public PlaybackTask getCurrentTask() {
        return currentTask;
    }

    /**
     * A null surface is detached on the playback thread; a non-null one goes through
     * attachSurface. Either way, nothing reaches the player before the playback thread exists, but
     * the field keeps the surface.
     */
    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (surface == null) {
            if (playbackHandler != null) {
                playbackHandler.post(this::detachSurface);
            }
        } else {
            attachSurface();
        }
    }

    /**
     * Matches by the referents' equals rather than by reference identity, so a new WeakReference
     * to the same listener removes the stored one, and cleared references never match. A null
     * argument throws inside the loop, which is logged, so nothing is removed.
     */
    @Override
    public void removeListener(WeakReference<PlayerListener> videoPlayerEventList) {
        WeakReference<PlayerListener> registered = null;
        for (WeakReference<PlayerListener> listener : listeners) {
            try {
                if (listener.get() != null && listener.get().equals(videoPlayerEventList.get())) {
                    registered = listener;
                    break;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        if(registered != null) listeners.remove(registered);
        AppLogger.logDebug("remove videoPlayerEventList: " + listeners.size());
    }

    @Override
    public Handler getBackgroundHandler() {
        return playbackHandler;
    }

    @Override
    public void setPlayerPosition(long position) {
        this.position = position;
        // The position is always stored. An event is posted only while deliverTime is set through
        // setDeliverTime.
        if (deliverTime) {
            VideoPlayerEvents.INSTANCE.postVideoValue(new PlayerEvent(position, tag));
        }
    }

    @Override
    public void clearReadyNotified() {
        readyNotified = false;
    }

    @Override
    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    @Override
    public ExoPlaybackException getPlayerError() {
        return lastPlayerError;
    }

    @Override
    public SimpleExoPlayer getPlayer() {
        return exoPlayer;
    }

    /**
     * Starts the task after currentTask, not the one after the ended argument, which is only
     * logged; nothing starts while paused.
     */
    @Override
    public void onTaskEnded(PlaybackTask ended) {
        PlaybackTask nextTask = getNextTask();
        AppLogger.logDebug("onFinish: " + ended + " " + paused + " nextTask: " + nextTask);
        if (nextTask != null && !paused) {
            nextTask.play();
        }
    }

    /**
     * Ignored when there is no current task, or when that task is neither ready nor video-enabled.
     * Listeners get onTaskCompleted for the current task, then the next task plays unless paused;
     * when no task follows, videoEnded is set so isPlayerReady reports true.
     */
    @Override
    public void onPlaybackEnded(PlayerController player, VideoTimestamp timestamp) {
        if (currentTask == null || (!currentTask.isReady() && !currentTask.isVideoEnabled())) return;
        for (WeakReference<PlayerListener> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onTaskCompleted(null, currentTask);
            }
        }
        AppLogger.logDebug("video ended");
        PlaybackTask nextTask = getNextTask();
        if (nextTask != null) {
            if(!paused) {
                nextTask.play();
            }
        } else {
            videoEnded = true;
        }
    }

    @Override
    public LinkedList<PlaybackTask> getTasks() {
        return tasks;
    }

    /**
     * Posts reattachSurface, which hands the surface stored by setSurface to the ExoPlayer if one
     * exists; before preparePlayer nothing happens.
     */
    public void attachSurface() {
        if(playbackHandler!=null) playbackHandler.post(this::reattachSurface);
    }

    @Override
    public void setDurationOverride(Long duration) {
        this.durationOverride = duration;
    }

    @Override
    public int getVideoRotationOrZero() {
        return exoHelper != null ? exoHelper.getRotation() : 0;
    }

    @Override
    public void setDeliverTime(boolean enabled) {
        AppLogger.logDebug("deliverTime: " + enabled + " " + tag);
        deliverTime = enabled;
    }

    @Override
    public void onBuffering(PlayerController player, VideoTimestamp timestamp) {
        videoEnded = false;
    }

    @Override
    public void setVideoUri(Uri videoUri) {
        this.videoUri = videoUri;
    }

    @Override
    public void onSegmentReady(PlayerController player, VideoTimestamp timestamp) {
        // The ready events are posted once. They are posted again only after clearReadyNotified clears
        // readyNotified.
        if (!readyNotified) {
            VideoPlayerEvents.INSTANCE.postVideoValue(new PlayerEvent(PlayerEvent.PlayerState.VIDEO_READY, tag));
            VideoPlayerEvents.INSTANCE.postVideoValue(new PlayerEvent(PlayerEvent.PlayerState.PREPARING_FINISHED, tag));
            readyNotified = true;
        }
        // Set on every segment-ready event, not only the first, so isPlayerReady turns true again
        // after buffering.
        videoEnded = true;
        // A seek requested through recoverPlayer is replayed on the first ready event after it,
        // and setPosition posts it to the playback thread.
        if(seekPending) {
            seekPending = false;
            setPosition(position);
        }
    }

    @Override
    public void recoverPlayer() {
        seekPending = true;
    }

    /**
     * Skips a listener whose referent equals one already registered, so the same listener added
     * again through a new WeakReference is not notified twice.
     */
    @Override
    public void addListener(WeakReference<PlayerListener> videoPlayerEventList) {
        boolean isRegistered = false;
        for (WeakReference<PlayerListener> listener : listeners) {
            try {
                if (listener.get() != null && listener.get().equals(videoPlayerEventList.get())) {
                    isRegistered = true;
                    break;
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        if (!isRegistered) {
            listeners.add(videoPlayerEventList);
            AppLogger.logDebug("add videoPlayerEventList: " + listeners.size());
        }
    }

    /**
     * Returns the task after currentTask, or the first task when none is current. If currentTask
     * is no longer in the list, indexOf gives -1 and the first task is returned; past the end the
     * iterator has no next and null comes back. Example: tasks A, B, C with B current give index 2
     * and return C.
     */
    public PlaybackTask getNextTask() {
        PlaybackTask next = null;
        try {
            int index = currentTask != null ? tasks.indexOf(currentTask) + 1 : 0;
            ListIterator<PlaybackTask> listIter = tasks.listIterator(index);
            if (listIter.hasNext()) {
                next = listIter.next();
            }
        } catch (Throwable throwable) {
            AppLogger.logThrowable(throwable);
        }
        return next;
    }

    /**
     * Teardown runs on the playback thread after the work already queued there; without a playback
     * thread nothing is released.
     */
    @Override
    public void releasePlayer() {
        AppLogger.logDebug("release: " + tag);
        if (playbackHandler != null)
            playbackHandler.post(this::releaseResources);
    }

    /**
     * Side effect: when no task is current, the task at the stored position is selected, which can
     * also set ignoreNextTrack.
     */
    @Override
    public boolean isPlaying() {
        if(currentTask==null) {
            currentTask = findTaskAt(position);
        }
        return currentTask != null && !paused;
    }

    @Override
    public Recording getRecording() {
        return recording;
    }

    /**
     * paused is set at once on the calling thread, so a task that ends before pauseTasks runs does
     * not start the next one. The keep-screen-on flag is cleared directly on the calling thread,
     * unlike resumePlayback, which goes through runOnUiThread.
     */
    @Override
    public void pausePlayer() {
        AppLogger.logDebug("pause: " + tag);
        paused = true;
        if (playbackHandler != null)
            playbackHandler.post(this::pauseTasks);
        App.getInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public boolean isPlayerReady() {
        return videoEnded;
    }

    @Override
    public long getPlayerPosition() {
        return position;
    }

    /**
     * The end of the last task, so gap tasks count towards the duration; 0 before the stack is
     * built.
     */
    @Override
    public long getDuration() {
        return tasks.isEmpty() ? 0 : tasks.getLast().getEndTime();
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public String getPlayerTag() {
        return tag;
    }

    @Override
    public void setAudioMuted(boolean muted) {
        if (playbackHandler != null && exoHelper != null)
            playbackHandler.post(() -> applyAudioMuted(muted));
    }

    @Override
    public boolean isCurrentTask(PlaybackTask currentTask) {
        return this.currentTask == currentTask;
    }

    @Override
    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    @Override
    public void clearPlayerError() {
        lastPlayerError = null;
    }

    @Override
    public void setSeekParameters(SeekParameters events) {
        if( playbackHandler!=null) playbackHandler.post(()->forwardEvent(events));
    }

    @Override
    public boolean isFirstRun() {
        if( firstRun) {
            firstRun = false;
            return true;
        }
        return false;
    }

    /**
     * Also the path for reportError, which wraps any exception as an unexpected
     * ExoPlaybackException.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLogger.logErrorWithException("onPlayerError", error);
        AppLogger.logDebug("videoPlayerEventList: " + listeners);
        // The error is kept for getPlayerError only when no listener is registered. clearPlayerError
        // clears it.
        if (listeners.size() == 0) lastPlayerError = error;
        mainHandler.post(() -> notifyPlayerError(error));
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        if (exoPlayer != null && currentTask != null)
            AppLogger.logDebug("exoPlayer.getCurrentWindowIndex(): " + exoPlayer.getCurrentWindowIndex() + " " + currentTask.getPartIndex());
        // For a task with video enabled, a track change finishes that task and moves on to the
        // next one, unless the change follows the selection of that task.
        if (currentTask != null && currentTask.isVideoEnabled()) {
            if (ignoreNextTrack) {
                ignoreNextTrack = false;
                return;
            }
            if (exoPlayer != null) {
                // Playback is halted before the task finishes; onTaskEnded then starts the next
                // task only when not paused.
                exoPlayer.setPlayWhenReady(false);
            }
            currentTask.finish();
            AppLogger.logDebug("onTracksChanged: ignore next track? " + ignoreNextTrack);
            onTaskEnded(currentTask);
        }
    }

    @Override
    public void resume() {
        AppLogger.logDebug("resume: " + tag);
        if (playbackHandler != null)
            playbackHandler.post(this::resumePlayback);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        if (playbackHandler != null && exoHelper != null)
            playbackHandler.post(() -> applyPlaybackSpeed(speed));
    }

    @Override
    public void setPlayerTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void reportError(Exception exception) {
        onPlayerError(ExoPlaybackException.createForUnexpected(new RuntimeException(exception)));
    }

    /**
     * The prepared task becomes current, so getNextTask and seeks start from it. A listener that
     * throws is logged, and the others are still notified.
     */
    @Override
    public void onTaskPrepared(PlaybackTask preparedTask) {
        currentTask = preparedTask;
        for (WeakReference<PlayerListener> listener : listeners) {
            try {
                if (listener.get() != null) listener.get().onTaskStarted(currentTask);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    @Override
    public Uri getVideoUri() {
        return videoUri;
    }

    /**
     * When a task starts playing, the task just before it in the list is paused and finished; the
     * first task has none. If playingTask is not in the list, indexOf gives -1, listIterator
     * throws inside findPreviousTask, and nothing happens.
     */
    @Override
    public void onTaskPlaying(PlaybackTask playingTask) {
        AppLogger.logDebug("finishPreviousTask: " + playingTask);
        PlaybackTask previousTask = findPreviousTask(playingTask);
        if (previousTask != null) {
            previousTask.pause();
            previousTask.finish();
        }
    }

    @Override
    public float getVideoRatioOrZero() {
        return exoHelper != null ? exoHelper.getAspectRatio() : 0;
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The first call builds the timestamps on the calling thread, which may read file metadata,
     * then starts the playback thread. Later calls, until releaseResources, only re-send
     * onPrepared once the stack is ready.
     */
    @Override
    public void preparePlayer() {
        if( prepareTimestamps()) return;
        startPlayerThread(this::attachPlayer);
    }

    /**
     * Before preparePlayer the position is dropped, not stored; afterwards seekInternal stores and
     * applies it on the playback thread.
     */
    @Override
    public void setPosition(long position) {
        if (playbackHandler == null) return;
        playbackHandler.post(() -> seekInternal(position));
    }

    /**
     * Passes the seek parameters on only while the PlayerController still exists.
     */
    private void forwardEvent(SeekParameters event) {
        if(exoHelper!=null)
            exoHelper.setSeekParameters(event);
    }

    private void detachSurface() {
        if (exoPlayer != null) {
            exoPlayer.clearVideoSurface();
        }
    }

    /**
     * Runs on the thread that invokes the callback. When there are no timestamps, that is the
     * thread that called preparePlayer. Building the stack is always posted to the playback thread.
     */
    private void attachPlayer(SimpleExoPlayer player) {
        AppLogger.logDebug("createMediaPlayerInstance: " + player);
        this.exoPlayer = player;
        playbackHandler.post(this::buildTaskStack);
    }

    /**
     * Appends the task for one video part of length time, plus any gap tasks that keep it in its
     * place in the recording. The first part is shifted by computeStartOffset; later parts are
     * placed by their timestamp relative to the recording start. Listeners then get onPartPrepared
     * with the part and its length.
     */
    private void addTask(long time, VideoTimestamp timestamp, boolean first) throws IOException {
        if (videoUri == null && (timestamps == null || timestamps.size() == 0)) return;
        if (first) {
            int offset = computeStartOffset();
            PlaybackTask playbackTask;
            // A positive offset means the video starts after the recording, so a gap comes first
            // and the video begins where the gap ends. Example: offset 3000 gives a gap 0..2999
            // and a video task 2999..2999+time.
            if (offset > 0) {
                addGapTask(offset);
                playbackTask = new PlaybackTask(tasks.getLast().getEndTime(),
                        tasks.getLast().getEndTime() + time,
                        timestamp.getPart(),
                        timestamp.getName(),
                        exoPlayer,
                        this,
                        timestamp.isExternVideo(),
                        exoHelper,
                        0
                );
                tasks.add(playbackTask);
            } else {
                playbackTask = new PlaybackTask(0,
                        time + offset,
                        timestamp.getPart(),
                        timestamp.getName(),
                        exoPlayer,
                        this,
                        timestamp.isExternVideo(),
                        exoHelper,
                        offset * -1
                );
                tasks.add(playbackTask);
            }
            // A single valid video shorter than the recording gets a gap for the rest. Example:
            // recording 60000 and time 50000 add a gap of 10000 after the last task.
            if( recording!=null && time < recording.getDuration() && countValidVideos()==1 ) {
                addGapTask((int) (recording.getDuration() - time));
            }
        } else {
            // For a later part, its timestamp's distance from the recording start, minus the end
            // so far, decides between a gap and a nudge. Above 1000 a gap of that length is added;
            // 1000 or less, negative included, moves the last task's end through adjustEnd.
            // Example: start 0, last end 20000 and a part at 25000 give 5000 and a gap
            // 20001..25000.
            long taskOffset;
            try {
                taskOffset = tasks.getLast().getEndTime();
            } catch (NoSuchElementException ignored) {
                taskOffset = 0;
            }
            if (recording != null) {
                int timeDelta = (int) (timestamp.getTimestamp() - recording.getTimestampStart() - taskOffset);
                if (timeDelta > 1000) {
                    addGapTask(timeDelta);
                } else {
                    tasks.getLast().adjustEnd(timeDelta);
                }
            }
            PlaybackTask playbackTask = new PlaybackTask(tasks.getLast().getEndTime() + 1,
                    tasks.getLast().getEndTime() + 1 + time,
                    timestamp.getPart(), timestamp.getName(),
                    exoPlayer, this,
                    timestamp.isExternVideo(),
                    exoHelper, 0);
            tasks.add(playbackTask);
        }
        AppLogger.logDebug("add task: " + tasks.getLast());
        // Called on the playback thread, so listeners hear of each part there, as it is added.
        for (WeakReference<PlayerListener> listener : listeners) {
            if (listener.get() != null)
                listener.get().onPartPrepared(timestamp, time);
        }
    }

    /**
     * Sends onPrepared to every listener on the main thread.
     */
    private void dispatchStackReady() {
        mainHandler.post(this::notifyReady);
        // Set after the post, so a later preparePlayer can repeat the notification without
        // rebuilding.
        stackReady = true;
        AppLogger.logDebug("stack: " + tasks);
    }

    /**
     * Runs on the playback thread. Each timestamp becomes a task through addTask, using its stored
     * duration or, when that is 0, the length read from its file. The end is then padded to the
     * recording's duration, an empty result falls back to one no-video task, tasks that are not
     * positive are folded into their predecessor, and readiness is announced.
     */
    private void buildTaskStack() {
        if (timestamps == null || timestamps.isEmpty()) {
            // Without timestamps the whole recording becomes one no-video task; with no recording
            // either, the stack stays empty and readiness is still announced.
            if (recording != null) {
                PlaybackTask task = new PlaybackTask(0, recording.getDuration(), this);
                tasks.add(task);
            }
            dispatchStackReady();
            return;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            int part = 0;
            // An entry is placed as the first while no task has been added yet, so entries that
            // add no task do not move the next accepted entry off the first path.
            for (VideoTimestamp timestamp : timestamps) {
                if (timestamp.getDuration() != 0) {
                    long startTime = ((timestamp.getDuration()));
                    // The task is built from the first timestamp with the same part number, which
                    // need not be the entry being iterated.
                    VideoTimestamp t = findTimestampByPart(timestamp.getPart());
                    addTask(startTime, t, tasks.isEmpty());
                } else {
                    // Audio presence is only logged, and only for entries that share the first
                    // entry's part.
                    if (timestamp.getPart().equals(timestamps.get(0).getPart())) {
                        logAudioTrack(mediaMetadataRetriever, timestamp);
                    }
                    try {
                        String path = timestamp.getPath();
                        // Entries without an existing local file are skipped. Files of 2000 or
                        // less are ignored, and an accepted length is written back to the
                        // timestamp with setDuration.
                        if (path == null || path.isEmpty() || !new File(path).exists()) continue;
                        mediaMetadataRetriever.setDataSource(path);
                        String durationValue = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        if (durationValue != null) {
                            if (Long.parseLong(durationValue) > 2000) {
                                VideoTimestamp t = findTimestampByPart(timestamp.getPart());
                                addTask(Long.parseLong(durationValue), t, tasks.isEmpty());
                                timestamp.setDuration(Long.parseLong(durationValue));
                            }
                        }
                    } catch (Exception ignored) {
                        AppLogger.logException(ignored);
                    }
                }
                part++;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { AppLogger.logException(e); } // throws since API 33
        }
        if( recording!=null && !tasks.isEmpty() ) {
            // Example: a recording of 60000 and a last end of 50000 give a delta of 9999 and a
            // tail task 50001..60000.
            long delta = recording.getDuration() - tasks.getLast().getEndTime() - 1;
            if( delta > 0 ) {
                AppLogger.logDebug("last no video available time: " + delta);
                PlaybackTask task = new PlaybackTask(tasks.getLast().getEndTime() + 1, tasks.getLast().getEndTime() + 1 + delta, this);
                tasks.add(task);
            }
        }
        // When nothing playable was added, one no-video task covers the whole recording.
        if( recording!=null && tasks.isEmpty() ) {
            AppLogger.logDebug("no video available time: " + recording.getDuration());
            PlaybackTask task = new PlaybackTask(0, recording.getDuration(), this);
            tasks.add(task);
        }
        try {
            // tasks without a positive duration are folded into the preceding task
            LinkedList<PlaybackTask> stack = new LinkedList<>();
            int count = 0;
            for (PlaybackTask task : tasks) {
                // Example: durations 5000, 0, 3000 leave two tasks, the first one extended by 0. A
                // first task that is not positive makes get(-1) throw, and the catch then keeps
                // the unfolded list, since tasks is cleared only after the loop.
                if( task.getDuration() <= 0 ) {
                    stack.get(count-1).extendEnd(task.getDuration());
                    continue;
                }
                stack.add(task);
                count++;
            }
            tasks.clear();
            tasks.addAll(stack);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        AppLogger.logDebug("new stack: " + tasks);
        dispatchStackReady();
    }

    /**
     * Returns true when preparation has already begun, which stops preparePlayer. Otherwise it
     * notifies the listeners and fills timestamps in one of three ways: from the video URI as one
     * or several external parts; from the recording's stored list when the URI has no file path;
     * or from the recording's list after resetVideoTimestampList when there is no URI.
     */
    private boolean prepareTimestamps() {
        if( prepareStarted ) {
            if( stackReady) {
                dispatchStackReady();
            }
            return true;
        }
        prepareStarted = true;
        for (WeakReference<PlayerListener> weakRef : listeners) {
            if( weakRef.get() != null) {
                weakRef.get().onPreparingStarted();
            }
        }
        if( videoUri !=null ) {
            AppLogger.logDebug("videoSynchronisationOffset: " + AppLogger.formatTime((long) offsetOverride));
            String videoPath = VideoFileUtils.getFilePathFromUri(App.getInstance().getApplicationContext(), videoUri);

            // A URI without a local file path is still used as it is when it contains the camera
            // host from preferences.
            if( videoPath==null && videoUri.toString().contains(App.getInstance().getPreferenceStore().getCameraHost()) ) videoPath = videoUri.toString();
            // When there is still no path, the recording's own list is used without resetting it
            // first.
            if (videoPath == null) {
                if( recording!=null ) {
                    timestamps = recording.getVideoTimestampList();
                }
            } else {
                File [] files = null;
                String name = videoPath.substring(videoPath.lastIndexOf("/")+1);;
                // split recordings: collect the sibling files sharing the middle part of the name
                if( name.length() == 12 && name.startsWith("G") && name.endsWith("MP4") ) {
                    // For a 12-character name, this takes characters 4 to 7, the four characters
                    // before ".MP4". Every file in the movies directory containing them becomes a
                    // part, numbered in the order of their paths.
                    String searchPattern = name.subSequence(4, name.length() - 4).toString();
                    files = StoragePaths.getMoviesVideoDir().listFiles((dir, fileName)-> fileName.contains(searchPattern));
                    if (files != null) Arrays.sort(files);
                }
                // Running sum of the accepted part lengths, so each part's timestamp sits right
                // after the earlier parts. Example: parts of 30000 and 20000 with offset 0 are
                // stamped at the start plus 0, then plus 30000.
                long delta = 0;
                List<VideoTimestamp> moviesList = new LinkedList<>();
                int part = 0;
                if( files!=null ) {
                    for (File file : files) {
                        VideoTimestamp videoTimestamp = new VideoTimestamp();
                        videoTimestamp.setName(file.getPath());
                        videoTimestamp.setExternVideo(true);
                        videoTimestamp.setId(-1L);
                        videoTimestamp.setPart(part);
                        if( recording!=null ) {
                            videoTimestamp.setRecordingId(recording.getId());
                            videoTimestamp.setTimestamp(recording.getTimestampStart() + startOffset + delta);
                        } else {
                            videoTimestamp.setTimestamp(System.currentTimeMillis() + startOffset + delta);
                        }
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        String durationValue;
                        try {
                            mediaMetadataRetriever.setDataSource(file.getPath());
                            durationValue = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // A part with an unknown length, or one of 2000 or less, is still
                            // listed with no duration, so buildTaskStack reads its file again, and
                            // it adds nothing to delta. A file that cannot be opened is left out
                            // and takes no part number.
                            if (durationValue!=null && Long.parseLong(durationValue) > 2000) {
                                videoTimestamp.setDuration(Long.parseLong(durationValue));
                                delta += videoTimestamp.getDuration();
                            }
                            moviesList.add(videoTimestamp);
                            part++;
                        } catch (Exception ignored) {
                            AppLogger.logException(ignored);
                        } finally {
                            try { mediaMetadataRetriever.release(); } catch (java.io.IOException e) { AppLogger.logException(e); } // throws since API 33
                        }
                    }
                } else {
                    VideoTimestamp videoTimestamp = new VideoTimestamp();
                    videoTimestamp.setName(videoPath);
                    videoTimestamp.setExternVideo(true);
                    videoTimestamp.setId(-1L);
                    videoTimestamp.setPart(part);
                    // Duration is set only when an override from setDurationOverride is positive. Otherwise
                    // buildTaskStack reads it from the file.
                    if( durationOverride!=null && durationOverride > 0) {
                        videoTimestamp.setDuration(durationOverride);
                    }
                    if( recording!=null ) {
                        videoTimestamp.setRecordingId(recording.getId());
                        videoTimestamp.setTimestamp(recording.getTimestampStart() + startOffset);
                    } else {
                        videoTimestamp.setTimestamp(System.currentTimeMillis());
                    }
                    moviesList.add(videoTimestamp);
                }
                timestamps = moviesList;
            }
        } else if( recording!=null ) {
            recording.resetVideoTimestampList();
            timestamps = recording.getVideoTimestampList();
        }
        return false;
    }

    /**
     * Replaces currentTask with the task that contains position and seeks that task there; when no
     * task contains it, currentTask becomes null.
     */
    private void selectTaskAt(long position) {
        currentTask = findTaskAt(position);
        if (currentTask != null)
            currentTask.seek(position);
    }

    /**
     * Appends a no-video task of delta units right after the last end, or from 0 on an empty list.
     * Ends are inclusive, hence the -1. Example: after an end of 9999, delta 5000 gives
     * 10000..14999.
     */
    private void addGapTask(int delta) {
        long offset = tasks.isEmpty() ? 0 : tasks.getLast().getEndTime() + 1;
        PlaybackTask playbackTask = new PlaybackTask(offset,
                offset + delta - 1, this);
        tasks.add(playbackTask);
    }

    /**
     * Creates a HandlerThread named after the tag and a handler on its looper. With timestamps,
     * initPlayer runs on that thread and passes the callback to PlayerController.prepare;
     * exceptions are logged and leave things as far as they got.
     */
    private void startPlayerThread(final PlayerController.PlayerCallback callback) {
        AppLogger.logDebug("createMediaPlayerInstance");
        try {
            if (exoHelper == null) exoHelper = new PlayerController();
            backgroundThread = new HandlerThread("VideoBackgroundThread_" + tag);
            backgroundThread.start();
            playbackHandler = new Handler(backgroundThread.getLooper());
            if (timestamps == null || timestamps.isEmpty()) {
                // Without timestamps no player is created. The callback receives null on the
                // calling thread.
                callback.onPlayerReady(null);
            } else {
                playbackHandler.post(() -> initPlayer(callback));
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Reads the has-audio flag from the part's file and logs it; external parts take their path
     * from their name, parsed as a URI.
     */
    private void logAudioTrack(MediaMetadataRetriever mediaMetadataRetriever, VideoTimestamp timestamp) {
        String videoPath;
        if (timestamp.isExternVideo()) {
            videoPath = Uri.parse(timestamp.getName()).getPath();
        } else {
            videoPath = timestamp.getPath();
        }
        if (videoPath != null && !videoPath.isEmpty()) {
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                String audio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                AppLogger.logDebug("audio: " + audio);
                if (audio != null) {
                    audio.equals("yes");
                }
            } catch (Exception ignored) {
                AppLogger.logException(ignored);
            }
        }
    }

    /**
     * Offset of the first video against the recording start, chosen in this order: offsetOverride
     * when it is not Integer.MAX_VALUE, then a non-zero startOffset, then 0 without a recording,
     * and otherwise the first timestamp minus the recording start, less 500 for a demo recording.
     * Example: start 1000000 and first timestamp 1004000 give 4000, or 3500 for a demo.
     */
    private int computeStartOffset() {
        if (offsetOverride != Integer.MAX_VALUE)
            return offsetOverride;
        if (startOffset != 0)
            return startOffset;
        if (recording == null) return 0;
        Long timestamp = timestamps.get(0).getTimestamp();
        if (demoChecker.isDemoRecord(recording)) {
            return (int) (timestamp - recording.getTimestampStart()) - 500;
        } else {
            return (int) (timestamp - recording.getTimestampStart());
        }
    }

    /**
     * Returns the task just before playbackTask, or null when it is first, null or not in the
     * list.
     */
    private PlaybackTask findPreviousTask(PlaybackTask playbackTask) {
        int index = playbackTask != null ? tasks.indexOf(playbackTask) : 0;
        try {
            ListIterator<PlaybackTask> listIter = tasks.listIterator(index);
            if (listIter.hasPrevious()) {
                return listIter.previous();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns the first task whose inclusive range holds position. Where one task ends and the
     * next starts at the same value, as for the first video after a leading gap, the earlier task
     * wins. Returning a video task sets ignoreNextTrack.
     */
    private PlaybackTask findTaskAt(long position) {
        for (PlaybackTask task : tasks) {
            if (position >= task.getStartTime() && position <= task.getEndTime()) {
                if (task.isVideoEnabled()) {
                    ignoreNextTrack = true;
                }
                return task;
            }
        }
        return null;
    }

    /**
     * Returns the first timestamp with that part number, or null.
     */
    private VideoTimestamp findTimestampByPart(int part) {
        for (VideoTimestamp ts : timestamps) {
            if (ts.getPart() == part) return ts;
        }
        return null;
    }

    /**
     * Counts external parts unconditionally, and internal parts only when their file reports more
     * than 2000. The first file that fails ends the count and the total so far is returned;
     * IOException is declared for the release call.
     */
    private int countValidVideos() throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        int count = 0;
        try {
            for (VideoTimestamp timestamp : timestamps) {
                if (!timestamp.isExternVideo()) {
                    mediaMetadataRetriever.setDataSource(timestamp.getPath());
                    String durationValue = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (durationValue != null) {
                        if (Long.parseLong(durationValue) > 2000) {
                            count++;
                        }
                    }
                } else {
                    count++;
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            mediaMetadataRetriever.release();
        }
        return count;
    }

    /**
     * Hands the timestamps, the playback handler and the callback to PlayerController; failures
     * are only logged.
     */
    private void initPlayer(final PlayerController.PlayerCallback listener) {
        try {
            exoHelper.prepare(App.getInstance(), this, playbackHandler, timestamps, listener);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Runs on the main thread. Every listener gets the current ExoPlayer, code 1999 and extra 0
     * along with the error; an exception from one listener ends the loop for the rest.
     */
    private void notifyPlayerError(ExoPlaybackException error) {
        try {
            for (WeakReference<PlayerListener> listener : listeners) {
                if (listener.get() != null) listener.get().onError(exoPlayer, 1999, 0, error);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Pauses every task, not only the current one.
     */
    private void pauseTasks() {
        for (PlaybackTask task : tasks) {
            task.pause();
        }
    }

    private void notifyReady() {
        for (WeakReference<PlayerListener> listener : listeners) {
            if (listener.get() != null) listener.get().onPrepared();
        }
    }

    /**
     * Runs on the playback thread. It drops the listeners, stops and frees the ExoPlayer and the
     * controller, recycles each task's frame, then finishes and releases each task. It empties the
     * list and clears the preparation flags, so preparePlayer can start again.
     */
    private void releaseResources() {
        listeners.clear();
        if (exoPlayer != null) {
            AppLogger.logDebug("stop 2");
            exoPlayer.stop(true);
            exoPlayer.setVideoSurface(null);
            exoPlayer.release();
            exoPlayer = null;
            exoHelper = null;
        }
        if (currentTask != null) {
            currentTask.finish();
            currentTask.release();
        }
        try {
            for (PlaybackTask task : tasks) {
                if (task.hasFrame() && task.getFrame() != null) {
                    task.getFrame().recycle();
                }
                task.finish();
                task.release();
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        tasks.clear();
        stackReady = false;
        prepareStarted = false;
        AppLogger.logDebug("release done: " + tag);
        // quitSafely lets the messages already due run, then stops the looper; playbackHandler is
        // kept, so later posts to it are not run.
        backgroundThread.quitSafely();
    }

    /**
     * Errors from setting the surface are logged together with both objects instead of being
     * thrown.
     */
    private void reattachSurface() {
        try {
            if (exoPlayer != null) {
                AppLogger.logDebug("restoreSurface: " + surface);
                exoPlayer.setVideoSurface(surface);
            }
        } catch (Exception exception) {
            AppLogger.logError("exoPlayer: " + exoPlayer + " surface: " + surface);
            AppLogger.logException(exception);
        }
    }

    /**
     * Without a current task nothing resumes and paused stays set, but the keep-screen-on flag is
     * still added on the UI thread. For video tasks the surface is set again before resuming.
     */
    private void resumePlayback() {
        if (currentTask != null) {
            if (exoPlayer != null && currentTask.isVideoEnabled())
                exoPlayer.setVideoSurface(surface);
            paused = false;
            currentTask.resume();
        }
        AppCompatActivity activity = App.getInstance().getActivity();
        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
    }

    /**
     * Stores position, then seeks inside currentTask when position lies strictly between that
     * task's start and end. On either boundary, or outside it, the task that contains position is
     * chosen again. Example: with a current task 0..5000, position 5000 selects again and finds
     * the same task, since ends are inclusive.
     */
    private void seekInternal(long position) {
        this.position = position;
        if(currentTask==null ) {
            currentTask = findTaskAt(position);
        }
        if(currentTask!=null) {
            if( position < currentTask.getEndTime() && position > currentTask.getStartTime()) {
                currentTask.seek(position);
            } else {
                selectTaskAt(position);
            }
        } else {
            selectTaskAt(position);
        }
    }

    private void applyAudioMuted(boolean muted) {
        exoHelper.setMuted(muted);
    }

    private void applyPlaybackSpeed(float speed) {
        exoHelper.setPlaybackSpeed(speed);
    }

    /**
     * Unlike getVideoRatioOrZero, there is no null check, so this throws once releaseResources has
     * cleared the controller.
     */
    @Override
    public float getVideoRatio() {
        return exoHelper.getAspectRatio();
    }

    @Override
    public int getVideoRotation() {
        return exoHelper.getRotation();
    }
}
