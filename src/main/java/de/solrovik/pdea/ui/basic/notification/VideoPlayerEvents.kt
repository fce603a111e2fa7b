package de.solrovik.pdea.ui.basic.notification

import androidx.lifecycle.v
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener

object VideoPlayerEvents {
    /**
     * Log lines from this object appear under the VideoPlayerView tag.
     */
    private val TAG = "VideoPlayerView"

    val playbackEvents = v<PlayerEvent?>()
    val externalPlaybackEvents = v<PlayerEvent?>()

    val selectedLapEvents = v<PlayerEvent?>()
    val externalSelectedLapEvents = v<PlayerEvent?>()

    val lapTypeEvents = v<Timestamp?>()
    val labelEvents = v<OverlayData?>()
    val secondaryLabelEvents = v<OverlayData?>()
    val playerEvents = v<PlayerEvent2?>()
    val stateEvents = v<DeviceOrientationListener.Orientation?>()
    val valueEvents = v<OverlayOptions?>()

    fun postLabel(event: OverlayData) {
        labelEvents.k(event);
    }

    fun postLapType(event: Timestamp) {
        lapTypeEvents.k(event);
    }

    fun postValue(event: OverlayOptions) {
        valueEvents.k(event)
    }

    /**
     * Routing depends only on tag: exactly "extern" or "externSync" goes to the external streams,
     * and any other tag goes to the internal ones.
     */
    fun postVideoValue(event: PlayerEvent) {
        if (event.state != null) {
            AppLogger.logDebugTagged(TAG, "event: $event");
        }

        // Events from an external source go to the external streams
        if (event.tag == "extern" || event.tag == "externSync") {
            // In both branches only events with a non-null state reach the selected-lap stream,
            // while every event reaches the playback stream.
            event.state?.apply {
                externalSelectedLapEvents.k(event)
            }

            externalPlaybackEvents.k(event)
        }
        else {
            event.state?.apply {
                selectedLapEvents.k(event)
            }

            playbackEvents.k(event)
        }
    }

    fun postPlayerEvent(event: PlayerEvent2) {
        playerEvents.k(event);
    }

    fun postState(event: DeviceOrientationListener.Orientation) {
        stateEvents.k(event);
    }

    fun postSecondaryLabel(event: OverlayData) {
        secondaryLabelEvents.k(event);
    }

    /**
     * An event equal to playerEvents.d() is not posted, unlike postPlayerEvent, which posts every
     * time.
     */
    fun postPlayerEventIfChanged(event: PlayerEvent2) {
        if (playerEvents.d() != event) {
            playerEvents.k(event);
        }
    }
}
