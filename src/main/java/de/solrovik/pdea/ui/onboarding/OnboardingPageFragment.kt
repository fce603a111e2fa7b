/*
 * Shows one onboarding page, chosen by the "position" argument that newInstance stores.
 * onCreateView creates this fragment's own OnboardingViewModel and binds it. onViewCreated then
 * uses the index to pick an asset video and a title string, and sets the first-page flags on that
 * view model. It plays the video through the layout's ScalableVideoView. LoopingPreparedListener
 * starts playback once the video is prepared, and onDestroyView stops it when the view goes away.
 */
package de.solrovik.pdea.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.garnorex.track.precision.R
import com.yqritc.scalablevideoview.ScalableType
import com.yqritc.scalablevideoview.ScalableVideoView

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.OnboardingBinding4
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.util.AppLogger

class OnboardingPageFragment : BaseFragment() {

    //region Class for fragment generation
    companion object {
        /**
         * The index goes into the arguments bundle rather than a constructor, because the
         * framework keeps arguments when it re-creates the fragment.
         */
        fun newInstance(position: Int): OnboardingPageFragment {
            return OnboardingPageFragment().also {
                it.arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }
    //endregion

    /**
     * Page index of the page
     */
    private var pageIndex: Int = 0

    private var videoPath = ""

    /**
     * View model for this fragment
     */
    private lateinit var viewModel: OnboardingViewModel

    /**
     * Inflates the page layout and binds the view model to it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<OnboardingBinding4>(inflater, R.layout.fragment_app_onboarding_page, container, false)
        // Scoped to this fragment, so each page has its own view model; onViewCreated runs after
        // this and depends on it being set.
        viewModel = ViewModelProvider(this).get(OnboardingViewModel::class.java)
        binding.setViewModel(viewModel)

        return binding.root
    }

    /**
     * Stops the video view when the fragment's view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        AppLogger.logDebug("onDestroyView")

        try {
            // Stopping releases playback when the page view is torn down; any exception from the
            // lookup or the stop is swallowed so teardown goes on.
            val view = requireView().findViewById<ScalableVideoView>(de.solrovik.pdea.R.id.video)
            view?.stop()
        } catch (e: Exception) {
            // ignored
        }
    }

    /**
     * Sets up title and looping video for the page given by the "position" argument.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // A missing bundle or a missing key both give page 0.
        pageIndex = args?.getInt("position", 0) ?: 0

        AppLogger.logDebug("Current page: $pageIndex")

        // Page 0 sets only its video and no title, because the first-page flags below switch its
        // layout to the welcome content.
        if (pageIndex == 0) {
            AppLogger.logDebug("Page 1")
            videoPath = "onboarding/app_onboarding_1_welcome_h264_low.mp4"
        } else if (pageIndex == 1) {
            AppLogger.logDebug("Page 2")
            videoPath = "onboarding/app_onboarding_2_tracks_h264_low.mp4"

            viewModel.titleText.set(App.instance.getStringById(R.string.AppStart_Onboarding_2_Tracks_Label_1_SelectTrack))
        } else if (pageIndex == 2) {
            AppLogger.logDebug("Page 3")
            videoPath = "onboarding/app_onboarding_3_liveviews_h264_low.mp4"

            viewModel.titleText.set(App.instance.getStringById(R.string.AppStart_Onboarding_3_LiveViews_UseRealTimeData))
        } else if (pageIndex == 3) {
            AppLogger.logDebug("Page 4")
            videoPath = "onboarding/app_onboarding_4_summary_h264_low.mp4"

            viewModel.titleText.set(App.instance.getStringById(R.string.AppStart_Onboarding_4_Summary_ReviewAndShare))
        } else if (pageIndex == 4) {
            AppLogger.logDebug("Page 5")
            videoPath = "onboarding/app_onboarding_5_analysis_h264_low.mp4"

            viewModel.titleText.set(App.instance.getStringById(R.string.AppStart_Onboarding_5_Analysis_AnalyzeYourDrive))
        }

        // Both flags are written so bindings can read either state directly; for example, page 2
        // gives firstPage false and notFirstPage true.
        viewModel.firstPage.set(pageIndex == 0)
        viewModel.notFirstPage.set(pageIndex != 0)

        try {
            // The video is read from the packaged assets as a file descriptor; start offset and
            // length pick out the file's slice of it.
            val afd = context?.assets?.openFd(videoPath)!!
            val videoView = requireView().findViewById<ScalableVideoView>(de.solrovik.pdea.R.id.video)
            videoView.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()

            videoView.setScalableType(ScalableType.CENTER_CROP)
            // prepareAsync returns at once, and the shared listener turns on looping and starts
            // playback when preparation ends.
            videoView.setOnPreparedListener(LoopingPreparedListener)
            videoView.prepareAsync()
        } catch (e: Exception) {
            // Failures are logged, not rethrown, so the page still shows without its video.
            AppLogger.logException(e)
        }
    }
}
