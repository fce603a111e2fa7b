/*
 * Fills the dependency of an already constructed VideoFileChecker: injectMembers pulls a
 * DemoRecordController from its provider and hands it to the static injectDemoRecordController,
 * which RecordingStateFactory also calls directly.
 */
package de.solrovik.pdea.common.media;

import dagger.MembersInjector;
import de.solrovik.pdea.export.DemoRecordController;
import javax.inject.Provider;

/**
 * Members injector for VideoFileChecker (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class VideoFileCheckerMembersInjector implements MembersInjector<VideoFileChecker> {

  private final Provider<DemoRecordController> demoRecordControllerProvider;

  public VideoFileCheckerMembersInjector(Provider<DemoRecordController> demoRecordControllerProvider) {
    this.demoRecordControllerProvider = demoRecordControllerProvider;
  }

  @Override
  public void injectMembers(VideoFileChecker instance) {
    injectDemoRecordController(instance, demoRecordControllerProvider.get());
  }

  public static void injectDemoRecordController(VideoFileChecker instance, DemoRecordController demoRecordController) {
    // Writes into the checker's demoRecordManager field, which must stay visible to this package;
    // a later call replaces the earlier controller.
    instance.demoRecordManager = demoRecordController;
  }
}
