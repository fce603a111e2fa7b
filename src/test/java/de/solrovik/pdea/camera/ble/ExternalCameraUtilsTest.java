/*
 * Drives ExternalCameraUtils and the camera settings screens end to end under Robolectric, against
 * an ActionCamera served on this machine. Pairing runs through shadowed Bluetooth LE scans and
 * GATT, while status, media lists and downloads run over a shadowed Wi-Fi network whose socket
 * factory redirects to the camera's port. setUp writes the camera host preference, builds the
 * camera from three copies of a bundled clip and swaps in a fresh ExternalCameraUtils singleton.
 * Most tests call pair, which connects over GATT and polls until isBleConnected, and then
 * connectWifi, which blocks on a latch until a status callback fires. Replies arrive on other
 * threads, so each wait alternates advancing the main looper's clock with short real sleeps and
 * stops after a fixed number of rounds.
 */
package de.solrovik.pdea.camera.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.common.media.VideoController;
import de.solrovik.pdea.download.model.CameraStatus;
import de.solrovik.pdea.download.model.FileEntry;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.settings.SettingsActivity;
import de.solrovik.pdea.ui.settings.externalcamera.ExternalCameraViewModel;
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ConnectionState;
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ExternalCameraDevice;
import de.solrovik.pdea.util.services.SingletonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import kotlin.Pair;
import standin.camera.ActionCamera;

