/*
 * Dagger members injector that sets the exportManager field of an ExportViewModel from an
 * ExportManager provider each time injectMembers is called.
 */
package de.solrovik.pdea.ui.analysis.export;

import de.solrovik.pdea.export.ExportManager;

public final class GraphInjector implements dagger.MembersInjector<ExportViewModel> {
  private final javax.inject.Provider<ExportManager> exportManagerProvider;

  /**
   * Only keeps the provider; get() is deferred until injectMembers, so building this injector
   * creates no ExportManager.
   */
  public GraphInjector(javax.inject.Provider<ExportManager> exportManagerProvider) {
    this.exportManagerProvider = exportManagerProvider;
  }

  @Override
  public void injectMembers(ExportViewModel instance) {
    injectField(instance, exportManagerProvider.get());
  }

  public static void injectField(ExportViewModel instance, ExportManager object) {
    instance.exportManager = object;
  }
}
