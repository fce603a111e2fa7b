/*
 * Builds one object graph and hands parts of it to the app's classes when they ask.
 * Builder.build() calls the private constructor, which runs initialize once. That method links
 * providers in dependency order, and most of them are wrapped in DoubleCheck, so each consumer of
 * such a binding gets the same instance for as long as this component lives. Each public inject,
 * register or injectX method passes its argument to a private populate method. That method takes
 * values from the providers, or from createPlacesApi, createPlacesLoader and
 * createVideoFileChecker, and sets them through the target's static injector helpers. Several
 * cached bindings expose one implementation under an interface type, for example
 * SimConnectionHandler as ActivityResultHandler.
 */
package de.solrovik.base.di;

import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import de.solrovik.pdea.App;
import de.solrovik.pdea.AppMembersInjector;
import de.solrovik.pdea.export.ActivityResultHandler;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.DemoRecordController;
import de.solrovik.pdea.export.DownloadController;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.export.LapController;
import de.solrovik.pdea.export.LiveManager;
import de.solrovik.pdea.export.ServiceController;
import de.solrovik.pdea.export.Updatable;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.di.AppModule;
import de.solrovik.pdea.di.DiskCacheFactory;
import de.solrovik.pdea.di.PreferenceStoreFactory;
import de.solrovik.pdea.di.PreviewDatabaseHelperFactory;
import de.solrovik.pdea.di.RepositoryFactory;
import de.solrovik.pdea.di.RepositoryModule;
import de.solrovik.pdea.di.SharedPreferencesFactory;
import de.solrovik.pdea.di.StoreFactory;
import de.solrovik.pdea.export.impl.CacheDataSourceFactory;
import de.solrovik.pdea.export.impl.SimConnectionHandler;
import de.solrovik.pdea.export.impl.SimConnectionHandler_Factory;
import de.solrovik.pdea.timing.clock.LifetimeChecker;
import de.solrovik.pdea.timing.clock.LifetimeCheckerProvider;
import de.solrovik.pdea.device.connection.CarConnection;
import de.solrovik.pdea.device.connection.CarConnectionMembersInjector;
import de.solrovik.pdea.lapfeedback.ConfigMembersInjector;
import de.solrovik.pdea.lapfeedback.LapSpeechAnnouncer;
import de.solrovik.pdea.live.LiveEvents;
import de.solrovik.pdea.lapfeedback.RangeChecker;
import de.solrovik.pdea.lapfeedback.RangeCheckerFactory;
import de.solrovik.pdea.lapfeedback.RangeCheckerInjector;
import de.solrovik.pdea.lapfeedback.RecordingManager;
import de.solrovik.pdea.lapfeedback.ReferenceLapController;
import de.solrovik.pdea.lapfeedback.ReferenceLapControllerFactory;
import de.solrovik.pdea.lapfeedback.TrackSourceMembersInjector;
import de.solrovik.pdea.lapfeedback.TrackerProvider;
import de.solrovik.pdea.lapfeedback.VehicleDataCreator;
import de.solrovik.pdea.units.CarManager;
import de.solrovik.pdea.units.CarManager_Factory;
import de.solrovik.pdea.player.VideoPlayer;
import de.solrovik.pdea.player.VideoPlayerInjector;
import de.solrovik.pdea.gauge.GForceGauge;
import de.solrovik.pdea.player.overlay.gauge.GForceGaugeInjector;
import de.solrovik.pdea.gauge.GaugeRenderer;
import de.solrovik.pdea.player.overlay.gauge.GaugeRendererInjector;
import de.solrovik.pdea.service.impl.export.ExportManagerImpl;
import de.solrovik.pdea.service.impl.export.ExportManagerImpl_Factory;
import de.solrovik.pdea.service.impl.export.ExportNotificationBroadcastReceiver;
import de.solrovik.pdea.service.impl.export.ExportNotificationBroadcastReceiver_MembersInjector;
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier;
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier_MembersInjector;
import de.solrovik.pdea.service.impl.export.worker.TPARecordWorker;
import de.solrovik.pdea.service.impl.export.worker.TPARecordWorkerMembersInjector;
import de.solrovik.pdea.service.impl.export.worker.TPATrackWorker;
import de.solrovik.pdea.service.impl.export.worker.VideoExportAppendWorker;
import de.solrovik.pdea.service.impl.export.worker.VideoExportAppendWorkerMembersInjector;
import de.solrovik.pdea.service.impl.export.worker.VideoExportWorker;
import de.solrovik.pdea.service.impl.export.worker.VideoExportWorkerMembersInjector;
import de.solrovik.pdea.service.impl.update.AppUpdateManagerImpl;
import de.solrovik.pdea.service.impl.update.AppUpdateManagerImpl_Factory;
import de.solrovik.pdea.service.impl.update.DemoRecordManagerImpl;
import de.solrovik.pdea.service.impl.update.DemoRecordManagerImpl_Factory;
import de.solrovik.pdea.service.impl.update.DownloadMediaManagerImpl_Factory;
import de.solrovik.pdea.service.impl.update.TrackImporter;
import de.solrovik.pdea.service.impl.update.TrackImporter_MembersInjector;
import de.solrovik.pdea.ui.analysis.AnalysisFragment_MembersInjector;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator;
import de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator_MembersInjector;
import de.solrovik.pdea.ui.analysis.export.ExportViewModel;
import de.solrovik.pdea.ui.analysis.export.GraphInjector;
import de.solrovik.pdea.ui.analysis.export.VideoExportDialog;
import de.solrovik.pdea.ui.analysis.export.ChartInjector;
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView;
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoViewInjector;
import de.solrovik.pdea.ui.analysis.view.ArcView;
import de.solrovik.pdea.ui.analysis.view.ArcViewInjector;
import de.solrovik.pdea.ui.analysis.view.GMeterView;
import de.solrovik.pdea.ui.analysis.view.GMeterViewInjector;
import de.solrovik.pdea.ui.basic.BaseActivity;
import de.solrovik.pdea.ui.basic.BaseFragment;
import de.solrovik.pdea.ui.basic.FragmentInjector;
import de.solrovik.pdea.ui.basic.NotificationViewInjector;
import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.basic.view.MapViewInjector;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.develop.FieldMembersInjector;
import de.solrovik.pdea.ui.develop.SimulatorFragment;
import de.solrovik.pdea.ui.live.FragmentMembersInjector;
import de.solrovik.pdea.ui.live.ExtraFieldInjector;
import de.solrovik.pdea.ui.live.LiveConnectionNotifier;
import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.CountdownView;
import de.solrovik.pdea.ui.live.view.CountdownViewInjector;
import de.solrovik.pdea.ui.main.MainFragmentInjector;
import de.solrovik.pdea.ui.main.ImportViewModel;
import de.solrovik.pdea.ui.onboarding.OnboardingFragmentInjector;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingPagerAdapter;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingFragmentInjector;
import de.solrovik.pdea.ui.preparation.PreparationViewModel;
import de.solrovik.pdea.ui.preparation.PreparationActivityInjector;
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter;
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter_CarViewHolder_MembersInjector;
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter_MembersInjector;
import de.solrovik.pdea.ui.preparation.adapter.PreparationDetailAdapter;
import de.solrovik.pdea.ui.preparation.adapter.PreparationDetailAdapter_MembersInjector;
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitch;
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitchMembersInjector;
import de.solrovik.pdea.ui.start.LastStintVideoView;
import de.solrovik.pdea.ui.start.LastStintVideoViewMembersInjector;
import de.solrovik.pdea.ui.start.NoNearbyTracksView;
import de.solrovik.pdea.ui.start.NoNearbyTracksViewMembersInjector;
import de.solrovik.pdea.ui.start.StartFragmentMembersInjector;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel;
import de.solrovik.pdea.ui.start.download.DownloadFragmentMembersInjector;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;
import de.solrovik.pdea.ui.start.profile.ProfileFragmentMembersInjector;
import de.solrovik.pdea.ui.start.profile.ProfileFragment_MembersInjector;
import de.solrovik.pdea.ui.start.profile.SelectModelDialog;
import de.solrovik.pdea.ui.start.profile.VehicleListAdapter;
import de.solrovik.pdea.ui.start.profile.VehicleListAdapter_VehicleViewHolder_MembersInjector;
import de.solrovik.pdea.ui.start.reference.ReferenceFragmentMembersInjector;
import de.solrovik.pdea.ui.start.reference.ReferenceLapListAdapter;
import de.solrovik.pdea.ui.start.track.CreateTrackMembersInjector;
import de.solrovik.pdea.ui.start.track.EmptyTrackViewHolder;
import de.solrovik.pdea.ui.stint.StintAdapter;
import de.solrovik.pdea.ui.stint.StintSummaryMembersInjector;
import de.solrovik.pdea.ui.sync.delete.DeleteVideoDialog;
import de.solrovik.pdea.ui.track.detail.TrackDetailFragmentMembersInjector;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;
import de.solrovik.pdea.ui.track.detail.inject.PlacesApi;
import de.solrovik.pdea.ui.track.detail.inject.PlacesApiFactory;
import de.solrovik.pdea.ui.track.detail.inject.PlacesApiMembersInjector;
import de.solrovik.pdea.ui.track.detail.inject.PlacesLoader;
import de.solrovik.pdea.ui.track.detail.inject.PlacesLoaderFactory;
import de.solrovik.pdea.ui.track.detail.inject.PlacesLoaderMembersInjector;
import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel;
import de.solrovik.pdea.ui.track.via.map.ViaMapMembersInjector;
import de.solrovik.pdea.util.DeviceOrientationListener;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.telemetry.graph.ChannelsInjector;
import de.solrovik.pdea.telemetry.graph.ColorScales;
import de.solrovik.pdea.telemetry.graph.SeriesInjector;
import de.solrovik.pdea.telemetry.graph.Signal;
import de.solrovik.pdea.telemetry.graph.TelemetryChannels;
import de.solrovik.pdea.common.media.CameraMembersInjector;
import de.solrovik.pdea.common.media.RecordingStateFactory;
import de.solrovik.pdea.common.media.VideoController;
import de.solrovik.pdea.common.media.VideoFileChecker;
import de.solrovik.pdea.common.media.VideoFileCheckerMembersInjector;
import de.solrovik.pdea.common.media.VideoRecorder;
import de.solrovik.pdea.common.media.VideoRecorderMembersInjector;

