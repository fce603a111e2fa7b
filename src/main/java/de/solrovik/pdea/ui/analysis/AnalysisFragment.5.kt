package de.solrovik.pdea.ui.analysis

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R as TrackR
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.player.PlaybackTask
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.util.display.hideSystemUi
import de.solrovik.pdea.ui.basic.view.VideoPlayerView
import de.solrovik.pdea.util.AppLogger
import kotlin.math.abs
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AnalysisFragment : BaseFragment() {

    private lateinit var viewModel: AnalysisViewModel

    /**
     * Throttles the syncing of the reference video with the main video
     */
    private var analysisEnabled: Boolean = true

    private companion object {
        /**
         * Delay in milliseconds before another reference sync may start.
         */
        const val FREQUENCY: Long = 100
    }


    private fun updateVideoLabels() {
        // Labels are updated only when the stint video is ready, or when a reference or available
        // video exists and the base fragment is enabled.
        if (viewModel.isStintVideoReady() || ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled())) {
            val stintVideo: VideoPlayerView? = view?.findViewById(R.id.stintVideo)
            val selectedVideoPlaybackTask: PlaybackTask? = stintVideo?.currentTask

            if (selectedVideoPlaybackTask?.isVideoEnabled() == false) {
                view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.hideLabels()

                // lap name TextView + video not available label
                if ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled()) {
                    // The lap name is shown when the video is disabled, and it is hidden in the
                    // enabled case under the same condition.
                    requireView().findViewById<PAGTextView>(R.id.videoLapName).visibility =
                        View.VISIBLE
                }

                // lap name TextView + video not available label
                var computeLapOffset = 0L
                val utils = view?.findViewById<VideoPlayerView>(R.id.stintVideo)
                if (utils != null) {
                    computeLapOffset = utils.videoNotAvailableUtils?.computeLapOffset(
                        viewModel.getRecording(),
                        view?.findViewById<VideoPlayerView>(R.id.stintVideo)?.videoPlayer,
                        selectedVideoPlaybackTask
                    ) ?: 0L
                }
                // An offset of -1 marks a lap with no video at all. Any other value is a partial
                // gap, which is shown as a formatted lap time.
                if (computeLapOffset == -1L) {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                        getString(
                            TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.currentLap?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(TrackR.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable)
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                        getString(
                            TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.videoInitialized.value?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(
                                TrackR.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                                TimeFormatter.formatLapTimeForRecording(
                                    viewModel.getRecording(),
                                    computeLapOffset
                                )
                            ) + ""
                }


            } else if (selectedVideoPlaybackTask?.isVideoEnabled() == true) {
                if ((viewModel.isReferenceVideoReady() || viewModel.isVideoAvailable()) && BaseFragment.isEnabled()) {
                    requireView().findViewById<PAGTextView>(R.id.videoLapName).visibility =
                        View.GONE
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoLapName)?.text = getString(
                        TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,

                        viewModel.videoInitialized.value?.lapNumber.toString()
                    )
                }
            } else if (selectedVideoPlaybackTask == null) {
                // With no playback task, the central no-video label is appended to the lap count.
                view?.findViewById<PAGTextView>(R.id.videoLapName)?.text =
                    getString(
                        TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                        viewModel.videoInitialized.value?.lapNumber.toString()
                    ) + "\n" + getString(TrackR.string.Analysis_StintSummary_ExportVideo_Export16_9_NoVideo_Label_1_NoVideoAvailableCentral)
            } else {
                view?.findViewById<PAGTextView>(R.id.videoLapName)?.text = getString(
                    TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                    viewModel.videoInitialized.value?.lapNumber.toString()
                )
            }

            val referenceVideo: VideoPlayerView? = view?.findViewById(R.id.referenceStintVideo)
            val referenceVideoPlaybackTask: PlaybackTask? = referenceVideo?.currentTask

            if (referenceVideoPlaybackTask?.isVideoEnabled() == false) {
                view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.hideLabels()

                // lap name TextView + video not available label
                var computeLapOffset = 0L
                val utils =
                    view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                if (utils != null) {
                    computeLapOffset = utils.videoNotAvailableUtils?.computeLapOffset(
                        viewModel.referenceLap?.recording,
                        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.videoPlayer,
                        referenceVideoPlaybackTask
                    ) ?: 0L
                }

                // -1 selects the no-video label for the whole reference lap, just as for the stint
                // video.
                if (computeLapOffset == -1L) {
                    view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)
                        ?.text =
                        getString(
                            TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.referenceLap?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(TrackR.string.Analysis_NoVideo_VideoAnalysis_ThisLap_Label_NoVideoAvailable)
                } else {
                    view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)
                        ?.text =
                        getString(
                            TrackR.string.Analysis_CompareCard_ChooseLap_List_ListItem_2_LapCount,
                            viewModel.referenceLap?.lapNumber.toString()
                        ) + "\n" + App.getInstance()
                            .getString(
                                TrackR.string.Analysis_NoVideo_VideoAnalysis_PartialLap_Label_NoVideoAvailableFor,
                                TimeFormatter.formatLapTimeForRecording(
                                    viewModel.getRecording(),
                                    computeLapOffset
                                )
                            ) + ""
                }
            } else if (referenceVideoPlaybackTask == null) {
                // With no reference task, the comparison headline gets the central no-video label.
                view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.text =
                    getString(TrackR.string.Analysis_CompareCard_DefaultComparison_Normal_SuhHeadline_ComparisonLap) + "\n" + getString(
                        TrackR.string.Analysis_StintSummary_ExportVideo_Export16_9_NoVideo_Label_1_NoVideoAvailableCentral
                    )
            } else {
                view?.findViewById<PAGTextView>(R.id.videoReferenceVideoName)?.text =
                    getString(TrackR.string.Analysis_CompareCard_DefaultComparison_Normal_SuhHeadline_ComparisonLap)
            }

        }


    }

    private fun syncReferenceVideo(
        vehicleData: DeprecatedVehicleData?,
        referenceVehicleData: DeprecatedVehicleData?,
        referenceVehicleDataByPlayTime: DeprecatedVehicleData?
    ) {
        if (referenceVehicleData == null || vehicleData == null) return

        // The flag is cleared now and set again FREQUENCY ms later on the view's message queue, so
        // at most one sync runs per 100 ms. Calls in between are dropped, not queued.
        if (analysisEnabled) {
            // The reference video is muted on every sync, so only the main video is heard.
            view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)?.setMute(true)
            // Avoid syncing again for some time
            analysisEnabled = false
            getView()?.postDelayed({
                analysisEnabled = true
            }, FREQUENCY)

            doAsync {
                try {
                    // The throttle and mute above are already applied when this returns early.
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

                    // The raw location distance is always non-negative, so it takes its sign from
                    // the lap distance difference: positive when the subject car is ahead,
                    // negative when behind.
                    if (differenceLapDistance < 0)
                        distance *= -1

                    // Each metre of gap shifts the rate by 1/500 on top of the speed ratio. For
                    // example, speeds 200 and 180 give about 1.11; 25 m ahead adds 0.05 to reach
                    // about 1.16, and 25 m behind gives about 1.06.
                    var syncRatio = ratio
                    if (distance > 0)
                        syncRatio += distance.toFloat() / 500f
                    else {
                        syncRatio -= Math.abs(distance.toFloat()) / 500f
                    }

                    uiThread {
                        // Too far apart: jump the reference video to the reference position
                        if (abs(distance) > 50) {
                            ((viewModel.lapLiveData.value?.timestampStart ?: 0L) - (viewModel.recordingLiveData.value?.timestampStart ?: 0L))
                                .let {
                                    var offset = (it.toInt() + referenceVehicleData.getLapTime())

                                    syncRatio = 1f
                                    view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                                        ?.seekTo(offset)
                                }
                        }

                        // This runs on every sync, after any seek, so the rate is always
                        // refreshed.
                        view?.findViewById<VideoPlayerView>(R.id.referenceStintVideo)
                            ?.setPlaybackRate(syncRatio)
                    }
                } catch (e: Exception) {
                    // Failures are only logged, so one bad sample leaves the reference rate
                    // unchanged until the next sync.
                    AppLogger.logException(e)
                }
            }
        }
    }



    private fun refreshActionBar() {
        // Hide the system UI
        requireActivity().hideSystemUi()
    }


    /**
     * These are absolute view coordinates set on the container, not layout constraints.
     */
    private fun setMainVideoPosition(x: Float, y: Float) {
        requireView().findViewById<ConstraintLayout>(R.id.mainVideo).x = x
        requireView().findViewById<ConstraintLayout>(R.id.mainVideo).y = y
    }

}
