/*
 * Dagger members injector that takes an ExportManager from its provider on each injectMembers call
 * and assigns it to the exportManager field of a TrackDetailViewModel; injectFactory performs the
 * same assignment for a caller-supplied ExportManager.
 */
package de.solrovik.pdea.ui.track.detail;

import de.solrovik.pdea.export.ExportManager;

public final class TrackDetailFragmentMembersInjector implements dagger.MembersInjector<TrackDetailViewModel> {
    private final javax.inject.Provider<ExportManager> factoryProvider;

    public TrackDetailFragmentMembersInjector(javax.inject.Provider<ExportManager> factoryProvider) {
        this.factoryProvider = factoryProvider;
    }

    @Override
    public void injectMembers(TrackDetailViewModel instance) {
        injectFactory(instance, factoryProvider.get());
    }

    public static void injectFactory(TrackDetailViewModel instance, ExportManager factory) {
        instance.exportManager = factory;
    }
}
