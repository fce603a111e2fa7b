/*
 * App-wide LiveData for car commands; postCommandEvent uses setValue, so callers must be on the
 * main thread.
 */
package de.solrovik.pdea.carstate

import androidx.lifecycle.MutableLiveData

object CarCommandEventBus {

    private val eventsMutable = MutableLiveData<CachedObject>()

    val events: MutableLiveData<CachedObject>
        get() = eventsMutable

    fun postCommandEvent(event: CachedObject) {
        eventsMutable.value = event
    }

}
