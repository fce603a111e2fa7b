package de.solrovik.pdea.service.impl.update.event

import androidx.lifecycle.v
import de.solrovik.pdea.service.impl.update.DownloadMediaManagerImpl

object DownloadEventProvider {

    val eventLiveData: v<DownloadEvent> = v<DownloadEvent>()

        /**
         * One shared instance is changed and reposted, so all observers hold the same object;
         * progress posts keep state and media, and state posts keep progress.
         */
        private var downloadEvent: DownloadEvent = DownloadEvent(
            DownloadEvent.State.NONE,
            0F
        )

    fun post(event: DownloadEvent) {
        eventLiveData.k(event)
    }

    fun post(progress: DownloadMediaManagerImpl.Progress) {
        downloadEvent.progress = progress.progress
        downloadEvent.downloadSize = progress.downloadSize
        downloadEvent.totalSize = progress.totalSize

        eventLiveData.k(downloadEvent)
    }

    fun post(state: DownloadEvent.State, media: String) {
        downloadEvent.state = state
        downloadEvent.media = media

        eventLiveData.k(downloadEvent)
    }
}
