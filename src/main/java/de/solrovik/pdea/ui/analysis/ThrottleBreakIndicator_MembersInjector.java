package de.solrovik.pdea.ui.analysis;

public final class ThrottleBreakIndicator_MembersInjector
    implements dagger.MembersInjector<ThrottleBreakIndicator> {

  /**
   * Writes the field directly, so ThrottleBreakIndicator must keep colors non-private and in this
   * package.
   */
  public static void injectColors(de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator instance,
      de.solrovik.pdea.export.CarRepository colors) {
    instance.colors = colors;
  }
}
