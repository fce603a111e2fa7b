/*
 * A status payload that pairs a car connection with a ConnectionState and an optional cause.
 * CarStateEventBus posts it as connection events.
 */
package de.solrovik.pdea.carstate

import de.solrovik.pdea.device.connection.CarConnection
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants

/**
 * cause defaults to CAUSE_UNSPECIFIED, but it may be passed as null explicitly.
 */
class ManagedCarDeviceStatus(private val managedCarDevice: CarConnection, val state: ConnectionState, val cause: Constants.Cause? = Constants.Cause.CAUSE_UNSPECIFIED) {

    enum class ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        INVALIDATED
    }

    /**
     * The states under the proxy names the preparation screen reads them by.
     */
    object State {
        @JvmField val PROXY_CONNECTING = ConnectionState.CONNECTING
        @JvmField val PROXY_CONNECTED = ConnectionState.CONNECTED
        @JvmField val PROXY_DISCONNECTED = ConnectionState.DISCONNECTED
        @JvmField val PROXY_INVALIDATED = ConnectionState.INVALIDATED
    }

    /**
     * The connection is private and shows only here, through its own toString; a null cause prints
     * as null.
     */
    override fun toString(): String {
        return "managedCarDevice: $managedCarDevice $state $cause"
    }

}
