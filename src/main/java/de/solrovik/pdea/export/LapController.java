package de.solrovik.pdea.export;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

/**
 * Builds the current lap from incoming car data objects, working with the linked LiveManager.
 */
public interface LapController {
    void reset();

    void handleDataObject(final DataObject dataObject);

    Lap getCurrentLap();

    void setLiveManager(LiveManager liveManager);

    void startLap(Recording recording, Long sectorIdOld);

    void finishLap();
}
