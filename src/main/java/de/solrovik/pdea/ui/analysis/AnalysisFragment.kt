/*
 * Runs the lap analysis screen: it plays a recorded lap's video next to its telemetry, can pair it
 * with a reference lap's video, and switches the panel in analysisType between graph, map and
 * video child fragments. onCreateView and onViewCreated connect the views to an AnalysisViewModel
 * shared through App. After that, most work is driven by LiveData observers. View-mode changes
 * rerun switchAnalysisType. Reference events rebuild the one- or two-player layout. Playback
 * events feed the instruments, the throttle/brake panel, end-of-lap detection and the speed sync
 * of the reference video. Layout state is split between the view model and a few fields here (last
 * applied video widths, constraint-set snapshots, a view cache), and the sizing helpers read and
 * write the same LayoutParams one after another. Orientation events decide when the orientation
 * lock is released, when the video goes fullscreen and when the screen returns to the stint
 * summary.
 */
package de.solrovik.pdea.ui.analysis

import android.content.Context
import android.os.Vibrator
import android.util.DisplayMetrics
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.ui.analysis.lapcards.ThrottleBrakePanel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.PerfClock
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.ui.analysis.progress.ProgressView
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import android.view.View
import androidx.constraintlayout.widget.Guideline
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.garnorex.track.precision.R as PrecisionR
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.telemetry.graph.TelemetryChannels
import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper
import kotlinx.coroutines.launch
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.player.PlaybackTask
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.util.display.hideSystemUi
import kotlin.math.abs
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import androidx.transition.TransitionManager
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.SeekParameters
import de.solrovik.pdea.databinding.AbstractAnalysisBinding
import java.util.HashMap
import android.os.Build
import android.os.VibrationEffect
import android.view.MotionEvent
import androidx.core.view.ViewCompat
import androidx.databinding.Observable
import de.solrovik.pdea.service.impl.update.event.DownloadEvent
import de.solrovik.pdea.service.impl.update.event.DownloadEventProvider
import de.solrovik.pdea.ui.analysis.lapcards.LapPagerBinder
import de.solrovik.pdea.ui.analysis.lapcards.PlayButtonController
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.DeviceOrientationListener.Orientation
import kotlin.math.sqrt

class AnalysisFragment : BaseFragment() {
    /**
     * Set in onCreateView from a ViewModelProvider scoped to App's store owner, so every
     * AnalysisFragment shares one AnalysisViewModel whose state outlives this fragment. Because
     * the property is lateinit, any use before onCreateView throws.
     */
    private lateinit var viewModel: AnalysisViewModel
    /**
     * Built in onViewCreated around both throttle/brake indicators. It is null before that, which
     * is why switchAnalysisType and the event observers call it through ?.
     */
    private var throttleBrakePanel: ThrottleBrakePanel? = null
    /**
     * Holds the last referenceUpdate seen by the referenceEvent observer. It is written after the
     * delayed layout work, and never for a null event.
     */
    private var referenceMode = AnalysisViewModel.ReferenceUpdate.REFERENCE_NONE
    /**
     * Keeps the observer instance that is registered on VideoPlayerEvents.stateEvents. The
     * registration is tied to viewLifecycleOwner.
     */
    private var orientationObserver: Observer<DeviceOrientationListener.Orientation?>? = null
    /**
     * Registered on the shared view model at the end of onViewCreated and removed in
     * onDestroyView. Without the removal, the view model would keep calling into a fragment whose
     * view no longer exists.
     */
    private var dataBindingCallback: androidx.databinding.Observable.OnPropertyChangedCallback? = null
    /**
     * Starts false. The lap-index observer sets it on its first switch and nothing in this class
     * clears it, so after that switch every later index emission reruns switchAnalysisType, even
     * an unchanged one.
     */
    private var forceUpdate = false
    /**
     * Container width and inner player width last passed to applyVideoSizes. A value of 0 means
     * nothing has been applied yet, and updateVideoVisibility then measures mainVideo instead.
     */
    private var mainVideoWidth = 0
    private var lastWidth = 0
    /**
     * Reference lap id taken from the navigation arguments, where 0 means none. The argument
     * itself uses -1 for none and is set back to -1 once onViewCreated has loaded the lap.
     */
    private var selectedReferenceLapId: Long = 0
    /**
     * Gate for syncReferenceVideo. Each sync sets it to false and it returns to true FREQUENCY ms
     * later, so at most one sync starts per 100 ms, however often playback events arrive.
     */
    private var analysisEnabled = true
    /**
     * Snapshot of mainVideo's constraints as inflated, taken in onViewCreated.
     */
    private val constraintSetStart = ConstraintSet()
    /**
     * Both sets are cloned from centerLineContainer in onViewCreated. switchToMap and
     * switchToVideo add a connection to centerLineConstraints and apply it. switchToGraph applies
     * centerLineSecondaryConstraints, which nothing modifies, so it returns the centre line to its
     * inflated constraints.
     */
    private val centerLineConstraints = ConstraintSet()
    private val centerLineSecondaryConstraints = ConstraintSet()
    private var initialized = true
    /**
     * Dismissed through the parent fragment manager in onPause whenever it is set.
     */
    private var basicViewController: NotificationFragment? = null
    /**
     * Throws IllegalStateException when the fragment has no view, unlike the view?. lookups used
     * in most other places.
     */
    private val rootView: View
        get() = requireView()
    /**
     * Looked up once from the application context when the fragment is constructed. It is used
     * only for the tap feedback on the zoom handle.
     */
    private val vibrator =
        App.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    /**
     * Captured once at construction from whichever activity is current then, and never refreshed.
     * The layout thresholds and distanceInDp read it, while onViewCreated and updateVideoLayout
     * fetch fresh metrics for widths.
     */
    private val displayMetrics: DisplayMetrics =
        ScreenUtils.getDisplayMetrics(App.get().currentActivity)

