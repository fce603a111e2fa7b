/*
 * Sets a VehicleDataCreator's settings field to the given ConnectionController by direct
 * assignment, without checks.
 */
package de.solrovik.pdea.lapfeedback;

import de.solrovik.pdea.export.ConnectionController;


public final class TrackSourceMembersInjector {
  public static void injectSettings(VehicleDataCreator creator, ConnectionController settings) {
    creator.settings = settings;
  }
}