/**
 * The action camera on this machine: its Bluetooth LE side on Robolectric's Bluetooth shadows, its
 * Wi-Fi network a socket factory that leads to the camera's web stand-in (stubs/standin/camera) on
 * localhost (the camera host setting is 127.0.0.1).
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalCameraUtilsTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private ActionCamera camera;
    private File clip;
    /**
     * Set only by connectWifi's onFailure. It is a field because the anonymous callback cannot
     * assign a local variable, and JUnit builds a new test instance per test, so it starts false
     * each time.
     */
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Mode 0 is a private preferences file. commit writes synchronously, so the host is stored
        // before any code in the test reads it.
        app.getSharedPreferences(app.getApplicationInfo().name, 0).edit()
                .putString("preference.cameraHost", "127.0.0.1").commit();
        // the camera holds the bundled 2 s placeholder clip three times, as GH010001.MP4 to GH010003.MP4
        clip = Files.createTempFile("clip", ".mp4").toFile();
        try (InputStream in = app.getAssets().open("onboarding/app_onboarding_2_tracks_h264_low.mp4")) {
            // REPLACE_EXISTING is needed because createTempFile has already created the target
            // file. Without it, Files.copy would throw FileAlreadyExistsException.
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        camera = new ActionCamera(List.of(clip, clip, clip), 0);
        // each test starts with the camera not yet connected, as after a fresh start of the app
        Field holder = SingletonHolder.class.getDeclaredField("instance");
        // The field is private in SingletonHolder. Field.set only accepts
        // ExternalCameraUtils.Companion because that object is a SingletonHolder, so the new
        // instance replaces whatever an earlier test left behind.
        holder.setAccessible(true);
        holder.set(ExternalCameraUtils.Companion, new ExternalCameraUtils(app));
    }

    @After
    public void tearDown() {
        camera.close();
    }

    @Test
    public void j56_pairCameraFoundByTheCameraList() throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SettingsActivity activity = openCameraList();
        BluetoothDevice bluetoothDevice = camera(adapter);
        shadowOf(bluetoothDevice).setBondState(BluetoothDevice.BOND_BONDED);
        // Opening the list has started an LE scan. The callback it registered is taken from the
        // shadow scanner, and iterator().next() throws if no scan was started.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(bluetoothDevice, null, -50, 0L));
        // Advancing 200 ms of looper time lets the list update that the scan result posts run on
        // the main thread before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = activity.findViewById(R.id.bluetoothDeviceList);
        // A forced measure and layout pass makes the RecyclerView create and bind the row for the
        // found device, so getChildAt(0) is not null.
        layout(list);
        list.getChildAt(0).findViewById(R.id.touchLayout).performClick();

        // The click has opened a GATT connection. answerAsCamera plays the device side of it and
        // waits until ExternalCameraUtils reports the link up.
        answerAsCamera(bluetoothDevice);
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);

        assertEquals("GoPro 0123", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.connected).getVisibility());
        assertEquals("GP24500123", ExternalCameraUtils.Companion.getWifiSsid());
        assertEquals("GoPro 0123", ExternalCameraUtils.Companion.getConnectedDevice().getName());
    }

    @Test
    public void j56_cameraListedAgainAfterBluetoothOffAndOn() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SettingsActivity activity = openCameraList();
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        ScanResult found = new ScanResult(camera(adapter), null, -50, 0L);
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Bluetooth is switched off and then on, and each state change is broadcast the way the
        // system does it. The looper is advanced after each one so the screen's receiver runs
        // before the next change.
        for (int state : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            shadowOf(adapter).setState(state);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The same device is reported again after the toggle. Exactly one row means it was neither
        // lost with the off state nor listed twice.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.bluetoothDeviceList)).getAdapter().getItemCount());
    }

    @Test
    public void j56_retryScansOnceBluetoothIsOn() {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // With Bluetooth off and no always-available BLE scanning, the screen cannot start a scan
        // when it opens. A scan callback can therefore only appear after the retry button is
        // clicked.
        shadowOf(adapter).setBleScanAlwaysAvailable(false);
        SettingsActivity activity = openCameraList();
        shadowOf(adapter).setEnabled(true);
        activity.findViewById(R.id.btnRetry).performClick();
        assertFalse(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** The settings' list of action cameras opened; the phone's own camera is the one the settings screen lists. */
    private SettingsActivity openCameraList() {
        CameraCharacteristics phoneCamera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(phoneCamera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", phoneCamera);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        host.getNavController().navigate(R.id.action_settingsFragment_to_externalCameraListFragment);
        // Idling runs the navigation's fragment transaction, so the list fragment's views exist
        // when the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void layout(View view) {
        // Exact specs of 1080 by 1920 give the view a fixed phone-sized area whatever its layout
        // parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void j57_cameraStatusOverWifiAndSettingsSentAsCommands() throws Exception {
        pair();
        connectWifi();
        assertTrue(ExternalCameraUtils.Companion.isWifiSwitched());
        assertEquals("HERO9 Black", ExternalCameraUtils.Companion.getMode());

        ExternalCameraViewModel viewModel = new ExternalCameraViewModel();
        // the status line shows the battery level that the camera's battery characteristic gives
        for (int i = 0; i < 100 && ExternalCameraUtils.Companion.getStatus() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        // The status passed in has both fields null, so the "100 %" checked next has to come from
        // the status ExternalCameraUtils already holds.
        viewModel.onCameraStatus(new CameraStatus(null, null));
        assertEquals("100 %", viewModel.getCameraStatusText().get());
        viewModel.getSelectedResolution().set(ExternalCameraUtils.Resolution.UHD_60);
        viewModel.updateSelectedResolution();
        // The selection counts as sent only once the camera server stores value "5" for id "3".
        awaitSetting("3", "5");
        assertEquals("3840x2160-60fps", viewModel.getResolutionLabel().get());
        assertEquals("1", camera.getSetting("2"));

        viewModel.getSelectedOrientation().set(ExternalCameraUtils.Orientation.DOWN);
        viewModel.updateSelectedOrientation();
        awaitSetting("52", "2");
    }

    /** The camera screen's orientation and field-of-view sheets close by their close marks, as a finger taps them. */
    @Test
    public void j57_orientationAndFieldOfViewSheetsCloseByTheirMarks() throws Exception {
        de.solrovik.pdea.ui.settings.SettingsTest.Companion.cameras(app);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ExternalCameraViewModel viewModel = new ExternalCameraViewModel();
        // The sheet is picked by whether the tag names orientation, so each of the two tags opens
        // its own sheet.
        for (String tag : new String[]{"select_orientation_dialog_fragment", "select_field_of_view_dialog_fragment"}) {
            if (tag.contains("orientation")) viewModel.showOrientationDialog(); else viewModel.showFieldOfViewDialog();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The fragment is looked up before the tap. Once closed, it could no longer be found
            // by tag, but isAdded can still be asked of the held reference.
            androidx.fragment.app.Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(tag);
            Start.act(activity, "tap:btnClose");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The tag is the assertion message, so a failure names the sheet that stayed open.
            assertFalse(tag, sheet.isAdded());
        }
    }

    @Test
    public void j58_recordOverBluetoothThenListAndDownloadMedia() throws Exception {
        BluetoothGatt gatt = pair();
        assertTrue(ExternalCameraUtils.Companion.startRecording());
        // Start and stop each write a four-byte command on the GATT. The two commands differ only
        // in their last byte.
        assertArrayEquals(new byte[]{3, 1, 1, 1}, shadowOf(gatt).getLatestWrittenBytes());
        ExternalCameraUtils.Companion.stopRecording();
        assertArrayEquals(new byte[]{3, 1, 1, 0}, shadowOf(gatt).getLatestWrittenBytes());

        List<FileEntry> media = connectWifi();
        assertEquals(3, media.size());
        assertEquals("GH010001.MP4", media.get(0).getName());
        // 2000 ms matches the two-second clip the camera holds three times.
        assertEquals(2000L, media.get(0).getDuration());
        assertTrue(media.get(0).getPreview());

        // three files: the progress is the share of all files done
        File dir = Files.createTempDirectory("camera").toFile();
        ArrayList<Pair<String, String>> tasks = new ArrayList<>();
        for (String name : new String[]{"GH010001.MP4", "GH010002.MP4", "GH010003.MP4"}) {
            tasks.add(new Pair<>("http://127.0.0.1:" + camera.getPort() + "/videos/DCIM/100GOPRO/" + name,
                    new File(dir, name).getPath()));
        }
        Map<String, Integer> progress = new LinkedHashMap<>();
        // The total passed is three times the first file's size, since all three files are copies
        // of the same clip.
        ExternalCameraUtils.Companion.downloadFiles(tasks, 3 * media.get(0).getTotalSize(), new ExternalCameraUtils.DownloadProgressCallback() {
            @Override
            public void onProgress(int percent, long length, long total, int fileCount, String filename) {
                // put overwrites, so only the last percent reported per file is kept, and
                // LinkedHashMap keeps the files in the order they were first reported.
                progress.put(filename, percent);
            }

            @Override
            public void onError(Throwable th) {
                throw new AssertionError(th);
            }
        });

        // Each file is one third of the total. After the first file S of 3S is done, giving 33;
        // after the second, 2S of 3S gives 66, which shows the share is rounded down, not to 67;
        // after the third it is 100.
        assertEquals("{GH010001.MP4=33, GH010002.MP4=66, GH010003.MP4=100}", progress.toString());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(dir, "GH010003.MP4").toPath()));
        // The test expects downloadFiles to remove each task from the list it was given once that
        // task is handled.
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void j58_downloadOfAFileTheCameraLacksReportsAnError() throws Exception {
        ArrayList<Pair<String, String>> tasks = new ArrayList<>();
        tasks.add(new Pair<>("http://127.0.0.1:" + camera.getPort() + "/videos/DCIM/100GOPRO/GH019999.MP4",
                Files.createTempDirectory("camera").resolve("GH019999.MP4").toString()));
        List<Throwable> errors = new ArrayList<>();
        // A total of 0 is enough here, since no progress is checked. Exactly one error is expected
        // for the one missing file.
        ExternalCameraUtils.Companion.downloadFiles(tasks, 0L, new ExternalCameraUtils.DownloadProgressCallback() {
            @Override
            public void onProgress(int percent, long length, long total, int fileCount, String filename) {
            }

            @Override
            public void onError(Throwable th) {
                errors.add(th);
            }
        });
        assertEquals(1, errors.size());
    }

    @Test
    public void j58_sessionStartsThePairedCameraOnceAndKeepsItsStartTime() throws Exception {
        BluetoothGatt gatt = pair();
        Recording recording = new Recording();
        recording.setName("Stint 1");
        recording.setTimestampStart(1_000L);
        recording.setUserProfileId(1L);
        recording.setHideLapTime(0);
        // The recording is stored first so that refresh later reads back what the controller
        // saved.
        app.getRecordingDao().insert(recording);
        VideoController controller = new VideoController(null, null);

        controller.startRecording("Stint 1", recording, true);
        assertArrayEquals(new byte[]{3, 1, 1, 1}, shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(ExternalCameraUtils.Companion.isRecording());
        Long started = recording.getExternVideoStartTimestamp();
        // The sleep makes the clock move on, so a start time taken again by startRecordingNow
        // would differ from the one stored.
        Thread.sleep(5);
        // the phone video restarts (e.g. after a pause): the camera runs on, its start is kept
        controller.startRecordingNow(recording);
        // refresh reloads the stored row, so the check sees the persisted start time and not only
        // the object in memory.
        app.getRecordingDao().refresh(recording);
        assertEquals(started, recording.getExternVideoStartTimestamp());
    }

    @Test
    public void cameraSwitchedOffIsReportedAsFailure() throws Exception {
        pair();
        // With the camera's server closed after pairing, the status request over Wi-Fi cannot
        // connect. connectWifi then returns through onFailure.
        camera.close();
        connectWifi();
        assertTrue(failed);
        assertFalse(ExternalCameraUtils.Companion.isWifiSwitched());
    }

    /** Pairs a camera as the camera list does. */
    private BluetoothGatt pair() throws InterruptedException {
        BluetoothDevice bluetoothDevice = camera(app.getSystemService(BluetoothManager.class).getAdapter());
        // The callback methods are left empty because the test does not react to them.
        // answerAsCamera polls isBleConnected instead.
        ExternalCameraUtils.Companion.connectDevice(
                new ExternalCameraDevice("GoPro 0123", ConnectionState.CONNECTING, bluetoothDevice),
                new ExternalCameraUtils.ConnectionCallback() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onServicesReady() {
                    }

                    @Override
                    public void onDisconnected() {
                    }
                });
        return answerAsCamera(bluetoothDevice);
    }

    private static BluetoothDevice camera(BluetoothAdapter adapter) {
        // A fixed address is used, and the shadow gets the name the camera list and the
        // connected-device checks show.
        BluetoothDevice bluetoothDevice = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(bluetoothDevice).setName("GoPro 0123");
        return bluetoothDevice;
    }

    /** The camera answers on Robolectric's GATT: its services, then its Wi-Fi name and password. */
    private BluetoothGatt answerAsCamera(BluetoothDevice bluetoothDevice) throws InterruptedException {
        // get(0) takes the first GATT opened on this device, the one connectDevice or the list
        // click started.
        BluetoothGatt gatt = shadowOf(bluetoothDevice).getBluetoothGatts().get(0);
        // The service is registered before the connection change so that service discovery,
        // started after connecting, finds it.
        shadowOf(gatt).addDiscoverableService(Start.cameraService("GP24500123", "secret"));
        shadowOf(bluetoothDevice).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // the camera's replies are spaced by seconds on the clock of the Bluetooth thread
        for (int i = 0; i < 100 && !ExternalCameraUtils.Companion.isBleConnected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        assertTrue(ExternalCameraUtils.Companion.isBleConnected());
        return gatt;
    }

    /** The phone is on the camera's Wi-Fi; that network leads to the camera server on localhost. */
    private List<FileEntry> connectWifi() throws InterruptedException {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The SSID matches the Wi-Fi name the GATT service gives, so the phone appears to be on
        // the camera's network.
        shadowOf(wifiInfo).setSSID("GP24500123");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        int port = camera.getPort();
        shadowOf(connectivityManager.getActiveNetwork()).setSocketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() {
                return new Socket() {
                    @Override
                    public void connect(SocketAddress endpoint, int timeout) throws IOException {
                        assertEquals("127.0.0.1", ((InetSocketAddress) endpoint).getAddress().getHostAddress());
                        super.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), timeout);
                    }
                };
            }

            @Override
            public Socket createSocket(String host, int p) {
                // The other overloads throw, so any client that uses them fails the test instead
                // of bypassing the redirect.
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(String host, int p, InetAddress localHost, int localPort) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress host, int p) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress address, int p, InetAddress localAddress, int localPort) {
                throw new UnsupportedOperationException();
            }
        });
        // Each of the three outcomes counts down once. The await fails the test if none arrives
        // within 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        List<FileEntry> media = new ArrayList<>();
        ExternalCameraUtils.CameraStatusCallback callback = new ExternalCameraUtils.CameraStatusCallback() {
            @Override
            public void onStatus(CameraStatus cameraStatus, List<FileEntry> httpList) {
                // The file list is copied out of the callback so the caller gets it after the
                // latch opens.
                media.addAll(httpList);
                done.countDown();
            }

            @Override
            public void onFailure() {
                failed = true;
                done.countDown();
            }

            @Override
            public void onCancelled() {
                done.countDown();
            }
        };
        // The wait starts only after the callback is registered, so a reply arriving on another
        // thread cannot be missed.
        ExternalCameraUtils.Companion.setStatusCallback(callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return media;
    }

    private void awaitSetting(String id, String value) throws InterruptedException {
        // Up to 200 rounds of running due main-looper tasks, without moving the clock, and then
        // sleeping 50 ms, which gives about ten seconds for the command to reach the server.
        for (int i = 0; i < 200 && !value.equals(camera.getSetting(id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(value, camera.getSetting(id));
    }
}
