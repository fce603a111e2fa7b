package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.util.PreferenceStore;

/**
 * Static setters for AnalysisInfoView's dependencies.
 */
public final class AnalysisInfoViewInjector implements dagger.MembersInjector<AnalysisInfoView> {
  /**
   * Stores the CarRepository in the appUpdateManager field.
   */
  public static void injectUnit(AnalysisInfoView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }

  public static void injectSecondary(AnalysisInfoView instance, PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }
}
