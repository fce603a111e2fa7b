/*
 * Turns an Android layout resource id and an inflated root view into the matching data binding
 * object. getDataBinder maps the R.layout id to a dense local id through the static layoutIds
 * table and reads the root view's tag. It then picks one of three group methods with (localId - 1)
 * / 50, and each group method switches on the local id and compares the tag string to choose and
 * construct a binding class, throwing when no listed tag matches. The constants, the table and the
 * placement of cases in the group methods must stay in step. collectDependencies names one further
 * library mapper, and the View[] overload of getDataBinder only checks the first view's tag before
 * returning null.
 */
package de.solrovik.pdea;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.databinding.AnalysisItemBinding;
import de.solrovik.pdea.databinding.StintEditBinding;
import de.solrovik.pdea.databinding.MainBinding;
import de.solrovik.pdea.databinding.ReferenceSearchBinding;
import de.solrovik.pdea.databinding.AnalysisSheetBinding;
import de.solrovik.pdea.databinding.PreparationItemBinding;
import de.solrovik.pdea.databinding.SettingsSwitchesBinding2;
import de.solrovik.pdea.databinding.StorageSelectionBinding;
import de.solrovik.pdea.databinding.OnboardingBinding2;
import de.solrovik.pdea.databinding.DebugBinding;
import de.solrovik.pdea.databinding.ProfileBinding2;
import de.solrovik.pdea.databinding.ReferenceListBinding2;
import de.solrovik.pdea.databinding.StintListBinding;
import de.solrovik.pdea.databinding.TemperatureBinding;
import de.solrovik.pdea.databinding.PreparationBinding3;
import de.solrovik.pdea.databinding.ProfileBinding3;
import de.solrovik.pdea.databinding.OnboardingBinding3;
import de.solrovik.pdea.databinding.PerformanceMeterDebugBinding;
import de.solrovik.pdea.databinding.CountdownBinding;
import de.solrovik.pdea.databinding.CameraFocusBinding;
import de.solrovik.pdea.databinding.GraphBinding;
import de.solrovik.pdea.databinding.TrackSelectionBinding;
import de.solrovik.pdea.databinding.SettingsToolbarBinding;
import de.solrovik.pdea.databinding.PreparationBindingImpl;
import de.solrovik.pdea.databinding.VideoOnboardingBinding;
import de.solrovik.pdea.databinding.SingleLayoutBinding;
import de.solrovik.pdea.databinding.NotificationBinding;
import de.solrovik.pdea.databinding.SettingsBinding3;
import de.solrovik.pdea.databinding.VideoItemBinding;
import de.solrovik.pdea.databinding.HeaderListBinding;
import de.solrovik.pdea.databinding.ImportBindingImpl;
import de.solrovik.pdea.databinding.VehicleListBinding;
import de.solrovik.pdea.databinding.BackupSettingsBinding;
import de.solrovik.pdea.databinding.PagerBinding;
import de.solrovik.pdea.databinding.OnboardingBinding5;
import de.solrovik.pdea.databinding.ShareDataConnectionBinding;
import de.solrovik.pdea.databinding.VideoAnalysisBinding2;
import de.solrovik.pdea.databinding.AddVehicleBinding;
import de.solrovik.pdea.databinding.AnalysisSceneBinding;
import de.solrovik.pdea.databinding.AnalysisInfoBinding;
import de.solrovik.pdea.databinding.CalibrationBinding;
import de.solrovik.pdea.databinding.DisclaimerBindingImpl;
import de.solrovik.pdea.databinding.OnboardingBindingImpl;
import de.solrovik.pdea.databinding.MapDataBindingImpl;
import de.solrovik.pdea.databinding.VideoSelectionBinding;
import de.solrovik.pdea.databinding.NameEntryBindingImpl;
import de.solrovik.pdea.databinding.AnalysisBindingImpl;
import de.solrovik.pdea.databinding.AnalysisViewBinding;
import de.solrovik.pdea.databinding.ParamGridBinding;
import de.solrovik.pdea.databinding.FovListBinding;
import de.solrovik.pdea.databinding.VehicleAlertBinding;
import de.solrovik.pdea.databinding.ProfileEditBinding2;
import de.solrovik.pdea.databinding.OnboardingBinding7;
import de.solrovik.pdea.databinding.PinnedListBinding;
import de.solrovik.pdea.databinding.ParamsBinding;
import de.solrovik.pdea.databinding.OrientationDialogBinding;
import de.solrovik.pdea.databinding.MapTrackBinding;
import de.solrovik.pdea.databinding.LiveSpeedBindingImpl;
import de.solrovik.pdea.databinding.AnalysisSyncBinding;
import de.solrovik.pdea.databinding.DatasetSelectionBinding;
import de.solrovik.pdea.databinding.RecyclerListBinding2;
import de.solrovik.pdea.databinding.ConnectionGuideBinding;
import de.solrovik.pdea.databinding.DividerLabelBinding;
import de.solrovik.pdea.databinding.StartMenuBinding;
import de.solrovik.pdea.databinding.MapFragmentBinding;
import de.solrovik.pdea.databinding.WebToolbarBinding;
import de.solrovik.pdea.databinding.DeviceConnectionBinding;
import de.solrovik.pdea.databinding.WebViewScreenBinding;
import de.solrovik.pdea.databinding.ImageConfirmBinding;
import de.solrovik.pdea.databinding.PerformanceMeterBinding;
import de.solrovik.pdea.databinding.StartScreenBinding;
import de.solrovik.pdea.databinding.SectorInfoBinding;
import de.solrovik.pdea.databinding.TrackListBinding;
import de.solrovik.pdea.databinding.TrackSearchBinding;
import de.solrovik.pdea.databinding.AnalysisBinding2;
import de.solrovik.pdea.databinding.ToolbarWebViewBinding;
import de.solrovik.pdea.databinding.StartScreenBindingImpl;
import de.solrovik.pdea.databinding.ConstraintBindingImpl;
import de.solrovik.pdea.databinding.AnalysisBinding3;
import de.solrovik.pdea.databinding.ReferenceVideoBinding;
import de.solrovik.pdea.databinding.PreparationListBinding;
import de.solrovik.pdea.databinding.VehicleStatusBinding;
import de.solrovik.pdea.databinding.VideoPlayerBinding4;
import de.solrovik.pdea.databinding.HostActivityBinding;
import de.solrovik.pdea.databinding.TrackDownloadBinding;
import de.solrovik.pdea.databinding.TrackDetailBinding2;
import de.solrovik.pdea.databinding.AnalysisGraphBinding2;
import de.solrovik.pdea.databinding.PreparationPagerBinding;
import de.solrovik.pdea.databinding.SearchResultsBinding;
import de.solrovik.pdea.databinding.ModelListBinding;
import de.solrovik.pdea.databinding.GraphBinding2;
import de.solrovik.pdea.databinding.ExternalCameraSettingsBinding;
import de.solrovik.pdea.databinding.LicenseBindingImpl;
import de.solrovik.pdea.databinding.TrackEmptyBindingImpl;
import de.solrovik.pdea.databinding.MapDetailBindingImpl;
import de.solrovik.pdea.databinding.OnboardingBinding9;
import de.solrovik.pdea.databinding.PreparationItemBinding2;
import de.solrovik.pdea.databinding.ExternalCameraSettingsBinding2;
import de.solrovik.pdea.databinding.LiveViewBinding;
import de.solrovik.pdea.databinding.SettingsHintBinding;
import de.solrovik.pdea.databinding.AnalysisViewBinding2;
import de.solrovik.pdea.databinding.DatasetListBinding;
import de.solrovik.pdea.databinding.OnboardingVideoBinding;
import de.solrovik.pdea.databinding.PreparationItemBindingImpl;
import de.solrovik.pdea.databinding.UnitSettingsBindingImpl;
import de.solrovik.pdea.databinding.SettingsSearchBindingImpl;
import de.solrovik.pdea.databinding.MainBindingImpl;
import de.solrovik.pdea.databinding.TrackSummaryBinding;
import de.solrovik.pdea.databinding.QrScannerBindingImpl;
import de.solrovik.pdea.databinding.LiveDashboardBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps layout resource ids from R.layout to the generated ViewDataBinding classes in
 * de.solrovik.pdea.databinding. A lookup takes two steps. First, layoutIds turns the resource id into
 * a local id from 1 to 113. Then the root view's tag picks the class for the resource folder the
 * view was inflated from.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Zero is never used as a local id, because layoutIds.get answers 0 for an unknown resource id
   * and getDataBinder reads 0 as not mapped. The value also selects the group method. (id - 1) /
   * 50 sends 1..50 to createFirstGroupBinding, 51..100 to createSecondGroupBinding and 101..113 to
   * createThirdGroupBinding. Renumbering a constant therefore means moving its case into the group
   * its new value selects; otherwise that group's switch misses it and returns null.
   */
  private static final int LAYOUT_DIALOGACOUSTICANNOUNCEMENTS = 1;
  private static final int LAYOUT_DIALOGCONTACT = 2;
  private static final int LAYOUT_DIALOGDATABASEIMPORTANDEXPORT = 3;
  private static final int LAYOUT_DIALOGDRIVERS = 4;
  private static final int LAYOUT_DIALOGEXPORT = 5;
  private static final int LAYOUT_DIALOGFIELDOFVIEW = 6;
  private static final int LAYOUT_DIALOGORIENTATION = 7;
  private static final int LAYOUT_DIALOGRACINGMODE = 8;
  private static final int LAYOUT_DIALOGRESOLUTION = 9;
  private static final int LAYOUT_DIALOGSELECTCAMERAMODEL = 10;
  private static final int LAYOUT_DIALOGSELECTMODEL = 11;
  private static final int LAYOUT_DIALOGSELECTREFERENCE = 12;
  private static final int LAYOUT_DIALOGSPEEDUNIT = 13;
  private static final int LAYOUT_DIALOGSTORAGE = 14;
  private static final int LAYOUT_DIALOGTEMPERATUREUNIT = 15;
  private static final int LAYOUT_DIALOGTRACKFILTER = 16;
  private static final int LAYOUT_DIALOGVEHICLES = 17;
  /**
   * Local ids 18 to 104 belong to the fragment_ layouts, after the seventeen dialog_ layouts
   * above.
   */
  private static final int LAYOUT_FRAGMENTADDBASICVEHICLE = 18;
  private static final int LAYOUT_FRAGMENTADDDRIVER = 19;
  private static final int LAYOUT_FRAGMENTADDTRACKVIACAR = 20;
  private static final int LAYOUT_FRAGMENTADDTRACKVIAMAP = 21;
  private static final int LAYOUT_FRAGMENTANALYSIS = 22;
  private static final int LAYOUT_FRAGMENTANALYSISGRAPH = 23;
  private static final int LAYOUT_FRAGMENTANALYSISVIDEO = 24;
  private static final int LAYOUT_FRAGMENTANALYSISVIDEOPORTRAIT = 25;
  private static final int LAYOUT_FRAGMENTAPPONBOARDING = 26;
  private static final int LAYOUT_FRAGMENTAPPONBOARDINGPAGE = 27;
  private static final int LAYOUT_FRAGMENTAPPONBOARDINGPAGE6PERMISSIONS = 28;
  private static final int LAYOUT_FRAGMENTBACKUP = 29;
  private static final int LAYOUT_FRAGMENTCALIBRATION = 30;
  private static final int LAYOUT_FRAGMENTCHOOSEPCM = 31;
  private static final int LAYOUT_FRAGMENTCUSTOMGRAPH = 32;
  private static final int LAYOUT_FRAGMENTDATAPRIVACY = 33;
  private static final int LAYOUT_FRAGMENTDATABASEIMPORTANDEXPORT = 34;
  private static final int LAYOUT_FRAGMENTDATASETVIDEO = 35;
  private static final int LAYOUT_FRAGMENTDATASETS = 36;
  private static final int LAYOUT_FRAGMENTDATASETSLIST = 37;
  private static final int LAYOUT_FRAGMENTDELETERECORDING = 38;
  private static final int LAYOUT_FRAGMENTDEVELOP = 39;
  private static final int LAYOUT_FRAGMENTDEVELOP1 = 40;
  private static final int LAYOUT_FRAGMENTDEVELOP2 = 41;
  private static final int LAYOUT_FRAGMENTDEVELOP3 = 42;
  private static final int LAYOUT_FRAGMENTDISCLAIMER = 43;
  private static final int LAYOUT_FRAGMENTDRIVERDETAILS = 44;
  private static final int LAYOUT_FRAGMENTDRIVERS = 45;
  private static final int LAYOUT_FRAGMENTEXPIRED = 46;
  private static final int LAYOUT_FRAGMENTEXTERNVIDEO = 47;
  private static final int LAYOUT_FRAGMENTEXTERNALCAMERA = 48;
  private static final int LAYOUT_FRAGMENTEXTERNALCAMERALIST = 49;
  /**
   * 50 is the last id of the first group: (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_FRAGMENTFAQ = 50;
  /**
   * 51 opens the second group: (51 - 1) / 50 = 1.
   */
  private static final int LAYOUT_FRAGMENTFIRSTUSE = 51;
  private static final int LAYOUT_FRAGMENTGPSSIGNAL = 52;
  private static final int LAYOUT_FRAGMENTHELP = 53;
  private static final int LAYOUT_FRAGMENTIMPORT = 54;
  private static final int LAYOUT_FRAGMENTLANGUAGE = 55;
  private static final int LAYOUT_FRAGMENTLAPSSUMMARY = 56;
  private static final int LAYOUT_FRAGMENTLAPTIMER = 57;
  private static final int LAYOUT_FRAGMENTLEGAL = 58;
  private static final int LAYOUT_FRAGMENTLEGALTERMS = 59;
  private static final int LAYOUT_FRAGMENTLICENSE = 60;
  private static final int LAYOUT_FRAGMENTLICENSETEXTFILE = 61;
  private static final int LAYOUT_FRAGMENTLIVEVIEW = 62;
  private static final int LAYOUT_FRAGMENTMAIN = 63;
  private static final int LAYOUT_FRAGMENTNEWVEHICLE = 64;
  private static final int LAYOUT_FRAGMENTNOTONOFFICIALTRACK = 65;
  private static final int LAYOUT_FRAGMENTNOTONOFFICIALTRACKDISCLAIMER = 66;
  private static final int LAYOUT_FRAGMENTPCM = 67;
  private static final int LAYOUT_FRAGMENTPCM31STEPONE = 68;
  private static final int LAYOUT_FRAGMENTPCM40STEPONE = 69;
  private static final int LAYOUT_FRAGMENTPCM41STEPONE = 70;
  private static final int LAYOUT_FRAGMENTPERFORMANCE = 71;
  private static final int LAYOUT_FRAGMENTPREPARATION = 72;
  private static final int LAYOUT_FRAGMENTPREPARATIONDETAIL = 73;
  private static final int LAYOUT_FRAGMENTRECORDINGONBOARDING = 74;
  private static final int LAYOUT_FRAGMENTRECORDINGONBOARDINGPAGE = 75;
  private static final int LAYOUT_FRAGMENTSELECTLAP = 76;
  private static final int LAYOUT_FRAGMENTSELECTLAPDETAIL = 77;
  private static final int LAYOUT_FRAGMENTSETFOCUS = 78;
  private static final int LAYOUT_FRAGMENTSETTINGS = 79;
  private static final int LAYOUT_FRAGMENTSHAREDATACONNECTION = 80;
  private static final int LAYOUT_FRAGMENTSHAREPICTURE = 81;
  private static final int LAYOUT_FRAGMENTSHORTSTINTLIST = 82;
  private static final int LAYOUT_FRAGMENTSHORTSUMMARY = 83;
  private static final int LAYOUT_FRAGMENTSTART = 84;
  private static final int LAYOUT_FRAGMENTSTARTDOWNLOADDEMOVIDEO = 85;
  private static final int LAYOUT_FRAGMENTSTARTTRACK = 86;
  private static final int LAYOUT_FRAGMENTSTEPTWO = 87;
  private static final int LAYOUT_FRAGMENTSTINTSUMMARY = 88;
  private static final int LAYOUT_FRAGMENTSTINTS = 89;
  private static final int LAYOUT_FRAGMENTSYNCANALYSISGRAPH = 90;
  private static final int LAYOUT_FRAGMENTSYNCANALYSISVIDEO = 91;
  private static final int LAYOUT_FRAGMENTSYNCOVERVIEW = 92;
  private static final int LAYOUT_FRAGMENTSYNCSELECTVIDEO = 93;
  private static final int LAYOUT_FRAGMENTSYNCVIDEO = 94;
  private static final int LAYOUT_FRAGMENTTESTEXTERNCAM = 95;
  private static final int LAYOUT_FRAGMENTTRACK = 96;
  private static final int LAYOUT_FRAGMENTTRACKDETAIL = 97;
  private static final int LAYOUT_FRAGMENTTRACKDETAILSMAPVIEW = 98;
  private static final int LAYOUT_FRAGMENTTRACKS = 99;
  /**
   * 100 is the last id of the second group: (100 - 1) / 50 = 1.
   */
  private static final int LAYOUT_FRAGMENTUNLOCKBASICMODE = 100;
  /**
   * 101 opens the third group: (101 - 1) / 50 = 2.
   */
  private static final int LAYOUT_FRAGMENTUPDATEFIRMWARE = 101;
  private static final int LAYOUT_FRAGMENTVEHICLEDETAILS = 102;
  private static final int LAYOUT_FRAGMENTVEHICLESTATUS = 103;
  private static final int LAYOUT_FRAGMENTVEHICLES = 104;
  /**
   * Ids 105 to 113 belong to the layout_ and view_ prefixed layouts, all handled in the third
   * group.
   */
  private static final int LAYOUT_LAYOUTANALYSISINFO = 105;
  private static final int LAYOUT_LAYOUTLABELCONTAINER = 106;
  private static final int LAYOUT_LAYOUTLABELINFOITEM = 107;
  private static final int LAYOUT_LAYOUTVIDEOCOMPARELABELCONTAINER = 108;
  private static final int LAYOUT_LAYOUTVIDEOLABELCONTAINER = 109;
  private static final int LAYOUT_VIEWGOOGLESEARCHBAR = 110;
  private static final int LAYOUT_VIEWPREPARATIONHEADER = 111;
  private static final int LAYOUT_VIEWPREPARATIONMANUALCARITEM = 112;
  /**
   * 113 is the highest local id, equal to the number of put calls in the static block and to the
   * initial capacity of layoutIds.
   */
  private static final int LAYOUT_VIEWPREPARATIONMANUALGPSITEM = 113;

  /**
   * Keys are R.layout resource ids and values are the local ids above. SparseIntArray keeps keys
   * sorted and finds them by binary search, so lookups need no boxing. The capacity of 113 matches
   * the entries put below, and adding a layout only grows the array. The table is filled once
   * during class initialisation and is only read afterwards.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(113);

  static {
    // Each resource id is put once, and each local id from 1 to 113 appears once as a value.
    // Putting the same key twice would keep only the later value and leave the earlier constant's
    // case unreachable. The layout name in each put matches the name inside the tag strings
    // checked for that local id further down.
    layoutIds.put(R.layout.dialog_acoustic_announcements, LAYOUT_DIALOGACOUSTICANNOUNCEMENTS);
    layoutIds.put(R.layout.dialog_contact, LAYOUT_DIALOGCONTACT);
    layoutIds.put(R.layout.dialog_database_import_and_export, LAYOUT_DIALOGDATABASEIMPORTANDEXPORT);
    layoutIds.put(R.layout.dialog_drivers, LAYOUT_DIALOGDRIVERS);
    layoutIds.put(R.layout.dialog_export, LAYOUT_DIALOGEXPORT);
    layoutIds.put(R.layout.dialog_field_of_view, LAYOUT_DIALOGFIELDOFVIEW);
    layoutIds.put(R.layout.dialog_orientation, LAYOUT_DIALOGORIENTATION);
    layoutIds.put(R.layout.dialog_racing_mode, LAYOUT_DIALOGRACINGMODE);
    layoutIds.put(R.layout.dialog_resolution, LAYOUT_DIALOGRESOLUTION);
    layoutIds.put(R.layout.dialog_select_camera_model, LAYOUT_DIALOGSELECTCAMERAMODEL);
    layoutIds.put(R.layout.dialog_select_model, LAYOUT_DIALOGSELECTMODEL);
    layoutIds.put(R.layout.dialog_select_reference, LAYOUT_DIALOGSELECTREFERENCE);
    layoutIds.put(R.layout.dialog_speed_unit, LAYOUT_DIALOGSPEEDUNIT);
    layoutIds.put(R.layout.dialog_storage, LAYOUT_DIALOGSTORAGE);
    layoutIds.put(R.layout.dialog_temperature_unit, LAYOUT_DIALOGTEMPERATUREUNIT);
    layoutIds.put(R.layout.dialog_track_filter, LAYOUT_DIALOGTRACKFILTER);
    layoutIds.put(R.layout.dialog_vehicles, LAYOUT_DIALOGVEHICLES);
    layoutIds.put(R.layout.fragment_add_basic_vehicle, LAYOUT_FRAGMENTADDBASICVEHICLE);
    layoutIds.put(R.layout.fragment_add_driver, LAYOUT_FRAGMENTADDDRIVER);
    layoutIds.put(R.layout.fragment_add_track_via_car, LAYOUT_FRAGMENTADDTRACKVIACAR);
    layoutIds.put(R.layout.fragment_add_track_via_map, LAYOUT_FRAGMENTADDTRACKVIAMAP);
    layoutIds.put(R.layout.fragment_analysis, LAYOUT_FRAGMENTANALYSIS);
    layoutIds.put(R.layout.fragment_analysis_graph, LAYOUT_FRAGMENTANALYSISGRAPH);
    layoutIds.put(R.layout.fragment_analysis_video, LAYOUT_FRAGMENTANALYSISVIDEO);
    layoutIds.put(R.layout.fragment_analysis_video_portrait, LAYOUT_FRAGMENTANALYSISVIDEOPORTRAIT);
    layoutIds.put(R.layout.fragment_app_onboarding, LAYOUT_FRAGMENTAPPONBOARDING);
    layoutIds.put(R.layout.fragment_app_onboarding_page, LAYOUT_FRAGMENTAPPONBOARDINGPAGE);
    layoutIds.put(R.layout.fragment_app_onboarding_page6_permissions, LAYOUT_FRAGMENTAPPONBOARDINGPAGE6PERMISSIONS);
    layoutIds.put(R.layout.fragment_backup, LAYOUT_FRAGMENTBACKUP);
    layoutIds.put(R.layout.fragment_calibration, LAYOUT_FRAGMENTCALIBRATION);
    layoutIds.put(R.layout.fragment_choose_pcm, LAYOUT_FRAGMENTCHOOSEPCM);
    layoutIds.put(R.layout.fragment_custom_graph, LAYOUT_FRAGMENTCUSTOMGRAPH);
    layoutIds.put(R.layout.fragment_data_privacy, LAYOUT_FRAGMENTDATAPRIVACY);
    layoutIds.put(R.layout.fragment_database_import_and_export, LAYOUT_FRAGMENTDATABASEIMPORTANDEXPORT);
    layoutIds.put(R.layout.fragment_dataset_video, LAYOUT_FRAGMENTDATASETVIDEO);
    layoutIds.put(R.layout.fragment_datasets, LAYOUT_FRAGMENTDATASETS);
    layoutIds.put(R.layout.fragment_datasets_list, LAYOUT_FRAGMENTDATASETSLIST);
    layoutIds.put(R.layout.fragment_delete_recording, LAYOUT_FRAGMENTDELETERECORDING);
    layoutIds.put(R.layout.fragment_develop, LAYOUT_FRAGMENTDEVELOP);
    layoutIds.put(R.layout.fragment_develop1, LAYOUT_FRAGMENTDEVELOP1);
    layoutIds.put(R.layout.fragment_develop2, LAYOUT_FRAGMENTDEVELOP2);
    layoutIds.put(R.layout.fragment_develop3, LAYOUT_FRAGMENTDEVELOP3);
    layoutIds.put(R.layout.fragment_disclaimer, LAYOUT_FRAGMENTDISCLAIMER);
    layoutIds.put(R.layout.fragment_driver_details, LAYOUT_FRAGMENTDRIVERDETAILS);
    layoutIds.put(R.layout.fragment_drivers, LAYOUT_FRAGMENTDRIVERS);
    layoutIds.put(R.layout.fragment_expired, LAYOUT_FRAGMENTEXPIRED);
    layoutIds.put(R.layout.fragment_extern_video, LAYOUT_FRAGMENTEXTERNVIDEO);
    layoutIds.put(R.layout.fragment_external_camera, LAYOUT_FRAGMENTEXTERNALCAMERA);
    layoutIds.put(R.layout.fragment_external_camera_list, LAYOUT_FRAGMENTEXTERNALCAMERALIST);
    layoutIds.put(R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    layoutIds.put(R.layout.fragment_first_use, LAYOUT_FRAGMENTFIRSTUSE);
    layoutIds.put(R.layout.fragment_gps_signal, LAYOUT_FRAGMENTGPSSIGNAL);
    layoutIds.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    layoutIds.put(R.layout.fragment_import, LAYOUT_FRAGMENTIMPORT);
    layoutIds.put(R.layout.fragment_language, LAYOUT_FRAGMENTLANGUAGE);
    layoutIds.put(R.layout.fragment_laps_summary, LAYOUT_FRAGMENTLAPSSUMMARY);
    layoutIds.put(R.layout.fragment_laptimer, LAYOUT_FRAGMENTLAPTIMER);
    layoutIds.put(R.layout.fragment_legal, LAYOUT_FRAGMENTLEGAL);
    layoutIds.put(R.layout.fragment_legal_terms, LAYOUT_FRAGMENTLEGALTERMS);
    layoutIds.put(R.layout.fragment_license, LAYOUT_FRAGMENTLICENSE);
    layoutIds.put(R.layout.fragment_license_text_file, LAYOUT_FRAGMENTLICENSETEXTFILE);
    layoutIds.put(R.layout.fragment_liveview, LAYOUT_FRAGMENTLIVEVIEW);
    layoutIds.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    layoutIds.put(R.layout.fragment_new_vehicle, LAYOUT_FRAGMENTNEWVEHICLE);
    layoutIds.put(R.layout.fragment_not_on_official_track, LAYOUT_FRAGMENTNOTONOFFICIALTRACK);
    layoutIds.put(R.layout.fragment_not_on_official_track_disclaimer, LAYOUT_FRAGMENTNOTONOFFICIALTRACKDISCLAIMER);
    layoutIds.put(R.layout.fragment_pcm, LAYOUT_FRAGMENTPCM);
    layoutIds.put(R.layout.fragment_pcm_3_1_step_one, LAYOUT_FRAGMENTPCM31STEPONE);
    layoutIds.put(R.layout.fragment_pcm_4_0_step_one, LAYOUT_FRAGMENTPCM40STEPONE);
    layoutIds.put(R.layout.fragment_pcm_4_1_step_one, LAYOUT_FRAGMENTPCM41STEPONE);
    layoutIds.put(R.layout.fragment_performance, LAYOUT_FRAGMENTPERFORMANCE);
    layoutIds.put(R.layout.fragment_preparation, LAYOUT_FRAGMENTPREPARATION);
    layoutIds.put(R.layout.fragment_preparation_detail, LAYOUT_FRAGMENTPREPARATIONDETAIL);
    layoutIds.put(R.layout.fragment_recording_onboarding, LAYOUT_FRAGMENTRECORDINGONBOARDING);
    layoutIds.put(R.layout.fragment_recording_onboarding_page, LAYOUT_FRAGMENTRECORDINGONBOARDINGPAGE);
    layoutIds.put(R.layout.fragment_select_lap, LAYOUT_FRAGMENTSELECTLAP);
    layoutIds.put(R.layout.fragment_select_lap_detail, LAYOUT_FRAGMENTSELECTLAPDETAIL);
    layoutIds.put(R.layout.fragment_set_focus, LAYOUT_FRAGMENTSETFOCUS);
    layoutIds.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    layoutIds.put(R.layout.fragment_share_data_connection, LAYOUT_FRAGMENTSHAREDATACONNECTION);
    layoutIds.put(R.layout.fragment_share_picture, LAYOUT_FRAGMENTSHAREPICTURE);
    layoutIds.put(R.layout.fragment_short_stint_list, LAYOUT_FRAGMENTSHORTSTINTLIST);
    layoutIds.put(R.layout.fragment_short_summary, LAYOUT_FRAGMENTSHORTSUMMARY);
    layoutIds.put(R.layout.fragment_start, LAYOUT_FRAGMENTSTART);
    layoutIds.put(R.layout.fragment_start_download_demo_video, LAYOUT_FRAGMENTSTARTDOWNLOADDEMOVIDEO);
    layoutIds.put(R.layout.fragment_start_track, LAYOUT_FRAGMENTSTARTTRACK);
    layoutIds.put(R.layout.fragment_step_two, LAYOUT_FRAGMENTSTEPTWO);
    layoutIds.put(R.layout.fragment_stint_summary, LAYOUT_FRAGMENTSTINTSUMMARY);
    layoutIds.put(R.layout.fragment_stints, LAYOUT_FRAGMENTSTINTS);
    layoutIds.put(R.layout.fragment_sync_analysis_graph, LAYOUT_FRAGMENTSYNCANALYSISGRAPH);
    layoutIds.put(R.layout.fragment_sync_analysis_video, LAYOUT_FRAGMENTSYNCANALYSISVIDEO);
    layoutIds.put(R.layout.fragment_sync_overview, LAYOUT_FRAGMENTSYNCOVERVIEW);
    layoutIds.put(R.layout.fragment_sync_select_video, LAYOUT_FRAGMENTSYNCSELECTVIDEO);
    layoutIds.put(R.layout.fragment_sync_video, LAYOUT_FRAGMENTSYNCVIDEO);
    layoutIds.put(R.layout.fragment_test_extern_cam, LAYOUT_FRAGMENTTESTEXTERNCAM);
    layoutIds.put(R.layout.fragment_track, LAYOUT_FRAGMENTTRACK);
    layoutIds.put(R.layout.fragment_track_detail, LAYOUT_FRAGMENTTRACKDETAIL);
    layoutIds.put(R.layout.fragment_track_details_map_view, LAYOUT_FRAGMENTTRACKDETAILSMAPVIEW);
    layoutIds.put(R.layout.fragment_tracks, LAYOUT_FRAGMENTTRACKS);
    layoutIds.put(R.layout.fragment_unlock_basic_mode, LAYOUT_FRAGMENTUNLOCKBASICMODE);
    layoutIds.put(R.layout.fragment_update_firmware, LAYOUT_FRAGMENTUPDATEFIRMWARE);
    layoutIds.put(R.layout.fragment_vehicle_details, LAYOUT_FRAGMENTVEHICLEDETAILS);
    layoutIds.put(R.layout.fragment_vehicle_status, LAYOUT_FRAGMENTVEHICLESTATUS);
    layoutIds.put(R.layout.fragment_vehicles, LAYOUT_FRAGMENTVEHICLES);
    layoutIds.put(R.layout.layout_analysis_info, LAYOUT_LAYOUTANALYSISINFO);
    layoutIds.put(R.layout.layout_label_container, LAYOUT_LAYOUTLABELCONTAINER);
    layoutIds.put(R.layout.layout_label_info_item, LAYOUT_LAYOUTLABELINFOITEM);
    layoutIds.put(R.layout.layout_video_compare_label_container, LAYOUT_LAYOUTVIDEOCOMPARELABELCONTAINER);
    layoutIds.put(R.layout.layout_video_label_container, LAYOUT_LAYOUTVIDEOLABELCONTAINER);
    layoutIds.put(R.layout.view_google_search_bar, LAYOUT_VIEWGOOGLESEARCHBAR);
    layoutIds.put(R.layout.view_preparation_header, LAYOUT_VIEWPREPARATIONHEADER);
    layoutIds.put(R.layout.view_preparation_manual_car_item, LAYOUT_VIEWPREPARATIONMANUALCARITEM);
    layoutIds.put(R.layout.view_preparation_manual_gps_item, LAYOUT_VIEWPREPARATIONMANUALGPSITEM);
  }

  /**
   * Returns a new list on each call that holds one new instance of the mapper from
   * androidx.databinding.library.baseAdapters, so the data binding framework loads that mapper
   * next to this one. Layout ids absent from layoutIds are not handled in this class; they make
   * getDataBinder return null. The list capacity of 1 matches the single add.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding for a single root view. Example: R.layout.fragment_main maps to 63, (63 -
   * 1) / 50 = 1 selects createSecondGroupBinding, and a tag of "layout-land/fragment_main_0" there
   * yields a MainBinding. A layoutId missing from the table returns null before the tag is read,
   * so views from unmapped layouts never throw here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key. Since no local id is 0, the > 0 test
    // separates mapped from unmapped layouts.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the resource folder and the layout the root came from. That is how two
      // folder variants sharing one local id reach different binding classes in the group methods.
      final Object tag = view.getTag();
      // A mapped layout whose root carries no tag fails at once with a RuntimeException instead of
      // returning null. The group methods therefore only ever receive a non-null tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are dispatched in groups of 50
      switch((localizedLayoutId - 1) / 50) {
        // Local ids 1..50, for example 22 for fragment_analysis: (22 - 1) / 50 = 0.
        case 0: {
          return createFirstGroupBinding(component, view, localizedLayoutId, tag);
        }
        // Local ids 51..100, for example 72 for fragment_preparation: (72 - 1) / 50 = 1.
        case 1: {
          return createSecondGroupBinding(component, view, localizedLayoutId, tag);
        }
        // Local ids 101..113, for example 113: (113 - 1) / 50 = 2. No table value yields a
        // quotient above 2, since the largest is 113.
        case 2: {
          return createThirdGroupBinding(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for any layoutId that layoutIds does not contain, and for a quotient without a case.
    return null;
  }

  /**
   * Handles local ids 1 to 50. Each case accepts only the exact tag strings listed for its layout
   * and builds a new binding over the given view on the first match; any other tag throws
   * IllegalArgumentException. Every id from 1 to 50 has a case, so the trailing null is reached
   * only if this method gets an id outside that range.
   */
  private final ViewDataBinding createFirstGroupBinding(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // Tag strings have the form folder/layoutname_0. Here "layout/" is the default folder and
      // the name is the one put for local id 1 in the static block.
      case  LAYOUT_DIALOGACOUSTICANNOUNCEMENTS: {
        // The literal is the receiver of equals, so the call never dereferences the tag. A tag of
        // another type, such as an Integer set through setTag, compares unequal and ends in the
        // throw.
        if ("layout/dialog_acoustic_announcements_0".equals(tag)) {
          // A new binding object is constructed on every call; this class keeps no cache, so two
          // calls for the same view create two instances.
          return new SettingsSwitchesBinding2(component, view);
        }
        // The message carries the received tag. That shows which folder variant arrived when a
        // qualified copy of the layout exists without a matching branch here.
        throw new IllegalArgumentException("The tag for dialog_acoustic_announcements is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONTACT: {
        if ("layout/dialog_contact_0".equals(tag)) {
          // Written fully qualified because the class is not imported above; it is still taken
          // from the same databinding package.
          return new de.solrovik.pdea.databinding.SettingsListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDATABASEIMPORTANDEXPORT: {
        if ("layout/dialog_database_import_and_export_0".equals(tag)) {
          return new de.solrovik.pdea.databinding.ImportExportDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_database_import_and_export is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGDRIVERS: {
        if ("layout/dialog_drivers_0".equals(tag)) {
          return new de.solrovik.pdea.databinding.ListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_drivers is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGEXPORT: {
        if ("layout/dialog_export_0".equals(tag)) {
          // A binding class name need not echo its layout name: dialog_export is wrapped by
          // AnalysisInfoBinding, and this pairing alone decides which class the caller receives.
          return new AnalysisInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_export is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFIELDOFVIEW: {
        if ("layout/dialog_field_of_view_0".equals(tag)) {
          return new FovListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_field_of_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGORIENTATION: {
        if ("layout/dialog_orientation_0".equals(tag)) {
          return new OrientationDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_orientation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRACINGMODE: {
        if ("layout/dialog_racing_mode_0".equals(tag)) {
          return new StartMenuBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_racing_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGRESOLUTION: {
        if ("layout/dialog_resolution_0".equals(tag)) {
          return new TrackListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_resolution is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTCAMERAMODEL: {
        if ("layout/dialog_select_camera_model_0".equals(tag)) {
          // Also fully qualified, for the same reason as the dialog_contact case.
          return new de.solrovik.pdea.databinding.PurchaseOptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_camera_model is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTMODEL: {
        if ("layout/dialog_select_model_0".equals(tag)) {
          return new ModelListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_model is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSELECTREFERENCE: {
        if ("layout/dialog_select_reference_0".equals(tag)) {
          return new de.solrovik.pdea.databinding.LapSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_select_reference is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSPEEDUNIT: {
        if ("layout/dialog_speed_unit_0".equals(tag)) {
          // dialog_speed_unit is bound by UnitSettingsBindingImpl, while dialog_temperature_unit
          // below gets TemperatureBinding, so the two unit dialogs yield different types.
          return new UnitSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_speed_unit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSTORAGE: {
        if ("layout/dialog_storage_0".equals(tag)) {
          return new StorageSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_storage is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTEMPERATUREUNIT: {
        if ("layout/dialog_temperature_unit_0".equals(tag)) {
          return new TemperatureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_temperature_unit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTRACKFILTER: {
        if ("layout/dialog_track_filter_0".equals(tag)) {
          return new TrackSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_track_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVEHICLES: {
        if ("layout/dialog_vehicles_0".equals(tag)) {
          return new HeaderListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_vehicles is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDBASICVEHICLE: {
        if ("layout/fragment_add_basic_vehicle_0".equals(tag)) {
          return new AddVehicleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_basic_vehicle is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDDRIVER: {
        if ("layout/fragment_add_driver_0".equals(tag)) {
          return new NameEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_driver is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDTRACKVIACAR: {
        if ("layout/fragment_add_track_via_car_0".equals(tag)) {
          return new MapTrackBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_track_via_car is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTADDTRACKVIAMAP: {
        if ("layout/fragment_add_track_via_map_0".equals(tag)) {
          return new MapFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_add_track_via_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANALYSIS: {
        // fragment_analysis has two folder variants under one local id. A landscape root gets
        // AnalysisBinding3 and a default-folder root gets AnalysisBinding2. The order of the two
        // tests does not matter, since a tag can equal only one string.
        if ("layout-land/fragment_analysis_0".equals(tag)) {
          return new AnalysisBinding3(component, view);
        }
        if ("layout/fragment_analysis_0".equals(tag)) {
          return new AnalysisBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_analysis is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANALYSISGRAPH: {
        // A landscape root of fragment_analysis_graph yields GraphBinding2 and a default one
        // yields AnalysisGraphBinding2. Code that casts the returned ViewDataBinding to one of
        // them must allow for the other folder variant.
        if ("layout-land/fragment_analysis_graph_0".equals(tag)) {
          return new GraphBinding2(component, view);
        }
        if ("layout/fragment_analysis_graph_0".equals(tag)) {
          return new AnalysisGraphBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_analysis_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANALYSISVIDEO: {
        // Both variants bind the players' positions through AnalysisViewBinding2, so the video
        // seeks per lap in landscape as well. Both share LAYOUT_FRAGMENTANALYSISVIDEO.
        if ("layout/fragment_analysis_video_0".equals(tag)) {
          return new AnalysisViewBinding2(component, view);
        }
        if ("layout-land/fragment_analysis_video_0".equals(tag)) {
          return new AnalysisViewBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_analysis_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTANALYSISVIDEOPORTRAIT: {
        // fragment_analysis_video_portrait is a separate layout with its own local id 25, not a
        // folder variant of id 24. It has one default-folder tag and its own class.
        if ("layout/fragment_analysis_video_portrait_0".equals(tag)) {
          return new AnalysisItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_analysis_video_portrait is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAPPONBOARDING: {
        if ("layout/fragment_app_onboarding_0".equals(tag)) {
          return new OnboardingBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAPPONBOARDINGPAGE: {
        if ("layout/fragment_app_onboarding_page_0".equals(tag)) {
          return new VideoOnboardingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_onboarding_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAPPONBOARDINGPAGE6PERMISSIONS: {
        if ("layout/fragment_app_onboarding_page6_permissions_0".equals(tag)) {
          // fragment_app_onboarding_page6_permissions has local id 28 and its own class, separate
          // from the plain onboarding page at 27.
          return new OnboardingBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_onboarding_page6_permissions is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBACKUP: {
        if ("layout/fragment_backup_0".equals(tag)) {
          return new BackupSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_backup is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALIBRATION: {
        if ("layout/fragment_calibration_0".equals(tag)) {
          return new CalibrationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calibration is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSEPCM: {
        if ("layout/fragment_choose_pcm_0".equals(tag)) {
          return new VehicleAlertBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_pcm is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCUSTOMGRAPH: {
        if ("layout/fragment_custom_graph_0".equals(tag)) {
          return new DatasetSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATAPRIVACY: {
        if ("layout/fragment_data_privacy_0".equals(tag)) {
          // fragment_data_privacy is the only layout bound by WebViewScreenBinding; fragment_legal
          // and fragment_legal_terms in the second group each get their own class.
          return new WebViewScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_data_privacy is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATABASEIMPORTANDEXPORT: {
        if ("layout/fragment_database_import_and_export_0".equals(tag)) {
          // Fully qualified, like the other inline class names in this method.
          return new de.solrovik.pdea.databinding.ImportBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_database_import_and_export is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATASETVIDEO: {
        if ("layout/fragment_dataset_video_0".equals(tag)) {
          return new de.solrovik.pdea.databinding.VehicleDashboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dataset_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATASETS: {
        if ("layout/fragment_datasets_0".equals(tag)) {
          // fragment_datasets and fragment_datasets_list, ids 36 and 37, are separate layouts with
          // different binding classes.
          return new de.solrovik.pdea.databinding.AnalysisTabsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_datasets is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDATASETSLIST: {
        if ("layout/fragment_datasets_list_0".equals(tag)) {
          return new DatasetListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_datasets_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDELETERECORDING: {
        if ("layout/fragment_delete_recording_0".equals(tag)) {
          return new StintEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_delete_recording is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVELOP: {
        if ("layout/fragment_develop_0".equals(tag)) {
          // fragment_develop and its numbered siblings at 40, 41 and 42 are four distinct layouts,
          // each with a single default-folder tag and its own class.
          return new PagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_develop is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVELOP1: {
        if ("layout/fragment_develop1_0".equals(tag)) {
          return new DebugBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_develop1 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVELOP2: {
        if ("layout/fragment_develop2_0".equals(tag)) {
          return new PerformanceMeterDebugBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_develop2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVELOP3: {
        if ("layout/fragment_develop3_0".equals(tag)) {
          return new SingleLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_develop3 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCLAIMER: {
        if ("layout/fragment_disclaimer_0".equals(tag)) {
          // A DisclaimerBindingImpl is created for fragment_disclaimer.
          // fragment_not_on_official_track_disclaimer in the second group maps to
          // NotificationBinding instead.
          return new DisclaimerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_disclaimer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDRIVERDETAILS: {
        if ("layout/fragment_driver_details_0".equals(tag)) {
          return new ProfileEditBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_driver_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDRIVERS: {
        if ("layout/fragment_drivers_0".equals(tag)) {
          return new RecyclerListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_drivers is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEXPIRED: {
        if ("layout/fragment_expired_0".equals(tag)) {
          return new ImageConfirmBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_expired is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEXTERNVIDEO: {
        if ("layout/fragment_extern_video_0".equals(tag)) {
          // fragment_extern_video yields ReferenceVideoBinding from the default folder and
          // VideoPlayerBinding4 from the landscape folder. Here the default tag is tested first,
          // which changes nothing because only one string can match.
          return new ReferenceVideoBinding(component, view);
        }
        if ("layout-land/fragment_extern_video_0".equals(tag)) {
          return new VideoPlayerBinding4(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_extern_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEXTERNALCAMERA: {
        if ("layout/fragment_external_camera_0".equals(tag)) {
          return new ExternalCameraSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_external_camera is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEXTERNALCAMERALIST: {
        if ("layout/fragment_external_camera_list_0".equals(tag)) {
          // fragment_external_camera_list, id 49, yields ExternalCameraSettingsBinding2, distinct
          // from the ExternalCameraSettingsBinding built for fragment_external_camera at 48.
          return new ExternalCameraSettingsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_external_camera_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAQ: {
        if ("layout/fragment_faq_0".equals(tag)) {
          // Last case of the first group, local id 50.
          return new SettingsSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
      }
    }
    // Unreached for ids 1..50, since each of them has a case above.
    return null;
  }

  /**
   * Handles local ids 51 to 100 with the same per-case rule: an exact tag match builds a new
   * binding, and any other tag throws IllegalArgumentException naming the layout. Each of the
   * fifty ids in that range has a case.
   */
  private final ViewDataBinding createSecondGroupBinding(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_FRAGMENTFIRSTUSE: {
        if ("layout/fragment_first_use_0".equals(tag)) {
          // Fully qualified, as the class is not among the imports.
          return new de.solrovik.pdea.databinding.ProfileSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_first_use is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGPSSIGNAL: {
        if ("layout/fragment_gps_signal_0".equals(tag)) {
          // fragment_gps_signal yields PreparationBinding3. fragment_update_firmware and
          // fragment_vehicle_status in the third group yield PreparationBinding2 and
          // PreparationBindingImpl, three different types.
          return new PreparationBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gps_signal is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHELP: {
        if ("layout/fragment_help_0".equals(tag)) {
          return new SettingsToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTIMPORT: {
        if ("layout/fragment_import_0".equals(tag)) {
          return new ImportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_import is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLANGUAGE: {
        if ("layout/fragment_language_0".equals(tag)) {
          // Fully qualified, like the other inline names.
          return new de.solrovik.pdea.databinding.RecyclerSettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_language is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLAPSSUMMARY: {
        if ("layout/fragment_laps_summary_0".equals(tag)) {
          // fragment_laps_summary, id 56, is bound by AnalysisBindingImpl, a class distinct from
          // the AnalysisBinding2 and AnalysisBinding3 picked for fragment_analysis.
          return new AnalysisBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_laps_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLAPTIMER: {
        if ("layout/fragment_laptimer_0".equals(tag)) {
          return new LiveSpeedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_laptimer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEGAL: {
        if ("layout/fragment_legal_0".equals(tag)) {
          // fragment_legal, id 58, and fragment_legal_terms, id 59, are bound by WebToolbarBinding
          // and ToolbarWebViewBinding respectively.
          return new WebToolbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_legal is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLEGALTERMS: {
        if ("layout/fragment_legal_terms_0".equals(tag)) {
          return new ToolbarWebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_legal_terms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLICENSE: {
        if ("layout/fragment_license_0".equals(tag)) {
          return new HostActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_license is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLICENSETEXTFILE: {
        if ("layout/fragment_license_text_file_0".equals(tag)) {
          return new LicenseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_license_text_file is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIVEVIEW: {
        if ("layout/fragment_liveview_0".equals(tag)) {
          return new LiveViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_liveview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAIN: {
        if ("layout/fragment_main_0".equals(tag)) {
          // fragment_main gives MainBindingImpl from the default folder and MainBinding from the
          // landscape folder. Both are built through the (component, view) constructor, and only
          // the tag decides which one is returned.
          return new MainBindingImpl(component, view);
        }
        if ("layout-land/fragment_main_0".equals(tag)) {
          return new MainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWVEHICLE: {
        if ("layout/fragment_new_vehicle_0".equals(tag)) {
          // fragment_new_vehicle yields ProfileBinding2, while fragment_vehicle_details in the
          // third group yields ProfileBinding3.
          return new ProfileBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_vehicle is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTONOFFICIALTRACK: {
        if ("layout/fragment_not_on_official_track_0".equals(tag)) {
          return new CountdownBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_not_on_official_track is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOTONOFFICIALTRACKDISCLAIMER: {
        if ("layout/fragment_not_on_official_track_disclaimer_0".equals(tag)) {
          return new NotificationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_not_on_official_track_disclaimer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPCM: {
        if ("layout/fragment_pcm_0".equals(tag)) {
          return new ConnectionGuideBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pcm is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPCM31STEPONE: {
        if ("layout/fragment_pcm_3_1_step_one_0".equals(tag)) {
          // The three step_one layouts, ids 68, 69 and 70, each have their own case and class, and
          // each accepts only its default-folder tag.
          return new OnboardingBinding5(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pcm_3_1_step_one is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPCM40STEPONE: {
        if ("layout/fragment_pcm_4_0_step_one_0".equals(tag)) {
          return new OnboardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pcm_4_0_step_one is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPCM41STEPONE: {
        if ("layout/fragment_pcm_4_1_step_one_0".equals(tag)) {
          return new OnboardingBinding7(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pcm_4_1_step_one is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERFORMANCE: {
        if ("layout/fragment_performance_0".equals(tag)) {
          return new PerformanceMeterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_performance is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREPARATION: {
        if ("layout/fragment_preparation_0".equals(tag)) {
          return new PreparationListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preparation is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPREPARATIONDETAIL: {
        if ("layout/fragment_preparation_detail_0".equals(tag)) {
          return new PreparationPagerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_preparation_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRECORDINGONBOARDING: {
        if ("layout/fragment_recording_onboarding_0".equals(tag)) {
          // fragment_recording_onboarding at 74 and its page layout at 75 get OnboardingBinding9
          // and OnboardingVideoBinding.
          return new OnboardingBinding9(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recording_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRECORDINGONBOARDINGPAGE: {
        if ("layout/fragment_recording_onboarding_page_0".equals(tag)) {
          return new OnboardingVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_recording_onboarding_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELECTLAP: {
        if ("layout/fragment_select_lap_0".equals(tag)) {
          return new ReferenceSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_lap is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELECTLAPDETAIL: {
        if ("layout/fragment_select_lap_detail_0".equals(tag)) {
          return new ReferenceListBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_lap_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETFOCUS: {
        if ("layout/fragment_set_focus_0".equals(tag)) {
          return new CameraFocusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_set_focus is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGS: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new SettingsBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHAREDATACONNECTION: {
        if ("layout/fragment_share_data_connection_0".equals(tag)) {
          return new ShareDataConnectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_data_connection is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHAREPICTURE: {
        if ("layout/fragment_share_picture_0".equals(tag)) {
          // fragment_share_picture, id 81, is bound by MapDataBindingImpl.
          return new MapDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share_picture is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHORTSTINTLIST: {
        if ("layout/fragment_short_stint_list_0".equals(tag)) {
          return new PinnedListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_short_stint_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHORTSUMMARY: {
        if ("layout/fragment_short_summary_0".equals(tag)) {
          return new LiveDashboardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_short_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTART: {
        if ("layout/fragment_start_0".equals(tag)) {
          // fragment_start yields StartScreenBinding from the default folder and
          // StartScreenBindingImpl from the landscape folder.
          return new StartScreenBinding(component, view);
        }
        if ("layout-land/fragment_start_0".equals(tag)) {
          return new StartScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTARTDOWNLOADDEMOVIDEO: {
        if ("layout/fragment_start_download_demo_video_0".equals(tag)) {
          return new TrackDownloadBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start_download_demo_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTARTTRACK: {
        // Only the layout-land tag is accepted for fragment_start_track. A root tagged from the
        // default folder reaches the throw below.
        if ("layout-land/fragment_start_track_0".equals(tag)) {
          return new TrackEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_start_track is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTEPTWO: {
        if ("layout/fragment_step_two_0".equals(tag)) {
          return new SettingsHintBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_step_two is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTINTSUMMARY: {
        if ("layout-land/fragment_stint_summary_0".equals(tag)) {
          // fragment_stint_summary yields AnalysisSheetBinding in landscape and
          // TrackSummaryBinding from the default folder.
          return new AnalysisSheetBinding(component, view);
        }
        if ("layout/fragment_stint_summary_0".equals(tag)) {
          return new TrackSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_stint_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTINTS: {
        if ("layout/fragment_stints_0".equals(tag)) {
          return new StintListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_stints is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCANALYSISGRAPH: {
        if ("layout/fragment_sync_analysis_graph_0".equals(tag)) {
          // The five sync layouts, ids 90 to 94, each have their own case. Only
          // fragment_sync_select_video at 93 accepts a second folder variant.
          return new GraphBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_analysis_graph is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCANALYSISVIDEO: {
        if ("layout/fragment_sync_analysis_video_0".equals(tag)) {
          return new VideoItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_analysis_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCOVERVIEW: {
        if ("layout/fragment_sync_overview_0".equals(tag)) {
          return new VideoAnalysisBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCSELECTVIDEO: {
        // Both tags select VideoSelectionBinding: the landscape layout holds the same views, which
        // the select screen reads in either orientation. Both share LAYOUT_FRAGMENTSYNCSELECTVIDEO.
        if ("layout-land/fragment_sync_select_video_0".equals(tag)) {
          return new VideoSelectionBinding(component, view);
        }
        if ("layout/fragment_sync_select_video_0".equals(tag)) {
          return new VideoSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_select_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSYNCVIDEO: {
        if ("layout/fragment_sync_video_0".equals(tag)) {
          return new AnalysisSyncBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sync_video is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTESTEXTERNCAM: {
        if ("layout/fragment_test_extern_cam_0".equals(tag)) {
          return new DeviceConnectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_test_extern_cam is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRACK: {
        if ("layout/fragment_track_0".equals(tag)) {
          // fragment_track, id 96, yields ConstraintBindingImpl. fragment_tracks, id 99, further
          // down yields TrackSearchBinding.
          return new ConstraintBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_track is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRACKDETAIL: {
        if ("layout/fragment_track_detail_0".equals(tag)) {
          return new TrackDetailBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_track_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRACKDETAILSMAPVIEW: {
        if ("layout/fragment_track_details_map_view_0".equals(tag)) {
          return new MapDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_track_details_map_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTTRACKS: {
        if ("layout/fragment_tracks_0".equals(tag)) {
          return new TrackSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_tracks is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTUNLOCKBASICMODE: {
        if ("layout/fragment_unlock_basic_mode_0".equals(tag)) {
          // Last case of the second group, local id 100.
          return new QrScannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_unlock_basic_mode is invalid. Received: " + tag);
      }
    }
    // Unreached for ids 51..100, all of which have cases above.
    return null;
  }

  /**
   * Handles local ids 101 to 113 with the same tag matching and throwing as the other two groups.
   * Each id in that range has a case.
   */
  private final ViewDataBinding createThirdGroupBinding(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_FRAGMENTUPDATEFIRMWARE: {
        if ("layout/fragment_update_firmware_0".equals(tag)) {
          // Fully qualified, as the class is not imported.
          return new de.solrovik.pdea.databinding.PreparationBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_update_firmware is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVEHICLEDETAILS: {
        if ("layout/fragment_vehicle_details_0".equals(tag)) {
          return new ProfileBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVEHICLESTATUS: {
        if ("layout/fragment_vehicle_status_0".equals(tag)) {
          return new PreparationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicle_status is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTVEHICLES: {
        if ("layout/fragment_vehicles_0".equals(tag)) {
          return new VehicleListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_vehicles is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTANALYSISINFO: {
        if ("layout/layout_analysis_info_0".equals(tag)) {
          return new AnalysisSceneBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_analysis_info is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLABELCONTAINER: {
        if ("layout/layout_label_container_0".equals(tag)) {
          // layout_label_container yields ParamGridBinding from the default folder and
          // ParamsBinding from the landscape folder.
          return new ParamGridBinding(component, view);
        }
        if ("layout-land/layout_label_container_0".equals(tag)) {
          return new ParamsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_label_container is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLABELINFOITEM: {
        if ("layout/layout_label_info_item_0".equals(tag)) {
          return new DividerLabelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_label_info_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOCOMPARELABELCONTAINER: {
        if ("layout/layout_video_compare_label_container_0".equals(tag)) {
          // layout_video_compare_label_container, id 108, and layout_video_label_container, id
          // 109, are bound by SectorInfoBinding and VehicleStatusBinding.
          return new SectorInfoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_compare_label_container is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTVIDEOLABELCONTAINER: {
        if ("layout/layout_video_label_container_0".equals(tag)) {
          return new VehicleStatusBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_video_label_container is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWGOOGLESEARCHBAR: {
        if ("layout/view_google_search_bar_0".equals(tag)) {
          return new SearchResultsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_google_search_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREPARATIONHEADER: {
        if ("layout/view_preparation_header_0".equals(tag)) {
          // view_preparation_header, id 111, yields PreparationItemBinding2, a different class
          // from the two item layouts that follow.
          return new PreparationItemBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for view_preparation_header is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREPARATIONMANUALCARITEM: {
        if ("layout/view_preparation_manual_car_item_0".equals(tag)) {
          // The manual car item, id 112, and the manual gps item, id 113, get
          // PreparationItemBindingImpl and PreparationItemBinding. Code inflating both receives
          // two distinct types.
          return new PreparationItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_preparation_manual_car_item is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPREPARATIONMANUALGPSITEM: {
        if ("layout/view_preparation_manual_gps_item_0".equals(tag)) {
          return new PreparationItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for view_preparation_manual_gps_item is invalid. Received: " + tag);
      }
    }
    // Unreached for ids 101..113, each of which has a case above.
    return null;
  }

  /**
   * Overload that receives the root as an array of views. A null or empty array returns null, and
   * so does a layoutId absent from layoutIds. For a mapped id, views[0] must carry a tag or a
   * RuntimeException is thrown; past that check no group method is called and the result is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The guard runs before views[0] is read, so an empty array cannot raise
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view overload: 0 means the layout is not mapped.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the rest of the array is not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for every input that does not throw.
    return null;
  }
}
