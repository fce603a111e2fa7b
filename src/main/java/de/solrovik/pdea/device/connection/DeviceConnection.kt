/*
 * Wraps one connectivity-layer Device as a message listener that the rest of the app drives
 * through connect, disconnect and invalidate. Each constructor first drops listeners left on the
 * same device url. It then obtains the Device, subscribes this object to its messages and starts
 * init. Incoming messages go through handleMsgSubscription, which passes each one to the optional
 * MsgHandler and then fires any pending one-shot callback whose state has arrived, clearing it so
 * it runs at most once. connect swaps an invalidated or unregistered device for a fresh one before
 * connecting, and invalidating keeps a queued disconnect from reaching a device already being
 * invalidated.
 */
package de.solrovik.pdea.device.connection

import de.solrovik.pdea.App
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.DeviceNotSupportedException
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl

open class DeviceConnection: IMsgSubscription {

    /**
     * Reassigned by connect when the device is invalidated or not registered, so the deviceUrl and
     * state getters read whichever instance is current.
     */
    var device: Device

    /**
     * Assigned by register in both constructors; reading it before that throws, because it is
     * lateinit.
     */
    lateinit var connectionManager: ConnectionController

    /**
     * Sees every message before the one-shot callbacks are checked; a subclass installs it through
     * setMsgHandler.
     */
    private var msgHandler: MsgHandler? = null

    /**
     * Set only by connect, to a ReconnectOnInitialized, after a fresh device was created; cleared
     * once STATE_INITIALIZED has been handled.
     */
    private var initializedCallback: InitializedCallback? = null

    private var invalidatedCallback: InvalidatedCallback? = null

    private var connectedCallback: ConnectedCallback? = null

    /**
     * Stored by disconnect and cleared after the first STATE_DISCONNECTED message that follows.
     */
    private var disconnectedCallback: DisconnectedCallback? = null

    /** The device whose invalidation was asked; its handler disconnects it itself. */
    private var invalidating: Device? = null

    constructor(connectionManager: ConnectionController, deviceUrl: String) {
        // Runs before Device.getInstance, so listeners still subscribed under the same url are
        // removed before this object subscribes.
        unsubscribeExisting(deviceUrl)
        this.device = Device.getInstance(DeviceUrl(deviceUrl))
        register(connectionManager)
        // init starts only after subscribing, so the state messages it produces can reach
        // handleMsgSubscription.
        device.init()
    }

    constructor(connectionManager: ConnectionController, deviceUrl: String,
                username: String?, password: String?, authorizationMethod: Constants.AuthorizationMethod?) {
        unsubscribeExisting(deviceUrl)
        // Same order as the other constructor, but the device is created with credentials and an
        // authorization method.
        this.device = Device.getInstance(DeviceUrl(deviceUrl), username, password, authorizationMethod)
        register(connectionManager);
        this.device.init()
    }

    private fun register(connectionManager: ConnectionController) {
        this.connectionManager = connectionManager
        AppLogger.logDebug("create device:  " + this.toString())
        val manager = SubscriptionManager.getInstance()
        manager.subscribeMessageListener(this, device)
    }

    /**
     * Reads the subscription list keyed by the plain url string and unsubscribes each entry. Any
     * exception is swallowed, so a failing lookup or unsubscribe ends the loop but never the
     * constructor.
     */
    private fun unsubscribeExisting(deviceUrl: String) {
        try {
            val manager = SubscriptionManager.getInstance()
            val device = manager.getRegisteredDeviceForDeviceUrl(DeviceUrl(deviceUrl))
            if(device != null) { // drop the listeners still registered for an already known device url
                @Suppress("UNCHECKED_CAST")
                val list = manager.subscriptionHandler.msgSubscriptions.get(deviceUrl) as List<IMsgSubscription>?
                list?.forEach {
                    AppLogger.logDebug("unsubscribeMessageListener: " + it)
                    manager.unsubscribeMessageListener(it)
                }
            }
        }catch (e: Exception){}
    }

