package de.solrovik.pdea.core.model.session.types;

/**
 * Reference lap picked in the start dialog; the constants follow live.ComparisonTarget in the same
 * order.
 */
public enum LapSelection {
    BEST_LAP,

    MY_BEST_LAP,

    SELECTED_LAP
}
