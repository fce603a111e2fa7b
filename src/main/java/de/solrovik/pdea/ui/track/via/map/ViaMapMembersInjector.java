package de.solrovik.pdea.ui.track.via.map;

import de.solrovik.pdea.ui.track.detail.inject.PlacesApi;

public final class ViaMapMembersInjector {
    /**
     * Despite its name, the track parameter is the PlacesApi stored in placesApi.
     */
    public static void injectTrack(TrackMapViewModel instance, PlacesApi track) {
        instance.placesApi = track;
    }
}
