/*
 * Specializes DeviceConnection for a location source by turning the device's state messages into
 * ConnectionInfo events and ConnectionController calls. Construction installs a MsgHandler,
 * registers two broadcast receivers and starts a dedicated HandlerThread, whose handler runs the
 * delayed polling and retries. After STATE_CONNECTED, checkCachedLocation polls the cached
 * GeoLocation object until it can report CONNECTED. A connection error triggers reconnectGps for
 * Bluetooth or internal devices; it retries connect after 10-second delays, and disableReconnect
 * keeps retries from piling up. STATE_INVALIDATED leads to destroyGps, which quits the thread,
 * unregisters the receivers and unsubscribes from the device.
 */
package de.solrovik.pdea.device.connection

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.HandlerThread
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ConnectionInfo
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.DeviceNotSupportedException
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl

open class GpsDeviceConnection: DeviceConnection {

    /**
     * Created in initGps and quit in destroyGps; gpsHandler posts onto this thread's looper.
     */
    private var handlerThread: HandlerThread? = null

    private var gpsHandler: Handler? = null

    private val providersReceiver: BroadcastReceiver

    private val aclReceiver: BroadcastReceiver

    /**
     * True while a retry is pending, or from the start for a connection created by
     * BluetoothAclReceiver; reconnectGps does nothing while it is set.
     */
    private var disableReconnect: Boolean = false

    /**
     * deviceUrl!! throws on null before the base constructor runs. Both receivers are created
     * before initGps, which registers them.
     */
    constructor(connectionManager: ConnectionController, deviceUrl: String?): super(connectionManager, deviceUrl!!) {
        aclReceiver = BluetoothAclReceiver(connectionManager)
        providersReceiver = LocationProvidersReceiver()
        initGps()
    }

    /**
     * Reports CONNECTED once the cached GeoLocation data comes from a Bluetooth device or
     * holds a Location with accuracy. Otherwise it posts itself again every 200 ms, with no limit.
     */
    private fun checkCachedLocation() {
        val msgObject = SubscriptionManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation)
        if (msgObject != null) {
            val carUrl = msgObject.deviceUrl
            // A Bluetooth source counts as connected at once and turns reconnects back on, which
            // BluetoothAclReceiver disabled for the connections it creates.
            if (carUrl.connectionType === Constants.ConnectionType.BLUETOOTH) {
                CarStateEventBus.postStateEvent(ConnectionInfo(this, ConnectionInfo.ConnectionState.CONNECTED))
                disableReconnect = false
                return
            }
        }

        if (msgObject != null) {
            // A cached object from a source other than Bluetooth is cast to Location, and any
            // other value type makes this cast throw.
            if ((msgObject.objectValue as Location).hasAccuracy()) {
                CarStateEventBus.postStateEvent(ConnectionInfo(this, ConnectionInfo.ConnectionState.CONNECTED))
                return
            }
        }

