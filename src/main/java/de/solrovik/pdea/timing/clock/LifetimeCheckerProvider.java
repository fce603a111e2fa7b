/*
 * Builds LifetimeChecker instances for javax.inject. get() creates a new checker on every call and
 * injects the store that the store provider returns at that moment. newLifetimeChecker() on its
 * own returns a checker whose store is still null.
 */
package de.solrovik.pdea.timing.clock;

import de.solrovik.pdea.export.ConnectionController;
import javax.inject.Provider;

public final class LifetimeCheckerProvider implements Provider<LifetimeChecker> {
    private final Provider<ConnectionController> storeProvider;

    public LifetimeCheckerProvider(Provider<ConnectionController> storeProvider) {
        this.storeProvider = storeProvider;
    }

    public static LifetimeCheckerProvider create(Provider<ConnectionController> storeProvider) {
        return new LifetimeCheckerProvider(storeProvider);
    }

    public static LifetimeChecker newLifetimeChecker() {
        return new LifetimeChecker();
    }

    @Override
    public LifetimeChecker get() {
        LifetimeChecker instance = newLifetimeChecker();
        LifetimeCheckerInjector.injectStore(instance, this.storeProvider.get());
        return instance;
    }
}
