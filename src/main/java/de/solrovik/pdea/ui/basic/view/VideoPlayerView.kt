/*
 * Binds an on-screen video surface to a VideoPlayer2 and switches between showing the video and
 * showing a "no video" overlay. The player is either taken from a slot in the App object chosen by
 * the view's tag ("reference", "extern", "externSync", or the current player for any other tag) or
 * created fresh for this view. Surface callbacks attach and detach the holder's Surface, reapply
 * the stored seek position and post PlayerEvent values; player callbacks post events and call
 * showTaskInfo. showTaskInfo decides per task whether the surface or the overlay is visible, and
 * the overlay label shows an offset from LapTimeCalculator. The nested MeasureCallback copies the
 * surface's accepted height into this view's minimum height and the overlay heights, with
 * cachedVideoHeight preventing repeated resizing.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.player.PlaybackTask
import de.solrovik.pdea.player.VideoPlayer
import de.solrovik.pdea.player.VideoPlayer2
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.VideoTimestamp
import de.solrovik.pdea.ui.analysis.lapcalc.LapTimeCalculator
import de.solrovik.pdea.ui.analysis.AnalysisViewModel.VideoSource
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import java.lang.ref.WeakReference

/**
 * Acts as SurfaceHolder.Callback to learn when a drawable surface exists, and as
 * VideoPlayer2.PlayerListener to receive preparation, task, completion and error callbacks from
 * the player it drives.
 */
