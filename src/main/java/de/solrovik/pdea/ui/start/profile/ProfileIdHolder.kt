package de.solrovik.pdea.ui.start.profile

import androidx.lifecycle.MutableLiveData

/**
 * Process-wide; values are null until set, and setValue needs the main thread.
 */
object ProfileIdHolder {
    val selectedId = MutableLiveData<Long>()
    val migrateCount = MutableLiveData<Int>()
    val recordingCount = MutableLiveData<Int>()

    /** The selected lap index of the lap diagram; the same value as [ProfileSelectionStore.selectedLiveData]. */
    val selectionStore: MutableLiveData<Int>
        get() = ProfileSelectionStore.selectedLiveData

    object ProfileSelectionStore {
        val selectedLiveData = MutableLiveData<Int>()
    }

    fun selectProfile(id: Long) {
        selectedId.value = id
    }
}
