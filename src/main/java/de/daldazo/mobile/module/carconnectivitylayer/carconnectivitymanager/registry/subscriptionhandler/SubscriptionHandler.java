/*
 * Routes device messages and data updates to registered subscribers. It keeps the latest and
 * previous data object per URL string and the last message per device. State messages pass through
 * updateDeviceState first. Only a real state change triggers geo-location bookkeeping, subscribing
 * registered data objects on connect, delivery, and auto-connect after initialization. Data
 * updates refresh the maps, go to the persistence handler if one is set, then reach exact-URL
 * subscribers and signal-wide subscribers. In single-device geo mode, one connected device that
 * supports the geo signal holds the geo subscription, and setSelectedGpsDevice can move it to
 * another device.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler;

import android.os.Handler;
import android.os.HandlerThread;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IMsgSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IPersistenceHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.DravozoHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscriptionHandler {

  /**
   * Log tag passed to every CCLAppLogger call in this class.
   */
  private final String TAG = SubscriptionHandler.class.getSimpleName();

  /**
   * Recorded by setSelectedGpsDevice even when that device is not connected;
   * isGeoLocationDeviceSelected compares it with geoLocationDevice.
   */
  private Device selectedGpsDevice = null;

  //****************************************************************************************************
  // Persistence
  //****************************************************************************************************
  public IPersistenceHandler persistenceHandler = null;

  //****************************************************************************************************
  // Variables
  //****************************************************************************************************
  private Device geoLocationDevice = null;

  /**
   * In AllDevices mode updateSingleGeoLocationConnection returns early, so no single geo device is
   * tracked.
   */
  private Constants.GeoLocationMode geoLocationMode = Constants.GeoLocationMode.BestDevice;

  private final Map<DataObjectUrl, List<IDataSubscription>> dataSubscriptions = new HashMap<>();

  /**
   * Keyed by the device URL string, or by "AllDevicesKey" for subscribers that want messages from
   * every device.
   */
  private final ConcurrentHashMap<String, List<IMsgSubscription>> msgSubscriptions = new ConcurrentHashMap<>();
  /**
   * Latest value per data object URL string; updateDataMap moves the value it replaces into
   * dataMapPrevious.
   */
  private final Map<String, DataObject> dataMap = new HashMap<>();
  private final Map<String, DataObject> dataMapPrevious = new HashMap<>();
  /**
   * Holds only the most recent message per device, keyed by device.toString().
   */
  private final Map<String, MsgObject> msgMap = new HashMap<>();

  /**
   * Running maximum of the geo data values, updated only while a geo device is set; it never
   * decreases.
   */
  private double lastGPSDistance = 0;

  private final SubscriptionManager _subscriptionManagerDelegate;
  private HandlerThread handlerThread;
  private Handler handler;

  /**
   * Starts a dedicated looper thread and binds the handler to it; both fields are still null here,
   * so the checks always pass.
   */
  public SubscriptionHandler(SubscriptionManager subscriptionManager) {
    _subscriptionManagerDelegate = subscriptionManager;

    if (handlerThread == null) {
      handlerThread = new HandlerThread("SubscriptionHandler");
      handlerThread.start();
    }

    if (handler == null) {
      handler = new Handler(handlerThread.getLooper());
    }
  }

  /**
   * Keys are collected first and removed afterwards, because removing while iterating keySet would
   * throw ConcurrentModificationException. A null device or device URL leaves the map unchanged.
   */
  private void clearMapForDeviceInternal(Map<String, DataObject> listToClear, Device device) {
    if (device == null || device.getDeviceUrl() == null) {
      return;
    }

    List<String> keysToDelete = new ArrayList<>();
    synchronized (listToClear) {
      for (String key : listToClear.keySet()) {
        if (listToClear.get(key).deviceUrl.equals(device.getDeviceUrl())) {
          keysToDelete.add(key);
        }
      }

      for (String key : keysToDelete) {
        listToClear.remove(key);
      }
    }
  }

  /**
   * Maintains the single geo device; it does nothing unless the geo URL is registered and the mode
   * is not AllDevices.
   */
  private void updateSingleGeoLocationConnection(Device device, Constants.DeviceMessage msg) {
    //Don't do anything if geo feature is not needed.
    if (!_subscriptionManagerDelegate.getRegisteredDataObjects().containsKey(Constants.GeoLocationURL))
      return;

    //Geo Feature.
    if (geoLocationMode == Constants.GeoLocationMode.AllDevices)
      return;

    // The first connected device that supports the geo signal claims the subscription; later
    // devices are ignored while one is held.
    if (msg == Constants.DeviceMessage.STATE_CONNECTED) {
      //Select a geo device for subscription if not already switched.
      if (device != null && device.getSupportedSignals().contains(Constants.GeoLocationURL.getSignal())) {
        if (geoLocationDevice == null) {
          geoLocationDevice = device;
          CCLAppLogger.i(TAG, String.format("GeoLocation connected %s", device));
          geoLocationDevice.getDeviceHandler().subscribeDataObject(Constants.GeoLocationURL, _subscriptionManagerDelegate.getRegisteredDataObjects().get(Constants.GeoLocationURL));
          // Only DravozoHandler-based devices also get the GPS fallback check activated.
          if (geoLocationDevice.getDeviceHandler() instanceof DravozoHandler) {
            DravozoHandler dravozoHandler = (DravozoHandler)geoLocationDevice.getDeviceHandler();
            dravozoHandler.activateGpsFallbackCheck();
          }
        }
      }
    }
    else if (msg == Constants.DeviceMessage.STATE_DISCONNECTED) {
      //Disconnection of a device: the geo device gives up the subscription, the next connected one takes it.
      CCLAppLogger.i(TAG, String.format("GeoLocation disconnected %s", device.toString()));
      // Reference comparison: a different device disconnecting keeps the current geo device. After
      // clearing, the next device to connect takes over.
      if (geoLocationDevice == device)
        geoLocationDevice = null;
    }
  }

  /**
   * Removes every latest value whose deviceUrl matches this device; dataMapPrevious is cleared
   * separately through the method below.
   */
  public void clearDataMapForDevice(Device device) {
    clearMapForDeviceInternal(dataMap, device);
  }

  public void clearDataMapPreviousForDevice(Device device) {
    clearMapForDeviceInternal(dataMapPrevious, device);
  }

  // Handle msg subscriptions
  synchronized void deliverMessage(MsgObject msg) {
    //Put message into message map.
    msgMap.put(msg.device.toString(), msg);

    // Subscribers for device
    List<IMsgSubscription> deviceSubscriptions = msgSubscriptions.get(msg.device.getDeviceUrl().toString());
    // Device-specific subscribers are notified first, then the all-devices subscribers. Each list
    // is copied, so a subscriber can change its list during the callback.
    if (deviceSubscriptions != null) {
      for (IMsgSubscription iMsgSubscription : new ArrayList<>(deviceSubscriptions)) {
        if (iMsgSubscription != null) {
          iMsgSubscription.handleMsgSubscription(msg);
        }
      }
    }

    // All Devices Subscribers
    List<IMsgSubscription> allDeviceSubscriptions = msgSubscriptions.get("AllDevicesKey");
    if (allDeviceSubscriptions != null) {
      for (IMsgSubscription iMsgSubscription : new ArrayList<>(allDeviceSubscriptions)) {
        if (iMsgSubscription != null) {
          iMsgSubscription.handleMsgSubscription(msg);
        }
      }
    }

    // Subscribers see the invalidation before the device is deregistered.
    if (msg.messageId == Constants.DeviceMessage.STATE_INVALIDATED)
      _subscriptionManagerDelegate.deregisterDevice(msg.device);

    CCLAppLogger.i(TAG, String.format("Received Message: %s", msg.toString()));
  }

  /**
   * Returns the live map, not a copy; callers should lock it as updateDataMap does.
   */
  public Map<String, DataObject> getDataMap() {
    return dataMap;
  }

  public Map<String, DataObject> getDataMapPrevious() {
    return dataMapPrevious;
  }

  public Map<DataObjectUrl, List<IDataSubscription>> getDataSubscriptions() {
    return dataSubscriptions;
  }

  public Device getGeoLocationDevice() {
    return geoLocationDevice;
  }

  public Constants.GeoLocationMode getGeoLocationMode() {
    return geoLocationMode;
  }

  public double getLastGPSDistance() {
    return lastGPSDistance;
  }

  public Map<String, MsgObject> getMsgMap() {
    return msgMap;
  }

  public Map<String, List<IMsgSubscription>> getMsgSubscriptions() {
    return msgSubscriptions;
  }

  public Device getSelectedGps() {
    return selectedGpsDevice;
  }

  /**
   * Maps are updated before persistence and listeners run, so a listener reading getDataMap
   * already sees this value.
   */
  public synchronized void handleDataSubscription(final DataObject data) {
    updateDataMap(data);

    /*** Persistence handling. ***/
    if (persistenceHandler != null) {
      persistenceHandler.handlePersistence(data);
    }
    /*** Notify listener. ***/
    try {
      // Specific subscriptions
      List<IDataSubscription> specificSubscriptions = dataSubscriptions.get(data.url);
      if (specificSubscriptions != null) {
        // The list is copied so a listener may subscribe or unsubscribe during the callback.
        for (IDataSubscription iDataSubscription : new ArrayList<>(specificSubscriptions)) {
          iDataSubscription.handleDataSubscription(data);
        }
      }

      // All elements subscriptions
      if (data.url.getElement() != null) {
        DataObjectUrl url = new DataObjectUrl(String.format("%s://%s", "CCL", data.url.getSignal()));
        List<IDataSubscription> allElementsSubscriptions = dataSubscriptions.get(url);
        if (allElementsSubscriptions != null) {
          for (IDataSubscription iDataSubscription : new ArrayList<>(allElementsSubscriptions)) {
            iDataSubscription.handleDataSubscription(data);
          }
        }
      }
    } catch (InvalidUrlException e) {
      CCLAppLogger.e(TAG, e.getMessage());
    }
  }

  /*
   *
   * is fired by devices, if an message is received (dataObject Value or DeviceState)
   *
   */
  public synchronized void handleMsgSubscription(MsgObject msg) {

    //if this is a device state related message.
    if (msg.messageId.name().startsWith("STATE_")) {
      //Update the device state.
      if (updateDeviceState(msg)) {
        // Invalidation is treated like a disconnect for geo purposes, releasing the geo device if
        // it is this one.
        if (msg.messageId == Constants.DeviceMessage.STATE_DISCONNECTED || msg.messageId == Constants.DeviceMessage.STATE_INVALIDATED)
          updateSingleGeoLocationConnection(msg.device, Constants.DeviceMessage.STATE_DISCONNECTED);

        //Subscribe the device
        if (msg.messageId == Constants.DeviceMessage.STATE_CONNECTED) {
          // Registered data objects are subscribed before the geo step, which may subscribe the
          // geo URL a second time at the same handler.
          subscribeDataObjectsAtDevice(msg.device);
          updateSingleGeoLocationConnection(msg.device, Constants.DeviceMessage.STATE_CONNECTED);
        }

        //Send message to subscribers.
        deliverMessage(msg);

        //Do connect call after initialization.
        if (msg.messageId == Constants.DeviceMessage.STATE_INITIALIZED) {
          //Auto connection.
          if (_subscriptionManagerDelegate.getConnectMode() != Constants.ConnectMode.MANUAL) {
            // send STATE_CONNECTING through the message handler before we call connect()
            MsgObject msgObject = new MsgObject(System.currentTimeMillis(),
                msg.device,
                Constants.DeviceMessage.STATE_CONNECTING,
                "connecting");
            // This re-enters through the synchronized method (the lock is reentrant). The device
            // therefore moves to CONNECTING and subscribers hear of it before connect() is called.
            handleMsgSubscription(msgObject);

            msg.device.getDeviceHandler().connect();
          }
        }
      }
    }
    else {
      //Send message to subscribers...
      deliverMessage(msg);
    }
  }

  /**
   * Also true when neither device is set, since null equals null.
   */
  public boolean isGeoLocationDeviceSelected() {
    return geoLocationDevice == selectedGpsDevice;
  }

  /**
   * AllDevices mode only drops the reference; no unsubscribe call is made here.
   */
  public void setGeoLocationMode(Constants.GeoLocationMode gpsMode) {
    if (gpsMode == Constants.GeoLocationMode.AllDevices)
      geoLocationDevice = null;
    else if (geoLocationDevice == null) {
      updateSingleGeoLocationConnection(null, Constants.DeviceMessage.STATE_CONNECTED);
    }
    geoLocationMode = gpsMode;
  }

  /**
   * The geo subscription moves only if the chosen device is already connected. The old geo device
   * is unsubscribed before the new one subscribes.
   */
  public void setSelectedGpsDevice(Device selectedGpsDevice) {
    this.selectedGpsDevice = selectedGpsDevice;

    if (selectedGpsDevice.getState() == Constants.DeviceMessage.STATE_CONNECTED) {
      CCLAppLogger.d(TAG, "selectedGpsDevice: " + selectedGpsDevice);
      CCLAppLogger.d(TAG, "unsubscribe: " + geoLocationDevice);

      if (geoLocationDevice != null)
        geoLocationDevice.getDeviceHandler().unsubscribeDataObject(Constants.GeoLocationURL);

      geoLocationDevice = selectedGpsDevice;
      geoLocationDevice.getDeviceHandler().subscribeDataObject(Constants.GeoLocationURL, _subscriptionManagerDelegate.getRegisteredDataObjects().get(Constants.GeoLocationURL));

      CCLAppLogger.d(TAG, "subscribe: " + geoLocationDevice);
    }
  }

  /**
   * Subscribes each registered URL whose signal the device supports, passing the object registered
   * for that URL.
   */
  void subscribeDataObjectsAtDevice(Device device) {
    //Look for new Elements for newly connected device.
    for (DataObjectUrl key : _subscriptionManagerDelegate.getRegisteredDataObjects().keySet()) {
      if (device.supportsSignal(key.getSignal())) {
        device.getDeviceHandler().subscribeDataObject(key, _subscriptionManagerDelegate.getRegisteredDataObjects().get(key));
      }
    }
  }

  public void updateDataMap(DataObject dataObject) {
    if (dataObject != null) {
      synchronized (dataMapPrevious) {
        DataObject actualObject = dataMap.get(dataObject.url.toString());
        if (actualObject != null) {
          dataMapPrevious.put(dataObject.url.toString(), actualObject);
        }
      }

      synchronized (dataMap) {
        dataMap.put(dataObject.url.toString(), dataObject);
      }

      // Example: geo values 3.2 then 2.5 leave lastGPSDistance at 3.2.
      if (geoLocationDevice != null && dataObject.url.equals(Constants.GeoLocationURL)) {
        double newValue = dataObject.doubleValue;
        if (newValue > lastGPSDistance)
          lastGPSDistance = newValue;
      }
    }
  }

  // Handle device state messages
  boolean updateDeviceState(MsgObject msg) {
    // Captured so the method can report whether anything changed.
    Constants.DeviceMessage beforeState = msg.device.getState();

    // A repeated message for the current state changes nothing and returns false, so it is neither
    // delivered nor acted on.
    if (msg.device.getState() != msg.messageId) {
      switch (msg.messageId) {
        case STATE_INITIALIZING:
        case STATE_CONNECTED:
          // Both branches set the same state, so INITIALIZING and CONNECTED are always accepted.
          if (msg.device.getState() != Constants.DeviceMessage.STATE_CONNECTED) {
            msg.device.setState(msg.messageId);
          } else {
            msg.device.setState(msg.messageId);
          }
          break;
        case STATE_INITIALIZED:
          // INITIALIZED is accepted only from INITIALIZING. For example, a CONNECTED device
          // receiving INITIALIZED keeps its state, returns false, and the message is dropped.
          if (msg.device.getState() == Constants.DeviceMessage.STATE_INITIALIZING) {
            msg.device.setState(msg.messageId);
          }
          break;
        case STATE_RECONNECTING:
        case STATE_CONNECTING:
        case STATE_DISCONNECTING:
        case STATE_DISCONNECTED:
        case STATE_INOPERATIVE:
        case STATE_INVALIDATED:
          msg.device.setState(msg.messageId);
          break;
        // Any other message ID leaves the state unchanged.
        default:
          break;
      }
    }
    // True only when the device's state actually changed; handleMsgSubscription uses this to
    // decide whether to act on and deliver the message.
    return msg.device.getState() != beforeState;
  }

  //Unsubscribe and re-subscribe all registered data objects at the device.
  public void updateSubscriptions(Device device) {
    // Reads the registered objects from the SubscriptionManager singleton rather than the
    // delegate. Every registered URL is unsubscribed, whether or not the device supports it.
    for (DataObjectUrl registeredDataObjectUrl : SubscriptionManager.getInstance().getRegisteredDataObjects().keySet()) {
      device.getDeviceHandler().unsubscribeDataObject(registeredDataObjectUrl);
    }
    subscribeDataObjectsAtDevice(device);
  }
}
