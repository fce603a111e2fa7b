package de.solrovik.pdea.store.model;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for one sector of a lap, stored in table SECTOR. A sector owns the vehicle data
 * recorded in it through DeprecatedVehicleData.sectorId.
 */
public class Sector {

    private Long id;
    private Integer sectorNumber;
    private Float sectorDistanceStart;
    private Long timestampStart;
    private Long timestampEnd;
    private Long lapId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SectorDao myDao;

    private Lap lap;
    private transient Long lap__resolvedKey;

    private List<DeprecatedVehicleData> vehicleDataList;

    public Sector() {
    }

    public Sector(Long id, Integer sectorNumber, Float sectorDistanceStart, Long timestampStart, Long timestampEnd,
            Long lapId) {
        this.id = id;
        this.sectorNumber = sectorNumber;
        this.sectorDistanceStart = sectorDistanceStart;
        this.timestampStart = timestampStart;
        this.timestampEnd = timestampEnd;
        this.lapId = lapId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSectorDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSectorNumber() {
        return sectorNumber;
    }

    public void setSectorNumber(Integer sectorNumber) {
        this.sectorNumber = sectorNumber;
    }

    public Float getSectorDistanceStart() {
        return sectorDistanceStart;
    }

    public void setSectorDistanceStart(Float sectorDistanceStart) {
        this.sectorDistanceStart = sectorDistanceStart;
    }

    public Long getTimestampStart() {
        return timestampStart;
    }

    public void setTimestampStart(Long timestampStart) {
        this.timestampStart = timestampStart;
    }

    public Long getTimestampEnd() {
        return timestampEnd;
    }

    public void setTimestampEnd(Long timestampEnd) {
        this.timestampEnd = timestampEnd;
    }

    public Long getLapId() {
        return lapId;
    }

    public void setLapId(Long lapId) {
        this.lapId = lapId;
    }

    /**
     * Time from start to end of the sector, or null while either timestamp is missing.
     */
    public Long getSectorTime() {
        if (timestampEnd != null && timestampStart != null) {
            return timestampEnd - timestampStart;
        }
        return null;
    }

    /**
     * True when no valid lap of the recording has a faster sector with this number. On equal
     * times the sector of the earlier lap is the best one.
     */
    public boolean isBestSector() {
        Lap lap = getLap();
        Long sectorTime = getSectorTime();
        if (lap == null || !lap.isValid() || sectorTime == null) {
            return false;
        }
        for (Lap otherLap : lap.getRecording().getLapList()) {
            if (!otherLap.isValid()) {
                continue;
            }
            for (Sector other : otherLap.getSectorList()) {
                if (other == this || !Objects.equals(other.sectorNumber, sectorNumber)) {
                    continue;
                }
                Long otherTime = other.getSectorTime();
                if (otherTime != null && (otherTime < sectorTime
                        || (otherTime.equals(sectorTime) && otherLap.getTimestampStart() < lap.getTimestampStart()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** To-one relationship, resolved on first access. */
    public Lap getLap() {
        Long __key = this.lapId;
        if (lap__resolvedKey == null || !lap__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LapDao targetDao = daoSession.getLapDao();
            Lap lapNew = targetDao.load(__key);
            synchronized (this) {
                lap = lapNew;
                lap__resolvedKey = __key;
            }
        }
        return lap;
    }

    public void setLap(Lap lap) {
        if (lap == null) {
            throw new DaoException("To-one property 'lapId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lap = lap;
            lapId = lap.getId();
            lap__resolvedKey = lapId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DeprecatedVehicleData> getVehicleDataList() {
        if (vehicleDataList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<DeprecatedVehicleData> vehicleDataListNew = daoSession.getDeprecatedVehicleDataDao()._querySector_VehicleDataList(id);
            synchronized (this) {
                if (vehicleDataList == null) {
                    vehicleDataList = vehicleDataListNew;
                }
            }
        }
        return vehicleDataList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVehicleDataList() {
        vehicleDataList = null;
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
