/*
 * Converts raw vehicle values to display or base units, and maps unit identifiers in both
 * directions. The string label methods return enum constant names that the matching parse methods
 * turn back into enums. outsideTempToCelsius and pressureToBar read the unit currently cached by
 * CarConnectManager before converting.
 */
package de.solrovik.pdea.util;

import de.solrovik.pdea.CclDataUrls;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl;

/**
 * Single file location for value transformations.
 */
public class VehicleUnits {

    public static int parseGearNumber(String gear) {
        // "Gear3" gives 3, and any string without the "Gear" prefix gives 0. A non-numeric suffix
        // makes Integer.parseInt throw NumberFormatException.
        return gear.startsWith("Gear") ? Integer.parseInt(gear.substring(4)) : 0;
    }

    public enum PressureUnit {
        Kilopascal,
        Bar,
        Psi
    }

    public enum DistanceUnit {
        Kilometers,
        Miles,
        Yards
    }

    public enum TemperatureUnit {
        Celsius,
        Fahrenheit
    }

    public enum ConsumptionUnit {
        VolumePerDistance,
        DistancePerVolume
    }

    public enum VolumeUnit {
        Liter,
        Gallons,
        ImperialGallons
    }

    /**
     * Returns NaN unless both cached objects exist and the state reads "valid"; an
     * InvalidUrlException also leaves NaN. A unit of "°F" is converted, so 50 becomes 10. Any
     * other unit string is passed through unchanged.
     */
    public static float outsideTempToCelsius(float outsideTemp) {
        float result = Float.NaN;

        try {
            DataObject outsideTempStateObject = CarConnectManager.getInstance().getCachedDataObject(new DataObjectUrl("CCL://outsideTemperature/state"));
            DataObject outsideTempUnitObject = CarConnectManager.getInstance().getCachedDataObject(new DataObjectUrl("CCL://outsideTemperature/unit"));

            if(outsideTempStateObject != null && outsideTempUnitObject != null && outsideTempStateObject.stringValue.equals("valid")) {
                if(outsideTempUnitObject.stringValue.equals("°F")) {
                    result = ((outsideTemp - 32) * 5) / 9;
                } else {
                    result = outsideTemp;
                }
            }
        } catch (InvalidUrlException e) { }

        return result;
    }

    public static float gToAcceleration(float g) {
        // Multiplies by 9.81 m/s² per g: 1.5 g gives 14.715.
        return g * 9.81f;
    }

    public static float pressureToBar(float pressure) {
        DataObject pressureUnit = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.UnitPressure);
        float psiFactor = 2;

        // A missing unit object is treated like "bar". Both that case and kPa divide by 10, psi
        // goes through the two-step division below, and any other unit string yields NaN.
        if (pressureUnit == null || pressureUnit.stringValue.equals("bar")) {
            return pressure / 10;

        } else if (pressureUnit.stringValue.equals("psi")) {
            // The value is first halved by psiFactor, then divided by psi per bar. For example, 58
            // becomes 29, which gives about 2.0.
            return (pressure / psiFactor) / 14.503774f;

        } else if (pressureUnit.stringValue.equals("kPa") || pressureUnit.stringValue.equals("kpa")) {
            return pressure / 10;
        }

        return Float.NaN;
    }

    public static String gearPositionName(String channelValue) {
        // Only neutral needs an exact match; the other positions are matched by prefix, so
        // suffixed variants map to the same name. Unknown values give "-".
        if (channelValue.equals("position_N")) {
            return "Neutral";
        } else if (channelValue.startsWith("position_R")) {
            return "Reverse";
        } else if (channelValue.startsWith("position_P")) {
            return "Park";
        } else if (channelValue.startsWith("position_D")) {
            return "Drive";
        } else if (channelValue.startsWith("position_S")) {
            return "Sport";
        } else if (channelValue.startsWith("position_E")) {
            return "Economy";
        }
        return "-";
    }

    public static String distanceUnitLabel(String id) {
        if (id.equals("km")) {
            return "Kilometers";
        } else if (id.equals("mi")) {
            return "Miles";
        }

        return null;
    }

    public static String temperatureUnitLabel(String id) {
        if (id.equals("celsius") || id.equals("°C") || id.equals("C")) {
            return "Celsius";
        } else if (id.equals("fahrenheit") || id.equals("°F") || id.equals("F")) {
            return "Fahrenheit";
        }

        return null;
    }

    /**
     * Matching is case-sensitive, so "kPa" or "Bar" return null, and a null id throws from the
     * string switch.
     */
    public static String pressureUnitLabel(String id) {
        switch (id) {
            case "psi":
                return "Psi";
            case "bar":
                return "Bar";
            case "kpa":
                return "Kilopascal";
        }
        return null;
    }

    private static double scaleDistance(double distance, DistanceUnit unit) {
        double result = distance;

        switch (unit) {
            case Kilometers: result = distance; break;
            // Multiplies by miles per kilometre, so 10 becomes about 6.2137. Kilometers are
            // returned unchanged.
            case Miles: result = distance * 0.621371192237334; break;
            case Yards: result = distance * 1.094; break;
        }

        return result;
    }

    /**
     * Input is in bar: 2.0 gives 29.0076 for Psi or 200 for Kilopascal; Bar returns it unchanged.
     */
    public static double toPressureUnit(double pressure, PressureUnit unit) {
        double result = pressure;

        switch (unit) {
            case Psi:
                result = pressure * 14.5038; break;
            case Kilopascal:
                result = pressure * 100; break;
        }

        return result;
    }

    public static Float toDistanceUnit(float distance, DistanceUnit unit) {
        // Widens to double for the scaling, then narrows back to float and boxes the result.
        return (float)scaleDistance((double)distance, unit);
    }

    public static double toTemperatureUnit(double temp, TemperatureUnit unit) {
        double result = temp;

        if(unit == TemperatureUnit.Fahrenheit) {
            // Fahrenheit uses F = C × 1.8 + 32, so 20 gives 68. Celsius is returned unchanged.
            result = (temp * 1.8) + 32;
        }

        return result;
    }

    public static PressureUnit parsePressureUnit(String s) {
        // Each parser calls equals on the literal, so null or unknown input falls back to the
        // default: Bar here, and Kilometers, Celsius and Liter below. "Yards" is never recognised
        // and parses to Kilometers.
        if ("Psi".equals(s)) {
            return PressureUnit.Psi;
        } else if ("Kilopascal".equals(s)) {
            return PressureUnit.Kilopascal;
        }
        return PressureUnit.Bar;
    }

    public static DistanceUnit parseDistanceUnit(String s) {
        if ("Miles".equals(s)) {
            return DistanceUnit.Miles;
        }
        return DistanceUnit.Kilometers;
    }

    public static TemperatureUnit parseTemperatureUnit(String s) {
        if ("Fahrenheit".equals(s)) {
            return TemperatureUnit.Fahrenheit;
        }
        return TemperatureUnit.Celsius;
    }

    public static VolumeUnit parseVolumeUnit(String s) {
        if ("Gallons".equals(s)) {
            return VolumeUnit.Gallons;
        } else if ("ImperialGallons".equals(s)) {
            return VolumeUnit.ImperialGallons;
        }
        return VolumeUnit.Liter;
    }

}
