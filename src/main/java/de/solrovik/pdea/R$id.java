/*
 * Holds 2080 named int constants, one per field, whose values run without gaps from 2131361792 to
 * 2131363871, each one higher than the field before it. Fields are ordered by case-sensitive ASCII
 * comparison of their names, so uppercase names come first, then names starting with an
 * underscore, then lowercase names. A field's value is always the base 2131361792 plus its
 * position in that order. The class has no state or behavior of its own; callers read the
 * constants as plain ints, and because each is a static final int set from a literal, the compiler
 * copies the number into every class that uses it.
 */
package de.solrovik.pdea;

/**
 * Final, with only a private constructor, so the class can be neither subclassed nor instantiated
 * from outside. Every field is a constant expression, so any field can be used as a switch case
 * label. Because every value is distinct, two such labels never clash. Since values are inlined at
 * compile time, a class compiled against one set of numbers keeps those numbers until it is
 * recompiled.
 */
public final class R$id {
  /**
   * ALT is position 0, so its value 2131361792 is the base every later value counts up from; it
   * sorts first because 'A' (65) is the lowest leading character of any name here.
   */
  public static final int ALT = 2131361792;
  
  public static final int BOTTOM_END = 2131361793;
  
  public static final int BOTTOM_START = 2131361794;
  
  public static final int CTRL = 2131361795;
  
  public static final int FUNCTION = 2131361796;
  
  public static final int META = 2131361797;
  
  public static final int NO_DEBUG = 2131361798;
  
  /**
   * The bare PAGTextView sorts ahead of every suffixed sibling because a string that is a prefix
   * of another compares as smaller; it takes position 7, so its value is 2131361792 + 7 =
   * 2131361799.
   */
  public static final int PAGTextView = 2131361799;
  
  public static final int PAGTextView1 = 2131361800;
  
  /**
   * Suffixes compare character by character, not as numbers: '1' then '0' puts PAGTextView10 right
   * after PAGTextView1, and PAGTextView2 lands much later at 2131361811 instead of 2131361801.
   */
  public static final int PAGTextView10 = 2131361801;
  
  public static final int PAGTextView11 = 2131361802;
  
  public static final int PAGTextView12 = 2131361803;
  
  public static final int PAGTextView13 = 2131361804;
  
  public static final int PAGTextView14 = 2131361805;
  
  public static final int PAGTextView15 = 2131361806;
  
  public static final int PAGTextView16 = 2131361807;
  
  public static final int PAGTextView17 = 2131361808;
  
  public static final int PAGTextView18 = 2131361809;
  
  public static final int PAGTextView19 = 2131361810;
  
  public static final int PAGTextView2 = 2131361811;
  
  public static final int PAGTextView20 = 2131361812;
  
  public static final int PAGTextView21 = 2131361813;
  
  public static final int PAGTextView22 = 2131361814;
  
  public static final int PAGTextView23 = 2131361815;
  
  public static final int PAGTextView24 = 2131361816;
  
  public static final int PAGTextView25 = 2131361817;
  
  public static final int PAGTextView26 = 2131361818;
  
  public static final int PAGTextView27 = 2131361819;
  
  /**
   * No field carries suffix 28, yet PAGTextView29 holds 2131361820, exactly one above
   * PAGTextView27's 2131361819; values follow position, not the number inside the name, so a
   * skipped suffix leaves no gap in values.
   */
  public static final int PAGTextView29 = 2131361820;
  
  public static final int PAGTextView3 = 2131361821;
  
  public static final int PAGTextView30 = 2131361822;
  
  public static final int PAGTextView32 = 2131361823;
  
  public static final int PAGTextView33 = 2131361824;
  
  public static final int PAGTextView35 = 2131361825;
  
  public static final int PAGTextView36 = 2131361826;
  
  public static final int PAGTextView37 = 2131361827;
  
  public static final int PAGTextView38 = 2131361828;
  
  public static final int PAGTextView39 = 2131361829;
  
  public static final int PAGTextView4 = 2131361830;
  
  public static final int PAGTextView40 = 2131361831;
  
  public static final int PAGTextView41 = 2131361832;
  
  public static final int PAGTextView43 = 2131361833;
  
  public static final int PAGTextView44 = 2131361834;
  
  public static final int PAGTextView45 = 2131361835;
  
  public static final int PAGTextView46 = 2131361836;
  
  public static final int PAGTextView5 = 2131361837;
  
  /**
   * PAGTextView5 precedes PAGTextView50 by the same prefix rule as the bare name, and PAGTextView6
   * follows at 2131361839, so the single-digit suffixes end up interleaved with the two-digit
   * ones.
   */
  public static final int PAGTextView50 = 2131361838;
  
  public static final int PAGTextView6 = 2131361839;
  
  public static final int PAGTextView7 = 2131361840;
  
  public static final int PAGTextView8 = 2131361841;
  
  public static final int PAGTextView9 = 2131361842;
  
  /**
   * PCM names follow every PAG name because the second character 'C' (67) comes after 'A' (65);
   * PCM31, PCM40 and PCM41 then order by their digits, giving 2131361843, 2131361844 and
   * 2131361845.
   */
  public static final int PCM31StepOneFragment = 2131361843;
  
  public static final int PCM40StepOneFragment = 2131361844;
  
  public static final int PCM41StepOneFragment = 2131361845;
  
  /**
   * Digits (48 to 57) sort below uppercase letters (65 to 90), so the three PCM names with digits
   * right after the prefix all come before PCMFragment at 2131361846.
   */
  public static final int PCMFragment = 2131361846;
  
  public static final int SHIFT = 2131361847;
  
  /**
   * SHIFT precedes SHOW_ALL since 'I' < 'O' at the third character; the three SHOW_ names then
   * order by what follows the underscore: ALL, PATH, PROGRESS.
   */
  public static final int SHOW_ALL = 2131361848;
  
  public static final int SHOW_PATH = 2131361849;
  
  public static final int SHOW_PROGRESS = 2131361850;
  
  public static final int SYM = 2131361851;
  
  /**
   * TOP_END at 2131361852 and TOP_START at 2131361853 are the last uppercase names; their order,
   * like BOTTOM_END before BOTTOM_START, comes from 'E' < 'S'.
   */
  public static final int TOP_END = 2131361852;
  
  public static final int TOP_START = 2131361853;
  
  /**
   * Names starting with '_' (95) fall between uppercase (65 to 90) and lowercase (97 to 122), so
   * this group of four starts at position 62, value 2131361854, directly after TOP_START.
   */
  public static final int _car_selector_description1 = 2131361854;
  
  public static final int _car_selector_description2 = 2131361855;
  
  public static final int _car_selector_image = 2131361856;
  
  public static final int _car_selector_title = 2131361857;
  
  /**
   * Lowercase names begin here at position 66, value 2131361858, and every field from this one to
   * the end of the class starts with a lowercase letter.
   */
  public static final int aboutDescription = 2131361858;
  
  public static final int aboutDivider = 2131361859;
  
  public static final int aboutIcon = 2131361860;
  
  public static final int aboutName = 2131361861;
  
  public static final int aboutSpecial1 = 2131361862;
  
  public static final int aboutSpecial2 = 2131361863;
  
  public static final int aboutSpecial3 = 2131361864;
  
  public static final int aboutSpecialContainer = 2131361865;
  
  public static final int aboutVersion = 2131361866;
  
  public static final int absoluteLapTime = 2131361867;
  
  /**
   * Comparison is case-sensitive: accelView precedes accelerate because 'V' (86) is lower than 'e'
   * (101), while a case-insensitive order would put accelerate first.
   */
  public static final int accelView = 2131361868;
  
  public static final int accelerate = 2131361869;
  
  /**
   * accessibility_ names follow accelerate because at the fifth character 's' comes after 'l';
   * within the group, action_ sorts before custom_action_ since 'a' < 'c'.
   */
  public static final int accessibility_action_clickable_span = 2131361870;
  
  /**
   * The 32 numbered custom actions, suffixes 0 through 31, occupy 2131361871 to 2131361902 in
   * string order, so accessibility_custom_action_2 is 2131361883, not the value of suffix 0 plus
   * 2.
   */
  public static final int accessibility_custom_action_0 = 2131361871;
  
  public static final int accessibility_custom_action_1 = 2131361872;
  
  public static final int accessibility_custom_action_10 = 2131361873;
  
  public static final int accessibility_custom_action_11 = 2131361874;
  
  public static final int accessibility_custom_action_12 = 2131361875;
  
  public static final int accessibility_custom_action_13 = 2131361876;
  
  public static final int accessibility_custom_action_14 = 2131361877;
  
  public static final int accessibility_custom_action_15 = 2131361878;
  
  public static final int accessibility_custom_action_16 = 2131361879;
  
  public static final int accessibility_custom_action_17 = 2131361880;
  
  public static final int accessibility_custom_action_18 = 2131361881;
  
  public static final int accessibility_custom_action_19 = 2131361882;
  
  public static final int accessibility_custom_action_2 = 2131361883;
  
  public static final int accessibility_custom_action_20 = 2131361884;
  
  public static final int accessibility_custom_action_21 = 2131361885;
  
  public static final int accessibility_custom_action_22 = 2131361886;
  
  public static final int accessibility_custom_action_23 = 2131361887;
  
  public static final int accessibility_custom_action_24 = 2131361888;
  
  public static final int accessibility_custom_action_25 = 2131361889;
  
  public static final int accessibility_custom_action_26 = 2131361890;
  
  public static final int accessibility_custom_action_27 = 2131361891;
  
  public static final int accessibility_custom_action_28 = 2131361892;
  
  public static final int accessibility_custom_action_29 = 2131361893;
  
  public static final int accessibility_custom_action_3 = 2131361894;
  
  public static final int accessibility_custom_action_30 = 2131361895;
  
  /**
   * Suffix 31 at 2131361896 comes before suffix 4 at 2131361897 because '3' < '4' settles the
   * comparison before the length of the suffix matters.
   */
  public static final int accessibility_custom_action_31 = 2131361896;
  
  public static final int accessibility_custom_action_4 = 2131361897;
  
  public static final int accessibility_custom_action_5 = 2131361898;
  
  public static final int accessibility_custom_action_6 = 2131361899;
  
  public static final int accessibility_custom_action_7 = 2131361900;
  
  public static final int accessibility_custom_action_8 = 2131361901;
  
  public static final int accessibility_custom_action_9 = 2131361902;
  
  /**
   * The 'o' at the third character moves acousticAnnouncements past every name that starts with
   * acc.
   */
  public static final int acousticAnnouncements = 2131361903;
  
  /**
   * action0 sorts before every action_ name because the digit '0' (48) is lower than '_' (95).
   */
  public static final int action0 = 2131361904;
  
  /**
   * Within the action_ names, an uppercase 'P' after the underscore ranks below any lowercase
   * letter, so these eight PCM-prefixed names come before action_addDriverFragment.
   */
  public static final int action_PCM31StepOneFragment_to_stepTwoFragment = 2131361905;
  
  public static final int action_PCM40StepOneFragment_to_stepTwoFragment = 2131361906;
  
  public static final int action_PCM41StepOneFragment_to_stepTwoFragment = 2131361907;
  
  public static final int action_PCMFragment_to_PCM31StepOneFragment = 2131361908;
  
  public static final int action_PCMFragment_to_PCM40StepOneFragment = 2131361909;
  
  public static final int action_PCMFragment_to_PCM41StepOneFragment = 2131361910;
  
  public static final int action_PCMFragment_to_choosePCMFragment = 2131361911;
  
  public static final int action_PCMFragment_to_stepTwoFragment = 2131361912;
  
  public static final int action_addDriverFragment_to_newVehicleFragment = 2131361913;
  
  public static final int action_addDriverFragment_to_shareDataConnectionFragment = 2131361914;
  
  public static final int action_addTrackViaCarFragment_to_liveViewFragment = 2131361915;
  
  public static final int action_addTrackViaCarFragment_to_mainFragment = 2131361916;
  
  public static final int action_addTrackViaCarFragment_to_notOnOfficialTrackFragment = 2131361917;
  
  public static final int action_addTrackViaCarFragment_to_shortSummaryFragment = 2131361918;
  
  public static final int action_analysisFragment_to_datasetsFragment = 2131361919;
  
  public static final int action_analysisFragment_to_selectLapFragment = 2131361920;
  
  public static final int action_analysisFragment_to_sharePictureFragment = 2131361921;
  
  public static final int action_analysisFragment_to_videoFragment = 2131361922;
  
  public static final int action_appOnboardingFragment_to_dataPrivacyFragment2 = 2131361923;
  
  public static final int action_appOnboardingFragment_to_databaseCopyFragment = 2131361924;
  
  public static final int action_appOnboardingFragment_to_disclaimerFragment = 2131361925;
  
  public static final int action_appOnboardingFragment_to_firstUseFragment = 2131361926;
  
  public static final int action_appOnboardingFragment_to_legalTermsFragment = 2131361927;
  
  public static final int action_appOnboardingFragment_to_mainFragment = 2131361928;
  
  /**
   * action_bar lands between the action_appOnboarding names and the action_calibration names,
   * since after action_ the letters 'a', 'b', 'c' decide; being shorter, it also precedes its own
   * action_bar_ extensions.
   */
  public static final int action_bar = 2131361929;
  
  public static final int action_bar_activity_content = 2131361930;
  
  public static final int action_bar_container = 2131361931;
  
  public static final int action_bar_root = 2131361932;
  
  public static final int action_bar_spinner = 2131361933;
  
  public static final int action_bar_subtitle = 2131361934;
  
  public static final int action_bar_title = 2131361935;
  
  public static final int action_calibrationFragment_to_addTrackViaCarFragment = 2131361936;
  
  public static final int action_calibrationFragment_to_liveViewFragment = 2131361937;
  
  public static final int action_calibrationFragment_to_mainFragment = 2131361938;
  
  public static final int action_calibrationFragment_to_notOfficialTrackDisclaimerFragment = 2131361939;
  
  public static final int action_calibrationFragment_to_notOnOfficialTrackFragment = 2131361940;
  
  public static final int action_choosePCMFragment_to_PCMFragment = 2131361941;
  
  public static final int action_choosePCMFragment_to_mainFragment = 2131361942;
  
  /**
   * action_container and action_context_bar sit between the action_choosePCMFragment and
   * action_createTrackFragment names because the ninth characters are 'h', 'o', 'r'; then "cont"
   * followed by 'a' versus 'e' orders the pair.
   */
  public static final int action_container = 2131361943;
  
  public static final int action_context_bar = 2131361944;
  
  public static final int action_createTrackFragment_to_addTrackViaCarFragment = 2131361945;
  
  public static final int action_createTrackFragment_to_addTrackViaMapFragment = 2131361946;
  
  public static final int action_createTrackFragment_to_calibrationFragment = 2131361947;
  
  public static final int action_createTrackFragment_to_notOfficialTrackDisclaimerFragment = 2131361948;
  
  public static final int action_customGraphFragment_to_datasetsFragment = 2131361949;
  
  public static final int action_databaseCopyFragment_to_disclaimerFragment = 2131361950;
  
  public static final int action_databaseCopyFragment_to_firstUseFragment = 2131361951;
  
  public static final int action_databaseCopyFragment_to_mainFragment = 2131361952;
  
