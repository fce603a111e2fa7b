/*
 * Connects a Device to a head unit over a Wifi network and turns the objects that the Dravozo
 * client pushes or returns into DataObjects for the shared SubscriptionHandler. connect() finds or
 * requests a Wifi network, networkAvailable() checks the phone's IP prefix and leads to
 * connect(Network) or connectOverWifi(), and the client's connection callbacks drive the rest:
 * onConnectionSuccessful authenticates, reads the signal directory and polls the VIN until
 * checkVin reports STATE_CONNECTED and starts the heartbeat. Each onData call aligns the head
 * unit's timestamps with the phone clock, watches for rising delay and for silence, and builds a
 * GeoLocation from separately received position parts. Timed work runs as Runnables on the
 * instance's HandlerThread, and connectLocked makes both connect methods do nothing while
 * connectOverWifi is waiting for the VIN. Failures report STATE_DISCONNECTED and drop the network
 * callback, and several of them post a reconnect after a delay.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.Formatter;

import de.dravozo.AbstractInterface;
import de.dravozo.AsyncCallback;
import de.dravozo.Capabilities;
import de.dravozo.ConnectionConfiguration;
import de.dravozo.ConnectionListener;
import de.dravozo.DataElement;
import de.dravozo.DataListener;
import de.dravozo.DravozoClient;
import de.dravozo.DravozoClientAsync;
import de.dravozo.DravozoException;
import de.dravozo.ObjectInterface;
import de.dravozo.TypeInterface;
import de.dravozo.UrlList;
import de.dravozo.command.AuthCommand;
import de.dravozo.types.DravozoType;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils.DravozoHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Device handler for a head unit reached over DRAVOZO on Wifi. It turns pushed DRAVOZO elements into
 * DataObjects and assembles a GeoLocation from separate position signals. All delayed work
 * (reconnects, watchdogs, heartbeat, VIN poll) runs on this instance's HandlerThread.
 */
@SuppressWarnings({"WeakerAccess", "DanglingJavadoc", "Convert2Lambda", "deprecation", "unused"})
public class DravozoHandler implements IDeviceHandler, DataListener, ConnectionListener {
    /**
     Constants.
     */
    private final static String TAG = DravozoHandler.class.getSimpleName();

    // Used by networkAvailable as the minimum gap between connectSystemTime and the next connect.
    // For example, if the last connect succeeded 4000 ms ago, connect(network) is posted 11000 ms
    // later instead of running at once.
    private final static int CFG_DRAVOZO_RECONNECT_DELAY = 15000;    // This is the delay to delay a reconnection while connecting, in msec
    // Handed to ConnectionConfiguration.setConnectTimeout in connectOverWifi, where the connect is
    // blocking, so this bounds how long one connect attempt can wait.
    private final static int CFG_DRAVOZO_TIMEOUT = 20000;            // This is the timeout where a connect a response must arrive, in msec

    // onData calls checkOnDataDelay only while currentTimeDiff is above this value and timestamp
    // sampling has finished, so delays of up to 5000 ms never start the delay watch.
    private final static int START_CHECK_ON_DATA_DELAY_AFTER = 5000; // delay after which the app starts to take care of data delays
    // Length of the window in getSynchronizedTimestamp during which the smallest
    // phone-minus-head-unit difference is kept; timeDiffSampleStart is cleared once this much
    // phone time has passed.
    private final static long TIMEDIFF_SAMPLE_TIME = 20000;

    // Measured from checkOnDelayInProgressTime: once a delay has lasted longer than this and this
    // device is the selected GPS, checkOnDataDelay hands GPS over to the smartphone, well before
    // the disconnect that follows after CHECK_ON_DATA_DELAY_WATCHING_DURATION.
    private static final int SWITCH_GPS_ON_DATA_DELAY_AFTER = 500;   // We switch to the smartphone gps after this duration.


    // The device this handler serves; its state guards both connect methods, its URL supplies
    // address and port, and networkAvailable may rewrite that address before a connect.
    private final Device device;
    // Set by connectOverWifi and cleared by checkVin, disconnectOnConnectError,
    // onReconnectSuccessful and the connection-closed and failure callbacks; while set, connect()
    // and connect(Network) do nothing.
    private boolean connectLocked = false;
    // Phone time of the last successful connect or reconnect; it starts at 0, so the first
    // networkAvailable call finds a large offset and connects at once.
    private long connectSystemTime;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private HandlerThread handlerThread;
    private Handler handler;

    // Long.MIN_VALUE means no timestamp sample has been taken yet; otherwise it holds the smallest
    // phone-minus-head-unit difference, in ms, found during sampling.
    private long timeDiff = Long.MIN_VALUE;
    // Phone time at which sampling began; non-zero while the sampling window is open, and 0 both
    // before the first sample and after the window has closed.
    private long timeDiffSampleStart = 0;
    // Running distance in metres handed to each GeoLocation DataObject; it is rebased on the
    // handler's last GPS distance whenever a new step is added.
    private double distance = 0.0;
    // Speed, altitude and bearing use Float.MIN_VALUE, and latitude and longitude use
    // Double.MIN_VALUE, as "not received yet" markers that are compared by exact equality, so
    // assembleGeoLocation can tell a missing value from a real one.
    private float speed;
    private float altitude;
    private float bearing;
    private float horizAccuracy;
    private double latitude;
    private double longitude;
    private Location lastLocation = null;
    // Sign multipliers for latitude and longitude: 1 for north or east, -1 for south or west, and
    // Double.MIN_VALUE after resetLocation, which keeps assembleGeoLocation from producing a
    // location until a hemisphere is known.
    private double northSouthHemisphere = 1;
    private double eastWestHemisphere = 1;

    // The Wifi Network chosen by connect(Network) and passed to
    // ConnectionConfiguration.setWifiNetwork; the request callback's onUnavailable sets it back to
    // null.
    private Network wifi;
    // Set once subscribeDataObject has subscribed the position signals behind GeoLocation, so
    // repeated subscriptions return early; cleared on unsubscribe and in connectOverWifi.
    private boolean hasSubscribedGeoLocation = false;

    // Filled asynchronously by the getInterface callbacks in getSupportedDataObjects; null until
    // the first call and again after invalidate.
    protected List<DataObjectUrl> supportedDataObjects = null;
    // Filled by the getDir callback in getSupportedSignals and cleared by invalidate; being final,
    // it keeps the same list object for the handler's whole life.
    protected final List<String> supportedSignals = new ArrayList<>();
    // Created on the first connectOverWifi and reused by later connects, so listeners and
    // configuration survive a reconnect; invalidate shuts it down and sets it to null.
    private DravozoHandler.DravozoAuthClient dravozoClient = null;
    protected ConnectionConfiguration connectionConfiguration = null;
    // Synchronized timestamp of the latest onData or callDataObject result; onData only emits a
    // GeoLocation while it is positive.
    private long lastTimestamp = 0;
    // Phone time of the last onData call; a value of 0 makes the next onData arm the no-data
    // watchdog, and the watchdog itself sets it back to 0 when it fires.
    private long lastSystemTimestamp = 0;
    private final DravozoHelper dravozoHelper = new DravozoHelper();
    // Held so it can be unregistered on close or failure; while non-null, connect() does not
    // request another Wifi network.
    private ConnectivityManager.NetworkCallback networkRequestCallback;
    // Set by the directory callback when NavPositionHP is listed; it switches onData to the high
    // precision element names and makes sendData skip unchanged values.
    private boolean gpsModeHP;
    // Makes INFO_GPS_RECEIVED go out once for the life of this handler, whether sendData or
    // subscribeDataObject sends it first.
    private boolean alreadySendGpsReceived;

    // How far, in ms, the synchronized timestamp of the latest object lies behind the phone clock;
    // onData compares it with START_CHECK_ON_DATA_DELAY_AFTER.
    private long currentTimeDiff = 0;
    // True from the first over-limit onData until the delay clears or the disconnect at the end of
    // the watch; the time field below records when the watch began.
    private boolean checkOnDelayInProgress;
    private long checkOnDelayInProgressTime;
    // Static and fetched only when still null, so every DravozoHandler instance shares one
    // SubscriptionHandler.
    private static SubscriptionHandler subscriptionHandler;
    // Phone time of the last GeoLocation sent by onData; 0 means none since the fallback check was
    // armed or since it last reported a loss, and the check stays silent while it is 0.
    private long lastSystemGpsTimestamp = 0;

    // When false the heartbeat task keeps running on its schedule but skips the alive() call.
    private boolean keepAlive = true;
    // Number of VIN reads tried since the last directory result; reset to 0 before each polling
    // run.
    private int count = 0;

    // Static, so the 3000 or 10000 ms that networkAvailable picks for one address applies to every
    // instance; checkOnDataDelay disconnects once a delay has been watched this long.
    private static int CHECK_ON_DATA_DELAY_WATCHING_DURATION = 3000; // default
    // Static interval of the heartbeat task; when it is 0, checkVin does not start the task, and
    // setHeartBeatInterval changes it for all instances.
    private static int OUR_HEARTBEAT_INTERVAL = 5000;

    // Set from the OPTION_DAT_TIMESTAMP capability on each successful connect, and cleared by
    // getSynchronizedTimestamp as soon as an object without a timestamp arrives.
    private boolean supportsTimestamping;
    // Prevents a second getDir request while one is pending; cleared only after a UrlList result
    // has been processed.
    private boolean supportedSignalsProgress;
    // When true, onData drops every incoming object; connectOverWifi clears it after a connect
    // returns, and isFallbackTestActive reports it.
    private boolean fallbackTestActive;
    // Stream debug files passed into the ConnectionConfiguration by connectOverWifi;
    // useDravozoStreamDebug sets them.
    private File debugInputFile;
    private File debugOutputFile;


