package de.solrovik.pdea.connection;

import de.solrovik.pdea.export.Initializable;

/**
 * Rewrites the stored unit preferences from the vehicle. CarManager initializes it once all
 * vehicle signals have been requested.
 */
public interface UnitsUpdater extends Initializable {

    void updateUnits();

    @Override
    default void initialize() {
        updateUnits();
    }
}
