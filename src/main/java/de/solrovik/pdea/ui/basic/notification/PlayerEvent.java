/*
 * Value object that passes on one player status change: either a playback time with an optional
 * tag, or a PlayerState, optionally with a video timestamp id and a duration. The constructors set
 * all fields, and nothing changes them afterwards. toString writes every field out for logging.
 */
package de.solrovik.pdea.ui.basic.notification;

import de.solrovik.pdea.store.model.VideoTimestamp;

/**
 * Ermöglicht es den Status des Players weiterzuleiten.
 */
public class PlayerEvent {
    private PlayerState state;

    /**
     * Every constructor that takes a PlayerState leaves this at -1, so -1 marks an event that has
     * no time.
     */
    private long time = -1;
    /**
     * Only the four-argument constructor sets this and duration; in every other case both stay 0.
     */
    private long videoTimestampId;
    private long duration;
    private String tag;

    public PlayerEvent(long time) {
        this.time = time;
    }

    public PlayerState getState() {
        return state;
    }

    public String getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "PlayerEvent{" +
                "state=" + state +
                ", time=" + time +
                ", videoTimestampId=" + videoTimestampId +
                ", duration=" + duration +
                ", tag=" + tag +
                '}';
    }

    public PlayerEvent(long time, String tag) {
        this.time = time;
        this.tag = tag;
    }

    public PlayerEvent(PlayerState state, String tag) {
        this.state = state;
        this.tag = tag;
    }

    public PlayerEvent(PlayerState state) {
        this.state = state;
    }

    /**
     * videoTimestamp must be non-null because its id is read at once. Only that id is kept, not
     * the object.
     */
    public PlayerEvent(PlayerState state, VideoTimestamp videoTimestamp, long duration, String tag) {
        this.state = state;
        this.videoTimestampId = videoTimestamp.getId();
        this.duration = duration;
        this.tag = tag;
    }

    public enum PlayerState {
        NONE, SURFACE_CREATED,
        PREPARING_FINISHED, START_PREPARING,
        VIDEO_COMPLETION,
        VIDEO_PART_PREPARED, VIDEO_READY
    }

}
