/*
 * Holds whether any track is in range, starting at NO_TRACK_IS_IN_RANGE until a caller sets
 * another status.
 */
package de.solrovik.pdea.live;

public class TrackRangeState {
    private RangeStatus rangeStatus = RangeStatus.NO_TRACK_IS_IN_RANGE;

    public RangeStatus getRangeStatus() {
        return rangeStatus;
    }

    public void setRangeStatus(RangeStatus rangeStatus) {
        this.rangeStatus = rangeStatus;
    }

    public enum RangeStatus {
        TRACK_IS_IN_RANGE,

        NO_TRACK_IS_IN_RANGE
    }
}
