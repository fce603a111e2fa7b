/*
 * Supplies VideoFileChecker instances to the injection graph: get() builds a bare checker with
 * createState, then passes a controller drawn from the provider to the static setter of
 * VideoFileCheckerMembersInjector before returning it.
 */
package de.solrovik.pdea.common.media;

import dagger.internal.Factory;
import de.solrovik.pdea.export.DemoRecordController;
import javax.inject.Provider;

/**
 * Factory for VideoFileChecker (Dagger-style generated code): each get() builds a new checker and
 * sets its demo record controller.
 */
public final class RecordingStateFactory implements Factory<VideoFileChecker> {

  private final Provider<DemoRecordController> demoRecordControllerProvider;

  public RecordingStateFactory(Provider<DemoRecordController> demoRecordControllerProvider) {
    this.demoRecordControllerProvider = demoRecordControllerProvider;
  }

  @Override
  public VideoFileChecker get() {
    VideoFileChecker instance = createState();
    // The provider is asked again on every get(), so whether checkers share one controller depends
    // on how that provider is scoped.
    VideoFileCheckerMembersInjector.injectDemoRecordController(instance, demoRecordControllerProvider.get());
    return instance;
  }

  public static RecordingStateFactory create(Provider<DemoRecordController> demoRecordControllerProvider) {
    return new RecordingStateFactory(demoRecordControllerProvider);
  }

  public static VideoFileChecker createState() {
    return new VideoFileChecker();
  }
}
