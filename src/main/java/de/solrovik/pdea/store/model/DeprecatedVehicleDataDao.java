/*
 * Maps rows of the VEHICLE_DATA SQLite table to DeprecatedVehicleData objects and back, on top of
 * greenDAO's AbstractDao. Four things share one positional contract: the Properties ordinals, the
 * table's column order, the 1-based parameter indices in both bindValues methods and the 0-based
 * cursor offsets in both readEntity methods. Property n is bound at index n+1 and read at
 * offset+n, so adding, removing or reordering a column means changing all four together. Deep
 * loading joins each row to its SECTOR row through sector_id and reads the sector's columns from
 * the cursor right after this table's own 49 columns. A per-sector list query is built once and
 * then reused per thread.
 */
package de.solrovik.pdea.store.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "VEHICLE_DATA".
 */
public class DeprecatedVehicleDataDao extends AbstractDao<DeprecatedVehicleData, Long> {

    /**
     * createTable, dropTable and the deep select spell the table name out literally and do not
     * read this constant, so renaming the table means changing all of them.
     */
    public static final String TABLENAME = "VEHICLE_DATA";

    /**
     * Properties of entity DeprecatedVehicleData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives, in order, the ordinal, Java type, entity field name, primary-key
         * flag and SQL column name. Id is the only one flagged as primary key, and its ordinal 0
         * is where readKey and readEntity look for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property BrakingPressure = new Property(1, Float.class, "brakingPressure", false, "brakingPressure");
        public final static Property CurrentGear = new Property(2, Integer.class, "currentGear", false, "currentGear");
        public final static Property DistanceCounter = new Property(3, Float.class, "distanceCounter", false, "distanceCounter");
        public final static Property EngineSpeed = new Property(4, Float.class, "engineSpeed", false, "engineSpeed");
        public final static Property FuelConsumption = new Property(5, Float.class, "fuelConsumption", false, "fuelConsumption");
        public final static Property GearSelection = new Property(6, String.class, "gearSelection", false, "gearSelection");
        public final static Property Latitude = new Property(7, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(8, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Altitude = new Property(9, Double.class, "altitude", false, "ALTITUDE");
        public final static Property Bearing = new Property(10, Float.class, "bearing", false, "BEARING");
        public final static Property Accuracy = new Property(11, Float.class, "accuracy", false, "ACCURACY");
        /**
         * Java name and column name differ here: outsideTemperature is stored in the column
         * exteriorTemperature, so raw SQL such as a queryDeep clause must use the column name.
         */
        public final static Property OutsideTemperature = new Property(12, Float.class, "outsideTemperature", false, "exteriorTemperature");
        public final static Property GpsSpeed = new Property(13, Float.class, "gpsSpeed", false, "gpsSpeed");
        public final static Property OilTemperature = new Property(14, Float.class, "oilTemperature", false, "oilTemperature");
        public final static Property OilPressure = new Property(15, Float.class, "oilPressure", false, "oilPressure");
        public final static Property BoostPressure = new Property(16, Float.class, "boostPressure", false, "boostPressure");
        public final static Property LateralAcceleration = new Property(17, Float.class, "lateralAcceleration", false, "lateralAcceleration");
        public final static Property LongitudinalAcceleration = new Property(18, Float.class, "longitudinalAcceleration", false, "longitudinalAcceleration");
        public final static Property PedalForce = new Property(19, Float.class, "pedalForce", false, "pedalForce");
        public final static Property SteeringWheelAngle = new Property(20, Float.class, "steeringWheelAngle", false, "steeringWheelAngle");
        /**
         * cpuTimestamp is a Long stored as INTEGER, like sectorId and tripOdometer, while most
         * numeric readings are Float stored as REAL.
         */
        public final static Property CpuTimestamp = new Property(21, Long.class, "cpuTimestamp", false, "cpuTimestamp");
        public final static Property LongitudinalSlipFrontLeft = new Property(22, Float.class, "longitudinalSlipFrontLeft", false, "longitudinalSlipFrontLeft");
        public final static Property LongitudinalSlipFrontRight = new Property(23, Float.class, "longitudinalSlipFrontRight", false, "longitudinalSlipFrontRight");
        public final static Property LongitudinalSlipRearLeft = new Property(24, Float.class, "longitudinalSlipRearLeft", false, "longitudinalSlipRearLeft");
        public final static Property LongitudinalSlipRearRight = new Property(25, Float.class, "longitudinalSlipRearRight", false, "longitudinalSlipRearRight");
        /**
         * The four tyre-pressure fields are stored under differently spelled columns such as
         * tirePressureFrontLeft, as are the tyre temperatures at ordinals 41 to 44; those four are
         * ordered FR, FL, RL, RR, not FL first.
         */
        public final static Property TyrePressureFL = new Property(26, Float.class, "tyrePressureFL", false, "tirePressureFrontLeft");
        public final static Property TyrePressureFR = new Property(27, Float.class, "tyrePressureFR", false, "tirePressureFrontRight");
        public final static Property TyrePressureRL = new Property(28, Float.class, "tyrePressureRL", false, "tirePressureRearLeft");
        public final static Property TyrePressureRR = new Property(29, Float.class, "tyrePressureRR", false, "tirePressureRearRight");
        public final static Property VehicleSpeed = new Property(30, Float.class, "vehicleSpeed", false, "vehicleSpeed");
        public final static Property WpoCharismaDamper = new Property(31, String.class, "wpoCharismaDamper", false, "wpoCharismaDamper");
        public final static Property WpoCharismaMotor = new Property(32, String.class, "wpoCharismaMotor", false, "wpoCharismaMotor");
        public final static Property WpoCharismaTransmission = new Property(33, String.class, "wpoCharismaTransmission", false, "wpoCharismaTransmission");
        public final static Property WpoUndersteer = new Property(34, Float.class, "wpoUndersteer", false, "wpoUndersteer");
        public final static Property WpoOversteer = new Property(35, Float.class, "wpoOversteer", false, "wpoOversteer");
        public final static Property GpsSource = new Property(36, String.class, "gpsSource", false, "gpsSource");
        public final static Property Esp = new Property(37, String.class, "esp", false, "ESP");
        /**
         * sector_id links each row to a sector: getSelectDeep joins on this column and
         * _querySector_VehicleDataList filters on it.
         */
        public final static Property SectorId = new Property(38, Long.class, "sectorId", false, "sector_id");
        /**
         * Invalid is a nullable Integer in an INTEGER column, so it can hold any integer value or
         * null.
         */
        public final static Property Invalid = new Property(39, Integer.class, "invalid", false, "INVALID");
        public final static Property TripOdometer = new Property(40, Long.class, "tripOdometer", false, "tripOdometer");
        public final static Property TyreTemperaturesFR = new Property(41, Float.class, "tyreTemperaturesFR", false, "tireTemperatureFrontRight");
        public final static Property TyreTemperaturesFL = new Property(42, Float.class, "tyreTemperaturesFL", false, "tireTemperatureFrontLeft");
        public final static Property TyreTemperaturesRL = new Property(43, Float.class, "tyreTemperaturesRL", false, "tireTemperatureRearLeft");
        public final static Property TyreTemperaturesRR = new Property(44, Float.class, "tyreTemperaturesRR", false, "tireTemperatureRearRight");
        public final static Property CoolantTemperature = new Property(45, Float.class, "coolantTemperature", false, "coolantTemperature");
        public final static Property GearboxOilTemperature = new Property(46, Float.class, "gearboxOilTemperature", false, "GEARBOX_OIL_TEMPERATURE");
        public final static Property CurrentOutputPower = new Property(47, Float.class, "currentOutputPower", false, "CURRENT_OUTPUT_POWER");
        public final static Property CurrentTorque = new Property(48, Float.class, "currentTorque", false, "CURRENT_TORQUE");
    }

    /**
     * Set only by the two-argument constructor; it stays null with the one-argument one.
     * attachEntity hands it to each attached entity, and the deep-loading methods use it to reach
     * the sector DAO, so those paths need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first call of _querySector_VehicleDataList, then reused for later calls.
     * Construction is guarded by synchronizing on this DAO.
     */
    private Query<DeprecatedVehicleData> sector_VehicleDataListQuery;

    /**
     * Creates a DAO without a session: AbstractDao's plain operations have their config, but
     * daoSession stays null.
     */
    public DeprecatedVehicleDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to AbstractDao and also keeps it here, for attachEntity and for reaching
     * the sector DAO during deep loads.
     */
    public DeprecatedVehicleDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its unique index are created only when
        // missing, so a repeat call on an existing database succeeds. With false, a second call
        // makes SQLite report that the object already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in property ordinal order. "id" INTEGER PRIMARY KEY makes id an alias of
        // SQLite's rowid, which updateKeyAfterInsert relies on. Float and Double fields map to
        // REAL, Integer and Long to INTEGER, and String to TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLE_DATA\" (" + //
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"brakingPressure\" REAL," + // 1: brakingPressure
                "\"currentGear\" INTEGER," + // 2: currentGear
                "\"distanceCounter\" REAL," + // 3: distanceCounter
                "\"engineSpeed\" REAL," + // 4: engineSpeed
                "\"fuelConsumption\" REAL," + // 5: fuelConsumption
                "\"gearSelection\" TEXT," + // 6: gearSelection
                "\"LATITUDE\" REAL," + // 7: latitude
                "\"LONGITUDE\" REAL," + // 8: longitude
                "\"ALTITUDE\" REAL," + // 9: altitude
                "\"BEARING\" REAL," + // 10: bearing
                "\"ACCURACY\" REAL," + // 11: accuracy
                "\"exteriorTemperature\" REAL," + // 12: outsideTemperature
                "\"gpsSpeed\" REAL," + // 13: gpsSpeed
                "\"oilTemperature\" REAL," + // 14: oilTemperature
                "\"oilPressure\" REAL," + // 15: oilPressure
                "\"boostPressure\" REAL," + // 16: boostPressure
                "\"lateralAcceleration\" REAL," + // 17: lateralAcceleration
                "\"longitudinalAcceleration\" REAL," + // 18: longitudinalAcceleration
                "\"pedalForce\" REAL," + // 19: pedalForce
                "\"steeringWheelAngle\" REAL," + // 20: steeringWheelAngle
                "\"cpuTimestamp\" INTEGER," + // 21: cpuTimestamp
                "\"longitudinalSlipFrontLeft\" REAL," + // 22: longitudinalSlipFrontLeft
                "\"longitudinalSlipFrontRight\" REAL," + // 23: longitudinalSlipFrontRight
                "\"longitudinalSlipRearLeft\" REAL," + // 24: longitudinalSlipRearLeft
                "\"longitudinalSlipRearRight\" REAL," + // 25: longitudinalSlipRearRight
                "\"tirePressureFrontLeft\" REAL," + // 26: tyrePressureFL
                "\"tirePressureFrontRight\" REAL," + // 27: tyrePressureFR
                "\"tirePressureRearLeft\" REAL," + // 28: tyrePressureRL
                "\"tirePressureRearRight\" REAL," + // 29: tyrePressureRR
                "\"vehicleSpeed\" REAL," + // 30: vehicleSpeed
                "\"wpoCharismaDamper\" TEXT," + // 31: wpoCharismaDamper
                "\"wpoCharismaMotor\" TEXT," + // 32: wpoCharismaMotor
                "\"wpoCharismaTransmission\" TEXT," + // 33: wpoCharismaTransmission
                "\"wpoUndersteer\" REAL," + // 34: wpoUndersteer
                "\"wpoOversteer\" REAL," + // 35: wpoOversteer
                "\"gpsSource\" TEXT," + // 36: gpsSource
                "\"ESP\" TEXT," + // 37: esp
                "\"sector_id\" INTEGER," + // 38: sectorId
                "\"INVALID\" INTEGER," + // 39: invalid
                "\"tripOdometer\" INTEGER," + // 40: tripOdometer
                "\"tireTemperatureFrontRight\" REAL," + // 41: tyreTemperaturesFR
                "\"tireTemperatureFrontLeft\" REAL," + // 42: tyreTemperaturesFL
                "\"tireTemperatureRearLeft\" REAL," + // 43: tyreTemperaturesRL
                "\"tireTemperatureRearRight\" REAL," + // 44: tyreTemperaturesRR
                "\"coolantTemperature\" REAL," + // 45: coolantTemperature
                "\"GEARBOX_OIL_TEMPERATURE\" REAL," + // 46: gearboxOilTemperature
                "\"CURRENT_OUTPUT_POWER\" REAL," + // 47: currentOutputPower
                "\"CURRENT_TORQUE\" REAL);"); // 48: currentTorque
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VEHICLE_DATA_id ON \"VEHICLE_DATA\"" +
                " (\"id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Only ifExists true turns the drop of a missing table into a no-op; otherwise SQLite
        // reports an error. Dropping the table also drops its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLE_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Copies entity fields into a prepared statement through greenDAO's Database abstraction. The
     * parameter index is the property ordinal plus one: brakingPressure (ordinal 1) goes to index
     * 2, and currentTorque (ordinal 48) goes to index 49.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DeprecatedVehicleData entity) {
        // The statement is reused across entities, and clearing first resets every parameter to
        // NULL. A field that is null on this entity is therefore written as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns a fresh row id to the
        // INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float brakingPressure = entity.getBrakingPressure();
        if (brakingPressure != null) {
            // Float fields are widened to double for bindDouble without decimal rounding: 2.5f
            // binds as 2.5, but 0.1f binds as 0.10000000149011612.
            stmt.bindDouble(2, brakingPressure);
        }
 
        Integer currentGear = entity.getCurrentGear();
        if (currentGear != null) {
            // Integer fields are widened to long for bindLong and stored as SQLite integers.
            stmt.bindLong(3, currentGear);
        }
 
        Float distanceCounter = entity.getDistanceCounter();
        if (distanceCounter != null) {
            stmt.bindDouble(4, distanceCounter);
        }
 
        Float engineSpeed = entity.getEngineSpeed();
        if (engineSpeed != null) {
            stmt.bindDouble(5, engineSpeed);
        }
 
        Float fuelConsumption = entity.getFuelConsumption();
        if (fuelConsumption != null) {
            stmt.bindDouble(6, fuelConsumption);
        }
 
        String gearSelection = entity.getGearSelection();
        if (gearSelection != null) {
            stmt.bindString(7, gearSelection);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(10, altitude);
        }
 
        Float bearing = entity.getBearing();
        if (bearing != null) {
            stmt.bindDouble(11, bearing);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(12, accuracy);
        }
 
        Float outsideTemperature = entity.getOutsideTemperature();
        if (outsideTemperature != null) {
            stmt.bindDouble(13, outsideTemperature);
        }
 
        Float gpsSpeed = entity.getGpsSpeed();
        if (gpsSpeed != null) {
            stmt.bindDouble(14, gpsSpeed);
        }
 
        Float oilTemperature = entity.getOilTemperature();
        if (oilTemperature != null) {
            stmt.bindDouble(15, oilTemperature);
        }
 
        Float oilPressure = entity.getOilPressure();
        if (oilPressure != null) {
            stmt.bindDouble(16, oilPressure);
        }
 
        Float boostPressure = entity.getBoostPressure();
        if (boostPressure != null) {
            stmt.bindDouble(17, boostPressure);
        }
 
        Float lateralAcceleration = entity.getLateralAcceleration();
        if (lateralAcceleration != null) {
            stmt.bindDouble(18, lateralAcceleration);
        }
 
        Float longitudinalAcceleration = entity.getLongitudinalAcceleration();
        if (longitudinalAcceleration != null) {
            stmt.bindDouble(19, longitudinalAcceleration);
        }
 
        Float pedalForce = entity.getPedalForce();
        if (pedalForce != null) {
            stmt.bindDouble(20, pedalForce);
        }
 
        Float steeringWheelAngle = entity.getSteeringWheelAngle();
        if (steeringWheelAngle != null) {
            stmt.bindDouble(21, steeringWheelAngle);
        }
 
        Long cpuTimestamp = entity.getCpuTimestamp();
        if (cpuTimestamp != null) {
            stmt.bindLong(22, cpuTimestamp);
        }
 
        Float longitudinalSlipFrontLeft = entity.getLongitudinalSlipFrontLeft();
        if (longitudinalSlipFrontLeft != null) {
            stmt.bindDouble(23, longitudinalSlipFrontLeft);
        }
 
        Float longitudinalSlipFrontRight = entity.getLongitudinalSlipFrontRight();
        if (longitudinalSlipFrontRight != null) {
            stmt.bindDouble(24, longitudinalSlipFrontRight);
        }
 
        Float longitudinalSlipRearLeft = entity.getLongitudinalSlipRearLeft();
        if (longitudinalSlipRearLeft != null) {
            stmt.bindDouble(25, longitudinalSlipRearLeft);
        }
 
        Float longitudinalSlipRearRight = entity.getLongitudinalSlipRearRight();
        if (longitudinalSlipRearRight != null) {
            stmt.bindDouble(26, longitudinalSlipRearRight);
        }
 
        Float tyrePressureFL = entity.getTyrePressureFL();
        if (tyrePressureFL != null) {
            stmt.bindDouble(27, tyrePressureFL);
        }
 
        Float tyrePressureFR = entity.getTyrePressureFR();
        if (tyrePressureFR != null) {
            stmt.bindDouble(28, tyrePressureFR);
        }
 
        Float tyrePressureRL = entity.getTyrePressureRL();
        if (tyrePressureRL != null) {
            stmt.bindDouble(29, tyrePressureRL);
        }
 
        Float tyrePressureRR = entity.getTyrePressureRR();
        if (tyrePressureRR != null) {
            stmt.bindDouble(30, tyrePressureRR);
        }
 
        Float vehicleSpeed = entity.getVehicleSpeed();
        if (vehicleSpeed != null) {
            stmt.bindDouble(31, vehicleSpeed);
        }
 
        String wpoCharismaDamper = entity.getWpoCharismaDamper();
        if (wpoCharismaDamper != null) {
            stmt.bindString(32, wpoCharismaDamper);
        }
 
        String wpoCharismaMotor = entity.getWpoCharismaMotor();
        if (wpoCharismaMotor != null) {
            stmt.bindString(33, wpoCharismaMotor);
        }
 
        String wpoCharismaTransmission = entity.getWpoCharismaTransmission();
        if (wpoCharismaTransmission != null) {
            stmt.bindString(34, wpoCharismaTransmission);
        }
 
        Float wpoUndersteer = entity.getWpoUndersteer();
        if (wpoUndersteer != null) {
            stmt.bindDouble(35, wpoUndersteer);
        }
 
        Float wpoOversteer = entity.getWpoOversteer();
        if (wpoOversteer != null) {
            stmt.bindDouble(36, wpoOversteer);
        }
 
        String gpsSource = entity.getGpsSource();
        if (gpsSource != null) {
            stmt.bindString(37, gpsSource);
        }
 
        String esp = entity.getEsp();
        if (esp != null) {
            stmt.bindString(38, esp);
        }
 
        Long sectorId = entity.getSectorId();
        if (sectorId != null) {
            // The sector foreign key binds at index 39. A null leaves the row with no sector, and
            // the deep query's LEFT JOIN still returns such a row.
            stmt.bindLong(39, sectorId);
        }
 
        Integer invalid = entity.getInvalid();
        if (invalid != null) {
            stmt.bindLong(40, invalid);
        }
 
        Long tripOdometer = entity.getTripOdometer();
        if (tripOdometer != null) {
            stmt.bindLong(41, tripOdometer);
        }
 
        Float tyreTemperaturesFR = entity.getTyreTemperaturesFR();
        if (tyreTemperaturesFR != null) {
            stmt.bindDouble(42, tyreTemperaturesFR);
        }
 
        Float tyreTemperaturesFL = entity.getTyreTemperaturesFL();
        if (tyreTemperaturesFL != null) {
            stmt.bindDouble(43, tyreTemperaturesFL);
        }
 
        Float tyreTemperaturesRL = entity.getTyreTemperaturesRL();
        if (tyreTemperaturesRL != null) {
            stmt.bindDouble(44, tyreTemperaturesRL);
        }
 
        Float tyreTemperaturesRR = entity.getTyreTemperaturesRR();
        if (tyreTemperaturesRR != null) {
            stmt.bindDouble(45, tyreTemperaturesRR);
        }
 
        Float coolantTemperature = entity.getCoolantTemperature();
        if (coolantTemperature != null) {
            stmt.bindDouble(46, coolantTemperature);
        }
 
        Float gearboxOilTemperature = entity.getGearboxOilTemperature();
        if (gearboxOilTemperature != null) {
            stmt.bindDouble(47, gearboxOilTemperature);
        }
 
        Float currentOutputPower = entity.getCurrentOutputPower();
        if (currentOutputPower != null) {
            stmt.bindDouble(48, currentOutputPower);
        }
 
        Float currentTorque = entity.getCurrentTorque();
        if (currentTorque != null) {
            // Index 49 is the last parameter and matches the 49th column, currentTorque, in the
            // statement's column list.
            stmt.bindDouble(49, currentTorque);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but against Android's
     * SQLiteStatement directly. The two must stay identical, because the statement type the caller
     * uses decides which one runs.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeprecatedVehicleData entity) {
        // Resets the parameters left over from the statement's previous use, as in the other
        // overload.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Float brakingPressure = entity.getBrakingPressure();
        if (brakingPressure != null) {
            stmt.bindDouble(2, brakingPressure);
        }
 
        Integer currentGear = entity.getCurrentGear();
        if (currentGear != null) {
            stmt.bindLong(3, currentGear);
        }
 
        Float distanceCounter = entity.getDistanceCounter();
        if (distanceCounter != null) {
            stmt.bindDouble(4, distanceCounter);
        }
 
        Float engineSpeed = entity.getEngineSpeed();
        if (engineSpeed != null) {
            stmt.bindDouble(5, engineSpeed);
        }
 
        Float fuelConsumption = entity.getFuelConsumption();
        if (fuelConsumption != null) {
            stmt.bindDouble(6, fuelConsumption);
        }
 
        String gearSelection = entity.getGearSelection();
        if (gearSelection != null) {
            stmt.bindString(7, gearSelection);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(8, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(9, longitude);
        }
 
        Double altitude = entity.getAltitude();
        if (altitude != null) {
            stmt.bindDouble(10, altitude);
        }
 
        Float bearing = entity.getBearing();
        if (bearing != null) {
            stmt.bindDouble(11, bearing);
        }
 
        Float accuracy = entity.getAccuracy();
        if (accuracy != null) {
            stmt.bindDouble(12, accuracy);
        }
 
        Float outsideTemperature = entity.getOutsideTemperature();
        if (outsideTemperature != null) {
            stmt.bindDouble(13, outsideTemperature);
        }
 
        Float gpsSpeed = entity.getGpsSpeed();
        if (gpsSpeed != null) {
            stmt.bindDouble(14, gpsSpeed);
        }
 
        Float oilTemperature = entity.getOilTemperature();
        if (oilTemperature != null) {
            stmt.bindDouble(15, oilTemperature);
        }
 
        Float oilPressure = entity.getOilPressure();
        if (oilPressure != null) {
            stmt.bindDouble(16, oilPressure);
        }
 
        Float boostPressure = entity.getBoostPressure();
        if (boostPressure != null) {
            stmt.bindDouble(17, boostPressure);
        }
 
        Float lateralAcceleration = entity.getLateralAcceleration();
        if (lateralAcceleration != null) {
            stmt.bindDouble(18, lateralAcceleration);
        }
 
        Float longitudinalAcceleration = entity.getLongitudinalAcceleration();
        if (longitudinalAcceleration != null) {
            stmt.bindDouble(19, longitudinalAcceleration);
        }
 
        Float pedalForce = entity.getPedalForce();
        if (pedalForce != null) {
            stmt.bindDouble(20, pedalForce);
        }
 
        Float steeringWheelAngle = entity.getSteeringWheelAngle();
        if (steeringWheelAngle != null) {
            stmt.bindDouble(21, steeringWheelAngle);
        }
 
        Long cpuTimestamp = entity.getCpuTimestamp();
        if (cpuTimestamp != null) {
            stmt.bindLong(22, cpuTimestamp);
        }
 
        Float longitudinalSlipFrontLeft = entity.getLongitudinalSlipFrontLeft();
        if (longitudinalSlipFrontLeft != null) {
            stmt.bindDouble(23, longitudinalSlipFrontLeft);
        }
 
        Float longitudinalSlipFrontRight = entity.getLongitudinalSlipFrontRight();
        if (longitudinalSlipFrontRight != null) {
            stmt.bindDouble(24, longitudinalSlipFrontRight);
        }
 
        Float longitudinalSlipRearLeft = entity.getLongitudinalSlipRearLeft();
        if (longitudinalSlipRearLeft != null) {
            stmt.bindDouble(25, longitudinalSlipRearLeft);
        }
 
        Float longitudinalSlipRearRight = entity.getLongitudinalSlipRearRight();
        if (longitudinalSlipRearRight != null) {
            stmt.bindDouble(26, longitudinalSlipRearRight);
        }
 
        Float tyrePressureFL = entity.getTyrePressureFL();
        if (tyrePressureFL != null) {
            stmt.bindDouble(27, tyrePressureFL);
        }
 
        Float tyrePressureFR = entity.getTyrePressureFR();
        if (tyrePressureFR != null) {
            stmt.bindDouble(28, tyrePressureFR);
        }
 
        Float tyrePressureRL = entity.getTyrePressureRL();
        if (tyrePressureRL != null) {
            stmt.bindDouble(29, tyrePressureRL);
        }
 
        Float tyrePressureRR = entity.getTyrePressureRR();
        if (tyrePressureRR != null) {
            stmt.bindDouble(30, tyrePressureRR);
        }
 
        Float vehicleSpeed = entity.getVehicleSpeed();
        if (vehicleSpeed != null) {
            stmt.bindDouble(31, vehicleSpeed);
        }
 
        String wpoCharismaDamper = entity.getWpoCharismaDamper();
        if (wpoCharismaDamper != null) {
            stmt.bindString(32, wpoCharismaDamper);
        }
 
        String wpoCharismaMotor = entity.getWpoCharismaMotor();
        if (wpoCharismaMotor != null) {
            stmt.bindString(33, wpoCharismaMotor);
        }
 
        String wpoCharismaTransmission = entity.getWpoCharismaTransmission();
        if (wpoCharismaTransmission != null) {
            stmt.bindString(34, wpoCharismaTransmission);
        }
 
        Float wpoUndersteer = entity.getWpoUndersteer();
        if (wpoUndersteer != null) {
            stmt.bindDouble(35, wpoUndersteer);
        }
 
        Float wpoOversteer = entity.getWpoOversteer();
        if (wpoOversteer != null) {
            stmt.bindDouble(36, wpoOversteer);
        }
 
        String gpsSource = entity.getGpsSource();
        if (gpsSource != null) {
            stmt.bindString(37, gpsSource);
        }
 
        String esp = entity.getEsp();
        if (esp != null) {
            stmt.bindString(38, esp);
        }
 
        Long sectorId = entity.getSectorId();
        if (sectorId != null) {
            stmt.bindLong(39, sectorId);
        }
 
        Integer invalid = entity.getInvalid();
        if (invalid != null) {
            stmt.bindLong(40, invalid);
        }
 
        Long tripOdometer = entity.getTripOdometer();
        if (tripOdometer != null) {
            stmt.bindLong(41, tripOdometer);
        }
 
        Float tyreTemperaturesFR = entity.getTyreTemperaturesFR();
        if (tyreTemperaturesFR != null) {
            stmt.bindDouble(42, tyreTemperaturesFR);
        }
 
        Float tyreTemperaturesFL = entity.getTyreTemperaturesFL();
        if (tyreTemperaturesFL != null) {
            stmt.bindDouble(43, tyreTemperaturesFL);
        }
 
        Float tyreTemperaturesRL = entity.getTyreTemperaturesRL();
        if (tyreTemperaturesRL != null) {
            stmt.bindDouble(44, tyreTemperaturesRL);
        }
 
        Float tyreTemperaturesRR = entity.getTyreTemperaturesRR();
        if (tyreTemperaturesRR != null) {
            stmt.bindDouble(45, tyreTemperaturesRR);
        }
 
        Float coolantTemperature = entity.getCoolantTemperature();
        if (coolantTemperature != null) {
            stmt.bindDouble(46, coolantTemperature);
        }
 
        Float gearboxOilTemperature = entity.getGearboxOilTemperature();
        if (gearboxOilTemperature != null) {
            stmt.bindDouble(47, gearboxOilTemperature);
        }
 
        Float currentOutputPower = entity.getCurrentOutputPower();
        if (currentOutputPower != null) {
            stmt.bindDouble(48, currentOutputPower);
        }
 
        Float currentTorque = entity.getCurrentTorque();
        if (currentTorque != null) {
            stmt.bindDouble(49, currentTorque);
        }
    }

    /**
     * AbstractDao calls this when it attaches an entity to this DAO.
     */
    @Override
    protected final void attachEntity(DeprecatedVehicleData entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity and hands it this DAO's session. The
        // value is null for a DAO built without a session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block, so offset+0 works both for
        // plain loads (offset 0) and for joined rows whose block starts later. A NULL id yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeprecatedVehicleData readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 49 consecutive columns starting at offset. Each column is
        // checked with isNull first because the cursor getters return primitives and cannot return
        // null, so a missing reading stays null instead of becoming a number.
        DeprecatedVehicleData entity = new DeprecatedVehicleData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1), // brakingPressure
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // currentGear
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // distanceCounter
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // engineSpeed
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // fuelConsumption
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gearSelection
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // longitude
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // altitude
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // bearing
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // accuracy
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // outsideTemperature
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // gpsSpeed
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // oilTemperature
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // oilPressure
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // boostPressure
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // lateralAcceleration
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // longitudinalAcceleration
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // pedalForce
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // steeringWheelAngle
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // cpuTimestamp
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // longitudinalSlipFrontLeft
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // longitudinalSlipFrontRight
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // longitudinalSlipRearLeft
            cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25), // longitudinalSlipRearRight
            cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26), // tyrePressureFL
            cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27), // tyrePressureFR
            cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28), // tyrePressureRL
            cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29), // tyrePressureRR
            cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30), // vehicleSpeed
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // wpoCharismaDamper
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // wpoCharismaMotor
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // wpoCharismaTransmission
            cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34), // wpoUndersteer
            cursor.isNull(offset + 35) ? null : cursor.getFloat(offset + 35), // wpoOversteer
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // gpsSource
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // esp
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // sectorId
            cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39), // invalid
            cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40), // tripOdometer
            cursor.isNull(offset + 41) ? null : cursor.getFloat(offset + 41), // tyreTemperaturesFR
            cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42), // tyreTemperaturesFL
            cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43), // tyreTemperaturesRL
            cursor.isNull(offset + 44) ? null : cursor.getFloat(offset + 44), // tyreTemperaturesRR
            cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45), // coolantTemperature
            cursor.isNull(offset + 46) ? null : cursor.getFloat(offset + 46), // gearboxOilTemperature
            cursor.isNull(offset + 47) ? null : cursor.getFloat(offset + 47), // currentOutputPower
            cursor.isNull(offset + 48) ? null : cursor.getFloat(offset + 48) // currentTorque
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeprecatedVehicleData entity, int offset) {
        // Overwrites every field of an existing entity from the cursor, setting a field to null
        // where its column is NULL. No value from the entity's earlier state survives, which lets
        // the base class refresh an object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBrakingPressure(cursor.isNull(offset + 1) ? null : cursor.getFloat(offset + 1));
        // currentGear and invalid are Integer fields read with getInt; cpuTimestamp, sectorId and
        // tripOdometer are Long fields read with getLong.
        entity.setCurrentGear(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistanceCounter(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setEngineSpeed(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setFuelConsumption(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setGearSelection(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // The coordinates and altitude are Double fields read with getDouble, keeping the REAL
        // column's full precision. The Float fields are narrowed by getFloat.
        entity.setLatitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setAltitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setBearing(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setAccuracy(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setOutsideTemperature(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setGpsSpeed(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setOilTemperature(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setOilPressure(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setBoostPressure(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setLateralAcceleration(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setLongitudinalAcceleration(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setPedalForce(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setSteeringWheelAngle(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setCpuTimestamp(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setLongitudinalSlipFrontLeft(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setLongitudinalSlipFrontRight(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setLongitudinalSlipRearLeft(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setLongitudinalSlipRearRight(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setTyrePressureFL(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setTyrePressureFR(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setTyrePressureRL(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        entity.setTyrePressureRR(cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29));
        entity.setVehicleSpeed(cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30));
        entity.setWpoCharismaDamper(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setWpoCharismaMotor(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setWpoCharismaTransmission(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setWpoUndersteer(cursor.isNull(offset + 34) ? null : cursor.getFloat(offset + 34));
        entity.setWpoOversteer(cursor.isNull(offset + 35) ? null : cursor.getFloat(offset + 35));
        entity.setGpsSource(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setEsp(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSectorId(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        entity.setInvalid(cursor.isNull(offset + 39) ? null : cursor.getInt(offset + 39));
        entity.setTripOdometer(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setTyreTemperaturesFR(cursor.isNull(offset + 41) ? null : cursor.getFloat(offset + 41));
        entity.setTyreTemperaturesFL(cursor.isNull(offset + 42) ? null : cursor.getFloat(offset + 42));
        entity.setTyreTemperaturesRL(cursor.isNull(offset + 43) ? null : cursor.getFloat(offset + 43));
        entity.setTyreTemperaturesRR(cursor.isNull(offset + 44) ? null : cursor.getFloat(offset + 44));
        entity.setCoolantTemperature(cursor.isNull(offset + 45) ? null : cursor.getFloat(offset + 45));
        entity.setGearboxOilTemperature(cursor.isNull(offset + 46) ? null : cursor.getFloat(offset + 46));
        entity.setCurrentOutputPower(cursor.isNull(offset + 47) ? null : cursor.getFloat(offset + 47));
        entity.setCurrentTorque(cursor.isNull(offset + 48) ? null : cursor.getFloat(offset + 48));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeprecatedVehicleData entity, long rowId) {
        // After an insert, SQLite returns the new row id. Because id is an INTEGER PRIMARY KEY,
        // that row id is the key, so it is written back into the entity and returned. Inserting a
        // row without an id into a table whose largest id is 41 usually gives rowId 42, and
        // getId() then returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeprecatedVehicleData entity) {
        // A null entity yields a null key here instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DeprecatedVehicleData entity) {
        // Dereferences entity directly, so the caller must pass a non-null entity. The result is
        // true only once an id is set, for example by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update operations write rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "vehicleDataList" to-many relationship of Sector. */
    public List<DeprecatedVehicleData> _querySector_VehicleDataList(Long sectorId) {
        // Synchronizing on the DAO means only one thread builds and stores the shared query; later
        // calls find it non-null and skip the build.
        synchronized (this) {
            if (sector_VehicleDataListQuery == null) {
                QueryBuilder<DeprecatedVehicleData> queryBuilder = queryBuilder();
                // eq(null) only creates the placeholder for sector_id. The actual value is
                // supplied per call through setParameter, so the one built query serves every
                // sector.
                queryBuilder.where(Properties.SectorId.eq(null));
                // Raw ordering on alias T, the alias greenDAO's query builder gives this table,
                // returns each sector's rows in ascending id order.
                queryBuilder.orderRaw("T.'id' ASC");
                sector_VehicleDataListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting the
        // parameter here does not disturb another thread running the same query for a different
        // sector.
        Query<DeprecatedVehicleData> query = sector_VehicleDataListQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause. For example, sectorId 7
        // returns every row whose sector_id is 7.
        query.setParameter(0, sectorId);
        // Runs the query and returns the matching rows as a new list, which is empty when no row
        // matches.
        return query.list();
    }

    /**
     * Holds the text of the joined SELECT, built once by getSelectDeep. It does not depend on any
     * argument, so one copy serves every deep query.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use and reused afterwards; it needs daoSession, so it is built only when
        // a deep method is first called.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first, under alias T and in property order, so they occupy
            // cursor positions 0 to 48 and the entity can be read at offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The sector's columns follow under alias T0, starting at position 49. This line reads
            // daoSession, so it needs a DAO built with a session.
            SqlUtils.appendColumns(builder, "T0", daoSession.getSectorDao().getAllColumns());
            builder.append(" FROM VEHICLE_DATA T");
            // The LEFT JOIN keeps vehicle rows whose sector_id is null or matches no sector; for
            // those rows the T0 columns come back NULL.
            builder.append(" LEFT JOIN SECTOR T0 ON T.\"sector_id\"=T0.\"id\"");
            // The trailing space lets callers append a clause such as WHERE directly onto the
            // text, as loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined cursor row: the vehicle entity from position 0, then the sector from the
     * columns after it, and links the two. The lock flag is passed through to loadCurrent for the
     * identity scope.
     */
    protected DeprecatedVehicleData loadCurrentDeep(Cursor cursor, boolean lock) {
        DeprecatedVehicleData entity = loadCurrent(cursor, 0, lock);
        // The sector block starts right after this DAO's own columns. With 49 columns here, offset
        // is 49, so the sector's first column is read at cursor position 49.
        int offset = getAllColumns().length;

        // Delegates to the session's sector DAO to read its entity at that offset, then stores the
        // result on the vehicle entity.
        Sector sector = loadCurrentOther(daoSession.getSectorDao(), cursor, offset);
        entity.setSector(sector);

        return entity;    
    }

    public DeprecatedVehicleData loadDeep(Long key) {
        // Deep loading by key needs exactly one primary-key column, and assertSinglePk stops the
        // call otherwise; here that column is id.
        assertSinglePk();
        // A null key cannot match any row, so null is returned without running a query.
        if (key == null) {
            return null;
        }

        // Starts a new builder from the cached text, so appending the WHERE clause never changes
        // selectDeep itself.
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a placeholder for each primary-key column on alias T,
        // which here means just id.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key is passed as decimal text: a key of 42
        // becomes "42". SQLite converts it for the comparison with the INTEGER id column.
        String[] keyArray = new String[] { key.toString() };
        // Runs the joined select; the cursor holds at most the rows sharing this key.
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result means no row has that key, so null is returned.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // More than one matching row breaks the single-key assumption. It is reported with
                // the row count instead of silently picking the first row.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load is not inside a batch that already holds
            // the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DeprecatedVehicleData objects. */
    public List<DeprecatedVehicleData> loadAllDeepFromCursor(Cursor cursor) {
        // The row count is read once to size both the list and the identity-scope reservation.
        // This method does not close the cursor; the caller keeps it, and
        // loadDeepAllAndCloseCursor is the closing variant.
        int count = cursor.getCount();
        List<DeprecatedVehicleData> list = new ArrayList<DeprecatedVehicleData>(count);
        
        // An empty cursor skips everything below, leaves the identity scope untouched and returns
        // an empty list.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch instead of once per row, and
            // room is reserved for count entries.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes lock false because the batch already holds the scope lock. Each row
                    // is read with loadCurrentDeep's join layout.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means an exception on any row does not leave the identity
                // scope locked for other threads.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Does the same as loadAllDeepFromCursor, but takes ownership of the cursor and closes it even
     * when reading fails.
     */
    protected List<DeprecatedVehicleData> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** 
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<DeprecatedVehicleData> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the join's trailing space, so it must begin
        // with a clause keyword such as WHERE or ORDER BY and refer to columns through the aliases
        // T and T0. For example, queryDeep("WHERE T.\"sector_id\"=?", "7") fills the single
        // placeholder with 7, and further selectionArg values fill later placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
