package de.solrovik.pdea.ui.analysis.view;

import de.solrovik.pdea.export.CarRepository;

/**
 * Stores the CarRepository in ArcView's appUpdateManager field.
 */
public final class ArcViewInjector implements dagger.MembersInjector<ArcView> {
  public static void injectArc(ArcView instance, CarRepository object) {
    instance.appUpdateManager = object;
  }
}
