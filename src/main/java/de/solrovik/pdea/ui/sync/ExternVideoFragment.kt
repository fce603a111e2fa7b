/*
 * Shows an external video full screen in landscape and ties its playback position to the sync view
 * model's recording start. onCreateView forces sensor landscape and takes both view models from
 * the app-wide store owner. It then clamps recordingStart below recordingEnd and starts
 * currentTime there. onViewCreated connects the overlay controller to the player, seek bar and
 * preview, and observes player events: a ready event resumes playback while downloading, and
 * playback events move recordingStart unless the user is dragging the seek bar, which a companion
 * flag tracks. The player closes from the minimize button, or when a portrait reading follows a
 * landscape one; closeVideoAndReturn stores the paused time and then pops the back stack.
 */
package de.solrovik.pdea.ui.sync

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.databinding.VideoPlayerBinding3
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.VideoOverlayController
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener

class ExternVideoFragment : BaseFragment() {

    private lateinit var binding: VideoPlayerBinding3
    private lateinit var viewModel: SyncViewModel
    private lateinit var analysisViewModel: AnalysisViewModel

    /**
     * Set by any landscape reading and never cleared here, so a portrait reading only closes the
     * player after the device has been in landscape at least once.
     */
    private var wasLandscape = false

    /**
     * Only cleared in this fragment, when the user starts dragging the seek bar.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created in onCreateView and used by onViewCreated and onDestroyView, so it must exist before
     * either runs.
     */
    private lateinit var videoControlHandler : VideoOverlayController


