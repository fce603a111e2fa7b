/*
 * Shows, for a recording, a muted clip of its fastest valid lap that keeps restarting at the lap
 * start, or a track picture when no clip can be found. playVideo looks up the clip and start
 * offset off the main thread. loadVideoFile then runs on the UI thread and either reuses the
 * shared player or rebuilds it through resetVideo, prepareVideo and setupPlayerView. A runnable
 * posted every 100 ms seeks back once playback passes the lap time. The player, last URI and
 * new-video flag live in the companion object and are shared by all instances, while positions
 * saved by storeVideoTime go into the view model's trackTimes so a later load resumes there.
 */
package de.solrovik.pdea.ui.start

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.common.media.VideoFileChecker
import de.solrovik.pdea.common.media.VideoFileUtils
import de.solrovik.pdea.export.DemoRecordController
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.util.AppLogger

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import java.io.File

class LastStintVideoView : FrameLayout {
    lateinit var view: View
    /**
     * Set by prepareVideo and cleared by resetVideo; while null, showVideo and storeVideoTime do
     * nothing.
     */
    private var currentVideo: VideoPosition? = null
    /**
     * Assigned in prepareVideo together with currentVideo, so showVideo only reads it after it has
     * been set.
     */
    private lateinit var lap: Lap
    /**
     * Written in loadVideoFile before prepareVideo builds the media item from it.
     */
    private lateinit var videoUri: Uri
    private lateinit var viewModel: StartViewModel
    lateinit var demoRecordManager: DemoRecordController
    /**
     * Decoded track pictures keyed by picture name; the default picture is stored under
     * "track_default.png".
     */
    private val bitmapCache = HashMap<String, Bitmap>()
    lateinit var videoExistUtil: VideoFileChecker
    var lastRecording: Recording? = null
    /**
     * The seek-loop runnable; each run reposts whatever this field holds, and
     * removeCallbacks(timerTask) cancels the pending run.
     */
    private var timerTask: Runnable? = null

    companion object {
        /**
         * Compared with the next clip's URI in loadVideoFile to decide whether the player must be
         * rebuilt.
         */
        private var lastVideoUri: Uri? = null
        private var player: SimpleExoPlayer? = null
        private var newVideo = false

        /**
         * Forgetting the last URI makes the next loadVideoFile treat its clip as new, so the
         * player is released and built again.
         */
        fun clearVideoCache() {
            AppLogger.logDebug("resetVideo")
            updateLastVideoUri(null)
        }

        fun updateLastVideoUri(uri: Uri?) {
            lastVideoUri = uri
        }
    }

    /**
     * Only the XML inflation form is provided, so the view must be declared with attributes.
     */
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(
        context,
        attrs
    ) {
        initView()
    }

