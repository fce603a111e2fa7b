/*
 * Sets GForceGauge's dependency after construction. injectMembers takes a value from the provider
 * on each call and hands it to the static injectCarRepository, which can also be called directly
 * with a known repository.
 */
package de.solrovik.pdea.player.overlay.gauge;

import dagger.MembersInjector;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.gauge.GForceGauge;
import javax.inject.Provider;

/**
 * Members injector for GForceGauge (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class GForceGaugeInjector implements MembersInjector<GForceGauge> {

  private final Provider<CarRepository> carRepositoryProvider;

  public GForceGaugeInjector(Provider<CarRepository> carRepositoryProvider) {
    this.carRepositoryProvider = carRepositoryProvider;
  }

  @Override
  public void injectMembers(GForceGauge instance) {
    injectCarRepository(instance, carRepositoryProvider.get());
  }

  public static void injectCarRepository(GForceGauge instance, CarRepository carRepository) {
    // The CarRepository is written into the gauge's field named appUpdateManager, so that field's
    // type must accept a CarRepository.
    instance.appUpdateManager = carRepository;
  }
}
