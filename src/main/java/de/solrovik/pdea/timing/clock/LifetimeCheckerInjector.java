package de.solrovik.pdea.timing.clock;

import de.solrovik.pdea.export.ConnectionController;

public final class LifetimeCheckerInjector {
    /**
     * Must run before update(), or the check fails and only logs an exception.
     */
    public static void injectStore(LifetimeChecker instance, ConnectionController store) {
        instance.store = store;
    }
}
