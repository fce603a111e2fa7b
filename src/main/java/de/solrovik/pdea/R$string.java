package de.solrovik.pdea;

/**
 * Resource identifier constants for string resources: the CarPlay, Connection and Drive string entries.
 */
public final class R$string {

    /**
     * Each value packs three fields as 0xPPTTEEEE: a package byte, a type byte and a 16-bit entry
     * index. Here the package byte is 0x7f, the type byte is 0x12, and the entry index is 0x01a1,
     * which is 417. Every constant in this class shares the 0x7f12 prefix. With 0x7f as the top
     * byte, every value stays positive as a Java int. These are compile-time constants, so javac
     * copies each value into every class that reads it. A class compiled against an older value
     * keeps using that value until it is recompiled.
     */
    public static final int CarPlay_Message_Headline_NoConnection = 0x7f1201a1;

    public static final int CarPlay_Message_Paragraph_NoConnection = 0x7f1201a2;

    public static final int CarPlay_RecordingCountdown_Heading_UnlockiPhone = 0x7f1201a3;

    public static final int CarPlay_RecordingCountdown_Label_AdvancedLapTimer = 0x7f1201a4;

    public static final int CarPlay_RecordingCountdown_Label_RecordVideo = 0x7f1201a5;

    public static final int CarPlay_RecordingCountdown_Label_UnlockiPhone = 0x7f1201a6;

    public static final int CarPlay_ShortStintSummary_Label_AnalysisOnPhone = 0x7f1201a7;

    /**
     * The values keep rising across the change from CarPlay_ to Connection_ names. Throughout this
     * class, the order of the values follows the byte-wise order of the names, with capitals
     * before lower case.
     */
    public static final int Connection_Message_1_Headline_ConnectionSuccessful = 0x7f1201a8;

    public static final int Connection_Message_1_Paragraph_EstablishedSuccessfully = 0x7f1201a9;

    public static final int Connection_Modal_CarNotEnabled_Label_1_FunctionNotEnabled = 0x7f1201aa;

    public static final int Connection_Modal_CarNotEnabled_Paragraph_1_VehicleNotEnabled = 0x7f1201ab;

    public static final int Connection_Modal_CarNotSupported_Label_1_VehicleNotCompatible = 0x7f1201ac;

    public static final int Connection_Modal_CarNotSupported_Paragraph_1_VehicleNotCompatible = 0x7f1201ad;

    public static final int Connection_Modal_ChoosePCM_Button_1_PCM41 = 0x7f1201ae;

    /**
     * The value skips from 0x7f1201ae to 0x7f1201b0, so neighbouring constants cannot be assumed
     * to differ by one. Always use an entry by its name, never by an offset from another constant.
     */
    public static final int Connection_Modal_ChoosePCM_Button_2_PCM40 = 0x7f1201b0;

    public static final int Connection_Modal_ChoosePCM_Button_3_NoPCM = 0x7f1201b1;

    public static final int Connection_Modal_ChoosePCM_Header_ConnectYourVehicle = 0x7f1201b2;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Label_NoPCMorPCM31 = 0x7f1201b3;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Paragraph_NoPCMorPCM31 = 0x7f1201b4;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Label_PCM40 = 0x7f1201b5;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Paragraph_PCM40 = 0x7f1201b6;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Label_PCM41 = 0x7f1201b7;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Paragraph_PCM41 = 0x7f1201b8;

    /**
     * This value follows 0x7f1201b8 with a gap of three. The ChoosePCM group is not numbered
     * contiguously even though its names sort together.
     */
    public static final int Connection_Modal_ChoosePCM_Label_1_SelectInfotainmentSystem = 0x7f1201bb;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step1_Ignition_Button_Continue = 0x7f1201be;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step1_Ignition_Header_Step1 = 0x7f1201bf;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step1_Ignition_Label_1_SetupHotspot = 0x7f1201c0;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step1_Ignition_Label_2_TurnOnIgnition = 0x7f1201c1;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Button_GoToWiFiSettings = 0x7f1201c2;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Header_Step2 = 0x7f1201c3;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Label_1_ConnectYourSmartphone = 0x7f1201c4;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_1_ActivateWiFi = 0x7f1201c5;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_2_SelectVehicle = 0x7f1201c6;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_3_EnterPassword = 0x7f1201c7;

