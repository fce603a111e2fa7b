/*
 * Each post method wraps a state and its data in a LiveEvent, publishes it to eventLiveData and
 * queues a DispatchEventTask on the app's main handler so the single Listener gets a callback.
 * Every post is dropped when its state equals the last posted state, so repeats are suppressed
 * until a different state arrives. postEventWithFlag also schedules ResetEventTask, which posts
 * NONE after 100 ms to clear that guard. Track selection and reference samples go only to their
 * own LiveData. The selected track is also stored in preferences.
 */
package de.solrovik.pdea.live

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.live.LiveEvent.LiveEventState
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore

object LiveEvents {

	/** The object itself, under the name its callers use. */
	@JvmField
	val instance = this

	private var prefs: PreferenceStore = App.get().sharedPreferencesHelper
	val eventLiveData = MutableLiveData<LiveEvent>()
	val referenceLiveData = MutableLiveData<VehicleSample>()
	val trackLiveData = MutableLiveData<Track>()

	/**
	 * Last state posted by any post method and shared by all of them. It starts null, so the first
	 * post always passes.
	 */
	private var lastEvent: LiveEventState? = null

	private var listener: Listener? = null

	init {
		App.get().getTrackImporter().register(this)
	}

	private fun postOnMain(event: LiveEvent) {
		App.get().getMainHandler().post(DispatchEventTask(event))
	}

	fun postEvent(event: LiveEventState) {

		// Example: END_LAP, END_LAP publishes once, while END_LAP, START_LAP, END_LAP publishes
		// all three.
		if (lastEvent == null || lastEvent != event) {

			val liveEvent = LiveEvent(event)

			// postValue lets callers post from any thread. LiveData may merge rapid posts into the
			// last value, but each post still queues its own dispatch task.
			eventLiveData.postValue(liveEvent)
			lastEvent = event

			AppLogger.logDebug("post live event: $event")

			postOnMain(liveEvent)
		}
	}

	fun postEventWithTime(event: LiveEventState, time: Long) {

		if (lastEvent == null || lastEvent != event) {

			val liveEvent = LiveEvent(event, time)

			eventLiveData.postValue(liveEvent)
			lastEvent = event

			AppLogger.logDebug("post live event: $event ${AppLogger.formatTime(time)}")

			postOnMain(liveEvent)
		}
	}

	fun postEventWithTimes(event: LiveEventState, time: Long, laps: Long, duration: Long) {

		if (lastEvent == null || lastEvent != event) {

			val liveEvent = LiveEvent(event, time, laps, duration)

			eventLiveData.postValue(liveEvent)
			lastEvent = event

			AppLogger.logDebug("post live event: $event")

			postOnMain(liveEvent)
		}
	}

	fun postSectorEvent(event: LiveEventState, time: Long, sector: Sector) {

		if (lastEvent == null || lastEvent != event) {

			val liveEvent = LiveEvent(event, time, sector.getId())

			eventLiveData.postValue(liveEvent)
			lastEvent = event

			AppLogger.logDebug("post live event: $event ${AppLogger.formatTime(time)}")

			postOnMain(liveEvent)
		}
	}

	fun postEventWithFlag(event: LiveEventState, time: Long, flag: Boolean) {

		if (lastEvent == null || lastEvent != event) {

			val liveEvent = LiveEvent(event, time, flag)

			eventLiveData.postValue(liveEvent)
			lastEvent = event

			AppLogger.logDebug("post live event: $event")

			postOnMain(liveEvent)

			// Reset to NONE shortly afterwards so the same event can be posted again
			Handler(Looper.getMainLooper()).postDelayed(ResetEventTask, 100)
		}
	}

	fun postRecordingEvent(event: LiveEventState, recording: Recording?) {

		if (lastEvent == null || lastEvent != event) {

			// A null recording is sent as id -1.
			val liveEvent = LiveEvent(event, recording?.getId() ?: -1)

			eventLiveData.postValue(liveEvent)

			lastEvent = event

			AppLogger.logDebug("post live event: $event ")

			postOnMain(liveEvent)
		}
	}

	/**
	 * No duplicate check here, so every sample is posted.
	 */
	fun postReferenceUpdate(referenceUpdateEvent: VehicleSample) {

		referenceLiveData.postValue(referenceUpdateEvent)
	}

	fun selectTrack(track: Track) {

		trackLiveData.postValue(track)

		AppLogger.logDebug("post select track: $track")

		prefs.setSelectedTrack(track)
	}

	fun clearTrack() {

		trackLiveData.postValue(null)

		prefs.clearSelectedTrack()
	}

	fun getListener(): Listener? = listener

	fun setListener(listener: Listener?) {
		this.listener = listener
	}

	interface Listener {

		fun onRecordingStarted(startRecordingEvent: LiveEvent?)

		fun onRecordingEnded(stopRecordingEvent: LiveEvent)

		fun onTrackEnded(finishEvent: LiveEvent)

		fun onLapStarted(startLapEvent: LiveEvent)

		fun onLapEnded(endLapEvent: LiveEvent)
	}
}