    // Rejects devices with connection type INTERNAL, sets the default horizontal accuracy, fetches
    // the shared SubscriptionHandler and starts a HandlerThread whose Looper backs the handler
    // used for all delayed work.
    public DravozoHandler(Device device)
    {
        if (device.getDeviceUrl().getConnectionType() == Constants.ConnectionType.INTERNAL)
        {
           throw new RuntimeException("connection type Internal is not supported for dravozo devices");
        }
        this.device = device;
        // 11 metres is the accuracy put on every assembled Location until a high precision
        // horizStdDeviation element replaces it.
        this.horizAccuracy = 11.0F;
        gpsModeHP = false;
        alreadySendGpsReceived = false;

        // Only the first instance fetches it, because the field is static; later instances reuse
        // the same handler.
        if (subscriptionHandler == null)
        {
            subscriptionHandler = SubscriptionManager.getInstance().getSubscriptionHandler();
        }

        // The field is always null at this point in a new instance, so each handler gets its own
        // thread, which invalidate stops with quitSafely.
        if (handlerThread == null)
        {
            handlerThread = new HandlerThread("DravozoHandler");
            handlerThread.start();
        }

        if (handler == null)
        {
            handler = new Handler(handlerThread.getLooper());
        }
    }


    // This method is mainly used to create the geoLocation object. If we add some new data values, they need to be added in the GeoLocation object as well.
    private DataObject assembleGeoLocation(long timestamp, double latitude, double longitude)
    {
        // Returns null unless latitude, longitude and both hemisphere multipliers differ from the
        // Double.MIN_VALUE marker; otherwise it builds a Location with the hemisphere signs
        // applied, adds speed, bearing and altitude only when they were received, and updates the
        // distance from the previous location.
        DataObject dataObjectGeoLocation = null;

        // The last GeoLocation in the shared data map replaces lastLocation whenever it exists, so
        // the distance step is measured from whatever location any device published last.
        DataObject last = subscriptionHandler.getDataMap().get(Constants.GeoLocationURL.toString());

        if (last != null)
        {
            lastLocation = (Location) last.objectValue;
        }

        if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE && northSouthHemisphere != Double.MIN_VALUE && eastWestHemisphere != Double.MIN_VALUE)
        {
            Location location = new Location("dravozo");
            location.setTime(timestamp);

            // The stored values are magnitudes and the multipliers carry the sign; for example
            // latitude 48.1 with northSouthHemisphere -1 gives -48.1.
            location.setLatitude(latitude * northSouthHemisphere);
            location.setLongitude(longitude * eastWestHemisphere);
            location.setAccuracy(horizAccuracy);

            if (speed != Float.MIN_VALUE)
            {
                location.setSpeed(speed);
            }
            if (bearing != Float.MIN_VALUE)
            {
                location.setBearing(bearing);
            }
            if (altitude != Float.MIN_VALUE)
            {
                location.setAltitude(altitude);
            }

            if (lastLocation != null)
            {
                // Location.distanceTo returns metres along the earth's surface.
                double diff = location.distanceTo(lastLocation);

                // Steps of 100 km or more are treated as jumps and leave distance unchanged; a
                // smaller step is added to the handler's last GPS distance, e.g. 1200.0 plus a
                // 15.5 m step gives 1215.5.
                if (diff < 100000.0d)
                {
                    distance = subscriptionHandler.getLastGPSDistance();
                    distance += diff;
                }
            }

            // The accumulated distance is passed as the numeric value and the Location as the
            // object value, so subscribers get both in one DataObject.
            dataObjectGeoLocation = new DataObject(timestamp, this.device.getDeviceUrl(), Constants.GeoLocationURL, Constants.DataObjectObjectType.GeoLocation.toString(), distance, location);
        }

