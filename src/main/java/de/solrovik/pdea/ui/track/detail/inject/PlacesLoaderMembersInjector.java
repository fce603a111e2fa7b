/*
 * Gives a PlacesLoader its PlacesApi by writing the field directly.
 */
package de.solrovik.pdea.ui.track.detail.inject;

public final class PlacesLoaderMembersInjector {
    public static void injectPlacesApi(PlacesLoader instance, PlacesApi placesApi) {
        instance.placesApi = placesApi;
    }
}
