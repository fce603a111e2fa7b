/*
 * Dagger members injector for MainAdapter.CarViewHolder: on each injectMembers call it asks its
 * ConnectionController provider for a controller and stores it in the holder's connectionManager
 * field.
 */
package de.solrovik.pdea.ui.preparation.adapter;

import de.solrovik.pdea.export.ConnectionController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainAdapter_CarViewHolder_MembersInjector implements MembersInjector<MainAdapter.CarViewHolder> {
  private final Provider<ConnectionController> connectionManagerProvider;

  public MainAdapter_CarViewHolder_MembersInjector(
      Provider<ConnectionController> connectionManagerProvider) {
    this.connectionManagerProvider = connectionManagerProvider;
  }

  public static MembersInjector<MainAdapter.CarViewHolder> create(
      Provider<ConnectionController> connectionManagerProvider) {
    return new MainAdapter_CarViewHolder_MembersInjector(connectionManagerProvider);
  }

  @Override
  public void injectMembers(MainAdapter.CarViewHolder instance) {
    injectConnectionManager(instance, connectionManagerProvider.get());
  }

  /**
   * Assigns the field directly, so it can also be called on its own with any controller, bypassing
   * the provider; the field must stay visible within this package.
   */
  public static void injectConnectionManager(
      MainAdapter.CarViewHolder instance, ConnectionController connectionManager) {
    instance.connectionManager = connectionManager;
  }
}
