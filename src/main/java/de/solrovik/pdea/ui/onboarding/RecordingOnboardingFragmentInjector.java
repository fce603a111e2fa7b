package de.solrovik.pdea.ui.onboarding;

import dagger.MembersInjector;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

/**
 * Injects into OnboardingPagerAdapter2, the type this class declares. It takes one PreferenceStore
 * from the provider per injectMembers call.
 */
public final class RecordingOnboardingFragmentInjector implements
    MembersInjector<OnboardingPagerAdapter2> {

  private final Provider<PreferenceStore> sharedPreferencesHelperProvider;

  public RecordingOnboardingFragmentInjector(Provider<PreferenceStore> sharedPreferencesHelperProvider) {
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
  }

  @Override
  public void injectMembers(OnboardingPagerAdapter2 instance) {
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperProvider.get());
  }

  public static void injectSharedPreferencesHelper(OnboardingPagerAdapter2 instance,
      PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
