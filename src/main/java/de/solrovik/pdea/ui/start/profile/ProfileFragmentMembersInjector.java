/*
 * Assigns the given CarRepository to a SelectModelDialog's appUpdateManager field, passing any
 * value through unchecked.
 */
package de.solrovik.pdea.ui.start.profile;

import de.solrovik.pdea.export.CarRepository;

public final class ProfileFragmentMembersInjector {
  public static void injectAppUpdateManager(
      SelectModelDialog instance, CarRepository appUpdateManager) {
    instance.appUpdateManager = appUpdateManager;
  }
}