  public static final int action_datasetsFragment_to_analysisFragment = 2131361953;
  
  public static final int action_datasetsFragment_to_customGraphFragment = 2131361954;
  
  public static final int action_disclaimerFragment_to_mainFragment = 2131361955;
  
  public static final int action_divider = 2131361956;
  
  public static final int action_downloadDemoVideoFragment_to_stintSummary = 2131361957;
  
  public static final int action_driverDetailsFragment_to_mainFragment = 2131361958;
  
  public static final int action_driverDetailsFragment_to_newVehicleFragment = 2131361959;
  
  public static final int action_driverDetailsFragment_to_recordingListByCarFragment = 2131361960;
  
  public static final int action_driverDetailsFragment_to_shareDataConnectionFragment = 2131361961;
  
  public static final int action_emptyTopFragment_to_appOnboardingFragment = 2131361962;
  
  public static final int action_emptyTopFragment_to_datasetsFragment = 2131361963;
  
  public static final int action_emptyTopFragment_to_externVideoFragment = 2131361964;
  
  public static final int action_emptyTopFragment_to_sharePictureFragment = 2131361965;
  
  public static final int action_emptyTopFragment_to_videoFragmentExport = 2131361966;
  
  public static final int action_externalCameraListFragment_to_externalCameraFragment = 2131361967;
  
  public static final int action_firstUseFragment_to_disclaimerFragment = 2131361968;
  
  public static final int action_firstUseFragment_to_mainFragment = 2131361969;
  
  public static final int action_image = 2131361970;
  
  public static final int action_importFragment_to_mainFragment = 2131361971;
  
  public static final int action_licenseFragment_to_licenseTextFileFragment = 2131361972;
  
  public static final int action_liveViewFragment_to_performanceFragment = 2131361973;
  
  public static final int action_liveViewFragment_to_recordingOnboardingFragment = 2131361974;
  
  public static final int action_liveViewFragment_to_shortSummaryFragment = 2131361975;
  
  public static final int action_mainFragment_to_addBasicVehicleFragment = 2131361976;
  
  public static final int action_mainFragment_to_addTrackViaCarFragment = 2131361977;
  
  public static final int action_mainFragment_to_addTrackViaMapFragment = 2131361978;
  
  public static final int action_mainFragment_to_appOnboardingFragment = 2131361979;
  
  public static final int action_mainFragment_to_calibrationFragment = 2131361980;
  
  public static final int action_mainFragment_to_choosePCMFragment = 2131361981;
  
  public static final int action_mainFragment_to_createTrackFragment = 2131361982;
  
  public static final int action_mainFragment_to_deleteRecordingFragment = 2131361983;
  
  public static final int action_mainFragment_to_downloadDemoVideoFragment = 2131361984;
  
  public static final int action_mainFragment_to_expiredFragment = 2131361985;
  
  public static final int action_mainFragment_to_gpsSignalFragment = 2131361986;
  
  public static final int action_mainFragment_to_importFragment = 2131361987;
  
  public static final int action_mainFragment_to_liveViewFragment = 2131361988;
  
  public static final int action_mainFragment_to_newVehicleFragment = 2131361989;
  
  public static final int action_mainFragment_to_notOfficialTrackDisclaimerFragment = 2131361990;
  
  public static final int action_mainFragment_to_preparationDetailFragment = 2131361991;
  
  public static final int action_mainFragment_to_profileFragment = 2131361992;
  
  public static final int action_mainFragment_to_recordingOnboardingFragment = 2131361993;
  
  public static final int action_mainFragment_to_selectLapFragment = 2131361994;
  
  public static final int action_mainFragment_to_settingsActivity = 2131361995;
  
  public static final int action_mainFragment_to_shareDataConnectionFragment = 2131361996;
  
  public static final int action_mainFragment_to_sharePictureFragment = 2131361997;
  
  public static final int action_mainFragment_to_shortSummaryFragment = 2131361998;
  
  public static final int action_mainFragment_to_stintSummary = 2131361999;
  
  public static final int action_mainFragment_to_trackDetailFragment = 2131362000;
  
  public static final int action_mainFragment_to_vehicleStatusFragment = 2131362001;
  
  public static final int action_mainFragment_to_videoFragment = 2131362002;
  
  /**
   * action_menu_ names follow every action_mainFragment_ name because the ninth character is 'e'
   * rather than 'a'; this one is position 211, value 2131362003.
   */
  public static final int action_menu_divider = 2131362003;
  
  public static final int action_menu_presenter = 2131362004;
  
  public static final int action_mode_bar = 2131362005;
  
  public static final int action_mode_bar_stub = 2131362006;
  
  public static final int action_mode_close_button = 2131362007;
  
  public static final int action_newVehicleFragment_to_shareDataConnectionFragment = 2131362008;
  
  public static final int action_notOfficialTrackDisclaimerFragment_to_addTrackViaCarFragment = 2131362009;
  
  public static final int action_notOfficialTrackDisclaimerFragment_to_notOnOfficialTrackFragment = 2131362010;
  
  public static final int action_notOnOfficialTrackFragment_to_recordingOnboardingFragment = 2131362011;
  
  public static final int action_notOnOfficialTrackFragment_to_shortSummaryFragment = 2131362012;
  
  public static final int action_profileFragment_to_addBasicVehicleFragment = 2131362013;
  
  public static final int action_profileFragment_to_addDriverFragment = 2131362014;
  
  public static final int action_profileFragment_to_driverDetailsFragment = 2131362015;
  
  public static final int action_profileFragment_to_newVehicleFragment = 2131362016;
  
  public static final int action_profileFragment_to_shareDataConnectionFragment = 2131362017;
  
  public static final int action_profileFragment_to_vehicleDetailsFragment = 2131362018;
  
  public static final int action_raceTrainerFragment_to_startFragment = 2131362019;
  
  public static final int action_raceTrainerFragment_to_stintsFragment = 2131362020;
  
  public static final int action_raceTrainerFragment_to_tracksFragment = 2131362021;
  
  public static final int action_recordingListByCarFragment_to_stintSummary = 2131362022;
  
  public static final int action_recordingOnboardingFragment_to_calibrationFragment = 2131362023;
  
  public static final int action_recordingOnboardingFragment_to_liveViewFragment = 2131362024;
  
  public static final int action_recordingOnboardingFragment_to_liveViewFragment2 = 2131362025;
  
  public static final int action_recordingOnboardingFragment_to_notOfficialTrackDisclaimerFragment = 2131362026;
  
  public static final int action_recordingOnboardingFragment_to_notOnOfficialTrackFragment = 2131362027;
  
  public static final int action_selectLapDetailFragment_to_analysisFragment = 2131362028;
  
  public static final int action_selectLapFragment_to_selectLapDetailFragment = 2131362029;
  
  public static final int action_settingsFragment_to_backupFragment = 2131362030;
  
  public static final int action_settingsFragment_to_dataPrivacyFragment = 2131362031;
  
  public static final int action_settingsFragment_to_databaseImportAndExportFragment = 2131362032;
  
  public static final int action_settingsFragment_to_databaseImportExportFragment = 2131362033;
  
  public static final int action_settingsFragment_to_developFragment = 2131362034;
  
  public static final int action_settingsFragment_to_externalCameraListFragment = 2131362035;
  
  public static final int action_settingsFragment_to_faqFragment = 2131362036;
  
  public static final int action_settingsFragment_to_legalFragment = 2131362037;
  
  public static final int action_settingsFragment_to_legalTermsFragment2 = 2131362038;
  
  public static final int action_settingsFragment_to_licenseFragment = 2131362039;
  
  public static final int action_settingsFragment_to_replayTutorial = 2131362040;
  
  public static final int action_settingsFragment_to_setFocusFragment = 2131362041;
  
  public static final int action_settingsFragment_to_unlockBasicModeFragment = 2131362042;
  
  public static final int action_shortStintListFragment_to_stintSummary = 2131362043;
  
  public static final int action_shortSummaryFragment_to_stintSummary = 2131362044;
  
  public static final int action_splashFragment_to_appOnboardingFragment = 2131362045;
  
  public static final int action_splashFragment_to_disclaimerFragment = 2131362046;
  
  public static final int action_splashFragment_to_firstUseFragment = 2131362047;
  
  public static final int action_splashFragment_to_mainFragment = 2131362048;
  
  public static final int action_startFragment_to_raceTrainerFragment = 2131362049;
  
  public static final int action_startFragment_to_stintsFragment = 2131362050;
  
  public static final int action_startFragment_to_tracksFragment = 2131362051;
  
  public static final int action_stepTwoFragment_to_PCMFragment = 2131362052;
  
  public static final int action_stintSummary_to_analysisFragment = 2131362053;
  
  public static final int action_stintSummary_to_deleteRecordingFragment = 2131362054;
  
  public static final int action_stintSummary_to_lapsSummaryFragment = 2131362055;
  
  public static final int action_stintSummary_to_sharePictureFragment = 2131362056;
  
  public static final int action_stintSummary_to_syncOverviewFragment = 2131362057;
  
  public static final int action_stintSummary_to_syncSelectVideoFragment = 2131362058;
  
  public static final int action_stintSummary_to_videoFragment = 2131362059;
  
  public static final int action_stintSummary_to_videoFragmentActivity = 2131362060;
  
  public static final int action_stintsFragment_to_raceTrainerFragment = 2131362061;
  
  public static final int action_stintsFragment_to_startFragment = 2131362062;
  
  public static final int action_stintsFragment_to_tracksFragment = 2131362063;
  
  public static final int action_syncOverviewFragment_to_externVideoFragment = 2131362064;
  
  public static final int action_syncOverviewFragment_to_syncVideoFragment = 2131362065;
  
  public static final int action_syncOverviewFragment_to_videoFragmentActivity = 2131362066;
  
  public static final int action_syncSelectVideoFragment_to_externVideoFragment = 2131362067;
  
  public static final int action_syncSelectVideoFragment_to_syncVideoFragment = 2131362068;
  
  public static final int action_syncVideoFragment_to_stintSummary = 2131362069;
  
  public static final int action_syncVideoFragment_to_videoFragmentActivity = 2131362070;
  
  public static final int action_text = 2131362071;
  
  public static final int action_trackDetailFragment_to_addTrackViaMapFragment = 2131362072;
  
  public static final int action_trackDetailFragment_to_shortStintListFragment = 2131362073;
  
  public static final int action_trackDetailFragment_to_stintSummary = 2131362074;
  
  public static final int action_trackDetailFragment_to_trackDetailsMapViewFragment = 2131362075;
  
  public static final int action_trackDetailsMapViewFragment_to_addTrackViaMapFragment = 2131362076;
  
  public static final int action_tracksFragment_to_raceTrainerFragment = 2131362077;
  
  public static final int action_tracksFragment_to_startFragment = 2131362078;
  
  public static final int action_tracksFragment_to_stintsFragment = 2131362079;
  
  public static final int action_updateFirmwareFragment_to_mainFragment = 2131362080;
  
  public static final int action_vehicleDetailsFragment_to_newVehicleFragment = 2131362081;
  
  public static final int action_vehicleDetailsFragment_to_shareDataConnectionFragment = 2131362082;
  
  public static final int action_vehicleStatusFragment_to_updateFirmwareFragment = 2131362083;
  
  public static final int action_videoFragmentExport_to_emptyTopFragment = 2131362084;
  
  /**
   * actions comes right after the last action_ name because '_' (95) is lower than 's' (115), so
   * the whole action_ block, positions 113 through 292, precedes this field at position 293, value
   * 2131362085.
   */
  public static final int actions = 2131362085;
  
  public static final int activity_chooser_view_content = 2131362086;
  
  /**
   * add is a prefix of every following add name, so it sorts first among them at position 295,
   * value 2131362087; addBasicVehicleFragment then precedes addDriver because 'B' < 'D'.
   */
  public static final int add = 2131362087;
  
  public static final int addBasicVehicleFragment = 2131362088;
  
  public static final int addDriver = 2131362089;
  
  public static final int addDriverFragment = 2131362090;
  
  public static final int addFinish = 2131362091;
  
  public static final int addSector = 2131362092;
  
  public static final int addStart = 2131362093;
  
  public static final int addStartFinish = 2131362094;
  
  public static final int addTrackMenu = 2131362095;
  
  public static final int addTrackViaCarFragment = 2131362096;
  
  public static final int addTrackViaMapFragment = 2131362097;
  
  public static final int addVehicle = 2131362098;
  
  public static final int addVehicleButton = 2131362099;
  
  public static final int addVehicleButtonLayout = 2131362100;
  
  /**
   * additionalText follows addVehicleButtonLayout because the lowercase 'i' (105) after "add"
   * outranks the uppercase 'V' (86).
   */
  public static final int additionalText = 2131362101;
  
  public static final int address = 2131362102;
  
  public static final int addressInnerLayout = 2131362103;
  
  public static final int adjust_height = 2131362104;
  
  public static final int adjust_width = 2131362105;
  
  public static final int advanceLapNumber = 2131362106;
  
  public static final int advanceLapTime = 2131362107;
  
  public static final int advancePredictedLabel = 2131362108;
  
  public static final int advancePredictedLapTime = 2131362109;
  
  public static final int advancedLabel = 2131362110;
  
  public static final int advancedLapTimer = 2131362111;
  
  public static final int advancedLapTimerLayout = 2131362112;
  
  public static final int advancedSwitch = 2131362113;
  
  public static final int alertTitle = 2131362114;
  
  public static final int aligned = 2131362115;
  
  public static final int all = 2131362116;
  
  public static final int always = 2131362117;
  
  public static final int analysis = 2131362118;
  
  public static final int analysisFragment = 2131362119;
  
  public static final int analysisInfoView = 2131362120;
  
  public static final int analysisLegend = 2131362121;
  
  public static final int analysisProgress = 2131362122;
  
  public static final int analysisType = 2131362123;
  
  public static final int analysisTypeLoading = 2131362124;
  
  public static final int animateToEnd = 2131362125;
  
  public static final int animateToStart = 2131362126;
  
  public static final int answerText = 2131362127;
  
  public static final int appBarLayout = 2131362128;
  
  public static final int appCompatImageView = 2131362129;
  
  public static final int appControlUnit = 2131362130;
  
  public static final int appOnboardingFragment = 2131362131;
  
  public static final int arrow = 2131362132;
  
  public static final int arrow1 = 2131362133;
  
  public static final int arrow2 = 2131362134;
  
  public static final int arrow3 = 2131362135;
  
  public static final int arrow4 = 2131362136;
  
  public static final int arrowImage = 2131362137;
  
  public static final int arrowPlaceholder = 2131362138;
  
  public static final int arrowRight = 2131362139;
  
  public static final int asActiveDriver = 2131362140;
  
  public static final int asConfigured = 2131362141;
  
  public static final int async = 2131362142;
  
  public static final int auto = 2131362143;
  
  public static final int autoComplete = 2131362144;
  
  public static final int autoCompleteToEnd = 2131362145;
  
  public static final int autoCompleteToStart = 2131362146;
  
  public static final int autoFocus = 2131362147;
  
  public static final int averageDelta = 2131362148;
  
  public static final int background = 2131362149;
  
  public static final int backgroundImage = 2131362150;
  
  public static final int backgroundPicture = 2131362151;
  
  public static final int backupButton = 2131362152;
  
