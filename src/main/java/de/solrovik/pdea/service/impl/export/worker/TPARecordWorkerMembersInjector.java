/*
 * Fills the progressListener field of a TPARecordWorker with an ExportManager from the provider
 * given at construction; injectMembers calls get() once per call, and the static setter lets
 * callers assign an instance directly.
 */
package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.solrovik.pdea.export.ExportManager;

public final class TPARecordWorkerMembersInjector implements MembersInjector<TPARecordWorker> {
    private final Provider<ExportManager> progressListenerProvider;

    public TPARecordWorkerMembersInjector(Provider<ExportManager> progressListenerProvider) {
        this.progressListenerProvider = progressListenerProvider;
    }

    @Override
    public void injectMembers(TPARecordWorker instance) {
        injectProgressListener(instance, progressListenerProvider.get());
    }


    public static void injectProgressListener(TPARecordWorker instance, ExportManager progressListener) {
        instance.progressListener = progressListener;
    }
}
