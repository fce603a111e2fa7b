/*
 * Holds the state of a vehicle preparation screen as data-binding observables and LiveData, which
 * callers fill by pushing connection, GPS, location and vehicle readings into it. On construction
 * it loads the newest bundled preparation JSON on a background executor and signals dataLoaded,
 * sets placeholder values, and reads pressure and temperature units from preferences. Firmware
 * updates run as a small state machine: startUpload moves IDLE to UPLOADING, the OtaUploadListener
 * callbacks move it on, and updateUiForState turns each state into modal texts and button flags.
 * While GPS is connected but no location has arrived, a self-reposting runnable on the main
 * handler cycles the GPS icon. When the proxy connection reports connected and the connection
 * manager is idle, vehicle values are read on a background thread.
 */
package de.solrovik.pdea.ui.preparation

import android.location.Location
import android.os.Handler
import android.os.Looper

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.carstate.CachedObject
import de.solrovik.pdea.carstate.CarCommandEventBus
import de.solrovik.pdea.carstate.ConnectionInfo
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter
import de.solrovik.pdea.ui.preparation.json.Root
import de.solrovik.pdea.ui.preparation.view.TemperatureInstrumentView
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.util.UnitLabels
import de.solrovik.pdea.util.VehicleUnits
import de.solrovik.pdea.upload.OtaUpdateUploadTask
import de.solrovik.pdea.upload.OtaUploadListener
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl

import java.io.IOException
import java.io.InputStreamReader
import java.util.Date
import java.util.LinkedList

/**
 * Passes itself as the listener to every OtaUpdateUploadTask it creates, so the upload, confirm
 * and cancel tasks all report back through onUploadFinished and onUploadCancelled.
 */
class PreparationViewModel : ObservableViewModel(), OtaUploadListener {
    //region state

    private var noLocationPermission: Boolean = false

    val headerImage = ObservableField<String>()

    /**
     * Assigned on the background thread in init before dataLoaded is posted, so observers of
     * dataLoaded find it set. It stays null if loading throws.
     */
    var preparationRoot: Root? = null

    /**
     * Only ever posted true, and only after a successful load. postValue is used because the write
     * happens off the main thread. Nothing is posted when loading fails.
     */
    val dataLoaded = MutableLiveData<Boolean>()

    public val gpsAccuracy = ObservableField<String>("-")

    /**
     * Holds a pixel size rather than an accuracy: 30dp converted to pixels when a location is
     * present, and 18dp in the no-position and no-permission states.
     */
    public val gpsAccuracyValue = ObservableField<Float>()

    public val connectionStatus = ObservableField<String>("Disconnected")

    /**
     * Refers to the same LiveData instance as CarCommandEventBus.events, so observers of this
     * field see everything posted to the bus.
     */
    val connectionState: MutableLiveData<CachedObject> = CarCommandEventBus.events

    /**
     * Reset to false at the start of every onConnectionEvent call and set back to true only for
     * the connecting and connected states.
     */
    val connectionActive = ObservableBoolean(false)

    val gpsIcon = ObservableInt()

    val gpsSource = ObservableField<String>("-")

    /**
     * Bound to the main looper, so gpsPollRunnable and its reposts run on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    val gpsSettingsVisible = ObservableBoolean()

    /**
     * False only for a Bluetooth source in updateGpsSource. Internal, SIM and WLAN sources all set
     * it true.
     */
    val internalGpsSource = ObservableBoolean()

    /**
     * An empty string means no previous update. onConnectionEvent uses that emptiness to decide
     * whether to show the progress flag.
     */
    val lastUpdate = ObservableField<String>("")

    val progressVisible = ObservableBoolean(false)

    val waterTempVisible = ObservableBoolean(false)

    val oilTempVisible = ObservableBoolean(false)

    val gearboxTempVisible = ObservableBoolean(false)

    val updateDataVisible = ObservableBoolean(false)

    val updateAvailable = ObservableBoolean(false)

    /**
     * Set true in init and at the start of each connection event. Tire pressure updates,
     * hideTemperaturesLoading and some connection states clear it again.
     */
    private val temperaturesLoading = ObservableBoolean(false)

