/*
 * Draws the time gap between the selected lap and a reference lap into a new bitmap, as a filled,
 * color-graded curve around a zero line. updateMinMax must run first. On a background thread it
 * gets a LapMatcher from the cache, stores a smoothed delta for each matched sample, and derives a
 * vertical range that is symmetric around zero. draw then calls buildPaths, which reads those
 * deltas for the samples inside the bounds stored by setRange. It builds a fill path and an
 * outline path, plus a horizontal gradient colored by how the delta is trending. When a lap is
 * selected but it is the reference, or the matcher is not yet published, buildPaths empties both
 * paths, so only the background and center line show.
 */
package de.solrovik.pdea.ui.analysis.progress

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.cache.CacheManager
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.telemetry.graph.ColorScales
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.LapMatcher
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.BoundedQueue
import org.jetbrains.anko.doAsync
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The graph visualizing the delta time
 */
class DeltaTimeGraph(val viewModel: AnalysisViewModel) {

    private val backgroundPaint = Paint()
    private val gradientPath = Path()
    private val strokePath = Path()
    private val linePaint = Paint()
    private val centerPaint = Paint()
    private val gradientPaint = Paint()
    private val highlightPaint = Paint()

    /**
     * Bitmap height in pixels. draw stores it before buildPaths, because the vertical scale
     * depends on it.
     */
    private var height = 0

    /**
     * Holds the latest rendering. Each draw replaces it with a newly allocated bitmap.
     */
    var bitmap: Bitmap? = null
        private set

    /**
     * Window bounds, truncated to Long when passed to findVehicleDataBetween to pick the plotted
     * samples.
     */
    private var rangeStart: Float = 0f
    private var rangeEnd: Float = 0f

    /**
     * Only sizes the trend queue in buildPaths: 1 * 1000 / 100 gives a capacity of 10.
     */
    private val sampleInterval: Float = 1f
    @Volatile private lateinit var matchedVehicleData: LapMatcher

    init {
        backgroundPaint.color = App.getColorById(R.color.dark_grey)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.isAntiAlias = true

        linePaint.color = Color.parseColor("#00990A")
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = ScreenUtils.helper.dpToPx(1f).toFloat()
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeJoin = Paint.Join.ROUND
        linePaint.style = Paint.Style.FILL_AND_STROKE

        // Alpha 51 of 255 keeps the zero line faint over the fill.
        centerPaint.color = Color.argb(51, 239, 239, 244)
        centerPaint.isAntiAlias = true
        centerPaint.strokeWidth = ScreenUtils.helper.dpToPx(3f).toFloat()
        centerPaint.strokeCap = Paint.Cap.ROUND
        centerPaint.strokeJoin = Paint.Join.ROUND
        centerPaint.style = Paint.Style.FILL

        gradientPaint.color = Color.BLUE
        gradientPaint.isAntiAlias = true
        gradientPaint.strokeWidth = ScreenUtils.helper.dpToPx(3f).toFloat()
        gradientPaint.strokeCap = Paint.Cap.ROUND
        gradientPaint.strokeJoin = Paint.Join.ROUND
        gradientPaint.style = Paint.Style.FILL

        // Half-transparent white used for the outline stroked over the gradient fill.
        highlightPaint.color = Color.argb(127, 255, 255, 255)
        highlightPaint.isAntiAlias = true
        highlightPaint.strokeWidth = ScreenUtils.helper.dpToPx(1.5f).toFloat()
        highlightPaint.strokeCap = Paint.Cap.ROUND
        highlightPaint.strokeJoin = Paint.Join.ROUND
        highlightPaint.style = Paint.Style.STROKE
    }

    /**
     * Smoothed delta in seconds. Each new sample blends into the value left by the previous one.
     */
    private var deltaTime: Float = 0f
    /**
     * After updateMinMax these bounds are symmetric (minDelta == -maxDelta) and fix the plot's
     * vertical range.
     */
    private var minDelta: Float = 0f
    private var maxDelta: Float = 0f
    /**
     * Pixels per second of delta, recomputed on every build.
     */
    private var scale: Float = 0f
    private var currentY: Float = 0f
    private var currentX: Float = 0f

