/*
 * Dagger members injector for AnalysisInfoView: injectMembers takes one value from each of two
 * providers and assigns them, the CarRepository to appUpdateManager and then the PreferenceStore
 * to sharedPreferencesHelper.
 */
package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.util.PreferenceStore;

public final class AnalysisInfoViewInjector implements dagger.MembersInjector<AnalysisInfoView> {
  private final javax.inject.Provider<CarRepository> appUpdateManagerProvider;
  private final javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider;

  public AnalysisInfoViewInjector(javax.inject.Provider<CarRepository> appUpdateManagerProvider, javax.inject.Provider<PreferenceStore> sharedPreferencesHelperProvider) {
    this.appUpdateManagerProvider = appUpdateManagerProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(AnalysisInfoView instance) {
    // Both providers are asked again on every call, so injecting the same view twice overwrites
    // both fields with whatever the providers return then.
    injectCarRepository(instance, appUpdateManagerProvider.get());
    injectPreferenceStore(instance, sharedPreferencesHelperProvider.get());
  }

  public static void injectCarRepository(AnalysisInfoView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }

  public static void injectPreferenceStore(AnalysisInfoView instance, PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }
}
