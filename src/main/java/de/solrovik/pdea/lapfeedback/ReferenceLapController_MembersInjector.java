package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;

import dagger.MembersInjector;

public final class ReferenceLapController_MembersInjector implements MembersInjector<ReferenceLapController> {

    /**
     * Writes the package-private field directly, which is why settings is not private.
     */
    public static void injectSettings(ReferenceLapController referenceLapController, PreferenceStore preferenceStore) {
        referenceLapController.settings = preferenceStore;
    }

}
