/*
 * Builds the text shown on a shareable summary of one recording: car, driver, track, time and
 * lap-count labels, plus formatted speed, acceleration and performance figures. Labels come from
 * the app's string resources and TimeFormatter, and speeds pass through UnitSettings so they
 * follow the user's units. The statistics getters load lap telemetry and read per-channel maxima,
 * logging instead of throwing when a channel is missing.
 */
package de.solrovik.pdea.ui.basic.display

import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.UnitSettings
import kotlin.math.max

class SharePictureModel(private val recording : Recording) {

    /**
     * Must be assigned before carName is read for a recording that has no car name but has a VIN,
     * because only that path queries it; otherwise the read throws.
     */
    internal lateinit var carDao: CarDao

    fun getBestLapLabel(fastestValidLap: Lap): String
        = App.get().getString(R.string.Analysis_SharePicture_Label_BestLapInfo, fastestValidLap.lapNumber.toString())

    fun getLapPointerLabel(fastestValidLap: Lap): String
        = App
            .get()
            .getString(R.string.Analysis_SharePicture_Label_LapPointer,
                fastestValidLap.lapNumber.toString(), recording.lapList.size.toString())

    val carName : String
        get() {
            // Prefers the name stored on the recording; without one, it looks up the car by VIN
            // and falls back to "Unknown" when the VIN is empty or no car matches.
            return if (recording.carName.isNullOrEmpty()) {
                if (recording.vin.isNullOrEmpty()) {
                    "Unknown"
                } else {
                    val queryBuilder = carDao.queryBuilder()
                    queryBuilder.where(CarDao.Properties.Vin.eq(recording.vin))
                    val car = queryBuilder.unique() as Car?
                    if (car != null) car.carName else "Unknown"
                }
            }
            else recording.carName
        }

    val driverName : String
        get() {
            val sb = StringBuilder()
            val userProfile = recording.userProfile

            // Missing profile or name parts become empty strings, so with no profile the result is
            // a single space.
            sb.append(userProfile?.givenname ?: "").append(' ')
                .append(userProfile?.surname ?: "")

            return sb.toString()
        }


    val dateTime : String get() = TimeFormatter.formatRecordingStart(recording)

    /**
     * With valueOnly set, only the bare count is returned; otherwise exactly one lap picks the
     * singular label, and any other count, zero included, picks the plural one.
     */
    fun getLapCountText(valueOnly: Boolean): String = if(valueOnly) recording.lapList.size.toString() else
        if(recording.lapList.size == 1) App.get().getString(R.string.Analysis_SharePicture_Label_Lap, recording.lapList.size.toString()) else
            App.get().getString(R.string.Analysis_SharePicture_Label_Laps, recording.lapList.size.toString())



    fun getRecordingTitle(valueOnly: Boolean) : String
        = TimeFormatter.formatTotalTime(recording, valueOnly)

    val trackName : String
        get() = recording.track?.name ?: ""

    val trackVariant: String
            get() = recording.track?.variantName ?: ""

    fun getLapTimeText(lap: Lap): String {
        return TimeFormatter.formatLapTime(lap)
    }

    val statistics: ShareStatistics
        get() {
            val lapList = recording.lapList
            var maxSpeed = 0f
            var maxLatAcceleration = 0f
            var maxLonAcceleration = 0f
            var averageSpeed = 0f

            // A missing channel or max throws at its !!, which is caught and logged. The rest of
            // that lap, its average speed included, is skipped, while maxima already taken from it
            // stay.
            lapList?.forEach { lap ->
                lap.loadData()
                try {
                    maxSpeed = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.SPEED]!!.max!!, maxSpeed)
                    maxLatAcceleration = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION]!!.max!!, maxLatAcceleration)
                    maxLonAcceleration = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LONGITUDE_ACCELERATION]!!.max!!, maxLonAcceleration)

                    averageSpeed += lap.averageSpeed
                } catch (ex: Exception) {
                    AppLogger.logThrowable(ex)
                }
            }

            val maxSpeedText = TimeFormatter.Formats.integerFormat.format(UnitSettings.convertDistance(maxSpeed))

            // Falls back to the fastest invalid lap; with neither, the score is 0. toInt
            // truncates, so 87.9 shows as 87.
            val bestLap = recording.fastestValidLap ?: recording.fastestInValidLap

            val performanceScore = (bestLap?.averagePerfIndex?.toInt() ?: 0).toString()

            val maxAcceleration = TimeFormatter.Formats.twoDecimalFormat.format(maxLatAcceleration) + " / " +
                    TimeFormatter.Formats.twoDecimalFormat.format(maxLonAcceleration)

            // The summed per-lap averages are converted, then divided by the lap count, clamped to
            // at least 1 so an empty list never divides by zero: laps averaging 100 and 120 give
            // 220 / 2 = 110.
            val avgSpeedText: String = App.get().getString(
                R.string.Analysis_StintSummary_Full_DataSet_1_AverageDeviation,
                TimeFormatter.Formats.integerFormat.format(UnitSettings.convertDistance(averageSpeed) / max(lapList?.size ?: 1, 1))
                        + " " + UnitSettings.getDistanceSuffix()
            )

            val statistics = ShareStatistics(
                maxSpeedText,
                maxAcceleration,
                performanceScore,
                avgSpeedText)

            // The separate lat and lon maxima with a g suffix are set only here; getLapStatistics
            // leaves them empty.
            statistics.maxLatAcceleration = TimeFormatter.Formats.twoDecimalFormat.format(maxLatAcceleration) + " g"
            statistics.maxLonAcceleration = TimeFormatter.Formats.twoDecimalFormat.format(maxLonAcceleration) + " g"

            return statistics
        }

    /**
     * Gives the same figures for one lap. A missing channel leaves it and every later value, the
     * performance score included, at 0. The average speed is always empty.
     */
    fun getLapStatistics(lap: Lap) : ShareStatistics {
        lap.loadData()

        var maxSpeed = 0f
        var maxLatAcceleration = 0f
        var maxLonAcceleration = 0f
        var averageDeviationSum = 0f

        try {
            maxSpeed = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.SPEED]!!.max!!, maxSpeed)
            maxLatAcceleration = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION]!!.max!!, maxLatAcceleration)
            maxLonAcceleration = max(lap.minMaxMap[TimeFormatter.TelemetryChannel.LONGITUDE_ACCELERATION]!!.max!!, maxLonAcceleration)

            averageDeviationSum += lap.averagePerfIndex
        } catch (ex: Exception) {
            AppLogger.logThrowable(ex)
        }

        val performanceScore = (averageDeviationSum / 1).toInt().toString()
        val maxSpeedText = TimeFormatter.Formats.integerFormat.format(UnitSettings.convertDistance(maxSpeed))

        return ShareStatistics(
                maxSpeedText,
            TimeFormatter.Formats.twoDecimalFormat.format(maxLatAcceleration) + " / " +
                    TimeFormatter.Formats.twoDecimalFormat.format(maxLonAcceleration),
            performanceScore,
            ""
        )
    }

    /**
     * maxLatLng holds the combined "lat / lon" text with two decimals and no unit.
     */
    class ShareStatistics(val maxSpeed: String, val maxLatLng: String, val performanceScore: String, val averageSpeed: String) {
        var maxLonAcceleration = ""
        var maxLatAcceleration = ""
    }
}
