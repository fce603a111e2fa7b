package de.solrovik.pdea.device.connection

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.Flags
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl

/**
 * Holds the car connection and the GPS sources. The car's address, port and credentials come from
 * the settings (KEY_CONNECTION_URL, KEY_CONNECTION_USER, KEY_CONNECTION_PASSWORD) in the same
 * preferences file the rest of the app uses; without a stored address the car is looked for at
 * DEFAULT_CONNECTION_URL.
 */
class CarLocationProvider(private val preferenceStore: PreferenceStore) : ConnectionController {

    companion object {
        const val KEY_CONNECTION_URL = "preference.connectionURL"
        const val KEY_CONNECTION_USER = "preference.connectionUser"
        const val KEY_CONNECTION_PASSWORD = "preference.connectionPassword"
        const val DEFAULT_CONNECTION_URL = "dravozo://localhost:28500"
        private const val INTERNAL_GPS_URL = "gps://"
        private const val SENSOR_URL = "sensor://"
    }

    private var carConnection: CarConnection? = null
    /** The car connection being invalidated, while its device may still send its last messages. */
    private var releasing: CarConnection? = null
    private var connectAfterRelease = false
    /** The replay file loadSim asked for, connected once the released car connection is invalidated. */
    private var pendingUrl: String? = null
    private var gpsConnection: GpsDeviceConnection? = null
    private val gpsConnections = ArrayList<GpsDeviceConnection>()
    private val devices = ArrayList<DeviceConnection>()

    private var invalidatedCallback: DeviceConnection.InvalidatedCallback? = null
    private var disconnectedCallback: DeviceConnection.DisconnectedCallback? = null
    private var gpsInvalidatedListener: DeviceConnection.DisconnectedCallback? = null

    private var sessionStarted = false
    private var initialized = false

    /**
     * The last refusal the car's device reported: ERROR_NOTAUTHORIZED or ERROR_REFUSED when its
     * data interface is not enabled, ERROR_PROTVERSION when it is not supported. Cleared once the
     * car connects.
     */
    private var carError: Constants.DeviceMessage? = null

    private val carMessages = object : IMsgSubscription {
        override fun handleMsgSubscription(msgObject: MsgObject) {
            if (msgObject.device != carConnection?.device) return
            when (msgObject.messageId) {
                Constants.DeviceMessage.STATE_CONNECTED -> carError = null
                Constants.DeviceMessage.ERROR_NOTAUTHORIZED,
                Constants.DeviceMessage.ERROR_REFUSED,
                Constants.DeviceMessage.ERROR_PROTVERSION -> carError = msgObject.messageId
                else -> {
                }
            }
        }
    }

    private val preferences: SharedPreferences
        get() {
            val app = App.getInstance()
            return app.getSharedPreferences(app.applicationInfo.name, Context.MODE_PRIVATE)
        }

    private val wifiManager: WifiManager
        get() = App.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun networkCapabilities(): NetworkCapabilities? {
        val cm = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkCapabilities(cm.activeNetwork)
    }

    /**
     * In basic mode the phone's own sensors stand in for the car: its connection is the sensor
     * device, which the screens calibrate through getCarConnection().
     */
    private fun carUrl(): String = if (preferenceStore.isBasicModeActivated()) SENSOR_URL
        else preferences.getString(KEY_CONNECTION_URL, null) ?: DEFAULT_CONNECTION_URL

    private fun carState(): Constants.DeviceMessage? = carConnection?.state

    /**
     * Gives the car connectivity layer the app's context (asset sim files, sensors, GPS) and
     * registers the data objects the app reads, so devices deliver and subscribers receive them.
     * App calls it each time the database is ready, before any screen reaches the car layer.
     */
    override fun initialize() {
        if (initialized) return
        initialized = true
        CarConnectManager.getInstance().setContext(App.getInstance())
        CclDataUrls.allUrls.forEach { CarConnectManager.getInstance().registerDataObject(it) }
        // The live gauges redraw on engine speed, which allUrls lacks.
        listOf(CclDataUrls.EngineSpeed, CclDataUrls.EngineSpeedAlias).forEach { CarConnectManager.getInstance().registerDataObject(it) }
        SubscriptionManager.getInstance().subscribeMessageListener(carMessages)
    }

