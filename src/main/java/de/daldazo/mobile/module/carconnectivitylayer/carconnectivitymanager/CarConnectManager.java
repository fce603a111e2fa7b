package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import android.content.Context;
import android.content.Intent;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Process-wide facade over the SubscriptionManager singleton; nearly every method forwards
 * unchanged, so behaviour on null or unknown arguments is whatever SubscriptionManager does.
 * Obtain it through getInstance(), as the constructor is private.
 */
public class CarConnectManager {

    static final String TAG = "CarConnectManager";

    /**
     * Cached pool: threads are made on demand, reused, and dropped after 60 seconds idle. It has
     * no upper bound, so a task submitted while all threads are busy starts a new one. Every
     * thread is named "CCL-Thread".
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CCL-Thread");
        }
    });

    /**
     * Field initializers run before the constructor body, so SubscriptionManager.getInstance() is
     * called before new Constants() fills the static URL fields.
     */
    private final SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();

    /**
     * Null until setContext is called; showLocationNotification dereferences it.
     */
    private Context context;

    public static CarConnectManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and JVM class
     * initialization makes that happen exactly once even under concurrent calls.
     */
    private static class LazyHolder {
        private static final CarConnectManager INSTANCE = new CarConnectManager();
    }

    /**
     * Opens all connections
     */
    public void connectDevices() {
        this.subscriptionManager.connectDevices();
    }

    /**
     * Closes all connections
     */
    public void disconnectDevices() {
        this.subscriptionManager.disconnectDevices();
    }

    /**
     * Gets the last value from Cache (even if the determined device is not connected)
     *
     * @param dataObjectURL ressource url of the requested value
     * @return Data Object which contains requested value in DataList
     */
    public DataObject getCachedDataObject(DataObjectUrl dataObjectURL) {
        return this.subscriptionManager.getCachedDataObject(dataObjectURL);
    }

