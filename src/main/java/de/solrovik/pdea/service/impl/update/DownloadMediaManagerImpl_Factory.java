package de.solrovik.pdea.service.impl.update;

import javax.inject.Provider;

/**
 * Injection provider. Each get() builds a new DownloadMediaManagerImpl and never caches it.
 */
public final class DownloadMediaManagerImpl_Factory implements Provider<DownloadMediaManagerImpl> {

    @Override
    public DownloadMediaManagerImpl get() {
        return newInstance();
    }

    public static DownloadMediaManagerImpl_Factory create() {
        return new DownloadMediaManagerImpl_Factory();
    }

    public static DownloadMediaManagerImpl newInstance() {
        return new DownloadMediaManagerImpl();
    }
}
