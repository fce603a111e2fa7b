/*
 * Supplies a CacheDataSourceFactory by calling AppModule.provideDiskCache on every get, so each
 * call creates a new cache factory.
 */
package de.solrovik.pdea.di;

import de.solrovik.pdea.export.impl.CacheDataSourceFactory;

public final class DiskCacheFactory implements javax.inject.Provider {
  private final AppModule module;

  public DiskCacheFactory(AppModule module) {
    this.module = module;
  }

  public static DiskCacheFactory create(AppModule module) {
    return new DiskCacheFactory(module);
  }

  public static CacheDataSourceFactory proxyProvideDiskCache(AppModule instance) {
    CacheDataSourceFactory cacheDataSourceFactory = instance.provideDiskCache();
    // Throws if the module method returned null, so get never yields null.
    dagger.internal.Preconditions.checkNotNullFromProvides(cacheDataSourceFactory);
    return cacheDataSourceFactory;
  }

  @Override
  public CacheDataSourceFactory get() {
    return proxyProvideDiskCache(module);
  }
}
