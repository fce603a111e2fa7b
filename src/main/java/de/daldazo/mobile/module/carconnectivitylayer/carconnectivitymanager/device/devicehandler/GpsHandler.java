/*
 * Turns position fixes from an external GPS receiver over Bluetooth, or from the phone's own
 * location service, into GeoLocation data objects and status messages for the shared subscription
 * handler. The constructor picks the connection from the device URL's connection type. That
 * connection, or the nested internal-service connection, calls sendData with each Location.
 * sendData drops fixes that are not newer than the stored one, estimates an offset between phone
 * clock and GPS clock, accumulates travelled distance and forwards the object only while a
 * GeoLocation subscription is active. A looper thread started in connect watches external
 * receivers for gaps in incoming fixes, and every status change goes out through sendMessage on
 * the shared executor.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.ConnectionType;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DataObjectObjectType;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.connection.BluetoothConnection;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.connection.IConnection;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol.IProtocol;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol.NmeaProtocol;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol.VboxProtocol;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.service.LocationUpdatesService;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handler for GPS dongle and internal device location service
 */

public class GpsHandler implements IDeviceHandler {
    private static final String TAG = "GpsHandler";
    /**
     * Window in milliseconds (20 s) after the first fix during which sendData keeps refining
     * timeDiff; after it the offset stays fixed until the next connect.
     */
    private static final long TIMEDIFF_SAMPLE_TIME = 20000; // Duration of sampling timeDiff between Phone CPU & GPS

    private final Device device;
    private IConnection connectionHandler = null;
    /**
     * Static, so every instance shares the handler fetched by the first constructor.
     */
    private static SubscriptionHandler subscriptionHandler;
    /**
     * Set only by subscribing to the GeoLocation URL; it gates both forwarding of data objects and
     * the no-data error messages.
     */
    private boolean hasSubscribedToUrl = false;
    /**
     * True only while connectionHandler.connect() runs, so connect or disconnect calls made in
     * that window are ignored.
     */
    private boolean connectLocked = false;

    /**
     * Long.MIN_VALUE means no offset has been measured yet; connect restores it so each session
     * samples afresh.
     */
    private long timeDiff = Long.MIN_VALUE; // Difference between Phone CPU & GPS time
    private long timeDiffSampleStart = 0;   // Time when timeDiff sampling started, 0 = not active
    /**
     * Recomputed for every accepted fix and used only in the log line when sampling ends.
     */
    private long currentTimeDiff = 0; // Diff between CPU time & GPS time
    /**
     * Built lazily on first request and shared by all instances.
     */
    private static List<DataObjectUrl> supportedObjects;
    private static List<String> supportedSignals;
    /**
     * Running distance in metres, since Location.distanceTo returns metres, stored in each emitted
     * data object.
     */
    private double distance;
    /**
     * Replaced in sendData by the newest GeoLocation object from the shared data map, so it may
     * have come from another device.
     */
    private DataObject lastDataObject;
    /**
     * Wall-clock milliseconds of the last fix seen while the watchdog looper exists; 0 means no
     * fix since connect or subscribe, which lets the next fix arm the watchdog.
     */
    private long lastTimestamp;
    private HandlerThread handlerThread;
    /**
     * Posts the no-data watchdog on handlerThread; disconnect and invalidate set it to null so the
     * watchdog stops reposting itself.
     */
    private Handler handler;

    /**
     * Constructor for GpsHandler
     */
    public GpsHandler(Device device) {
        this.device = device;
        this.distance = 0;
        // Fetched once for the whole class; later instances reuse it.
        if (subscriptionHandler == null) {
            subscriptionHandler = SubscriptionManager.getInstance().getSubscriptionHandler();
        }
        // BLUETOOTH and NAME both get a Bluetooth connection given the NMEA and Vbox parsers, WLAN
        // throws, INTERNAL uses the location service, and any other type leaves connectionHandler
        // null.
        switch (device.getDeviceUrl().getConnectionType()) {
            case BLUETOOTH:
            case NAME:
                connectionHandler = new BluetoothConnection(this, getAvailableProtocols());
                break;
            case WLAN:
                throw new RuntimeException("WLAN Protocol for GPS Mouse not implemented");
            case INTERNAL:
                try {
                    connectionHandler = new GpsHandlerInternal(this);
                } catch (NoClassDefFoundError ncdfe) {
                    throw new RuntimeException("This app needs to be linked with com.google.android.gms:play-services",
                                                                                                                ncdfe);
                }
                break;
            default:
                // NOP
        }
    }

