/*
 * Fills the simManager field of a SimulatorFragment: injectMembers takes an ActivityResultHandler
 * from the provider on each call and hands it to the static injectSimManager, which can also be
 * called directly with any value.
 */
package de.solrovik.pdea.ui.develop;

import de.solrovik.pdea.export.ActivityResultHandler;

public final class FieldMembersInjector implements dagger.MembersInjector<SimulatorFragment> {
  private final javax.inject.Provider<ActivityResultHandler> simManagerProvider;

  public FieldMembersInjector(javax.inject.Provider<ActivityResultHandler> simManagerProvider) {
    this.simManagerProvider = simManagerProvider;
  }

  @Override
  public void injectMembers(SimulatorFragment instance) {
    injectSimManager(instance, simManagerProvider.get());
  }


  public static void injectSimManager(SimulatorFragment instance, ActivityResultHandler simManager) {
    instance.simManager = simManager;
  }
}
