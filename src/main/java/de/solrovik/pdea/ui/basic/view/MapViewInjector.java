/*
 * Fills the connection and live managers of a MapView. Each injectMembers call gets one instance
 * from each provider and writes it straight into the view's fields. The static methods allow
 * either field to be set on its own.
 */
package de.solrovik.pdea.ui.basic.view;

import de.solrovik.pdea.export.ConnectionController;

import de.solrovik.pdea.export.LiveManager;

import dagger.MembersInjector;

public final class MapViewInjector implements MembersInjector<MapView> {
  private final javax.inject.Provider<ConnectionController> connectionManagerProvider;
  private final javax.inject.Provider<LiveManager> liveManagerProvider;

  public MapViewInjector(javax.inject.Provider<ConnectionController> connectionManagerProvider,
      javax.inject.Provider<LiveManager> liveManagerProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
    this.liveManagerProvider = liveManagerProvider;
  }

  /**
   * The connection manager is assigned before the live manager. Each call asks the providers
   * again, so whether instances are shared depends on how the providers are bound.
   */
  @Override
  public void injectMembers(MapView instance) {
    injectConnectionManager(instance, connectionManagerProvider.get());
    injectLiveManager(instance, liveManagerProvider.get());
  }

  public static void injectConnectionManager(MapView _obj,
      ConnectionController connectionManager) {
    _obj.connectionManager = connectionManager;
  }

  public static void injectLiveManager(MapView _obj, LiveManager liveManager) {
    _obj.liveManager = liveManager;
  }
}
