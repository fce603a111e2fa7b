/*
 * Turns accelerometer readings and geolocation updates into CCL data objects for lateral
 * acceleration, longitudinal acceleration and GPS speed, handed to the shared SubscriptionHandler.
 * connect subscribes to Constants.GeoLocationURL through CarConnectManager. It then registers an
 * accelerometer listener on a pool thread, using the application context, and reports
 * STATE_CONNECTED. Reports go through sendMessage, whose delivery tasks clear connectLocked on
 * connected and set taskExited on disconnected. invalidate uses both flags to wait for a running
 * connect and then for disconnect, then sends STATE_INVALIDATED, which shuts the pool down.
 * Offsets from setCalibratedValues are subtracted from each reading and cleared by resetData.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.WindowManager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.SubscriptionManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.registry.subscriptionhandler.SubscriptionHandler;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.ERROR_CONNERROR;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.ERROR_URLNOTSUPPORTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_CONNECTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_DISCONNECTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_INVALIDATED;

/**
 * Sensor Handler
 */
public class SensorHandler implements IDeviceHandler {

    //region Constants ----

    private static final String TAG = SensorHandler.class.getSimpleName();

    //endregion

    //region Variables ----

    private final ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
        // Names each pool thread after the class's simple name.
        public Thread newThread(final Runnable r) {
            return new Thread(r, TAG);
        }
    });

    /**
     * Shared by every SensorHandler instance; the first constructor call fills it and later
     * instances reuse it.
     */
    private static SubscriptionHandler subscriptionHandler;

    /**
     * Set by the connect task once the context check passes; disconnect's task uses both to
     * unregister, and they stay null until a connect has got that far.
     */
    private SensorManager mSensorManager;
    private SensorEventListener sensorEventListener;
    /**
     * Replaced on each connect; it turns every geolocation data object into a GPS speed object,
     * and it is removed by disconnect or when the context is missing.
     */
    private IDataSubscription geoLocationDataObjectSubscription;

    private List<DataObjectUrl> supportedObjects;
    private List<String> supportedSignals;

    /**
     * Built in the constructor; subscribe and unsubscribe match against them through
     * supportedObjects.contains, which uses equals.
     */
    private DataObjectUrl SENSOR_LATERAL_ACCELERATION_URL = null;
    private DataObjectUrl SENSOR_LONGITUDINAL_ACCELERATION_URL = null;
    private DataObjectUrl SENSOR_GPS_SPEED_URL = null;

    /**
     * True once any one of the three URLs is subscribed; only one subscription is tracked.
     */
    private boolean hasSubscribedToUrl;

    /**
     * Pool threads write these and invalidate's polling task reads them; volatile makes the writes
     * visible to the polling thread.
     */
    private volatile boolean connectLocked = false;
    private volatile boolean taskExited = false;
    /** Set by the first invalidate, whose STATE_INVALIDATED shuts the executor down. */
    private boolean invalidated = false;
    /**
     * Calibration offsets subtracted from the raw x, y and z; they are zero until
     * setCalibratedValues is called and are reset to zero on disconnect.
     */
    private float savedXOffset = 0;
    private float savedYOffset = 0;
    private float savedZOffset = 0;
    /**
     * accelGravity is a smoothed estimate kept across events; each event updates it in place.
     */
    private final float[] accelGravity = new float[]{0, 0, 0};
    private final float[] accelLin = new float[]{0, 0, 0};
    private final Device device;

    /**
     * Latest offset-corrected reading; y is negated in place for rotation 3 before it is sent.
     */
    private float x;
    private float y;
    private float z;

    //endregion

    //region Constructor ----
    public SensorHandler(Device device) {
        this.device = device;

        hasSubscribedToUrl = false;

        try {
            SENSOR_LATERAL_ACCELERATION_URL = new DataObjectUrl("CCL://LateralAcceleration");
            SENSOR_LONGITUDINAL_ACCELERATION_URL = new DataObjectUrl("CCL://LongitudinalAcceleration");
            SENSOR_GPS_SPEED_URL = new DataObjectUrl("CCL://navPosition_HP/velocity");
        }
        catch (InvalidUrlException e){
            // Nothing to do here
        }

        // Fields of a new object start out null, so the lists are rebuilt on every construction,
        // in a fixed order: lateral, longitudinal, speed.
        if (supportedObjects == null) {
            supportedObjects = new ArrayList<DataObjectUrl>();
            supportedObjects.add(SENSOR_LATERAL_ACCELERATION_URL);
            supportedObjects.add(SENSOR_LONGITUDINAL_ACCELERATION_URL);
            supportedObjects.add(SENSOR_GPS_SPEED_URL);
        }

        if (supportedSignals == null) {
            supportedSignals = new ArrayList<String>();
            supportedSignals.add(SENSOR_LATERAL_ACCELERATION_URL.getSignal());
            supportedSignals.add(SENSOR_LONGITUDINAL_ACCELERATION_URL.getSignal());
            supportedSignals.add(SENSOR_GPS_SPEED_URL.getSignal());
        }

        // Only the first instance looks up the handler; later instances keep the static one.
        if (subscriptionHandler == null) {
            subscriptionHandler = SubscriptionManager.getInstance().getSubscriptionHandler();
        }
    }
    //endregion

    //region IDeviceHandler Methods ----

    @Override
    public void onSocketConnected(InputStream inputStream, OutputStream outputStream) {
    }

    @Override
    public void connect() {
        // Returns without acting while a connect is running or the device already reports
        // STATE_CONNECTED.
        if (connectLocked || device.getState() == STATE_CONNECTED) {
            // Already connecting or already connected
            return;
        }

        // Held until the connected report has been delivered, or until the task gives up without
        // a context.
        connectLocked = true;

        // Reset so that invalidate waits for the disconnect that follows this connect.
        taskExited = false;

        // subscribe for GPS position events
        geoLocationDataObjectSubscription = new IDataSubscription() {
            @Override
            public void handleDataSubscription(DataObject dataObject) {
                // The data object's objectValue is cast to an Android Location. Its getSpeed
                // value, in metres per second, becomes both the string and numeric value; the
                // original timestamp and device URL are kept.
                final Location location = (Location) dataObject.objectValue;
                final DataObject gpsSpeedObject = new DataObject(dataObject.timestamp, dataObject.deviceUrl, SENSOR_GPS_SPEED_URL, String.valueOf(location.getSpeed()), location.getSpeed(), null);
                sendData(gpsSpeedObject);
            }
        };
        // Subscribed on the caller's thread before the pool task starts, so speed objects can flow
        // until the missing-context branch removes the listener.
        CarConnectManager.getInstance().subscribeDataListener(geoLocationDataObjectSubscription, Constants.GeoLocationURL);

        executorService.execute(new Runnable() {
            @Override
            public void run() {

                //local reference to application context
                final Context appCtx = CarConnectManager.getInstance().getContext();

                // With no context, connectLocked is released here because no STATE_CONNECTED will
                // be sent. The task then queues disconnected and the error as separate tasks;
                // delivering disconnected sets taskExited.
                if(appCtx == null){
                    CarConnectManager.getInstance().unsubscribeDataListener(geoLocationDataObjectSubscription);
                    connectLocked = false;
                    sendMessage(STATE_DISCONNECTED, "disconnected");
                    sendMessage(ERROR_CONNERROR, "Context by CarConnectManager.getInstance().setContext() not set");
                    return;
                }

                // Acceleration Sensor
                sensorEventListener = new SensorEventListener() {

                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }


                    public void onSensorChanged(SensorEvent event) {

                        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){

                            // Offsets are subtracted first; for example, a raw x of 9.9 with
                            // savedXOffset 0.1 gives x = 9.8.
                            x = event.values[0] - savedXOffset;
                            y = event.values[1] - savedYOffset;
                            z = event.values[2] - savedZOffset;

                            final float grav = 0.19999999F;
                            final float neoG = (float) 0.8;

                            // Smoothing with weight 0.8 on the old estimate and about 0.2 on the
                            // new value: starting from 0, a steady x of 9.8 gives 1.96 after one
                            // event and about 3.53 after the next.
                            accelGravity[0] = neoG * accelGravity[0] + grav * x;
                            accelGravity[1] = neoG * accelGravity[1] + grav * y;
                            accelGravity[2] = neoG * accelGravity[2] + grav * z;

                            accelLin[0] = x - accelGravity[0];
                            accelLin[1] = y - accelGravity[1];
                            accelLin[2] = z - accelGravity[2];

                            // The window manager is looked up on every event; rotation value 3 is
                            // Surface.ROTATION_270, and for it the lateral value is negated.
                            WindowManager wm = (WindowManager) appCtx.getSystemService(Context.WINDOW_SERVICE);
                            if (wm.getDefaultDisplay().getRotation() == 3) { // Landscape
                                y = y * -1;
                            }

                            // Lateral is the corrected y and longitudinal is the negated corrected
                            // z, so z = 1.5 is sent as -1.5; both objects carry the raw
                            // event.values array.
                            final DataObject lateralAccelerationObject = new DataObject(System.currentTimeMillis(), device.getDeviceUrl(), SENSOR_LATERAL_ACCELERATION_URL, String.valueOf(y), y, event.values);
                            sendData(lateralAccelerationObject);

                            final DataObject longitudinalAccelerationObject = new DataObject(System.currentTimeMillis(), device.getDeviceUrl(), SENSOR_LONGITUDINAL_ACCELERATION_URL, String.valueOf(z * -1), z * -1, event.values);
                            sendData(longitudinalAccelerationObject);
                        }
                    }
                };

                // Registered at SENSOR_DELAY_NORMAL; from then on each accelerometer callback
                // sends two data objects through sendData.
                mSensorManager = (SensorManager) appCtx.getSystemService(Context.SENSOR_SERVICE);
                final Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

                mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);

                // Queued only after registration; its delivery clears connectLocked, which ends
                // invalidate's first wait.
                sendMessage(STATE_CONNECTED, "connected");
            }
        });
    }

    @Override
    public void disconnect() {
        // A disconnect that arrives while connect holds the lock is dropped, not deferred.
        if (connectLocked || device.getState() == STATE_DISCONNECTED) {
            // Already disconnecting or already disconnected
            return;
        }

        // The GPS listener is removed on the caller's thread, before the pool task unregisters the
        // sensor.
        CarConnectManager.getInstance().unsubscribeDataListener(geoLocationDataObjectSubscription);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                mSensorManager.unregisterListener(sensorEventListener);
                // Clearing the offsets here means a reconnect runs uncalibrated until
                // setCalibratedValues is called again.
                resetData();
                sendMessage(STATE_DISCONNECTED, "disconnected");
                // taskExited is set once the disconnected report is delivered; invalidate polls it.
            }
        });

        return;
    }

    @Override
    public void testDisconnectedWarning() {

    }

    @Override
    public DeviceUrl getDeviceUrl() {
        return device.getDeviceUrl();
    }

    @Override
    public List<DataObjectUrl> getSupportedDataObjects() {
        return supportedObjects;
    }

    @Override
    public List<String> getSupportedSignals() {
        return supportedSignals;
    }

    @Override
    public synchronized void invalidate() {
        if (invalidated) {
            // Already invalidating: a second task would send its message after the shutdown
            return;
        }
        invalidated = true;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // disconnect does nothing while a connect is still setting up, so wait until that
                // connect has reported.
                while (connectLocked) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // Ignored, keep waiting
                    }
                }
                // When the device is already disconnected, disconnect returns without queuing
                // anything and no STATE_DISCONNECTED will set taskExited, so it is set here to end
                // the wait.
                if (device.getState() == STATE_DISCONNECTED) {
                    taskExited = true;
                }
                disconnect();

                // Checks every 50 ms until delivery of disconnect's STATE_DISCONNECTED sets the
                // flag.
                while (!taskExited) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // Ignored, keep waiting
                    }
                }

                sendMessage(STATE_INVALIDATED, "invalidated");
            }
        });
    }

    @Override
    public void setHeartBeatInterval(final int interval){

    }

    @Override
    public boolean isFallbackTestActive(){
        return false;
    }

    @Override
    public void setKeepAlive(final boolean value) {

    }

    @Override
    public void resetData() {
        savedXOffset = 0;
        savedYOffset = 0;
        savedZOffset = 0;
    }

    @Override
    public void sendMessage(final DeviceMessage messageId, final String message) {
        // Each report is its own pool task stamped with the current time, so reports queued back
        // to back may be delivered in either order.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                final MsgObject msgObject = new MsgObject(new Date().getTime(), device, messageId, message);

                subscriptionHandler.handleMsgSubscription(msgObject);

                // The flags change only after delivery, so invalidate resumes only once
                // subscribers have received the report.
                if (messageId == STATE_CONNECTED) {
                    connectLocked = false;
                } else if (messageId == STATE_DISCONNECTED) {
                    taskExited = true;
                }

                // After shutdown, tasks already queued still run, but later execute calls are
                // rejected.
                if (messageId == STATE_INVALIDATED) {
                    executorService.shutdown();
                }
            }
        });
    }

    @Override
    public void setCalibratedValues(final float pitch, final float roll, final float yaw) {
        // pitch, roll and yaw are stored as the x, y and z offsets and apply from the next sensor
        // event.
        this.savedXOffset = pitch;
        this.savedYOffset = roll;
        this.savedZOffset = yaw;
    }

    @Override
    public void subscribeDataObject(DataObjectUrl dataObjectUrl, int retryListSize) {
        if (hasSubscribedToUrl) {
            // Only one
            return;
        }

        // Any of the three URLs sets the flag, after which every subscribe returns early;
        // unsubscribing with any of the three, not only the one subscribed, clears it.
        if (supportedObjects.contains(dataObjectUrl)) {
            hasSubscribedToUrl = true;
        }
        else {
            sendMessage(ERROR_URLNOTSUPPORTED, String.format("%s: Unsupported URL %s", this.getClass().getName(), dataObjectUrl.toString()));
        }
    }

    @Override
    public void unsubscribeDataObject(DataObjectUrl dataObjectUrl) {
        if (!hasSubscribedToUrl) {
            return;
        }

        if (supportedObjects.contains(dataObjectUrl)) {
            hasSubscribedToUrl = false;
        }
        else {
            sendMessage(ERROR_URLNOTSUPPORTED, String.format("%s: Unsupported URL %s", this.getClass().getName(), dataObjectUrl.toString()));
        }
    }

    @Override
    public void sendData(Object dataObject) {
        // The argument is cast to DataObject, and delivery runs on the calling thread: the sensor
        // callback thread or the thread delivering the geolocation subscription.
        subscriptionHandler.handleDataSubscription((DataObject) dataObject);
    }

    /**
     * No stored data is kept, so both lookups return null rather than an empty result.
     */
    @Override
    public DataObject callDataObject(DataObject dataObject) {
        return null;
    }

    @Override
    public List<DataObject> getDataObjects(DataObjectUrl dataObjectUrl) {
        return null;
    }

    //endregion
}
