/*
 * Returns a new PlacesApi on every call; nothing is cached or shared.
 */
package de.solrovik.pdea.ui.track.detail.inject;

public final class PlacesApiFactory {
    public static PlacesApi create() {
        return new PlacesApi();
    }
}