    /**
     * Registers an observer on the lap-index LiveData for the view lifecycle. It returns the local
     * flag as it stands when observe returns; the flag is set only inside the observer, when
     * LiveData delivers a value.
     */
    private fun observeAnalysisChanges(): Boolean {
        var changed = false
        viewModel.getLapIndexChanges().observe(
            viewLifecycleOwner,
            Observer { index: Int? ->
                try {
                    AppLogger.logDebug(
                        "Analysis changed " + index + " from " + viewModel
                            .selectedLapIndex()
                    )
                    // A switch happens when the index is null, when it differs from the view
                    // model's selected index, or once forceUpdate is set. Example: with selected
                    // index 2, an emission of 3 switches; an emission of 2 with forceUpdate still
                    // false does nothing.
                    if (index == null || viewModel.selectedLapIndex() != index || forceUpdate) {
                        forceUpdate = true
                        switchAnalysisType()
                        changed = true
                        // Posts the last playback event again so the playback observer reruns
                        // labels, instruments and end-of-lap checks against the new layout. This
                        // is skipped when no playback event has been posted yet.
                        if (VideoPlayerEvents.playbackEvents.value != null) {
                            VideoPlayerEvents
                                .postVideoValue(VideoPlayerEvents.playbackEvents.value!!)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while switching is logged and swallowed, so the observer stays
                    // registered for later emissions.
                    AppLogger.logException(e)
                }
            })
        return changed
    }

    /**
     * Animate expansion/collapse of main video; the compact layout uses smaller sizes
     * @param maximized is maximized
     */
    private fun animateMainVideo(maximized: Boolean) {
        // Animates from mainVideo's current width to one of four targets. Collapsing goes to
        // paddingStart plus 187 dp, or 160 dp in compact layout. Expanding goes to paddingStart
        // plus 1.5 times that. Example with paddingStart 40 px at density 3: normal collapse 40 +
        // 561 = 601, normal expand 40 + 841.5 truncated to 881, compact collapse 520, compact
        // expand 760.
        val constraintLayout = requireView().findViewById<ConstraintLayout>(
            R.id.mainVideo
        )
        val startWidth = constraintLayout.width
        val minWidth = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(187f)
        val endWidth = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(187f) * 1.5f
        val minWidthP = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(160f)
        val endWidthP = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(160f) * 1.5f
        // Every tick passes the interpolated container width to applyVideoSizes, along with that
        // width minus paddingStart as the player width. This makes the 16:9 player height follow
        // each step of the animation.
        val clock = PerfClock()
        if (maximized) {
            if (viewModel.isCompactLayout()) {
                clock.animate(
                    startWidth,
                    endWidthP.toInt(),
                    500,
                    object : PerfClock.Callback {
                        override fun onTick(value: Int) {
                            applyVideoSizes(
                                value,
                                value - requireView().findViewById<ConstraintLayout>(
                                    R.id.mainVideo
                                ).paddingStart
                            )
                        }
                    })
            } else {
                clock.animate(
                    startWidth,
                    endWidth.toInt(),
                    500,
                    object : PerfClock.Callback {
                        override fun onTick(value: Int) {
                            applyVideoSizes(
                                value,
                                value - requireView().findViewById<ConstraintLayout>(
                                    R.id.mainVideo
                                ).paddingStart
                            )
                        }
                    })
            }
        } else {
            if (viewModel.isCompactLayout()) {
                clock.animate(
                    startWidth,
                    minWidthP,
                    500,
                    object : PerfClock.Callback {
                        override fun onTick(value: Int) {
                            applyVideoSizes(
                                value,
                                value - requireView().findViewById<ConstraintLayout>(
                                    R.id.mainVideo
                                ).paddingStart
                            )
                        }
                    })
            } else {
                clock.animate(
                    startWidth,
                    minWidth,
                    500,
                    object : PerfClock.Callback {
                        override fun onTick(value: Int) {
                            applyVideoSizes(
                                value,
                                value - requireView().findViewById<ConstraintLayout>(
                                    R.id.mainVideo
                                ).paddingStart
                            )
                        }
                    })
            }
        }
    }

    /**
     * Returns the height of a 16:9 frame as wide as the current screen: widthPixels divided by
     * 16/9, truncated. Example: a screen 1080 px wide gives 607. Callers use the result as a video
     * height.
     */
    private fun computeVideoWidth(): Int =
        (ScreenUtils.getDisplayMetrics(App.get().currentActivity).widthPixels / 1.7777778f).toInt()

    private fun updateButtonMargins() {
        // Does nothing on screens without a notch. The adjustment runs 200 ms later through the
        // view's message queue. If the fragment has no view at call time, nothing is posted.
        if (ScreenUtils.helper.getNotchHeight() > 0) {
            view?.postDelayed({
                try {
                    val notchHeight = ScreenUtils.helper.getNotchHeight()
                    // The outer split is by orientation: this branch handles REVERSED_LANDSCAPE,
                    // and the else branch handles every other orientation, portrait included.
                    // Within each branch the notch side decides what moves.
                    if (App.get().orientationManager.getCurrentOrientation() == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                        if (ScreenUtils.helper.isNotchLeft()) {
                            // nothing to adjust
                        } else {
                            // Reversed landscape with the notch not on the left: the right-hand
                            // buttons move inward by 20 dp plus the notch height, the legend loses
                            // its start margin, and the info view gets a plain 20 dp. Example:
                            // notch 80 px with 20 dp = 60 px gives marginEnd 140. Reversed
                            // landscape with the notch on the left changes nothing.
                            try {
                                ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    // Each params object is changed and then assigned back.
                                    // Changing a LayoutParams field alone does not request a
                                    // layout pass; setting it through setLayoutParams does.
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams = this
                                }
                                ((findCachedView(R.id.btnGraph) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnGraph) as ImageButton).layoutParams = this
                                }
                                ((findCachedView(R.id.btnMap) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnMap) as ImageButton).layoutParams = this
                                }
                                ((findCachedView(R.id.btnDataSet) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnDataSet) as ImageButton).layoutParams = this
                                }
                                ((findCachedView(R.id.btnShowVideo) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnShowVideo) as ImageButton?)?.layoutParams = this
                                }
                                ((findCachedView(R.id.btnMinimize) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f) + notchHeight
                                    (findCachedView(R.id.btnMinimize) as ImageButton?)?.layoutParams = this
                                }
                                ((findCachedView(R.id.analysisLegend) as AnalysisLegendView?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginStart = 0
                                    (findCachedView(R.id.analysisLegend) as AnalysisLegendView?)?.layoutParams = this
                                }
                                ((findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginStart = ScreenUtils.helper.dpToPx(20f)
                                    (findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams = this
                                }
                                // The panel container gets right padding equal to the notch height
                                // only while an analysis type is visible; otherwise its padding is
                                // left untouched.
                                if (viewModel.isAnalysisTypeVisible()) {
                                    (findCachedView(R.id.analysisType) as FrameLayout).setPadding(
                                        0,
                                        0,
                                        notchHeight,
                                        0
                                    )
                                }
                            } catch (e: Exception) {
                                // A failure here ends the remaining adjustments of this branch and
                                // is only logged. For example, a missing view makes the cast of a
                                // null to MarginLayoutParams throw.
                                AppLogger.logException(e)
                            }
                        }
                    } else {
                        // In other orientations, a notch on the left only moves the play button:
                        // its x becomes the notch height plus 20 dp.
                        if (ScreenUtils.helper.isNotchLeft()) {
                            (findCachedView(R.id.btnPlayState) as ImageButton?)?.x =
                                (notchHeight + ScreenUtils.helper.dpToPx(20f)).toFloat()
                        } else {
                            // Notch not on the left: the panel gets left padding equal to the
                            // notch while an analysis type is visible, and zero padding otherwise.
                            // The zero case clears an inset left by an earlier call.
                            if (viewModel.isAnalysisTypeVisible()) {
                                (findCachedView(R.id.analysisType) as FrameLayout?)?.setPadding(
                                    notchHeight,
                                    0,
                                    0,
                                    0
                                )
                            } else {
                                (findCachedView(R.id.analysisType) as FrameLayout?)?.setPadding(0, 0, 0, 0)
                            }
                            // The video shifts only while it still sits exactly at 20 dp, so
                            // repeated calls do not add the notch height twice. After one shift, x
                            // is notch plus 20 dp and fails the check.
                            val mainVideo: ViewGroup? = findCachedView(R.id.mainVideo) as ConstraintLayout?
                            if (mainVideo != null && mainVideo.x == ScreenUtils.helper.dpToPx(20f).toFloat()) {
                                mainVideo.x =
                                    (notchHeight + ScreenUtils.helper.dpToPx(20f)).toFloat()
                            }
                            // Unlike the other buttons, the placeholder's params are checked for
                            // MarginLayoutParams first, so a missing placeholder is skipped
                            // instead of throwing.
                            if ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams is ViewGroup.MarginLayoutParams) {
                                ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginEnd = ScreenUtils.helper.dpToPx(20f)
                                    (findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams = this
                                }
                            }
                            ((findCachedView(R.id.btnGraph) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginEnd = ScreenUtils.helper.dpToPx(20f)
                                (findCachedView(R.id.btnGraph) as ImageButton).layoutParams = this
                            }
                            ((findCachedView(R.id.btnMap) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginEnd = ScreenUtils.helper.dpToPx(20f)
                                (findCachedView(R.id.btnMap) as ImageButton).layoutParams = this
                            }
                            ((findCachedView(R.id.btnDataSet) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginEnd = ScreenUtils.helper.dpToPx(20f)
                                (findCachedView(R.id.btnDataSet) as ImageButton).layoutParams = this
                            }
                            ((findCachedView(R.id.btnShowVideo) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginEnd = ScreenUtils.helper.dpToPx(20f)
                                (findCachedView(R.id.btnShowVideo) as ImageButton?)?.layoutParams = this
                            }
                            ((findCachedView(R.id.analysisLegend) as AnalysisLegendView?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginStart = notchHeight
                                (findCachedView(R.id.analysisLegend) as AnalysisLegendView?)?.layoutParams = this
                            }
                            ((findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                marginStart = notchHeight
                                (findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams = this
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the delayed block is logged as a warning, and the layout
                    // keeps whatever changes were made before it.
                    AppLogger.logWarningException(e)
                }
            }, 200L)
        }
    }

    /**
     * Prepares the screen before the fullscreen video screen opens: it sets the lap name, empties
     * the delta graph, locks the lap pager and pauses the view model and both players.
     */
    private fun setupViews() {
        (findCachedView(R.id.videoLapName) as PAGTextView?)?.text = getString(com.garnorex.track.precision.R.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, "${viewModel.getCurrentLap()?.lapNumber}")
        (findCachedView(R.id.progressView) as ProgressView?)?.clearDeltaGraph()
        (findCachedView(R.id.lapPagerView) as PagerView?)?.setScrollingEnabled(false)
        viewModel.pauseVideo()
        (findCachedView(R.id.stintVideo) as VideoPlayerView?)?.pausePlayer()
        (findCachedView(R.id.referenceStintVideo) as VideoPlayerView?)?.pausePlayer()
        initialized = true
    }

    /**
     * Clears the delta graph; switchAnalysisType calls this after building the two-player layout.
     */
    private fun resetProgressView() {
        (findCachedView(R.id.progressView) as ProgressView?)?.clearDeltaGraph()
    }

    /**
     * Lays out single-video mode and tears down the reference player. The map/graph buttons depend
     * on view mode only when a video exists and BaseFragment.isEnabled() is false; otherwise only
     * the two instrument views are hidden. The sizing block further down also runs only when
     * BaseFragment.isEnabled() is false.
     */
    private fun updateLayout() {
        if (viewModel.isVideoAvailable() && !BaseFragment.isEnabled()) {
            // View mode 0 swaps btnMap for btnMapV and keeps btnGraph; mode 1 is the mirror image.
            // Any other mode leaves these four buttons as they are.
            if (viewModel.getViewMode() == 0) {
                view?.findViewById<ImageButton>(R.id.btnMap)?.visibility = View.GONE
                view?.findViewById<ImageButton>(R.id.btnMapV)?.visibility = View.VISIBLE
                view?.findViewById<ImageButton>(R.id.btnGraph)?.visibility = View.VISIBLE
                view?.findViewById<ImageButton>(R.id.btnGraphV)?.visibility = View.GONE
            } else if (viewModel.getViewMode() == 1) {
                view?.findViewById<ImageButton>(R.id.btnMap)?.visibility = View.VISIBLE
                view?.findViewById<ImageButton>(R.id.btnMapV)?.visibility = View.GONE
                view?.findViewById<ImageButton>(R.id.btnGraph)?.visibility = View.GONE
                view?.findViewById<ImageButton>(R.id.btnGraphV)?.visibility = View.VISIBLE
            }

            view?.findViewById<ImageButton>(R.id.btnVideo)?.visibility = View.GONE
            view?.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.visibility = View.GONE
        } else {
            view?.findViewById<InstrumentView>(R.id.instrumentView)?.visibility = View.GONE
            view?.findViewById<InstrumentView>(R.id.referenceInstrumentView)?.visibility = View.GONE
        }

        // Moves videoCenterLine to the far end of its parent. updateVideoLayout sets it to 0.5
        // when the two players sit side by side.
        view?.findViewById<Guideline>(R.id.videoCenterLine)?.setGuidelinePercent(1f)

        view?.findViewById<InstrumentView>(R.id.instrumentView)?.hideInstrumentBackground()

        view?.findViewById<InstrumentView>(R.id.instrumentView)?.setCarConfiguration(viewModel.selectedConfigurations)

        if (!BaseFragment.isEnabled()) {
            // Dense or short 16:9 screens get a fixed 150dp video height
            if (ScreenUtils.helper.isSixteenNineScreen() && (displayMetrics.densityDpi > 480 || displayMetrics.heightPixels <= 2000)) {
                view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.height = ScreenUtils.helper.dpToPx(150f)
                view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.setVideoPlayerHeight(ScreenUtils.helper.dpToPx(150f))
            } else {
                // Other screens take computeVideoWidth as the height. Example: a screen 1440 px
                // wide gives 810 px.
                view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.height = computeVideoWidth()
            }

            // The stint player copies mainVideo's height and width and loses the bottom margin
            // that updateVideoLayout uses to leave room for a stacked reference player. The !!
            // calls require mainVideo to have LayoutParams once the guard has passed.
            if (view?.findViewById<VideoPlayerView>(R.id.stintVideo) != null &&
                view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams != null &&
                view?.findViewById<ConstraintLayout>(R.id.mainVideo) != null
            ) {
                (view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                    0
                (view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                    view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.height!!
                (view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
                    view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.width!!
            }

            // In ConstraintLayout, a width and height of 0 mean match constraints. The reference
            // player is also set GONE further down.
            if (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo) != null &&
                view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams != null
            ) {
                (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                    0
                (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
                    0
            }
        }

        // The App-wide reference player is released and its slot set to null, so nothing keeps
        // holding the old player.
        App.get().getReferenceVideoPlayer()?.releasePlayer()
        App.get().setReferenceVideoPlayer(null)

        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.visibility = View.GONE
        view?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnVideoFullscreen2)?.visibility = View.GONE
        view?.findViewById<PAGTextView>(R.id.videoLapName)?.visibility = View.GONE
        view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnRefMapV)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnRefGraphV)?.visibility = View.GONE

        view?.findViewById<PagerView>(R.id.lapPagerView)?.onReset()
    }

    /**
     * Selecting another track resets to the single-video layout, hides the video, clears the
     * analysis and loads the new track. track.id must not be null, or the !! throws.
     */
    private val trackSelectionCallback = object : OnTrackSelectionCallback {
        override fun onNewTrackSelected(track: Track) {
            updateLayout()
            rootView.findViewById<ConstraintLayout>(R.id.mainVideo)?.setVisibility(View.GONE)
            viewModel.clearAnalysis()
            viewModel.selectTrack(track.id!!)
        }
    }

    /**
     * Ignores an empty lap list. Otherwise it keeps the reference lap already set on the view
     * model, or asks the view model to pick one from the list. launchWhenStarted then holds back
     * updateLapOnLoad until the lifecycle is at least STARTED.
     */
    private fun handleTrackLapsUpdate(lapList: List<Lap>) {
        if (lapList.isNotEmpty()) {
            lifecycleScope.launch {
                val refrenceLap =
                    if (viewModel.referenceLap.get() != null) {
                        viewModel.referenceLap.get()
                    } else {
                        viewModel.findReferenceLap(lapList)
                    }
                lifecycle.coroutineScope.launchWhenStarted {
                    viewModel.updateLapOnLoad(lapList, refrenceLap)
                }
            }
        }
    }

    /**
     * Builds the two-player layout for a selected reference. It returns at once when mainVideo is
     * absent, in landscape, or when there is no reference lap. Otherwise it pauses playback, swaps
     * the reference recording if it changed, shows the reference widgets, and sizes everything
     * either stacked (vertical layout) or side by side.
     */
    private fun updateVideoLayout(recording: Recording) {
        if (rootView.findViewById<ConstraintLayout>(R.id.mainVideo) == null || isLandscape()) {
            return
        }

        viewModel.referenceLap.get() ?: return

        if (viewModel.isPlaying()) {
            viewModel.pauseVideo()
        }
        // A different reference recording releases the current reference player and clears
        // App.externVideoPlayer before the field is updated. The same recording keeps its player.
        if (viewModel.referenceRecording.get() != recording) {
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.releasePlayer()
            App.get().externVideoPlayer = null
            viewModel.referenceRecording.set(recording)
        }

        rootView.findViewById<InstrumentView>(R.id.instrumentView)?.showInstrumentBackground()
        rootView.findViewById<InstrumentView>(R.id.instrumentView)?.setCarConfiguration(viewModel.selectedConfigurations)
        rootView.findViewById<InstrumentView>(R.id.referenceInstrumentView)
            ?.setCarConfiguration(viewModel.referenceConfigurations)

        rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setVisibility(View.VISIBLE)

        rootView.findViewById<ImageButton>(R.id.btnVideoFullscreen2)?.setVisibility(View.VISIBLE)
        rootView.findViewById<PAGTextView>(R.id.videoLapName)?.setVisibility(View.VISIBLE)
        rootView.findViewById<PAGTextView>(R.id.videoLapName)?.text =
            getString(PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, viewModel.getCurrentLap()?.lapNumber.toString())
        rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.setVisibility(View.VISIBLE)
        AppLogger.logDebug("handleVideoByReferenceUpdate")
        val mainVideoLayoutParams =
            rootView.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams
        // These casts require both players to be in the layout; casting a null to
        // ConstraintLayout.LayoutParams throws.
        val stintVideoLayoutParams =
            rootView.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams
        val referenceStintVideoLayoutParams =
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams
        // Stacked layout: both players take the full width at the same height, and mainVideo is
        // twice that tall. The stint player's bottom margin equals one video height, which keeps
        // the lower half free for the reference player. Example: on a 1080 px screen outside the
        // fixed-height case, the height is 607, mainVideo is 1214 and the bottom margin is 607.
        if (viewModel.isVerticalVideoLayout() && !isLandscape()) {
            val videoHeight = computeVideoWidth()
            // Same small-screen rule as updateLayout: 150 dp on 16:9 screens above 480 dpi or at
            // most 2000 px tall, otherwise computeVideoWidth.
            val videoHeightSize = if (ScreenUtils.helper.isSixteenNineScreen()) {
                if (displayMetrics.densityDpi > 480 || displayMetrics.heightPixels <= 2000) {
                    ScreenUtils.helper.dpToPx(150f).toInt()
                } else videoHeight
            } else videoHeight

            rootView.findViewById<VideoPlayerView>(R.id.stintVideo)
                ?.setVideoPlayerHeight(videoHeightSize)
            rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                ?.setVideoPlayerHeight(videoHeightSize)
            mainVideoLayoutParams?.height = videoHeightSize * 2
            stintVideoLayoutParams.bottomMargin = videoHeightSize
            stintVideoLayoutParams.height = videoHeightSize
            stintVideoLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            referenceStintVideoLayoutParams.height = videoHeightSize
            referenceStintVideoLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            rootView.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.GONE)
            rootView.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)
                ?.setVisibility(View.GONE)

            // With the notch on the left, the stint lap name is pushed down by the display cut
            // margin. The side-by-side branch resets that margin to 0.
            if (ScreenUtils.helper.isNotchLeft()) {
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    (videoLapHeaderTextView.layoutParams as ViewGroup.MarginLayoutParams).also { marginLayoutParams ->
                        marginLayoutParams.topMargin = viewModel.displayCutMargin
                        videoLapHeaderTextView.layoutParams = marginLayoutParams
                    }
                }
            }

            // update constraints of reference video layout
            ConstraintSet().also {
                it.clone(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
                // The reference name goes 10 dp below the stint player and 20 dp in from
                // mainVideo's start. Fullscreen button 1 sits 8 dp from mainVideo's end, since the
                // stint player no longer shares the row.
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    TOP,
                    PrecisionR.id.stintVideo,
                    BOTTOM,
                    ScreenUtils.helper.dpToPx(10f)
                )
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    START,
                    PrecisionR.id.mainVideo,
                    START,
                    ScreenUtils.helper.dpToPx(20f)
                )
                it.connect(
                    PrecisionR.id.btnVideoFullscreen1,
                    END,
                    PrecisionR.id.mainVideo,
                    END,
                    ScreenUtils.helper.dpToPx(8f)
                )
                it.applyTo(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
            }

            // Selected data view 0 shows the vertical map buttons for both players, and 1 shows
            // the vertical graph buttons. The reference buttons follow the stint ones. Any other
            // value leaves all six buttons unchanged.
            if(viewModel.getSelectedDataView() == 0){
                rootView.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.GONE)
            }
            else if(viewModel.getSelectedDataView() == 1){
                rootView.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.GONE)
                rootView.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.VISIBLE)
                rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.VISIBLE)
            }
            rootView.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.GONE)
        } else {
            // Both players share the screen width side by side
            val newSize = ScreenUtils.helper.getDisplayMetrics(requireActivity()).widthPixels

            // Dense (over 560 dpi) or short 16:9 screens use a fixed 97 dp height for the
            // container, both players and both name labels. Note that this density threshold
            // differs from the 480 dpi used in the stacked branch.
            if (ScreenUtils.helper.isSixteenNineScreen() &&
                (displayMetrics.densityDpi > 560 || displayMetrics.heightPixels <= 2000)
            ) {
                val newVideoSize = ScreenUtils.helper.dpToPx(97f)
                mainVideoLayoutParams?.height = newVideoSize
                stintVideoLayoutParams.height = newVideoSize
                referenceStintVideoLayoutParams.height = newVideoSize
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
                rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
            } else {
                // Otherwise each player is half the screen wide with a 16:9 height: 1080 px gives
                // 540, and 540 / (16/9) = 303.75, truncated to 303. With a notch in any position,
                // the container adds the status bar height on top of that.
                val videoWidth =
                    (ScreenUtils.helper.getDisplayMetrics(App.get().currentActivity).widthPixels / 2.0f).toInt()
                val newVideoSize = (videoWidth / (16.0f / 9.0f)).toInt()

                if (ScreenUtils.helper.getNotchCenter() || ScreenUtils.helper.isNotchLeft() || ScreenUtils.helper.isNotchRight()) {
                    mainVideoLayoutParams?.height =
                        ScreenUtils.helper.getStatusBarHeight(activity) + newVideoSize
                } else {
                    mainVideoLayoutParams?.height = newVideoSize
                }

                stintVideoLayoutParams.height = newVideoSize
                referenceStintVideoLayoutParams.height = newVideoSize
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
                rootView.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.also { videoLapHeaderTextView ->
                    videoLapHeaderTextView.layoutParams?.also { layoutParams ->
                        layoutParams.height = newVideoSize
                    }
                }
            }
            // The guideline at 50 % marks the split between the players. Both get half of the
            // freshly read screen width (1080 gives 540). The vertical-only reference buttons and
            // both instrument views are hidden.
            rootView.findViewById<Guideline>(R.id.videoCenterLine)?.setGuidelinePercent(0.5f)
            stintVideoLayoutParams.bottomMargin = 0
            stintVideoLayoutParams.width = newSize / 2
            referenceStintVideoLayoutParams.width = stintVideoLayoutParams.width
            rootView.findViewById<ImageButton>(R.id.btnRefMapV)?.setVisibility(View.GONE)
            rootView.findViewById<ImageButton>(R.id.btnRefGraphV)?.setVisibility(View.GONE)
            rootView.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
            rootView.findViewById<InstrumentView>(R.id.referenceInstrumentView)
                ?.setVisibility(View.GONE)

            if (ScreenUtils.helper.isNotchLeft()) {
                rootView.findViewById<PAGTextView>(R.id.videoLapName)?.also { videoLapHeaderTextView ->
                    (videoLapHeaderTextView.layoutParams as ViewGroup.MarginLayoutParams).also { marginLayoutParams ->
                        marginLayoutParams.topMargin = 0
                        videoLapHeaderTextView.layoutParams = marginLayoutParams
                    }
                }
            }

            // Side by side: the reference name is pinned 20 dp in from the reference player's
            // start and 2 dp below its top, and fullscreen button 1 moves to the stint player's
            // end.
            ConstraintSet().also{
                it.clone(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    START,
                    PrecisionR.id.referenceStintVideo,
                    START,
                    ScreenUtils.helper.dpToPx(20f)
                )
                it.connect(
                    PrecisionR.id.videoReferenceVideoName,
                    TOP,
                    PrecisionR.id.referenceStintVideo,
                    TOP,
                    ScreenUtils.helper.dpToPx(2f)
                )
                it.connect(
                    PrecisionR.id.btnVideoFullscreen1,
                    END,
                    PrecisionR.id.stintVideo,
                    END,
                    ScreenUtils.helper.dpToPx(8f)
                )
                it.applyTo(rootView.findViewById<ConstraintLayout>(R.id.mainVideo))
            }
        }
        // Applies the view model's current video position again, truncated to Int, after the
        // layout has been rebuilt.
        viewModel.setVideoPosition(viewModel.getVideoPosition().toInt(), false)
        // Attaches a seek gesture helper to the reference player, given the reference lap's
        // lapTime. The !! throws when the reference lap or its time is null.
        if (rootView.findViewById<VideoPlayerView>(R.id.referenceStintVideo) != null) {
            VideoSeekGestureHelper(
                rootView.findViewById(R.id.referenceStintVideo)!!,
                viewModel.referenceLap.get()?.lapTime!!,
                true,
                EmptyBooleanListener()
            )
        }
    }

    /**
     * FREQUENCY is the pause between reference-video syncs; it is passed to View.postDelayed,
     * which takes milliseconds.
     */
    private companion object {
        const val FREQUENCY: Long = 100
    }


    /**
     * Refreshes the two lap-name labels from each player's current playback task. It runs only
     * when the stint video is ready, or when BaseFragment.isEnabled() is true and either the
     * reference is ready or a video exists. Each label shows the lap number plus, where needed, a
     * whole-lap or partial-lap no-video line, or a central no-video line when the player has no
     * task.
     */
    private fun onPlayerUpdate() {
        if (viewModel.isStintVideoReady() || ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled())) {
            val stintVideo: VideoPlayerView? = view?.findViewById(R.id.stintVideo)
            val selectedVideoPlaybackTask: PlaybackTask? = stintVideo?.getCurrentTask()

            // Video disabled for this task: labels inside the player are hidden, and the offset
            // helper decides the text. An offset of -1 means there is no video for the whole lap;
            // any other value is formatted as the lap time from which video is missing.
            if (selectedVideoPlaybackTask?.isVideoEnabled() == false) {
                view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.hideLabels()

                // lap name TextView + video not available label
                if ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled()) {
                    requireView().findViewById<PAGTextView>(R.id.videoLapName).visibility =
                        View.VISIBLE
                }

                // lap name TextView + video not available label
                var computeLapOffset = 0L
                // When the player or its helper is absent, the offset stays 0, so the partial-lap
                // text is shown with a time of 0.
                val utils = view?.findViewById<VideoPlayerView>(R.id.stintVideo)
                if (utils != null) {
                    computeLapOffset = utils.videoNotAvailableUtils?.computeLapOffset(
                        viewModel.recording,
                        view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.videoPlayer,
                        selectedVideoPlaybackTask
                    ) ?: 0L
                }
                if (computeLapOffset == -1L) {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                        getString(
                            PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.getCurrentLap()?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(PrecisionR.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable)
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                        getString(
                            PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.selectedLap.get()?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(
                                PrecisionR.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                                TimeFormatter.formatLapTimeForRecording(
                                    viewModel.recording,
                                    computeLapOffset
                                )
                            ) + ""
                }


            } else if (selectedVideoPlaybackTask?.isVideoEnabled() == true) {
                // Video available: in the BaseFragment.isEnabled() case the stint label is hidden
                // entirely; otherwise it shows the lap number alone.
                if ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled()) {
                    requireView().findViewById<PAGTextView>(R.id.videoLapName).visibility =
                        View.GONE
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text = getString(
                        PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,

                        viewModel.selectedLap.get()?.lapNumber.toString()
                    )
                }
            } else if (selectedVideoPlaybackTask == null) {
                // No playback task at all: the label shows the lap number plus the central
                // no-video text.
                view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                    getString(
                        PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                        viewModel.selectedLap.get()?.lapNumber.toString()
                    ) + "\n" + getString(PrecisionR.string.Analysis_StintSummary_ExportVideo_Export16_9_NoVideo_Label_1_NoVideoAvailableCentral)
            } else {
                view?.findViewById<PAGTextView>(R.id.videoLapName)?.text = getString(
                    PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                    viewModel.selectedLap.get()?.lapNumber.toString()
                )
            }

            // The reference label follows the same rules using the reference lap's number and
            // recording. With no task it shows the comparison-lap headline plus the no-video line;
            // with video enabled it falls to the final branch and shows the headline alone.
            val referenceVideo: VideoPlayerView? = view?.findViewById(R.id.referenceStintVideo)
            val referenceVideoPlaybackTask: PlaybackTask? = referenceVideo?.getCurrentTask()

            if (referenceVideoPlaybackTask?.isVideoEnabled() == false) {
                view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.hideLabels()

                // lap name TextView + video not available label
                var computeLapOffset = 0L
                val utils =
                    view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                if (utils != null) {
                    computeLapOffset = utils.videoNotAvailableUtils?.computeLapOffset(
                        viewModel.referenceLap.get()?.recording,
                        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.videoPlayer,
                        referenceVideoPlaybackTask
                    ) ?: 0L
                }

                if (computeLapOffset == -1L) {
                    view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)
                        ?.text =
                        getString(
                            PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.referenceLap.get()?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(PrecisionR.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable)
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)
                        ?.text =
                        getString(
                            PrecisionR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.referenceLap.get()?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(
                                PrecisionR.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                                TimeFormatter.formatLapTimeForRecording(
                                    viewModel.referenceLap.get()?.recording,
                                    computeLapOffset
                                )
                            ) + ""
                }
            } else if (referenceVideoPlaybackTask == null) {
                view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.text =
                    getString(PrecisionR.string.Analysis_CompareCard_DefaultComparison_Normal_SuhHeadline_ComparisonLap) + "\n" + getString(
                        PrecisionR.string.Analysis_StintSummary_ExportVideo_Export16_9_NoVideo_Label_1_NoVideoAvailableCentral
                    )
            } else {
                view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.text =
                    getString(PrecisionR.string.Analysis_CompareCard_DefaultComparison_Normal_SuhHeadline_ComparisonLap)
            }

        }


    }

    /**
     * Keeps the reference video close to the stint car by changing its playback rate, at most once
     * per FREQUENCY ms. vehicleData is the stint sample, referenceVehicleData the reference sample
     * matched by GPS, and referenceVehicleDataByPlayTime the reference sample at the reference
     * player's time plus 100. If either of the first two is null nothing happens; if the third is
     * null only the async part ends early.
     */
    private fun syncReferenceVideo(
        vehicleData: DeprecatedVehicleData?,
        referenceVehicleData: DeprecatedVehicleData?,
        referenceVehicleDataByPlayTime: DeprecatedVehicleData?
    ) {
        if (referenceVehicleData == null || vehicleData == null) return

        // The reference player is muted on every accepted sync, before the gate closes for
        // FREQUENCY ms.
        if (analysisEnabled) {
            view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setMute(true)
            // Avoid syncing again for some time
            analysisEnabled = false
            getView()?.postDelayed({
                analysisEnabled = true
            }, FREQUENCY)

            // The arithmetic runs on a background thread; only the seek and the rate change go
            // back to the UI thread.
            doAsync {
                try {
                    if (referenceVehicleDataByPlayTime == null) return@doAsync

                    // The sign of the lap distance difference tells whether the current car is
                    // ahead of or behind the reference car
                    val differenceLapDistance =
                        vehicleData.getLapDistance() - referenceVehicleDataByPlayTime.getLapDistance()

                    // Calculate sync ratio based on speeds: If the subject car is faster, it will speed up
                    // the reference lap (so it starts 'to move on' because of the sync ratio) whereas it will slow it down
                    // otherwise
                    val ratio =
                        vehicleData.getVehicleSpeed() / referenceVehicleDataByPlayTime.getVehicleSpeed()

                    // Get the distance to the subject car
                    var distance = vehicleData.location.distanceTo(referenceVehicleDataByPlayTime.location)

                    // After this line, distance carries the sign of the lap-distance difference:
                    // positive when the stint car is further round the lap, negative when it is
                    // behind.
                    if (differenceLapDistance < 0)
                        distance *= -1

                    // syncRatio is the speed ratio plus distance/500. Example: stint speed 50 and
                    // reference speed 40 give 1.25. Being 20 ahead adds 0.04, giving 1.29; being
                    // 20 behind gives 1.21.
                    var syncRatio = ratio
                    if (distance > 0)
                        syncRatio += distance.toFloat() / 500f
                    else {
                        syncRatio -= Math.abs(distance.toFloat()) / 500f
                    }

                    uiThread {
                        // Too far apart: jump the reference video to the reference position
                        if (abs(distance) > 50) {
                            ((viewModel.selectedLap.get()?.timestampStart ?: 0L) - (viewModel.recordingField.get()?.timestampStart ?: 0L))
                                .let {
                                    // The seek target is the selected lap's start minus the
                                    // recording's start (each taken as 0 when missing) plus the
                                    // reference sample's lap time. After a jump, the rate is reset
                                    // to 1.
                                    var offset = (it.toInt() + referenceVehicleData.getLapTime())

                                    syncRatio = 1f
                                    view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                                        ?.seekTo(offset)
                                }
                        }

                        // Runs on every accepted sync, so while the cars are within 50 of each
                        // other the reference keeps the computed rate instead of seeking.
                        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                            ?.applyPlaybackRate(syncRatio)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        }
    }



    /**
     * Called from both onCreate and onResume, so the system bars are hidden again whenever the
     * screen comes back.
     */
    private fun refreshActionBar() {
        // Hide the system UI
        requireActivity().hideSystemUi()
    }


    /**
     * Moves mainVideo through its x and y properties, on top of its constraints; the drag handle
     * calls this.
     */
    private fun setMainVideoPosition(x: Float, y: Float) {
        requireView().findViewById<ConstraintLayout>(R.id.mainVideo).x = x
        requireView().findViewById<ConstraintLayout>(R.id.mainVideo).y = y
    }

    // Analysis screen: sizes the video views and switches between the graph, map and
    // video views, plus the related back-navigation and orientation handling.
    private fun applyVideoSizes(videoWidth: Int, totalWidth: Int) {
        // videoWidth is the container width and totalWidth the player width inside its start
        // padding; updateVideoVisibility reuses both. Height follows 16:9 from the player width:
        // 561 gives 315. In dual mode the container doubles to 630 to hold the stacked reference
        // player.
        mainVideoWidth = videoWidth
        lastWidth = totalWidth
        // 16:9 video height for the given width
        val videoHeight = (totalWidth / (16f / 9f)).toInt()
        (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
            videoWidth
        if (viewModel.isDualVideo()) {
            (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight * 2
        } else {
            (getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight
        }

        (getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
            videoHeight
        (getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
            totalWidth
        // The throttle/brake indicators follow the player height. The !! requires the stint
        // indicator to be in the layout, and the reference indicator too in dual mode.
        getView()?.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.layoutParams.height =
            videoHeight
        getView()?.findViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.requestLayout()

        if (viewModel.isDualVideo()) {
            (getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                videoHeight
            (getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
                totalWidth
            getView()?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.layoutParams.height =
                videoHeight
            getView()?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.requestLayout()
        }

        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.requestLayout()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.requestLayout()
        getView()?.findViewById<ConstraintLayout>(R.id.mainVideo)?.requestLayout()
    }


    /**
     * In graph or map mode, selects that panel again one second later; the orientation observer
     * calls this once landscape is reached.
     */
    private fun showDeferredPanels() {
        if (viewModel.isGraphMode()) {
            getView()?.postDelayed({
                viewModel.setGraphSelected(true)
            }, 1000)
        }
        if (viewModel.isMapMode()) {
            getView()?.postDelayed({
                viewModel.setMapSelected(true)
            }, 1000)
        }
    }

    /**
     * Applies the view model's mode to the panel. Map and graph also write analysisType (0 and 1);
     * video does not. The three checks are independent, so each true predicate runs its switch in
     * this order. Afterwards the two-player layout is rebuilt when dual video is on, and the
     * single-video layout otherwise, followed by notch margins and the throttle/brake panel.
     */
    private fun switchAnalysisType() {
        AppLogger.logDebug("Switch analysis type to: " + viewModel.analysisType.getValue())
        if (viewModel.isMapMode()) {
            switchToMap()
            viewModel.analysisType.value = 0
        }
        if (viewModel.isGraphMode()) {
            switchToGraph()
            viewModel.analysisType.value = 1
        }
        if (viewModel.isShowVideoAnalysisMode()) {
            switchToVideo()
        }

        if (viewModel.isDualVideo()) {
            updateVideoLayout(viewModel.recordingField.get())
            resetProgressView()
        } else {
            updateLayout()
        }
        updateButtonMargins()
        throttleBrakePanel?.updateLayout()

    }

    /**
     * Restores the panel the user came from. The two checks are independent; if both hold, the map
     * check runs last and analysisType ends at 0 with map selection cleared.
     */
    private fun handleBackPress() {
        if (viewModel.canReturnToGraph()) {
            AppLogger.logDebug("backToGraph")
            viewModel.analysisType.setValue(1)
            viewModel.setGraphSelected(false)
        }
        if (viewModel.canReturnToMap()) {
            AppLogger.logDebug("backToMap")
            viewModel.analysisType.setValue(0)
            viewModel.setMapSelected(false)
        }
    }

    /**
     * Shows the graph panel. On first use it adds a new AnalysisGraphFragment tagged with its
     * class name; otherwise it hides every child, shows the existing one, rebuilds its channel set
     * from graphType and redraws. It then offers the map and video buttons, shows the info view
     * and legend labels, animates the centre line back to its saved constraints and hides all four
     * instrument views.
     */
    private fun switchToGraph() {
        AppLogger.logDebug("switchToGraph")
        viewModel.setGraphSelected(true)
        viewModel.setMapSelected(false)
        getView()?.findViewById<AnalysisLegendView>(R.id.analysisLegend)?.showGraphLegend()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val graphFragment =
            childFragmentManager.findFragmentByTag(AnalysisGraphFragment::class.java.simpleName)
        if (graphFragment == null) {
            fragmentTransaction.add(
                com.garnorex.track.precision.R.id.analysisType,
                AnalysisGraphFragment(),
                AnalysisGraphFragment::class.java.simpleName
            )
        } else {
            AppLogger.logDebug("reuse current Graph Fragment")
            // Every child fragment, including the graph fragment itself, goes through hide() before
            // show(graphFragment).
            for (fragment in childFragmentManager.fragments) {
                fragmentTransaction.hide(fragment)
            }
            fragmentTransaction.show(graphFragment)
            // The hidden graph kept the signals of the lap it last drew; they are taken anew for
            // the lap selected now.
            viewModel.signalSet = TelemetryChannels(viewModel.graphType.value)
            (graphFragment as AnalysisGraphFragment).renderGraph()
        }
        // commit() only schedules the transaction, so the button and view changes below run before
        // the fragment change has taken effect.
        fragmentTransaction.commit()
        getView()?.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.GONE)

        getView()?.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)

        getView()?.findViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setVisibility(View.VISIBLE)

        viewModel.showGraphLegendLabels()
        // Calling beginDelayedTransition before applyTo animates the centre line's constraint
        // change instead of jumping.
        if (getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            TransitionManager.beginDelayedTransition(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer)!!)
            centerLineSecondaryConstraints.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer))
        }
        getView()?.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<InstrumentView>(R.id.referenceInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.setVisibility(
            View.GONE
        )

    }


    /**
     * Leaves for the video screen. It pauses and releases both players, marks fullscreen with
     * comparison off and navigates using the recording id; without a recording it stops after
     * releasing and setting the flags. 5 ms later it requests the landscape that matches the
     * orientation manager's current orientation, or sensor landscape when the device is in neither
     * landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun showFullscreenVideo() {
        AppLogger.logDebug("switchToLandscapeVideo")
        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayer()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
        getView()?.findViewById<VideoPlayerView>(R.id.stintVideo)?.releasePlayer()
        getView()?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.releasePlayer()
        viewModel.isCompareEnabled = false
        viewModel.isFullscreen = true

        val recording = viewModel.recording ?: return
        val action = AnalysisFragmentDirections.actionToVideoFragment(recording.id)
        navController.navigate(action)

        getView()?.postDelayed({
            val currentOrientation =
                App.get().orientationManager.currentOrientation
            when (currentOrientation) {
                DeviceOrientationListener.Orientation.LANDSCAPE -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

                else -> {
                    activity?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }
        }, 5)
    }

    /**
     * Map counterpart of switchToGraph: the same add-or-hide-and-show handling of child fragments
     * but without a redraw call, map and telemetry labels instead of graph labels, and the centre
     * line tied to the top of distanceValue before the constraints are applied.
     */
    private fun switchToMap() {
        AppLogger.logDebug("switchToMap")
        viewModel.setGraphSelected(false)
        viewModel.setMapSelected(true)
        getView()?.findViewById<AnalysisLegendView>(R.id.analysisLegend)?.showMapLegend()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        val mapFragment =
            childFragmentManager.findFragmentByTag(AnalysisMapFragment::class.java.simpleName)
        if (mapFragment == null) {
            fragmentTransaction.add(
                com.garnorex.track.precision.R.id.analysisType,
                AnalysisMapFragment(),
                AnalysisMapFragment::class.java.simpleName
            )
        } else {
            AppLogger.logDebug("reuse current map Fragment")
            val childFragmentTransaction = childFragmentManager
            for (fragment in childFragmentTransaction.fragments) {
                fragmentTransaction.hide(fragment)
            }
            fragmentTransaction.show(mapFragment)
        }
        fragmentTransaction.commit()
        getView()?.findViewById<ImageButton>(R.id.btnMap)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnGraph)?.setVisibility(View.VISIBLE)

        getView()?.findViewById<ImageButton>(R.id.btnVideo)?.setVisibility(View.VISIBLE)
        getView()?.findViewById<ImageButton>(R.id.btnGraphV)?.setVisibility(View.GONE)
        getView()?.findViewById<ImageButton>(R.id.btnMapV)?.setVisibility(View.GONE)

        getView()?.findViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setVisibility(View.VISIBLE)

        viewModel.showMapLegendLabels()
        viewModel.showTelemetryLabels()
        if (getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            TransitionManager.beginDelayedTransition(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer)!!)
            centerLineConstraints.connect(
                com.garnorex.track.precision.R.id.center_line, ConstraintSet.TOP,
                com.garnorex.track.precision.R.id.distanceValue, ConstraintSet.TOP
            )
            centerLineConstraints.applyTo(getView()?.findViewById<ConstraintLayout>(R.id.centerLineContainer))
        }
        getView()?.findViewById<InstrumentView>(R.id.instrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<InstrumentView>(R.id.referenceInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setVisibility(View.GONE)
        getView()?.findViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.setVisibility(
            View.GONE
        )
    }

    /**
     * Created lazily by findCachedView; maps view ids to views found in the current hierarchy.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Shows the video panel. Unlike the graph and map switches, reusing the video fragment removes
     * every other child fragment, so a later graph or map switch finds no existing fragment and
     * adds a new one. Instrument views follow the recording type: basic recordings show the basic
     * pair, others the full pair, and the unused pair becomes INVISIBLE. recording!! requires a
     * loaded recording.
     */
    private fun switchToVideo() {
        AppLogger.logDebug("switchToVideo")

        viewModel.isVideoEnabled = false
        viewModel.isReferenceEnabled = false

        view?.findViewById<AnalysisLegendView?>(R.id.analysisLegend)?.showMapLegend()

        // switch analysis fragment
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(AnalysisVideoFragment::class.java.simpleName)

        if (fragment == null){
            ft.add(R.id.analysisType, AnalysisVideoFragment(), AnalysisVideoFragment::class.java.simpleName)
        }
        else {
            AppLogger.logDebug("reuse current video Fragment")
            // remove all other child fragments
            for (childFrag: Fragment in childFragmentManager.fragments){
                if (childFrag != fragment) ft.remove(childFrag)
            }
            // attach is needed as well as show for a fragment that had been detached; for an
            // already attached fragment it has no effect.
            ft.attach(fragment)
            ft.show(fragment)
        }
        ft.commit()

        if (view?.findViewById<ConstraintLayout?>(R.id.centerLineContainer) != null) {
            val container: ConstraintLayout =
                view?.findViewById<ConstraintLayout?>(R.id.centerLineContainer)!!
            TransitionManager.beginDelayedTransition(container)
            centerLineConstraints.connect(
                R.id.center_line,
                ConstraintSet.TOP,
                R.id.distanceValue,
                ConstraintSet.TOP
            )
            centerLineConstraints.applyTo(view?.findViewById<ConstraintLayout?>(R.id.centerLineContainer))
        }

        view?.findViewById<AnalysisInfoView?>(R.id.analysisInfoView)?.visibility = View.GONE

        if (viewModel.recording!!.basic) {
            view?.findViewById<BasicInstrumentView?>(R.id.basicInstrumentView)?.visibility =
                (View.VISIBLE)
            view?.findViewById<BasicInstrumentView?>(R.id.basicReferenceInstrumentView)?.visibility =
                (View.VISIBLE)
            view?.findViewById<InstrumentView?>(R.id.instrumentView)?.visibility =
                (View.INVISIBLE)
            view?.findViewById<InstrumentView?>(R.id.referenceInstrumentView)?.visibility =
                (View.INVISIBLE)
        } else {
            view?.findViewById<BasicInstrumentView?>(R.id.basicInstrumentView)?.visibility =
                (View.INVISIBLE)
            view?.findViewById<BasicInstrumentView?>(R.id.basicReferenceInstrumentView)?.visibility =
                (View.INVISIBLE)
            view?.findViewById<InstrumentView?>(R.id.instrumentView)?.visibility =
                (View.VISIBLE)
            view?.findViewById<InstrumentView?>(R.id.referenceInstrumentView)?.visibility =
                (View.VISIBLE)
        }

        // SeekParameters.EXACT makes the player seek to the exact requested position instead of a
        // nearby sync frame.
        viewModel.seekParameters.set(SeekParameters.EXACT)
    }

    /**
     * Applies isVideoVisible to the floating video. It needs the feature toggle on and both
     * players present. When visible, sizes come from the last applyVideoSizes call or, if those
     * are 0, from mainVideo's measured width minus its start padding; for example, width 601 and
     * padding 40 give 561. When hidden, every size drops to 1 px and the drag and zoom handles and
     * both indicators disappear.
     */
    private fun updateVideoVisibility() {
        if (!BaseFragment.FeatureToggles.isEnabled()) return
        if (view?.findViewById<VideoPlayerView?>(R.id.stintVideo) == null || view?.findViewById<VideoPlayerView?>(
                R.id.referenceStintVideo
            ) == null
        ) return

        if (viewModel.isVideoVisible) {
            // With a selected reference, both players are sized and the reference indicator is
            // shown; otherwise the reference indicator is set GONE.
            if (viewModel.referenceEvent.value != null && viewModel.referenceEvent.value?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                AppLogger.logDebug("Video and reference visible")

                if (mainVideoWidth == 0) {
                    mainVideoWidth =
                        view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                }
                if (lastWidth == 0) {
                    lastWidth =
                        (view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                                - view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.getPaddingStart())
                }
                applyVideoSizes(this.mainVideoWidth, lastWidth)

                // Basic recordings keep the indicator INVISIBLE; for other recordings it appears
                // 200 ms later.
                if (viewModel.recording!!.basic) {
                    view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)!!.visibility =
                        View.INVISIBLE
                } else {
                    view?.postDelayed({
                        view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)
                            ?.setVisibility(View.VISIBLE)
                    }, 200)
                }
            } else {
                AppLogger.logDebug("Video visible")

                if (mainVideoWidth == 0) {
                    mainVideoWidth =
                        view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                }
                if (lastWidth == 0) {
                    lastWidth =
                        (view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                                - view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.getPaddingStart())
                }
                applyVideoSizes(this.mainVideoWidth, lastWidth)

                if (viewModel.recording != null) {
                    if (viewModel.recording!!.basic) {
                        view?.findViewById<ThrottleBreakIndicator?>(R.id.throttleBreakIndicator)!!.visibility =
                            View.INVISIBLE
                    } else {
                        view?.postDelayed({
                            view?.findViewById<ThrottleBreakIndicator?>(R.id.throttleBreakIndicator)
                                ?.setVisibility(View.VISIBLE)
                        }, 200)
                    }
                }

                view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)?.visibility =
                    View.GONE
            }

            view?.findViewById<ImageButton?>(R.id.btnShowVideo)
                ?.setImageDrawable(App.loadDrawable(R.drawable.hide_video_button))

            view?.findViewById<ImageButton?>(R.id.btnDragVideo)?.visibility = View.VISIBLE
            view?.findViewById<ImageButton?>(R.id.btnZoomVideo)?.visibility = View.VISIBLE
        } else {
            AppLogger.logDebug("Video and reference invisible")

            val mainVideoLayoutParams: ConstraintLayout.LayoutParams =
                view?.findViewById<VideoPlayerView?>(R.id.stintVideo)
                    ?.getLayoutParams() as ConstraintLayout.LayoutParams
            val referenceVideoLayoutParams: ConstraintLayout.LayoutParams =
                view?.findViewById<VideoPlayerView?>(R.id.referenceStintVideo)
                    ?.getLayoutParams() as ConstraintLayout.LayoutParams

            // 1 px is used instead of 0 because in ConstraintLayout a size of 0 means match
            // constraints, which would stretch the view rather than shrink it.
            mainVideoLayoutParams.height = 1
            mainVideoLayoutParams.width = 1

            referenceVideoLayoutParams.height = 1
            referenceVideoLayoutParams.width = 1

            (view?.findViewById<ConstraintLayout?>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).height = 1
            (view?.findViewById<ConstraintLayout?>(R.id.mainVideo)?.layoutParams as ConstraintLayout.LayoutParams).width = 1

            view?.findViewById<ImageButton?>(R.id.btnShowVideo)
                ?.setImageDrawable(App.loadDrawable(R.drawable.show_video_button))

            view?.findViewById<ImageButton?>(R.id.btnDragVideo)?.visibility = View.GONE
            view?.findViewById<ImageButton?>(R.id.btnZoomVideo)?.visibility = View.GONE

            view?.findViewById<ThrottleBreakIndicator?>(R.id.throttleBreakIndicator)!!.visibility =
                View.INVISIBLE
            view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)!!.visibility =
                View.INVISIBLE
        }

        view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.requestLayout()
        view?.findViewById<VideoPlayerView?>(R.id.referenceStintVideo)?.requestLayout()
        view?.findViewById<ConstraintLayout?>(R.id.mainVideo)?.requestLayout()
    }


    // Android lifecycle
    // //////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the data-bound layout, binds the shared view model, keeps the screen on while
        // the analysis is shown and reads the navigation arguments. The keep-on flag is cleared in
        // onDestroyView.
        AppLogger.logDebug("onCreateView")

        // binding
        val b: AbstractAnalysisBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_analysis,
            container,
            false
        )
        // use the AnalysisViewModel shared through App
        this.viewModel =
            ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        b.setAnalysisViewModel(viewModel)

        // The cutout margin is stored on the view model because the close button, the lap name and
        // the throttle/brake panel read it later.
        this.viewModel.displayCutMargin = ScreenUtils.DisplayUtils.getDisplayCutMargin()

        // disable screen lock
        val activity: Activity? = activity
        if (activity != null) {
            val window: Window? = activity.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // read arguments
        var bundle: AnalysisFragmentArgs = AnalysisFragmentArgs.fromBundle(requireArguments())
        AppLogger.logDebug("bundle.selectedReferenceLapId: " + bundle.selectedReferenceLapId)
        AppLogger.logDebug("bundle.recordingId: " + bundle.recordingId)

        // When the view model has no recording, the last track id kept by App is loaded instead,
        // before the signals are prepared.
        if (this.viewModel.recording == null) {
            AppLogger.logWarning("viewModel is empty. Load recording with Id: " + App.get().lastTrackId)
            this.viewModel.setLastTrack(App.get().lastTrackId)
        }

        this.viewModel.prepareSignals()

        // reference selection
        if (bundle.selectedReferenceLapId != -1L) {
            selectedReferenceLapId = bundle.selectedReferenceLapId
        }

        return b.getRoot()
    }

    /**
     * Removes the property callback from the shared view model, lets the screen lock again and
     * empties the view cache, so views from the destroyed hierarchy are not returned later.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        AppLogger.logDebug("onDestroyView")

        if (dataBindingCallback != null) viewModel.removeOnPropertyChangedCallback(dataBindingCallback!!)
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        clearViewCache()
    }

    override fun onPause() {
        AppLogger.logDebug("onPause()")

        // Both players are paused only while playback is active.
        if (viewModel.isPlaybackActive) {
            AppLogger.logDebug("tag3 pause")
            view?.findViewById<VideoPlayerView?>(R.id.stintVideo)?.pausePlayer()
            view?.findViewById<VideoPlayerView?>(R.id.referenceStintVideo)?.pausePlayer()
        }

        basicViewController?.dismiss(parentFragmentManager)

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        AppLogger.logDebug("onResume()")

        // refresh actionbar menu
        refreshActionBar()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reset first because LiveData hands its last value to every new observer; without this,
        // the observer registered below would replay a stale event.
        VideoPlayerEvents.playerEvents.setValue(PlayerEventType.NONE)

        // Coming back in landscape while fullscreen locks both players.
        if (isLandscape()) {
            if (viewModel.isFullscreen) {
                val playerView = findNullableViewById<VideoPlayerView>(R.id.stintVideo)
                playerView?.setLocked(true)
                findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setLocked(true)
            }
        }

        viewModel.recordingField.set(viewModel.recording)

        // The constraint snapshots are taken here, right after inflation, before any switch
        // changes them.
        if (findNullableViewById<ConstraintLayout>(R.id.mainVideo) != null) {
            constraintSetStart.clone(findNullableViewById<ConstraintLayout>(R.id.mainVideo))
        }

        if (findNullableViewById<ConstraintLayout>(R.id.centerLineContainer) != null) {
            centerLineConstraints.clone(findNullableViewById<ConstraintLayout>(R.id.centerLineContainer))
            centerLineSecondaryConstraints.clone(findNullableViewById<ConstraintLayout>(R.id.centerLineContainer))
        }


        // defaults
        viewModel.seekInVideo(viewModel.getLapTimeOrZero().toInt(), false)
        viewModel.updateDeltaLabels()

        // The show/hide button flips the flag and applies it. The first application waits 500 ms
        // so that mainVideo has a measured width for updateVideoVisibility to use.
        findNullableViewById<ImageButton>(R.id.btnShowVideo)?.setOnClickListener { viewModel.isVideoVisible = !viewModel.isVideoVisible; updateVideoVisibility() }
        view.postDelayed({
            updateVideoVisibility()
        }, 500)

        if (findNullableViewById<ImageButton>(R.id.btnPlayState) != null) {
            PlayButtonController.getInstance(App.get()).bindPlayButton(findNullableViewById<ImageButton>(R.id.btnPlayState)!!)
        }

        // The pager is bound only when all four views exist in this layout, and then it is moved
        // to the current lap.
        if (findNullableViewById<PagerView>(R.id.lapPagerView) != null && findNullableViewById<ConstraintLayout>(R.id.mainView) != null && findNullableViewById<ImageButton>(R.id.btnVideo) != null && findNullableViewById<ImageButton>(R.id.btnVideoFullscreen1) != null) {
            LapPagerBinder.bind(findNullableViewById<PagerView>(R.id.lapPagerView)!!, viewModel)
            findNullableViewById<PagerView>(R.id.lapPagerView)?.selectLap(viewModel.getCurrentLap())
        }

        val displayMetrics = ScreenUtils.getDisplayMetrics(requireActivity())

        // Both indicators must be in the layout; a missing one makes the !! throw here.
        throttleBrakePanel = ThrottleBrakePanel(displayMetrics,
            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!,
            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!,
            viewModel.displayCutMargin)

        // Without a centred or left notch, the close button's top margin grows by the cutout
        // margin, starting from the freshly inflated value each time the view is created.
        findNullableViewById<ImageButton>(R.id.btnClose)?.let { closeButton ->
            if (!ScreenUtils.getNotchCenter() && !ScreenUtils.isNotchLeft()) {
                (closeButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin += viewModel.displayCutMargin
                    closeButton.layoutParams = this
                }
            }
        }

        // close video
        findNullableViewById<ImageButton>(R.id.btnClose)?.setOnClickListener {
            // Closing marks the video as set up but hidden, pauses, clears the lap selection and
            // pops back to the stint summary, which stays on the stack.
            viewModel.isVideoInitialized = true
            viewModel.isMainVideoVisible = false
            val stintVideo = findNullableViewById<VideoPlayerView>(R.id.stintVideo)
            stintVideo?.pausePlayer()
            findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
            viewModel.pauseVideo()
            viewModel.resetLapSelection()
            navController.popBackStack(com.garnorex.track.precision.R.id.stintSummary, false)
        }

        // datasets
        findNullableViewById<ImageButton>(R.id.btnDataSet)?.setOnClickListener {
            // Goes through playerEvents, so the info box opens in the same observer that handles
            // the other UI events.
            VideoPlayerEvents.playerEvents.postValue(PlayerEventType.SHOW_INFO_BOX)
        }

        // map
        findNullableViewById<ImageButton>(R.id.btnMap)?.setOnClickListener {  viewModel.viewMode.postValue(0) }
        // The buttons only post the view mode: 0 map, 1 graph, 2 video. postValue delivers later
        // on the main thread, and the observer below does the actual switch.
        findNullableViewById<ImageButton>(R.id.btnMapV)?.setOnClickListener {  viewModel.viewMode.postValue(0) }
        findNullableViewById<ImageButton>(R.id.btnRefMapV)?.setOnClickListener {  viewModel.viewMode.postValue(0) }

        // graph
        findNullableViewById<ImageButton>(R.id.btnGraph)?.setOnClickListener {  viewModel.viewMode.postValue(1) }
        findNullableViewById<ImageButton>(R.id.btnGraphV)?.setOnClickListener {  viewModel.viewMode.postValue(1) }
        findNullableViewById<ImageButton>(R.id.btnRefGraphV)?.setOnClickListener {  viewModel.viewMode.postValue(1) }

        // video fullscreen
        findNullableViewById<ImageButton>(R.id.btnVideo)?.setOnClickListener {  viewModel.viewMode.postValue(2)  }
        // The panel follows the mode the buttons ask for; the mode shown now is not switched again.
        var shownMode = viewModel.getViewMode()
        // LiveData delivers its current value when this observer starts. shownMode equals that
        // value, so no second switch happens. Example: with mode 1 shown, a button posts 0; the
        // observer sees 0 ≠ 1, stores 0 and switches.
        viewModel.viewMode.observe(viewLifecycleOwner) {
            if (it != shownMode) {
                shownMode = it
                switchAnalysisType()
            }
        }
        findNullableViewById<ImageButton>(R.id.btnMinimize)?.setOnClickListener {
            // Minimizing clears the landscape lock and requests portrait orientation.
            viewModel.isVideoMaximized = true
            viewModel.isLandscapeLocked = false
            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // switch selected lap
        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setOnClickListener {
            VideoPlayerEvents.playerEvents.postValue(PlayerEventType.SWITCH_SELECTED_LAP)
        }

        // full screen video
        findNullableViewById<ImageButton>(R.id.btnVideoFullscreen1)?.setOnClickListener {
            // Order matters: setupViews pauses and tidies the screen, then the view model records
            // which player goes fullscreen, then showFullscreenVideo releases the players and
            // navigates.
            setupViews()
            viewModel.enterFullscreenStint()
            showFullscreenVideo()
        }
        findNullableViewById<ImageButton>(R.id.btnVideoFullscreen2)?.setOnClickListener {
            setupViews()
            viewModel.enterFullscreenReference()
            showFullscreenVideo()
        }

        // touch overlay
        findNullableViewById<FrameLayout>(R.id.touch)?.setOnTouchListener(object : View.OnTouchListener {
            // Any touch on the overlay refreshes the pager, hides the info box, restores the
            // legend and hides the overlay. The event is always consumed, and performClick on
            // ACTION_UP keeps click and accessibility handling in step with this custom touch
            // handling.
            override fun onTouch(view: View, touchEvent: MotionEvent): Boolean {

                findNullableViewById<PagerView>(R.id.lapPagerView)?.refresh()
                findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.hideInfo()
                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.showLegend()
                findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.GONE

                if (touchEvent.action == MotionEvent.ACTION_UP) {
                    findNullableViewById<FrameLayout>(R.id.touch)!!.performClick()
                }

                return true
            }
        })

        // info view dismiss
        findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.setOnTouchListener(object : View.OnTouchListener {
            // The same dismissal applies to touches on the info view itself.
            override fun onTouch(view: View, touchEvent: MotionEvent): Boolean {

                findNullableViewById<PagerView>(R.id.lapPagerView)?.refresh()
                findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.hideInfo()
                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.showLegend()
                findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.GONE

                if (touchEvent.action == MotionEvent.ACTION_UP) {
                    findNullableViewById<FrameLayout>(R.id.touch)!!.performClick()
                }

                return true
            }
        })

        // instrument views
        val recording = viewModel.recording
        // Basic recordings use the basic instrument pair and others the full pair; without a
        // recording nothing changes here.
        if (recording != null) {
            if (recording.basic) {
                findNullableViewById<InstrumentView>(R.id.instrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.visibility = View.VISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.visibility = View.VISIBLE

                if (!viewModel.topSpeedText.get().isNullOrEmpty()) {
                    // topSpeedText must hold an integer string; any other non-empty text makes
                    // parseInt throw.
                    findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.setTopSpeed(viewModel.topSpeedText.get()?.let { Integer.parseInt(it) } ?: 0)
                }
            } else {
                findNullableViewById<InstrumentView>(R.id.instrumentView)?.visibility = View.VISIBLE
                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.visibility = View.VISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.visibility = View.INVISIBLE
                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.visibility = View.INVISIBLE
            }
        }

        viewModel.referenceEvent.observe(viewLifecycleOwner, object : Observer<AnalysisViewModel.ReferenceRecording?> {
            override fun onChanged(rec: AnalysisViewModel.ReferenceRecording?) {
                // Reference changes are applied 50 ms later. A selected reference rebuilds the
                // two-player layout, shows the switch button and styles the dataset button by
                // orientation. Any other update only applies visibility again and hides the switch
                // button. rec!!.recording!! requires every REFERENCE_SELECTED event to carry a
                // recording.
                view.postDelayed({
                    if (rec?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                        updateVideoLayout(rec!!.recording!!)
                        updateVideoVisibility()
                        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setVisibility(View.VISIBLE)
                        if (isLandscape()) {
                            findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.button_compare_background_white)
                        } else {
                            findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.analysis_button_bottom_background)
                        }
                    } else {
                        updateVideoVisibility()
                        findNullableViewById<ImageButton>(R.id.btnDataSet)?.setBackgroundResource(com.garnorex.track.precision.R.drawable.analysis_button_bottom_background)
                        findNullableViewById<ImageButton>(R.id.btnSwitchSelected)?.setVisibility(View.GONE)
                    }

                    if (rec != null) {
                        referenceMode = rec.referenceUpdate
                    }
                }, 50)
            }
        })



        viewModel.toggleEvent.observe(viewLifecycleOwner, object : Observer<Any?> {
            // Any toggle event redraws the progress view.
            override fun onChanged(o1: Any?) { findNullableViewById<ProgressView>(R.id.progressView)?.invalidate() }
        })

        VideoPlayerEvents.playerEvents.observe(viewLifecycleOwner, object : Observer<PlayerEventType?> {
            override fun onChanged(uiEvent: PlayerEventType?) {
                AppLogger.logDebug("uiEvent: $uiEvent")
                if (uiEvent != null) {
                    when(uiEvent) {
                        // SHOW_TOUCH_OVERLAY shows the overlay that the touch listeners above
                        // dismiss.
                        PlayerEventType.SHOW_TOUCH_OVERLAY -> findNullableViewById<FrameLayout>(R.id.touch)?.visibility = View.VISIBLE
                        PlayerEventType.SHOW_INFO_BOX -> {
                            findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.showInfo()
                            findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.hideLegend()

                        }
                        // Switching laps pauses first, then flips the reference flag in the view
                        // model.
                        PlayerEventType.SWITCH_SELECTED_LAP -> {
                            viewModel.pauseVideo()
                            viewModel.toggleReferenceFlag()
                        }

                        // Comparison loading: both indicators are hidden, the loading overlay
                        // becomes fully opaque and the centre line is hidden when it is enabled.
                        PlayerEventType.COMPARE_MODE_START -> {
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.GONE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.setVisibility(View.GONE)
                            findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setVisibility(View.VISIBLE)

                            findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setAlpha(1f)

                            if (viewModel.isCenterLineEnabled)
                                findNullableViewById<ConstraintLayout>(R.id.centerLineContainer)?.visibility = View.GONE
                        }

                        // Loading finished: the overlay fades out over 200 ms and is set GONE
                        // after another 200 ms, which also brings back the centre line if enabled.
                        // In lap-only mode in portrait the handler stops there and the indicators
                        // stay hidden; otherwise they fade in over 200 ms after a 200 ms delay.
                        PlayerEventType.COMPARE_MODE_FINISHED -> {

                            throttleBrakePanel?.updateLayout()

                            if (findNullableViewById<FrameLayout>(R.id.analysisTypeLoading) != null) {
                                findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setAlpha(1f)
                                findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.animate()?.alpha(0f)?.setDuration(200)?.start()
                                ViewCompat.postOnAnimationDelayed(findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)!!, Runnable {
                                    findNullableViewById<FrameLayout>(R.id.analysisTypeLoading)?.setVisibility(View.GONE)

                                    if (viewModel.isCenterLineEnabled)
                                        findNullableViewById<ConstraintLayout>(R.id.centerLineContainer)?.visibility = View.VISIBLE
                                }, 200)
                            }

                            if (viewModel.isLapOnlyMode && !isLandscape())
                                return

                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)?.setVisibility(View.VISIBLE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.setVisibility(View.VISIBLE)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.setAlpha(0f)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.throttleBreakIndicator)!!.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.setAlpha(0f)
                            findNullableViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)!!.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
                        }

                        else -> {
                        }
                    }
                }
            }
        })

        VideoPlayerEvents.selectedLapEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent?> {
            override fun onChanged(selectedPlayerEvent: PlayerEvent?) {
                // When the stint player finishes preparing or reports video ready, the labels are
                // refreshed. With playback pending, both players resume 100 ms later.
                if (selectedPlayerEvent != null && (selectedPlayerEvent.state == PlayerEvent.PlayerState.PREPARING_FINISHED || selectedPlayerEvent.state == PlayerEvent.PlayerState.VIDEO_READY)) {
                    onPlayerUpdate()

                    if (viewModel.isPlaybackPending) {
                        requireView().postDelayed({
                            AppLogger.logDebug("tag1")
                            findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.resumePlayer()
                            findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.resumePlayer()
                        }, 100)
                    }
                }
            }
        })

        VideoPlayerEvents.playbackEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent?> {
            override fun onChanged(playerEvent: PlayerEvent?) {
                // Per playback tick: events with time -1 are ignored, and in lap-only mode in
                // landscape everything is skipped. Otherwise labels, distance, the throttle/brake
                // panel, instruments, the reference sync and the end-of-lap check all run from the
                // event time.
                if (playerEvent != null && playerEvent.time != -1L) {

                    if (viewModel.isLapOnlyMode && isLandscape())
                        return

                    onPlayerUpdate()
                    val vehicleData = viewModel.getVehicleDataAtRecordingTime(playerEvent.time)

                    // isVideoMaximized blocks distance updates until playback drifts more than 15
                    // from lapPosition. Example: with lapPosition 1200 and the vehicle at 1220,
                    // the difference of 20 clears the flag and the distance becomes 1220. At 1210
                    // with the flag set, nothing changes.
                    vehicleData?.let {vehicle ->
                        if (abs(viewModel.lapPosition - vehicle.lapDistance) > 15f) {
                            viewModel.isVideoMaximized = false
                        }
                        if (!viewModel.isVideoMaximized)
                            viewModel.updateDistance(vehicle.lapDistance)
                    }

                    // The reference sample is matched by GPS position, not by time.
                    val referenceVehicleData = viewModel.getVehicleDataByGps(vehicleData?.getGps())

                    throttleBrakePanel?.bindData(vehicleData, referenceVehicleData)

                    // The 100 ms look-ahead lookups run off the main thread. The instrument
                    // updates and the reference sync go back through uiThread.
                    val referenceTime = findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.getTime()
                    // The reference player's time is read just above on the main thread and
                    // captured, so the background block does not touch views.
                    this@AnalysisFragment.doAsync {
                        val vehicleDataAtTimePlus = viewModel.getVehicleDataAtRecordingTime(playerEvent.time + 100)

                        var referenceStintPlayerDataAtTime: DeprecatedVehicleData? = null
                        if (referenceTime != null)
                            referenceStintPlayerDataAtTime = viewModel.getReferenceVehicleData(referenceTime + 100)

                        uiThread {
                            // recording!! requires a recording; basic recordings feed the basic
                            // instrument pair, others the full pair.
                            if (viewModel.recording!!.basic) {
                                findNullableViewById<BasicInstrumentView>(R.id.basicInstrumentView)?.updateInstruments(vehicleDataAtTimePlus, VideoFragment.isLandscapeLocked())
                                findNullableViewById<BasicInstrumentView>(R.id.basicReferenceInstrumentView)?.updateInstruments(referenceStintPlayerDataAtTime, VideoFragment.isLandscapeLocked())
                            } else {
                                findNullableViewById<InstrumentView>(R.id.instrumentView)?.bindVehicleData(vehicleDataAtTimePlus, VideoFragment.isLandscapeLocked())
                                findNullableViewById<InstrumentView>(R.id.referenceInstrumentView)?.bindVehicleData(referenceStintPlayerDataAtTime, VideoFragment.isLandscapeLocked())
                            }

                            // The sync uses the stint sample at the event time, the GPS-matched
                            // reference sample, and the reference sample 100 ahead of the
                            // reference player's time.
                            syncReferenceVideo(vehicleData, referenceVehicleData, referenceStintPlayerDataAtTime)
                        }
                    }

                    // The end of the lap is tested 500 ahead: if isLapTimeInLap rejects time +
                    // 500, playback pauses and the replay is shown; otherwise only the seek
                    // position is updated. Example: for a lap covering times up to 90000, an event
                    // at 89600 tests 90100 and pauses.
                    if (playerEvent.time >= 0) {
                        val lap = viewModel.getCurrentLap()
                        if (lap != null) {
                            if (!lap.isLapTimeInLap(playerEvent.time + 500)) {

                                AppLogger.logDebug("end lap reached by time: ${AppLogger.formatTime(playerEvent.time)} ${viewModel.getCurrentLap()}")
                                viewModel.pauseVideo()
                                viewModel.showReplay()
                            } else {
                                viewModel.updateSeekPosition()
                            }
                        }
                    }
                }
            }
        })

        VideoPlayerEvents.labelEvents.observe(viewLifecycleOwner,
            object : Observer<OverlayData?> {
                override fun onChanged(overlayData: OverlayData?) {
                    // Overlay label values reach the legend only while the info box is hidden;
                    // infoVisible!! requires that value to be set.
                    if (overlayData != null) {
                        if (findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView) != null) {
                            if (!findNullableViewById<AnalysisInfoView>(R.id.analysisInfoView)?.infoVisible!!)
                                findNullableViewById<AnalysisLegendView>(R.id.analysisLegend)?.updateLabels(overlayData)
                        }
                    }
                }
            })

        // Orientation handling, skipped entirely while the view model reports a lock. In
        // comparison mode the requested orientation is released, and a pending return to the stint
        // summary pops back, sets view mode 1 and stops. Landscape selects graph or map again;
        // unless an orientation change is pending, it also pauses both players (except in lap-only
        // mode), goes fullscreen in lap-only mode and enables comparison. Portrait releases the
        // orientation 500 ms later.
        orientationObserver = object : Observer<Orientation?> {
            override fun onChanged(orientation: Orientation?) {

                AppLogger.logDebug("orientation: $orientation ${viewModel.isCompareEnabled} lock: ${viewModel.isOrientationLocked()}")
                if (viewModel.isOrientationLocked()) {
                    return
                }

                // The view model receives each unlocked orientation before this fragment acts on
                // it.
                viewModel.onEvent(orientation)

                if (viewModel.isCompareEnabled) {
                    AppLogger.logDebug("release orientation")
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

                    if (viewModel.isBackToStintSummary) {
                        AppLogger.logDebug("backToStintSummary is true, back to StintSummary")
                        navController.popBackStack()
                        viewModel.isBackToStintSummary = false
                        viewModel.viewMode.setValue(1)
                        return
                    }
                }

                if (orientation == Orientation.LANDSCAPE || orientation == Orientation.REVERSED_LANDSCAPE) {
                    showDeferredPanels()

                    if (!viewModel.isPendingOrientation) {

                        AppLogger.logDebug("landscape orientation reached")
                        if (viewModel.isCompareEnabled) {
                            if (!viewModel.isLapOnlyMode) {
                                findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayer()
                                findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
                            }

                            if (viewModel.isCenterLineEnabled)
                                viewModel.isCenterLineEnabled = true

                            if (viewModel.isReferenceVideoSelected)
                                viewModel.isReferenceVideoSelected = true

                            if (viewModel.isLapOnlyMode)
                                showFullscreenVideo()

                            viewModel.isLandscapeLocked = false
                        } else {
                            viewModel.isLandscapeLocked = false
                        }

                        viewModel.isCompareEnabled = true
                    }
                }

                if (orientation == Orientation.PORTRAIT || orientation == Orientation.REVERSED_PORTRAIT) {
                    AppLogger.logDebug("portrait orientation reached ${viewModel.isPendingOrientation} ${viewModel.isFullscreen} ${viewModel.viewMode.value}")

                    // A pending change that ends in portrait turns comparison back on and clears
                    // maximized before the orientation is released. Without a pending change,
                    // release happens only when not fullscreen.
                    if (viewModel.isPendingOrientation) {
                        viewModel.isCompareEnabled = true

                        viewModel.isVideoMaximized = false

                        App.get().mainHandler.postDelayed(Runnable {
                            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        }, 500)
                    } else if (!viewModel.isFullscreen) {
                        App.get().mainHandler.postDelayed(Runnable {
                            activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        }, 500)
                    }
                }
            }
        }

        // Orientation values arrive through the player state events.
        VideoPlayerEvents.stateEvents.observe(viewLifecycleOwner, orientationObserver!!)



        // Every property change on the view model reloads the current lap's data and, once the lap
        // reports itself cached, refreshes the labels.
        dataBindingCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                viewModel.getCurrentLap()?.loadData()
                if (viewModel.getCurrentLap()?.isCached == true)
                    onPlayerUpdate()
            }
        }

        viewModel.addOnPropertyChangedCallback(dataBindingCallback!!)

        // Start-up mode: fullscreen goes straight to view mode 2 and the video screen. A pending
        // orientation change turns comparison off and restores the earlier panel. Otherwise
        // comparison is turned on and the earlier panel restored.
        if (viewModel.isFullscreen) {
            viewModel.isCompareEnabled = false
            viewModel.viewMode.setValue(2)
            showFullscreenVideo()
        } else if (viewModel.isPendingOrientation) {
            viewModel.isCompareEnabled = false
            AppLogger.logDebug("switchBackToGraphOrMap 1")
            handleBackPress()
        } else if (!viewModel.isFullscreen) {
            viewModel.isCompareEnabled = true // default
            handleBackPress()
        }

        // If the lap-index observer has not switched by the time it returns, the panel is set up
        // here directly, except in fullscreen.
        if (!observeAnalysisChanges()) {
            if (!viewModel.isFullscreen)
                switchAnalysisType()
        }

        // The stint player gets a seek gesture bound to the current lap's time; without a lap no
        // helper is attached.
        if (findNullableViewById<VideoPlayerView>(R.id.stintVideo) != null) {
            val lap = viewModel.getCurrentLap()
            if (lap != null) {
                VideoSeekGestureHelper(findNullableViewById<VideoPlayerView>(R.id.stintVideo)!!, lap.lapTime, true, object : EmptyBooleanListenerTwo {
                    override fun getMoveTime(): Boolean {
                        return true
                    }
                })
            }
        }

        // Touch offsets and screen size shared by the drag listener's callbacks; the screen size
        // is read once, here.
        var dX = 0f
        var dY = 0f
        val screenWidth = ScreenUtils.getDisplayMetrics(requireActivity()).widthPixels
        val screenHeight = ScreenUtils.getDisplayMetrics(requireActivity()).heightPixels

        // dragging mainvideo
        findNullableViewById<ImageButton>(R.id.btnDragVideo)?.setOnTouchListener(object : View.OnTouchListener {
            // Dragging: ACTION_DOWN stores the offset between the video's corner and the finger,
            // and ACTION_MOVE applies it. A move that would cross any screen edge is dropped
            // whole, so the video does not slide along that edge. Example: screen 1080 wide, video
            // 601 wide, newX 500 gives 1101 > 1080 and is rejected.
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        dX = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.x - motionEvent.rawX
                        dY = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.y - motionEvent.rawY
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val newX = motionEvent.rawX + dX
                        val newY = motionEvent.rawY + dY

                        var validCondition = true
                        if (newX + findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width > screenWidth) {
                            AppLogger.logDebug("right")
                            validCondition = false
                        }

                        if (newX < 0) {
                            AppLogger.logDebug("left")
                            validCondition = false
                        }

                        if (newY < 0) {
                            AppLogger.logDebug("top")
                            validCondition = false
                        }

                        if (newY + findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.height > screenHeight) {
                            AppLogger.logDebug("bottom")
                            validCondition = false
                        }

                        if (validCondition) {
                            setMainVideoPosition(newX, newY)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        findNullableViewById<ImageButton>(R.id.btnDragVideo)?.performClick()
                    }
                }
                return true
            }
        })

        // zooming mainvideo
        var x1 = 0f
        // Zoom state shared by the handle's touch callbacks: the starting raw x, the down point
        // and time, and the container width at touch-down.
        var downX = 0f
        var downY = 0f
        var start = 0L
        var startWidth = 0

        findNullableViewById<ImageButton>(R.id.btnZoomVideo)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x1 = motionEvent.rawX
                        startWidth = findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width
                        ScreenUtils.performTickHaptic()

                        // VibrationEffect needs API 26. On newer releases the 100 ms one-shot uses
                        // amplitude 192 out of 255; older releases use the plain duration call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, 192))
                        } else {
                            vibrator.vibrate(100)
                        }

                        start = System.currentTimeMillis()
                        downX = motionEvent.x
                        downY = motionEvent.y
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // The width follows the finger's x change since touch-down and is kept
                        // strictly between 187 dp and 1.5 × 187 dp, plus padding (160 dp in narrow
                        // mode). Example at density 3 with padding 40: limits 601 and 881.5. A
                        // start of 601 dragged +100 gives 701, applied as applyVideoSizes(701,
                        // 661); +300 gives 901 and is ignored.
                        val x2 = motionEvent.rawX - x1
                        val newWidth = startWidth + x2.toInt()
                        val newStart = newWidth - findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart

                        var maxOverlap = ((findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f) * 1.5f))
                        var maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f))

                        if (viewModel.isNarrowVideoMode) {
                            maxOverlap = (ScreenUtils.dpToPx(160f) * 1.5f + findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart)
                            maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(160f))
                        }

                        if (newWidth < maxOverlap && newWidth > maxFitScreen) {
                            applyVideoSizes(newWidth, newStart)
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        // A tap (under 1000 ms and under 15 dp of movement) toggles the size:
                        // within 10 px of the maximum it animates down, otherwise up. Example:
                        // maximum 881, width 875, gap 6, so it zooms out. Longer or moving touches
                        // end without an animation.
                        if (System.currentTimeMillis() - start < 1000 && distanceInDp(downX, downY, motionEvent.x, motionEvent.y) < 15) {
                            var maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(187f) * 1.5f).toInt()
                            if (viewModel.isNarrowVideoMode)
                                maxFitScreen = (findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.paddingStart + ScreenUtils.dpToPx(160f) * 1.5f).toInt()

                            if (maxFitScreen - findNullableViewById<ConstraintLayout>(R.id.mainVideo)!!.width < 10) {
                                AppLogger.logDebug("zoom out")
                                animateMainVideo(false)
                            } else {
                                AppLogger.logDebug("zoom in")
                                animateMainVideo(true)
                            }
                        }

                        findNullableViewById<ImageButton>(R.id.btnZoomVideo)?.performClick()
                    }
                }
                return true
            }
        })

        if (isLandscape()) {
            // In landscape with view mode 2, the main view is hidden.
            viewModel.viewMode.value?.let {
                if (it == 2)
                    findNullableViewById<ConstraintLayout>(R.id.mainView)?.setVisibility(View.GONE)
            }
        }

        updateButtonMargins()

        // delayed once request
        view.postDelayed({ val vehicleData = viewModel.getVehicleDataByLapTime(viewModel.getLapTimeOrZero().toLong())
            val referenceVehicleData = viewModel.getVehicleDataByGps(vehicleData?.getGps())
            throttleBrakePanel?.bindData(vehicleData, referenceVehicleData)
        }, 200)

        // A reference lap from the arguments is loaded once: comparison loading starts, the lap
        // goes to the view model, and both the argument and the field are reset so that a
        // recreated view does not load it again.
        if (selectedReferenceLapId != 0L) {
            val lap = lapDao.load(selectedReferenceLapId)
            VideoPlayerEvents.playerEvents.postValue(PlayerEventType.COMPARE_MODE_START)
            viewModel.loadLap(lap)
            arguments?.putLong("selectedReferenceLapId", -1L)
            selectedReferenceLapId = 0L
        }

        DownloadEventProvider.eventLiveData.observe(viewLifecycleOwner, object: Observer<DownloadEvent> {
            override fun onChanged(downloadEvent: DownloadEvent) {
                // After a finished download, the stint player is rebuilt and the file check
                // repeated. recordingField is set to null and then back, because an
                // ObservableField notifies only when its value changes. Setting the event's state
                // to NONE keeps the same event object from being handled again when LiveData
                // delivers it once more.
                if (downloadEvent.state == DownloadEvent.State.DONE) {
                    AppLogger.logDebug("download done")

                    findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.releasePlayer()

                    findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.createNewPlayerInstance()

                    val recordingPrepared = viewModel.videoExistUtil.hasVideoFile(viewModel.recording, true)

                    viewModel.videoExist.set(recordingPrepared)

                    viewModel.recordingField.set(null)
                    viewModel.recordingField.set(viewModel.recording)

                    downloadEvent.state = DownloadEvent.State.NONE
                }
            }
        })
    }

    /**
     * The pixel distance between the two points is divided by the screen density, and the result
     * is truncated to Int.
     */
    fun distanceInDp(x1: Float, y1: Float, x2: Float, y2: Float): Int {
        val distance = sqrt(Math.pow((x1 - x2).toDouble(), 2.0) + Math.pow((y1 - y2).toDouble(), 2.0))
        // Example: (0,0) to (30,40) is 50 px; at density 3 that is 16.67, returned as 16. The
        // density comes from the metrics captured at construction.
        return (distance.toFloat() / displayMetrics.density).toInt()
    }

    /**
     * Returns null instead of throwing when the fragment has no view or the id is not in it.
     */
    private fun <T : View> findNullableViewById(resId : Int): T? {
        return view?.findViewById<T>(resId)
    }

    /**
     * Per-id lookup cache of the current view; cleared in onDestroyView.
     */
    private fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        // Only hits are stored. A miss is looked up again next time, so views that appear later
        // are still found. A cached view keeps being returned, even after it has left the
        // hierarchy, until the cache is cleared.
        viewCache!![id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache!![id] = found
        return found
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Every query pauses both players and the view model and marks the main video hidden before
     * returning the base class's answer.
     */
    override fun shouldHandleInsets(): Boolean {
        viewModel.isMainVideoVisible = false
        findNullableViewById<VideoPlayerView>(R.id.stintVideo)?.pausePlayer()
        findNullableViewById<VideoPlayerView>(R.id.referenceStintVideo)?.pausePlayer()
        viewModel.pauseVideo()
        return super.shouldHandleInsets()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The system UI is hidden before the base onCreate runs.
        refreshActionBar()
        super.onCreate(savedInstanceState)
    }

    /**
     * The seek helper only calls setControlsActive, which is ignored here. getMoveTime always
     * answers true.
     */
    interface EmptyBooleanListenerTwo : VideoSeekGestureHelper.SeekListener {
        fun getMoveTime(): Boolean
        override fun setControlsActive(value: Boolean) {}
    }
}
