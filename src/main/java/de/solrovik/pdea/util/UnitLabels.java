/*
 * Maps each unit enum constant to its display symbol, falling back to "?" for a constant that no
 * case covers.
 */
package de.solrovik.pdea.util;

public class UnitLabels {

    public static String pressureUnitSymbol(VehicleUnits.PressureUnit unit) {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // unit.
        switch (unit) {
            case Kilopascal: return "kPa";
            case Psi: return "psi";
            case Bar: return "bar";
        }
        return "?";
    }

    public static String speedUnitSymbol(VehicleUnits.DistanceUnit unit) {
        switch (unit) {
            case Kilometers: return "km/h";
            // Miles and Yards both produce "mph"; no yard-based speed symbol exists here.
            case Miles:
            case Yards: return "mph";
        }
        return "?";
    }

    public static String temperatureUnitSymbol(VehicleUnits.TemperatureUnit unit) {
        switch (unit) {
            case Fahrenheit: return "°F";
            case Celsius: return "°C";
        }
        return "?";
    }

    public static String volumeUnitSymbol(VehicleUnits.VolumeUnit unit) {
        switch (unit) {
            case Gallons: return "gal";
            case Liter: return "l";
            case ImperialGallons: return "Imp.gal";
        }
        return "?";
    }

}
