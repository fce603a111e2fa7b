package de.solrovik.pdea.timing.clock;

import de.solrovik.pdea.export.ConnectionController;
import h.a;

public final class LifetimeCheckerInjector implements a<LifetimeChecker> {
    /**
     * Must run before start(), or the check fails and only logs an exception.
     */
    public static void injectStore(LifetimeChecker instance, ConnectionController store) {
        instance.store = store;
    }
}
