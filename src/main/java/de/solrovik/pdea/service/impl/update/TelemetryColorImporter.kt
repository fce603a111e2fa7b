package de.solrovik.pdea.service.impl.update

import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.service.impl.update.model.colors.Root
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BackgroundExecutor
import java.io.InputStreamReader

class TelemetryColorImporter(private var telemetryFile: String) {
    /**
     * Written by the executor thread in start() and read by findColorWithIdentifier; reading it
     * before assignment throws, which findColorWithIdentifier catches.
     */
    private lateinit var root: Root
    
    /**
     * The identifiers must match the member names in the JSON exactly, including case and
     * underscores; a mismatch shows up only as a warning log and a white color.
     */
    fun findColor(signal: TelemetryChannel, secondary: Boolean): Int {
        return when (signal) {
            TelemetryChannel.SPEED -> this.findColorWithIdentifier("speed", secondary)
            TelemetryChannel.TIME_DELTA -> this.findColorWithIdentifier("deltaTime", secondary)
            TelemetryChannel.GEAR -> this.findColorWithIdentifier("gear", secondary)
            TelemetryChannel.PEDAL_FORCE -> this.findColorWithIdentifier("throttlePosition", secondary)
            TelemetryChannel.BREAK_PRESSURE -> this.findColorWithIdentifier("brakingPressure", secondary)
            TelemetryChannel.STEERING_WHEEL_ANGLE -> this.findColorWithIdentifier("steeringAngle", secondary)
            TelemetryChannel.LATITUDE_ACCELERATION -> this.findColorWithIdentifier("acceleration_lateral", secondary)
            TelemetryChannel.LONGITUDE_ACCELERATION -> this.findColorWithIdentifier("acceleration_longitudinal", secondary)

            TelemetryChannel.PSM -> this.findColorWithIdentifier("psm", secondary)
            TelemetryChannel.TIRE_PRESSURE_FL -> this.findColorWithIdentifier("tirePressure_FL", secondary)
            TelemetryChannel.TIRE_PRESSURE_FR -> this.findColorWithIdentifier("tirePressure_FR", secondary)
            TelemetryChannel.TIRE_PRESSURE_RL -> this.findColorWithIdentifier("tirePressure_RL", secondary)
            TelemetryChannel.TIRE_PRESSURE_RR -> this.findColorWithIdentifier("tirePressure_RR", secondary)

            TelemetryChannel.FUEL_CONSUMPTION -> this.findColorWithIdentifier("fuelConsumption", secondary)
            TelemetryChannel.CHARGING_PRESSURE -> this.findColorWithIdentifier("turboBoost_pressure", secondary)
            TelemetryChannel.TORQUE -> this.findColorWithIdentifier("torque", secondary)
            TelemetryChannel.POWER_OUTPUT -> this.findColorWithIdentifier("outputPower", secondary)
            TelemetryChannel.ENGINE_SPEED -> this.findColorWithIdentifier("revs", secondary)

            TelemetryChannel.OVER_UNDER_STEER -> this.findColorWithIdentifier("drive_oversteer_understeer", secondary)
            TelemetryChannel.FRONT_SLIP -> this.findColorWithIdentifier("slip_frontAxle", secondary)
            TelemetryChannel.REAR_SLIP -> this.findColorWithIdentifier("slip_rearAxle", secondary)

            TelemetryChannel.PASM -> this.findColorWithIdentifier("pasm", secondary)
            TelemetryChannel.PDK -> this.findColorWithIdentifier("pdkSport", secondary)
            TelemetryChannel.TRANSMISSION -> this.findColorWithIdentifier("transmission", secondary)

            TelemetryChannel.OIL_TEMPERATURE -> this.findColorWithIdentifier("temperature_oil", secondary)
            TelemetryChannel.GEARBOX_TEMPERATURE -> this.findColorWithIdentifier("temperature_gearboxOil", secondary)
            TelemetryChannel.COOLANT_TEMPERATURE -> this.findColorWithIdentifier("temperature_coolant", secondary)

            TelemetryChannel.TIRE_TEMPERATURE_FL -> this.findColorWithIdentifier("tireTemperature_FL", secondary)
            TelemetryChannel.TIRE_TEMPERATURE_FR -> this.findColorWithIdentifier("tireTemperature_FR", secondary)
            TelemetryChannel.TIRE_TEMPERATURE_RL -> this.findColorWithIdentifier("tireTemperature_RL", secondary)
            TelemetryChannel.TIRE_TEMPERATURE_RR -> this.findColorWithIdentifier("tireTemperature_RR", secondary)

            else -> Color.WHITE
        }
    }

    /**
     * Can also be called directly with an identifier; secondary picks the group's secondary color
     * instead of its primary one.
     */
    fun findColorWithIdentifier(identifier: String, secondary: Boolean): Int {
        try {
            // Groups are scanned in file order and the first one whose members contain the
            // identifier decides, so an identifier listed in two groups takes the earlier group's
            // color.
            for (i in root.colors) {
                if (i.members.contains(identifier)) {
                    return if (!secondary) {
                        // The stored code has no leading '#'; Color.parseColor accepts #RRGGBB and
                        // #AARRGGBB and throws IllegalArgumentException otherwise, which the catch
                        // turns into white.
                        Color.parseColor("#" + i.primaryColor.colorCode)
                    } else {
                        Color.parseColor("#" + i.secondaryColor.colorCode)
                    }
                }
            }
        } catch (t: Throwable) {
            // any failure is reported as a missing color below
        }

        // Reached when no group lists the identifier or any step above threw, including the
        // UninitializedPropertyAccessException from reading root before start() has finished.
        AppLogger.logWarning("color not found for: $identifier $secondary")

        return Color.WHITE
    }
    
    /**
     * Non-blocking; colors resolve to white until the executor task has assigned root.
     */
    fun start() {
        AppLogger.logDebug("start")
        BackgroundExecutor.getExecutor().execute(Runnable {
            try {
                val context = App.get()
                val jsonFileString =
                    context.assets.open("graph/" + this.telemetryFile)
                val reader =
                    InputStreamReader(jsonFileString)

                val gson =
                    Gson()
                val jsonReader = JsonReader(reader)
                // use closes the reader and asset stream whether parsing succeeds or fails; a
                // failure leaves root unassigned and is only logged.
                root = jsonReader.use { gson.fromJson<Root>(it, Root::class.java) }
                AppLogger.logDebug("colorCodes size: " + root.availableTelemetryData.size)
                AppLogger.logDebug("end")
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        })
    }
}
