/*
 * Sets the sharedPreferencesHelper field of a TrackImporter from a PreferenceStore provider.
 * injectMembers asks the provider for a value on every call and hands it to the static setter,
 * which can also be called directly with a value.
 */
package de.solrovik.pdea.service.impl.update;

import dagger.MembersInjector;
import de.solrovik.pdea.util.PreferenceStore;
import javax.inject.Provider;

/**
 * Members injector for TrackImporter (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class TrackImporter_MembersInjector implements MembersInjector<TrackImporter> {

  private final Provider<PreferenceStore> sharedPreferencesHelperProvider;

  public TrackImporter_MembersInjector(Provider<PreferenceStore> sharedPreferencesHelperProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(TrackImporter instance) {
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
  }

  /**
   * Writes the field directly instead of through a setter, so the field must stay reachable from
   * this package.
   */
  public static void injectSharedPreferencesHelper(TrackImporter instance, PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
