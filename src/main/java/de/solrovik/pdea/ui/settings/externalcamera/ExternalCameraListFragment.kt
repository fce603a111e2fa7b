/*
 * Shows Bluetooth LE cameras whose advertised name contains "gopro" and lets the user bond with
 * and connect to one. onAttach reads the sync flag, onCreate builds the list adapter, onCreateView
 * binds the shared view model, and onViewCreated caches the LE scanner and wires the click and
 * retry handlers. onResume and onPause then register the state receiver and start or stop
 * scanning. The scan callback, the state receiver and the connection callbacks all update the same
 * devices list, adapter and viewModel.startEnabled flag. In external sync mode, a connection posts
 * a player event instead of navigating to the camera screen.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.R.id
import de.solrovik.pdea.databinding.FragmentExternalCameraListBinding
import de.solrovik.pdea.camera.ble.ExternalCameraUtils
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ConnectionState
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ExternalCameraDevice
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.util.AppLogger
import java.util.Locale

class ExternalCameraListFragment : BaseSettingsFragment() {

    /**
     * Holds the devices discovered so far; contains checks, which use ExternalCameraDevice
     * equality, stop a device from being added twice.
     */
    private val devices = ArrayList<ExternalCameraDevice>()
    /**
     * Null until startBluetoothScan or a STATE_ON broadcast sets it; the safe calls make every
     * scan start or stop a no-op while it is null.
     */
    private var bluetoothLeScanner: BluetoothLeScanner? = null

    /**
     * Stays false unless an arguments bundle carries the flag; only newInstance sets it to true.
     */
    private var externalSync = false

    private lateinit var binding: FragmentExternalCameraListBinding

    private lateinit var viewModel: ExternalCameraViewModel

    companion object Factory {
        fun newInstance(): ExternalCameraListFragment {
            val args = Bundle()
            args.putBoolean("modeExternalSync", true)

            val externalCameraListFragment = ExternalCameraListFragment()
            externalCameraListFragment.arguments = args

            return externalCameraListFragment
        }
    }

    /**
     * Arguments are read here because onAttach runs before onCreate, which passes externalSync to
     * the adapter's constructor.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val args = arguments
        if (args != null) {
            externalSync = args.getBoolean("modeExternalSync")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        activity?.unregisterReceiver(bluetoothStateReceiver)

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            bluetoothLeScanner?.stopScan(scanCallback)
            viewModel.startEnabled.set(false)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // onViewCreated runs before the first onResume, so the scanner is already cached when this
        // starts scanning.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) {
            bluetoothLeScanner?.startScan(scanCallback)
            viewModel.startEnabled.set(true)
        }
    }

    private lateinit var bluetoothDeviceListAdapter: BluetoothDeviceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate so that it exists before the scan callback, the receiver or
        // onViewCreated use it.
        bluetoothDeviceListAdapter = BluetoothDeviceAdapter(requireContext(), externalSync)
        // list an already connected device upon creation
        ExternalCameraUtils.getConnectedDevice()?.let { connectedDevice ->
            if (!devices.contains(connectedDevice)) {
                // A camera that is already connected is listed at once, without waiting for a scan
                // result.
                devices.add(connectedDevice)
                bluetoothDeviceListAdapter.setDevices(devices)
            }
        }
    }

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        // Only ACTION_STATE_CHANGED is handled, and the current adapter state is read instead of
        // the intent extra; intermediate states such as turning on or off change nothing.
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            BluetoothAdapter.getDefaultAdapter()?.let { bluetoothAdapter ->
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        if (bluetoothAdapter.state == BluetoothAdapter.STATE_OFF) {
                            bluetoothLeScanner?.stopScan(scanCallback)
                            viewModel.startEnabled.set(false)
                            AppLogger.logInfo("no bluetooth enabled")
                            VideoPlayerEvents.postValue(
                                OverlayOptions(
                                    R.string.ExternalCamera_Message_Headline_BluetoothNotActivated,
                                    R.string.ExternalCamera_Message_Paragraph_BluetoothNotActivated
                                )
                            )
                            // Both the devices field and the displayed list are cleared, so
                            // cameras already seen are added again when scanning resumes.
                            devices.clear()
                            bluetoothDeviceListAdapter.setDevices(ArrayList())
                        }
                        if (bluetoothAdapter.state == BluetoothAdapter.STATE_ON) {
                            // Read again here because startBluetoothScan may have cached the
                            // scanner while Bluetooth was off.
                            bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner
                            bluetoothLeScanner?.startScan(scanCallback)
                            viewModel.startEnabled.set(true)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_external_camera_list, container, false)
        // Scoped to the application-wide store owner, so startEnabled is shared with every other
        // user of this view model and outlives the fragment. onPause and the callbacks depend on
        // this lateinit being set here.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(ExternalCameraViewModel::class.java)
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sync mode embeds the list without its own toolbar or system bar placeholders.
        if (externalSync) {
            requireView().findViewById<PAGToolbar>(R.id.toolbar).visibility = View.GONE
            requireView().findViewById<View>(R.id.statusBarPlaceholder).visibility = View.GONE
            requireView().findViewById<View>(R.id.navigationBarPlaceholder).visibility = View.GONE
        } else {
            setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))
        }

        // Only caches the scanner and sets startEnabled; scanning itself starts in onResume.
        startBluetoothScan()

        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bluetoothDeviceList).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context)
        bluetoothDeviceListAdapter.listener = (object : BluetoothDeviceAdapter.OnDeviceClickListener {
            override fun onDeviceSelected(device: ExternalCameraDevice) {
                AppLogger.logDebug("onItemClicked: $device")
                // Tapping a camera that is already connected skips connecting: sync mode reports
                // the connection, otherwise the camera screen opens.
                if (device.connectionState == ConnectionState.CONNECTED) {
                    if (externalSync) {
                        VideoPlayerEvents.postPlayerEvent(PlayerEventType.EXTERNAL_CAMERA_CONNECTED)
                    } else {
                        navController.navigate(ExternalCameraListFragmentDirections.toExternalCameraFragment())
                    }
                } else {
                    // Only an unbonded device starts bonding. Then it connects after a fixed 4000
                    // ms, whatever the bonding result. A device that is already bonding or bonded
                    // connects at once.
                    if (device.bluetoothDevice.bondState == BluetoothDevice.BOND_NONE) {
                        device.bluetoothDevice.createBond()

                        view.postDelayed({
                            connectDevice(device)
                        }, 4000)
                    } else {
                        connectDevice(device)
                    }
                }
            }
        })
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bluetoothDeviceList).adapter = bluetoothDeviceListAdapter

        // Retry caches the scanner again and starts a scan without checking whether Bluetooth is
        // enabled, unlike onResume.
        requireView().findViewById<ImageButton>(R.id.btnRetry).setOnClickListener {
            startBluetoothScan()
            bluetoothLeScanner?.startScan(scanCallback)
        }
    }

    /**
     * Besides returning the base class's answer, each call clears the connection callback and
     * disconnects Wi-Fi.
     */
    override fun shouldHandleInsets(): Boolean {
        ExternalCameraUtils.setConnectionCallback(null)
        ExternalCameraUtils.disconnectWifi()
        return super.shouldHandleInsets()
    }

    /**
     * Disables start and marks the device as connecting before the asynchronous connect; the
     * callbacks below then move the device to connected or disconnected in the adapter.
     */
    private fun connectDevice(device: ExternalCameraDevice) {
        viewModel.startEnabled.set(false)
        bluetoothDeviceListAdapter.onDeviceConnecting(device)

        ExternalCameraUtils.connectDevice(device, object : ExternalCameraUtils.ConnectionCallback {
            override fun onConnected() {
                AppLogger.logDebug("onConnectionSuccess")
                bluetoothDeviceListAdapter.onDeviceConnected(device)

                // In sync mode the player is told about the connection; otherwise only the list
                // entry changes.
                if (externalSync) {
                    VideoPlayerEvents.postPlayerEvent(PlayerEventType.EXTERNAL_CAMERA_CONNECTED)
                }
            }

            override fun onDisconnected() {
                AppLogger.logDebug("onConnectionDisconnected")
                bluetoothDeviceListAdapter.onDeviceDisconnected(device)
            }

            // This callback marks the device disconnected and posts the no-camera overlay.
            override fun onServicesReady() {
                AppLogger.logDebug("onConnectionFailed")
                bluetoothDeviceListAdapter.onDeviceDisconnected(device)

                VideoPlayerEvents.valueEvents.postValue(
                    OverlayOptions(
                    R.string.ExternalCamera_Message_Headline_NoGoPro,
                    R.string.ExternalCamera_Message_Paragraph_NoGoPro
                ))
            }
        })
    }

    /**
     * This does not start scanning itself. It caches the LE scanner and either enables start or
     * posts the Bluetooth-off overlay. Scanning begins in onResume, on a STATE_ON broadcast or on
     * retry.
     */
    private fun startBluetoothScan() {
        // With no default adapter, nothing happens and the scanner stays as it was.
        BluetoothAdapter.getDefaultAdapter()?.let { bluetoothAdapter ->
            bluetoothLeScanner = bluetoothAdapter.bluetoothLeScanner

            // The overlay is posted only when Bluetooth is off; when it is on, start is enabled
            // instead.
            if (!bluetoothAdapter.isEnabled) {
                AppLogger.logInfo("no bluetooth enabled")
                VideoPlayerEvents.postValue(
                    OverlayOptions(
                    R.string.ExternalCamera_Message_Headline_BluetoothNotActivated,
                    R.string.ExternalCamera_Message_Paragraph_BluetoothNotActivated
                ))
            } else {
                viewModel.startEnabled.set(true)
            }
        }
    }

    private val scanCallback: ScanCallback = object : ScanCallback() {
        @Suppress("MissingPermission")
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            result.scanRecord?.let { scanRecord -> scanRecord.serviceUuids
            }

            // Devices without a name are skipped. The match ignores case using the default locale,
            // so a name such as "GoPro 1234" becomes "gopro 1234" and is accepted.
            val deviceName = result.device.name
            if (deviceName != null && deviceName.lowercase(Locale.getDefault()).contains("gopro")) {
                // Every new entry starts as DISCONNECTED; updateDeviceState is called before the
                // device is added, so it may change that state.
                val device = ExternalCameraDevice(deviceName, ConnectionState.DISCONNECTED, result.device)
                // Repeated advertisements from the same camera are dropped here, so each device is
                // added once until the list is cleared.
                if (!devices.contains(device)) {
                        ExternalCameraUtils.updateDeviceState(device)
                        devices.add(device)

                        // add device to list and update with brief delay
                        view?.postDelayed({
                            bluetoothDeviceListAdapter.setDevices(devices)
                        }, 100)
                }
            }
        }
    }
}
