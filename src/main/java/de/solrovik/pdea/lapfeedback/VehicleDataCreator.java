/*
 * Turns a stream of timestamped vehicle signals into rows on a fixed 100 ms grid and stores them
 * with their lap sector. addDataObject buffers incoming objects per URL in dataByUrl, and
 * startInterpolation runs runInterpolationCycle on a two-thread pool every 25 s, or on each new
 * object while forced. A cycle steps from lastTimestamp toward the newest GeoLocation timestamp
 * and builds one DeprecatedVehicleData per in-lap step; runInterpolation then runs one
 * InterpolationTask per URL to fill each row's fields, and storeVehicleData inserts the batch. Lap
 * ends, forced cut-offs and recording ends go out through RecordingListener, while markCorrupt and
 * resetCorrupt bound a window of rows flagged invalid. setCurrentTimestamp must set the grid start
 * before the first cycle runs, because a cycle unboxes lastTimestamp.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.LocationUtils;
import de.solrovik.pdea.util.VehicleUnits;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Sector;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VehicleDataCreator {

    /**
     * Not assigned in this class; runInterpolationCycle reads it to choose the speed source, so it
     * must be non-null before the first cycle runs.
     */
    ConnectionController settings;

    /**
     * Handed to LocationInterpolator lookups; the lambdas given here prune every buffered object
     * that precedes the one they receive from that URL's list.
     */
    public interface DataObjectCallback {
        void accept(DataObject dataObject);
    }

    /**
     * onLapEnd is raised by checkNewLap and by storeVehicleData at a forced cut-off;
     * onRecordingEnd is raised by endRecordingIfReached after the last batch has been stored.
     */
    interface RecordingListener {
        void onRecordingEnd(Recording recording);
        void onLapEnd();
    }

    /**
     * While true, every accepted object may start a cycle without waiting for the 25 s interval; a
     * lap end, a recording end or clear() sets it back to false.
     */
    private boolean forced;

    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Keeps cycles from overlapping. startInterpolation sets it; the end of a cycle, the 500 ms
     * delayed callback or createExecutor clears it.
     */
    private boolean interpolating;
    /**
     * Supplies the lap, sector and recording lookups by timestamp and receives location updates
     * for newly created tracks.
     */
    private final LiveManager dataSource;
    private final RecordingListener listener;

    // Data objects with these URLs are not collected
    private static final ArrayList<DataObjectUrl> INTERPOLATED_URLS = new ArrayList<DataObjectUrl>() {{
        add(CclDataUrls.NavAltitude);
        add(CclDataUrls.NavHeading);
        add(CclDataUrls.NavHorizStdDeviation);
        add(CclDataUrls.NavLatitude);
        add(CclDataUrls.NavLongitude);
        add(CclDataUrls.NavTimeStamp);
        add(CclDataUrls.CourseOverGround);
        add(CclDataUrls.CourseDataProvidingSystem);
        add(CclDataUrls.GeoLongitude);
        add(CclDataUrls.GeoNorthSouthHemisphere);
        add(CclDataUrls.GeoLatitude);
    }};

    /**
     * Wraps the current executor, so createExecutor replaces both together; per-URL tasks and
     * their results go through it.
     */
    private ExecutorCompletionService<DataObjectUrl> completionService = null;

    /**
     * Buffered objects per URL in arrival order, pruned from the front as samples consume them. A
     * concurrent map is used because pool threads read it while addDataObject writes.
     */
    private final ConcurrentHashMap<DataObjectUrl, LinkedList<DataObject>> dataByUrl = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Grid cursor: the timestamp of the last 100 ms step produced. The next cycle starts 100 ms
     * after it.
     */
    private Long lastTimestamp;
    /**
     * Wall-clock start of the current cycle, used only to log how long the cycle took.
     */
    private long startTime = 0;
    private ThreadPoolExecutor executor = null;
    /**
     * Highest lap number seen so far; checkNewLap compares each sector's lap against it.
     */
    private Integer lapNumber = 1;
    /**
     * Start of the corrupt window, or -1 when none is set. Rows with a later timestamp are flagged
     * invalid.
     */
    private long corruptSince = -1;
    /**
     * Set by resetCorrupt; the first row at or after it clears both corrupt markers. -1 means
     * unset.
     */
    private long invalidFrom = -1;
    /**
     * Forced cut-off time; 0 means none is pending.
     */
    private Long untilTime = 0L;
    /**
     * Wall-clock time of the last triggered cycle, used for the 25 s interval.
     */
    private long lastCheck;


    VehicleDataCreator(LiveManager dataSource, RecordingListener listener) {
        // Injection runs first. lastCheck starts at now, so without forceUntil the first cycle
        // waits a full 25 s of incoming data.
        App.getInstance().getTrackImporter().inject(this);

        AppLogger.logDebugTagged("VDC","create VehicleDataCreator");
        this.dataSource = dataSource;
        this.listener = listener;
        lastCheck = System.currentTimeMillis();

        startHandlerThread();
        createExecutor();
    }

    private void clearInterpolating() {
        interpolating = false;
    }

    /**
     * Inserts the batch in one transaction. Location updates and the forced lap end are handled
     * only when the data source reports a newly created track.
     */
    private void storeVehicleData(LinkedHashMap<Long, DeprecatedVehicleData> data) {
        App.getInstance().getDeprecatedVehicleDataDao()
                .insertInTx(data.values());

        if (dataSource.isNewTrackCreated()) {
            for (DeprecatedVehicleData entry : data.values()) {
                Location location = entry.getLocation();

                if (LocationUtils.isLocationValid(location)) {
                    dataSource.updateLocation(location);

                    // Example: after forceUntil(50 000), untilTime is 49 900, so the first stored
                    // row with a valid location at 50 000 or later raises onLapEnd once and ends
                    // forcing.
                    if (untilTime > 0 && entry.getCpuTimestamp() > untilTime) {
                        listener.onLapEnd();
                        untilTime = 0L;
                        forced = false;
                    }
                }
            }
        }
    }

    /**
     * Drops every object that precedes remove in allObjects. If remove is not found, indexOf gives
     * -1 and nothing is removed.
     */
    private void removeObjectsBefore(DataObject remove, List<DataObject> allObjects) {
        List<DataObject> toRemove = new ArrayList<>();

        int position = allObjects.indexOf(remove);

        for (int i = 0; i < position; i++) {
            toRemove.add(allObjects.get(i));
        }

        // The removal is applied to the buffer registered under the object's own URL.
        LinkedList<DataObject> list = dataByUrl.get(remove.url);

        // If that buffer is gone, for example after clear(), the exception is ignored and nothing
        // is pruned.
        try {
            list.removeAll(toRemove);
        } catch (Exception ex) {
        }
    }

    /**
     * Number of 100 ms steps between the grid cursor and the newest GeoLocation object. A missing
     * GeoLocation buffer yields 0, so no rows are built.
     */
    private int calculateSampleCount(Long cpuTimestamp, LinkedList<DataObject> gpsData) {
        if (gpsData == null) {
            AppLogger.logErrorTagged("VDC", "dataObjectList is null");

            return 0;
        }

        Long lastValueTimestamp = gpsData.getLast().timestamp;
        long diff = lastValueTimestamp - cpuTimestamp - 0;

        if (!dataSource.hasRecording()) {
            diff = lastValueTimestamp - cpuTimestamp;
        }

        // A cursor ahead of the newest GPS timestamp still produces 2500 ms worth of steps, which
        // is 25 samples.
        if (diff < 0) {
            diff = 2500;
        }

        // A gap shorter than one step is rounded up to a single sample instead of zero.
        if (diff < 100) {
            AppLogger.logWarning("diff is < then 10Hz  " + diff);

            return 1;
        }

        // Example: newest GPS at 12 350 and cursor at 10 000 give a diff of 2350, which yields 23
        // samples at 10 100 to 12 300.
        return (int) (diff / 100);
    }

    private boolean isInterpolated(DataObject dataObject) {
        DataObjectUrl url = dataObject.url;

        return INTERPOLATED_URLS.contains(url);
    }

    /**
     * Handler thread used only for the delayed clearInterpolating callback; ensureThreadAlive
     * restarts it if it has died.
     */
    private void startHandlerThread() {
        handlerThread = new HandlerThread("VDC-Thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Two fixed threads with an unbounded queue. The cycle task itself occupies one thread while
     * its per-URL tasks queue on the same pool. Creating a pool also resets interpolating.
     */
    private void createExecutor() {
        executor = new ThreadPoolExecutor(
                2,
                2,
                25,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                Executors.defaultThreadFactory());

        completionService = new ExecutorCompletionService<>(executor);
        interpolating = false;
    }

    private Runnable createTask() {
        return () -> runInterpolationCycle();
    }

    /**
     * Walks count steps of 100 ms after cpuTimestamp and adds an in-lap row per step to
     * vehicleData, keyed by timestamp. It returns early on a lap change or a recording end.
     */
    private void fillSamples(Long cpuTimestamp, int count, LinkedHashMap<Long, DeprecatedVehicleData> vehicleData) {
        AppLogger.logDebug("ved size: " + count);
        AppLogger.logDebug("cpuTimestamp: " + AppLogger.formatTime(cpuTimestamp) + "  untilTime: " + AppLogger.formatTime(untilTime));

        for (int i = 0; i < count; i++) {
            // The step is added before use, so the first row lies 100 ms after the cursor.
            cpuTimestamp += 100;

            // The cursor advances even for steps that produce no row, so skipped steps are never
            // revisited.
            lastTimestamp = cpuTimestamp;

            if (dataSource.isInLapAt(cpuTimestamp)) {
                Sector sector = dataSource.getSector(cpuTimestamp);

                // A step inside a lap but without a sector gets no row and is skipped.
                if (sector == null) {
                    AppLogger.logErrorTagged( "VDC", "Sector is null");

                    continue;
                }

                // The step that reveals the new lap gets no row. Rows already collected stay in
                // the map, and the next cycle resumes after this step.
                if(checkNewLap(sector)) { //If there is a new lap skip the rest
                    AppLogger.logDebugTagged( "VDC", "new lap detected, skip");

                    return;
                }

                DeprecatedVehicleData vehicleDataDb = new DeprecatedVehicleData();
                vehicleDataDb.setCpuTimestamp(cpuTimestamp);
                vehicleDataDb.setSector(sector);

                // The GeoLocation buffer is shared across all rows of the cycle and is pruned as
                // positions are taken from it.
                List<DataObject> allGpsObjects = dataByUrl.get(CclDataUrls.GeoLocation);

                setLocationFromGps(vehicleDataDb, allGpsObjects);

                vehicleData.put(cpuTimestamp, vehicleDataDb);
            } else {
                // Outside a lap, the step ends collection only when a recording is found at that
                // time.
                if (endRecordingIfReached(cpuTimestamp, vehicleData)) {
                    return;
                }
            }
        }
    }

    /**
     * Fills the batch by running one task per buffered URL, waits for all of them, then stores and
     * empties the batch.
     */
    private void runInterpolation(LinkedHashMap<Long, DeprecatedVehicleData> vehicleData) {
        int submitted = 0;
        for (DataObjectUrl url : dataByUrl.keySet()) {
            InterpolationTask task = new InterpolationTask(url, vehicleData);

            try {
                completionService.submit(task);
                // Only tasks that were accepted are counted, so the take loop below waits for
                // exactly that many results.
                submitted++;
            } catch (Exception ex) {
                AppLogger.logWarningTaggedException("VDC",ex.getMessage(), ex);
            }
        }

        try {
            for (int i = 0; i < submitted; i++) {
                // The result is taken only so that a failed task surfaces as ExecutionException.
                Future<DataObjectUrl> future = completionService.take();
                DataObjectUrl completeUrl = future.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            // On interruption or a task failure, the remaining tasks are not awaited and the
            // thread's interrupt flag is set; the batch is still stored in finally.
            Thread.currentThread().interrupt();
        } finally {
            storeVehicleData(vehicleData);
            // Cleared after storing; callers test the map's size afterwards.
            vehicleData.clear();

            long time = (System.currentTimeMillis() - startTime);
            // A cycle longer than the 25 s trigger interval is logged as an error.
            if (time > 25000) {
                AppLogger.logErrorTagged( "VDC", "finished interpolate procedure " + time);
            } else {
                AppLogger.logDebugTagged( "VDC", "finished interpolate procedure " + time);
            }

            AppLogger.logSeparator();
        }
    }

    /**
     * Writes one URL's value for one row: an interpolated value or the nearest exact sample,
     * depending on usesInterpolation. Rows inside the corrupt window are flagged and left
     * unfilled.
     */
    private void applyInterpolatedValue(DeprecatedVehicleData vehicleDataDb,
                                         List<DataObject> objectsForUrl,
                                         DataObjectUrl url) {
        if (vehicleDataDb == null) {
            AppLogger.logWarning("no Vehicledata by: " + url);

            return;
        }

        // The first row at or after invalidFrom ends both the corrupt window and the pending
        // reset.
        if (vehicleDataDb.getCpuTimestamp() >= invalidFrom &&
                invalidFrom > -1) {
            corruptSince = -1;
            invalidFrom = -1;

            AppLogger.logDebugTagged( "VDC", "reset invalid timestamp");
        }

        // Example: markCorrupt(100 000) sets corruptSince to 80 000, so every row after 80 000
        // gets invalid=1 until a row reaches the resetCorrupt time.
        if (corruptSince > -1 && vehicleDataDb.getCpuTimestamp() > corruptSince) {
            vehicleDataDb.setInvalid(1);

            return;
        }

        // A row already flagged, possibly by another URL's task, receives no further values.
        if (vehicleDataDb.getInvalid() != null && vehicleDataDb.getInvalid() == 1) {
            return;
        }

        // Prunes this URL's buffer up to the object the lookup used.
        DataObjectCallback listener = item -> removeObject(objectsForUrl, item);

        try {
            DataObject exactSample = null;
            // Only one of the two values is filled: exactSample stays null on the interpolating
            // path, and interpolatedValue stays 0.0 on the exact path.
            Double interpolatedValue = 0.0;

            if (usesInterpolation(url)) {
                interpolatedValue = LocationInterpolator.interpolateSampleValue(vehicleDataDb.getCpuTimestamp(), objectsForUrl, listener);
            } else {
                exactSample = LocationInterpolator.findSurroundingSample(vehicleDataDb.getCpuTimestamp(), objectsForUrl, listener);
            }

            // Several URLs write the same field, such as the two speed sources. When more than one
            // is buffered, the field keeps whichever task writes last.
            if (url.equals(CclDataUrls.DisplayedVehicleSpeed)) {
                vehicleDataDb.setVehicleSpeed(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.NavVelocity)) {
                // Scaled by 3.6, so a raw 10 is stored as 36.
                vehicleDataDb.setVehicleSpeed(interpolatedValue.floatValue() * 3.6f);
            } else if (url.equals(CclDataUrls.EngineSpeed) || url.equals(CclDataUrls.EngineSpeedAlias)) {
                vehicleDataDb.setEngineSpeed(interpolatedValue.floatValue());
            } else if (
                    url.equals(CclDataUrls.SteeringWheelAngle) ||
                            url.equals(CclDataUrls.WheelAngle)) {
                vehicleDataDb.setSteeringWheelAngle(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.BrakingPressure) ||
                    url.equals(CclDataUrls.BrakePressure)) {
                final Double finalInterpolatedValue = interpolatedValue;
                // Taken from the exact sample when there is one; negative pressures are stored as
                // 0.
                double pressure = exactSample != null ? exactSample.doubleValue : finalInterpolatedValue;
                vehicleDataDb.setBrakingPressure(pressure > 0 ? (float) pressure : 0.0f);
            } else if (url.equals(CclDataUrls.TirePressureFrontLeft)) {
                vehicleDataDb.setTyrePressureFL(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyrePressureFrontLeftValue)) {
                vehicleDataDb.setTyrePressureFL(VehicleUnits.pressureToBar(interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.TirePressureFrontRight)) {
                vehicleDataDb.setTyrePressureFR(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyrePressureFrontRightValue)) {
                vehicleDataDb.setTyrePressureFR(VehicleUnits.pressureToBar(interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.TirePressureRearRight)) {
                vehicleDataDb.setTyrePressureRR(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyrePressureRearRightValue)) {
                vehicleDataDb.setTyrePressureRR(VehicleUnits.pressureToBar(interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.TirePressureRearLeft)) {
                vehicleDataDb.setTyrePressureRL(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyrePressureRearLeftValue)) {
                vehicleDataDb.setTyrePressureRL(VehicleUnits.pressureToBar(interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.CurrentGear)) {
                // "idle" maps to gear 0. A non-numeric value throws and is logged by the catch
                // below, and the gear stays unset.
                if (exactSample != null) { vehicleDataDb.setCurrentGear(exactSample.stringValue.equalsIgnoreCase("idle") ? 0 : Integer.parseInt(exactSample.stringValue));
                }
            } else if (url.equals(CclDataUrls.CurrentGearAlias)) {
                if (exactSample != null) { vehicleDataDb.setCurrentGear(VehicleUnits.parseGearNumber(exactSample.stringValue));
                }
            } else if (url.equals(CclDataUrls.GearSelection)) {
                if (exactSample != null) {
                    vehicleDataDb.setGearSelection(exactSample.stringValue);
                }
            } else if (url.equals(CclDataUrls.GearTransmissionModeAlias)) {
                if (exactSample != null) {
                    vehicleDataDb.setGearSelection(VehicleUnits.gearPositionName(exactSample.stringValue));
                }
            } else if (url.equals(CclDataUrls.LateralAcceleration)) {
                // Scaled by 0.10197162, so a raw 9.81 is stored as about 1.0.
                vehicleDataDb.setLateralAcceleration(interpolatedValue.floatValue() * 0.10197162f);
            } else if (url.equals(CclDataUrls.LateralAccelerationAlias)) {
                vehicleDataDb.setLateralAcceleration(interpolatedValue.floatValue() * 0.10197162f);
            } else if (url.equals(CclDataUrls.LongitudinalAcceleration) || url.equals(CclDataUrls.LongitudinalAccelerationAlias)) {
                vehicleDataDb.setLongitudinalAcceleration(interpolatedValue.floatValue() * 0.10197162f);
            } else if (url.equals(CclDataUrls.PedalForce) || url.equals(CclDataUrls.AcceleratorPosition)) {
                // On this exact path, a missing sample falls back to interpolatedValue, which is
                // 0.0, so the stored value is 0.
                vehicleDataDb.setPedalForce(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.AbsChargingAirPressure)) {
                vehicleDataDb.setBoostPressure(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.ElectronicStabilityProgram)) {
                if (exactSample != null){ vehicleDataDb.setEsp(exactSample.stringValue);
                }
            } else if (url.equals(CclDataUrls.EspPassiveSensing)){
                if (exactSample != null) {
                    // A value of 0 reads as deactivated and anything else as idle. This URL, the
                    // lamp URL and ElectronicStabilityProgram all write the same esp field.
                    if (exactSample.doubleValue == 0) {
                        vehicleDataDb.setEsp("deactivated");
                    } else {
                        vehicleDataDb.setEsp("idle");
                    }
                }
            } else if (url.equals(CclDataUrls.EspLampFlashing)) {
                if (exactSample != null) {
                    // Only exactly 1 counts as operating.
                    if (exactSample.doubleValue == 1) {
                        vehicleDataDb.setEsp("operating");
                    } else {
                        vehicleDataDb.setEsp("idle");
                    }
                }
            } else if (url.equals(CclDataUrls.SuspensionProfile)) {
                if (exactSample != null){ vehicleDataDb.setWpoCharismaDamper(exactSample.stringValue);
                }
            } else if (url.equals(CclDataUrls.SuspensionProfileAlias)) {
                if (exactSample != null){ vehicleDataDb.setWpoCharismaMotor(exactSample.stringValue);
                }
            } else if (url.equals(CclDataUrls.GearTransmissionMode)) {
                if (exactSample != null){ vehicleDataDb.setWpoCharismaTransmission(exactSample.stringValue);
                }
            } else if (url.equals(CclDataUrls.LongitudinalSlipRearRight)) {
                vehicleDataDb.setLongitudinalSlipRearRight(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.LongitudinalSlipRearLeft)) {
                vehicleDataDb.setLongitudinalSlipRearLeft(interpolatedValue.floatValue());
            }  else if (url.equals(CclDataUrls.LongitudinalSlipFrontRight)) {
                vehicleDataDb.setLongitudinalSlipFrontRight(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.LongitudinalSlipFrontLeft)) {
                vehicleDataDb.setLongitudinalSlipFrontLeft(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.EspTyreVelocityRearRightAlias)) {
                // Slip is this wheel's deviation from the axle average, in percent. Example: own
                // 102 and partner 98 average to 100, so the slip is (102-100)/100*100 = 2.
                List<DataObject> espTyreVelocityRearLeftObjects = dataByUrl.get(CclDataUrls.EspTyreVelocityRearLeftAlias);
                // The partner wheel is interpolated at the same timestamp with no callback, so its
                // buffer is not pruned here.
                float currentRearLeft = LocationInterpolator.interpolateSampleValue(vehicleDataDb.getCpuTimestamp(), espTyreVelocityRearLeftObjects, null).floatValue();
                float averageRearSpeed = (interpolatedValue.floatValue() + currentRearLeft) * 0.5f;
                // Below an axle average of 20 nothing is written for this row.
                if (averageRearSpeed >= 20) {
                    float rearRightSlip = ((interpolatedValue.floatValue() - averageRearSpeed) / averageRearSpeed) * 100;
                    vehicleDataDb.setLongitudinalSlipRearRight(rearRightSlip);
                }
            } else if (url.equals(CclDataUrls.EspTyreVelocityRearLeftAlias)) {
                List<DataObject> espTyreVelocityRearLeftObjects = dataByUrl.get(CclDataUrls.EspTyreVelocityRearRightAlias);
                float currentRearRight = LocationInterpolator.interpolateSampleValue(vehicleDataDb.getCpuTimestamp(), espTyreVelocityRearLeftObjects, null).floatValue();
                float averageRearSpeed = (interpolatedValue.floatValue() + currentRearRight) * 0.5f;
                if (averageRearSpeed >= 20) {
                    float rearLeftSlip = ((interpolatedValue.floatValue() - averageRearSpeed) / averageRearSpeed) * 100;
                    vehicleDataDb.setLongitudinalSlipRearLeft(rearLeftSlip);
                }
            } else if (url.equals(CclDataUrls.EspTyreVelocityFrontRightAlias)) {
                List<DataObject> espTyreVelocityRearLeftObjects = dataByUrl.get(CclDataUrls.EspTyreVelocityFrontLeftAlias);
                float currentFrontLeft = LocationInterpolator.interpolateSampleValue(vehicleDataDb.getCpuTimestamp(), espTyreVelocityRearLeftObjects, null).floatValue();
                float averageFrontSpeed = (interpolatedValue.floatValue() + currentFrontLeft) * 0.5f;
                if (averageFrontSpeed >= 20) {
                    float frontRightSlip = ((interpolatedValue.floatValue() - averageFrontSpeed) / averageFrontSpeed) * 100;
                    vehicleDataDb.setLongitudinalSlipFrontRight(frontRightSlip);
                }
            } else if (url.equals(CclDataUrls.EspTyreVelocityFrontLeftAlias)){
                List<DataObject> espTyreVelocityRearLeftObjects = dataByUrl.get(CclDataUrls.EspTyreVelocityFrontRightAlias);
                float currentFrontLeft = LocationInterpolator.interpolateSampleValue(vehicleDataDb.getCpuTimestamp(), espTyreVelocityRearLeftObjects, null).floatValue();
                float averageFrontSpeed = (interpolatedValue.floatValue() + currentFrontLeft) * 0.5f;
                if (averageFrontSpeed >= 20) {
                    float frontLeftSlip = ((interpolatedValue.floatValue() - averageFrontSpeed) / averageFrontSpeed) * 100;
                    vehicleDataDb.setLongitudinalSlipFrontLeft(frontLeftSlip);
                }
            } else if (url.equals(CclDataUrls.WpoOversteer)) {
                // Oversteer is stored with its sign flipped, so a raw 5 becomes -5.
                vehicleDataDb.setWpoOversteer( -(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.WpoUndersteer)) {
                vehicleDataDb.setWpoUndersteer(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.ChassisOversteering)) {
                vehicleDataDb.setWpoOversteer( -(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue()));
            } else if (url.equals(CclDataUrls.ChassisUndersteering)) {
                vehicleDataDb.setWpoUndersteer(exactSample != null ? (float) exactSample.doubleValue : interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.FuelConsumption)) {
                vehicleDataDb.setFuelConsumption((exactSample != null ? Double.valueOf(exactSample.doubleValue) : interpolatedValue).floatValue());
            } else if (url.equals(CclDataUrls.LocalTimeDiff)) {
                // The value is truncated to a long before it is stored.
                vehicleDataDb.setTripOdometer((exactSample != null ? Double.valueOf(exactSample.doubleValue) : interpolatedValue).longValue());
            } else if (url.equals(CclDataUrls.TyreTemperatureFrontLeft)) {
                vehicleDataDb.setTyreTemperaturesFL(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyreTemperatureFrontRight)) {
                vehicleDataDb.setTyreTemperaturesFR(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.TyreTemperatureRearLeft)) {
                vehicleDataDb.setTyreTemperaturesRL(interpolatedValue.floatValue());
            }  else if (url.equals(CclDataUrls.TyreTemperatureRearRight)) {
                vehicleDataDb.setTyreTemperaturesRR(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.OilTemperature)) {
                vehicleDataDb.setOilTemperature(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.GearboxOilTemperature)) {
                vehicleDataDb.setGearboxOilTemperature(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.CoolantTemperature)) {
                vehicleDataDb.setCoolantTemperature(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.CurrentOutputPower)) {
                vehicleDataDb.setCurrentOutputPower(interpolatedValue.floatValue());
            } else if (url.equals(CclDataUrls.CurrentTorque)) {
                vehicleDataDb.setCurrentTorque(interpolatedValue.floatValue());
            }
        } catch (Exception ex) {
            // A failure affects only this URL for this row; fields already written by other tasks
            // remain.
            AppLogger.logErrorTaggedWithException("VDC","dataObject: " + url + " " + ex.getMessage(), ex);
        }
    }

    /**
     * If a recording is found at cpuTimestamp, stores what has been collected, rebuilds the pool,
     * reports the recording end and drops all buffers. It returns true so fillSamples stops.
     */
    private boolean endRecordingIfReached(Long cpuTimestamp, LinkedHashMap<Long, DeprecatedVehicleData> vehicleData) {
        Recording recording = dataSource.getRecordingAt(cpuTimestamp);

        if (recording == null || listener == null) {
            return false;
        }

        AppLogger.logDebugTagged( "VDC","end recording reached");

        // Cancels the pending delayed clearInterpolating callback.
        handler.removeCallbacksAndMessages(null);

        // The partial batch is interpolated and stored synchronously, before the pool is shut
        // down.
        runInterpolation(vehicleData);

        executor.shutdown();

        try {
            // Waits at most 2 s; shutdownNow runs only if that wait is interrupted.
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLogger.logErrorTaggedWithException("VDC",e.getMessage(), e);
            executor.shutdownNow();
        }

        forced = false;

        // The new pool also resets interpolating, so the next incoming object can start a fresh
        // cycle.
        createExecutor();
        listener.onRecordingEnd(recording);
        AppLogger.logDebug("end recording reached done");
        // Buffers are dropped after the listener runs, so the next recording starts with no old
        // samples.
        dataByUrl.clear();

        return true;
    }

    /**
     * Returns true and raises onLapEnd when the sector's lap number is higher than any seen
     * before. Sectors without a lap never count as a change.
     */
    private boolean checkNewLap(Sector sector) {
        if(sector == null || sector.getLap() == null)
        {
            return false;
        }

        // Example: with lapNumber 3, a sector in lap 4 sets lapNumber to 4 and ends lap 3; further
        // lap-4 sectors then return false.
        if ((sector.getLap().getLapNumber()) > (lapNumber)) {
            lapNumber = sector.getLap().getLapNumber();
            AppLogger.logDebugTagged( "VDC","endLapReached reached by new lap number");

            listener.onLapEnd();
            forced = false;
            return true;
        } else if (sector.getLap().getLapNumber() == 1){
            lapNumber = 1;
        }

        return false;
    }

    /**
     * Copies position, distance and source device from the GeoLocation object at or nearest the
     * row's time. Failures, including a missing buffer, are logged and the row keeps no location.
     */
    private void setLocationFromGps(DeprecatedVehicleData vehicleDataDb, List<DataObject> allGpsObjects) {
        try {
            DataObject temporaryObject = LocationInterpolator.findInterpolatedOrLast(vehicleDataDb.getCpuTimestamp(),
                    allGpsObjects,
                    item -> removeObjectFromGps(allGpsObjects, item));

            // Only a GeoLocation object with a non-null payload is used; its payload is cast to an
            // Android Location.
            if (temporaryObject.url.equals(CclDataUrls.GeoLocation)) {
                if (temporaryObject.objectValue != null) {
                    vehicleDataDb.setLocation((Location) temporaryObject.objectValue);
                    vehicleDataDb.setDistanceCounter((float) temporaryObject.doubleValue);
                    vehicleDataDb.setGpsSource(temporaryObject.deviceUrl.toString());
                }
            }

        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /**
     * True when the URL's value should be interpolated between neighbours; false for the URLs
     * listed that take the surrounding exact sample. Any URL not named here interpolates.
     */
    private boolean usesInterpolation(DataObjectUrl url) {
        boolean doInterpolate = true;

        doInterpolate = !url.equals(CclDataUrls.GearSelection) && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.GearTransmissionModeAlias) && doInterpolate;

        doInterpolate = !url.equals(CclDataUrls.CurrentGear)           && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.CurrentGearAlias)      && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.PedalForce)            && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.AcceleratorPosition)   && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.BrakingPressure)       && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.BrakePressure)         && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.AbsChargingAirPressure) && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.WpoOversteer)          && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.WpoUndersteer)         && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.ChassisOversteering)   && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.ChassisUndersteering)  && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.EspLampFlashing)       && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.EspPassiveSensing)     && doInterpolate;
        // The four tyre velocity aliases are forced to true regardless of the lines before them.
        doInterpolate = url.equals(CclDataUrls.EspTyreVelocityFrontLeftAlias) || doInterpolate;
        doInterpolate = url.equals(CclDataUrls.EspTyreVelocityFrontRightAlias) || doInterpolate;
        doInterpolate = url.equals(CclDataUrls.EspTyreVelocityRearLeftAlias) || doInterpolate;
        doInterpolate = url.equals(CclDataUrls.EspTyreVelocityRearRightAlias) || doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.ElectronicStabilityProgram) && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.SuspensionProfile) && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.SuspensionProfileAlias) && doInterpolate;
        doInterpolate = !url.equals(CclDataUrls.GearTransmissionMode) && doInterpolate;

        return doInterpolate;
    }

    /**
     * One cycle: size the batch from the GeoLocation buffer, build rows and fill them. It runs on
     * a pool thread and always starts at the current cursor.
     */
    private void runInterpolationCycle() {
        Long cpuTimestamp = lastTimestamp;
        // The logged core count is fixed at 2, matching the pool size.
        AppLogger.logDebugTagged( "VDC","start with interpolate procedure with available cores: " + 2 + " time: " + AppLogger.formatTime(cpuTimestamp));

        startTime = System.currentTimeMillis();

        LinkedHashMap<Long, DeprecatedVehicleData> vehicleDataMap = new LinkedHashMap<>();

        int sampleCount = 0;
        LinkedList<DataObject> resultList = dataByUrl.get(CclDataUrls.GeoLocation);
        sampleCount = calculateSampleCount(cpuTimestamp, resultList);

        AppLogger.logDebugTagged( "VDC","result size for Geo Location: " + sampleCount);

        // This lookup serves only the size log below; the chosen source does not change what is
        // interpolated.
        resultList = dataByUrl.get(settings.useNavVelocity() ? CclDataUrls.NavVelocity : CclDataUrls.DisplayedVehicleSpeed);

        if(resultList != null) {
            AppLogger.logDebugTagged( "VDC","result size for Vehicle Speed: "
                    + resultList.size());
        }

        fillSamples(cpuTimestamp, sampleCount, vehicleDataMap);

        // With no rows, interpolating stays true for 500 ms, so no new cycle starts before then;
        // after that, a cycle still needs the 25 s interval or forcing.
        if (vehicleDataMap.size() == 0) {
            AppLogger.logDebugTagged( "VDC","no interpolation needed, try in 500ms");
            handler.postDelayed(() -> clearInterpolating(), 500);

            return;
        }

        runInterpolation(vehicleDataMap);

        // Cleared directly here because runInterpolation has already stored the batch.
        interpolating = false;
    }

    /**
     * Both wrappers prune a buffer up to the given item; they differ only in which list the caller
     * passes.
     */
    private void removeObject(List<DataObject> objectsForUrl, DataObject item) {
        removeObjectsBefore(item, objectsForUrl);
    }

    private void removeObjectFromGps(List<DataObject> allGpsObjects, DataObject item) {
        removeObjectsBefore(item, allGpsObjects);
    }

    /**
     * Restarts the handler thread if it has stopped, so the delayed callback in
     * runInterpolationCycle has a live looper.
     */
    public void ensureThreadAlive() {
        if (!handlerThread.isAlive()) {
            startHandlerThread();
        }
    }

    /**
     * Sets when the corrupt window ends; the window closes once a filled row reaches this time.
     */
    void resetCorrupt(long timestamp) {
        invalidFrom = timestamp;
        AppLogger.logDebugTagged( "VDC","reset corrupt");
    }

    /**
     * Moves the grid cursor; the next cycle's first row lies 100 ms after this value.
     */
    public void setCurrentTimestamp(Long cpuTimestamp) {
        AppLogger.logDebugTagged( "VDC","set new timestamp: " + AppLogger.formatTime(cpuTimestamp));
        lastTimestamp = cpuTimestamp;
    }

    /**
     * Buffers one object under its URL, ignoring null objects and the URLs in INTERPOLATED_URLS,
     * then may start a cycle.
     */
    void addDataObject(final DataObject dataObject) {
        if (dataObject == null) {
            return;
        }

        if (isInterpolated(dataObject)) {
            return;
        }

        // A new URL gets a fresh list seeded with this object; a known URL appends it.
        if (dataByUrl.containsKey(dataObject.url)) {
            dataByUrl.get(dataObject.url).add(dataObject);
        } else {
            dataByUrl.put(dataObject.url, new LinkedList<DataObject>() {{
                add(dataObject);
            }});
        }

        long currentTime = System.currentTimeMillis();

        // A cycle starts when 25 s have passed since the last one or forcing is on, and only if
        // none is already running.
        if ((currentTime > (lastCheck + 25000) || forced) &&
                !interpolating) {
            lastCheck = System.currentTimeMillis();

            startInterpolation();
        }

        if (dataObject.url.equals(CclDataUrls.DisplayedVehicleSpeed)) {
            double speedValue = dataObject.doubleValue;
        }

        if (dataObject.url.equals(CclDataUrls.NavVelocity)) {
            double speedValue = dataObject.doubleValue;
        }
    }

    /**
     * Overwrites the object's own timestamp before buffering, so interpolation uses the supplied
     * time.
     */
    void addDataObjectAt(Long timestamp, DataObject dataObject) {
        if (dataObject == null) {
            return;
        }

        dataObject.timestamp = timestamp;

        addDataObject(dataObject);
    }

    /**
     * Aborts running tasks, rebuilds the pool and drops all buffers and any forced cut-off.
     * lapNumber, the cursor and the corrupt markers are left unchanged.
     */
    public void clear() {
        AppLogger.logDebugTagged( "VDC","clear");

        forced = false;
        // shutdownNow interrupts a running cycle; createExecutor then resets interpolating.
        executor.shutdownNow();
        createExecutor();

        dataByUrl.clear();
        untilTime = 0L;
    }

    /**
     * Opens the corrupt window 20 s before the given time; later calls are ignored while a window
     * is open. Example: 100 000 becomes 80 000.
     */
    void markCorrupt(long timestamp) {
        if (corruptSince == -1) {
            corruptSince = timestamp - 20000;
            AppLogger.logDebugTagged( "VDC","corrupt data: " + AppLogger.formatTime(corruptSince));
        }
    }

    /**
     * Starts a cycle on the pool unless one is running or the pool is shut down; a rejected
     * submission is only logged.
     */
    protected void startInterpolation() {
        AppLogger.logDebugTagged( "VDC","create with: " + interpolating + " " + executor.isShutdown());

        if (!interpolating && !executor.isShutdown()) {
            interpolating = true;

            try {
                // The flag is set before submitting, so concurrent callers see it and do not start
                // a second cycle.
                executor.execute(createTask());
            } catch (Exception ex) {
                AppLogger.logWarningWithException(ex.getMessage(), ex);
            }
        } else if (executor.isShutdown()) {
            AppLogger.logDebugTagged( "VDC","executorForInterpolation is shutdown");
        }
    }

    /**
     * Turns on per-object triggering and sets the cut-off one step (100 ms) before untilTime;
     * storeVehicleData raises onLapEnd once a stored row passes it.
     */
    void forceUntil(Long untilTime) {
        forced = true;
        this.untilTime = untilTime - 100;
        AppLogger.logDebugTagged( "VDC","create Force until: " + AppLogger.formatTime(untilTime));
    }

    /**
     * Fills one URL's field on every row of a batch. Tasks for different URLs share the same row
     * objects.
     */
    private class InterpolationTask implements Callable<DataObjectUrl> {

        private final DataObjectUrl url;
        private final LinkedHashMap<Long, DeprecatedVehicleData> map;

        public InterpolationTask(DataObjectUrl url, LinkedHashMap<Long, DeprecatedVehicleData> map) {
            this.url = url;
            this.map = map;
        }

        @Override
        public DataObjectUrl call() {
            // The buffer is fetched once, so the pruning callbacks shrink this same list as the
            // rows are processed.
            List<DataObject> objectsForUrl = dataByUrl.get(url);

            // Rows are visited in the map's insertion order, which fillSamples makes ascending by
            // time, so each lookup starts after the objects pruned for earlier rows.
            for (Long id : map.keySet()) {
                DeprecatedVehicleData vehicleDataDb = map.get(id);

                applyInterpolatedValue(vehicleDataDb,
                        objectsForUrl,
                        url);
            }

            // The URL is returned only so that runInterpolation can wait for this task's
            // completion.
            return url;
        }
    }
}
