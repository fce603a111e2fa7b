package de.solrovik.pdea.service.impl.update;

import de.solrovik.pdea.export.DownloadController;

import javax.inject.Provider;

/**
 * Injection provider. Each get() builds a new DemoRecordManagerImpl with the current
 * DownloadController and never caches it.
 */
public final class DemoRecordManagerImpl_Factory implements Provider<DemoRecordManagerImpl> {
    private final Provider<DownloadController> downloadControllerProvider;

    public DemoRecordManagerImpl_Factory(Provider<DownloadController> downloadControllerProvider) {
        this.downloadControllerProvider = downloadControllerProvider;
    }

    @Override
    public DemoRecordManagerImpl get() {
        return newInstance(downloadControllerProvider.get());
    }

    public static DemoRecordManagerImpl_Factory create(Provider<DownloadController> downloadControllerProvider) {
        return new DemoRecordManagerImpl_Factory(downloadControllerProvider);
    }

    public static DemoRecordManagerImpl newInstance(DownloadController downloadController) {
        return new DemoRecordManagerImpl(downloadController);
    }
}
