/*
 * Opens an RFCOMM serial link to a bonded Bluetooth device and passes its streams either to the
 * device handler or to whichever IProtocol recognizes the incoming data. connect runs on the
 * caller's thread only to check the adapter and find the device. ConnectThread then connects on
 * the shared executor and, when protocols or an earlier match exist, schedules SendDataThread,
 * which picks a protocol and blocks in its data loop. The matched protocol is kept in
 * matchingProtocol, so a later connect skips detection and disconnect can stop the loop. Status
 * and errors reach the device handler as DeviceMessage codes.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol.IProtocol;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothConnection implements IConnection {

	private static final String TAG = BluetoothConnection.class.getSimpleName();

	public static final String GPS_UUID = "00001101-0000-1000-8000-00805f9b34fb"; // Serial
																					// Port
																					// SPP
																					// UUID

	private final BluetoothAdapter mAdapter;

	private final IDeviceHandler deviceHandler;

	/**
	 * The caller's list, stored by reference; SendDataThread empties it and sets this field to
	 * null once a protocol matches, so only the first detection uses it.
	 */
	private List<IProtocol> protocols;

	private IProtocol matchingProtocol = null;

	/**
	 * Set false by connect and true by disconnect; isConnected reports only this flag, never the
	 * socket's state.
	 */
	private boolean taskExited = false;

	public BluetoothConnection(IDeviceHandler deviceHandler) {
		this(deviceHandler, null);
	}

	public BluetoothConnection(IDeviceHandler deviceHandler, List<IProtocol> protocols) {
		this.deviceHandler = deviceHandler;
		this.protocols = protocols;
		this.mAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void invalidate() {

	}

	@Override
	public void connect() {
		// Both failure paths below report disconnected followed by a specific error, and they
		// return before any thread is started.
		this.taskExited = false;

		if (this.mAdapter.getState() != BluetoothAdapter.STATE_ON) {
			this.deviceHandler.sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
			this.deviceHandler.sendMessage(Constants.DeviceMessage.ERROR_NOTAUTHORIZED, "bluetooth disabled in settings");
			return;
		}

		BluetoothDevice device = lookupBluetoothDevice(this.deviceHandler.getDeviceUrl().getAddress());
		if (device == null) {
			this.deviceHandler.sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
			this.deviceHandler.sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, "device not paired");
			return;
		}

		// Connecting blocks, so it runs on the executor instead of the caller's thread.
		CarConnectManager.getInstance().getExecutorService().execute(new ConnectThread(device));
	}

	@Override
	public void disconnect() {
		// Only sets the protocol's stop flag; the data loop sees it before its next read, and
		// SendDataThread closes the socket after the loop returns with the protocol reporting it
		// has terminated.
		if (matchingProtocol != null)
			this.matchingProtocol.terminate();

		this.deviceHandler.sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
		this.deviceHandler.resetData();
		this.taskExited = true;
	}

	@Override
	public boolean isConnected() {
		return !this.taskExited;
	}

	private class SendDataThread implements Runnable {

		final BluetoothSocket socket;

		public SendDataThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				deviceHandler.sendMessage(Constants.DeviceMessage.STATE_CONNECTED, "connected");
				deviceHandler.sendMessage(Constants.DeviceMessage.STATE_INOPERATIVE, "connected");

				InputStream istream = this.socket.getInputStream();
				OutputStream ostream = this.socket.getOutputStream();
				BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(ostream));
				outStream.write("gps");
				outStream.newLine();
				outStream.flush();

				byte[] buffer = new byte[1024];
				IProtocol matchingProtocol = BluetoothConnection.this.matchingProtocol;
				// read until one of the protocols recognizes the incoming data
				int read;
				while (matchingProtocol == null && (read = istream.read(buffer, 0, buffer.length)) != -1) {
					// Each chunk is decoded with the platform default charset and tested on its
					// own, so a protocol marker must arrive within a single read to be recognized.
					String chunk = new String(buffer, 0, read);
					for (IProtocol protocol : protocols) {
						if (protocol.canHandle(chunk)) {
							matchingProtocol = protocol;
							break;
						}
					}
				}

				// The stream ended before any protocol matched; the socket is closed without a
				// disconnected message.
				if (matchingProtocol == null) {
					try {
						this.socket.close();
					} catch (Exception ignored) {
					}
					return;
				}

				if (protocols != null) {
					// This empties the list the constructor received, not a copy.
					protocols.clear();
					protocols = null;
				}

				Thread.currentThread().setName(String.format("Bluetooth-%s", matchingProtocol.getClass().getSimpleName()));

				// Published before the loop starts so disconnect can reach it;
				// resetShouldTerminate clears a stop request left over from an earlier disconnect.
				BluetoothConnection.this.matchingProtocol = matchingProtocol;
				BluetoothConnection.this.matchingProtocol.resetShouldTerminate();
				// Blocks this thread until the protocol stops or the stream ends.
				matchingProtocol.handleDataLoop(istream, ostream, Thread.currentThread());

				// The socket is left open when the protocol does not report itself terminated;
				// otherwise it is closed below.
				if (!matchingProtocol.hasTerminated())
					return;
			} catch (Exception e) {
				// Any failure, including an IOException thrown out of handleDataLoop, is logged,
				// reported as disconnected plus a connection error, and ends with the socket
				// closed.
				CCLAppLogger.e(TAG, e.getMessage(), e);
				deviceHandler.sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
				deviceHandler.sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, "error reading data:" + e.getMessage());
				try {
					this.socket.close();
				} catch (Exception ignored) {
				}
				return;
			}

			try {
				this.socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Searches only bonded devices and returns the first whose MAC equals address or whose name
	 * starts with it; e.g. "GPS" matches a device named "GPS-Logger". A null or empty address
	 * returns null.
	 */
	public BluetoothDevice lookupBluetoothDevice(String address) {
		if (address != null && address.length() > 0) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			for (BluetoothDevice device : devices) {
				if (device.getAddress().equals(address) || (device.getName() != null && device.getName().startsWith(address)))
					return device;
			}
		}
		return null;
	}

	private class ConnectThread implements Runnable {
		BluetoothSocket socket;

		private final BluetoothDevice bondedDevice;

		public ConnectThread(BluetoothDevice bondedDevice) {
			this.bondedDevice = bondedDevice;
		}

		/**
		 * Closes the socket if one was created; close errors are only logged.
		 */
		public void cancel() {
			try {
				if (this.socket != null)
					this.socket.close();
			} catch (IOException e) {
				CCLAppLogger.e(TAG, e.getMessage(), e);
			}
		}

		@Override
		public void run() {
			try {
				// connect() blocks until the link is up or throws the IOException handled below.
				this.socket = this.bondedDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString(GPS_UUID));
				if (!this.socket.isConnected())
					this.socket.connect();

				// With neither a protocol list nor a prior match, the raw streams go straight to
				// the device handler and no detection happens.
				if (protocols != null || matchingProtocol != null)
					CarConnectManager.getInstance().getExecutorService().execute(new SendDataThread(this.socket));
				else
					deviceHandler.onSocketConnected(this.socket.getInputStream(), this.socket.getOutputStream());

			} catch (IOException e) {
				// On failure the handler gets disconnected and then the error text, and cancel
				// closes the half-open socket.
				CCLAppLogger.e(TAG, e.getMessage(), e);
				deviceHandler.sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
				deviceHandler.sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, "connection error:" + e.getMessage());
				cancel();
			}
		}

	}
}
