/*
 * Fills the videoExistUtil field of a StintAdapter.TrackBestLapViewHolder through Dagger's
 * MembersInjector contract. injectMembers asks the stored Provider for a VideoFileChecker on each
 * call and passes it to the static injectSummary, which callers that already hold a checker can
 * also use directly.
 */
package de.solrovik.pdea.ui.stint;

import de.solrovik.pdea.common.media.VideoFileChecker;

public final class StintSummaryMembersInjector implements dagger.MembersInjector<StintAdapter.TrackBestLapViewHolder> {
  private final javax.inject.Provider<VideoFileChecker> videoExistUtilProvider;

  public StintSummaryMembersInjector(javax.inject.Provider<VideoFileChecker> videoExistUtilProvider) {
    this.videoExistUtilProvider = videoExistUtilProvider;
  }

  @Override
  public void injectMembers(StintAdapter.TrackBestLapViewHolder instance) {
    injectSummary(instance, videoExistUtilProvider.get());
  }

  public static void injectSummary(StintAdapter.TrackBestLapViewHolder instance, VideoFileChecker videoExistUtil) {
    instance.videoExistUtil = videoExistUtil;
  }
}
