package de.solrovik.pdea.ui.sync

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garnorex.toolkit.PAGTabLayout
import com.garnorex.track.precision.R
import com.google.android.material.tabs.TabLayout
import de.solrovik.pdea.App
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.download.model.CameraStatus
import de.solrovik.pdea.download.model.FileEntry
import de.solrovik.pdea.databinding.VideoPlayerBaseBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.live.WifiSettingsClickListener
import de.solrovik.pdea.util.AppLogger

/**
 * Picks the external video of a stint, from the phone's video library (first tab) or from the
 * external camera (second tab). The chosen video's address goes to SyncViewModel.errorMessage,
 * which the sync screen plays as the extern video.
 */
class SyncSelectVideoFragment : BaseFragment() {

    private lateinit var binding: VideoPlayerBaseBinding
    private lateinit var syncViewModel: SyncViewModel
    private lateinit var analysisViewModel: AnalysisViewModel

    /** Held here, as the camera keeps its status callback only weakly. */
    private val cameraStatusCallback = object : ExternalCameraUtils.CameraStatusCallback {
        override fun onStatus(cameraStatus: CameraStatus, httpList: List<FileEntry>) {
            App.get().mainHandler.post { syncViewModel.groupMovieList(httpList) }
        }

        override fun onFailure() {
            App.get().mainHandler.post { syncViewModel.showError.set(true) }
        }

        override fun onCancelled() {}
    }

    companion object {
        /**
         * True while the full-screen extern preview is open; ExternVideoFragment clears it when it
         * closes.
         */
        private var externVideoShown = false

        @JvmStatic
        fun setExternVideoShown(shown: Boolean) {
            externVideoShown = shown
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sync_select_video, container, false)
        syncViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SyncViewModel::class.java)
        analysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.setSync(syncViewModel)
        binding.setAnalysis(analysisViewModel)
        syncViewModel.loadRecording(analysisViewModel.recording)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated externVideoShown: $externVideoShown")

        val list = binding.thumbnailList
        list.layoutManager = LinearLayoutManager(context)
        // The adapter picks the first video of a list, so an empty library or camera shows no list.
        val tabs = view.findViewById<PAGTabLayout>(R.id.tabs)
        syncViewModel.groupedMovies.observe(viewLifecycleOwner) { movies ->
            if (!movies.isNullOrEmpty()) showMovies(movies)
        }
        // the camera's videos show on its tab alone
        syncViewModel.movieListLive.observe(viewLifecycleOwner) { movies ->
            if (!movies.isNullOrEmpty() && tabs?.selectedTabPosition == 1) showMovies(movies)
        }
        syncViewModel.loadVideoLibrary()

        // The second tab lists the external camera's videos, read over the camera's Wi-Fi; the view starts on the first.
        syncViewModel.showError.set(false)
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 1) {
                    showMovies(null)
                    ExternalCameraUtils.setStatusCallback(cameraStatusCallback)
                } else {
                    // the camera's connection notice belongs to its tab
                    syncViewModel.showError.set(false)
                    showMovies(syncViewModel.groupedMovies.value)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        view.findViewById<View>(R.id.btnFullscreen)?.setOnClickListener {
            if (syncViewModel.selectedMovie != null) {
                setExternVideoShown(true)
                navController.navigate(SyncSelectVideoFragmentDirections.toExternVideoFragment())
            }
        }
        // with the camera away: the camera list, as Settings' External camera opens it, and the phone's Wi-Fi settings
        view.findViewById<View>(R.id.btnChangeCamera)?.setOnClickListener { navController.navigate(R.id.externalCameraListFragment) }
        view.findViewById<View>(R.id.btnSettings)?.setOnClickListener(WifiSettingsClickListener(activity as AppCompatActivity?))
        view.findViewById<View>(R.id.btnCancel)?.setOnClickListener { navController.popBackStack() }
        view.findViewById<View>(R.id.btnSelect)?.setOnClickListener {
            if (syncViewModel.selectedMovie != null) {
                analysisViewModel.videoSource = AnalysisViewModel.VideoSource.EXTERN
                navController.navigate(SyncSelectVideoFragmentDirections.toSyncVideoFragment())
            }
        }
    }

    private fun showMovies(movies: HashMap<String, ArrayList<SyncViewModel.Movie>>?) {
        binding.thumbnailList.adapter = if (movies.isNullOrEmpty()) null else SelectVideoAdapter(movies, requireContext(), object : SelectVideoAdapter.OnVideoClickListener {
            override fun onVideoClick(movie: SyncViewModel.Movie) {
                selectMovie(movie)
            }
        }, null, syncViewModel.selectedMovie?.name)
    }

    private fun selectMovie(movie: SyncViewModel.Movie) {
        AppLogger.logDebug("selected video: $movie")
        syncViewModel.selectedMovie = movie
        syncViewModel.sourceName = movie.name
        syncViewModel.errorMessage.set(movie.url)
        // the sync screen's extern bar and its preview end at the video's length
        syncViewModel.recordingEnd.set(movie.duration)
    }
}
