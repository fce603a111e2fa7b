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
import de.solrovik.pdea.util.AppLogger as AppLog
import de.solrovik.pdea.util.services.SingletonHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExternalCameraUtils(context: Context) {
    // GoPro Configs
    private var wifiManager: WifiManager? = null
    /**
     * -1 means no stored network configuration for wifiSsid is known.
     */
    private var networkId: Int = -1
    private var wifiSsid: String = ""
    private var isWifiSwitched: Boolean = false
    private var handler: Handler? = null
    /**
     * Set at the start of connectToWifi. The inner callbacks and receivers read it, so they must
     * not run before that call. It is held weakly, which is why every use goes through get()?.
     */
    private lateinit var statusCallbackRef: WeakReference<CameraStatusCallback>

    fun setWifiSsid(wifiSsid: String) {
        this.wifiSsid = wifiSsid
    }

    /**
     * - connect to GoPro if present
     * */
    fun connectToWifi(context: Context, statusCallbackRef: WeakReference<CameraStatusCallback>) {
        this.statusCallbackRef = statusCallbackRef
        AppLog.logDebug("act connect to wifi")
        wifiManager = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With Wi-Fi off, only a dialog is shown and nothing connects. The caller has to invoke
        // this again once Wi-Fi is on. Cancel reports onCancelled.
        if (!wifiManager!!.isWifiEnabled) { // enable
            val ds = context!!.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display: Display? = ds.getDisplay(android.view.Display.DEFAULT_DISPLAY)
            val screenContext = context?.createDisplayContext(display!!)
            val alertDialog = AlertDialog.Builder(screenContext)
            alertDialog.setTitle("Turn on Wifi to proceed")
            alertDialog.setMessage("OK to excluded device WiFi Settings")
            alertDialog.setPositiveButton("OK") { dialog, which ->
                dialog.dismiss()
                val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                context?.startActivity(intent)
            }
            alertDialog.setNegativeButton("Cancel") { dialog, which -> dialog.cancel()
                this.statusCallbackRef.get()?.onCancelled()
            }
            val alert = alertDialog.create()
            alert.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            alert.show()
        }
        else {
            AppLog.logDebug("wifi enabled")
            // The receiver and App.get().networkId capture the id from the previous call. The
            // field is only reset and searched again below, so moving these lines changes the id
            // they see.
            val receiverWifi = WifiScanReceiver(wifiManager!!, networkId, App.connectivityManager!!)
            val sFilter = IntentFilter()
            sFilter.addAction(WifiManager.RSSI_CHANGED_ACTION)
            sFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            sFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            sFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
            sFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)

            App.get().networkId = networkId

            networkId = -1

            AppLog.logDebug("search for existing configurations")
            // Without fine location permission this returns without notifying the status callback.
            if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                AppLog.logWarning("No Permission!")
                return
            }

            // Plain equality is used, so wifiSsid must be in the same form WifiManager reports
            // (quoted for UTF-8 names). The last matching configuration wins.
            for (conf in wifiManager!!.getConfiguredNetworks()) {
                AppLog.logDebug("check: " + conf.SSID)
                if (conf.SSID == wifiSsid) {
                    networkId = conf.networkId
                    AppLog.logDebug("found already stored network data -> " + networkId)
                }
            }
            val isConnected = isConnectedToWifi(wifiSsid, wifiManager!!)
            AppLog.logDebug("isConnected -> " + isConnected)
            // A stored id is kept only while connected. Before Q, the earlier process binding must
            // also have succeeded; from Q on, isWifiSwitched must be set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (!App.get().bindNetworkSuccessful || !isConnected) {
                    networkId = -1
                    App.get().setWifiNetworkId(-1)
                }
            } else {
                if (!isWifiSwitched || !isConnected) {
                    networkId = -1
                    App.get().setWifiNetworkId(-1)
                }
            }
            // The no-argument Handler needs a Looper on the calling thread. The runnable polls
            // every 1000 ms until an active network exists.
            handler = Handler()
            handler!!.postDelayed(WifiRetryRunnable(App.connectivityManager!!, statusCallbackRef), 1000)

            // disconnect from other wifi network prefer WLAN
            AppLog.logDebug("disconnect - active network 3")
            // Clears any process binding so traffic is no longer pinned to the previously bound
            // network.
            App.connectivityManager?.bindProcessToNetwork(null)

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Register WifiScanReceiver
                context!!.registerReceiver(receiverWifi, sFilter, Context.RECEIVER_EXPORTED)
                wifiManager!!.startScan()
            } else {
                AppLog.logWarning("Register WifiScanReceiver")
                // INTERNET and NOT_RESTRICTED are removed so an access point without internet
                // access still satisfies the request.
                val wifiConnectionRequest: NetworkRequest = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                    .setNetworkSpecifier(wifiSsid)
                    .build()

                val callback: NetworkCallback = WifiNetworkCallback(App.connectivityManager!!)
                AppLog.logWarning("registered WifiNetworkCallback")
                App.connectivityManager!!.requestNetwork(wifiConnectionRequest, callback)
            }
        }
    }

    private fun isConnectedToWifi(wifiSsid: String, wifiManager: WifiManager): Boolean {
        // Try to connect
        var networkId = -1

        // Without fine location permission, this always reports not connected.
        if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AppLog.logWarning("NO PERMISSION -> check -> connectoinInfo")
            return false
        }
        val wifiInfo = wifiManager.connectionInfo

        AppLog.logDebug("check if connected to: " + wifiInfo.networkId + " and " + wifiInfo.ssid + " -> " + wifiSsid)

        return if (networkId == wifiInfo.networkId || wifiInfo.ssid == wifiSsid) {
            AppLog.logDebug("already Connected")
            true
        } else {
            AppLog.logDebug("not connected to: " + wifiSsid)
            false
        }
    }

    /**
     * Receives the outcome of the Q+ requestNetwork call. A lost network reports onCancelled, an
     * unavailable one reports onFailure; both clear isWifiSwitched.
     */
    private inner class WifiNetworkCallback(private val connectivityManager: ConnectivityManager) : NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            AppLog.logDebug("network available: " + network)
            GlobalScope.launch {
                proceedAfterWifiConnect(connectivityManager, network, statusCallbackRef)
            }
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            AppLog.logDebug("network onCapabilitiesChanged: " + networkCapabilities)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            AppLog.logWarning("network lost")
            isWifiSwitched = false
            statusCallbackRef.get()?.onCancelled()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            AppLog.logWarning("network onUnavailable")
            isWifiSwitched = false
            statusCallbackRef.get()?.onFailure()
        }
    }


    @SuppressLint("MissingPermission")
    private inner class WifiScanReceiver(
        private val wifiManager: WifiManager,
        private val networkId: Int,
        private val connectivityManager: ConnectivityManager
    ) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val wiFiInfo = wifiManager.connectionInfo

            // Already on the target SSID: stop listening and continue with the active network. If
            // there is no active network, nothing proceeds.
            if (networkId == -1) {
                if (wiFiInfo.ssid == wifiSsid) {
                    AppLog.logDebug("active WiFi network is GoPro WiFI network")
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

            // rebindWifi can run several times per broadcast, once for each matching scan result
            // and each matching configuration.
            for (scanResult in wifiManager.scanResults) {
                AppLog.logDebug("scanResult: " + scanResult.SSID)
                if (scanResult.SSID == wifiSsid && networkId != -1) {
                    AppLog.logDebug("GoPro WiFi Network found, try to connect new networkId: " + networkId)
                    rebindWifi(this, wifiManager, networkId, context, connectivityManager, statusCallbackRef)
                }
                if (scanResult.SSID == wifiSsid && networkId == -1) {
                    if (ContextCompat.checkSelfPermission(App.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        AppLog.logError("No Permission!")
                        continue
                    }
                    wifiManager.configuredNetworks.forEach { config ->
                        if (config.SSID == wifiSsid) {
                            AppLog.logDebug("GoPro WiFi Network found, try to connect configured networkId: " + config.networkId)
                            rebindWifi(this, wifiManager, config.networkId, context, connectivityManager, statusCallbackRef)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reposts itself on handler until activeNetwork is non-null, then proceeds once.
     */
    private inner class WifiRetryRunnable(
        private val cm: ConnectivityManager,
        private val statusCallBackRef: WeakReference<CameraStatusCallback>
    ) : Runnable {
        override fun run() {
            AppLog.logDebug("try proceedAfterWiFiConnect")
            if (cm.activeNetwork != null) {
                GlobalScope.launch {
                    proceedAfterWifiConnect(cm, cm.activeNetwork!!, statusCallBackRef)
                }
            } else {
                handler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Binds to whatever network is active when run. A null active network clears the binding.
     */
    private class BindProcessRunnable(private val connectivityManager: ConnectivityManager) : Runnable {
        override fun run() {
            AppLog.logDebug("bind process to: " + connectivityManager.activeNetwork)
            connectivityManager.bindProcessToNetwork(connectivityManager.activeNetwork)
        }
    }

    companion object : SingletonHolder<ExternalCameraUtils, Context>(::ExternalCameraUtils)
}