    public static final int Connection_Tutorial_PCM3_1NoPCM_Step2_ConnectPhone_Paragraph_4_FindChassisNumber = 0x7f1201c8;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_1_ConnectToWiFi = 0x7f1201c9;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_2_PhoneSettings = 0x7f1201ca;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_3_Notes = 0x7f1201cb;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_4_HavingConnectionIssues = 0x7f1201cc;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_1_SetUpWiFiConnection = 0x7f1201cd;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_2_SmartphoneMustBeConnected = 0x7f1201ce;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_3_Notes = 0x7f1201cf;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_1_Phone_Label_1_PressPhone = 0x7f1201d0;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_2_Opt_Label_1_PressOPT = 0x7f1201d1;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_3_SetPhone_Label_1_SelectSetPhone = 0x7f1201d2;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_4_DataConnections_Label_1_SelectDataConnections = 0x7f1201d3;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_5_ShareDataConnection_Button_1_Confirm = 0x7f1201d4;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_5_ShareDataConnection_Label_1_SelectShareDataConnection = 0x7f1201d5;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Button_ShowInstructions = 0x7f1201d6;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Header_Connection = 0x7f1201d7;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Label_ConnectionIssue = 0x7f1201d8;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Label_DontShowThisAgain = 0x7f1201d9;

    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Header_Step1 = 0x7f1201da;

    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Label_1_SetupHotspot = 0x7f1201db;

    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Label_2_TurnOnIgnition = 0x7f1201dc;

    public static final int Connection_Tutorial_PCM4_0_Step1_2_Phone_Label_1_PressPhone = 0x7f1201dd;

    public static final int Connection_Tutorial_PCM4_0_Step1_3_Opt_Label_1_PressOPT = 0x7f1201de;

    public static final int Connection_Tutorial_PCM4_0_Step1_4_SetPhone_Label_1_SelectSetPhone = 0x7f1201df;

    public static final int Connection_Tutorial_PCM4_0_Step1_5_WiFiSettings_Label_1_SelectWiFiSettings = 0x7f1201e0;

    public static final int Connection_Tutorial_PCM4_0_Step1_6_ActivateWiFi_Label_1_ActivateWiFi = 0x7f1201e1;

    public static final int Connection_Tutorial_PCM4_0_Step1_7_ConfigureHotspot_Button_Continue = 0x7f1201e2;

    public static final int Connection_Tutorial_PCM4_0_Step1_7_ConfigureHotspot_Paragraph_1_ConfigurePCMHotspot = 0x7f1201e3;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Button_GoToSettings = 0x7f1201e4;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Header_Step2 = 0x7f1201e5;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_1_ConnectYourSmartphone = 0x7f1201e6;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_2_ActivateWiFi = 0x7f1201e7;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_3_SelectHotspot = 0x7f1201e8;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword = 0x7f1201e9;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_1_Step1 = 0x7f1201ea;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_2_Step2 = 0x7f1201eb;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_3_Notes = 0x7f1201ec;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_4_HavingConnectionIssues = 0x7f1201ed;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_1_SetupWiFiConnection = 0x7f1201ee;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_ConnectSmartphone = 0x7f1201ef;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_SetupHotspot = 0x7f1201f0;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_3_SmartphoneMustBeConnected = 0x7f1201f1;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_4_Notes = 0x7f1201f2;

    public static final int Connection_Tutorial_PCM4_1_Label_1_Step1 = 0x7f1201f3;

    public static final int Connection_Tutorial_PCM4_1_Label_2_Step2 = 0x7f1201f4;

    public static final int Connection_Tutorial_PCM4_1_Label_3_Notes = 0x7f1201f5;

    public static final int Connection_Tutorial_PCM4_1_Label_4_HavingConnectionIssues = 0x7f1201f6;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_1_SetupWiFiConnection = 0x7f1201f7;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_2_ConnectSmartphone = 0x7f1201f8;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_2_SetupHotspot = 0x7f1201f9;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_3_SmartphoneMustBeConnected = 0x7f1201fa;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_4_Notes = 0x7f1201fb;

    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Header_Step1 = 0x7f1201fc;

    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Label_1_SetupHotspot = 0x7f1201fd;

    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Label_2_TurnOnIgnition = 0x7f1201fe;

    public static final int Connection_Tutorial_PCM4_1_Step1_2_Phone_Label_1_SelectPhone = 0x7f1201ff;

    public static final int Connection_Tutorial_PCM4_1_Step1_3_DeviceManager_Label_1_SelectDeviceManager = 0x7f120200;

    public static final int Connection_Tutorial_PCM4_1_Step1_4_WiFi_Label_1_SelectWiFi = 0x7f120201;

    public static final int Connection_Tutorial_PCM4_1_Step1_5_ActivateWiFi_Label_1_ActivateWiFi = 0x7f120202;

    public static final int Connection_Tutorial_PCM4_1_Step1_6_ConfigureHotSpot_Button_Continue = 0x7f120203;

    public static final int Connection_Tutorial_PCM4_1_Step1_6_ConfigureHotSpot_Label_1_ConfigurePCMHotspot = 0x7f120204;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Button_GoToSettings = 0x7f120205;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Header_Step2 = 0x7f120206;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_1_ConnectYourSmartphone = 0x7f120207;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_2_ActivateWiFi = 0x7f120208;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_3_SelectHotspot = 0x7f120209;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword = 0x7f12020a;

