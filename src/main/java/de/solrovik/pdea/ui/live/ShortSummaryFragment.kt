/*
 * Shows a summary screen after a live recording. On creation it stops camera recording, binds a
 * LiveViewModel taken from the application-level store owner, and passes it the live manager's
 * recording. When the feature toggle is on, it fills in the track name, variant and lap count and
 * loads a track background from assets. It then waits for the end-of-recording live event before
 * checking for a video. If a video exists, the player seeks to the fastest lap and loops it by
 * watching playback events. The track title can be renamed inline, and buttons lead to stint
 * analysis or back to the main screen.
 */
package de.solrovik.pdea.ui.live

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGEditText
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.VideoPlayerBinding2
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.BaseFragment.FeatureToggles
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.start.LastStintVideoView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.UnitLabels
import de.solrovik.pdea.util.VehicleUnits
import de.solrovik.pdea.camera.CameraController
import java.io.InputStream
import androidx.fragment.app.Fragment

/**
 * Uses the nullable view, so it yields null instead of throwing when the fragment has no view; the
 * next two use requireView and throw in that case.
 */
private val Fragment.lastStintVideo get() = view?.findViewById<VideoPlayerView>(R.id.lastStintVideo)
private val Fragment.trackTitle get() = requireView().findViewById<PAGTextView>(R.id.trackTitle)
private val Fragment.trackTitleEdit get() = requireView().findViewById<PAGEditText>(R.id.trackTitleEdit)

class ShortSummaryFragment : SystemBarsFragment() {

    // Assigned in onCreateView, which runs before onViewCreated reads it, so the lateinit access
    // there is already initialized.
    private lateinit var viewModel: LiveViewModel

    private lateinit var binding: VideoPlayerBinding2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<VideoPlayerBinding2>(inflater, R.layout.fragment_short_summary, container, false)
        // Because the provider uses the app-wide owner, every screen that asks this owner for
        // LiveViewModel gets the same instance, and its state outlives this fragment.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(LiveViewModel::class.java)
        binding.setViewModel(viewModel)

