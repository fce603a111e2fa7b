package de.solrovik.pdea.service.impl.update.event

import androidx.lifecycle.v

object ImportEventProvider {
    val trackImportDataEvent: v<ImportEvent> = v<ImportEvent>()
    val sampleRecordDataEvent: v<ImportEvent> = v<ImportEvent>()
    val copyDatabaseDataEvent: v<ImportEvent> = v<ImportEvent>()
    private var lastState: ImportEvent.State? = null

    init {
        sampleRecordDataEvent.n(ImportEvent(ImportEvent.State.NONE))
        copyDatabaseDataEvent.n(ImportEvent(ImportEvent.State.NONE))
        trackImportDataEvent.n(ImportEvent(ImportEvent.State.NONE))
    }

    fun postCopyDatabaseDataEvent(event: ImportEvent.State) {
        copyDatabaseDataEvent.k(ImportEvent(event))
    }

    fun postSampleRecordEvent(event: ImportEvent.State) {
        sampleRecordDataEvent.k(ImportEvent(event))
    }

    /**
     * Only track events are deduplicated: a state equal to the last one posted is dropped.
     * lastState starts null, so the first call always posts, even NONE.
     */
    fun postTrackEvent(event: ImportEvent.State) {
        if (lastState == null || lastState != event) {
            trackImportDataEvent.k(ImportEvent(event))
            lastState = event
        }
    }
}
