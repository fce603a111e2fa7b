/*
 * Supplies a PreferenceStore that AppModule builds from SharedPreferences taken from another
 * provider. Each get asks that provider again and calls providePreferenceStore, which constructs a
 * new store every time.
 */
package de.solrovik.pdea.di;

import android.content.SharedPreferences;

import de.solrovik.pdea.util.PreferenceStore;

public final class PreferenceStoreFactory implements javax.inject.Provider {
  private final AppModule module;
  private final javax.inject.Provider<SharedPreferences> sharedPreferencesProvider;

  public PreferenceStoreFactory(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static PreferenceStoreFactory create(AppModule module, javax.inject.Provider<SharedPreferences> sharedPreferencesProvider) {
    return new PreferenceStoreFactory(module, sharedPreferencesProvider);
  }

  public static PreferenceStore proxyProvidePreferenceStore(AppModule instance, SharedPreferences sharedPreferences) {
    PreferenceStore preferenceStore = instance.providePreferenceStore(sharedPreferences);
    // A null result from the module raises an exception instead of being passed on.
    dagger.internal.Preconditions.checkNotNullFromProvides(preferenceStore);
    return preferenceStore;
  }

  @Override
  public PreferenceStore get() {
    // The SharedPreferences provider is resolved here, at get time, not in the constructor.
    return proxyProvidePreferenceStore(module, sharedPreferencesProvider.get());
  }
}
