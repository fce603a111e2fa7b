package de.solrovik.pdea.ui.track.via.map;

import de.solrovik.pdea.ui.track.detail.inject.PlacesApi;

public final class ViaMapMembersInjector {
    /**
     * Despite its name, injectTrack stores the PlacesApi in placesApi.
     */
    public static void injectTrack(TrackMapViewModel instance, PlacesApi placesApi) {
        instance.placesApi = placesApi;
    }
}
