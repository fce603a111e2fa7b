/*
 * Backs a settings screen through Android data binding: each setting lives in an Observable field
 * seeded from PreferenceStore, and each toggle method flips that field and writes the new value
 * back to preferences. loadSettings has to run before the unit labels, video format lists, stored
 * formats, storage observer and recording-limit callbacks exist; until then those fields keep
 * their initial values. The recording-limit text is recomputed from the active camera's
 * VideoFormat bitrate and the free space of the chosen storage, both directly and through property
 * callbacks whenever a toggle it depends on changes. Construction also parses the newest bundled
 * FAQ JSON on a background executor. The remaining methods copy the database file in and out,
 * check text-to-speech, and open dialogs or navigation targets through App.get().currentActivity.
 */
package de.solrovik.pdea.ui.settings

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.speech.tts.TextToSpeech
import android.text.SpannedString
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.text.HtmlCompat
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.receiver.storage.StorageEventBus
import de.solrovik.pdea.receiver.storage.StorageState
import de.solrovik.pdea.ui.basic.ToastHelper
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.settings.acoustic.AcousticAnnouncementsDialog
import de.solrovik.pdea.ui.settings.backup.DatabaseImportExportDialogFragment
import de.solrovik.pdea.ui.settings.contact.ContactDialog
import de.solrovik.pdea.ui.settings.faq.json.Root
import de.solrovik.pdea.ui.settings.language.LanguageFragment
import de.solrovik.pdea.ui.settings.resolution.ResolutionDialogFragment
import de.solrovik.pdea.ui.settings.storage.StorageDialogFragment
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.StoragePaths
import de.solrovik.pdea.camera.CameraController
import de.solrovik.pdea.camera.VideoFormat
import de.solrovik.pdea.common.media.VideoFileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Locale

/**
 * Holds UI state only as Observable fields; PreferenceStore is the persistent copy, and most
 * toggles write to both in the same call.
 */
class SettingsViewModel : ObservableViewModel() {

    /**
     * Every toggle reads its start value from this store and writes back into it, so a field and
     * its preference match except where a method changes only one of them.
     */
    private val preferences: PreferenceStore = App.get().sharedPreferencesHelper

    var videoIndex = 0

    /**
     * Created only by checkTextToSpeech and released by stopTextToSpeech; null until the first
     * check that finds an option enabled.
     */
    private var textToSpeech: TextToSpeech? = null

    var description: CharSequence? = null
        private set

    /**
     * Starts empty; loadSettings fills it with 0 h 0 min and updateRecordingLimit replaces that
     * once it can compute a time.
     */
    private val recordingLimitText = ObservableField<CharSequence>()

    /**
     * Mirrors the video-enabled preference; it is one of the four fields whose change recomputes
     * the recording limit.
     */
    private val acousticToggle = ObservableBoolean(preferences.isVideoEnabled())
    /**
     * Mirrors the audio preference, which is passed to getBitrate, so changing it changes the
     * recording-limit estimate.
     */
    private val audioToggle = ObservableBoolean(preferences.isAudioEnabled())
    private val frontCameraToggle = ObservableBoolean(preferences.isFrontCameraEnabled())
    /**
     * Holds the auto-focus preference despite its name; getAudioToggle and toggleAudio expose it,
     * and toggleFrontCamera overrides it in memory.
     */
    private val micToggle = ObservableBoolean(preferences.isAutoFocusEnabled())

    private val focusDistance = ObservableFloat(preferences.getLensFocusDistance()) // 0 = infinity
    /**
     * Starts with the infinity label whatever distance is stored; loadSettings sets the real
     * label.
     */
    private val focusLabel = ObservableField<String>(App.get().getStringText(R.string.Settings_General_Normal_List_Label_AutofocusInfinity))

    /**
     * Holds the optical-stabiliser preference; toggleOverlay flips it and updateCameraState can
     * clear it in memory.
     */
    private val fileLoggingToggle = ObservableBoolean(preferences.isOpticalStabilizer())
    /**
     * Holds the record-lap-times preference; toggleMirror flips it.
     */
    private val mirrorToggle = ObservableBoolean(preferences.isRecordLapTimesEnabled())
    /**
     * Holds the advanced-lap-timer preference; toggleWifi flips it.
     */
    private val wifiToggle = ObservableBoolean(preferences.isAdvancedLapTimerEnabled())
    /**
     * Holds the haptic-feedback preference; toggleAcoustic flips it.
     */
    private val withAudioToggle = ObservableBoolean(preferences.isHapticFeedbackEnabled())

    /**
     * Event stream from StorageEventBus; storageObserver is attached to it forever, so the
     * attachment outlives any single screen.
     */
    private val storageState = StorageEventBus.getEvents()

    /**
     * On an unmount-type event, setExternalStorage refreshes the storage row while sdCardPresent
     * is still true; the updateStorageState call at the end then runs again after availability is
     * cleared, so it is the final state of the row.
     */
    private val storageObserver = object : Observer<StorageState> {
        override fun onChanged(state: StorageState?) {
            if (state?.type == StorageState.StorageEventType.MOUNTED) {
                getStorageAvailable().set(true)
            } else {
                setExternalStorage(false)
                getStorageAvailable().set(false)
            }
            updateStorageState()
        }
    }

    /**
     * Set by updateStorageState: true only when a card is present and StoragePaths reports no
     * secondary storage. It is exposed as getOverlayFlag.
     */
    private val textToSpeechToggle = ObservableBoolean()

    /**
     * Label of the active camera's format; after loadSettings its changes also recompute the
     * recording limit.
     */
    private val description1 = ObservableField<String>()