  public static final int backupFragment = 2131362153;
  
  public static final int backupLabel = 2131362154;
  
  public static final int bar = 2131362155;
  
  public static final int barrier = 2131362156;
  
  /**
   * barrier7 directly follows barrier by the prefix rule, values 2131362156 and 2131362157.
   */
  public static final int barrier7 = 2131362157;
  
  public static final int baseline = 2131362158;
  
  public static final int basicBackgroundLabel = 2131362159;
  
  public static final int basicDashboard = 2131362160;
  
  public static final int basicForegroundLabel = 2131362161;
  
  public static final int basicIcon = 2131362162;
  
  public static final int basicInstrumentView = 2131362163;
  
  public static final int basicModeDescriptionLayout = 2131362164;
  
  public static final int basicReferenceInstrumentView = 2131362165;
  
  public static final int batteryLabel = 2131362166;
  
  public static final int beginOnFirstDraw = 2131362167;
  
  public static final int beginning = 2131362168;
  
  public static final int bestLap = 2131362169;
  
  public static final int bestLapAverage = 2131362170;
  
  public static final int bestLapLayout = 2131362171;
  
  public static final int bestLapNumber = 2131362172;
  
  public static final int bestLapTime = 2131362173;
  
  public static final int bestLapTimeLabel = 2131362174;
  
  public static final int bestTime = 2131362175;
  
  public static final int blocking = 2131362176;
  
  public static final int blueLine2 = 2131362177;
  
  public static final int bluetoothDeviceList = 2131362178;
  
  public static final int blur = 2131362179;
  
  public static final int bold = 2131362180;
  
  public static final int bottom = 2131362181;
  
  public static final int bottomControlLayout = 2131362182;
  
  public static final int bottomGuideline = 2131362183;
  
  public static final int bottomPosition = 2131362184;
  
  public static final int bottomScrollView = 2131362185;
  
  public static final int bottom_divider = 2131362186;
  
  public static final int bottom_padding = 2131362187;
  
  public static final int bounce = 2131362188;
  
  public static final int breakIndicator = 2131362189;
  
  /**
   * The names starting with btn and an uppercase letter run from btnAddTrack at 2131362190 to
   * btnZoomVideo at 2131362310, 121 consecutive fields ordered by the text after "btn".
   */
  public static final int btnAddTrack = 2131362190;
  
  public static final int btnAnalysis = 2131362191;
  
  public static final int btnBluetoothSettings = 2131362192;
  
  public static final int btnBottomBg = 2131362193;
  
  public static final int btnCalibrate = 2131362194;
  
  public static final int btnCancel = 2131362195;
  
  public static final int btnCancelEndRecording = 2131362196;
  
  public static final int btnCenter = 2131362197;
  
  public static final int btnCenterBg = 2131362198;
  
  public static final int btnChangeCamera = 2131362199;
  
  public static final int btnCheck = 2131362200;
  
  public static final int btnClose = 2131362201;
  
  public static final int btnCloseCountdownView = 2131362202;
  
  public static final int btnCloseShareDataConnection = 2131362203;
  
  public static final int btnCompare = 2131362204;
  
  public static final int btnCondition = 2131362205;
  
  public static final int btnConfirm = 2131362206;
  
  public static final int btnContinue = 2131362207;
  
  public static final int btnContinueWithout = 2131362208;
  
  public static final int btnContrast = 2131362209;
  
  public static final int btnCreateNewTrack = 2131362210;
  
  public static final int btnCreateTrack = 2131362211;
  
  public static final int btnDataOnly = 2131362212;
  
  public static final int btnDataSet = 2131362213;
  
  public static final int btnDataVideo = 2131362214;
  
  public static final int btnDelete = 2131362215;
  
  public static final int btnDeleteRecording = 2131362216;
  
  public static final int btnDeleteTrack = 2131362217;
  
  public static final int btnDeleteVehicle = 2131362218;
  
  public static final int btnDownloadVideo = 2131362219;
  
  public static final int btnDragVideo = 2131362220;
  
  public static final int btnDrive = 2131362221;
  
  public static final int btnEdit = 2131362222;
  
  public static final int btnEditSync = 2131362223;
  
  public static final int btnEndRecording = 2131362224;
  
  public static final int btnExpand = 2131362225;
  
  public static final int btnExpandGroup = 2131362226;
  
  public static final int btnExport = 2131362227;
  
  public static final int btnExportVideo = 2131362228;
  
  public static final int btnExternFootageEdit = 2131362229;
  
  public static final int btnFilter = 2131362230;
  
  public static final int btnFullscreen = 2131362231;
  
  public static final int btnGoogleEarth = 2131362232;
  
  public static final int btnGraph = 2131362233;
  
  public static final int btnGraphV = 2131362234;
  
  public static final int btnHideDashboard = 2131362235;
  
  public static final int btnImport = 2131362236;
  
  public static final int btnInfo = 2131362237;
  
  public static final int btnLapReference = 2131362238;
  
  public static final int btnLastStint = 2131362239;
  
  public static final int btnLayer = 2131362240;
  
  public static final int btnLearnMore = 2131362241;
  
  public static final int btnLeft = 2131362242;
  
  public static final int btnLeftArrow = 2131362243;
  
  public static final int btnLicense = 2131362244;
  
  public static final int btnLock = 2131362245;
  
  public static final int btnMainFootageEdit = 2131362246;
  
  public static final int btnMap = 2131362247;
  
  public static final int btnMapV = 2131362248;
  
  public static final int btnMinimize = 2131362249;
  
  public static final int btnNext = 2131362250;
  
  public static final int btnOcr = 2131362251;
  
  public static final int btnPlaceholder = 2131362252;
  
  public static final int btnPlay = 2131362253;
  
  /**
   * btnPlay2 follows btnPlay and precedes btnPlayState: the shorter prefix sorts first, then the
   * digit '2' (50) sorts ahead of the letter 'S' (83).
   */
  public static final int btnPlay2 = 2131362254;
  
  public static final int btnPlayState = 2131362255;
  
  public static final int btnPlayVideo = 2131362256;
  
  public static final int btnPreview = 2131362257;
  
  public static final int btnPrevious = 2131362258;
  
  public static final int btnProfile = 2131362259;
  
  public static final int btnRaceMode = 2131362260;
  
  public static final int btnRecalibration = 2131362261;
  
  public static final int btnRefGraphV = 2131362262;
  
  public static final int btnRefMapV = 2131362263;
  
  public static final int btnRemoveComparison = 2131362264;
  
  public static final int btnRemoveVideo = 2131362265;
  
  public static final int btnReset = 2131362266;
  
  public static final int btnRetry = 2131362267;
  
  public static final int btnRight = 2131362268;
  
  public static final int btnRightArrow = 2131362269;
  
  public static final int btnSave = 2131362270;
  
  public static final int btnSaveStorage = 2131362271;
  
  public static final int btnScan = 2131362272;
  
  public static final int btnSelect = 2131362273;
  
  public static final int btnSettings = 2131362274;
  
  public static final int btnShare = 2131362275;
  
  public static final int btnShow = 2131362276;
  
  public static final int btnShowDashboard = 2131362277;
  
  public static final int btnShowExport = 2131362278;
  
  public static final int btnShowGpsSettings = 2131362279;
  
  public static final int btnShowMore = 2131362280;
  
  public static final int btnShowVideo = 2131362281;
  
  public static final int btnStart = 2131362282;
  
  public static final int btnStartBasic = 2131362283;
  
  public static final int btnStartForeground = 2131362284;
  
  public static final int btnStartLoading = 2131362285;
  
  public static final int btnStartRecording = 2131362286;
  
  public static final int btnStartServer = 2131362287;
  
  public static final int btnStartText = 2131362288;
  
  public static final int btnStartText1 = 2131362289;
  
  public static final int btnStartText2 = 2131362290;
  
  public static final int btnStopRecording = 2131362291;
  
  public static final int btnStopServer = 2131362292;
  
  public static final int btnSwitchAnalysis = 2131362293;
  
  public static final int btnSwitchSelected = 2131362294;
  
  public static final int btnSynchronize = 2131362295;
  
  public static final int btnText = 2131362296;
  
  public static final int btnToBackground = 2131362297;
  
  public static final int btnTopBg = 2131362298;
  
  public static final int btnUpdate = 2131362299;
  
  public static final int btnVbo = 2131362300;
  
  public static final int btnVboVideo = 2131362301;
  
  public static final int btnViaCar = 2131362302;
  
  public static final int btnViaMap = 2131362303;
  
  public static final int btnVibrateOff = 2131362304;
  
  public static final int btnVibrateOn = 2131362305;
  
  public static final int btnVideo = 2131362306;
  
  public static final int btnVideoFullscreen1 = 2131362307;
  
  public static final int btnVideoFullscreen2 = 2131362308;
  
  public static final int btnVideoList = 2131362309;
  
  public static final int btnZoomVideo = 2131362310;
  
  /**
   * btn_extern_camera comes after btnZoomVideo since '_' (95) outranks 'Z' (90), and button
   * follows it because 'u' (117) outranks '_'.
   */
  public static final int btn_extern_camera = 2131362311;
  
  public static final int button = 2131362312;
  
  public static final int buttonLayout = 2131362313;
  
  public static final int buttonPanel = 2131362314;
  
  public static final int button_3_1 = 2131362315;
  
  public static final int button_4_0 = 2131362316;
  
  public static final int button_4_1 = 2131362317;
  
  public static final int cache_measures = 2131362318;
  
  public static final int cafe = 2131362319;
  
  public static final int calibrationFragment = 2131362320;
  
  public static final int callButton = 2131362321;
  
  public static final int callImage = 2131362322;
  
  public static final int callLabel = 2131362323;
  
  public static final int cameraView = 2131362324;
  
  public static final int cancel = 2131362325;
  
  public static final int cancel_action = 2131362326;
  
  public static final int cancel_button = 2131362327;
  
  public static final int car = 2131362328;
  
  public static final int carImage = 2131362329;
  
  public static final int carModel = 2131362330;
  
  public static final int carTouch = 2131362331;
  
  public static final int card1 = 2131362332;
  
  public static final int card2 = 2131362333;
  
  public static final int card3 = 2131362334;
  
  public static final int card4 = 2131362335;
  
  public static final int cardListView = 2131362336;
  
  public static final int cbDataOnly = 2131362337;
  
  public static final int cbDataVideo = 2131362338;
  
  public static final int cbGoogleEarth = 2131362339;
  
  public static final int cbText = 2131362340;
  
  public static final int cbVbo = 2131362341;
  
  public static final int cbVboVideo = 2131362342;
  
  public static final int celsius = 2131362343;
  
  public static final int center = 2131362344;
  
  public static final int centerBottom = 2131362345;
  
  public static final int centerBottomCrop = 2131362346;
  
  public static final int centerCrop = 2131362347;
  
  public static final int centerGuideline = 2131362348;
  
  public static final int centerInside = 2131362349;
  
  public static final int centerLabelLine = 2131362350;
  
  public static final int centerLine = 2131362351;
  
  public static final int centerLineContainer = 2131362352;
  
  public static final int centerTop = 2131362353;
  
  public static final int centerTopCrop = 2131362354;
  
  public static final int centerXMarker = 2131362355;
  
  /**
   * center_guideline follows centerXMarker because '_' (95) outranks the uppercase 'X' (88); the
   * remaining center_ names then order by the text after the underscore.
   */
  public static final int center_guideline = 2131362356;
  
  public static final int center_horizontal = 2131362357;
  
  public static final int center_line = 2131362358;
  
  public static final int center_vertical = 2131362359;
  
  public static final int chain = 2131362360;
  
  public static final int chains = 2131362361;
  
  public static final int changeExternCamera = 2131362362;
  
  public static final int checkMark = 2131362363;
  
  public static final int checkMarker = 2131362364;
  
  public static final int checkbox = 2131362365;
  
  public static final int checkboxCustomTracks = 2131362366;
  
  public static final int checkboxOfficialTracks = 2131362367;
  
  public static final int checked = 2131362368;
  
  public static final int checkmark = 2131362369;
  
  public static final int checkmark1 = 2131362370;
  
  public static final int checkmark2 = 2131362371;
  
  public static final int checkmark3 = 2131362372;
  
  public static final int checkmarkExternal = 2131362373;
  
  public static final int checkmarkInternal = 2131362374;
  
  public static final int chip = 2131362375;
  
  public static final int chip1 = 2131362376;
  
  public static final int chip2 = 2131362377;
  
  public static final int chip3 = 2131362378;
  
  public static final int chip_group = 2131362379;
  
  public static final int chooseDriverLabel = 2131362380;
  
  public static final int choosePCMFragment = 2131362381;
  
  public static final int chooseProfileLayout = 2131362382;
  
  public static final int chronometer = 2131362383;
  
  public static final int clear_text = 2131362384;
  
  public static final int clickOnLap = 2131362385;
  
  public static final int clip_horizontal = 2131362386;
  
  public static final int clip_vertical = 2131362387;
  
  public static final int clock = 2131362388;
  
  public static final int close = 2131362389;
  
  public static final int closeButton = 2131362390;
  
  public static final int collapseActionView = 2131362391;
  
  public static final int collapsingToolbarLayout = 2131362392;
  
  public static final int collectDataLayout = 2131362393;
  
  public static final int collectDataSwitch = 2131362394;
  
  public static final int collectDataTextText = 2131362395;
  
  public static final int color = 2131362396;
  
  public static final int comments = 2131362397;
  
  public static final int compareFuelAverage = 2131362398;
  
  public static final int compareFuelConsumption = 2131362399;
  
  public static final int compareFuelConsumptionLabel = 2131362400;
  
  public static final int compareLapTime = 2131362401;
  
  public static final int compareLapTimeDiff = 2131362402;
  
  public static final int compareMaxLatLng = 2131362403;
  
  public static final int compareMode = 2131362404;
  
  public static final int comparePerf = 2131362405;
  
  public static final int compareRefFuelAverage = 2131362406;
  
  public static final int compareRefFuelConsumption = 2131362407;
  
  public static final int compareRefLapTime = 2131362408;
  
  public static final int compareRefMaxLatLng = 2131362409;
  
  public static final int compareRefPerf = 2131362410;
  
  public static final int compareRefTopSpeed = 2131362411;
  
  public static final int compareTopSpeed = 2131362412;
  
  public static final int compareTopSpeedLabel = 2131362413;
  
  public static final int conditionAndTemperature = 2131362414;
  
  public static final int conditionPicker = 2131362415;
  
  public static final int conditions = 2131362416;
  
  public static final int configHeader = 2131362417;
  
  public static final int confirm = 2131362418;
  
  public static final int confirmButton = 2131362419;
  
  public static final int confirmButtonLayout = 2131362420;
  
  public static final int confirm_button = 2131362421;
  
  public static final int connectImage = 2131362422;
  
  public static final int connect_car = 2131362423;
  
  public static final int connected = 2131362424;
  
  public static final int connecting = 2131362425;
  
  public static final int connectionDescription = 2131362426;
  
  public static final int connectionIssuesLabel = 2131362427;
  
  public static final int connectionIssuesListItemLayout = 2131362428;
  
  public static final int connectionLayout = 2131362429;
  
  public static final int connectionState = 2131362430;
  
