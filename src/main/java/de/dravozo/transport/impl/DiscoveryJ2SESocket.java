package de.dravozo.transport.impl;

import de.dravozo.discovery.DiscoveryListener;
import de.dravozo.discovery.ServiceDescription;
import de.dravozo.discovery.impl.ServiceDescriptionFactory;
import de.dravozo.transport.TransportConnector;
import de.dravozo.xml.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;

/**
 * Discovers socket services by the service beacons (&lt;ServiceBeacon address="socket://..."/&gt;)
 * the servers broadcast as UDP datagrams to port
 * {@link TransportConnector#SCHEME_SOCKET_DISCOVERY_PORT} every
 * {@link TransportConnector#SCHEME_SOCKET_DISCOVERY_INTERVAL} ms. A discovery listens for
 * {@link TransportConnector#SCHEME_SOCKET_DISCOVERY_TIMEOUT} ms and reports each service once.
 * Broadcasts stay in the local network, so onlyLocal needs nothing more.
 */
public class DiscoveryJ2SESocket {

	private volatile boolean performingDiscovery = false;
	private volatile boolean cancelled = false;
	private DatagramSocket socket = null;

	/**
	 * Stops a running discovery; its listener gets discoveryFinished(true).
	 */
	public synchronized void cancelDiscovery() {
		cancelled = true;
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Starts listening for service beacons in a background thread.
	 * 
	 * @param listener receives the services found and the end of the discovery
	 * @param uuid id of the services to report, or null for all
	 * @param name service name of the services to report, or null for all
	 * @param domain not used by socket discovery
	 * @param onlyLocal not used, beacons only reach the local network
	 * @throws IOException if the discovery port cannot be opened
	 */
	public synchronized void discoverServices(final DiscoveryListener listener, final String uuid,
			final String name, final String domain, final boolean onlyLocal) throws IOException {
		if (performingDiscovery) {
			throw new IOException("Already engaged in an active discovery");
		}
		socket = new DatagramSocket(null);
		try {
			socket.setReuseAddress(true);
			socket.setBroadcast(true);
			socket.bind(new InetSocketAddress(TransportConnector.SCHEME_SOCKET_DISCOVERY_PORT));
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		cancelled = false;
		performingDiscovery = true;
		final DatagramSocket discoverySocket = socket;
		final Thread thread = new Thread(new Runnable() {
			public void run() {
				receiveBeacons(discoverySocket, listener, uuid, name);
			}
		}, "DiscoveryJ2SESocket");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return true while a discovery is running
	 */
	public boolean isPerformingDiscovery() {
		return performingDiscovery;
	}

	private void receiveBeacons(final DatagramSocket discoverySocket, final DiscoveryListener listener,
			final String uuid, final String name) {
		final HashSet found = new HashSet();
		final long end = System.currentTimeMillis() + TransportConnector.SCHEME_SOCKET_DISCOVERY_TIMEOUT;
		final byte[] buffer = new byte[4096];
		try {
			long remaining;
			while (!cancelled && (remaining = end - System.currentTimeMillis()) > 0) {
				final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					discoverySocket.setSoTimeout((int) remaining);
					discoverySocket.receive(packet);
				} catch (SocketTimeoutException e) {
					break;
				}
				final ServiceDescription service;
				try {
					final XMLParser xmlp = new XMLParser();
					xmlp.setInput(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
					xmlp.nextTag();
					service = ServiceDescriptionFactory.createServiceRecord(xmlp);
				} catch (Exception e) {
					// not a valid beacon, ignore it
					continue;
				}
				if ((uuid == null || uuid.equals(service.getId()))
						&& (name == null || name.equals(service.getServiceName()))
						&& found.add(service)) {
					listener.discoveryEvent(1, service);
				}
			}
		} catch (IOException e) {
			// socket closed by cancelDiscovery() or failed: the discovery ends
		} finally {
			discoverySocket.close();
			performingDiscovery = false;
			listener.discoveryFinished(cancelled);
		}
	}
}