    /**
     * Null until the matching update method runs. Whether the instrument is shown is decided by
     * the separate visibility flag.
     */
    val waterTemperatures = ObservableField<TemperatureInstrumentView.TemperatureData>()

    val oilTemperatures = ObservableField<TemperatureInstrumentView.TemperatureData>()

    val gearboxTemperatures = ObservableField<TemperatureInstrumentView.TemperatureData>()

    val tirePressureFrontLeft = ObservableField<String>("")

    val tirePressureFrontRight = ObservableField<String>("")

    val tirePressureRearLeft = ObservableField<String>("")

    val tirePressureRearRight = ObservableField<String>("")

    val tirePressureUnit = ObservableField<String>("")

    val vehicleModel = ObservableField<String>("")

    /**
     * Holds "DTC" followed by the raw string value read in fetchVehicleStatus, for example "DTC3".
     */
    val dtcCount = ObservableField<String>("")

    val odometer = ObservableField<String>("")

    val fuelLevel = ObservableField<String>("")

    val microcodeVersion = ObservableField<String>("")

    val updateStatusText = ObservableField<String>("")

    val updateStatusColor = ObservableInt()

    val dtcColor = ObservableInt()

    val carStatusText = ObservableField<String>("")

    //endregion

    //region state update methods

    fun filterSiblingData(data: MainAdapter.PreparationData, mainData: LinkedList<MainAdapter.PreparationData>) {
        // Keeps every entry of mainData whose parent equals the parent of data under ==, which
        // includes data itself when it is in the list. Null parents therefore group together.
        val currentParent = data.parent;
        // Copies the result into a new ArrayList, so later changes to mainData do not alter
        // parentData.
        parentData = ArrayList<MainAdapter.PreparationData>(mainData.filter { t -> t.parent == currentParent });
        selectedData = data;
    }

    /**
     * Only hides the three instruments. Their TemperatureData values stay in place and reappear
     * when an update method sets the flag again.
     */
    fun hideTemperatures() {
        waterTempVisible.set(false)
        oilTempVisible.set(false)
        gearboxTempVisible.set(false)
    }

    /**
     * The value is passed through without conversion. The label is a format string filled with
     * temperatureSuffix, which updateGpsIconFromAccuracy sets during init.
     */
    fun updateWaterTemperature(temperature: Double) {
        waterTemperatures.set(TemperatureInstrumentView.TemperatureData(
            drawable = R.drawable.water_temps_black_24,
            temperature = temperature,
            label = App.get().getString(R.string.Preparation_VehicleStatus_MIB_AllData_Label_4_WaterCooler, temperatureSuffix),
            color = App.get().getColor(R.color.dark_grey)
        ))
        waterTempVisible.set(true)
    }

    fun updateOilTemperature(temperature: Double) {
        oilTemperatures.set(TemperatureInstrumentView.TemperatureData(
            drawable = R.drawable.oil_temps_black_24,
            temperature = temperature,
            label = App.get().getString(R.string.Preparation_VehicleStatus_MIB_AllData_Label_6_Oil, temperatureSuffix),
            color = App.get().getColor(R.color.dark_grey)
        ))
        oilTempVisible.set(true)
    }

    fun updateGearboxTemperature(temperature: Double) {
        gearboxTemperatures.set(TemperatureInstrumentView.TemperatureData(
            drawable = R.drawable.engine_temps_black_24,
            temperature = temperature,
            label = App.get().getString(R.string.Preparation_VehicleStatus_MIB_AllData_Label_8_Gearbox, temperatureSuffix),
            color = App.get().getColor(R.color.dark_grey)
        ))
        gearboxTempVisible.set(true)
    }

    fun updateTirePressureFrontLeft(pressure: Double) {
        // Psi and kilopascal readings are shown without decimals, and every other unit, including
        // a null pressureUnit, is shown with one decimal. For example, 32.4 with Psi goes through
        // integerFormat, while 2.35 in another unit goes through oneDecimalFormat.
        if (pressureUnit == VehicleUnits.PressureUnit.Psi || pressureUnit == VehicleUnits.PressureUnit.Kilopascal)
            tirePressureFrontLeft.set(TimeFormatter.Formats.integerFormat.format(pressure))
        else
            tirePressureFrontLeft.set(TimeFormatter.Formats.oneDecimalFormat.format(pressure))

        // Any single tire reading ends the loading state. The other three tire update methods do
        // the same.
        this.temperaturesLoading.set(false)
    }

