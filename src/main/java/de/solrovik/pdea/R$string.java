/*
 * Declares only public static final int fields in a final class whose sole constructor is private,
 * so the type is a namespace of numbers that is never instantiated or subclassed. Every value has
 * the form 0x7f12xxxx, and read top to bottom the values rise strictly, in the same order the
 * names take when compared character by character. Java treats each field as a constant variable,
 * so a class that reads one keeps the number fixed at its own compile time, and a changed value
 * here reaches that class only when it is rebuilt. There are no methods, no mutable state and no
 * call order to respect.
 */
package de.solrovik.pdea;

/**
 * Resource identifier constants for string resources: the CarPlay, Connection and Drive string entries.
 */
public final class R$string {

    /**
     * Android packs a resource id as one package byte, one type byte and a 16-bit entry index, so
     * 0x7f1201a1 reads as package 0x7f, type 0x12 and entry 0x01a1, which is 417. Every constant
     * in this class shares the 0x7f12 prefix, so only the low 16 bits set one apart from another.
     */
    public static final int CarPlay_Message_Headline_NoConnection = 0x7f1201a1;

    /**
     * One above the previous value; because the values strictly increase, no two fields share a
     * number, and an id compared with == matches exactly one name in this class.
     */
    public static final int CarPlay_Message_Paragraph_NoConnection = 0x7f1201a2;

    public static final int CarPlay_RecordingCountdown_Heading_UnlockiPhone = 0x7f1201a3;

    public static final int CarPlay_RecordingCountdown_Label_AdvancedLapTimer = 0x7f1201a4;

    public static final int CarPlay_RecordingCountdown_Label_RecordVideo = 0x7f1201a5;

    public static final int CarPlay_RecordingCountdown_Label_UnlockiPhone = 0x7f1201a6;

    /**
     * Last of the leading prefix group at 0x7f1201a7; the next value, 0x7f1201a8, starts the
     * Connection_ names, which sort later because their second character 'o' comes after 'a'.
     */
    public static final int CarPlay_ShortStintSummary_Label_AnalysisOnPhone = 0x7f1201a7;

    /**
     * Headline_ entries come before Paragraph_ entries inside the same message because 'H' sorts
     * before 'P', giving 0x7f1201a8 here and 0x7f1201a9 for the paragraph that follows.
     */
    public static final int Connection_Message_1_Headline_ConnectionSuccessful = 0x7f1201a8;

    public static final int Connection_Message_1_Paragraph_EstablishedSuccessfully = 0x7f1201a9;

    public static final int Connection_Modal_CarNotEnabled_Label_1_FunctionNotEnabled = 0x7f1201aa;

    public static final int Connection_Modal_CarNotEnabled_Paragraph_1_VehicleNotEnabled = 0x7f1201ab;

    public static final int Connection_Modal_CarNotSupported_Label_1_VehicleNotCompatible = 0x7f1201ac;

    public static final int Connection_Modal_CarNotSupported_Paragraph_1_VehicleNotCompatible = 0x7f1201ad;

    /**
     * Value 0x7f1201ae, while the next field is 0x7f1201b0, so no field here equals 0x7f1201af.
     * Code that steps from one id to the next by adding one would reach a number this class does
     * not declare.
     */
    public static final int Connection_Modal_ChoosePCM_Button_1_PCM41 = 0x7f1201ae;

    public static final int Connection_Modal_ChoosePCM_Button_2_PCM40 = 0x7f1201b0;

    /**
     * The three ChoosePCM button ids rise 0x7f1201ae, 0x7f1201b0, 0x7f1201b1 because the names
     * first differ at the digit after Button_. The trailing words do not affect the order.
     */
    public static final int Connection_Modal_ChoosePCM_Button_3_NoPCM = 0x7f1201b1;

    /**
     * Header_ sorts after Button_ ('H' is 0x48, 'B' is 0x42), which places this id at 0x7f1201b2,
     * above all three button ids.
     */
    public static final int Connection_Modal_ChoosePCM_Header_ConnectYourVehicle = 0x7f1201b2;

    /**
     * Each InfoPopup variant has its Label_ id just below its Paragraph_ id, because 'L' sorts
     * before 'P'. Here that gives 0x7f1201b3 and 0x7f1201b4.
     */
    public static final int Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Label_NoPCMorPCM31 = 0x7f1201b3;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_NoPCM_PCM3_1_Paragraph_NoPCMorPCM31 = 0x7f1201b4;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Label_PCM40 = 0x7f1201b5;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_0_Paragraph_PCM40 = 0x7f1201b6;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Label_PCM41 = 0x7f1201b7;

    public static final int Connection_Modal_ChoosePCM_InfoPopup_PCM4_1_Paragraph_PCM41 = 0x7f1201b8;

    /**
     * 0x7f1201bb follows 0x7f1201b8, so 0x7f1201b9 and 0x7f1201ba belong to no field in this
     * class. A second jump, to 0x7f1201be, comes right after this one.
     */
    public static final int Connection_Modal_ChoosePCM_Label_1_SelectInfotainmentSystem = 0x7f1201bb;

    /**
     * From here the tutorial ids run exactly one apart, from 0x7f1201be up to 0x7f12020a, across
     * the PCM3_1NoPCM, PCM4_0 and PCM4_1 names.
     */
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