    /**
     * Inflates with no parent and adds the result itself; the view model comes from the app-wide
     * store owner, so trackTimes outlives this view.
     */
    @SuppressLint("InflateParams")
    private fun initView() {
        App.get().trackImporter.register(this)
        val layoutInflater = LayoutInflater.from(context)
        view = layoutInflater.inflate(
            com.garnorex.track.precision.R.layout.view_last_stint_video,
            null,
            false
        )
        this.addView(view)
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        ).get(StartViewModel::class.java)
    }

    /**
     * Hides the player surface and pauses, which also saves the current position.
     */
    fun hideVideo() {
        AppLogger.logDebug("hide Video")
        findViewById<PlayerView>(R.id.videoView).findViewById<PlayerView>(R.id.videoView).visibility = INVISIBLE
        pauseVideo()
    }

    /**
     * Player state is reset only when a player exists, but the seek loop is cancelled in either
     * case.
     */
    fun clearVideo() {
        if (player != null) {
            lastVideoUri = null
            resetVideo()
        }
        removeCallbacks(timerTask)
    }

    fun pauseAndSave() {
        pauseVideo()
        storeVideoTime()
    }

    /**
     * Does nothing unless a clip has been prepared, because showVideo returns early on a null
     * currentVideo.
     */
    fun resumeVideo() {
        showVideo()
    }

    /**
     * A null recording is ignored. The current clip's position is saved before switching. The
     * lookup runs in the background because it checks for video files, and all view changes go
     * back to the UI thread. Without a clip position or a fastest valid lap, the player is hidden
     * and the track picture is shown.
     */
    fun playVideo(recording: Recording?) {
        if (recording != null) {
            storeVideoTime()
            lastRecording = recording
            doAsync {
                AppLogger.logDebug("playVideo: " + recording.toString())
                val fastestValidLap = recording.fastestValidLap
                val videoPosition =
                    findVideoPosition(
                        fastestValidLap,
                        recording
                    )

                if (videoPosition != null && fastestValidLap != null) {
                    uiThread {
                        loadVideoFile(
                            fastestValidLap,
                            videoPosition
                        )
                    }
                }
                else {
                    AppLogger.logDebug(
                        "reset MediaPlayer by lap: $fastestValidLap or $videoPosition"
                    )
                    uiThread {
                        hideVideo()
                        loadTrackBackground(recording.track)
                    }
                }
            }
        }
    }

    /**
     * Requires withVideo == 1 and an existing video file. With several clips, it picks the last
     * one starting at or before the lap start. For example, with clip timestamps 1000, 5000 and
     * 9000 and a lap start of 6000, the loop stops at 9000 (index 2) and returns the clip at 5000.
     * If even the first clip starts later, getOrNull(-1) gives null and so does the result. If no
     * clip starts later, the last one is used.
     */
    private fun findVideoPosition(
        lap: Lap?,
        recording: Recording?
    ): VideoPosition? {
        AppLogger.logDebug("videoPosition : " + lap + " " + recording)
        if (recording != null && recording.withVideo == 1) {

            if (videoExistUtil.hasVideoFile(
                    recording,
                    true
                )
            ) {
                if (demoRecordManager.isDemoRecord(recording)) {
                    demoRecordManager.checkVideoIsMp4()
                }
                if (lap != null) {
                    AppLogger.logDebug(
                        "recording.videoTimestampList " + recording.videoTimestampList
                    )
                    if (recording.videoTimestampList.size == 1) {
                        // only one video, so it can be played
                        val videoTimestamp =
                            recording.videoTimestampList[0]
                        return videoForFastestLap(lap, videoTimestamp)
                    } else {
                        var index = 0
                        for (videoTimestamp in recording.videoTimestampList) {
                            if (videoTimestamp.timestamp > lap.timestampStart) {
                                return videoForFastestLap(
                                    lap,
                                    recording.videoTimestampList.getOrNull(index - 1)
                                )
                            }
                            index += 1
                        }
                        return videoForFastestLap(
                            lap,
                            recording.videoTimestampList.lastOrNull()
                        )
                    }
                }
            }
        }

        return null
    }

    /**
     * The start offset is the lap start minus the clip start, for example 6000 - 5000 = 1000. A
     * null timestamp, or a null or empty path, yields null.
     */
    private fun videoForFastestLap(
        lap: Lap,
        videoTimestamp: VideoTimestamp?
    ): VideoPosition? {
        if (videoTimestamp != null) {
            val position = lap.timestampStart - videoTimestamp.timestamp
            val path = videoTimestamp.path
            AppLogger.logDebug("videoPathForPlaying: $path")
            if (path != null && path.isNotEmpty()) {
                AppLogger.logDebug("video for fastest lap found")
                return createVideoPosition(
                    videoTimestamp,
                    position
                )
            }
        }
        return null
    }

    /**
     * A null track does nothing. A missing picture name is replaced with the default on the track
     * object itself. A cached bitmap is shown at once; otherwise it is decoded off the main
     * thread, and the default asset is used if the named one cannot be opened.
     */
    fun loadTrackBackground(track: Track?) {
        if (track == null)
            return
        if (track.picture == null) {
            track.picture = "track_default.png"
        }
        findViewById<ImageView>(R.id.backgroundPicture).visibility = View.VISIBLE

        if (bitmapCache.containsKey(track.picture)) {
            findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmapCache[track.picture])
        } else {
            try {
                doAsync {
                    val bitmap = try {
                        App.get().assets.open("tracks/" + track.picture).use { BitmapFactory.decodeStream(it) }
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                        App.get().assets.open("tracks/track_default.png").use { BitmapFactory.decodeStream(it) }
                    }

                    uiThread {
                        findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmap)
                        // Cached under the track's picture name even when the default asset was
                        // decoded in its place.
                        bitmapCache[track.picture] = bitmap
                    }
                }
            } catch (e: Exception) {
                // Reached only if starting the background task throws; errors inside the task are
                // handled by the inner catch.
                AppLogger.logException(e)
                doAsync {
                    val bitmap =
                        BitmapFactory.decodeStream(App.get().assets.open("tracks/track_default.png"))

                    uiThread {
                        findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmap)
                        bitmapCache[track.picture] = bitmap
                        findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmapCache["track_default.png"])
                    }
                }
            }
        }
    }

    /**
     * Unlike loadTrackBackground, an uncached default picture is decoded on the calling thread.
     * With animation, the overlay snaps to full opacity and fades to 0.4 over 200 ms after a 200
     * ms delay.
     */
    fun showDefaultBackground(animation: Boolean) {
        findViewById<ImageView>(R.id.backgroundPicture).visibility = VISIBLE

        if (animation) {
            findViewById<View>(R.id.video_overlay)?.alpha = 1f
            findViewById<View>(R.id.video_overlay)?.animate()?.alpha(0.4f)?.setDuration(200)?.setStartDelay(200)
                ?.start()
        }
        if (bitmapCache.containsKey("track_default.png")) {
            findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmapCache["track_default.png"])
        } else {
            val bitmap =
                App.get()
                    .assets.open("tracks/track_default.png").use { BitmapFactory.decodeStream(it) }
            findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmap)
            bitmapCache["track_default.png"] = bitmap
        }

    }

    /**
     * A saved time in trackTimes for this clip name wins over the computed lap offset. So
     * returning to a clip resumes where storeVideoTime left it, for example at a saved 42000
     * rather than at 1000.
     */
    private fun createVideoPosition(
        videoTimestamp: VideoTimestamp,
        position: Long
    ): VideoPosition {
        val time = viewModel.trackTimes[videoTimestamp.name]
        AppLogger.logDebug("load time: " + time + " " + videoTimestamp.name)
        return if (time != null) {
            VideoPosition(time, videoTimestamp.name)
        } else {
            VideoPosition(position, videoTimestamp.name)
        }
    }

    /**
     * Stops playback and saves the position; failures are only logged as warnings, and the seek
     * loop is cancelled either way.
     */
    private fun pauseVideo() {
        AppLogger.logDebug("pause Video")
        try {
            if (player != null && player!!.playWhenReady) {
                player?.playWhenReady = false
            }
            storeVideoTime()
        } catch (e: Throwable) {
            AppLogger.logWarning(e.message)
        }
        removeCallbacks(timerTask)
    }

    /**
     * Every 100 ms it checks whether playback has run more than lap.lapTime past the start
     * position, and if so seeks back to it. For example, with a start of 1000 and a lapTime of
     * 60000, once currentPosition exceeds 61000 it seeks to 1000 and plays on.
     */
    private fun startSeekTimer(
        videoPosition: VideoPosition,
        lap: Lap
    ) {
        AppLogger.logDebug("prepareTimerTask")
        timerTask = object : Runnable {
            override fun run() {
                try {
                    if (player != null && player!!.currentPosition - videoPosition.position > lap.lapTime) {
                        player!!.playWhenReady = false
                        player!!.seekTo(videoPosition.position)
                        player!!.playWhenReady = true
                    }
                } catch (e: Throwable) {
                    AppLogger.logThrowable(e)
                }
                postDelayed(timerTask, 100)
            }
        }

        postDelayed(timerTask, 100)
    }

    /**
     * Builds a new player every call and stores it in the shared companion field, so callers
     * release the old one first through resetVideo or call this only when none exists. Binding to
     * the view, preparing, muting, seeking and starting are posted to the view's queue, while the
     * seek loop starts immediately.
     */
    private fun prepareVideo(
        videoPosition: VideoPosition,
        lap: Lap
    ) {
        AppLogger.logDebug("prepareVideo: $videoPosition")
        currentVideo = videoPosition
        this.lap = lap
        val videoTrackSelectionFactory: ExoTrackSelection.Factory =
            AdaptiveTrackSelection.Factory()
        val trackSelector: TrackSelector = DefaultTrackSelector(context, videoTrackSelectionFactory)
        player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build()

        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(
                context,
                "PDEA"
            )
        )
        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())

        val mediaItem =
            MediaItem.Builder().setUri(
                videoUri
            ).build()
        val mediaSource =
            (mediaSourceFactory.createMediaSource(
                mediaItem
            ))
        val videoView = findViewById<PlayerView>(R.id.videoView)
        videoView.post {
            val videoView = findViewById<PlayerView>(R.id.videoView)
            videoView.player = player
            player?.let {
                it.setMediaSource(mediaSource)
                it.prepare()
                it.volume = 0f
                it.seekTo(videoPosition.position)
                it.playWhenReady = true
            }

        }

        // prepareTimerTask
        startSeekTimer(videoPosition, lap)
    }

    /**
     * Clears currentVideo, which makes showVideo and storeVideoTime no-ops until the next
     * prepareVideo. It then releases the shared player and stops the loop; lastVideoUri is left
     * unchanged.
     */
    private fun resetVideo() {
        AppLogger.logDebug("resetVideo")
        try {
            currentVideo = null
            findViewById<PlayerView>(R.id.videoView).visibility = INVISIBLE
            if (player != null) player!!.stop()
            if (player != null) player!!.release()
            player = null
            removeCallbacks(timerTask)
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
    }

    /**
     * Resumes the existing player and restarts the seek loop for the stored clip and lap.
     */
    fun showVideo() {
        if (currentVideo == null) return  // no video loaded
        AppLogger.logDebug("show Video: " + player + " " + findViewById<View>(R.id.video_overlay)?.alpha)
        findViewById<PlayerView>(R.id.videoView).visibility = VISIBLE
        player?.playWhenReady = true
        startSeekTimer(currentVideo!!, lap)
    }

    /**
     * Hides the player controls and fits the clip to the view height. For a new clip the overlay
     * fades in from full opacity to 0.4 over 500 ms after a 500 ms delay; otherwise it is set to
     * 0.4 directly.
     */
    private fun setupPlayerView() {
        AppLogger.logDebug("setupPlayerView")
        val videoView = findViewById<PlayerView>(R.id.videoView)
        videoView.controllerAutoShow = false
        videoView.useController = false
        videoView.resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        videoView.findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE

        if (newVideo) {
            videoView.findViewById<View?>(R.id.video_overlay)?.alpha = 1f
            videoView.findViewById<View?>(R.id.video_overlay)?.animate()?.alpha(0.4f)?.setDuration(500)?.setStartDelay(500)
                ?.start()
        } else {
            videoView.findViewById<View?>(R.id.video_overlay)?.alpha = 0.4f
        }
    }

    /**
     * Called on the UI thread. The background picture is hidden before the file is resolved.
     */
    private fun loadVideoFile(
        lap: Lap,
        video: VideoPosition?
    ) {
        findViewById<ImageView>(R.id.backgroundPicture).visibility = GONE
        try {
            // A name containing '/' is taken as a file path; any other name is resolved through
            // VideoFileUtils.
            val videoFile = if (video!!.fileName.contains('/')) File(
                video.fileName
            ) else VideoFileUtils.findVideoFile(video.fileName)

            if (videoFile == null)
                return

            AppLogger.logDebug("lastFromFile: $lastVideoUri")
            videoUri = Uri.fromFile(videoFile)
            // Compares URI strings, so after clearVideoCache, where lastVideoUri is null, any clip
            // counts as new.
            newVideo = videoUri.toString() != lastVideoUri?.toString()
            lastVideoUri = videoUri
            AppLogger.logDebug("file: $videoUri")

            AppLogger.logDebug("newVideo: $newVideo")
            // A new clip always gets a fresh player. For the same clip, the player is rebuilt only
            // when no clip is current; otherwise the existing player is rebound to the view and
            // resumed.
            if (newVideo) {
                resetVideo()
                prepareVideo(video, lap)
                setupPlayerView()
            }
            else {
                AppLogger.logDebug("player: $player")
                if (currentVideo == null) {
                    resetVideo()
                    prepareVideo(video, lap)
                }
                if (player != null) {
                    val videoView = findViewById<PlayerView>(R.id.videoView)
                    videoView.player = player
                    setupPlayerView()
                    showVideo()
                } else {
                    prepareVideo(video, lap)
                    setupPlayerView()
                }
            }

        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
    }

    /**
     * Saves under the clip's file name, which is the key createVideoPosition reads back; without a
     * player the saved position is 0.
     */
    private fun storeVideoTime() {
        if (currentVideo != null) {
            if (viewModel.trackTimes.containsKey(currentVideo!!.fileName)) {
                viewModel.trackTimes.remove(currentVideo!!.fileName)
            }
            val position = if (player != null) player!!.currentPosition else 0L
            AppLogger.logDebug("store time: " + position + " " + currentVideo!!.fileName)
            viewModel.trackTimes[currentVideo!!.fileName] = position
        }
    }

    /**
     * The position is the offset passed to seekTo, and fileName serves both as the clip name and
     * as the key in trackTimes.
     */
    inner class VideoPosition(
        val position: Long,
        val fileName: String
    )
}
