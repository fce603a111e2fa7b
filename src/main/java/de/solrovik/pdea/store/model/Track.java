/*
 * Persisted race-track entity holding track metadata, with access to its GPS points, start and
 * finish markers, recordings and reference point through the DAO session set by __setDaoSession.
 * The lists and the reference point are loaded from the database on first access and kept until a
 * reset method clears them. A session must be attached before any lazy getter, delete, refresh,
 * update, getAllVariants or deleteCascade is called, or they throw DaoException or fail on the
 * null DAO. prepareForRendering filters outlying GPS points once, then derives the bounding box
 * and the track's size in meters. Rendered bitmaps go to CacheManager under a key built from
 * width, height and line color.
 */
package de.solrovik.pdea.store.model;

import android.graphics.Bitmap;
import android.location.Location;

import de.solrovik.pdea.App;
import de.solrovik.pdea.cache.CacheManager;
import de.solrovik.pdea.track.index.GpsIndex;
import de.solrovik.pdea.util.AppLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Track class. Represents a race track, formed by a sequence of GPS points.
 */
public class Track implements Serializable {
    private static final long serialVersionUID = 37458346586L;

    private Double trackLength = null;
    private String picture = null;
    private String name = null;
    private Integer readonly = null;
    private String deLink = null;
    private String enLink = null;
    private String foreignKey = null;
    private String countryCode = null;
    private String groupForeignKey = null;
    private String variantName = null;
    private Boolean startEqualsFinish = null;
    private Long referencePointId = null;
    private Double poiLatitude = null;
    private Double poiLongitude = null;
    private String poiPlaceId = null;

    /**
     * The bounds start at sentinel values (90, 0, 180, 0). prepareForRendering treats all four
     * still being at these values as "not yet computed", and replaces each sentinel with the first
     * accepted point before widening.
     */
    private double minLatitude = 90;
    private double maxLatitude = 0;
    private double minLongitude = 180;
    private double maxLongitude = 0;

    public boolean isRendering;
    private float widthInMeter;
    private float heightInMeter;

    /**
     * Stays -1 until setDistance is called; in this class it is read only by getDistance and
     * toString.
     */
    private float distance = -1;
    /**
     * Set to true by prepareForRendering whenever the GPS list is non-empty, whether or not the
     * bounds were computed on that call.
     */
    private boolean cached = false;

    /**
     * Memo of the result of getFastestValidRecording's search; resetRecordingList clears it so the
     * next call searches again.
     */
    Lap fastestValidLap = null;

    public Track() { }

    public Track(Long id,
                 Double trackLength,
                 String picture,
                 String name,
                 Integer readonly,
                 String deLink,
                 String enLink,
                 String foreignKey,
                 String countryCode,
                 String groupForeignKey,
                 String variantName,
                 Boolean startEqualsFinish,
                 Long referencePointId,
                 Double poiLatitude,
                 Double poiLongitude,
                 String poiPlaceId
    ) {

        this.id = id;
        this.trackLength = trackLength;
        this.picture = picture;
        this.name = name;
        this.readonly = readonly;
        this.deLink = deLink;
        this.enLink = enLink;
        this.foreignKey = foreignKey;
        this.countryCode = countryCode;
        this.groupForeignKey = groupForeignKey;
        this.variantName = variantName;
        this.startEqualsFinish = startEqualsFinish;
        this.referencePointId = referencePointId;
        this.poiLatitude = poiLatitude;
        this.poiLongitude = poiLongitude;
        this.poiPlaceId = poiPlaceId;
    }

    /**
     * Both addNewTrackImage and getTrackImageByKey build their cache key here, so a bitmap is
     * found only with the same width, height and color it was stored with. For example, 200, 100
     * and -16777216 give "width: 200, height: 100 lineColor: -16777216".
     */
    private String getKey(int width, int height, int lineColor) {
        return "width: " + width + ", height: " + height + " lineColor: " + lineColor;
    }