  public static final int connectionStateLabel = 2131362431;
  
  public static final int constraintLayout = 2131362432;
  
  public static final int contact = 2131362433;
  
  public static final int container = 2131362434;
  
  public static final int content = 2131362435;
  
  public static final int contentPanel = 2131362436;
  
  public static final int continueButton = 2131362437;
  
  public static final int continueText = 2131362438;
  
  public static final int controls = 2131362439;
  
  public static final int coordinator = 2131362440;
  
  public static final int cos = 2131362441;
  
  public static final int countdownView = 2131362442;
  
  public static final int country = 2131362443;
  
  public static final int countryName = 2131362444;
  
  public static final int createTrackFragment = 2131362445;
  
  public static final int currentTimeLabel = 2131362446;
  
  public static final int currentTimeValue = 2131362447;
  
  public static final int custom = 2131362448;
  
  public static final int customGraphFragment = 2131362449;
  
  public static final int customPanel = 2131362450;
  
  public static final int customSwitch = 2131362451;
  
  public static final int cut = 2131362452;
  
  public static final int dark = 2131362453;
  
  public static final int dashboard = 2131362454;
  
  public static final int dataBinding = 2131362455;
  
  public static final int dataContainer = 2131362456;
  
  public static final int dataOnly = 2131362457;
  
  public static final int dataOnlySuffix = 2131362458;
  
  public static final int dataPrivacyFragment = 2131362459;
  
  public static final int dataPrivacyFragment2 = 2131362460;
  
  public static final int dataSetPager = 2131362461;
  
  public static final int dataTextSuffix = 2131362462;
  
  public static final int dataVideo = 2131362463;
  
  public static final int dataVideoMain = 2131362464;
  
  public static final int dataVideoSuffix = 2131362465;
  
  public static final int data_holder = 2131362466;
  
  public static final int databaseCopyFragment = 2131362467;
  
  public static final int databaseImportExport = 2131362468;
  
  public static final int databaseImportExportFragment = 2131362469;
  
  public static final int datasetList = 2131362470;
  
  public static final int datasetsFragment = 2131362471;
  
  public static final int date = 2131362472;
  
  public static final int date_picker_actions = 2131362473;
  
  public static final int day = 2131362474;
  
  /**
   * day1label through day7value pair up by digit because 'l' < 'v' right after the digit, giving
   * day1label, day1value, day2label and so on, with values from 2131362475 to 2131362488.
   */
  public static final int day1label = 2131362475;
  
  public static final int day1value = 2131362476;
  
  public static final int day2label = 2131362477;
  
  public static final int day2value = 2131362478;
  
  public static final int day3label = 2131362479;
  
  public static final int day3value = 2131362480;
  
  public static final int day4label = 2131362481;
  
  public static final int day4value = 2131362482;
  
  public static final int day5label = 2131362483;
  
  public static final int day5value = 2131362484;
  
  public static final int day6label = 2131362485;
  
  public static final int day6value = 2131362486;
  
  public static final int day7label = 2131362487;
  
  public static final int day7value = 2131362488;
  
  public static final int debug = 2131362489;
  
  public static final int decelerate = 2131362490;
  
  public static final int decelerateAndComplete = 2131362491;
  
  public static final int decor_content_parent = 2131362492;
  
  public static final int default_activity_button = 2131362493;
  
  public static final int delete = 2131362494;
  
  public static final int deleteButton = 2131362495;
  
  public static final int deleteDriver = 2131362496;
  
  public static final int deleteRecordingFragment = 2131362497;
  
  public static final int deleteTrackButton = 2131362498;
  
  public static final int deleteVideo = 2131362499;
  
  public static final int deltaRelative = 2131362500;
  
  public static final int dependency_ordering = 2131362501;
  
  public static final int description = 2131362502;
  
  public static final int description1 = 2131362503;
  
  public static final int description2 = 2131362504;
  
  public static final int description3 = 2131362505;
  
  public static final int description4 = 2131362506;
  
  public static final int description5 = 2131362507;
  
  public static final int description6 = 2131362508;
  
  public static final int description7 = 2131362509;
  
  public static final int descriptionContainer = 2131362510;
  
  public static final int descriptionPlaceHolder = 2131362511;
  
  public static final int descriptionText = 2131362512;
  
  public static final int design_bottom_sheet = 2131362513;
  
  public static final int design_menu_item_action_area = 2131362514;
  
  public static final int design_menu_item_action_area_stub = 2131362515;
  
  public static final int design_menu_item_text = 2131362516;
  
  public static final int design_navigation_view = 2131362517;
  
  public static final int dev_database = 2131362518;
  
  public static final int dev_official_track = 2131362519;
  
  public static final int developFragment = 2131362520;
  
  public static final int diagramLabel = 2131362521;
  
  public static final int diagramLine1 = 2131362522;
  
  public static final int diagramLine2 = 2131362523;
  
  public static final int diagramLine3 = 2131362524;
  
  public static final int diagramLine4 = 2131362525;
  
  public static final int diagramLine5 = 2131362526;
  
  public static final int diagramLineBottom = 2131362527;
  
  public static final int diagramLineTop = 2131362528;
  
  public static final int dialogNotificationContainer = 2131362529;
  
  public static final int dialog_button = 2131362530;
  
  public static final int diffDistanceLabel = 2131362531;
  
  public static final int diffTimeLabel = 2131362532;
  
  public static final int differenceToReferenceLap = 2131362533;
  
  public static final int dimensions = 2131362534;
  
  public static final int direct = 2131362535;
  
  public static final int disableHome = 2131362536;
  
  public static final int disablePostScroll = 2131362537;
  
  public static final int disableScroll = 2131362538;
  
  public static final int disclaimerFragment = 2131362539;
  
  public static final int disclaimerText = 2131362540;
  
  public static final int distance = 2131362541;
  
  public static final int distanceIcon = 2131362542;
  
  public static final int distanceLabel = 2131362543;
  
  public static final int distanceLeft = 2131362544;
  
  public static final int distanceRight = 2131362545;
  
  public static final int distanceTo = 2131362546;
  
  public static final int distanceToTrack = 2131362547;
  
  public static final int distanceToTrackIcon = 2131362548;
  
  public static final int distanceValue = 2131362549;
  
  public static final int divider = 2131362550;
  
  public static final int divider1 = 2131362551;
  
  public static final int divider2 = 2131362552;
  
  public static final int divider3 = 2131362553;
  
  public static final int divider4 = 2131362554;
  
  public static final int divider5 = 2131362555;
  
  public static final int divider6 = 2131362556;
  
  public static final int doneButton = 2131362557;
  
  public static final int dontShowAgainCheckbox = 2131362558;
  
  public static final int dontShowAgainLayout = 2131362559;
  
  public static final int down = 2131362560;
  
  public static final int downloadDemoVideoFragment = 2131362561;
  
  public static final int downloadSizeInMB = 2131362562;
  
  public static final int dragDown = 2131362563;
  
  public static final int dragEnd = 2131362564;
  
  public static final int dragLeft = 2131362565;
  
  public static final int dragRight = 2131362566;
  
  public static final int dragStart = 2131362567;
  
  public static final int dragUp = 2131362568;
  
  public static final int driveLimitMiddleLine = 2131362569;
  
  public static final int driver = 2131362570;
  
  public static final int driverDetailsFragment = 2131362571;
  
  public static final int driverImage = 2131362572;
  
  public static final int driverName = 2131362573;
  
  public static final int driverTouch = 2131362574;
  
  public static final int drop = 2131362575;
  
  public static final int dropdown_menu = 2131362576;
  
  public static final int duration = 2131362577;
  
  public static final int easeIn = 2131362578;
  
  public static final int easeInOut = 2131362579;
  
  public static final int easeOut = 2131362580;
  
  public static final int edit = 2131362581;
  
  public static final int editButton = 2131362582;
  
  public static final int editCarIcon = 2131362583;
  
  public static final int editCarModel = 2131362584;
  
  public static final int editDriverIcon = 2131362585;
  
  public static final int editModeMargin = 2131362586;
  
  public static final int editNameButton = 2131362587;
  
  public static final int editNumberPlate = 2131362588;
  
  public static final int editText1 = 2131362589;
  
  public static final int editText2 = 2131362590;
  
  public static final int editText3 = 2131362591;
  
  public static final int editTyres = 2131362592;
  
  public static final int edit_query = 2131362593;
  
  public static final int edittextHelper = 2131362594;
  
  public static final int elementName = 2131362595;
  
  public static final int emptyList = 2131362596;
  
  public static final int emptyTopFragment = 2131362597;
  
  public static final int end = 2131362598;
  
  public static final int endInside = 2131362599;
  
  public static final int endLapView = 2131362600;
  
  public static final int endLine = 2131362601;
  
  public static final int endRecordingView = 2131362602;
  
  public static final int endTrackGuideline = 2131362603;
  
  public static final int end_padder = 2131362604;
  
  public static final int enterAlways = 2131362605;
  
  public static final int enterAlwaysCollapsed = 2131362606;
  
  public static final int enterNameLabel = 2131362607;
  
  public static final int enterNameLayout = 2131362608;
  
  public static final int error = 2131362609;
  
  public static final int escIndicator = 2131362610;
  
  public static final int esp = 2131362611;
  
  public static final int espText = 2131362612;
  
  public static final int exchangeLapLayout = 2131362613;
  
  public static final int exitUntilCollapsed = 2131362614;
  
  /**
   * The exo_ block runs from 2131362615 to 2131362661, 47 fields, and sits after
   * exitUntilCollapsed because the third character 'o' follows 'i'.
   */
  public static final int exo_ad_overlay = 2131362615;
  
  public static final int exo_artwork = 2131362616;
  
  public static final int exo_basic_controls = 2131362617;
  
  public static final int exo_bottom_bar = 2131362618;
  
  public static final int exo_buffering = 2131362619;
  
  public static final int exo_center_view = 2131362620;
  
  public static final int exo_center_view_background = 2131362621;
  
  public static final int exo_check = 2131362622;
  
  public static final int exo_content_frame = 2131362623;
  
  public static final int exo_controller = 2131362624;
  
  public static final int exo_controller_placeholder = 2131362625;
  
  public static final int exo_duration = 2131362626;
  
  public static final int exo_embedded_transport_controls = 2131362627;
  
  public static final int exo_error_message = 2131362628;
  
  public static final int exo_extra_controls = 2131362629;
  
  public static final int exo_extra_controls_scroll_view = 2131362630;
  
  public static final int exo_ffwd = 2131362631;
  
  public static final int exo_ffwd_with_amount = 2131362632;
  
  public static final int exo_fullscreen = 2131362633;
  
  public static final int exo_icon = 2131362634;
  
  public static final int exo_main_text = 2131362635;
  
  public static final int exo_minimal_controls = 2131362636;
  
  public static final int exo_next = 2131362637;
  
  public static final int exo_overflow_hide = 2131362638;
  
  public static final int exo_overflow_show = 2131362639;
  
  public static final int exo_overlay = 2131362640;
  
  public static final int exo_pause = 2131362641;
  
  public static final int exo_play = 2131362642;
  
  public static final int exo_play_pause = 2131362643;
  
  public static final int exo_position = 2131362644;
  
  public static final int exo_prev = 2131362645;
  
  public static final int exo_progress = 2131362646;
  
  public static final int exo_progress_placeholder = 2131362647;
  
  public static final int exo_repeat_toggle = 2131362648;
  
  public static final int exo_rew = 2131362649;
  
  public static final int exo_rew_with_amount = 2131362650;
  
  public static final int exo_settings = 2131362651;
  
  public static final int exo_settings_listview = 2131362652;
  
  public static final int exo_shuffle = 2131362653;
  
  public static final int exo_shutter = 2131362654;
  
  public static final int exo_sub_text = 2131362655;
  
  public static final int exo_subtitle = 2131362656;
  
  public static final int exo_subtitles = 2131362657;
  
  public static final int exo_text = 2131362658;
  
  public static final int exo_time = 2131362659;
  
  public static final int exo_track_selection_view = 2131362660;
  
  public static final int exo_vr = 2131362661;
  
  /**
   * expand_activities_button follows the exo_ block because the third character 'p' comes after
   * 'o'.
   */
  public static final int expand_activities_button = 2131362662;
  
  public static final int expanded_menu = 2131362663;
  
  public static final int experienceImage = 2131362664;
  
  public static final int experienceLayout = 2131362665;
  
  public static final int experienceText = 2131362666;
  
  public static final int expireTime = 2131362667;
  
  public static final int expiredFragment = 2131362668;
  
  public static final int explanText = 2131362669;
  
  public static final int exportDeleteLayout = 2131362670;
  
  public static final int exportTrackButton = 2131362671;
  
  public static final int extern = 2131362672;
  
  public static final int externProgress = 2131362673;
  
  public static final int externVideo = 2131362674;
  
  public static final int externVideoClickView = 2131362675;
  
  public static final int externVideoFootage = 2131362676;
  
  public static final int externVideoFragment = 2131362677;
  
  public static final int externalCamera = 2131362678;
  
  public static final int externalCameraFragment = 2131362679;
  
  public static final int externalCameraListFragment = 2131362680;
  
  public static final int externalCameraPlaceholder = 2131362681;
  
  public static final int externalGrid = 2131362682;
  
  public static final int externalStorageLabel = 2131362683;
  
  public static final int externalStorageLayout = 2131362684;
  
  public static final int externalStorageSize = 2131362685;
  
  public static final int fab_label = 2131362686;
  
  public static final int fade = 2131362687;
  
  public static final int fahrenheit = 2131362688;
  
  public static final int failedLabelDevices = 2131362689;
  
  public static final int famOverlay = 2131362690;
  
  public static final int faq = 2131362691;
  
  public static final int faqFragment = 2131362692;
  
  public static final int fastadapter_item = 2131362693;
  
  public static final int fastadapter_item_adapter = 2131362694;
  
  public static final int fastestLapLabel = 2131362695;
  
  public static final int fieldOfView = 2131362696;
  
  public static final int fill = 2131362697;
  
  public static final int fill_horizontal = 2131362698;
  
  public static final int fill_vertical = 2131362699;
  
  public static final int filled = 2131362700;
  
  public static final int filterByDate = 2131362701;
  
  public static final int filterByDriver = 2131362702;
  
  public static final int filterByTrack = 2131362703;
  
  public static final int firstName = 2131362704;
  
  public static final int firstUseFragment = 2131362705;
  
  public static final int firstUseLayout = 2131362706;
  
  public static final int fit = 2131362707;
  
  public static final int fitCenter = 2131362708;
  
  public static final int fitEnd = 2131362709;
  
  public static final int fitStart = 2131362710;
  
  public static final int fitToContents = 2131362711;
  
  public static final int fitXY = 2131362712;
  
  public static final int fixed = 2131362713;
  
  public static final int fixed_height = 2131362714;
  
  public static final int fixed_width = 2131362715;
  
  public static final int flashlight = 2131362716;
  
  public static final int flip = 2131362717;
  
  public static final int floating = 2131362718;
  
  public static final int focalPoint = 2131362719;
  
  public static final int focusText = 2131362720;
  
  public static final int focusThief = 2131362721;
  
  public static final int forever = 2131362722;
  
  public static final int fovList = 2131362723;
  
