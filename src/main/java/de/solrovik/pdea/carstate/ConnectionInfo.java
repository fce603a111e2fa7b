/*
 * Holds a fixed pair of a GPS device connection and its connection state, which is one of four
 * enum values; neither field can change after construction.
 */
package de.solrovik.pdea.carstate;

import de.solrovik.pdea.device.connection.GpsDeviceConnection;

public class ConnectionInfo {
    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        NO_POSITION,
    }

    /**
     * The states under the names the preparation screen reads them by.
     */
    public static final class State {
        /**
         * State re-exposes only three of the four values, so CONNECTING cannot be named through
         * it.
         */
        public static final ConnectionState CONNECTED = ConnectionState.CONNECTED;
        public static final ConnectionState DISCONNECTED = ConnectionState.DISCONNECTED;
        public static final ConnectionState NO_POSITION = ConnectionState.NO_POSITION;

        /**
         * State only carries constants, and the private constructor keeps it from being
         * instantiated elsewhere.
         */
        private State() {
        }
    }

    private final GpsDeviceConnection connection;
    private final ConnectionState state;

    public ConnectionInfo(final GpsDeviceConnection connection, final ConnectionState state) {
        this.connection = connection;
        this.state = state;
    }

    public GpsDeviceConnection getConnection() {
        return this.connection;
    }

    public ConnectionState getState() {
        return this.state;
    }
}
