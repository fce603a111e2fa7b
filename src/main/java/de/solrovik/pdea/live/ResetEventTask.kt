/*
 * Posts NONE through LiveEvents, so the previously posted state passes again.
 */
package de.solrovik.pdea.live

import de.solrovik.pdea.live.LiveEvent.LiveEventState

object ResetEventTask : Runnable {

	override fun run() {
		LiveEvents.postEvent(LiveEventState.NONE)
	}
}
