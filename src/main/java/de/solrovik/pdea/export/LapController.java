package de.solrovik.pdea.export;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

/**
 * Keeps the reference lap of the running session and compares incoming car data objects with it,
 * working with the linked LiveManager.
 */
public interface LapController {

    void resetReferenceLap();

    void updateActiveReferenceLap(Recording activeRecording, Long timestamp);

    void setSession(LiveManager currentSession);

    Lap getReferenceLap();

    void clearReferenceLap();

    void onLocationData(DataObject dataObject);

    // The same members under the names the tracker calls.

    default void reset() {
        resetReferenceLap();
    }

    default void addListener(LiveManager liveManager) {
        setSession(liveManager);
    }

    default void updateRecording(Recording recording, Long timestamp) {
        updateActiveReferenceLap(recording, timestamp);
    }

    default void updateLocation(DataObject dataObject) {
        onLocationData(dataObject);
    }
}
