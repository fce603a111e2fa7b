/*
 * Supplies the Initializable from RepositoryModule, which wraps a PreferenceStore and a
 * ConnectionController in a UnitsListener. Both dependencies come from providers resolved on each
 * get, so whether the listener shares them with other users depends on those providers.
 */
package de.solrovik.pdea.di;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.util.PreferenceStore;

public final class StoreFactory implements javax.inject.Provider {
  private final RepositoryModule module;
  private final javax.inject.Provider<PreferenceStore> preferenceStoreProvider;
  private final javax.inject.Provider<ConnectionController> repositoryProvider;

  public StoreFactory(RepositoryModule module, javax.inject.Provider<PreferenceStore> preferenceStoreProvider, javax.inject.Provider<ConnectionController> repositoryProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static StoreFactory create(RepositoryModule module, javax.inject.Provider<PreferenceStore> preferenceStoreProvider, javax.inject.Provider<ConnectionController> repositoryProvider) {
    return new StoreFactory(module, preferenceStoreProvider, repositoryProvider);
  }

  public static Initializable proxyProvideStore(RepositoryModule instance, PreferenceStore preferenceStore, ConnectionController repository) {
    Initializable initializable = instance.provideStore(preferenceStore, repository);
    // A null result from the module raises an exception instead of being returned.
    dagger.internal.Preconditions.checkNotNullFromProvides(initializable);
    return initializable;
  }

  @Override
  public Initializable get() {
    // A new UnitsListener is built on every call, and nothing here caches it.
    return proxyProvideStore(module, preferenceStoreProvider.get(), repositoryProvider.get());
  }
}
