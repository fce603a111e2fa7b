/*
 * Holds one timestamped reading from a device for a data object URL. The value is kept side by
 * side as a string, a double and an arbitrary object. All fields are public and can be changed
 * after construction.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DeviceUrl;

/**
 * Data Object. A key-value DataObject.
 */

public class DataObject
{
    public Object objectValue;
    public String stringValue;
    public double doubleValue;

    public long timestamp;
    public DeviceUrl deviceUrl;
    public DataObjectUrl url;


    public DataObject(long timeStamp, DeviceUrl deviceUrl, DataObjectUrl dataObjectUrl,
                         String value, double doubleValue, Object objectValue)
    {

        this.timestamp = timeStamp;
        this.deviceUrl = deviceUrl;
        this.url = dataObjectUrl;
        this.stringValue = value;

        this.doubleValue = doubleValue;
        this.objectValue = objectValue;
    }

    @Override
    public String toString()
    {
        // The string value is shown when it is non-null; otherwise the double is printed, so a
        // null string with 12.5 gives "[url: 12.5]".
        return String.format("[%s: %s]", url, stringValue != null ? stringValue : doubleValue);
    }

    @Override
    public DataObject clone()
    {
        // Shallow copy: the URLs and objectValue are the same references as in the original.
        return new DataObject(this.timestamp, this.deviceUrl, this.url, this.stringValue, this.doubleValue, this.objectValue);
    }
}
