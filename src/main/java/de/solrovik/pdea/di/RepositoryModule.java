/*
 * Binds the ConnectionController to CarLocationProvider and the Initializable to UnitsListener.
 * Both are built on the PreferenceStore, and UnitsListener also receives the controller.
 */
package de.solrovik.pdea.di;

import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.device.connection.CarLocationProvider;
import de.solrovik.pdea.units.UnitsListener;
import de.solrovik.pdea.util.PreferenceStore;

public class RepositoryModule {

  ConnectionController provideRepository(PreferenceStore preferenceStore) {
    return new CarLocationProvider(preferenceStore);
  }

  Initializable provideStore(
      PreferenceStore preferenceStore,
      ConnectionController repository
  ) {
    return new UnitsListener(preferenceStore, repository);
  }

}
