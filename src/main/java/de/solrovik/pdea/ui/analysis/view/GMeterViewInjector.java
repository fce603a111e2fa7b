/*
 * Dagger members injector that puts a CarRepository from its provider into the appUpdateManager
 * field of a GMeterView.
 */
package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;

public final class GMeterViewInjector implements dagger.MembersInjector<GMeterView> {
  private final javax.inject.Provider<CarRepository> appUpdateManagerProvider;

  public GMeterViewInjector(javax.inject.Provider<CarRepository> appUpdateManagerProvider) {
    this.appUpdateManagerProvider = appUpdateManagerProvider;
  }

  @Override
  public void injectMembers(GMeterView instance) {
    // The provider is asked on every injection; this injector caches no instance.
    injectMeter(instance, appUpdateManagerProvider.get());
  }

  public static void injectMeter(GMeterView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }
}
