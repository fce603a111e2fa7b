/*
 * Returns a new PlacesLoader on every call; nothing is cached or shared.
 */
package de.solrovik.pdea.ui.track.detail.inject;

public final class PlacesLoaderFactory {
    public static PlacesLoader create() {
        return new PlacesLoader();
    }
}
