package de.solrovik.pdea.di;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Provides the ConnectionController binding; the preference store is fetched from the injected
 * provider on every call.
 */
public final class RepositoryFactory implements i.a.a {
  private final RepositoryModule module;
  private final i.a.a<PreferenceStore> preferenceStoreProvider;

  public RepositoryFactory(RepositoryModule module, i.a.a<PreferenceStore> preferenceStoreProvider) {
    this.module = module;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  public static RepositoryFactory create(RepositoryModule module, i.a.a<PreferenceStore> preferenceStoreProvider) {
    return new RepositoryFactory(module, preferenceStoreProvider);
  }

  public static ConnectionController proxyProvideRepository(RepositoryModule instance, PreferenceStore preferenceStore) {
    ConnectionController connectionController = instance.provideRepository(preferenceStore);
    h.b.b.c(connectionController);
    return connectionController;
  }

  /**
   * Nothing is cached: every get() pulls a PreferenceStore and returns a new CarLocationProvider
   * built around it.
   */
  @Override
  public ConnectionController get() {
    return proxyProvideRepository(module, preferenceStoreProvider.get());
  }
}