class VideoPlayerView : RelativeLayout, SurfaceHolder.Callback,
    VideoPlayer2.PlayerListener {
    /**
     * Overlay views are looked up in initView; in layout-editor preview initView returns before
     * the lookups, so these stay null.
     */
    private var noVideoLayout: RelativeLayout? = null
    private var noVideoLabel: TextView? = null
    private var noVideoLabel2: TextView? = null
    private var noVideoPhotoView: View? = null
    private var stintSummaryLabel: TextView? = null
    private var noVideoStintSummaryLayout: View? = null
    /**
     * From the XML attribute; when true, initVideoPlayer always builds its own player instead of
     * reusing one from the App slot.
     */
    private var newPlayerInstance = false
    private var deliverTime = false
    /**
     * Set only by setExternalMode. It makes initPlayer take App.currentVideoPlayer whatever the
     * tag is. It also skips deriving the external URI in initVideoPlayer, and makes
     * initVideoPlayerExtern always build a new player.
     */
    private var externalMode = false
    private var recording: Recording? = null
    /**
     * Optional mapping applied in showTaskInfo before a task is displayed; a null result from it
     * suppresses the update.
     */
    private var taskTransformer: SwappedVideoPlayerInterface? = null
    private var mute = false
    /**
     * While true, pausePlayer does nothing.
     */
    private var locked = false
    /**
     * Counts re-initialisations scheduled by onError; starting from 0 with the check errorRetries
     * <= 5, at most six are scheduled per view.
     */
    private var errorRetries = 0

    /**
     * lastMeasured* are written by MeasureCallback. cached* are written by onMeasure and read by
     * showTaskInfo to restore a surface that hideSurface shrank to 1x1.
     */
    private var lastMeasuredHeight = 0
    private var cachedHeight = 0
    private var cachedWidth = 0
    private var lastMeasuredWidth = 0
    private var pendingRelease = false
    /**
     * Kept across calls: initVideoPlayer parses it from the recording only while it is still null,
     * and initVideoPlayerExtern overwrites it.
     */
    private var externalVideoUri: Uri? = null
    /**
     * Once true, initPlayer no longer looks up a shared player in App and keeps or creates this
     * view's own instance.
     */
    private var newPlayerCreated = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Replaced on every resumePlayer that actually resumes, and removed again in pausePlayer.
     */
    private var playerEventObserver: Observer<PlayerEvent?>? = null
    /**
     * A single instance, so that onDetachedFromWindow removes exactly the observer that
     * onAttachedToWindow registered on both lap streams.
     */
    private val lapEventObserver = Observer<PlayerEvent?> { playerEvent ->
        handlePlayerEvent(
            this@VideoPlayerView, playerEvent
        )
    }
    var videoPlayer: VideoPlayer2? = null
        private set
    var surfaceView: FixedAspectSurfaceView? = null
        private set
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; non-null means there is a Surface
     * that can be handed to the player.
     */
    var holder: SurfaceHolder? = null
    /**
     * Applied to every player this view configures, so a rate set before init still takes effect.
     */
    var playbackRate: kotlin.Float = 1f
    /**
     * -1 means no accepted height is remembered; MeasureCallback skips its work while the surface
     * height equals this value.
     */
    private var cachedVideoHeight: Int = -1
    /**
     * EXTERN makes initVideoPlayer derive an external URI and start offset even when the tag is
     * not "extern".
     */
    private var videoEditMode: VideoSource? = null
    /**
     * Last non-negative target passed to seekTo; onPrepared reapplies it once a surface exists.
     */
    private var seekPosition = 0L
    val videoNotAvailableUtils = LapTimeCalculator()

    /**
     * Reads six boolean attributes from the styleable; deliverTime defaults to true and all others
     * to false.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context.obtainStyledAttributes(attrs, de.solrovik.pdea.R.styleable.VideoPlayerView, 0, 0)
        val overlay =
            typedArray.getBoolean(1, false)
        val newPlayerInstance =
            typedArray.getBoolean(3, false)
        val deliverTime =
            typedArray.getBoolean(0, true)
        val mute =
            typedArray.getBoolean(2, false)
        val resizeParent =
            typedArray.getBoolean(5, false)
        val onlyLandscape =
            typedArray.getBoolean(4, false)
        // The TypedArray is recycled before initView, which only receives the values copied out of
        // it.
        typedArray.recycle()
        initView(
            context,
            overlay,
            newPlayerInstance,
            deliverTime,
            mute,
            resizeParent,
            onlyLandscape
        )
    }

    /**
     * Inflates the layout into this view, stores the flags, wires the surface's measure callback
     * and posts an initial NONE event; in edit mode only the inflation happens.
     */
    private fun initView(
        context: Context,
        mediaOverlay: Boolean,
        newPlayerInstance: Boolean,
        deliverTime: Boolean,
        mute: Boolean,
        resizeParent: Boolean,
        onlyLandscape: Boolean
    ) {
        AppLogger.logDebug("init")
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_video_player, this, true)
        if (isInEditMode) {
            return
        }
        // Injection runs before any field is used, and only outside edit mode.
        App.get().trackImporter.inject(this)
        this.newPlayerInstance = newPlayerInstance
        this.deliverTime = deliverTime
        this.mute = mute
        noVideoLayout = view.findViewById(R.id.no_video_available_in_player)
        noVideoPhotoView = view.findViewById(R.id.no_video_available_in_player_but_photo)
        surfaceView = view.findViewById(R.id.surface_video)
        val photoView = view.findViewById<ImageView>(R.id.photo_in_video)
        noVideoLabel = view.findViewById(R.id.no_video_available_label)
        noVideoLabel2 = view.findViewById(R.id.no_video_available_label_2)
        noVideoStintSummaryLayout = view.findViewById(R.id.no_video_available_in_stint_summary_player)
        stintSummaryLabel = view.findViewById(R.id.no_video_available_in_stint_summary_label)
        val surface = surfaceView
        if (surface != null) {
            // The surface starts at the view's minimumHeight; MeasureCallback later raises it to
            // the accepted measured height.
            surface.setFixedHeight(
                minimumHeight
            )
            surface.setOnMeasure(
                MeasureCallback(
                    surface,
                    this, resizeParent, view, onlyLandscape, mediaOverlay
                )
            )
            if (mediaOverlay) {
                AppLogger.logDebug("mediaOverlay for $tag")
                // Puts this surface above another SurfaceView in the same window while still
                // keeping it below the window's normal views.
                surface.setZOrderMediaOverlay(true)
            }
            // The overlay views get the same minimum height, so they cover the same area as the
            // video.
            if (noVideoLayout != null) {
                noVideoLayout!!.minimumHeight = minimumHeight
            }
            if (noVideoPhotoView != null) {
                noVideoPhotoView!!.minimumHeight = minimumHeight
            }
            // Posted only when a surface view exists in the layout.
            VideoPlayerEvents.postVideoValue(PlayerEvent(PlayerEvent.PlayerState.NONE))
        }
    }

    /**
     * Receives aspect changes from the surface and grows this player view and its overlays to the
     * surface's new height. The mediaOverlay argument is accepted but not stored.
     */
    private class MeasureCallback(
        private val surface: FixedAspectSurfaceView,
        private val playerView: VideoPlayerView,
        private val resizeParent: Boolean,
        private val view: View,
        private val onlyLandscape: Boolean,
        mediaOverlay: Boolean
    ) : FixedAspectSurfaceView.MeasureCallback {
        override fun getDebugInfo(): Any? = view.tag

        override fun onAspectChanged(aspectRatio: kotlin.Float, videoOrientation: Boolean) {
            // A height of 0 means the surface is not laid out yet. A height equal to the cached
            // value means this size was already applied. Both cases return, which stops the
            // callback from repeating its layout requests.
            if (surface.measuredHeight == 0 || surface.measuredHeight == playerView!!.cachedVideoHeight) {
                return
            }
            // Only heights at or above minimumHeight are accepted, and minimumHeight is then
            // raised to the measured height. Example: with minimumHeight 300 and a surface of 480,
            // the height is accepted and minimumHeight becomes the view's measured height (say
            // 480); a later surface height of 400 is ignored.
            if (surface.measuredHeight >= playerView!!.minimumHeight) {
                playerView!!.lastMeasuredHeight = surface.measuredHeight
                playerView!!.lastMeasuredWidth = surface.measuredWidth
                AppLogger.logDebug((("onMeasure done: " + playerView!!.measuredWidth + " " + playerView!!.measuredHeight + " " + debugInfo + " " + aspectRatio + " " + videoOrientation) + " " + playerView!!.minimumHeight + " " + playerView!!.layoutParams.height))
                // The cache takes the player view's measured height, which the next
                // onAspectChanged compares with the surface's height.
                playerView!!.cachedVideoHeight = playerView!!.measuredHeight
                // With resizeParent, the measured size is written into this view's own layout
                // params, which pins it to that size.
                if (resizeParent) {
                    val params = playerView!!.layoutParams
                    params.height = playerView!!.measuredHeight
                    params.width = playerView!!.measuredWidth
                    playerView!!.layoutParams = params
                    AppLogger.logDebug("resize parent")
                }
                if (playerView!!.noVideoLayout != null) {
                    playerView!!.noVideoLayout!!.minimumHeight = playerView!!.measuredHeight
                }
                if (playerView!!.noVideoPhotoView != null) {
                    playerView!!.noVideoPhotoView!!.minimumHeight = playerView!!.measuredHeight
                }
                playerView!!.minimumHeight = playerView!!.measuredHeight
                // Layout params are checked separately because a view without params has not been
                // added to a parent yet.
                if (playerView!!.noVideoLayout != null && playerView!!.noVideoLayout!!.layoutParams != null) {
                    playerView!!.noVideoLayout!!.layoutParams.height =
                        playerView!!.measuredHeight
                }
                if (playerView!!.noVideoLayout != null) {
                    playerView!!.noVideoLayout!!.requestLayout()
                }
                if (playerView!!.noVideoPhotoView != null && playerView!!.noVideoPhotoView!!.layoutParams != null) {
                    playerView!!.noVideoPhotoView!!.layoutParams.height =
                        playerView!!.measuredHeight
                }
                if (playerView!!.noVideoPhotoView != null) {
                    playerView!!.noVideoPhotoView!!.requestLayout()
                }
            }
        }

        /**
         * Full screen is reported purely from the onlyLandscape attribute.
         */
        override fun isFullscreen(): Boolean = onlyLandscape
    }

    /**
     * Always builds a new player through createNewPlayerInstance, publishes it to the extern App
     * slot matching the tag, and copies this view's settings onto it. It prepares the player only
     * when a URI is given, and attaches the current surface if one exists. When recording is set,
     * its externVideoStartTimestamp must be non-null, because the value is force-unwrapped.
     */
    private fun prepareExternVideo(externalVideo: Uri?, duration: Long?) {
        AppLogger.logDebug("prepareExternVideo: $externalVideo")
        createNewPlayerInstance()
        if (tag != null && tag == "externSync") {
            App.get().externSyncVideoPlayer = videoPlayer
        } else {
            App.get().externVideoPlayer = videoPlayer
        }
        if (tag != null) {
            videoPlayer!!.playerTag = tag as String
        } else {
            videoPlayer!!.playerTag = null
        }
        videoPlayer!!.removeListener(WeakReference(this))
        videoPlayer!!.setAudioMuted(mute)
        videoPlayer!!.setDeliverTime(deliverTime)
        videoPlayer!!.setPlaybackSpeed(playbackRate)
        // Without a URI, the player is created and configured but left unprepared.
        if (externalVideo != null) {
            videoPlayer!!.videoUri = externalVideo
            videoPlayer!!.setDurationOverride(duration)
            if (recording != null) {
                videoPlayer!!.setStartOffset(recording!!.externVideoStartTimestamp!!.toInt())
            }
            videoPlayer!!.preparePlayer()
        }
        if (holder != null) {
            videoPlayer!!.surface = holder!!.surface
        }
    }

    /**
     * Reacts to VIDEO_READY and PREPARING_FINISHED from the lap streams. Posting with delay 0
     * still defers the surface hand-over until the current event dispatch has finished, and the
     * player and holder are re-read at that time.
     */
    private fun handlePlayerEvent(view: View, playerEvent: PlayerEvent?) {
        if (playerEvent?.state == PlayerEvent.PlayerState.VIDEO_READY || playerEvent?.state == PlayerEvent.PlayerState.PREPARING_FINISHED) {
            // switch surfaces
            view.postDelayed({
                if (videoPlayer != null && holder != null) {
                    AppLogger.logDebug("setSurface: " + holder!!.surface)
                    videoPlayer!!.surface = holder!!.surface
                }
            }, 0)
        }
    }

    /**
     * Pushes the player's aspect ratio to the surface and maps rotation to an orientation value: 0
     * or 180 gives 2, and 90 or 270 gives 1. Any other rotation leaves the surface's orientation
     * unchanged.
     */
    private fun applyVideoMetaData() {
        AppLogger.logDebug("setVideoMetaData")
        // update video ratio
        surfaceView?.let { playerSurface ->
            videoPlayer?.let {
                // always reset the cache after changing dimensions
                cachedVideoHeight = -1
                playerSurface.setVideoRatio(it.videoRatioOrZero)
                when (it.getVideoRotationOrZero()) {
                    0,
                    180 -> {
                        playerSurface.setVideoOrientation(2)
                    }
                    90,
                    270 -> {
                        playerSurface.setVideoOrientation(1)
                    }
                }
            }
        }
    }

    /**
     * Chooses the player and then applies this view's tag, mute, deliverTime and rate to it on
     * every call, so a reused shared player takes this view's settings. Example: tag "reference"
     * with no App.referenceVideoPlayer creates a new VideoPlayer and stores it in that slot.
     */
    private fun initPlayer() {
        // reuse the shared player unless a new one was created for this view
        if (!newPlayerCreated) {
            videoPlayer = if (tag === "reference") {
                App.get().referenceVideoPlayer
            } else if (tag === "extern") {
                App.get().externVideoPlayer
            } else if (tag === "externSync") {
                App.get().externSyncVideoPlayer
            } else {
                App.get().currentVideoPlayer
            }
            // externalMode overrides the tag-based lookup.
            if (externalMode) {
                videoPlayer = App.get().currentVideoPlayer
            }
            AppLogger.logDebug("get player from App context with $tag")
        }
        // Also reached when newPlayerCreated is set but releasePlayer has cleared videoPlayer. The
        // new instance is published under the same tag slot used for the lookup.
        if (videoPlayer == null) {
            videoPlayer = VideoPlayer(WeakReference(this))
            AppLogger.logDebug("create new videoPlayer and set in App context with $tag")
            if (tag === "reference") {
                App.get().referenceVideoPlayer = videoPlayer
            } else if (tag === "extern") {
                App.get().externVideoPlayer = videoPlayer
            } else if (tag === "externSync") {
                App.get().externSyncVideoPlayer = videoPlayer
            } else {
                App.get().currentVideoPlayer = videoPlayer
            }
        }
        if (tag != null) {
            videoPlayer!!.playerTag = tag as String
        } else {
            videoPlayer!!.playerTag = null
        }
        videoPlayer!!.setAudioMuted(mute)
        videoPlayer!!.setDeliverTime(deliverTime)
        videoPlayer!!.setPlaybackSpeed(playbackRate)
    }

    /**
     * Shrinks the surface to 1x1 instead of hiding it. showTaskInfo treats width 1 as the hidden
     * state and restores the size from it.
     */
    fun hideSurface() {
        surfaceView!!.layoutParams.width = 1
        surfaceView!!.layoutParams.height = 1
        surfaceView!!.requestLayout()
    }

    /**
     * Requires initView to have found both labels.
     */
    fun hideLabels() {
        noVideoLabel!!.visibility = GONE
        noVideoLabel2!!.visibility = GONE
    }

    fun setExternalMode() {
        externalMode = true
    }

    /**
     * Derives an external URI and start offset when needed and gets or creates the player. It
     * prepares the player on a background thread when the player has no tasks or an external URI
     * is set, then attaches the current surface if there is one. If the tag is "extern" and no URI
     * can be found, it returns before touching any player.
     */
    fun initVideoPlayer(recording: Recording?) {
        // reuse player from App context if this player was already used before, otherwise create
        // a new player
        AppLogger.logDebug("initVideoPlayer: $tag")
        this.recording = recording

        // The ShortSummary layout moves both labels down by 15dp.
        if (tag != null && tag == "ShortSummary") {
            (noVideoLabel!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtils.helper.dpToPx(15f)
            (noVideoLabel2!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtils.helper.dpToPx(15f)
        }
        var startOffset: Long = 0
        // The offset is the external video's start timestamp, or 0 without one, minus the
        // recording's start. Example: extern start 1000 and timestampStart 400 give 600; with no
        // extern timestamp it is -400.
        if (!externalMode && (tag === "extern" || videoEditMode != null && videoEditMode == VideoSource.EXTERN)) {
            // external only video
            if (recording != null && recording.externVideoName != null && externalVideoUri == null) {
                externalVideoUri = Uri.parse(recording.externVideoName)
            }
            if (recording != null) {
                if (recording.externVideoStartTimestamp != null) {
                    startOffset = recording.externVideoStartTimestamp
                }
                startOffset -= recording.timestampStart
            }
        }
        if (tag === "extern") {
            if (externalVideoUri == null && !externalMode) {
                AppLogger.logDebug("extern video not found")
                return
            }
        }
        // createNewPlayerInstance sets newPlayerCreated, so initPlayer keeps this fresh instance
        // instead of fetching the shared one.
        if (newPlayerInstance) {
            AppLogger.logDebug("newPlayerInstance")
            createNewPlayerInstance()
        }
        initPlayer()
        AppLogger.logDebug("after create or reuse player: $videoPlayer $tag")
        // A player past its first run that already has tasks passes the outer check but is not prepared again
        // by the inner one.
        if (videoPlayer != null && (videoPlayer!!.getTasks()
                .isEmpty() || videoPlayer!!.isFirstRun() || externalVideoUri != null)
        ) {
            // prepare video only if the task list is empty or for an external video
            if (videoPlayer!!.getTasks()
                    .isEmpty() || externalVideoUri != null
            ) {
                AppLogger.logDebug("first preparation or extern video")
                // Recording, rate, URI and offset are set on the player before preparation is
                // queued, because preparePlayer runs later on the executor thread.
                videoPlayer!!.recording = recording
                videoPlayer!!.setPlaybackSpeed(playbackRate)
                videoPlayer!!.videoUri = externalVideoUri
                videoPlayer!!.setStartOffset(startOffset.toInt())
                // videoPlayer is read when the runnable runs on the background thread, not when it
                // is queued: a view that has let its player go by then has nothing to clear.
                BackgroundExecutor.getExecutor().execute(object : Runnable {
                    override fun run() {
                        videoPlayer?.preparePlayer()
                    }
                })
            }
        }

        videoPlayer?.removeListener(WeakReference(this))
        // If the surface already exists it is attached now; otherwise surfaceCreated attaches it
        // later.
        if (holder != null && videoPlayer != null) {
            AppLogger.logDebug("video surface was set to player instance by $tag")
            videoPlayer!!.surface = holder!!.surface
        }
    }

    /**
     * Clears the recording and then follows one of four paths. externalMode always prepares a new
     * player. With no shared extern player, a new one is prepared. A shared player with a
     * different or missing URI is released and re-prepared after 500 ms. A shared player with the
     * same URI is reused and gets the surface.
     */
    fun initVideoPlayerExtern(externalVideo: Uri?, duration: Long?) {
        externalVideoUri = externalVideo
        recording = null
        if (externalMode) {
            prepareExternVideo(externalVideo, duration)
        } else {
            // Any tag other than "externSync" uses the plain extern slot.
            videoPlayer = if (tag != null && tag == "externSync") {
                App.get().externSyncVideoPlayer
            } else {
                App.get()
                    .externVideoPlayer
            }
            if (videoPlayer == null) {
                prepareExternVideo(externalVideo, duration)
            } else {
                videoPlayer!!.recording = null

                // A shared player is reused only when it already holds exactly this URI.
                if (videoPlayer!!.videoUri == null || videoPlayer!!.videoUri != externalVideo) {
                    releasePlayer()
                    // prepare again after the old player was released
                    postDelayed(object : Runnable {
                        override fun run() {
                            prepareExternVideo(externalVideo, duration)
                        }
                    }, 500)
                } else {
                    if (holder != null) {
                        AppLogger.logDebug("video surface was set to player instance by initVideoPlayerExtern: " + tag + " " + BaseFragment.isLandscape())
                        videoPlayer!!.surface = holder!!.surface
                    }
                    videoPlayer!!.removeListener(WeakReference(this))
                }
            }
        }
    }

    fun isLocked(): Boolean {
        return locked
    }

    fun isPlaying(): Boolean {
        if (videoPlayer != null && videoPlayer!!.isPlaying) {
            return true
        }
        return false
    }

    /**
     * Gates the task, completion and part callbacks: a player must exist, this view must hold a
     * surface, and the player must have a surface attached, which may belong to another view.
     */
    val isVideoPlayerVisible: Boolean
        get() = videoPlayer != null && holder != null && videoPlayer!!.surface != null

    fun setLocked(lock: Boolean) {
        locked = lock
    }

    /**
     * Observer removal happens only when a playing player was actually paused. It uses the same
     * tag-based choice of stream that resumePlayer used for registering.
     */
    fun pausePlayer() {
        AppLogger.logDebug("pause: " + videoPlayer + " tag: " + tag + " isLocked: " + locked + "  videoPlayer.isPlaying: " + if (videoPlayer != null) videoPlayer!!.isPlaying else null)
        if (videoPlayer != null && !locked) {
            if (videoPlayer!!.isPlaying) {
                videoPlayer!!.pausePlayer()
                if (playerEventObserver != null) {
                    if (tag != null && tag == "extern") {
                        VideoPlayerEvents.externalPlaybackEvents.removeObserver(playerEventObserver!!)
                    } else {
                        VideoPlayerEvents.playbackEvents.removeObserver(playerEventObserver!!)
                    }
                }
            }
        }
    }

    /**
     * Clears the player's listeners before releasing it, so teardown sends no callbacks back into
     * this view. It then empties the App slot for this tag and posts NONE with the tag. Tags other
     * than the five listed leave every App slot unchanged.
     */
    fun releasePlayer() {
        if (videoPlayer != null) {
            AppLogger.logDebug("releasing media player: $tag")
            if (holder != null) {
                holder!!.setFormat(PixelFormat.TRANSPARENT)
                holder!!.setFormat(PixelFormat.OPAQUE)
            }
            videoPlayer!!.clearListeners()
            videoPlayer!!.releasePlayer()
            // The next measured surface height is accepted again, because the cache is reset.
            resetCachedVideoHeight()
            videoPlayer = null
            if (tag === "extern") {
                App.get().externVideoPlayer = null
            }
            if (tag === "externSync") {
                App.get().externSyncVideoPlayer = null
            }
            if (tag === "reference") {
                App.get().referenceVideoPlayer = null
            }
            if (tag === "summary" || tag === "selected") {
                App.get().currentVideoPlayer = null
            }
            VideoPlayerEvents.postVideoValue(
                PlayerEvent(
                    PlayerEvent.PlayerState.NONE,
                    if (tag != null) tag.toString() else null
                )
            )
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    pendingRelease = false
                }
            }, 150)
        }
    }

    /**
     * Detaches the surface and registers this view as a listener again, so player callbacks keep
     * arriving without a surface.
     */
    fun removeSurface() {
        if (videoPlayer != null) {
            AppLogger.logDebug("remove surface " + tag + " " + BaseFragment.isLandscape())
            videoPlayer!!.surface = null
            videoPlayer!!.addListener(WeakReference(this))
        }
    }

    fun resetCachedVideoHeight() {
        cachedVideoHeight = -1
    }

    /**
     * Passes null when this view has no surface, which detaches the player's current one.
     */
    fun updateSurface() {
        videoPlayer?.surface = if (holder != null) holder!!.surface else null
    }

    /**
     * Resumes only a visible player that is not prepared yet. Each resume removes the stored
     * observer, creates a new one and overwrites the field.
     */
    fun resumePlayer() {
        // Does nothing unless a player exists, is visible and is not already playing.
        AppLogger.logDebug("resume: " + videoPlayer + " holder: " + holder + " tag: " + tag + " isLocked: " + locked + " videoPlayer.isPlaying: " + (if (videoPlayer != null) videoPlayer!!.isPlaying else "null") + " isVideoPlayerVisible: " + isVideoPlayerVisible)
        if (videoPlayer != null) {
            if (isVideoPlayerVisible) {
                if (!videoPlayer!!.isPlaying) {
                    videoPlayer!!.resume()
                    if (playerEventObserver != null) {
                        // The observer is removed from both streams because the stream it was
                        // registered on is not recorded.
                        VideoPlayerEvents.externalPlaybackEvents.removeObserver(playerEventObserver!!)
                        VideoPlayerEvents.playbackEvents.removeObserver(playerEventObserver!!)
                    }
                    // On each playback event, the player's current task is shown again.
                    playerEventObserver = Observer<PlayerEvent?> {
                        if (videoPlayer != null && videoPlayer!!.currentTask != null) {
                            showTaskInfo(videoPlayer!!.currentTask)
                        }
                    }
                    // FragmentManager.findFragment throws when the view is not inside a Fragment's
                    // view, so resuming requires a fragment host; LiveData removes the observer
                    // when that fragment's lifecycle is destroyed.
                    if (tag != null && tag == "extern") {
                        VideoPlayerEvents.externalPlaybackEvents.observe(
                            FragmentManager.findFragment<Fragment>(this),
                            playerEventObserver!!
                        )
                    } else {
                        VideoPlayerEvents.playbackEvents.observe(
                            FragmentManager.findFragment<Fragment>(this),
                            playerEventObserver!!
                        )
                    }
                }
            }
        }
    }

    /**
     * Negative positions are ignored. The position is stored before the holder check, so a seek
     * issued without a surface is applied later by onPrepared.
     */
    fun seekTo(progress: Long) {
        if (progress < 0) return
        seekPosition = progress
        if (holder == null) return
        if (videoPlayer != null) {
            videoPlayer!!.setPosition(progress)
            // run slightly delayed
            App.get().backgroundHandler.postDelayed({
                if (videoPlayer != null && videoPlayer!!.currentTask != null) {
                    showTaskInfo(
                        videoPlayer!!.currentTask
                    )
                }
            }, 100)
        }
    }

    /**
     * Posts NONE, then creates a player holding a weak reference to this view, and marks
     * newPlayerCreated. Only "summary" and "selected" publish it to App here; the extern slots are
     * filled by prepareExternVideo. Any previous player is not released by this method.
     */
    fun createNewPlayerInstance() {
        AppLogger.logDebug("use new player instance: $tag")
        VideoPlayerEvents.postVideoValue(
            PlayerEvent(
                PlayerEvent.PlayerState.NONE,
                if (tag != null) tag.toString() else null
            )
        )
        videoPlayer = VideoPlayer(WeakReference(this))
        newPlayerCreated = true
        if (tag != null && (tag == "summary" || tag == "selected")) {
            App.get().currentVideoPlayer = videoPlayer
        }
    }

    /**
     * Tasks are shown only while this view's surface is attached to the player.
     */
    override fun onTaskStarted(task: PlaybackTask) {
        if (isVideoPlayerVisible) {
            AppLogger.logDebug("playTask :$task $tag ${task.isPaused()}")
            showTaskInfo(task)
        }
    }

    /**
     * HTTP data source failures are only logged. Any other error releases the player after 200 ms
     * and, while retries remain, re-initialises after 600 ms so that the re-init runs after the
     * release. Because releasePlayer sets videoPlayer to null and newPlayerCreated is forced true,
     * initPlayer then creates a new VideoPlayer and stores it in the tag's slot.
     */
    override fun onError(mediaPlayer: SimpleExoPlayer, what: Int, extra: Int, e: ExoPlaybackException) {
        AppLogger.logErrorWithException("on Video Error: " + e.message + " " + tag, e)
        // ignore http data source errors
        if (e.cause is HttpDataSource.HttpDataSourceException) {
            return
        }
        // retry with a recreated player instance
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                releasePlayer()
            }
        }, 200)
        // The release is scheduled on every error, even after the retries are used up.
        if (errorRetries <= 5) {
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    newPlayerCreated = true
                    if (tag === "extern") {
                        initVideoPlayerExtern(externalVideoUri, null)
                    } else {
                        initVideoPlayer(recording)
                    }
                }
            }, 600)
            errorRetries++
        }
    }

    override fun onPreparingStarted() {
        VideoPlayerEvents.postVideoValue(
            PlayerEvent(
                PlayerEvent.PlayerState.START_PREPARING,
                if (tag != null) tag.toString() else null
            )
        )
    }

    /**
     * Completion is posted only while this view's surface is attached to the player.
     */
    override fun onTaskCompleted(mediaPlayer: SimpleExoPlayer?, task: PlaybackTask) {
        if (isVideoPlayerVisible) {
            AppLogger.logDebug("onCompletion :$task")
            VideoPlayerEvents.postVideoValue(
                PlayerEvent(
                    PlayerEvent.PlayerState.VIDEO_COMPLETION,
                    if (tag != null) tag.toString() else null
                )
            )
        }
    }

    /**
     * Also called directly from surfaceCreated. It seeks exactly to the stored position and then
     * switches back to CLOSEST_SYNC, so only this restore pays for exact seeking.
     */
    override fun onPrepared() {
        if (videoPlayer == null) return
        AppLogger.logDebug(
            "finishPreparing: " + tag + " " + BaseFragment.isLandscape() + " holder: " + holder + " videoPosition: " + seekPosition
        )
        // restore the seek position only if a surface is attached
        if (holder != null && seekPosition > 0) {
            videoPlayer!!.setSeekParameters(SeekParameters.EXACT)
            videoPlayer!!.setPosition(seekPosition)
            videoPlayer!!.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        }
        // The delayed block checks the player again, because it may have been released during the
        // 200 ms.
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                if (videoPlayer == null) return
                applyVideoMetaData()
                showTaskInfo(videoPlayer!!.currentTask)
            }
        }, 200)
    }

    /**
     * Like the other player events, this is posted only while this view's surface is attached.
     */
    override fun onPartPrepared(videoTimestamp: VideoTimestamp, duration: Long) {
        AppLogger.logDebug("onPrepared: $videoTimestamp $duration")
        if (isVideoPlayerVisible) {
            val event = PlayerEvent(
                PlayerEvent.PlayerState.VIDEO_PART_PREPARED, videoTimestamp, duration,
                if (tag != null) tag.toString() else null
            )
            VideoPlayerEvents.postVideoValue(
                event
            )
        }
    }

    fun getCurrentTask(): PlaybackTask? {
        return videoPlayer?.currentTask
    }

    /**
     * Returns 0 when no player is bound; getTime below does the same.
     */
    fun getDuration(): Long {
        return if (videoPlayer != null) videoPlayer!!.duration else 0
    }

    fun getTime(): Long {
        return if (videoPlayer != null) videoPlayer!!.playerPosition else 0
    }

    /**
     * Also adds this view as callback to the surface holder, so surfaceCreated and
     * surfaceDestroyed reach it; findFragment requires a Fragment host here as well.
     */
    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        AppLogger.logDebug("onAttachedToWindow")
        // Each attach registers the lap event observer on the hosting fragment; detach removes it.
        VideoPlayerEvents.selectedLapEvents.observe(
            FragmentManager.findFragment<Fragment>(this),
            lapEventObserver
        )
        VideoPlayerEvents.externalSelectedLapEvents.observe(
            FragmentManager.findFragment<Fragment>(this),
            lapEventObserver
        )
        val surface = surfaceView
        if (surface != null) {
            val surfaceHolder = surface.holder
            if (surfaceHolder != null) {
                surfaceHolder.addCallback(this)
            }
        }
    }

    /**
     * Observers are removed before super so they are gone before the view leaves the window.
     */
    protected override fun onDetachedFromWindow() {
        VideoPlayerEvents.selectedLapEvents.removeObserver(lapEventObserver)
        VideoPlayerEvents.externalSelectedLapEvents.removeObserver(lapEventObserver)
        super.onDetachedFromWindow()
    }

    /**
     * A 1x1 measure is not cached, so the last real size is kept for showTaskInfo to restore.
     * Example: 1x400 is still cached and only 1x1 is skipped.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredWidth != 1 || measuredHeight != 1) {
            cachedWidth = measuredWidth
            cachedHeight = measuredHeight
        }
    }

    /**
     * Stored so that later initPlayer or prepareExternVideo calls apply it to new players too.
     */
    fun setDeliverTime(deliverTime: Boolean) {
        this.deliverTime = deliverTime
        videoPlayer?.setDeliverTime(deliverTime)
    }

    /**
     * Applies only to the current player; the mute field used by later inits is not changed.
     */
    fun setMute(mute: Boolean) {
        videoPlayer?.setAudioMuted(mute)
    }

    fun applyPlaybackRate(rate: kotlin.Float) {
        this.playbackRate = rate
        videoPlayer?.setPlaybackSpeed(rate)
    }

    fun setSeekParameters(parameters: SeekParameters) {
        videoPlayer?.setSeekParameters(parameters)
    }

    fun setSurface(surface: Surface?) {
        videoPlayer?.surface = surface
    }

    fun setSwappedVideoPlayerInterface(swappedVideoPlayerInterface: SwappedVideoPlayerInterface?) {
        taskTransformer = swappedVideoPlayerInterface
    }

    fun setVideoEditMode(videoEditMode: VideoSource?) {
        this.videoEditMode = videoEditMode
    }

    /**
     * Switches the surface to full-screen sizing and then fixes its height; surfaceView must
     * exist.
     */
    fun setVideoPlayerHeight(height: Int) {
        AppLogger.logDebug("setVideoPlayerHeight: $height")
        surfaceView!!.useFullscreen()
        surfaceView!!.setFixedHeight(
            height
        )
    }

    /**
     * Lets a host replace the task shown for the player's current task; returning null skips the
     * display update.
     */
    interface SwappedVideoPlayerInterface {
        fun swapTask(task: PlaybackTask?): PlaybackTask?
    }

    /**
     * Only logs; the surface is attached in surfaceCreated.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        AppLogger.logDebug(
            "video surface changed in VideoPlayerView with type: " + tag + " " + width + " " + height + " " + BaseFragment.isLandscape()
        )
    }

    /**
     * Stores the holder and posts SURFACE_CREATED. A pending player error is routed to onError,
     * cleared, and the method returns without attaching the surface. Otherwise onPrepared
     * reapplies the seek, the surface is attached, and either VIDEO_READY is posted or the
     * player's ready notification is cleared so that it can fire later.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        AppLogger.logDebug(
            ("video surface created in VideoPlayerView with type: " + tag + " "
                    + BaseFragment.isLandscape())
        )
        VideoPlayerEvents.postVideoValue(
            PlayerEvent(
                PlayerEvent.PlayerState.SURFACE_CREATED,
                if (tag != null) tag.toString() else null
            )
        )
        // Needs player.player to be non-null whenever playerError is set, because both are
        // force-unwrapped.
        if (videoPlayer != null && videoPlayer!!.playerError != null) {
            AppLogger.logError("current error")
            onError(
                videoPlayer!!.player!!,
                -1,
                -1,
                videoPlayer!!.playerError!!
            )
            videoPlayer!!.clearPlayerError()
            return
        }
        onPrepared()
        if (videoPlayer != null) {
            AppLogger.logDebug(
                ("set surface holder on surfaceCreated with seek position: " + seekPosition + " tag: " + tag
                        + " readyState: " + videoPlayer!!.isPlayerReady + " ")
            )
            videoPlayer!!.surface = holder.surface
            if (videoPlayer!!.isPlayerReady) {
                VideoPlayerEvents.postVideoValue(
                    PlayerEvent(
                        PlayerEvent.PlayerState.VIDEO_READY,
                        if (tag != null) tag.toString() else null
                    )
                )
            } else {
                videoPlayer!!.clearReadyNotified()
            }
        }
    }

    /**
     * Clears the holder first. The player is paused and detached only when its surface is this
     * holder's surface; a shared player drawing into another view's surface keeps running. This
     * view registers as listener again in every case.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        AppLogger.logDebug(
            ("video surface destroyed in VideoPlayerView with type: " + tag + " "
                    + BaseFragment.isLandscape())
        )
        this.holder = null
        if (videoPlayer == null) return
        val surface = videoPlayer!!.surface
        if (surface != null && surface == holder.surface) {
            AppLogger.logDebug(
                ("video surface in VideoPlayerView was set to null " + tag + " " + BaseFragment.isLandscape())
            )
            pausePlayer()
            removeSurface()
        }
        videoPlayer!!.addListener(WeakReference(this))
    }

    /**
     * Applies taskTransformer and then updates the views on the main thread. When the task has
     * video, is ready, or there is no player, it hides the overlay and restores a hidden surface.
     * Otherwise it fills the no-video labels and shows the overlay that matches the tag.
     */
    fun showTaskInfo(inputTask: PlaybackTask?) {
        if (inputTask == null) return
        var currentTask: PlaybackTask? = inputTask
        if (taskTransformer != null) {
            currentTask = taskTransformer!!.swapTask(currentTask)
        }
        val displayTask: PlaybackTask? = currentTask
        mainHandler.post(object : Runnable {
            override fun run() {
                if (noVideoLayout == null || displayTask == null) {
                    return
                }
                // The else branch runs only with a non-null player whose task neither has video
                // enabled nor is ready, so videoPlayer is non-null there.
                if (displayTask.isVideoEnabled() || displayTask.isReady || videoPlayer == null) {
                    if (tag != null && tag == "summary") {
                        if (noVideoStintSummaryLayout!!.visibility == View.VISIBLE) {
                            noVideoStintSummaryLayout!!.visibility = View.GONE
                        }
                    } else {
                        if (noVideoLayout!!.visibility == View.VISIBLE) {
                            noVideoLayout!!.visibility = View.GONE
                        }
                    }
                    // Width 1 is the state left by hideSurface. Example: if this view now measures
                    // 1x1, the surface is sized to the cached size, such as 1080x608; otherwise it
                    // takes this view's current measured size.
                    if (surfaceView!!.layoutParams.width == 1) {
                        // restore
                        AppLogger.logDebug("restore: $measuredWidth $measuredHeight")
                        if (measuredWidth == 1 && measuredHeight == 1) {
                            // The cache is reset so MeasureCallback accepts the restored height.
                            resetCachedVideoHeight()
                            surfaceView!!.layoutParams.width = cachedWidth
                            surfaceView!!.layoutParams.height = cachedHeight
                            surfaceView!!.requestLayout()
                        } else {
                            surfaceView!!.layoutParams.width = measuredWidth
                            surfaceView!!.layoutParams.height = measuredHeight
                            surfaceView!!.requestLayout()
                        }
                    }
                } else {
                    val lapOffset = videoNotAvailableUtils.computeLapOffset(
                        videoPlayer!!.recording, videoPlayer, displayTask
                    )
                    // -1 from computeLapOffset selects the whole-lap text; any other value is
                    // formatted as minutes and seconds in the partial-lap text. Both labels are
                    // set whichever overlay is shown.
                    if (lapOffset == -1L) {
                        stintSummaryLabel!!.text = App.get().getString(
                            R.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable
                        )
                        noVideoLabel!!.text = App.get().getString(
                            R.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable
                        )
                    } else {
                        stintSummaryLabel!!.text = App.get().getString(
                            R.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                            TimeFormatter.formatMinutesSeconds(lapOffset)
                        )
                        noVideoLabel!!.text = App.get().getString(
                            R.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                            TimeFormatter.formatMinutesSeconds(lapOffset)
                        )
                    }
                    // "summary" uses the stint summary overlay, and every other tag uses the
                    // standard one.
                    if (tag != null && tag == "summary") {
                        if (noVideoStintSummaryLayout!!.visibility == View.GONE) {
                            noVideoStintSummaryLayout!!.visibility = View.VISIBLE
                        }
                    } else if (tag != null && tag == "extern") {
                        if (noVideoLayout!!.visibility == View.GONE) {
                            noVideoLayout!!.visibility = View.VISIBLE
                        }
                        // shrink the label and surface and make the background transparent
                        (noVideoLabel!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                            ScreenUtils.helper.dpToPx(15f)
                        noVideoLabel!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                        noVideoLayout!!.setBackgroundColor(Color.TRANSPARENT)
                        // For "extern" the surface is also shrunk to 1x1, so a later task with
                        // video goes through the restore branch.
                        hideSurface()
                    } else {
                        if (noVideoLayout!!.visibility == View.GONE) {
                            noVideoLayout!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }
}
