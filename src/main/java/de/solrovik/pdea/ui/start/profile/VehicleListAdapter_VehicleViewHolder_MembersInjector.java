/*
 * Assigns the given VehicleSession to a VehicleListAdapter.VehicleViewHolder's carManager field,
 * passing any value through unchecked.
 */
package de.solrovik.pdea.ui.start.profile;

import de.solrovik.pdea.export.VehicleSession;

public final class VehicleListAdapter_VehicleViewHolder_MembersInjector {
  public static void injectVehicleSession(
      VehicleListAdapter.VehicleViewHolder instance, VehicleSession carManager) {
    instance.carManager = carManager;
  }
}
