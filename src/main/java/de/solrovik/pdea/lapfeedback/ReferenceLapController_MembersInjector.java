/*
 * Assigns the PreferenceStore to a controller's package-private settings field for the factory.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;


public final class ReferenceLapController_MembersInjector {

    public static void injectSettings(ReferenceLapController referenceLapController, PreferenceStore preferenceStore) {
        referenceLapController.settings = preferenceStore;
    }

}
