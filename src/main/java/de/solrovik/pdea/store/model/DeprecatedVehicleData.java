package de.solrovik.pdea.store.model;

import android.location.Location;

import de.solrovik.pdea.util.AppLogger;

import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * Persistent record of one vehicle telemetry sample, with a lazily loaded to-one Sector. Database
 * operations and sector loading need a DaoSession set through __setDaoSession. The natural order
 * is by id, highest first.
 */
public class DeprecatedVehicleData implements Cloneable, Comparable {

    /**
     * Transient data
     */
    private Location location;

    /**
     * These performance index fields are not part of the full constructor, so they exist only in
     * memory. They start at 0 on every instance loaded by the DAO.
     */
    private int perfIndex;
    private int perfIndexMax;
    private int perfIndexInstable;

    private Long id;

    /**
     * Most readings default to 0 or an empty string, while the fields further down default to
     * null. The full constructor overwrites all of them with the given values, nulls included.
     */
    private Float brakingPressure = 0f;
    private Integer currentGear = 0;
    private Float distanceCounter = 0f;
    private Float engineSpeed = 0f;
    private Float fuelConsumption = 0f;
    private String gearSelection = "";
    private Double latitude = 0d;
    private Double longitude = 0d;
    private Double altitude = 0d;
    private Float bearing = 0f;
    private Float accuracy = 0f;
    private Float outsideTemperature = 0f;
    private Float gpsSpeed = 0f;
    private Float oilTemperature = 0f;
    private Float oilPressure = 0f;
    private Float boostPressure = 0f;
    /**
     * These two fields are public and also have setters; both paths write the same value.
     */
    public Float lateralAcceleration = 0f;
    public Float longitudinalAcceleration = 0f;
    private Float pedalForce = 0f;
    private Float steeringWheelAngle = 0f;
    /**
     * Many calculations unbox this value: lap time, sector time and getLocation. It is null until
     * set.
     */
    private Long cpuTimestamp = null;
    private Float longitudinalSlipFrontLeft = null;
    private Float longitudinalSlipFrontRight = null;
    private Float longitudinalSlipRearLeft = null;
    private Float longitudinalSlipRearRight = null;
    private Float tyrePressureFL = 0f;
    private Float tyrePressureFR = 0f;
    private Float tyrePressureRL = 0f;
    private Float tyrePressureRR = 0f;
    private Float vehicleSpeed = 0f;
    private String wpoCharismaDamper = "";
    private String wpoCharismaMotor = "";
    private String wpoCharismaTransmission = "";
    private Float wpoUndersteer = 0f;
    private Float wpoOversteer = 0f;
    private String gpsSource = null;
    private String esp = null;
    private Long sectorId = null;
    private Integer invalid = null;
    private Long tripOdometer = null;
    private Float tyreTemperaturesFR = 0F;
    private Float tyreTemperaturesFL = 0F;
    private Float tyreTemperaturesRL = 0F;
    private Float tyreTemperaturesRR = 0F;
    private Float coolantTemperature = 0F;
    private Float gearboxOilTemperature = 0F;
    private Float currentOutputPower = 0F;
    private Float currentTorque = 0F;

    private Sector sector;

    /**
     * Set only through __setDaoSession and not serialized. getSector uses it to reach the
     * SectorDao.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedVehicleDataDao myDao;

    /**
     * The sectorId the cached sector was loaded for. Null means no sector has been resolved since
     * the last setSector(null) or since construction.
     */
    private transient Long sector__resolvedKey;