/**
 * DependencyInjector class, which provides all dependencies wherever they are needed.
 */
public final class ComponentInjectorImpl implements ComponentInjector {

  /**
   * Holds one SharedPreferences through DoubleCheck. It feeds PreferenceStoreFactory,
   * SimConnectionHandler_Factory and getPreferences, so all three see the same object.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  /**
   * Holds the shared PreferenceStore, built from the app module and sharedPreferencesProvider. It
   * is the most widely injected value here, and it is an input to the connection, export, store,
   * reference-lap and recording bindings.
   */
  private Provider<PreferenceStore> preferenceStoreProvider;

  /**
   * Holds the shared ConnectionController that RepositoryFactory builds from the repository module
   * and the preference store. Many later factories take it, so it has to be assigned early in
   * initialize.
   */
  private Provider<ConnectionController> connectionControllerProvider;

  /**
   * Holds the uncached SimConnectionHandler factory. It is read only when
   * activityResultHandlerProvider is built, and that provider caches the result.
   */
  private Provider<SimConnectionHandler> simConnectionHandlerProvider;

  /**
   * Holds the cached SimConnectionHandler, seen as ActivityResultHandler. App, BaseActivity (as
   * its sim manager) and SimulatorFragment all receive this same object.
   */
  private Provider<ActivityResultHandler> activityResultHandlerProvider;

  /**
   * Holds the uncached ExportManagerImpl factory. Consumers read exportManagerProvider instead, so
   * they share one instance rather than each calling this factory.
   */
  private Provider<ExportManagerImpl> serviceExportManagerProvider;

  /**
   * Holds the cached ExportManagerImpl, typed as ExportManager. It goes to App,
   * AppUpdateManagerImpl, the export workers, the notifier and receiver, and several view models.
   */
  private Provider<ExportManager> exportManagerProvider;

  private Provider<DownloadController> downloadControllerProvider;

  /**
   * Holds the uncached DemoRecordManagerImpl factory. It is read only through
   * demoRecordControllerProvider.
   */
  private Provider<DemoRecordManagerImpl> demoRecordManagerImplProvider;

