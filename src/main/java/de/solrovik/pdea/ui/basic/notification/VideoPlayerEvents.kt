/*
 * Serves as one shared set of LiveData streams through which player code publishes labels, values,
 * event kinds, orientation and playback events. Each post method passes its argument to one stream
 * with postValue, so observers get it later on the main thread and see only the last of several
 * quick posts. postVideoValue alone chooses among four streams, by tag and state.
 */
package de.solrovik.pdea.ui.basic.notification

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener

object VideoPlayerEvents {
    private val TAG = "VideoPlayerView"

    /**
     * Exposes the object to Java callers as a static field.
     */
    @JvmField
    val instance = this

    val playbackEvents = MutableLiveData<PlayerEvent>()
    val externalPlaybackEvents = MutableLiveData<PlayerEvent>()

    val selectedLapEvents = MutableLiveData<PlayerEvent>()
    val externalSelectedLapEvents = MutableLiveData<PlayerEvent>()

    val lapTypeEvents = MutableLiveData<Timestamp?>()
    val labelEvents = MutableLiveData<OverlayData?>()
    val secondaryLabelEvents = MutableLiveData<OverlayData?>()
    val playerEvents = MutableLiveData<PlayerEventType?>()
    val stateEvents = MutableLiveData<DeviceOrientationListener.Orientation?>()
    val valueEvents = MutableLiveData<OverlayOptions?>()

    fun postLabel(event: OverlayData) {
        labelEvents.postValue(event);
    }

    fun postLapType(event: Timestamp) {
        lapTypeEvents.postValue(event);
    }

    fun postValue(event: OverlayOptions) {
        valueEvents.postValue(event)
    }

    fun postVideoValue(event: PlayerEvent) {
        // Only events carrying a state are logged.
        if (event.state != null) {
            AppLogger.logDebugTagged(TAG, "event: $event");
        }

        // Events from an external source go to the external streams
        if (event.tag == "extern" || event.tag == "externSync") {
            // The apply block runs only when state is non-null, so a stateless event reaches just
            // the playback stream; for example, tag "extern" with a state goes to both external
            // streams.
            event.state?.apply {
                externalSelectedLapEvents.postValue(event)
            }

            externalPlaybackEvents.postValue(event)
        }
        else {
            event.state?.apply {
                selectedLapEvents.postValue(event)
            }

            playbackEvents.postValue(event)
        }
    }

    fun postPlayerEvent(event: PlayerEventType) {
        playerEvents.postValue(event);
    }

    fun postState(event: DeviceOrientationListener.Orientation) {
        stateEvents.postValue(event);
    }

    fun postSecondaryLabel(event: OverlayData) {
        secondaryLabelEvents.postValue(event);
    }

    /**
     * An event equal to playerEvents.getValue() is not posted, unlike postPlayerEvent, which posts every
     * time.
     */
    fun postPlayerEventIfChanged(event: PlayerEventType) {
        // getValue reflects the last delivered value, not one still waiting from postValue.
        if (playerEvents.getValue() != event) {
            playerEvents.postValue(event);
        }
    }

    /**
     * Shows a message in the screen's notification container: the options go to valueEvents,
     * which BaseFragment observes.
     */
    object DialogManager {
        @JvmField
        val instance = this

        /**
         * Java can reach this object either through the instance field or this static getter.
         */
        @JvmStatic
        fun getInstance() = this

        fun show(options: OverlayOptions) = VideoPlayerEvents.postValue(options)
    }
}