    /**
     * Full constructor for rows read from the database. It assigns every persisted column as given
     * and leaves the entity detached and its sector unresolved.
     */
    public DeprecatedVehicleData(Long id, Float brakingPressure, Integer currentGear,
                                 Float distanceCounter, Float engineSpeed, Float fuelConsumption,
                                 String gearSelection, Double latitude, Double longitude, Double altitude,
                                 Float bearing, Float accuracy, Float outsideTemperature, Float gpsSpeed,
                                 Float oilTemperature, Float oilPressure, Float boostPressure, Float lateralAcceleration,
                                 Float longitudinalAcceleration, Float pedalForce, Float steeringWheelAngle,
                                 Long cpuTimestamp, Float longitudinalSlipFrontLeft, Float longitudinalSlipFrontRight,
                                 Float longitudinalSlipRearLeft, Float longitudinalSlipRearRight,
                                 Float tyrePressureFL, Float tyrePressureFR, Float tyrePressureRL,
                                 Float tyrePressureRR, Float vehicleSpeed, String wpoCharismaDamper,
                                 String wpoCharismaMotor, String wpoCharismaTransmission, Float wpoUndersteer,
                                 Float wpoOversteer, String gpsSource, String esp, Long sectorId, Integer invalid,
                                 Long tripOdometer, Float tyreTemperaturesFR, Float tyreTemperaturesFL,
                                 Float tyreTemperaturesRL, Float tyreTemperaturesRR, Float coolantTemperature,
                                 Float gearboxOilTemperature, Float currentOutputPower, Float currentTorque) {
        this.id = id;
        this.brakingPressure = brakingPressure;
        this.currentGear = currentGear;
        this.distanceCounter = distanceCounter;
        this.engineSpeed = engineSpeed;
        this.fuelConsumption = fuelConsumption;
        this.gearSelection = gearSelection;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.bearing = bearing;
        this.accuracy = accuracy;
        this.outsideTemperature = outsideTemperature;
        this.gpsSpeed = gpsSpeed;
        this.oilTemperature = oilTemperature;
        this.oilPressure = oilPressure;
        this.boostPressure = boostPressure;
        this.lateralAcceleration = lateralAcceleration;
        this.longitudinalAcceleration = longitudinalAcceleration;
        this.pedalForce = pedalForce;
        this.steeringWheelAngle = steeringWheelAngle;
        this.cpuTimestamp = cpuTimestamp;
        this.longitudinalSlipFrontLeft = longitudinalSlipFrontLeft;
        this.longitudinalSlipFrontRight = longitudinalSlipFrontRight;
        this.longitudinalSlipRearLeft = longitudinalSlipRearLeft;
        this.longitudinalSlipRearRight = longitudinalSlipRearRight;
        this.tyrePressureFL = tyrePressureFL;
        this.tyrePressureFR = tyrePressureFR;
        this.tyrePressureRL = tyrePressureRL;
        this.tyrePressureRR = tyrePressureRR;
        this.vehicleSpeed = vehicleSpeed;
        this.wpoCharismaDamper = wpoCharismaDamper;
        this.wpoCharismaMotor = wpoCharismaMotor;
        this.wpoCharismaTransmission = wpoCharismaTransmission;
        this.wpoUndersteer = wpoUndersteer;
        this.wpoOversteer = wpoOversteer;
        this.gpsSource = gpsSource;
        this.esp = esp;
        this.sectorId = sectorId;
        this.invalid = invalid;
        this.tripOdometer = tripOdometer;
        this.tyreTemperaturesFR = tyreTemperaturesFR;
        this.tyreTemperaturesFL = tyreTemperaturesFL;
        this.tyreTemperaturesRL = tyreTemperaturesRL;
        this.tyreTemperaturesRR = tyreTemperaturesRR;
        this.coolantTemperature = coolantTemperature;
        this.gearboxOilTemperature = gearboxOilTemperature;
        this.currentOutputPower = currentOutputPower;
        this.currentTorque = currentTorque;
    }

    /**
     * Leaves every field at its declared default and the entity detached.
     */
    public DeprecatedVehicleData() {
    }

    /**
     * Sets the current location from the GPS sensor or another positioning system.
     *
     * @param location Current device location.
     */
    public void setLocation(Location location) {
        this.location = location;
        // A null location resets latitude, longitude, altitude, accuracy, bearing and gpsSpeed to
        // 0 and clears the cache. The int 0 widens to the type of the other branch before boxing.
        this.latitude = location != null ? location.getLatitude() : 0;
        this.longitude = location != null ? location.getLongitude() : 0;
        this.altitude = location != null ? location.getAltitude() : 0;
        this.accuracy = location != null ? location.getAccuracy() : 0;
        this.bearing = location != null ? location.getBearing() : 0;
        this.gpsSpeed = location != null ? location.getSpeed() : 0;
    }

