package de.solrovik.pdea.service.impl.export;

import dagger.MembersInjector;
import de.solrovik.pdea.export.ExportManager;
import javax.inject.Provider;

/**
 * Members injector for ExportProgressNotifier (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class ExportProgressNotifier_MembersInjector implements MembersInjector<ExportProgressNotifier> {

  private final Provider<ExportManager> exportManagerProvider;

  public ExportProgressNotifier_MembersInjector(Provider<ExportManager> exportManagerProvider) {
    this.exportManagerProvider = exportManagerProvider;
  }

  @Override
  public void injectMembers(ExportProgressNotifier instance) {
    injectExportManager(instance, exportManagerProvider.get());
  }

  public static void injectExportManager(ExportProgressNotifier instance, ExportManager exportManager) {
    instance.exportManager = exportManager;
  }
}
