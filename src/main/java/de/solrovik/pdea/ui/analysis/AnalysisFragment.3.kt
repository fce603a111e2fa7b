package de.solrovik.pdea.ui.analysis

import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.ui.analysis.view.InstrumentView
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.basic.view.VideoPlayerView

/**
 * Screen for analysing a recorded session, with an optional stint video, instruments and map/graph
 * toggles.
 */
class AnalysisFragment : BaseFragment() {
    private lateinit var viewModel: AnalysisViewModel

    private val displayMetrics = DisplayMetrics()

    /**
     * Every view lookup is null-safe, so this does nothing to views while none exists, but
     * viewModel must already be assigned or the lateinit read throws.
     */
    private fun updateLayout() {
        if (viewModel.isVideoAvailable() && !BaseFragment.isEnabled()) {
            // Mode 0 shows btnMapV and btnGraph, mode 1 the reverse; any other mode leaves all
            // four buttons as they are.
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

        // A percent of 1f puts the centre line at the far edge of the parent, so the main video
        // gets the whole span.
        view?.findViewById<Guideline>(R.id.videoCenterLine)?.setGuidelinePercent(1f)

        view?.findViewById<InstrumentView>(R.id.instrumentView)?.hideInstrumentBackground()

        view?.findViewById<InstrumentView>(R.id.instrumentView)?.setCarConfiguration(viewModel.getCarConfiguration())

        if (!BaseFragment.isEnabled()) {
            // Dense or short 16:9 screens get a fixed 150dp video height
            if (ScreenUtils.helper.isSixteenNineScreen() && (displayMetrics.densityDpi > 480 || displayMetrics.heightPixels <= 2000)) {
                view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.height = ScreenUtils.helper.dpToPx(150f)
                view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.setVideoPlayerHeight(ScreenUtils.helper.dpToPx(150f))
            } else {
                view?.findViewById<ConstraintLayout>(R.id.mainVideo)?.layoutParams?.height = computeVideoWidth()
            }

            // The casts throw unless stintVideo's parent is a ConstraintLayout; copying
            // mainVideo's size makes the player exactly fill its container.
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

            // In a ConstraintLayout, 0 means match constraints rather than zero pixels, so the
            // reference video is sized by its constraints.
            if (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo) != null &&
                view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams != null
            ) {
                (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).height =
                    0
                (view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.layoutParams as ConstraintLayout.LayoutParams).width =
                    0
            }
        }

        // Release before clearing, since once the App reference is null the player can no longer
        // be reached to release it.
        App.get().getReferenceVideoPlayer()?.releasePlayer()
        App.get().setReferenceVideoPlayer(null)

        // Reference video controls are hidden on every path, leaving a single-video layout.
        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.visibility = View.GONE
        view?.findViewById<ThrottleBreakIndicator>(R.id.referenceThrottleBreakIndicator)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnVideoFullscreen2)?.visibility = View.GONE
        view?.findViewById<PAGTextView>(R.id.videoLapName)?.visibility = View.GONE
        view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnRefMapV)?.visibility = View.GONE
        view?.findViewById<ImageButton>(R.id.btnRefGraphV)?.visibility = View.GONE

        view?.findViewById<PagerView>(R.id.lapPagerView)?.onReset()
    }
}
