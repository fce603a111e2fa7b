package de.solrovik.pdea.carstate

import de.solrovik.pdea.device.connection.CarConnection
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants

/**
 * cause defaults to CAUSE_UNSPECIFIED when omitted, but callers may still pass null explicitly,
 * and toString then prints "null".
 */
class ManagedCarDeviceStatus(private val managedCarDevice: CarConnection, val state: ConnectionState, val cause: Constants.Cause? = Constants.Cause.CAUSE_UNSPECIFIED) {

    enum class ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        INVALIDATED
    }

    override fun toString(): String {
        return "managedCarDevice: $managedCarDevice $state $cause"
    }

}
