/*
 * Supplies SimConnectionHandler instances. Each get call pulls a ConnectionController and
 * SharedPreferences from their providers and builds a new handler. The static create and
 * newInstance methods let callers build the factory, or a handler, without a provider.
 */
package de.solrovik.pdea.export.impl;

import android.content.SharedPreferences;

import de.solrovik.pdea.export.ConnectionController;

import javax.inject.Provider;

public final class SimConnectionHandler_Factory implements Provider<SimConnectionHandler> {
    private final Provider<ConnectionController> connectionControllerProvider;

    private final Provider<SharedPreferences> preferencesProvider;

    public SimConnectionHandler_Factory(Provider<ConnectionController> connectionControllerProvider, Provider<SharedPreferences> preferencesProvider) {
        this.connectionControllerProvider = connectionControllerProvider;
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public SimConnectionHandler get() {
        return newInstance(connectionControllerProvider.get(), preferencesProvider.get());
    }

    public static SimConnectionHandler_Factory create(Provider<ConnectionController> connectionControllerProvider, Provider<SharedPreferences> preferencesProvider) {
        return new SimConnectionHandler_Factory(connectionControllerProvider, preferencesProvider);
    }

    /**
     * Exists because the handler's constructor is package-private, so callers outside this package
     * construct it here.
     */
    public static SimConnectionHandler newInstance(ConnectionController connectionController, SharedPreferences preferences) {
        return new SimConnectionHandler(connectionController, preferences);
    }
}
