/*
 * Plots lateral acceleration of the current lap across a horizontal window, as a line with a
 * translucent fill down to a zero line at mid-height. draw reuses one bitmap, and buildPaths
 * selects the samples between the bounds stored by setRange. It scales them by the lap's recorded
 * lateral acceleration extremes, made symmetric around zero. Any exception while building is
 * logged, and drawing continues with whatever paths were built.
 */
package de.solrovik.pdea.ui.analysis.progress

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

/**
 * The graph visualizing the lateral acceleration
 */
class LateralAccelerationGraph(val viewModel: AnalysisViewModel) {

    private val backgroundPaint = Paint()
    private val linePath = Path()
    private val scratchPath = Path()
    private val linePaint = Paint()
    private val fillPath = Path()
    private val fillPaint = Paint()
    private val centerPaint = Paint()

    /**
     * Set by draw before buildPaths derives pixelsPerG from it.
     */
    private var height = 0

    /**
     * Allocated on the first draw, then erased and reused by later draws.
     */
    var bitmap: Bitmap? = null
        private set

    private val segments = ArrayList<ProgressView.ProgressPathState>()

    private var rangeStart: Float = 0f
    private var rangeEnd: Float = 0f

    init {
        backgroundPaint.color = App.getColorById(R.color.dark_grey)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.strokeWidth = 4f
        backgroundPaint.isAntiAlias = true

        linePaint.color = Color.parseColor("#00990A")
        linePaint.isAntiAlias = true
        linePaint.strokeWidth = ScreenUtils.helper.dpToPx(1f).toFloat()
        linePaint.strokeCap = Paint.Cap.ROUND
        linePaint.strokeJoin = Paint.Join.ROUND
        linePaint.style = Paint.Style.STROKE

        fillPaint.color = Color.parseColor("#6600990A")
        fillPaint.isAntiAlias = true
        fillPaint.strokeWidth = 1f
        fillPaint.strokeCap = Paint.Cap.ROUND
        fillPaint.strokeJoin = Paint.Join.ROUND
        fillPaint.style = Paint.Style.FILL

        centerPaint.color = Color.argb(51, 239, 239, 244)
        centerPaint.isAntiAlias = true
        centerPaint.strokeWidth = ScreenUtils.helper.dpToPx(3f).toFloat()
        centerPaint.strokeCap = Paint.Cap.ROUND
        centerPaint.strokeJoin = Paint.Join.ROUND
        centerPaint.style = Paint.Style.FILL
    }

    /**
     * Pixels per g. With height 200 and a largest magnitude of 1.5 g it is about 66.7, so 0.75 g
     * plots at 200 - 2.25 * 66.7 = 50.
     */
    private var pixelsPerG = 0f

    /**
     * Calculate the view's paths based on the data of the current lap.
     */
    private fun buildPaths(startX: Float, endX: Float) {
        try {
            linePath.reset()
            fillPath.reset()
            linePath.reset()
            segments.clear()
            scratchPath.reset()
            // Returns with empty paths if the current lap, its sample list or its lateral
            // acceleration extremes are missing.
            val lap = viewModel.getCurrentLap() ?: return
            val vehicleDataList = lap.vehicleDataList ?: return

            val lateralAccelerationRangeD =
                lap.minMaxMap[TimeFormatter.TelemetryChannel.LATITUDE_ACCELERATION] ?: return

            val data = lap.findVehicleDataBetween((rangeStart).toLong(), (rangeEnd).toLong())

            // Uses the larger magnitude so zero stays at height/2 even when the extremes are
            // lopsided.
            val lateralAccelerationRange = Math.max(
                lateralAccelerationRangeD.max!!,
                Math.abs(lateralAccelerationRangeD.min!!)
            )
            pixelsPerG = height / (2f * lateralAccelerationRange)

            val horizontalSteps = endX - startX
            val step = horizontalSteps / data.size

            val maxLaps = 720
            // Keeps about 720 points by plotting only samples whose id is a multiple of every.
            // Skipped samples still advance i.
            val every: Int = if (data.size > maxLaps) (data.size / maxLaps) else 1

            // Starts at 1 and rises once per sample, so after the loop i equals 1 plus the sample
            // count.
            var i = 1f
            var isMove = true
            for (value: DeprecatedVehicleData in data) {
                if (value.id!! % every != 0L) {
                    i += 1
                    continue
                }
                // The first plotted point is pinned to startX, and later ones go to startX + i *
                // step.
                if (isMove) {
                    linePath.moveTo(
                        startX,
                        height - (value.lateralAcceleration + lateralAccelerationRange) * pixelsPerG
                    )
                    fillPath.moveTo(
                        startX,
                        height - (value.lateralAcceleration + lateralAccelerationRange) * pixelsPerG
                    )
                    isMove = false
                } else {
                    linePath.lineTo(
                        startX + i * step,
                        height - (value.lateralAcceleration + lateralAccelerationRange) * pixelsPerG
                    )
                    fillPath.lineTo(
                        startX + i * step,
                        height - (value.lateralAcceleration + lateralAccelerationRange) * pixelsPerG
                    )
                }
                i += 1
            }
            // Here i - 1 equals the sample count, so the fill closes at startX + size * step,
            // which is endX, then runs back along the zero line.
            fillPath.lineTo(startX + (i - 1) * step, height / 2f)
            fillPath.lineTo(startX, height / 2f)
        } catch (e: Exception) {
            // Catches failures such as a null id or extreme. The paths keep whatever was added
            // before the failure.
            AppLogger.logException(e)
        }
    }

    fun draw(width: Int, height: Int, startX: Float, endX: Float): Canvas {
        this.height = height
        // Only the first call allocates. Later calls erase that bitmap to transparent and reuse
        // it, so its size stays that of the first call.
        if (this.bitmap == null) {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else this.bitmap!!.eraseColor(0)
        val canvas = Canvas(this.bitmap!!)


        // Build the paths and draw the background
        buildPaths(startX, endX)

        val corner = 12f
        canvas.drawRoundRect(
            RectF(startX, 2f, endX, height - 2f),
            corner,
            corner,
            backgroundPaint
        )

        // Fill the area below the line
        canvas.drawPath(this.fillPath, fillPaint)

        // Draw the line path
        canvas.drawPath(this.linePath, linePaint)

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
     * Stores the window read by the next buildPaths.
     */
    fun setRange(rangeStart: Float, rangeEnd: Float) {
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
    }

}
