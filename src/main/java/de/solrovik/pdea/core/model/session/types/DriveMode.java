package de.solrovik.pdea.core.model.session.types;

/**
 * Drive mode picked in the start dialog; the constants follow live.TimingMode in the same order.
 */
public enum DriveMode {
    LAP_TIMER,

    FREE_DRIVE,

    DATA_LOGGER
}
