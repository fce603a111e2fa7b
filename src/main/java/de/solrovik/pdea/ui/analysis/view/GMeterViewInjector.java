package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;

/**
 * Stores the CarRepository in GMeterView's appUpdateManager field.
 */
public final class GMeterViewInjector implements dagger.MembersInjector<GMeterView> {
  public static void injectMeter(GMeterView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }
}
