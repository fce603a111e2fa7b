/*
 * Turns the car link's MsgObject state messages into connection actions and CarStateEventBus
 * events. On construction it registers itself with the track importer, installs a message handler
 * and, when file logging is on, routes the device stream into log files. INITIALIZED leads to
 * connect, which goes ahead only for a matching Wi-Fi address or a local or USB connection and
 * applies heartbeat, keep-alive and subscription settings first. CONNECTED informs sessionTracker,
 * asks authorizationHandler to check the car and starts the session. The invalidated flag, set by
 * the authorization callback, decides whether later disconnects and destroy report DISCONNECTED or
 * INVALIDATED.
 */
package de.solrovik.pdea.device.connection

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import de.solrovik.pdea.App
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.export.Updatable
import de.solrovik.pdea.export.VehicleSession
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.units.CarManager
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.StoragePaths
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.DravozoHandler
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject
import java.io.File
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date

class CarConnection : DeviceConnection {

    lateinit private var wifiManager: WifiManager
    /**
     * Set only in the invalidate callback and never cleared here; once true, disconnect messages
     * no longer post events, reset the session or switch GPS.
     */
    private var invalidated: Boolean = false

    var authorizationHandler: VehicleSession? = null

    /**
     * Read in connect; it must be assigned before INITIALIZED arrives, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferencesHelper: PreferenceStore

    var sessionTracker: LiveManager? = null

    var authorizedListener: Updatable? = null

    /**
     * Set only by the second constructor; with the first it stays null.
     */
    var authorizationMethod: Constants.AuthorizationMethod? = null
        private set

    constructor(connectionManager: ConnectionController, deviceUrl: String) : super(connectionManager, deviceUrl) {
        initialize()
    }

    constructor(connectionManager: ConnectionController, deviceUrl: String, userName: String?, password: String?, authorizationMethod: Constants.AuthorizationMethod?) : super(connectionManager, deviceUrl, userName, password, authorizationMethod) {
        this.authorizationMethod = authorizationMethod
        initialize()
    }

    private fun initialize() {
        AppLogger.logDebug("init")
        App.get().trackImporter.registerConnection(this)
        setMsgHandler(object : DeviceConnection.MsgHandler {
            override fun handleMsgSubscription(msgObject: MsgObject?) {
                // Null messages are dropped.
                msgObject?.let { handleMessage(it) }
            }
        })
        this.wifiManager = App.get().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Checked once at construction; changing the preference later has no effect on this
        // connection.
        if (App.get().preferenceStore.isFileLoggingEnabled()) {
            enableDravozoDebug()
        }
    }

    private fun hasAllowedIp(): Boolean {
        val wifiInfo = wifiManager.connectionInfo
        val ip  = Formatter.formatIpAddress(wifiInfo.ipAddress)
        AppLogger.logDebug("current Ip: $ip")
        return ip.startsWith("192.168.123.") || ip.startsWith("10.173.189.") || ip.startsWith("10.174.189.");
    }

    private fun enableDravozoDebug() {
        AppLogger.logDebug("try to use dravozoStreamDebug: $device ${device.deviceHandler}")
        if (device.deviceHandler is DravozoHandler) {
            // Minute precision, so two connections created within the same minute share the same
            // file names.
            val dfm = SimpleDateFormat("yyyy-MM-dd-HH-mm")
            val date = dfm.format(Date())
            (device.deviceHandler as DravozoHandler).useDravozoStreamDebug(File(StoragePaths.getLogDir(), "debug_input_$date.log"), File(StoragePaths.getLogDir(), "debug_output_$date.log"))
            AppLogger.logDebug("dravozoStreamDebug in use")
        }
    }

    private fun reconnect() {
        // When disconnecting is allowed, the device is invalidated only after disconnect
        // completes, through InvalidateCallback; otherwise at once.
        if (connectionManager.isDisconnectAllowed) {
            disconnect(InvalidateCallback())
        } else {
            device.invalidate()
        }
    }

