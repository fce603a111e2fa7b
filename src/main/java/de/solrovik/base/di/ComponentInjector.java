package de.solrovik.base.di;

import android.content.SharedPreferences;

import de.solrovik.pdea.App;
import de.solrovik.pdea.player.VideoPlayer;
import de.solrovik.pdea.common.media.VideoController;
import de.solrovik.pdea.common.media.VideoRecorder;
import de.solrovik.pdea.service.impl.export.ExportNotificationBroadcastReceiver;
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier;
import de.solrovik.pdea.service.impl.export.worker.TPARecordWorker;
import de.solrovik.pdea.service.impl.export.worker.TPATrackWorker;
import de.solrovik.pdea.service.impl.export.worker.VideoExportAppendWorker;
import de.solrovik.pdea.service.impl.export.worker.VideoExportWorker;
import de.solrovik.pdea.service.impl.update.TrackImporter;
import de.solrovik.pdea.gauge.GForceGauge;
import de.solrovik.pdea.gauge.GaugeRenderer;
import de.solrovik.pdea.telemetry.graph.ColorScales;
import de.solrovik.pdea.telemetry.graph.Signal;
import de.solrovik.pdea.telemetry.graph.TelemetryChannels;
import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.ThrottleBreakIndicator;
import de.solrovik.pdea.ui.analysis.export.ExportViewModel;
import de.solrovik.pdea.ui.analysis.export.VideoExportDialog;
import de.solrovik.pdea.ui.analysis.view.AnalysisInfoView;
import de.solrovik.pdea.ui.analysis.view.ArcView;
import de.solrovik.pdea.ui.analysis.view.GMeterView;
import de.solrovik.pdea.ui.basic.BaseActivity;
import de.solrovik.pdea.ui.basic.BaseFragment;
import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.develop.SimulatorFragment;
import de.solrovik.pdea.ui.live.LiveConnectionNotifier;
import de.solrovik.pdea.ui.live.LiveViewModel;
import de.solrovik.pdea.ui.live.view.CountdownView;
import de.solrovik.pdea.ui.main.ImportViewModel;
import de.solrovik.pdea.ui.onboarding.OnboardingPagerAdapter2;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel2;
import de.solrovik.pdea.ui.preparation.PreparationViewModel;
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter;
import de.solrovik.pdea.ui.preparation.adapter.PreparationDetailAdapter;
import de.solrovik.pdea.ui.settings.views.PrecisionBasicSwitch;
import de.solrovik.pdea.ui.start.LastStintVideoView;
import de.solrovik.pdea.ui.start.NoNearbyTracksView;
import de.solrovik.pdea.ui.start.StartViewModel;
import de.solrovik.pdea.ui.start.download.DownloadDemoVideoViewModel;
import de.solrovik.pdea.ui.start.profile.ProfileViewModel;
import de.solrovik.pdea.ui.start.profile.SelectModelDialog;
import de.solrovik.pdea.ui.start.profile.VehicleListAdapter;
import de.solrovik.pdea.ui.start.reference.ReferenceLapListAdapter;
import de.solrovik.pdea.ui.start.track.EmptyTrackViewHolder;
import de.solrovik.pdea.ui.stint.StintAdapter;
import de.solrovik.pdea.ui.sync.delete.DeleteVideoDialog;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;
import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel;
import de.solrovik.pdea.lapfeedback.LapSpeechAnnouncer;
import de.solrovik.pdea.lapfeedback.RangeChecker;
import de.solrovik.pdea.lapfeedback.VehicleDataCreator;
import de.solrovik.pdea.device.connection.CarConnection;
import de.solrovik.pdea.live.LiveEvents;

/**
 * Injects dependencies into objects this component does not construct, such as inflated views,
 * view holders, view models, workers, dialogs and receivers. Each such class has its own method
 * here, and a new class that needs dependencies needs a new method.
 */
public interface ComponentInjector {

    /**
     * The application object is created by the platform, not by this component, so it is handed in
     * to receive its dependencies.
     */
    void injectApp(App app);

    void injectDevelopScreen(SimulatorFragment simulatorFragment);

    void injectDownloadScreen(DownloadDemoVideoViewModel downloadDemoVideoViewModel);

    void injectAnalysisInfoView(AnalysisInfoView analysisInfoView);

    void injectMainScreen(ImportViewModel importViewModel);

    void injectTelemetryChannels(TelemetryChannels telemetryChannels);

    void injectProfileScreen(SelectModelDialog selectModelDialog);

