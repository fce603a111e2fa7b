package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import de.solrovik.pdea.export.ExportManager;

public final class TPARecordWorkerMembersInjector implements MembersInjector<TPARecordWorker> {

    /**
     * Writes the field directly, so progressListener must stay visible to this package.
     */
    public static void injectProgressListener(TPARecordWorker instance, ExportManager progressListener) {
        instance.progressListener = progressListener;
    }
}
