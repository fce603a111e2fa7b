/*
 * Dagger members injector for MainAdapter: on each injectMembers call it asks its PreferenceStore
 * provider for an instance and stores it in the adapter's sharedPreferencesHelper field.
 */
package de.solrovik.pdea.ui.preparation.adapter;

import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainAdapter_MembersInjector implements MembersInjector<MainAdapter> {
  private final Provider<PreferenceStore>
      sharedPreferencesHelperProvider;

  public MainAdapter_MembersInjector(
      Provider<PreferenceStore>
          sharedPreferencesHelperProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  public static MembersInjector<MainAdapter> create(
      Provider<PreferenceStore>
          sharedPreferencesHelperProvider) {
    return new MainAdapter_MembersInjector(sharedPreferencesHelperProvider);
  }

  @Override
  public void injectMembers(MainAdapter instance) {
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
  }

  /**
   * Writes the field directly, so the field must not be private; the method can also be called on
   * its own, bypassing the provider.
   */
  public static void injectSharedPreferencesHelper(
      MainAdapter instance,
      PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
