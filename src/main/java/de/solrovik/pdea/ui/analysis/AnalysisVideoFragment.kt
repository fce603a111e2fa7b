/*
 * Mirrors video playback into the analysis screen: each player event's time becomes a lap-relative
 * time, which sets the shared view model's lap time, visible range and seek position. An overlay
 * with lap time, delta, tyre pressures, distance gap and sector name is then posted back through
 * VideoPlayerEvents. The view model comes from the app-wide store owner, so it outlives this
 * fragment, and onDestroyView turns its signal config off.
 */
package de.solrovik.pdea.ui.analysis

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.AnalysisBinding4
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.notification.OverlayData
import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger

class AnalysisVideoFragment: BaseFragment() {

	private lateinit var viewModel: AnalysisViewModel
	private lateinit var binding: AnalysisBinding4

	@SuppressLint("SourceLockedOrientationActivity")
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analysis_video_portrait, container, false)
		viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
		binding.setViewModel(viewModel)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		observeLapTime()
	}

	override fun onDestroyView() {
		AppLogger.logDebug("onDestroyView")
		// Runs before super so the shared view model is reset while this view still exists.
		viewModel.setSignalConfig(false)
		super.onDestroyView()
	}

	private fun observeLapTime() {

		// half width of the visible range around the current position
		var userLapTimeSec = 30.0f
		// The range half-width is a third of the lap time, taken once when observing starts; e.g.
		// a lapTime of 90000 gives 30000, so at 45000 the visible range is 15000 to 75000.
		val lap = viewModel.getCurrentLap()
		if (lap != null) {
			userLapTimeSec = lap.lapTime / 3.0f
		}

		VideoPlayerEvents.instance.playbackEvents.observe(viewLifecycleOwner, object : Observer<PlayerEvent?> {
			override fun onChanged(event: PlayerEvent?) {

				if (event == null)
					return

				// The event is already known to be non-null here, but a null time throws.
				val presentationTime: Int = event?.time!!.toInt()
				// negative times fall back to the lap time of the video
				val lapOverlayTimeMs = if (presentationTime < 0)  {
					viewModel.getLapTimeOrZero().toInt()
				} else {
					// Subtracts the lap's start offset within the recording; e.g. recording start
					// 1000, lap start 61000 and player time 65000 give 5000. A missing lap or
					// recording counts as 0.
					presentationTime - ((viewModel.getCurrentLap()?.timestampStart ?: 0L) - (viewModel.recording?.timestampStart ?: 0L)).toInt()
				}

				viewModel.lapTime.set(lapOverlayTimeMs.toFloat())

				viewModel.visibleStartTime.set(lapOverlayTimeMs.toFloat() - userLapTimeSec)
				viewModel.visibleEndTime.set(lapOverlayTimeMs.toFloat() + userLapTimeSec)

				viewModel.updateSeekPosition()

				val currentVehicleData: DeprecatedVehicleData? =
					viewModel.getCurrentLap()?.getVehicleDataByLapTime(lapOverlayTimeMs.toLong())
				// The reference lap's sample at the same GPS position, used for the delta and
				// distance gap.
				val vehicleData: DeprecatedVehicleData? =
					viewModel.referenceLap.get()?.getVehicleDataByGps(currentVehicleData?.gps)

				if (currentVehicleData != null) {
					// text fields

					var labelTime = TimeFormatter.formatLapTimeForRecording(viewModel.recording, lapOverlayTimeMs.toLong())
					// delta
					if (vehicleData != null) {
						// The delta is the current lap time minus the reference lap time at that
						// same position.
						labelTime += " | ${TimeFormatter.formatLapDelta(viewModel.recording, currentVehicleData.lapTime - vehicleData.lapTime)}"
					}
					// Index 0 holds the front pair and index 1 the rear pair; a missing pressure
					// drops its own part, so with FL null the front label is only FR with " bar".
					val labelTyrePressure = arrayOf("", "")
					labelTyrePressure[0] = ""
					labelTyrePressure[0] += if (currentVehicleData.tyrePressureFL == null) {
						""
					} else {
						"${TimeFormatter.Formats.oneDecimalFormat.format(currentVehicleData.tyrePressureFL)}/"
					}
					labelTyrePressure[0] += if (currentVehicleData.tyrePressureFR == null) {
						""
					} else {
						"${TimeFormatter.Formats.oneDecimalFormat.format(currentVehicleData.tyrePressureFR)} bar"
					}
					labelTyrePressure[1] = ""
					labelTyrePressure[1] += if (currentVehicleData.tyrePressureRL == null) {
						""
					} else {
						"${TimeFormatter.Formats.oneDecimalFormat.format(currentVehicleData.tyrePressureRL)}/"
					}
					labelTyrePressure[1] += if (currentVehicleData.tyrePressureRR == null) {
						""
					} else {
						"${TimeFormatter.Formats.oneDecimalFormat.format(currentVehicleData.tyrePressureRR)} bar"
					}


					val data = OverlayData()
					// The gap is current minus reference lap distance, each truncated to whole
					// metres, e.g. 1520.7 and 1500.2 give "20 m"; without a reference sample the
					// label is "0".
					data.videoValue = (
						OverlayData.VideoValue(
							labelTyrePressure[0],
							labelTyrePressure[1],
							"",
							"",
							labelTime,
							if (vehicleData != null) {
								"" + (currentVehicleData.lapDistance.toInt() - vehicleData.lapDistance?.toInt()!!) + " m"
							} else {
								"0"
							},
							describeSector(currentVehicleData)
						)
					)
					VideoPlayerEvents.instance.postLabel(data)
				}
			}
		})
	}

	/**
	 * Returns the name of the track marker whose number equals the sample's sector number, or "S"
	 * plus that number when no marker matches or the name is null. A null sample, or any exception
	 * along the sector-to-track chain, yields an empty string.
	 */
	private fun describeSector(currentData: DeprecatedVehicleData?): String {
		if (currentData != null) {
			try {
				for (marker in currentData.sector.lap.recording.track.trackMarkerList) {
					if (currentData.sector.sectorNumber == marker.number) {
						if (marker.name == null) {
							return "S" + currentData.sector.sectorNumber
						}
						return marker.name
					}
				}
				return "S" + currentData.sector.sectorNumber
			} catch (e: Exception) {
				AppLogger.logException(e)
				return ""
			}
		}
		return ""
	}
}
