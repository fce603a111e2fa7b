/*
 * Fills the liveManager field of a LiveConnectionNotifier: injectMembers takes a LiveManager from
 * the provider on each call and passes it to the static injectLiveManager, which assigns it
 * directly.
 */
package de.solrovik.pdea.ui.live;

import de.solrovik.pdea.export.LiveManager;

public final class ExtraFieldInjector implements dagger.MembersInjector<LiveConnectionNotifier> {
  private final javax.inject.Provider<LiveManager> liveManagerProvider;

  public ExtraFieldInjector(javax.inject.Provider<LiveManager> liveManagerProvider) {
    this.liveManagerProvider = liveManagerProvider;
  }

  @Override
  public void injectMembers(LiveConnectionNotifier instance) {
    injectLiveManager(instance, liveManagerProvider.get());
  }


  public static void injectLiveManager(LiveConnectionNotifier instance, LiveManager liveManager) {
    instance.liveManager = liveManager;
  }
}
