/*
 * Sets RangeChecker's package-visible repository and live-manager fields from outside its
 * constructor; both must be set before start runs.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.LiveManager;


public final class RangeCheckerInjector {
    public static void injectRepository(RangeChecker rangeChecker, CarRepository carRepository) {
        rangeChecker.repository = carRepository;
    }

    public static void injectStatus(RangeChecker rangeChecker, LiveManager liveManager) {
        rangeChecker.rangeStatus = liveManager;
    }
}
