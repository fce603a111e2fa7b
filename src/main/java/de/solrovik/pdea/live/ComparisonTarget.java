package de.solrovik.pdea.live;

/**
 * What to compare live data to
 */
public enum ComparisonTarget {
    /**
     * ordinal() follows declaration order; append new targets to keep existing ordinals.
     */
    BEST_LAP,

    MY_BEST_LAP,

    SELECTED_LAP
}
