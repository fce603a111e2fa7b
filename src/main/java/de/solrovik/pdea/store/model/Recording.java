/*
 * Recording is a persisted entity for one recorded session, built on greenDAO. It holds the stored
 * columns and reaches its related rows through an attached DaoSession: laps, video timestamps, the
 * track and the user profile. Those relations load lazily, on first access, and are cached in
 * fields. __setDaoSession must run before any relation getter or before delete, update or refresh;
 * until then those calls throw DaoException. deleteCascade removes dependent rows from the
 * innermost level outward and then removes the recording's own row. Equality and hashing use only
 * the id and the two timestamps.
 */
package de.solrovik.pdea.store.model;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.lapfeedback.LapProgressBar;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.common.media.VideoFileUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class Recording implements Serializable {

    private static final long serialVersionUID = 37458346586L;

    /**
     * Both timestamps start out null. getDuration unboxes them, so a recording needs both values
     * set before its duration is read.
     */
    private Long timestampStart = null;
    private Long timestampEnd = null;
    private boolean basic = false;

    /**
     * Each instance gets its own new LapProgressBar, including instances built by the full
     * constructor. No setter replaces it, so getPerformanceMeter always returns this same object.
     */
    private LapProgressBar performanceMeter = new LapProgressBar();
    /**
     * Used for active entity operations.
     */
    private transient RecordingDao myDao;
    /**
     * The id stays null until it is assigned. It is the key for the lap and video-timestamp
     * queries, and one of the three fields used by equals and hashCode.
     */
    private Long id;
    private String name;
    private String notice;
    private Long userProfileId;
    private String externVideoName;
    private Long externVideoStartTimestamp;
    private String gpsSource;
    private Integer lapTrigger;
    private Float temperature;
    private Long trackId;
    private String tyres;
    private Integer withVideo;
    private Integer weather;
    private String supportedSignals;
    private String vin;
    private String numberPlate;
    private String frameRate;
    private String carName;
    private Integer hideLapTime;

    /**
     * Holds the trackId for which track was last loaded; null means nothing has been resolved yet.
     * getTrack compares it with trackId to decide whether to query again.
     */
    private transient Long track__resolvedKey;
    
    /**
     * Holds the userProfileId for which userProfile was last loaded. It works the same way as
     * track__resolvedKey.
     */
    private transient Long userProfile__resolvedKey;
    
    private Track track;
    
    private UserProfile userProfile;
    
    /**
     * A null value means the laps are not loaded yet. getAverageFuelConsumption, getLapDuration
     * and getVehicleDataList read this field directly, so call getLapList first to fill it.
     */
    private List<Lap> lapList;

    /**
     * A null value means the video timestamps are not loaded yet. getVideoTimestampList fills it,
     * and resetVideoTimestampList clears it again.
     */
    private List<VideoTimestamp> videoTimestampList;
    
    /** Used to resolve relations */
    private transient DaoSession daoSession;
    
    /**
     * Assigns every stored column. It does not attach a DaoSession and leaves all relation caches
     * empty, so they load on first access once a session is set.
     */
    public Recording(Long id, String name, String notice, Long timestampStart, Long timestampEnd, Long userProfileId, String externVideoName, Long externVideoStartTimestamp, String gpsSource, Integer lapTrigger, Float temperature, Long trackId, String tyres, boolean basic, Integer withVideo, Integer weather, String supportedSignals, String vin, String numberPlate, String frameRate, String carName, Integer hideLapTime) {
        this.id = id;
        this.name = name;
        this.notice = notice;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
        this.userProfileId = userProfileId;
        this.externVideoName = externVideoName;
        this.externVideoStartTimestamp = externVideoStartTimestamp;
        this.gpsSource = gpsSource;
        this.lapTrigger = lapTrigger;
        this.temperature = temperature;
        this.trackId = trackId;
        this.tyres = tyres;
        this.basic = basic;
        this.withVideo = withVideo;
        this.weather = weather;
        this.supportedSignals = supportedSignals;
        this.vin = vin;
        this.numberPlate = numberPlate;
        this.frameRate = frameRate;
        this.carName = carName;
        this.hideLapTime = hideLapTime;
    }

    /**
     * Leaves every column at its default. The timestamps are null, basic is false and the entity
     * is detached.
     */
    public Recording() {
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches both the session and myDao, so delete, update and refresh throw
        // afterwards.
        myDao = daoSession != null ? daoSession.getRecordingDao() : null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Deletion runs children before parents: vehicle data, then sectors, then laps, then the video
     * file and its timestamps, and the recording row last. The entity must be attached; the
     * sub-DAOs are taken from daoSession directly.
     */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }

        AbstractDao<DeprecatedVehicleData, Long> vehicleDataDao = this.daoSession.getDeprecatedVehicleDataDao();

        AbstractDao<Sector, Long> sectorDao = this.daoSession.getSectorDao();

        AbstractDao<Lap, Long> lapDao = this.daoSession.getLapDao();
        AbstractDao<VideoTimestamp, Long> videoTimestampDao = this.daoSession.getVideoTimestampDao();

        // getLapList may query the database here if the laps are not cached yet.
        List<Lap> lapList = this.getLapList();

        // For each lap, the vehicle data of every sector is deleted before the sectors themselves,
        // so no sector is removed while its data rows remain.
        for (Lap lap : lapList) {
            List<Sector> sectorList = lap.getSectorList();
            for (Sector sector : sectorList) {
                vehicleDataDao.deleteInTx(sector.getVehicleDataList());
            }
            sectorDao.deleteInTx(sectorList);
        }

        lapDao.deleteInTx(lapList);

        // The video file goes through VideoFileUtils while this entity still holds its fields.
        // Only after that are the timestamp rows deleted.
        VideoFileUtils.deleteVideo(this);

        videoTimestampDao.deleteInTx(this.getVideoTimestampList());

        // The recording's own row is removed only after all dependent rows are gone.
        delete();

        // Clears the track's cached recording list, so its next read no longer contains this
        // recording. getTrack may load the track from the database here.
        Track track = getTrack();
        if (track != null) {
            track.resetRecordingList();
        }
    }

    /**
     * Two recordings are equal when id, timestampStart and timestampEnd all match, with nulls
     * compared as equal. Two unsaved recordings with null ids and the same timestamps are
     * therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Recording)) {
            return false;
        }

        Recording that = (Recording) o;

        return (Objects.equals(this.id, that.id) && Objects.equals(this.timestampStart, that.timestampStart) && Objects.equals(this.timestampEnd, that.timestampEnd));
    }

    /**
     * Averages getFuelConsumption over the cached lapList. For example, three laps at 2.0, 3.0 and
     * 4.0 give 9.0 / 3 = 3.0. A list that is not loaded raises NullPointerException, which is
     * caught and turned into -1.
     */
    public float getAverageFuelConsumption() {
        try {
            float fuelSum = 0;
            for (Lap l : lapList) {
                fuelSum += l.getFuelConsumption();
            }
            // An empty list skips the loop, leaving the sum at 0. Returning -1 here avoids 0f / 0,
            // which would give NaN.
            if (lapList.size() == 0) {
                return -1f;
            }
            return fuelSum / lapList.size();
        } catch (NullPointerException e) {
            return -1f;
        }
    }

    public boolean getBasic() {
        return isBasic();
    }

    public String getCarName() {
        return carName;
    }

    /**
     * Both Long values are unboxed, so a null timestamp throws NullPointerException. For example,
     * a start of 1000 and an end of 61000 give 60000.
     */
    public long getDuration() {
        return getTimestampEnd() - getTimestampStart();
    }

    public String getExternVideoName() {
        return externVideoName;
    }

    public Long getExternVideoStartTimestamp() {
        return externVideoStartTimestamp;
    }

    /**
     * Considers every lap, whatever its validity. fastest starts as null and is passed to
     * isFaster, so the first lap is compared against null. With no laps the result is null.
     */
    public Lap getFastestInValidLap() {
        Lap fastest = null;
        for (Lap l : getLapList()) {
            if (l.isFaster(fastest))
                fastest = l;
        }
        return fastest;
    }

    public Lap getFastestValidLap() {
        Lap fastest = null;
        for (Lap l : getLapList()) {
            // A lap counts only if isValid is true and isInvalid is false; both checks are
            // required.
            if (l.isFaster(fastest) && !l.isInvalid() && l.isValid()) {
                fastest = l;
            }
        }
        return fastest;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public String getGpsSource() {
        return gpsSource;
    }

    public Integer getHideLapTime() {
        return hideLapTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * returns the lap at the given timestamp or null, if no lap was defined
     */
    public Lap getLapByTime(long timestamp) {
        // The first lap in list order whose isTimeInLap accepts the timestamp wins, so when laps
        // overlap the earlier one in the list is returned.
        return getLapList().stream().filter(l -> l.isTimeInLap(timestamp)).findFirst().orElse(null);
    }

    /**
     * Sums getLapTime over the cached lapList. An empty list gives 0; a list that was never loaded
     * throws.
     */
    public long getLapDuration() {
        long lapDuration = 0;
        for (Lap l : this.lapList) {
            lapDuration += l.getLapTime();
        }
        return lapDuration;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Lap> getLapList() {
        // Double-checked loading: the query runs outside the lock, and its result is stored only
        // if no other thread filled the list in the meantime. Either way, every caller ends up
        // seeing the same cached list.
        if (lapList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Lap> lapListNew = daoSession.getLapDao()._queryRecording_LapList(id);
            synchronized (this) {
                if (lapList == null) {
                    lapList = lapListNew;
                }
            }
        }
        return lapList;
    }

    public Integer getLapTrigger() {
        return lapTrigger;
    }

    /**
     * Returns the last lap in query order, or null when there are no laps.
     */
    public Lap getLastLap() {
        List<Lap> lapList = getLapList();
        if (lapList.size() == 0) {
            return null;
        }

        return lapList.get(lapList.size() - 1);
    }

    public String getName() {
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getNumberPlate() {
        return numberPlate;
    }

    public LapProgressBar getPerformanceMeter() {
        return performanceMeter;
    }

    public String getSupportedSignals() {
        return supportedSignals;
    }

    public Float getTemperature() {
        return temperature;
    }

    public Long getTimestampEnd() {
        return timestampEnd;
    }

    public Long getTimestampStart() {
        return timestampStart;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Track getTrack() {
        Long __key = this.trackId;
        // The track is reloaded when it was never resolved or when trackId has changed since the
        // last load, for example after setTrackId. A null trackId keeps the resolved key null, so
        // every call goes back to the DAO.
        if (track__resolvedKey == null || !track__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrackDao targetDao = daoSession.getTrackDao();
            Track trackNew = targetDao.load(__key);
            // The track and its key are written together under the lock, so other synchronized
            // code never sees one without the other.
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

    public String getTyres() {
        return tyres;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public UserProfile getUserProfile() {
        Long __key = this.userProfileId;
        // Uses the same reload rule as getTrack, keyed on userProfileId.
        if (userProfile__resolvedKey == null || !userProfile__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserProfileDao targetDao = daoSession.getUserProfileDao();
            UserProfile userProfileNew = targetDao.load(__key);
            synchronized (this) {
                userProfile = userProfileNew;
            	userProfile__resolvedKey = __key;
            }
        }
        return userProfile;
    }

    public Long getUserProfileId() {
        return userProfileId;
    }

    /**
     * returns the last received vehicle data value a given timestamp or null, if no data was received
     */
    public DeprecatedVehicleData getVehicleDataByTime(long timestamp) { 
        // Finds the lap that covers the timestamp and asks it for the data. If no lap matches, or
        // the lap's own lookup returns null, Optional yields empty and the method returns null.
        return getLapList().stream().filter(l -> l.isTimeInLap(timestamp)).findFirst().map(l -> l.getVehicleDataByTime(timestamp)).orElse(null);
    }

    /**
     * Builds a new list on every call, concatenating the vehicle data of each cached lap in lap
     * order. The laps must already be loaded.
     */
    public List<DeprecatedVehicleData> getVehicleDataList() {
        LinkedList<DeprecatedVehicleData> all = new LinkedList<>();
        for (Lap l : lapList) {
            all.addAll(l.getVehicleDataList());
        }
        return all;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<VideoTimestamp> getVideoTimestampList() {
        // Uses the same double-checked lazy load as getLapList, querying video timestamps by this
        // recording's id.
        if (videoTimestampList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<VideoTimestamp> videoFrameListNew = daoSession.getVideoTimestampDao()._queryRecording_VideoTimestampList(id);
            synchronized (this) {
                if (videoTimestampList == null) {
                    videoTimestampList = videoFrameListNew;
                }
            }
        }
        return videoTimestampList;
    }

    public String getVin() {
        return vin;
    }

    public Integer getWeather() {
        return weather;
    }

    public Integer getWithVideo() {
        return withVideo;
    }

    public boolean hasVideo() {
        if (withVideo == null) {
            return false;
        }
        // Only a withVideo value of exactly 1 counts. The app's video file checker is consulted
        // only in that case, because && short-circuits.
        return withVideo == 1 && App.getInstance().getVideoFileChecker().hasVideoFile(this, true);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, timestampStart, timestampEnd);
    }

    /**
     * allMatch returns true for an empty stream, so a recording with no laps counts as having all
     * laps invalid.
     */
    public boolean isAllLapsInvalid() {
        return getLapList().stream().allMatch(l -> !l.isValid());
    }

    public boolean isBasic() {
        return basic;
    }

    public boolean isDemo() {
        return App.getInstance().getDemoRecordController().isDemoRecord(this);
    }

    /**
     * Checks only that a name is set; it does not check whether the file exists.
     */
    public boolean isExternVideo() {
        return externVideoName != null;
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Tries two timestamp formats in order and rewrites name in fileDateTimeFormat using the first
     * one that parses, returning true. Parse errors and other exceptions are swallowed. If neither
     * format parses, name is left unchanged and the method returns false. The change stays in
     * memory until update is called.
     */
    public boolean renameRecording() {
        try {
            java.util.Date date = TimeFormatter.Formats.exportTimestampFormat.parse(name);
            if (date != null) {
                String oldName = name;
                name = TimeFormatter.Formats.fileDateTimeFormat.format(date);
                AppLogger.logDebug("found invalid record: " + oldName + " -> " + name);
                return true;
            }
        } catch (Exception ex) { }
        try {
            java.util.Date date = TimeFormatter.Formats.isoTimestampFormat.parse(name);
            if (date != null) {
                String oldName = name;
                name = TimeFormatter.Formats.fileDateTimeFormat.format(date);
                AppLogger.logDebug("found invalid record: " + oldName + " -> " + name);
                return true;
            }
        } catch (Exception ex) { }
        return false;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLapList() {
        // Runs under the same monitor as the lazy loaders, so the next getLapList queries again.
        lapList = null;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetVideoTimestampList() {
        videoTimestampList = null;
    }

    public void setBasic(boolean basic) {
        this.basic = basic;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setExternVideoName(String externVideoName) {
        this.externVideoName = externVideoName;
    }

    public void setExternVideoStartTimestamp(Long externVideoStartTimestamp) {
        this.externVideoStartTimestamp = externVideoStartTimestamp;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate;
    }

    public void setGpsSource(String gpsSource) {
        this.gpsSource = gpsSource;
    }

    public void setHideLapTime(Integer hideLapTime) {
        this.hideLapTime = hideLapTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLapTrigger(Integer lapTrigger) {
        this.lapTrigger = lapTrigger;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setNumberPlate(String numberPlate) {
        this.numberPlate = numberPlate;
    }

    public void setSupportedSignals(String supportedSignals) {
        this.supportedSignals = supportedSignals;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public void setTimestampEnd(Long timestampEnd) {
        this.timestampEnd = timestampEnd;
    }

    public void setTimestampStart(Long timestampStart) {
        this.timestampStart = timestampStart;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setTrack(Track track) {
        synchronized (this) {
            this.track = track;
            // Keeps trackId and the resolved key in step with the new track. Setting null clears
            // both, so a later getTrack goes back to the DAO.
            this.trackId = track == null ? null : track.getId();
            this.track__resolvedKey = this.trackId;
        }
    }

    /**
     * Leaves the cached track as it is. getTrack notices the mismatch with track__resolvedKey and
     * reloads.
     */
    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setTyres(String tyres) {
        this.tyres = tyres;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public void setUserProfile(UserProfile userProfile) {
        // Unlike setTrack, null is rejected here because the profile id column must not be null.
        if (userProfile == null) {
            throw new DaoException("To-one property 'userProfileId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.userProfile = userProfile;
            // The id is copied from the profile, so an unsaved profile with a null id leaves
            // userProfileId null.
            this.userProfileId = userProfile.getId();
            this.userProfile__resolvedKey = this.userProfileId;
        }
    }

    public void setUserProfileId(Long userProfileId) {
        this.userProfileId = userProfileId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setWeather(Integer weather) {
        this.weather = weather;
    }

    public void setWithVideo(Integer withVideo) {
        this.withVideo = withVideo;
    }

    @Override
    public String toString() {
        // Calls getTrack and getLapList, so building the string can query the database, and it
        // throws DaoException on a detached entity whose relations are not cached.
        Track t = getTrack();
        String trackString = t == null ? "empty" : t.toString();
        return "Recording{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", withVideo='" + withVideo + '\'' +
                ", timestampStart=" + AppLogger.formatTime(timestampStart) +
                ", timestampEnd=" + AppLogger.formatTime(timestampEnd) +
                ", carName=" + carName +
                ", track=" + trackString +
                ", lapList=" + getLapList() +
                '}';
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
