/*
 * Sets the exportManager field of a VideoExportAppendWorker from the ExportManager provider given
 * at construction; injectMembers takes one instance per call, while the static setter assigns a
 * given instance directly.
 */
package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.solrovik.pdea.export.ExportManager;

public final class VideoExportAppendWorkerMembersInjector implements MembersInjector<VideoExportAppendWorker> {
    private final Provider<ExportManager> exportManagerProvider;

    public VideoExportAppendWorkerMembersInjector(Provider<ExportManager> exportManagerProvider) {
        this.exportManagerProvider = exportManagerProvider;
    }

    @Override
    public void injectMembers(VideoExportAppendWorker instance) {
        injectExportManager(instance, exportManagerProvider.get());
    }


    public static void injectExportManager(VideoExportAppendWorker instance, ExportManager exportManager) {
        instance.exportManager = exportManager;
    }
}
