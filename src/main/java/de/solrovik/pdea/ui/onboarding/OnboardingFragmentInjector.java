/*
 * Sets the sharedPreferencesHelper field of an OnboardingViewModel. injectMembers takes one
 * PreferenceStore from the provider per call and passes it to the static setter, which can also be
 * called directly.
 */
package de.solrovik.pdea.ui.onboarding;

import dagger.MembersInjector;
import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class OnboardingFragmentInjector implements
    MembersInjector<OnboardingViewModel> {

  private final Provider<PreferenceStore> sharedPreferencesHelperSupplier;

  public OnboardingFragmentInjector(Provider<PreferenceStore> sharedPreferencesHelperSupplier) {
    this.sharedPreferencesHelperSupplier = sharedPreferencesHelperSupplier;
  }

  @Override
  public void injectMembers(OnboardingViewModel instance) {
    injectSharedPreferencesHelper(instance, sharedPreferencesHelperSupplier.get());
  }

  public static void injectSharedPreferencesHelper(OnboardingViewModel instance, PreferenceStore sharedPreferencesHelper) {
    instance.sharedPreferencesHelper = sharedPreferencesHelper;
  }
}
