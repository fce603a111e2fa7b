/*
 * Keeps the stored measurement units in step with the car connectivity layer: it listens to the
 * unit URLs and to several change URLs, and on any event rereads all cached unit values.
 * updateUnits first chooses one of two URL sets: the MIB2 set when the vehicle authorizes via MIB2
 * or the context asks for MIB2 units, and the other set otherwise. Each raw value is mapped to a
 * fixed label with a default and written to the PreferenceStore under a fixed key. The MIB2 set
 * falls back to separate speed and temperature URLs when its own distance or temperature object is
 * missing.
 */
package de.solrovik.pdea.units;

import de.solrovik.pdea.CclDataUrls;
import de.solrovik.pdea.connection.ConnectionContext;
import de.solrovik.pdea.connection.UnitsUpdater;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.VehicleUnits;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.Constants;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

public class UnitsListener implements IDataSubscription, UnitsUpdater {
    /**
     * Receives the mapped unit labels under fixed keys such as "Distance" and "Pressure"; it is
     * only written to here, never read.
     */
    private final PreferenceStore store;
    /**
     * Supplies the current vehicle and the MIB2-units flag; both are read anew on every update, so
     * a change to either takes effect at the next event.
     */
    private final ConnectionContext context;

    /**
     * Registers this object for the unit URLs plus the refresh, settings-change and
     * configuration-change URLs, then computes units once.
     */
    public UnitsListener(PreferenceStore store, ConnectionContext context) {
        // Fields are assigned before subscribing because handleDataSubscription reads context and
        // store; a callback delivered once this object is registered finds them set.
        this.store = store;
        this.context = context;

        CarConnectManager instance = CarConnectManager.getInstance();
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_DISTANCE_URL);
        instance.subscribeDataListener(this, CclDataUrls.SPEED_UNIT_URL);
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_TEMPERATURE_URL);
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_VOLUME_URL);
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_PRESSURE_URL);
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_DATE_FORMAT_URL);
        instance.subscribeDataListener(this, CclDataUrls.MIB2_UNITS_TIME_FORMAT_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_DISTANCE_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_TEMPERATURE_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_CONSUMPTION_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_DISTANCE_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_VOLUME_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_PRESSURE_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_DATE_FORMAT_URL);
        instance.subscribeDataListener(this, CclDataUrls.UNITS_TIME_FORMAT_URL);
        instance.subscribeDataListener(this, CclDataUrls.TEMPERATURE_UNIT_URL);
        instance.subscribeDataListener(this, CclDataUrls.REFRESH_TRIGGER_URL);

        // Settings and configuration changes carry no unit value read here; they are subscribed so
        // that their events also trigger a full recompute.
        instance.subscribeDataListener(this, CclDataUrls.SETTINGS_CHANGE_URL);
        instance.subscribeDataListener(this, CclDataUrls.CONFIGURATION_CHANGE_URL);

        // Reads whatever is already cached so that units are stored without waiting for the first
        // event.
        updateUnits();
    }

    /**
     * Ignores which URL fired and what it carries; every event rereads all cached unit values, so
     * the order in which events arrive does not matter.
     */
    @Override
    public void handleDataSubscription(DataObject dataObject) {
        updateUnits();
    }

    /**
     * Can be called any number of times, since each call recomputes from the cache and overwrites
     * the same store keys.
     */
    @Override
    public void updateUnits() {
        // With no vehicle there is no authorization method to pick a URL set from, so nothing is
        // stored; the next event retries.
        if (context.getVehicle() == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        // The first URL set is used only when the vehicle is not MIB2-authorized and MIB2 units
        // are not requested; either condition alone selects the MIB2 set below.
        if (context.getVehicle().getAuthorizationMethod() != Constants.AuthorizationMethod.AuthorizationMethod_MIB2
                && !context.usesMib2Units()) {
            // Distance
            DataObject distance = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_DISTANCE_URL);
            // Any value other than exactly "Miles", including a differently cased one, maps to
            // "Kilometers".
            String distanceUnit = (distance != null && "Miles".equals(distance.stringValue)) ? "Miles" : "Kilometers";

            // A unit is written only when its cached object and its string are both present, so a
            // URL without a value leaves the previously stored label untouched.
            if (distance != null && distance.stringValue != null) {
                store.setUnit("Distance", distanceUnit);
                sb.append("Distance in: ");
                sb.append(distance.stringValue);
                sb.append("\n");
            }

            // Temperature
            DataObject temp = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_TEMPERATURE_URL);
            String tempUnit = (temp != null && "Fahrenheit".equals(temp.stringValue)) ? "Fahrenheit" : "Celsius";

            if (temp != null && temp.stringValue != null) {
                store.setUnit("Temperature", tempUnit);
                sb.append("Temperature in: ");
                sb.append(temp.stringValue);
                sb.append("\n");
            }

            // Consumption
            DataObject eff = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_CONSUMPTION_URL);
            // Example: "DistancePerVolume" stays as is, while "VolumePerDistance" or any unknown
            // string yields "VolumePerDistance".
            String effUnit = (eff != null && "DistancePerVolume".equals(eff.stringValue)) ? "DistancePerVolume" : "VolumePerDistance";

            if (eff != null && eff.stringValue != null) {
                store.setUnit("Consumption", effUnit);
                sb.append("Consumption in: ");
                sb.append(effUnit);
                sb.append("\n");
            }

            // Volume
            DataObject volume = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_VOLUME_URL);
            // Liter is the default; only the exact strings "Gallons" and "ImperialGallons"
            // override it.
            String volUnit = "Liter";
            if (volume != null && "Gallons".equals(volume.stringValue)) {
                volUnit = "Gallons";
            } else if (volume != null && "ImperialGallons".equals(volume.stringValue)) {
                volUnit = "ImperialGallons";
            }

            if (volume != null && volume.stringValue != null) {
                store.setUnit("Volume", volUnit);
                sb.append("Volume in: ");
                sb.append(volUnit);
                sb.append("\n");
            }

            // Pressure
            DataObject pressure = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_PRESSURE_URL);
            // Example: "Psi" gives "Psi", while an unrecognized string such as "Atmospheres" falls
            // through to "Bar", which is still stored because the string is non-null.
            String pressureUnit;
            if (pressure != null && "Kilopascal".equals(pressure.stringValue)) {
                pressureUnit = "Kilopascal";
            } else if (pressure != null && "Psi".equals(pressure.stringValue)) {
                pressureUnit = "Psi";
            } else {
                pressureUnit = "Bar";
            }

            if (pressure != null && pressure.stringValue != null) {
                store.setUnit("Pressure", pressureUnit);
                sb.append("Pressure in: ");
                sb.append(pressure.stringValue);
                sb.append("\n");
            }

            // Date Format
            DataObject dateFormat = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_DATE_FORMAT_URL);
            String dateFormatUnit;
            // Comparison here is case-sensitive, unlike the MIB2 branch, so "mmddyyyy" becomes
            // "DDMMYYYY".
            if (dateFormat != null && "MMDDYYYY".equals(dateFormat.stringValue)) {
                dateFormatUnit = "MMDDYYYY";
            } else if (dateFormat != null && "YYYYMMDD".equals(dateFormat.stringValue)) {
                dateFormatUnit = "YYYYMMDD";
            } else {
                dateFormatUnit = "DDMMYYYY";
            }

            if (dateFormat != null && dateFormat.stringValue != null) {
                store.setUnit("DateFormat", dateFormatUnit);
                sb.append("DateFormat in: ");
                sb.append(dateFormatUnit);
                sb.append("\n");
            }

            // Time
            DataObject time = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UNITS_TIME_FORMAT_URL);
            // Only an exact "12h" selects 12-hour time; every other value stores "24h".
            String timeUnit = "24h";
            if (time != null && "12h".equals(time.stringValue)) {
                timeUnit = "12h";
            }

            if (time != null && time.stringValue != null) {
                store.setUnit("TimeFormat", timeUnit);
                sb.append("TimeFormat in: ");
                sb.append(timeUnit);
                sb.append("\n");
            }

        } else {
            // MIB2 (or forced MIB2 units): read the second set of unit URLs, with fallbacks

            // Distance
            DataObject distance = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_DISTANCE_URL);
            String distanceUnit;

            // The raw MIB2 value is first passed through VehicleUnits.distanceUnitLabel and the
            // result compared with "Miles".
            if (distance != null && "Miles".equals(VehicleUnits.distanceUnitLabel(distance.stringValue))) {
                distanceUnit = "Miles";
            } else if (distance == null) {
                distance = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.SPEED_UNIT_URL);
                // Example: a speed unit of "mph" gives "Miles"; any other string gives
                // "Kilometers", and a missing object also gives "Kilometers" but is not stored
                // below.
                distanceUnit = (distance != null && "mph".equals(distance.stringValue)) ? "Miles" : "Kilometers";
            } else {
                distanceUnit = "Kilometers";
            }

            // Here distance may be the fallback object, so its presence decides whether the result
            // from either source is stored.
            if (distance != null && distance.stringValue != null) {
                store.setUnit("Distance", distanceUnit);
            }

            // Temperature
            DataObject temp = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_TEMPERATURE_URL);

            // Temperature falls back to TEMPERATURE_UNIT_URL under the same rule: only when the
            // MIB2 object is null.
            if (temp == null) {
                temp = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.TEMPERATURE_UNIT_URL);
            }

            String tempUnit = (temp != null && "Fahrenheit".equals(VehicleUnits.temperatureUnitLabel(temp.stringValue))) ? "Fahrenheit" : "Celsius";

            if (temp != null && temp.stringValue != null) {
                store.setUnit("Temperature", tempUnit);
                sb.append("Temperature in: ");
                sb.append(temp.stringValue);
                sb.append("\n");
            }

            // Volume
            DataObject volume = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_VOLUME_URL);
            // Logs the raw volume string whenever the object exists, even when that string is
            // null, before mapping it.
            if (volume != null) {
                AppLogger.logDebug("UnitsVolumeUrl2 value: " + volume.stringValue);
            }

            String volUnit = "Liter";
            if (volume != null && "Gallons".equals(volume.stringValue)) {
                volUnit = "Gallons";
            } else if (volume != null && "ImperialGallons".equals(volume.stringValue)) {
                volUnit = "ImperialGallons";
            }

            if (volume != null && volume.stringValue != null) {
                store.setUnit("Volume", volUnit);
                sb.append("Volume in: ");
                sb.append(volUnit);
                sb.append("\n");
            }

            // Pressure
            DataObject pressure = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_PRESSURE_URL);
            String pressureUnit;
            // Pressure labels come from VehicleUnits.pressureUnitLabel, so the raw MIB2 value is
            // compared only after mapping; any label other than "Kilopascal" or "Psi" gives "Bar".
            if (pressure != null && "Kilopascal".equals(VehicleUnits.pressureUnitLabel(pressure.stringValue))) {
                pressureUnit = "Kilopascal";
            } else if (pressure != null && "Psi".equals(VehicleUnits.pressureUnitLabel(pressure.stringValue))) {
                pressureUnit = "Psi";
            } else {
                pressureUnit = "Bar";
            }

            if (pressure != null && pressure.stringValue != null) {
                store.setUnit("Pressure", pressureUnit);
                sb.append("Pressure in: ");
                sb.append(pressure.stringValue);
                sb.append("\n");
            }

            // Date Format
            DataObject dateFormat = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_DATE_FORMAT_URL);
            String dateFormatUnit;
            // Case-insensitive here, so "mmddyyyy" from MIB2 is stored as "MMDDYYYY".
            if (dateFormat != null && "MMDDYYYY".equalsIgnoreCase(dateFormat.stringValue)) {
                dateFormatUnit = "MMDDYYYY";
            } else if (dateFormat != null && "YYYYMMDD".equalsIgnoreCase(dateFormat.stringValue)) {
                dateFormatUnit = "YYYYMMDD";
            } else {
                dateFormatUnit = "DDMMYYYY";
            }

            if (dateFormat != null && dateFormat.stringValue != null) {
                store.setUnit("DateFormat", dateFormatUnit);
                sb.append("DateFormat in: ");
                sb.append(dateFormatUnit);
                sb.append("\n");
            }

            // Time
            DataObject time = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.MIB2_UNITS_TIME_FORMAT_URL);
            // Time format has no fallback URL and no label mapping; the MIB2 value must be exactly
            // "12h" to select 12-hour time.
            String timeUnit = "24h";
            if (time != null && "12h".equals(time.stringValue)) {
                timeUnit = "12h";
            }

            if (time != null && time.stringValue != null) {
                store.setUnit("TimeFormat", timeUnit);
                sb.append("TimeFormat in: ").append(timeUnit).append("\n");
            }

        }

    }
}
