/*
 * Represents one GPS fix tied to a track. It converts to and from Android Location objects and
 * acts as a greenDAO entity with a Track that is loaded on demand. The full constructor sets only
 * id through trackId; lapDistance and the resolved track live in memory. delete, refresh, update
 * and getTrack need the entity attached through __setDaoSession, and otherwise throw DaoException.
 */
package de.solrovik.pdea.store.model;

import android.location.Location;

import de.solrovik.pdea.util.AppLogger;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

public class Gps implements Serializable, Cloneable {
    @Override
    public Gps clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            AppLogger.logException(cloneNotSupportedException);
        }
        Gps clone = new Gps();
        clone.setCpuTimestamp(cpuTimestamp);
        clone.setLongitude(longitude);
        clone.setLatitude(latitude);
        clone.setAccuracy(accuracy);
        clone.setDirection(direction);
        clone.setSpeed(speed);
        return clone;
    }

    private static final long serialVersionUID = 37458346587L;

    private Float accuracy = null;
    private Double altitude = null;
    private Long cpuTimestamp = null;
    private Float direction = null;
    private Double latitude = null;
    private Double longitude = null;
    private Float speed = null;
    private Float lapDistance;

    private Long trackId = null;
    public void setLapDistance(Float v) {
        lapDistance = v;
    }

    /**
     * Returns true only when this fix is strictly nearer to a than b is; equal distances give
     * false. All three fixes need a latitude and a longitude, or unboxing throws
     * NullPointerException.
     */
    public boolean closer(Gps a, Gps b) {
        double distA = this.distance(a);
        double distB = b.distance(a);
        return distA < distB;
    }

    public double distance(Gps a) {
        // Euclidean distance in raw degrees, not meters: from (1.0, 2.0) to (4.0, 6.0) it gives
        // sqrt(9 + 16) = 5.0, and degrees of latitude and longitude count equally.
        return Math.sqrt(Math.pow(this.latitude - a.latitude, 2.0f)
                        + Math.pow(this.longitude - a.longitude, 2.0f));
    }

    public Float getLapDistance() {
        return lapDistance;
    }

    public Location getLocation() {
        if (latitude == null || longitude == null) return null;

        // Each optional field is copied only when present, so unset values keep the Location's own
        // defaults.
        Location location = new Location("Gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        if (direction != null) {
            location.setBearing(direction);
        }
        if (speed != null) {
            location.setSpeed(speed);
        }
        if (cpuTimestamp != null) {
            location.setTime(cpuTimestamp);
        }
        if (altitude != null) {
            location.setAltitude(altitude);
        }
        if (accuracy != null) {
            location.setAccuracy(accuracy);
        }
        return location;
    }

    public void setLocation(Location location) {
        // A null location leaves the fix unchanged. Otherwise every field is overwritten, and
        // Location reports zero for a missing bearing, speed, altitude or accuracy, so a null
        // passed through getLocation and back becomes 0.
        if (location == null) return;

        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.direction = location.getBearing();
        this.speed = location.getSpeed();
        this.cpuTimestamp = location.getTime();
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public Gps() {
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Double getAltitude() {
        return altitude;
    }

    public Long getCpuTimestamp() {
        return cpuTimestamp;
    }

    public Float getDirection() {
        return direction;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Float getSpeed() {
        return speed;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setCpuTimestamp(Long cpuTimestamp) {
        this.cpuTimestamp = cpuTimestamp;
    }

    public void setDirection(Float direction) {
        this.direction = direction;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** To-one relationship, resolved on first access. */
    @SuppressWarnings("unused")
    public Track getTrack() {
        // A query runs only when trackId differs from the key last resolved; otherwise the held
        // track is returned as is.
        Long __key = this.trackId;
        if (track__resolvedKey == null || !track__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrackDao targetDao = daoSession.getTrackDao();
            // The load runs outside the lock, and only the track and its resolved key are written
            // under it so the two stay paired.
            Track trackNew = targetDao.load(__key);
            synchronized (this) {
                track = trackNew;
            	track__resolvedKey = __key;
            }
        }
        return track;
    }

    @SuppressWarnings("unused")
    public void setTrack(Track track) {
        if (track == null) {
            throw new DaoException("To-one property 'trackId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.track = track;
            // Taking the id from the track means that a track not yet inserted leaves trackId
            // null.
            trackId = track.getId();
            track__resolvedKey = trackId;
        }
    }

    @SuppressWarnings("unused")
    public void delete() {
        // delete, refresh and update all go through the DAO set by __setDaoSession, so a Gps made
        // with new and never attached throws here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @SuppressWarnings("unused")
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @SuppressWarnings("unused")
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * transient keeps the DAO links and the resolved key out of Java serialization, so a
     * deserialized Gps is detached and reloads its track on the next getTrack.
     */
    private transient GpsDao myDao;
    private transient DaoSession daoSession;
    private Track track;
    private transient Long track__resolvedKey;

    @SuppressWarnings("unused")
    public Gps(Long id, Float accuracy, Double altitude, Long cpuTimestamp, Float direction, Double latitude, Double longitude, Float speed, Long trackId) {
        this.id = id;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.cpuTimestamp = cpuTimestamp;
        this.direction = direction;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.trackId = trackId;
    }

    /**
     * Attaches this entity to the given session and its DAO.
     */
    @SuppressWarnings("unused")
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity, after which the methods that use the DAO throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGpsDao() : null;
    }
    
}
