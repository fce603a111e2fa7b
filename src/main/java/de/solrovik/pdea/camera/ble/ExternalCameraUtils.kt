/*
 * Controls an external camera over Bluetooth LE and its own Wi-Fi network. connectDevice runs the
 * BLE chain: connect, MTU request, service discovery, then timed reads that supply the camera's
 * Wi-Fi SSID and password, after which bleConnected is set. Both Wi-Fi join paths (network request
 * from Android Q, stored configuration plus broadcast receiver before that) end in
 * proceedAfterWifiConnect. That step binds the process to the network, builds an OkHttp client on
 * it, loads media list, status and info, and sets wifiSwitched. The companion fetches the instance
 * on every call and adds HTTP setting commands and a sequential downloader.
 */
package de.solrovik.pdea.camera.ble

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.view.Display
import android.view.WindowManager
import androidx.core.content.ContextCompat
import de.solrovik.pdea.App
import de.solrovik.pdea.util.services.SingletonHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiNetworkSpecifier
import android.os.HandlerThread
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ConnectionState
import de.solrovik.pdea.ui.settings.externalcamera.bluetooth.ExternalCameraDevice
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.download.model.CameraStatus
import de.solrovik.pdea.download.model.FileEntry
import de.solrovik.pdea.download.model.InfoResponse
import de.solrovik.pdea.download.model.MediaDetail
import de.solrovik.pdea.download.model.MediaList
import java.io.InputStreamReader
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.gildor.coroutines.okhttp.await

/** Read at each request, so the commands follow the camera host setting. */
private val cameraHost: String get() = App.get().preferenceStore.getCameraHost()

/**
 * Fields are written from BLE callbacks, handler tasks, IO coroutines and the main thread alike.
 * The constructor context is used for receivers and system services in the private Wi-Fi path.
 */
