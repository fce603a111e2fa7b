/*
 * Declares one initialize hook. CarManager calls it last in readVehicleSignals.
 */
package de.solrovik.pdea.export;

public interface Initializable {
    void initialize();
}