    fun updateTirePressureFrontRight(pressure: Double) {
        if (pressureUnit == VehicleUnits.PressureUnit.Psi || pressureUnit == VehicleUnits.PressureUnit.Kilopascal)
            tirePressureFrontRight.set(TimeFormatter.Formats.integerFormat.format(pressure))
        else
            tirePressureFrontRight.set(TimeFormatter.Formats.oneDecimalFormat.format(pressure))
        this.temperaturesLoading.set(false)
    }

    fun updateTirePressureRearLeft(pressure: Double) {
        if (pressureUnit == VehicleUnits.PressureUnit.Psi || pressureUnit == VehicleUnits.PressureUnit.Kilopascal)
            tirePressureRearLeft.set(TimeFormatter.Formats.integerFormat.format(pressure))
        else
            tirePressureRearLeft.set(TimeFormatter.Formats.oneDecimalFormat.format(pressure))
        this.temperaturesLoading.set(false)
    }

    fun updateTirePressureRearRight(pressure: Double) {
        if (pressureUnit == VehicleUnits.PressureUnit.Psi || pressureUnit == VehicleUnits.PressureUnit.Kilopascal)
            tirePressureRearRight.set(TimeFormatter.Formats.integerFormat.format(pressure))
        else
            tirePressureRearRight.set(TimeFormatter.Formats.oneDecimalFormat.format(pressure))
        this.temperaturesLoading.set(false)
    }

    // region firmware upload

    private lateinit var uploadTask: OtaUpdateUploadTask;

    /**
     * Created only when the upload reports status 0. The field keeps a reference to the running
     * confirm task.
     */
    private var confirmTask: OtaUpdateUploadTask? = null

    private var cancelTask: OtaUpdateUploadTask? = null

    /**
     * DONE and ERROR exist only briefly, because updateUiForState sets them back to IDLE after
     * showing their UI.
     */
    private enum class UpdateState {
        IDLE,
        UPLOADING,
        INSTALLING,
        DONE,
        ERROR
    }

    fun startUpload() {
        // Ignores the call while an update is in progress, so a repeated tap cannot start a second
        // upload task.
        if (updateState != UpdateState.IDLE) {
            return;
        }
        uploadTask = OtaUpdateUploadTask(OtaUpdateUploadTask.TaskType.TaskTypeUpdateUpload, this);
        // The state is set before execute and the UI is refreshed after it, so the modal shows the
        // uploading texts as soon as the upload starts.
        updateState = UpdateState.UPLOADING
        // "microcode" names the resource being uploaded. fetchVehicleStatus checks for a newer
        // version with the same name.
        uploadTask.execute("microcode");
        updateUiForState();
    }

    override fun onUploadCancelled() {
        updateState = UpdateState.IDLE
        updateUiForState()
    }

    override fun onUploadFinished(statuscode:Int) {
        // Codes -1 to -5 go to ERROR. Code 0 means the upload finished: the state moves to
        // INSTALLING and a confirm task starts. Code 1 goes to DONE and code 2 goes back to IDLE.
        // Any other code leaves the state and the UI unchanged.
        when(statuscode) {
            -1, -2, -3, -4, -5 -> {
                updateState = UpdateState.ERROR
                updateUiForState()
            }

            0 -> {
                updateState = UpdateState.INSTALLING
                updateUiForState()
                // The confirm task also gets this as its listener, so its outcome comes back
                // through this same method as a new status code.
                confirmTask = OtaUpdateUploadTask(OtaUpdateUploadTask.TaskType.TaskTypeUpdateConfirm, this)
                confirmTask!!.execute()
            }

            1 -> {
                updateState = UpdateState.DONE
                updateUiForState()
            }

            2 -> {
                updateState = UpdateState.IDLE
                updateUiForState()
            }
        }
    }

