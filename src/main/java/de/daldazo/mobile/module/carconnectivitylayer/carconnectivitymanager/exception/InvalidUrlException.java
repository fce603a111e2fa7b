/*
 * Checked exception carrying only a message, with no cause or extra state.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception;

public class InvalidUrlException extends Exception {

    public InvalidUrlException(String message) {
        super(message);
    }

}
