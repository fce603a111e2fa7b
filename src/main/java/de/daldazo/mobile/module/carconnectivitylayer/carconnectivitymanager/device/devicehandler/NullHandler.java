package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage;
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

import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.ERROR_URLNOTSUPPORTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_CONNECTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_DISCONNECTED;
import static de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants.DeviceMessage.STATE_INVALIDATED;

/**
 * The NULL handler. It supplies no data and only reports state changes.
 */
public class NullHandler implements IDeviceHandler {

    //region Constants ----

    private static final String TAG = NullHandler.class.getSimpleName();

    //endregion

    //region Variables ----

    private final ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactory() {
        // Names each pool thread after the class's simple name.
        public Thread newThread(final Runnable r) {
            return new Thread(r, TAG);
        }
    });

    /**
     * Shared by every NullHandler instance: the first constructor call fills it from
     * SubscriptionManager, and later instances reuse it.
     */
    private static SubscriptionHandler subscriptionHandler;

    /**
     * Both lists are built in the constructor and hold only the null URL or its signal; the
     * getters return these same list objects.
     */
    private List<DataObjectUrl> supportedObjects;
    private List<String> supportedSignals;

    /**
     * Static, so each constructor call reassigns it with a URL built from the same string;
     * subscribe and unsubscribe compare against it with equals.
     */
    private static DataObjectUrl NULL_DATAOBJECT_URL;

    private boolean hasSubscribedToUrl;

    /**
     * Volatile because pool threads write taskExited and invalidate's polling task reads it;
     * connect sets connectLocked and clears it again within the same call.
     */
    private volatile boolean connectLocked = false;
    private volatile boolean taskShouldExit = false;
    private volatile boolean taskExited = false;

    private Device device;

    //endregion

    //region Constructor ----
    public NullHandler(Device device) {
        this.device = device;

        hasSubscribedToUrl = false;

        try {
            NULL_DATAOBJECT_URL = new DataObjectUrl("CCL://null");
        }
        catch (InvalidUrlException e){
            // Nothing to do here
        }

        // Fields of a new object start out null, so both lists are built on every construction.
        if (supportedObjects == null) {
            supportedObjects = new ArrayList<DataObjectUrl>();
            supportedObjects.add(NULL_DATAOBJECT_URL);
        }

        if (supportedSignals == null) {
            supportedSignals = new ArrayList<String>();
            supportedSignals.add(NULL_DATAOBJECT_URL.getSignal());
        }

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
        // Returns without queuing anything while a connect is running or the device already
        // reports STATE_CONNECTED.
        if (connectLocked || device.getState() == STATE_CONNECTED) {
            // Already connecting or already connected
            return;
        }

        connectLocked = true;

        // Reset so that a later invalidate waits for the next disconnect task.
        taskExited = false;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage(STATE_CONNECTED, "connected");
            }
        });

        // Cleared as soon as the report is queued, possibly before it runs, so the lock covers
        // only this synchronous section.
        connectLocked = false;
    }

    @Override
    public void disconnect() {
        if (connectLocked || device.getState() == STATE_DISCONNECTED) {
            // Already disconnecting or already disconnected; no task is queued for invalidate to wait on
            taskExited = true;
            return;
        }

        // Hands the report straight to the subscription handler rather than through sendMessage,
        // so taskExited is set on the same thread right after delivery.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                taskShouldExit = true;

                subscriptionHandler.handleMsgSubscription(new MsgObject(new Date().getTime(), device, STATE_DISCONNECTED, "disconnected"));

                // Set only after the disconnected report has been handed on; invalidate polls this
                // flag.
                taskExited = true;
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

    /**
     * disconnect either returns early or queues a task, and both paths set taskExited; this task
     * checks that flag every 50 ms. So subscribers receive disconnected before invalidated. The
     * waiting task occupies one pool thread, and the cached pool starts another thread for
     * disconnect's task.
     */
    @Override
    public void invalidate() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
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
    public void setKeepAlive(final boolean value) {

    }

    @Override
    public boolean isFallbackTestActive(){
        return false;
    }


    /**
     * Each report is its own pool task stamped with the current time, so two reports sent back to
     * back may be delivered in either order.
     */
    @Override
    public void sendMessage(final DeviceMessage messageId, final String message) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                final MsgObject msgObject = new MsgObject(new Date().getTime(), device, messageId, message);

                subscriptionHandler.handleMsgSubscription(msgObject);

                // After shutdown, tasks already queued still run, but later execute calls are
                // rejected.
                if (messageId == STATE_INVALIDATED) {
                    executorService.shutdown();
                }
            }
        });
    }

    @Override
    public void resetData(){

    }

    @Override
    public void subscribeDataObject(DataObjectUrl dataObjectUrl, int retryListSize) {
        // Only one subscription is tracked; while it is set, every call returns early, even for an
        // unsupported URL, and no error is reported.
        if (hasSubscribedToUrl) {
            // Already subscribed
            return;
        }

        if (dataObjectUrl.equals(NULL_DATAOBJECT_URL)) {
            hasSubscribedToUrl = true;
        }
        else {
            sendMessage(ERROR_URLNOTSUPPORTED, String.format("%s: Unsupported URL %s", this.getClass().getName(), dataObjectUrl.toString()));
        }
    }

    @Override
    public void unsubscribeDataObject(DataObjectUrl dataObjectUrl) {
        if (!hasSubscribedToUrl) {
            // Nothing subscribed
            return;
        }

        if (dataObjectUrl.equals(NULL_DATAOBJECT_URL)) {
            hasSubscribedToUrl = false;
        }
        else {
            sendMessage(ERROR_URLNOTSUPPORTED, String.format("%s: Unsupported URL %s", this.getClass().getName(), dataObjectUrl.toString()));
        }
    }

    @Override
    public void sendData(Object dataObject) {

    }

    /**
     * No data exists, so both lookups return null rather than an empty result.
     */
    @Override
    public DataObject callDataObject(DataObject dataObject) {
        return null;
    }

    @Override
    public List<DataObject> getDataObjects(DataObjectUrl dataObjectUrl) {
        return null;
    }

    @Override
    public void setCalibratedValues(final float pitch, final float roll, final float yaw) {

    }

    //endregion
}
