package de.solrovik.pdea.store.model;

import de.solrovik.pdea.common.media.VideoFileUtils;

import java.io.Serializable;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for one video part of a recording: its file name, part number and the time its
 * first frame was taken. Stored in table VIDEO_TIMESTAMP.
 */
public class VideoTimestamp implements Serializable {
    /**
     * Keep this constant; recordings are serialized together with their video timestamps.
     */
    private static final long serialVersionUID = 37458346589L;

    private Long id;
    private Long recordingId;
    private Long timestamp;
    private String name;
    private Integer part;

    /**
     * Not persisted: read from the video file when first needed, 0 until then.
     */
    private long duration = 0;
    /**
     * True for a video that was recorded outside the app and synced afterwards. Only the name is
     * stored: an external video is stored under its path or address, a part of the app's own
     * video under its file name alone (see isExternVideo).
     */
    private boolean externVideo = false;
    /**
     * Not persisted: true while the video only serves the sync preview.
     */
    private boolean syncPreviewOnly = false;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VideoTimestampDao myDao;

    private Recording recording;
    private transient Long recording__resolvedKey;

    public VideoTimestamp() {
    }

    public VideoTimestamp(Long id, Long recordingId, Long timestamp, String name, Integer part) {
        this.id = id;
        this.recordingId = recordingId;
        this.timestamp = timestamp;
        this.name = name;
        this.part = part;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getVideoTimestampDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(Long recordingId) {
        this.recordingId = recordingId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isExternVideo() {
        return externVideo || (name != null && name.contains("/"));
    }

    public void setExternVideo(boolean externVideo) {
        this.externVideo = externVideo;
    }

    public boolean isSyncPreviewOnly() {
        return syncPreviewOnly;
    }

    public void setSyncPreviewOnly(boolean syncPreviewOnly) {
        this.syncPreviewOnly = syncPreviewOnly;
    }

    /**
     * Path of the video file stored under name, as found in the video folders, empty if none is
     * there (callers test it with isNotEmpty); an external video is named by its own path or uri.
     */
    public String getPath() {
        if (isExternVideo()) return name;
        String path = VideoFileUtils.findVideoPath(name);
        return path != null ? path : "";
    }

    /** To-one relationship, resolved on first access. */
    public Recording getRecording() {
        Long __key = this.recordingId;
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

    /** To-one relationship, sets the foreign key and the cached entity; null clears both. */
    public void setRecording(Recording recording) {
        synchronized (this) {
            this.recording = recording;
            recordingId = recording == null ? null : recording.getId();
            recording__resolvedKey = recordingId;
        }
    }

    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
