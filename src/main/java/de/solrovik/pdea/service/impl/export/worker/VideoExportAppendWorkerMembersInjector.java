package de.solrovik.pdea.service.impl.export.worker;

import dagger.MembersInjector;

import de.solrovik.pdea.export.ExportManager;

public final class VideoExportAppendWorkerMembersInjector implements MembersInjector<VideoExportAppendWorker> {

    /**
     * Assigns the injected ExportManager straight to the package-visible field.
     */
    public static void injectComponent(VideoExportAppendWorker instance, ExportManager component) {
        instance.component = component;
    }
}
