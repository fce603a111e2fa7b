/*
 * Holds a track marker, a start, sector or finish line point with position, direction, name and
 * number, as a greenDAO entity linked to one Track by trackId. Once attached through
 * __setDaoSession it can delete, refresh and update itself and lazily load its track, while
 * detached calls throw DaoException. Position and direction also feed a cached Location built on
 * demand and a Gps built by toGps, and setLocation writes all four values back. Equality compares
 * content, not id.
 */
package de.solrovik.pdea.store.model;

import android.location.Location;

import java.io.Serializable;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

public class TrackMarker implements Serializable {
    private static final long serialVersionUID = 37458346586L;

    /**
     * Transient session links are lost on serialization; a deserialized marker stays detached
     * until __setDaoSession is called again.
     */
    private transient TrackMarkerDao myDao;
    private transient DaoSession daoSession;

    private Long id = null;
    private Float direction = null;
    private Double latitude = null;
    private Double longitude = null;
    private String name = null;
    private Integer number = null;
    private MarkerType type = null;

    private Long trackId = null;
    private Track track;
    /**
     * Key for which track was last loaded; getTrack reloads whenever trackId differs from it, and
     * being transient it is null after deserialization, so the first getTrack reloads.
     */
    private transient Long track__resolvedKey;

    private transient Location location;
    /**
     * Only setLocation sets this; otherwise it stays 0, and getLocation and toGps use that 0 as
     * the time.
     */
    private long timestamp;

    public enum MarkerType {
        START_LINE,
        SECTOR_LINE, FINISH_LINE
    }

    public TrackMarker() {
    }

    public TrackMarker(Long id, Float direction, Double latitude, Double longitude, String name, Integer number, MarkerType type, Long trackId) {
        this.id = id;
        this.direction = direction;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.number = number;
        this.type = type;
        this.trackId = trackId;
    }

    /** Binds this entity to a DAO session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the marker, so delete, refresh and update then throw.
        myDao = daoSession != null ? daoSession.getTrackMarkerDao() : null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TrackMarker marker = (TrackMarker) o;
        // Compares direction, position, name and type only; id, number, timestamp and trackId are
        // ignored, so two stored markers with different ids can be equal.
        return Objects.equals(getDirection(), marker.getDirection())
                && Objects.equals(getLatitude(), marker.getLatitude())
                && Objects.equals(getLongitude(), marker.getLongitude())
                && Objects.equals(getName(), marker.getName())
                && getType() == marker.getType();
    }

    public Float getDirection() {
        return direction;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Feeds latitude, longitude, direction and timestamp into a synthetic
     * {@link Location} instance on demand.
     *
     * @return synthetic location, or null while latitude, longitude or direction is missing
     */
    public Location getLocation() {
        // The location is built once and then cached. setLatitude, setLongitude, setDirection and
        // setLocation reset the cache.
        if (location == null && latitude != null && longitude != null && direction != null) {
            location = new Location("tm loc");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setBearing(direction);
            location.setTime(timestamp);
        }
        return location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Integer getNumber() {
        return number;
    }

    /** To-one relationship, resolved on first access. */
    public Track getTrack() {
        Long __key = this.trackId;
        // A null resolved key forces a load, as does any change of trackId since the last load,
        // e.g. setTrackId(7) after a load for 5.
        if (track__resolvedKey == null || !track__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrackDao targetDao = daoSession.getTrackDao();
            Track trackNew = targetDao.load(__key);
            // Track and resolved key are written together under the lock, so code that also locks
            // this marker sees a matching pair.
            synchronized (this) {
                track = trackNew;
                track__resolvedKey = __key;
            }
        }
        return track;
    }

    public Long getTrackId() {
        return trackId;
    }

    public MarkerType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal markers always share a hash
        // code.
        return Objects.hash(getLatitude(), getLongitude(), getType() != null ? getType().ordinal() : null);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void setDirection(Float direction) {
        this.direction = direction;
        this.location = null;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
        this.location = null;
    }

    /**
     * Allows to set a location for this track marker. This location then is
     * used to build a synthetic {@link Location} instance.
     */
    public void setLocation(Location location) {
        // location must not be null; its float bearing becomes direction and its fix time becomes
        // timestamp.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.direction = location.getBearing();
        this.timestamp = location.getTime();
        this.location = null; // getLocation() rebuilds it from the new values
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
        this.location = null;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    /** To-one relationship, set fkey and cached entity. */
    public void setTrack(Track track) {
        if (track == null) {
            throw new DaoException("To-one property 'trackId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.track = track;
            // trackId follows the given track's id, which is null for an unsaved track; marking it
            // as resolved stops getTrack from reloading.
            trackId = track.getId();
            track__resolvedKey = trackId;
        }
    }

    public void setTrackId(Long trackId) {
        // Changing only the id keeps the cached track, but getTrack sees the mismatch with the
        // resolved key and reloads.
        this.trackId = trackId;
    }

    public void setType(MarkerType type) {
        this.type = type;
    }

    /**
     * Builds a GPS object from the position, direction and timestamp of this
     * marker.
     */
    public Gps toGps() {
        Gps gps = new Gps();

        gps.setLatitude(latitude);
        gps.setLongitude(longitude);
        gps.setDirection(direction);
        gps.setCpuTimestamp(timestamp);

        return gps;
    }

    @Override
    public String toString() {
        return "TrackMarker{" +
                "id=" + id +
                ", direction=" + direction +
                ", name='" + name + '\'' +
                ", number=" + number +
                ", type=" + type +
                '}';
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * This converter allows to interpret a numeric representation of the
     * MarkerType enumeration value as such and convert it back to a DB value.
     */
    public static class MarkerTypeConverter {
        public MarkerType convertToEntityProperty(Integer databaseValue) {
            // The stored integer is the enum ordinal: 0 is START_LINE, 1 SECTOR_LINE, 2
            // FINISH_LINE, so reordering the constants changes the meaning of stored rows; null
            // fails on unboxing and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
            return MarkerType.values()[databaseValue];
        }

        public Integer convertToDatabaseValue(MarkerType entityProperty) {
            // A null type throws NullPointerException here.
            return entityProperty.ordinal();
        }
    }
}
