/*
 * Keeps the latest track-range status and track list and publishes each to its own LiveData. The
 * same TrackRangeState and TrackList objects are mutated and reposted on every update.
 */
package de.solrovik.pdea.live

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.live.TrackRangeState.RangeStatus.NO_TRACK_IS_IN_RANGE
import de.solrovik.pdea.live.TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE
import de.solrovik.pdea.store.model.Track
import java.util.LinkedList

object TrackRangeStore {

	private var rangeState = TrackRangeState()
	private val rangeStatusLiveData = MutableLiveData<TrackRangeState>()

	private var trackResult = TrackList()
	private val trackResultLiveData = MutableLiveData<TrackList>()

	private var tracks: List<Track>? = null
	private var rangeStatus: TrackRangeState.RangeStatus? = null

	fun getRangeStatusLiveData(): MutableLiveData<TrackRangeState> = rangeStatusLiveData

	fun getTrackResultLiveData(): MutableLiveData<TrackList> = trackResultLiveData

	fun getTracks(): List<Track>? = tracks

	fun getRangeStatus(): TrackRangeState.RangeStatus? = rangeStatus

	fun updateRangeStatus(state: TrackRangeState.RangeStatus) {

		var state = state

		// With the developer option active the in-range status is inverted
		if (App.get().sharedPreferencesHelper.isDevOfficialTrack && BuildConfig.DEV_FEATURE) {

			// Only these two values are swapped.
			if (state === NO_TRACK_IS_IN_RANGE) {

				state = TRACK_IS_IN_RANGE

			} else if (state === TRACK_IS_IN_RANGE) {

				state = NO_TRACK_IS_IN_RANGE
			}
		}

		// The shared rangeState is changed before posting, so observers always receive the same
		// object.
		rangeState.setRangeStatus(state)

		getRangeStatusLiveData().postValue(rangeState)

		rangeStatus = state
	}

	fun updateTracks(result: List<Track>) {

		// The cast requires the caller to pass a LinkedList; any other List type throws
		// ClassCastException.
		trackResult.setTracks(result as LinkedList<Track>?)

		// Posts only when the stored list differs by equals from the last published one.
		if (trackResult.getTracks() != tracks) {
			getTrackResultLiveData().postValue(trackResult)

			tracks = result
		}
	}

	fun clearTracks() {
		// Only the comparison base is cleared; the LiveData keeps its last value.
		tracks = null
	}
}
