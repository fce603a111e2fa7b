/*
 * Shows the demo video download screen: it locks portrait while the view exists, binds a
 * DownloadDemoVideoViewModel to the layout and draws a track image from assets as the background.
 * Download progress arrives through DownloadEventProvider's LiveData. Each event is routed to a
 * view model callback by its state and, when it is non-null, is copied into the seek bar, the
 * percentage and megabyte texts and the button label. A DONE event gives haptic feedback if it is
 * enabled, schedules the move to the analysis screen and clears the shared event.
 */
package de.solrovik.pdea.ui.start.download

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.databinding.DownloadTrackBinding
import de.solrovik.pdea.service.impl.update.event.DownloadEvent
import de.solrovik.pdea.service.impl.update.event.DownloadEventProvider
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

class DownloadDemoVideoFragment : SystemBarsFragment() {

    private lateinit var binding: DownloadTrackBinding
    private lateinit var viewModel: DownloadDemoVideoViewModel

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Portrait is forced only while this view exists; onDestroyView hands orientation back to
        // the system.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.navigationBarColor = App.get().getColor(R.color.porscheDarkGray4)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_start_download_demo_video, container, false)
        viewModel = ViewModelProvider(this).get(DownloadDemoVideoViewModel::class.java)
        binding.setDownloadViewModel(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))
        // Fills the observable fields the bound layout shows; a missing demo record leaves them
        // empty.
        viewModel.loadDemoRecord()

        val stream = App.get().assets.open("tracks/autodromo_do_algarve.png")
        // use closes the asset stream even if decoding throws.
        val bitmap = stream.use { BitmapFactory.decodeStream(it) }
        requireView().findViewById<ImageView>(R.id.backgroundPicture).setImageBitmap(bitmap)

        DownloadEventProvider.eventLiveData.observe(viewLifecycleOwner, { downloadEvent ->
            AppLogger.logVerbose("downloadEvent: $downloadEvent")
            when (downloadEvent?.state) {
                DownloadEvent.State.IN_PROGRESS -> viewModel.onDownloadInProgress()
                DownloadEvent.State.FAILURE -> viewModel.onDownloadFailed()
                DownloadEvent.State.CANCELED -> viewModel.onDownloadCanceled()
                DownloadEvent.State.DONE -> {
                    if (sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                        ScreenUtils.performMediumHaptic()
                    }
                    // Navigation waits 1_000 ms after completion and is posted on the view, so it
                    // runs on the main thread.
                    view.postDelayed({ viewModel.openDemoAnalysis() }, 1_000)
                    // Clearing the shared value keeps a later observer, such as one from a
                    // recreated view, from receiving this DONE again and navigating twice.
                    DownloadEventProvider.eventLiveData.value = null
                }
                else -> {
                    // Ignore
                }
            }
            // A null value takes the ignored branch above and stops here, before any view lookups.
            if (downloadEvent == null) return@observe
            // With no progress, the seek bar falls back to 0.
            requireView().findViewById<SeekBar>(R.id.renderingProgress).progress = downloadEvent?.progress?.toInt() ?: 0
            requireView().findViewById<PAGTextView>(R.id.renderingProgressText).text = "${downloadEvent?.progress?.toInt()} %"
            requireView().findViewById<PAGTextView>(R.id.renderingProgressInMB).text = "${downloadEvent?.downloadSize} MB"
            requireView().findViewById<PAGTextView>(R.id.downloadSizeInMB).text = "${downloadEvent?.totalSize} MB"
            requireView().findViewById<PAGButton>(R.id.btnDownloadVideo).text = getString(R.string.Drive_DemoStint_Modal_ActionButton_1_DownloadVideo, "${downloadEvent?.totalSize} MB")
        })

        // The button starts at 349 MB. LiveData delivers to the observer above only once the view
        // lifecycle is started, after this method returns, so any current event then overwrites
        // the label with its totalSize.
        val placeholderFileSizeInMb = 349
        requireView().findViewById<PAGButton>(R.id.btnDownloadVideo).text = getString(R.string.Drive_DemoStint_Modal_ActionButton_1_DownloadVideo, "$placeholderFileSizeInMb MB")
    }
}
