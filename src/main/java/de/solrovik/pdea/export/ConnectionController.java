package de.solrovik.pdea.export;

import de.solrovik.pdea.device.connection.CarConnection;
import de.solrovik.pdea.device.connection.DeviceConnection;
import de.solrovik.pdea.device.connection.GpsDeviceConnection;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

/**
 * Controls the lifecycle and state of the car, sim and GPS device connections.
 */
public interface ConnectionController {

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

}
