/*
 * Gives empty bodies for the ConnectionListener callbacks, so a subclass overrides only the events
 * it cares about and the rest are ignored.
 */
package de.dravozo;

/**
 * Abstract adapter class for receiving connection events.
 */
public abstract class ConnectionAdapter
		implements ConnectionListener {

	@Override
	public void onConnectionClosed(boolean isCleanClosed, String reason) {
	}

	@Override
	public void onConnectionClosedOnError(Exception e) {
	}

	@Override
	public void onConnectionFailed(Exception e) {
	}

	/**
	 * Does nothing with newCaps; override this to read the server's options, for example through
	 * isProtocolOptionSupported.
	 */
	@Override
	public void onConnectionSuccessful(Capabilities newCaps) {
	}

	@Override
	public void onDataloss() {
	}

	@Override
	public void onReconnect() {
	}

	@Override
	public void onReconnectSuccessful(Capabilities newCaps) {
	}

}
