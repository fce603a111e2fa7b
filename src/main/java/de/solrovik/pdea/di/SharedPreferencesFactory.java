/*
 * Supplies SharedPreferences through AppModule, which opens the private preferences file named
 * after the application info name. A null result throws an exception instead of being returned.
 */
package de.solrovik.pdea.di;

import android.content.SharedPreferences;

public final class SharedPreferencesFactory implements javax.inject.Provider {
  private final AppModule module;

  public SharedPreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static SharedPreferencesFactory create(AppModule module) {
    return new SharedPreferencesFactory(module);
  }

  public static SharedPreferences proxyProvideSharedPreferences(AppModule instance) {
    SharedPreferences sharedPreferences = instance.provideSharedPreferences();
    dagger.internal.Preconditions.checkNotNullFromProvides(sharedPreferences);
    return sharedPreferences;
  }

  @Override
  public SharedPreferences get() {
    return proxyProvideSharedPreferences(module);
  }
}
