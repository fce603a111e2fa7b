/*
 * Converts vehicle values stored in bar, km/h and Celsius into the user's chosen units and
 * supplies matching unit symbols. Every suffix and convert function reads its unit key from the
 * preference store on each call, so a changed setting applies to the next call. Each
 * suffix/convert pair reads the same key, so a label and its number stay in the same unit.
 */
package de.solrovik.pdea.util

import de.solrovik.pdea.App

class UnitSettings {

    companion object {

        /**
         * Obtained once when the companion is initialized and reused by every function here.
         */
        private var prefs = App.getInstance().preferenceStore

        fun getPrefs(): PreferenceStore {
            return prefs
        }

        fun getPressureSuffix(): String {
            val u = VehicleUnits.parsePressureUnit(getPrefs().getUnit("Pressure"))
            return UnitLabels.pressureUnitSymbol(u)
        }

        fun convertPressure(bar: Float): Float {
            val u = VehicleUnits.parsePressureUnit(getPrefs().getUnit("Pressure"))
            // The value is widened to Double for the conversion and narrowed back to Float, so
            // some precision beyond Float is dropped.
            val converted = VehicleUnits.toPressureUnit(bar.toDouble(), u)
            return converted.toFloat()
        }

        fun getDistanceSuffix(): String {
            val u = VehicleUnits.parseDistanceUnit(getPrefs().getUnit("Distance"))
            // Unlike the other suffixes, this one reads the "Distance" key but returns a speed
            // symbol.
            return UnitLabels.speedUnitSymbol(u)
        }

        /**
         * The input is a speed in km/h, as the vehicle data stores it, and the suffix above uses
         * the speed symbol for the same unit.
         */
        fun convertDistance(kmh: Float): Float {
            val u = VehicleUnits.parseDistanceUnit(getPrefs().getUnit("Distance"))
            return VehicleUnits.toDistanceUnit(kmh, u)
        }

        fun getTemperatureSuffix(): String {
            val u = VehicleUnits.parseTemperatureUnit(getPrefs().getUnit("Temperature"))
            return UnitLabels.temperatureUnitSymbol(u)
        }

        fun convertTemperature(celsius: Float): Float {
            val u = VehicleUnits.parseTemperatureUnit(getPrefs().getUnit("Temperature"))
            // The conversion follows the same Float to Double to Float path as pressure.
            val converted = VehicleUnits.toTemperatureUnit(celsius.toDouble(), u)
            return converted.toFloat()
        }
    }

}