    // Car connection

    /**
     * A new device reports INITIALIZED while it is built, before CarConnection listens, so the
     * connect is asked for here.
     */
    override fun connect() {
        // A connection to the same address gets the same device, whose invalidation would still
        // reach the new connection: it is built once the old one is invalidated.
        if (releasing?.state?.let { it != Constants.DeviceMessage.STATE_INVALIDATED } == true) {
            connectAfterRelease = true
            return
        }
        if (carConnection == null) {
            createCarConnection(pendingUrl ?: carUrl())
            pendingUrl = null
        }
        carConnection?.connect()
    }

    private fun createCarConnection(url: String) {
        AppLogger.logDebug("create car connection: $url")
        try {
            val user = preferences.getString(KEY_CONNECTION_USER, null)
            val password = preferences.getString(KEY_CONNECTION_PASSWORD, null)
            // The car's handler marks a car connected only once it has read its VIN, which it
            // does for the DEFAULT and MIB2 methods; without a user no authentication is asked.
            carConnection = CarConnection(this, url, user?.ifEmpty { null }, password, Constants.AuthorizationMethod.AuthorizationMethod_DEFAULT)
        } catch (e: Exception) {
            AppLogger.logException(e)
            carConnection = null
        }
    }

    override fun connectToUrl(stringExtra: String) {
        preferences.edit().putString(KEY_CONNECTION_URL, stringExtra).apply()
        resetConnection()
        connect()
    }

    override fun loadSim(url: String) {
        // Stored as a picked file's address is (connectToUrl): a later reconnect (the start
        // screen reconnects on each resume) keeps the replay instead of the stored address.
        preferences.edit().putString(KEY_CONNECTION_URL, url).apply()
        resetConnection()
        pendingUrl = url
        connect()
    }

    override fun reconnect() {
        resetConnection()
        connect()
    }

    override fun refresh() {
        if (!isConnected() && !isConnecting()) {
            connect()
        }
    }

    override fun resetConnection() {
        val car = carConnection ?: return
        carConnection = null
        sessionStarted = false
        releasing = car
        car.invalidate(object : DeviceConnection.InvalidatedCallback {
            override fun onInvalidated() {
                invalidatedCallback?.onInvalidated()
                App.getInstance().mainHandler.post {
                    if (releasing === car) releasing = null
                    if (connectAfterRelease) {
                        connectAfterRelease = false
                        connect()
                    }
                }
            }
        })
    }

    override fun stopRecording() {
        carConnection?.disconnect(disconnectedCallback)
    }

    override fun disconnectAll() {
        carConnection?.disconnect(disconnectedCallback)
        gpsConnections.forEach { it.disconnect(gpsInvalidatedListener) }
    }

    override fun releaseConnections() {
        resetConnection()
        gpsConnections.forEach { it.invalidate() }
        gpsConnections.clear()
        gpsConnection = null
    }

    override fun reset() {
        connectAfterRelease = false
        pendingUrl = null
        releaseConnections()
        clearDevices()
        carError = null
    }

    // while a dropped connection is let go, it is still the car connection that the setup round reads
    override fun getCarConnection(): CarConnection? = carConnection ?: releasing

    override fun getVehicle(): Device? = carConnection?.device

    override fun setInvalidatedCallback(invalidatedCallback: DeviceConnection.InvalidatedCallback?) {
        this.invalidatedCallback = invalidatedCallback
    }

    override fun setDisconnectedCallback(disconnectedCallback: DeviceConnection.DisconnectedCallback?) {
        this.disconnectedCallback = disconnectedCallback
    }

    override fun isConnected(): Boolean = carState() == Constants.DeviceMessage.STATE_CONNECTED

    override fun isConnecting(): Boolean = carState() == Constants.DeviceMessage.STATE_CONNECTING

    override fun isDisconnecting(): Boolean = carState() == Constants.DeviceMessage.STATE_DISCONNECTING

