package de.solrovik.pdea.ui.analysis.export;

import de.solrovik.pdea.export.ExportManager;

/**
 * Static setter that stores the ExportManager in the view model's exportManager field. The field
 * must stay reachable from this package for the assignment to compile.
 */
public final class GraphInjector implements dagger.MembersInjector<ExportViewModel> {
  public static void injectField(ExportViewModel instance, ExportManager object) {
    instance.exportManager = object;
  }
}