    private fun handleMessage(msgObject: MsgObject) {
        AppLogger.logDebug("car msgObject: " + msgObject.device + " " + msgObject.messageId + " " + msgObject.message)
        when (msgObject.messageId) {
            Constants.DeviceMessage.STATE_INITIALIZING -> {
            }
            Constants.DeviceMessage.STATE_INITIALIZED -> {
                connect()
            }
            Constants.DeviceMessage.STATE_CONNECTING -> {
                CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this, ManagedCarDeviceStatus.ConnectionState.CONNECTING))
            }
            Constants.DeviceMessage.STATE_CONNECTED -> {
                AppLogger.logDebug("call connected")
                // sessionTracker and authorizationHandler must be set before a CONNECTED message,
                // or the !! throws.
                sessionTracker!!.onConnected(msgObject.timestamp)
                authorizationHandler!!.checkConnectIsAuthorized(object : CarManager.CarManagerCallback {

                    override fun onAuthorized() {
                        AppLogger.logDebug("authorized")
                        CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this@CarConnection, ManagedCarDeviceStatus.ConnectionState.CONNECTED))
                        // authorizedListener must be set before authorization succeeds.
                        authorizedListener!!.update()
                        if (connectionManager.isLocalConnection) {
                            connectionManager.startLocalSession()
                        }
                    }

                    override fun onUnauthorized() {
                        AppLogger.logDebug("noBasicVehicleSet")
                        reconnect()
                    }

                    override fun invalidate() {
                        AppLogger.logDebug("invalidate")
                        invalidated = true
                        CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this@CarConnection, ManagedCarDeviceStatus.ConnectionState.INVALIDATED))
                        reconnect()
                    }
                })
                // Runs right after the check is requested, so it does not wait for onAuthorized
                // unless checkConnectIsAuthorized calls back before returning.
                connectionManager.startSession()
            }
            // Both states take the same path, so one disconnect can post DISCONNECTED and reset
            // the session twice.
            Constants.DeviceMessage.STATE_DISCONNECTING,
            Constants.DeviceMessage.STATE_DISCONNECTED -> {
                if (!invalidated) {
                    AppLogger.logDebug("call disconnected")
                    CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this, ManagedCarDeviceStatus.ConnectionState.DISCONNECTED, msgObject.cause))
                    connectionManager.resetSession()
                    // With another GPS source available the connection switches to it.
                    if (connectionManager.hasAlternativeGps()) {
                        connectionManager.switchToNextGps()
                        return
                    }
                }
            }
            Constants.DeviceMessage.STATE_INVALIDATED ->
                destroy()
            Constants.DeviceMessage.ERROR_CORRUPT_DATA ->
                sessionTracker!!.onCorruptData(msgObject.timestamp)
            Constants.DeviceMessage.ERROR_CORRUPT_GPS_DATA -> {
                AppLogger.logDebug("switch to next gps")
                connectionManager.switchToNextGps()
            }
            Constants.DeviceMessage.ERROR_CONNRESET -> {
                AppLogger.logDebug("MIB must be restarted")
                device.invalidate()
            }
            else -> {
                AppLogger.logDebug("unhandled msgObject.messageId: " + msgObject.messageId)
            }
        }

    }

    override fun connect() {
        try {
            // run is inline, so the return below leaves connect and skips super.connect.
            run {
                if (!hasAllowedIp() && !connectionManager.isLocalConnection && !connectionManager.isUsbConnection) {
                    AppLogger.logDebug("connect() blocked by wrong ip address")
                    return
                }
                CarConnectManager.getInstance().setHeartBeatInterval(sharedPreferencesHelper.getHeartbeatInterval())
                CarConnectManager.getInstance().setKeepAlive(sharedPreferencesHelper.isKeepAlive())
                CarConnectManager.getInstance().setSubscriptionInterval(sharedPreferencesHelper.getSubscriptionInterval())
            }
            super.connect()
        } catch (exception: UnknownHostException) {
            AppLogger.logException(exception)
        }
    }

    override fun destroy() {
        AppLogger.logDebug("car destroyed with isInvalidated: " + invalidated)
        // Mirrors the disconnect handling: the flag chooses the state posted before the base class
        // tears the connection down.
        if (!invalidated) {
            CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this, ManagedCarDeviceStatus.ConnectionState.DISCONNECTED))
        } else {
            CarStateEventBus.postConnectionEvent(ManagedCarDeviceStatus(this, ManagedCarDeviceStatus.ConnectionState.INVALIDATED))
        }
        super.destroy()
    }

    class InvalidateCallback : DeviceConnection.DisconnectedCallback {
        /**
         * A null connection or device is ignored.
         */
        override fun onDisconnected(connection: DeviceConnection?) {
            connection?.device?.invalidate()
        }
    }

}
