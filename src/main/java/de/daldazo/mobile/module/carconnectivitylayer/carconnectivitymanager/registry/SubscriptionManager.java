package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IPersistenceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.IDeviceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages all listener subscribers for data objects and messages. Data object listeners are subscribing
 * "per object".
 * {@code IMsgSubscription} are subscribing "per device" and "for all devices".
 */

public class SubscriptionManager
{
    static final String TAG = SubscriptionManager.class.getName();
    /**
     * Writers, and most loops over this list, lock on the list itself. Keep that lock in any new
     * iteration.
     */
    private final List<Device> registeredDevices = new ArrayList<>();
    /**
     * Maps a URL to its update interval in ms. Keys are signal-level URLs whenever the element
     * could be stripped. The field is not final because setSubscriptionInterval swaps in a new
     * map.
     */
    private Map<DataObjectUrl, Integer> registeredDataObjects = new HashMap<>();
    private Constants.ConnectMode connectMode = Constants.ConnectMode.MANUAL;

    private final SubscriptionHandler subscriptionHandler = new SubscriptionHandler(this);
    private boolean replaySimOrderedByTimestamps;

    /* Lazily initialised, thread-safe singleton holder. */
    private static class LazyHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes that single creation thread-safe.
         */
        private static final SubscriptionManager INSTANCE
                = new SubscriptionManager();
    }
    public static SubscriptionManager getInstance(){return LazyHolder.INSTANCE;}
    private SubscriptionManager(){}

    /**
     * Data Listener
     *
     * @param dataSubscriptionListener
     */

    public void subscribeDataListener(IDataSubscription dataSubscriptionListener) {
        // For all registered DataObjects
        for (DataObjectUrl dataObjectUrl : registeredDataObjects.keySet()) {
            // Iterates only the registered signal-level keys. If nothing is registered, no
            // subscription is made.
            subscribeDataListener(dataSubscriptionListener, dataObjectUrl);
        }
    }

    /**
     * Listen for a registered {@link DataObjectUrl} from all devices.
     *
     * @param dataSubscriptionListener A listener who's data should be set.
     * @param dataObjectUrl A {@link DataObjectUrl} to register.
     */
    public void subscribeDataListener(IDataSubscription dataSubscriptionListener, DataObjectUrl dataObjectUrl)
    {
        // A null listener is ignored rather than stored.
        if(dataSubscriptionListener == null)
            return;

        try
        {
            // look up the general DataObjectUrl without {@code element} for a signal.
            DataObjectUrl dataObjectUrlLookUp = new DataObjectUrl(String.format("%s://%s",
                    "CCL", dataObjectUrl.getSignal()));

            if (!registeredDataObjects.keySet().contains(dataObjectUrlLookUp)) {
                CCLAppLogger.w(TAG, "DataObject URL %@ is not registered, unable to subscribe:" + dataObjectUrl.toString());
                return;
            }

        }
        catch (InvalidUrlException e)
        {
        }

        // The subscription map is its own lock. Unsubscribe uses the same monitor, so keep both in
        // step.
        synchronized (subscriptionHandler.getDataSubscriptions())
        {
            // Subscriptions are keyed by the full URL, including its element, unlike
            // registrations.
            List<IDataSubscription> subscribers = subscriptionHandler.getDataSubscriptions().get(dataObjectUrl);

            if (subscribers == null)
            {
                subscribers = new ArrayList<>();
                subscriptionHandler.getDataSubscriptions().put(dataObjectUrl, subscribers);
            }
            else if (subscribers.contains(dataSubscriptionListener))
            {
                // A listener is stored at most once per URL.
                return;
            }

            subscribers.add(dataSubscriptionListener);
        }
    }

    /**
     * Listen on notification messages for all devices.
     *
     * @param msgSubscriptionListener
     */
    public void subscribeMessageListener(IMsgSubscription msgSubscriptionListener)
    {
        // Listeners under this fixed key get messages from every device. Per-device listeners are
        // keyed by the device URL string instead.
        subscribeMessageListenerInternal(msgSubscriptionListener, "AllDevicesKey");
    }

    /**
     * Listen on notification messages from a specified {@link Device}.
     *
     * @param msgSubscriptionListener
     * @param device
     */
    public void subscribeMessageListener(IMsgSubscription msgSubscriptionListener, Device device)
    {
        // device and its DeviceUrl must be non-null, or this throws a NullPointerException.
        subscribeMessageListenerInternal(msgSubscriptionListener, device.getDeviceUrl().toString());
    }

    private void subscribeMessageListenerInternal(IMsgSubscription msgSubscriptionListener, String key)
    {
        if(msgSubscriptionListener == null)
            return;

        synchronized (subscriptionHandler.getMsgSubscriptions())
        {
            List<IMsgSubscription> subscribers = subscriptionHandler.getMsgSubscriptions().get(key);

            if (subscribers == null)
            {
                subscribers = new ArrayList<>();
                subscriptionHandler.getMsgSubscriptions().put(key, subscribers);
            }
            else if (subscribers.contains(msgSubscriptionListener))
            {
                return;
            }

            subscribers.add(msgSubscriptionListener);
        }
    }

    /**
     * Unsubscribe for data updates.
     *
     * @param dataSubscriptionListener
     */
    public void unsubscribeDataListener(IDataSubscription dataSubscriptionListener)
    {
        // For all subscribed DataObjects
        synchronized (subscriptionHandler.getDataSubscriptions())
        {
            for (DataObjectUrl dataObjectUrl : new ArrayList<>(subscriptionHandler.getDataSubscriptions().keySet())) {
                // Removes subscriptions under every subscribed key, including element-specific
                // URLs.
                unsubscribeDataListener(dataSubscriptionListener, dataObjectUrl);
            }
        }
    }

    /**
     * Unsubscribe for data updates on a specified {@link DataObjectUrl}.
     *
     * @param dataSubscriptionListener
     * @param dataObjectUrl
     */
    public void unsubscribeDataListener(IDataSubscription dataSubscriptionListener, DataObjectUrl dataObjectUrl)
    {
        if(dataSubscriptionListener == null)
            return;

        synchronized (subscriptionHandler.getDataSubscriptions())
        {
            List<IDataSubscription> subscribers = subscriptionHandler.getDataSubscriptions().get(dataObjectUrl);

            if (subscribers != null)
            {
                subscribers.remove(dataSubscriptionListener);

                // Empty lists are dropped, so getSubscribedDataObjects reports only URLs that
                // still have listeners.
                if(subscribers.size() == 0)
                {
                    subscriptionHandler.getDataSubscriptions().remove(dataObjectUrl);
                }
            }
        }
    }

    /**
     * Unsubscribe from a list of devices on a notification message.
     *
     * @param msgSubscriptionListener
     */
    public void unsubscribeMessageListener(IMsgSubscription msgSubscriptionListener)
    {
        // Removes the listener from the all-devices bucket first, then from each registered
        // device's bucket.
        unsubscribeMessageListenerInternal(msgSubscriptionListener, "AllDevicesKey");

        // also unsubscribe from all registered devices
        synchronized (registeredDevices) {
            // Takes the message-subscription lock while holding registeredDevices. Any other path
            // taking both must use the same order.
            for (Device device : registeredDevices)
                unsubscribeMessageListener(msgSubscriptionListener, device);
        }
    }

    /**
     * Unsubscribe from a specific device on a notification message.
     *
     * @param msgSubscriptionListener
     * @param device
     */
    public void unsubscribeMessageListener(IMsgSubscription msgSubscriptionListener, Device device)
    {
        unsubscribeMessageListenerInternal(msgSubscriptionListener, device.getDeviceUrl().toString());
    }

    private void unsubscribeMessageListenerInternal(IMsgSubscription msgSubscriptionListener, String key)
    {
        if(msgSubscriptionListener == null)
            return;

        synchronized (subscriptionHandler.getMsgSubscriptions())
        {
            List<IMsgSubscription> subscribers = subscriptionHandler.getMsgSubscriptions().get(key);

            if (subscribers != null)
            {
                subscribers.remove(msgSubscriptionListener);

                if(subscribers.size() == 0)
                {
                    subscriptionHandler.getMsgSubscriptions().remove(key);
                }
            }
        }
    }

    /**
     * Get the current data object. The GeoLocation is taken from the GeoLocation device if one is set,
     * otherwise the most recent value of all devices supporting the signal is returned.
     * @return @nullable DataObject
     */
    public DataObject getDataObject(DataObjectUrl dataObjectUrl) {
        DataObject dataObject = null;

        Device gpsDevice = subscriptionHandler.getGeoLocationDevice();
        // When a GeoLocation device is set, it alone answers GeoLocationURL, even if its value is
        // null.
        if (gpsDevice != null && dataObjectUrl.equals(Constants.GeoLocationURL)) {
            return gpsDevice.getDataObject(dataObjectUrl);
        }

        // return the most recent update
        List<Device> allDevices = getRegisteredDevicesSupportingSignal(dataObjectUrl.getSignal());
        // Keeps the newest timestamp across devices; on a tie, the earlier device wins. For
        // example, values at 100 and 250 return the one at 250. If no device supports the signal,
        // the result is null.
        for (Device device : allDevices) {
            final DataObject deviceDataObject = device.getDataObject(dataObjectUrl);
            if (dataObject == null ||
                    (deviceDataObject != null && deviceDataObject.timestamp > dataObject.timestamp)) {
                dataObject = deviceDataObject;
            }
        }
        return dataObject;
    }

    /**
     * Get the cached data object for the given {@link DataObjectUrl}.
     * @param dataObjectUrl
     * @return the cached {@link DataObject} or {@code null}
     */
    public DataObject getCachedDataObject(DataObjectUrl dataObjectUrl)
    {
        // The cache is keyed by the URL string, not by the DataObjectUrl object.
        return subscriptionHandler.getDataMap().get(dataObjectUrl.toString());
    }

    /**
     * Get the previous value of a {@link DataObject}.
     * @param dataObjectUrl the {@link DataObjectUrl} of the {@link DataObject} to get.
     * @return the previous {@link DataObject} for the given {@link DataObjectUrl},
     *         or {@code null} if there is none.
     */
    public DataObject getPreviousCachedDataObject(DataObjectUrl dataObjectUrl)
    {
        return subscriptionHandler.getDataMapPrevious().get(dataObjectUrl.toString());
    }

    /**
     * Get the message object for the given {@link Device}
     *
     * @param device @return MsgObject
     */
    public MsgObject getMessageObject(Device device)
    {
        return subscriptionHandler.getMsgMap().get(device.getDeviceUrl().toString());
    }

    /**
     * Get all message objects registered to the devices
     *
     * @return List<MsgObject>
     */
    public List<MsgObject> getMessageObjects()
    {
        // Returns a copy, so changing the list does not touch the message map.
        return new ArrayList<MsgObject>(subscriptionHandler.getMsgMap().values());
    }

    /**
     * @return Set<DataObjectUrl> all subscribed URLS
     */
    public Set<DataObjectUrl> getSubscribedDataObjects()
    {
        // Map.keySet is a view backed by the subscription map. It changes as listeners come and go
        // and is read without the map's lock.
        return subscriptionHandler.getDataSubscriptions().keySet();
    }

    /**
     * Overwrites the persistence handler used for caching data.
     *
     * @param persistenceHandler
     */
    public void setPersistenceHandler(IPersistenceHandler persistenceHandler)
    {
        this.subscriptionHandler.persistenceHandler = persistenceHandler;
    }

    /**
     * Select Gps device which for example provides current GeoLocation.
     * The current GeoLocation is also available using {@link #getDataObject(DataObjectUrl)} and {link Constants#GeoLocationURL}.
     *
     * @param device device used as gps.
     */
    public void setSelectedGpsDevice(Device device)
    {
        subscriptionHandler.setSelectedGpsDevice(device);
    }

    /**
     * Register {@link DataObjectUrl} with the default update interval.
     *
     * @param dataObjectUrl objects to register against.
     */
    public void registerDataObject(DataObjectUrl dataObjectUrl)
    {
        registerDataObject(dataObjectUrl, Constants.DEFAULT_UPDATE_INTERVAL);
    }

    /**
     * Register {@link DataObjectUrl} with a specified update interval.
     *
     * @param dataObjectUrl                 objects to register against.
     * @param dataObjectUpdateIntervalInMs  update interval
     */
    public void registerDataObject(DataObjectUrl dataObjectUrl, int dataObjectUpdateIntervalInMs)
    {
        // Map DataObjectUrl here without {@link DataObjectUrl.element} so that one registration
        // per signal covers all elements of that signal.
        try {
            // Element-specific URLs are reduced to signal level. If rebuilding fails, the original
            // URL is stored as given.
            if (dataObjectUrl.getElement() != null) {
                dataObjectUrl = new DataObjectUrl(String.format("%s://%s",
                        "CCL", dataObjectUrl.getSignal()));
            }
        }
        catch (InvalidUrlException e){}

        // Registering the same URL again overwrites its interval.
        synchronized (this)
        {
            registeredDataObjects.put(dataObjectUrl, dataObjectUpdateIntervalInMs);
        }
    }

    public SubscriptionHandler getSubscriptionHandler() { return subscriptionHandler; }

    /**
     * @return registered data objects with their update intervals
     */
    public Map<DataObjectUrl, Integer> getRegisteredDataObjects()
    {
        // Returns the live map. setSubscriptionInterval replaces it, so a reference held from here
        // stops reflecting later interval changes.
        return registeredDataObjects;
    }

    /**
     * Register {@link Device}. Connects it unless the connect mode is manual.
     *
     * @param device devices to register
     */
    public void registerDevice(Device device)
    {
        // Duplicate registration is ignored. Connect mode is checked only at registration, so
        // changing it later does not connect devices already registered.
        synchronized (registeredDevices)
        {
            if(registeredDevices.contains(device) == false)
            {
                registeredDevices.add(device);

                if (connectMode != Constants.ConnectMode.MANUAL)
                {
                    // Calls Device.connect directly rather than connectDevice, so no STATE_CONNECTING
                    // message is published here.
                    device.connect();
                }
            }
        }
    }

    /** @return list of registered devices */
    public List<Device> getRegisteredDevices()
    {
        // Returns the live list. Callers that iterate it should lock on it, as this class does.
        return registeredDevices;
    }

    /**
     * @return the list of registered devices that support the given signal.
     */
    public List<Device> getRegisteredDevicesSupportingSignal(String signal) {
        // Builds a copy under the lock, so callers may iterate the result without locking.
        List<Device> supportingDevices = new ArrayList<>();
        synchronized (registeredDevices) {
            for (Device device : registeredDevices) {
                if (device.supportsSignal(signal)) {
                    supportingDevices.add(device);
                }
            }
        }
        return supportingDevices;
    }

    /**
     * Get the registered {@link Device} for the given {@link DeviceUrl}.
     * @param deviceUrl the {@link DeviceUrl} of the {@link Device} to return.
     * @return the registered {@link Device} for the given {@link DeviceUrl} or {@code null}
     *          if there is no device matching to provided DeviceUrl.
     */
    public Device getRegisteredDeviceForDeviceUrl(DeviceUrl deviceUrl)
    {
        synchronized (registeredDevices)
        {
            try
            {
                for (Device device : registeredDevices)
                {
                    // The first match wins. Any exception during the search, such as a device without
                    // a URL, yields null.
                    if (device.getDeviceUrl().equals(deviceUrl))
                    {
                        return device;
                    }
                }
            }
            catch (Exception e) {}
        }

        return null;
    }

    public Device getSelectedGps()
    {
        return subscriptionHandler.getSelectedGps();
    }

    /**
     * Connects all registered devices.
     */
    public void connectDevices()
    {
        synchronized (registeredDevices)
        {
            for (Device device : registeredDevices)
            {
                device.connect();
            }
        }
    }

    /**
     * Connect this device.
     * @param device
     */
    public void connectDevice(Device device)
    {
        if(registeredDevices.contains(device) == false)
        {
            // The null check sits inside the not-registered branch because contains(null) is false
            // for a list holding no nulls.
            if (device == null) {
                throw new IllegalArgumentException("Device is null.");
            } else {
                throw new IllegalArgumentException(String.format("Device %s not registered.", device.toString()));
            }
        }

        // Pre-init and initializing devices are not connected yet, and connecting or connected
        // devices are not reconnected. All other states go on to connect.
        if (device.getState() == Constants.DeviceMessage.STATE_PREINIT ||
            device.getState() == Constants.DeviceMessage.STATE_INITIALIZING) {
            // connect() call is issued before device initialization has been completed.
            // Do not connect to the vehicle here.
            return;
        } else if (device.getState() == Constants.DeviceMessage.STATE_CONNECTING ||
                   device.getState() == Constants.DeviceMessage.STATE_CONNECTED) {
            // Already connecting to or connected to the vehicle, do not
            // try to re-connect here.
            return;
        }

        IDeviceHandler deviceHandler = device.getDeviceHandler();
        if (deviceHandler != null)
        {
            // STATE_CONNECTING is published before handler.connect, so subscribers see it ahead of
            // any state the handler reports.
            MsgObject msgObject = new MsgObject(new Date().getTime(), device,
                    Constants.DeviceMessage.STATE_CONNECTING, "connecting");
            subscriptionHandler.handleMsgSubscription(msgObject);

            deviceHandler.connect();
        } else {
            // Without a handler, the failure is only logged; no message is published and nothing
            // is thrown.
            CCLAppLogger.e(TAG, "device: " + device + " has no Handler!");
        }
    }

    /**
     * Deregister the device.
     * @param device
     */
    public void deregisterDevice(Device device)
    {
        // Only removes the device from the list; it is neither disconnected nor unsubscribed.
        if(registeredDevices.contains(device) == true)
        {
            synchronized (registeredDevices)
            {
                registeredDevices.remove(device);
            }
        }
    }

    /**
     * Disconnect this device.
     * @param device
     * @see #connectDevice(Device)
     */
    public void disconnectDevice(Device device)
    {
        // An unregistered device is only logged, and the disconnect still proceeds. A null device
        // throws a NullPointerException here.
        if(registeredDevices.contains(device) == false)
            CCLAppLogger.e(TAG, String.format("Device %s not registered.", device.toString()));

        if(device.getState() == Constants.DeviceMessage.STATE_DISCONNECTING ||
                device.getState() == Constants.DeviceMessage.STATE_DISCONNECTED)
            return;

        // disconnect current handler
        MsgObject msgObject = new MsgObject(new Date().getTime(), device,
                Constants.DeviceMessage.STATE_DISCONNECTING, "disconnecting");
        // Unlike connectDevice, the message is published even when the device has no handler.
        subscriptionHandler.handleMsgSubscription(msgObject);

        IDeviceHandler deviceHandler = device.getDeviceHandler();
        if(deviceHandler != null)
        {
            deviceHandler.disconnect();

            // The current and previous caches for the device are cleared only after a handler
            // disconnect.
            subscriptionHandler.clearDataMapForDevice(device);
            subscriptionHandler.clearDataMapPreviousForDevice(device);
        }
    }

    /**
     * Disconnect all devices.
     */
    public void disconnectDevices()
    {
        // Calls Device.disconnect rather than disconnectDevice, and iterates a copy taken under the
        // lock on registeredDevices, so the lock is not held while devices report.
        List<Device> devices;
        synchronized (registeredDevices)
        {
            devices = new ArrayList<>(registeredDevices);
        }
        for (Device device : devices)
        {
            device.disconnect();
        }
    }

    /**
     * Current connect mode.
     */
    public Constants.ConnectMode getConnectMode()
    {
        return connectMode;
    }

    /**
     * @param connectMode
     */
    public void setConnectMode(Constants.ConnectMode connectMode)
    {
        this.connectMode = connectMode;
    }

    /**
     * Clear in-memory cached data.
     */
    public void resetDataObjectCache() {
        // Each cache map is locked on itself while it is cleared.
        if (subscriptionHandler.getDataMap() != null) {
            synchronized (subscriptionHandler.getDataMap()) {
                subscriptionHandler.getDataMap().clear();
            }
        }

        if (subscriptionHandler.getDataMapPrevious() != null) {
            synchronized (subscriptionHandler.getDataMapPrevious()) {
                subscriptionHandler.getDataMapPrevious().clear();
            }
        }
    }

    /**
     * Set the same update interval for all registered data objects.
     *
     * @param interval
     */
    public void setSubscriptionInterval(int interval)
    {
        // Builds a new map and swaps the reference, so the old map is never changed in place. For
        // example, with 3 keys and interval 500, the new map holds the same 3 keys, each mapped to
        // 500.
        synchronized (this)
        {
            Map<DataObjectUrl, Integer> updatedMap = new HashMap<>(registeredDataObjects.size());
            for (DataObjectUrl key : registeredDataObjects.keySet()) {
                updatedMap.put(key, interval);
            }
            registeredDataObjects = updatedMap;
        }
    }

    /**
     *
     * @return if replay is using persisted file and order data by timestamp
     */
    public boolean isReplaySimOrderedByTimestamps()
    {
        return replaySimOrderedByTimestamps;
    }

    /**
     * Set whether replayed data is ordered by timestamps.
     *
     * @param replaySimOrderedByTimestamps for example {@code true}
     */
    public void setReplaySimOrderedByTimestamps(boolean replaySimOrderedByTimestamps)
    {
        this.replaySimOrderedByTimestamps = replaySimOrderedByTimestamps;
    }

    /**
     * Set how to receive GeoLocation updates.
     * @param mode
     */
    public void setGeoLocationMode(Constants.GeoLocationMode mode) {
        subscriptionHandler.setGeoLocationMode(mode);
    }

    /**
     * Returns the {@link Device} to be used as GeoLocation provider.
     *
     * @return the {@link Device} to be used as GeoLocation provider.
     */
    public Device getGeoLocationDevice()
    {
        return subscriptionHandler.getGeoLocationDevice();
    }

    /**
     * Returns true if a {@link Device} to be used as GeoLocation provider is set, otherwise false.
     *
     * @return true if a {@link Device} to be used as GeoLocation provider is set, otherwise false.
     */
    public boolean isGeoLocationDeviceSelected() {
        return subscriptionHandler.isGeoLocationDeviceSelected();
    }

    /**
     * Returns the mode how to receive GeoLocation updates.
     * @return the mode how to receive GeoLocation updates.
     */
    public Constants.GeoLocationMode getGeoLocationMode() {
        return subscriptionHandler.getGeoLocationMode();
    }

    /**
     * Set heartbeat interval for all registered devices that have a handler.
     *
     * @param interval
     */
    public void setHeartBeatInterval(int interval)
    {
        // Devices without a handler are skipped; the loop does not lock registeredDevices.
        for (Device device : registeredDevices)
        {
            if(device.getDeviceHandler() != null)
                device.getDeviceHandler().setHeartBeatInterval(interval);
        }
    }

    /**
     * Set keep-alive for all registered devices that have a handler.
     *
     * @param flag
     */
    public void setKeepAlive(boolean flag)
    {
        for (Device device : registeredDevices)
        {
            if(device.getDeviceHandler() != null)
                device.getDeviceHandler().setKeepAlive(flag);
        }
    }

    /**
     * Collect the supported signal URLs of all registered devices.
     *
     * @return list of all supported signals URLs
     */
    public List<DataObjectUrl> getSupportedDataObjects()
    {
        List<DataObjectUrl> urls = new ArrayList<>();

        synchronized (registeredDevices)
        {
            try
            {
                for (Device device : registeredDevices)
                {
                    List<DataObjectUrl> supportedDataObjects = device.getSupportedDataObjects();
                    if (supportedDataObjects != null) {
                        for (DataObjectUrl dataObjectUrl : supportedDataObjects) {
                            // Skips nulls and duplicates by equals, keeping the order in which
                            // URLs are first seen.
                            if (dataObjectUrl != null && !urls.contains(dataObjectUrl)) {
                                urls.add(dataObjectUrl);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // An exception from one device ends the loop, and the URLs collected so far are
                // still returned.
                CCLAppLogger.e(TAG, e.getMessage(), e);
            }
        }
        return urls;
    }

    /**
     * (Re-)Selects the smartphone GPS device as GeoLocation provider.
     */
    public void switchToSmartphoneGps() {
        // Reads CarConnectManager's device list, not this class's list.
        List<Device> items = CarConnectManager.getInstance().getRegisteredDevices();
        for (Device device : items)
        {
            // Needs an exact match on the URL string. The first match is selected; with no match,
            // the current selection stays unchanged.
            if (device.getDeviceUrl().toString().equals("gps://"))
            {
                setSelectedGpsDevice(device);
                break;
            }
        }
    }
}