  /**
   * fragment_container is a prefix of fragment_container_view_tag, so the shorter name takes the
   * lower value, 2131362724 against 2131362725.
   */
  public static final int fragment_container = 2131362724;
  
  public static final int fragment_container_view_tag = 2131362725;
  
  public static final int frame_container = 2131362726;
  
  public static final int freeSpaceLayout = 2131362727;
  
  public static final int freeSpaceText = 2131362728;
  
  public static final int frontCamera = 2131362729;
  
  public static final int frontLeft = 2131362730;
  
  public static final int frontLeftUnit = 2131362731;
  
  public static final int frontRight = 2131362732;
  
  public static final int frontRightUnit = 2131362733;
  
  public static final int frontTiresPressureLabel = 2131362734;
  
  public static final int frontTiresPressureValue = 2131362735;
  
  public static final int fuelAverage = 2131362736;
  
  public static final int fuelConsumption = 2131362737;
  
  public static final int fuelConsumptionLabel = 2131362738;
  
  public static final int fuelLayout = 2131362739;
  
  public static final int fuelMiddleLine = 2131362740;
  
  public static final int gMeterIndicator = 2131362741;
  
  public static final int gasStation = 2131362742;
  
  public static final int gforceLayout = 2131362743;
  
  public static final int gforceMiddleLine = 2131362744;
  
  public static final int ghost_view = 2131362745;
  
  public static final int ghost_view_holder = 2131362746;
  
  public static final int goButton = 2131362747;
  
  public static final int goPro = 2131362748;
  
  public static final int goProDescription = 2131362749;
  
  public static final int goProName = 2131362750;
  
  public static final int goProReadyText = 2131362751;
  
  public static final int goToSettings = 2131362752;
  
  public static final int gone = 2131362753;
  
  public static final int googleEarth = 2131362754;
  
  public static final int googleEarthSuffix = 2131362755;
  
  public static final int googleLabel = 2131362756;
  
  public static final int gpsAccuracy = 2131362757;
  
  public static final int gpsAccuracyIndicator = 2131362758;
  
  public static final int gpsSettingsContainer = 2131362759;
  
  public static final int gpsSignalFragment = 2131362760;
  
  public static final int gpsSource = 2131362761;
  
  public static final int gradient = 2131362762;
  
  public static final int gradientSmall = 2131362763;
  
  public static final int graph = 2131362764;
  
  public static final int graphInnerLayout = 2131362765;
  
  public static final int graphMain = 2131362766;
  
  public static final int graph_wrap = 2131362767;
  
  public static final int greenDot = 2131362768;
  
  public static final int greenDotGoPro = 2131362769;
  
  public static final int greyLine = 2131362770;
  
  public static final int grid = 2131362771;
  
  public static final int group_divider = 2131362772;
  
  public static final int grouping = 2131362773;
  
  public static final int groups = 2131362774;
  
  public static final int guideline = 2131362775;
  
  /**
   * guideline10, 11 and 12 sit between guideline and guideline2, so the numbered guidelines are
   * not in numeric order: guideline2 holds 2131362779 while guideline12 holds 2131362778.
   */
  public static final int guideline10 = 2131362776;
  
  public static final int guideline11 = 2131362777;
  
  public static final int guideline12 = 2131362778;
  
  public static final int guideline2 = 2131362779;
  
  public static final int guideline3 = 2131362780;
  
  public static final int guideline4 = 2131362781;
  
  public static final int guideline5 = 2131362782;
  
  public static final int guideline6 = 2131362783;
  
  public static final int guideline7 = 2131362784;
  
  public static final int guideline8 = 2131362785;
  
  public static final int guideline9 = 2131362786;
  
  public static final int guidelineTop = 2131362787;
  
  public static final int hairline = 2131362788;
  
  public static final int haptic = 2131362789;
  
  public static final int header = 2131362790;
  
  public static final int header1 = 2131362791;
  
  public static final int header2 = 2131362792;
  
  public static final int headerShadow = 2131362793;
  
  public static final int headerText = 2131362794;
  
  /**
   * header_item_id follows headerText because '_' (95) is above 'S' (83) and 'T' (84), the letters
   * after "header" in headerShadow and headerText.
   */
  public static final int header_item_id = 2131362795;
  
  public static final int headline = 2131362796;
  
  public static final int heartbeat = 2131362797;
  
  public static final int help = 2131362798;
  
  public static final int hideable = 2131362799;
  
  public static final int holder = 2131362800;
  
  public static final int home = 2131362801;
  
  public static final int homeAsUp = 2131362802;
  
  public static final int honorRequest = 2131362803;
  
  public static final int horizontal = 2131362804;
  
  public static final int hours = 2131362805;
  
  public static final int hybrid = 2131362806;
  
  public static final int icon = 2131362807;
  
  public static final int iconBasisLap = 2131362808;
  
  public static final int icon_group = 2131362809;
  
  public static final int icon_only = 2131362810;
  
  public static final int iconics_tag_id = 2131362811;
  
  public static final int idealLap = 2131362812;
  
  public static final int idealLapLabel = 2131362813;
  
  public static final int idealLapTime = 2131362814;
  
  public static final int idealSectorTimeTab = 2131362815;
  
  public static final int ifRoom = 2131362816;
  
  public static final int ignore = 2131362817;
  
  public static final int ignoreRequest = 2131362818;
  
  public static final int image = 2131362819;
  
  public static final int image1 = 2131362820;
  
  public static final int image1guideline1 = 2131362821;
  
  public static final int image1guideline2 = 2131362822;
  
  public static final int image2 = 2131362823;
  
  public static final int image2guideline1 = 2131362824;
  
  public static final int image2guideline2 = 2131362825;
  
  public static final int image3 = 2131362826;
  
  public static final int image3guideline1 = 2131362827;
  
  public static final int image3guideline2 = 2131362828;
  
  public static final int image3guideline3 = 2131362829;
  
  public static final int image4 = 2131362830;
  
  public static final int image4guideline1 = 2131362831;
  
  public static final int image4guideline2 = 2131362832;
  
  public static final int image4guideline3 = 2131362833;
  
  public static final int image5 = 2131362834;
  
  public static final int image5guideline1 = 2131362835;
  
  public static final int image5guideline2 = 2131362836;
  
  public static final int image6 = 2131362837;
  
  public static final int image6guideline1 = 2131362838;
  
  public static final int image6guideline2 = 2131362839;
  
  public static final int image7 = 2131362840;
  
  public static final int image7guideline1 = 2131362841;
  
  public static final int image7guideline2 = 2131362842;
  
  public static final int imageButton = 2131362843;
  
  public static final int imageContainer = 2131362844;
  
  public static final int imageStabilizer = 2131362845;
  
  public static final int imageView = 2131362846;
  
  public static final int imageView11 = 2131362847;
  
  public static final int imageView14 = 2131362848;
  
  public static final int imageView15 = 2131362849;
  
  public static final int imageView16 = 2131362850;
  
  public static final int imageView17 = 2131362851;
  
  public static final int imageView18 = 2131362852;
  
  public static final int imageView19 = 2131362853;
  
  public static final int imageView20 = 2131362854;
  
  public static final int imageView21 = 2131362855;
  
  public static final int imageView22 = 2131362856;
  
  /**
   * imageView3 at 2131362857 follows imageView22 and precedes imageView30, so the numbers in these
   * names say nothing about their values.
   */
  public static final int imageView3 = 2131362857;
  
  public static final int imageView30 = 2131362858;
  
  public static final int imageView4 = 2131362859;
  
  public static final int imageView5 = 2131362860;
  
  public static final int imageView6 = 2131362861;
  
  public static final int imageView7 = 2131362862;
  
  public static final int imageView8 = 2131362863;
  
  public static final int imageView9 = 2131362864;
  
  public static final int imageViewLaps = 2131362865;
  
  public static final int imageViewTime = 2131362866;
  
  public static final int imperialSystem = 2131362867;
  
  public static final int importFile = 2131362868;
  
  public static final int importFragment = 2131362869;
  
  public static final int includeVideo = 2131362870;
  
  public static final int indicator = 2131362871;
  
  public static final int indicatorLayout = 2131362872;
  
  public static final int info = 2131362873;
  
  public static final int info1 = 2131362874;
  
  public static final int info2 = 2131362875;
  
  public static final int info3 = 2131362876;
  
  public static final int infoForNewBest = 2131362877;
  
  public static final int infoIcon = 2131362878;
  
  public static final int infoIconTooLong = 2131362879;
  
  public static final int infoIconTooShort = 2131362880;
  
  public static final int infoImage = 2131362881;
  
  public static final int infoLabelTitle = 2131362882;
  
  public static final int infoParam1 = 2131362883;
  
  public static final int infoParam2 = 2131362884;
  
  public static final int infoParam3 = 2131362885;
  
  public static final int infoParam4 = 2131362886;
  
  public static final int infoText = 2131362887;
  
  public static final int innerLine1 = 2131362888;
  
  public static final int innerNavHostFragment = 2131362889;
  
  public static final int instrumentBackground = 2131362890;
  
  public static final int instrumentCluster = 2131362891;
  
  public static final int instrumentView = 2131362892;
  
  public static final int internalStorageLabel = 2131362893;
  
  public static final int internalStorageLayout = 2131362894;
  
  public static final int internalStorageSize = 2131362895;
  
  public static final int interval = 2131362896;
  
  public static final int invalidLapIcon = 2131362897;
  
  public static final int invisible = 2131362898;
  
  public static final int italic = 2131362899;
  
  public static final int itemName = 2131362900;
  
  public static final int item_touch_helper_previous_elevation = 2131362901;
  
  public static final int joinButton = 2131362902;
  
  public static final int jumpToEnd = 2131362903;
  
  public static final int jumpToStart = 2131362904;
  
  public static final int keepAlive = 2131362905;
  
  public static final int keyboardMargin = 2131362906;
  
  public static final int keyboardPlaceholder = 2131362907;
  
  public static final int label = 2131362908;
  
  public static final int label1 = 2131362909;
  
  public static final int label2 = 2131362910;
  
  public static final int label3 = 2131362911;
  
  public static final int labelAbout = 2131362912;
  
  public static final int labelAdjustYourCamera = 2131362913;
  
  public static final int labelContainer = 2131362914;
  
  public static final int labelContainerGraph = 2131362915;
  
  public static final int labelContainerMap = 2131362916;
  
  public static final int labelContainerVideo = 2131362917;
  
  public static final int labelContainerVideoCompare = 2131362918;
  
  public static final int labelDevices = 2131362919;
  
  public static final int labelGeneral = 2131362920;
  
  public static final int labelHelp = 2131362921;
  
  public static final int labelMediaList = 2131362922;
  
  public static final int labelPassword = 2131362923;
  
  public static final int labelRecording = 2131362924;
  
  public static final int labelTopSpeed = 2131362925;
  
  public static final int labelVideo = 2131362926;
  
  public static final int labelWlan = 2131362927;
  
  public static final int labeled = 2131362928;
  
  public static final int language = 2131362929;
  
  public static final int lapAndDistance = 2131362930;
  
  public static final int lapCount = 2131362931;
  
  public static final int lapDiagram = 2131362932;
  
  public static final int lapDiff = 2131362933;
  
  public static final int lapInfo = 2131362934;
  
  public static final int lapLabel = 2131362935;
  
  public static final int lapListView = 2131362936;
  
  public static final int lapMode = 2131362937;
  
  public static final int lapName = 2131362938;
  
  public static final int lapNameTime = 2131362939;
  
  public static final int lapNumber = 2131362940;
  
  public static final int lapPagerView = 2131362941;
  
  public static final int lapRecyclerView = 2131362942;
  
  public static final int lapStatisticsDiagram = 2131362943;
  
  public static final int lapTime = 2131362944;
  
  public static final int lapTime0 = 2131362945;
  
  public static final int lapTime1 = 2131362946;
  
  public static final int lapTime2 = 2131362947;
  
  public static final int lapTime3 = 2131362948;
  
  public static final int lapTime4 = 2131362949;
  
  public static final int lapTime5 = 2131362950;
  
  public static final int lapTimeCar = 2131362951;
  
  public static final int lapTimeLabel = 2131362952;
  
  public static final int lapTimeLayout = 2131362953;
  
  public static final int lapTimeMiddleLine = 2131362954;
  
  public static final int lapTimerFragment = 2131362955;
  
  public static final int lapTitle = 2131362956;
  
  public static final int laps = 2131362957;
  
  public static final int lapsLabel = 2131362958;
  
  public static final int lapsLoading = 2131362959;
  
  public static final int lapsSummaryFragment = 2131362960;
  
  public static final int lapsValue = 2131362961;
  
  public static final int largeLabel = 2131362962;
  
  public static final int lastBackupText = 2131362963;
  
  public static final int lastBackupValue = 2131362964;
  
  public static final int lastDeltaBackground = 2131362965;
  
  public static final int lastDiffTime = 2131362966;
  
  public static final int lastLapTime = 2131362967;
  
  public static final int lastName = 2131362968;
  
  public static final int lastStintLapTime = 2131362969;
  
  public static final int lastStintTrack = 2131362970;
  
  public static final int lastStintTrackVariant = 2131362971;
  
  public static final int lastStintVideo = 2131362972;
  
  public static final int lastUpdate = 2131362973;
  
  public static final int lat = 2131362974;
  
  public static final int latText = 2131362975;
  
  public static final int layout = 2131362976;
  
  public static final int layout1 = 2131362977;
  
  public static final int layout2 = 2131362978;
  
  public static final int left = 2131362979;
  
  public static final int leftBottom = 2131362980;
  
  public static final int leftBottomCrop = 2131362981;
  
  public static final int leftCenter = 2131362982;
  
  public static final int leftCenterCrop = 2131362983;
  
  public static final int leftContainer = 2131362984;
  
  public static final int leftLabel = 2131362985;
  
  public static final int leftShadow = 2131362986;
  
  public static final int leftSpace = 2131362987;
  
  public static final int leftTop = 2131362988;
  
  public static final int leftTopCrop = 2131362989;
  
  public static final int left_label_margin = 2131362990;
  
  public static final int legalFragment = 2131362991;
  
  public static final int legalNotice = 2131362992;
  
  public static final int legalTerms = 2131362993;
  
  public static final int legalTermsFragment = 2131362994;
  
  public static final int legalTermsFragment2 = 2131362995;
  
  public static final int legendGraph = 2131362996;
  
  public static final int legendMap = 2131362997;
  
  public static final int legendVideo = 2131362998;
  
  public static final int legendVideoCompare = 2131362999;
  
  public static final int letsGoButton = 2131363000;
  
  public static final int libraryBottomContainer = 2131363001;
  
  public static final int libraryBottomDivider = 2131363002;
  
  public static final int libraryCreator = 2131363003;
  
  public static final int libraryDescription = 2131363004;
  
  public static final int libraryDescriptionDivider = 2131363005;
  
  public static final int libraryLicense = 2131363006;
  
  public static final int libraryName = 2131363007;
  
  public static final int libraryVersion = 2131363008;
  
  public static final int library_item_id = 2131363009;
  
  public static final int license = 2131363010;
  
  public static final int licenseFragment = 2131363011;
  
  public static final int licenseTextFileFragment = 2131363012;
  
  public static final int light = 2131363013;
  
  public static final int lightBoxCloseButton = 2131363014;
  