    /**
     * The StepOverview labels numbered 1 to 4 (0x7f1201c9 to 0x7f1201cc) all come before the
     * StepOverview paragraphs. The names part at Label_ versus Paragraph_ before any number is
     * compared.
     */
    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_1_ConnectToWiFi = 0x7f1201c9;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_2_PhoneSettings = 0x7f1201ca;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_3_Notes = 0x7f1201cb;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Label_4_HavingConnectionIssues = 0x7f1201cc;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_1_SetUpWiFiConnection = 0x7f1201cd;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_2_SmartphoneMustBeConnected = 0x7f1201ce;

    public static final int Connection_Tutorial_PCM3_1NoPCM_StepOverview_Paragraph_3_Notes = 0x7f1201cf;

    /**
     * The PCM4_0 entries begin at 0x7f1201d0, above every PCM3_1NoPCM entry, because the first
     * character that differs is '4' against '3'.
     */
    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_1_Phone_Label_1_PressPhone = 0x7f1201d0;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_2_Opt_Label_1_PressOPT = 0x7f1201d1;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_3_SetPhone_Label_1_SelectSetPhone = 0x7f1201d2;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_4_DataConnections_Label_1_SelectDataConnections = 0x7f1201d3;

    /**
     * In step 5 the Button_1_Confirm id (0x7f1201d4) sits below Label_1 (0x7f1201d5) because 'B'
     * sorts before 'L'. The shared step prefix alone does not set the order within a step.
     */
    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_5_ShareDataConnection_Button_1_Confirm = 0x7f1201d4;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_5_ShareDataConnection_Label_1_SelectShareDataConnection = 0x7f1201d5;

    /**
     * The names without a step number (Button_, Header_, Label_) sort after the numbered steps 1
     * to 5, because letters have higher character codes than digits. That puts this id at
     * 0x7f1201d6, above the step-5 ids.
     */
    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Button_ShowInstructions = 0x7f1201d6;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Header_Connection = 0x7f1201d7;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Label_ConnectionIssue = 0x7f1201d8;

    public static final int Connection_Tutorial_PCM4_0_IssueDataConnection_Label_DontShowThisAgain = 0x7f1201d9;

    /**
     * Step1_1 through Step1_7 rise one apart, from 0x7f1201da to 0x7f1201e3, because the sub-step
     * digit is the first character to differ.
     */
    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Header_Step1 = 0x7f1201da;

    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Label_1_SetupHotspot = 0x7f1201db;

    public static final int Connection_Tutorial_PCM4_0_Step1_1_Ignition_Label_2_TurnOnIgnition = 0x7f1201dc;

    public static final int Connection_Tutorial_PCM4_0_Step1_2_Phone_Label_1_PressPhone = 0x7f1201dd;

    public static final int Connection_Tutorial_PCM4_0_Step1_3_Opt_Label_1_PressOPT = 0x7f1201de;

    public static final int Connection_Tutorial_PCM4_0_Step1_4_SetPhone_Label_1_SelectSetPhone = 0x7f1201df;

    public static final int Connection_Tutorial_PCM4_0_Step1_5_WiFiSettings_Label_1_SelectWiFiSettings = 0x7f1201e0;

    public static final int Connection_Tutorial_PCM4_0_Step1_6_ActivateWiFi_Label_1_ActivateWiFi = 0x7f1201e1;

    /**
     * In step 1_7 the Button_Continue id (0x7f1201e2) again precedes the paragraph id
     * (0x7f1201e3), by the same 'B' before 'P' ordering.
     */
    public static final int Connection_Tutorial_PCM4_0_Step1_7_ConfigureHotspot_Button_Continue = 0x7f1201e2;

    public static final int Connection_Tutorial_PCM4_0_Step1_7_ConfigureHotspot_Paragraph_1_ConfigurePCMHotspot = 0x7f1201e3;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Button_GoToSettings = 0x7f1201e4;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Header_Step2 = 0x7f1201e5;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_1_ConnectYourSmartphone = 0x7f1201e6;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_2_ActivateWiFi = 0x7f1201e7;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_3_SelectHotspot = 0x7f1201e8;

    public static final int Connection_Tutorial_PCM4_0_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword = 0x7f1201e9;

    /**
     * The StepOverview names sort after every Step1_ and Step2_ name because 'O' (0x4F) follows
     * the digits at the position where the names part.
     */
    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_1_Step1 = 0x7f1201ea;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_2_Step2 = 0x7f1201eb;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_3_Notes = 0x7f1201ec;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Label_4_HavingConnectionIssues = 0x7f1201ed;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_1_SetupWiFiConnection = 0x7f1201ee;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_ConnectSmartphone = 0x7f1201ef;

    /**
     * Two paragraphs share the index 2. ConnectSmartphone takes 0x7f1201ef and SetupHotspot takes
     * 0x7f1201f0, because 'C' sorts before 'S', so the number alone does not make a name unique.
     */
    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_2_SetupHotspot = 0x7f1201f0;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_3_SmartphoneMustBeConnected = 0x7f1201f1;

    public static final int Connection_Tutorial_PCM4_0_StepOverview_Paragraph_4_Notes = 0x7f1201f2;

