package de.solrovik.pdea.ui.analysis

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.ui.analysis.progress.ProgressView
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView
import de.solrovik.pdea.ui.analysis.view.AnalysisLegendView
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener

class AnalysisFragment(
) : BaseFragment() {

    private lateinit var viewModel: de.solrovik.pdea.ui.analysis.AnalysisViewModel

    private var initialized: Boolean = false

    private fun updateButtonMargins() {
        if (BaseFragment.useNotch()) {
            // Runs 200 ms later on the view's queue, only if a view exists now. Every error inside
            // is caught and logged as a warning, so a layout problem never crashes the screen.
            view?.postDelayed({
                try {
                    val notchHeight = ScreenUtils.helper.getNotchHeight()
                    // Reversed landscape is handled apart from every other orientation, since the
                    // notch ends up on the opposite edge.
                    if (App.get().orientationManager.getCurrentOrientation() == DeviceOrientationListener.Orientation.REVERSED_LANDSCAPE) {
                        if (ScreenUtils.helper.isNotchLeft()) {
                            // nothing to adjust
                        } else {
                            // Each view here is cast straight to MarginLayoutParams. A missing
                            // view makes the cast throw, which skips every later view in this
                            // block; that error is logged separately.
                            try {
                                ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    // The end margin is 20 dp plus the notch height. For example,
                                    // at density 2.0 with an 80 px notch it is 40 + 80 = 120 px.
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
                                    // The notch is on the end side, so the legend needs no start
                                    // inset.
                                    marginStart = 0
                                    (findCachedView(R.id.analysisLegend) as AnalysisLegendView?)?.layoutParams = this
                                }
                                ((findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    marginStart = ScreenUtils.helper.dpToPx(20f)
                                    (findCachedView(R.id.analysisInfoView) as AnalysisInfoView?)?.layoutParams = this
                                }
                                // The notch is on the end side here, so padding goes on the right.
                                // When the view is hidden, its padding is left unchanged on this
                                // path.
                                if (viewModel.isAnalysisTypeVisible()) {
                                    (findCachedView(R.id.analysisType) as FrameLayout).setPadding(
                                        0,
                                        0,
                                        notchHeight,
                                        0
                                    )
                                }
                            } catch (e: Exception) {
                                AppLogger.logException(e)
                            }
                        }
                    } else {
                        // With the notch on the left in any orientation other than reversed
                        // landscape, only the play button is moved. Its x is the notch height plus
                        // 20 dp.
                        if (ScreenUtils.helper.isNotchLeft()) {
                            (findCachedView(R.id.btnPlayState) as ImageButton?)?.x =
                                (notchHeight + ScreenUtils.helper.dpToPx(20f)).toFloat()
                        } else {
                            // When the view is hidden, its padding is cleared, undoing any earlier
                            // notch padding.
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
                            // The video is shifted only while it still sits at exactly 20 dp, so
                            // repeated calls never add the notch height twice.
                            val mainVideo: ViewGroup? = findCachedView(R.id.mainVideo) as ConstraintLayout?
                            if (mainVideo != null && mainVideo.x == ScreenUtils.helper.dpToPx(20f).toFloat()) {
                                mainVideo.x =
                                    (notchHeight + ScreenUtils.helper.dpToPx(20f)).toFloat()
                            }
                            // Only this button's params are type-checked first; the buttons below
                            // are cast without a check.
                            if ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams is ViewGroup.MarginLayoutParams) {
                                ((findCachedView(R.id.btnPlaceholder) as ImageButton?)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    // The notch is on the start side, so end margins fall back to
                                    // plain 20 dp.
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
                                // The start-side views are inset by exactly the notch height, with
                                // no extra 20 dp.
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
                    AppLogger.logWarningException(e)
                }
            }, 200L)
        }
    }

    private fun setupViews() {
        (findCachedView(R.id.videoLapName) as PAGTextView?)?.text = getString(com.garnorex.track.precision.R.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount, "${viewModel.currentLap?.lapNumber}")
        (findCachedView(R.id.progressView) as ProgressView?)?.clearDeltaGraph()
        (findCachedView(R.id.lapPagerView) as PagerView?)?.setScrollingEnabled(false)
        // Playback is paused through the view model and also on each player directly.
        viewModel.pauseVideo()
        (findCachedView(R.id.stintVideo) as VideoPlayerView?)?.pausePlayer()
        (findCachedView(R.id.referenceStintVideo) as VideoPlayerView?)?.pausePlayer()
        // This is set only after every step above has finished. If a step throws, the flag stays
        // false.
        initialized = true
    }

    /**
     * Only the delta graph is cleared; the lap label, pager and players are left as they are.
     */
    private fun resetProgressView() {
        (findCachedView(R.id.progressView) as ProgressView?)?.clearDeltaGraph()
    }
}
