package de.solrovik.pdea.ui.basic.view;

import de.solrovik.pdea.export.ConnectionController;

import de.solrovik.pdea.export.LiveManager;

import dagger.MembersInjector;

/**
 * Assigns MapView's connectionManager and liveManager fields directly, so those fields must be
 * reachable from this package.
 */
public final class MapViewInjector implements MembersInjector<MapView> {
  public static void injectConnectionManager(MapView _obj,
      ConnectionController connectionManager) {
    _obj.connectionManager = connectionManager;
  }

  public static void injectLiveManager(MapView _obj, LiveManager liveManager) {
    _obj.liveManager = liveManager;
  }
}
