/*
 * Shows the lap video for the sync analysis screen in a player view from the inflated layout, with
 * that layout bound to the analysis view model. Both view models come from the application-wide
 * store owner, so their state is shared with other screens and not tied to this fragment. While
 * resumed, the player is locked and paused. It is unlocked on pause, and its surface is removed
 * when the view is destroyed or releasePlayer is called.
 */
package de.solrovik.pdea.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.VideoPlayerBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.view.VideoSeekGestureHelper
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.basic.view.VideoPlayerView

/**
 * Looks the player up in the fragment's current view, so it is null before onCreateView and after
 * the view is gone; the lifecycle methods handle that through safe calls.
 */
private val Fragment.stintVideo get() = view?.findViewById<VideoPlayerView>(R.id.stintVideo)

class SyncAnalysisVideoFragment : Fragment() {

    private lateinit var binding: VideoPlayerBinding
    private lateinit var analysisViewModel: AnalysisViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.logVerbose("onCreateView")

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_sync_analysis_video, container, false
        )

        val syncViewModel = ViewModelProvider(App.get().viewModelStoreOwner)
            .get(SyncViewModel::class.java)
        analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner)
            .get(AnalysisViewModel::class.java)

        binding.setViewModel(analysisViewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stintVideo?.removeSurface()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen leaves the player locked and paused.
        stintVideo?.setLocked(true)
        stintVideo?.pausePlayer()
    }

    override fun onPause() {
        super.onPause()
        stintVideo?.setLocked(false)
    }

    fun releasePlayer() {
        stintVideo?.removeSurface()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires the layout to contain the player and the analysis view model to have a current
        // lap with a non-null lap time, which the gesture helper receives.
        val videoView = stintVideo!!

        VideoSeekGestureHelper(
            videoView, analysisViewModel.getCurrentLap()?.lapTime!!, true,
            VideoStateListener()
        )
    }

    class VideoStateListener : VideoSeekGestureHelper.SeekListener {
        override fun setControlsActive(value: Boolean) {
        }
    }

}
