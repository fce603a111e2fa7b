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
     * Posted, as the devices' messages arrive on the connectivity thread. Observers see only the
     * latest event, and a new observer receives the last one posted.
     */
    fun postConnectionEvent(event: ManagedCarDeviceStatus) {
        connectionEventsMutable.postValue(event)
    }

    fun postStateEvent(event: ConnectionInfo) {
        stateEventsMutable.postValue(event)
    }

}
