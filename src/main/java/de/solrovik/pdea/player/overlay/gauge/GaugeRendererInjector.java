package de.solrovik.pdea.player.overlay.gauge;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.gauge.GaugeRenderer;

/**
 * Stores the CarRepository as appUpdateManager.
 */
public final class GaugeRendererInjector {
  public static void injectCarRepository(GaugeRenderer instance, CarRepository carRepository) {
    instance.appUpdateManager = carRepository;
  }
}
