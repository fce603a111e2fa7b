/*
 * Supplies the ConnectionController from RepositoryModule, which wraps a PreferenceStore in a new
 * CarLocationProvider. The store is drawn from its provider on each get, and a new controller is
 * built on every call.
 */
package de.solrovik.pdea.di;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

public final class RepositoryFactory implements javax.inject.Provider {
  private final RepositoryModule module;
  private final javax.inject.Provider<PreferenceStore> preferenceStoreProvider;

  public RepositoryFactory(RepositoryModule module, javax.inject.Provider<PreferenceStore> preferenceStoreProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public static RepositoryFactory create(RepositoryModule module, javax.inject.Provider<PreferenceStore> preferenceStoreProvider) {
    return new RepositoryFactory(module, preferenceStoreProvider);
  }

  public static ConnectionController proxyProvideRepository(RepositoryModule instance, PreferenceStore preferenceStore) {
    ConnectionController connectionController = instance.provideRepository(preferenceStore);
    // A null controller from the module raises an exception instead of being returned.
    dagger.internal.Preconditions.checkNotNullFromProvides(connectionController);
    return connectionController;
  }

  @Override
  public ConnectionController get() {
    return proxyProvideRepository(module, preferenceStoreProvider.get());
  }
}
