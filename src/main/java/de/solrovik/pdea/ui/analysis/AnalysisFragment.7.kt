package de.solrovik.pdea.ui.analysis

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable.OnPropertyChangedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import com.google.android.exoplayer2.SeekParameters
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.AbstractAnalysisBinding
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView
import de.solrovik.pdea.ui.analysis.view.BasicInstrumentView
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import com.garnorex.track.precision.R
import java.util.HashMap

/**
 * Screen that shows one recording's analysis. It hosts the analysis child fragments, switches
 * between basic and full instrument views, and sizes the main and reference video players.
 */
class AnalysisFragment : BaseFragment() {
    private lateinit var viewModel: AnalysisViewModel

    /**
     * Callback registered on the view model's observable. Null means there is nothing to
     * unregister in onDestroyView.
     */
    private var binding: OnPropertyChangedCallback? = null
    private var basicViewController: NotificationFragment? = null

    private var forceUpdate = false

    /**
     * Stays 0 unless the arguments carry a lap id other than -1.
     */
    private var selectedReferenceLapId: Long = 0L

    private val centerLineConstraints: ConstraintSet = ConstraintSet()
    private var analysisEnabled: Boolean = true

    /**
     * Both widths use 0 to mean "not measured yet". They are read once from the laid-out view and
     * then reused on every later call.
     */
    private var lastWidth: Int = 0
    private var mainVideoWidth: Int = 0
    private var viewCache2: HashMap<Int, View>? = null

    private fun switchToVideo() {
        AppLogger.logDebug("switchToVideo")

        // Switching to the video analysis turns off both the video and the reference flags.
        viewModel.isVideoEnabled = false
        viewModel.isReferenceEnabled = false

        view?.findViewById<AnalysisLegendView?>(R.id.analysisLegend)?.showMapLegend()

        // switch analysis fragment
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        // The lookup tag must match the tag used in add below, so that the existing fragment is
        // reused instead of a second one being added.
        val fragment: Fragment? = childFragmentManager.findFragmentByTag(AnalysisVideoFragment::class.java.simpleName)

        if (fragment == null){
            ft.add(R.id.analysisType, AnalysisVideoFragment(), AnalysisVideoFragment::class.java.simpleName)
        }
        else {
            AppLogger.logDebug("reuse current video Fragment")
            // remove all current child fragments
            for (childFrag: Fragment in childFragmentManager.fragments){
                ft.remove(childFrag)
            }
            ft.attach(fragment)
        }
        // commit only schedules the transaction, so the view changes below must not depend on the
        // child fragment already being attached.
        ft.commit()

        if (view?.findViewById<ConstraintLayout?>(R.id.centerLineContainer) != null) {
            val container: ConstraintLayout =
                view?.findViewById<ConstraintLayout?>(R.id.centerLineContainer)!!
            // Must run before the constraints are applied so that the change is animated.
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

        // Requires a loaded recording, because the !! throws if it is null. Basic recordings use
        // the basic instrument pair, and all others use the full pair. The hidden pair is
        // INVISIBLE, so it still takes up layout space.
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

        // ExoPlayer's EXACT seeks land on the requested position rather than a nearby sync frame.
        viewModel.seekParameters = SeekParameters.EXACT
    }

    private fun updateVideoVisibility() {
        // Does nothing when the feature is off or when either player is missing from the layout.
        if (!BaseFragment.FeatureToggles.isEnabled()) return
        if (view?.findViewById<VideoPlayerView?>(R.id.stintVideo) == null || view?.findViewById<VideoPlayerView?>(
                R.id.referenceStintVideo
            ) == null
        ) return

        if (viewModel.isVideoVisible()) {
            if (viewModel.referenceRecording.value != null && viewModel.referenceRecording.value?.referenceUpdate == AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED) {
                AppLogger.logDebug("Video and reference visible")

                // If the view has not been measured yet, width is 0, and the read is tried again
                // on the next call.
                if (mainVideoWidth == 0) {
                    mainVideoWidth =
                        view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                }
                if (lastWidth == 0) {
                    // Usable width excludes start padding; for example, a width of 800 with a
                    // start padding of 16 gives 784.
                    lastWidth =
                        (view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.width
                                - view?.findViewById<ConstraintLayout?>(R.id.mainVideo)!!.getPaddingStart())
                }
                applyVideoSizes(this.mainVideoWidth, lastWidth)

                // Unlike the branch below, this one assumes the recording is non-null.
                if (viewModel.recording!!.basic) {
                    view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)!!.visibility =
                        View.INVISIBLE
                } else {
                    // Shown after a 200 ms delay. view? is evaluated again when the delay ends, so
                    // nothing happens if the view has been destroyed by then.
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

                // With no selected reference, the reference indicator is removed from the layout,
                // not just hidden.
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

            // Players are shrunk to 1x1 px rather than removed, so they stay in the hierarchy and
            // can be resized back later.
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

            // The !! throws if either indicator is missing from the layout.
            view?.findViewById<ThrottleBreakIndicator?>(R.id.throttleBreakIndicator)!!.visibility =
                View.INVISIBLE
            view?.findViewById<ThrottleBreakIndicator?>(R.id.referenceThrottleBreakIndicator)!!.visibility =
                View.INVISIBLE
        }

        // The layout params were changed in place, without setLayoutParams, so a new layout pass
        // must be requested explicitly.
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

        // Passes the display cutout margin to the view model, which the layout binds to.
        this.viewModel.setDisplayCutMargin(ScreenUtils.DisplayUtils.getDisplayCutMargin())

        // disable screen lock
        val activity: Activity? = activity
        if (activity != null) {
            val window: Window? = activity.window
            // Keeps the screen on by setting a flag on the host activity's window.
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // read arguments
        var bundle: AnalysisFragmentArgs = AnalysisFragmentArgs.fromBundle(requireArguments())
        AppLogger.logDebug("bundle.selectedReferenceLapId: " + bundle.selectedReferenceLapId)
        AppLogger.logDebug("bundle.recordingId: " + bundle.recordingId)

        // The recordingId argument is only logged. When the view model holds no recording, the
        // last recording id kept by App is loaded instead.
        if (this.viewModel.recording == null) {
            AppLogger.logWarning("viewModel is empty. Load recording with Id: " + App.get().lastRecordingId)
            this.viewModel.loadRecording(App.get().lastRecordingId)
        }

        // Runs after the recording is ensured, so the signals are prepared from the loaded data.
        this.viewModel.prepareSignals()

        // reference selection
        if (bundle.selectedReferenceLapId != -1L) {
            selectedReferenceLapId = bundle.selectedReferenceLapId
        }

        return b.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        AppLogger.logDebug("onDestroyView")

        // Unregistering stops the longer-lived view model from keeping a callback tied to the
        // destroyed view.
        if (binding != null) viewModel.getObservable().removeOnPropertyChangedCallback(binding!!)
        clearViewCache()
    }

    override fun onPause() {
        AppLogger.logDebug("onPause()")

        // Both players are paused before super.onPause, while the view is still reachable.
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
}
