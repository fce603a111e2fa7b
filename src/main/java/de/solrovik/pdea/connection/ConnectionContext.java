package de.solrovik.pdea.connection;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;

/**
 * The connected vehicle as UnitsListener reads it.
 */
public interface ConnectionContext {

    /**
     * The device of the current car connection, or null when no car is connected.
     */
    Device getVehicle();

    /**
     * True when the vehicle reports its units under the MIB2 urls.
     */
    boolean usesMib2Units();
}
