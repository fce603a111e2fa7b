package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import javax.inject.Provider;

import de.solrovik.pdea.export.ExportManager;

public final class VideoExportAppendWorkerMembersInjector implements MembersInjector<VideoExportAppendWorker> {
    private final Provider<ExportManager> componentProvider;

    public VideoExportAppendWorkerMembersInjector(Provider<ExportManager> componentProvider) {
        this.componentProvider = componentProvider;
    }

    @Override
    public void injectMembers(VideoExportAppendWorker instance) {
        injectComponent(instance, componentProvider.get());
    }


    /**
     * Assigns the injected ExportManager straight to the package-visible field.
     */
    public static void injectComponent(VideoExportAppendWorker instance, ExportManager component) {
        instance.component = component;
    }
}
