/*
 * Carries one LiveEvent and, when run, forwards it to the listener currently set on LiveEvents,
 * choosing the callback by the event's state.
 */
package de.solrovik.pdea.live

import de.solrovik.pdea.live.LiveEvent.LiveEventState

class DispatchEventTask : Runnable {

	private val event: LiveEvent

	constructor(event: LiveEvent) {
		this.event = event
	}

	override fun run() {

		// The listener is read at run time; a null listener or a state without a branch, such as
		// NONE, does nothing.
		when (event.getState()) {
			LiveEventState.START_RECORDING ->
				LiveEvents.getListener()?.onRecordingStarted(event)
			LiveEventState.START_LAP ->
				LiveEvents.getListener()?.onLapStarted(event)
			LiveEventState.END_LAP ->
				LiveEvents.getListener()?.onLapEnded(event)
			LiveEventState.END_RECORDING ->
				LiveEvents.getListener()?.onRecordingEnded(event)
			LiveEventState.END_TRACK ->
				LiveEvents.getListener()?.onTrackEnded(event)
			else -> {}
		}
	}
}