    /**
     * Returns the current location from the GPS sensor or another positioning system.
     *
     * @return Current device location.
     */
    public Location getLocation() {
        try {
            // The Location is built once and cached. Later calls to setLatitude, setLongitude and
            // the other position setters do not refresh the cached object, but setLocation
            // replaces it.
            if (this.location == null && this.latitude != null) {
                Location location = new Location("");
                // Unboxing a null cpuTimestamp, or any null position field, throws here. The catch
                // below logs it and returns null, and this.location stays null so the next call
                // tries again.
                location.setTime(this.cpuTimestamp);
                location.setLatitude(this.latitude);
                location.setLongitude(this.longitude);
                location.setAccuracy(this.accuracy);
                location.setAltitude(this.altitude);
                location.setBearing(this.bearing);
                location.setSpeed(this.gpsSpeed);
                this.location = location;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return this.location;
    }

    /**
     * getLapDistance below can throw DaoException on a detached entity, so this method has the
     * same requirement as getSector.
     */
    public Gps getGps() {
        Gps gps = new Gps();
        gps.setLatitude(this.latitude);
        gps.setLongitude(this.longitude);
        gps.setAccuracy(this.accuracy);
        gps.setAltitude(this.altitude);
        gps.setCpuTimestamp(this.cpuTimestamp);
        gps.setDirection(this.bearing);
        gps.setLapDistance(this.getLapDistance());
        return gps;
    }

    /**
     * Writes the current state of this DeprecatedVehicleData to the database.
     */
    public void update() {
        // Only an entity passed through __setDaoSession with a non-null session has myDao.
        // Entities built with either constructor are detached until then.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Refreshes the current instance of DeprecatedVehicleData so that the data is up to date.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Deletes the current instance of DeprecatedVehicleData.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Returns the distance travelled between the beginning of a lap and the current position of the vehicle.
     *
     * @return the lap distance.
     */
    public Float getLapDistance() {
        if (this.getSector() != null && this.getSector().getLap() != null) {
            // Example: distanceCounter 1520 and lapDistanceStart 1200 give 320. getSector is
            // called up to three times, and each call rechecks the cached key.
            return this.distanceCounter - this.getSector().getLap().getLapDistanceStart();
        } else {
            // -1 marks "no sector or no lap". Callers must test for it before using the value as a
            // distance.
            return -1f;
        }
    }

    /**
     * Gets the distance traveled between the beginning of a sector and the current position of the vehicle.
     *
     * @return Sector distance.
     */
    public Float getSectorDistance() {
        if (this.getSector() != null) {
            // Example: distanceCounter 850 and sectorDistanceStart 600 give 250. A null
            // distanceCounter, which the full constructor can set, throws on unboxing.
            return this.distanceCounter - this.getSector().getSectorDistanceStart();
        } else {
            // -1 marks "no sector", the same marker getLapDistance uses.
            return -1F;
        }
    }

    /**
     * Returns the length of time between the beginning of a lap and the current position of the vehicle.
     *
     * @return the lap time.
     */
    public Long getLapTime() {
        // Requires a resolved sector with a lap and a non-null cpuTimestamp. There is no -1
        // fallback here as there is for the distances: a missing sector or lap throws
        // NullPointerException.
        return this.cpuTimestamp - this.getSector().getLap().getTimestampStart();
    }

    /**
     * Returns the length of time between the beginning of a sector and the current position of the vehicle.
     *
     * @return the sector time.
     */
    public Long getSectorTime() {
        // Requires a resolved sector and a non-null cpuTimestamp, else NullPointerException. The
        // result is the difference of the two timestamps in the same unit as cpuTimestamp.
        return this.cpuTimestamp - this.getSector().getTimestampStart();
    }

    /**
     * Sets the value of cpuTimestamp.
     *
     * @param cpuTimestamp the value of cpuTimestamp.
     */
    public void setCpuTimestamp(Long cpuTimestamp) {
        this.cpuTimestamp = cpuTimestamp;
    }

    /**
     * Returns the value of cpuTimestamp.
     *
     * @return the value of cpuTimestamp.
     */
    public Long getCpuTimestamp() {
        return cpuTimestamp;
    }

    /**
     * Sets the performance index of the current data set.
     *
     * @param perfIndex Performance index of the current data set.
     */
    public void setPerfIndex(int perfIndex) {
        this.perfIndex = perfIndex;
    }

    /**
     * Returns the performance index relative to the highest performance index, in percent.
     *
     * @return Relative performance index of the current data set.
     */
    public int getPerfIndexRel() {
        // Float division keeps the fraction: perfIndex 45 and perfIndexMax 60 give 0.75 * 100 =
        // 75. When perfIndexMax is 0, nothing throws. The quotient is Infinity, -Infinity or NaN,
        // and the cast yields Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
        return (int) ((float) this.perfIndex / (float) this.perfIndexMax * 100);
    }

    public int getPerfIndex() {
        return this.perfIndex;
    }

    /**
     * Returns the highest performance index.
     *
     * @return Highest performance index.
     */
    public int getPerfIndexMax() {
        return this.perfIndexMax;
    }

    /**
     * Sets the highest performance index.
     *
     * @param perfIndexMax Highest performance index.
     */
    public void setPerfIndexMax(int perfIndexMax) {
        this.perfIndexMax = perfIndexMax;
    }

    /**
     * Returns the value of perfIndexInstable.
     *
     * @return the value of perfIndexInstable.
     */
    public int getPerfIndexInstable() {
        return perfIndexInstable;
    }

    /**
     * Sets the value of perfIndexInstable.
     *
     * @param perfIndexInstable the value of perfIndexInstable.
     */
    public void setPerfIndexInstable(int perfIndexInstable) {
        this.perfIndexInstable = perfIndexInstable;
    }

    public String getEsp() {
        return esp;
    }

    public void setEsp(String esp) {
        this.esp = esp;
    }

    /**
     * Sets the value of id.
     *
     * @param id the value of id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the value of id.
     *
     * @return the value of id.
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of outsideTemperature.
     *
     * @param outsideTemperature the value of outsideTemperature.
     */
    public void setOutsideTemperature(Float outsideTemperature) {
        this.outsideTemperature = outsideTemperature;
    }

    /**
     * Returns the value of outsideTemperature.
     *
     * @return the value of outsideTemperature.
     */
    public Float getOutsideTemperature() {
        return outsideTemperature;
    }

    /**
     * Sets the value of oilTemperature.
     *
     * @param oilTemperature the value of oilTemperature.
     */
    public void setOilTemperature(Float oilTemperature) {
        this.oilTemperature = oilTemperature;
    }

    /**
     * Returns the value of oilTemperature.
     *
     * @return the value of oilTemperature.
     */
    public Float getOilTemperature() {
        return oilTemperature;
    }

    /**
     * Sets the value of oilPressure.
     *
     * @param oilPressure the value of oilPressure.
     */
    public void setOilPressure(Float oilPressure) {
        this.oilPressure = oilPressure;
    }

    /**
     * Returns the value of oilPressure.
     *
     * @return the value of oilPressure.
     */
    public Float getOilPressure() {
        return oilPressure;
    }

    /**
     * Sets the value of boostPressure.
     *
     * @param boostPressure the value of boostPressure.
     */
    public void setBoostPressure(Float boostPressure) {
        this.boostPressure = boostPressure;
    }

    /**
     * Returns the value of boostPressure.
     *
     * @return the value of boostPressure.
     */
    public Float getBoostPressure() {
        return boostPressure;
    }

    /**
     * Sets the value of brakingPressure.
     *
     * @param brakingPressure the value of brakingPressure.
     */
    public void setBrakingPressure(Float brakingPressure) {
        this.brakingPressure = brakingPressure;
    }

    /**
     * Returns the value of brakingPressure.
     *
     * @return the value of brakingPressure.
     */
    public Float getBrakingPressure() {
        return brakingPressure;
    }

    /**
     * Sets the value of gearSelection.
     *
     * @param gearSelection the value of gearSelection.
     */
    public void setGearSelection(String gearSelection) {
        this.gearSelection = gearSelection;
    }

    /**
     * Returns the value of gearSelection.
     *
     * @return the value of gearSelection.
     */
    public String getGearSelection() {
        return gearSelection;
    }

    /**
     * Sets the value of gpsSource.
     *
     * @param gpsSource the value of gpsSource.
     */
    public void setGpsSource(String gpsSource) {
        this.gpsSource = gpsSource;
    }

    /**
     * Returns the value of gpsSource.
     *
     * @return the value of gpsSource.
     */
    public String getGpsSource() {
        return gpsSource;
    }

    /**
     * Sets the value of gpsSpeed.
     *
     * @param gpsSpeed the value of gpsSpeed.
     */
    public void setGpsSpeed(Float gpsSpeed) {
        this.gpsSpeed = gpsSpeed;
    }

    /**
     * Returns the value of gpsSpeed.
     *
     * @return the value of gpsSpeed.
     */
    public Float getGpsSpeed() {
        return gpsSpeed;
    }

    /**
     * Sets the value of currentGear.
     *
     * @param currentGear the value of currentGear.
     */
    public void setCurrentGear(Integer currentGear) {
        this.currentGear = currentGear;
    }

    /**
     * Returns the value of currentGear.
     *
     * @return the value of currentGear.
     */
    public Integer getCurrentGear() {
        return currentGear;
    }

    /**
     * Sets the value of sectorId.
     *
     * @param sectorId the value of sectorId.
     */
    public void setSectorId(Long sectorId) {
        // Changing the id without setSector makes the next getSector reload, because the id no
        // longer matches the resolved key.
        this.sectorId = sectorId;
    }

    /**
     * Returns the value of sectorId.
     *
     * @return the value of sectorId.
     */
    public Long getSectorId() {
        return sectorId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Sector getSector() {
        Long __key = this.sectorId;
        // The cache is keyed by sectorId: a sector is loaded on the first call and again whenever
        // sectorId no longer matches the key it was loaded for, for example after setSectorId. If
        // both are null, this branch still runs, so a detached entity with no sector throws
        // DaoException rather than returning null.
        if (sector__resolvedKey == null || !sector__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SectorDao targetDao = daoSession.getSectorDao();
            // The load runs outside the lock, so two threads may both load. Only the pair sector
            // and resolved key is written together under the lock, and the last writer wins.
            Sector sectorNew = targetDao.load(__key);
            synchronized (this) {
                sector = sectorNew;
                sector__resolvedKey = __key;
            }
        }
        return sector;
    }

    /**
     * Sets the sector and keeps sectorId in sync with it.
     */
    public void setSector(Sector sector) {
        synchronized (this) {
            this.sector = sector;
            // Keeps sectorId and the resolved key equal to the given sector, so the next getSector
            // returns it without a database load. With null, both become null, and the next
            // getSector goes back to the session.
            sectorId = sector == null ? null : sector.getId();
            sector__resolvedKey = sectorId;
        }
    }

    /**
     * Sets the value of invalid.
     *
     * @param invalid the value of invalid.
     */
    public void setInvalid(Integer invalid) {
        this.invalid = invalid;
    }

    /**
     * Returns the value of invalid.
     *
     * @return the value of invalid.
     */
    public Integer getInvalid() {
        return invalid;
    }

    /**
     * Sets the value of longitude.
     *
     * @param longitude the value of longitude.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the value of longitude.
     *
     * @return the value of longitude.
     */
    public Double getLongitude() {
        return longitude;
    }

    /**
     * Sets the value of latitude.
     *
     * @param latitude the value of latitude.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Returns the value of latitude.
     *
     * @return the value of latitude.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Sets the value of altitude.
     *
     * @param altitude the value of altitude.
     */
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    /**
     * Returns the value of altitude.
     *
     * @return the value of altitude.
     */
    public Double getAltitude() {
        return altitude;
    }

    /**
     * Sets the value of bearing.
     *
     * @param bearing the value of bearing.
     */
    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    /**
     * Returns the value of bearing.
     *
     * @return the value of bearing.
     */
    public Float getBearing() {
        return bearing;
    }

    /**
     * Sets the value of accuracy.
     *
     * @param accuracy the value of accuracy.
     */
    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Returns the value of accuracy.
     *
     * @return the value of accuracy.
     */
    public Float getAccuracy() {
        return accuracy;
    }

    /**
     * Sets the value of pedalForce.
     *
     * @param pedalForce the value of pedalForce.
     */
    public void setPedalForce(Float pedalForce) {
        this.pedalForce = pedalForce;
    }

    /**
     * Returns the value of pedalForce.
     *
     * @return the value of pedalForce.
     */
    public Float getPedalForce() {
        return pedalForce;
    }

    /**
     * Sets the value of engineSpeed.
     *
     * @param engineSpeed the value of engineSpeed.
     */
    public void setEngineSpeed(Float engineSpeed) {
        this.engineSpeed = engineSpeed;
    }

    /**
     * Returns the value of engineSpeed.
     *
     * @return the value of engineSpeed.
     */
    public Float getEngineSpeed() {
        return engineSpeed;
    }

    /**
     * Sets the value of currentTorque.
     *
     * @param currentTorque the value of currentTorque.
     */
    public void setCurrentTorque(Float currentTorque) {
        this.currentTorque = currentTorque;
    }

    /**
     * Returns the value of currentTorque.
     *
     * @return the value of currentTorque.
     */
    public Float getCurrentTorque() {
        return currentTorque;
    }

    /**
     * Sets the value of currentOutputPower.
     *
     * @param currentOutputPower the value of currentOutputPower.
     */
    public void setCurrentOutputPower(Float currentOutputPower) {
        this.currentOutputPower = currentOutputPower;
    }

    /**
     * Returns the value of currentOutputPower.
     *
     * @return the value of currentOutputPower.
     */
    public Float getCurrentOutputPower() {
        return currentOutputPower;
    }

    /**
     * Sets the value of fuelConsumption.
     *
     * @param fuelConsumption the value of fuelConsumption.
     */
    public void setFuelConsumption(Float fuelConsumption) {
        this.fuelConsumption = fuelConsumption;
    }

    /**
     * Returns the value of fuelConsumption.
     *
     * @return the value of fuelConsumption.
     */
    public Float getFuelConsumption() {
        return fuelConsumption;
    }

    /**
     * Sets the value of lateralAcceleration.
     *
     * @param lateralAcceleration the value of lateralAcceleration.
     */
    public void setLateralAcceleration(Float lateralAcceleration) {
        this.lateralAcceleration = lateralAcceleration;
    }

    /**
     * Returns the value of lateralAcceleration.
     *
     * @return the value of lateralAcceleration.
     */
    public Float getLateralAcceleration() {
        return lateralAcceleration;
    }

    /**
     * Sets the value of longitudinalAcceleration.
     *
     * @param longitudinalAcceleration the value of longitudinalAcceleration.
     */
    public void setLongitudinalAcceleration(Float longitudinalAcceleration) {
        this.longitudinalAcceleration = longitudinalAcceleration;
    }

    /**
     * Returns the value of longitudinalAcceleration.
     *
     * @return the value of longitudinalAcceleration.
     */
    public Float getLongitudinalAcceleration() {
        return longitudinalAcceleration;
    }

    /**
     * Sets the value of steeringWheelAngle.
     *
     * @param steeringWheelAngle the value of steeringWheelAngle.
     */
    public void setSteeringWheelAngle(Float steeringWheelAngle) {
        this.steeringWheelAngle = steeringWheelAngle;
    }

    /**
     * Returns the value of steeringWheelAngle.
     *
     * @return the value of steeringWheelAngle.
     */
    public Float getSteeringWheelAngle() {
        return steeringWheelAngle;
    }

    /**
     * Sets the value of longitudinalSlipFrontLeft.
     *
     * @param longitudinalSlipFrontLeft the value of longitudinalSlipFrontLeft.
     */
    public void setLongitudinalSlipFrontLeft(Float longitudinalSlipFrontLeft) {
        this.longitudinalSlipFrontLeft = longitudinalSlipFrontLeft;
    }

    /**
     * Returns the value of longitudinalSlipFrontLeft.
     *
     * @return the value of longitudinalSlipFrontLeft.
     */
    public Float getLongitudinalSlipFrontLeft() {
        return longitudinalSlipFrontLeft;
    }

    /**
     * Sets the value of longitudinalSlipFrontRight.
     *
     * @param longitudinalSlipFrontRight the value of longitudinalSlipFrontRight.
     */
    public void setLongitudinalSlipFrontRight(Float longitudinalSlipFrontRight) {
        this.longitudinalSlipFrontRight = longitudinalSlipFrontRight;
    }

    /**
     * Returns the value of longitudinalSlipFrontRight.
     *
     * @return the value of longitudinalSlipFrontRight.
     */
    public Float getLongitudinalSlipFrontRight() {
        return longitudinalSlipFrontRight;
    }

    /**
     * Sets the value of longitudinalSlipRearLeft.
     *
     * @param longitudinalSlipRearLeft the value of longitudinalSlipRearLeft.
     */
    public void setLongitudinalSlipRearLeft(Float longitudinalSlipRearLeft) {
        this.longitudinalSlipRearLeft = longitudinalSlipRearLeft;
    }

    /**
     * Returns the value of longitudinalSlipRearLeft.
     *
     * @return the value of longitudinalSlipRearLeft.
     */
    public Float getLongitudinalSlipRearLeft() {
        return longitudinalSlipRearLeft;
    }

    /**
     * Sets the value of longitudinalSlipRearRight.
     *
     * @param longitudinalSlipRearRight the value of longitudinalSlipRearRight.
     */
    public void setLongitudinalSlipRearRight(Float longitudinalSlipRearRight) {
        this.longitudinalSlipRearRight = longitudinalSlipRearRight;
    }

    /**
     * Returns the value of longitudinalSlipRearRight.
     *
     * @return the value of longitudinalSlipRearRight.
     */
    public Float getLongitudinalSlipRearRight() {
        return longitudinalSlipRearRight;
    }

    /**
     * Sets the value of tyrePressureFL.
     *
     * @param tyrePressureFL the value of tyrePressureFL.
     */
    public void setTyrePressureFL(Float tyrePressureFL) {
        this.tyrePressureFL = tyrePressureFL;
    }

    /**
     * Returns the value of tyrePressureFL.
     *
     * @return the value of tyrePressureFL.
     */
    public Float getTyrePressureFL() {
        return tyrePressureFL;
    }

    /**
     * Sets the value of tyrePressureFR.
     *
     * @param tyrePressureFR the value of tyrePressureFR.
     */
    public void setTyrePressureFR(Float tyrePressureFR) {
        this.tyrePressureFR = tyrePressureFR;
    }

    /**
     * Returns the value of tyrePressureFR.
     *
     * @return the value of tyrePressureFR.
     */
    public Float getTyrePressureFR() {
        return tyrePressureFR;
    }

    /**
     * Sets the value of tyrePressureRL.
     *
     * @param tyrePressureRL the value of tyrePressureRL.
     */
    public void setTyrePressureRL(Float tyrePressureRL) {
        this.tyrePressureRL = tyrePressureRL;
    }

    /**
     * Returns the value of tyrePressureRL.
     *
     * @return the value of tyrePressureRL.
     */
    public Float getTyrePressureRL() {
        return tyrePressureRL;
    }

    /**
     * Sets the value of tyrePressureRR.
     *
     * @param tyrePressureRR the value of tyrePressureRR.
     */
    public void setTyrePressureRR(Float tyrePressureRR) {
        this.tyrePressureRR = tyrePressureRR;
    }

    /**
     * Returns the value of tyrePressureRR.
     *
     * @return the value of tyrePressureRR.
     */
    public Float getTyrePressureRR() {
        return tyrePressureRR;
    }

    /**
     * Sets the value of distanceCounter.
     *
     * @param distanceCounter the value of distanceCounter.
     */
    public void setDistanceCounter(Float distanceCounter) {
        this.distanceCounter = distanceCounter;
    }

    /**
     * Returns the value of distanceCounter.
     *
     * @return the value of distanceCounter.
     */
    public Float getDistanceCounter() {
        return distanceCounter;
    }

    /**
     * Sets the value of vehicleSpeed.
     *
     * @param vehicleSpeed the value of vehicleSpeed.
     */
    public void setVehicleSpeed(Float vehicleSpeed) {
        this.vehicleSpeed = vehicleSpeed;
    }

    /**
     * Returns the value of vehicleSpeed.
     *
     * @return the value of vehicleSpeed.
     */
    public Float getVehicleSpeed() {
        return vehicleSpeed;
    }

    /**
     * Returns the value of wpoCharismaMotor.
     *
     * @return the value of wpoCharismaMotor.
     */
    public String getWpoCharismaMotor() {
        return wpoCharismaMotor;
    }

    /**
     * Sets the value of wpoCharismaMotor.
     *
     * @param wpoCharismaMotor the value of wpoCharismaMotor.
     */
    public void setWpoCharismaMotor(String wpoCharismaMotor) {
        this.wpoCharismaMotor = wpoCharismaMotor;
    }

    /**
     * Returns the value of wpoCharismaDamper.
     *
     * @return the value of wpoCharismaDamper.
     */
    public String getWpoCharismaDamper() {
        return wpoCharismaDamper;
    }

    /**
     * Sets the value of wpoCharismaDamper.
     *
     * @param wpoCharismaDamper the value of wpoCharismaDamper.
     */
    public void setWpoCharismaDamper(String wpoCharismaDamper) {
        this.wpoCharismaDamper = wpoCharismaDamper;
    }

    /**
     * Returns the value of wpoCharismaTransmission.
     *
     * @return the value of wpoCharismaTransmission.
     */
    public String getWpoCharismaTransmission() {
        return wpoCharismaTransmission;
    }

    /**
     * Sets the value of wpoCharismaTransmission.
     *
     * @param wpoCharismaTransmission the value of wpoCharismaTransmission.
     */
    public void setWpoCharismaTransmission(String wpoCharismaTransmission) {
        this.wpoCharismaTransmission = wpoCharismaTransmission;
    }

    /**
     * Sets the value of wpoOversteer.
     *
     * @param wpoOversteer the value of wpoOversteer.
     */
    public void setWpoOversteer(Float wpoOversteer) {
        this.wpoOversteer = wpoOversteer;
    }

    /**
     * Returns the value of wpoOversteer.
     *
     * @return the value of wpoOversteer.
     */
    public Float getWpoOversteer() {
        return wpoOversteer;
    }

    /**
     * Sets the value of wpoUndersteer.
     *
     * @param wpoUndersteer the value of wpoUndersteer.
     */
    public void setWpoUndersteer(Float wpoUndersteer) {
        this.wpoUndersteer = wpoUndersteer;
    }

    /**
     * Returns the value of wpoUndersteer.
     *
     * @return the value of wpoUndersteer.
     */
    public Float getWpoUndersteer() {
        return wpoUndersteer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeprecatedVehicleData)) return false;
        DeprecatedVehicleData that = (DeprecatedVehicleData) o;
        // Equality uses id, latitude and longitude only, matching hashCode. Two unsaved records
        // (id null) at the same position are equal even if all other readings differ.
        return Objects.equals(getId(), that.getId()) &&
                Objects.equals(getLatitude(), that.getLatitude()) &&
                Objects.equals(getLongitude(), that.getLongitude());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getLatitude(), getLongitude());
    }

    @Override
    public int compareTo(Object vdat) {
        // Orders by id descending. With this.id 3 and the other id 5, the result is 2, so this
        // record sorts after the other. A null id on either side throws NullPointerException on
        // unboxing, and an argument of another type throws ClassCastException.
        return (int) (((DeprecatedVehicleData) vdat).id - this.id);
    }

    /**
     * Sets the value of tripOdometer.
     *
     * @param tripOdometer the value of tripOdometer.
     */
    public void setTripOdometer(Long tripOdometer) {
        this.tripOdometer = tripOdometer;
    }

    /**
     * Returns the value of tripOdometer.
     *
     * @return the value of tripOdometer.
     */
    public Long getTripOdometer() {
        return tripOdometer;
    }

    @Override
    public String toString() {
        // Builds lap distance and lap time, so it needs an attached entity whose sector has a lap
        // and a non-null cpuTimestamp. Otherwise it throws DaoException or NullPointerException,
        // which matters when it is used in logging.
        return "DeprecatedVehicleData{" +
                "distance=" + getLapDistance() +
                ", lapTime=" + AppLogger.formatTime(getLapTime()) +
                ", speed=" + getVehicleSpeed() +
                ", steering=" + getSteeringWheelAngle() +
                '}';
    }

    public void setTyreTemperaturesFR(Float tyreTemperaturesFR) {
        this.tyreTemperaturesFR = tyreTemperaturesFR;
    }

    public Float getTyreTemperaturesFR() {
        return tyreTemperaturesFR;
    }

    public void setTyreTemperaturesFL(Float tyreTemperaturesFL) {
        this.tyreTemperaturesFL = tyreTemperaturesFL;
    }

    public Float getTyreTemperaturesFL() {
        return tyreTemperaturesFL;
    }

    public void setTyreTemperaturesRL(Float tyreTemperaturesRL) {
        this.tyreTemperaturesRL = tyreTemperaturesRL;
    }

    public Float getTyreTemperaturesRL() {
        return tyreTemperaturesRL;
    }

    public void setTyreTemperaturesRR(Float tyreTemperaturesRR) {
        this.tyreTemperaturesRR = tyreTemperaturesRR;
    }

    public Float getTyreTemperaturesRR() {
        return tyreTemperaturesRR;
    }

    public void setCoolantTemperature(Float coolantTemperature) {
        this.coolantTemperature = coolantTemperature;
    }

    public Float getCoolantTemperature() {
        return coolantTemperature;
    }

    public void setGearboxOilTemperature(Float gearboxOilTemperature) {
        this.gearboxOilTemperature = gearboxOilTemperature;
    }

    public Float getGearboxOilTemperature() {
        return gearboxOilTemperature;
    }

    @Override
    public DeprecatedVehicleData clone() {
        try {
            // The class implements Cloneable, so this call does not throw. Its result is not used.
            super.clone();
        } catch (CloneNotSupportedException e) {
            AppLogger.logException(e);
        }

        // The copy is built by setters on a fresh instance. It is not attached to a DAO session,
        // so update, refresh and delete on it throw until __setDaoSession is called. Fields not
        // set below keep their field defaults: location stays null.
        DeprecatedVehicleData vdat = new DeprecatedVehicleData();
        vdat.setId(this.id);
        vdat.setCpuTimestamp(this.cpuTimestamp);
        vdat.setEngineSpeed(this.engineSpeed);
        // getSector needs this entity to be attached or its sector already resolved, else clone
        // throws DaoException. setSector also copies sectorId to the new instance.
        vdat.setSector(this.getSector());
        vdat.setPedalForce(this.pedalForce);
        vdat.setFuelConsumption(this.fuelConsumption);
        vdat.setSteeringWheelAngle(this.steeringWheelAngle);
        vdat.setLateralAcceleration(this.lateralAcceleration);
        vdat.setLongitudinalAcceleration(this.longitudinalAcceleration);
        vdat.setVehicleSpeed(this.vehicleSpeed);
        vdat.setWpoOversteer(this.wpoOversteer);
        vdat.setWpoUndersteer(this.wpoUndersteer);
        vdat.setGearSelection(this.gearSelection);
        vdat.setCurrentGear(this.currentGear);
        vdat.setTyrePressureRR(this.tyrePressureRR);
        vdat.setTyrePressureRL(this.tyrePressureRL);
        vdat.setTyrePressureFR(this.tyrePressureFR);
        vdat.setTyrePressureFL(this.tyrePressureFL);
        vdat.setBrakingPressure(this.brakingPressure);
        vdat.setLongitudinalSlipRearRight(this.longitudinalSlipRearRight);
        vdat.setLongitudinalSlipRearLeft(this.longitudinalSlipRearLeft);
        vdat.setLongitudinalSlipFrontRight(this.longitudinalSlipFrontRight);
        vdat.setLongitudinalSlipFrontLeft(this.longitudinalSlipFrontLeft);
        vdat.setWpoCharismaMotor(this.wpoCharismaMotor);
        vdat.setWpoCharismaDamper(this.wpoCharismaDamper);
        vdat.setEsp(this.esp);
        vdat.setWpoCharismaTransmission(this.wpoCharismaTransmission);
        vdat.setDistanceCounter(this.distanceCounter);
        vdat.setSector(this.getSector());
        vdat.setLatitude(this.latitude);
        vdat.setLongitude(this.longitude);
        vdat.setAltitude(this.altitude);
        vdat.setBearing(this.bearing);
        vdat.setAccuracy(this.accuracy);
        vdat.setGpsSpeed(this.gpsSpeed);
        // The performance index fields are copied even though they are not part of the persisted
        // constructor.
        vdat.setPerfIndex(this.perfIndex);
        vdat.setPerfIndexMax(this.perfIndexMax);
        vdat.setPerfIndexInstable(this.perfIndexInstable);
        vdat.setTyreTemperaturesFL(this.tyreTemperaturesFL);
        vdat.setTyreTemperaturesFR(this.tyreTemperaturesFR);
        vdat.setTyreTemperaturesRL(this.tyreTemperaturesRL);
        vdat.setTyreTemperaturesRR(this.tyreTemperaturesRR);
        vdat.setOilTemperature(this.oilTemperature);
        vdat.setGearboxOilTemperature(this.gearboxOilTemperature);
        vdat.setCoolantTemperature(this.coolantTemperature);
        vdat.setCurrentOutputPower(this.currentOutputPower);
        vdat.setCurrentTorque(this.currentTorque);
        vdat.setOutsideTemperature(this.outsideTemperature);
        vdat.setOilPressure(this.oilPressure);
        vdat.setBoostPressure(this.boostPressure);
        vdat.setTripOdometer(this.tripOdometer);
        vdat.setInvalid(this.invalid);
        vdat.setGpsSource(this.gpsSource);
        return vdat;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity, and later update, refresh, delete and uncached
        // getSector calls throw DaoException.
        myDao = daoSession != null ? daoSession.getDeprecatedVehicleDataDao() : null;
    }

}
