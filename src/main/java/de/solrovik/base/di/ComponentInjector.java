/*
 * Declares the contract of an injection component: each method takes one app object, such as a
 * view model, view, adapter holder, worker, receiver or dialog. Most methods are named inject or
 * register, and a few have their own names. getPreferences is the only method that returns a
 * value; every other method is void. The compiler picks the overload from the argument's static
 * type, so a caller must hold a reference whose type matches a declared parameter. No call order
 * or shared state is expressed by the interface itself.
 */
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
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingPagerAdapter;
import de.solrovik.pdea.ui.onboarding.OnboardingViewModel;
import de.solrovik.pdea.ui.onboarding.RecordingOnboardingViewModel;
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

public interface ComponentInjector {

    /**
     * This method has its own name rather than being an inject overload, so callers reach it only
     * through injectApp.
     */
    void injectApp(App app);

    /**
     * register and inject are separate overload sets. In this interface each declared parameter
     * type appears under only one of the two names; SimulatorFragment, for example, is accepted
     * only by register.
     */
    void register(SimulatorFragment simulatorFragment);

    void inject(DownloadDemoVideoViewModel downloadDemoVideoViewModel);

    void inject(AnalysisInfoView analysisInfoView);

    void inject(ImportViewModel importViewModel);

    void inject(TelemetryChannels telemetryChannels);

    /**
     * This method has a distinct name, so a SelectModelDialog must be passed through
     * injectSelectModelDialog; it is not an inject overload.
     */
    void injectSelectModelDialog(SelectModelDialog selectModelDialog);

    void inject(Signal signal);

    void inject(ProfileViewModel profileViewModel);

    void inject(OnboardingViewModel onboardingViewModel);

    void inject(RecordingOnboardingViewModel recordingOnboardingViewModel);

    void inject(RecordingOnboardingPagerAdapter recordingOnboardingPagerAdapter);

    void inject(NoNearbyTracksView noNearbyTracksView);

    /**
     * The parameter is the holder class nested in VehicleListAdapter, not the adapter, so each
     * holder is handed over on its own.
     */
    void injectVehicleViewHolder(VehicleListAdapter.VehicleViewHolder vehicleViewHolder);

    /**
     * No more specific activity type is declared here, so a reference typed as a subclass of
     * BaseActivity resolves to this overload at compile time.
     */
    void inject(BaseActivity baseActivity);

    void register(CountdownView countdownView);

    void register(StartViewModel startViewModel);

    void inject(ArcView arcView);

    void inject(VideoPlayer videoPlayer);

    void inject(RangeChecker rangeChecker);

    void register(LastStintVideoView lastStintVideoView);

    void inject(LapSpeechAnnouncer lapSpeechAnnouncer);

    void inject(VideoExportWorker videoExportWorker);

    void inject(AnalysisViewModel analysisViewModel);

    void inject(TrackDetailViewModel trackDetailViewModel);

    void inject(LiveConnectionNotifier liveConnectionNotifier);

    void inject(VideoExportAppendWorker videoExportAppendWorker);

    /**
     * MainAdapter and its nested CarViewHolder have separate entries, so injecting the adapter and
     * injecting each of its holders are distinct calls.
     */
    void inject(MainAdapter mainAdapter);

    void register(LiveEvents liveEvents);

    void inject(TrackMapViewModel trackMapViewModel);

    void inject(TPARecordWorker recordWorker);

    void inject(ExportNotificationBroadcastReceiver exportNotificationBroadcastReceiver);

    void inject(MapView mapView);

    void inject(PreparationViewModel preparationViewModel);

    void register(EmptyTrackViewHolder emptyTrackViewHolder);

    void inject(GaugeRenderer gaugeRenderer);

    void register(VideoController videoController);

    void register(GMeterView gMeterView);

    /**
     * As with BaseActivity, a reference typed as a BaseFragment subclass resolves to this
     * overload, because no fragment subclass is declared here.
     */
    void inject(BaseFragment baseFragment);

    /**
     * This method has its own name instead of a register overload, so a CarConnection is passed
     * only through registerConnection.
     */
    void registerConnection(CarConnection carConnection);

    /**
     * This is the one provision method: callers get SharedPreferences directly from the component
     * without being injected themselves.
     */
    SharedPreferences getPreferences();

    void register(VideoExportDialog videoExportDialog);

    void inject(TrackImporter trackImporter);

    void inject(LiveViewModel liveViewModel);

    void inject(VehicleDataCreator vehicleDataCreator);

    void inject(VideoPlayerView videoPlayerView);

    void register(PreparationDetailAdapter preparationDetailAdapter);

    void inject(ThrottleBreakIndicator throttleBreakIndicator);

    void inject(TPATrackWorker trackWorker);

    /**
     * This method has its own name, so a PrecisionBasicSwitch is passed only through
     * injectMembers, not through inject.
     */
    void injectMembers(PrecisionBasicSwitch precisionBasicSwitch);

    void inject(MainAdapter.CarViewHolder carViewHolder);

    void inject(VideoRecorder videoRecorder);

    void inject(GForceGauge gForceGauge);

    void inject(DeleteVideoDialog deleteVideoDialog);

    /**
     * The parameter is the holder class nested in StintAdapter, and it goes through register
     * rather than inject.
     */
    void register(StintAdapter.TrackBestLapViewHolder trackBestLapViewHolder);

    void inject(ExportViewModel exportViewModel);

    /**
     * This method takes the nested Companion type of ColorScales, so the caller passes that object
     * rather than a ColorScales instance.
     */
    void register(ColorScales.Companion companion);

    void inject(ReferenceLapListAdapter.LapViewHolder lapViewHolder);

    /**
     * ExportProgressNotifier and ExportViewModel have separate overloads, so each export class is
     * passed under its own declared type.
     */
    void inject(ExportProgressNotifier exportProgressNotifier);

}