  public static final int lightBoxCustomViewContainer = 2131363015;
  
  public static final int lightBoxMessage = 2131363016;
  
  public static final int lightBoxPrimaryButton = 2131363017;
  
  public static final int lightBoxSecondaryButton = 2131363018;
  
  public static final int lightBoxTitle = 2131363019;
  
  public static final int line = 2131363020;
  
  public static final int line1 = 2131363021;
  
  public static final int line10 = 2131363022;
  
  public static final int line14 = 2131363023;
  
  public static final int line15 = 2131363024;
  
  public static final int line16 = 2131363025;
  
  public static final int line2 = 2131363026;
  
  public static final int line3 = 2131363027;
  
  public static final int line31 = 2131363028;
  
  public static final int line4 = 2131363029;
  
  public static final int line5 = 2131363030;
  
  public static final int line6 = 2131363031;
  
  public static final int line7 = 2131363032;
  
  public static final int line8 = 2131363033;
  
  public static final int line9 = 2131363034;
  
  public static final int lineName = 2131363035;
  
  public static final int linear = 2131363036;
  
  public static final int linearLayout = 2131363037;
  
  public static final int list = 2131363038;
  
  public static final int listMode = 2131363039;
  
  public static final int listView = 2131363040;
  
  public static final int list_item = 2131363041;
  
  public static final int liveViewFragment = 2131363042;
  
  public static final int liveViewPager = 2131363043;
  
  public static final int lng = 2131363044;
  
  public static final int lngText = 2131363045;
  
  public static final int loadDefaultSim = 2131363046;
  
  public static final int loadSim = 2131363047;
  
  public static final int loader_item_id = 2131363048;
  
  public static final int loading = 2131363049;
  
  public static final int loadingAddress = 2131363050;
  
  public static final int loadingPOIs = 2131363051;
  
  public static final int logo = 2131363052;
  
  public static final int lowerGradient = 2131363053;
  
  public static final int lowerLine = 2131363054;
  
  public static final int main = 2131363055;
  
  public static final int mainActivity = 2131363056;
  
  /**
   * Worked example of the position rule: counting ALT as 0, mainFragment is position 1265, so its
   * value is 2131361792 + 1265 = 2131363057.
   */
  public static final int mainFragment = 2131363057;
  
  public static final int mainLap = 2131363058;
  
  public static final int mainLapInfo = 2131363059;
  
  public static final int mainLapMode = 2131363060;
  
  public static final int mainLayout = 2131363061;
  
  public static final int mainPicker = 2131363062;
  
  public static final int mainPoiContainer = 2131363063;
  
  public static final int mainTotalLapTime = 2131363064;
  
  public static final int mainVideo = 2131363065;
  
  public static final int mainVideoFootage = 2131363066;
  
  public static final int mainVideoNoVideo = 2131363067;
  
  public static final int mainView = 2131363068;
  
  public static final int main_activity_root = 2131363069;
  
  public static final int main_container = 2131363070;
  
  public static final int map = 2131363071;
  
  public static final int mapLayout = 2131363072;
  
  public static final int mapMode = 2131363073;
  
  public static final int mapView = 2131363074;
  
  public static final int map_countdown_view = 2131363075;
  
  public static final int map_data = 2131363076;
  
  public static final int map_data_holder = 2131363077;
  
  public static final int map_holder = 2131363078;
  
  public static final int marker = 2131363079;
  
  public static final int markerGrabber = 2131363080;
  
  public static final int markerGrabberTouchSurface = 2131363081;
  
  public static final int marquee = 2131363082;
  
  public static final int masked = 2131363083;
  
  public static final int maxGForce = 2131363084;
  
  public static final int maxLatLng = 2131363085;
  
  public static final int maxLatLngLoading = 2131363086;
  
  public static final int media_actions = 2131363087;
  
  public static final int message = 2131363088;
  
  public static final int metricSystem = 2131363089;
  
  public static final int middle = 2131363090;
  
  public static final int middleLine = 2131363091;
  
  public static final int middleLine1 = 2131363092;
  
  public static final int middleLine2 = 2131363093;
  
  public static final int middlePosition = 2131363094;
  
  public static final int millis = 2131363095;
  
  public static final int mini = 2131363096;
  
  public static final int miniMap = 2131363097;
  
  public static final int modeLabel = 2131363098;
  
  public static final int modeLayout = 2131363099;
  
  public static final int modeLine = 2131363100;
  
  public static final int modeSwitch = 2131363101;
  
  public static final int modeText = 2131363102;
  
  public static final int model = 2131363103;
  
  public static final int modelLayout = 2131363104;
  
  public static final int modelList = 2131363105;
  
  public static final int month_grid = 2131363106;
  
  public static final int month_navigation_bar = 2131363107;
  
  public static final int month_navigation_fragment_toggle = 2131363108;
  
  public static final int month_navigation_next = 2131363109;
  
  public static final int month_navigation_previous = 2131363110;
  
  public static final int month_title = 2131363111;
  
  public static final int motion_base = 2131363112;
  
  /**
   * The mtrl_ names sort after motion_base, since the second character 't' follows 'o', and before
   * multiply, since 't' precedes 'u'.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131363113;
  
  public static final int mtrl_calendar_days_of_week = 2131363114;
  
  public static final int mtrl_calendar_frame = 2131363115;
  
  public static final int mtrl_calendar_main_pane = 2131363116;
  
  public static final int mtrl_calendar_months = 2131363117;
  
  public static final int mtrl_calendar_selection_frame = 2131363118;
  
  public static final int mtrl_calendar_text_input_frame = 2131363119;
  
  public static final int mtrl_calendar_year_selector_frame = 2131363120;
  
  public static final int mtrl_card_checked_layer_id = 2131363121;
  
  public static final int mtrl_child_content_container = 2131363122;
  
  public static final int mtrl_internal_children_alpha_tag = 2131363123;
  
  public static final int mtrl_motion_snapshot_view = 2131363124;
  
  public static final int mtrl_picker_fullscreen = 2131363125;
  
  public static final int mtrl_picker_header = 2131363126;
  
  public static final int mtrl_picker_header_selection_text = 2131363127;
  
  public static final int mtrl_picker_header_title_and_selection = 2131363128;
  
  public static final int mtrl_picker_header_toggle = 2131363129;
  
  public static final int mtrl_picker_text_input_date = 2131363130;
  
  public static final int mtrl_picker_text_input_range_end = 2131363131;
  
  public static final int mtrl_picker_text_input_range_start = 2131363132;
  
  public static final int mtrl_picker_title_text = 2131363133;
  
  public static final int multiply = 2131363134;
  
  public static final int myStintsLabel = 2131363135;
  
  public static final int name = 2131363136;
  
  public static final int nav_controller_view_tag = 2131363137;
  
  public static final int nav_host_fragment = 2131363138;
  
  public static final int nav_settings_graph_xml = 2131363139;
  
  public static final int nav_start = 2131363140;
  
  public static final int nav_top_fragment = 2131363141;
  
  public static final int navigationBarPlaceholder = 2131363142;
  
  public static final int navigation_header_container = 2131363143;
  
  public static final int nearbyLabel = 2131363144;
  
  public static final int nearbyPOIsLayout = 2131363145;
  
  public static final int nearbyStateText = 2131363146;
  
  public static final int nearbyTracks = 2131363147;
  
  public static final int never = 2131363148;
  
  public static final int newVehicleFragment = 2131363149;
  
  public static final int noGps = 2131363150;
  
  public static final int noNearbyTracks = 2131363151;
  
  public static final int noResults = 2131363152;
  
  public static final int noScroll = 2131363153;
  
  public static final int noSectorStatistics = 2131363154;
  
  public static final int no_video_available_in_player = 2131363155;
  
  public static final int no_video_available_in_player_but_photo = 2131363156;
  
  public static final int no_video_available_in_stint_summary_label = 2131363157;
  
  public static final int no_video_available_in_stint_summary_player = 2131363158;
  
  public static final int no_video_available_label = 2131363159;
  
  public static final int no_video_available_label_2 = 2131363160;
  
  public static final int none = 2131363161;
  
  public static final int normal = 2131363162;
  
  public static final int notOfficialTrackDisclaimerFragment = 2131363163;
  
  public static final int notOnOfficialTrackFragment = 2131363164;
  
  public static final int notOnOfficialTrackView = 2131363165;
  
  public static final int notShowAgainCheckBox = 2131363166;
  
  public static final int notShowAgainText = 2131363167;
  
  public static final int note = 2131363168;
  
  public static final int noteListItemLayout = 2131363169;
  
  public static final int noteText = 2131363170;
  
  public static final int noteTextLayout = 2131363171;
  
  public static final int notesEditText = 2131363172;
  
  public static final int notesLabel = 2131363173;
  
  public static final int notificationCloseButton = 2131363174;
  
  public static final int notificationContainer = 2131363175;
  
  public static final int notificationContainerSelectVideo = 2131363176;
  
  public static final int notificationCritical = 2131363177;
  
  public static final int notificationMessage = 2131363178;
  
  public static final int notificationMessageSecond = 2131363179;
  
  public static final int notificationNormalText = 2131363180;
  
  public static final int notificationTitle = 2131363181;
  
  public static final int notification_background = 2131363182;
  
  public static final int notification_layout = 2131363183;
  
  public static final int notification_main_column = 2131363184;
  
  public static final int notification_main_column_container = 2131363185;
  
  /**
   * num_bold, num_light and num_regular precede numberPlate because '_' (95) is lower than 'b'
   * (98).
   */
  public static final int num_bold = 2131363186;
  
  public static final int num_light = 2131363187;
  
  public static final int num_regular = 2131363188;
  
  public static final int numberPlate = 2131363189;
  
  public static final int off = 2131363190;
  
  public static final int oilLabel = 2131363191;
  
  public static final int oilValue = 2131363192;
  
  public static final int on = 2131363193;
  
  public static final int onAttachStateChangeListener = 2131363194;
  
  public static final int onDateChanged = 2131363195;
  
  public static final int one = 2131363196;
  
  public static final int openCloseSurface = 2131363197;
  
  public static final int openClosedLabel = 2131363198;
  
  public static final int openTimeLabel = 2131363199;
  
  public static final int openTimesLayout = 2131363200;
  
  public static final int orientation = 2131363201;
  
  public static final int orientationList = 2131363202;
  
  public static final int outline = 2131363203;
  
  public static final int over = 2131363204;
  
  public static final int overText = 2131363205;
  
  public static final int overlay = 2131363206;
  
  public static final int packed = 2131363207;
  
  public static final int pageIndex = 2131363208;
  
  public static final int pageIndicator = 2131363209;
  
  public static final int pageIndicatorView = 2131363210;
  
  public static final int pageNumber = 2131363211;
  
  public static final int page_change_listener = 2131363212;
  
  public static final int pager = 2131363213;
  
  public static final int pagerTouch = 2131363214;
  
  public static final int parallax = 2131363215;
  
  public static final int param1 = 2131363216;
  
  public static final int param1Label = 2131363217;
  
  public static final int param1Layout = 2131363218;
  
  public static final int param1Reference = 2131363219;
  
  public static final int param2 = 2131363220;
  
  public static final int param2Label = 2131363221;
  
  public static final int param2Layout = 2131363222;
  
  public static final int param2Reference = 2131363223;
  
  public static final int param3 = 2131363224;
  
  public static final int param3Label = 2131363225;
  
  public static final int param3Layout = 2131363226;
  
  public static final int param3Reference = 2131363227;
  
  public static final int param4 = 2131363228;
  
  public static final int param4Label = 2131363229;
  
  public static final int param4Layout = 2131363230;
  
  public static final int param4Reference = 2131363231;
  
  public static final int parent = 2131363232;
  
  public static final int parentAppBarLayout = 2131363233;
  
  public static final int parentPanel = 2131363234;
  
  public static final int parentRelative = 2131363235;
  
  public static final int parent_matrix = 2131363236;
  
  public static final int password_toggle = 2131363237;
  
  public static final int path = 2131363238;
  
  public static final int pathRelative = 2131363239;
  
  /**
   * Lowercase pcm_3_1_layout sits far from the uppercase PCM names near the top, at 2131363240
   * against 2131361843 for PCM31StepOneFragment, because comparison is case-sensitive.
   */
  public static final int pcm_3_1_layout = 2131363240;
  
  public static final int pcm_4_0_layout = 2131363241;
  
  public static final int pcm_4_1_layout = 2131363242;
  
  public static final int pedal = 2131363243;
  
  public static final int pedalForceIndicator = 2131363244;
  
  public static final int pedalText = 2131363245;
  
  public static final int peekHeight = 2131363246;
  
  public static final int percent = 2131363247;
  
  public static final int perfDisplay = 2131363248;
  
  public static final int perfIndex = 2131363249;
  
  public static final int perfMax = 2131363250;
  
  public static final int performanceComparisonLayout = 2131363251;
  
  public static final int performanceFragment = 2131363252;
  
  public static final int performanceIndicator = 2131363253;
  
  public static final int performanceLayout = 2131363254;
  
  public static final int performanceMeter = 2131363255;
  
  public static final int performanceMeterDebugView = 2131363256;
  
  public static final int performanceMeterView = 2131363257;
  
  public static final int performanceScore = 2131363258;
  
  public static final int performanceScoreLoading = 2131363259;
  
  public static final int permissionsList = 2131363260;
  
  public static final int personalInformation = 2131363261;
  
  public static final int phoneImage = 2131363262;
  
  public static final int phoneLibrary = 2131363263;
  
  public static final int photo_in_video = 2131363264;
  
  public static final int pin = 2131363265;
  
  public static final int pinnedHeader = 2131363266;
  
  public static final int plate = 2131363267;
  
  public static final int play = 2131363268;
  
  public static final int playControl = 2131363269;
  
  public static final int pleaseWait = 2131363270;
  
  public static final int poiDetailCardAddressField = 2131363271;
  
  public static final int poiDetailCardCallButton = 2131363272;
  
  public static final int poiDetailCardCloseButton = 2131363273;
  
  public static final int poiDetailCardDetailsContainer = 2131363274;
  
  public static final int poiDetailCardImage = 2131363275;
  
  public static final int poiDetailCardMailField = 2131363276;
  
  public static final int poiDetailCardName = 2131363277;
  
  public static final int poiDetailCardOpeningHoursContainer = 2131363278;
  
  public static final int poiDetailCardOpeningHoursExtendedContainer = 2131363279;
  
  public static final int poiDetailCardOpeningHoursField = 2131363280;
  
  public static final int poiDetailCardPhoneField = 2131363281;
  
  public static final int poiDetailCardRatingBar = 2131363282;
  
  public static final int poiDetailCardRedButton = 2131363283;
  
  public static final int poiDetailCardReviewsContainer = 2131363284;
  
  public static final int poiDetailCardSaveButton = 2131363285;
  
  public static final int poiDetailCardShareButton = 2131363286;
  
  public static final int poiDetailCardStatus = 2131363287;
  
  public static final int poiDetailCardStatusTime = 2131363288;
  
  public static final int poiDetailCardWebButton = 2131363289;
  
  public static final int poiDetailCardWebsiteField = 2131363290;
  
  public static final int poiIcon = 2131363291;
  
  public static final int poiListItemsCloseButton = 2131363292;
  
