package de.solrovik.pdea.export;

import de.solrovik.pdea.connection.ConnectionContext;
import de.solrovik.pdea.device.connection.CarConnection;
import de.solrovik.pdea.device.connection.DeviceConnection;
import de.solrovik.pdea.device.connection.GpsDeviceConnection;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

/**
 * Controls the lifecycle and state of the car, sim and GPS device connections.
 */
public interface ConnectionController extends ConnectionContext {

    void setInvalidatedCallback(DeviceConnection.InvalidatedCallback invalidatedCallback);

    boolean isConnected();

    boolean isMib3Connected();

    boolean isSimulation();

    boolean isSimConnected();

    boolean isGpsConnected();

    void setDisconnectedCallback(DeviceConnection.DisconnectedCallback disconnectedCallback);

    GpsDeviceConnection getGpsConnection();

    boolean isValidUrl(DeviceUrl deviceUrl);

    boolean isConnecting();

    boolean isDisconnecting();

    boolean isAuthenticating();

    void releaseConnections();

    /**
     * CarManager null-checks this before reading the VIN.
     */
    CarConnection getCarConnection();

    boolean isDeviceInitialized();

    void startDevices();

    boolean isDeveloperMode();

    void registerDevice(DeviceConnection simConnection);

    void connect();

    void stopRecording();

    void initialize();

    void reset();

    void disconnectAll();

    boolean isReady();

    void connectToUrl(String stringExtra);

    void reconnect();

    void clearDevices();

    boolean isVehicleReady();

    // Wi-Fi and the car session, as App's Wi-Fi receiver and the car connection drive them.

    boolean isWifiConnected();

    void connectWifi();

    void scanWifi();

    /**
     * Drops the car connection; the next connect() builds a new one.
     */
    void resetConnection();

    void stopWifiSession();

    void startSession();

    void startLocalSession();

    void resetSession();

    boolean isAuthorized();

    boolean isLocalConnection();

    boolean isUsbConnection();

    boolean isDisconnectAllowed();

    boolean isInternetAvailable();

    /**
     * Connects again when the car is neither connected nor connecting.
     */
    void refresh();

    void loadSim(String url);

    // The head unit refused the data connection (not enabled) or its protocol is not supported.

    boolean isPcm1Connected();

    boolean isPcm2Connected();

    boolean isLegacyVehicle();

    boolean isPositionNotAvailable();

    boolean shouldConvertUnits();

    // GPS sources.

    void onGpsConnected(GpsDeviceConnection gpsConnection);

    void onGpsConnectionLost();

    boolean hasConnection(DeviceUrl deviceUrl);

    boolean hasAlternativeGps();

    void switchToNextGps();

    void addGpsDevice(String url);

    void resetGpsDevice();

    void setGpsInvalidatedListener(DeviceConnection.DisconnectedCallback listener);

    /**
     * Makes sure the phone's own GPS is registered, then runs the callback.
     */
    void prepareLocation(Runnable callback);

    void startLocationUpdates();

    /**
     * Connects every GPS source that is not connected; registers the phone's GPS if there is none.
     */
    void refreshConnection();

    // The same members under the names other callers use.

    default boolean isCarConnected() {
        return isConnected();
    }

    default boolean isVehicleConnected() {
        return isConnected();
    }

    default boolean isConnectionReady() {
        return isReady();
    }

    default boolean isCarDataReady() {
        return isVehicleReady();
    }

    default void checkConnection() {
        refresh();
    }

    default void disconnect() {
        disconnectAll();
    }

    default CarConnection getConnection() {
        return getCarConnection();
    }

    default CarConnection getCurrentConnection() {
        return getCarConnection();
    }

    default CarConnection currentDevice() {
        return getCarConnection();
    }

    default GpsDeviceConnection getGpsDevice() {
        return getGpsConnection();
    }

    default boolean isGpsDeviceConnected() {
        return isGpsConnected();
    }

    default boolean isNewVehicle() {
        return isMib3Connected();
    }

    default boolean isGpsUnavailable() {
        return isPositionNotAvailable();
    }

    default boolean isWaitingForGps() {
        return isPositionNotAvailable();
    }

    default boolean isWaitingForPosition() {
        return isPositionNotAvailable();
    }

    default boolean isDemoMode() {
        return isSimulation();
    }

    default boolean isPlaybackRunning() {
        return isSimConnected();
    }

    default boolean usesAliasUrls() {
        return isSimulation();
    }

    default boolean isAliasSource() {
        return isSimulation();
    }

    default boolean useNavVelocity() {
        return usesMib2Units();
    }

    /**
     * Data come from the car itself, not from a simulation.
     */
    default boolean isLiveStreaming() {
        return isConnected() && !isSimulation();
    }

    default boolean isOffline() {
        return !isConnected();
    }

    /**
     * Without a car, the phone's sensors stand in for its acceleration signals.
     */
    default boolean isAliasFallback() {
        return !isConnected();
    }

    default void setInvalidateCallback(DeviceConnection.DisconnectedCallback callback) {
        setGpsInvalidatedListener(callback);
    }
}
