package de.solrovik.pdea.carstate;

import de.solrovik.pdea.device.connection.GpsDeviceConnection;

/**
 * Immutable pairing of one GPS device connection with the state it had when this object was built.
 */
public class ConnectionInfo {
    public enum ConnectionState {
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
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
