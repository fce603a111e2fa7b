package de.solrovik.pdea.ui.stint;

import de.solrovik.pdea.common.media.VideoFileChecker;

/**
 * Assigns videoExistUtil on the view holder directly, replacing any earlier value.
 */
public final class StintSummaryMembersInjector implements dagger.MembersInjector<StintListAdapter.TrackBestLapViewHolder> {
  public static void injectSummary(StintListAdapter.TrackBestLapViewHolder instance, VideoFileChecker videoExistUtil) {
    instance.videoExistUtil = videoExistUtil;
  }
}
