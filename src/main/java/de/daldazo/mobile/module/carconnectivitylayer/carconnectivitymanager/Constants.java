/*
 * Holds the connectivity layer's shared constants: version and build strings, default timing and
 * retry values, and the enums for authorization, object types, geolocation and connect modes,
 * causes, device state messages and connection types. It also holds the well-known CCL data object
 * URLs. These URL fields are static but are filled in only by the public constructor, which
 * CarConnectManager's private constructor calls, so code that reads them before a Constants
 * instance exists sees null.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

public class Constants {

    /**
     * CarConnectManager's constructor formats VERSION and BUILD into its debug startup log line.
     */
    public static final String VERSION = "3.5";
    public static final String BUILD = "6182";
    public static final long DEFAULT_NO_DATA_DELAY = 20000;
    public static final long DEFAULT_NO_GPS_DATA_DELAY = 2000;
    public static final int MAX_VIN_GRAB_TRIES = 10;

    /**
     * This value matches the scheme part of every URL string built in the constructor below.
     */
    public static final String URLTYPE_CCLDTA = "CCL";

    public enum AuthorizationMethod {
        AuthorizationMethod_AUTO,
        AuthorizationMethod_DEFAULT,
        AuthorizationMethod_MIB2,
        AuthorizationMethod_TEXA
    }

    public enum DataObjectObjectType {
        GeoLocation,
        ObjectEntity,
        ListEntity
    }

    public enum GeoLocationMode {
        BestDevice, AllDevices
    }

    /**
     * Read and written through CarConnectManager.getConnectMode and setConnectMode, which pass it
     * on to the subscription manager.
     */
    public enum ConnectMode {
        AUTO_CONNECT, MANUAL
    }

    public enum Cause {
        CAUSE_CONNECTION, CAUSE_DATA_DELAY, CAUSE_UNSPECIFIED
    }

    public enum DeviceMessage {
        NONE,
        STATE_PREINIT,
        STATE_INITIALIZING,
        STATE_INITIALIZED,
        STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTING,
        STATE_DISCONNECTED,
        STATE_RECONNECTING,
        STATE_INVALIDATED,
        STATE_INOPERATIVE,
        ERROR_GENERICERROR,
        ERROR_CONNERROR,
        ERROR_REFUSED,
        ERROR_PROTVERSION,
        ERROR_CONNRESET,
        ERROR_HEARTBEATTIMEOUT,
        ERROR_SUBSCRIBEURL,
        ERROR_UNSUBSCRIBEURL,
        ERROR_DEVICESPECIFIC,
        ERROR_URLNOTSUPPORTED,
        ERROR_DISCONNINPROGRESS,
        ERROR_CORRUPT_DATA,
        ERROR_NOTAUTHORIZED,
        ERROR_TIMESTAMP_RESET,


        INFO_STARTOVER,
        INFO_GPS_RECEIVED,
        INFO_Texa,

        ERROR_CORRUPT_GPS_DATA,

        UNSPECIFIED
    }

    public enum ConnectionType {
        INVALID,
        INTERNAL,
        BLUETOOTH,
        WLAN,
        NAME,
        SIM
    }

    /**
     * one device for all
     */
    public static final String ALL_DEVICES_KEY = "AllDevicesKey";

    /**
     * These fields are not final; each construction that completes replaces every one with a new
     * DataObjectUrl instance.
     */
    public static DataObjectUrl GeoLocationURL;
    public static DataObjectUrl VehicleSpeedURL;
    public static DataObjectUrl AltitudeURL;
    public static DataObjectUrl CourseURL;
    public static DataObjectUrl GeoPositionURL;
    public static DataObjectUrl EngineSpeedURL;
    public static DataObjectUrl DisplayedVehicleSpeedURL;
    public static DataObjectUrl VehicleIdentificationNumberUrl;
    public static DataObjectUrl VehicleIdentificationNumberUrlMib2;
    public static DataObjectUrl CurrentGear;
    public static DataObjectUrl CurrentGearMib2;
    public static DataObjectUrl NavPositionHP;

    /**
     * Unlike the other numeric defaults this one is a mutable static, so a change made at run time
     * is seen by every reader.
     */
    public static int DEFAULT_UPDATE_INTERVAL = 100;

    public Constants() {
        // The URLs are built in order inside one try block, so if one DataObjectUrl throws
        // InvalidUrlException, the fields after it are not assigned in that run and keep their
        // earlier value, which is null on the first construction.
        try {
            GeoLocationURL = new DataObjectUrl("CCL://GeoLocation");
            VehicleSpeedURL = new DataObjectUrl("CCL://VehicleSpeed");
            AltitudeURL = new DataObjectUrl("CCL://Altitude");
            CourseURL = new DataObjectUrl("CCL://Course/CourseOverGround");
            GeoPositionURL = new DataObjectUrl("CCL://GeoPosition");
            EngineSpeedURL = new DataObjectUrl("CCL://EngineSpeed");
            DisplayedVehicleSpeedURL = new DataObjectUrl("CCL://DisplayedVehicleSpeed");
            VehicleIdentificationNumberUrl = new DataObjectUrl("CCL://VehicleIdentificationNumber");
            // The MIB2 VIN and gear URLs use different path spelling and case from the others;
            // each is kept in its own field.
            VehicleIdentificationNumberUrlMib2 = new DataObjectUrl("CCL://vehicleIdenticationNumber/VIN");
            CurrentGear = new DataObjectUrl("CCL://CurrentGear");
            CurrentGearMib2 = new DataObjectUrl("CCL://currentGear");
            NavPositionHP = new DataObjectUrl("CCL://navPosition_HP");

        } catch (InvalidUrlException e) {
            // Only the exception message is logged and the constructor still returns normally;
            // CCLAppLogger drops the message if no logger was set through init.
            CCLAppLogger.e("Constants", e.getMessage());
        }
    }

}