    fun updateUiForState() {
        // Maps each state to modal texts and visibility flags. DONE hides the modal and shows the
        // done button, while ERROR keeps the modal open with the error flag set.
        when(updateState) {
            UpdateState.IDLE -> {
                modalParagraph1.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Paragraph_1_UpdateRequest))
                modalParagraph2.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Paragraph_2_DoNotDisconnect))
                modalHeader.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Header_UpdateFirmware));
                errorVisible.set(false);
                modalVisible.set(true);
                confirmButtonVisible.set(true);
                progressIndicatorVisible.set(false);
                doneButtonVisible.set(false);
            }

            UpdateState.UPLOADING -> {
                modalParagraph1.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Updating_Label_1_FirmwareIsBeingUploaded));
                modalParagraph2.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Paragraph_2_DoNotDisconnect));
                modalHeader.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Updating_Header_UpdatingFirmware));
                errorVisible.set(false);
                modalVisible.set(true);
                confirmButtonVisible.set(false);
                progressIndicatorVisible.set(true);
                doneButtonVisible.set(false);
            }

            UpdateState.INSTALLING -> {
                modalParagraph1.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Installing_Label_1_FirmwareIsBeingUploaded));
                modalParagraph2.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Paragraph_2_DoNotDisconnect));
                modalHeader.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Updating_Header_UpdatingFirmware));
                errorVisible.set(false);
                modalVisible.set(true);
                confirmButtonVisible.set(false);
                progressIndicatorVisible.set(true);
                doneButtonVisible.set(false);
            }

            UpdateState.DONE -> {
                // Joins the restart notice and the restart request into one paragraph, separated
                // by a blank line.
                modalParagraph1.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Completed_Label_1_AppControlUnitrestarting) + "\n\n" +
                    App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Completed_Paragraph_1_RestartRequest))
                modalParagraph2.set("")
                modalHeader.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Completed_Header_UpdateComplete));
                errorVisible.set(false);
                modalVisible.set(false);
                confirmButtonVisible.set(false);
                progressIndicatorVisible.set(false);
                doneButtonVisible.set(true);
                // Returning to IDLE right after setting the UI lets startUpload accept a new
                // upload. A later call of this method would then show the IDLE confirm texts.
                updateState = UpdateState.IDLE;
            }

            UpdateState.ERROR -> {
                modalParagraph1.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Error_Label_1_Note)) ;
                modalParagraph2.set("");
                modalHeader.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_Update_Modal_Confirm_Header_UpdateFirmware));
                errorVisible.set(true);
                modalVisible.set(true);
                progressIndicatorVisible.set(false);
                doneButtonVisible.set(false);
                confirmButtonVisible.set(false)
                // Resets to IDLE for the same reason as the DONE branch, so the user can retry
                // from the error modal.
                updateState = UpdateState.IDLE;
            }
        }
    }

    fun handleBack(navController: NavController) {
        // In IDLE and UPLOADING the screen is simply popped, and a running upload task gets no
        // cancel. DONE and ERROR are always set back to IDLE by updateUiForState right after being
        // set, so the else branch is in effect reached during INSTALLING.
        when(updateState) {
            UpdateState.IDLE, UpdateState.UPLOADING -> {
                navController.popBackStack()
            }

            else -> {
                // Sends the cancel task before leaving the screen. It reports through this
                // listener like the other tasks.
                cancelTask = OtaUpdateUploadTask(OtaUpdateUploadTask.TaskType.TaskTypeUpdateCancel, this);
                cancelTask!!.execute();
                navController.popBackStack();
            }
        }
    }

    /**
     * Takes epoch milliseconds, formats them with fileDateTimeFormat, and inserts the result into
     * the last-update resource string.
     */
    fun updateLastUpdate(timestamp: Long) {
        lastUpdate.set(
            App.get().getString(
                R.string.Preparation_VehicleStatus_MIB_NotConnected_Label_1_LastUpdate,
                timestamp.let { millis ->
                    TimeFormatter.Formats.fileDateTimeFormat.format(
                        Date(millis)
                    )
                }
            )
        )
    }

    fun onConnectionEvent(deviceStatus: ManagedCarDeviceStatus?) {
        // These two resets run for every event, including a null status and unlisted states, which
        // then fall through to the empty else branch.
        temperaturesLoading.set(true);
        connectionActive.set(false)

        when (deviceStatus?.state) {
            ManagedCarDeviceStatus.State.PROXY_CONNECTING -> {
                connectionStatus.set("Connecting");
                // The progress flag is shown only when a previous update exists. In the same case
                // the confirm button is hidden and the loading state ends.
                if (!lastUpdate.get().isNullOrEmpty()) { progressVisible.set(true); confirmButtonVisible.set(false); temperaturesLoading.set(false);}
                connectionActive.set(true);
            }

            ManagedCarDeviceStatus.State.PROXY_CONNECTED -> {
                connectionStatus.set("Connected")
                progressVisible.set(false)

                // Vehicle values are read only when connectionManager reports neither connected
                // nor connecting. Otherwise the previously shown values stay.
                if (!connectionManager.isConnected && !connectionManager.isConnecting) {
                    fetchVehicleStatus();
                }

                connectionActive.set(true)
            }

            ManagedCarDeviceStatus.State.PROXY_DISCONNECTED -> {
                connectionStatus.set("Disconnected");
                // lastUpdate starts as "" in init and is only set through updateLastUpdate, so
                // get() is non-null here.
                if (lastUpdate.get()!!.isNotEmpty()) { progressVisible.set(true) ; }
                confirmButtonVisible.set(false)
                temperaturesLoading.set(false);
            }

            ManagedCarDeviceStatus.State.PROXY_INVALIDATED ->{
                // Unlike the disconnected branch, this shows the progress flag whether or not a
                // previous update exists.
                connectionStatus.set("invalidated"); progressVisible.set(true); confirmButtonVisible.set(false);
            }

            else -> {}
        }
    }

    private fun updateGpsIcon(accuracy: Float?) {
        // Null, NaN and infinite values show the inactive icon. Otherwise the thresholds are at
        // most 5, up to 10, up to 15, and above 15, giving gps_3, gps_2, gps_1 and gps_0. For
        // example, 7.5 selects gps_2.
        if (accuracy == null || accuracy.isNaN() || accuracy.isInfinite()) {
            gpsIcon.set(R.drawable.gps_inactive_black_24)
        } else if (accuracy!! <= 5) {
            gpsIcon.set(R.drawable.gps_3_black_24)
        } else if (accuracy!! > 5 && accuracy!! <= 10) {
            gpsIcon.set(R.drawable.gps_2_black_24)
        } else if (accuracy!! > 10 && accuracy!! <= 15) {
            gpsIcon.set(R.drawable.gps_1_black_24)
        } else if (accuracy!! > 15) {
            gpsIcon.set(R.drawable.gps_0_black_24)
        }
    }

    private fun stopGpsTimer() {
        // Removes any queued run of the polling runnable. Handler.removeCallbacks does nothing
        // when none is queued, so repeated calls are harmless.
        mainHandler.removeCallbacks(gpsPollRunnable);
    }

    fun updateGpsIconFromAccuracy() {
        // Reloads the units from the preference keys "Pressure" and "Temperature" and refreshes
        // the tire unit label and the temperature suffix. Init calls it once, so formatting later
        // has units to work with.
        pressureUnit = VehicleUnits.parsePressureUnit(sharedPreferencesHelper.getUnit("Pressure"))
        tirePressureUnit.set(
            App.get().getString(
                R.string.Preparation_VehicleStatus_MIB_AllData_Label_10_TirePressure_FL_Unit,
                UnitLabels.pressureUnitSymbol(pressureUnit)
            )
        )
        temperatureUnit = VehicleUnits.parseTemperatureUnit(sharedPreferencesHelper.getUnit("Temperature"))
        temperatureSuffix = UnitLabels.temperatureUnitSymbol(temperatureUnit)

        AppLogger.logDebug("units: $pressureUnit $temperatureUnit");
    }

    /**
     * The format argument for the three temperature labels. It is null until
     * updateGpsIconFromAccuracy runs.
     */
    private var temperatureSuffix: String? = null
    var temperatureUnit: VehicleUnits.TemperatureUnit? = null
        private set
    var pressureUnit: VehicleUnits.PressureUnit? = null
        private set

    /**
     * Declared without an initializer, so init must assign it. Kotlin enforces this for a val.
     */
    private val gpsPollRunnable: Runnable;

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block runs
     * before the initializers written below it (modal fields, updateState, parentData). It must
     * not read those fields. sharedPreferencesHelper is lateinit and is read by
     * updateGpsIconFromAccuracy further down, so it must already be set at that point or the read
     * throws.
     */
    init {
        App.get().trackImporter.inject(this);

        // Failures are only logged, so dataLoaded is then never posted and preparationRoot stays
        // null.
        BackgroundExecutor.getExecutor().execute(object : Runnable {
            override fun run() {
                try {
                    preparationRoot = loadPreparationInfo()
                    dataLoaded.postValue(true);
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        })

        headerImage.set("preparation/images/Preparation_Image_Header_GT3RS.png")

        progressVisible.set(false)
        oilTempVisible.set(false)
        gearboxTempVisible.set(false)
        waterTempVisible.set(false)
        // "--" is the placeholder until the first tire reading replaces it.
        tirePressureFrontLeft.set("--")
        tirePressureFrontRight.set("--")
        tirePressureRearLeft.set("--")
        tirePressureRearRight.set("--")
        updateDataVisible.set(false);
        updateAvailable.set(false)
        temperaturesLoading.set(true);
        lastUpdate.set("")
        gpsSettingsVisible.set(false);
        internalGpsSource.set(true)
        updateStatusColor.set(App.get().getColor(R.color.steel_grey));
        dtcColor.set(App.get().getColor(R.color.steel_grey));

        updateGpsIconFromAccuracy();

        // Cycles the GPS icon through its signal levels while waiting for a position
        gpsPollRunnable = object : Runnable {
            // Starts at 0, so the first run resets it to 20. The runs then show 20, 15, 10 and 5,
            // which gives gps_0, gps_1, gps_2 and gps_3, and then the tick resets to 20 and the
            // cycle repeats.
            private var accuracyTick = 0f
            override fun run() {
                if (accuracyTick <= 0) {
                    accuracyTick = 20f
                }

                updateGpsIcon(accuracyTick);
                accuracyTick -= 5f
                // Reposts itself every 200 ms with no end condition. Only stopGpsTimer ends the
                // cycle.
                mainHandler.postDelayed(this, 200)
            }
        }
    }

    fun clearNoPermission() { noLocationPermission = false }

    /**
     * Sets the observables directly from the executor thread. Each value is replaced only when its
     * data object is non-null, so missing objects leave the previous text. An exception stops the
     * remaining reads and is only logged.
     */
    private fun fetchVehicleStatus() {
        updateDataVisible.set(true);

        BackgroundExecutor.getExecutor().execute(object : Runnable {
            override fun run() {
                try {
                    val serialNumberData = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaSerialNumberValue);
                    if (serialNumberData != null) {
                        vehicleModel.set(serialNumberData.stringValue)
                    }

                    val dtcData = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaDtCodes);
                    if (dtcData != null) {
                        // An empty string leaves the previous count and color untouched. A
                        // non-empty one switches the color to the red resource.
                        if (dtcData.stringValue.isNotEmpty()) {
                            val dataString = String.format("DTC%s", dtcData.stringValue);
                            dtcCount.set(dataString);
                            dtcColor.set(App.get().getColor(R.color.porscheRed));
                        }
                    }

                    val odData = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaGeneralStatusValue);
                    if (odData != null) {
                        odometer.set(odData.stringValue)
                    }

                    val fuelData = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaHardwareVersionValue);
                    if (fuelData != null) {
                        fuelLevel.set(fuelData.stringValue)
                    }

                    val microcodeData = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaSoftwareVersionValue);
                    if (microcodeData != null) {
                        microcodeVersion.set(microcodeData.stringValue);
                        updateStatusColor.set(App.get().getColor(R.color.steel_grey));

                        // Compares the bundled "microcode" resource with the version string from
                        // the car. The result drives the status text and updateAvailable.
                        val shouldUpdate = OtaUpdateUploadTask.isResourceNewer("microcode", microcodeData.stringValue);

                        if(shouldUpdate) {
                            updateStatusText.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_UpdateAvailable_Label_1_UpdateAvailable));
                            this@PreparationViewModel.updateAvailable.set(true)
                        } else {
                            updateStatusText.set(App.get().getString(R.string.Preparation_VehicleStatus_Gateway_AllData_Label_2_UpToDate));
                            this@PreparationViewModel.updateAvailable.set(false)
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        })
    }

    fun markNoPermission() { noLocationPermission = true }

    fun hideTemperaturesLoading() { temperaturesLoading.set(false) }

    /**
     * Accuracy is in meters and is formatted as a whole number plus " m". Stopping the timer after
     * setting the icon keeps the animation from overwriting the real accuracy icon.
     */
    fun onLocationUpdate(data: Location) {
        gpsAccuracy.set(TimeFormatter.Formats.integerFormat.format(data.accuracy) + " m")
        gpsAccuracyValue.set(ScreenUtils.helper.dpToPx(30F).toFloat())
        updateGpsIcon(data.accuracy)
        stopGpsTimer();
    }

    fun showNoPosition(withSettings: Boolean) {
        // This can only show the settings entry, never hide it. CONNECTED and DISCONNECTED events
        // hide it again.
        if(withSettings) { gpsSettingsVisible.set(true); }
        if(this.noLocationPermission) {
            gpsAccuracy.set(App.get().getString(R.string.Preparation_GPS_Information_NoPermission_ListItem_AccuracyValue_4))
            gpsIcon.set(R.drawable.gps_inactive_black_24)
        } else {
            gpsAccuracy.set("--")
            gpsIcon.set(R.drawable.gps_0_black_24)
        }
        gpsAccuracyValue.set(ScreenUtils.helper.dpToPx(18F).toFloat())
        gpsSource.set(App.get().getString(R.string.Preparation_GPS_Information_NoPosition_ListDividerDescription_Source_4_NoSignal))
    }

    fun updateGpsSource(deviceUrl: DeviceUrl?) {
        // A null URL and any connection type not listed below leave the previous source text and
        // flag unchanged.
        if (deviceUrl == null) {
            return
        }

        if (deviceUrl.connectionType == Constants.ConnectionType.INTERNAL) {
            gpsSource.set(App.get().getString(R.string.Preparation_GPS_Information_Smartphone_ListDividerDescription_Source_1_Phone))
            internalGpsSource.set(true)
        } else if (deviceUrl.connectionType == Constants.ConnectionType.SIM) {
            gpsSource.set("Sim")
            internalGpsSource.set(true)
        } else if (deviceUrl.connectionType == Constants.ConnectionType.WLAN) {
            gpsSource.set(App.get().getString(R.string.Preparation_GPS_Information_Car_ListDividerDescription_Source_2_Car))
            internalGpsSource.set(true)
        } else if (deviceUrl.connectionType == Constants.ConnectionType.BLUETOOTH) {
            gpsSource.set(App.get().getString(R.string.Preparation_GPS_Information_External_ListDividerDescription_Source_3_External))
            internalGpsSource.set(false)
        }
    }

    fun onGpsEvent(gpsConnectionEvent: ConnectionInfo?) {
        if (gpsConnectionEvent == null) return;
        // CONNECTED stops any queued run before posting, so only one self-reposting chain exists.
        // Posting twice would run two chains and double the animation rate. NO_POSITION offers
        // settings only for an internal source.
        when (gpsConnectionEvent.state) {
            ConnectionInfo.State.CONNECTED -> {
                stopGpsTimer();
                mainHandler.post(gpsPollRunnable);
                gpsSettingsVisible.set(false);
            }

            ConnectionInfo.State.DISCONNECTED -> {
                stopGpsTimer();
                gpsSettingsVisible.set(false);
            }

            ConnectionInfo.State.NO_POSITION -> {
                showNoPosition(gpsConnectionEvent.connection.device.deviceUrl.connectionType == Constants.ConnectionType.INTERNAL);

            }

            else -> {

            }
        }
    }

    /**
     * Unlike showNoPosition, this always shows the settings entry and uses its own accuracy string
     * resource, whatever noLocationPermission holds.
     */
    fun showNoPermissionState() {
        gpsSettingsVisible.set(true);
        gpsAccuracy.set(App.get().getString(R.string.Preparation_GPS_Information_NoPermission_ListItem_AccuracyValue_3))
        gpsAccuracyValue.set(ScreenUtils.helper.dpToPx(18F).toFloat())
        gpsSource.set(App.get().getString(R.string.Preparation_GPS_Information_NoPosition_ListDividerDescription_Source_4_NoSignal))
        gpsIcon.set(R.drawable.gps_inactive_black_24)
    }
    //endregion

    //region Modal

    val modalParagraph1 = ObservableField<String>("");
    /**
     * These modal fields are initialized after init has run, since they are declared below it.
     * updateUiForState is the only code shown that sets them.
     */
    val modalParagraph2 = ObservableField<String>("");
    val modalHeader = ObservableField<String>("");
    val modalVisible = ObservableBoolean();
    val confirmButtonVisible = ObservableBoolean();
    val progressIndicatorVisible = ObservableBoolean();
    val doneButtonVisible = ObservableBoolean();
    val errorVisible = ObservableBoolean();

    /**
     * Initialized after init. The only transitions are in startUpload, the listener callbacks and
     * updateUiForState.
     */
    private var updateState = UpdateState.IDLE

    //endregion

    // region card selection

    var parentData: List<MainAdapter.PreparationData>? = null
        /**
         * Only filterSiblingData assigns this, together with selectedData.
         */
        private set

    var selectedData: MainAdapter.PreparationData? = null
        private set

    // endregion

    // region data inject
    lateinit var sharedPreferencesHelper: PreferenceStore;
    /**
     * Read by onConnectionEvent. It is lateinit, so an event arriving before it is set would
     * throw.
     */
    lateinit var connectionManager: ConnectionController

    // endregion

    companion object {
        @Throws(IOException::class)
        fun loadPreparationInfo(): Root {
            var latestVersion = 0;
            var filename = "";
            for(file in App.get().assets.list("preparation") ?: emptyArray()) {
                if(file.startsWith("preparation_infos_v")) {
                    // Takes the text up to the first dot, so "preparation_infos_v3.1.json" parses
                    // as 3. A non-numeric part throws NumberFormatException, and a name without a
                    // dot makes substring throw. Both reach the init catch.
                    val fileVersion = file.substring("preparation_infos_v".length, file.indexOf(".")).toInt();
                    if (fileVersion >= latestVersion) {
                        latestVersion = fileVersion;
                        filename = file;
                    }
                }
            }

            val inputStream = App.get().assets.open("preparation/" + filename);
            val reader = InputStreamReader(inputStream);
            // use closes the reader, and with it the asset stream, after Gson has parsed the whole
            // document into Root.
            return reader.use { Gson().fromJson(JsonReader(it), Root::class.java) };
        }
    }
    //endregion

    //region The names the layout bindings read these by
    fun getName() = vehicleModel
    fun getEnabled() = progressVisible
    fun getColor() = dtcColor
    fun getTirePressureUnits() = tirePressureUnit
    fun getTemperatureCoolant() = waterTemperatures
    fun getTemperatureOil() = oilTemperatures
    /**
     * Returns the gearbox temperature data, which updateGearboxTemperature fills.
     */
    fun getTemperatureBattery() = gearboxTemperatures
    fun getTemperatureCoolantVisible() = waterTempVisible
    fun getTemperatureOilVisible() = oilTempVisible
    fun getTemperatureTransmissionVisible() = gearboxTempVisible
    fun getAppDataLastUpdatedText() = lastUpdate
    fun getImageName() = headerImage
    fun getTitleText() = modalHeader
    fun getHeaderText() = modalParagraph1
    fun getTitle() = modalParagraph2
    /**
     * Returns the modal visibility flag. The next three return the done-button, error and
     * confirm-button flags, all of which updateUiForState sets.
     */
    fun getFirstButtonVisible() = modalVisible
    fun getSecondButtonVisible() = doneButtonVisible
    fun getThirdButtonVisible() = errorVisible
    fun getFourthButtonVisible() = confirmButtonVisible
    //endregion
}
