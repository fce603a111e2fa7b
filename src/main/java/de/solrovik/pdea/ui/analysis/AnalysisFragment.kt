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
import de.solrovik.pdea.ui.basic.notification.UiEventProvider
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.PerfClock

class AnalysisFragment : BaseFragment() {
    private lateinit var viewModel: AnalysisViewModel
    private var throttleBrakePanel: ThrottleBrakePanel? = null
    private var referenceMode = AnalysisViewModel.ReferenceUpdate.REFERENCE_NONE
    private var orientationObserver: Observer<DeviceOrientationListener.Orientation>? = null
    private var dataBindingCallback: androidx.databinding.Observable.OnPropertyChangedCallback? = null
    private var forceUpdate = false
    private var mainVideoWidth = 0
    private var lastWidth = 0
    private var selectedReferenceLapId: Long = 0
    private var analysisEnabled = true
    private val constraintSetStart = ConstraintSet()
    private val centerLineConstraints = ConstraintSet()
    private val centerLineSecondaryConstraints = ConstraintSet()
    private var initialized = true
    private lateinit var basicViewController: NotificationFragment
    /**
     * Resolved when the fragment is constructed, using whatever activity App reports as current at
     * that moment.
     */
    private val vibrator =
        App.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val displayMetrics: DisplayMetrics =
        ScreenUtils.getDisplayMetrics(App.get().currentActivity)

    private fun observeAnalysisChanges(): Boolean {
        var changed = false
        // viewLifecycleOwner is only available while the fragment has a view, so call this after
        // onCreateView.
        viewModel.getLapIndexChanges().observe(
            viewLifecycleOwner,
            Observer { index: Int? ->
                try {
                    AppLogger.logDebug(
                        "Analysis changed " + index + " from " + viewModel
                            .selectedLapIndex()
                    )
                    // A null index also counts as a change; once forceUpdate is set, every later
                    // emission passes this check.
                    if (index == null || viewModel.selectedLapIndex() != index || forceUpdate) {
                        forceUpdate = true
                        switchAnalysisType()
                        changed = true
                        // Re-posting the current player event lets its observers see it again
                        // after the analysis type switch.
                        if (UiEventProvider.playerEvent.value != null) {
                            UiEventProvider
                                .postVideoValue(UiEventProvider.playerEvent.value!!)
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged and not rethrown, so the observer stays registered for
                    // later emissions.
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
        val constraintLayout = requireView().findViewById<ConstraintLayout>(
            R.id.mainVideo
        )
        // Animations start from the current width, so a toggle during a running animation
        // continues from the intermediate size.
        val startWidth = constraintLayout.width
        // Worked numbers at density 2 with 16 px start padding: normal sizes are 16 + 374 = 390
        // collapsed and 16 + 561 = 577 maximized.
        val minWidth = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(187f)
        val endWidth = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(187f) * 1.5f
        // Compact layout uses 160 dp: 16 + 320 = 336 collapsed and 16 + 480 = 496 maximized; the
        // Float results are truncated by toInt().
        val minWidthP = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(160f)
        val endWidthP = requireView().findViewById<ConstraintLayout>(R.id.mainVideo).paddingStart +
                ScreenUtils.dpToPx(160f) * 1.5f
        val clock = PerfClock()
        if (maximized) {
            if (viewModel.isCompactLayout()) {
                clock.animate(
                    startWidth,
                    endWidthP.toInt(),
                    500,
                    object : PerfClock.Callback {
                        override fun onTick(value: Int) {
                            // The second size subtracts the start padding, so it is the inner
                            // width of the video container.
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
     * Height of a 16:9 frame as wide as the screen: 1920 px wide gives 1080.
     */
    private fun computeVideoWidth(): Int =
        (ScreenUtils.getDisplayMetrics(App.get().currentActivity).widthPixels / 1.7777778f).toInt()
}
