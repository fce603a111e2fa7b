package de.solrovik.pdea.ui.track.detail.inject;

public final class PlacesApiFactory implements javax.inject.Provider {
    /**
     * Returns a new PlacesApi with both fields unset; PlacesApiMembersInjector assigns them
     * afterwards.
     */
    public static PlacesApi newInstance() {
        return new PlacesApi();
    }
}
