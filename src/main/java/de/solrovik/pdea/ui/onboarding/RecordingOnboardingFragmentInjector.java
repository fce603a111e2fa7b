/*
 * Puts a PreferenceStore into the sharedPreferencesHelper field of the pager adapter, and the
 * static setter can be used on its own outside injectMembers.
 */
package de.solrovik.pdea.ui.onboarding;

import dagger.MembersInjector;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

/**
 * Injects into RecordingOnboardingPagerAdapter, the type this class declares. It takes one PreferenceStore
 * from the provider per injectMembers call.
 */
public final class RecordingOnboardingFragmentInjector implements
    MembersInjector<RecordingOnboardingPagerAdapter> {

  private final Provider<PreferenceStore> sharedPreferencesHelperProvider;

  public RecordingOnboardingFragmentInjector(Provider<PreferenceStore> sharedPreferencesHelperProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(RecordingOnboardingPagerAdapter instance) {
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
  }

  public static void injectSharedPreferencesHelper(RecordingOnboardingPagerAdapter instance,
      PreferenceStore sharedPreferencesHelper) {
    // A plain field write: a second call replaces the earlier store, and whatever the provider
    // returned, null included, is stored as it is.
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