    /**
     * The PCM4_1 overview labels and paragraphs sit directly under the PCM4_1_ prefix, not under a
     * StepOverview_ segment as with PCM4_0. Code that builds or matches names by one pattern
     * cannot serve both variants.
     */
    public static final int Connection_Tutorial_PCM4_1_Label_1_Step1 = 0x7f1201f3;

    public static final int Connection_Tutorial_PCM4_1_Label_2_Step2 = 0x7f1201f4;

    public static final int Connection_Tutorial_PCM4_1_Label_3_Notes = 0x7f1201f5;

    public static final int Connection_Tutorial_PCM4_1_Label_4_HavingConnectionIssues = 0x7f1201f6;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_1_SetupWiFiConnection = 0x7f1201f7;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_2_ConnectSmartphone = 0x7f1201f8;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_2_SetupHotspot = 0x7f1201f9;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_3_SmartphoneMustBeConnected = 0x7f1201fa;

    public static final int Connection_Tutorial_PCM4_1_Paragraph_4_Notes = 0x7f1201fb;

    /**
     * The PCM4_1 Step1_ ids begin at 0x7f1201fc, above that variant's Paragraph_ ids, because 'S'
     * sorts after 'P'.
     */
    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Header_Step1 = 0x7f1201fc;

    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Label_1_SetupHotspot = 0x7f1201fd;

    public static final int Connection_Tutorial_PCM4_1_Step1_1_Ignition_Label_2_TurnOnIgnition = 0x7f1201fe;

    public static final int Connection_Tutorial_PCM4_1_Step1_2_Phone_Label_1_SelectPhone = 0x7f1201ff;

    /**
     * PCM4_1 step 1 has six sub-steps, ending at Step1_6, while PCM4_0 has seven, so the sub-step
     * numbers do not pair one to one between the two variants.
     */
    public static final int Connection_Tutorial_PCM4_1_Step1_3_DeviceManager_Label_1_SelectDeviceManager = 0x7f120200;

    public static final int Connection_Tutorial_PCM4_1_Step1_4_WiFi_Label_1_SelectWiFi = 0x7f120201;

    public static final int Connection_Tutorial_PCM4_1_Step1_5_ActivateWiFi_Label_1_ActivateWiFi = 0x7f120202;

    public static final int Connection_Tutorial_PCM4_1_Step1_6_ConfigureHotSpot_Button_Continue = 0x7f120203;

    public static final int Connection_Tutorial_PCM4_1_Step1_6_ConfigureHotSpot_Label_1_ConfigurePCMHotspot = 0x7f120204;

    /**
     * Step2_ entries follow every Step1_ entry, so in both tutorial variants the ids rise in step
     * order as well as in name order.
     */
    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Button_GoToSettings = 0x7f120205;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Header_Step2 = 0x7f120206;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_1_ConnectYourSmartphone = 0x7f120207;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_2_ActivateWiFi = 0x7f120208;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_3_SelectHotspot = 0x7f120209;

    public static final int Connection_Tutorial_PCM4_1_Step2_ConnectPhone_Label_4_EnterTheConfiguredPassword = 0x7f12020a;

    /**
     * Jumps from 0x7f12020a to 0x7f120228, a distance of 30 entries, so the 29 values in between
     * belong to no field here. PCM_Buttons sorts after PCM4_1 because '_' (0x5F) is greater than
     * '4' (0x34).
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

    /**
     * A name that is a prefix of another sorts first, so Wifi takes 0x7f120232 and WifiSettings
     * 0x7f120233.
     */
    public static final int Connection_Tutorial_PCM_Buttons_WifiSettings = 0x7f120233;

    /**
     * The DemoVideo_ entries fall between the Connection_ and Drive_ groups because the second
     * letters compare 'o' < 'e'? No: 'e' (DemoVideo) against 'r' (Drive), and 'e' is lower, giving
     * 0x7f120234 just below the first Drive_ id.
     */
    public static final int DemoVideo_Message_1_Headline_DownloadNotPossible = 0x7f120234;

    public static final int DemoVideo_Message_1_Paragraph_EstablishAnInternetConnection = 0x7f120235;

    /**
     * The Drive_ ids start at 0x7f120236 and run one apart until the jump before the
     * GPS-permission paragraph.
     */
    public static final int Drive_Basic_StartButton_AddVehicle_Add_Button_AddCar = 0x7f120236;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Header_AddVehicle = 0x7f120237;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Header_Cancel = 0x7f120238;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_LicensePlate = 0x7f120239;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_Model = 0x7f12023a;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_Hint_Tires = 0x7f12023b;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_LicensePlate = 0x7f12023c;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_Model = 0x7f12023d;

    public static final int Drive_Basic_StartButton_AddVehicle_Add_ListDivider_Tires = 0x7f12023e;

    /**
     * This id, 0x7f12023f, comes after all the AddVehicle_Add_ names because 'B' is greater than
     * 'A' where the names part.
     */
    public static final int Drive_Basic_StartButton_AddVehicle_Button = 0x7f12023f;

    /**
     * NotAvailableButton (0x7f120240) sorts ahead of the NotAvailable_Modal_ names because 'B'
     * (0x42) is less than '_' (0x5F).
     */
    public static final int Drive_Basic_StartButton_NotAvailableButton = 0x7f120240;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Body = 0x7f120241;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Button_Confirm = 0x7f120242;