  public static final int poiListItemsRecycler = 2131363293;
  
  public static final int poiListItemsSubtitle = 2131363294;
  
  public static final int poiListItemsTimer = 2131363295;
  
  public static final int poiListItemsTitle = 2131363296;
  
  public static final int poiName = 2131363297;
  
  public static final int point = 2131363298;
  
  public static final int pokal = 2131363299;
  
  public static final int porscheText = 2131363300;
  
  public static final int position = 2131363301;
  
  public static final int positioningText = 2131363302;
  
  public static final int postLayout = 2131363303;
  
  public static final int precisionBackgroundLabel = 2131363304;
  
  public static final int precisionForegroundLabel = 2131363305;
  
  public static final int preparationDetailFragment = 2131363306;
  
  public static final int preparationFragment = 2131363307;
  
  public static final int primaryLayout = 2131363308;
  
  public static final int privacy = 2131363309;
  
  public static final int privacyCheckBox = 2131363310;
  
  public static final int privacyLayout = 2131363311;
  
  public static final int privacyText = 2131363312;
  
  public static final int profileFragment = 2131363313;
  
  public static final int profileList = 2131363314;
  
  public static final int progress = 2131363315;
  
  public static final int progressBar = 2131363316;
  
  public static final int progressContainer = 2131363317;
  
  public static final int progressInMB = 2131363318;
  
  public static final int progressLayout = 2131363319;
  
  public static final int progressText = 2131363320;
  
  public static final int progressTime = 2131363321;
  
  public static final int progressView = 2131363322;
  
  public static final int progress_circular = 2131363323;
  
  public static final int progress_horizontal = 2131363324;
  
  public static final int progressbar = 2131363325;
  
  public static final int ptr_classic_header_rotate_view = 2131363326;
  
  public static final int ptr_classic_header_rotate_view_header_last_update = 2131363327;
  
  public static final int ptr_classic_header_rotate_view_header_text = 2131363328;
  
  public static final int ptr_classic_header_rotate_view_header_title = 2131363329;
  
  public static final int ptr_classic_header_rotate_view_progressbar = 2131363330;
  
  public static final int qrCodeScanner = 2131363331;
  
  public static final int questionText = 2131363332;
  
  public static final int racingMode = 2131363333;
  
  public static final int radio = 2131363334;
  
  public static final int radioButton = 2131363335;
  
  public static final int rangeLabel = 2131363336;
  
  public static final int rangeSeekbar = 2131363337;
  
  public static final int rangeValue = 2131363338;
  
  public static final int ratingBar = 2131363339;
  
  public static final int ratio = 2131363340;
  
  public static final int rearLeft = 2131363341;
  
  public static final int rearLeftUnit = 2131363342;
  
  public static final int rearRight = 2131363343;
  
  public static final int rearRightUnit = 2131363344;
  
  public static final int rearTiresPressureLabel = 2131363345;
  
  public static final int rearTiresPressureValue = 2131363346;
  
  public static final int recalibrationLayout = 2131363347;
  
  public static final int recalibrationText = 2131363348;
  
  public static final int recordAudio = 2131363349;
  
  public static final int recordLapTimes = 2131363350;
  
  public static final int recordMode = 2131363351;
  
  public static final int recordVideo = 2131363352;
  
  public static final int recordingDate = 2131363353;
  
  public static final int recordingDiagram = 2131363354;
  
  public static final int recordingInfo = 2131363355;
  
  public static final int recordingListByCarFragment = 2131363356;
  
  public static final int recordingOnboardingFragment = 2131363357;
  
  public static final int recordingRecyclerView = 2131363358;
  
  public static final int recordingState = 2131363359;
  
  public static final int recordingTimestamp = 2131363360;
  
  public static final int recordings = 2131363361;
  
  public static final int rectangles = 2131363362;
  
  public static final int recyclerView = 2131363363;
  
  public static final int recycler_view = 2131363364;
  
  public static final int redDot = 2131363365;
  
  public static final int redDot2 = 2131363366;
  
  public static final int redDotGoPro = 2131363367;
  
  public static final int redDotLabel = 2131363368;
  
  public static final int redIcon = 2131363369;
  
  public static final int redLine2 = 2131363370;
  
  public static final int refLapMode = 2131363371;
  
  public static final int refLapTime = 2131363372;
  
  public static final int refTotalLapTime = 2131363373;
  
  public static final int referenceDelta = 2131363374;
  
  public static final int referenceInstrumentView = 2131363375;
  
  public static final int referenceLap = 2131363376;
  
  public static final int referenceLapInfo = 2131363377;
  
  public static final int referenceMode = 2131363378;
  
  public static final int referenceStintVideo = 2131363379;
  
  public static final int referenceThrottleBreakIndicator = 2131363380;
  
  public static final int regular = 2131363381;
  
  public static final int remainingRecording = 2131363382;
  
  public static final int renderingProgress = 2131363383;
  
  public static final int renderingProgressInMB = 2131363384;
  
  public static final int renderingProgressText = 2131363385;
  
  public static final int replayTutorial = 2131363386;
  
  public static final int resetSearch = 2131363387;
  
  public static final int resetSettings = 2131363388;
  
  public static final int resolution = 2131363389;
  
  public static final int restaurant = 2131363390;
  
  public static final int restoreButton = 2131363391;
  
  public static final int restoreLabel = 2131363392;
  
  public static final int restoreTimeText = 2131363393;
  
  public static final int restoreTimeValue = 2131363394;
  
  public static final int result = 2131363395;
  
  public static final int reverseSawtooth = 2131363396;
  
  public static final int right = 2131363397;
  
  public static final int rightBottom = 2131363398;
  
  public static final int rightBottomCrop = 2131363399;
  
  public static final int rightCenter = 2131363400;
  
  public static final int rightCenterCrop = 2131363401;
  
  public static final int rightContainer = 2131363402;
  
  public static final int rightLabel = 2131363403;
  
  public static final int rightShadow = 2131363404;
  
  public static final int rightSpace = 2131363405;
  
  public static final int rightText = 2131363406;
  
  public static final int rightTop = 2131363407;
  
  public static final int rightTopCrop = 2131363408;
  
  public static final int right_icon = 2131363409;
  
  public static final int right_label_margin = 2131363410;
  
  public static final int right_side = 2131363411;
  
  public static final int rippleForegroundListenerView = 2131363412;
  
  public static final int root = 2131363413;
  
  public static final int rounded = 2131363414;
  
  public static final int row1 = 2131363415;
  
  public static final int row2 = 2131363416;
  
  public static final int row3 = 2131363417;
  
  /**
   * row_index_key follows row3 because '_' (95) is above every digit (48 to 57).
   */
  public static final int row_index_key = 2131363418;
  
  public static final int rpmIndicator = 2131363419;
  
  public static final int satellite = 2131363420;
  
  public static final int save_non_transition_alpha = 2131363421;
  
  public static final int save_overlay_view = 2131363422;
  
  public static final int sawtooth = 2131363423;
  
  public static final int scale = 2131363424;
  
  public static final int scale_down = 2131363425;
  
  public static final int scannerLayout = 2131363426;
  
  public static final int scanning = 2131363427;
  
  public static final int scene1 = 2131363428;
  
  public static final int scene2 = 2131363429;
  
  public static final int screen = 2131363430;
  
  public static final int scroll = 2131363431;
  
  public static final int scrollIndicatorDown = 2131363432;
  
  public static final int scrollIndicatorUp = 2131363433;
  
  public static final int scrollView = 2131363434;
  
  public static final int scrollable = 2131363435;
  
  public static final int scrubberMetric = 2131363436;
  
  public static final int search = 2131363437;
  
  public static final int searchBar = 2131363438;
  
  public static final int searchBarEditText = 2131363439;
  
  public static final int searchClose = 2131363440;
  
  public static final int searchLayout = 2131363441;
  
  public static final int searchResults = 2131363442;
  
  public static final int searchResultsList = 2131363443;
  
  public static final int search_badge = 2131363444;
  
  public static final int search_bar = 2131363445;
  
  public static final int search_button = 2131363446;
  
  public static final int search_close_btn = 2131363447;
  
  public static final int search_edit_frame = 2131363448;
  
  public static final int search_go_btn = 2131363449;
  
  public static final int search_mag_icon = 2131363450;
  
  public static final int search_plate = 2131363451;
  
  public static final int search_src_text = 2131363452;
  
  public static final int search_voice_btn = 2131363453;
  
  public static final int sec1 = 2131363454;
  
  public static final int sec2 = 2131363455;
  
  public static final int sec3 = 2131363456;
  
  public static final int secondPicker = 2131363457;
  
  public static final int secondaryLayout = 2131363458;
  
  public static final int sector = 2131363459;
  
  public static final int sectorBestTime = 2131363460;
  
  public static final int sectorLabel = 2131363461;
  
  public static final int sectorLayout = 2131363462;
  
  public static final int sectorName = 2131363463;
  
  public static final int sectorNumber = 2131363464;
  
  public static final int sectorPagerView = 2131363465;
  
  public static final int sectorStatisticLayout = 2131363466;
  
  public static final int sectorTab = 2131363467;
  
  public static final int sectorTime = 2131363468;
  
  public static final int sectorTimeChart = 2131363469;
  
  public static final int sectorTitle = 2131363470;
  
  public static final int sectorValue = 2131363471;
  
  public static final int seeMoreButton = 2131363472;
  
  public static final int seeMoreLayout = 2131363473;
  
  public static final int seeMoreText = 2131363474;
  
  public static final int selectBestLap = 2131363475;
  
  public static final int selectChooseLap = 2131363476;
  
  public static final int selectDataLogger = 2131363477;
  
  public static final int selectFreeDrive = 2131363478;
  
  public static final int selectLapDetailFragment = 2131363479;
  
  public static final int selectLapFragment = 2131363480;
  
  public static final int selectLapTimer = 2131363481;
  
  public static final int selectModel = 2131363482;
  
  public static final int selectModelLayout = 2131363483;
  
  public static final int selectMyBestLap = 2131363484;
  
  public static final int selectVehicle = 2131363485;
  
  public static final int select_dialog_listview = 2131363486;
  
  public static final int selected = 2131363487;
  
  public static final int selectedStintCount = 2131363488;
  
  public static final int selected_value = 2131363489;
  
  public static final int selector = 2131363490;
  
  public static final int setElementButton = 2131363491;
  
  public static final int setFocus = 2131363492;
  
  public static final int setFocusFragment = 2131363493;
  
  public static final int setLineLayout = 2131363494;
  
  public static final int settingsActivity = 2131363495;
  
  public static final int settingsFragment = 2131363496;
  
  public static final int shadow = 2131363497;
  
  public static final int shareDataConnectionFragment = 2131363498;
  
  public static final int sharePictureFragment = 2131363499;
  
  public static final int share_data = 2131363500;
  
  public static final int shortStintListFragment = 2131363501;
  
  public static final int shortSummaryFragment = 2131363502;
  
  public static final int shortcut = 2131363503;
  
  public static final int showAllStints = 2131363504;
  
  public static final int showCustom = 2131363505;
  
  public static final int showDriveName = 2131363506;
  
  public static final int showHideLabel = 2131363507;
  
  public static final int showHome = 2131363508;
  
  public static final int showTitle = 2131363509;
  
  public static final int signalName = 2131363510;
  
  public static final int sin = 2131363511;
  
  public static final int singleMode = 2131363512;
  
  public static final int sizeText = 2131363513;
  
  public static final int sizeValue = 2131363514;
  
  public static final int skipButton = 2131363515;
  
  public static final int skipCollapsed = 2131363516;
  
  public static final int slide = 2131363517;
  
  public static final int smallLabel = 2131363518;
  
  public static final int snackbar_action = 2131363519;
  
  public static final int snackbar_text = 2131363520;
  
  public static final int snap = 2131363521;
  
  public static final int snapMargins = 2131363522;
  
  public static final int sony = 2131363523;
  
  public static final int sourceLabel = 2131363524;
  
  public static final int spacer = 2131363525;
  
  public static final int speed = 2131363526;
  
  public static final int speedAverage = 2131363527;
  
  public static final int speedIndicatorMinus = 2131363528;
  
  public static final int speedIndicatorPlus = 2131363529;
  
  public static final int speedLayout = 2131363530;
  
  public static final int speedLine = 2131363531;
  
  public static final int speedUnits = 2131363532;
  
  public static final int speedValueMinus = 2131363533;
  
  public static final int speedValuePlus = 2131363534;
  
  public static final int spherical_gl_surface_view = 2131363535;
  
  public static final int splashFragment = 2131363536;
  
  public static final int spline = 2131363537;
  
  public static final int split_action_bar = 2131363538;
  
  public static final int spread = 2131363539;
  
  public static final int spread_inside = 2131363540;
  
  public static final int square = 2131363541;
  
  public static final int src_atop = 2131363542;
  
  public static final int src_in = 2131363543;
  
  public static final int src_over = 2131363544;
  
  public static final int standard = 2131363545;
  
  public static final int start = 2131363546;
  
  public static final int startBtnOverlay = 2131363547;
  
  public static final int startBtnOverlayLand = 2131363548;
  
  public static final int startFragment = 2131363549;
  
  public static final int startHorizontal = 2131363550;
  
  public static final int startInside = 2131363551;
  
  public static final int startLayout = 2131363552;
  
  public static final int startLine = 2131363553;
  
  public static final int startTrackGuideline = 2131363554;
  
  public static final int startVertical = 2131363555;
  
  public static final int staticLayout = 2131363556;
  
  public static final int staticPostLayout = 2131363557;
  
  public static final int statusBarPlaceholder = 2131363558;
  
  public static final int statusText = 2131363559;
  
  public static final int status_bar_latest_event_content = 2131363560;
  
  public static final int status_car = 2131363561;
  
  public static final int status_gps = 2131363562;
  
  public static final int steeringWheelIndicator = 2131363563;
  
  public static final int steeringWheelIndicatorBg = 2131363564;
  
  public static final int steering_guideline = 2131363565;
  
  public static final int step1Label = 2131363566;
  
  public static final int step1Layout = 2131363567;
  
  public static final int step2Label = 2131363568;
  
  public static final int step2Layout = 2131363569;
  
  public static final int stepOneTouch = 2131363570;
  
  public static final int stepTwoFragment = 2131363571;
  
  public static final int stepTwoTouch = 2131363572;
  
  public static final int stintCar = 2131363573;
  
  public static final int stintDate = 2131363574;
  
  public static final int stintGroupSubTitle = 2131363575;
  
  public static final int stintGroupTitle = 2131363576;
  
  public static final int stintLaps = 2131363577;
  
  public static final int stintMessage = 2131363578;
  
  /**
   * Another check of the rule: stintSummary is position 1787, so its value is 2131361792 + 1787 =
   * 2131363579.
   */
  public static final int stintSummary = 2131363579;
  
  public static final int stintVideo = 2131363580;
  
  public static final int stintVideoLoading = 2131363581;
  
  public static final int stints = 2131363582;
  
  public static final int stintsFragment = 2131363583;
  
  public static final int stop = 2131363584;
  
  public static final int storage = 2131363585;
  
  public static final int storageLabel = 2131363586;
  
  public static final int stretch = 2131363587;
  
  public static final int subLabel = 2131363588;
  
  public static final int subList = 2131363589;
  