  private Provider<DemoRecordController> demoRecordControllerProvider;

  /**
   * Holds an uncached VideoFileChecker provider. It is used only as an input to
   * AppUpdateManagerImpl_Factory and TrackerProvider. Classes injected directly get their checker
   * from createVideoFileChecker instead.
   */
  private Provider<VideoFileChecker> videoFileCheckerProvider;

  private Provider<AppUpdateManagerImpl> appUpdateManagerProvider;

  /**
   * Holds the cached AppUpdateManagerImpl, typed as CarRepository. Consumers receive this one
   * object under field names such as app update manager, graph helper, map helper, color provider,
   * arc and meter.
   */
  private Provider<CarRepository> carRepositoryProvider;

  /**
   * Holds the cached Initializable from StoreFactory. StoreFactory takes the preference store and
   * the connection controller, so both must be assigned first.
   */
  private Provider<Initializable> initializableProvider;

  private Provider<CarManager> carManagerProvider;

  /**
   * Holds the cached CarManager, typed as VehicleSession.
   */
  private Provider<VehicleSession> vehicleSessionProvider;

  private Provider<ReferenceLapController> referenceLapControllerProvider;

  /**
   * Holds the cached ReferenceLapController, typed as LapController. Only TrackerProvider takes
   * it.
   */
  private Provider<LapController> lapControllerProvider;

  private Provider<RecordingManager> recordingManagerProvider;

  /**
   * Holds the cached RecordingManager, typed as LiveManager. It is built from the connection
   * controller, preference store, vehicle session, lap controller and videoFileCheckerProvider.
   */
  private Provider<LiveManager> liveManagerProvider;

  private Provider<RangeChecker> rangeCheckerProvider;

  /**
   * Holds the cached RangeChecker, typed as ServiceController and built by RangeCheckerFactory. A
   * RangeChecker passed to inject(RangeChecker) has its fields set separately by
   * populateRangeChecker.
   */
  private Provider<ServiceController> serviceControllerProvider;

  /**
   * Holds the cached DeviceOrientationListener, which PreviewDatabaseHelperFactory builds from the
   * app module alone.
   */
  private Provider<DeviceOrientationListener> deviceOrientationListenerProvider;

  private Provider<LifetimeChecker> lifetimeCheckerProvider;

  /**
   * Holds the cached LifetimeChecker, typed as Updatable. Only CarConnection receives it, as its
   * authorized listener.
   */
  private Provider<Updatable> updatableProvider;

  /**
   * Holds the cached disk-cache data source factory, built from the app module alone.
   * PreparationDetailAdapter is its only consumer.
   */
  private Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider;

  /**
   * The constructor is private, so a component comes only from Builder.build(). By then the app
   * module is known to be non-null and the repository module has been defaulted.
   */
  private ComponentInjectorImpl(AppModule appModuleParam, RepositoryModule repositoryModuleParam) {
    initialize(appModuleParam, repositoryModuleParam);
  }

  /**
   * Returns a Builder on which callers set the modules and then call build(). Each build() creates
   * an independent component with its own cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Builds the provider graph; bindings shared app-wide are wrapped in DoubleCheck.
  private void initialize(AppModule appModuleParam, RepositoryModule repositoryModuleParam) {
    // SharedPreferences comes first because the next factory takes this provider. Each factory
    // call receives the field's value at the moment of the call. Moving a line above the
    // assignment it reads would pass null instead of a provider.
    this.sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(appModuleParam));
    // The preference store reads the SharedPreferences provider assigned just above. Caching both
    // gives one SharedPreferences and one PreferenceStore per component.
    this.preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(appModuleParam, sharedPreferencesProvider));
    // The connection controller needs the preference store, so it must follow it. Most of the
    // factories below take this provider.
    this.connectionControllerProvider = DoubleCheck.provider(RepositoryFactory.create(repositoryModuleParam, preferenceStoreProvider));
    // This factory stays uncached. The next line wraps it in DoubleCheck, and the cast lets that
    // one cached SimConnectionHandler be stored as a Provider<ActivityResultHandler>.
    this.simConnectionHandlerProvider = SimConnectionHandler_Factory.create(connectionControllerProvider, sharedPreferencesProvider);
    this.activityResultHandlerProvider = DoubleCheck.provider((Provider) this.simConnectionHandlerProvider);
    // This follows the same pattern as the SimConnectionHandler: an uncached implementation
    // factory, then a DoubleCheck that other bindings and injections read.
    this.serviceExportManagerProvider = ExportManagerImpl_Factory.create(preferenceStoreProvider);
    this.exportManagerProvider = DoubleCheck.provider((Provider) this.serviceExportManagerProvider);
    // The download controller has no inputs. It must come before DemoRecordManagerImpl_Factory,
    // which takes it.
    this.downloadControllerProvider = DoubleCheck.provider((Provider) DownloadMediaManagerImpl_Factory.create());
    this.demoRecordManagerImplProvider = DemoRecordManagerImpl_Factory.create(downloadControllerProvider);
    this.demoRecordControllerProvider = DoubleCheck.provider((Provider) this.demoRecordManagerImplProvider);
    // This checker provider is not cached. AppUpdateManagerImpl and RecordingManager read it, and
    // it depends on the cached demo record controller just assigned.
    this.videoFileCheckerProvider = RecordingStateFactory.create(demoRecordControllerProvider);
    // AppUpdateManagerImpl takes the preference store, the cached export manager and the checker
    // provider, so all three must be assigned before this call.
    this.appUpdateManagerProvider = AppUpdateManagerImpl_Factory.create(preferenceStoreProvider, exportManagerProvider, videoFileCheckerProvider);
    this.carRepositoryProvider = DoubleCheck.provider((Provider) this.appUpdateManagerProvider);
    // The repository module is used a second time here, now with the preference store and the
    // connection controller.
    this.initializableProvider = DoubleCheck.provider(StoreFactory.create(repositoryModuleParam, preferenceStoreProvider, connectionControllerProvider));
    // CarManager takes four providers, including carRepositoryProvider. That is why the
    // AppUpdateManagerImpl chain is built before this line.
    this.carManagerProvider = CarManager_Factory.create(connectionControllerProvider, initializableProvider, preferenceStoreProvider, carRepositoryProvider);
    this.vehicleSessionProvider = DoubleCheck.provider((Provider) this.carManagerProvider);
    this.referenceLapControllerProvider = ReferenceLapControllerFactory.create(preferenceStoreProvider);
    this.lapControllerProvider = DoubleCheck.provider((Provider) this.referenceLapControllerProvider);
    // This binding has the widest set of inputs: five providers, all assigned above. For example,
    // the first liveManagerProvider.get() reaches this factory, which holds vehicleSessionProvider
    // and lapControllerProvider; later get() calls return the cached RecordingManager without
    // calling the factory again.
    this.recordingManagerProvider = TrackerProvider.create(connectionControllerProvider, preferenceStoreProvider, vehicleSessionProvider, lapControllerProvider, videoFileCheckerProvider);
    this.liveManagerProvider = DoubleCheck.provider((Provider) this.recordingManagerProvider);
    // RangeChecker takes the cached car repository and live manager, so it must follow both.
    this.rangeCheckerProvider = RangeCheckerFactory.create(carRepositoryProvider, liveManagerProvider);
    this.serviceControllerProvider = DoubleCheck.provider((Provider) this.rangeCheckerProvider);
    // This binding depends only on the app module, so its place in this sequence does not affect
    // any other binding.
    this.deviceOrientationListenerProvider = DoubleCheck.provider(PreviewDatabaseHelperFactory.create(appModuleParam));
    // LifetimeChecker needs only the connection controller. It is cached on the next line as the
    // Updatable binding.
    this.lifetimeCheckerProvider = LifetimeCheckerProvider.create(connectionControllerProvider);
    this.updatableProvider = DoubleCheck.provider((Provider) lifetimeCheckerProvider);
    // This binding depends only on the app module. It is used only by
    // populatePreparationDetailAdapter.
    this.cacheDataSourceFactoryProvider = DoubleCheck.provider(DiskCacheFactory.create(appModuleParam));
  }

  /**
   * Sets five fields on a BaseActivity, all from cached providers. Every activity therefore shares
   * one connection controller, live manager, preference store, SimConnectionHandler and
   * RangeChecker. The method returns the instance it was given.
   */
  private BaseActivity populateBaseActivity(BaseActivity instance) {
    NotificationViewInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    NotificationViewInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    NotificationViewInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    // The sim manager field receives the cached SimConnectionHandler.
    NotificationViewInjector.injectSimManager(instance, this.activityResultHandlerProvider.get());
    // The range checker manager field receives the ServiceController binding, which is the cached
    // RangeChecker.
    NotificationViewInjector.injectRangeCheckerManager(instance, this.serviceControllerProvider.get());
    return instance;
  }