    /**
     * Set by updateCameraState: true when the camera offers optical stabilisation, false
     * otherwise.
     */
    private val videoAccessDenied = ObservableField<Boolean>(true)
    private val unlimitedFlag = ObservableBoolean(false)
    /**
     * Read once at construction, as the inverse of the basic-mode-expired flag.
     */
    private val overlayDisabled = ObservableBoolean(!preferences.isBasicModeExpired())
    val expiryText = ObservableField<String>()
    val storageToggle = ObservableBoolean(preferences.isBasicModeActivated())
    /**
     * Built with storageToggle as a dependency, so it notifies its own listeners whenever
     * storageToggle changes; its own boolean value starts false.
     */
    private val storageToggleList = ObservableBoolean(storageToggle)
    /**
     * 0 and 1 map to the two speed labels in loadSettings; any other value leaves speedUnitText
     * unchanged.
     */
    private val speedUnitOption = ObservableInt(preferences.getSpeedUnit())
    private val speedUnitText = ObservableField<String>()
    /**
     * 0 and 1 map to the two temperature labels in loadSettings; any other value leaves
     * temperatureUnitText unchanged.
     */
    private val temperatureUnitOption = ObservableInt(preferences.getTemperatureUnit())
    private val temperatureUnitText = ObservableField<String>()

    /**
     * Used to list recording formats per facing, to switch the active facing, and to ask whether
     * optical stabilisation exists.
     */
    private val cameraController = CameraController()
    private val frontVideoSetup = ObservableField<VideoFormat>()
    private val backVideoSetup = ObservableField<VideoFormat>()
    /**
     * Both lists stay empty until loadSettings replaces them with filtered results.
     */
    private var frontVideoSetups = ArrayList<VideoFormat>()
    private var backVideoSetups = ArrayList<VideoFormat>()
    /**
     * First front format in list order that is Full HD or 4K at 30 fps; it stays null when none
     * matches. It is the front default for loadSettings and restoreDefaults.
     */
    private val preferredFrontSetup = ObservableField<VideoFormat>()
    /**
     * Starts from VideoFileUtils and is then driven by storageObserver; it is exposed as
     * getStorageAvailable.
     */
    private val sdCardPresent = ObservableBoolean(VideoFileUtils.isExternalStorageAvailable())
    /**
     * Whether recordings go to the card; loadSettings sets it only when a card is present and the
     * preference asks for it.
     */
    private val externalStorageToggle = ObservableBoolean()
    private val description2 = ObservableField<String>()
    /**
     * Both free-space texts are computed once during construction and are not refreshed by the
     * shown methods.
     */
    private val description3 = ObservableField<String>(formatStorageSpace(false))
    /**
     * Without a card the external label is the plain string 0 rather than a formatted size.
     */
    private val description4 = ObservableField<String>(if (sdCardPresent.get()) formatStorageSpace(true) else "0")
    private val labelText = ObservableField<String>()

    /**
     * Flipped only by toggleAnnouncementsOption and never written to preferences, so each new
     * instance starts at true.
     */
    private val labelDiv = ObservableBoolean(true)

    /**
     * Counts taps for countLoggingTick and goes back to 0 after every eighth tap.
     */
    private var logCounter = 0

    /**
     * These three flags feed buildDataSetsLabel and checkTextToSpeech; each one is persisted by
     * its own toggle method.
     */
    private val ttsToggle = ObservableBoolean(preferences.isAbsoluteLapTimeEnabled())
    private val ttsSpeakToggle = ObservableBoolean(preferences.isDifferenceToReferenceLapEnabled())
    private val ttsSpeechToggle = ObservableBoolean(preferences.isInfoForNewBestEnabled())
    /**
     * Must be declared after the three flags above, because property initialisers run in
     * declaration order and buildDataSetsLabel reads those flags.
     */
    private val dataSetsText = ObservableField<String>(buildDataSetsLabel())

    /**
     * Runs after the properties declared above it but before those declared further down, such as
     * description5, previousFrontFlag and faqRoot.
     */
    init{
        AppLogger.logInfo("Settings view model init")
        updateExpiry()

        // Picks the FAQ asset with the highest version. For a name like the prefix followed by
        // 7.json, the text between the prefix and the last dot is 7; on equal versions the later
        // name in the listing wins because of >=.
        BackgroundExecutor.getExecutor().execute(Runnable {
            var versionCode = 0
            var assetName = ""
            try {
                val assetManager = App.get().assets
                val list = assetManager.list("faq")
                if (list != null) {
                    for (asset in list) {
                        if (asset.startsWith("faq_ptpa_v3.0_v")) {
                            val startIndex = "faq_ptpa_v3.0_v".length
                            val endIndex = asset.lastIndexOf(".")
                            val versionString = asset.substring(startIndex, endIndex)
                            // A non-numeric version throws here; the catch below then skips the
                            // whole parse, so no FAQ root is set.
                            val version = versionString.toInt()
                            if (version >= versionCode) {
                                versionCode = version
                                assetName = asset
                            }
                        }
                    }
                }

                // Opens the chosen asset; the use block below closes the JsonReader, which also
                // closes the stream under it.
                val input = App.get().assets.open("faq/$assetName")
                val inputStreamReader = InputStreamReader(input)
                val reader = JsonReader(inputStreamReader)

                // Written from the executor thread, so getFaqRoot returns null until parsing
                // finishes, and stays null if it fails.
                reader.use { setFaqRoot(Gson().fromJson<Root>(it, Root::class.java)) }
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        })
    }

    /**
     * Filled in loadSettings with the display language of the stored locale.
     */
    private val description5 = ObservableField<String>()

    fun navigateToDataPrivacy(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_settingsFragment_to_dataPrivacyFragment)
    }

    /**
     * The view is force-unwrapped, so a null view throws.
     */
    fun navigateToLicense(view: View?) {
        Navigation.findNavController(view!!).navigate(R.id.action_settingsFragment_to_licenseFragment)
    }

