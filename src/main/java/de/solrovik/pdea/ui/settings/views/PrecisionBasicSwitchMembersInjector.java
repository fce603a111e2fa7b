/*
 * Sets the preference store on a PrecisionBasicSwitch by writing its field directly, so the switch
 * does not construct one itself.
 */
package de.solrovik.pdea.ui.settings.views;

import de.solrovik.pdea.util.PreferenceStore;

public final class PrecisionBasicSwitchMembersInjector {
    public static void injectSharedPreferencesHelper(
            PrecisionBasicSwitch instance, PreferenceStore sharedPreferencesHelper) {
        instance.sharedPreferencesHelper = sharedPreferencesHelper;
    }
}
