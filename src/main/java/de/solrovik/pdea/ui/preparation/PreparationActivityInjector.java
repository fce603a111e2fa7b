/*
 * Supplies a PreparationViewModel with a ConnectionController and a PreferenceStore. injectMembers
 * asks each provider once per call, the connection controller first. It hands the results to two
 * static setters that write the fields connectionManager and sharedPreferencesHelper. The setters
 * can also be called on their own.
 */
package de.solrovik.pdea.ui.preparation;

import dagger.MembersInjector;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class PreparationActivityInjector implements
    MembersInjector<PreparationViewModel> {

  private final Provider<ConnectionController> connectionManagerSupplier;
  private final Provider<PreferenceStore> sharedPreferencesHelperSupplier;

  public PreparationActivityInjector(Provider<ConnectionController> connectionManagerSupplier,
      Provider<PreferenceStore> sharedPreferencesHelperSupplier) {
    this.connectionManagerSupplier = connectionManagerSupplier;
    this.sharedPreferencesHelperSupplier = sharedPreferencesHelperSupplier;
  }

  @Override
  public void injectMembers(PreparationViewModel instance) {
    // The two fields do not depend on each other, so this order only fixes which provider is asked
    // first.
    injectConnectionController(instance, connectionManagerSupplier.get());
    injectPreferenceStore(instance, sharedPreferencesHelperSupplier.get());
  }

  public static void injectConnectionController(PreparationViewModel instance,
      ConnectionController connectionManager) {
    instance.connectionManager = connectionManager;
  }

  public static void injectPreferenceStore(PreparationViewModel instance,
      PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
