/*
 * Keeps one lap's stored columns and, on first demand, builds an in-memory picture of the lap from
 * its sectors' telemetry samples. getVehicleDataList loads the samples through the DAO session and
 * trims them, optionally smooths them and scores them with the recording's performance meter. It
 * then fills two parallel lists (samples and Gps points), two TreeMaps from CPU time and lap
 * distance to list index, a lat/long bounding box, per-channel MinMax ranges, start and finish
 * marker slots and a spatial index. The lookup methods only read these structures, so they return
 * null or empty results until a build has run, and resetVehicleDataList empties them for a
 * rebuild. __setDaoSession must run before relation getters, deletes, updates or a build, since
 * those throw DaoException while the session is null.
 */
package de.solrovik.pdea.store.model;

import android.location.Location;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Flags;
import de.solrovik.pdea.TimeFormatter.TelemetryChannel;
import de.solrovik.pdea.cache.CacheManager;
import de.solrovik.pdea.lapfeedback.LapProgressBar;
import de.solrovik.pdea.lapfeedback.VehicleDataUtils;
import de.solrovik.pdea.ui.basic.notification.Timestamp;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.track.index.GpsIndex;
import de.solrovik.pdea.track.index.TreeNode;
import de.solrovik.pdea.smoothing.AccelerationSmoother;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class Lap {

    private Long id;
    private Float fuelConsumption = null;
    /**
     * Null means validity has not been worked out yet; isInvalid computes it from the track length
     * and stores 1 or 0.
     */
    private Integer invalid = null;
    private Float lapDistance = null;
    private Float lapDistanceStart = null;
    private Integer lapNumber = null;
    private Long timestampEnd = null;
    private Long timestampStart = null;
    private Long recordingId = null;
    /**
     * Set at the end of every build attempt, even a failed one, and cleared only by
     * resetVehicleDataList.
     */
    private boolean cached = false;
    /**
     * While true, getVehicleDataList returns the lists as they stand, so a nested call made during
     * a build does not start a second build.
     */
    private boolean cacheInProgress;
    private boolean isSelected = false;

    /**
     * maps the cpu timestamp of each vehicleData object of this lap to its index in vehicleDataList
     */
    private final TreeMap<Long, Integer> cpuTimeToIndex = new TreeMap<>();

    /**
     * Filled alongside cpuTimeToIndex; a repeated lap distance overwrites the key, so the map
     * keeps the later index.
     */
    private final TreeMap<Float, Integer> distanceToIndex = new TreeMap<>();

    /**
     * Start values act as "unset" markers: during a build, any bound still equal to its start
     * value is replaced by the first kept sample's coordinate before the min/max updates.
     */
    private double minLatitude = 90;
    private double maxLatitude = 0;
    private double minLongitude = 180;
    private double maxLongitude = 0;

    /**
     * Holds a running sum of kept samples' speeds during a build and becomes the average only
     * after the loop divides it.
     */
    public float averageSpeed = 0;
    public float averagePerfIndex = 0;
    public boolean isReversedDirection;

    /**
     * Filled as differences of longitude and latitude, so both are in degrees, not meters.
     */
    public double trackWidth = 0;
    public double trackHeight = 0;

    /**
     * Built from gpsList at the end of a build; null until then.
     */
    private GpsIndex kdTree;

    /**
     * getGpsList forces a build so the bounds are filled, then measures in meters along the
     * maximum latitude from the max to the min longitude.
     */
    public float getWidthInMeter() {
        getGpsList();
        float[] results = new float[1];
        Location.distanceBetween(maxLatitude, maxLongitude, maxLatitude, minLongitude, results);
        return results[0];
    }

    /**
     * Same as getWidthInMeter, but measured along the maximum longitude from the max to the min
     * latitude.
     */
    public float getHeightInMeter() {
        getGpsList();
        float[] results = new float[1];
        Location.distanceBetween(maxLatitude, maxLongitude, minLatitude, maxLongitude, results);
        return results[0];
    }

    /**
     * gpsList and vehicleDataList are parallel: position i in one matches position i in the other,
     * and the TreeMaps store these positions.
     */
    private final LinkedList<Gps> gpsList = new LinkedList<>();
    private final LinkedList<DeprecatedVehicleData> vehicleDataList = new LinkedList<>();

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    private DeprecatedVehicleData vdWithMinLatitude = null;
    private DeprecatedVehicleData vdWithMaxLatitude = null;
    private DeprecatedVehicleData vdWithMinLongitude = null;
    private DeprecatedVehicleData vdWithMaxLongitude = null;

    /**
     * One MinMax per channel, created lazily in setMinMaxValues; hasSignal reads it.
     */
    private final HashMap<TelemetryChannel, MinMax> minMaxMap = new HashMap<>();


    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    /**
     * Widens every channel's range with one sample's value, creating the channel's MinMax on first
     * use. Channels whose reading is null keep their start values, which hasSignal later reports
     * as no signal. Any exception is logged and ends the loop, so the channels after it are
     * skipped for that sample.
     */
    private void setMinMaxValues(DeprecatedVehicleData data) {
        try {
            for (TelemetryChannel signal : TelemetryChannel.values()) {
                MinMax minMax = minMaxMap.get(signal);
                if (minMax == null) {
                    minMax = new MinMax();
                    minMaxMap.put(signal, minMax);
                }
                switch (signal) {
                    case SPEED:
                        minMax.setMin(Math.min(minMax.getMin(), data.getVehicleSpeed()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getVehicleSpeed()));
                        break;
                    case ENGINE_SPEED:
                        minMax.setMin(Math.min(minMax.getMin(), data.getEngineSpeed()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getEngineSpeed()));
                        break;
                    case TORQUE:
                        if (data.getCurrentTorque() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getCurrentTorque()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getCurrentTorque()));
                        }
                        break;
                    case POWER_OUTPUT:
                        if (data.getCurrentOutputPower() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getCurrentOutputPower()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getCurrentOutputPower()));
                        }
                        break;
                    case GEAR:
                        minMax.setMin(Math.min(minMax.getMin(), data.getCurrentGear()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getCurrentGear()));
                        break;
                    case STEERING_WHEEL_ANGLE:
                        minMax.setMin(Math.min(minMax.getMin(), data.getSteeringWheelAngle()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getSteeringWheelAngle()));
                        break;
                    case PEDAL_FORCE:
                        minMax.setMin(Math.min(minMax.getMin(), data.getPedalForce()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getPedalForce()));
                        break;
                    case BREAK_PRESSURE:
                        minMax.setMin(Math.min(minMax.getMin(), data.getBrakingPressure()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getBrakingPressure()));
                        break;
                    case LATITUDE_ACCELERATION:
                        // Accelerations are tracked by magnitude, so a range of 0.2 to 1.1 can
                        // come from samples of -1.1 and 0.2.
                        minMax.setMin(Math.min(minMax.getMin(), Math.abs(data.getLateralAcceleration())));
                        minMax.setMax(Math.max(minMax.getMax(), Math.abs(data.getLateralAcceleration())));
                        break;
                    case LONGITUDE_ACCELERATION:
                        minMax.setMin(Math.min(minMax.getMin(), Math.abs(data.getLongitudinalAcceleration())));
                        minMax.setMax(Math.max(minMax.getMax(), Math.abs(data.getLongitudinalAcceleration())));
                        break;
                    case ALTITUDE:
                        // The comparison result is narrowed back to float to fit MinMax.
                        minMax.setMin((float) Math.min(minMax.getMin(), data.getAltitude()));
                        minMax.setMax((float) Math.max(minMax.getMax(), data.getAltitude()));
                        break;
                    case TIRE_PRESSURE_FL:
                        if (data.getTyrePressureFL() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getTyrePressureFL()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getTyrePressureFL()));
                        }
                        break;
                    case TIRE_PRESSURE_FR:
                        if (data.getTyrePressureFR() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getTyrePressureFR()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getTyrePressureFR()));
                        }
                        break;
                    case TIRE_PRESSURE_RL:
                        if (data.getTyrePressureRL() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getTyrePressureRL()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getTyrePressureRL()));
                        }
                        break;
                    case TIRE_PRESSURE_RR:
                        if (data.getTyrePressureRR() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getTyrePressureRR()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getTyrePressureRR()));
                        }
                        break;
                    case FUEL_CONSUMPTION:
                        if (data.getFuelConsumption() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), data.getFuelConsumption()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getFuelConsumption()));
                        }
                        break;
                    case FRONT_SLIP:{
                        if (data.getLongitudinalSlipFrontLeft() != null && data.getLongitudinalSlipFrontRight() != null) {
                            // Uses the mean of left and right slip, taken only when both wheels
                            // report; for example, 0.1 and 0.3 give 0.2.
                            float value = (data.getLongitudinalSlipFrontLeft() + data.getLongitudinalSlipFrontRight()) / 2;
                            minMax.setMin(Math.min(minMax.getMin(), value));
                            minMax.setMax(Math.max(minMax.getMax(), value));
                        }
                        break;
                        }
                    case REAR_SLIP: {
                        if (data.getLongitudinalSlipRearLeft() != null && data.getLongitudinalSlipRearRight() != null) {
                            float value = (data.getLongitudinalSlipRearLeft() + data.getLongitudinalSlipRearRight()) / 2;
                            minMax.setMin(Math.min(minMax.getMin(), value));
                            minMax.setMax(Math.max(minMax.getMax(), value));
                        }
                        break;
                    }
                    case OVER_UNDER_STEER:{

                            // Each missing reading stays 0. Present readings are scaled by -100,
                            // so an oversteer of 0.02 becomes -2.
                            float oversteer = 0;
                            float understeer = 0;

                            if(data.getWpoOversteer() != null){
                                oversteer = data.getWpoOversteer() * -100;
                            }

                            if(data.getWpoUndersteer() != null){
                                understeer = data.getWpoUndersteer() * -100;
                            }

                        float value;
                            // Keeps whichever scaled value has the larger magnitude, with ties
                            // going to oversteer; -2 against 5 keeps 5.
                            if (Math.abs(oversteer) >= Math.abs(understeer)) {
                                value = oversteer;
                            } else {
                                value = understeer;
                            }

                            minMax.setMin(Math.min(minMax.getMin(), value));
                            minMax.setMax(Math.max(minMax.getMax(), value));
                            break;
                    }
                    case PSM:

                        // Encodes the ESP state as -1 for "deactivated", 1 for "operating" and 0
                        // for "idle", any other text or null.
                        float value = 0;

                        if(data.getEsp() != null && data.getEsp().equals("deactivated")){
                            value = -1;
                        } else if (data.getEsp() != null && data.getEsp().equals("idle")){

                        } else if (data.getEsp() != null && data.getEsp().equals("operating")){
                            value = 1;
                        }

                        minMax.setMin(Math.min(minMax.getMin(), value));
                        minMax.setMax(Math.max(minMax.getMax(), value));
                        break;
                    case PASM:
                        if(data.getWpoCharismaDamper() != null) {
                            // These three channels only record presence: both bounds become 1 once
                            // any sample carries the value, which makes hasSignal true.
                            minMax.setMax(1f);
                            minMax.setMin(1f);
                        }
                        break;
                    case PDK:
                        if(data.getWpoCharismaMotor() != null){
                            minMax.setMax(1f);
                            minMax.setMin(1f);
                        }
                        break;
                    case TRANSMISSION:
                        if(data.getGearSelection() != null){
                            minMax.setMax(1f);
                            minMax.setMin(1f);
                        }
                        break;
                    case PERFORMANCE:
                        minMax.setMin(Math.min(minMax.getMin(), data.getPerfIndex()));
                        minMax.setMax(Math.max(minMax.getMax(), data.getPerfIndex()));
                        break;
                    case DEBUG_TIME_DIFF:
                        // Recorded only while the debug flag is on; the range is taken from the
                        // trip odometer reading.
                        if(Flags.debugEnabled && data.getTripOdometer() != null) {
                            minMax.setMin(Math.min(minMax.getMin(), (float)data.getTripOdometer()));
                            minMax.setMax(Math.max(minMax.getMax(), (float)data.getTripOdometer()));
                        }
                        break;
                    case OIL_TEMPERATURE:
                        if(data.getOilTemperature() != null){
                            minMax.setMin(Math.min(minMax.getMin(), data.getOilTemperature()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getOilTemperature()));
                        }
                        break;
                    case GEARBOX_TEMPERATURE:
                        if(data.getGearboxOilTemperature() != null){
                            minMax.setMin(Math.min(minMax.getMin(), data.getGearboxOilTemperature()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getGearboxOilTemperature()));
                        }
                        break;
                    case COOLANT_TEMPERATURE:
                        if(data.getCoolantTemperature() != null){
                            minMax.setMin(Math.min(minMax.getMin(), data.getCoolantTemperature()));
                            minMax.setMax(Math.max(minMax.getMax(), data.getCoolantTemperature()));
                        }
                        break;
                }
            }
        } catch(Exception e){
            AppLogger.logException(e);
        }
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LapDao myDao;

    /**
     * recording__resolvedKey remembers which recordingId the cached recording was loaded for, so
     * getRecording can tell when it is stale.
     */
    private Recording recording;
    private transient Long recording__resolvedKey;

    private List<Sector> sectorList;
    private Long diff = 0L;

    /**
     * Returns the map itself, not a copy, so callers read and can change the live cache.
     */
    public TreeMap<Long, Integer> getCpuTimeToIndex() {
        return cpuTimeToIndex;
    }

    public Long getDiff(){
        return diff;
    }

    public void setDiff(long diff){
        this.diff = diff;
    }


    /**
     * Sets only the persisted columns; caches, relations and the DAO session stay empty until
     * later calls.
     */
    public Lap(Long id, Float fuelConsumption, Integer invalid, Float lapDistance, Float lapDistanceStart,
            Integer lapNumber, Long timestampEnd, Long timestampStart, Long recordingId) {
        this.id = id;
        this.fuelConsumption = fuelConsumption;
        this.invalid = invalid;
        this.lapDistance = lapDistance;
        this.lapDistanceStart = lapDistanceStart;
        this.lapNumber = lapNumber;
        this.timestampEnd = timestampEnd;
        this.timestampStart = timestampStart;
        this.recordingId = recordingId;
    }

    public Lap() {
    }


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession newSession) {
        // A null session detaches the entity: myDao becomes null, and DAO-backed calls throw.
        daoSession = newSession;
        myDao = daoSession != null ? daoSession.getLapDao() : null;
    }

    /**
     * Creates the list locally if needed. After this the list is non-null, so getNoteList will no
     * longer query, and the added note is not stored by this call.
     */
    public void addNote(Note note) {
        if (noteList == null) {
            noteList = new ArrayList<>();
        }
        noteList.add(note);
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Loads the sectors (querying if needed), deletes every sample of each sector, then the
     * sectors, then the lap itself. Each step runs in its own transaction.
     */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        AbstractDao deprecatedVehicleDataDao = daoSession.getDeprecatedVehicleDataDao();
        AbstractDao sectorDao = daoSession.getSectorDao();

        List<Sector> sectorList = getSectorList();
        for (Sector sector : sectorList) {
            deprecatedVehicleDataDao.deleteInTx(sector.getVehicleDataList());
        }
        sectorDao.deleteInTx(sectorList);
        this.delete();
    }


    /**
     * from and to are offsets from timestampStart. Each maps to the first sample at or after it,
     * and a missing match falls back to the first or last entry. For example, with a start of 1000
     * and offsets 0 and 500, the bounds are the samples at or after 1000 and 1500. timestampStart
     * is unboxed before the try block, so it must be set.
     */
    public java.util.List<DeprecatedVehicleData> findVehicleDataBetween(long from, long to) {

        Map.Entry<Long, Integer> startEntry = cpuTimeToIndex.ceilingEntry(timestampStart + from);
        Map.Entry<Long, Integer> endEntry = cpuTimeToIndex.ceilingEntry(timestampStart + to);
        AppLogger.logDebug("startEntry: " + startEntry + " " + endEntry);

        if (startEntry == null) {
            startEntry = cpuTimeToIndex.firstEntry();
        }
        if (endEntry == null) {
            endEntry = cpuTimeToIndex.lastEntry();
        }

        try {
            if (endEntry != null && startEntry != null) {
                // subList excludes the end index and is a view backed by vehicleDataList. If the
                // start index is past the end index, the exception is logged and an empty list is
                // returned.
                return vehicleDataList.subList(startEntry.getValue(), endEntry.getValue());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return new ArrayList<>();
    }

    /**
     * lowerEntry picks the largest stored distance strictly below the argument. Below the first
     * key it returns null, and the resulting exception is logged and yields null.
     */
    public DeprecatedVehicleData findVehicleDataNearByDistance(Float distance) {
        try {
            Integer index = distanceToIndex.lowerEntry(distance).getValue();
            if(index > vehicleDataList.size()){
                index = vehicleDataList.size()-1;
            }
            return vehicleDataList.get(index);
        } catch (Exception e) {
            AppLogger.logWarning(e.getMessage());
        }
        return null;
    }

    public Float getFuelConsumption() {
        return fuelConsumption;
    }

    /**
     * Triggers the build first, so the list is filled on return unless the build failed.
     */
    public LinkedList<Gps> getGpsList() {
        getVehicleDataList();
        return gpsList;
    }

    public Long getId() {
        return id;
    }

    public Integer getInvalid() {
        return invalid;
    }

    public GpsIndex getKDTree() {
        return kdTree;
    }

    public Float getLapDistance() {
        return lapDistance;
    }

    public Float getLapDistanceStart() {
        return lapDistanceStart;
    }

    public Integer getLapNumber() {
        return lapNumber;
    }

    /**
     * Returns end minus start in the timestamps' unit, or -1 if either is missing.
     */
    public long getLapTime() {
        if (timestampEnd != null && timestampStart != null) {
            return timestampEnd - timestampStart;
        } else {
            return -1;
        }
    }

    /**
     * max starts at -Float.MAX_VALUE, the most negative finite float.
     * hasSignal() treats a max still equal to it as "no sample seen".
     */
    public static class MinMax {

        /**
         * The first value passed through Math.min and Math.max replaces both start values.
         */
        Float min = Float.MAX_VALUE;
        Float max = -Float.MAX_VALUE;

        public Float getMax() {
            return max;
        }

        public Float getMin() {
            return min;
        }

        public void setMax(Float max) {
            this.max = max;
        }

        public void setMin(Float min) {
            this.min = min;
        }
    }

    public HashMap<TelemetryChannel, MinMax> getMinMaxMap() {
        return minMaxMap;
    }


    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Note> getNoteList() {
        // The query runs outside the lock; under the lock the first result assigned wins, so
        // concurrent callers end up sharing one list.
        if (noteList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Note> noteListNew = daoSession.getNoteDao()._queryLap_NoteList(id);
            synchronized (this) {
                if (noteList == null) {
                    noteList = noteListNew;
                }
            }
        }
        return noteList;
    }

    private List<Note> noteList;

    /**
     * To-one relationship, resolved on first access.
     */
    public Recording getRecording() {
        // Reloads whenever recordingId differs from the key last resolved, for example after
        // setRecordingId. load may return null when no row matches.
        Long __key = recordingId;
        if (recording__resolvedKey == null || !recording__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecordingDao targetDao = daoSession.getRecordingDao();
            Recording recordingNew = targetDao.load(__key);
            synchronized (this) {
                recording = recordingNew;
                recording__resolvedKey = __key;
            }
        }
        return recording;
    }

    /**
     * Keeps the object, recordingId and resolved key in step under one lock, so getRecording does
     * not reload.
     */
    public void setRecording(Recording recording) {
        if (recording == null) {
            throw new DaoException("To-one property 'recordingId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.recording = recording;
            recordingId = recording.getId();
            recording__resolvedKey = recordingId;
        }
    }

    public Long getRecordingId() {
        return recordingId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Sector> getSectorList() {
        // Same lazy, first-assignment-wins loading as getNoteList; resetSectorList forces a fresh
        // query.
        if (sectorList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Sector> sectorListNew = daoSession.getSectorDao()._queryLap_SectorList(id);
            synchronized (this) {
                if (sectorList == null) {
                    sectorList = sectorListNew;
                }
            }
        }
        return sectorList;
    }

    public Long getTimestampEnd() {
        return timestampEnd;
    }

    public Long getTimestampStart() {
        return timestampStart;
    }

    public double getTrackHeight() {
        return trackHeight;
    }

    public double getTrackWidth() {
        return trackWidth;
    }

    /**
     * ceilingEntry picks the smallest stored distance at or above the argument; with keys 0, 10
     * and 20, a distance of 15 maps to the index for 20. Past the last key, the exception is
     * logged and null is returned.
     */
    public DeprecatedVehicleData getVehicleDataByDistance(Float distance) {
        try {
            Integer index = distanceToIndex.ceilingEntry(distance).getValue();
            if(index > vehicleDataList.size()){
                index = vehicleDataList.size()-1;
            }
            return vehicleDataList.get(index);
        } catch (Exception e) {
            AppLogger.logWarning(e.getMessage());
        }
        return null;
    }

    /**
     * Only positions with a non-negative lap distance are searched. The nearest indexed point's
     * lap distance must be an exact key in distanceToIndex. Any failure, including a null kdTree
     * result, gives null without logging.
     */
    public DeprecatedVehicleData getVehicleDataByGps(Gps gps) {
        try {
            if (gps != null && gps.getLapDistance() != null && !(gps.getLapDistance() < 0)) {
                TreeNode bestFittingGps = null;
                if (getKDTree() != null) {
                    bestFittingGps = getKDTree().nearest(gps);
                }
                if(bestFittingGps != null) {
                    Gps bestFittingGps1 = bestFittingGps.getPoint();
                    Integer index = distanceToIndex.get(bestFittingGps1.getLapDistance());
                    return getVehicleDataList().get(index);
                }
            }
        } catch (Exception e){
        }

        return null;
    }

    /**
     * Treats the argument as an offset from timestampStart and returns the first sample at or
     * after it. Failures return null silently.
     */
    public DeprecatedVehicleData getVehicleDataByLapTime(long offsetMillis){
        try {
            Integer index = cpuTimeToIndex.ceilingEntry(timestampStart + offsetMillis).getValue();
            if(index > vehicleDataList.size()){
                index = vehicleDataList.size()-1;
            }
            return vehicleDataList.get(index);
        } catch (Exception e){

        }
        return null;
    }

    /**
     * Unlike getVehicleDataByLapTime, the argument is an absolute CPU timestamp, not an offset.
     */
    DeprecatedVehicleData getVehicleDataByTime(long offsetMillis) {
        try {
            Integer index = cpuTimeToIndex.ceilingEntry(offsetMillis).getValue();
            if(index > vehicleDataList.size()){
                index = vehicleDataList.size()-1;
            }
            return vehicleDataList.get(index);
        } catch (Exception e) {
            AppLogger.logWarning(e.getMessage());
        }
        return null;
    }

    public LinkedList<DeprecatedVehicleData> getVehicleDataList() {
        // Registers the lap with the cache manager on every call, before the cached check.
        CacheManager lapCache = CacheManager.Companion.getInstance(App.getInstance());
        lapCache.cacheLap(this);
        if (cached || cacheInProgress ) {
            return vehicleDataList;
        }
        // Set before any loading, so nested calls during the build return early.
        cacheInProgress = true;
        try {
            AppLogger.logDebug("start db " + this.toString());
            List<DeprecatedVehicleData> vehicleDatas = new ArrayList<>();
            // Resets the sector list and each sector's samples, so the build reads fresh rows from
            // the database.
            resetSectorList();
            List<Sector> sectorList = getSectorList();
            for (Sector sector : sectorList) {
                sector.resetVehicleDataList();
                vehicleDatas.addAll(sector.getVehicleDataList());
            }

            // Kept samples start at index 1 because index 0 of both lists is kept for the start
            // marker.
            int i = 1;

            /**
             * generate performance intensity
             */
            LapProgressBar performanceMeter = getRecording().getPerformanceMeter();
            long lastLapTime = 0;
            DeprecatedVehicleData lastFoundVehicleData = null;
            // Drops only the leading run of samples with negative lap time. Lap times of -40, -20,
            // 0 and 20 lose the first two; a negative value later in the list stays.
            if(!vehicleDatas.isEmpty() && vehicleDatas.get(0).getLapTime() < 0){
                AppLogger.logWarning("wrong start lapTime found: " + vehicleDatas.get(0).getLapTime());
                List<DeprecatedVehicleData> removeList = new ArrayList<>();
                for (DeprecatedVehicleData vehicleData : vehicleDatas) {
                    if (vehicleData.getLapTime() >= 0) {
                        break;
                    }
                    removeList.add(vehicleData);
                }
                vehicleDatas.removeAll(removeList);
            }

            // When the first remaining sample already has a positive lap distance, its distance
            // counter is set to its sector's start distance.
            if(!vehicleDatas.isEmpty() && vehicleDatas.get(0).getLapDistance() > 0){
                DeprecatedVehicleData firstSample = vehicleDatas.get(0);
                firstSample.setDistanceCounter(firstSample.getSector().getSectorDistanceStart());
                vehicleDatas.set(0,firstSample);
            }

            AppLogger.logDebug("end db query " + this.toString());
            AppLogger.logDebug("vehicleData: " + vehicleDatas.size());

            // Smoothing runs only for basic recordings, before the main loop. Lateral is smoothed
            // first, then longitudinal, each with its own smoother.
            if(getRecording().isBasic()) {
                /**
                 * smooth data
                 */
                AccelerationSmoother lateralAccelerationSmoother = new AccelerationSmoother(0.4f, 0.6f, 0.3f);
                lateralAccelerationSmoother.smoothLateral(vehicleDatas);
                AccelerationSmoother longitudinalAccelerationSmoother = new AccelerationSmoother(0.4f, 0.6f, 0.3f);
                longitudinalAccelerationSmoother.smoothLongitudinal(vehicleDatas);

                lateralAccelerationSmoother.reset();
                longitudinalAccelerationSmoother.reset();
            }

            for (DeprecatedVehicleData vehicleData : vehicleDatas) {

                // lastLapTime is 0 only on the first pass. That pass seeds the previous sample
                // with itself, so its distance is 0 and it is always kept.
                if (lastLapTime == 0) {
                    lastLapTime = vehicleData.getCpuTimestamp();
                    lastFoundVehicleData = vehicleData;
                }

                // distanceTo gives meters. A skipped sample does not become the previous sample,
                // so the next one is compared with the last kept sample.
                float distanceBetween = vehicleData.getLocation().distanceTo(lastFoundVehicleData.getLocation());

                // A skipped sample gets no Gps point, no performance update, no index entries and
                // no min/max update.
                if (distanceBetween > 100) {
                    AppLogger.logDebug("deltaDistance: "+distanceBetween);
                    // gps jump or gap
                    continue;
                }

                Gps gps = new Gps();
                gps.setLocation(vehicleData.getLocation());
                gps.setCpuTimestamp(vehicleData.getCpuTimestamp());
                gps.setLapDistance(vehicleData.getLapDistance());
                // The Gps point falls back to 0, but the unboxing below still throws for the
                // sample itself.
                if (gps.getLapDistance() == null) {
                    gps.setLapDistance(0f);
                }
                gps.setId(vehicleData.getId());

                float esp = 0;
                if (vehicleData.getEsp() != null) {
                    esp = vehicleData.getEsp().equals("operating") ? 1f : 0f;
                }

                // The meter is fed the kept samples in order, and the three performance values are
                // read back right after each update.
                performanceMeter.update(vehicleData.lateralAcceleration, vehicleData.longitudinalAcceleration, vehicleData.getPedalForce(), esp, vehicleData.getWpoOversteer(), vehicleData.getWpoUndersteer(), vehicleData.getVehicleSpeed());
                vehicleData.setPerfIndex(performanceMeter.getArchivedFill());
                vehicleData.setPerfIndexMax(performanceMeter.getCurrentFill());
                vehicleData.setPerfIndexInstable(performanceMeter.getLevel());

                lastLapTime = vehicleData.getCpuTimestamp();
                // unboxing fails for a missing lap distance
                float currentLapDistance = vehicleData.getLapDistance();

                // The first kept sample is inserted twice, at 0 and 1, so after it both lists hold
                // [s1, s1]; the second kept sample then goes to index 2.
                if(i == 1) {
                    gpsList.add(0, gps);
                }
                gpsList.add(i, gps);
                if(i == 1) {
                    vehicleDataList.add(0, vehicleData);
                }
                vehicleDataList.add(i, vehicleData);
                // The maps point only at index 1 and up; slot 0 is reached only through the marker
                // entries added after the loop.
                cpuTimeToIndex.put(vehicleData.getCpuTimestamp(), i);
                distanceToIndex.put(vehicleData.getLapDistance(), i);
                i++;

                Location location = vehicleData.getLocation();

                // Replaces each bound still at its start value with the first kept coordinate, so
                // the min/max calls below compare against real data.
                if (minLatitude == 90) {
                    minLatitude = location.getLatitude();
                }
                if (maxLatitude == 0) {
                    maxLatitude = location.getLatitude();
                }
                if (minLongitude == 180) {
                    minLongitude = location.getLongitude();
                }
                if (maxLongitude == 0) {
                    maxLongitude = location.getLongitude();
                }

                minLatitude = Math.min(minLatitude, location.getLatitude());
                maxLatitude = Math.max(maxLatitude, location.getLatitude());
                minLongitude = Math.min(minLongitude, location.getLongitude());
                maxLongitude = Math.max(maxLongitude, location.getLongitude());

                setMinMaxValues(vehicleData);

                averageSpeed += vehicleData.getVehicleSpeed();
                averagePerfIndex += vehicleData.getPerfIndexRel();
                lastFoundVehicleData = vehicleData;
            }
            AppLogger.logInfo("done with VehicleData preperation");
            // The sums cover kept samples only and are divided by the kept count (i - 1).
            // With no samples this is 0/0 in float, which gives NaN.
            averageSpeed = averageSpeed / (i - 1);
            averagePerfIndex = averagePerfIndex / (i - 1);

            // Bounds and markers are filled only when at least one sample was kept.
            if (gpsList.size() > 0) {

                this.trackHeight = maxLatitude - minLatitude;
                this.trackWidth = maxLongitude - minLongitude;

                /**
                 * add startMarker
                 */
                if (!isInvalid()) {
                    Track track = getRecording().getTrack();
                    Gps startGps = track.getStartMarkerGps();
                    startGps.setCpuTimestamp(timestampStart);
                    gpsList.set(0, startGps);

                    // Slot 0 becomes a copy of the first loaded sample placed at the start marker.
                    // timestampStart and distance 0 now map to it, and distance 0 takes over any
                    // existing key 0.
                    DeprecatedVehicleData d0 = vehicleDatas.get(0).clone();
                    d0.setLocation(startGps.getLocation());
                    d0.setLatitude(startGps.getLocation().getLatitude());
                    d0.setLongitude(startGps.getLocation().getLongitude());
                    vehicleDataList.set(0, d0);
                    cpuTimeToIndex.put(startGps.getCpuTimestamp(), 0);
                    distanceToIndex.put(0f, 0);


                    /**
                     * add endMarker
                     */

                    Gps finishGps = track.getFinishMarkerGps();
                    // Without a finish marker, a copy of the start marker is used.
                    if(finishGps == null){
                        finishGps = startGps.clone();
                    }
                    finishGps.setCpuTimestamp(timestampEnd);
                    finishGps.setLapDistance(lapDistance);
                    gpsList.add(finishGps);

                    // Copies the last loaded sample, which may be one the jump check skipped. With
                    // n kept samples, both lists end with n + 2 entries and the finish at index n
                    // + 1.
                    DeprecatedVehicleData dn = vehicleDatas.get(vehicleDatas.size()-1).clone();
                    dn.setLocation(finishGps.getLocation());
                    dn.setLatitude(finishGps.getLocation().getLatitude());
                    dn.setLongitude(finishGps.getLocation().getLongitude());
                    vehicleDataList.add(dn);
                    cpuTimeToIndex.put(finishGps.getCpuTimestamp(), vehicleDataList.size()-1);
                    // The last loaded sample's distance key is moved to the finish slot, replacing
                    // that sample's own entry.
                    distanceToIndex.put(vehicleDatas.get(vehicleDatas.size()-1).getLapDistance(), vehicleDataList.size()-1);
                }

            }


            try {
                // The index covers every entry of gpsList, markers included. A failure is logged
                // and leaves kdTree as it was.
                kdTree = GpsIndex.build(gpsList);
            } catch (Exception e){
                AppLogger.logException(e);
            }

            AppLogger.logDebug("end cache " + this.toString());

        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // Marked cached even after a failure, so later calls return the partial data until
        // resetVehicleDataList.
        cached = true;
        cacheInProgress = false;
        // Posts an event with the lap id after every build attempt.
        VideoPlayerEvents.INSTANCE.postLapType(new Timestamp(getId()));
        return vehicleDataList;
    }

    public boolean hasSignal(TelemetryChannel telemetryChannel) {
        MinMax minMax = getMinMaxMap().get(telemetryChannel);
        if (minMax == null) {
            return false;
        }
        // True once any value has raised max above its start value; presence-only channels reach
        // this by setting it to 1.
        return minMax.getMax() != -Float.MAX_VALUE;
    }

    public boolean isBestLap() {
        try {
            // Compares by reference, so only the same instance counts; any exception gives false.
            if(getRecording().getFastestValidLap() == this){
                return true;
            }
        } catch(Exception e){

        }
        return false;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isFaster(Lap compareWith) {
        // A null comparison lap counts as slower. When any of the four timestamps is missing, the
        // result is false.
        boolean isFaster = compareWith == null;
        if(compareWith != null && compareWith.timestampEnd != null && compareWith.timestampStart != null && timestampEnd != null && timestampStart != null) {
            isFaster = timestampEnd-timestampStart < compareWith.timestampEnd-compareWith.timestampStart;
        }
        return isFaster;
    }

    public boolean isInvalid() {
        // With a null lapDistance, returns true without storing anything. Without a positive track
        // length, invalid stays null and the result is false. Otherwise the result of the
        // tolerance check is stored and persisted, and a failed update is only logged.
        if(invalid == null) {
            Float lapDistance = getLapDistance();
            if (lapDistance != null) {
                Double lapLength = null;
                if(getRecording() != null && getRecording().getTrack() != null && getRecording().getTrack().getTrackLength() != null){
                    lapLength = getRecording().getTrack().getTrackLength();
                }
                if (lapLength != null && lapLength > 0) {
                    boolean isLapValid = VehicleDataUtils.isWithinTolerance(lapLength, lapDistance);
                    AppLogger.logDebug("isLapValid: "+isLapValid + " " +lapLength+ " "+lapDistance);
                    setInvalid(!isLapValid);
                    try {
                        update();
                    } catch (Exception e){
                        AppLogger.logWarningException(e);
                    }
                }
            } else {
                return true;
            }
        }
        return invalid != null && invalid == 1;
    }

    /**
     * The argument is an offset from the recording's start, and -1 accepts anything. The window
     * runs from 2000 before the lap's offset to 200 before its end. For example, with a recording
     * start of 10000, a lap start of 70000 and a lap time of 90000, 58000 to 149800 is accepted.
     */
    public boolean isLapTimeInLap(long availableLapTime){

        if(availableLapTime == -1){
            return true;
        }

        if(availableLapTime < timestampStart - getRecording().getTimestampStart() - 2000){
            return false;
        } else if (availableLapTime > (timestampStart - getRecording().getTimestampStart())+getLapTime()-200){
            return false;
        }

        return true;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Works on absolute timestamps, with both ends inclusive, and -1 accepts anything.
     */
    boolean isTimeInLap(long lapTime){
        if(lapTime == -1){
            return true;
        }
        if(lapTime < timestampStart){
            return false;
        } else if(lapTime > timestampStart+getLapTime()){
            return false;
        }

        return true;
    }

    public boolean isValid() {
        // A lap without an end timestamp is never valid, whatever isInvalid reports.
        return timestampEnd != null && !isInvalid();
    }

    public void loadData() {
        // Builds the cache if needed and discards the returned list.
        getVehicleDataList();
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public synchronized void resetNoteList() {
        noteList = null;
    }

    public synchronized void resetSectorList() {
        sectorList = null;
    }

    /**
     * Empties the lists, maps, bounds, min/max ranges and spatial index and clears cached, so the
     * next getVehicleDataList rebuilds from the database.
     */
    public void resetVehicleDataList() {
        AppLogger.logDebug("resetVehicleDataList: "+this);
        vehicleDataList.clear();
        gpsList.clear();
        cpuTimeToIndex.clear();
        distanceToIndex.clear();
        minLatitude = 90;
        maxLatitude = 0;
        minLongitude = 180;
        maxLongitude = 0;
        minMaxMap.clear();
        if(kdTree != null) {
            kdTree.clear();
        }
        cached = false;
    }

    public void setFuelConsumption(Float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInvalid(Integer invalid) {
        this.invalid = invalid;
    }

    /**
     * Stores the boolean in the persisted integer form: 1 for true, 0 for false.
     */
    public void setInvalid(boolean invalid) {
        this.invalid = invalid ? 1 : 0;
    }

    public void setLapDistance(Float lapDistance) {
        this.lapDistance = lapDistance;
    }

    public void setLapDistanceStart(Float lapDistanceStart) {
        this.lapDistanceStart = lapDistanceStart;
    }

    public void setLapNumber(Integer lapNumber) {
        this.lapNumber = lapNumber;
    }

    public void setRecordingId(Long recordingId) {
        this.recordingId = recordingId;
    }

    /**
     * A build calls resetSectorList and queries again, replacing any list set here.
     */
    public void setSectorList(List<Sector> sectorList) {
        this.sectorList = sectorList;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimestampEnd(Long timestampEnd) {
        this.timestampEnd = timestampEnd;
    }

    public void setTimestampStart(Long timestampStart) {
        this.timestampStart = timestampStart;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so logging never triggers a sector query or a build.
        return "Lap{" +
                "id=" + id +
                ", lapNumber=" + lapNumber +
                ", lapDistance=" + lapDistance +
                ", timestampStart=" + AppLogger.formatTime(timestampStart) +
                ", timestampEnd=" + AppLogger.formatTime(timestampEnd) +
                ", invalid=" + invalid +
                ", sectorList=" + (sectorList) +
                ", vehicleDataSize=" + vehicleDataList.size() +
                ", recordingId=" + getRecordingId() +
                '}';
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        // Writes the current column values back through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }



}
