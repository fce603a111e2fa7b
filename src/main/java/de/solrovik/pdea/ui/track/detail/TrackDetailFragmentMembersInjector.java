package de.solrovik.pdea.ui.track.detail;

import de.solrovik.pdea.export.ExportManager;

public final class TrackDetailFragmentMembersInjector implements inject.FieldInjector<TrackDetailViewModel> {

    /**
     * Assigns the field directly, so exportManager must stay visible within this package.
     */
    public static void injectFactory(TrackDetailViewModel instance, ExportManager factory) {
        instance.exportManager = factory;
    }
}
