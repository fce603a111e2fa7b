/*
 * Lifecycle contract for a device link: connect, disconnect, invalidate and a connected-state
 * query.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.connection;

public interface IConnection {

	void connect();

	void disconnect();

	void invalidate();

	boolean isConnected();
}
