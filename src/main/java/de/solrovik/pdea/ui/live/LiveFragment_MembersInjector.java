/*
 * Injects a LiveManager into a LiveFragment: create builds the injector around a provider,
 * injectMembers takes one LiveManager from it, and injectLiveManager passes it to
 * FragmentInjector.
 */
package de.solrovik.pdea.ui.live;

import dagger.MembersInjector;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.ui.basic.FragmentInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for LiveFragment. The liveManager field belongs to BaseFragment, so it
 * is written through BaseFragment's injector.
 */
public final class LiveFragment_MembersInjector implements MembersInjector<LiveFragment> {
  private final Provider<LiveManager> liveManagerProvider;

  public LiveFragment_MembersInjector(Provider<LiveManager> liveManagerProvider) {
    this.liveManagerProvider = liveManagerProvider;
  }

  public static MembersInjector<LiveFragment> create(Provider<LiveManager> liveManagerProvider) {
    return new LiveFragment_MembersInjector(liveManagerProvider);
  }

  @Override
  public void injectMembers(LiveFragment instance) {
    // Each injection calls get() again, so whether fragments share one LiveManager depends on the
    // provider's scope.
    injectLiveManager(instance, liveManagerProvider.get());
  }

  public static void injectLiveManager(LiveFragment instance, LiveManager liveManager) {
    FragmentInjector.injectLiveManager(instance, liveManager);
  }
}