        viewModel.setRecording(liveManager.recording)

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        if (FeatureToggles.isEnabled()) {
            lastStintVideo?.pausePlayer()
        }
    }

    override fun onResume() {
        super.onResume()

        ScreenUtils.DisplayUtils.applyFullscreen(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")

        viewModel.initialize()

        hideLastStintVideo()

        // With the toggle off, the screen stops here: the video stays hidden and no event
        // observers or button listeners are attached.
        if (!FeatureToggles.isEnabled()) {
            return
        }

        viewModel.videoReady.set(true)

        view.let {
            viewModel.recording?.let {
                showTrackBackground(it.track)
                viewModel.trackName.set(it.track?.name)
                viewModel.trackVariantName.set(it.track?.variantName)
                viewModel.lapCount.set(it.lapList?.size.toString())
            }

            // The observer is tied to the view lifecycle, so it is removed when the view is
            // destroyed. The video check waits for the end-of-recording event, not for view
            // creation.
            LiveEvents.eventLiveData.observe(viewLifecycleOwner, Observer { event ->
                if (event.state == LiveEvent.LiveEventState.END_RECORDING_REACHED) {
                    viewModel.onRecordingEnded()

                    // Posting defers the video check and player setup to the view's message queue,
                    // after the view model has handled the end of the recording.
                    view.post {
                        val videoExist = hasVideo(viewModel.recording)
                        AppLogger.logDebug("videoExist: $videoExist")
                        if (videoExist) {
                            initVideoPlayback(view)
                        }
                    }
                }
            })

            view.findViewById<PAGButton>(R.id.btnAnalysis).setOnClickListener {
                ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java).resetComplete()
                LastStintVideoView.clearVideoCache()
                // Falls back to -1 when there is no recording, so navigation still gets an id
                // argument.
                val id = viewModel.recording?.id ?: -1
                val direction = ShortSummaryFragmentDirections.toStintSummary(id)
                direction.setBackToDrive(true)
                direction.setShowVideoAnalysis(true)
                navController.navigate(direction)
            }

            view.findViewById<PAGButton>(R.id.btnDrive).setOnClickListener {
                LastStintVideoView.clearVideoCache()
                navController.popBackStack(R.id.mainFragment, false)
            }

            view.findViewById<ImageView>(R.id.btnEdit).setOnClickListener {
                focusTrackTitleEdit()
            }

            view.findViewById<PAGTextView>(R.id.trackTitle).setOnClickListener {
                focusTrackTitleEdit()
            }

            // Returning true consumes the Done action. Returning false leaves it to the default
            // editor handling, and that happens in every rejected or cancelled case.
            view.findViewById<PAGEditText>(R.id.trackTitleEdit).setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val editText = view.findViewById<PAGEditText>(R.id.trackTitleEdit)
                    val newText = editText.text.toString()

                    val track = liveManager.recording.track

                    if (newText.isNotEmpty()) {

                        // Keeping the track's current name is allowed even though trackNameExists
                        // would report it as taken.
                        val sameName = track?.name == newText
                        if (liveManager.trackNameExists(newText) && !sameName) {
                            NotificationFragment.showResource(R.string.Tracks_TrackDetails_Message_1_Headline_AlreadyUsed,
                                R.string.Tracks_TrackDetails_Message_1_Paragraph_NameAlreadyUsed,
                                parentFragmentManager,
                                R.id.notificationContainer)
                            focusTrackTitleEdit()
                            false
                        } else {
                            viewModel.saveTrackName(newText)
                            toggleKeyboardForTitle()
                            true
                        }
                    } else {
                        // An empty entry restores the track's stored name and leaves edit mode
                        // without saving.
                        viewModel.trackName.set(track.name)
                        viewModel.cancelTitleEdit()
                        false
                    }
                } else {
                    false
                }
            }

            // The speed unit symbol comes from the saved "Distance" unit preference and is
            // inserted into the top speed label text.
            val speedUnit = UnitLabels.speedUnitSymbol(VehicleUnits.parseDistanceUnit(sharedPreferencesHelper.getUnit("Distance")))
            val topSpeedLabel = view.findViewById<PAGTextView>(R.id.topSpeedLabel)
            topSpeedLabel.text = getString(R.string.LiveView_ShortStintSummary_OfficialTrack_Normal_Label_13_TopSpeed, speedUnit)

            if (sharedPreferencesHelper.isBasicModeActivated()) {
                view.findViewById<View>(R.id.performanceMeter).visibility = View.GONE
                view.findViewById<View>(R.id.PAGTextView6).visibility = View.GONE

                // compact layout: hide the performance meter and move the guidelines
                binding.guidelineTop.setGuidelinePercent(0.33f)
                binding.guidelineMiddle.setGuidelinePercent(0.33f)
                binding.guidelineBottom.setGuidelinePercent(0.66f)
            }
        }
    }

    override fun shouldHandleInsets(): Boolean {
        LastStintVideoView.clearVideoCache()
        navController.popBackStack(R.id.mainFragment, false)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // The camera recording is stopped as soon as this screen is created.
        CameraController().stopRecording()
    }

    // Posting with zero delay runs after the current editor action finishes. The keyboard is
    // toggled while it is shown, and focus moves from the edit field back to the title 100 ms
    // later.
    private fun toggleKeyboardForTitle() {
        trackTitleEdit.postDelayed({
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            AppLogger.logDebug("Software Keyboard was shown");
            @Suppress("DEPRECATION")
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

            trackTitleEdit.postDelayed({
                trackTitleEdit.clearFocus()
                trackTitle.requestFocus()
            }, 100)
        }, 0)
    }

    private fun hideLastStintVideo() {
        lastStintVideo?.visibility = View.GONE
    }

    private fun showTrackBackground(track: Track?) {
        AppLogger.logDebug("showBackground:" + track)
        if (track == null) return

        // This sets a default picture name on the track object itself, so later readers of the
        // track see it.
        if (track.picture == null) {
            track.picture = "track_default.png"
        }

        val bg = view?.findViewById<ImageView>(R.id.backgroundPicture)!!
        bg.visibility = View.VISIBLE
        // If the named asset cannot be opened or decoded, the default track image is loaded
        // instead; the stream is closed by use in both paths.
        try {
            val ims: InputStream = App.get().assets.open("tracks/" + track.picture)
            ims.use { bg.setImageBitmap(BitmapFactory.decodeStream(it)) }
        } catch (ex: Exception) {
            AppLogger.logException(ex)

            val ims: InputStream = App.get().assets.open("tracks/" + "track_default.png")
            ims.use { view?.findViewById<ImageView>(R.id.backgroundPicture)!!.setImageBitmap(BitmapFactory.decodeStream(it)) }
        }
    }

    private fun initVideoPlayback(view: View) {
        // Prefers the fastest valid lap and falls back to the fastest invalid lap; with neither,
        // lap is null, so no seek happens and the playback observer returns early.
        var lap = viewModel.recording?.fastestValidLap ?: viewModel.recording?.fastestInValidLap

        // The player takes its height from the root view's layout params.
        lastStintVideo?.setVideoPlayerHeight(view.layoutParams.height)
        lastStintVideo?.createNewPlayerInstance()


        lastStintVideo?.initVideoPlayer(viewModel.recording)
        val seekTime = getLapSeekTime(lap, viewModel.recording)
        // The VIDEO_READY observer is registered only when a seek time exists, so the player is
        // made visible and started only in that case.
        seekTime?.let {
            AppLogger.logDebug("seekTo: $seekTime")
            lastStintVideo?.seekTo(seekTime)

            VideoPlayerEvents.selectedLapEvents.observe(viewLifecycleOwner, Observer { event ->
                if (event.state == PlayerEvent.PlayerState.VIDEO_READY) {
                    AppLogger.logDebug("play by VIDEO_READY")
                    lastStintVideo?.visibility = View.VISIBLE
                    lastStintVideo?.resumePlayer()
                }
            })
        }

        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, Observer { event ->

            if (lap == null) return@Observer
            // This is the lap's start offset within the recording, the same value getLapSeekTime
            // returns. For example, a lap start of 125000 and a recording start of 5000 give
            // 120000.
            val timeInTrack = lap!!.timestampStart!! - (viewModel.recording?.timestampStart ?: 0)

            // Detects playback running past the lap's end. With an offset of 120000 and a lap time
            // of 90000, an event time of 210001 gives 90001, which exceeds the lap time, so the
            // player seeks back to the lap start.
            if (event.time - (timeInTrack) > lap!!.lapTime!!) {

                AppLogger.logDebug("new lap: ${event.time}")

                lastStintVideo?.pausePlayer()

                // seekTo time
                val seekTime = getLapSeekTime(lap, viewModel.recording)
                seekTime?.let {
                    AppLogger.logDebug("seekTo: $seekTime")
                    lastStintVideo?.seekTo(seekTime)
                    // Playback resumes 500 ms after the seek, and the view model's videoReady flag
                    // is cleared at the same moment.
                    App.get().mainHandler.postDelayed({
                        lastStintVideo?.resumePlayer()
                        viewModel.videoReady?.set(false)
                    }, 500)
                }
            }
        })
    }


    private fun focusTrackTitleEdit() {

        // The view model switches into edit mode first. The 300 ms delay lets the edit field be
        // laid out before it takes focus, the cursor moves to the end of the text, and the
        // keyboard is requested.
        viewModel.prepareTitleEdit()

        view?.postDelayed({
            view?.findViewById<PAGEditText>(R.id.trackTitleEdit)?.requestFocus()
            view?.findViewById<PAGEditText>(R.id.trackTitleEdit)?.setSelection(view?.findViewById<PAGEditText>(R.id.trackTitleEdit)?.length() ?: 0)
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.inputField, InputMethodManager.SHOW_IMPLICIT)
        }, 300)
    }

    private fun hasVideo(recording: Recording?): Boolean {
        AppLogger.logDebug("recording: " + recording)
        AppLogger.logDebug("recording.withVideo: " + recording?.withVideo)
        AppLogger.logDebug("videoExistUtil.hasVideoFile(recording, true): " + videoExistUtil.hasVideoFile(recording, true))
        // Requires a non-null recording, withVideo equal to 1 (null counts as 0), and a video file
        // reported by videoExistUtil. The checks run in that order and stop at the first that
        // fails.
        return recording != null && recording?.withVideo ?: 0 == 1 && videoExistUtil.hasVideoFile(recording, true)
    }

    // returns the lap's offset within the recording, null if it can't be calculated, 0 is a valid start time
    private fun getLapSeekTime(lap: Lap?, recording: Recording?): Long? {
        // Returns null when there is no video, no lap or no lap start time. A missing recording
        // start counts as 0, so a lap start of 125000 alone yields 125000.
        return if (hasVideo(recording) && lap != null && lap!!.timestampStart != null) {
            lap.timestampStart!! - (recording?.timestampStart ?: 0)
        } else {
            null
        }
    }
}
