package de.solrovik.pdea.ui.develop;

import de.solrovik.pdea.export.ActivityResultHandler;

/**
 * Sets the field directly, so the field must not be private in SimulatorFragment.
 */
public final class FieldMembersInjector implements dagger.MembersInjector<SimulatorFragment> {

  public static void injectSimManager(SimulatorFragment instance, ActivityResultHandler simManager) {
    instance.simManager = simManager;
  }
}
