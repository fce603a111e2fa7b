/*
 * Gives an ImportViewModel its ExportManager. injectMembers takes one instance from the provider
 * per call and passes it to the static setter, which also works on its own.
 */
package de.solrovik.pdea.ui.main;

import dagger.MembersInjector;
import de.solrovik.pdea.export.ExportManager;

import javax.inject.Provider;

public final class MainFragmentInjector implements
    MembersInjector<ImportViewModel> {

  private final Provider<ExportManager> exportManagerProvider;

  public MainFragmentInjector(Provider<ExportManager> exportManagerProvider) {
    this.exportManagerProvider = exportManagerProvider;
  }

  @Override
  public void injectMembers(ImportViewModel instance) {
    injectExportManager(instance, exportManagerProvider.get());
  }

  public static void injectExportManager(ImportViewModel instance, ExportManager exportManager) {
    instance.exportManager = exportManager;
  }
}
