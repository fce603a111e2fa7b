/*
 * Declares the car lookups: colours for telemetry channels or types, VIN evaluation to a model
 * list, configuration by VIN and model, ranged tracks and a track-importer restart. CarManager
 * treats evaluateCar's first entry as the car model.
 */
package de.solrovik.pdea.export;

import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.lapfeedback.RangedTrack;
import de.solrovik.pdea.service.impl.update.model.cars.Configuration;

import java.util.ArrayList;
import java.util.List;

public interface CarRepository {

    void start();

    int findColor(TimeFormatter.TelemetryChannel channel, boolean trackColor);

    int findColor(String type, boolean fill);

    ArrayList<String> evaluateCar(String vin);

    androidx.core.util.Pair<String, Configuration> findConfiguration(String vin, String carModel);

    List<RangedTrack> getRangedTracks();

    void reInitTrackImporter();
}
