/*
 * Runs the car authorization round for a new connection and then requests the vehicle signals.
 * checkConnectIsAuthorized either authorizes directly from the stored basic-mode vehicle, or
 * starts a HandlerThread that polls the VIN once per second. handleVin matches the VIN against
 * CarRepository's models and may end the setup, and the poller reports through CarManagerCallback.
 * On success the model and VIN are published, an update notice may be posted, and
 * readVehicleSignals runs on the background executor, ending with Initializable.initialize. The
 * callback, thread, VIN, model list and flags are shared state, so all four injected fields must
 * be set before a round starts.
 */
package de.solrovik.pdea.units;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.Flags;
import de.solrovik.pdea.export.CarRepository;
import de.solrovik.pdea.export.ConnectionController;
import de.solrovik.pdea.export.Initializable;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.state.StateHolder;
import de.solrovik.pdea.state.ValueHolder;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.store.model.CarDao;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.ui.basic.notification.OverlayOptions;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.BackgroundExecutor;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.upload.OtaUpdateUploadTask;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CarManager implements VehicleSession {

    /**
     * How often the vin and performance data are read before the car setup is aborted
     */
    private static final int MAX_GRAB_ATTEMPTS = 5;
    /**
     * Milliseconds before the first VIN read and between retries. With five attempts, a round that
     * never gets a VIN reads at 1 s to 5 s and aborts on the sixth run, about 6 s after it starts.
     */
    private static final long GRAB_RETRY_INTERVAL = 1000;
    /**
     * The four collaborators are package-private so CarManager_MembersInjector can assign them,
     * and they stay null until then. Only settings is null-checked, in checkConnectIsAuthorized.
     */
    PreferenceStore settings;
    ConnectionController connectionController;
    Initializable initializable;
    CarRepository carRepository;
    /**
     * Set by setCurrentCar or by the basic-mode lookup; fillRecording copies from it.
     */
    private Car car;
    /**
     * Null until a VIN data object or a basic-mode car supplies one; readVehicleSignals logs when
     * it is still null.
     */
    private String vin;
    /**
     * Belongs to the latest round; abortCarSetup and the poller report to it, so it must be set
     * before either runs.
     */
    private CarManagerCallback callback;
    /**
     * Polling thread of the current round. abortCarSetup, a new round and the successful path each
     * end it.
     */
    private HandlerThread handlerThread;
    /**
     * Counts failed reads in the current round. It is reset to 0 per round and compared with
     * MAX_GRAB_ATTEMPTS before each read.
     */
    private int grabAttempts = 0;
    /**
     * True after a non-developer-mode VIN with no matching model. The poller stops on it without
     * authorizing.
     */
    private boolean vinInvalid;
    /**
     * Written only by checkPerformanceData on MIB2-authorized connections; otherwise it keeps its
     * last value.
     */
    private boolean performanceDataMissing;
    /**
     * Null until readVehicleSignals runs. A HashSet, so duplicates collapse and iteration order is
     * not defined.
     */
    private HashSet<String> supportedSignals;

    private final CarConnectManager carConnectManager = CarConnectManager.getInstance();
    /**
     * Starts from Flags.debugEnabled. handleVin can switch it on but never off.
     */
    private boolean developerMode = Flags.debugEnabled;
    /**
     * Model names for the VIN; getCarModel uses entry 0.
     */
    private ArrayList<String> models = new ArrayList<>();

    /**
     * Protected; instances come from CarManager_Factory.newInstance and are filled by injection
     * afterwards.
     */
    protected CarManager() {
    }

    /**
     * Returns false only when the car is authorized by MIB2 and no cached NavVelocity object
     * exists. Every other connection, including no connection, counts as having performance data.
     */
    private boolean checkPerformanceData() {
        if (connectionController.getCarConnection() != null
                && connectionController.getCarConnection().getAuthorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_MIB2) {
            DataObject nSpeed = carConnectManager.getCachedDataObject(CclDataUrls.NavVelocity);
            AppLogger.logDebug("performance data:  " + nSpeed);
            performanceDataMissing = nSpeed == null;
            if (nSpeed != null) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the VIN from the MIB2-specific URL or the general one, overrides it in developer mode,
     * and runs handleVin before returning. A null return means the car has not delivered a VIN
     * yet.
     */
    private DataObject readVinDataObject() {
        DataObject vinObject;
        if (connectionController.getCarConnection() != null
                && connectionController.getCarConnection().getAuthorizationMethod() == Constants.AuthorizationMethod.AuthorizationMethod_MIB2) {
            vinObject = carConnectManager.getDataObject(CclDataUrls.VinNumber);
        } else {
            vinObject = carConnectManager.getDataObject(CclDataUrls.VehicleIdentificationNumber);
        }

        if (connectionController.isDeveloperMode()) {
            DataObject dummyVinObject = carConnectManager.getDataObject(CclDataUrls.VinNumber);
            // In developer mode a fixed VIN wrapped in a new DataObject replaces whatever was
            // read, using the car connection's device URL, so that URL must be available here.
            vinObject = new DataObject(System.currentTimeMillis(),
                    connectionController.getCarConnection().getDeviceUrl(),
                    CclDataUrls.VehicleIdentificationNumber,
                    "WP0ZZZ99ZMS266006",
                    0,
                    null);
        }

        // handleVin runs only for a real object, so a null read leaves vin, models and vinInvalid
        // unchanged.
        if (vinObject != null) {
            handleVin(vinObject);
        }
        return vinObject;
    }

    /**
     * Needs handlerThread and callback from checkConnectIsAuthorized. It quits the polling thread
     * and tells the callback to invalidate.
     */
    private void abortCarSetup() {
        handlerThread.quit();
        callback.invalidate();
    }

    /**
     * Runs on the background executor after a successful round. It records the supported signals,
     * requests location, then either the MIB2 or the MIB3 signal set plus the slip signals. Only
     * then does it call initialize, so the initializer runs after all requests have been issued.
     */
    private void readVehicleSignals() {
        AppLogger.logDebug("start getVehicleSignalData");

        storeSupportedSignals(carConnectManager.getSupportedDataObjects());
        // Return values are not kept here; only the requests are made.
        carConnectManager.getDataObject(CclDataUrls.GeoLocation);
        // The branch picks between two sets of URLs for the same kinds of signal, such as gear,
        // temperatures, tyre pressures and units, depending on whether a MIB3 unit is connected.
        if (!connectionController.isMib3Connected()) {
            carConnectManager.getDataObject(CclDataUrls.PedalForce);
            carConnectManager.getDataObject(CclDataUrls.BrakingPressure);
            carConnectManager.getDataObject(CclDataUrls.PtpaSerialNumberValue);
            carConnectManager.getDataObject(CclDataUrls.PtpaDtCodes);
            carConnectManager.getDataObject(CclDataUrls.PtpaGeneralStatusValue);
            carConnectManager.getDataObject(CclDataUrls.PtpaHardwareVersionValue);
            carConnectManager.getDataObject(CclDataUrls.PtpaSoftwareVersionValue);
            carConnectManager.getDataObject(CclDataUrls.CurrentGear);
            carConnectManager.getDataObject(CclDataUrls.GearSelection);
            carConnectManager.getDataObject(CclDataUrls.ExteriorTemperature);
            carConnectManager.getDataObject(CclDataUrls.TirePressureFrontLeft);
            carConnectManager.getDataObject(CclDataUrls.TirePressureFrontRight);
            carConnectManager.getDataObject(CclDataUrls.TirePressureRearLeft);
            carConnectManager.getDataObject(CclDataUrls.TirePressureRearRight);
            carConnectManager.getDataObject(CclDataUrls.SuspensionProfile);
            carConnectManager.getDataObject(CclDataUrls.SuspensionProfileAlias);
            carConnectManager.getDataObject(CclDataUrls.GearTransmissionMode);
            carConnectManager.getDataObject(CclDataUrls.WpoOversteer);
            carConnectManager.getDataObject(CclDataUrls.WpoUndersteer);
            carConnectManager.getDataObject(CclDataUrls.ElectronicStabilityProgram);
            carConnectManager.getDataObject(CclDataUrls.ExteriorTemperature);
            carConnectManager.getDataObject(CclDataUrls.UnitsConsumption);
            carConnectManager.getDataObject(CclDataUrls.UnitsDateFormat);
            carConnectManager.getDataObject(CclDataUrls.UnitsTimeFormat);
            carConnectManager.getDataObject(CclDataUrls.UnitsTemperature);
            carConnectManager.getDataObject(CclDataUrls.UnitsVolume);
            carConnectManager.getDataObject(CclDataUrls.UnitsPressure);
            carConnectManager.getDataObject(CclDataUrls.UnitsDistance);
            carConnectManager.getDataObject(CclDataUrls.VehicleSpeedUnit);
        } else {
            carConnectManager.getDataObject(CclDataUrls.AcceleratorPosition);
            carConnectManager.getDataObject(CclDataUrls.BrakePressure);
            carConnectManager.getDataObject(CclDataUrls.CurrentGearAlias);
            carConnectManager.getDataObject(CclDataUrls.GearTransmissionModeAlias);
            carConnectManager.getDataObject(CclDataUrls.OutsideTemperatureValue);
            carConnectManager.getDataObject(CclDataUrls.ChassisOversteering);
            carConnectManager.getDataObject(CclDataUrls.ChassisUndersteering);
            carConnectManager.getDataObject(CclDataUrls.TyrePressureFrontLeftValue);
            carConnectManager.getDataObject(CclDataUrls.TyrePressureFrontRightValue);
            carConnectManager.getDataObject(CclDataUrls.TyrePressureRearLeftValue);
            carConnectManager.getDataObject(CclDataUrls.TyrePressureRearRightValue);
            carConnectManager.getDataObject(CclDataUrls.UnitDateFormat);
            carConnectManager.getDataObject(CclDataUrls.UnitTimeFormat);
            carConnectManager.getDataObject(CclDataUrls.UnitTemperature);
            carConnectManager.getDataObject(CclDataUrls.UnitVolume);
            carConnectManager.getDataObject(CclDataUrls.UnitPressure);
            carConnectManager.getDataObject(CclDataUrls.SystemUnitDistance);
            carConnectManager.getDataObject(CclDataUrls.VehicleSpeedUnit);
            carConnectManager.getDataObject(CclDataUrls.OutsideTemperatureUnit);
        }
        //Longitudinal slip data
        carConnectManager.getDataObject(CclDataUrls.LongitudinalSlipRearRight);
        carConnectManager.getDataObject(CclDataUrls.LongitudinalSlipRearLeft);
        carConnectManager.getDataObject(CclDataUrls.LongitudinalSlipFrontRight);
        carConnectManager.getDataObject(CclDataUrls.LongitudinalSlipFrontLeft);

        //Check for null VIN
        if (vin == null) {
            AppLogger.logWtf("vin can't be retrieved");
        }
        initializable.initialize();

        AppLogger.logDebug("finish getVehicleSignalData");
    }

    private void storeSupportedSignals(List<DataObjectUrl> list) {
        supportedSignals = new HashSet<>();
        for (DataObjectUrl url : list) {
            if (url == null) {
                continue;
            }
            StringBuilder builder = new StringBuilder("CCL://" + url.getSignal());
            if (url.getElement() != null) {
                builder.append("/");
                builder.append(url.getElement());
            }
            supportedSignals.add(builder.toString());
        }
    }

    /**
     * Stores the VIN, looks up its models and sets vinInvalid. When a connected car's VIN matches
     * nothing outside developer mode, it ends the setup before marking the VIN invalid.
     */
    private void handleVin(DataObject vinObject) {
        // Developer mode also turns on if the connection reports it at this point, and it then
        // stays on for later rounds.
        developerMode = developerMode || connectionController.isDeveloperMode();
        AppLogger.logBlankLine();
        AppLogger.logBlankLine();
        if (developerMode) {
            AppLogger.logDebug("APP IS IN DEVELOPER MODE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        } else {
            AppLogger.logDebug("APP IS IN CUSTOMER MODE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        AppLogger.logBlankLine();
        AppLogger.logBlankLine();

        vin = vinObject.stringValue;
        AppLogger.logDebug("vin from dataObject: " + vin);
        // Replaces any earlier model list, including one set by basic mode.
        models = carRepository.evaluateCar(vin);
        if (models.isEmpty()) {
            if (developerMode) {
                AppLogger.logDebug("car carModel could not be found");
            }
        }
        AppLogger.logDebug("car carModel detected: " + models);

        // vinInvalid is cleared on a match and set on no match; only a connected car's setup is
        // ended (a round whose connection was let go meanwhile authorizes nothing either).
        if (!models.isEmpty()) {
            AppLogger.logDebug("check car by vehicleIdentificationNumber");
            vinInvalid = false;
        } else if (!developerMode) {
            if (connectionController.isConnected()) {
                AppLogger.logWtf("VIN is invalid and the mib is connected -> will be disconnected");
                abortCarSetup();
            }
            vinInvalid = true;
        }
    }

    @Override
    public boolean isPerformanceDataMissing() {
        return performanceDataMissing;
    }

    @Override
    public boolean isVinInvalid() {
        return vinInvalid;
    }

    @Override
    public void setCurrentCar(Car car) {
        AppLogger.logDebug("set current car: " + car);
        this.car = car;
    }

    /**
     * With no current car only name and VIN get "Unknown"; tyres and number plate are left as the
     * recording already has them.
     */
    @Override
    public void fillRecording(Recording tempRecording) {
        AppLogger.logDebug("currentCar: " + this.car);
        if (this.car != null) {
            tempRecording.setCarName(this.car.getCarName());
            tempRecording.setTyres(this.car.getTyres());
            tempRecording.setVin(this.car.getVin());
            tempRecording.setNumberPlate(this.car.getRegistrationNumber());
        } else {
            tempRecording.setCarName("Unknown");
            tempRecording.setVin("Unknown");
        }
    }

    @Override
    public String getVin() {
        return vin;
    }

    @Override
    public Car getCurrentCar() {
        return car;
    }

    /**
     * Starts one authorization round and keeps its callback. In basic mode the outcome is decided
     * at once, on the caller's thread. Otherwise the result comes later from the polling thread.
     */
    @Override
    public void checkConnectIsAuthorized(CarManagerCallback callback) {
        this.callback = callback;

        AppLogger.logDebug("checkConnectIsAuthorized");

        // Basic mode with no active vehicle (-1) is unauthorized, and an expired basic mode
        // invalidates. No polling thread is started in either case, and none is started in the
        // lookup case below.
        if (settings != null && settings.isBasicModeActivated()) {
            if (settings.getActiveBasicVehicle() == -1L) {
                callback.onUnauthorized();
                return;
            }

            if (settings.isBasicModeExpired()) {
                AppLogger.logDebug("basic mode expired");
                callback.invalidate();
                return;
            }

            // Looks the active vehicle up by id in the car table; unique() gives null when none
            // matches.
            QueryBuilder<Car> queryBuilder = App.getInstance().getCarDao().queryBuilder();
            queryBuilder.where(CarDao.Properties.Id.eq(settings.getActiveBasicVehicle()));
            final Car basicCar = queryBuilder.unique();
            if (basicCar != null) {
                vin = basicCar.getVin();
                // Replaces the model list, so getCarModel returns this car's model.
                models = new ArrayList<>();
                models.add(basicCar.getModel());
                car = basicCar;
            }
            // Authorizes whether or not the lookup found a car. Without one, vin, models and car
            // keep their earlier values, and no vehicle signals are scheduled on this path.
            callback.onAuthorized();
            return;
        }

        // Restart the retry budget and the VIN verdict for this authorization round.
        grabAttempts = 0;
        vinInvalid = false;
        // The thread setup runs on the background executor, so this method returns before any VIN
        // is read.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new thread is started per call; the previous one is quit first.
                if (handlerThread != null) {
                    handlerThread.quit();
                }
                handlerThread = new HandlerThread("Car-Manager");
                handlerThread.start();

                // The handler runs on the new thread's looper, so every poll, every retry and
                // startRecording run on that thread.
                final Handler handler = new Handler(handlerThread.getLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only an attempt that authorizes schedules a vehicle signal read.
                        if (grabAttempts < MAX_GRAB_ATTEMPTS) {
                            //1. check grab attempts count
                            AppLogger.logDebug("start grab vin: " + grabAttempts);
                            //2. read and wait until dataobject is ready

                            final DataObject vinObject = readVinDataObject();
                            // A missing VIN costs one attempt and retries after
                            // GRAB_RETRY_INTERVAL by posting this same runnable again.
                            if (vinObject == null) {
                                // car data not available yet - maybe retry later and increase number of attempts
                                grabAttempts++;
                                handler.postDelayed(this, GRAB_RETRY_INTERVAL);
                            } else if (vinInvalid) {
                                // An unknown VIN: nothing is authorized (abortCarSetup has ended a connected car's setup).
                                return;
                            } else if (vinObject != null && !checkPerformanceData()) {
                                // Performance data can only be missing on a MIB2-authorized
                                // connection. The round then retries only if a MIB3 unit is
                                // connected, and otherwise authorizes anyway.
                                if (connectionController.isMib3Connected()) {
                                    // performance data not available yet -> retry later and increase number of attempts
                                    grabAttempts++;
                                    handler.postDelayed(this, GRAB_RETRY_INTERVAL);
                                } else {
                                    startRecording();
                                }
                            } else {
                                startRecording();
                            }
                        } else {
                            // All attempts are used up, for example after five empty reads, so the
                            // round is cancelled and the callback invalidated.
                            handler.removeCallbacks(this);
                            abortCarSetup();
                        }
                    }

                    // Reports success and publishes model and VIN. Then, if the software version
                    // object is present and a newer "microcode" resource exists, it announces an
                    // update. Finally it schedules the vehicle signals and ends the polling thread.
                    private void startRecording() {
                        callback.onAuthorized();
                        // getCarModel gives the first matched model, or "" when there is none.
                        StateHolder.SelectedCarHolder.getInstance().post(new ValueHolder(getCarModel(), vin));
                        // check for an ota update
                        DataObject ptpaSwVersionObj = CarConnectManager.getInstance().getDataObject(CclDataUrls.PtpaSoftwareVersionValue);
                        // The software-version object is read on every success, whichever unit is
                        // connected. When it is null, no update check happens.
                        if (ptpaSwVersionObj != null) {
                            if (OtaUpdateUploadTask.isResourceNewer("microcode", ptpaSwVersionObj.stringValue)) {
                                // The overlay event is posted from the main looper rather than
                                // from this polling thread.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    VideoPlayerEvents.instance.postValue(
                                            new OverlayOptions(R.string.Settings_General_Message_2_Headline_UpdateAvailable,
                                                    R.string.Settings_General_Message_2_Paragraph_UpdateAvailable, R.id.notificationContainer, false, false));
                                });
                            }
                        }
                        // schedule vehicle signals
                        scheduleVehicleSignals();
                        // Quitting the looper ends the polling thread. The signal read was handed
                        // to the executor just before, so it still runs.
                        handler.getLooper().quit();
                    }
                }, GRAB_RETRY_INTERVAL);
            }
        });
    }

    @Override
    public String getSupportedSignals() {
        String value = "";
        if (supportedSignals != null) {
            StringBuilder builder = new StringBuilder();
            for (String signal : supportedSignals) {
                builder.append(signal);
                builder.append(",");
            }
            value = builder.toString();
        }
        return value;
    }

    /**
     * Returns "" for a null or empty list, so callers always get a string.
     */
    public String getCarModel() {
        if (models != null && models.size() > 0) {
            return models.get(0);
        }
        return "";
    }

    /**
     * Moves readVehicleSignals onto the background executor, off the calling thread.
     */
    public void scheduleVehicleSignals() {
        BackgroundExecutor.getExecutor().execute(() -> {
            CarManager.this.readVehicleSignals();
        });
    }

    /**
     * From the shown calls, onAuthorized follows an accepted VIN or a basic-mode vehicle, and
     * onUnauthorized follows basic mode without an active vehicle. invalidate follows an aborted
     * setup or an expired basic mode.
     */
    public interface CarManagerCallback {
        void onAuthorized();

        void onUnauthorized();

        void invalidate();
    }
}
