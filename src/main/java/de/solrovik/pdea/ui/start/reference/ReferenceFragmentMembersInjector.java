/*
 * Sets a ReferenceLapListAdapter.LapViewHolder's sharedPreferencesHelper field to the given
 * PreferenceStore, storing null as is.
 */
package de.solrovik.pdea.ui.start.reference;

import de.solrovik.pdea.util.PreferenceStore;

public final class ReferenceFragmentMembersInjector {
  public static void injectSharedPreferencesHelper(
      ReferenceLapListAdapter.LapViewHolder instance, PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