    fun navigateToLegalTerms(v: View) {
        // Passes fromSettings = true so the legal-terms screen can tell it was opened from here.
        val action = SettingsFragmentDirections.actionSettingsFragmentToLegalTermsFragment2()
        action.setFromSettings(true)
        Navigation.findNavController(v).navigate(action)
    }

    fun navigateToLegal(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_settingsFragment_to_legalFragment)
    }

    fun navigateToFaq(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_settingsFragment_to_faqFragment)
    }

    fun navigateToUnlockBasicMode(view: View?) {
        // The window flag is cleared through safe calls, so nothing happens without an activity;
        // navigation still needs a non-null view.
        App.get().currentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        Navigation.findNavController(view!!).navigate(R.id.action_settingsFragment_to_unlockBasicModeFragment)
    }

    fun navigateToSetFocus(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_settingsFragment_to_setFocusFragment)
    }

    fun navigateToExternalCamera(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_settingsFragment_to_externalCameraListFragment)
    }

    /**
     * Going to the front camera saves the auto-focus flag and forces it on in memory only, since
     * setAutoFocusEnabled is not called; going back restores the saved value. For example, off
     * becomes true on front and false again on back.
     */
    fun toggleFrontCamera() {
        frontCameraToggle.set(!frontCameraToggle.get())
        preferences.setFrontCameraEnabled(frontCameraToggle.get())
        // Runs before the camera switch; a changed label also recomputes the recording limit
        // through the callback from loadSettings.
        updateDescription()
        if (frontCameraToggle.get()) {
            cameraController.setCameraTypeWithCallback(CameraController.CameraFacing.CAMERA_FACING_FRONT, null)
            previousFrontFlag = micToggle.get()
            micToggle.set(true)
        } else {
            cameraController.setCameraTypeWithCallback(CameraController.CameraFacing.CAMERA_FACING_BACK, null)
            micToggle.set(previousFrontFlag)
        }
    }

    /**
     * Enabling auto-focus resets the manual distance to 0 in preferences and in the field; that
     * change fires the focus callback, which shows the infinity label.
     */
    fun toggleAudio() {
        micToggle.set(!micToggle.get())
        preferences.setAutoFocusEnabled(micToggle.get())
        if(micToggle.get()) {
            preferences.setLensFocusDistance(0f)
            focusDistance.set(0f)
        }
    }

    /**
     * Flips the audio flag; after loadSettings this recomputes the recording limit, because the
     * bitrate depends on it.
     */
    fun toggleMicrophone() {
        audioToggle.set(!audioToggle.get())
        preferences.setAudioEnabled(audioToggle.get())
    }

    /**
     * Each of the three data-set toggles flips one flag, persists it, and rebuilds the count
     * label.
     */
    fun toggleAudioOutput() {
        ttsSpeakToggle.set(!ttsSpeakToggle.get())
        preferences.setDifferenceToReferenceLapEnabled(ttsSpeakToggle.get())
        updateDataSetsText()
    }

    fun toggleTextToSpeechOption() {
        ttsSpeechToggle.set(!ttsSpeechToggle.get())
        preferences.setInfoForNewBestEnabled(ttsSpeechToggle.get())
        updateDataSetsText()
    }

    fun toggleDataSets() {
        ttsToggle.set(!ttsToggle.get())
        preferences.setAbsoluteLapTimeEnabled(ttsToggle.get())
        updateDataSetsText()
    }

    /**
     * Visible state only; nothing is stored.
     */
    fun toggleAnnouncementsOption() {
        labelDiv.set(!labelDiv.get())
    }

    /**
     * Order matters: storage selection comes first so the estimate uses the right storage; the
     * formats are then loaded before the description and the limit are computed; the callbacks are
     * attached last.
     */
    fun loadSettings() {
        // Placeholder of 0 h 0 min; it stays when updateRecordingLimit cannot compute, that is
        // with 1024 MB free or less, or a missing or zero bitrate.
        recordingLimitText.set(formatDescription(R.string.Settings_General_Normal_List_ListDescription_1_RecordingLimit, 0, 0))

        // The preference is ignored when no card is present.
        externalStorageToggle.set(sdCardPresent.get() && preferences.isExternalStorage())
        updateStorageState()
        // The forever-observer is registered once at a time (the earlier one removed first); every call
        // still adds more property callbacks below. Any state other than MOUNTED, null included,
        // turns external storage off and stores that.
        storageState.removeObserver(storageObserver)
        storageState.observeForever(storageObserver)

        // These callbacks update the text on later changes through setSpeedUnit and
        // setTemperatureUnit; the when blocks below set the first text, because callbacks fire
        // only on change.
        speedUnitOption.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                when (getSpeedUnitOption().get()) {
                    0 -> getSpeedUnitText().set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Speed_ListDivider_kilometer))
                    1 -> getSpeedUnitText().set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Speed_ListDivider_miles))
                }
            }
        })
        temperatureUnitOption.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                when (getTemperatureUnitOption().get()) {
                    0 -> getTemperatureUnitText().set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Temperature_ListDivider_Celcius))
                    1 -> getTemperatureUnitText().set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Temperature_ListDivider_Fahrenheit))
                }
            }
        })
        when (speedUnitOption.get()) {
            0 -> speedUnitText.set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Speed_ListDivider_kilometer))
            1 -> speedUnitText.set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Speed_ListDivider_miles))
        }
        when (temperatureUnitOption.get()) {
            0 -> temperatureUnitText.set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Temperature_ListDivider_Celcius))
            1 -> temperatureUnitText.set(App.get().getStringText(R.string.Settings_General_BasicUnlocked_Basic_Popover_Units_Temperature_ListDivider_Fahrenheit))
        }

        // Both lists are rebuilt on each call, and filterVideoSetups changes the 60 and 120 fps
        // entries in place.
        frontVideoSetups = filterVideoSetups(cameraController.getAvailableVideoRecordingSetupsFor(CameraController.CameraFacing.CAMERA_FACING_FRONT))

        backVideoSetups = filterVideoSetups(cameraController.getAvailableVideoRecordingSetupsFor(CameraController.CameraFacing.CAMERA_FACING_BACK))

        // The loop stops at the first element that is either Full HD or 4K at 30 fps, so a 4K
        // entry listed before a Full HD one wins.
        for (videoSetup in frontVideoSetups) {
            if (videoSetup.isFullHd() && videoSetup.getFrameRate() == 30) {
                preferredFrontSetup.set(videoSetup)
                break
            } else if (videoSetup.is4k() && videoSetup.getFrameRate() == 30) {
                preferredFrontSetup.set(videoSetup)
                break
            }
        }

        // The loaded format is written straight back, so the preferences hold whatever loadFormat
        // returned.
        backVideoSetup.set(VideoFormat.loadFormat(preferences.getSharedPreferences(), false))
        backVideoSetup.get()?.save(preferences.getSharedPreferences(), false)
        // Uses the stored front format when one exists and falls back to preferredFrontSetup
        // otherwise; a null fallback saves nothing.
        if (VideoFormat.hasStoredFormat(preferences.getSharedPreferences())) {
            frontVideoSetup.set(VideoFormat.loadFormat(preferences.getSharedPreferences(), true))
        } else {
            frontVideoSetup.set(preferredFrontSetup.get())
        }
        frontVideoSetup.get()?.save(preferences.getSharedPreferences(), true)

        // The callbacks are not attached yet, so this description change does not trigger a
        // recompute; the explicit call that follows does.
        updateDescription()
        updateRecordingLimit()

        // One callback is shared by four fields. The front-camera toggle is not among them, but a
        // switch still recomputes through description1 when the label differs.
        val propertyChangedCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                updateRecordingLimit()
            }
        }

        acousticToggle.addOnPropertyChangedCallback(propertyChangedCallback)
        audioToggle.addOnPropertyChangedCallback(propertyChangedCallback)
        description1.addOnPropertyChangedCallback(propertyChangedCallback)
        externalStorageToggle.addOnPropertyChangedCallback(propertyChangedCallback)
        description5.set(preferences.getLocale().getDisplayLanguage())

        // The label shows the reciprocal of the distance with two decimals, for example 0.5
        // becomes 2.00; 0 shows the infinity text.
        focusDistance.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val twoDecimalFormat = TimeFormatter.Formats.twoDecimalFormat
                AppLogger.logInfo(twoDecimalFormat.format(1 / getFocusDistance().get()) + " f")
                getFocusLabel().set( if(getFocusDistance().get() == 0f) {App.get().getString(R.string.Settings_General_Normal_List_Label_AutofocusInfinity)} else {App.get().getString(R.string.Settings_General_Normal_Focus_SetFocus, twoDecimalFormat.format(1 / getFocusDistance().get())) } )
            }
        })
        // Setting the same stored value does not notify, so the label is also set directly on the
        // next line.
        focusDistance.set(preferences.getLensFocusDistance())
        focusLabel.set(if(focusDistance.get() == 0f) {App.get().getStringText(R.string.Settings_General_Normal_List_Label_AutofocusInfinity)} else {App.get().getString(R.string.Settings_General_Normal_Focus_SetFocus, TimeFormatter.Formats.twoDecimalFormat.format(1 / focusDistance.get())) })
        AppLogger.logInfo("focus: " + focusLabel.get() + " f2" )
    }

    /**
     * Shows the storage row with the current storage name only when a card is present and
     * StoragePaths reports no secondary storage; otherwise it hides the row.
     */
    fun updateStorageState() {
        if(sdCardPresent.get() && !StoragePaths.hasSecondaryStorage()) {
            textToSpeechToggle.set(true)
            description2.set(getStorageName())
        } else {
            textToSpeechToggle.set(false)
        }
    }

    /**
     * currentActivity is force-unwrapped, as in the other show*Dialog methods, so calling it
     * without an activity throws.
     */
    fun showDatabaseDialog() {
        DatabaseImportExportDialogFragment.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "database_import_export_dialog_fragment")
    }

    /**
     * On every eighth call this flips file logging. Enabling creates the log files at once;
     * disabling only stores the flag, as the toast says.
     */
    fun countLoggingTick(): Boolean {
        logCounter++
        if(logCounter >= 8) {
            if(!preferences.isFileLoggingEnabled()) {
                preferences.setFileLoggingEnabled(true)
                AppLogger.createLogFiles()
                ToastHelper.show("File logging active")
            } else {
                preferences.setFileLoggingEnabled(false)
                ToastHelper.show("File logging deactivated after restart")
            }
            // The counter resets on either branch, so the next switch needs another eight calls.
            logCounter = 0
            return true
        }
        return true
    }

    /**
     * Copies the whole file through a channel transfer of the source size; returns false when the
     * source is missing or an IOException occurs.
     */
    private fun copyDatabase(sourceDb: File, destinationDB: File): Boolean {
        try {
            AppLogger.logInfo("copy database")
            AppLogger.logInfo("from: ${sourceDb.absolutePath}")
            AppLogger.logInfo("to: ${destinationDB.absolutePath}")

            if (sourceDb.exists()) {

                // The destination is opened, and so created or truncated, only after the source is
                // known to exist.
                FileInputStream(sourceDb).use { src ->
                    FileOutputStream(destinationDB).use { dst ->
                        dst.channel.transferFrom(src.channel, 0, src.channel.size())
                    }
                }

                AppLogger.logInfo("copy successfully")
                return true
            }

        } catch (e: IOException) {
            AppLogger.logWarningWithException("copy failed, reason:", e)
        }

        return false
    }

    // keeps the 30 fps setups and offers the 60/120 fps setups of the supported formats at 60 fps
    private fun filterVideoSetups(videoRecordingSetupList: List<VideoFormat>): ArrayList<VideoFormat> {
        // A single input can be added twice, as a 30 fps entry and a 60 fps entry, only if it
        // matches both tests; with 30 fps it cannot.
        val list = ArrayList<VideoFormat>()
        for (videoSetup in videoRecordingSetupList) {
            if ((videoSetup.isWqhd() || videoSetup.isHd() || videoSetup.isFullHd() || videoSetup.is4k()) && videoSetup.getFrameRate() == 30) {
                list.add(videoSetup)
            }
            // Example: 4K at 120 fps is added as 4K at 60 fps. The same object is mutated, so the
            // caller's list sees the new rate, and separate 60 and 120 entries of one size both
            // end up at 60.
            if ((videoSetup.isFullHd() || videoSetup.is4k()) && (videoSetup.getFrameRate() == 120 || videoSetup.getFrameRate() == 60)) {
                videoSetup.setFrameRate(60)
                videoSetup.setRangeUpper(60)
                list.add(videoSetup)
            }
        }
        return list
    }

    /**
     * Closes the helper and the database, waits 200 ms on the background handler, then copies the
     * file. The database is reopened on the main thread in both outcomes.
     */
    fun exportDatabase() {
        AppLogger.logInfo("start database export")
        App.get().databaseHelper.close()
        App.get().closeDatabase()
        App.get().backgroundHandler.postDelayed(Runnable{
            if(exportDatabaseToDownloads()){
                // The chooser starts only after a successful copy; its result returns to the
                // current activity under REQUEST_EXPORT_DATABASE.
                App.get().mainHandler.post {
                    App.get().restartDatabase()

                val activity = App.get().currentActivity
                val intent = Intent()
                intent.action = Intent.ACTION_CREATE_DOCUMENT
                intent.addCategory(Intent.CATEGORY_OPENABLE)

                //this is name of file which will be created
                intent.putExtra(Intent.EXTRA_TITLE, "backup_TrackDatabase.sqlite")

                intent.type = "application/x-sqlite3"
                ActivityCompat.startActivityForResult(
                    activity, Intent.createChooser(
                        intent,
                        App.get().resources.getText(R.string.Settings_General_Database_Label_ExportDatabase)
                    ),
                    SettingsActivity.REQUEST_EXPORT_DATABASE,
                    null
                )

                // Marked done as soon as the chooser starts, before the user picks a target.
                setExportDone(true)

                }
            } else {
                // Failure path: only reopens the database; nothing is shown to the user here.
                App.get().mainHandler.post { App.get().restartDatabase() }
            }
        }, 200)
    }

    fun setCustomName(name: String?) {
        customName = name
    }

    fun getCustomName(): String? {
        return customName
    }

    fun isExportDone(): Boolean {
        return exportDone
    }

    fun setExportDone(done: Boolean) {
        exportDone = done
    }

    /**
     * Writes into the public Downloads folder under a fixed name, replacing any file already
     * there.
     */
    fun exportDatabaseToDownloads(): Boolean {
        val exportDatabase = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ), "TrackDatabase.sqlite"
        )
        val currentDatabase = App.get().getDatabasePath(App.get().databaseName)

        return copyDatabase(currentDatabase, exportDatabase)
    }

    /**
     * Overwrites the live database file with the given file; this method itself does not close or
     * reopen the database.
     */
    fun importDatabase(newAppDatabase: File): Boolean {
        val appDatabase = App.get().getDatabasePath(App.get().databaseName)

        return copyDatabase(newAppDatabase, appDatabase)
    }

    /**
     * Captured at construction from the auto-focus field; toggleFrontCamera updates it on each
     * switch to the front camera.
     */
    private var previousFrontFlag = micToggle.get()

    private var customName: String? = null
    private var exportDone = false

    /**
     * Converts the styled resource text to HTML, runs String.format on it, and parses it back, so
     * the styling survives when arguments are inserted. Example: a pattern with %1$d and %2$d and
     * the arguments 2 and 5 gives 2 h 5 min, trimmed of surrounding blank space.
     */
    fun formatDescription(id: Int, vararg args: Any): CharSequence {
        return HtmlCompat.fromHtml(String.format(HtmlCompat.toHtml(SpannedString(App.get().getStringText(id)), HtmlCompat.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL), *args), HtmlCompat.FROM_HTML_MODE_LEGACY).trim()
    }

    /**
     * Uses the bitrate of the active camera's format with the audio flag and the free space of the
     * chosen storage, and keeps 1024 MB in reserve.
     */
    fun updateRecordingLimit() {
        val bitrate: Double?

        if (frontCameraToggle.get()) {
            bitrate = frontVideoSetup.get()?.getBitrate(audioToggle.get())?.toDouble()
        } else {
            bitrate = backVideoSetup.get()?.getBitrate(audioToggle.get())?.toDouble()
        }

        // The flag selects card or internal free space.
        val freeSpaceMb = VideoFileUtils.getFreeSpaceMb(externalStorageToggle.get())

        // With 1024 MB or less free, or a null or zero bitrate, the previous text stays as it is.
        if (freeSpaceMb > 1024) {
            val storageSizeMb = freeSpaceMb - 1024 // minus 1GB
            if (bitrate != null && bitrate != 0.0) {
                // Example: a bitrate value of 16384 gives a divisor of 2, so 2048 MB left gives
                // 1024 seconds.
                val seconds = storageSizeMb / (bitrate / 8 / 1024)
                AppLogger.logInfo("remaining time: $seconds")
                // Hours are whole seconds divided by 3600; minutes are the remainder in minutes,
                // so 1024 seconds shows as 0 h 17 min.
                recordingLimitText.set(formatDescription(R.string.Settings_General_Normal_List_ListDescription_1_RecordingLimit, (seconds / 3600).toInt(), ((seconds /60) % 60).toInt()))
            }
        }
    }

    /**
     * Uses steps of 1000 rather than 1024. Example: 1500 MB shows as 1.5 GB, while 850 MB shows as
     * 850 MB.
     */
    fun formatStorageSpace(sdCard: Boolean): String {
        val spaceInMB: Long = VideoFileUtils.getFreeSpaceMb(sdCard)
        return if((spaceInMB / 1000) >= 1){ App.get().getString(R.string.Settings_Detail_Storage_List_ListItemDescription_1_AvailableInternalStorage, TimeFormatter.Formats.oneDecimalFormat.format(spaceInMB.toDouble() / 1000f) + " GB")}
        else{ App.get().getString(R.string.Settings_Detail_Storage_List_ListItemDescription_1_AvailableInternalStorage, "$spaceInMB MB")}
    }

    private fun getStorageName(): String {
        return if(externalStorageToggle.get()) {
            App.get().getStringText(R.string.Settings_Detail_Storage_List_ListItem_2_SDCard)
        } else {
            App.get().getStringText(R.string.Settings_Detail_Storage_List_ListItem_1_Internal)
        }
    }

    private fun updateDescription() {
        // the description label depends on which camera is currently active
        if (frontCameraToggle.get()) {
            description1.set(frontVideoSetup.get()?.getLabel())
        } else {
            description1.set(backVideoSetup.get()?.getLabel())
        }
    }

    private fun updateDataSetsText() {
        dataSetsText.set(buildDataSetsLabel())
    }

    /**
     * Counts the enabled data-set flags; two enabled shows 2/3, and none shows the selected-none
     * text.
     */
    private fun buildDataSetsLabel(): String {
        var count = 0
        if (ttsToggle.get()) count++
        if (ttsSpeakToggle.get()) count++
        if (ttsSpeechToggle.get()) count++

        return if (count == 0) {
            App.get().getString(R.string.Analysis_DataSets_Custom_ListDivider_SelectedNone)
        } else {
            "$count/3"
        }
    }

    /**
     * Does nothing when all three data-set flags are off; otherwise it builds a new engine, whose
     * init callback runs later.
     */
    fun checkTextToSpeech() {
        if (ttsToggle.get() || ttsSpeakToggle.get() || ttsSpeechToggle.get()) {
            AppLogger.logInfo("checkTextToSpeech")
            textToSpeech = TextToSpeech(App.get(), TextToSpeech.OnInitListener { status ->
                if (status == TextToSpeech.SUCCESS) {
                    AppLogger.logInfo(getPreferences().getLocale().toLanguageTag())
                    // Tries the stored app locale first.
                    val result = textToSpeech!!.setLanguage(getPreferences().getLocale())
                    // LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as failure; any other result
                    // counts as active.
                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        AppLogger.logInfo("Text to speech is active")
                    } else {
                        AppLogger.logTagged("TTS", "This Language is not supported")
                        AppLogger.logError("Language not supported")
                        // Falls back to English and speaks a fixed English notice.
                        textToSpeech!!.setLanguage(Locale.ENGLISH)
                        textToSpeech!!.speak("This Language is not supported", TextToSpeech.QUEUE_ADD, null, "This Language is not supported")
                    }
                } else {
                    AppLogger.logInfo("Text to speech is inactive")
                }
            })
        }
    }

    /**
     * Builds the version line from the package info.
     */
    fun getAppVersionText(): String {
        return try {
            val packageManager = App.get().packageManager
            val packageInfo = packageManager.getPackageInfo(App.get().packageName, 0)
            // Developer builds add a line break and the long version code in parentheses; release
            // builds show only v plus the version name.
            if (BuildConfig.DEV_FEATURE) {
                String.format(App.get().getStringText(R.string.Settings_General_Normal_Label_AppVersion), "\nv" + packageInfo.versionName + " (" + PackageInfoCompat.getLongVersionCode(packageInfo) + ")")
            } else {
                String.format(App.get().getStringText(R.string.Settings_General_Normal_Label_AppVersion), "v" + packageInfo.versionName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogger.logError(e.message)
            // When the package cannot be found, only a line break fills the version slot.
            String.format(App.get().getStringText(R.string.Settings_General_Normal_Label_AppVersion), "\n")
        }
    }

    fun getOverlayToggle(): ObservableBoolean {
        return unlimitedFlag
    }

    fun getFocusDistance(): ObservableFloat {
        return focusDistance
    }

    fun getFocusLabel(): ObservableField<String> {
        return focusLabel
    }

    fun getRecordingLimitText(): ObservableField<CharSequence> {
        return recordingLimitText
    }

    fun getDataSetsText(): ObservableField<String> {
        return dataSetsText
    }

    fun getAcousticToggle(): ObservableBoolean {
        return acousticToggle
    }

    fun getStorageAvailable(): ObservableBoolean {
        return sdCardPresent
    }

    fun getTextToSpeechSpeechToggle(): ObservableBoolean {
        return ttsSpeechToggle
    }

    fun getTextToSpeechSpokenToggle(): ObservableBoolean {
        return ttsSpeakToggle
    }

    fun getWifiToggle(): ObservableBoolean {
        return wifiToggle
    }

    fun getFrontCameraToggle(): ObservableBoolean {
        return frontCameraToggle
    }

    /**
     * Returns the auto-focus field, not audioToggle.
     */
    fun getAudioToggle(): ObservableBoolean {
        return micToggle
    }

    /**
     * Returns the audio-enabled field that drives the bitrate.
     */
    fun getMicrophoneToggle(): ObservableBoolean {
        return audioToggle
    }

    fun getMirrorToggle(): ObservableBoolean {
        return mirrorToggle
    }

    fun getFileLoggingToggle(): ObservableBoolean {
        return fileLoggingToggle
    }

    fun getWithAudioToggle(): ObservableBoolean {
        return withAudioToggle
    }

    /**
     * Returns the storage-row visibility set by updateStorageState.
     */
    fun getOverlayFlag(): ObservableBoolean {
        return textToSpeechToggle
    }

    /**
     * Returns the inverse of the basic-mode-expired flag captured at construction.
     */
    fun getEnabledToggle(): ObservableBoolean {
        return overlayDisabled
    }

    fun getExternalToggle(): ObservableBoolean {
        return storageToggle
    }

    fun getExternalStorageFlag(): ObservableBoolean {
        return externalStorageToggle
    }

    /**
     * A dependent observable that notifies whenever storageToggle changes.
     */
    fun getStorageToggleList(): ObservableBoolean {
        return storageToggleList
    }

    fun getDataSetsToggle(): ObservableBoolean {
        return ttsToggle
    }

    fun getAnnouncementsToggle(): ObservableBoolean {
        return labelDiv
    }

    fun getDescription1(): ObservableField<String> {
        return description1
    }

    fun getDescription2(): ObservableField<String> {
        return description2
    }

    fun getInternalLabel(): ObservableField<String> {
        return description3
    }

    fun getExternalLabel(): ObservableField<String> {
        return description4
    }

    fun getDescription5(): ObservableField<String> {
        return description5
    }

    /**
     * Returns expiryText, the basic-mode expiry line.
     */
    fun getStorageLabel(): ObservableField<String> {
        return expiryText
    }

    fun getLabelText(): ObservableField<String> {
        return labelText
    }

    fun getVideoAccessDenied(): ObservableField<Boolean> {
        return videoAccessDenied
    }

    /**
     * Counts whole elapsed days since basic mode was unlocked, truncated, so 36 hours counts as 1
     * and leaves 89.
     */
    fun updateExpiry() {
        //first day(0) of unlocking 90 left today
        //+1 second day(1) 89 left today
        //+2 third day(2) 88 left today
        //[...]
        //+29 30th day(29) 61 left today
        //+30 31th day(30) 60 left today

        val time = (System.currentTimeMillis() - preferences.getBasicModeUnlockingTimestamp()) / (1000 * 60 * 60 * 24)
        // Day 90 still shows 0 days left; the expired header appears from day 91.
        if(time > 90) {
            expiryText.set(App.get().getStringText(R.string.Drive_Basic_StartButton_NotAvailable_Modal_Expired_Header))
        } else {
            expiryText.set(App.get().getString(R.string.Settings_General_BasicUnlocked_Basic_Label_Expiry_Basic, (90 - time).toString()))
        }
    }

    /**
     * The text follows through the callback only after loadSettings has attached it; the
     * preference is written in any case.
     */
    fun setSpeedUnit(speedUnit: Int) {
        speedUnitOption.set(speedUnit)
        preferences.setSpeedUnit(speedUnit)
    }

    fun getSpeedUnitOption(): ObservableInt {
        return speedUnitOption
    }

    fun showSpeedUnitDialog() {
        SpeedUnitFragment.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "speed_unit_dialog_fragment")
    }

    fun showTemperatureUnitDialog() {
        TemperatureUnitFragment.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "temperature_unit_dialog_fragment")
    }

    fun getSpeedUnitText(): ObservableField<String> {
        return speedUnitText
    }

    fun getTemperatureUnitText(): ObservableField<String> {
        return temperatureUnitText
    }

    fun setTemperatureUnit(temperatureUnit: Int) {
        temperatureUnitOption.set(temperatureUnit)
        preferences.setTemperatureUnit(temperatureUnit)
    }

    fun getTemperatureUnitOption(): ObservableInt {
        return temperatureUnitOption
    }

    fun getPreferences(): PreferenceStore {
        return preferences
    }

    /**
     * Flips the optical-stabiliser flag and stores it.
     */
    fun toggleOverlay() {
        fileLoggingToggle.set(!fileLoggingToggle.get())
        preferences.setOpticalStabilizer(fileLoggingToggle.get())
    }

    fun toggleWifi() {
        wifiToggle.set(!wifiToggle.get())
        preferences.setAdvancedLapTimerEnabled(wifiToggle.get())
    }

    /**
     * Flips the video-enabled flag; after loadSettings this also recomputes the recording limit.
     */
    fun toggleAnnouncements() {
        acousticToggle.set(!acousticToggle.get())
        preferences.setVideoEnabled(acousticToggle.get())
    }

    /**
     * Flips the haptic-feedback flag and stores it.
     */
    fun toggleAcoustic() {
        withAudioToggle.set(!withAudioToggle.get())
        preferences.setHapticFeedbackEnabled(withAudioToggle.get())
    }

    fun toggleMirror() {
        mirrorToggle.set(!mirrorToggle.get())
        preferences.setRecordLapTimesEnabled(mirrorToggle.get())
    }

    fun getBackVideoSetups(): ArrayList<VideoFormat> {
        return backVideoSetups
    }

    fun getFrontVideoSetups(): ArrayList<VideoFormat> {
        return frontVideoSetups
    }

    fun getBackVideoSetup(): ObservableField<VideoFormat> {
        return backVideoSetup
    }

    fun getFrontVideoSetup(): ObservableField<VideoFormat> {
        return frontVideoSetup
    }

    /**
     * Stores the chosen format for whichever camera is active and saves it under that facing. The
     * description change then recomputes the recording limit when the label differs.
     */
    fun setVideoResolution(videoResolutionSetup: VideoFormat) {
        if (frontCameraToggle.get()) {
            frontVideoSetup.set(videoResolutionSetup)
            frontVideoSetup.get()?.save(preferences.getSharedPreferences(), frontCameraToggle.get())
        } else {
            backVideoSetup.set(videoResolutionSetup)
            backVideoSetup.get()?.save(preferences.getSharedPreferences(), frontCameraToggle.get())
        }
        updateDescription()
    }

    fun showResolutionDialog() {
        ResolutionDialogFragment.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "resolution_dialog_fragment")
    }

    /**
     * Also sets videoAccessDenied to true exactly when the camera reports optical stabilisation.
     */
    fun updateCameraState() {
        // When optical stabilisation is not available, fileLoggingToggle is cleared in the observable only; the
        // stored preference is left as it is.
        if (!cameraController.isOpticalStabilizerAvailable()) {
            fileLoggingToggle.set(false)
            videoAccessDenied.set(false)
        } else {
            videoAccessDenied.set(true)
        }
    }

    fun showAcousticDialog() {
        AcousticAnnouncementsDialog.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "acoustic_announcements_dialog_fragment")
    }

    fun showStorageDialog() {
        StorageDialogFragment.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "storage_dialog_fragment")
    }

    fun showLanguageDialog() {
        LanguageFragment().show(App.get().currentActivity!!.supportFragmentManager, "language_dialog_fragment")
    }

    fun showContactDialog() {
        ContactDialog.newInstance().show(App.get().currentActivity!!.supportFragmentManager, "contact_dialog_fragment")
    }

    /**
     * Accepts any MIME type; the result returns to the current activity under
     * REQUEST_IMPORT_DATABASE.
     */
    fun openDocumentForImport() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"

        ActivityCompat.startActivityForResult(App.get().currentActivity, intent, SettingsActivity.REQUEST_IMPORT_DATABASE, null)
    }

    private var faqRoot: Root? = null

    fun setFaqRoot(root: Root?) {
        faqRoot = root
    }

    fun getFaqRoot(): Root? {
        return faqRoot
    }

    /**
     * Does nothing when no engine was created; the field keeps its reference after shutdown.
     */
    fun stopTextToSpeech() {
        textToSpeech?.stop()
        textToSpeech?.shutdown()
    }

    /**
     * Opens a fixed web page through ACTION_VIEW on the current activity.
     */
    fun openPrivacyContact() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://privacy.example/usa/privacy-policy/contact/")
        App.get().currentActivity.startActivity(intent)
    }

    /**
     * Returns true only in developer builds, after navigating; otherwise it returns false and does
     * nothing.
     */
    fun openDeveloperOptions(): Boolean {
        if (BuildConfig.DEV_FEATURE) {
            Navigation.findNavController(App.get().currentActivity, R.id.nav_host_fragment).navigate(R.id.action_settingsFragment_to_developFragment)
            return true
        }
        return false
    }

    /**
     * Resets the formats, camera facing, storage and all toggles to fixed defaults and persists
     * each one. Units, language, focus distance and the announcements field are left as they are.
     */
    fun restoreDefaults() {
        frontVideoSetup.set(preferredFrontSetup.get())
        frontVideoSetup.get()?.save(preferences.getSharedPreferences(), true)
        // The back camera default is Full HD at 30 fps; the two -1 arguments are passed as they
        // stand.
        backVideoSetup.set(VideoFormat(1920, 1080, 30, -1, -1))
        backVideoSetup.get()?.save(preferences.getSharedPreferences(), false)
        acousticToggle.set(true)
        preferences.setVideoEnabled(acousticToggle.get())
        audioToggle.set(true)
        preferences.setAudioEnabled(audioToggle.get())
        frontCameraToggle.set(false)
        preferences.setFrontCameraEnabled(frontCameraToggle.get())
        cameraController.setCameraTypeWithCallback(CameraController.CameraFacing.CAMERA_FACING_BACK, null)
        // External storage is turned on exactly when a card is present.
        setExternalStorage(sdCardPresent.get())
        micToggle.set(false)
        preferences.setAutoFocusEnabled(micToggle.get())
        fileLoggingToggle.set(true)
        preferences.setOpticalStabilizer(fileLoggingToggle.get())
        mirrorToggle.set(true)
        preferences.setRecordLapTimesEnabled(mirrorToggle.get())
        wifiToggle.set(false)
        preferences.setAdvancedLapTimerEnabled(wifiToggle.get())
        ttsToggle.set(false)
        preferences.setAbsoluteLapTimeEnabled(ttsToggle.get())
        ttsSpeakToggle.set(false)
        preferences.setDifferenceToReferenceLapEnabled(ttsSpeakToggle.get())
        ttsSpeechToggle.set(false)
        preferences.setInfoForNewBestEnabled(ttsSpeechToggle.get())
        withAudioToggle.set(true)
        preferences.setHapticFeedbackEnabled(withAudioToggle.get())
        // Clearing these flags makes the disclaimer, onboarding and delete prompts appear again.
        preferences.setDontShowDisclaimer(false)
        preferences.setDontShowAppOnboarding(false)
        preferences.setDontShowDeleteDialog(false)
        preferences.setDontShowRecordingOnboarding(false)
        updateDescription()
        updateRecordingLimit()
        updateDataSetsText()
    }

    /**
     * Updates the field, the preference and the storage row together; after loadSettings this also
     * recomputes the recording limit.
     */
    fun setExternalStorage(externalStorage: Boolean) {
        externalStorageToggle.set(externalStorage)
        preferences.setExternalStorage(externalStorage)
        updateStorageState()
    }

    //region The names the acoustic announcements binding reads these by
    fun getEnabledState() = ttsSpeakToggle

    /**
     * These aliases let the binding call the data-set toggles by the names it uses.
     */
    fun onEnabledStateClick() = toggleAudioOutput()

    fun onDataSetsToggleClick() = toggleDataSets()

    fun onTextToSpeechToggleClick() = toggleTextToSpeechOption()
    //endregion
}
