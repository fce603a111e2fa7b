/*
 * Turns telemetry readings into diagram colors. Each public function builds three color stops from
 * appUpdateManager.findColor keys (one deltaTimeColor overload uses a fixed literal for its middle
 * stop). It places them at a negative or zero low position, a middle position and a high position,
 * and passes a scalar position to interpolateColor. That function finds the segment containing the
 * value, and blendColors mixes the segment's two end colors channel by channel. The companion
 * object is shared by all callers, and its init registers it with trackImporter the first time it
 * is accessed.
 */
package de.solrovik.pdea.telemetry.graph

import android.graphics.Color
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import kotlin.math.abs
import kotlin.math.floor

/**
 * Maps telemetry values to diagram colors by linear interpolation between color stops.
 * For example with colors [low, high] at positions [0, 1], position 0 returns low,
 * position 1 returns high and values in between are blended per channel.
 */
class ColorScales {

    companion object {

        /**
         * Looked up once when the companion is initialized. Every color function then calls
         * findColor through it on each call.
         */
        val appUpdateManager = App.getInstance().appUpdateManager

        init {
            // Runs once, on first access to the companion, so registration happens before any
            // color function returns.
            App.getInstance().trackImporter.register(this)
        }

        /**
         * Requires colors and positions of equal, nonzero size and ascending positions, and throws
         * IllegalArgumentException otherwise. Values outside the first or last position take the
         * end colors. Example with positions [0, 0.75, 1.5] and position 1.0: i=1 fails because
         * 1.0 > 0.75, then i=2 matches, giving ratio (1.0-0.75)/0.75 ≈ 0.33 between colors[1] and
         * colors[2].
         */
        private fun interpolateColor(colors: IntArray, positions: FloatArray, position: Float): Int {
            if (colors.size == 0 || colors.size != positions.size) throw IllegalArgumentException()
            if (colors.size == 1) return colors[0]
            if (position <= positions[0]) return colors[0]
            if (position >= positions[positions.size-1]) return colors[positions.size-1]
            for (i in 1 until positions.size) {
                if (position <= positions[i]) {
                    return blendColors(
                        colors[i - 1],
                        colors[i],(position - positions[i - 1]) / (positions[i] - positions[i - 1])
                    )
                }
            }
            // fail case
            throw java.lang.RuntimeException()
        }

        /**
         * A nonzero pedalForce wins and is scaled by 100 onto the positive side. Otherwise
         * brakingPressure is negated onto the negative side. Null or zero on both gives 0.
         * Example: pedalForce 0.4 gives 40, and pedalForce 0 with brakingPressure 12 gives -12.
         */
        private fun getPedalOrBrakingValue(data: DeprecatedVehicleData): Double {
            var value: Float? = data.pedalForce
            if (value != null && value != 0f) return (value*100).toDouble()
            value = data.brakingPressure ?: return 0.0
            if (value != 0f) return (-value).toDouble()
            return 0.0
        }

        /**
         * Returns the negated value of the first nonzero field, with wpoOversteer checked before
         * wpoUndersteer, and 0 when both are null or zero.
         */
        private fun getSteeringBalance(data: DeprecatedVehicleData): Double {
            var value: Float? = data.wpoOversteer
            if (value != null && value != 0f) return (-value).toDouble()
            value = data.wpoUndersteer ?: return 0.0
            if (value != 0f) return (-value).toDouble()
            return 0.0
        }

        /**
         * Each ARGB channel is mixed as from*(1-ratio) + to*ratio and floored. Example: red 0 to
         * 255 at ratio 0.5 gives floor(127.5) = 127.
         */
        private fun blendColors(colorFrom: Int, colorTo: Int, ratio: Float): Int {
            val reverse = 1 - ratio
            val a = Color.alpha(colorFrom).toFloat()
            val b = Color.alpha(colorTo).toFloat()
            val alpha = floor(a * (reverse) + b * ratio).toInt()

            val r = Color.red(colorFrom).toFloat()
            val s = Color.red(colorTo).toFloat()
            val red = floor(r * (reverse) + s * ratio).toInt()

            val g = Color.green(colorFrom).toFloat()
            val t = Color.green(colorTo).toFloat()
            val green = floor(g * (reverse) + t * ratio).toInt()

            val h = Color.blue(colorFrom).toFloat()
            val i = Color.blue(colorTo).toFloat()
            val blue = floor(h * (reverse) + i * ratio).toInt()
            return Color.argb(alpha, red, green, blue)
        }

        /**
         * lateralAccelerationColor range should be between 1.5f and 0f
         * > 1.5f will not be returned
         * Positions array must be the same size as colors array
         */
        fun lateralAccelerationColor(lateralAccelerationColorPercentage: Float): Int {
            val colorLow = appUpdateManager.findColor("acceleration_lateral_low", false)
            val colorMiddle = appUpdateManager.findColor("acceleration_lateral_medium", false)
            val colorHigh = appUpdateManager.findColor("acceleration_lateral_high", false)

            val colors = intArrayOf(colorLow, colorMiddle, colorHigh)
            val positions = floatArrayOf(0f, 0.75f, 1.5f)
            // Taking abs gives left and right acceleration the same color. The cap makes anything
            // above 1.5 take the high color. Example: -0.9 becomes 0.9, which is 0.2 of the way
            // from medium to high.
            val position = abs(lateralAccelerationColorPercentage).coerceAtMost(1.5f)
            return interpolateColor(colors, positions, position)
        }

        /**
         * driveBalanceRange must be positive for the stops to ascend. Example with range 2 and
         * balance -1: the ratio is (-1+2)/2 = 0.5, halfway between the understeer and neutral
         * colors.
         */
        fun driveBalanceColor(vehicleData: DeprecatedVehicleData, driveBalanceRange: Float): Int {
            val position = getSteeringBalance(vehicleData)
            val colorUndersteer =
                appUpdateManager.findColor("drive_understeer", false)
            val colorNeutral =
                appUpdateManager.findColor("drive_neutral", false)
            val colorOversteer =
                appUpdateManager.findColor("drive_oversteer", false)
            val colors = intArrayOf(colorUndersteer, colorNeutral, colorOversteer)
            val positions = floatArrayOf(-driveBalanceRange, 0f, driveBalanceRange)
            return interpolateColor(colors, positions, position.toFloat())
        }

        /**
         * Braking lands below zero and throttle above zero. Example: pedalForce 0.4 becomes 40,
         * and with pedalForceRange 100 the ratio is 0.4 from the coasting color toward the
         * throttle color.
         */
        fun brakingColor(vehicleData: DeprecatedVehicleData, pedalForceRange: Float): Int {
            val position = getPedalOrBrakingValue(vehicleData)
            val colorBraking = appUpdateManager.findColor("brakingPressure", false)
            val colorCoasting = appUpdateManager.findColor("coasting", false)
            val colorThrottle =
                appUpdateManager.findColor(
                    "throttlePosition",
                    false
                )
            val colors = intArrayOf(colorBraking, colorCoasting, colorThrottle)
            val positions = floatArrayOf(-pedalForceRange, 0f, pedalForceRange)
            return interpolateColor(colors, positions, position.toFloat())
        }

        /**
         * The stops are fixed at ±125 around zero, and the middle color is a parsed literal rather
         * than a theme key.
         */
        fun deltaTimeColor(position: Float): Int {
            val colors = intArrayOf(
                appUpdateManager.findColor("deltaTime_negative", false),
                Color.parseColor("#4d7e7f7f"),
                appUpdateManager.findColor("deltaTime_positive", false)
            )
            val positions = floatArrayOf(-125f, 0f, 125f)
            return interpolateColor(colors, positions,  position)
        }

        /**
         * Same scale with a caller-chosen symmetric range and a looked-up middle color.
         */
        fun deltaTimeColor(position: Float, deltaTimeColorPercentage: Float): Int {
            val colors = intArrayOf(
                appUpdateManager.findColor("deltaTime_negative", false),
                appUpdateManager.findColor("deltaTime_tie", false),
                appUpdateManager.findColor("deltaTime_positive", false)
            )
            val positions = floatArrayOf(-deltaTimeColorPercentage, 0f, deltaTimeColorPercentage)
            return interpolateColor(colors, positions, position)
        }
    }

}