  /**
   * subList and sub_list are separate fields with adjacent values, 2131363589 and 2131363590; only
   * case and the underscore tell them apart, so a mistyped name silently picks the other constant.
   */
  public static final int sub_list = 2131363590;
  
  public static final int submenuarrow = 2131363591;
  
  public static final int submit_area = 2131363592;
  
  public static final int subtext = 2131363593;
  
  public static final int surface_video = 2131363594;
  
  public static final int surface_view = 2131363595;
  
  public static final int swap = 2131363596;
  
  public static final int swapVideo = 2131363597;
  
  public static final int switchBackground = 2131363598;
  
  public static final int syncOverviewFragment = 2131363599;
  
  public static final int syncSelectVideoFragment = 2131363600;
  
  public static final int syncVideoFragment = 2131363601;
  
  public static final int tabDrivers = 2131363602;
  
  public static final int tabMode = 2131363603;
  
  public static final int tabVehicles = 2131363604;
  
  public static final int tabs = 2131363605;
  
  public static final int tag_accessibility_actions = 2131363606;
  
  public static final int tag_accessibility_clickable_spans = 2131363607;
  
  public static final int tag_accessibility_heading = 2131363608;
  
  public static final int tag_accessibility_pane_title = 2131363609;
  
  public static final int tag_screen_reader_focusable = 2131363610;
  
  public static final int tag_transition_group = 2131363611;
  
  public static final int tag_unhandled_key_event_manager = 2131363612;
  
  public static final int tag_unhandled_key_listeners = 2131363613;
  
  public static final int temp1 = 2131363614;
  
  public static final int temp2 = 2131363615;
  
  public static final int temp3 = 2131363616;
  
  public static final int temperatureUnits = 2131363617;
  
  public static final int termsOfUseCheckBox = 2131363618;
  
  public static final int termsOfUseLayout = 2131363619;
  
  public static final int termsOfUseText = 2131363620;
  
  public static final int terrain = 2131363621;
  
  public static final int test_checkbox_android_button_tint = 2131363622;
  
  public static final int test_checkbox_app_button_tint = 2131363623;
  
  public static final int test_radiobutton_android_button_tint = 2131363624;
  
  public static final int test_radiobutton_app_button_tint = 2131363625;
  
  public static final int text = 2131363626;
  
  public static final int text1 = 2131363627;
  
  public static final int text2 = 2131363628;
  
  public static final int text3 = 2131363629;
  
  public static final int text4 = 2131363630;
  
  public static final int text5 = 2131363631;
  
  public static final int text6 = 2131363632;
  
  public static final int text7 = 2131363633;
  
  public static final int text8 = 2131363634;
  
  public static final int textContainer = 2131363635;
  
  public static final int textEnd = 2131363636;
  
  public static final int textLicense = 2131363637;
  
  public static final int textSpacerNoButtons = 2131363638;
  
  public static final int textSpacerNoTitle = 2131363639;
  
  public static final int textStart = 2131363640;
  
  /**
   * textView through textView6 carry only single-digit suffixes, so unlike the PAGTextView or
   * imageView names they do follow numeric order.
   */
  public static final int textView = 2131363641;
  
  public static final int textView1 = 2131363642;
  
  public static final int textView2 = 2131363643;
  
  public static final int textView3 = 2131363644;
  
  public static final int textView4 = 2131363645;
  
  public static final int textView5 = 2131363646;
  
  public static final int textView6 = 2131363647;
  
  public static final int textWatcher = 2131363648;
  
  public static final int text_input_end_icon = 2131363649;
  
  public static final int text_input_start_icon = 2131363650;
  
  public static final int textinput_counter = 2131363651;
  
  public static final int textinput_error = 2131363652;
  
  public static final int textinput_helper_text = 2131363653;
  
  public static final int textinput_placeholder = 2131363654;
  
  public static final int textinput_prefix_text = 2131363655;
  
  public static final int textinput_suffix_text = 2131363656;
  
  public static final int texture_view = 2131363657;
  
  public static final int thinWorm = 2131363658;
  
  public static final int throttleBreakIndicator = 2131363659;
  
  public static final int throttleIndicator = 2131363660;
  
  public static final int thumb = 2131363661;
  
  public static final int time = 2131363662;
  
  public static final int timer = 2131363663;
  
  public static final int tiresEditText = 2131363664;
  
  public static final int title = 2131363665;
  
  public static final int titleBold = 2131363666;
  
  public static final int titleDividerNoCustom = 2131363667;
  
  public static final int titleText = 2131363668;
  
  public static final int titleView = 2131363669;
  
  public static final int title_template = 2131363670;
  
  public static final int toMapButton = 2131363671;
  
  public static final int toSettings = 2131363672;
  
  public static final int toggle = 2131363673;
  
  public static final int toolbar = 2131363674;
  
  public static final int top = 2131363675;
  
  public static final int topFragmentActivity = 2131363676;
  
  public static final int topGuideline = 2131363677;
  
  public static final int topPanel = 2131363678;
  
  public static final int topPlaceHolder = 2131363679;
  
  public static final int topPosition = 2131363680;
  
  public static final int topReferenceSelection = 2131363681;
  
  public static final int topSpeed = 2131363682;
  
  public static final int topSpeedLabel = 2131363683;
  
  public static final int topSpeedLayout = 2131363684;
  
  public static final int topSpeedLoading = 2131363685;
  
  public static final int topSpeedMiddleLine = 2131363686;
  
  public static final int topSpeedUnit = 2131363687;
  
  public static final int totalSizeInMB = 2131363688;
  
  public static final int totalTime = 2131363689;
  
  public static final int totalTimeLabel = 2131363690;
  
  public static final int totalTimeLoading = 2131363691;
  
  public static final int touch = 2131363692;
  
  /**
   * touch3, touch31, touch4, touch40 and touch41 show the prefix rule with digits: each shorter
   * name comes just before its longer extensions.
   */
  public static final int touch3 = 2131363693;
  
  public static final int touch31 = 2131363694;
  
  public static final int touch4 = 2131363695;
  
  public static final int touch40 = 2131363696;
  
  public static final int touch41 = 2131363697;
  
  public static final int touchArea = 2131363698;
  
  public static final int touchHandler = 2131363699;
  
  public static final int touchLayout = 2131363700;
  
  public static final int touchLayout1 = 2131363701;
  
  public static final int touchLayout2 = 2131363702;
  
  public static final int touchLayout3 = 2131363703;
  
  public static final int touchLayoutExternal = 2131363704;
  
  public static final int touchLayoutInternal = 2131363705;
  
  public static final int touchSurface = 2131363706;
  
  public static final int touch_outside = 2131363707;
  
  public static final int trackDetailFragment = 2131363708;
  
  public static final int trackDetailMain = 2131363709;
  
  public static final int trackDetailsMapViewFragment = 2131363710;
  
  public static final int trackName = 2131363711;
  
  public static final int trackNameEditText = 2131363712;
  
  public static final int trackNameLayout = 2131363713;
  
  public static final int trackTitle = 2131363714;
  
  public static final int trackTitleEdit = 2131363715;
  
  public static final int trackType = 2131363716;
  
  public static final int trackVariant = 2131363717;
  
  public static final int trackView = 2131363718;
  
  public static final int trackViewEmpty = 2131363719;
  
  public static final int trackViewEmptyHeader = 2131363720;
  
  public static final int trackViewEmptyText = 2131363721;
  
  public static final int track_image = 2131363722;
  
  public static final int tracksFragment = 2131363723;
  
  public static final int transitionToEnd = 2131363724;
  
  public static final int transitionToStart = 2131363725;
  
  public static final int transition_current_scene = 2131363726;
  
  public static final int transition_layout_save = 2131363727;
  
  public static final int transition_position = 2131363728;
  
  public static final int transition_scene_layoutid_cache = 2131363729;
  
  public static final int transition_transform = 2131363730;
  
  public static final int triangle = 2131363731;
  
  public static final int twoRows = 2131363732;
  
  public static final int unchecked = 2131363733;
  
  public static final int under = 2131363734;
  
  public static final int underLine = 2131363735;
  
  public static final int underText = 2131363736;
  
  public static final int uniform = 2131363737;
  
  public static final int unlabeled = 2131363738;
  
  public static final int unlock = 2131363739;
  
  public static final int unlockBasicModeFragment = 2131363740;
  
  public static final int unlockedLayout = 2131363741;
  
  public static final int up = 2131363742;
  
  public static final int updateButton = 2131363743;
  
  public static final int updateButtonContainer = 2131363744;
  
  public static final int updateFirmwareFragment = 2131363745;
  
  public static final int uploadSizeText = 2131363746;
  
  public static final int uploadSizeValue = 2131363747;
  
  public static final int uploadTimeText = 2131363748;
  
  public static final int uploadTimeValue = 2131363749;
  
  public static final int upperGradient = 2131363750;
  
  public static final int upperLine = 2131363751;
  
  public static final int urgent = 2131363752;
  
  public static final int useLogo = 2131363753;
  
  public static final int value = 2131363754;
  
  public static final int variant = 2131363755;
  
  public static final int variantName = 2131363756;
  
  public static final int vbo = 2131363757;
  
  public static final int vboSuffix = 2131363758;
  
  public static final int vboVideo = 2131363759;
  
  public static final int vboVideoSuffix = 2131363760;
  
  public static final int vehicle = 2131363761;
  
  public static final int vehicleDashboard = 2131363762;
  
  public static final int vehicleDetailsFragment = 2131363763;
  
  public static final int vehicleList = 2131363764;
  
  public static final int vehicleStatusFragment = 2131363765;
  
  public static final int versionNumber = 2131363766;
  
  public static final int vertical = 2131363767;
  
  public static final int verticalLine = 2131363768;
  
  public static final int verticalMiddleLine = 2131363769;
  
  public static final int video = 2131363770;
  
  public static final int videoAnalysis = 2131363771;
  
  public static final int videoCenterLine = 2131363772;
  
  public static final int videoContainer = 2131363773;
  
  public static final int videoControlLayout = 2131363774;
  
  public static final int videoControlTouchLayout = 2131363775;
  
  public static final int videoControlView = 2131363776;
  
  public static final int videoFootage = 2131363777;
  
  public static final int videoFragment = 2131363778;
  
  public static final int videoFragmentExport = 2131363779;
  
  public static final int videoLapName = 2131363780;
  
  public static final int videoPreview = 2131363781;
  
  public static final int videoPreviewLabel = 2131363782;
  
  public static final int videoProgress = 2131363783;
  
  public static final int videoRecordingSettings = 2131363784;
  
  public static final int videoReferenceVideoName = 2131363785;
  
  public static final int videoShadow = 2131363786;
  
  public static final int videoTimestamp = 2131363787;
  
  public static final int videoView = 2131363788;
  
  public static final int video_decoder_gl_surface_view = 2131363789;
  
  public static final int video_overlay = 2131363790;
  
  public static final int view = 2131363791;
  
  public static final int view1 = 2131363792;
  
  public static final int view10 = 2131363793;
  
  public static final int view11 = 2131363794;
  
  public static final int view12 = 2131363795;
  
  public static final int view13 = 2131363796;
  
  public static final int view14 = 2131363797;
  
  public static final int view15 = 2131363798;
  
  public static final int view16 = 2131363799;
  
  public static final int view18 = 2131363800;
  
  public static final int view19 = 2131363801;
  
  /**
   * view2 at 2131363802 falls between view19 and view20, and view16 at 2131363799 is followed
   * directly by view18 at 2131363800, so values count fields, not the numbers in the names.
   */
  public static final int view2 = 2131363802;
  
  public static final int view20 = 2131363803;
  
  public static final int view21 = 2131363804;
  
  public static final int view22 = 2131363805;
  
  public static final int view23 = 2131363806;
  
  public static final int view24 = 2131363807;
  
  public static final int view25 = 2131363808;
  
  public static final int view26 = 2131363809;
  
  public static final int view27 = 2131363810;
  
  public static final int view28 = 2131363811;
  
  public static final int view29 = 2131363812;
  
  public static final int view3 = 2131363813;
  
  public static final int view30 = 2131363814;
  
  public static final int view31 = 2131363815;
  
  public static final int view32 = 2131363816;
  
  public static final int view33 = 2131363817;
  
  public static final int view34 = 2131363818;
  
  public static final int view35 = 2131363819;
  
  public static final int view36 = 2131363820;
  
  public static final int view37 = 2131363821;
  
  public static final int view38 = 2131363822;
  
  public static final int view39 = 2131363823;
  
  public static final int view4 = 2131363824;
  
  public static final int view40 = 2131363825;
  
  public static final int view41 = 2131363826;
  
  public static final int view42 = 2131363827;
  
  public static final int view43 = 2131363828;
  
  public static final int view44 = 2131363829;
  
  public static final int view45 = 2131363830;
  
  public static final int view46 = 2131363831;
  
  public static final int view47 = 2131363832;
  
  public static final int view48 = 2131363833;
  
  public static final int view49 = 2131363834;
  
  public static final int view5 = 2131363835;
  
  public static final int view50 = 2131363836;
  
  public static final int view52 = 2131363837;
  
  public static final int view53 = 2131363838;
  
  public static final int view54 = 2131363839;
  
  public static final int view6 = 2131363840;
  
  public static final int view60 = 2131363841;
  
  public static final int view61 = 2131363842;
  
  public static final int view66 = 2131363843;
  
  public static final int view7 = 2131363844;
  
  public static final int view8 = 2131363845;
  
  public static final int view9 = 2131363846;
  
  public static final int view_offset_helper = 2131363847;
  
  public static final int visible = 2131363848;
  
  public static final int visible_removing_fragment_view_tag = 2131363849;
  
  public static final int wait = 2131363850;
  
  public static final int waitContainer = 2131363851;
  
  public static final int waterLabel = 2131363852;
  
  public static final int waterValue = 2131363853;
  
  public static final int webView = 2131363854;
  
  public static final int websiteButton = 2131363855;
  
  public static final int websiteImage = 2131363856;
  
  public static final int websiteLabel = 2131363857;
  
  public static final int welcomeLabel = 2131363858;
  
  public static final int when_playing = 2131363859;
  
  public static final int wide = 2131363860;
  
  public static final int wifiDescription = 2131363861;
  
  public static final int wifiImage = 2131363862;
  
  public static final int wifiName = 2131363863;
  
  public static final int withText = 2131363864;
  
  /**
   * withinBounds follows withText because the lowercase 'i' (105) outranks the uppercase 'T' (84)
   * after "with".
   */
  public static final int withinBounds = 2131363865;
  
  public static final int worm = 2131363866;
  
  public static final int wrap = 2131363867;
  
  public static final int wrap_content = 2131363868;
  
  public static final int youtubePlayerView = 2131363869;
  
  public static final int zero_corner_chip = 2131363870;
  
  /**
   * zoom is the last field, position 2079, value 2131363871; positions 0 through 2079 make 2080
   * fields, and since each step is exactly one, no two fields share a value and no number in the
   * range goes unused. The top value is still 16119776 below Integer.MAX_VALUE, so every value is
   * a positive int.
   */
  public static final int zoom = 2131363871;
  
  /**
   * Private and empty, so no code outside the class can create an instance, and the class itself
   * creates none; the constants are only ever read as static fields.
   */
  private R$id() {}
}
