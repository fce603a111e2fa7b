package de.solrovik.pdea.carstate

import androidx.lifecycle.MutableLiveData

object CarStateEventBus {

    private val connectionEventsMutable = MutableLiveData<ManagedCarDeviceStatus>()

    private val stateEventsMutable = MutableLiveData<ConnectionInfo>()

    val connectionEvents: MutableLiveData<ManagedCarDeviceStatus>
        get() = connectionEventsMutable

    val stateEvents: MutableLiveData<ConnectionInfo>
        get() = stateEventsMutable

    /**
     * The car connectivity layer's threads post here, so the value is set on the main thread.
     * Observers see only the latest event, and a new observer receives the last one posted.
     */
    fun postConnectionEvent(event: ManagedCarDeviceStatus) {
        connectionEventsMutable.postValue(event)
    }

    fun postStateEvent(event: ConnectionInfo) {
        stateEventsMutable.postValue(event)
    }

}