    private var pointX: Float = 0f
    private var pointY: Float = 0f

    /**
     * Kept from the last build that produced at least two colors, so a build with fewer colors
     * reuses the older shader.
     */
    private var gradient: LinearGradient? = null
    private val gradientColors = ArrayList<Int>()

    /**
     * Colors a sample by the change, in milliseconds, between its delta and the queue's first
     * entry. For example, a first entry of 0.20 s and a value of 0.26 s pass 60 to
     * ColorScales.deltaTimeColor.
     */
    private fun addGradientColor(
        value: Float,
        deltaQueue: BoundedQueue<Float>
    ) {
        gradientColors.add(ColorScales.deltaTimeColor((value - deltaQueue.getFirst()) * 1000f))
    }

    /**
     * Calculate the view's paths and their gradient colors based on the data of the selected lap.
     */
    private fun buildPaths(startX: Float, endX: Float) {
        // With no selected lap this returns before the resets, so the paths from the previous
        // build remain.
        val lap = viewModel.selectedLap.get() ?: return
        gradientPath.reset()
        strokePath.reset()

        // Leaves both paths empty when the selected lap is the reference or updateMinMax has not
        // yet published a matcher.
        if (viewModel.isCurrentLapReference() || !this::matchedVehicleData.isInitialized)
            return

        val vehicleDataList = lap.findVehicleDataBetween((rangeStart).toLong(), (rangeEnd).toLong())

        // Half-height of the plot in seconds, taken as the larger magnitude of the two bounds.
        // Height 200 and a range of 0.8 give a scale of 125 px per second.
        val lateralAccelerationRange = maxOf(maxDelta, abs(minDelta))
        scale = height / (2f * lateralAccelerationRange)

        val horizontalSteps = endX - startX
        val step = horizontalSteps / vehicleDataList.size

        val maxLaps = 720
        // Thins long windows to about 720 points. With 1440 samples, every is 2 and only samples
        // whose id is a multiple of 2 are plotted. Skipped samples still advance i, so x stays
        // proportional to position in the list.
        val every: Int = if (vehicleDataList.size > maxLaps) (vehicleDataList.size / maxLaps) else 1

        var i = 0f
        var isMove = true

        val deltaQueue = BoundedQueue<Float>((sampleInterval * 1000f / 100f).toInt())

        for (data in vehicleDataList) {
            if (data.id!! % every != 0L) {
                i += 1
                continue
            }
            // Samples with no stored delta are dropped without advancing i.
            var data2 = matchedVehicleData.getDistance(data) ?: continue
            if (viewModel.isDeltaInverted()) data2 *= -1f
            deltaQueue.add(data2)

            // Puts zero delta at height/2 with positive values upward. With height 200 and scale
            // 125, a delta of 0.4 gives 200 - 1.2 * 125 = 50.
            val lineY = height - (data2 + lateralAccelerationRange) * scale

            // The first plotted sample sits at startX whatever i is. The path then drops from it
            // to the center line before heading to the next point.
            if (isMove) {
                currentY = lineY
                currentX = startX
                gradientPath.moveTo(
                    currentX,
                    currentY
                )
                gradientPath.lineTo(currentX, height / 2f)

                // Add the gradient color for this sample
                addGradientColor(data2, deltaQueue)

                isMove = false
            } else {
                // Add the gradient color for this sample
                addGradientColor(data2, deltaQueue)

                pointX = startX + i * step
                pointY = height - (data2 + lateralAccelerationRange) * scale
                gradientPath.lineTo(pointX, pointY)
                currentX = pointX
                currentY = pointY
            }
            i += 1
        }
        // Copies the open curve before closing it, so the outline follows only the data while the
        // fill path gets the closing segments.
        strokePath.set(gradientPath)
        // Closes the fill down to the zero line and back to startX, so the shaded area lies
        // between the curve and zero.
        gradientPath.lineTo(currentX, height / 2f)
        gradientPath.lineTo(startX, height / 2f)

        // LinearGradient needs at least two colors. With null positions they are spread evenly
        // from startX to endX, regardless of where their samples were plotted.
        if (this.gradientColors.size > 1) {
            this.gradient = LinearGradient(
                startX,
                0f,
                endX,
                0f,
                this.gradientColors.toIntArray(),
                null,
                Shader.TileMode.CLAMP
            )
        }
        // Cleared after each build so colors do not accumulate across draws.
        this.gradientColors.clear()
    }

