/*
 * Probes the first usable video among the timestamps for rotation, frame size and aspect ratio,
 * then builds an ExoPlayer that plays every locally found or external entry as one concatenated
 * source. prepare must run before the setters can reach a player: until then setMuted,
 * setPlaybackSpeed and setSeekParameters only store values. The stored mute, speed and seek
 * settings are applied when the player is built or reaches the ready state. Player events come
 * back through the listener methods and are forwarded to the VideoPlayer2 passed to prepare. The
 * part-to-window map built here lets callers turn a timestamp's part number into a seek target.
 */
package de.solrovik.pdea.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import de.solrovik.pdea.App;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.common.media.VideoFileUtils;
import de.solrovik.pdea.store.model.VideoTimestamp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PlayerController implements com.google.android.exoplayer2.Player.EventListener {
    /**
     * Receives the player from prepare: the newly built one on success, or the current field (null
     * unless an earlier prepare built one) when no entry yields a path.
     */
    interface PlayerCallback {
        void onPlayerReady(SimpleExoPlayer player);
    }

    private VideoPlayer2 listener;
    private SimpleExoPlayer player;
    private float aspectRatio;
    /**
     * -1 means the rotation is not known yet; prepare resolves it from metadata or from the frame
     * shape.
     */
    private int rotation;
    /**
     * Kept so the speed can be reapplied each time the player becomes ready, since
     * setPlaybackSpeed only reaches a ready player.
     */
    private float playbackSpeed = 1f;
    private int videoWidth;
    private int videoHeight;
    /**
     * Remembered so the volume can be restored on the ready state, because prepare always starts
     * the player at full volume.
     */
    private boolean muted = false;
    /**
     * Applied to the player inside prepare, so a value set beforehand takes effect on the new
     * player.
     */
    private SeekParameters seekParameters = SeekParameters.EXACT;

    /**
     * Maps a timestamp's part number to its window index among the concatenated sources. Entries
     * from earlier prepare calls stay in the map.
     */
    private final HashMap<Integer, Integer> partToTrackIndex = new HashMap<>();

    /**
     * Starts rotation at -1, the value the frame-shape fallback in prepare checks for.
     */
    PlayerController() {
        rotation = -1;
    }

    /**
     * Throws no checked exception from the shown body: probing and player-building errors are
     * caught and logged, and a player-building error means the callback is never called.
     */
    void prepare(Context context, VideoPlayer2 listener, Handler handler, List<VideoTimestamp> videoTimestamps, PlayerCallback playerReadyListener) throws IOException {
        this.listener = listener;

        String videoPath = null;
        // Picks the first entry with a non-empty path whose resolved location is also non-empty;
        // an external entry whose content URI resolves to null or empty moves the loop on to the
        // next entry.
        for ( VideoTimestamp ts : videoTimestamps ) {
            if ( ts.getPath().isEmpty() ) {
                continue;
            }
            videoPath = ts.getPath();
            if ( ts.isExternVideo() ) {
                // An external name that contains the configured camera host is used directly as
                // the data source, and any other external name is treated as a content URI and
                // turned into a file path.
                if ( ts.getName().contains(App.getInstance().getPreferenceStore().getCameraHost()) ) {
                    videoPath = ts.getName();
                }
                else {
                    videoPath = VideoFileUtils.getFilePathFromUri(App.getInstance(), Uri.parse(ts.getName()));
                }
            }
            if ( videoPath != null && !videoPath.isEmpty() ) {
                break;
            }
        }

        // Without a probe target, no player is built and the callback gets whatever the field
        // holds.
        if ( videoPath == null || videoPath.isEmpty() ) {
            playerReadyListener.onPlayerReady(player);
            return;
        }

        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaExtractor.setDataSource(videoPath);
            // Only the first track whose MIME type starts with "video/" is probed; the break below
            // ends the scan after it.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    try {
                        // The frame rate is logged only; a format without that key throws, and the
                        // exception is logged as a warning so probing goes on.
                        AppLogger.logDebug("frame rate: " + mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE));
                    }
                    catch ( Exception e ) {
                        AppLogger.logWarningWithException(e.getMessage(), e);
                    }
                    // Each prepare that finds a video track resets the remembered speed to normal.
                    playbackSpeed = 1;

                    try {
                        // A missing rotation key throws here and leaves rotation unchanged, which
                        // is -1 on a fresh controller.
                        rotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                        AppLogger.logDebug("rotation1: " + rotation);
                    }
                    catch ( Exception ignored ) {
                        AppLogger.logWarning("no rotation information in metadata");
                    }


                        mediaMetadataRetriever.setDataSource(videoPath);
                        // Size comes from a decoded frame, the sync frame nearest time 0, rather
                        // than from the track format; a null bitmap leaves size, rotation and
                        // aspect ratio as they were.
                        Bitmap bmp = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (bmp != null) {
                            AppLogger.logDebug("rotation2: " + bmp.getWidth() + " " + bmp.getHeight());
                            videoWidth = bmp.getWidth();
                            videoHeight = bmp.getHeight();

                                // without metadata, a portrait frame is treated as rotated
                                if ( rotation == -1 ) {
                                    if ( bmp.getWidth() < bmp.getHeight() ) {
                                        rotation = 90;
                                    }
                                    else {
                                        rotation = 0;
                                    }
                                }

                            // Only 90 swaps the sides: a 1920x1080 frame with rotation 90 gives
                            // 1080/1920 = 0.5625, and with rotation 0 it gives 1920/1080 ≈ 1.78.
                            if (rotation == 90) {
                                aspectRatio = (float) bmp.getHeight() / bmp.getWidth();
                            } else {
                                aspectRatio = (float) bmp.getWidth() / (float) bmp.getHeight();
                            }
                        }

                    break;
                }


            }
        } catch (Exception e) {
            // Any probe failure falls back to rotation 0 and a 1080x720 size, so the aspect ratio
            // becomes 1080/720 = 1.5.
            AppLogger.logException(e);

            rotation = 0;
            videoWidth = 1080;
            videoHeight = 720;
            aspectRatio = (float) videoWidth / videoHeight;
        } finally {
            // Both probes are released on every path, including after a failure.
            mediaExtractor.release();
            mediaMetadataRetriever.release();
        }

        // Unlike the probe loop, this keeps every entry with a non-empty path, and the filter
        // below still drops local entries whose file cannot be found.
        List<VideoTimestamp> fullTimestamps = new ArrayList<>();
        for ( VideoTimestamp ts : videoTimestamps ) {
            if ( !ts.getPath().isEmpty() ) {
                fullTimestamps.add(ts);
            }
        }

        // The shared bandwidth meter is passed to each data source factory as its transfer
        // listener.
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.getSingletonInstance(context);
        List<MediaSource> mediaSources = new ArrayList<>();

        // i advances only for entries that get a source, so a stored index is the entry's window
        // in the concatenated source that the seeks address.
        int i = 0;
        for ( VideoTimestamp ts : fullTimestamps ) {
            // External entries get a source without any file check, and their name is parsed as a
            // URI; local entries need findVideoFile to locate the named file.
            if ( VideoFileUtils.findVideoFile(ts.getName()) != null || ts.isExternVideo() ) {
                Uri videoFileUri = ts.isExternVideo() ? Uri.parse(ts.getName()) : Uri.fromFile(VideoFileUtils.findVideoFile(ts.getName()));
                MediaSource mediaSrc =
                        new ProgressiveMediaSource.Factory(new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(context, "Android-ExoPlayer", dataSourceFactory), new DefaultExtractorsFactory())
                                .createMediaSource(MediaItem.fromUri(videoFileUri));
                mediaSources.add(mediaSrc);
                // Example: parts 3, 4 and 5 where part 4's file is missing map 3→0 and 5→1. A
                // repeated part number keeps only the later window.
                partToTrackIndex.put(ts.getPart(), i);
                i++;
            }
        }


        try {
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources.toArray(new MediaSource[0]));

            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, factory);

            // No trimming on reset, with individual allocations of 5000 bytes.
            com.google.android.exoplayer2.upstream.DefaultAllocator allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(false, 5000);
            DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
            loadControlBuilder.setAllocator(allocator);
            loadControlBuilder.setPrioritizeTimeOverSizeThresholds(true);
            // Minimum buffer, maximum buffer, the buffer needed to start playing and the buffer
            // needed after a rebuffer are all 5000 ms, so at most about five seconds is buffered
            // ahead.
            loadControlBuilder.setBufferDurationsMs(5000, 5000, 5000, 5000);
            DefaultLoadControl loadControl = loadControlBuilder.build();

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);

            AppLogger.logDebug("create new ExoPlayer instance");

            SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context, renderersFactory);
            playerBuilder.setLoadControl(loadControl);
            playerBuilder.setTrackSelector(trackSelector);
            // The player runs its callbacks on the handler's looper, so calls into it belong on
            // that thread.
            playerBuilder.setLooper(handler.getLooper());
            player = playerBuilder.build();

            player.addListener(this);
            player.prepare(concatenatingMediaSource);
            player.setSeekParameters(seekParameters);
            // Starts at full volume whatever muted holds; the ready-state handler reapplies the
            // mute setting.
            player.setVolume(1);

            playerReadyListener.onPlayerReady(player);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Hands out the live map itself, so callers see entries added by later prepare calls and can
     * change the controller's map.
     */
    HashMap<Integer, Integer> getPartIndexMap() {
        return partToTrackIndex;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The flag is stored even when no player exists yet, so the ready state can apply it later.
     */
    void setMuted(boolean muted) {
        this.muted = muted;
        if (player != null) {
            if (muted) {
                player.setVolume(0);
            } else {
                player.setVolume(1);
            }
        }
    }

    void setPlaybackSpeed(float speed) {
        // A zero or negative speed becomes 0.00001, close to a pause, before anything else uses
        // it.
        if (speed <= 0) {
            speed = 0.00001f;
        }
        playbackSpeed = speed;
        // Outside the ready state only the value is stored, and onPlayerStateChanged applies it on
        // the next ready state; pitch is set equal to speed, so pitch moves with the speed.
        if (player != null && player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY) {
            try {
                player.setPlaybackParameters(new PlaybackParameters(speed, speed));
            } catch (Exception ignored) {
            }
        }
    }

    void setSeekParameters(SeekParameters parameters) {
        this.seekParameters = parameters;
        // Compares by reference, so an equal but separate instance is still applied. The log shows
        // EXACT whenever the tolerance before the target is 0. A null value is stored but not sent
        // to the player.
        if(player != null && parameters != null && player.getSeekParameters() != parameters) {
            AppLogger.logDebug("SeekParameters: "  + (parameters.toleranceBeforeUs == 0 ? "EXACT" : "CLOSEST_SYNC") + " "  + listener.getPlayerTag());
            player.setSeekParameters(parameters);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Each state is reported with this controller and a null second argument. Other states,
        // such as idle, are ignored.
        switch (playbackState) {
            case com.google.android.exoplayer2.Player.STATE_BUFFERING:
                listener.onBuffering(this, null);
                break;
            case com.google.android.exoplayer2.Player.STATE_ENDED:
                listener.onPlaybackEnded(this, null);
                break;
            case com.google.android.exoplayer2.Player.STATE_READY:
                // Mute and speed are reapplied before the listener hears of readiness, because
                // speed changes only take effect on a ready player.
                setMuted(muted);
                setPlaybackSpeed(playbackSpeed);
                listener.onSegmentReady(this, null);
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        AppLogger.logErrorWithException("onPlayerError: ", error);
        // Errors are logged and then passed to the listener, and nothing here recovers playback.
        listener.onPlayerError(error);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        AppLogger.logDebug("onRepeatModeChanged: " + repeatMode);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        AppLogger.logDebug("onTracksChanged: " + trackGroups + " " + trackSelections);
        // Track changes are forwarded so the listener can inspect the selected tracks.
        listener.onTracksChanged(trackGroups, trackSelections);
    }

    /**
     * Loading, discontinuity, playback-parameter and shuffle events are ignored.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }
}