    /** Attaches this entity to a DAO session (or detaches it when null). */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao also becomes null, so delete, refresh and update
        // then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTrackDao() : null;
    }

    /**
     * Add a bitmap to the specified track
     * @param width int: The requested width
     * @param height int: The requested height
     * @param bitmap Bitmap: The bitmap
     * @param lineColor int: The color of the line
     */
    public void addNewTrackImage(int width, int height, int lineColor, Bitmap bitmap) {
        // The bitmap is stored against this track together with the size-and-color key, so one
        // track can hold several images of different sizes or colors.
        CacheManager cacheManager = CacheManager.Companion.getInstance(App.getInstance());
        cacheManager.cacheBitmap(this, getKey(width, height, lineColor), bitmap);
    }

    /**
     * Check if the track contains a list of track markers
     *
     * @param mTrackMarkerList ArrayList<TrackMarker>: The list to check against
     * @return boolean
     */
    public boolean containsMarker(ArrayList<de.solrovik.pdea.service.impl.export.format.tpa.model.TrackMarker> mTrackMarkerList) {
        // Loads the stored markers from the database on first use, which throws DaoException on a
        // detached track.
        List<TrackMarker> trackMarkerList = this.getTrackMarkerList();
        ArrayList<TrackMarker> foundMarkers = new ArrayList<>();
        for (TrackMarker currentTrackMarker : trackMarkerList) {
            for (de.solrovik.pdea.service.impl.export.format.tpa.model.TrackMarker trackMarker : mTrackMarkerList) {
                if (currentTrackMarker.hashCode() == trackMarker.hashCode()) {
                    foundMarkers.add(currentTrackMarker);
                }
            }
        }

        // True only when the number of matches equals the size of the given list. Each matching
        // pair adds one entry, so a stored marker whose hash matches two given markers counts
        // twice. An empty given list always returns true.
        return foundMarkers.size() == mTrackMarkerList.size();
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Cascade delete a track, including all its recordings, laps and gps
     */
    public void deleteCascade() {
        // Deletion order is recordings first, each through its own cascade, then GPS points, then
        // markers, and only then the track row itself.
        AppLogger.logDebug("deleteCascade track: " + this.toString());

        for (Recording recording : this.getRecordingList()) {
            recording.deleteCascade();
        }

        List<Gps> gpsList = this.getGpsList();
        // Uses daoSession directly, so the track must be attached; getRecordingList above already
        // throws if it is not.
        daoSession.getGpsDao().deleteInTx(gpsList);

        List<TrackMarker> trackMarkerList = this.getTrackMarkerList();
        daoSession.getTrackMarkerDao().deleteInTx(trackMarkerList);
        this.delete();
    }

    /**
     * Determine if two tracks equal each other
     *
     * @param o Object: The second track to compare
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        // Identity is id, name and variant name together, matching the fields hashed in hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Track track = (Track) o;
        return  Objects.equals(getId(), track.getId()) &&
                Objects.equals(getName(), track.getName()) &&
                Objects.equals(getVariantName(), track.getVariantName());
    }

    /**
     * Get list of variations of this track
     *
     * @return List<Track>
     */
    public List<Track> getAllVariants() {
        String name = this.getName();
        // Uses myDao without a check, so the track must be attached. The result also contains this
        // track itself when it is stored under the same name.
        QueryBuilder<Track> query = myDao.queryBuilder();
        query.where(TrackDao.Properties.Name.eq(name));
        return query.list();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeLink() {
        return deLink;
    }

    public String getDisplayCountry() {
        if(this.countryCode != null) {
            // Combines the device's default language with the stored country code; for example,
            // default language "en" with code "DE" yields "Germany". A missing code yields "--".
            return new Locale(Locale.getDefault().getLanguage(), this.countryCode).getDisplayCountry();
        }
        return "--";
    }

    public float getDistance() {
        return distance;
    }

    public String getEnLink() {
        return enLink;
    }

    /**
     * Get the fastest valid lap
     *
     * @return Lap
     */
    public Lap getFastestValidLap() {
        Lap fastestLap = null;
        // Reads the cached recording and lap lists without resetting them, unlike
        // getFastestValidLapForUser and getFastestValidRecording, so recently added laps may be
        // missed until resetRecordingList is called.
        List<Recording> recordingList = this.getRecordingList();
        for (Recording recording: recordingList) {
            List<Lap> lapList = recording.getLapList();
            for(Lap lap : lapList) {
                // A lap replaces the current best only when isFaster reports it as faster and it
                // passes both the isInvalid and isValid checks.
                if(lap.isFaster(fastestLap)) {
                    if(!lap.isInvalid() && lap.isValid()) {
                        fastestLap = lap;
                    }
                }
            }
        }
        return fastestLap != null ? fastestLap : null;
    }

    /**
     * Get the fastest valid lap for a user
     *
     * @param userProfile UserProfile: The profile to search laps for
     * @return Lap
     */
    public Lap getFastestValidLapForUser(UserProfile userProfile) {
        Lap fastestLap = null;
        // Dropping the cached recordings forces a fresh query below; this also clears the
        // fastestValidLap memo.
        this.resetRecordingList();
        List<Recording> recordingList = this.getRecordingList();
        for (Recording recording: recordingList) {
            // Objects.equals also matches recordings whose profile id and the user's id are both
            // null; userProfile itself must not be null.
            if(Objects.equals(recording.getUserProfileId(), userProfile.getId())) {
                recording.resetLapList();
                List<Lap> lapList = recording.getLapList();
                for (Lap lap : lapList) {
                    if(lap.isFaster(fastestLap)) {
                        // Only isValid is checked here, not isInvalid as in getFastestValidLap.
                        if(lap.isValid()) {
                            fastestLap = lap;
                        }
                    }
                }
            }
        }
        return fastestLap != null ? fastestLap : null;
    }

    /**
     * Get the fastest valid recording
     *
     * @return Recording
     */
    public Recording getFastestValidRecording() {
        // Returns the memoized lap's recording without touching the database until
        // resetRecordingList clears the memo.
        if (fastestValidLap != null) {
            return fastestValidLap.getRecording();
        }

        resetRecordingList();
        List<Recording> recordingList = this.getRecordingList();
        for (Recording recording: recordingList) {
            recording.resetLapList();
            List<Lap> lapList = recording.getLapList();
            for(Lap lap : lapList) {
                // The search writes straight into the memo field, so the result is kept for later
                // calls.
                if(lap.isFaster(fastestValidLap)) {
                    if(lap.isValid()) {
                        fastestValidLap = lap;
                    }
                }
            }
        }
        return fastestValidLap != null ? fastestValidLap.getRecording() : null;
    }

    /**
     * If several finish-line markers exist, the last one in list order is returned; null when
     * there is none. Each marker's type must be non-null.
     */
    public TrackMarker getFinishMarker() {
        TrackMarker testMarker = null;
        for (TrackMarker currentMarker : this.getTrackMarkerList()) {
            if (currentMarker.getType().equals(TrackMarker.MarkerType.FINISH_LINE)) {
                testMarker = currentMarker;
            }
        }
        return testMarker;
    }

    public Gps getFinishMarkerGps() {
        Gps testMarker = null;
        for (TrackMarker currentMarker : this.getTrackMarkerList()) {
            if (currentMarker.getType().equals(TrackMarker.MarkerType.FINISH_LINE)) {
                // Same search as getFinishMarker, with the last finish-line marker converted to a
                // Gps point.
                testMarker = currentMarker.toGps();
            }
        }
        return testMarker;
    }

    public String getForeignKey() {
        return foreignKey;
    }

    /**
     * Get the GPS list. If the list does not exist(no calls before this, it will be requested from
     * the DB automatically
     *
     * @return List<Gps>: The GPS list
     */
    public List<Gps> getGpsList() {
        // The query runs outside the lock and is stored under it only if no other thread stored a
        // list first. Concurrent first calls may each query, but every caller then gets the first
        // stored list.
        if (gpsList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Gps> newGpsList = daoSession.getGpsDao()._queryTrack_GpsList(id);
            synchronized (this) {
                if (gpsList == null) {
                    gpsList = newGpsList;
                }
            }
        }
        return gpsList;
    }

    public String getGroupForeignKey() {
        return groupForeignKey;
    }

    /**
     * Needs a start marker with a location. The hash changes when id, name or the start line's
     * position changes, so cached data keyed by it is not reused for a moved start line.
     */
    public String getHashForCache() {
        return String.valueOf(Objects.hash(
                        getId(),
                        getName(),
                        getStartMarker().getLocation().getLatitude(),
                        getStartMarker().getLocation().getLongitude()
                    )
                );
    }

    public float getHeightInMeter() {
        return heightInMeter;
    }

    public Long getId() {
        return id;
    }

    public File getImportTempFile() {
        return importTempFile;
    }

    /**
     * This builds a kdTree from the GPS list.
     * @return kdTree: GpsIndex
     */
    public GpsIndex getKDTree() {
        // Built once from the GPS list. On failure the exception is only logged and kdTree stays
        // null, so the next call tries again. resetGpsList does not clear it.
        if (kdTree == null) {
            AppLogger.logDebug("kdTree is null and will be initialized: " + this.toString());
            try {
                kdTree = GpsIndex.build(this.getGpsList());
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
        return kdTree;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public Double getPoiLatitude() {
        return poiLatitude;
    }

    public Double getPoiLongitude() {
        return poiLongitude;
    }

    public String getPoiPlaceId() {
        return poiPlaceId;
    }

    public Integer getReadonly() {
        return readonly;
    }

    /**
     * Get the recording list. If the list does not exist(no calls before this, it will be requested from
     * the DB automatically
     *
     * @return List<Recording>: The recording list
     */
    public List<Recording> getRecordingList() {
        if (recordingList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Recording> newRecordingList = daoSession.getRecordingDao()._queryTrack_RecordingList(id);
            synchronized (this) {
                if (recordingList == null) {
                    recordingList = newRecordingList;
                }
            }
        }
        return recordingList;
    }

    public ReferencePoint getReferencePoint() {
        Long __key = this.referencePointId;
        // Reloads when the id differs from the one last resolved, for example after
        // setReferencePointId. setReferencePoint keeps both in step, so it avoids a load.
        if (referencePoint__resolvedKey == null || !referencePoint__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ReferencePointDao targetDao = daoSession.getReferencePointDao();
            ReferencePoint referencePointNew = targetDao.load(__key);
            synchronized (this) {
                referencePoint = referencePointNew;
                referencePoint__resolvedKey = __key;
            }
        }
        return referencePoint;
    }

    public Long getReferencePointId() {
        return referencePointId;
    }

    /**
     * Get the second fastest valid lap
     *
     * @return Lap
     */
    public Lap getSecondFastestValidLap() {
        // Collects every lap passing isValid across all cached recordings. Unlike
        // getFastestValidLap, isInvalid is not checked.
        List<Lap> lapList = new ArrayList<>();
        List<Recording> recordingList = this.getRecordingList();
        for (Recording recording: recordingList) {
            List<Lap> localLapList = recording.getLapList();
            for (Lap lap : localLapList) {
                if(lap.isValid()) {
                    lapList.add(lap);
                }
            }
        }
        // Sorts ascending by lap time. Laps of 61000, 59000 and 60000 sort to 59000, 60000, 61000,
        // and the 60000 lap is returned. With fewer than two valid laps the result is null.
        Collections.sort(lapList, new Comparator<Lap>() {
            @Override
            public int compare(Lap o1, Lap o2) {
                return Long.compare(o1.getLapTime(), o2.getLapTime());
            }
        });
        return lapList.size() > 1 ? lapList.get(1) : null;
    }

    /**
     * Check if the start & finish markers are equal
     *
     * @return Boolean
     */
    public Boolean getStartEqualsFinish() {
        // A detached track reports the stored flag. An attached track derives the answer from its
        // markers instead and reports true whenever no finish-line marker exists.
        if(daoSession == null) {
            return this.startEqualsFinish;
        }

        return getFinishMarker() == null;
    }

    /**
     * Last start-line marker in list order wins; null when none exists. prepareForRendering and
     * getHashForCache depend on this marker.
     */
    public TrackMarker getStartMarker() {
        TrackMarker testMarker = null;
        for (TrackMarker currentMarker : this.getTrackMarkerList()) {
            if (currentMarker.getType().equals(TrackMarker.MarkerType.START_LINE)) {
                testMarker = currentMarker;
            }
        }
        return testMarker;
    }

    public Gps getStartMarkerGps() {
        TrackMarker marker = getStartMarker();
        return marker != null ? marker.toGps() : null;
    }

    public Bitmap getTrackImageByKey(int width, int height, int lineColor) {
        CacheManager cacheManager = CacheManager.Companion.getInstance(App.getInstance());
        return cacheManager.getBitmap(this, getKey(width, height, lineColor));
    }

    public Double getTrackLength() {
        return trackLength;
    }

    /**
     * Get the track marker list. If the list does not exist(no calls before this, it will be requested from
     * the DB automatically
     *
     * @return List<TrackMarker>: The track marker list
     */
    public List<TrackMarker> getTrackMarkerList() {
        if (trackMarkerList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<TrackMarker> newTrackMarkerList = daoSession.getTrackMarkerDao()._queryTrack_TrackMarkerList(id);
            synchronized (this) {
                if (trackMarkerList == null) {
                    trackMarkerList = newTrackMarkerList;
                }
            }
        }
        return trackMarkerList;
    }

    public String getVariantName() {
        return variantName;
    }

    public float getWidthInMeter() {
        return widthInMeter;
    }

    /**
     * Check if the GPS list is not empty
     *
     * @return Boolean
     */
    public boolean hasGpsList() {
        // Triggers the lazy load, so it throws DaoException on a detached track whose list was
        // never loaded or set.
        return getGpsList() != null && this.getGpsList().size() > 0;
    }

    /**
     * Check if the track has a variation name
     *
     * @return Boolean
     */
    public boolean hasVariantName() {
        return this.variantName != null && !this.variantName.isEmpty();
    }

    /**
     * Get the hash of a track
     *
     * @return int
     */
    @Override
    public int hashCode() {
        // Hashes the same three fields compared in equals, keeping the equals/hashCode contract.
        return Objects.hash(getId(), getName(), getVariantName());
    }

    /**
     * Check if a track is cached
     *
     * @return boolean
     */
    public boolean isCached() {
        return cached;
    }

    public boolean isReadOnly() {
        // Only the value 1 means read-only; null and any other value mean editable.
        return this.readonly != null && this.readonly == 1;
    }

    /**
     * Init track from Database.
     * Get all GPS positions from DB and prepare rendering.
     *      () calculate boundaries
     *      () calculate canvas size
     *      () finalize GPS list
     *
     * @return boolean
     */
    public boolean prepareForRendering() {
        // The bounds are computed only while all four still hold their sentinels. The method
        // returns true on the call that computes them and false on later calls.
        if(
            minLatitude == 90 &&
            maxLatitude == 0 &&
            minLongitude == 180 &&
            maxLongitude == 0
        ) {
            long startTime = System.currentTimeMillis();

            // check for incorrect gps data by distance
            List<Gps> blacklistedGps = new ArrayList<>();
            Gps startMarkerGps = this.getStartMarkerGps();
            Location prevLocation = startMarkerGps != null ? startMarkerGps.getLocation() : null;
            if(prevLocation == null) {
                // Falls back to the first GPS point when there is no start marker or it has no location. That
                // point is then compared against itself at distance 0 and is kept.
                prevLocation = this.getGpsList().get(0).getLocation();
            }

            // Distances are measured from the last accepted point, starting at the start-line
            // location. A point more than 100 m away is set aside and does not move prevLocation.
            // For example, after a point accepted at A, a point 150 m away is set aside, and a
            // following point 30 m from A is accepted.
            for (Gps currentGps : this.getGpsList()) {
                float deltaDistance = currentGps.getLocation().distanceTo(prevLocation);
                if (deltaDistance > 100) {
                    AppLogger.logDebug("deltaDistance: " + deltaDistance);
                    blacklistedGps.add(currentGps);
                } else {
                    prevLocation = currentGps.getLocation();
                    // The first accepted point replaces any bound still at its sentinel before the
                    // min and max widen the box.
                    if (minLatitude == 90) {
                        minLatitude = currentGps.getLatitude();
                    }
                    if (maxLatitude == 0) {
                        maxLatitude = currentGps.getLatitude();
                    }
                    if (minLongitude == 180) {
                        minLongitude = currentGps.getLongitude();
                    }
                    if (maxLongitude == 0) {
                        maxLongitude = currentGps.getLongitude();
                    }
                    minLatitude = Math.min(minLatitude, currentGps.getLatitude());
                    maxLatitude = Math.max(maxLatitude, currentGps.getLatitude());
                    minLongitude = Math.min(minLongitude, currentGps.getLongitude());
                    maxLongitude = Math.max(maxLongitude, currentGps.getLongitude());
                }
            }

            // start building
            float[] resultArray = new float[1];

            // setting width
            Location.distanceBetween(
                    this.getMaxLatitude(),
                    this.getMaxLongitude(),
                    this.getMaxLatitude(),
                    this.getMinLongitude(),
                    resultArray
            );
            // Width is the east-west distance measured along the northern edge (max latitude)
            // between the min and max longitude.
            widthInMeter = resultArray[0];

            // setting height
            float[] heightArray = new float[1];
            Location.distanceBetween(
                    this.getMaxLatitude(),
                    this.getMaxLongitude(),
                    this.getMinLatitude(),
                    this.getMaxLongitude(),
                    heightArray
            );
            // Height is the north-south distance measured along the eastern edge (max longitude)
            // between the min and max latitude.
            heightInMeter = heightArray[0];

            if (this.getGpsList().size() > 0) {
                cached = true;
            }

            // The outlying points are deleted from the database in one transaction. This method
            // does not remove them from the in-memory gpsList, so they stay there until the list
            // is reset and reloaded.
            daoSession.getGpsDao().deleteInTx(blacklistedGps);
            return true;
        }
        // On later calls only the cached flag is updated; bounds and sizes stay as first computed.
        if (this.getGpsList().size() > 0) {
            cached = true;
        }
        return false;
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        // Reloads this entity's column values from the database; throws if no DAO is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Reset (Delete) the current list of GPS elements
     */
    public synchronized void resetGpsList() {
        // The next getGpsList call queries the database again. The bounds, sizes and kdTree are
        // not cleared, so prepareForRendering will not recompute them.
        this.gpsList = null;
    }

    /**
     * Reset (Delete) the current list of recordings.
     * Also resets fastestValidLap
     */
    public synchronized void resetRecordingList() {
        // The memo is cleared together with the list so that getFastestValidRecording does not
        // return a recording from the discarded list.
        this.fastestValidLap = null;
        this.recordingList = null;
    }

    /**
     * Reset (Delete) the current list of track markers
     */
    public synchronized void resetTrackMarkerList() {
        this.trackMarkerList = null;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeLink(String gsDe) {
        this.deLink = gsDe;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEnLink(String gsEn) {
        this.enLink = gsEn;
    }

    public void setForeignKey(String key) {
        this.foreignKey = key;
    }

    /**
     * Replaces the list without any database access; getGpsList then returns it instead of
     * querying.
     */
    public void setGpsList(ArrayList<Gps> locationList) {
        this.gpsList = locationList;
    }

    public void setGroupForeignKey(String groupForeignKey) {
        this.groupForeignKey = groupForeignKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImportTempFile(File importTempFile) {
        this.importTempFile = importTempFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPoiLatitude(Double poiLatitude) {
        this.poiLatitude = poiLatitude;
    }

    public void setPoiLongitude(Double poiLongitude) {
        this.poiLongitude = poiLongitude;
    }

    public void setPoiPlaceId(String poiPlaceId) {
        this.poiPlaceId = poiPlaceId;
    }

    public void setReadonly(Integer readonly) {
        this.readonly = readonly;
    }

    /** To-one relationship, resolved on first access. */
    public void setReferencePoint(ReferencePoint referencePoint) {
        // Sets the object, its id and the resolved key together, so the next getReferencePoint
        // returns this object without a database load.
        synchronized (this) {
            this.referencePoint = referencePoint;
            referencePointId = referencePoint == null ? null : referencePoint.getId();
            referencePoint__resolvedKey = referencePointId;
        }
    }

    /**
     * Changing only the id leaves the resolved key behind, so the next getReferencePoint reloads
     * from the database.
     */
    public void setReferencePointId(Long referencePointId) {
        this.referencePointId = referencePointId;
    }

    public void setStartEqualsFinish(Boolean startEqualsFinish) {
        this.startEqualsFinish = startEqualsFinish;
    }

    public void setTrackLength(Double trackLength) {
        this.trackLength = trackLength;
    }

    public void setTrackMarkerList(ArrayList<TrackMarker> trackMarkerList) {
        this.trackMarkerList = trackMarkerList;
    }

    public void setVariantName(String variantName) {
        this.variantName = variantName;
    }

    @Override
    public String toString() {
        // Used in the debug log lines of deleteCascade and getKDTree.
        return "_Track{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", variantName='" + variantName + '\'' +
                ", trackLength='" + this.getTrackLength() + '\'' +
                ", distance='" + distance + '\'' +
                '}';
    }

    /**
     * Transient, so a deserialized track is detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient TrackDao myDao;

    private Long id;

    /**
     * Null means "not loaded yet"; the lazy getters fill these lists and the reset methods set
     * them back to null.
     */
    private List<Recording> recordingList;
    private List<TrackMarker> trackMarkerList;
    private List<Gps> gpsList;
    private ReferencePoint referencePoint;
    /**
     * Id of the reference point last loaded or set; compared with referencePointId to decide
     * whether getReferencePoint must reload.
     */
    private transient Long referencePoint__resolvedKey;
    private GpsIndex kdTree;
    private File importTempFile;

    public void update() {
        // Writes this entity's current field values to its row; throws if no DAO is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