  /**
   * Sets ten fields on every BaseFragment. Seven come from cached providers. The video checker,
   * places loader and places API are not cached here: each comes from a create method that calls
   * its factory again.
   */
  private BaseFragment populateBaseFragment(BaseFragment instance) {
    FragmentInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    // The car manager field receives the VehicleSession binding, which is the cached CarManager.
    FragmentInjector.injectCarManager(instance, this.vehicleSessionProvider.get());
    FragmentInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    // The app update manager field receives the CarRepository binding, which is the same cached
    // AppUpdateManagerImpl.
    FragmentInjector.injectAppUpdateManager(instance, this.carRepositoryProvider.get());
    FragmentInjector.injectVideoExistUtil(instance, createVideoFileChecker());
    // createPlacesLoader calls createPlacesApi itself. So the loader's places API and the places
    // API injected below come from two separate createPlacesApi calls.
    FragmentInjector.injectPlacesApiManager(instance, createPlacesLoader());
    FragmentInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    FragmentInjector.injectPlacesApi(instance, createPlacesApi());
    // The sensor manager field receives the DownloadController binding.
    FragmentInjector.injectSensorManager(instance, this.downloadControllerProvider.get());
    // The settings manager field receives the DeviceOrientationListener binding.
    FragmentInjector.injectSettingsManager(instance, this.deviceOrientationListenerProvider.get());
    return instance;
  }