    /**
     * Gets list of GPS protocols supported.
     * @return list of protocols
     */
    private List<IProtocol> getAvailableProtocols() {
        // Fresh parser instances on each call, each bound to this handler so parsed fixes come
        // back through sendData.
        List<IProtocol> list = new ArrayList<>();
        list.add(new NmeaProtocol(this));
        list.add(new VboxProtocol(this));
        return list;
    }

    /**
     * Converts GPS location to Dataobject
     * @param location              location to be converted
     * @param timeDiff              time difference added to the location time
     * @return dataobject           returns dataobject
     */
    private DataObject locationToDataObject(Location location, long timeDiff) {
        // Adds the step from the previous fix to the last distance the subscription handler
        // recorded, not to this.distance, so the total continues whatever device reported last.
        // Example: last distance 1500 m and a new fix 30 m away gives 1530 m. A step of 100 km or
        // more is treated as a GPS failure and leaves distance unchanged, and with no previous
        // object distance keeps its current value.
        if (lastDataObject != null) {
            Location lastLocation = (Location) lastDataObject.objectValue;
            double currentDistance = location.distanceTo((lastLocation));
            // if new point is too far (more than 100000m) from last location there has been a GPS failure
            if (currentDistance < 100000) {
                distance = subscriptionHandler.getLastGPSDistance() + currentDistance;
            }

        }
        // The timestamp is GPS time shifted by the offset, so it is expressed in phone clock time.
        return new DataObject(location.getTime() + timeDiff, device.getDeviceUrl(), Constants.GeoLocationURL,
                DataObjectObjectType.GeoLocation.toString(), distance, location);
    }

    /**
     * Convert location to sentence
     * @param location          location to be converted
     * @return string           string representation of location
     */
    public static String locationToSentence(Location location) {
        if (location == null) {
            return null;
        }
        // Writes time, longitude, latitude, altitude, bearing, speed and accuracy separated by
        // pipes, leaving optional fields empty when absent; Locale.US keeps a decimal point.
        // Example: time 1000, longitude 13.4, latitude 52.5 and only speed 5 give
        // "1000|13.400000|52.500000|||5.000000|".
        return String.format(Locale.US, "%d|%f|%f|%s|%s|%s|%s",
                location.getTime(),
                location.getLongitude(),
                location.getLatitude(),
                location.hasAltitude() ? String.format(Locale.US, "%f", location.getAltitude()) : "",
                location.hasBearing() ? String.format(Locale.US, "%f", location.getBearing()) : "",
                location.hasSpeed() ? String.format(Locale.US, "%f", location.getSpeed()) : "",
                location.hasAccuracy() ? String.format(Locale.US, "%f", location.getAccuracy()) : "");
    }

    /**
     * Convert sentence to location
     * @param sentence          sentence to be converted
     * @return location
     */
    static Location sentenceToLocation(String sentence) {
        // Reads fields in the order locationToSentence writes them and sets only the non-empty
        // ones. An empty time returns a bare Location with provider "Record", and a malformed
        // number throws NumberFormatException from the parse call.
        if (sentence == null)
            return null;
        Location location = new Location("Record");
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('|');
        splitter.setString(sentence);
        String timeText  = splitter.next();
        String longitudeText  = splitter.next();
        String latitudeText  = splitter.next();
        String altitudeText  = splitter.next();
        String bearingText  = splitter.next();
        String speedText  = splitter.next();
        String accuracyText  = splitter.next();
        if (timeText == null || timeText.equals("")) {
            return location;
        }
        location.setTime(Long.parseLong(timeText));
        if (longitudeText != null && !longitudeText.equals(""))
            location.setLongitude(Double.parseDouble(longitudeText));
        if (latitudeText != null && !latitudeText.equals(""))
            location.setLatitude(Double.parseDouble(latitudeText));
        if (altitudeText != null && !altitudeText.equals(""))
            location.setAltitude(Double.parseDouble(altitudeText));
        if (bearingText != null && !bearingText.equals(""))
            location.setBearing(Float.parseFloat(bearingText));
        if (speedText != null && !speedText.equals(""))
            location.setSpeed(Float.parseFloat(speedText));
        if (accuracyText != null && !accuracyText.equals(""))
            location.setAccuracy(Float.parseFloat(accuracyText));
        return location;
    }

