/*
 * Contract each device handler implements: connection lifecycle through connect, disconnect and
 * invalidate, inbound data and status through sendData and sendMessage, and subscription control
 * per data object URL. It also covers queries for supported and current data objects and
 * device-specific hooks for sockets, calibration, heartbeat and keep-alive.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Interface for device handlers
 */


public interface IDeviceHandler {
    void connect();

    void disconnect();

    /**
     * Entry point for data delivered by a connection; its runtime type depends on the
     * implementation, and GpsHandler casts it to Location.
     */
    void sendData(Object data);

    void sendMessage(Constants.DeviceMessage messageId, String message);

    void onSocketConnected(InputStream inputStream, OutputStream outputStream);

    void setCalibratedValues(float pitch, float roll, float yaw);

    boolean isFallbackTestActive();

    void setKeepAlive(boolean keepAlive);

    void setHeartBeatInterval(int interval);

    void testDisconnectedWarning();

    void resetData();

    void subscribeDataObject(DataObjectUrl url, int sampleRate);

    void unsubscribeDataObject(DataObjectUrl dataObject);

    DataObject callDataObject(DataObject dataObject);

    List<DataObject> getDataObjects(DataObjectUrl url);

    List<DataObjectUrl> getSupportedDataObjects();

    List<String> getSupportedSignals();

    void invalidate();

    DeviceUrl getDeviceUrl();
}