        // Later checks run on Gps-Thread; after destroyGps has quit that thread, this post no
        // longer runs.
        gpsHandler!!.postDelayed({ checkCachedLocation() }, 200)
    }

    /**
     * Reached for each non-null message through the MsgHandler from initGps, before the base class
     * checks its one-shot callbacks. On STATE_CONNECTED the controller is told first, then polling
     * starts; ids not listed are ignored.
     */
    private fun handleGpsMessage(msgObject: MsgObject) {
        AppLogger.logDebug("gps msgObject: " + msgObject.device + " " + msgObject.messageId + " " + msgObject.message)
        when(msgObject.messageId) {
            Constants.DeviceMessage.STATE_CONNECTING -> CarStateEventBus.postStateEvent(ConnectionInfo(this, ConnectionInfo.ConnectionState.CONNECTING))
            Constants.DeviceMessage.STATE_CONNECTED -> {
                connectionManager.onGpsConnected(this)
                checkCachedLocation()
            }

            Constants.DeviceMessage.STATE_DISCONNECTED -> CarStateEventBus.postStateEvent(ConnectionInfo(this, ConnectionInfo.ConnectionState.DISCONNECTED))
            Constants.DeviceMessage.STATE_INVALIDATED -> destroyGps()
            // Corrupt data counts as a lost connection only for Bluetooth sources; the second
            // check only logs, when this connection holds the same device as the controller's car
            // connection.
            Constants.DeviceMessage.ERROR_CORRUPT_DATA -> {
                val type = deviceUrl.connectionType
                if (type === Constants.ConnectionType.BLUETOOTH)
                    connectionManager.onGpsConnectionLost()
                if (device == connectionManager.getCarConnection()?.device)
                    AppLogger.logWtf("this instance is current car device")
            }

            Constants.DeviceMessage.ERROR_CONNERROR -> {
                connectionManager.onGpsConnectionLost()
                reconnectGps()
            }

            else -> {
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun initGps() {
        // The base constructor has already started init, so messages delivered before this handler
        // is set go only to the base class callbacks.
        this.setMsgHandler(object: MsgHandler {
            override fun handleMsgSubscription(msgObject: MsgObject?) {
                if(msgObject != null)
                    handleGpsMessage(msgObject)
            }
        })

        // If registering either receiver fails, the failure is logged and the handler thread below
        // still starts.
        try {
            val filter = IntentFilter()
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            App.getInstance().applicationContext.registerReceiver(aclReceiver, filter)
            App.getInstance().applicationContext.registerReceiver(providersReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        // The looper is read right after start; HandlerThread.getLooper blocks until the new
        // thread has prepared it.
        handlerThread = HandlerThread("Gps-Thread")
        handlerThread!!.start()
        val looper = handlerThread!!.looper
        gpsHandler = Handler(looper)
    }

    /**
     * Only Bluetooth and internal sources retry. If the device is not connected and no retry is
     * pending, the connection is torn down when the car connection's url handler is "sim".
     * Otherwise the loss is reported and a retry is posted for 10000 ms later. That retry
     * connects, clears the flag and calls reconnectGps again, so retries repeat for as long as the
     * state read there is not STATE_CONNECTED.
     */
    private fun reconnectGps() {
        val shouldReconnect = this.toString()
        val state = this.state.toString()
        val disableReconnect = this.disableReconnect
        val deviceUrl = this.deviceUrl
        AppLogger.logDebug("shouldReconnect: $shouldReconnect state: $state disableReconnect: $disableReconnect type: " + deviceUrl.getConnectionType())
        val type = this.deviceUrl.getConnectionType()
        if(type !== Constants.ConnectionType.BLUETOOTH
            && this.deviceUrl.getConnectionType() !== Constants.ConnectionType.INTERNAL)
            return

        if(device.state != Constants.DeviceMessage.STATE_CONNECTED && !this.disableReconnect) {
            if (connectionManager.getCarConnection()?.deviceUrl?.handler == "sim") {
                AppLogger.logDebug("current gps will be destroyed, car device is a simulation")
                destroyGps()
                return
            }
            val manager = SubscriptionManager.getInstance()
            AppLogger.logDebug("current gps Device: " + manager.geoLocationDevice)
            connectionManager.onGpsConnectionLost()

            gpsHandler?.postDelayed({
                AppLogger.logDebug("GPS is disconnected, trigger reconnect in 30 seconds")
                this@GpsDeviceConnection.connect()
                this@GpsDeviceConnection.disableReconnect = false
                this@GpsDeviceConnection.reconnectGps()
            }, 10000)

            // Set after posting, so another ERROR_CONNERROR before the retry runs schedules
            // nothing more.
            this.disableReconnect = true
        }
    }

    /**
     * While initializing or initialized, the device is invalidated directly and the callback fires
     * at once, without setting invalidating. An already invalidated device only gets the callback.
     * In the other states the base class queues the disconnect, and the callback waits for
     * STATE_DISCONNECTED.
     */
    override fun disconnect(disconnectedCallback: DisconnectedCallback?) {
        AppLogger.logDebug("disconnect gps: " + device)
        if (state == Constants.DeviceMessage.STATE_INITIALIZING
                || state == Constants.DeviceMessage.STATE_INITIALIZED) {
            AppLogger.logWtf("critical state found: " + device)
            device.invalidate()
            disconnectedCallback?.onDisconnected(this)

        } else if (state == Constants.DeviceMessage.STATE_INVALIDATED) {
            AppLogger.logWarning("device is invalidated: " + device)
            disconnectedCallback?.onDisconnected(this)

        } else
            super.disconnect(disconnectedCallback)
    }

    /**
     * Both receivers were registered on the application context and are unregistered there. If the
     * first unregisterReceiver throws, the error is logged and the second receiver stays
     * registered.
     */
    protected fun destroyGps() {
        AppLogger.logDebug("gps destroy")
        if (handlerThread != null)
            handlerThread!!.quit()

        try {
            App.getInstance().applicationContext.unregisterReceiver(aclReceiver)
            App.getInstance().applicationContext.unregisterReceiver(providersReceiver)
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }

        destroy()
    }

    /**
     * When providers change, checks whether "gps" is among the enabled providers. It then connects
     * or disconnects every registered device with an INTERNAL connection type, not only this
     * connection's device.
     */
    private class LocationProvidersReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(intent.action == null)
                return;

            when(intent.action) {
                LocationManager.PROVIDERS_CHANGED_ACTION -> {
                    val locationManager = App.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    var gpsEnabled: Boolean = false
                    for(provider in locationManager.getProviders(true)) {
                        if(provider.equals("gps")) {
                            gpsEnabled = true;
                            break
                        }
                    }
                    val connectionManager = SubscriptionManager.getInstance();
                    for(device in connectionManager.registeredDevices) {
                        if(device.deviceUrl.connectionType === Constants.ConnectionType.INTERNAL) {
                            if (gpsEnabled) {
                                device.connect()
                            } else {
                                device.disconnect()
                            }
                        }
                    }
                }
            }
        }
    }

    private class BluetoothAclReceiver(private val connectionManager: ConnectionController): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

            if (action != null) {
                when(action) {
                    BluetoothDevice.ACTION_ACL_CONNECTED -> {
                        if (device == null)
                            return

                        try {
                            if(connectionManager.hasConnection(DeviceUrl("gps://" + device.address)))
                                return;
                            // The user has connected an external gps device.
                            val gpsDevice = GpsDeviceConnection(connectionManager, "gps://" + device.address)
                            // Reconnects stay off until checkCachedLocation sees location data
                            // that came from a Bluetooth device.
                            gpsDevice.disableReconnect = true // Disable reconnect
                            gpsDevice.connect()

                            AppLogger.logDebug("extern device: $device")

                        } catch (e: InvalidUrlException) {
                            AppLogger.logException(e)
                        } catch (e: DeviceNotSupportedException) {
                            AppLogger.logException(e)
                        }
                    }

                    BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED -> {
                    }

                    // initGps does not add these actions to this receiver's filter, so this branch
                    // does not run for that registration.
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED, BluetoothDevice.ACTION_FOUND -> {
                    }

                    else -> {
                    }
                }
            }
        }
    }

}
