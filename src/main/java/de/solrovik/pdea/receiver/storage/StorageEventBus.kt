/*
 * One shared LiveData carries storage states; postEvent may be called from any thread, and posts
 * made in quick succession can collapse to the last one.
 */
package de.solrovik.pdea.receiver.storage

import androidx.lifecycle.MutableLiveData

public object StorageEventBus {
    private val events: MutableLiveData<StorageState> = MutableLiveData()

    fun getEvents(): MutableLiveData<StorageState> = events

    fun postEvent(event: StorageState.StorageEventType) {
        events.postValue(StorageState(event))
    }
}
