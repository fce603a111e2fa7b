/*
 * Represents one device addressed by a DeviceUrl and keeps one instance per URL through a shared
 * SubscriptionManager registry. getInstance returns the registered device or creates and registers
 * a new one, and init then picks a handler from the URL's handler name. Each device forwards data
 * requests to its handler only in connecting or connected states. Results go into the
 * SubscriptionHandler's data map, and state messages are sent through the same handler. The two
 * static registry fields are shared by every device and set on the first getInstance call, which
 * is the only way to create a device.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.DravozoHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.GpsHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.NullHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.SensorHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.SimHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.DeviceNotSupportedException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

public class Device
{
    //region *** private vars ***

    private        Constants.DeviceMessage    state;
    /**
     * Stays null until init selects a handler, and resetDeviceHandler sets it back to null; every
     * forwarding method checks for null before use.
     */
    private IDeviceHandler deviceHandler        = null;
    private DeviceUrl                         deviceUrl     = null;
    private String                            name          = "";
    private String                            username      = null;
    private String                            password      = null;
    private Constants.AuthorizationMethod                                authorizationMethod = Constants.AuthorizationMethod.AuthorizationMethod_AUTO;

    /**
     * Shared by all devices and filled lazily in getInstance; both constructors are private, so
     * these are set before any Device exists.
     */
    private static SubscriptionManager _subscriptionManager = null;
    private static SubscriptionHandler _subscriptionHandler = null;

    /**
     * When true, getDataObject returns the last non-null object the handler delivers, whatever its
     * URL.
     */
    public  boolean elementInfoNotSupported = false;

    //endregion

    //region *** constructor ***

    private Device(DeviceUrl deviceUrl, String username, String password, Constants.AuthorizationMethod authorizationMethod)
    {
        // Until the state becomes connecting or connected, callDataObject and getDataObject return
        // null.
        state = Constants.DeviceMessage.STATE_PREINIT;
        this.deviceUrl = deviceUrl;
        // setName can replace this display name, but toString and equals keep using the URL.
        name = deviceUrl.toString();
        this.username = username;
        this.password = password;
        this.authorizationMethod = authorizationMethod;
    }

    /**
     * Always throws, so a device cannot be built without a URL.
     */
    private Device() throws InvalidUrlException { throw new InvalidUrlException("Creating a device without a device url is not allowed"); }

    //endregion

    //region *** private methods ***

    @SneakyThrows
    private void createHandler(DeviceUrl deviceUrl)
    {
        // Names are matched case-insensitively, so "GPS" becomes "gps" and gets a GpsHandler. Any
        // other name throws DeviceNotSupportedException, which @SneakyThrows lets escape unchecked
        // through init.
        if (deviceUrl.getHandler().toLowerCase().equals("dravozo")
        || deviceUrl.getHandler().toLowerCase().equals("gps")
        || deviceUrl.getHandler().toLowerCase().equals("null")
        || deviceUrl.getHandler().toLowerCase().equals("sim")
        || deviceUrl.getHandler().toLowerCase().equals("sensor"))
        {
            switch (deviceUrl.getHandler().toLowerCase())
            {
                case "dravozo": deviceHandler = new DravozoHandler(this); break;
                case "gps":   deviceHandler = new GpsHandler(this);   break;
                case "sim":   deviceHandler = new SimHandler(this);   break;
                case "null":  deviceHandler = new NullHandler(this);  break;
                case "sensor": deviceHandler = new SensorHandler(this); break;
            }
            // Sent only after the handler is assigned; no message is sent for an unknown handler.
            sendMessage(Constants.DeviceMessage.STATE_INITIALIZED, "initialized");
        }
        else
        {
            throw new DeviceNotSupportedException(String.format("Unknown device handler %s", deviceUrl.toString()));
        }
    }

    //endregion

    //region *** public methods ***

    public static Device getInstance(DeviceUrl deviceUrl) { return getInstance(deviceUrl, null, null, Constants.AuthorizationMethod.AuthorizationMethod_AUTO); }
    /**
     * On a registry hit the stored credentials are overwritten, not merged. For example, a later
     * call through the one-argument overload sets username and password to null and the method to
     * AUTO, so hasCredentials then returns false.
     */
    public static Device getInstance(DeviceUrl deviceUrl, String username, String password, Constants.AuthorizationMethod authorizationMethod)
    {
        if (_subscriptionManager == null) _subscriptionManager = SubscriptionManager.getInstance();
        if (_subscriptionHandler == null) _subscriptionHandler = _subscriptionManager.getSubscriptionHandler();

        Device device = _subscriptionManager.getRegisteredDeviceForDeviceUrl(deviceUrl);
        if (device == null)
        {
            device = new Device(deviceUrl, username, password, authorizationMethod);
            _subscriptionManager.registerDevice(device);
        }
        else
        {
            device.username = username;
            device.password = password;
            device.authorizationMethod = authorizationMethod;
        }
        return device;
    }

    /**
     * Sends INITIALIZING before the handler exists; calling init again replaces any existing
     * handler with a new one.
     */
    public void init()
    {
        sendMessage(Constants.DeviceMessage.STATE_INITIALIZING, "initializing");
        createHandler(deviceUrl);
    }

    public void connect()
    {
        _subscriptionManager.connectDevice(this);
    }

    public void disconnect()
    {
        _subscriptionManager.disconnectDevice(this);
    }

    public void resetDeviceHandler()
    {
        deviceHandler = null;
    }

    /**
     * Does nothing once the state is STATE_INVALIDATED. With a handler present it delegates to the
     * handler and sends nothing itself; only without one does it send the INVALIDATED message
     * directly.
     */
    public void invalidate()
    {
        if (state != Constants.DeviceMessage.STATE_INVALIDATED)
        {
            if (deviceHandler != null) deviceHandler.invalidate();
            else sendMessage(Constants.DeviceMessage.STATE_INVALIDATED, "deviceHandler is null");
        }
    }

    void sendMessage(Constants.DeviceMessage state, String data)
    {
        // Timestamp in milliseconds since the epoch; the message carries this device and the
        // reported state.
        Long timeStamp = new Date().getTime();
        MsgObject msgObject = new MsgObject(timeStamp, this, state, data);
        _subscriptionHandler.handleMsgSubscription(msgObject);
    }

    public DataObject callDataObject(DataObject dataObject)
    {
        DataObject returnDataObject = null;
        // Unlike getDataObject, this also works while still CONNECTING. A null result is returned
        // but not written to the data map.
        if ((state == Constants.DeviceMessage.STATE_CONNECTING || state == Constants.DeviceMessage.STATE_CONNECTED) && deviceHandler != null)
        {
            returnDataObject = deviceHandler.callDataObject(dataObject);
            if (returnDataObject != null) _subscriptionHandler.updateDataMap(returnDataObject);
        }
        return returnDataObject;
    }

    /**
     * Both return null rather than an empty list when no handler exists.
     */
    public List<String> getSupportedSignals()  { if (deviceHandler != null) return deviceHandler.getSupportedSignals(); else return null; }
    public List<DataObjectUrl> getSupportedDataObjects() { if (deviceHandler != null) return deviceHandler.getSupportedDataObjects(); else return null; }

    /**
     * False when no handler exists, because the list is null.
     */
    public boolean supportsSignal(String signalName) { return (this.getSupportedSignals() != null && this.getSupportedSignals().contains(signalName)); }
    public boolean supportsDataObject(DataObjectUrl dataObjectUrl)
    {
        List<DataObjectUrl> dataObjectUrls = this.getSupportedDataObjects();
        return (dataObjectUrls != null && dataObjectUrls.contains(dataObjectUrl));
    }

    public DataObject getDataObject(DataObjectUrl dataObjectUrl)
    {
        DataObject returnDataObject = null;
        if (state == Constants.DeviceMessage.STATE_CONNECTED && deviceHandler != null)
        {
            // Every non-null object goes into the data map, even ones that do not match the URL.
            // The result is the last match. For example, if the list holds A with url u and B with
            // url v and u is requested, A is returned; with elementInfoNotSupported set, B is
            // returned.
            List<DataObject> dataObjectList = deviceHandler.getDataObjects(dataObjectUrl);
            if(dataObjectList != null) {
                for (DataObject dataObjectTemp : dataObjectList) {
                    if (dataObjectTemp != null) {
                        _subscriptionHandler.updateDataMap(dataObjectTemp);
                        if (dataObjectUrl.equals(dataObjectTemp.url) || elementInfoNotSupported) {
                            returnDataObject = dataObjectTemp;
                        }
                    }
                }
            }
        }
        return returnDataObject;
    }

    @Override
    public boolean equals(Object o)
    {
        // Also accepts a DeviceUrl and compares string forms, so a device equals its own URL when
        // their toString values match.
        return (this == o) || ((o instanceof Device || o instanceof DeviceUrl) && this.toString().equals(o.toString()));
    }

    @Override
    public String toString()
    {
        return deviceUrl.toString();
    }

    //endregion

    //region *** setter ***

    public void setState(Constants.DeviceMessage state)
    {
        this.state = state;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    //endregion

    //region *** getter ***

    public MsgObject getMessageObject()
    {
        // The message object is held by the manager per device, not in this class.
        return _subscriptionManager.getMessageObject(this);
    }

    /**
     * Only the username is checked, so a username with a null password still counts as having
     * credentials.
     */
    public boolean hasCredentials() { return username != null; }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public Constants.AuthorizationMethod getAuthorizationMethod()
    {
        return authorizationMethod;
    }

    public IDeviceHandler getDeviceHandler()
    {
        return deviceHandler;
    }

    public DeviceUrl getDeviceUrl()
    {
        return deviceUrl;
    }

    public Constants.DeviceMessage getState()
    {
        return state;
    }

    public String getName()
    {
        return name;
    }

    //endregion
}
