/*
 * Carries one live timing event: a state plus optional data whose meaning depends on which
 * constructor built it. Each constructor fills a different subset of fields, and the fields it
 * skips keep their defaults: value is 0, showRecordSummary is false, and sectorId, lapTime and
 * lapIndex are null. The class has no setters, so an event stays as built and callers read it
 * through the getters.
 */
package de.solrovik.pdea.live;

public class LiveEvent {
    /**
     * The NONE default is never seen by callers, because every constructor assigns state.
     */
    private LiveEventState state = LiveEventState.NONE;
    private long value;
    private Long sectorId;
    private boolean showRecordSummary;
    private Long lapTime;
    private Long lapIndex;

    public LiveEvent(LiveEventState state) {
        this.state = state;
    }

    public Long getLapIndex() {
        return lapIndex;
    }

    public Long getLapTime() {
        return lapTime;
    }

    public Long getSectorId() {
        return sectorId;
    }

    public LiveEventState getState() {
        return state;
    }

    public long getValue() {
        return value;
    }

    public boolean isShowRecordSummary() {
        return showRecordSummary;
    }

    @Override
    public String toString() {
        return "LiveEvent{" +
                "state=" + state +
                ", value=" + value +
                ", sectorId=" + sectorId +
                ", showRecordSummary=" + showRecordSummary +
                '}';
    }

    public LiveEvent(LiveEventState state, long value) {
        this.state = state;
        this.value = value;
    }

    public LiveEvent(LiveEventState state, long value, long sectorId) {
        this.state = state;
        this.value = value;
        this.sectorId = sectorId;
    }

    public LiveEvent(LiveEventState state, long value, boolean showRecordSummary) {
        this.state = state;
        this.value = value;
        this.showRecordSummary = showRecordSummary;
    }

    /**
     * The boxed value is unboxed into the primitive field, so passing null for value throws
     * NullPointerException; lapTime and lapIndex may be null.
     */
    public LiveEvent(LiveEventState state, Long value, Long lapTime, Long lapIndex) {
        this.state = state;
        this.value = value;
        this.lapTime = lapTime;
        this.lapIndex = lapIndex;
    }

    public enum LiveEventState {
        NONE,
        START_RECORDING,
        END_RECORDING,
        START_LAP,
        END_LAP,
        START_SECTOR,
        END_SECTOR,
        RECORDING_DELETED,
        TRACK_DELETED,
        END_TRACK,
        TRACK_IMPORT, SET_START_FINISH, END_RECORDING_REACHED
    }
}
