/*
 * Builds one session over a database. For each of the twelve entity DAOs, the constructor clones
 * the master's config, gives the clone an identity scope of the requested type, builds the DAO
 * from that clone and registers it under its entity class. Cloning keeps this session's cached
 * entities apart from those of other sessions made by the same DaoMaster. clear empties every
 * scope, and the getters return the DAOs built once in the constructor.
 */
package de.solrovik.pdea.store.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; each one owns the identity scope that clear() empties for its
     * DAO.
     */
    private final DaoConfig carDaoConfig;
    private final DaoConfig deprecatedVehicleDataDaoConfig;
    private final DaoConfig gpsDaoConfig;
    private final DaoConfig lapDaoConfig;
    private final DaoConfig noteDaoConfig;
    private final DaoConfig recordingDaoConfig;
    private final DaoConfig referencePointDaoConfig;
    private final DaoConfig sectorDaoConfig;
    private final DaoConfig trackDaoConfig;
    private final DaoConfig trackMarkerDaoConfig;
    private final DaoConfig userProfileDaoConfig;
    private final DaoConfig videoTimestampDaoConfig;

    /**
     * One DAO per entity, shared by every caller of this session's getters.
     */
    private final CarDao carDao;
    private final DeprecatedVehicleDataDao deprecatedVehicleDataDao;
    private final GpsDao gpsDao;
    private final LapDao lapDao;
    private final NoteDao noteDao;
    private final RecordingDao recordingDao;
    private final ReferencePointDao referencePointDao;
    private final SectorDao sectorDao;
    private final TrackDao trackDao;
    private final TrackMarkerDao trackMarkerDao;
    private final UserProfileDao userProfileDao;
    private final VideoTimestampDao videoTimestampDao;

    /**
     * daoConfigMap must hold an entry for each of the twelve DAO classes; if one is missing, get
     * returns null and the clone call throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone lets the scope set up next belong to this session alone. initIdentityScope
        // must run before the DAO is built, because the DAO reads its scope from the config when
        // it is constructed.
        carDaoConfig = daoConfigMap.get(CarDao.class).clone();
        carDaoConfig.initIdentityScope(type);

        deprecatedVehicleDataDaoConfig = daoConfigMap.get(DeprecatedVehicleDataDao.class).clone();
        deprecatedVehicleDataDaoConfig.initIdentityScope(type);

        gpsDaoConfig = daoConfigMap.get(GpsDao.class).clone();
        gpsDaoConfig.initIdentityScope(type);

        lapDaoConfig = daoConfigMap.get(LapDao.class).clone();
        lapDaoConfig.initIdentityScope(type);

        noteDaoConfig = daoConfigMap.get(NoteDao.class).clone();
        noteDaoConfig.initIdentityScope(type);

        recordingDaoConfig = daoConfigMap.get(RecordingDao.class).clone();
        recordingDaoConfig.initIdentityScope(type);

        referencePointDaoConfig = daoConfigMap.get(ReferencePointDao.class).clone();
        referencePointDaoConfig.initIdentityScope(type);

        sectorDaoConfig = daoConfigMap.get(SectorDao.class).clone();
        sectorDaoConfig.initIdentityScope(type);

        trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);

        trackMarkerDaoConfig = daoConfigMap.get(TrackMarkerDao.class).clone();
        trackMarkerDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        videoTimestampDaoConfig = daoConfigMap.get(VideoTimestampDao.class).clone();
        videoTimestampDaoConfig.initIdentityScope(type);

        // Each DAO receives this session, so entities it loads can be attached for relation
        // lookups such as Gps.getTrack.
        carDao = new CarDao(carDaoConfig, this);
        deprecatedVehicleDataDao = new DeprecatedVehicleDataDao(deprecatedVehicleDataDaoConfig, this);
        gpsDao = new GpsDao(gpsDaoConfig, this);
        lapDao = new LapDao(lapDaoConfig, this);
        noteDao = new NoteDao(noteDaoConfig, this);
        recordingDao = new RecordingDao(recordingDaoConfig, this);
        referencePointDao = new ReferencePointDao(referencePointDaoConfig, this);
        sectorDao = new SectorDao(sectorDaoConfig, this);
        trackDao = new TrackDao(trackDaoConfig, this);
        trackMarkerDao = new TrackMarkerDao(trackMarkerDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        videoTimestampDao = new VideoTimestampDao(videoTimestampDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, load, update and
        // delete calls find the right DAO for an object.
        registerDao(Car.class, carDao);
        registerDao(DeprecatedVehicleData.class, deprecatedVehicleDataDao);
        registerDao(Gps.class, gpsDao);
        registerDao(Lap.class, lapDao);
        registerDao(Note.class, noteDao);
        registerDao(Recording.class, recordingDao);
        registerDao(ReferencePoint.class, referencePointDao);
        registerDao(Sector.class, sectorDao);
        registerDao(Track.class, trackDao);
        registerDao(TrackMarker.class, trackMarkerDao);
        registerDao(UserProfile.class, userProfileDao);
        registerDao(VideoTimestamp.class, videoTimestampDao);
    }
    
    /**
     * Empties all twelve scopes. Objects already handed out stay usable, but later loads build new
     * instances from the database.
     */
    public void clear() {
        carDaoConfig.clearIdentityScope();
        deprecatedVehicleDataDaoConfig.clearIdentityScope();
        gpsDaoConfig.clearIdentityScope();
        lapDaoConfig.clearIdentityScope();
        noteDaoConfig.clearIdentityScope();
        recordingDaoConfig.clearIdentityScope();
        referencePointDaoConfig.clearIdentityScope();
        sectorDaoConfig.clearIdentityScope();
        trackDaoConfig.clearIdentityScope();
        trackMarkerDaoConfig.clearIdentityScope();
        userProfileDaoConfig.clearIdentityScope();
        videoTimestampDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the same CarDao on every call for the life of the session.
     */
    public CarDao getCarDao() {
        return carDao;
    }

    public DeprecatedVehicleDataDao getDeprecatedVehicleDataDao() {
        return deprecatedVehicleDataDao;
    }

    public GpsDao getGpsDao() {
        return gpsDao;
    }

    public LapDao getLapDao() {
        return lapDao;
    }

    public NoteDao getNoteDao() {
        return noteDao;
    }

    public RecordingDao getRecordingDao() {
        return recordingDao;
    }

    public ReferencePointDao getReferencePointDao() {
        return referencePointDao;
    }

    public SectorDao getSectorDao() {
        return sectorDao;
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public TrackMarkerDao getTrackMarkerDao() {
        return trackMarkerDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

    public VideoTimestampDao getVideoTimestampDao() {
        return videoTimestampDao;
    }

}