    @SuppressLint("SourceLockedOrientationActivity")
    private fun closeVideoAndReturn() {
        // Pause the video and keep its position before navigating back.
        view?.findViewById<VideoPlayerView>(R.id.externVideo)?.pausePlayer()
        // currentTime is set even when getTime yields null, while recordingStart below changes
        // only when a time is available.
        viewModel.currentTime.set(view?.findViewById<VideoPlayerView>(R.id.externVideo)?.getTime())
        view?.findViewById<VideoPlayerView>(R.id.externVideo)?.getTime()?.let { time ->
            viewModel.recordingStart.set(time)
        }
        // The surface is detached before the delayed navigation; onResume reattaches it if the
        // fragment comes back.
        view?.findViewById<VideoPlayerView>(R.id.externVideo)?.removeSurface()

        // The flag reset, the portrait request and the pop run 10 ms later on the view's queue; if
        // there is no view at this point, postDelayed is never called and none of them happen.
        view?.postDelayed({
            SyncSelectVideoFragment.setExternVideoShown(false)
            analysisViewModel.externVideoClosed = true
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            navController.popBackStack()
        }, 10)
    }



    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        AppLogger.logDebug("onCreateView")
        // Landscape in either direction by sensor while the player is open; closeVideoAndReturn
        // switches back to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extern_video, container, false)
        // Both view models come from the app-wide store owner, so they are shared with other
        // screens and outlive this fragment.
        analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SyncViewModel::class.java)
        binding.setAnalysisViewModel(analysisViewModel)
        binding.setSyncState(viewModel)
        val recordingStart = viewModel.recordingStart.get()
        // Keeps start strictly below end, e.g. start 5000 and end 5000 become start 4900.
        if (recordingStart >= viewModel.recordingEnd.get()) {
            viewModel.recordingStart.set(viewModel.recordingEnd.get() - 100)
        }
        viewModel.currentTime.set(viewModel.recordingStart.get())
        videoControlHandler = VideoOverlayController(VideoOverlayController.PlayerType.SYNC_VIDEO)
        binding.setPlayerState(videoControlHandler.overlayViewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the controller listeners bound in onViewCreated.
        videoControlHandler.removeListeners()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        super.onResume()
        // Hands the surface view's current surface to the player on every resume.
        view?.findViewById<VideoPlayerView>(R.id.externVideo)?.videoPlayer?.setSurface(view?.findViewById<VideoPlayerView>(R.id.externVideo)?.surfaceView?.holder?.surface)
        try {
            // Dropping earlier observers first stops repeated resumes from stacking duplicate
            // orientation observers on the same owner.
            VideoPlayerEvents.stateEvents.removeObservers(viewLifecycleOwner)
            VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, { p: DeviceOrientationListener.Orientation? ->
                if (p == DeviceOrientationListener.Orientation.LANDSCAPE || p == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                    wasLandscape = true
                }
                if (p == DeviceOrientationListener.Orientation.PORTRAIT || p == DeviceOrientationListener.Orientation.REVERSED_PORTRAIT) {
                    if (wasLandscape) {
                        // Clean shutdown of the video surface before returning.
                        closeVideoAndReturn()
                    }
                }
            })
        } catch (e: Exception) {
            // Errors here are logged instead of failing the resume, e.g. viewLifecycleOwner throws
            // when the fragment has no view.
            AppLogger.logThrowable(e)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When disabled, no views are bound and no listeners or observers are registered, so the
        // player stays inert.
        if(!BaseFragment.isEnabled()){
            return
        }

        videoControlHandler.bindViews(
            playerView = view.findViewById<VideoPlayerView>(R.id.externVideo),
            seekBar = view.findViewById<SeekBar>(R.id.progress),
            seekPreview = view.findViewById<PAGTextView>(R.id.progressTime)
        )

        AppLogger.logDebug("onViewCreated")
        setTransparentStatusBar()
        view.findViewById<ImageButton>(R.id.btnPlay)?.setOnClickListener {
            videoControlHandler.togglePlayback()
        }
        view.findViewById<VideoPlayerView>(R.id.externVideo)?.setOnClickListener {
            videoControlHandler.onOverlayClicked()
        }

        view.findViewById<SeekBar>(R.id.progress)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // The flag is true only while the user drags, which keeps playback events from
                // overwriting recordingStart; programmatic progress changes clear it.
                setSyncActive(fromUser)

                if(fromUser) {
                    // A user drag pauses the player and sets currentTime to the bar's raw progress
                    // value.
                    mainHandler.removeCallbacksAndMessages(null)
                    this@ExternVideoFragment.view?.findViewById<VideoPlayerView>(R.id.externVideo)?.pausePlayer()
                    viewModel.currentTime.set(progress.toLong())
                }
                videoControlHandler.updateSeekPreview(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                videoControlHandler.hideOverlay()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoControlHandler.showBufferingIndicators()
                // After release the flag clears, and playback resumes with the overlay hiding
                // after 500 ms only while isDownloading is true.
                setSyncActive(false)
                if(viewModel.isDownloading()) {
                    this@ExternVideoFragment.view?.findViewById<VideoPlayerView>(R.id.externVideo)?.resumePlayer()
                    videoControlHandler.scheduleHide(500L)
                }
            }
        })

        val videoPlayerEvents = VideoPlayerEvents
        videoPlayerEvents.externalSelectedLapEvents.observe(viewLifecycleOwner,{ playerEvent ->
            AppLogger.logDebug("playerEvent: $playerEvent")
           when (playerEvent.state){
               PlayerEvent.PlayerState.VIDEO_READY -> {
                   // Each ready event enables time delivery; playback resumes only while
                   // downloading, and the loading flag clears either way.
                   this@ExternVideoFragment.view?.findViewById<VideoPlayerView>(R.id.externVideo)?.setDeliverTime(true)
                   if(viewModel.isDownloading()) {
                       this@ExternVideoFragment.view?.findViewById<VideoPlayerView>(R.id.externVideo)?.resumePlayer()
                   }
                   viewModel.loading = false

                   // Show initial preview at recording start
                   videoControlHandler.updateSeekPreview(viewModel.recordingStart.get().toInt())
               }
               else -> {}
           }
        })


        videoPlayerEvents.externalPlaybackEvents.observe(viewLifecycleOwner,{ playerEvent ->
            if (isSyncActive()){
                return@observe
            }
            // A time of -1 marks an event without a position and is skipped.
            if( playerEvent.time == -1L) return@observe
            // recordingStart is kept 100 ahead of the reported time, e.g. time 2000 gives 2100.
            val recordingStart = playerEvent.time + 100L
            viewModel.recordingStart.set(recordingStart)

        })
        view.findViewById<ImageView>(R.id.btnMinimize)?.setOnClickListener {
            // Clean shutdown of the video surface before returning.
            closeVideoAndReturn()
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lets the window lay out beyond the screen limits; on API 30 and above the decor is also
        // set to fit system windows.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(true)
        }
    }


    companion object{

        /**
         * Static, so it is shared by every instance, readable from outside through isSyncActive,
         * and keeps its value after the fragment is gone.
         */
        private var sSyncVideoActive = false

        fun isSyncActive() : Boolean {
            return sSyncVideoActive
        }

        fun setSyncActive(active: Boolean){
            sSyncVideoActive = active
        }

    }
}