    @Synchronized open fun connect() {
        AppLogger.logDebug("connect device: " + device + " " + device.state)
        var contains: Boolean = false
        for(it in CarConnectManager.getInstance().registeredDevices) {
            // Compares DeviceUrl references with ===, so a registered device holding an equal but
            // separate url object does not count, and a fresh device is created below.
            if(it.deviceUrl === device.deviceUrl) {
                contains = true
                break;
            }
        }

        if(device.state == Constants.DeviceMessage.STATE_INVALIDATED || !contains) {
            AppLogger.logDebug("device is invalidated: " + device)
            AppLogger.logDebug("register new device: " + device)
            try {
                // The new Device reuses the old url and credentials. ReconnectOnInitialized calls
                // connect again once the new device reports STATE_INITIALIZED.
                this.device = Device.getInstance(device.deviceUrl, device.username, device.password, device.authorizationMethod)
                SubscriptionManager.getInstance().subscribeMessageListener(this, this.device);
                this.device.init()
                initializedCallback = ReconnectOnInitialized()

            }catch (e: DeviceNotSupportedException) {
                // If getInstance throws, device still holds the old instance, and the connect
                // below runs on it.
                AppLogger.logErrorWithException(e.message, e)
            }
        }

        try {
            // Reached on every path, also directly after a fresh device was created; a failure is
            // only logged.
            device.connect()
        }catch (e: java.lang.Exception) {
            AppLogger.logErrorWithException(e.message, e)
        }
    }

    protected open fun destroy() {
        // Only removes this listener from the current device; the device itself is neither
        // disconnected nor invalidated here.
        SubscriptionManager.getInstance().unsubscribeMessageListener(this, device)
        AppLogger.logDebug("destroy device: " + this.toString())
    }

    // Connects again once the newly registered device is initialized.
    class ReconnectOnInitialized: InitializedCallback {
        override fun onInitialized(connection: DeviceConnection?) {
            connection?.connect()
        }
    }

    open fun disconnect(disconnectedCallback: DisconnectedCallback?) {
        AppLogger.logDebug("disconnect device: " + device)
        this.disconnectedCallback = disconnectedCallback
        // device.disconnect() runs later on the main handler, so this method returns before the
        // disconnect starts; a device whose invalidation was asked meanwhile (a reconnect) takes no
        // second disconnect, which its handler would queue after it shut down.
        App.getInstance().getMainHandler().post(Runnable {
            if (device !== invalidating && device.state != Constants.DeviceMessage.STATE_INVALIDATED) device.disconnect()
        })
    }

    val deviceUrl: DeviceUrl
        get() = device.deviceUrl

    val state: Constants.DeviceMessage
        get() = device.state

    /**
     * Message ids are compared with ===. A callback set while another one runs is still checked
     * further down in the same call.
     */
    override fun handleMsgSubscription(msgObject: MsgObject) {
        msgHandler?.handleMsgSubscription(msgObject)
        if(connectedCallback != null && msgObject.messageId === Constants.DeviceMessage.STATE_CONNECTED) {
            connectedCallback?.onConnected(this)
            connectedCallback = null
        }
        if(disconnectedCallback != null && msgObject.messageId === Constants.DeviceMessage.STATE_DISCONNECTED) {
            disconnectedCallback?.onDisconnected(this)
            disconnectedCallback = null
        }

        if(initializedCallback != null && msgObject.messageId === Constants.DeviceMessage.STATE_INITIALIZED) {
            initializedCallback?.onInitialized(this)
            // Cleared after onInitialized returns, so a callback that connect assigns during
            // onInitialized is cleared here too.
            initializedCallback = null
        }

        if(msgObject.messageId === Constants.DeviceMessage.STATE_INVALIDATED) {
            if(invalidatedCallback != null) {
                invalidatedCallback?.onInvalidated()
                invalidatedCallback = null
            }
        }
    }

    /**
     * JvmOverloads gives Java callers an invalidate() with no argument. The current device is
     * saved in invalidating before invalidation, so the disconnect runnable skips it. A device
     * that connect later puts in its place does not match.
     */
    @JvmOverloads
    fun invalidate(invalidatedCallback: InvalidatedCallback? = null) {
        this.invalidatedCallback = invalidatedCallback
        invalidating = device
        device.invalidate();
        AppLogger.logDebug("invalidate")
    }

    fun setMsgHandler(handler: MsgHandler) {
        this.msgHandler = handler
    }

    interface InitializedCallback {
        fun onInitialized(connection: DeviceConnection?)
    }

    interface InvalidatedCallback {
        fun onInvalidated()
    }

    interface ConnectedCallback {
        fun onConnected(connection: DeviceConnection)
    }

    interface DisconnectedCallback {
        fun onDisconnected(connection: DeviceConnection?)
    }

    interface MsgHandler {
        fun handleMsgSubscription(msgObject: MsgObject?)
    }

    override fun toString(): String {
        return device.toString();
    }
}
