/*
 * Dagger members injector for PreparationDetailAdapter that fills two fields, connectionManager
 * and cacheDataSourceFactory, each from its own provider. injectMembers asks each provider once
 * per call and passes the result to the matching static inject method. Those methods can also be
 * used on their own to set a single field.
 */
package de.solrovik.pdea.ui.preparation.adapter;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.impl.CacheDataSourceFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PreparationDetailAdapter_MembersInjector implements MembersInjector<PreparationDetailAdapter> {
  private final Provider<ConnectionController> connectionManagerProvider;

  private final Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider;

  public PreparationDetailAdapter_MembersInjector(
      Provider<ConnectionController> connectionManagerProvider,
      Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
    this.cacheDataSourceFactoryProvider = cacheDataSourceFactoryProvider;
  }

  public static MembersInjector<PreparationDetailAdapter> create(
      Provider<ConnectionController> connectionManagerProvider,
      Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider) {
    return new PreparationDetailAdapter_MembersInjector(
        connectionManagerProvider, cacheDataSourceFactoryProvider);
  }

  /**
   * Sets connectionManager before cacheDataSourceFactory; if a provider throws, the later field is
   * left unset.
   */
  @Override
  public void injectMembers(PreparationDetailAdapter instance) {
    injectConnectionManager(instance, connectionManagerProvider.get());
    injectCacheDataSourceFactory(instance, cacheDataSourceFactoryProvider.get());
  }

  public static void injectConnectionManager(
      PreparationDetailAdapter instance, ConnectionController connectionManager) {
    instance.connectionManager = connectionManager;
  }

  /**
   * Overwrites any earlier value of the field; nothing here checks for null.
   */
  public static void injectCacheDataSourceFactory(
      PreparationDetailAdapter instance, CacheDataSourceFactory cacheDataSourceFactory) {
    instance.cacheDataSourceFactory = cacheDataSourceFactory;
  }
}
