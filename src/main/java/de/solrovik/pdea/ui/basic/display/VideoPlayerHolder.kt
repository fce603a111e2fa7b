package de.solrovik.pdea.ui.basic.display

import de.solrovik.pdea.ui.basic.notification.PlayerEvent
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents

/**
 * Tells whether the stint's video player is in use: its last state event says it is prepared or
 * ready.
 */
object VideoPlayerHolder {
    @JvmStatic
    fun isPlayerActive(): Boolean {
        val state = VideoPlayerEvents.selectedLapEvents.value?.state
        return state == PlayerEvent.PlayerState.PREPARING_FINISHED || state == PlayerEvent.PlayerState.VIDEO_READY
    }
}