    void injectSignal(Signal signal);

    void injectProfileFragment(ProfileViewModel profileViewModel);

    void injectOnboardingViewModel(OnboardingViewModel onboardingViewModel);

    void injectOnboardingViewModel2(OnboardingViewModel2 onboardingViewModel2);

    void injectOnboardingPage(OnboardingPagerAdapter2 onboardingPagerAdapter2);

    void injectNoNearbyTracksView(NoNearbyTracksView noNearbyTracksView);

    /**
     * Nested holder types are named through their enclosing adapter class. Moving a holder out of
     * its adapter changes this signature and every call to it.
     */
    void injectVehicleViewHolder(VehicleListAdapter.VehicleViewHolder vehicleViewHolder);

    void injectBaseActivity(BaseActivity baseActivity);

    void injectCountdownView(CountdownView countdownView);

    void injectStartScreen(StartViewModel startViewModel);

    void injectArcView(ArcView arcView);

    void injectVideoPlayer(VideoPlayer videoPlayer);

    void injectRangeChecker(RangeChecker rangeChecker);

    void injectLastStintVideoView(LastStintVideoView lastStintVideoView);

    void injectLapSpeechAnnouncer(LapSpeechAnnouncer lapSpeechAnnouncer);

    void injectVideoExportWorker(VideoExportWorker videoExportWorker);

    void injectAnalysisScreen(AnalysisViewModel analysisViewModel);

    void injectTrackDetailView(TrackDetailViewModel trackDetailViewModel);

    void injectLiveConnectionNotifier(LiveConnectionNotifier liveConnectionNotifier);

    void injectVideoAppendWorker(VideoExportAppendWorker videoExportAppendWorker);

    void injectMainAdapter(MainAdapter mainAdapter);

    void injectLiveEvents(LiveEvents liveEvents);

    void injectViaMapScreen(TrackMapViewModel trackMapViewModel);

    void injectRecordWorker(TPARecordWorker recordWorker);

    /**
     * Broadcast receivers are instantiated by the platform, so they get their dependencies here
     * rather than through a constructor.
     */
    void injectExportNotificationReceiver(ExportNotificationBroadcastReceiver exportNotificationBroadcastReceiver);

    void injectMapView(MapView mapView);

    void injectPreparationScreen(PreparationViewModel preparationViewModel);

    void injectEmptyTrackViewHolder(EmptyTrackViewHolder emptyTrackViewHolder);

    void injectGaugeRenderer(GaugeRenderer gaugeRenderer);

    void injectVideoController(VideoController videoController);

    void injectGMeterView(GMeterView gMeterView);

    void injectBaseFragment(BaseFragment baseFragment);

    void injectCarConnection(CarConnection carConnection);

    /**
     * This is the only method that returns a value. Callers get the shared preferences directly
     * instead of having a field filled in.
     */
    SharedPreferences getSharedPreferences();

    void injectVideoExportDialog(VideoExportDialog videoExportDialog);

    void injectTrackImporter(TrackImporter trackImporter);

    void injectLiveScreen(LiveViewModel liveViewModel);

    void injectVehicleDataCreator(VehicleDataCreator vehicleDataCreator);

    void injectVideoPlayerView(VideoPlayerView videoPlayerView);

    void injectPreparationDetailAdapter(PreparationDetailAdapter preparationDetailAdapter);

    void injectThrottleBreakIndicator(ThrottleBreakIndicator throttleBreakIndicator);

    void injectTrackWorker(TPATrackWorker trackWorker);

    void injectPrecisionSwitch(PrecisionBasicSwitch precisionBasicSwitch);

    void injectCarViewHolder(MainAdapter.CarViewHolder carViewHolder);

    void injectVideoRecorder(VideoRecorder videoRecorder);

    void injectGForceGauge(GForceGauge gForceGauge);

    void injectDeleteVideoDialog(DeleteVideoDialog deleteVideoDialog);

    void injectTrackBestLapViewHolder(StintAdapter.TrackBestLapViewHolder trackBestLapViewHolder);

    void injectExportViewModel(ExportViewModel exportViewModel);

    /**
     * ColorScales.Companion is a Kotlin companion object, with one instance per class. Injecting
     * it fills state that every user of ColorScales shares.
     */
    void injectColorScalesCompanion(ColorScales.Companion companion);

    void injectLapViewHolder(ReferenceLapListAdapter.LapViewHolder lapViewHolder);

    void injectExportProgressNotifier(ExportProgressNotifier exportProgressNotifier);

}
