/*
 * Dependency-injection provider that builds a ReferenceLapController and fills its settings field
 * from the PreferenceStore provider.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;

import javax.inject.Provider;

public final class ReferenceLapControllerFactory implements Provider {
    private final Provider<PreferenceStore> settingsProvider;

    public ReferenceLapControllerFactory(Provider<PreferenceStore> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static ReferenceLapControllerFactory create(Provider<PreferenceStore> settingsProvider) {
        return new ReferenceLapControllerFactory(settingsProvider);
    }

    public static ReferenceLapController newInstance() {
        return new ReferenceLapController();
    }

    @Override
    public ReferenceLapController get() {
        ReferenceLapController newInstance = newInstance();
        ReferenceLapController_MembersInjector.injectSettings(newInstance, this.settingsProvider.get());
        return newInstance;
    }
}
