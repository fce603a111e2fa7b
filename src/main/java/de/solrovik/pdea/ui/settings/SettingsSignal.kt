/*
 * Holds a process-wide refresh flag that SettingsFragment observes and clears after acting on
 * true.
 */
package de.solrovik.pdea.ui.settings

import androidx.lifecycle.MutableLiveData

object SettingsSignal {
    val liveData = MutableLiveData<Boolean>()

    fun post(shouldRefresh: Boolean) {
        // postValue works from any thread, delivers on the main thread and keeps only the last of
        // several quick posts.
        liveData.postValue(shouldRefresh)
    }
}