        return dataObjectGeoLocation;
    }

    // On failure it reports ERROR_NOTAUTHORIZED and calls device.disconnect();
    // onConnectionSuccessful then returns before reading the directory, so the VIN poll never
    // starts.
    private boolean authenticate(Capabilities capabilities)
    {
        // This returns true only when authentication was tried and failed, and the caller then
        // stops the connect sequence. It returns false when there is no username, when protocol
        // option OPTION_AUTHENTICATE_CMD is not supported, or when authentication succeeded.
        boolean authenticateAllowed = capabilities.isProtocolOptionSupported(Capabilities.OPTION_AUTHENTICATE_CMD);
        // With no username, or without the authenticate option, the connection continues
        // unauthenticated.
        if (this.device.getUsername() != null && authenticateAllowed)
        {
            try
            {
                CCLAppLogger.d(TAG, "authenticate");
                dravozoClient.authenticate(this.device.getUsername(), this.device.getPassword());
            }
            catch (IOException | DravozoException e)
            {
                CCLAppLogger.e(TAG, e.getMessage(), e);
                // This is more or less a user error, because the username and pin has to be correct for the dravozo binding. So this is not a connect error.
                sendMessage(Constants.DeviceMessage.ERROR_NOTAUTHORIZED, "not authorized");
                this.device.disconnect();

                // Only DravozoException with error code 7 also runs disconnectOnConnectError,
                // which reports a data-delay disconnect and posts a reconnect after 5000 ms; other
                // failures schedule no reconnect here.
                if (e instanceof DravozoException)
                {
                    DravozoException dravozoException = (DravozoException) e;
                    if (dravozoException.getErrorCode() == 7)
                    {
                        disconnectOnConnectError(e, Constants.Cause.CAUSE_DATA_DELAY);
                    }
                }

                return true;
            }
        }
        return false;
    }

    // Called from onData for each object whose delay is over the limit. The first call starts a
    // watch; later calls switch GPS after 500 ms and disconnect after
    // CHECK_ON_DATA_DELAY_WATCHING_DURATION. With a 3000 ms duration and the watch started at t=0,
    // a call at t=600 switches GPS and a call at t=3100 disconnects and posts a reconnect for
    // t=5100.
    private void checkOnDataDelay(long currentDelay, de.dravozo.DataObject dataObject)
    {
        CCLAppLogger.w(TAG, "onData: delay -> " + currentDelay + " " + dataObject.getUrl() + " " + CCLAppLogger.logTime(lastTimestamp) + " " + CCLAppLogger.logTime(System.currentTimeMillis()));

        if (checkOnDelayInProgress)
        {
            if (System.currentTimeMillis() > checkOnDelayInProgressTime + SWITCH_GPS_ON_DATA_DELAY_AFTER)
            {
                // The switch only happens while this device is the selected GPS, so a phone that
                // already uses its own GPS is left as it is.
                if (SubscriptionManager.getInstance().getSelectedGps() == device)
                {
                    // The data is too old now, switch over to smartphone gps
                    SubscriptionManager.getInstance().switchToSmartphoneGps();
                }
            }

            if (System.currentTimeMillis() > (checkOnDelayInProgressTime + CHECK_ON_DATA_DELAY_WATCHING_DURATION))
            {
                // The log text names 5000 whatever the watching duration is.
                CCLAppLogger.e(TAG, "onData delay still greater then 5000");

                try
                {
                    // We only disconnect here, so that a reconnect will happen.
                    CCLAppLogger.d(TAG, "dravozoClient disconnect");
                    if (dravozoClient != null)
                    {
                        dravozoClient.disconnect();
                    }

                    sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, Constants.Cause.CAUSE_DATA_DELAY, "disconnected");
                }
                catch (Exception e)
                {
                    CCLAppLogger.e(TAG, e.getMessage(), e);
                }

                // Clearing the watch lets the next delayed object after the reconnect start a
                // fresh one.
                checkOnDelayInProgress = false;

                // Here we reconnect to the dravozo device
                reconnectAfterDelay(2000);
            }
            // else skip, we already know that the delay arrived again.
        }
        else
        {
            // No data delay detected yet, so start watching
            CCLAppLogger.w(TAG, "start watching onData delay");
            checkOnDelayInProgress = true;
            checkOnDelayInProgressTime = System.currentTimeMillis();
        }

    }

    // A non-null list means the VIN was read; getDataObjects returns either null or a list with at
    // least one element, so the first element always exists here. True is returned only when this
    // call moved the device to STATE_CONNECTED; if it was already connected the result is false
    // and the VIN poll keeps running.
    private boolean checkVin(List<DataObject> listDataObjects)
    {
        if (listDataObjects != null)
        {
            CCLAppLogger.d(TAG, "vin: " + listDataObjects.get(0).stringValue);
            // Clearing the lock here is what lets connect() work again after a successful
            // connectOverWifi.
            connectLocked = false;
            if (device.getState() != Constants.DeviceMessage.STATE_CONNECTED)
            {
                sendMessage(Constants.DeviceMessage.STATE_CONNECTED, "connected");

                // A heartbeat interval of 0 leaves the heartbeat task unstarted.
                if (OUR_HEARTBEAT_INTERVAL != 0)
                {
                    handler.post(checkHeartbeatTask);
                }
                return true;
            }
        }
        return false;
    }

    // Resets the connection state and builds a ConnectionConfiguration for the device's address
    // and port. It then connects the reused or new client, with this handler registered for data
    // and connection callbacks. The result of the connect is reported through those
    // ConnectionListener callbacks; an exception here goes to disconnectOnConnectError instead.
    private void connectOverWifi()
    {
        CCLAppLogger.d(TAG, "connectOverWifi");

        connectLocked = true;
        hasSubscribedGeoLocation = false;
        // resetLocation, called just after, sets both multipliers to Double.MIN_VALUE again, so no
        // GeoLocation is assembled until a hemisphere element or a high precision position
        // arrives.
        northSouthHemisphere = 1;
        eastWestHemisphere = 1;
        // Restarting time sampling makes the first timestamps of the new session set a new offset
        // instead of reusing the one from the previous head unit session.
        resetCurrentOffset();
        resetLocation();

        try
        {
            connectionConfiguration = new ConnectionConfiguration("socket://" + this.getDeviceUrl().getAddress() + ":" + this.getDeviceUrl().getPort());
            connectionConfiguration.setBlockingConnect(true);
            connectionConfiguration.setConnectTimeout(CFG_DRAVOZO_TIMEOUT);
            // The library's heartbeat is off because checkHeartbeatTask sends alive() at
            // OUR_HEARTBEAT_INTERVAL instead.
            connectionConfiguration.setUseHeartbeat(false);
            connectionConfiguration.setImmutableOnData(false);
            connectionConfiguration.setAsyncOnData(true);
            // All three automatic reconnects are off; reconnects happen only through
            // reconnectAfterDelay and networkAvailable in this class.
            connectionConfiguration.setReconnectOnCloseByBye(false);
            connectionConfiguration.setReconnectOnCloseByError(false);
            connectionConfiguration.setReconnectOnConnectionFailure(false);
            connectionConfiguration.setWifiNetwork(wifi);
            connectionConfiguration.setDebugInputFile(debugInputFile);
            connectionConfiguration.setDebugOutputFile(debugOutputFile);

            // The client is reused once created, so the configuration passed to connect carries
            // any new address or network.
            if (dravozoClient == null)
            {
                CCLAppLogger.d(TAG, "create new DravozoClient");
                dravozoClient = new DravozoHandler.DravozoAuthClient(connectionConfiguration, device);
            }
            else
            {
                CCLAppLogger.d(TAG, "use old DravozoClient: " + dravozoClient);
            }

            // Listeners are added before connect so that callbacks fired during the blocking
            // connect reach this handler.
            dravozoClient.addDataListener(this);
            dravozoClient.addConnectionListener(this);

            dravozoClient.connect(connectionConfiguration);

            fallbackTestActive = false;
        }
        catch (Exception e)
        {
            disconnectOnConnectError(e, Constants.Cause.CAUSE_CONNECTION);
        }
    }

    // Unlocks connecting, restarts time sampling, reports STATE_DISCONNECTED with the given cause
    // and ERROR_CONNERROR, disconnects the client and unregisters the network callback. It then
    // posts connect() after 5000 ms. That post is the last step in the try, so it is skipped if
    // disconnecting or unregistering throws.
    private void disconnectOnConnectError(Throwable throwable, Constants.Cause cause)
    {
        CCLAppLogger.e(TAG, "disconnectOnConnectError: " + throwable);
        connectLocked = false;
        resetCurrentOffset();
        sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, cause, "disconnected");
        sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, "connection error: " + throwable.getMessage());

        try
        {
            // disconnect over dravozo itself
            if (dravozoClient != null)
            {
                dravozoClient.disconnect();
            }

            if (connectivityManager != null)
            {
                CCLAppLogger.d(TAG, "unregisterNetworkCallback: " + networkRequestCallback);
                if (networkRequestCallback != null)
                {
                    connectivityManager.unregisterNetworkCallback(networkRequestCallback);
                }
                // Clearing the field lets connect() register a fresh network request on its next
                // run.
                networkRequestCallback = null;
            }

            reconnectAfterDelay(5000);
        }
        catch (Throwable throwable1)
        {
            CCLAppLogger.e(TAG, "disconnectOnConnectError: " + throwable.getMessage(), throwable1);
        }
    }

    // If location data is sent over dravozo we must take care about the location data. If not, a loss can happen.
    // Distance data is calculated realtime
    // location provider is "dravozo"
    // bearing. altitude and speed is optional and may not arrive.
    private DataObject getDataObjectGeoLocation()
    {
        // Returns null in high precision mode; otherwise it reads the cached GeoPosition parts and
        // speed, altitude and course, copies them into the location fields, and builds a
        // GeoLocation only when latitude, longitude, speed, altitude and bearing are all
        // available.
        DataObject dataObjectGeoLocation = null;
        DataObject latitudeObject;
        DataObject longitudeObject;
        DataObject northSouthHemisphereObject;
        DataObject eastWestHemisphereObject;

        if (!gpsModeHP)
        {
            // Besides returning the cached object, getDataObjects sends an asynchronous getObject
            // request for a URL other than GeoLocation, so every call here also asks the head unit
            // for fresh values.
            List<DataObject> dataObjects = getDataObjects(Constants.GeoPositionURL);
            if (dataObjects != null && dataObjects.size() != 0)
            {
                latitudeObject = null;
                longitudeObject = null;
                northSouthHemisphereObject = null;
                eastWestHemisphereObject = null;

                for (DataObject dataObject : dataObjects)
                {
                    if (dataObject.url.equalsSignal("GeoPosition"))
                    {
                        if (dataObject.url.equalsElement("Latitude"))
                        {
                            latitudeObject = dataObject;
                        }
                        else if (dataObject.url.equalsElement("Longitude"))
                        {
                            longitudeObject = dataObject;
                        }
                        else if (dataObject.url.equalsElement("NorthSouthHemisphere"))
                        {
                            northSouthHemisphereObject = dataObject;
                        }
                        else if (dataObject.url.equalsElement("EastWestHemisphere"))
                        {
                            eastWestHemisphereObject = dataObject;
                        }
                    }
                }

                if (latitudeObject != null && longitudeObject != null)
                {
                    double latitudeValue = latitudeObject.doubleValue;
                    double longitudeValue = longitudeObject.doubleValue;
                    DataObject speedObject;
                    DataObject altitudeObject;
                    DataObject bearingObject;

                    List<DataObject> speedObjects = getDataObjects(Constants.VehicleSpeedURL);
                    List<DataObject> altitudeObjects = getDataObjects(Constants.AltitudeURL);
                    List<DataObject> bearingObjects = getDataObjects(Constants.CourseURL);

                    if (speedObjects != null && speedObjects.size() > 0)
                    {
                        speedObject = speedObjects.get(0);
                    }
                    else
                    {
                        speedObject = null;
                    }

                    if (altitudeObjects != null && altitudeObjects.size() > 0)
                    {
                        altitudeObject = altitudeObjects.get(0);
                    }
                    else
                    {
                        altitudeObject = null;
                    }

                    if (bearingObjects != null && bearingObjects.size() > 0)
                    {
                        bearingObject = bearingObjects.get(0);
                    }
                    else
                    {
                        bearingObject = null;
                    }


                    if (speedObject != null && altitudeObject != null && bearingObject != null)
                    {
                        // Division by 3.6 turns a km/h value into the m/s that Location.setSpeed
                        // expects; 72 becomes 20.
                        speed = (float) (speedObject.doubleValue / 3.6);
                        altitude = (float) altitudeObject.doubleValue;
                        bearing = (float) bearingObject.doubleValue;

                        // Hemisphere elements missing from the cache are looked up in the shared
                        // data map under their CCL URLs.
                        if (null == northSouthHemisphereObject)
                        {
                            northSouthHemisphereObject = subscriptionHandler.getDataMap().get("CCL://GeoPosition/NorthSouthHemisphere");
                        }

                        if (null == eastWestHemisphereObject)
                        {
                            eastWestHemisphereObject = subscriptionHandler.getDataMap().get("CCL://GeoPosition/EastWestHemisphere");
                        }

                        // Only the exact strings "South" and "West" give -1; anything else,
                        // including a missing object, counts as north or east. This comparison is
                        // case-sensitive, unlike the one in onData.
                        northSouthHemisphere = (northSouthHemisphereObject != null && northSouthHemisphereObject.stringValue.equals("South")) ? -1 : 1;
                        eastWestHemisphere = (eastWestHemisphereObject != null && eastWestHemisphereObject.stringValue.equals("West")) ? -1 : 1;

                        long timestamp;

                        // The head unit's own time is used only when timestamping is supported and
                        // the latitude object carries a positive time; otherwise the phone clock
                        // is used.
                        if (supportsTimestamping && latitudeObject.timestamp > 0)
                        {
                            timestamp = latitudeObject.timestamp;
                        }
                        else
                        {
                            timestamp = System.currentTimeMillis();
                        }

                        dataObjectGeoLocation = assembleGeoLocation(timestamp, latitudeValue, longitudeValue);
                    }
                }
            }
        }

        return dataObjectGeoLocation;
    }

    // onAvailable hands the network to networkAvailable; onUnavailable forgets the current
    // network, both in the field and in an existing configuration, so the next connect does not
    // bind to a network that no longer exists.
    private ConnectivityManager.NetworkCallback getNetworkRequestCallback()
    {
        return new ConnectivityManager.NetworkCallback()
        {
            @Override
            public void onAvailable(Network network)
            {
                networkAvailable(network);
            }

            @Override
            public void onUnavailable()
            {
                CCLAppLogger.w(TAG, "onUnavailable: " + wifi);
                wifi = null;

                if (connectionConfiguration != null)
                {
                    connectionConfiguration.setWifiNetwork(null);
                }
            }
        };
    }

    // Maps the head unit's timestamp onto the phone clock. During the first 20 s after sampling
    // starts it keeps the smallest phone-minus-unit difference, which is the sample with the least
    // transport delay. Example: samples of 3000 and 2800 ms leave timeDiff at 2800, and a unit
    // stamp of 10:00:02.000 becomes 10:00:04.800.
    private long getSynchronizedTimestamp(de.dravozo.DataObject dataObject)
    {
        long timestamp;

        if (supportsTimestamping)
        {
            if (dataObject.getTimeStamp() != null)
            {
                long dateTime = dataObject.getTimeStamp().getTime();
                Calendar sysTime = Calendar.getInstance();
                sysTime.setTimeInMillis(System.currentTimeMillis());
                // getTimeInMillis of a Calendar does not depend on its time zone, so this zone
                // only shows up in the log line; currentTimeDiff is still computed in epoch ms.
                Calendar localTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+0" + dataObject.getTimeStampTZ().getOffset()));
                localTime.setTimeInMillis(System.currentTimeMillis());

                // Sampling runs on the first timestamped object and for as long as the window is
                // open; afterwards timeDiff stays fixed until resetCurrentOffset.
                if (timeDiff == Long.MIN_VALUE || timeDiffSampleStart > 0)
                {
                    long systemTimeMillis = sysTime.getTimeInMillis();
                    long diff = (systemTimeMillis - dateTime);

                    // First call?
                    if (timeDiff == Long.MIN_VALUE)
                    {
                        // Start 20s sampling
                        CCLAppLogger.d(TAG, "start time sampling");
                        timeDiff = diff;
                        timeDiffSampleStart = systemTimeMillis;
                    }
                    else
                    {
                        // A smaller difference means this object travelled faster, so it gives the
                        // better estimate of the clock offset.
                        timeDiff = Math.min(diff, timeDiff);

                        // 20s sampling completed?
                        if ((timeDiffSampleStart + TIMEDIFF_SAMPLE_TIME) <= systemTimeMillis)
                        {
                            CCLAppLogger.d(TAG, "auto tz: " + dataObject.getTimeStampTZ().getOffset() + " " + sysTime.getTimeZone().getRawOffset() / (60 * 60 * 1000));
                            CCLAppLogger.d(TAG, "Done: timeDiff " + timeDiff + " currentTimeDiff " + currentTimeDiff);
                            timeDiffSampleStart = 0;
                        }
                    }
                }

                timestamp = dateTime + timeDiff;
                // Phone time minus the synchronized timestamp, i.e. how old the data is on
                // arrival; if the synchronized stamp lies 6000 ms before now, the value is 6000
                // and onData starts the delay watch.
                currentTimeDiff = (localTime.getTimeInMillis() - (dataObject.getTimeStamp().getTime() + timeDiff));
            }
            else
            {
                // Reset value, this means we send smartphone timestamps
                sendMessage(Constants.DeviceMessage.ERROR_TIMESTAMP_RESET, "smartphone timestamps are used");
                // Once one object arrives without a timestamp, phone time is used for all later
                // objects until the next onConnectionSuccessful reads the capability again.
                supportsTimestamping = false;
                timestamp = System.currentTimeMillis();
            }
        }
        else
        {
            // HU does not support timestamping so using hand timestamp instead
            timestamp = System.currentTimeMillis();
        }

        return timestamp;
    }

    // Handles the result of an asynchronous getObject: each element with state 1 becomes a
    // DataObject that only updates the shared data map and is not sent to subscribers, so it is
    // seen through later cache reads such as those in getDataObjects.
    private void handleOnSuccess(Object dataObjectSuccess)
    {
        if (dataObjectSuccess instanceof de.dravozo.DataObject)
        {
            de.dravozo.DataObject exdataObject = (de.dravozo.DataObject) dataObjectSuccess;
            if (exdataObject.size() > 0)
            {
                // The timestamp is synchronized only when the object carries one; calling
                // getSynchronizedTimestamp without it would turn timestamping off for the whole
                // connection.
                long timestamp = exdataObject.getTimeStamp() != null ? getSynchronizedTimestamp(exdataObject) : System.currentTimeMillis();
                for (int i = 0; i < exdataObject.size(); i++)
                {
                    DataElement dataElement = exdataObject.getElement(i);

                    if (dataElement.getState() == 1)
                    {
                        DataObjectUrl url = dravozoHelper.evalDataObjectUrl(exdataObject.getUrl(), dataElement);
                        DataObject dataObject = new DataObject(timestamp, this.device.getDeviceUrl(), url, null, 0.0, null);
                        if (dravozoHelper.evalDataElement(dataElement, dataObject))
                        {
                            subscriptionHandler.updateDataMap(dataObject);
                        }
                    }
                }
            }
        }
    }

    // Acts only when the phone's Wifi IP starts with one of three fixed prefixes; on those
    // networks it reports STATE_CONNECTING, may point the device address at the network's .1 host
    // and sets the delay watch duration, then connects at once or after the rest of
    // CFG_DRAVOZO_RECONNECT_DELAY.
    private void networkAvailable(Network network)
    {
        CCLAppLogger.d(TAG, "found available Wifi network: " + network);
        // Formatter.formatIpAddress turns the int address from the current Wifi connection into
        // dotted IPv4 text.
        String ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
        CCLAppLogger.d(TAG, "current Ip: " + ip);

        // On any other network nothing happens: no state message and no connect.
        if (ip.startsWith("192.168.123.") || ip.startsWith("10.173.189.") || ip.startsWith("10.174.189."))
        {
            if (this.device.getState() != Constants.DeviceMessage.STATE_CONNECTING)
            {
                sendMessage(Constants.DeviceMessage.STATE_CONNECTING, "connecting");
            }

            if (this.device.getDeviceUrl().getAddress().contains("10.173.189.") || this.device.getDeviceUrl().getAddress().contains("10.174.189."))
            {
                // adjust ip to the gateway of the current network
                this.device.getDeviceUrl().setAddress(ip.substring(0, 10) + ".1");
                // Both watch durations are written to a static field, so they also change the
                // watch for every other handler instance.
                CHECK_ON_DATA_DELAY_WATCHING_DURATION = 3000;
            }

            if (this.device.getDeviceUrl().getAddress().contains("192.168.123."))
            {
                CHECK_ON_DATA_DELAY_WATCHING_DURATION = 10000;
            }

            // After connection has been established, we must wait at least this amount before we reconnect again on this device.
            long reconnectOffset = System.currentTimeMillis() - connectSystemTime;
            CCLAppLogger.d(TAG, "reconnectOffset: " + reconnectOffset + " connectSystemTime:" + CCLAppLogger.logTime(connectSystemTime));

            if (reconnectOffset > CFG_DRAVOZO_RECONNECT_DELAY)
            {
                connect(network);
            }
            else
            {
                reconnectOffset = CFG_DRAVOZO_RECONNECT_DELAY - reconnectOffset;
                CCLAppLogger.d(TAG, "connect in " + reconnectOffset);
                // The delayed connect captures this Network, and connect(Network) checks
                // connectLocked and the device state again when it runs.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        connect(network);
                    }
                }, reconnectOffset);
            }
        }
    }

    // Posts the no-argument connect(), which looks up or requests a Wifi network again and does
    // nothing if connecting is locked or the device is already connected when the delay has run.
    private void reconnectAfterDelay(int delay)
    {
        CCLAppLogger.d(TAG, "reconnectAfterDelay");
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                connect();
            }
        }, delay);
    }

    // With timeDiff back at Long.MIN_VALUE, the next timestamped object starts a new 20 s sampling
    // window.
    private void resetCurrentOffset()
    {
        timeDiff = Long.MIN_VALUE;
        timeDiffSampleStart = 0;
    }

    // Puts all location parts back to their "not received" markers, including both hemisphere
    // multipliers, so no GeoLocation can be assembled from values of an older session.
    private void resetLocation()
    {
        lastLocation = null;
        speed = Float.MIN_VALUE;
        altitude = Float.MIN_VALUE;
        bearing = Float.MIN_VALUE;
        latitude = Double.MIN_VALUE;
        longitude = Double.MIN_VALUE;
        northSouthHemisphere = Double.MIN_VALUE;
        eastWestHemisphere = Double.MIN_VALUE;
    }

    /**
     Activate a gps fall back check. When gps data of the car gets lost, a gps data loss message is sent.
     */
    public void activateGpsFallbackCheck()
    {
        // Clearing the timestamp means no loss is reported until onData has sent at least one new
        // GeoLocation.
        lastSystemGpsTimestamp = 0;

        // Detect if the gps fallback is enabled.
        boolean gpsFallbackEnabled = subscriptionHandler.getGeoLocationDevice() != null && (subscriptionHandler.getGeoLocationDevice().getDeviceUrl().equals(getDeviceUrl()));

        // The check only runs when this device is the GeoLocation device of the
        // SubscriptionHandler.
        if (gpsFallbackEnabled)
        {
            // If no new gps locations arrive for this duration, a gps data loss is reported.
            final long TIMEOUT_GPSFALLBACK = gpsModeHP ? 600 /* msec */ : 3000 /* msec */;

            CCLAppLogger.d(TAG, "activate gps fall back for car device");

            if (handler != null)
            {
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // We check every second if we got a gps location within the timeout.
                        if (lastSystemGpsTimestamp != 0 && ((System.currentTimeMillis() - lastSystemGpsTimestamp) > TIMEOUT_GPSFALLBACK))
                        {
                            // This means we get no more car gps locations
                            sendMessage(Constants.DeviceMessage.ERROR_CORRUPT_GPS_DATA, "gps data loss");
                            // Clearing the timestamp reports the loss once; another report needs a
                            // new GeoLocation followed by another silence.
                            lastSystemGpsTimestamp = 0;
                            if (handler != null)
                            {
                                // removeCallbacks drops pending posts of this task, but the
                                // postDelayed below puts it back, so the check keeps running every
                                // second.
                                handler.removeCallbacks(this);
                            }
                        }

                        if (handler != null)
                        {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public DataObject callDataObject(DataObject dataObject)
    {
        // Calls the function named by the URL's signal synchronously and converts each element of
        // the reply with state 1. If several elements convert, the last one is returned; on
        // IOException or an empty reply the result is null.
        DataObject dataObjectResult = null;
        de.dravozo.DataObject exdataObject = dravozoHelper.getDravozoDataObject(dataObject);

        try
        {
            de.dravozo.DataObject exdataObjectResult = dravozoClient.callFunction(dataObject.url.getSignal(), exdataObject);
            if (exdataObjectResult != null)
            {
                if (exdataObjectResult.size() > 0)
                {
                    // The timestamp is synchronized unconditionally here, so a reply without a
                    // timestamp turns timestamping off while it is supported.
                    lastTimestamp = getSynchronizedTimestamp(exdataObjectResult);
                    for (int i = 0; i < exdataObjectResult.size(); i++)
                    {
                        DataElement dataElement = exdataObjectResult.getElement(i);

                        if (dataElement.getState() == 1)
                        {
                            DataObjectUrl url = dravozoHelper.evalDataObjectUrl(exdataObjectResult.getUrl(), dataElement);
                            DataObject dataObjectSub = new DataObject(lastTimestamp, this.device.getDeviceUrl(), url, null, 0.0, null);
                            if (dravozoHelper.evalDataElement(dataElement, dataObjectSub))
                            {
                                dataObjectResult = dataObjectSub;
                            }
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            CCLAppLogger.e(TAG, e.getMessage(), e);
        }

        return dataObjectResult;
    }

    @Override
    public void connect()
    {
        // Does nothing while connectOverWifi holds the lock or when the device is already
        // connected.
        if (!connectLocked && device.getState() != Constants.DeviceMessage.STATE_CONNECTED)
        {
            CCLAppLogger.d(TAG, "connect()");

            Context context = CarConnectManager.getInstance().getContext();
            // Without an application context there are no system services, so the call reports
            // disconnected and a connection error and stops.
            if (context == null)
            {
                sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
                sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, "Context by CarConnectManager.getInstance().setContext() not set");
            }
            else
            {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                try
                {
                    // Use an already available wifi network, otherwise request one.
                    for (Network net : connectivityManager.getAllNetworks())
                    {
                        if (connectivityManager.getNetworkInfo(net).getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            CCLAppLogger.d(TAG, "current network: " + net);
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    networkAvailable(net);
                                }
                            });
                            return;
                        }
                    }

                    // A network request is registered only if none is active; the close and
                    // failure callbacks unregister it and set the field to null.
                    if (networkRequestCallback == null)
                    {
                        CCLAppLogger.d(TAG, "create new networkRequestCallback instance");
                        networkRequestCallback = getNetworkRequestCallback();
                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                        connectivityManager.requestNetwork(builder.build(), networkRequestCallback);
                    }
                }
                catch (Exception e)
                {
                    // On any exception the process is bound to the first Wifi network, and
                    // connectOverWifi is posted directly, which skips the IP prefix check and the
                    // reconnect delay of networkAvailable.
                    CCLAppLogger.e(TAG, e.getMessage(), e);
                    // This is the binding plan B routine when the newer version via NetworkCallback fails.
                    CCLAppLogger.d(TAG, "use old binding routine");
                    for (Network net : connectivityManager.getAllNetworks())
                    {
                        if (connectivityManager.getNetworkInfo(net).getType() == ConnectivityManager.TYPE_WIFI)
                        {
                            CCLAppLogger.d(TAG, "bindProcessToNetwork: " + net);
                            connectivityManager.bindProcessToNetwork(net);
                            CCLAppLogger.d(TAG, "bindProcessToNetwork: done");
                            break;
                        }
                    }

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            connectOverWifi();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void disconnect()
    {
        // Disconnects the client and reports STATE_DISCONNECTED; connectLocked and the network
        // callback are not touched here.
        try
        {
            CCLAppLogger.d(TAG, "disconnect: " + connectLocked + " " + (dravozoClient == null) + " " + device.getState());
            CCLAppLogger.d(TAG, "dravozoClient disconnect");
            if (dravozoClient != null)
            {
                dravozoClient.disconnect();
            }

            sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
        }
        catch (Exception e)
        {
            CCLAppLogger.e(TAG, e.getMessage(), e);
        }
    }

    public long getCurrentTimeDiff()
    {
        return currentTimeDiff;
    }

    /**
     * Returns a DataObject list if there is cached data for the specified URL, otherwise null is returned. The cached Data
     * Objects are taken from the SubscriptionManager; for other urls than the geo location a new value is requested asynchronously.
     *
     * @param dataObjectUrl The DataObjectURL from where the Data Objects should be returned.
     * @return A list of DataObjects for given URL or null.
     */
    @Override
    public List<DataObject> getDataObjects(final DataObjectUrl dataObjectUrl)
    {
        // First try to get returned data from SubscriptionManager.
        List<DataObject> dataObjects = null;

        // The cached object, when present, is always the first list element.
        DataObject dataObject = SubscriptionManager.getInstance().getCachedDataObject(dataObjectUrl);
        if (dataObject != null)
        {
            dataObjects = new ArrayList<>();
            dataObjects.add(dataObject);
        }

        // For GeoLocation a location is assembled from cached parts and appended after any cached
        // GeoLocation, so the list can hold up to two objects.
        if (dataObjectUrl.equals(Constants.GeoLocationURL))
        {
            DataObject dataObjectGeoLocation = getDataObjectGeoLocation();

            if (dataObjectGeoLocation != null)
            {
                if (dataObjects == null)
                {
                    dataObjects = new ArrayList<>();
                }

                dataObjects.add(dataObjectGeoLocation);
            }
        }
        else
        {
            try
            {
                // The asynchronous reply only updates the shared data map through handleOnSuccess;
                // it is not part of this call's return value. With no client, the resulting
                // exception is caught and logged.
                dravozoClient.getObject(dataObjectUrl.getSignal(), new AsyncCallback()
                {
                    @Override
                    public void onSuccess(int requestNumber, Object dataObjectCallback)
                    {
                        handleOnSuccess(dataObjectCallback);
                    }

                    @Override
                    public void onFailure(int requestNumber, Throwable exception)
                    {
                        CCLAppLogger.e(TAG, "getDataObjects: " + exception.getMessage(), exception);
                    }
                });
            }
            catch (Exception e)
            {
                CCLAppLogger.e(TAG, "getDataObjects: " + e.getMessage(), e);
            }
        }

        return dataObjects;
    }

    @Override
    public DeviceUrl getDeviceUrl()
    {
        return device.getDeviceUrl();
    }

    @Override
    synchronized public List<DataObjectUrl> getSupportedDataObjects()
    {
        try
        {
            // Fills the list only while it is null or empty, and returns it before any
            // getInterface reply has arrived, so the first call usually returns an empty list that
            // fills later.
            if (supportedDataObjects == null || supportedDataObjects.size() == 0)
            {
                if (supportedDataObjects == null)
                {
                    this.supportedDataObjects = new ArrayList<>();
                }

                for (String signal : supportedSignals)
                {
                    // An invalid signal throws here; the outer catch then ends the loop, so the
                    // remaining signals are not requested.
                    DataObjectUrl url = new DataObjectUrl(String.format("%s://%s", "CCL", signal));
                    try
                    {
                        dravozoClient.getInterface(signal, new AsyncCallback()
                        {
                            @Override
                            public void onSuccess(int requestNumber, Object interfaceInstance)
                            {
                                if (interfaceInstance instanceof AbstractInterface)
                                {
                                    AbstractInterface iface = (AbstractInterface) interfaceInstance;
                                    // Only object and type interfaces have members.
                                    if (iface.getInterfaceType() == AbstractInterface.INTERFACE_OBJECT || iface.getInterfaceType() == AbstractInterface.INTERFACE_TYPE)
                                    {
                                        // INTERFACE_OBJECT is read as an ObjectInterface and INTERFACE_TYPE as a
                                        // TypeInterface; both list their members by index.
                                        int numMembers = iface.getInterfaceType() == AbstractInterface.INTERFACE_OBJECT ? ((ObjectInterface) iface).sizeMember() : ((TypeInterface) iface).sizeMember();

                                        if (numMembers > 0)
                                        {
                                            for (int j = 0; j < numMembers; j++)
                                            {
                                                DravozoType dravozoType = iface.getInterfaceType() == AbstractInterface.INTERFACE_OBJECT ? ((ObjectInterface) iface).getMember(j) : ((TypeInterface) iface).getMember(j);

                                                if (dravozoType != null)
                                                {
                                                    String elementUrl = dravozoType.getName();
                                                    try
                                                    {
                                                        DataObjectUrl newDataObjectUrl = new DataObjectUrl(String.format("%s://%s/%s", "CCL", signal, elementUrl));
                                                        // Member URLs are added without a contains check,
                                                        // unlike the signal URL below.
                                                        supportedDataObjects.add(newDataObjectUrl);
                                                    }
                                                    catch (InvalidUrlException e)
                                                    {
                                                        CCLAppLogger.e(TAG, e.getMessage(), e);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // invalidate may have set the list to null before this reply
                                    // arrives.
                                    if (supportedDataObjects != null)
                                    {
                                        if (!supportedDataObjects.contains(url))
                                        {
                                            supportedDataObjects.add(url);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int requestNumber, Throwable exception)
                            {
                                CCLAppLogger.e(TAG, exception.getMessage(), exception);
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        CCLAppLogger.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            CCLAppLogger.e(TAG, e.getMessage(), e);
        }


        return supportedDataObjects;
    }

    @Override
    public List<String> getSupportedSignals()
    {
        // The directory is requested only while connected, while supportedSignals is still empty,
        // and while no other request is pending.
        if (dravozoClient != null && dravozoClient.isConnected() && supportedSignals.size() == 0 && !supportedSignalsProgress)
        {
            supportedSignalsProgress = true;

            CCLAppLogger.d(TAG, "-- Dir: --------------------------");

            try
            {
                dravozoClient.getDir("*", new AsyncCallback()
                {
                    @Override
                    public void onSuccess(int requestNumber, Object dirInstance)
                    {
                        if (dirInstance instanceof UrlList)
                        {
                            UrlList urlList = (UrlList) dirInstance;
                            for (int i = 0; i < urlList.size(); i++)
                            {
                                String url = urlList.getElement(i).getName();
                                supportedSignals.add(url);
                                // Both GeoPosition and NavPositionHP make GeoLocation a supported
                                // signal, and NavPositionHP also switches the handler to high
                                // precision mode.
                                if (url.equals(Constants.GeoPositionURL.getSignal()) || url.equals(Constants.NavPositionHP.getSignal()))
                                {
                                    supportedSignals.add(Constants.GeoLocationURL.getSignal());

                                    if (url.equals(Constants.NavPositionHP.getSignal()))
                                    {
                                        gpsModeHP = true;
                                    }
                                }

                                CCLAppLogger.i(TAG, url);
                            }

                            CCLAppLogger.d(TAG, "--------------------------------");

                            // The in-progress flag is cleared only after a UrlList result; the VIN
                            // poll starts one second later.
                            supportedSignalsProgress = false;
                            count = 0;

                            // Try up to 10 times to read the vin, which marks the device as connected
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Polls once a second, up to Constants.MAX_VIN_GRAB_TRIES
                                    // times, and stops as soon as checkVin reports the device as
                                    // newly connected.
                                    if (count < Constants.MAX_VIN_GRAB_TRIES)
                                    {
                                        CCLAppLogger.d(TAG, "start grab vin: " + count);
                                        // Only DEFAULT and MIB2 authorization methods read a VIN,
                                        // each from its own URL; with any other method the tries
                                        // run out without a read.
                                        if (device.getAuthorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_DEFAULT)
                                        {
                                            // The result is non-null only once the VIN is in the
                                            // cache; the same call also requests it
                                            // asynchronously, so an early try can fail and a later
                                            // one succeed.
                                            List<DataObject> listVin = getDataObjects(Constants.VehicleIdentificationNumberUrl);
                                            if (checkVin(listVin))
                                            {
                                                // Once connected, one current-gear request is sent,
                                                // whose reply updates the data map.
                                                getDataObjects(Constants.CurrentGear);
                                                return;
                                            }
                                        }
                                        else if (device.getAuthorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_MIB2)
                                        {
                                            List<DataObject> listVin = getDataObjects(Constants.VehicleIdentificationNumberUrlMib2);
                                            if (checkVin(listVin))
                                            {
                                                getDataObjects(Constants.CurrentGearMib2);
                                                return;
                                            }
                                        }

                                        count++;
                                        handler.postDelayed(this, 1000);
                                    }
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFailure(int requestNumber, Throwable exception)
                    {
                        CCLAppLogger.e(TAG, "getSupportedSignals on failed: " + exception.getMessage(), exception);
                    }
                });
            }
            catch (IOException e)
            {
                CCLAppLogger.e(TAG, e.getMessage(), e);
            }
        }

        return supportedSignals;
    }

    public long getTimeDiff()
    {
        return timeDiff;
    }

    @Override
    public void invalidate()
    {
        // Without a handler the invalidated state is reported at once.
        if (this.handler == null)
        {
            sendMessage(Constants.DeviceMessage.STATE_INVALIDATED, "invalidated");
        }
        else
        {
            // Posting runs the shutdown after tasks already queued on the handler thread;
            // quitSafely then lets due messages run and drops delayed ones such as pending
            // reconnects and the heartbeat.
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    CCLAppLogger.d(TAG, "invalidate");

                    try
                    {
                        CCLAppLogger.d(TAG, "shutdown dravozoClient");
                        if (dravozoClient != null)
                        {
                            try
                            {
                                // Listeners are removed before shutdown so the shutdown does not
                                // call back into this handler.
                                dravozoClient.removeConnectionListener(DravozoHandler.this);
                                dravozoClient.removeDataListener(DravozoHandler.this);
                            }
                            catch (Exception e)
                            {
                                CCLAppLogger.e(TAG, e.getMessage(), e);
                            }

                            dravozoClient.shutdown();
                        }
                        // With the client gone, a later connect(Network) takes the connectOverWifi
                        // path and builds a new one.
                        dravozoClient = null;
                        supportedSignals.clear();
                        if (supportedDataObjects != null)
                        {
                            supportedDataObjects.clear();
                            supportedDataObjects = null;
                        }
                        if (handlerThread != null)
                        {
                            handlerThread.quitSafely();
                        }
                    }
                    catch (Exception e)
                    {
                        CCLAppLogger.e(TAG, e.getMessage(), e);
                    }

                    sendMessage(Constants.DeviceMessage.STATE_INVALIDATED, "invalidated");
                }
            });
        }
    }

    @Override
    public boolean isFallbackTestActive()
    {
        return fallbackTestActive;
    }

    @Override
    public void onConnectionClosed(boolean byBye, String errorMessage)
    {
        // Unlike the error and failure callbacks, a normal close posts no reconnect and does not
        // reset time sampling.
        CCLAppLogger.d(TAG, "onConnectionClosed: " + byBye + " " + errorMessage);
        sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected");
        connectLocked = false;

        if (connectivityManager != null)
        {
            CCLAppLogger.d(TAG, "unregisterNetworkCallback: " + networkRequestCallback);
            if (networkRequestCallback != null)
            {
                connectivityManager.unregisterNetworkCallback(networkRequestCallback);
            }
            networkRequestCallback = null;
        }
    }

    @Override
    public void onConnectionClosedOnError(Exception exception)
    {
        CCLAppLogger.e(TAG, String.format("onConnectionClosedOnError %s", exception.getMessage()), exception);
        sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, Constants.Cause.CAUSE_CONNECTION, "disconnected");
        sendMessage(Constants.DeviceMessage.ERROR_CORRUPT_DATA, exception.getMessage());
        // The reconnect is posted first, but it runs only after 5000 ms, by which time the offset
        // reset and unlock below have long happened.
        reconnectAfterDelay(5000);
        resetCurrentOffset();
        connectLocked = false;

        if (connectivityManager != null)
        {
            CCLAppLogger.d(TAG, "unregisterNetworkCallback: " + networkRequestCallback);
            if (networkRequestCallback != null)
            {
                connectivityManager.unregisterNetworkCallback(networkRequestCallback);
            }
            networkRequestCallback = null;
        }
    }

    @Override
    public void onConnectionFailed(Exception exception)
    {
        CCLAppLogger.e(TAG, "onConnectionFailed: " + exception.getMessage(), exception);
        sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED, Constants.Cause.CAUSE_CONNECTION, "disconnected");

        // A socket timeout behind the failure is reported as ERROR_CONNRESET; any other cause is
        // reported as ERROR_CONNERROR with the exception message.
        if (exception.getCause() instanceof SocketTimeoutException)
        {   // Timeout Exception on Connection
            sendMessage(Constants.DeviceMessage.ERROR_CONNRESET, "MIB must be reset");
        }
        else
        {
            // Other Exception on connection
            sendMessage(Constants.DeviceMessage.ERROR_CONNERROR, exception.getMessage());
        }

        reconnectAfterDelay(5000);
        resetCurrentOffset();
        connectLocked = false;

        if (connectivityManager != null)
        {
            CCLAppLogger.d(TAG, "unregisterNetworkCallback: " + networkRequestCallback);
            if (networkRequestCallback != null)
            {
                connectivityManager.unregisterNetworkCallback(networkRequestCallback);
            }
            networkRequestCallback = null;
        }
    }

    @Override
    public void onConnectionSuccessful(Capabilities capabilities)
    {
        CCLAppLogger.d(TAG, "onConnectionSuccessful: " + capabilities);

        // A failed authentication stops here, so the directory read and VIN poll that would set
        // STATE_CONNECTED do not start.
        if (authenticate(capabilities))
        {
            return;
        }

        // With 0, the next onData arms a new no-data watchdog.
        lastSystemTimestamp = 0;
        supportsTimestamping = capabilities.isProtocolOptionSupported(Capabilities.OPTION_DAT_TIMESTAMP);

        this.device.setName(capabilities.getDescription());
        // Starts the asynchronous directory read, which in turn starts the VIN poll; connectLocked
        // stays set until checkVin clears it.
        getSupportedSignals();
        connectSystemTime = System.currentTimeMillis();
    }

    @Override
    public void onData(de.dravozo.DataObject dataObject)
    {
        // Each object is dropped while fallbackTestActive is set, including its timestamp and
        // watchdog updates.
        if (fallbackTestActive)
        {
            return;
        }

        // Synchronizing first updates currentTimeDiff and timeDiffSampleStart, which the delay
        // check below depends on.
        lastTimestamp = getSynchronizedTimestamp(dataObject);

        // Delay checks wait for the sampling window to close, because during sampling timeDiff is
        // still moving.
        if (timeDiffSampleStart == 0)
        {
            // Time difference sampling completed
            if (currentTimeDiff > START_CHECK_ON_DATA_DELAY_AFTER)
            {
                checkOnDataDelay(currentTimeDiff, dataObject);
            }
            else
            {
                // A watch that was running and now sees a small delay counts as recovered.
                if (checkOnDelayInProgress)
                {
                    CCLAppLogger.d(TAG, "data delay stabilized");

                    SubscriptionManager subscriptionManager = SubscriptionManager.getInstance();
                    if (subscriptionManager.getGeoLocationDevice() != null && subscriptionManager.getGeoLocationDevice().toString().equals("gps://")
                            && this.device.getAuthorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_MIB2)
                    {
                        // The data delay has stabilized, so switch back to this device as gps source.
                        subscriptionManager.setSelectedGpsDevice(this.device);
                    }
                }

                checkOnDelayInProgress = false;
            }
        }

        // The watchdog is armed only while lastSystemTimestamp is 0, i.e. after a connect or after
        // it fired. It checks every 100 ms and, once no object has arrived for more than
        // Constants.DEFAULT_NO_DATA_DELAY while connected, reports data loss and runs
        // disconnectOnConnectError, which posts a reconnect after 5000 ms.
        if (lastSystemTimestamp == 0 && handler != null)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // We check every 100 msec if we got data within the timeout. If not, we disconnect.
                    if (lastSystemTimestamp != 0)
                    {
                        if ((System.currentTimeMillis() - lastSystemTimestamp) > Constants.DEFAULT_NO_DATA_DELAY && device.getState() == Constants.DeviceMessage.STATE_CONNECTED)
                        {
                            CCLAppLogger.d(TAG, "corrupt data found, diff: " + (System.currentTimeMillis() - lastSystemTimestamp));
                            sendMessage(Constants.DeviceMessage.ERROR_CORRUPT_DATA, "data loss by timer");
                            lastSystemTimestamp = 0;
                            disconnectOnConnectError(new Exception("data loss by timer"), Constants.Cause.CAUSE_DATA_DELAY);

                            if (handler != null)
                            {
                                handler.removeCallbacks(this);
                            }
                        }
                    }

                    if (handler != null)
                    {
                        handler.postDelayed(this, 100);
                    }
                }
            }, 100);
        }

        // Stamped after arming, so the watchdog's first check measures from this object.
        lastSystemTimestamp = System.currentTimeMillis();

        if (dataObject.size() > 0)
        {
            for (int i = 0; i < dataObject.size(); i++)
            {
                DataElement dataElement = dataObject.getElement(i);

                // Only elements with state 1 are converted.
                if (dataElement.getState() == 1)
                {
                    DataObjectUrl url = dravozoHelper.evalDataObjectUrl(dataObject.getUrl(), dataElement);
                    DataObject data = new DataObject(lastTimestamp, this.device.getDeviceUrl(), url, null, 0.0, null);
                    if (dravozoHelper.evalDataElement(dataElement, data))
                    {
                        // In normal mode position parts come from separate signals and are kept in
                        // fields until a GeoLocation can be built; speed is divided by 3.6 to give
                        // m/s.
                        if (!gpsModeHP && url.equals(Constants.AltitudeURL))
                        {
                            altitude = (float) data.doubleValue;
                        }
                        else if (!gpsModeHP && url.equals(Constants.CourseURL))
                        {
                            bearing = (float) data.doubleValue;
                        }
                        else if (!gpsModeHP && url.equals(Constants.VehicleSpeedURL))
                        {
                            speed = (float) data.doubleValue / 3.6F;
                        }
                        else if (!gpsModeHP && url.equalsSignal(Constants.GeoPositionURL.getSignal()) && url.equalsElement("Latitude"))
                        {
                            latitude = data.doubleValue;
                        }
                        else if (!gpsModeHP && url.equalsSignal(Constants.GeoPositionURL.getSignal()) && url.equalsElement("Longitude"))
                        {
                            longitude = data.doubleValue;
                        }
                        else if (!gpsModeHP && url.equalsSignal(Constants.GeoPositionURL.getSignal()) && url.equalsElement("NorthSouthHemisphere"))
                        {
                            // Hemisphere text is compared case-insensitively; any other text
                            // leaves the previous multiplier in place.
                            if (data.stringValue.equalsIgnoreCase("North"))
                            {
                                northSouthHemisphere = 1;
                            }
                            else if (data.stringValue.equalsIgnoreCase("South"))
                            {
                                northSouthHemisphere = -1;
                            }
                        }
                        else if (!gpsModeHP && url.equalsSignal(Constants.GeoPositionURL.getSignal()) && url.equalsElement("EastWestHemisphere"))
                        {
                            if (data.stringValue.equalsIgnoreCase("East"))
                            {
                                eastWestHemisphere = 1;
                            }
                            else if (data.stringValue.equalsIgnoreCase("West"))
                            {
                                eastWestHemisphere = -1;
                            }
                        }
                        else if (gpsModeHP && url.equalsSignal(Constants.NavPositionHP.getSignal()))
                        {
                            // In high precision mode both multipliers are 1, so latitude and
                            // longitude are used with the sign they arrive with; velocity is
                            // stored without the 3.6 division.
                            northSouthHemisphere = 1;
                            eastWestHemisphere = 1;

                            if (url.equalsElement("latitude"))
                            {
                                latitude = data.doubleValue;
                            }
                            else if (url.equalsElement("longitude"))
                            {
                                longitude = data.doubleValue;
                            }
                            else if (url.equalsElement("altitude"))
                            {
                                altitude = (float) data.doubleValue;
                            }
                            else if (url.equalsElement("heading"))
                            {
                                bearing = (float) data.doubleValue;
                            }
                            else if (url.equalsElement("horizStdDeviation"))
                            {
                                horizAccuracy = (float) data.doubleValue;
                            }
                            else if (url.equalsElement("velocity"))
                            {
                                speed = (float) data.doubleValue;
                            }
                        }
                    }

                    // Every element with state 1 is passed to sendData, even when evalDataElement
                    // returned false.
                    sendData(data);
                }
            }

            // A GeoLocation is built only when a positive timestamp exists and no GeoLocation
            // device is chosen or this device is the one chosen.
            if (lastTimestamp > 0 && (subscriptionHandler.getGeoLocationDevice() == null || subscriptionHandler.getGeoLocationDevice() == this.device))
            {
                DataObject dataObjectGeoLocation = assembleGeoLocation(lastTimestamp, latitude, longitude);
                if (dataObjectGeoLocation != null)
                {
                    // We reset the values and will wait for new location information
                    longitude = Double.MIN_VALUE;
                    latitude = Double.MIN_VALUE;
                    lastLocation = ((Location) dataObjectGeoLocation.objectValue);
                    sendData(dataObjectGeoLocation);
                    // Feeds the fallback check in activateGpsFallbackCheck, which reports a GPS
                    // loss once this gets too old.
                    lastSystemGpsTimestamp = System.currentTimeMillis();
                }
            }
        }
    }


    @Override
    public void onDataError(Exception exception)
    {
        CCLAppLogger.e(TAG, "onDataError: " + exception.getMessage(), exception);
    }

    @Override
    public void onDataloss()
    {
        CCLAppLogger.e(TAG, "onDataloss called");
        // The loss is only reported; no reconnect is scheduled here.
        sendMessage(Constants.DeviceMessage.ERROR_CORRUPT_DATA, "data loss");
    }

    @Override
    public void onReconnect()
    {
        CCLAppLogger.d(TAG, "onReconnect called");
        sendMessage(Constants.DeviceMessage.STATE_RECONNECTING, "reconnecting");
    }

    @Override
    public void onReconnectSuccessful(Capabilities capabilities)
    {
        CCLAppLogger.d(TAG, "onReconnectSuccessful called");
        // Restarts time sampling, tries authentication without looking at the result, unlocks,
        // re-arms the no-data watchdog and reports STATE_CONNECTED directly, without the directory
        // read and VIN check of a first connect.
        resetCurrentOffset();
        authenticate(capabilities);
        connectLocked = false;
        lastSystemTimestamp = 0;
        sendMessage(Constants.DeviceMessage.STATE_CONNECTED, "reconnecting done");
        connectSystemTime = System.currentTimeMillis();
    }

    @Override
    public void resetData()
    {
        // resetLocation already sets lastLocation to null.
        resetLocation();
        lastLocation = null;
    }

    // In high precision gps mode, unchanged values are not sent again.
    @Override
    public void sendData(Object dataObject)
    {
        // In high precision mode an object is sent only if its double, string or object value
        // differs from the data map entry for the same URL; the object value is compared by
        // reference, so each new GeoLocation, which carries a new Location, always counts as
        // changed.
        boolean send = !gpsModeHP;

        if (!send)
        {
            DataObject newDataObject = (DataObject) dataObject;
            DataObject lastDataObject = subscriptionHandler.getDataMap().get(newDataObject.url.toString());

            if (lastDataObject == null || lastDataObject.doubleValue != newDataObject.doubleValue ||
                    !lastDataObject.stringValue.equals(newDataObject.stringValue) || lastDataObject.objectValue != newDataObject.objectValue)
            {
                send = true;
            }
        }

        if (send)
        {
            subscriptionHandler.handleDataSubscription((DataObject) dataObject);

            // The first object sent of any kind triggers INFO_GPS_RECEIVED.
            if (!alreadySendGpsReceived)
            {
                sendMessage(Constants.DeviceMessage.INFO_GPS_RECEIVED, "gps received");
                alreadySendGpsReceived = true;
            }
        }
    }

    @Override
    public void sendMessage(Constants.DeviceMessage deviceMessage, String message)
    {
        // Each message carries the phone time and this device and goes to every message subscriber
        // through the shared SubscriptionHandler.
        MsgObject msgObject = new MsgObject(System.currentTimeMillis(), this.device, deviceMessage, message);
        subscriptionHandler.handleMsgSubscription(msgObject);
    }

    // Posted by checkVin on each transition to STATE_CONNECTED. The outer task waits one interval
    // and then starts the inner task, which calls alive() while the client is connected and
    // keepAlive is set. The inner task reposts itself with the interval read at each post, so
    // setHeartBeatInterval takes effect from the next cycle.
    private final Runnable checkHeartbeatTask = new Runnable()
    {
        @Override
        public void run()
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (dravozoClient != null && dravozoClient.isConnected() && keepAlive)
                        {
                            // The cached GeoLocation is loaded into lastLocation only for the
                            // heartbeat log line.
                            if (lastLocation == null)
                            {
                                DataObject dataObject = SubscriptionManager.getInstance().getCachedDataObject(Constants.GeoLocationURL);
                                if (dataObject != null)
                                {
                                    lastLocation = (Location) dataObject.objectValue;
                                }
                            }

                            CCLAppLogger.d(TAG, "send heartbeat..." + lastLocation);
                            dravozoClient.alive();
                        }
                    }
                    catch (Throwable e)
                    {
                        CCLAppLogger.e(TAG, "KeepAlive:" + e.getMessage(), e);
                        // A failing alive() is treated as a data delay: disconnect, report, and
                        // reconnect after 5000 ms.
                        disconnectOnConnectError(e, Constants.Cause.CAUSE_DATA_DELAY);
                    }

                    if (handler != null)
                    {
                        handler.postDelayed(this, OUR_HEARTBEAT_INTERVAL);
                    }
                }
            }, OUR_HEARTBEAT_INTERVAL);
        }
    };

    @Override
    public void setHeartBeatInterval(int interval)
    {
        // The field is static, so the new interval applies to every handler instance.
        OUR_HEARTBEAT_INTERVAL = interval;
        CCLAppLogger.d(TAG, "set new heartbeat interval: " + interval + "");
    }

    @Override
    public void setKeepAlive(boolean enabled)
    {
        // Only the alive() call is paused; the heartbeat task keeps its schedule.
        keepAlive = enabled;
        CCLAppLogger.d(TAG, "setKeepAlive: " + enabled);
    }

    @Override
    public void setCalibratedValues(float pitch, float roll, float yaw)
    {
        // Nothing to do here
    }

    @Override
    public void subscribeDataObject(DataObjectUrl dataObjectUrl, int interval)
    {
        CCLAppLogger.d(TAG, "subscribeDataObject url: " + dataObjectUrl + " " + interval);
        try
        {
            // GeoLocation is not a head unit signal; it is backed by subscriptions to the
            // GeoPosition, altitude, course and speed signals, or to NavPositionHP in high
            // precision mode.
            if (dataObjectUrl.equals(Constants.GeoLocationURL))
            {
                if (hasSubscribedGeoLocation)
                {
                    return;
                }

                // Keep the distance ahead of the last reported gps distance.
                if (distance < subscriptionHandler.getLastGPSDistance())
                {
                    distance = subscriptionHandler.getLastGPSDistance() + 1.0;
                }

                lastSystemGpsTimestamp = 0;

                // If neither signal name is listed, nothing is subscribed and
                // hasSubscribedGeoLocation stays false, so a later call tries again.
                if (supportedSignals.contains("GeoPosition"))
                {
                    hasSubscribedGeoLocation = true;
                    dravozoClient.subscribeObject(Constants.GeoPositionURL.getSignal(), interval, true);
                    dravozoClient.subscribeObject(Constants.AltitudeURL.getSignal(), interval, true);
                    dravozoClient.subscribeObject(Constants.CourseURL.getSignal(), interval, true);
                    dravozoClient.subscribeObject(Constants.VehicleSpeedURL.getSignal(), interval, true);
                }
                else if (supportedSignals.contains("navPosition_HP"))
                {
                    hasSubscribedGeoLocation = true;
                    dravozoClient.subscribeObject(Constants.NavPositionHP.getSignal(), interval, true);
                }

                // A location already buildable from the cache counts as received GPS at
                // subscription time.
                if (!alreadySendGpsReceived)
                {
                    if (getDataObjectGeoLocation() != null)
                    {
                        sendMessage(Constants.DeviceMessage.INFO_GPS_RECEIVED, "gps received");
                        alreadySendGpsReceived = true;
                    }
                }
            }
            else
            {
                dravozoClient.subscribeObject(dataObjectUrl.getSignal(), interval, true);
            }
        }
        catch (Exception e)
        {
            CCLAppLogger.e(TAG, "subscribeDataObject: " + e.getMessage(), e);
            sendMessage(Constants.DeviceMessage.ERROR_SUBSCRIBEURL, String.format("url subscription failed: %s", e.getMessage()));
        }
    }

    @Override
    public void testDisconnectedWarning()
    {
        // Nothing to do here
    }

    @Override
    public void unsubscribeDataObject(DataObjectUrl dataObjectUrl)
    {
        try
        {
            // Each signal behind GeoLocation is unsubscribed unless the same URL is still
            // registered in the SubscriptionManager, so a direct subscription to one of them keeps
            // running; NavPositionHP is handled the same way in both modes.
            if (dataObjectUrl.equals(Constants.GeoLocationURL))
            {
                if (hasSubscribedGeoLocation)
                {
                    hasSubscribedGeoLocation = false;
                    Set<DataObjectUrl> registeredUrls = SubscriptionManager.getInstance().getRegisteredDataObjects().keySet();
                    if (!registeredUrls.contains(Constants.GeoPositionURL))
                    {
                        dravozoClient.unsubscribeObject(Constants.GeoPositionURL.getSignal());
                    }
                    if (!registeredUrls.contains(Constants.AltitudeURL))
                    {
                        dravozoClient.unsubscribeObject(Constants.AltitudeURL.getSignal());
                    }
                    if (!registeredUrls.contains(Constants.CourseURL))
                    {
                        dravozoClient.unsubscribeObject(Constants.CourseURL.getSignal());
                    }
                    if (!registeredUrls.contains(Constants.VehicleSpeedURL))
                    {
                        dravozoClient.unsubscribeObject(Constants.VehicleSpeedURL.getSignal());
                    }
                    if (!registeredUrls.contains(Constants.NavPositionHP))
                    {
                        dravozoClient.unsubscribeObject(Constants.NavPositionHP.getSignal());
                    }
                }
            }
            else
            {
                dravozoClient.unsubscribeObject(dataObjectUrl.getSignal());
            }
        }
        catch (Exception e)
        {
            CCLAppLogger.e(TAG, e.getMessage(), e);
            sendMessage(Constants.DeviceMessage.ERROR_UNSUBSCRIBEURL, String.format("url unsubscription failed: %s", e.getMessage()));
        }
    }

    // The files are read only by connectOverWifi, so they take effect on the next connect that
    // builds a new configuration.
    public void useDravozoStreamDebug(File inputFile, File outputFile)
    {
        CCLAppLogger.d(TAG, "use stream debug: " + inputFile + " " + outputFile);
        debugInputFile = inputFile;
        debugOutputFile = outputFile;
    }

    public void sendMessage(Constants.DeviceMessage message, Constants.Cause cause, String errorMessage)
    {
        // Same as the two-argument sendMessage, with a cause added to the MsgObject.
        MsgObject msgObject = new MsgObject(System.currentTimeMillis(), this.device, message, cause, errorMessage);
        subscriptionHandler.handleMsgSubscription(msgObject);
    }

    @Override
    public void onSocketConnected(InputStream inputStream, OutputStream outputStream)
    {
    }

    // Stores the network and connects: with no configuration or client it runs connectOverWifi;
    // otherwise it updates the existing configuration with the current device address and network
    // and reconnects the existing client. This reuse path does not set connectLocked or reset time
    // sampling and location.
    private void connect(Network network)
    {
        if (!connectLocked && device.getState() != Constants.DeviceMessage.STATE_CONNECTED)
        {
            CCLAppLogger.d(TAG, "connect with network");

            this.wifi = network;

            if (connectionConfiguration == null || dravozoClient == null)
            {
                connectOverWifi();
            }
            else
            {
                CCLAppLogger.d(TAG, "set new network to connectionConfiguration");
                // The address is rebuilt because networkAvailable may have rewritten the device
                // address since the configuration was created.
                connectionConfiguration.setAddress("socket://" + this.getDeviceUrl().getAddress() + ":" + this.getDeviceUrl().getPort());
                connectionConfiguration.setWifiNetwork(wifi);

                if (dravozoClient != null)
                {
                    try
                    {
                        dravozoClient.addDataListener(this);
                        dravozoClient.addConnectionListener(this);
                        dravozoClient.connect(connectionConfiguration);
                    }
                    catch (Exception e)
                    {
                        CCLAppLogger.e(TAG, "connect: " + e.getMessage(), e);
                        disconnectOnConnectError(e, Constants.Cause.CAUSE_CONNECTION);
                    }
                }
            }
        }
    }

    /**
     DravozoAuthClient is used to add authentication method to an dravozo connection.
     */
    public static class DravozoAuthClient extends DravozoClientAsync
    {
        /**
         * Device whose authorization method picks the hash used in authenticate.
         */
        private final Device device;

        /**
         * Same as the parent constructor with the device stored for authenticate.
         */
        public DravozoAuthClient(ConnectionConfiguration config, Device device)
        {
            super(config);
            this.device = device;
        }

        @Override
        public void authenticate(String userName, String password) throws DravozoException, IOException
        {
            // The authentication protocol depends on the authorization method of the device
            if (cmdProc == null)
            {
                throw new IllegalStateException("It is not allowed to call this method after calling shutdown() or when using the default constructor without prior connection.");
            }

            AuthCommand exlCmdAuth = new AuthCommand();

            // Each authorization method maps to an AuthCommand hash of HASH_AUTO, HASH_MD5 or HASH_SHA256. Any other value
            // leaves configure uncalled.
            switch (this.device.getAuthorizationMethod()) {
                case AuthorizationMethod_AUTO:
                    exlCmdAuth.configure(userName, password, AuthCommand.HASH_AUTO);
                    break;
                case AuthorizationMethod_DEFAULT:
                    exlCmdAuth.configure(userName, password, AuthCommand.HASH_MD5);
                    break;
                case AuthorizationMethod_MIB2:
                    exlCmdAuth.configure(userName, password, AuthCommand.HASH_SHA256);
                    break;
            }


            // Runs synchronously on the client's command processor; a DravozoException or
            // IOException goes back to DravozoHandler.authenticate, which reports the device as
            // not authorized.
            exlCmdAuth.executeSync(cmdProc);
        }
    }
}