    /**
     * The car is connected and its authorization (VIN check) has not ended yet.
     */
    override fun isAuthenticating(): Boolean = isConnected() && !isAuthorized()

    /**
     * CarConnection posts CONNECTED only once the car is authorized.
     */
    override fun isAuthorized(): Boolean {
        val status = CarStateEventBus.connectionEvents.value
        return isConnected() && status?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED
    }

    override fun isReady(): Boolean = isConnected() && isAuthorized()

    override fun isVehicleReady(): Boolean = isReady() && sessionStarted

    override fun isDeviceInitialized(): Boolean {
        val state = carState() ?: return false
        return state != Constants.DeviceMessage.STATE_PREINIT && state != Constants.DeviceMessage.STATE_INITIALIZING
    }

    /**
     * A device still initializing or already invalidated can't take a disconnect; it is invalidated
     * instead.
     */
    override fun isDisconnectAllowed(): Boolean {
        val state = carState() ?: return false
        return state != Constants.DeviceMessage.STATE_INITIALIZING
                && state != Constants.DeviceMessage.STATE_INITIALIZED
                && state != Constants.DeviceMessage.STATE_INVALIDATED
    }

    override fun isValidUrl(deviceUrl: DeviceUrl?): Boolean = deviceUrl != null && deviceUrl.validate()

    override fun isSimulation(): Boolean = carConnection?.deviceUrl?.connectionType == Constants.ConnectionType.SIM

    override fun isSimConnected(): Boolean {
        if (isSimulation() && isConnected()) return true
        return gpsConnections.any {
            it.deviceUrl.connectionType == Constants.ConnectionType.SIM && it.state == Constants.DeviceMessage.STATE_CONNECTED
        }
    }

    /**
     * Only a debug build connects in developer mode; every other connection's VIN is checked.
     */
    override fun isDeveloperMode(): Boolean = Flags.debugEnabled

    /**
     * A replay file, a named local source or the phone's sensors rather than a car on the network.
     */
    override fun isLocalConnection(): Boolean {
        val type = carConnection?.deviceUrl?.connectionType
        return type == Constants.ConnectionType.SIM || type == Constants.ConnectionType.NAME
                || type == Constants.ConnectionType.INTERNAL
    }

