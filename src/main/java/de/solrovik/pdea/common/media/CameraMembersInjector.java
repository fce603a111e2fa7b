/*
 * Fills three fields of a VideoController after it has been created. injectMembers() takes one
 * value from each provider and hands it to the matching static method, which writes it straight
 * into the field. The static methods can also be called on their own to set a single dependency.
 */
package de.solrovik.pdea.common.media;

import dagger.MembersInjector;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.util.PreferenceStore;
import javax.inject.Provider;

/**
 * Members injector for VideoController (Dagger-style generated code): sets each dependency on the
 * instance from its provider.
 */
public final class CameraMembersInjector implements MembersInjector<VideoController> {

  private final Provider<LiveManager> liveManagerProvider;

  private final Provider<ConnectionController> connectionControllerProvider;

  private final Provider<PreferenceStore> preferenceStoreProvider;

  public CameraMembersInjector(Provider<LiveManager> liveManagerProvider, Provider<ConnectionController> connectionControllerProvider, Provider<PreferenceStore> preferenceStoreProvider) {
    this.liveManagerProvider = liveManagerProvider;
    this.connectionControllerProvider = connectionControllerProvider;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public void injectMembers(VideoController instance) {
    // Each provider is asked once per call, in this order. Whether the values are new or shared
    // objects depends on the providers.
    injectLiveManager(instance, liveManagerProvider.get());
    injectConnectionController(instance, connectionControllerProvider.get());
    injectPreferenceStore(instance, preferenceStoreProvider.get());
  }

  public static void injectLiveManager(VideoController instance, LiveManager liveManager) {
    // These are plain field writes, so the fields of VideoController must not be private.
    instance.liveManager = liveManager;
  }

  public static void injectConnectionController(VideoController instance, ConnectionController connectionController) {
    instance.connectionController = connectionController;
  }

  public static void injectPreferenceStore(VideoController instance, PreferenceStore preferenceStore) {
    // The preference store goes into the field named settings.
    instance.settings = preferenceStore;
  }
}
