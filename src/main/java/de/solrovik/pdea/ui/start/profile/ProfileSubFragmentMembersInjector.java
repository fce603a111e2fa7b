package de.solrovik.pdea.ui.start.profile;

import de.solrovik.pdea.export.VehicleSession;

public final class ProfileSubFragmentMembersInjector implements dagger.MembersInjector<VehicleListAdapter.VehicleViewHolder> {
  /**
   * Stores the given session in the view holder's field as passed, with no null check.
   */
  public static void injectSettings(
      VehicleListAdapter.VehicleViewHolder instance, VehicleSession carManager) {
    instance.carManager = carManager;
  }
}
