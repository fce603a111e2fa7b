package de.solrovik.pdea.common.media;

import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.util.media.VideoFileCheckerMembersInjector;

import javax.inject.Provider;

/**
 * Every get() builds a new VideoFileChecker with its DemoRecordController injected.
 */
public final class RecordingStateFactory implements Provider<VideoFileChecker> {
  private final Provider<DemoRecordController> demoRecordControllerProvider;

  public RecordingStateFactory(Provider<DemoRecordController> demoRecordControllerProvider) {
    this.demoRecordControllerProvider = demoRecordControllerProvider;
  }

  public static RecordingStateFactory create(Provider<DemoRecordController> demoRecordControllerProvider) {
    return new RecordingStateFactory(demoRecordControllerProvider);
  }

  public static VideoFileChecker createState() {
    return new VideoFileChecker();
  }

  @Override
  public VideoFileChecker get() {
    VideoFileChecker instance = createState();
    VideoFileCheckerMembersInjector.injectDemoRecordController(instance, this.demoRecordControllerProvider.get());
    return instance;
  }
}
