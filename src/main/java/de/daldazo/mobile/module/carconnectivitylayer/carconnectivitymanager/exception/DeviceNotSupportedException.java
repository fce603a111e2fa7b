/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception;

public class DeviceNotSupportedException extends Exception {

    public DeviceNotSupportedException(String message) {
        super(message);
    }

}
