/*
 * Holds three LiveData channels for import steps: track import, sample records and database copy.
 * Each channel is seeded with NONE in init, so observers get a value at once. Each post wraps the
 * state in a new ImportEvent and hands it to postValue, which queues delivery to the main thread.
 */
package de.solrovik.pdea.service.impl.update.event

import androidx.lifecycle.MutableLiveData

object ImportEventProvider {
    val trackImportDataEvent: MutableLiveData<ImportEvent> = MutableLiveData<ImportEvent>()
    val sampleRecordDataEvent: MutableLiveData<ImportEvent> = MutableLiveData<ImportEvent>()
    val copyDatabaseDataEvent: MutableLiveData<ImportEvent> = MutableLiveData<ImportEvent>()
    private var lastState: ImportEvent.State? = null

    init {
        sampleRecordDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
        copyDatabaseDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
        trackImportDataEvent.setValue(ImportEvent(ImportEvent.State.NONE))
    }

    fun postCopyDatabaseDataEvent(event: ImportEvent.State) {
        copyDatabaseDataEvent.postValue(ImportEvent(event))
    }

    fun postSampleRecordEvent(event: ImportEvent.State) {
        sampleRecordDataEvent.postValue(ImportEvent(event))
    }

    /**
     * Drops repeats, so posting the same track state twice in a row delivers it once; the first
     * call posts because lastState starts null.
     */
    fun postTrackEvent(event: ImportEvent.State) {
        if (lastState == null || lastState != event) {
            trackImportDataEvent.postValue(ImportEvent(event))
            lastState = event
        }
    }
}
