package de.solrovik.pdea.store.model;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for a driver profile, stored in table USER_PROFILE. A profile owns its
 * recordings through Recording.userProfileId.
 */
public class UserProfile implements Serializable {
    /**
     * Keep this constant; recordings are serialized together with their profile.
     */
    private static final long serialVersionUID = 37458346590L;

    /**
     * Stored by ordinal in the TYPE column. Reordering or inserting constants changes the meaning
     * of stored rows; add new ones at the end only.
     */
    public enum ProfileType {
        MAIN, GUEST
    }

    private Long id;
    private String givenname;
    private String surname;
    private Integer type;

    /**
     * active has no column in UserProfileDao, so it is never persisted; the active profile is kept
     * in the preferences.
     */
    private boolean active = false;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserProfileDao myDao;

    private List<Recording> recordingList;

    public UserProfile() {
    }

    public UserProfile(Long id, String givenname, String surname, Integer type) {
        this.id = id;
        this.givenname = givenname;
        this.surname = surname;
        this.type = type;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserProfileDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGivenname() {
        return givenname;
    }

    public void setGivenname(String givenname) {
        this.givenname = givenname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * The type as ProfileType, or null when no type is stored or it names no constant.
     */
    public ProfileType getProfileType() {
        if (type == null || type < 0 || type >= ProfileType.values().length) {
            return null;
        }
        return ProfileType.values()[type];
    }

    public boolean getActive() {
        return active;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Recording> getRecordingList() {
        if (recordingList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Recording> recordingListNew = daoSession.getRecordingDao()._queryUserProfile_RecordingList(id);
            synchronized (this) {
                if (recordingList == null) {
                    recordingList = recordingListNew;
                }
            }
        }
        return recordingList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRecordingList() {
        recordingList = null;
    }

    /**
     * Deletes every recording of this profile with its laps, sectors, vehicle data and videos,
     * then the profile itself.
     */
    public void deleteCascade() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        for (Recording recording : getRecordingList()) {
            recording.deleteCascade();
        }
        delete();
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