    @Override
    public void connect() {
        // Ignored while a connect is already running or the device already reports connected.
        if (connectLocked || device.getState() == DeviceMessage.STATE_CONNECTED) {
            return;
        }
        connectLocked = true;
        lastDataObject = null;
        // For the internal connection this returns once the bind is requested, so connectLocked
        // does not cover the wait; the connected state arrives later as a message.
        connectionHandler.connect();
        connectLocked = false;
        // Resetting these makes the next session sample a new clock offset and lets its first fix
        // arm the watchdog again.
        timeDiff = Long.MIN_VALUE; // Will get reset upon next Location Object come in
        timeDiffSampleStart = 0;
        lastTimestamp = 0L; // Init timestamp for checking for long cycles between location events
        // Stops the previous watchdog thread so that repeated connects keep only one running.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        // Start thread for checking Location Upate loss
        handlerThread = new HandlerThread("No-data-check");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public void disconnect() {
        // Skipped while a connect is running or the device already reports disconnected; clearing
        // handler makes any pending watchdog runnable stop reposting.
        if (device != null && connectionHandler != null && !connectLocked && device.getState() != DeviceMessage.STATE_DISCONNECTED) {
            connectionHandler.disconnect();
            handler = null;
        }
    }

    @Override
    public List<DataObject> getDataObjects(DataObjectUrl url) {
        // Returns null for any URL other than GeoLocation; for GeoLocation the single element is
        // null until a fix has been stored.
        List<DataObject> dataObjects = null;
        if (url.equals(Constants.GeoLocationURL)) {
            dataObjects = new ArrayList<>();
            dataObjects.add(lastDataObject);
        }
        return dataObjects;
    }

    @Override
    public DeviceUrl getDeviceUrl() {
        return device.getDeviceUrl();
    }


    @Override
    public void invalidate() {
        // Runs on the shared executor: disconnect, poll every 50 ms until the connection reports
        // not connected, then invalidate it, stop the watchdog and report invalidated. Interrupts
        // are swallowed and polling goes on.
        CarConnectManager.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
                while(connectionHandler.isConnected()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ie) {

                    }
                }
                connectionHandler.invalidate();
                if (handlerThread != null) {
                    handlerThread.quit();
                    handler = null;
                }
                sendMessage(DeviceMessage.STATE_INVALIDATED, "invalidated");
            }
        });
    }

    @Override
    public void resetData() {
        // The next sendData reloads lastDataObject from the shared data map.
        lastDataObject = null;
    }

    @Override
    public void sendData(Object data) {
        // Arms the watchdog only on the first fix after connect or subscribe, while a looper
        // exists and a subscription is active. The runnable reposts itself every second. Once more
        // than DEFAULT_NO_GPS_DATA_DELAY ms pass without a fix, it reports corrupt data and
        // inoperative for non-internal connections only, and it resets lastTimestamp.
        if (lastTimestamp == 0 && handler != null && hasSubscribedToUrl == true) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastTimestamp != 0 && (System.currentTimeMillis() - lastTimestamp) > Constants.DEFAULT_NO_GPS_DATA_DELAY) {
                        if (getDeviceUrl().getConnectionType() != ConnectionType.INTERNAL && hasSubscribedToUrl == true) {
                            sendMessage(DeviceMessage.ERROR_CORRUPT_DATA, "no data available");
                            sendMessage(DeviceMessage.STATE_INOPERATIVE, "no data available");
                            lastTimestamp = 0L;
                            if (handler != null) {
                                handler.removeCallbacks(this);
                            }
                        }
                    }
                    if (handler != null) {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
        // Any incoming call brings an inoperative device back to connected, even before the fix is
        // checked.
        if (device.getState() == DeviceMessage.STATE_INOPERATIVE) {
            sendMessage(DeviceMessage.STATE_CONNECTED, "location available");
        }
        if (handler != null) {
            // Recorded only while the watchdog looper exists, which the watchdog compares against
            // the current time.
            lastTimestamp = System.currentTimeMillis();
        }
        // Compares against the newest GeoLocation object from any device; a fix is used only if
        // strictly newer, so repeated or older fixes are dropped.
        lastDataObject = subscriptionHandler.getDataMap().get(Constants.GeoLocationURL.toString());
        Location location = (Location)data;
        if (location != null && (lastDataObject == null || location.getTime() > ((Location)lastDataObject.objectValue).getTime())) {
            // If there is more than one geoLocation device connected,
            // ensure that only one geoLocationDevice sends dataObjects
            Device geoLocationDevice = subscriptionHandler.getGeoLocationDevice();
            // When the subscription handler has chosen another device as the geolocation source,
            // this device's fixes are discarded.
            if (geoLocationDevice != null && !geoLocationDevice.equals(this.device)) {
                return;
            }

            // Find time difference between CPU time and GPS Time once
            if (timeDiff == Long.MIN_VALUE || timeDiffSampleStart > 0) {
                long now = System.currentTimeMillis();
                long timeStampDiff = now - location.getTime();

                if (timeDiff == Long.MIN_VALUE) {
                    timeDiff = timeStampDiff;
                    timeDiffSampleStart = now;

                } else {
                    timeDiff = Math.abs(timeStampDiff) >= Math.abs(timeDiff) ? timeDiff : timeStampDiff;
                    if ((timeDiffSampleStart + TIMEDIFF_SAMPLE_TIME) <= now) {
                        CCLAppLogger.d(TAG, "Done: timeDiff " + timeDiff + "  " + currentTimeDiff);
                        timeDiffSampleStart = 0;
                    }
                }
            }
            currentTimeDiff = System.currentTimeMillis() - (location.getTime() + timeDiff);
            // The data object and distance are computed even without a subscription; only
            // forwarding depends on it.
            DataObject dataObject = locationToDataObject(location, timeDiff);

            if (hasSubscribedToUrl == true) {
                subscriptionHandler.handleDataSubscription(dataObject);
            }
        }
    }

    @Override
    public void sendMessage(final DeviceMessage messageId, final String message) {
        try {
            // Posting to the executor lets callers on any thread return at once, and the message
            // is timestamped when the task runs. An exception from execute, such as a rejected
            // task, is logged and the message is lost.
            CarConnectManager.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    MsgObject msg = new MsgObject(System.currentTimeMillis(), device, messageId, message);
                    subscriptionHandler.handleMsgSubscription(msg);
                }
            });

        } catch (Exception e) {
            CCLAppLogger.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void subscribeDataObject(DataObjectUrl url, int sampleRate) {
        // Reset Timestamp check to avoid error message on new subscribe request
        lastTimestamp = 0;
        // The timestamp reset above happens for any URL; only GeoLocation changes the subscription
        // state.
        if (url == null || !url.equals(Constants.GeoLocationURL)) {
            return;
        }
        hasSubscribedToUrl = true;
        // if subscribe occurs, keep distance ahead of the last known GPS distance
        if (this.distance < subscriptionHandler.getLastGPSDistance()) {
            // Example: own distance 200 m with a last recorded distance of 500 m becomes 501 m.
            this.distance = subscriptionHandler.getLastGPSDistance()+1;
        }
    }

    @Override
    public void unsubscribeDataObject(DataObjectUrl url) {
        if (url.equals(Constants.GeoLocationURL)) {
            // Stops forwarding and watchdog errors, but keeps the stored object and distance.
            hasSubscribedToUrl = false;
        }
    }

    /**
     * This callback and the ones down to testDisconnectedWarning have no effect for GPS sources.
     */
    @Override
    public void onSocketConnected(InputStream inputStream, OutputStream outputStream) {

    }

    @Override
    public void setCalibratedValues(float x, float y, float z) {

    }

    @Override
    public void setHeartBeatInterval(int interval) {

    }

    @Override
    public void setKeepAlive(boolean keepAlive) {

    }

    @Override
    public boolean isFallbackTestActive() {
        return false;
    }

    @Override
    public void testDisconnectedWarning() {

    }

    @Override
    public DataObject callDataObject(DataObject dataObject) {
        //NOP
        return null;
    }

    @Override
    public List<DataObjectUrl> getSupportedDataObjects() {
        // Built on first use; every caller and every instance gets the same list object.
        if (supportedObjects == null) {
            supportedObjects = new ArrayList(1);
            supportedObjects.add(Constants.GeoLocationURL);
        }
        return supportedObjects;
    }

    @Override
    public List<String> getSupportedSignals() {
        if (supportedSignals == null) {
            supportedSignals = new ArrayList(1);
            supportedSignals.add(Constants.GeoLocationURL.getSignal());
        }
        return supportedSignals;
    }

    /**
     * Implementation of connectionHandler to get locations from internal
     */
    private static class GpsHandlerInternal implements IConnection {
        // A reference to the service used to get location updates.
        private LocationUpdatesService mService;
        /**
         * True from a successful bind callback until disconnect or onServiceDisconnected;
         * isConnected reports this flag.
         */
        private boolean bound;

        // Monitors the state of the connection to the service.
        private final ServiceConnection mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Takes the service from its local binder and asks it for updates. On refusal it
                // disconnects, which unbinds and reports disconnected. On success it replaces any
                // earlier receiver with a new one for the broadcast action and reports connected.
                LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
                mService = binder.getService();
                bound = true;
                if (mService.requestLocationUpdates() == false) {
                    disconnect();
                } else {
                    // A new receiver is registered for each successful bind. The previous one is
                    // unregistered here or in onServiceDisconnected.
                    if (locationReceiver != null) {
                        LocalBroadcastManager.getInstance(CarConnectManager.getInstance().getContext())
                            .unregisterReceiver(locationReceiver);
                    }
                    locationReceiver = new LocationReceiver();
                    LocalBroadcastManager.getInstance(CarConnectManager.getInstance().getContext())
                        .registerReceiver(locationReceiver, new IntentFilter("de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcast"));
                    handler.sendMessage(DeviceMessage.STATE_CONNECTED, "connected");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LocalBroadcastManager.getInstance(CarConnectManager.getInstance().getContext())
                    .unregisterReceiver(locationReceiver);
                mService = null;
                bound = false;
            }

            // Lives in the anonymous connection so both of its callbacks can reach the current
            // receiver.
            private LocationReceiver locationReceiver;
        };

        GpsHandlerInternal(GpsHandler handler) {
            // The owning GpsHandler receives status messages and every received Location.
            this.handler = handler;
        }

        @Override
        public void connect() {
            // Without a context, or with location mode off, it reports disconnected plus an error
            // and does not bind. A missing location-mode setting is ignored and binding goes
            // ahead. bindService is asynchronous, so success is reported from onServiceConnected.
            Context context = CarConnectManager.getInstance().getContext();
            if (context == null) {
                handler.sendMessage(DeviceMessage.STATE_DISCONNECTED, "disconnected");
                handler.sendMessage(DeviceMessage.ERROR_CONNERROR, "Context by CarConnectManager.getInstance().setContext() not set");
                return;
            }

            try {
                if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) ==
                                                                            Settings.Secure.LOCATION_MODE_OFF) {
                    handler.sendMessage(DeviceMessage.STATE_DISCONNECTED, "disconnected");
                    handler.sendMessage(DeviceMessage.ERROR_NOTAUTHORIZED, "location services disabled in settings");
                    return;
                }
            } catch (Settings.SettingNotFoundException snfe) {

            }
            context.bindService(new Intent(context, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }

        @Override
        public void disconnect() {
            // Stops updates, unbinds only when bound, and reports disconnected even when nothing
            // was bound.
            if (mService != null) {
                mService.removeLocationUpdates();
            }
            Context context = CarConnectManager.getInstance().getContext();
            if (bound) {
                try {
                    context.unbindService(mServiceConnection);
                } catch (Exception e) {
                    CCLAppLogger.e(TAG, e.getMessage(), e);
                }
                // unbindService does not trigger onServiceDisconnected
                bound = false;
            }
            handler.sendMessage(DeviceMessage.STATE_DISCONNECTED, "disconnected");
        }

        @Override
        public boolean isConnected() {
            return bound;
        }

        @Override
        public void invalidate() {

        }

        /**
         * Receiver for broadcasts sent by {@link LocationUpdatesService}.
         */
        private class LocationReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Forwards the Location extra to the owner's sendData; a missing extra arrives as
                // null, which sendData skips after its state bookkeeping.
                if (intent != null) {
                    if ("de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.broadcast".equals(intent.getAction())) {
                        Location location = intent.getParcelableExtra("de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.location");
                        handler.sendData(location);
                    }
                }
            }
        }

        /**
         * The owning GpsHandler, not an Android Handler.
         */
        private final GpsHandler handler;
    }
}