    /**
     * Returns the configured Connection Mode
     *
     * @return ConnectMode AUTO_CONNECT or MANUAL
     */
    public Constants.ConnectMode getConnectMode() {
        return this.subscriptionManager.getConnectMode();
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Gets the last value from Cache (even if the determined device is not connected) FOR
     * BACKWARDS COMPATIBILITY
     *
     * @param dataObjectURL ressource url of the requested value
     * @return Data Object which contains requested value in DataList
     */
    public DataObject getDataObject(DataObjectUrl dataObjectURL) {
        return this.getCachedDataObject(dataObjectURL);
    }

    /**
     * Returns ExecutorService instance which may be used for running tasks in background.
     *
     * @return ExecutorService instance
     */
    public ExecutorService getExecutorService() {
        // Callers share this one pool, so shutting it down would stop background work for every
        // other user of the singleton.
        return this.executorService;
    }

    /**
     * Returns the device currently used by this CarConnectManager instance for providing Location
     * Information.
     *
     * @return the device that is used for providing Location Information
     */
    public Device getGeoLocationDevice() {
        return this.subscriptionManager.getGeoLocationDevice();
    }

    /**
     * Returns the configured GeoLocation Mode
     *
     * @return GeoLocationMode BestDevice or AllDevices
     */
    public Constants.GeoLocationMode getGeoLocationMode() {
        return this.subscriptionManager.getGeoLocationMode();
    }

    /**
     * Gets MessageObject of Device
     *
     * @param careDevice of which the MessageObject needed
     * @return MessageObject of requested Device
     */
    public MsgObject getMessageObject(Device careDevice) {
        return this.subscriptionManager.getMessageObject(careDevice);
    }

    /**
     * Gets Message Objects of all relevant Devices
     *
     * @return List containing MessageObjects
     */
    public List getMessageObjects() {
        return this.subscriptionManager.getMessageObjects();
    }

    /**
     * Gets the second-to-last value from Cache (even if the determined device is not connected)
     *
     * @param dataObjectURL ressource url of the requested value
     * @return Data Object which contains requested value in DataList
     */
    public DataObject getPreviousCachedDataObject(DataObjectUrl dataObjectURL) {
        return this.subscriptionManager.getPreviousCachedDataObject(dataObjectURL);
    }

    /**
     * Returns all registered DataObjects
     *
     * @return registered data objects.
     */
    public Map<DataObjectUrl, Integer> getRegisteredDataObjects() {
        return this.subscriptionManager.getRegisteredDataObjects();
    }

    /**
     * Returns the registered device for the given device url
     *
     * @param deviceUrl to search
     * @return device found
     */
    public Device getRegisteredDeviceForDeviceUrl(DeviceUrl deviceUrl) {
        return this.subscriptionManager.getRegisteredDeviceForDeviceUrl(deviceUrl);
    }

    /**
     * Returns the list of registered Devices depending on registered URLs
     *
     * @return List of Devices
     */
    public List<Device> getRegisteredDevices() {
        return this.subscriptionManager.getRegisteredDevices();
    }

    /**
     * Returns devices which supports given topic and has been registered before.
     *
     * @param topic topic which device should support
     * @return list of devices which supports topic
     */
    public List getRegisteredDevicesSupportingSignal(String topic) {
        return this.subscriptionManager.getRegisteredDevicesSupportingSignal(topic);
    }

    /**
     * Legacy function which is not used anymore; it always returns an empty list.
     *
     * @return List containing DataObject URL's
     */
    public List<DataObjectUrl> getSupportedDataObjects() {
        // A new empty list on each call, so callers may modify it without affecting anything else.
        return new ArrayList<>();
    }

    /**
     * Returns replaysim order of time stamps
     *
     * @return true if time stamps in replaysim messages are sorted and will be set by replay
     * framework...
     * otherwise false
     */
    public boolean isReplaySimOrderedByTimestamps() {
        return this.subscriptionManager.isReplaySimOrderedByTimestamps();
    }

    /**
     * Register the DataObject, which should be received (compare getDataObject() ).
     *
     * @param url the url to register
     */
    public void registerDataObject(DataObjectUrl url) {
        this.subscriptionManager.registerDataObject(url);
    }

    /**
     * Register the Url, which should be received (compare getDataObject() ).
     *
     * @param url the url to register
     * @param interval the interval in ms
     */
    public void registerDataObject(DataObjectUrl url, int interval) {
        this.subscriptionManager.registerDataObject(url,interval);
    }

    /**
     * Resets cached dataObjects
     */
    public void resetDataObjectCache() {
        this.subscriptionManager.resetDataObjectCache();
    }

    /**
     * Sets the connection mode.
     *
     * @param mode AUTO_CONNECT or MANUAL
     */
    public void setConnectMode(Constants.ConnectMode mode) {
        this.subscriptionManager.setConnectMode(mode);
    }

    /**
     * The singleton lives as long as its class, so whatever context is stored here stays reachable
     * until it is replaced.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets the GeoLocation mode.
     *
     * @param mode BestDevice or AllDevices
     */
    public void setGeoLocationMode(Constants.GeoLocationMode mode) {
        this.subscriptionManager.setGeoLocationMode(mode);
    }

    /**
     * Sets the heart beat interval for connection etc.
     *
     * @param interval the interval
     */
    public void setHeartBeatInterval(int interval) {
        this.subscriptionManager.setHeartBeatInterval(interval);
    }

    /**
     * Enables or disables keeping the connection alive.
     *
     * @param keepAlive the desired value
     */
    public void setKeepAlive(boolean keepAlive) {
        this.subscriptionManager.setKeepAlive(keepAlive);
    }

    /**
     * Initializes the persistence handler
     *
     * @param persistenceHandler Persistence handler interface
     */
    public void setPersistenceHandler(IPersistenceHandler persistenceHandler) {
        this.subscriptionManager.setPersistenceHandler(persistenceHandler);
    }

    /**
     * Enables/disables the related option regarding RealWorldSim playback. This option enables
     * time stamps in replay sim which will be set by replay framework...
     *
     * @param orderedByTimestamps set actual value for timestamp ordering
     */
    public void setReplaySimOrderedByTimestamps(boolean orderedByTimestamps) {
        this.subscriptionManager.setReplaySimOrderedByTimestamps(orderedByTimestamps);
    }

    /**
     * Sets the subscription interval for receiving end devices.
     *
     * @param interval the interval in ms
     */
    public void setSubscriptionInterval(int interval) {
        this.subscriptionManager.setSubscriptionInterval(interval);
    }

    public void showLocationNotification(final Boolean showError) {

        // The action and extra key are literal strings; a receiver must register for exactly these
        // values to get this notification.
        final Intent intentNotification = new Intent(
                "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcastNotification");

        intentNotification.putExtra(
                "de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.notification", showError);
        // Precondition: setContext must have been called first, otherwise this.context is null and
        // this line throws NullPointerException.
        LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intentNotification);

    }

