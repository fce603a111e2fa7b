package de.solrovik.pdea.telemetry.graph;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Writes Signal's carRepository and preferenceStore directly, so both fields must stay visible
 * within this package.
 */
public final class SeriesInjector {
  public static void injectColorProvider(Signal target, CarRepository colorProvider) {
    target.carRepository = colorProvider;
  }

  public static void injectPreferenceStore(Signal target, PreferenceStore preferenceStore) {
    target.preferenceStore = preferenceStore;
  }
}