class ExternalCameraUtils(
        private val context: Context
) {
    // GoPro Configs
    private var wifiManager: WifiManager? = null
    // Id of a stored camera network, -1 meaning none. Each public connectToWifi call first copies
    // it to App, then resets it and looks it up again among stored configurations.
    private var networkId: Int = -1
    // Set in init to a handler on its own thread. The public connectToWifi replaces it with a
    // Handler on the calling thread, so later BLE delays and retries run there instead.
    private var handler: Handler? = null
    // Kept so that a repeated connect can unregister the previous receiver before registering a
    // new one.
    private var wifiScanReceiver: BroadcastReceiver? = null
    // Kept for the same reason as the receiver: a repeated connect unregisters the previous
    // request first.
    private var wifiNetworkCallback: NetworkCallback? = null
    // Assigned only by the public connectToWifi. The receiver, network callback and retry runnable
    // created in that call read it.
    private lateinit var statusCallbackRef: WeakReference<CameraStatusCallback?>

    // Replaces the SSID that the BLE read also writes. Stored configurations, scan results and the
    // current connection are all compared against this value.
    fun setWifiSsid(wifiSsid: String) {
        this.wifiSsid = wifiSsid
    }

    /**
     * - connect to GoPro if present
     * */
    fun connectToWifi(context: Context, statusCallbackRef: WeakReference<CameraStatusCallback?>) {
        // The same reference goes to every callback created below, so a caller that drops its
        // callback receives no further results.
        this.statusCallbackRef = statusCallbackRef
        AppLogger.logDebug("act connect to wifi")
        // Uses the context passed here, not the one given to the constructor.
        wifiManager = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off, the user is only prompted and nothing connects. The method must be
        // called again once Wi-Fi is on.
        if (!wifiManager!!.isWifiEnabled) { // enable
            val ds = context!!.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display: Display? = ds.getDisplay(android.view.Display.DEFAULT_DISPLAY)
            // The dialog is built on a context for the default display and given an overlay window
            // type (TYPE_APPLICATION_OVERLAY from O, TYPE_SYSTEM_ALERT before), so it can show
            // without an activity.
            val screenContext = context?.createDisplayContext(display!!)
            val alertDialog = AlertDialog.Builder(screenContext)
            alertDialog.setTitle("Turn on Wifi to proceed")
            alertDialog.setMessage("OK to excluded device WiFi Settings")
            alertDialog.setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
                val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                context?.startActivity(intent)
            }
            // Cancelling reports onCancelled through the weak reference, if the callback is still
            // alive.
            alertDialog.setNegativeButton("Cancel") { dialog, which -> dialog.cancel()
                this.statusCallbackRef.get()?.onCancelled()
            }
            val alert = alertDialog.create()
            alert.window?.setType(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            )
            alert.show()
        }
        else {
            AppLogger.logDebug("wifi enabled")
            // The receiver captures networkId as it stands on entry, before the reset and
            // stored-configuration lookup below change the field.
            val receiverWifi = WifiScanReceiver(wifiManager!!, networkId, App.connectivityManager!!)
            val sFilter = IntentFilter()
            sFilter.addAction(WifiManager.RSSI_CHANGED_ACTION)
            sFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            sFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            sFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
            sFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)

            // App receives the id left by the previous call, not the one found below.
            App.get().networkId = networkId

            networkId = -1

            AppLogger.logDebug("search for existing configurations")
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AppLogger.logWarning("No Permission!")
                return
            }

            // If several stored configurations carry the SSID, the last one's id is kept.
            for (conf in wifiManager!!.getConfiguredNetworks()) {
                AppLogger.logDebug("check: " + conf.SSID)
                if (conf.SSID == wifiSsid) {
                    networkId = conf.networkId
                    AppLogger.logDebug("found already stored network data -> " + networkId)
                }
            }
            val isConnected = isConnectedToWifi(wifiSsid, wifiManager!!)
            AppLogger.logDebug("isConnected -> " + isConnected)
            // A stored id is kept only while connected. Before Q, the earlier process binding must
            // also have succeeded; from Q on, wifiSwitched must be set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Q, the stored id survives only if the earlier bindProcessToNetwork
                // returned true and the device is on the camera SSID.
                if (!App.get().bindNetworkSuccessful || !isConnected) {
                    networkId = -1
                    App.get().setWifiNetworkId(-1)
                }
            } else {
                if (!wifiSwitched || !isConnected) {
                    networkId = -1
                    App.get().setWifiNetworkId(-1)
                }
            }
            // Replaces the BLE handler thread's handler with one on the current thread's looper.
            // Constructing it throws on a thread without a looper.
            handler = Handler()
            // The runnable polls every second and starts proceedAfterWifiConnect as soon as any
            // network is active. This runs independently of the receiver or network callback
            // below, so that step can run more than once.
            handler!!.postDelayed(WifiRetryRunnable(App.connectivityManager!!, statusCallbackRef), 1000)

            // disconnect from other wifi network prefer WLAN
            AppLogger.logDebug("disconnect - active network 3")
            // Clearing the binding lets activeNetwork and new sockets follow the system default
            // until proceedAfterWifiConnect binds to the camera network again.
            App.connectivityManager?.bindProcessToNetwork(null)

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Register WifiScanReceiver
                wifiScanReceiver?.let { runCatching { this.context.unregisterReceiver(it) } }
                wifiScanReceiver = receiverWifi
                // The filter has no scan-results action. The receiver therefore runs on RSSI,
                // network, Wi-Fi and supplicant state broadcasts and reads wifiManager.scanResults
                // at those times.
                this.context.registerReceiver(receiverWifi, sFilter, Context.RECEIVER_EXPORTED)
                wifiManager!!.startScan()
            } else {
                AppLogger.logWarning("Register WifiScanReceiver")
                // Asks for a Wi-Fi network matched by the SSID string, without requiring internet
                // access or the not-restricted capability.
                val wifiConnectionRequest: NetworkRequest = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .setNetworkSpecifier(wifiSsid!!)
                    .build()

                val callback: NetworkCallback = WifiNetworkCallback(App.connectivityManager!!)
                AppLogger.logWarning("registered WifiNetworkCallback")
                // Drops the previous request's callback first. runCatching ignores the error if it
                // was already unregistered.
                wifiNetworkCallback?.let { runCatching { App.connectivityManager!!.unregisterNetworkCallback(it) } }
                wifiNetworkCallback = callback
                // The result arrives in WifiNetworkCallback: onAvailable proceeds, while loss and
                // unavailability clear wifiSwitched.
                App.connectivityManager!!.requestNetwork(wifiConnectionRequest, callback)
            }
        }
    }

    // The local networkId is never changed from -1, so the result rests on comparing wifiInfo.ssid
    // verbatim with wifiSsid. Without fine-location permission it returns false.
    private fun isConnectedToWifi(wifiSsid: String?, wifiManager: WifiManager): Boolean {
        // Try to connect
        var networkId = -1

        if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLogger.logWarning("NO PERMISSION -> check -> connectoinInfo")
            return false
        }
        val wifiInfo = wifiManager.connectionInfo

        AppLogger.logDebug("check if connected to: " + wifiInfo.networkId + " and " + wifiInfo.ssid + " -> " + wifiSsid)

        return if ((networkId != -1 && networkId == wifiInfo.networkId) || wifiInfo.ssid == wifiSsid) {
            AppLogger.logDebug("already Connected")
            true
        } else {
            AppLogger.logDebug("not connected to: " + wifiSsid)
            false
        }
    }

    /**
     * Receives the outcome of the Q+ requestNetwork call. A lost network reports onCancelled, an
     * unavailable one reports onFailure; both clear wifiSwitched.
     */
    private inner class WifiNetworkCallback(private val connectivityManager: ConnectivityManager) : NetworkCallback() {
        /**
         * proceedAfterWifiConnect is started on a GlobalScope coroutine and switches itself to
         * Dispatchers.IO.
         */
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            AppLogger.logDebug("network available: " + network)
            GlobalScope.launch {
                proceedAfterWifiConnect(connectivityManager, network, statusCallbackRef)
            }
        }

        /**
         * Only logged; capability changes do not affect state.
         */
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            AppLogger.logDebug("network onCapabilitiesChanged: " + networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            AppLogger.logWarning("network lost")
            wifiSwitched = false
            statusCallbackRef.get()?.onCancelled()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            AppLogger.logWarning("network onUnavailable")
            wifiSwitched = false
            statusCallbackRef.get()?.onFailure()
        }
    }


    // On each broadcast, a camera SSID that is already joined ends the wait. Otherwise every
    // matching scan result leads to connectToNetwork, using the captured id or every stored
    // configuration with that SSID.
    @SuppressLint("MissingPermission")
    private inner class WifiScanReceiver(
        private val wifiManager: WifiManager,
        private val networkId: Int,
        private val connectivityManager: ConnectivityManager
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val wiFiInfo = wifiManager.connectionInfo

            // This branch runs only when the receiver was built without a stored id.
            if (networkId == -1) {
                if (wiFiInfo.ssid == wifiSsid) {
                    AppLogger.logDebug("active WiFi network is GoPro WiFI network")
                    // The receiver unregisters itself before proceeding. If activeNetwork is null
                    // at this moment, nothing further is triggered from here.
                    context?.unregisterReceiver(this)
                    val networkObj = connectivityManager.activeNetwork
                    if (networkObj != null) {
                        GlobalScope.launch {
                            proceedAfterWifiConnect(connectivityManager, networkObj, statusCallbackRef)
                        }
                    }
                    return
                }
            }

            // connectToNetwork can run several times per broadcast, once for each matching scan result
            // and each matching configuration.
            for (scanResult in wifiManager.scanResults) {
                AppLogger.logDebug("scanResult: " + scanResult.SSID)
                if (scanResult.SSID == wifiSsid && networkId != -1) {
                    AppLogger.logDebug("GoPro WiFi Network found, try to connect new networkId: " + networkId)
                    connectToNetwork(this, wifiManager, networkId, context, connectivityManager, statusCallbackRef)
                }
                if (scanResult.SSID == wifiSsid && networkId == -1) {
                    // A missing permission skips only this scan result; the loop goes on.
                    if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        AppLogger.logError("No Permission!")
                        continue
                    }
                    wifiManager.configuredNetworks.forEach { config ->
                        if (config.SSID == wifiSsid) {
                            AppLogger.logDebug("GoPro WiFi Network found, try to connect configured networkId: " + config.networkId)
                            connectToNetwork(this, wifiManager, config.networkId, context, connectivityManager, statusCallbackRef)
                        }
                    }
                }
            }
        }
    }

    // While no network is active it reposts itself every 1000 ms. After the first launch it stops
    // reposting.
    private inner class WifiRetryRunnable(
        private val cm: ConnectivityManager,
        private val statusCallBackRef: WeakReference<CameraStatusCallback?>
    ) : Runnable {
        override fun run() {
            AppLogger.logDebug("try proceedAfterWiFiConnect")
            if (cm.activeNetwork != null) {
                GlobalScope.launch {
                    proceedAfterWifiConnect(cm, cm.activeNetwork!!, statusCallBackRef)
                }
            } else {
                handler?.postDelayed(this, 1000)
            }
        }
    }

    // Binds the process to whatever network is active when it runs and stores the result in
    // App.bindNetworkSuccessful, the flag the pre-Q branch of connectToWifi checks.
    private class BindProcessRunnable(private val connectivityManager: ConnectivityManager) : Runnable {
        override fun run() {
            AppLogger.logDebug("bind process to: " + connectivityManager.activeNetwork)
            App.get().bindNetworkSuccessful = connectivityManager.bindProcessToNetwork(connectivityManager.activeNetwork)
        }
    }


    // Raw camera Wi-Fi SSID, read over BLE or set through setWifiSsid. Both credentials must be
    // non-null before bleConnected turns true and before the private connectToWifi does anything.
    private var wifiSsid: String? = null
    private var wifiPassword: String? = null
    // Set by connectDevice. readDeviceName tolerates it being unset, and getConnectedDevice reads
    // it only once bleConnected is true.
    private lateinit var device: ExternalCameraDevice
    // Used by the 10-second check in sendInfoCommand to restart connectDevice when the credentials
    // are still missing.
    private var connectionCallback: ConnectionCallback? = null
    // Decimal string of the first byte of the last mode characteristic read.
    private var mode: String? = null
    // Filled by proceedAfterWifiConnect. getModeInternal and isOldModel read the model name from
    // it.
    private var cameraInfo: InfoResponse? = null

    // These four are found by UUID in onServicesDiscovered and kept across disconnects. Each stays
    // null if no service offers that UUID.
    private var commandCharacteristic: BluetoothGattCharacteristic? = null
    private var passwordCharacteristic: BluetoothGattCharacteristic? = null
    private var ssidCharacteristic: BluetoothGattCharacteristic? = null
    private var modeCharacteristic: BluetoothGattCharacteristic? = null

    // True only after proceedAfterWifiConnect has fetched list, status and info. Cleared by
    // disconnectWifi and when the requested network is lost or unavailable.
    private var wifiSwitched = false

    // Number of files in the current batch, set by downloadFiles and used as the divisor of the
    // progress percentage.
    private var downloadCount = 0
    // 1-based index of the file being downloaded, so it runs from 1 up to downloadCount + 1 when
    // the batch ends.
    private var completedFiles = 1
    // The phone's SSID before switching, with its quotes removed. It is compared with the camera
    // SSID and logged.
    private var ssid: String? = null

    private var downloader: Downloader? = null
    // Sum of the content lengths of finished files. The bytes of the running file are added only
    // in the progress report.
    private var downloadedBytes: Long = 0

    // Assigned in onServicesDiscovered, not when the link comes up. Every command write and
    // characteristic read goes through it.
    private var gatt: BluetoothGatt? = null
    // Set once both credentials have been read, not when the link connects. isRecording, getMode
    // and getConnectedDevice depend on it.
    private var bleConnected = false

    // Status callback of the private Wi-Fi path. The camera status and media list are delivered
    // through it.
    private lateinit var weakReferenceConnectionCallback: WeakReference<CameraStatusCallback?>

    // Callback of the Q+ network request in the private path. disconnectWifi and a repeated
    // connect unregister it.
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    // Set when the start command is written, not confirmed by the camera.
    private var recording = false
    private var downloading = false

    // Null until the first proceedAfterWifiConnect. Until then execute returns null and the other
    // requests get no response.
    private var httpClient: OkHttpClient? = null

    // Runs after the property initializers above it, so handler ends up on this thread. The
    // delayed BLE steps of connectDevice run there unless the public connectToWifi replaced it.
    init {
        AppLogger.logDebug("init")
        val handlerThread = HandlerThread("Ble-HandlerThread")
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    private fun isRecording(): Boolean {
        return recording && bleConnected
    }

    // Only ever marks the device CONNECTED, and only when the current GATT client's device has the
    // same name. Names are compared, not addresses, and any other case leaves the state unchanged.
    private fun connectDeviceInternal(device: ExternalCameraDevice) {
        gatt?.let {
            if (it.device.name == device.name) {
                device.connectionState = ConnectionState.CONNECTED
            }
        }
    }

    // Writes a fixed four-byte value to the command characteristic. The write result is not
    // checked here; onCharacteristicWrite only logs it.
    private fun sendHd30Command() {
        commandCharacteristic?.value = toBytes(3, 2, 1, 0)
        gatt?.writeCharacteristic(commandCharacteristic)
    }

    // Each Int keeps only its low 8 bits, e.g. 255 becomes -1 and 256 becomes 0.
    private fun toBytes(vararg ints: Int): ByteArray {
        val byteArray = ByteArray(ints.size)
        for (i in ints.indices) {
            byteArray[i] = ints[i].toByte()
        }
        return byteArray
    }

    // Clears the flag at once rather than waiting for a done callback.
    private fun cancelDownloader() {
        downloader?.cancel()
        downloading = false
    }

    // Legacy join: disconnect, enable the given id with others disabled, reconnect, then
    // unregister the calling receiver. After 2000 ms on handler it proceeds with whatever network
    // is active then. If none is active, nothing is reported to the callback.
    private fun connectToNetwork(
            receiver: BroadcastReceiver,
            wifiManager: WifiManager,
            networkId: Int,
            context: Context?,
            connectivityManager: ConnectivityManager,
            statusCallback: WeakReference<CameraStatusCallback?>
    ) {
        wifiManager.disconnect()
        wifiManager.enableNetwork(networkId, true)
        wifiManager.reconnect()
        context?.unregisterReceiver(receiver)
        handler?.postDelayed({
            GlobalScope.launch {
                connectivityManager.activeNetwork?.let {
                    proceedAfterWifiConnect(connectivityManager, it, statusCallback)
                }
            }
        }, 2000)
    }

    // Sockets come from the network's socket factory, so requests use the camera network even if
    // another network is the default. Timeouts are 10 s to connect and 15 s to read, and up to 10
    // idle connections are kept for a minute. Each call replaces the previous client.
    private fun createHttpClient(network: Network) {

        val builder: OkHttpClient.Builder = OkHttpClient().newBuilder()
        builder.socketFactory(network.socketFactory)
        builder.readTimeout(15000, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(true)
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS)
        builder.connectionPool(ConnectionPool(10, 1, TimeUnit.MINUTES))
        httpClient = builder.build()
    }

    // Returns true once the start command has been handed to writeCharacteristic. Returns false
    // when already recording or before bleConnected.
    fun startRecordingInternal(): Boolean {
        if (!recording && bleConnected) {
            AppLogger.logDebug("startRecording")
            commandCharacteristic?.value = toBytes(3, 1, 1, 1)

            gatt?.writeCharacteristic(commandCharacteristic)
            recording = true
            return true
        }
        return false
    }

    // recording is cleared even when no command is sent, e.g. after the link dropped.
    fun stopRecordingInternal() {
        if (recording && bleConnected) {
            AppLogger.logDebug("stopRecording")
            commandCharacteristic?.value = toBytes(3, 1, 1, 0)
            gatt?.writeCharacteristic(commandCharacteristic)
        }
        recording = false
    }

    // Callback order on success: onConnectionStateChange, MTU request, onMtuChanged, service
    // discovery, characteristic lookup, then sendInfoCommand and reads that end in onConnected.
    fun connectDevice(device: ExternalCameraDevice, callback: ConnectionCallback) {
        connectionCallback = callback
        this.device = device
        // Closes the previous client. The gatt field keeps the old reference until
        // onServicesDiscovered assigns the new one.
        gatt?.close()

        // autoConnect is false and LE transport is forced, so this is a single direct connection
        // attempt.
        device.bluetoothDevice.connectGatt(
                context,
                false,
                object : BluetoothGattCallback() {
                    override fun onConnectionStateChange(gatt: BluetoothGatt?,
                                                         status: Int,
                                                         newState: Int
                    ) {
                        super.onConnectionStateChange(gatt, status, newState)
                        AppLogger.logDebug("onConnectionStateChange: $gatt $status $newState")
                        // An MTU of 250 is requested on connection. Service discovery starts only
                        // in onMtuChanged, so it waits for that callback.
                        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                            AppLogger.logDebug("ble connected")
                            gatt?.requestMtu(250)
                            VideoPlayerEvents.instance.postPlayerEvent(PlayerEventType.NONE)
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && status != 133) {
                            AppLogger.logDebug("ble disconnected")
                            // The link flag is reset and the client closed. The credentials,
                            // characteristics and gatt reference are kept.
                            bleConnected = false
                            gatt?.disconnect()
                            gatt?.close()
                            callback.onDisconnected()
                            VideoPlayerEvents.postPlayerEvent(PlayerEventType.EXTERNAL_CAMERA_DISCONNECTED)
                        } else if (status == 133) {
                            gatt?.close()
                            device.bluetoothDevice.createBond()
                            handler?.postDelayed({
                                callback.onServicesReady()
                            }, 2000)
                        }
                    }

                    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                        super.onServicesDiscovered(gatt, status)
                        AppLogger.logDebug("onServicesDiscovered: $gatt $status")
                        // A failed discovery leaves gatt, the characteristics and the callback
                        // untouched, and nothing is reported.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            this@ExternalCameraUtils.gatt = gatt
                            if (gatt != null) {
                                AppLogger.logDebug("services: ${gatt.services}")
                                for (service in gatt.services) {
                                    val characteristics = service.characteristics
                                    for (characteristic in characteristics) {
                                        AppLogger.logDebug("characteristic.uuid:" + characteristic.uuid)
                                        // Characteristics are matched by fixed UUID strings. If
                                        // another service has the same UUID, the later match
                                        // overwrites the earlier one.
                                        if (characteristic.uuid == UUID.fromString(
                                                        "b5f90072-aa8d-11e3-9046-0002a5d5c51b"
                                                )
                                        ) {
                                            commandCharacteristic = characteristic
                                        }
                                        if (characteristic.uuid == UUID.fromString(
                                                        "b5f90002-aa8d-11e3-9046-0002a5d5c51b"
                                                )
                                        ) {
                                            ssidCharacteristic = characteristic
                                        }
                                        if (characteristic.uuid == UUID.fromString(
                                                        "b5f90003-aa8d-11e3-9046-0002a5d5c51b"
                                                )
                                        ) {
                                            passwordCharacteristic = characteristic
                                        }
                                        if (characteristic.uuid == UUID.fromString(
                                                        "00002a19-0000-1000-8000-00805f9b34fb"
                                                )
                                        ) {
                                            modeCharacteristic = characteristic
                                        }
                                    }
                                }
                            }

                            // If both credential characteristics were found, sendInfoCommand
                            // starts the reads 1000 ms later. Otherwise the caller gets
                            // onServicesReady at once and bleConnected stays false.
                            if (ssidCharacteristic != null && passwordCharacteristic != null) {
                                handler?.postDelayed({
                                    sendInfoCommand()
                                }, 1000)
                            } else {
                                callback.onServicesReady()
                            }
                        }
                    }

                    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
                        super.onMtuChanged(gatt, mtu, status)
                        // Discovery starts whatever the MTU status was.
                        gatt?.discoverServices()
                    }

                    override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                        super.onCharacteristicRead(gatt, characteristic, status)
                        // The read status is not checked. Values are decoded as text with the
                        // platform default charset.
                        if (characteristic == ssidCharacteristic && characteristic != null) {
                            val value = characteristic.value
                            if (value != null) {
                                wifiSsid = String(value)
                            }
                        }

                        if (characteristic == passwordCharacteristic && characteristic != null) {
                            val value = characteristic.value
                            if (value != null) {
                                wifiPassword = String(value)
                            }
                        }
                        if (characteristic == modeCharacteristic && characteristic != null) {
                            val value = characteristic.value
                            if (value != null) {
                                // value[0] is a signed byte, so values above 127 come out
                                // negative, e.g. 200 reads as -56.
                                mode = value[0].toString()
                            }
                        }
                        // Runs whichever read completes the pair. bleConnected guards against
                        // repeats, so onConnected fires once per link.
                        if (wifiSsid != null && wifiPassword != null && !bleConnected) {
                            AppLogger.logDebug("onConnectionSuccess: $gatt $wifiSsid")

                            callback.onConnected()
                            bleConnected = true
                        }
                        if (characteristic?.value != null) {
                            AppLogger.logDebug("onCharacteristicRead: ${String(characteristic.value)} $status")
                        } else {
                            AppLogger.logWarning("onCharacteristicRead: null $status")
                        }
                    }

                    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
                        super.onCharacteristicWrite(gatt, characteristic, status)
                        AppLogger.logDebug("onCharacteristicWrite: ${String(characteristic?.value!!)} $status")
                    }
                },
                BluetoothDevice.TRANSPORT_LE
        )
    }

    fun disconnectWifi() {
        // Switches off only after proceedAfterWifiConnect has succeeded; otherwise only a pending
        // network request is dropped. The BLE command is written before the process binding is
        // released.
        if (wifiSwitched) {
            AppLogger.logDebug("connectToLastWifi ssid: $ssid")
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // The command is written even when commandCharacteristic is null or the link is down;
            // the result is only logged.
            commandCharacteristic?.value = toBytes(3, 23, 1, 0)
            val result: Boolean? = gatt?.writeCharacteristic(commandCharacteristic)
            AppLogger.logDebug("switchWifiOff command: $result")
            if (::networkCallback.isInitialized) {
                runCatching { connectivityManager.unregisterNetworkCallback(networkCallback) }
            }
            wifiSwitched = false
            // Release the process binding to the camera network
            App.get().mainHandler.postDelayed({
                // Runs on App's main handler 3000 ms later. Until then the process stays bound to
                // the camera network.
                connectivityManager.bindProcessToNetwork(null)
            }, 3000)
        } else if (::networkCallback.isInitialized) {
            runCatching { (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(networkCallback) }
        }
    }

    // Returns null when no client exists yet or the call throws. A non-null response has to be
    // closed after reading.
    private suspend fun execute(url: String): Response? {
        return try {
            httpClient?.newCall(Request.Builder().url(url).build())?.await()
        } catch (ex: Exception) {
            AppLogger.logException(ex)
            null
        }
    }

    // Fetches the media list from port 8080. It keeps only names ending in ".MP4" (case-sensitive)
    // and loads details for each. If the list request or parse fails, what was collected so far is
    // returned, usually an empty list.
    private suspend fun loadMediaList(gson: Gson): List<FileEntry> {
        val items = LinkedList<FileEntry>()
        runCatching {
            val response = execute("http://$cameraHost:8080/gp/gpMediaList")
            val mediaList = gson.fromJson(InputStreamReader(response?.body?.byteStream()), MediaList::class.java)
            response?.close()
            AppLogger.logDebug("mediaList: $mediaList")
            if (mediaList?.directoryList != null) {
                // Always true, so every listed file costs three further requests.
                val loadDetails = true
                for (directory in mediaList.directoryList!!) {
                    // Directories without a file list and entries without a name are skipped.
                    for (fileEntry in directory.fileList ?: continue) {
                        val fileName = fileEntry.name ?: continue
                        if (!fileName.endsWith(".MP4")) continue

                        try {
                            AppLogger.logDebug("start with: $fileName")
                            if (loadDetails) {
                                loadMediaInformation(gson, fileEntry)
                            }
                            items.add(fileEntry)
                            AppLogger.logDebug("end with: $fileName")
                        } catch (ex: Exception) {
                            AppLogger.logException(ex)
                        }
                    }
                }
            }
        }.onFailure { AppLogger.logThrowable(it) }
        AppLogger.logDebug("fs: $items")
        return items
    }

    // Three requests on the default port fill the passed entry in place: thumbnail, duration and
    // preview flag. Any exception stops the remaining steps, logs it and still returns the entry
    // with the fields set so far.
    private suspend fun loadMediaInformation(gson: Gson, fileEntry: FileEntry): FileEntry {
        val name = fileEntry.name
        runCatching {
            val thumbnailResponse = execute("http://$cameraHost/gp/gpMediaMetadata?p=100GOPRO/$name")
            val thumbnailStream = thumbnailResponse?.body?.byteStream()
            if (thumbnailStream != null) {
                val bitmap: Bitmap? = BitmapFactory.decodeStream(thumbnailStream)
                if (bitmap != null) {
                    // The thumbnail is replaced only when decoding yields a bitmap.
                    fileEntry.thumbnail = bitmap
                }
            }
            thumbnailResponse?.close()
            AppLogger.logDebug("detail")
            val detailResponse = execute("http://$cameraHost/gp/gpMediaMetadata?t=videoinfo&p=100GOPRO/$name")
            val mediaDetail = gson.fromJson(InputStreamReader(detailResponse?.body?.byteStream()), MediaDetail::class.java)
            if (mediaDetail.duration != null) {
                // Duration is multiplied by 1000, e.g. 42 becomes 42000.
                fileEntry.duration = mediaDetail.duration!! * 1000L
            }
            detailResponse?.close()
            AppLogger.logDebug("check preview")
            // The preview name swaps the first two characters for "GL" and the four-character
            // extension for ".LRV", e.g. GX010042.MP4 becomes GL010042.LRV.
            val lrvFn = "GL" + name!!.subSequence(2, name.length - 4) + ".LRV"
            // This call bypasses execute, so its exception goes to runCatching and is logged
            // there.
            val previewResponse = httpClient?.newCall(
                    Request.Builder().url("http://$cameraHost/videos/DCIM/100GOPRO/$lrvFn").build()
            )?.await()
            // True only when the request returned a 2xx response.
            fileEntry.preview = previewResponse != null && previewResponse.isSuccessful
            previewResponse?.close()
            AppLogger.logDebug("loadMedia: $fileEntry")
        }.onFailure { AppLogger.logThrowable(it) }
        return fileEntry
    }

    // Sends the URLs in order on Dispatchers.IO and closes each response, then fetches the status.
    // An HTTP error response does not stop the loop. An exception skips the rest and returns null.
    private suspend fun executeCommands(urls: List<String>): CameraStatus? {
        var cameraStatus: CameraStatus? = null
        withContext(Dispatchers.IO) {
            try {
                for (url in urls) {
                    val response = httpClient?.newCall(Request.Builder().url(url).build())?.await()
                    AppLogger.logDebug("response: $response")
                    response?.close()
                }
                cameraStatus = executeStatus()
            } catch (ex: Exception) {
                AppLogger.logException(ex)
            }
        }
        return cameraStatus
    }

    // With no response, InputStreamReader receives null and throws. executeCommands catches that;
    // other callers do not.
    private suspend fun executeStatus(): CameraStatus? {
        var cameraStatus: CameraStatus? = null
        withContext(Dispatchers.IO) {
            val gson = GsonBuilder().create()
            val response = execute("http://$cameraHost/gp/gpControl/status")
            cameraStatus = gson.fromJson(
                    InputStreamReader(response?.body?.byteStream()),
                    CameraStatus::class.java
            )
            AppLogger.logDebug("cameraStatus: $cameraStatus")
            response?.close()
        }
        return cameraStatus
    }

    // Returns the same entry instance, filled in place by loadMediaInformation.
    private suspend fun getMediaInformation(fileEntry: FileEntry): FileEntry? {
        val gson = GsonBuilder().create()
        var result: FileEntry? = null
        withContext(Dispatchers.IO) {
            result = loadMediaInformation(gson, fileEntry)
        }
        return result
    }

    // Downloads one task at a time: each finished file starts the next from its done callback. The
    // caller's list shrinks as files finish.
    private fun downloadNextFile(
            downloadTaskMap: ArrayList<Pair<String, String>>,
            totalSize: Long,
            callback: DownloadProgressCallback
    ) {
        try {
            downloading = true
            // An empty list throws here; the catch below reports it through onError.
            val task = downloadTaskMap[0]
            AppLogger.logDebug("downloadFile: $downloadTaskMap")
            downloader = Downloader()
            downloader!!.download(
                    task.first,
                    task.second,
                    object : Downloader.ProgressListener {
                        private var firstUpdate = true

                        override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                            if (done) {
                                AppLogger.logDebug("completed: $completedFiles")
                                // Removes the first pair equal to this task.
                                downloadTaskMap.remove(task)
                                completedFiles += 1
                                // The full length is added only when a file is done.
                                downloadedBytes += contentLength
                                if (downloadTaskMap.size > 0) {
                                    downloadNextFile(
                                            downloadTaskMap,
                                            totalSize,
                                            callback
                                    )
                                } else {
                                    downloading = false
                                }
                            } else {
                                if (firstUpdate) {
                                    firstUpdate = false
                                    // -1 is treated as an unknown length.
                                    if (contentLength == -1L) {
                                        AppLogger.logInfo("content-length: unknown")
                                    } else {
                                        AppLogger.logDebug("content-length: $contentLength")
                                    }
                                }
                                if (contentLength != -1L) {
                                    // Integer percent of this file, e.g. 512 of 2048 bytes gives
                                    // 25.
                                    val binaryFraction = 100 * bytesRead / contentLength
                                    val localFileName = task.second.substring(
                                            task.second.lastIndexOf("/") + 1
                                    )
                                    // Progress is a percentage built from the 1-based index of the
                                    // file in progress and the fraction of that file read, using
                                    // integer division. With two files: halfway through the first
                                    // gives (0 + 50) / 2 = 25, and halfway through the second gives
                                    // (100 + 50) / 2 = 75.
                                    percentage = (100 * (completedFiles - 1) + binaryFraction.toInt()) / downloadCount
                                    callback.onProgress(
                                            percentage,
                                            downloadedBytes + bytesRead,
                                            totalSize,
                                            completedFiles,
                                            localFileName
                                    )
                                } else {
                                    // With an unknown length no progress is reported; the flag is
                                    // only set again.
                                    downloading = true
                                }
                            }
                        }
                    }
            )
        } catch (th: Throwable) {
            // Covers errors thrown while starting a download. The flag is cleared so isDownloading
            // reports false.
            AppLogger.logThrowable(th)
            callback.onError(th)
            downloading = false
        }
    }

    private fun readDeviceName(): String {
        // runCatching covers an unset device as well as any error reading the name, returning an
        // empty string.
        return runCatching { device.bluetoothDevice.name }.getOrDefault("")
    }

    private fun isDownloading(): Boolean {
        return downloading
    }

    /** The battery level in percent, as the camera's battery characteristic gave it; null until read. */
    fun status(): String? {
        return mode
    }

    // Gives the model name from the camera info once the Wi-Fi step has run, and the BLE device
    // name before that.
    fun getModeInternal(): String {
        cameraInfo?.model?.let {
            return it.modelName!!
        }
        return readDeviceName()
    }

    fun getWifiSsidInternal(): String? {
        return wifiSsid
    }

    fun getWifiPasswordInternal(): String? {
        return wifiPassword
    }

    // Timeline from the call: the command write at 0, password read at 1000 ms, SSID read at 2000
    // ms, mode read at 3000 ms, and the credential check at 10000 ms. The GATT client accepts one
    // pending operation at a time, so the gaps keep them apart.
    private fun sendInfoCommand() {
        AppLogger.logDebug("getInformation")
        handler?.postDelayed({
            if (wifiSsid == null || wifiPassword == null) {
                // Restarts the whole BLE connection with the stored device and callback. Each
                // restart schedules another check, so this repeats until both credentials arrive.
                connectionCallback?.let { connectDevice(device, it) }
            }
        }, 10000)
        sendHd30Command()
        handler?.postDelayed({
            gatt?.readCharacteristic(passwordCharacteristic)
            handler?.postDelayed({
                gatt?.readCharacteristic(ssidCharacteristic)
                handler?.postDelayed({
                    gatt?.readCharacteristic(modeCharacteristic)
                }, 1000)
            }, 1000)
        }, 1000)
    }

    private fun connectToWifi(statusCallback: CameraStatusCallback?) {
        // Null with an existing reference clears it and stops here. Null on the first call
        // proceeds with an empty reference, so results go nowhere.
        if (statusCallback == null && ::weakReferenceConnectionCallback.isInitialized) {
            weakReferenceConnectionCallback.clear()
            return
        }
        weakReferenceConnectionCallback = WeakReference(statusCallback)
        // Without both credentials, the method ends with onFailure at the bottom.
        if (wifiSsid != null && wifiPassword != null) {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val connectionInfo = wifiManager.connectionInfo
            // From Q, settings open only if there is a current activity; before Q, Wi-Fi is
            // switched on directly. Either way the method carries on without waiting.
            if (!wifiManager.isWifiEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val currentActivity = App.get().currentActivity
                    currentActivity?.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                } else {
                    wifiManager.isWifiEnabled = true
                }
            }
            // The reported SSID is wrapped in quotes
            ssid = connectionInfo.ssid.substring(1, connectionInfo.ssid.length - 1)
            AppLogger.logDebug("new ssid: $wifiSsid old ssid: $ssid")
            // The comparison is trimmed, so "Cam1 " matches "Cam1". On a match, no switch command
            // is sent and the current active network is used.
            if (ssid != null && wifiSsid!!.trim() == ssid!!.trim()) {
                AppLogger.logDebug("use the same wifi connection")
                GlobalScope.launch {
                    connectivityManager.activeNetwork?.let {
                        proceedAfterWifiConnect(
                                connectivityManager,
                                it,
                                weakReferenceConnectionCallback
                        )
                    }
                }
                return
            }
            // The switch command goes out over BLE before the phone requests the network. Its
            // result is only logged.
            commandCharacteristic?.value = toBytes(3, 23, 1, 1)
            val result: Boolean? = gatt?.writeCharacteristic(commandCharacteristic)
            AppLogger.logDebug("switchToWifi command: $result")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    val wifiNetworkSpecifier = WifiNetworkSpecifier.Builder()
                            .setSsid(wifiSsid!!)
                            .setWpa2Passphrase(wifiPassword!!)
                            .build()

                    // Unlike the public path, this request keeps the not-restricted capability and
                    // matches by SSID and WPA2 passphrase.
                    val networkRequest = NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            .setNetworkSpecifier(wifiNetworkSpecifier)
                            .build()

                    val conMan = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                    // Any earlier request is dropped before being replaced.
                    if (::networkCallback.isInitialized) {
                        runCatching { conMan.unregisterNetworkCallback(networkCallback) }
                    }
                    // Only onAvailable is overridden; loss or unavailability is not reported
                    // through this callback.
                    networkCallback = object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            super.onAvailable(network)
                            GlobalScope.launch {
                                proceedAfterWifiConnect(conMan, network, weakReferenceConnectionCallback)
                            }
                        }
                    }
                    conMan.requestNetwork(networkRequest, networkCallback)

                } catch (ex: Exception) {
                    AppLogger.logException(ex)
                }
            } else {
                // SSID and key are wrapped in quotes, the text form WifiConfiguration uses for
                // them.
                val conf = WifiConfiguration()
                conf.SSID = "\"${getWifiSsidInternal()}\""
                conf.preSharedKey = "\"${getWifiPasswordInternal()}\""
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                val networkId = wifiManager.addNetwork(conf)
                AppLogger.logDebug("networkId: $networkId")
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // The scan-results receiver joins on its first broadcast, and connectToNetwork
                // then unregisters it.
                wifiManager.startScan()
                // Join the camera network once the scan results are in
                context.registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        connectToNetwork(this, wifiManager, networkId, context, cm, weakReferenceConnectionCallback)
                    }
                }, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            }
            return
        }
        weakReferenceConnectionCallback.get()?.onFailure()
    }

    // Every Wi-Fi path ends here, and more than one path can reach it for the same connection. Any
    // exception reports onFailure. On success, onStatus runs on an IO thread, and only if the weak
    // reference still holds a callback.
    private suspend fun proceedAfterWifiConnect(
            connectivityManager: ConnectivityManager,
            activeNetwork: Network,
            statusCallback: WeakReference<CameraStatusCallback?>
    ) {
        AppLogger.logDebug("proceedAfterWiFiConnect")
        withContext(Dispatchers.IO) {
            try {
                // The result is stored so the pre-Q branch of the public connectToWifi can decide
                // whether to keep the stored network id.
                App.get().bindNetworkSuccessful = connectivityManager.bindProcessToNetwork(activeNetwork)

                createHttpClient(activeNetwork)
                val gson = GsonBuilder().create()
                // loadMediaList handles its own errors, so an empty list can still reach onStatus.
                val httpList = loadMediaList(gson)
                // Status and info come from the default port, the media list from port 8080.
                val statusResponse = execute("http://$cameraHost/gp/gpControl/status")
                val cameraStatus = gson.fromJson(
                        InputStreamReader(statusResponse?.body?.byteStream()),
                        CameraStatus::class.java
                )
                AppLogger.logDebug("cameraStatus: $cameraStatus")
                statusResponse?.close()

                val infoResponse = execute("http://$cameraHost/gp/gpControl/info")
                cameraInfo = gson.fromJson(InputStreamReader(infoResponse?.body?.byteStream()), InfoResponse::class.java)
                infoResponse?.close()
                // Set only after list, status and info have all been fetched without an exception.
                wifiSwitched = true
                statusCallback.get()?.onStatus(cameraStatus, httpList)
            } catch (ex: Exception) {
                AppLogger.logException(ex)
                statusCallback.get()?.onFailure()
            }
        }
    }

    // onConnected follows the credential reads. onServicesReady comes when the credential
    // characteristics are missing or after the bonding path. onDisconnected reports link loss.
    interface ConnectionCallback {
        fun onConnected()
        fun onServicesReady()

        fun onDisconnected()
    }

    // onStatus carries the status and media list after a successful Wi-Fi step. onFailure covers
    // missing credentials, an unavailable network or request errors. onCancelled covers the Wi-Fi
    // dialog being cancelled and a lost network.
    interface CameraStatusCallback {
        fun onStatus(cameraStatus: CameraStatus, httpList: List<FileEntry>)
        fun onFailure()

        fun onCancelled()
    }

    // progress is a percent, length the bytes done across the batch, fileCount the 1-based index
    // of the current file, and filename the text after the last slash of the task path.
    interface DownloadProgressCallback {
        fun onProgress(progress: Int, length: Long, total: Long, fileCount: Int, filename: String)
        fun onError(th: Throwable)
    }

    enum class Orientation {
        AUTO, UP, DOWN
    }

    // setResolution maps each value to its own two-command list.
    enum class Resolution {
        HD_30,
        HD_60,
        FHD_30,
        FHD_60,
        UHD_30,
        UHD_60,
    }

    // WIDE, NARROW and LINEAR have separate command lists for older models.
    enum class FieldOfView() {
        WIDE, MEDIUM, NARROW, LINEAR, SUPERVIEW
    }

    // Each method looks up the instance with getInstance(App.get()) at call time.
    companion object : SingletonHolder<ExternalCameraUtils, Context>(::ExternalCameraUtils) {
        /** The instance for Java callers; the holder keeps its own field private. */
        @JvmField
        val instance: ExternalCameraUtils = getInstance(App.get())

        /**
         * Getters, so each access rebuilds the URLs with the current cameraHost. The six
         * resolution lists differ only in the values sent for the same two settings.
         */
        private val uhd60Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/1",
                "http://$cameraHost/gp/gpControl/setting/3/5"
        )
        private val uhd30Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/1",
                "http://$cameraHost/gp/gpControl/setting/3/8"
        )
        private val fhd60Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/9",
                "http://$cameraHost/gp/gpControl/setting/3/5"
        )
        private val fhd30Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/9",
                "http://$cameraHost/gp/gpControl/setting/3/8"
        )
        private val hd60Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/12",
                "http://$cameraHost/gp/gpControl/setting/3/5"
        )
        private val hd30Commands get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/2/12",
                "http://$cameraHost/gp/gpControl/setting/3/8"
        )
        private val wideCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/4/0")
        private val mediumCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/4/1")
        private val narrowCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/4/2")
        private val linearCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/4/4")
        /**
         * The old-model lists send one more setting before the one shared with newer models.
         */
        private val wideCommandsOldModel: List<String> get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/121/0",
                "http://$cameraHost/gp/gpControl/setting/4/0"
        )
        private val superviewCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/121/3")
        private val narrowCommandsOldModel: List<String> get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/121/6",
                "http://$cameraHost/gp/gpControl/setting/4/2"
        )
        private val linearCommandsOldModel: List<String> get() = listOf(
                "http://$cameraHost/gp/gpControl/setting/121/4",
                "http://$cameraHost/gp/gpControl/setting/4/4"
        )
        private val orientationAutoCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/52/0")
        private val orientationUpCommands: List<String> get() =
                listOf("http://$cameraHost/gp/gpControl/setting/52/1")
        private val orientationDownCommands: List<String> get() =
                listOf(" http://$cameraHost/gp/gpControl/setting/52/2")

        /**
         * True when the model name contains either of the two strings. False until
         * proceedAfterWifiConnect has loaded the camera info.
         */
        private fun isOldModel(): Boolean {
            getInstance(App.get()).cameraInfo?.model?.let {
                val modelName = it.modelName!!
                return modelName.contains("HERO8") || modelName.contains("HERO7")
            }
            return false
        }

        fun cancelDownload() {
            getInstance(App.get()).cancelDownloader()
        }

        fun getStatus(): String? {
            return getInstance(App.get()).status()
        }

        fun getDeviceName(): String {
            return getInstance(App.get()).readDeviceName()
        }

        fun connectDevice(device: ExternalCameraDevice, callback: ConnectionCallback) {
            getInstance(App.get()).connectDevice(device, callback)
        }

        /**
         * Returns the camera status read after the commands, or null if any request threw.
         */
        suspend fun setResolution(resolution: Resolution): CameraStatus? {
            val instance = getInstance(App.get())
            return when (resolution) {
                Resolution.UHD_60 -> instance.executeCommands(uhd60Commands)
                Resolution.UHD_30 -> instance.executeCommands(uhd30Commands)
                Resolution.FHD_60 -> instance.executeCommands(fhd60Commands)
                Resolution.FHD_30 -> instance.executeCommands(fhd30Commands)
                Resolution.HD_60 -> instance.executeCommands(hd60Commands)
                Resolution.HD_30 -> instance.executeCommands(hd30Commands)
            }
        }

        /**
         * MEDIUM and SUPERVIEW use the same commands for every model.
         */
        suspend fun setFieldOfView(fieldOfView: FieldOfView): CameraStatus? {
            val instance = getInstance(App.get())
            return when (fieldOfView) {
                FieldOfView.WIDE -> instance.executeCommands(if (isOldModel()) wideCommandsOldModel else wideCommands)
                FieldOfView.MEDIUM -> instance.executeCommands(mediumCommands)
                FieldOfView.NARROW -> instance.executeCommands(if (isOldModel()) narrowCommandsOldModel else narrowCommands)
                FieldOfView.LINEAR -> instance.executeCommands(if (isOldModel()) linearCommandsOldModel else linearCommands)
                FieldOfView.SUPERVIEW -> instance.executeCommands(superviewCommands)
            }
        }

        suspend fun setOrientation(orientation: Orientation): CameraStatus? {
            val instance = getInstance(App.get())
            return when (orientation) {
                Orientation.AUTO -> instance.executeCommands(orientationAutoCommands)
                Orientation.UP -> instance.executeCommands(orientationUpCommands)
                Orientation.DOWN -> instance.executeCommands(orientationDownCommands)
            }
        }

        suspend fun getMediaInformation(fileEntry: FileEntry): FileEntry? {
            return getInstance(App.get()).getMediaInformation(fileEntry)
        }

        /**
         * Resets the shared counters and starts the first file. Finished tasks are removed from
         * the caller's list.
         */
        fun downloadFiles(
                downloadTaskMap: ArrayList<Pair<String, String>>,
                totalSize: Long,
                downloadProgress: DownloadProgressCallback
        ) {
            val instance = getInstance(App.get())
            instance.downloadCount = downloadTaskMap.size
            instance.completedFiles = 1
            instance.downloadedBytes = 0L
            instance.downloadNextFile(
                    downloadTaskMap,
                    totalSize,
                    downloadProgress
            )
        }

        /**
         * Null until bleConnected, i.e. until both credentials have been read.
         */
        fun getMode(): String? {
            if (isBleConnected()) {
                return getInstance(App.get()).getModeInternal()
            }
            return null
        }

        fun isWifiSwitched(): Boolean {
            return getInstance(App.get()).wifiSwitched
        }

        fun isBleConnected(): Boolean {
            return getInstance(App.get()).bleConnected
        }

        fun isDownloading(): Boolean {
            return getInstance(App.get()).isDownloading()
        }

        /**
         * Null while bleConnected is false, even if a device was set by connectDevice.
         */
        fun getConnectedDevice(): ExternalCameraDevice? {
            val instance = getInstance(App.get())
            return if (instance.bleConnected)
                instance.device
            else null
        }

        /**
         * Marks the device CONNECTED only when the current GATT client belongs to a device of the
         * same name.
         */
        fun updateDeviceState(bluetoothDevice: ExternalCameraDevice) {
            getInstance(App.get()).connectDeviceInternal(bluetoothDevice)
        }

        fun isRecording(): Boolean {
            return getInstance(App.get()).isRecording()
        }

        /**
         * Returns false when already recording or before bleConnected.
         */
        fun startRecording(): Boolean {
            return getInstance(App.get()).startRecordingInternal()
        }

        fun disconnectWifi() {
            getInstance(App.get()).disconnectWifi()
        }

        /** Null drops the callback, so a later reconnect reports to nobody. */
        fun setConnectionCallback(callback: ConnectionCallback?) {
            getInstance(App.get()).connectionCallback = callback
        }

        /** The last download progress reported, in percent. */
        var percentage = 0

        /**
         * Starts the private Wi-Fi connection with this callback. Passing null clears the earlier
         * weak reference instead.
         */
        fun setStatusCallback(cameraStatus: CameraStatusCallback?) {
            getInstance(App.get()).connectToWifi(cameraStatus)
        }

        fun getWifiSsid(): String? {
            return getInstance(App.get()).getWifiSsidInternal()
        }

        fun stopRecording() {
            getInstance(App.get()).stopRecordingInternal()
        }

    }
}
