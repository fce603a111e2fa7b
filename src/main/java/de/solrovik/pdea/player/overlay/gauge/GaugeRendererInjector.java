package de.solrovik.pdea.player.overlay.gauge;

import dagger.MembersInjector;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.gauge.GaugeRenderer;
import javax.inject.Provider;

/**
 * Members injector for GaugeRenderer (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class GaugeRendererInjector implements MembersInjector<GaugeRenderer> {

  private final Provider<CarRepository> carRepositoryProvider;

  public GaugeRendererInjector(Provider<CarRepository> carRepositoryProvider) {
    this.carRepositoryProvider = carRepositoryProvider;
  }

  @Override
  public void injectMembers(GaugeRenderer instance) {
    injectCarRepository(instance, carRepositoryProvider.get());
  }

  public static void injectCarRepository(GaugeRenderer instance, CarRepository carRepository) {
    instance.appUpdateManager = carRepository;
  }
}