    public static final int Drive_Basic_StartButton_NotAvailable_Modal_Expired_Header = 0x7f120243;

    /**
     * The DemoStint action buttons numbered 1 to 3 take 0x7f120244 to 0x7f120246 in numeric order,
     * since the single digit is the first character that differs.
     */
    public static final int Drive_DemoStint_Modal_ActionButton_1_DownloadVideo = 0x7f120244;

    public static final int Drive_DemoStint_Modal_ActionButton_2_Continue = 0x7f120245;

    public static final int Drive_DemoStint_Modal_ActionButton_3_CancelDownload = 0x7f120246;

    /**
     * Downloading_ follows ActionButton_ ('D' after 'A') and precedes Header_ and Paragraph_,
     * which puts this id between the buttons and the screen title.
     */
    public static final int Drive_DemoStint_Modal_Downloading_ActionButton_DownloadInBackground = 0x7f120247;

    public static final int Drive_DemoStint_Modal_Header_ScreenTitle_DemoStint = 0x7f120248;

    public static final int Drive_DemoStint_Modal_Paragraph_DownloadNote = 0x7f120249;

    public static final int Drive_EditTrack_ViaMap_AllSet_SaveTrack_Button_SaveTrack = 0x7f12024a;

    public static final int Drive_EditTrack_ViaMap_EditFinish_Edit_Button_SaveFinish = 0x7f12024b;

    public static final int Drive_EditTrack_ViaMap_EditSector_Edit_Button_SaveSector = 0x7f12024c;

    public static final int Drive_EditTrack_ViaMap_EditStartFinish_Edit_Button_SaveStartFinishLine = 0x7f12024d;

    public static final int Drive_EditTrack_ViaMap_EditStart_Edit_Button_SaveStartLine = 0x7f12024e;

    /**
     * The GPS_Information ids follow the words Car, External, NotConnected, PermissionMessage,
     * Phone and PopUp, not the ListItem numbers. For example, ListItem_2_Car is 0x7f12024f, while
     * ListItem_1_Phone is the later 0x7f120255.
     */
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
     * Message13 sorts before Message_10 because '1' (0x31) is less than '_' (0x5F). These four ids
     * (0x7f12025a to 0x7f12025d) therefore precede all the Message_N ids.
     */
    public static final int Drive_Message13_Headlinie_RecordingImportNotPossible = 0x7f12025a;

    public static final int Drive_Message13_Headlinie_TrackImportNotPossible = 0x7f12025b;

    public static final int Drive_Message13_Paragraph_RecordingImportNotPossible = 0x7f12025c;

    public static final int Drive_Message13_Paragraph_TrackImportNotPossible = 0x7f12025d;

    /**
     * Message_10 (0x7f12025e) and Message_11 come before Message_1 (0x7f120262), because '0' and
     * '1' sort before '_'. Numeric message order and id order differ from here on.
     */
    public static final int Drive_Message_10_Headline_VideoExportFailed = 0x7f12025e;

    public static final int Drive_Message_10_Paragraph_VideoExportError = 0x7f12025f;

    public static final int Drive_Message_11_Headline_GPSPermNeeded = 0x7f120260;

    public static final int Drive_Message_11_Paragraph_PleaseAllowAccess = 0x7f120261;

    /**
     * Message_1 lands at 0x7f120262, after Message_11 but before Message_2. Any code that relies
     * on id order for message order would show 10 and 11 first.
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
     * Message_Headline_ follows Message_9_ because 'H' (0x48) is greater than '9' (0x39), which
     * places it at 0x7f120276.
     */
    public static final int Drive_Message_Headline_GPSPermissionNotSufficient = 0x7f120276;

    /**
     * Value 0x7f120279, three above the headline's 0x7f120276, so 0x7f120277 and 0x7f120278 match
     * no field in this class.
     */
    public static final int Drive_Message_Paragraph_GPSPermissionNotSufficient = 0x7f120279;

    /**
     * The Nearby ids resume strict one-apart steps from 0x7f12027a through 0x7f120284.
     */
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
     * Highest value in the single-name declarations. The next field, 0x7f12103d, is 3513 entries
     * higher, the largest jump in the class.
     */
    public static final int Drive_Nearby_NearOfficialTrack_Home_NoLayout_Headline_NoLayoutAvailable = 0x7f120284;

