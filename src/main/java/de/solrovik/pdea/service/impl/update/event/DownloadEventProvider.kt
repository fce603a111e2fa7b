/*
 * Publishes download state and progress to LiveData observers. Progress and state updates both
 * change one shared DownloadEvent and post that same object, so each post carries the latest of
 * both. post(event) sends a separate object and leaves the shared one untouched.
 */
package de.solrovik.pdea.service.impl.update.event

import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.service.impl.update.DownloadMediaManagerImpl

object DownloadEventProvider {

    val eventLiveData: MutableLiveData<DownloadEvent> = MutableLiveData<DownloadEvent>()

        /**
         * Starts as NONE with 0 progress; later calls merge their fields into it.
         */
        private var downloadEvent: DownloadEvent = DownloadEvent(
            DownloadEvent.State.NONE,
            0F
        )

    fun post(event: DownloadEvent) {
        eventLiveData.postValue(event)
    }

    fun post(progress: DownloadMediaManagerImpl.Progress) {
        downloadEvent.progress = progress.progress
        downloadEvent.downloadSize = progress.downloadSize
        downloadEvent.totalSize = progress.totalSize

        eventLiveData.postValue(downloadEvent)
    }

    fun post(state: DownloadEvent.State, media: String) {
        downloadEvent.state = state
        downloadEvent.media = media

        eventLiveData.postValue(downloadEvent)
    }
}
