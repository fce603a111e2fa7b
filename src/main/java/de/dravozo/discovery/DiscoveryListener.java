package de.dravozo.discovery;

/**
 * Receives the services found by a discovery.
 */
public interface DiscoveryListener {

	/**
	 * Called for each service found; event 1 means the service was discovered.
	 */
	void discoveryEvent(int event, ServiceDescription service);

	/**
	 * Called once when the discovery ended.
	 * 
	 * @param cancel true if the discovery was cancelled
	 */
	void discoveryFinished(boolean cancel);
}
