/*
 * Builds RangeChecker instances for dependency injection. get constructs one and then sets its
 * repository and live manager through RangeCheckerInjector, taking a value from each provider on
 * every call.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.LiveManager;

import javax.inject.Provider;

public final class RangeCheckerFactory implements Provider<RangeChecker> {
    private final Provider<CarRepository> repositoryProvider;
    private final Provider<LiveManager> statusProvider;

    public RangeCheckerFactory(Provider<CarRepository> repositoryProvider, Provider<LiveManager> statusProvider) {
        this.repositoryProvider = repositoryProvider;
        this.statusProvider = statusProvider;
    }

    public static RangeCheckerFactory create(Provider<CarRepository> repositoryProvider, Provider<LiveManager> statusProvider) {
        return new RangeCheckerFactory(repositoryProvider, statusProvider);
    }

    public static RangeChecker newRangeChecker() {
        return new RangeChecker();
    }

    @Override
    public RangeChecker get() {
        // The constructor starts its own handler thread, so each call to get creates another
        // thread.
        RangeChecker rangeChecker = RangeCheckerFactory.newRangeChecker();
        RangeCheckerInjector.injectRepository(rangeChecker, this.repositoryProvider.get());
        RangeCheckerInjector.injectStatus(rangeChecker, this.statusProvider.get());
        return rangeChecker;
    }
}
