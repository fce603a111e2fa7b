/*
 * Carries one notification about a device: a message id, free text, a timestamp and a cause. The
 * cause stays unspecified unless the five-argument constructor sets it. All fields are public and
 * can be changed after construction.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.Device;

/**
 * Message object for a notification message.
 */

public class MsgObject
{

    public Device device;
    public Constants.DeviceMessage messageId;
    public String message;

    /**
     * Callers in this module fill it from Date.getTime(), so it holds epoch milliseconds.
     */
    public long timestamp;

    /**
     * Cause of this message, unspecified by default.
     */
    public Constants.Cause cause = Constants.Cause.CAUSE_UNSPECIFIED;

    /**
     * Notification message.
     *
     * @param timeStamp
     * @param device
     * @param messageId
     * @param message
     */
    public MsgObject(long timeStamp, Device device, Constants.DeviceMessage messageId, String message)
    {

        this.timestamp = timeStamp;
        this.device = device;
        this.messageId = messageId;
        this.message = message;
    }

    /**
     * Like the four-argument constructor, but replaces the default unspecified cause.
     */
    public MsgObject(long timeStamp, Device device, Constants.DeviceMessage messageId, Constants.Cause cause, String message)
    {

        this.timestamp = timeStamp;
        this.device = device;
        this.messageId = messageId;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString()
    {
        // messageId, cause and timestamp are left out of the text.
        return String.format("%s: %s", device, message);
    }

}
