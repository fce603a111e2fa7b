/*
 * Tests how the app's connection manager picks and switches GPS sources. Before each test,
 * pairReceiver grants the Bluetooth and location permissions, turns on Robolectric's Bluetooth
 * adapter with the receiver as its one bonded device, and makes binding the location service
 * return a real service binder. receiverConnects refreshes the connection, broadcasts the
 * receiver's ACL connection, and waits for the app to open the socket that the PairedReceiver
 * shadow captures. It then starts a writer thread that feeds GGA and RMC sentences into that
 * socket every 200 ms. The test thread and the writer share the volatile sending and corrupt
 * flags, and the tests poll the cached GeoLocation object and the connection's GPS source.
 */
package de.solrovik.pdea.device.connection;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.release;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.export.ConnectionController;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service.LocationUpdatesService;

/**
 * The GPS sources: a Bluetooth GPS receiver (its serial link a Robolectric Bluetooth socket that
 * this test writes NMEA sentences into), as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsSourcesTest.PairedReceiver.class)
public class GpsSourcesTest {

    /** The receiver's serial link: the socket the app opens, kept so the test can write into it. */
    @Implements(BluetoothDevice.class)
    public static class PairedReceiver extends ShadowBluetoothDevice {
        /**
         * Static because the test has no handle on the shadow instance that opens the socket, and
         * volatile because the test thread polls a value that may be set on another thread;
         * pairReceiver resets it so a socket left by an earlier test is not taken as new.
         */
        public static volatile BluetoothSocket socket;

        /**
         * Builds the socket through the shadow's RFCOMM socket creation and records it, so the
         * test can reach the link that the app reads from.
         */
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return socket = createRfcommSocketToServiceRecord(uuid);
        }
    }

    /**
     * The receiver's Bluetooth address; the GPS connection's device URL is checked against it.
     */
    private static final String RECEIVER = "00:11:22:33:44:55";

    private ConnectionController connection;
    /**
     * The writer loop checks this before each round, so clearing it in stop ends the thread within
     * one 200 ms sleep.
     */
    private volatile boolean sending;
    /**
     * Once set, the writer garbles every sentence's checksum, which makes the receiver's data
     * unusable while the link stays open.
     */
    private volatile boolean corrupt;
    private Thread receiver;

    @Before
    public void pairReceiver() {
        shadowOf(App.get()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice device = adapter.getRemoteDevice(RECEIVER);
        shadowOf(device).setName("GPS receiver");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        PairedReceiver.socket = null;
        // as on a device, the phone's GPS source binds the app's location service
        Service locationService = Robolectric.buildService(LocationUpdatesService.class).create().get();
        shadowOf(App.get()).setComponentNameAndServiceForBindService(
                new ComponentName(App.get(), LocationUpdatesService.class), locationService.onBind(new Intent()));
        connection = App.get().getConnectionManager();
    }

    @After
    public void stop() throws Exception {
        // The writer is stopped first, with up to 2 s to finish, so it no longer writes into a
        // link that release then tears down.
        sending = false;
        if (receiver != null) receiver.join(2000);
        release(connection);
    }

    /**
     * Builds an NMEA sentence: the checksum is the XOR of every character of the body, printed as
     * two uppercase hex digits after "*". For example, the body "AB" gives 0x41 ^ 0x42 = 0x03 and
     * the sentence "$AB*03\r\n".
     */
    private static String sentence(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format(Locale.ROOT, "$%s*%02X\r\n", body, sum);
    }

    /** The receiver switched on: it connects over Bluetooth and sends a fix every 200 ms. */
    private void receiverConnects() throws Exception {
        connection.refreshConnection();
        Intent acl = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(RECEIVER));
        App.get().sendBroadcast(acl);
        assertTrue(await(60, () -> PairedReceiver.socket != null));
        // Bytes written to this stream become readable from the socket's input stream, which is
        // where the app reads the receiver's output.
        OutputStream out = shadowOf(PairedReceiver.socket).getInputStreamFeeder();
        sending = true;
        receiver = new Thread(() -> {
            try {
                for (int s = 0; sending; s++) {
                    // Time of fix: each 200 ms round adds 0.2 s. For example, s = 7 gives seconds
                    // 7 / 5 = 1 and tenths (7 % 5) * 2 = 4, so the time is "123501.40"; the
                    // seconds wrap at 60.
                    String time = String.format(Locale.ROOT, "1235%02d.%d0", (s / 5) % 60, (s % 5) * 2);
                    String fix = sentence("GPGGA," + time + ",4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,")
                            + sentence("GPRMC," + time + ",A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W");
                    // Replacing "*" and the next two characters with "*ZZ" leaves a checksum that
                    // is not hex, so every sentence fails its check.
                    out.write((corrupt ? fix.replaceAll("\\*..", "*ZZ") : fix).getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                // the link closed
            }
        });
        receiver.start();
    }

    /**
     * Null until some source has delivered a position to the cached GeoLocation entry.
     */
    private static DataObject position() {
        return CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation);
    }

    @Test
    public void j19_bluetoothReceiverDrivesThePosition() throws Exception {
        receiverConnects();

        assertTrue(await(60, () -> position() != null
                && position().deviceUrl.getConnectionType() == Constants.ConnectionType.BLUETOOTH));
        Location location = (Location) position().objectValue;
        // Derived from the sentences' degree-minute form: 4807.038 N is 48 + 7.038 / 60 = 48.1173,
        // and 01131.000 E is 11 + 31 / 60 = 11.5167.
        assertEquals(48.1173, location.getLatitude(), 1e-4);
        assertEquals(11.5167, location.getLongitude(), 1e-4);
        assertEquals(RECEIVER, connection.getGpsConnection().getDeviceUrl().getAddress());
    }

    /** A paired device whose name the phone hasn't read yet, listed before the receiver. */
    @Test
    public void bluetoothReceiverIsFoundBesideAnUnnamedPairedDevice() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The LinkedHashSet keeps the device with no name set first in the iteration order, ahead
        // of the named receiver.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(
                adapter.getRemoteDevice("66:77:88:99:AA:BB"), adapter.getRemoteDevice(RECEIVER))));
        receiverConnects();

        assertTrue(await(60, () -> position() != null
                && position().deviceUrl.getConnectionType() == Constants.ConnectionType.BLUETOOTH));
    }

    @Test
    public void j22_corruptReceiverDataSwitchesToTheNextSource() throws Exception {
        // The phone's own GPS connects first, so the receiver later has a source to replace and
        // the corrupt data has one to fall back to.
        connection.refreshConnection();     // the phone's GPS
        assertTrue(await(60, () -> connection.isGpsConnected()));
        // Only positions stamped after this moment count as the receiver's. A fix from before it
        // cannot satisfy the wait that follows.
        long start = System.currentTimeMillis();
        receiverConnects();
        // the receiver is the source once its fixes drive the position (it is chosen when its link opens, before any fix)
        assertTrue(await(60, () -> connection.getGpsConnection() != null
                && connection.getGpsConnection().getDeviceUrl().getConnectionType() == Constants.ConnectionType.BLUETOOTH
                && position() != null && position().deviceUrl.getConnectionType() == Constants.ConnectionType.BLUETOOTH
                && position().timestamp >= start));

        corrupt = true;
        // Polls until the connection's GPS source has switched from the Bluetooth receiver to the
        // internal one.
        assertTrue(await(60, () -> connection.getGpsConnection().getDeviceUrl().getConnectionType() == Constants.ConnectionType.INTERNAL));
    }
}