  /**
   * One declaration names every remaining field, so public static final int applies to each name
   * in the list. The values run exactly one apart from 0x7f12103d to 0x7f121186. Within the
   * library_ groups the suffix sets vary: some add owner and year, one uses licenseContent,
   * licenseLink and licenseVersion, and the libray_ names sort after library_ because 'y' follows
   * 'r'.
   */
  public static final int library_stickylistheaders_classPath = 0x7f12103d,
      library_stickylistheaders_isOpenSource = 0x7f12103e,
      library_stickylistheaders_libraryDescription = 0x7f12103f,
      library_stickylistheaders_libraryName = 0x7f121040,
      library_stickylistheaders_libraryVersion = 0x7f121041,
      library_stickylistheaders_libraryWebsite = 0x7f121042,
      library_stickylistheaders_licenseId = 0x7f121043,
      library_stickylistheaders_repositoryLink = 0x7f121044,
      library_stream_author = 0x7f121045,
      library_stream_authorWebsite = 0x7f121046,
      library_stream_classPath = 0x7f121047,
      library_stream_isOpenSource = 0x7f121048,
      library_stream_libraryDescription = 0x7f121049,
      library_stream_libraryName = 0x7f12104a,
      library_stream_libraryVersion = 0x7f12104b,
      library_stream_libraryWebsite = 0x7f12104c,
      library_stream_licenseId = 0x7f12104d,
      library_stream_repositoryLink = 0x7f12104e,
      library_subsamplingpdfdecoder_author = 0x7f12104f,
      library_subsamplingpdfdecoder_authorWebsite = 0x7f121050,
      library_subsamplingpdfdecoder_classPath = 0x7f121051,
      library_subsamplingpdfdecoder_isOpenSource = 0x7f121052,
      library_subsamplingpdfdecoder_libraryDescription = 0x7f121053,
      library_subsamplingpdfdecoder_libraryName = 0x7f121054,
      library_subsamplingpdfdecoder_libraryVersion = 0x7f121055,
      library_subsamplingpdfdecoder_libraryWebsite = 0x7f121056,
      library_subsamplingpdfdecoder_licenseId = 0x7f121057,
      library_subsamplingpdfdecoder_repositoryLink = 0x7f121058,
      library_subsamplingscaleimageview_author = 0x7f121059,
      library_subsamplingscaleimageview_authorWebsite = 0x7f12105a,
      library_subsamplingscaleimageview_classPath = 0x7f12105b,
      library_subsamplingscaleimageview_isOpenSource = 0x7f12105c,
      library_subsamplingscaleimageview_libraryDescription = 0x7f12105d,
      library_subsamplingscaleimageview_libraryName = 0x7f12105e,
      library_subsamplingscaleimageview_libraryVersion = 0x7f12105f,
      library_subsamplingscaleimageview_libraryWebsite = 0x7f121060,
      library_subsamplingscaleimageview_licenseId = 0x7f121061,
      library_subsamplingscaleimageview_repositoryLink = 0x7f121062,
      library_sugarorm_author = 0x7f121063,
      library_sugarorm_authorWebsite = 0x7f121064,
      library_sugarorm_classPath = 0x7f121065,
      library_sugarorm_isOpenSource = 0x7f121066,
      library_sugarorm_libraryDescription = 0x7f121067,
      library_sugarorm_libraryName = 0x7f121068,
      library_sugarorm_libraryVersion = 0x7f121069,
      library_sugarorm_libraryWebsite = 0x7f12106a,
      library_sugarorm_repositoryLink = 0x7f12106b,
      library_support_annotations_author = 0x7f12106c,
      library_support_annotations_authorWebsite = 0x7f12106d,
      library_support_annotations_classPath = 0x7f12106e,
      library_support_annotations_isOpenSource = 0x7f12106f,
      library_support_annotations_libraryDescription = 0x7f121070,
      library_support_annotations_libraryName = 0x7f121071,
      library_support_annotations_libraryVersion = 0x7f121072,
      library_support_annotations_libraryWebsite = 0x7f121073,
      library_support_annotations_licenseId = 0x7f121074,
      library_support_annotations_owner = 0x7f121075,
      library_support_annotations_repositoryLink = 0x7f121076,
      library_support_annotations_year = 0x7f121077,
      library_support_cardview_author = 0x7f121078,
      library_support_cardview_authorWebsite = 0x7f121079,
      library_support_cardview_classPath = 0x7f12107a,
      library_support_cardview_isOpenSource = 0x7f12107b,
      library_support_cardview_libraryDescription = 0x7f12107c,
      library_support_cardview_libraryName = 0x7f12107d,
      library_support_cardview_libraryVersion = 0x7f12107e,
      library_support_cardview_libraryWebsite = 0x7f12107f,
      library_support_cardview_licenseId = 0x7f121080,
      library_support_cardview_owner = 0x7f121081,
      library_support_cardview_repositoryLink = 0x7f121082,
      library_support_cardview_year = 0x7f121083,
      library_support_gridlayout_author = 0x7f121084,
      library_support_gridlayout_authorWebsite = 0x7f121085,
      library_support_gridlayout_classPath = 0x7f121086,
      library_support_gridlayout_isOpenSource = 0x7f121087,
      library_support_gridlayout_libraryDescription = 0x7f121088,
      library_support_gridlayout_libraryName = 0x7f121089,
      library_support_gridlayout_libraryVersion = 0x7f12108a,
      library_support_gridlayout_libraryWebsite = 0x7f12108b,
      library_support_gridlayout_licenseId = 0x7f12108c,
      library_support_gridlayout_owner = 0x7f12108d,
      library_support_gridlayout_repositoryLink = 0x7f12108e,
      library_support_gridlayout_year = 0x7f12108f,
      library_support_v4_author = 0x7f121090,
      library_support_v4_authorWebsite = 0x7f121091,
      library_support_v4_classPath = 0x7f121092,
      library_support_v4_isOpenSource = 0x7f121093,
      library_support_v4_libraryDescription = 0x7f121094,
      library_support_v4_libraryName = 0x7f121095,
      library_support_v4_libraryVersion = 0x7f121096,
      library_support_v4_libraryWebsite = 0x7f121097,
      library_support_v4_licenseId = 0x7f121098,
      library_support_v4_owner = 0x7f121099,
      library_support_v4_repositoryLink = 0x7f12109a,
      library_support_v4_year = 0x7f12109b,
      library_swipemenulistview_author = 0x7f12109c,
      library_swipemenulistview_authorWebsite = 0x7f12109d,
      library_swipemenulistview_classPath = 0x7f12109e,
      library_swipemenulistview_isOpenSource = 0x7f12109f,
      library_swipemenulistview_libraryDescription = 0x7f1210a0,
      library_swipemenulistview_libraryName = 0x7f1210a1,
      library_swipemenulistview_libraryVersion = 0x7f1210a2,
      library_swipemenulistview_libraryWebsite = 0x7f1210a3,
      library_swipemenulistview_licenseId = 0x7f1210a4,
      library_swipemenulistview_repositoryLink = 0x7f1210a5,
      library_switchdatetimepicker_author = 0x7f1210a6,
      library_switchdatetimepicker_authorWebsite = 0x7f1210a7,
      library_switchdatetimepicker_classPath = 0x7f1210a8,
      library_switchdatetimepicker_isOpenSource = 0x7f1210a9,
      library_switchdatetimepicker_libraryDescription = 0x7f1210aa,
      library_switchdatetimepicker_libraryName = 0x7f1210ab,
      library_switchdatetimepicker_libraryVersion = 0x7f1210ac,
      library_switchdatetimepicker_libraryWebsite = 0x7f1210ad,
      library_switchdatetimepicker_licenseId = 0x7f1210ae,
      library_switchdatetimepicker_repositoryLink = 0x7f1210af,
      library_systembartint_author = 0x7f1210b0,
      library_systembartint_authorWebsite = 0x7f1210b1,
      library_systembartint_classPath = 0x7f1210b2,
      library_systembartint_isOpenSource = 0x7f1210b3,
      library_systembartint_libraryDescription = 0x7f1210b4,
      library_systembartint_libraryName = 0x7f1210b5,
      library_systembartint_libraryVersion = 0x7f1210b6,
      library_systembartint_libraryWebsite = 0x7f1210b7,
      library_systembartint_licenseId = 0x7f1210b8,
      library_systembartint_owner = 0x7f1210b9,
      library_systembartint_repositoryLink = 0x7f1210ba,
      library_systembartint_year = 0x7f1210bb,
      library_tablayouthelper_author = 0x7f1210bc,
      library_tablayouthelper_authorWebsite = 0x7f1210bd,
      library_tablayouthelper_classPath = 0x7f1210be,
      library_tablayouthelper_isOpenSource = 0x7f1210bf,
      library_tablayouthelper_libraryDescription = 0x7f1210c0,
      library_tablayouthelper_libraryName = 0x7f1210c1,
      library_tablayouthelper_libraryVersion = 0x7f1210c2,
      library_tablayouthelper_libraryWebsite = 0x7f1210c3,
      library_tablayouthelper_licenseId = 0x7f1210c4,
      library_tablayouthelper_repositoryLink = 0x7f1210c5,
      library_textdrawable_author = 0x7f1210c6,
      library_textdrawable_authorWebsite = 0x7f1210c7,
      library_textdrawable_classPath = 0x7f1210c8,
      library_textdrawable_isOpenSource = 0x7f1210c9,
      library_textdrawable_libraryDescription = 0x7f1210ca,
      library_textdrawable_libraryName = 0x7f1210cb,
      library_textdrawable_libraryVersion = 0x7f1210cc,
      library_textdrawable_libraryWebsite = 0x7f1210cd,
      library_textdrawable_licenseId = 0x7f1210ce,
      library_textdrawable_repositoryLink = 0x7f1210cf,
      library_threeten_author = 0x7f1210d0,
      library_threeten_authorWebsite = 0x7f1210d1,
      library_threeten_classPath = 0x7f1210d2,
      library_threeten_isOpenSource = 0x7f1210d3,
      library_threeten_libraryDescription = 0x7f1210d4,
      library_threeten_libraryName = 0x7f1210d5,
      library_threeten_libraryVersion = 0x7f1210d6,
      library_threeten_libraryWebsite = 0x7f1210d7,
      library_threeten_licenseContent = 0x7f1210d8,
      library_threeten_licenseLink = 0x7f1210d9,
      library_threeten_licenseVersion = 0x7f1210da,
      library_threeten_repositoryLink = 0x7f1210db,
      library_threetenandroidbackport_author = 0x7f1210dc,
      library_threetenandroidbackport_authorWebsite = 0x7f1210dd,
      library_threetenandroidbackport_classPath = 0x7f1210de,
      library_threetenandroidbackport_isOpenSource = 0x7f1210df,
      library_threetenandroidbackport_libraryDescription = 0x7f1210e0,
      library_threetenandroidbackport_libraryName = 0x7f1210e1,
      library_threetenandroidbackport_libraryVersion = 0x7f1210e2,
      library_threetenandroidbackport_libraryWebsite = 0x7f1210e3,
      library_threetenandroidbackport_licenseId = 0x7f1210e4,
      library_threetenandroidbackport_repositoryLink = 0x7f1210e5,
      library_useravatarspack_author = 0x7f1210e6,
      library_useravatarspack_authorWebsite = 0x7f1210e7,
      library_useravatarspack_classPath = 0x7f1210e8,
      library_useravatarspack_isOpenSource = 0x7f1210e9,
      library_useravatarspack_libraryDescription = 0x7f1210ea,
      library_useravatarspack_libraryName = 0x7f1210eb,
      library_useravatarspack_libraryVersion = 0x7f1210ec,
      library_useravatarspack_libraryWebsite = 0x7f1210ed,
      library_useravatarspack_licenseId = 0x7f1210ee,
      library_useravatarspack_repositoryLink = 0x7f1210ef,
      library_volley_author = 0x7f1210f0,
      library_volley_classPath = 0x7f1210f1,
      library_volley_isOpenSource = 0x7f1210f2,
      library_volley_libraryDescription = 0x7f1210f3,
      library_volley_libraryName = 0x7f1210f4,
      library_volley_libraryVersion = 0x7f1210f5,
      library_volley_libraryWebsite = 0x7f1210f6,
      library_volley_licenseId = 0x7f1210f7,
      library_volley_repositoryLink = 0x7f1210f8,
      library_volleyplus_author = 0x7f1210f9,
      library_volleyplus_authorWebsite = 0x7f1210fa,
      library_volleyplus_classPath = 0x7f1210fb,
      library_volleyplus_isOpenSource = 0x7f1210fc,
      library_volleyplus_libraryDescription = 0x7f1210fd,
      library_volleyplus_libraryName = 0x7f1210fe,
      library_volleyplus_libraryVersion = 0x7f1210ff,
      library_volleyplus_libraryWebsite = 0x7f121100,
      library_volleyplus_licenseId = 0x7f121101,
      library_volleyplus_repositoryLink = 0x7f121102,
      library_yqritc_android_scalablevideoview_author = 0x7f121103,
      library_yqritc_android_scalablevideoview_authorWebsite = 0x7f121104,
      library_yqritc_android_scalablevideoview_classPath = 0x7f121105,
      library_yqritc_android_scalablevideoview_isOpenSource = 0x7f121106,
      library_yqritc_android_scalablevideoview_libraryDescription = 0x7f121107,
      library_yqritc_android_scalablevideoview_libraryName = 0x7f121108,
      library_yqritc_android_scalablevideoview_libraryVersion = 0x7f121109,
      library_yqritc_android_scalablevideoview_libraryWebsite = 0x7f12110a,
      library_yqritc_android_scalablevideoview_licenseId = 0x7f12110b,
      library_yqritc_android_scalablevideoview_repositoryLink = 0x7f12110c,
      library_zxing_author = 0x7f12110d,
      library_zxing_authorWebsite = 0x7f12110e,
      library_zxing_classPath = 0x7f12110f,
      library_zxing_isOpenSource = 0x7f121110,
      library_zxing_libraryDescription = 0x7f121111,
      library_zxing_libraryName = 0x7f121112,
      library_zxing_libraryVersion = 0x7f121113,
      library_zxing_libraryWebsite = 0x7f121114,
      library_zxing_licenseId = 0x7f121115,
      library_zxing_repositoryLink = 0x7f121116,
      libray_paymill_licenseContent = 0x7f121117,
      libray_paymill_licenseLink = 0x7f121118,
      libray_paymill_licenseVersion = 0x7f121119,
      libray_sugarorm_licenseContent = 0x7f12111a,
      license_Apache_2_0_licenseDescription = 0x7f12111b,
      license_Apache_2_0_licenseName = 0x7f12111c,
      license_Apache_2_0_licenseShortDescription = 0x7f12111d,
      license_Apache_2_0_licenseWebsite = 0x7f12111e,
      license_SIL_OFL_1_1_licenseDescription = 0x7f12111f,
      license_SIL_OFL_1_1_licenseName = 0x7f121120,
      license_SIL_OFL_1_1_licenseShortDescription = 0x7f121121,
      license_SIL_OFL_1_1_licenseWebsite = 0x7f121122,
      license_bsd_2_licenseDescription = 0x7f121123,
      license_bsd_2_licenseName = 0x7f121124,
      license_bsd_2_licenseShortDescription = 0x7f121125,
      license_bsd_2_licenseWebsite = 0x7f121126,
      license_bsd_3_licenseDescription = 0x7f121127,
      license_bsd_3_licenseName = 0x7f121128,
      license_bsd_3_licenseShortDescription = 0x7f121129,
      license_bsd_3_licenseWebsite = 0x7f12112a,
      license_cc0_10_licenseDescription = 0x7f12112b,
      license_cc0_10_licenseName = 0x7f12112c,
      license_cc0_10_licenseShortDescription = 0x7f12112d,
      license_cc0_10_licenseWebsite = 0x7f12112e,
      license_cc30_licenseDescription = 0x7f12112f,
      license_cc30_licenseName = 0x7f121130,
      license_cc30_licenseShortDescription = 0x7f121131,
      license_cc30_licenseWebsite = 0x7f121132,
      license_cc40_licenseDescription = 0x7f121133,
      license_cc40_licenseName = 0x7f121134,
      license_cc40_licenseShortDescription = 0x7f121135,
      license_cc40_licenseWebsite = 0x7f121136,
      license_lgpl_2_1_licenseDescription = 0x7f121137,
      license_lgpl_2_1_licenseName = 0x7f121138,
      license_lgpl_2_1_licenseShortDescription = 0x7f121139,
      license_lgpl_2_1_licenseWebsite = 0x7f12113a,
      license_lgpl_3_0_licenseDescription = 0x7f12113b,
      license_lgpl_3_0_licenseName = 0x7f12113c,
      license_lgpl_3_0_licenseShortDescription = 0x7f12113d,
      license_lgpl_3_0_licenseWebsite = 0x7f12113e,
      license_mit_licenseDescription = 0x7f12113f,
      license_mit_licenseName = 0x7f121140,
      license_mit_licenseShortDescription = 0x7f121141,
      license_mit_licenseWebsite = 0x7f121142,
      low_storage_error = 0x7f121143,
      material_slider_range_end = 0x7f121144,
      material_slider_range_start = 0x7f121145,
      mtrl_badge_numberless_content_description = 0x7f121146,
      mtrl_chip_close_icon_content_description = 0x7f121147,
      mtrl_exceed_max_badge_number_content_description = 0x7f121148,
      mtrl_exceed_max_badge_number_suffix = 0x7f121149,
      mtrl_picker_a11y_next_month = 0x7f12114a,
      mtrl_picker_a11y_prev_month = 0x7f12114b,
      mtrl_picker_announce_current_selection = 0x7f12114c,
      mtrl_picker_cancel = 0x7f12114d,
      mtrl_picker_confirm = 0x7f12114e,
      mtrl_picker_date_header_selected = 0x7f12114f,
      mtrl_picker_date_header_title = 0x7f121150,
      mtrl_picker_date_header_unselected = 0x7f121151,
      mtrl_picker_day_of_week_column_header = 0x7f121152,
      mtrl_picker_invalid_format = 0x7f121153,
      mtrl_picker_invalid_format_example = 0x7f121154,
      mtrl_picker_invalid_format_use = 0x7f121155,
      mtrl_picker_invalid_range = 0x7f121156,
      mtrl_picker_navigate_to_year_description = 0x7f121157,
      mtrl_picker_out_of_range = 0x7f121158,
      mtrl_picker_range_header_only_end_selected = 0x7f121159,
      mtrl_picker_range_header_only_start_selected = 0x7f12115a,
      mtrl_picker_range_header_selected = 0x7f12115b,
      mtrl_picker_range_header_title = 0x7f12115c,
      mtrl_picker_range_header_unselected = 0x7f12115d,
      mtrl_picker_save = 0x7f12115e,
      mtrl_picker_text_input_date_hint = 0x7f12115f,
      mtrl_picker_text_input_date_range_end_hint = 0x7f121160,
      mtrl_picker_text_input_date_range_start_hint = 0x7f121161,
      mtrl_picker_text_input_day_abbr = 0x7f121162,
      mtrl_picker_text_input_month_abbr = 0x7f121163,
      mtrl_picker_text_input_year_abbr = 0x7f121164,
      mtrl_picker_toggle_to_calendar_input_mode = 0x7f121165,
      mtrl_picker_toggle_to_day_selection = 0x7f121166,
      mtrl_picker_toggle_to_text_input_mode = 0x7f121167,
      mtrl_picker_toggle_to_year_selection = 0x7f121168,
      nav_app_bar_navigate_up_description = 0x7f121169,
      nav_app_bar_open_drawer_description = 0x7f12116a,
      no_camera_permission = 0x7f12116b,
      ocr_error = 0x7f12116c,
      ocr_failure = 0x7f12116d,
      ocr_header = 0x7f12116e,
      ocr_success = 0x7f12116f,
      ok = 0x7f121170,
      password_toggle_content_description = 0x7f121171,
      path_password_eye = 0x7f121172,
      path_password_eye_mask_strike_through = 0x7f121173,
      path_password_eye_mask_visible = 0x7f121174,
      path_password_strike_through = 0x7f121175,
      permission_camera_rationale = 0x7f121176,
      permission_grant_all = 0x7f121177,
      poi_detail_card_call = 0x7f121178,
      poi_detail_card_save = 0x7f121179,
      poi_detail_card_share = 0x7f12117a,
      poi_detail_card_website = 0x7f12117b,
      project_id = 0x7f12117c,
      read_text = 0x7f12117d,
      search_menu_title = 0x7f12117e,
      service_name = 0x7f12117f,
      status_bar_notification_info_overflow = 0x7f121180,
      text_to_speech_best_laptime = 0x7f121181,
      text_to_speech_reference_time_minus = 0x7f121182,
      text_to_speech_reference_time_plus = 0x7f121183,
      title_activity_main = 0x7f121184,
      use_flash = 0x7f121185,
      version = 0x7f121186;

  /**
   * As the only constructor and private, it stops other classes from creating instances. Together
   * with final, this leaves the constants reachable only as static fields. Because the dollar sign
   * is part of this top-level class's own name, source must write R$string to refer to it.
   */
  private R$string() {}
}