    /**
     * The numbering jumps here from 0x7f12020a to 0x7f120228, a gap of 30. Code that walks a range
     * of these values would cross entries that have no name in this class.
     */
    public static final int Connection_Tutorial_PCM_Buttons_Configure = 0x7f120228;

    public static final int Connection_Tutorial_PCM_Buttons_DataConnections = 0x7f12022b;

    public static final int Connection_Tutorial_PCM_Buttons_DeviceManager = 0x7f12022c;

    public static final int Connection_Tutorial_PCM_Buttons_Devices = 0x7f12022d;

    public static final int Connection_Tutorial_PCM_Buttons_OPT = 0x7f12022e;

    public static final int Connection_Tutorial_PCM_Buttons_PHONE = 0x7f12022f;

    public static final int Connection_Tutorial_PCM_Buttons_SETPHONE = 0x7f120230;

    public static final int Connection_Tutorial_PCM_Buttons_ShareDataConnection = 0x7f120231;

    public static final int Connection_Tutorial_PCM_Buttons_Wifi = 0x7f120232;

    public static final int Connection_Tutorial_PCM_Buttons_WifiSettings = 0x7f120233;

    public static final int DemoVideo_Message_1_Headline_DownloadNotPossible = 0x7f120234;

    public static final int DemoVideo_Message_1_Paragraph_EstablishAnInternetConnection = 0x7f120235;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Button_AddCar = 0x7f120236;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Header_AddVehicle = 0x7f120237;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Header_Cancel = 0x7f120238;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_LicensePlate = 0x7f120239;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_Model = 0x7f12023a;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_Tires = 0x7f12023b;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_LicensePlate = 0x7f12023c;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_Model = 0x7f12023d;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_Tires = 0x7f12023e;

    public static final int Drive_Basic_StartButton_AddVehicle_Button = 0x7f12023f;

    public static final int Drive_Basic_StartButton_NotAvailableButton = 0x7f120240;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Body = 0x7f120241;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Button_Confirm = 0x7f120242;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Header = 0x7f120243;

    public static final int Drive_DemoStint_Modal_ActionButton_1_DownloadVideo = 0x7f120244;

    public static final int Drive_DemoStint_Modal_ActionButton_2_Continue = 0x7f120245;

    public static final int Drive_DemoStint_Modal_ActionButton_3_CancelDownload = 0x7f120246;

    public static final int Drive_DemoStint_Modal_Downloading_ActionButton_DownloadInBackground = 0x7f120247;

    public static final int Drive_DemoStint_Modal_Header_ScreenTitle_DemoStint = 0x7f120248;

    public static final int Drive_DemoStint_Modal_Paragraph_DownloadNote = 0x7f120249;

    public static final int Drive_EditTrack_ViaMap_AllSet_SaveTrack_Button_SaveTrack = 0x7f12024a;

    public static final int Drive_EditTrack_ViaMap_EditFinish_Edit_Button_SaveFinish = 0x7f12024b;

    public static final int Drive_EditTrack_ViaMap_EditSector_Edit_Button_SaveSector = 0x7f12024c;

    public static final int Drive_EditTrack_ViaMap_EditStartFinish_Edit_Button_SaveStartFinishLine = 0x7f12024d;

    public static final int Drive_EditTrack_ViaMap_EditStart_Edit_Button_SaveStartLine = 0x7f12024e;

    public static final int Drive_GPS_Information_Car_PopUp_ListItem_2_Car = 0x7f12024f;

    public static final int Drive_GPS_Information_External_PopUp_ListItem_3_ExternalReceiver = 0x7f120250;

    public static final int Drive_GPS_Information_NotConnectedPopUp_ListItem_4_NotConnected = 0x7f120251;

    public static final int Drive_GPS_Information_PermissionMessage_ActionButton_ManageSettings = 0x7f120252;

    public static final int Drive_GPS_Information_PermissionMessage_Headline_GPSPermission = 0x7f120253;

    public static final int Drive_GPS_Information_PermissionMessage_Paragraph_Hint = 0x7f120254;

    public static final int Drive_GPS_Information_Phone_PopUp_ListItem_1_Phone = 0x7f120255;

    public static final int Drive_GPS_Information_PopUp_Headline_GPS = 0x7f120256;

    public static final int Drive_GPS_Information_PopUp_Label_GPSQuality = 0x7f120257;

    public static final int Drive_GPS_Information_PopUp_ListDescription_GPSSource = 0x7f120258;

    public static final int Drive_GPS_Information_PopUp_Paragraph_Note = 0x7f120259;