  /**
   * The progress listener field of TPARecordWorker receives the shared export manager.
   */
  private TPARecordWorker populateTPARecordWorker(TPARecordWorker instance) {
    TPARecordWorkerMembersInjector.injectProgressListener(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * VideoExportWorker gets the export manager, the preference store and the CarRepository, all
   * cached. Every worker run therefore reports to the same ExportManagerImpl.
   */
  private VideoExportWorker populateVideoExportWorker(VideoExportWorker instance) {
    VideoExportWorkerMembersInjector.injectExportManager(instance, this.exportManagerProvider.get());
    VideoExportWorkerMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    VideoExportWorkerMembersInjector.injectAppUpdateManager(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The append worker needs only the shared export manager.
   */
  private VideoExportAppendWorker populateVideoExportAppendWorker(VideoExportAppendWorker instance) {
    VideoExportAppendWorkerMembersInjector.injectExportManager(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * TrackImporter needs only the preference store.
   */
  private TrackImporter populateTrackImporter(TrackImporter instance) {
    TrackImporter_MembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The onboarding pager adapter needs only the preference store.
   */
  private RecordingOnboardingPagerAdapter populateOnboardingPagerAdapter(RecordingOnboardingPagerAdapter instance) {
    RecordingOnboardingFragmentInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  private OnboardingViewModel populateOnboardingViewModel(OnboardingViewModel instance) {
    OnboardingFragmentInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * ProfileViewModel gets the preference store, the connection controller and the cached
   * CarManager as its car manager.
   */
  private ProfileViewModel populateProfileViewModel(ProfileViewModel instance) {
    ProfileFragment_MembersInjector.injectPreferencesHelper(instance, this.preferenceStoreProvider.get());
    ProfileFragment_MembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    ProfileFragment_MembersInjector.injectCarManager(instance, this.vehicleSessionProvider.get());
    return instance;
  }

  /**
   * View holders are filled one at a time through injectVehicleViewHolder, and each receives the
   * same cached VehicleSession.
   */
  private VehicleListAdapter.VehicleViewHolder populateVehicleViewHolder(
      VehicleListAdapter.VehicleViewHolder instance) {
    VehicleListAdapter_VehicleViewHolder_MembersInjector.injectVehicleSession(instance, this.vehicleSessionProvider.get());
    return instance;
  }

  /**
   * PreparationViewModel gets the preference store and the connection controller.
   */
  private PreparationViewModel populatePreparationViewModel(PreparationViewModel instance) {
    PreparationActivityInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    PreparationActivityInjector.injectConnectionController(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * LiveConnectionNotifier gets only the cached live manager.
   */
  private LiveConnectionNotifier populateLiveConnectionNotifier(LiveConnectionNotifier instance) {
    ExtraFieldInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    return instance;
  }

  /**
   * The graph helper and map helper both call carRepositoryProvider.get(), so both fields hold the
   * one cached AppUpdateManagerImpl. The track data field gets a checker from
   * createVideoFileChecker.
   */
  private AnalysisViewModel populateAnalysisViewModel(AnalysisViewModel instance) {
    AnalysisFragment_MembersInjector.injectGraphHelper(instance, this.carRepositoryProvider.get());
    AnalysisFragment_MembersInjector.injectSettings(instance, this.preferenceStoreProvider.get());
    AnalysisFragment_MembersInjector.injectMapHelper(instance, this.carRepositoryProvider.get());
    AnalysisFragment_MembersInjector.injectTrackData(instance, createVideoFileChecker());
    return instance;
  }

  /**
   * This repeats the BaseFragment sequence field for field and then adds the sim manager. It does
   * not call populateBaseFragment, so a field added there must also be added here.
   */
  private SimulatorFragment populateSimulatorFragment(SimulatorFragment instance) {
    FragmentInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    FragmentInjector.injectCarManager(instance, this.vehicleSessionProvider.get());
    FragmentInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    FragmentInjector.injectAppUpdateManager(instance, this.carRepositoryProvider.get());
    FragmentInjector.injectVideoExistUtil(instance, createVideoFileChecker());
    FragmentInjector.injectPlacesApiManager(instance, createPlacesLoader());
    FragmentInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    FragmentInjector.injectPlacesApi(instance, createPlacesApi());
    FragmentInjector.injectSensorManager(instance, this.downloadControllerProvider.get());
    FragmentInjector.injectSettingsManager(instance, this.deviceOrientationListenerProvider.get());
    // This is the only step beyond the BaseFragment sequence. The sim manager is the cached
    // SimConnectionHandler.
    FieldMembersInjector.injectSimManager(instance, this.activityResultHandlerProvider.get());
    return instance;
  }

  /**
   * ImportViewModel gets the shared export manager through the main fragment injector.
   */
  private ImportViewModel populateImportViewModel(ImportViewModel instance) {
    MainFragmentInjector.injectExportManager(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * The location field of PlacesApi receives the ConnectionController, and the settings field
   * receives the preference store.
   */
  private PlacesApi populatePlacesApi(PlacesApi instance) {
    PlacesApiMembersInjector.injectLocation(instance, this.connectionControllerProvider.get());
    PlacesApiMembersInjector.injectSettings(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * Each PlacesLoader gets its PlacesApi from its own createPlacesApi call rather than sharing
   * one.
   */
  private PlacesLoader populatePlacesLoader(PlacesLoader instance) {
    PlacesLoaderMembersInjector.injectPlacesApi(instance, createPlacesApi());
    return instance;
  }

  /**
   * The checker's only injected field is the demo record controller, and every checker receives
   * the same cached one.
   */
  private VideoFileChecker populateVideoFileChecker(VideoFileChecker instance) {
    VideoFileCheckerMembersInjector.injectDemoRecordController(instance, this.demoRecordControllerProvider.get());
    return instance;
  }

  /**
   * NoNearbyTracksView gets the preference store, the demo record controller and the connection
   * controller, all cached.
   */
  private NoNearbyTracksView populateNoNearbyTracksView(NoNearbyTracksView instance) {
    NoNearbyTracksViewMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    NoNearbyTracksViewMembersInjector.injectDemoRecordManager(instance, this.demoRecordControllerProvider.get());
    NoNearbyTracksViewMembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * PreparationDetailAdapter is the only consumer of the disk-cache data source factory. It also
   * gets the connection controller.
   */
  private PreparationDetailAdapter populatePreparationDetailAdapter(PreparationDetailAdapter instance) {
    PreparationDetailAdapter_MembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    PreparationDetailAdapter_MembersInjector.injectCacheDataSourceFactory(instance, this.cacheDataSourceFactoryProvider.get());
    return instance;
  }

  private MainAdapter populateMainAdapter(MainAdapter instance) {
    MainAdapter_MembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * Each CarViewHolder receives the same cached connection controller.
   */
  private MainAdapter.CarViewHolder populateCarViewHolder(MainAdapter.CarViewHolder instance) {
    MainAdapter_CarViewHolder_MembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * The track manager field receives the LiveManager binding, which is the cached
   * RecordingManager.
   */
  private LiveViewModel populateLiveViewModel(LiveViewModel instance) {
    FragmentMembersInjector.injectTrackManager(instance, this.liveManagerProvider.get());
    FragmentMembersInjector.injectUserSettings(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * StartViewModel gets the connection controller, the live manager and the preference store.
   */
  private StartViewModel populateStartViewModel(StartViewModel instance) {
    StartFragmentMembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    StartFragmentMembersInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    StartFragmentMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The download view model gets the demo record controller and the download controller. The
   * latter is also what DemoRecordManagerImpl was built from, so both fields involve the same
   * download controller.
   */
  private DownloadDemoVideoViewModel populateDownloadDemoVideoViewModel(
      DownloadDemoVideoViewModel instance) {
    DownloadFragmentMembersInjector.injectDemoRecordManager(instance, this.demoRecordControllerProvider.get());
    DownloadFragmentMembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    DownloadFragmentMembersInjector.injectDownloadMediaManager(instance, this.downloadControllerProvider.get());
    return instance;
  }

  /**
   * The factory field receives the shared export manager.
   */
  private TrackDetailViewModel populateTrackDetailViewModel(TrackDetailViewModel instance) {
    TrackDetailFragmentMembersInjector.injectFactory(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * The empty-track view holder gets the preference store and the connection controller.
   */
  private EmptyTrackViewHolder populateEmptyTrackViewHolder(EmptyTrackViewHolder instance) {
    CreateTrackMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    CreateTrackMembersInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * The app update manager field receives the cached CarRepository binding.
   */
  private SelectModelDialog populateSelectModelDialog(SelectModelDialog instance) {
    ProfileFragmentMembersInjector.injectAppUpdateManager(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * CountdownView gets the preference store, the live manager and the car repository.
   */
  private CountdownView populateCountdownView(CountdownView instance) {
    CountdownViewInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    CountdownViewInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    CountdownViewInjector.injectCarRepository(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The gauge renderer needs only the cached CarRepository.
   */
  private GaugeRenderer populateGaugeRenderer(GaugeRenderer instance) {
    GaugeRendererInjector.injectCarRepository(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The color provider field receives the cached CarRepository.
   */
  private TelemetryChannels populateTelemetryChannels(TelemetryChannels instance) {
    ChannelsInjector.injectColorProvider(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * Signal gets the preference store and the CarRepository as its color provider, so Signal and
   * TelemetryChannels share one color source.
   */
  private Signal populateSignal(Signal instance) {
    SeriesInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    SeriesInjector.injectColorProvider(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The arc field receives the cached CarRepository.
   */
  private ArcView populateArcView(ArcView instance) {
    ArcViewInjector.injectArc(instance, this.carRepositoryProvider.get());
    return instance;
  }

  private GForceGauge populateGForceGauge(GForceGauge instance) {
    GForceGaugeInjector.injectCarRepository(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The meter field receives the cached CarRepository.
   */
  private GMeterView populateGMeterView(GMeterView instance) {
    GMeterViewInjector.injectMeter(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * CarConnection gets four values: the vehicle session as authorization handler, the live manager
   * as session tracker, the Updatable LifetimeChecker as authorized listener, and the preference
   * store as settings.
   */
  private CarConnection populateCarConnection(CarConnection instance) {
    CarConnectionMembersInjector.injectAuthorizationHandler(instance, this.vehicleSessionProvider.get());
    CarConnectionMembersInjector.injectSessionTracker(instance, this.liveManagerProvider.get());
    CarConnectionMembersInjector.injectAuthorizedListener(instance, this.updatableProvider.get());
    CarConnectionMembersInjector.injectSettings(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * LapSpeechAnnouncer's settings field receives the preference store.
   */
  private LapSpeechAnnouncer populateLapSpeechAnnouncer(LapSpeechAnnouncer instance) {
    ConfigMembersInjector.injectSettings(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  private PrecisionBasicSwitch populatePrecisionBasicSwitch(PrecisionBasicSwitch instance) {
    PrecisionBasicSwitchMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The demo checker field of VideoPlayer receives the cached DemoRecordController.
   */
  private VideoPlayer populateVideoPlayer(VideoPlayer instance) {
    VideoPlayerInjector.injectDemoChecker(instance, this.demoRecordControllerProvider.get());
    return instance;
  }

  /**
   * LastStintVideoView gets a checker from createVideoFileChecker and the shared demo record
   * controller. That is the same controller already set inside the checker.
   */
  private LastStintVideoView populateLastStintVideoView(LastStintVideoView instance) {
    LastStintVideoViewMembersInjector.injectVideoExistUtil(instance, createVideoFileChecker());
    LastStintVideoViewMembersInjector.injectDemoRecordManager(instance, this.demoRecordControllerProvider.get());
    return instance;
  }

  /**
   * MapView gets the live manager and the connection controller.
   */
  private MapView populateMapView(MapView instance) {
    MapViewInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    MapViewInjector.injectConnectionManager(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * AnalysisInfoView gets the preference store and the CarRepository.
   */
  private AnalysisInfoView populateAnalysisInfoView(AnalysisInfoView instance) {
    AnalysisInfoViewInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    AnalysisInfoViewInjector.injectCarRepository(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * The colors field of ThrottleBreakIndicator receives the cached CarRepository.
   */
  private ThrottleBreakIndicator populateThrottleBreakIndicator(ThrottleBreakIndicator instance) {
    ThrottleBreakIndicator_MembersInjector.injectColors(instance, this.carRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets fields on the RangeChecker the caller passes in. The cached RangeChecker behind
   * serviceControllerProvider is not touched unless the caller passes that same object.
   */
  private RangeChecker populateRangeChecker(RangeChecker instance) {
    RangeCheckerInjector.injectRepository(instance, this.carRepositoryProvider.get());
    RangeCheckerInjector.injectStatus(instance, this.liveManagerProvider.get());
    return instance;
  }

  /**
   * The notifier gets the shared export manager.
   */
  private ExportProgressNotifier populateExportProgressNotifier(ExportProgressNotifier instance) {
    ExportProgressNotifier_MembersInjector.injectExportManager(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * The broadcast receiver gets the export manager and the preference store.
   */
  private ExportNotificationBroadcastReceiver populateExportNotificationBroadcastReceiver(
      ExportNotificationBroadcastReceiver instance) {
    ExportNotificationBroadcastReceiver_MembersInjector.injectExportManager(instance, this.exportManagerProvider.get());
    ExportNotificationBroadcastReceiver_MembersInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The recording state field receives the LiveManager binding, which is the cached
   * RecordingManager.
   */
  private VideoRecorder populateVideoRecorder(VideoRecorder instance) {
    VideoRecorderMembersInjector.injectSettings(instance, this.preferenceStoreProvider.get());
    VideoRecorderMembersInjector.injectRecordingState(instance, this.liveManagerProvider.get());
    return instance;
  }

  /**
   * The track field gets a PlacesApi from createPlacesApi, which is not shared with fragments or
   * loaders.
   */
  private TrackMapViewModel populateTrackMapViewModel(TrackMapViewModel instance) {
    ViaMapMembersInjector.injectTrack(instance, createPlacesApi());
    return instance;
  }

  /**
   * VideoController gets the live manager, the connection controller and the preference store, all
   * cached.
   */
  private VideoController populateVideoController(VideoController instance) {
    CameraMembersInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    CameraMembersInjector.injectConnectionController(instance, this.connectionControllerProvider.get());
    CameraMembersInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * Each LapViewHolder receives only the preference store.
   */
  private ReferenceLapListAdapter.LapViewHolder populateLapViewHolder(
      ReferenceLapListAdapter.LapViewHolder instance) {
    ReferenceFragmentMembersInjector.injectSharedPreferencesHelper(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The summary field gets a checker from createVideoFileChecker for each view holder injected.
   */
  private StintAdapter.TrackBestLapViewHolder populateTrackBestLapViewHolder(
      StintAdapter.TrackBestLapViewHolder instance) {
    StintSummaryMembersInjector.injectSummary(instance, createVideoFileChecker());
    return instance;
  }

  /**
   * The settings field receives the ConnectionController binding.
   */
  private VehicleDataCreator populateVehicleDataCreator(VehicleDataCreator instance) {
    TrackSourceMembersInjector.injectSettings(instance, this.connectionControllerProvider.get());
    return instance;
  }

  /**
   * The dialog's field receives the preference store.
   */
  private VideoExportDialog populateVideoExportDialog(VideoExportDialog instance) {
    ChartInjector.injectField(instance, this.preferenceStoreProvider.get());
    return instance;
  }

  /**
   * The view model's field receives the shared export manager.
   */
  private ExportViewModel populateExportViewModel(ExportViewModel instance) {
    GraphInjector.injectField(instance, this.exportManagerProvider.get());
    return instance;
  }

  /**
   * Sets eleven fields on App: ten from cached providers and the video checker from
   * createVideoFileChecker. If this is the first injection, the get() calls below build most
   * cached bindings in call order. For example, the first activityResultHandlerProvider.get()
   * builds a SimConnectionHandler from a factory holding the connection controller and
   * SharedPreferences providers.
   */
  private App populateApp(App instance) {
    AppMembersInjector.injectActivityResultHandler(instance, this.activityResultHandlerProvider.get());
    AppMembersInjector.injectConnectionController(instance, this.connectionControllerProvider.get());
    AppMembersInjector.injectCarRepository(instance, this.carRepositoryProvider.get());
    AppMembersInjector.injectServiceController(instance, this.serviceControllerProvider.get());
    AppMembersInjector.injectPreferenceStore(instance, this.preferenceStoreProvider.get());
    AppMembersInjector.injectDemoRecordController(instance, this.demoRecordControllerProvider.get());
    AppMembersInjector.injectLiveManager(instance, this.liveManagerProvider.get());
    AppMembersInjector.injectExportManager(instance, this.exportManagerProvider.get());
    AppMembersInjector.injectVehicleSession(instance, this.vehicleSessionProvider.get());
    // This is the only value for App that is not cached here. It is produced through
    // RecordingStateFactory.createState() and populated with the demo record controller.
    AppMembersInjector.injectVideoFileChecker(instance, createVideoFileChecker());
    AppMembersInjector.injectDeviceOrientationListener(instance, this.deviceOrientationListenerProvider.get());
    return instance;
  }

  /**
   * Not cached: each call invokes PlacesApiFactory.create() again and then sets its location and
   * settings fields. BaseFragment, SimulatorFragment, PlacesLoader and TrackMapViewModel use it.
   */
  private PlacesApi createPlacesApi() {
    return populatePlacesApi(PlacesApiFactory.create());
  }

  /**
   * Works in two steps: PlacesLoaderFactory.create(), then populatePlacesLoader, which calls
   * createPlacesApi for the loader's own API.
   */
  private PlacesLoader createPlacesLoader() {
    return populatePlacesLoader(PlacesLoaderFactory.create());
  }

  /**
   * Uses RecordingStateFactory.createState() rather than videoFileCheckerProvider, then sets the
   * demo record controller. Callers are BaseFragment, SimulatorFragment, AnalysisViewModel,
   * LastStintVideoView, TrackBestLapViewHolder and App.
   */
  private VideoFileChecker createVideoFileChecker() {
    return populateVideoFileChecker(RecordingStateFactory.createState());
  }

  /**
   * Returns the cached SharedPreferences, which is the same object the PreferenceStore was built
   * with.
   */
  @Override
  public SharedPreferences getPreferences() {
    return sharedPreferencesProvider.get();
  }

  /**
   * Sets every App field listed in populateApp and does not return the instance.
   */
  @Override
  public void injectApp(App app) {
    populateApp(app);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    populateBaseActivity(baseActivity);
  }

  /**
   * Only the BaseFragment fields are set here. SimulatorFragment has its own entry point,
   * register(SimulatorFragment).
   */
  @Override
  public void inject(BaseFragment baseFragment) {
    populateBaseFragment(baseFragment);
  }

  @Override
  public void inject(TrackDetailViewModel trackDetail) {
    populateTrackDetailViewModel(trackDetail);
  }

  @Override
  public void inject(VideoExportWorker videoExport) {
    populateVideoExportWorker(videoExport);
  }

  @Override
  public void inject(VideoExportAppendWorker videoExportAppendWorker) {
    populateVideoExportAppendWorker(videoExportAppendWorker);
  }

  @Override
  public void inject(TrackImporter trackImport) {
    populateTrackImporter(trackImport);
  }

  @Override
  public void inject(RecordingOnboardingPagerAdapter onboardingPagerAdapter) {
    populateOnboardingPagerAdapter(onboardingPagerAdapter);
  }

  @Override
  public void inject(OnboardingViewModel onboardingViewModel) {
    populateOnboardingViewModel(onboardingViewModel);
  }

  @Override
  public void inject(RecordingOnboardingViewModel recordingOnboardingViewModel) {
  }

  @Override
  public void inject(ProfileViewModel profileViewModel) {
    populateProfileViewModel(profileViewModel);
  }

  @Override
  public void injectVehicleViewHolder(VehicleListAdapter.VehicleViewHolder vehicleViewHolder) {
    populateVehicleViewHolder(vehicleViewHolder);
  }

  @Override
  public void inject(PreparationViewModel preparationViewModel) {
    populatePreparationViewModel(preparationViewModel);
  }

  @Override
  public void inject(LiveConnectionNotifier liveConnectionNotifier) {
    populateLiveConnectionNotifier(liveConnectionNotifier);
  }

  @Override
  public void inject(AnalysisViewModel analysis) {
    populateAnalysisViewModel(analysis);
  }

  /**
   * Runs populateSimulatorFragment, which sets the BaseFragment fields plus the sim manager.
   */
  @Override
  public void register(SimulatorFragment simulatorFragment) {
    populateSimulatorFragment(simulatorFragment);
  }

  @Override
  public void inject(ImportViewModel importViewModel) {
    populateImportViewModel(importViewModel);
  }

  @Override
  public void inject(NoNearbyTracksView noNearbyTracks) {
    populateNoNearbyTracksView(noNearbyTracks);
  }

  @Override
  public void register(PreparationDetailAdapter adapter) {
    populatePreparationDetailAdapter(adapter);
  }

  @Override
  public void inject(MainAdapter adapter) {
    populateMainAdapter(adapter);
  }

  @Override
  public void inject(MainAdapter.CarViewHolder carViewHolder) {
    populateCarViewHolder(carViewHolder);
  }

  @Override
  public void inject(LiveViewModel live) {
    populateLiveViewModel(live);
  }

  @Override
  public void register(StartViewModel start) {
    populateStartViewModel(start);
  }

  @Override
  public void inject(DownloadDemoVideoViewModel download) {
    populateDownloadDemoVideoViewModel(download);
  }

  @Override
  public void register(EmptyTrackViewHolder emptyTrackViewHolder) {
    populateEmptyTrackViewHolder(emptyTrackViewHolder);
  }

  @Override
  public void injectSelectModelDialog(SelectModelDialog selectModelDialog) {
    populateSelectModelDialog(selectModelDialog);
  }

  @Override
  public void inject(DeleteVideoDialog deleteVideoDialog) {
  }

  @Override
  public void register(CountdownView countdownView) {
    populateCountdownView(countdownView);
  }

  @Override
  public void inject(TPATrackWorker tPATrackWorker) {
  }

  @Override
  public void inject(TPARecordWorker tPARecordWorker) {
    populateTPARecordWorker(tPARecordWorker);
  }

  @Override
  public void inject(TelemetryChannels telemetryChannels) {
    populateTelemetryChannels(telemetryChannels);
  }

  @Override
  public void inject(Signal signal) {
    populateSignal(signal);
  }

  @Override
  public void register(ColorScales.Companion companion) {
  }

  @Override
  public void inject(GForceGauge gForceGauge) {
    populateGForceGauge(gForceGauge);
  }

  @Override
  public void inject(GaugeRenderer gaugeRenderer) {
    populateGaugeRenderer(gaugeRenderer);
  }

  @Override
  public void register(GMeterView gMeter) {
    populateGMeterView(gMeter);
  }

  @Override
  public void inject(ArcView arcView) {
    populateArcView(arcView);
  }

  /**
   * Sets the four CarConnection fields, including the LifetimeChecker as authorized listener.
   */
  @Override
  public void registerConnection(CarConnection carConnection) {
    populateCarConnection(carConnection);
  }

  @Override
  public void inject(LapSpeechAnnouncer lapSpeechAnnouncer) {
    populateLapSpeechAnnouncer(lapSpeechAnnouncer);
  }

  @Override
  public void injectMembers(PrecisionBasicSwitch precisionBasicSwitch) {
    populatePrecisionBasicSwitch(precisionBasicSwitch);
  }

  @Override
  public void inject(VideoPlayer videoPlayer) {
    populateVideoPlayer(videoPlayer);
  }

  @Override
  public void register(LastStintVideoView lastStintVideoView) {
    populateLastStintVideoView(lastStintVideoView);
  }

  @Override
  public void inject(MapView mapView) {
    populateMapView(mapView);
  }

  @Override
  public void register(LiveEvents liveEvents) {
  }

  @Override
  public void inject(AnalysisInfoView analysisInfoView) {
    populateAnalysisInfoView(analysisInfoView);
  }

  @Override
  public void inject(ThrottleBreakIndicator throttleBreakIndicator) {
    populateThrottleBreakIndicator(throttleBreakIndicator);
  }

  @Override
  public void inject(RangeChecker rangeChecker) {
    populateRangeChecker(rangeChecker);
  }

  @Override
  public void inject(VideoPlayerView videoPlayerView) {
  }

  @Override
  public void inject(ExportProgressNotifier exportProgressNotifier) {
    populateExportProgressNotifier(exportProgressNotifier);
  }

  @Override
  public void inject(ExportNotificationBroadcastReceiver notification) {
    populateExportNotificationBroadcastReceiver(notification);
  }

  @Override
  public void inject(VideoRecorder videoRecorder) {
    populateVideoRecorder(videoRecorder);
  }

  @Override
  public void inject(TrackMapViewModel trackMapViewModel) {
    populateTrackMapViewModel(trackMapViewModel);
  }

  @Override
  public void register(VideoController videoController) {
    populateVideoController(videoController);
  }

  @Override
  public void inject(ReferenceLapListAdapter.LapViewHolder lapViewHolder) {
    populateLapViewHolder(lapViewHolder);
  }

  @Override
  public void register(StintAdapter.TrackBestLapViewHolder trackBestLapViewHolder) {
    populateTrackBestLapViewHolder(trackBestLapViewHolder);
  }

  @Override
  public void inject(VehicleDataCreator vehicleDataCreator) {
    populateVehicleDataCreator(vehicleDataCreator);
  }

  @Override
  public void register(VideoExportDialog videoExportDialog) {
    populateVideoExportDialog(videoExportDialog);
  }

  @Override
  public void inject(ExportViewModel exportViewModel) {
    populateExportViewModel(exportViewModel);
  }

  /**
   * Collects the two modules for build(). The setters may be called in any order and more than
   * once; the last value wins.
   */
  public static final class Builder {

    private AppModule appModule;

    private RepositoryModule repositoryModule;

    private Builder() {
    }

    /**
     * Fails when appModule was never set, because Dagger's checkBuilderRequirement throws
     * IllegalStateException. A missing repository module is defaulted instead.
     */
    public ComponentInjector build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (repositoryModule == null) {
        // The default module is stored on the builder, so a later build() on the same builder
        // reuses this RepositoryModule object.
        this.repositoryModule = new RepositoryModule();
      }
      // Each call creates a separate component whose cached providers hold their own instances,
      // even when two components share module objects.
      return new ComponentInjectorImpl(appModule, repositoryModule);
    }

    /**
     * A null argument fails here with a NullPointerException from checkNotNull, so build() fails
     * only when this setter was never called.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    /**
     * Optional setter. If it is skipped, build() creates a default RepositoryModule.
     */
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      this.repositoryModule = repositoryModule;
      return this;
    }
  }
}
