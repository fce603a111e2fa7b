package de.solrovik.pdea.ui.track.detail.inject;

public final class PlacesLoaderFactory implements javax.inject.Provider {
    /**
     * Each call returns a new loader; its placesApi is filled in separately by the members
     * injector.
     */
    public static PlacesLoader newInstance() {
        return new PlacesLoader();
    }
}
