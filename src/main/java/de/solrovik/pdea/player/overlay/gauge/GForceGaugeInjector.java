package de.solrovik.pdea.player.overlay.gauge;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.gauge.GForceGauge;

/**
 * Stores the CarRepository as appUpdateManager.
 */
public final class GForceGaugeInjector {
  public static void injectCarRepository(GForceGauge instance, CarRepository carRepository) {
    instance.appUpdateManager = carRepository;
  }
}
