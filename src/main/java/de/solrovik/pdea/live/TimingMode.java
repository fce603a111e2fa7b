package de.solrovik.pdea.live;

/**
 * Mode of operation for the recorder.
 */
public enum TimingMode {

    /**
     * ordinal() and values() follow this declaration order, so reordering changes ordinals.
     */
    LAP_TIMER,

    FREE_DRIVE,

    DATA_LOGGER
}
