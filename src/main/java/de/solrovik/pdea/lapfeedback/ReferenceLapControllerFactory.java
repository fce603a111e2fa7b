package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.util.PreferenceStore;

import i.a.a;

/**
 * Every get() builds a new controller with settings injected. The session still has to be set via
 * setSession.
 */
public final class ReferenceLapControllerFactory implements a {
    private final a<PreferenceStore> settingsProvider;

    public ReferenceLapControllerFactory(a<PreferenceStore> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public static ReferenceLapControllerFactory create(a<PreferenceStore> settingsProvider) {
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