    /**
     * Returns at once when the selected lap is the reference. Inside the task, nothing happens
     * without a reference lap, and the curve stays hidden until the task finishes.
     */
    fun updateMinMax() {
        val referenceLap = viewModel.referenceLap.get()
        val currentLap = viewModel.selectedLap.get()

        if (viewModel.isCurrentLapReference()) return

        // Runs off the calling thread and writes deltaTime, minDelta and maxDelta, then, once its
        // distances are filled, matchedVehicleData, which buildPaths reads.
        doAsync {
            if (referenceLap != null) {
                val deltaMinMax = Lap.MinMax()
                val cacheManager = CacheManager.getInstance(App.get())
                // These !! calls throw inside the task if the selected lap is null or the cache
                // returns no matcher.
                val matchedVehicleData = cacheManager.prepareDelta(currentLap!!, referenceLap)!!

                for (data in matchedVehicleData.getReferenceMatches().keys) {
                    val data1 = matchedVehicleData.getReferenceMatches()[data] ?: continue
                    // Time of the matched reference sample since the reference lap start
                    val referenceOffset = data1.cpuTimestamp!! - referenceLap.timestampStart!!
                    // Raw delta is how much later, in seconds, this sample falls in its lap than
                    // its matched reference sample, blended 15/85 with the previous value. For
                    // example, 10500 ms against 10000 ms gives 0.5, and with a previous value of
                    // 0.2 the result is 0.075 + 0.17 = 0.245.
                    deltaTime = (data.cpuTimestamp!! - currentLap.timestampStart!! - referenceOffset) / 1000f * 0.15f + deltaTime * 0.85f
                    matchedVehicleData.putDistance(data, deltaTime)

                    deltaMinMax.min = min(
                        deltaMinMax.min!!,
                        deltaTime
                    )
                    deltaMinMax.max = max(
                        deltaMinMax.max!!,
                        deltaTime
                    )
                }
                minDelta = deltaMinMax.min!!
                maxDelta = deltaMinMax.max!!
                // Makes the bounds symmetric around zero. Min -0.8 and max 0.5 become -0.8 and
                // 0.8, while min -0.3 and max 0.5 become -0.5 and 0.5.
                if (abs(minDelta) > maxDelta) {
                    maxDelta = abs(minDelta)
                } else {
                    minDelta = -maxDelta
                }
                // Assigned only after every delta is stored, so buildPaths never reads a
                // half-filled matcher.
                this@DeltaTimeGraph.matchedVehicleData = matchedVehicleData

                AppLogger.logDebug("minMax: $minDelta $maxDelta")
            }
        }
    }

    /**
     * Allocates a fresh bitmap of the given size on each call and returns a canvas drawing into
     * it. startX and endX bound the plot horizontally.
     */
    fun draw(width: Int, height: Int, startX: Float, endX: Float): Canvas {
        // Must precede buildPaths, which derives the scale from it.
        this.height = height
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(this.bitmap!!)

        // Build the paths and draw the background
        buildPaths(startX, endX)

        val corner = 12f
        // The background spans startX to endX and is inset 2 px from the top and bottom.
        canvas.drawRoundRect(
            RectF(startX, 2f, endX, height - 2f),
            corner,
            corner,
            backgroundPaint
        )

        // Fill the area with the gradient
        if (!viewModel.isCurrentLapReference()) {
            // With no gradient built yet, the paint keeps whatever shader it already had.
            gradient?.let {
                gradientPaint.shader = it
            }
            canvas.drawPath(this.gradientPath, gradientPaint)
        }

        // Draw white path ontop of the gradient line
        canvas.drawPath(this.strokePath, highlightPaint)

        // Draw the center line
        canvas.drawLine(
            startX,
            height / 2f,
            endX, height / 2f,
            centerPaint
        )

        return canvas
    }

    /**
     * Takes effect at the next draw; nothing is rebuilt here.
     */
    fun setRange(rangeStart: Float, rangeEnd: Float) {
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
    }

}
