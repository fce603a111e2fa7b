/*
 * Fills three fields of a CountdownView from providers: a CarRepository, a LiveManager and a
 * PreferenceStore. injectMembers asks each provider once per call, in that order, and hands each
 * result to a public static setter, which can also be called on its own.
 */
package de.solrovik.pdea.ui.live.view;

import dagger.MembersInjector;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class CountdownViewInjector implements
    MembersInjector<CountdownView> {

  private final Provider<CarRepository> repositorySupplier;
  private final Provider<LiveManager> liveManagerSupplier;
  private final Provider<PreferenceStore> preferenceStoreSupplier;

  public CountdownViewInjector(Provider<CarRepository> repositorySupplier,
      Provider<LiveManager> liveManagerSupplier,
      Provider<PreferenceStore> preferenceStoreSupplier) {
    this.repositorySupplier = repositorySupplier;
    this.liveManagerSupplier = liveManagerSupplier;
    this.preferenceStoreSupplier = preferenceStoreSupplier;
  }

  @Override
  public void injectMembers(CountdownView instance) {
    // Each get() runs once per injection, so whether views share an instance depends on how each
    // provider is scoped.
    injectCarRepository(instance, repositorySupplier.get());
    injectLiveManager(instance, liveManagerSupplier.get());
    injectSharedPreferencesHelper(instance, preferenceStoreSupplier.get());
  }

  public static void injectCarRepository(CountdownView instance, CarRepository carRepository) {
    // The repository is written to the field named appUpdateManager, not to a field named after
    // its type.
    instance.appUpdateManager = carRepository;
  }

  public static void injectLiveManager(CountdownView instance, LiveManager liveManager) {
    instance.liveManager = liveManager;
  }

  public static void injectSharedPreferencesHelper(CountdownView instance, PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