    /**
     * Registers a callback to be invoked when global repository data is changed.
     *
     * @param dataSubscription instance of the IDataSubscription to register
     */
    public void subscribeDataListener(IDataSubscription dataSubscription) {
        this.subscriptionManager.subscribeDataListener(dataSubscription);
    }

    /**
     * Registers a callback to be invoked when global message repository data is changed.
     *
     * @param messageObjectListener instance of the IMsgSubscription to register
     */
    public void subscribeMessageListener(IMsgSubscription messageObjectListener) {
        this.subscriptionManager.subscribeMessageListener(messageObjectListener);
    }

    /**
     * Unregisters a callback that was previously set to be invoked when global repository data is
     * changed.
     *
     * @param dataSubscription instance of the IDataSubscription to deregister
     */
    public void unsubscribeDataListener(IDataSubscription dataSubscription) {
        this.subscriptionManager.unsubscribeDataListener(dataSubscription);
    }

    /**
     * Unregisters a callback that was previously set to be invoked when global message repository
     * data is changed.
     *
     * @param messageObjectListener instance of the IMsgSubscription to deregister
     */
    public void unsubscribeMessageListener(IMsgSubscription messageObjectListener) {
        this.subscriptionManager.unsubscribeMessageListener(messageObjectListener);
    }

    private CarConnectManager() {

        // Logged first, using compile-time constants, before the static URLs in Constants exist.
        CCLAppLogger.d(TAG, String.format("CarConectivityLayer Version %s, Build %s", Constants.VERSION, Constants.BUILD));
        // Created only for its side effect: the Constants constructor assigns the static
        // DataObjectUrl fields. Until this runs those fields are null, so reading them before the
        // first getInstance() call yields null unless other code constructs Constants.
        new Constants();
    }

    /**
     * Registers a callback to be invoked when a data object is changed.
     *
     * @param roleDataObjectListener instance of the IDataSubscription to register
     * @param dataObjectUrl          url of the data object
     */
    public void subscribeDataListener(IDataSubscription roleDataObjectListener,
                                      DataObjectUrl dataObjectUrl) {
        this.subscriptionManager.subscribeDataListener(roleDataObjectListener, dataObjectUrl);
    }

    /**
     * Registers a callback to be invoked when the repositry changes for a specific care device.
     *
     * @param roleListener instance of the IMsgSubscription to subscribe
     * @param careDevice   instance of the Device to subscribe
     */
    public void subscribeMessageListener(IMsgSubscription roleListener,
                                         Device careDevice) {
        this.subscriptionManager.subscribeMessageListener(roleListener, careDevice);
    }

    /**
     * Unregisters a callback that was previously set to be invoked when a data object is changed.
     *
     * @param roleDataObjectListener instance of the IDataSubscription to deregister
     * @param dataObjectUrl          url of the data object
     */
    public void unsubscribeDataListener(IDataSubscription roleDataObjectListener,
                                        DataObjectUrl dataObjectUrl) {
        this.subscriptionManager.unsubscribeDataListener(roleDataObjectListener, dataObjectUrl);
    }

    /**
     * Unregisters a callback that was previously set to be invoked when the repositry changes for a
     * specific care device.
     *
     * @param roleListener instance of the IMsgSubscription to deregister
     * @param careDevice   instance of the Device to deregister
     */
    public void unsubscribeMessageListener(IMsgSubscription roleListener,
                                           Device careDevice) {
        this.subscriptionManager.unsubscribeMessageListener(roleListener, careDevice);
    }

}
