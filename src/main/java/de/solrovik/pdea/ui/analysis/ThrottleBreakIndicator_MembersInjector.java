/*
 * Injects a CarRepository into the colors field of a ThrottleBreakIndicator: injectMembers takes
 * one value from the provider on each call and passes it to the static injectColors, which assigns
 * the field directly.
 */
package de.solrovik.pdea.ui.analysis;

public final class ThrottleBreakIndicator_MembersInjector
    implements dagger.MembersInjector<ThrottleBreakIndicator> {
  private final javax.inject.Provider<de.solrovik.pdea.export.CarRepository> colorsProvider;

  public ThrottleBreakIndicator_MembersInjector(javax.inject.Provider<de.solrovik.pdea.export.CarRepository> colorsProvider) {
    this.colorsProvider = colorsProvider;
  }

  @Override
  public void injectMembers(de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator instance) {
    injectColors(instance, colorsProvider.get());
  }


  public static void injectColors(de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator instance,
      de.solrovik.pdea.export.CarRepository colors) {
    instance.colors = colors;
  }
}
