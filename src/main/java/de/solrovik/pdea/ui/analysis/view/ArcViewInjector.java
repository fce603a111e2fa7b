/*
 * Dagger members injector that assigns a CarRepository from its provider to the appUpdateManager
 * field of an ArcView.
 */
package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;

public final class ArcViewInjector implements dagger.MembersInjector<ArcView> {
  private final javax.inject.Provider<CarRepository> appUpdateManagerProvider;

  public ArcViewInjector(javax.inject.Provider<CarRepository> appUpdateManagerProvider) {
    this.appUpdateManagerProvider = appUpdateManagerProvider;
  }

  @Override
  public void injectMembers(ArcView instance) {
    injectArc(instance, appUpdateManagerProvider.get());
  }

  /**
   * Static entry that sets the field directly, with no provider involved.
   */
  public static void injectArc(ArcView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }
}
