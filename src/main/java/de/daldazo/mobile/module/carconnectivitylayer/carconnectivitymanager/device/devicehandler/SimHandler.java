/*
 * Replays recorded vehicle data from a JSON asset file as a simulated device behind the
 * IDeviceHandler interface. connect starts sendDataTask on the scheduled executor. On its first
 * run the task reads sim/<device address>, keeps only objects whose URLs are registered with the
 * SubscriptionManager and reports STATE_CONNECTED. It then reschedules itself for each group of
 * equal replay times and loops back to the start after the last entry. Each replayed object goes
 * through sendData to the shared SubscriptionHandler, while a watchdog on a separate HandlerThread
 * reports missing data. disconnect only raises taskShouldExit, which the task acts on at its next
 * run; invalidate waits for that before clearing the supported lists and sending
 * STATE_INVALIDATED, which also shuts the executor down.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimHandler implements IDeviceHandler {

    private static final String TAG = "SimHandler";

    /**
     * Pause in milliseconds between the end of one replay round and the start of the next.
     */
    private final static long kSimRestartTimeGap = 200;
    /**
     * Tolerance in milliseconds: fetchNextFireDate still plays an entry whose shifted replay time
     * lies up to this far in the past, and skips older ones.
     */
    private final static long     kSimSkipValuesWithDelay = 500;

    /**
     * Static, so all instances share it and each constructor overwrites it; parseJsonObject uses
     * it as the starting device URL of every new object.
     */
    private static DeviceUrl deviceUrl;
    /**
     * Shared by all instances and fetched from the SubscriptionManager only by a constructor that
     * finds it null; all data and messages are delivered through it.
     */
    private static SubscriptionHandler subscriptionHandler;
    /**
     * Runs the replay task, invalidate's teardown and the delayed fallback-test runnable on up to
     * five threads named SimHandler; sendMessage shuts it down after delivering STATE_INVALIDATED,
     * after which it accepts no new tasks.
     */
    private final ScheduledExecutorService executorService = new ScheduledThreadPoolExecutor(5,
            new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(r, "SimHandler");
                }
            });

    /**
     * Posts the no-data watchdog onto handlerThread, which the replay task quits when it exits.
     */
    private final Handler handler;
    private final HandlerThread handlerThread;
    /**
     * Wall-clock time of the last accepted sendData call, or of construction or the fallback test
     * start; the watchdog measures against it.
     */
    private long lastDataTimestamp;
    /**
     * While set, sendData drops everything except geolocation; testDisconnectedWarning sets it and
     * clears it 60 seconds later.
     */
    private boolean fallbackTestActive;

    /**
     * Pairs a replayed object with its replay time: the phoneTimestamp, or the object's own
     * timestamp, for .sim-v4 files, and 0 for other files, in which case every entry shares one
     * replay time.
     */
    private class DataObjectWrapper {
        long timestamp;
        DataObject dataObject;
    }

    /**
     * Entries of the loaded file in replay order; null until the replay task has read the file,
     * and set back to null when it exits.
     */
    private List<DataObjectWrapper>          dataObjectList;
    /**
     * Index of the next entry to replay; reset to 0 on connect and at the end of each round.
     */
    private int simDataPosition = 0;
    /**
     * Filled only while the file is read, with each distinct full URL that was kept;
     * getSupportedDataObjects hands out this list itself.
     */
    private final List<DataObjectUrl> supportedDataObjects = new ArrayList<DataObjectUrl>();
    /**
     * Distinct signal names of the kept entries; the replay task sends only objects whose signal
     * is here, and getDataObjects checks requests against it.
     */
    private final List<String>        supportedSignals     = new ArrayList<String>();
    /**
     * Changed by subscribe and unsubscribe; being a list, it can hold the same signal more than
     * once.
     */
    private final List<String>        subscribedSignals    = new ArrayList<String>();
    /**
     * connectLocked makes connect and disconnect do nothing while connect is still setting up.
     * taskShouldExit asks the replay task to stop, and the task sets taskExited once it has
     * stopped. taskExited starts set, as no replay task runs before connect.
     */
    private boolean                   connectLocked        = false;
    private volatile boolean          taskShouldExit       = false;
    private volatile boolean          taskExited           = true;
    /**
     * Set by the replay task when the file name ends in .sim-v4; parseJsonObject then reads
     * phoneTimestamp as the replay time.
     */
    private boolean                   v4Support            = false;
    /**
     * Copied from the SubscriptionManager on connect; when set, a file with out-of-order
     * timestamps is sorted before replay.
     */
    private boolean                   replaySimOrderedByTimestamps = false;
    /**
     * Snapshot of the registered URLs taken on connect; readSimAddSupported needs it set and drops
     * entries that are not in it.
     */
    private Set<DataObjectUrl>        registeredDataObjects = null;
    private Device                    device;
    /**
     * Offset added to replay times so the current round starts at the present moment; 0 means it
     * is not yet worked out for this round.
     */
    private long                      timeDiffOneTrip;
    /**
     * Running sum of distances between replayed geolocation fixes, in meters as
     * Location.distanceTo gives them; only the constructor sets it to zero, so it keeps growing
     * across rounds and reconnects.
     */
    private double                    distance;

    public SimHandler(final Device device) {
        this.device = device;
        this.distance = 0;
        // An InvalidUrlException leaves the shared deviceUrl at its previous value.
        try {
            deviceUrl = new DeviceUrl("dravozo://");
        } catch (InvalidUrlException e) {        }
        if (subscriptionHandler == null) {
            subscriptionHandler = SubscriptionManager.getInstance().getSubscriptionHandler();
        }
        // The watchdog gets its own looper thread, so its one-second checks do not take threads
        // from the replay executor.
        handlerThread = new HandlerThread("No-data-check");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        lastDataTimestamp = System.currentTimeMillis();
    }

    /**
     * Advances simDataPosition past entries whose replay time is more than kSimSkipValuesWithDelay
     * before now, and returns the delay in milliseconds until the first remaining one, or
     * Long.MIN_VALUE when the list is exhausted. Example: now 10000, entries at 9400 and 9800:
     * 9400 is skipped as 9500 > 9400, 9800 is kept and the result is -200.
     */
    private long fetchNextFireDate() {
        long scheduleFireDateInMoreThanOneMillisecond = 0;
        long timeNow = System.currentTimeMillis();
        int skipped = -1;
        while (simDataPosition < dataObjectList.size()) {
        	DataObjectWrapper dom = dataObjectList.get(simDataPosition);
            scheduleFireDateInMoreThanOneMillisecond = dom.timestamp;
            if (timeNow - kSimSkipValuesWithDelay <= scheduleFireDateInMoreThanOneMillisecond) {
                break;
            } else {
				simDataPosition++;
				skipped++;
            }
        }
        if (skipped > 0) {
            CCLAppLogger.d(TAG, String.format("skipped %d objects", skipped));
        }
        // Past the end means the round is over; the caller sees Long.MIN_VALUE and restarts at
        // position 0.
        if (simDataPosition >= dataObjectList.size()) {
            scheduleFireDateInMoreThanOneMillisecond = Long.MIN_VALUE;
        } else {
            scheduleFireDateInMoreThanOneMillisecond -= timeNow;
        }
        return scheduleFireDateInMoreThanOneMillisecond;
    }

    /**
     * Parses a JSON string to generate & fill a DataObject instance
     *
     * @param jsonString the JSON text
     * @return wrapper holding the filled DataObject, or null on error
     */
    private DataObjectWrapper parseJsonObject(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        DataObjectWrapper dom = new DataObjectWrapper();
        // The object starts with the shared deviceUrl and zero values; fields are overwritten as
        // they are read.
        DataObject dataObject = new DataObject(0, deviceUrl, null, null, 0, null);
        dom.dataObject = dataObject;
        // Any exception from here on, including the JSONException that org.json's getters throw
        // for a missing key, turns the whole result into null.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String url = jsonObject.getString("url");
            if (url != null) {
                dataObject.url = new DataObjectUrl(url);
            }
            // This local deviceUrl shadows the static field of the same name.
            String deviceUrl = jsonObject.getString("deviceUrl");
            if (deviceUrl != null) {
                dataObject.deviceUrl = new DeviceUrl(deviceUrl);
            }
            dataObject.stringValue = jsonObject.getString("stringValue");
            dataObject.doubleValue = jsonObject.getDouble("doubleValue");
            dataObject.timestamp = jsonObject.getLong("timestamp");
            // Non-v4 files leave the wrapper time at 0.
            if (v4Support) {
            	try {
            		// phoneTimestamp is optional; without it the object's own timestamp serves as
            		// the replay time.
            		dom.timestamp = jsonObject.getLong("phoneTimestamp");
            	} catch (Exception e) {
            		dom.timestamp = dataObject.timestamp;
            	}
            }
            
            // An ObjectEntity carries in objectValue a JSON object whose values are JSON texts
            // themselves; each is parsed recursively into a map under the same key, and a child
            // that fails to parse is left out instead of failing the parent.
            if (dataObject.stringValue.equals(Constants.DataObjectObjectType.ObjectEntity.toString())) {
                String objectValue = jsonObject.getString("objectValue");
                if (objectValue != null) {
                    Map<String, DataObject> map = new HashMap<String, DataObject>();
                    jsonObject = new JSONObject(objectValue);
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Only the nested DataObject is kept; the child wrapper's replay time is
                        // discarded.
                        DataObjectWrapper value = parseJsonObject(jsonObject.getString(key));
                        if (value != null) {
                            map.put(key, value.dataObject);
                        }
                    }
                    dataObject.objectValue = map;
                }
            } else if (dataObject.stringValue.equals(Constants.DataObjectObjectType.ListEntity.toString())) {
                // A ListEntity holds an array of JSON texts parsed recursively in order; items
                // that fail are dropped, so the list can be shorter than the array.
                JSONArray jsonArray = jsonObject.getJSONArray("objectValue");
                if (jsonArray != null) {
                    List<DataObject> list = new ArrayList<DataObject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DataObjectWrapper value = parseJsonObject(jsonArray.getString(i));
                        if (value != null) {
                            list.add(value.dataObject);
                        }
                    }
                    dataObject.objectValue = list;
                }
            } else if (dataObject.url.equals(Constants.GeoLocationURL)) {
                dataObject.objectValue = GpsHandler.sentenceToLocation(dataObject.stringValue);
                dataObject.stringValue = null;
            }
        } catch (final Exception e) {
            CCLAppLogger.e(TAG, String.format("sim error parsing json:%s", e.toString()));
            dom = null;
        }
        return dom;
    }

    /**
     * Splits the stream into top-level JSON objects by counting braces, parses each and keeps only
     * those whose URL is registered, adding their URL and signal to the supported lists as it
     * goes. Text outside braces is ignored and line breaks are dropped, so one object may span
     * several lines and several objects may share one. An IOException ends reading but returns
     * what was collected; the stream is closed in the finally block.
     */
    private List<DataObjectWrapper> readSimAddSupported(InputStream ins) {
        List<DataObjectWrapper> simData = null;
        try {
            final BufferedReader is = new BufferedReader(new InputStreamReader(ins));
            Boolean hasStart = false;
            int parenthesesLevel = 0;
            String read;
            StringBuilder jsonString = new StringBuilder();
            simData = new ArrayList<SimHandler.DataObjectWrapper>();
            while ((read = is.readLine()) != null) {
                for (int index = 0; index < read.length(); index++) {
                    char currentChar = read.charAt(index);
                    if (currentChar == '{') {
                        parenthesesLevel++;
                        hasStart = true;
                        jsonString.append(currentChar);
                    } else if (currentChar == '}') {
                        parenthesesLevel--;
                        jsonString.append(currentChar);
                        // Depth back at 0 closes a top-level object; nested braces only add to the
                        // text.
                        if (parenthesesLevel == 0) {
                            if (jsonString.length() > 0) {
                                DataObjectWrapper dom = parseJsonObject(jsonString.toString());
                                if (dom != null) {
                                    try {
                                        DataObjectUrl url = dom.dataObject.url;
                                        if (url.getElement() != null) {
                                            url = new DataObjectUrl(String.format("CCL://%s", dom.dataObject.url.getSignal()));
                                        }
                                        // registeredDataObjects must have been set by connect
                                        // before this runs.
                                        if (registeredDataObjects.contains(url)) {
                                            simData.add(dom);
                                            if (!supportedDataObjects.contains(dom.dataObject.url)) {
                                                supportedDataObjects.add(dom.dataObject.url);
                                            }
                                            if (!supportedSignals.contains(dom.dataObject.url.getSignal())) {
                                                supportedSignals.add(dom.dataObject.url.getSignal());
                                            }
                                        }
                                    } catch (InvalidUrlException e) {
                                    }
                                }
                                jsonString.setLength(0);
                            }
                            hasStart = false;
                        }
                    } else if (hasStart) {
                        jsonString.append(currentChar);
                    }
                }

            }
        } catch (final IOException e) {
            CCLAppLogger.d(TAG, e.getMessage());
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
            } catch (final IOException e) {
                CCLAppLogger.d(TAG, e.getMessage());
            }
        }
        return simData;
    }

    /**
     * True only for a URL without an element whose signal matches the signal of some supported
     * URL, so a signal-level subscription covers element-level entries.
     */
    private boolean supportedDataObjectsSupportSignal(DataObjectUrl url) {
        if (url.getElement() == null) {
            for (DataObjectUrl dataObjectUrl : supportedDataObjects) {
                if (dataObjectUrl.equalsSignal(url.getSignal())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds timeDiff to the object's timestamp and, recursively, to each child in a HashMap or
     * ArrayList objectValue, the two types parseJsonObject builds; a timestamp of 0 stays 0.
     */
    private void timeShift(long timeDiff, DataObject dataObject) {
        if (dataObject.timestamp != 0) {
            dataObject.timestamp += timeDiff;
        }
        if (dataObject.objectValue != null) {
            if (dataObject.objectValue instanceof HashMap) {
                Collection<DataObject> dataObjects = ((Map<String, DataObject>) dataObject.objectValue).values();
                for (DataObject object : dataObjects) {
                    timeShift(timeDiff, object);
                }
            } else if (dataObject.objectValue instanceof ArrayList) {
                for (DataObject object : (List<DataObject>) dataObject.objectValue) {
                    timeShift(timeDiff, object);
                }
            }
        }
    }

    /**
     * Shifts each entry's replay time and all its nested timestamps by one offset. Example: offset
     * 5000 turns a replay time of 1000 into 6000 and a child timestamp of 900 into 5900.
     */
    private void timeShiftWithOffset(long timeDiff) {
        for (DataObjectWrapper dom : dataObjectList) {
            dom.timestamp += timeDiff;
            timeShift(timeDiff, dom.dataObject);
        }
    }

    /**
     * Resets replay state and starts the replay task only when no connect is under way and the
     * device is not already connected; the task itself loads the file and reports STATE_CONNECTED
     * or an error, so this returns before either happens.
     */
    @Override
    public void connect() {
        if (!connectLocked && this.device.getState() != Constants.DeviceMessage.STATE_CONNECTED) {
            connectLocked = true;
            taskShouldExit = false;
            taskExited = false;
            timeDiffOneTrip = 0;
            simDataPosition = 0;
            v4Support = false;
            // Both settings are read again on every connect, so SubscriptionManager changes take
            // effect at the next connect.
            replaySimOrderedByTimestamps = SubscriptionManager.getInstance().isReplaySimOrderedByTimestamps();
            registeredDataObjects = SubscriptionManager.getInstance().getRegisteredDataObjects().keySet();
            executorService.execute(sendDataTask);
            connectLocked = false;
            fallbackTestActive = false;
            // Watchdog: each second, while connected, reports ERROR_CORRUPT_DATA if more than 60 s
            // passed since lastDataTimestamp. Example: last data at 1000 and a check at 62000 give
            // 61000 > 60000, so it reports, and again every second until data arrives. It reposts
            // itself, so it runs until handlerThread quits.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastDataTimestamp > 60000
                            && device.getState() == Constants.DeviceMessage.STATE_CONNECTED) {
                        sendMessage(Constants.DeviceMessage.ERROR_CORRUPT_DATA, "no data available for duration (" +
                                (System.currentTimeMillis() - lastDataTimestamp) + ")");
                    }
                    handler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /**
     * Tears down on an executor thread: asks the replay task to stop, polls every 50 ms until it
     * has, then empties the supported and subscribed lists and sends STATE_INVALIDATED. The wait
     * holds one executor thread, and the replay task notices taskShouldExit only at its next
     * scheduled run, so this can take as long as the gap to the next entry.
     */
    @Override
    public void invalidate() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Already disconnected, e.g. the file could not be read: no replay task is left to
                // set taskExited.
                if (device.getState() == Constants.DeviceMessage.STATE_DISCONNECTED) {
                    taskExited = true;
                }
                disconnect();
                while (!taskExited) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
                supportedDataObjects.clear();
                supportedSignals.clear();
                subscribedSignals.clear();
                sendMessage(Constants.DeviceMessage.STATE_INVALIDATED,
                        "invalidated");
            }
        });
    }

    /**
     * Only requests the stop; the replay task quits the watchdog thread, drops the list and
     * reports STATE_DISCONNECTED at its next run. Ignored while connect holds connectLocked or
     * when the device is already disconnected.
     */
    @Override
    public void disconnect() {
        if (!connectLocked && this.device.getState() != Constants.DeviceMessage.STATE_DISCONNECTED) {
            taskShouldExit = true;
        }
    }

    /**
     * Rejects signals the file does not contain with ERROR_URLNOTSUPPORTED and null. Otherwise
     * returns the latest values in the shared data map whose URL text starts with the requested
     * URL text, or null instead of an empty list when none match.
     */
    @Override
    public List<DataObject> getDataObjects(final DataObjectUrl dataobjectUrl) {
        if (!supportedSignals.contains(dataobjectUrl.getSignal())) {
            sendMessage(Constants.DeviceMessage.ERROR_URLNOTSUPPORTED, TAG + " Unsupported URL: " + dataobjectUrl.toString());
            return null;
        }
        List<DataObject> returnlist = null;
        try {
            Collection<DataObject> dataMapValues = subscriptionHandler.getDataMap().values();
            for (DataObject dataobject : dataMapValues) {
                if (dataobject != null) {
                    if (dataobject.url.toString().startsWith(dataobjectUrl.toString())) {
                        if (returnlist == null) {
                            returnlist = new ArrayList<DataObject>();
                        }
                        returnlist.add(dataobject);
                    }
                }
            }
        } catch (Exception e) {
            CCLAppLogger.e(TAG, e.getMessage(), e);
        }
        return returnlist;
    }

    @Override
    public DataObject callDataObject(DataObject caller) {
        // no action
        return null;
    }

    /**
     * Comes from the device, not from the shared static deviceUrl.
     */
    @Override
    public DeviceUrl getDeviceUrl() {
        return this.device.getDeviceUrl();
    }

    @Override
    public List<DataObjectUrl> getSupportedDataObjects() {
        // The live list is returned, so callers see later file loads and invalidate's clear.
        return supportedDataObjects;
    }

    @Override
    public List<String> getSupportedSignals() {
        return supportedSignals;
    }

    @Override
    public void resetData() {
        // no action

    }

    @Override
    public void sendData(Object object) {
        // During the fallback test only geolocation gets through, and lastDataTimestamp keeps the
        // value testDisconnectedWarning gave it. Otherwise it takes the current time, as only a
        // v4 file's timestamps are shifted toward the current clock.
        if (fallbackTestActive) {
            if (!((DataObject) object).url.equals(Constants.GeoLocationURL)) {
                return;
            }
        } else {
            lastDataTimestamp = System.currentTimeMillis();
        }
        subscriptionHandler.handleDataSubscription((DataObject) object);
    }

    /**
     * Delivers the message on a new single-thread executor, so it reaches subscribers
     * asynchronously; separate calls run on separate threads and are not ordered against each
     * other.
     */
    @Override
    public void sendMessage(final Constants.DeviceMessage messageId, final String message) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final MsgObject msg = new MsgObject(System.currentTimeMillis(), device,
                        messageId, message);
                subscriptionHandler.handleMsgSubscription(msg);
                if (messageId == Constants.DeviceMessage.STATE_INVALIDATED) {
                    executorService.shutdown();
                }
            }
        });

    }

    /**
     * Same as the two-argument form, with a cause added to the message.
     */
    public void sendMessage(final Constants.DeviceMessage messageId, final Constants.Cause cause, final String message) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final MsgObject msg = new MsgObject(System.currentTimeMillis(), device,
                        messageId, cause, message);
                subscriptionHandler.handleMsgSubscription(msg);
                if (messageId == Constants.DeviceMessage.STATE_INVALIDATED) {
                    executorService.shutdown();
                }
            }
        });

    }

    @Override
    public void setCalibratedValues(float pitch,
                                    float roll, float yaw) {
        // no action

    }

    @Override
    public void setHeartBeatInterval(int heartbeat) {
        // Only logged; replay pacing comes from the file's timestamps.
        CCLAppLogger.d(TAG, "sim set heartbeat interval: " + heartbeat);
    }

    @Override
    public void subscribeDataObject(final DataObjectUrl dataobjectUrl, int i) {
        CCLAppLogger.d(TAG, "subscribeDataObject: " + dataobjectUrl + " " + i);
        if (!supportedDataObjects.contains(dataobjectUrl) && !supportedDataObjectsSupportSignal(dataobjectUrl)) {
            sendMessage(Constants.DeviceMessage.ERROR_URLNOTSUPPORTED, TAG + " Unsupported URL: " + dataobjectUrl.toString());
        } else {
            subscribedSignals.add(dataobjectUrl.getSignal());
        }
    }

    @Override
    public void unsubscribeDataObject(DataObjectUrl dataobjectUrl) {
        CCLAppLogger.d(TAG, "unsubscribeDataObject: " + dataobjectUrl);
        if (!supportedDataObjects.contains(dataobjectUrl)) {
            sendMessage(Constants.DeviceMessage.ERROR_URLNOTSUPPORTED, TAG + " Unsupported URL: " + dataobjectUrl.toString());
        } else {
            subscribedSignals.remove(dataobjectUrl.getSignal());
        }
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        // no action

    }

    @Override
    public void testDisconnectedWarning() {
        if (!fallbackTestActive) {
            fallbackTestActive = true;
            lastDataTimestamp = System.currentTimeMillis();
            sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED,
                    Constants.Cause.CAUSE_CONNECTION, "connecting");
            executorService.schedule(new Runnable() {
                @Override
                public void run() {
                    sendMessage(Constants.DeviceMessage.STATE_CONNECTING, "connecting");
                    sendMessage(Constants.DeviceMessage.STATE_CONNECTED, "connected");
                    fallbackTestActive = false;
                }
            }, 60000, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean isFallbackTestActive() {
        return fallbackTestActive;
    }

    public double getCurrentDistance() {
        return distance;
    }

    /**
     * Runs once per replay step and reschedules itself. On its first run after connect it loads
     * the file and reports STATE_CONNECTED; every run then sends all entries sharing the current
     * replay time and schedules itself for the next one, or kSimRestartTimeGap after the list is
     * done.
     */
    final Runnable sendDataTask = new Runnable() {
        @Override
        public void run() {
            // Exit path: quitting handlerThread also ends the watchdog, and returning without
            // rescheduling ends the replay loop.
            if (taskShouldExit) {
                handlerThread.quit();
                if (dataObjectList != null) {
                    dataObjectList.clear();
                    dataObjectList = null;
                }
                // Handed on here rather than queued, so it reaches subscribers before invalidate
                // sends STATE_INVALIDATED.
                subscriptionHandler.handleMsgSubscription(new MsgObject(System.currentTimeMillis(), device,
                        Constants.DeviceMessage.STATE_DISCONNECTED, "disconnected"));
                taskExited = true;
                return;
            }

            // The file is loaded once per connect; later runs find dataObjectList already set.
            if (dataObjectList == null) {
                String fileName = device.getDeviceUrl().getAddress();
                // Only the SIM connection type is replayed; any other type reports a disconnect
                // and an error and ends the task without rescheduling.
                if (device.getDeviceUrl().getConnectionType() != Constants.ConnectionType.SIM) {
                    sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED,
                            "disconnected");
                    sendMessage(Constants.DeviceMessage.ERROR_CONNERROR,
                            "unknown sim version");
                    return;
                }
                if (fileName.length() > 0) {
                    // The .sim-v4 suffix switches parseJsonObject to phone timestamps, so it must
                    // be set before readSimAddSupported runs.
                    v4Support = fileName.endsWith(".sim-v4");
                    InputStream assetInputStream = null;
                    try {
                        // The file is read from the app assets under sim/, named by the device
                        // URL's address.
                        assetInputStream = CarConnectManager.getInstance().getContext().getAssets().open("sim/" + fileName);
                    } catch (IOException e) {
                    	CCLAppLogger.e(TAG, e.getMessage(), e);
                    }
                    dataObjectList = assetInputStream == null ? null : readSimAddSupported(assetInputStream);
                }
                // A missing or unreadable file and a file with no registered entries both end the
                // task with STATE_DISCONNECTED and ERROR_CONNERROR, without rescheduling.
                if (dataObjectList == null) {
                    sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED,
                            "disconnected");
                    sendMessage(Constants.DeviceMessage.ERROR_CONNERROR,
                            "unable to read file");
                    return;
                } else if (dataObjectList.size() == 0) {
                    sendMessage(Constants.DeviceMessage.STATE_DISCONNECTED,
                            "disconnected");
                    sendMessage(Constants.DeviceMessage.ERROR_CONNERROR,
                            "no signals detected");
                    return;
                }
                // Counts places where an object's own timestamp drops below the previous one,
                // ignoring a previous value of 0. Example: 100, 300, 200 gives one error.
                long errorCount = 0;
                long lastTimestamp = 0;
                for (DataObjectWrapper dom : dataObjectList) {
                    if (lastTimestamp > 0 && lastTimestamp > dom.dataObject.timestamp) {
                		errorCount++;
                	}
                	lastTimestamp = dom.dataObject.timestamp;
                }
                if (errorCount > 0) {
                	if (replaySimOrderedByTimestamps) {
                    	// Sorts by the object timestamp, not by the wrapper's replay time;
                    	// Collections.sort is stable, so equal timestamps keep file order.
                    	Collections.sort(dataObjectList, new Comparator<DataObjectWrapper>() {
                    		@Override
                    		public int compare(DataObjectWrapper lhs, DataObjectWrapper rhs) {
                    			long vl = lhs.dataObject.timestamp;
                    			long vr = rhs.dataObject.timestamp;
                    			return vl < vr ? -1: (vl > vr ? 1 : 0);
                    		}
                    	});
                    	CCLAppLogger.i(TAG, String.format("fixed %d timestamp errors in simulation", errorCount));
                	}
                	else {
                		CCLAppLogger.i(TAG, String.format("%d timestamp errors in simulation (not fixed)", errorCount));
                	}
                }
                
                sendMessage(Constants.DeviceMessage.STATE_CONNECTED,
                        "connected");
            }
            if (dataObjectList != null) {
            	// simDataPosition is within range here, as the end-of-list branch below resets it
            	// to 0.
            	DataObjectWrapper dom = dataObjectList.get(simDataPosition);
            	long timeNow = System.currentTimeMillis();
            	// The offset is worked out once per round from the first entry, moving it to now
            	// and all later entries by the same amount; non-v4 files keep replay time 0 and
            	// are not shifted. Example: first replay time 1000 at now 50000 gives an offset of
            	// 49000.
            	if (timeDiffOneTrip == 0 && dom.timestamp != 0) {
                    timeDiffOneTrip = timeNow - dom.timestamp;
            		timeShiftWithOffset(timeDiffOneTrip);
            	}
                // All consecutive entries with this replay time are sent in this run.
                long dateAsLong = dom.timestamp;
                if (simDataPosition < dataObjectList.size()) {
                    while (simDataPosition < dataObjectList.size()) {
                        dom = dataObjectList.get(simDataPosition);
                        if (dateAsLong == dom.timestamp) {
                        	DataObject dataObject = dom.dataObject;
                        	// Only supported signals are sent; every kept entry's signal was added
                        	// when the file was read.
                        	if (supportedSignals.contains(dataObject.url.getSignal())) {
                                // For geolocation the fix time moves by the same offset, and the
                                // distance to the fix the data map holds for this URL is added to
                                // distance, which is then sent as the object's doubleValue.
                                if (dataObject.url.equals(Constants.GeoLocationURL)) {
                            		if (dataObject.objectValue != null) {
                                    	Location loc = (Location) dataObject.objectValue;
                                		loc.setTime(loc.getTime() + timeDiffOneTrip);
                                		DataObject lastObject = subscriptionHandler.getDataMap().get(dataObject.url.toString());
                                		if (lastObject != null) {
                                			distance += loc.distanceTo((Location) lastObject.objectValue);
                                		}
                                		dataObject.doubleValue = distance;
                            		}
                            	}
                        		sendData(dataObject.clone());
                        	}
                            
                        } else {
                            break;
                        }
                        simDataPosition++;
                    }
                }
                // nextInterval is negative when the next entry is slightly overdue; the executor
                // then runs the task without delay.
                long nextInterval = fetchNextFireDate();
                // End of list: the next round starts kSimRestartTimeGap later with a fresh offset.
                if (nextInterval == Long.MIN_VALUE) {
                    simDataPosition = 0;
                    timeDiffOneTrip = 0;
                    executorService.schedule(sendDataTask, kSimRestartTimeGap, TimeUnit.MILLISECONDS);
                } else {
                    executorService.schedule(sendDataTask, nextInterval, TimeUnit.MILLISECONDS);
                }
            }
        }

    };


	/**
	 * No action; the simulation takes its data from the asset file, not from these streams.
	 */
	@Override
	public void onSocketConnected(InputStream inputStream,
			OutputStream outputStream) {
	}
}