    /**
     * Message13_ sorts ahead of Message_10_ because the digit '1' (0x31) comes before the
     * underscore (0x5f) in byte order. This is why these two imports-not-possible pairs sit before
     * the underscored message numbers.
     */
    public static final int Drive_Message13_Headlinie_RecordingImportNotPossible = 0x7f12025a;

    public static final int Drive_Message13_Headlinie_TrackImportNotPossible = 0x7f12025b;

    public static final int Drive_Message13_Paragraph_RecordingImportNotPossible = 0x7f12025c;

    public static final int Drive_Message13_Paragraph_TrackImportNotPossible = 0x7f12025d;

    public static final int Drive_Message_10_Headline_VideoExportFailed = 0x7f12025e;

    public static final int Drive_Message_10_Paragraph_VideoExportError = 0x7f12025f;

    public static final int Drive_Message_11_Headline_GPSPermNeeded = 0x7f120260;

    public static final int Drive_Message_11_Paragraph_PleaseAllowAccess = 0x7f120261;

    /**
     * Message_1_ follows Message_10_ and Message_11_ because '0' (0x30) and '1' sort before '_'
     * (0x5f). So the numbered messages are not in numeric order here.
     */
    public static final int Drive_Message_1_Headline_GPSDeactivated = 0x7f120262;

    public static final int Drive_Message_1_Paragraph_EnableGPS = 0x7f120263;

    public static final int Drive_Message_2_Headline_PositionNotAvailable = 0x7f120264;

    public static final int Drive_Message_2_Paragraph_WaitingForGPS = 0x7f120265;

    public static final int Drive_Message_3_Button_GoToSummary = 0x7f120266;

    public static final int Drive_Message_3_Headline_RecordingImportSuccessful = 0x7f120267;

    public static final int Drive_Message_3_Paragraph_RecordingSuccessfullyImported = 0x7f120268;

    public static final int Drive_Message_4_Headline_RecordingAlreadyExists = 0x7f120269;

    public static final int Drive_Message_4_Paragraph_RecordingAlreadyExists = 0x7f12026a;

    public static final int Drive_Message_5_Button_GoToTrackDetails = 0x7f12026b;

    public static final int Drive_Message_5_Headline_TrackImportSuccessful = 0x7f12026c;

    public static final int Drive_Message_5_Paragraph_TrackSuccessfullyImported = 0x7f12026d;

    public static final int Drive_Message_6_Headline_TrackAlreadyExists = 0x7f12026e;

    public static final int Drive_Message_6_Paragraph_TrackAlreadyExists = 0x7f12026f;

    public static final int Drive_Message_7_Headline_TrackImportingError = 0x7f120270;

    public static final int Drive_Message_7_Paragraph_TrackNotImported = 0x7f120271;

    public static final int Drive_Message_8_Headline_RecordingImportingError = 0x7f120272;

    public static final int Drive_Message_8_Paragraph_RecordingNotImported = 0x7f120273;

    public static final int Drive_Message_9_Headline_DataExportFailed = 0x7f120274;

    public static final int Drive_Message_9_Paragraph_DataBundlingError = 0x7f120275;

    /**
     * Names with no number after Message_ follow all the numbered ones, since 'H' (0x48) sorts
     * after every digit. The value after this one skips from 0x7f120276 to 0x7f120279.
     */
    public static final int Drive_Message_Headline_GPSPermissionNotSufficient = 0x7f120276;

    public static final int Drive_Message_Paragraph_GPSPermissionNotSufficient = 0x7f120279;

    public static final int Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_Button_1_ViaMap = 0x7f12027a;

    public static final int Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_Button_2_ViaCar = 0x7f12027b;

    public static final int Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Headline_NotConnected = 0x7f12027c;

    public static final int Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_ConnectionMessage_Paragraph = 0x7f12027d;

    public static final int Drive_Nearby_NearOfficialTrack_Home_CreateNewTrack_Label_CreateNewTrack = 0x7f12027e;

    public static final int Drive_Nearby_NearOfficialTrack_Home_Message_1_Button_Settings = 0x7f12027f;

    public static final int Drive_Nearby_NearOfficialTrack_Home_Message_1_Headline_EnableGPS = 0x7f120280;

    public static final int Drive_Nearby_NearOfficialTrack_Home_Message_1_Paragraph_EnableGPS = 0x7f120281;

    public static final int Drive_Nearby_NearOfficialTrack_Home_Message_2_Headline_WaitingForGPS = 0x7f120282;

    public static final int Drive_Nearby_NearOfficialTrack_Home_Message_2_Paragraph_WaitingForGPS = 0x7f120283;

    /**
     * This is the highest value in the class: entry index 0x0284, which is 644. The indices here
     * therefore run from 417 to 644, with the gaps noted above.
     */
    public static final int Drive_Nearby_NearOfficialTrack_Home_NoLayout_Headline_NoLayoutAvailable = 0x7f120284;
}
