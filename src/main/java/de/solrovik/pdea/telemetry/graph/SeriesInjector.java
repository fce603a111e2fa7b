package de.solrovik.pdea.telemetry.graph;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Writes Signal's colorProvider and preferenceStore directly, so both fields must stay visible
 * within this package.
 */
public final class SeriesInjector implements dagger.MembersInjector<Signal> {
  public static void injectColorProvider(Signal target, CarRepository colorProvider) {
    target.colorProvider = colorProvider;
  }

  public static void injectPreferenceStore(Signal target, PreferenceStore preferenceStore) {
    target.preferenceStore = preferenceStore;
  }
}