    override fun isUsbConnection(): Boolean =
        networkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_USB) == true

    override fun isInternetAvailable(): Boolean =
        networkCapabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    private fun authorizationMethod(): Constants.AuthorizationMethod? =
        carConnection?.authorizationMethod ?: carConnection?.device?.authorizationMethod

    override fun usesMib2Units(): Boolean = authorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_MIB2

    override fun isMib3Connected(): Boolean = isConnected() && !usesMib2Units()

    override fun isLegacyVehicle(): Boolean = isConnected() && usesMib2Units()

    /**
     * A MIB2 car sends its values in the units the driver chose there.
     */
    override fun shouldConvertUnits(): Boolean = usesMib2Units()

    override fun isPcm1Connected(): Boolean =
        carError == Constants.DeviceMessage.ERROR_NOTAUTHORIZED || carError == Constants.DeviceMessage.ERROR_REFUSED

    override fun isPcm2Connected(): Boolean = carError == Constants.DeviceMessage.ERROR_PROTVERSION

    // Car session

    override fun startSession() {
        sessionStarted = true
    }

    /**
     * A local source is also the position source of its session; the phone's sensors give none.
     */
    override fun startLocalSession() {
        carConnection?.takeIf { it.deviceUrl.connectionType != Constants.ConnectionType.INTERNAL }
            ?.let { SubscriptionManager.getInstance().setSelectedGpsDevice(it.device) }
        sessionStarted = true
    }

    override fun resetSession() {
        sessionStarted = false
    }

    // Wi-Fi

    override fun isWifiConnected(): Boolean =
        networkCapabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    @Suppress("DEPRECATION")
    override fun connectWifi() {
        wifiManager.reconnect()
    }

    @Suppress("DEPRECATION")
    override fun scanWifi() {
        wifiManager.startScan()
    }

    override fun stopWifiSession() {
        resetSession()
        carError = null
    }

    // Devices

    override fun registerDevice(simConnection: DeviceConnection) {
        if (!devices.contains(simConnection)) devices.add(simConnection)
    }

    override fun startDevices() {
        devices.forEach { it.connect() }
    }

    override fun clearDevices() {
        devices.clear()
    }

    // GPS sources

    override fun getGpsConnection(): GpsDeviceConnection? = gpsConnection

    override fun isGpsConnected(): Boolean = gpsConnection?.state == Constants.DeviceMessage.STATE_CONNECTED

    override fun isPositionNotAvailable(): Boolean {
        val location = SubscriptionManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation)
        return location?.objectValue == null
    }

    override fun onGpsConnected(gpsConnection: GpsDeviceConnection) {
        if (!gpsConnections.contains(gpsConnection)) gpsConnections.add(gpsConnection)
        this.gpsConnection = gpsConnection
        SubscriptionManager.getInstance().setSelectedGpsDevice(gpsConnection.device)
    }

    override fun onGpsConnectionLost() {
        if (hasAlternativeGps()) switchToNextGps()
    }

    override fun hasConnection(deviceUrl: DeviceUrl): Boolean =
        gpsConnections.any { it.deviceUrl.toString() == deviceUrl.toString() }

    private fun alternatives(): List<GpsDeviceConnection> = gpsConnections.filter {
        it !== gpsConnection && it.state == Constants.DeviceMessage.STATE_CONNECTED
    }

    /**
     * Another connected GPS source, or the car itself while the car is not the position source.
     */
    override fun hasAlternativeGps(): Boolean {
        if (alternatives().isNotEmpty()) return true
        val car = carConnection ?: return false
        return isConnected() && gpsConnection != null && gpsConnection?.device != car.device
    }

    /**
     * Moves to the next connected GPS source in the order they connected; with none left, the car
     * becomes the position source.
     */
    override fun switchToNextGps() {
        val current = gpsConnection
        val index = if (current == null) -1 else gpsConnections.indexOf(current)
        val ordered = gpsConnections.drop(index + 1) + gpsConnections.take(index + 1)
        val next = ordered.firstOrNull { it !== current && it.state == Constants.DeviceMessage.STATE_CONNECTED }
        if (next != null) {
            AppLogger.logDebug("switch gps to: $next")
            gpsConnection = next
            SubscriptionManager.getInstance().setSelectedGpsDevice(next.device)
        } else if (isConnected()) {
            AppLogger.logDebug("switch gps to the car")
            gpsConnection = null
            SubscriptionManager.getInstance().setSelectedGpsDevice(carConnection!!.device)
        }
    }

    override fun addGpsDevice(url: String) {
        try {
            val gps = GpsDeviceConnection(this, url)
            gpsConnections.add(gps)
            gps.connect()
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    override fun resetGpsDevice() {
        val gps = gpsConnection ?: return
        gpsConnection = null
        gpsConnections.remove(gps)
        gps.disconnect(gpsInvalidatedListener)
    }

    override fun setGpsInvalidatedListener(listener: DeviceConnection.DisconnectedCallback?) {
        this.gpsInvalidatedListener = listener
    }

    override fun prepareLocation(callback: Runnable) {
        if (gpsConnections.none { it.deviceUrl.connectionType == Constants.ConnectionType.INTERNAL }) {
            try {
                gpsConnections.add(GpsDeviceConnection(this, INTERNAL_GPS_URL))
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
        callback.run()
    }

    override fun startLocationUpdates() {
        gpsConnections.filter { it.deviceUrl.connectionType == Constants.ConnectionType.INTERNAL }
            .forEach { it.connect() }
    }

    override fun refreshConnection() {
        if (gpsConnections.isEmpty()) {
            prepareLocation(Runnable { startLocationUpdates() })
            return
        }
        gpsConnections.filter { it.state != Constants.DeviceMessage.STATE_CONNECTED }.forEach { it.connect() }
    }
}
