/*
 * Renders a g-force gauge into an off-screen bitmap: update takes each vehicle sample in, and
 * drawFrame paints the latest state for getRenderedBitmap to return. update records peak lateral
 * and longitudinal readings, clamps the live values to ±1.5 g to place a dot and push a fading
 * trail entry, and turns wheel slip, oversteer and understeer into stepped percentages with
 * running peaks. drawFrame reads only the fields update leaves behind. It draws the background,
 * trail, dot and peak texts, and in the wide layout it also draws three tick arcs with their
 * icons. The constructor injects dependencies before loading resources, because paint colours come
 * from the injected repository.
 */
package de.solrovik.pdea.gauge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.TimeFormatter.Formats
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.ExpiringDeque
import de.solrovik.pdea.util.FadingValue
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.SlipUtils
import de.solrovik.pdea.telemetry.graph.ColorScales
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

/**
 * Positions are in back-buffer pixels; dotX and dotY are offsets from the centre, positive to the
 * right and downward.
 */
class GForceGauge(private var context: Context) {
    private var backgroundBitmap: Bitmap? = null
    /**
     * One bitmap reused for every frame: drawFrame erases it, redraws it and publishes it as
     * outputBitmap, so a bitmap a caller holds is overwritten by the next frame.
     */
    private var backBuffer: Bitmap? = null
    private var dotBitmap: Bitmap? = null
    private var dotX = 0f
    private var dotY = 0f
    /**
     * The getter gets a different JVM name because the explicit getHeight() below would otherwise
     * clash with the generated one; 163 with width 293 is the wide layout.
     */
    @get:JvmName("heightProperty") var height = 163
    private var width = 293
    private var centerX = 0f
    private var centerY = 0f
    private var compactMode = false

    private var textPaint: Paint? = null
    private var gridPaint: Paint? = null
    private var dotPaint: Paint? = null

    private var slipPaint: Paint? = null
    private var slipIcon: Bitmap? = null
    private var slipIconAlt: Bitmap? = null
    private var slipIndicatorIcon: Bitmap? = null
    private var wheelSlip = 0f
    private var smoothedWheelSlip = 0f

    private var oversteerPaint: Paint? = null
    private var oversteerIcon: Bitmap? = null
    private var oversteerIconAlt: Bitmap? = null
    private var oversteerIndicatorIcon: Bitmap? = null
    private var oversteerLevel = 0f
    private var smoothedOversteer = 0f

    private var understeerIcon: Bitmap? = null
    private var understeerIconAlt: Bitmap? = null
    private var understeerIndicatorIcon: Bitmap? = null
    private var understeerLevel = 0f
    private var smoothedUndersteer = 0f

    private var lastVehicleData: DeprecatedVehicleData? = null
    private var lateralAcceleration = 0f
    private var longitudinalAcceleration = 0f
    private var gLevel = 0

    /**
     * Trail of past dot positions; drawFrame iterates it and calls update() on each entry before
     * drawing it with that entry's colour and alpha.
     */
    private val sampleQueue = ExpiringDeque(10000)
    /**
     * drawFrame shows the minimum of the left and braking buffers and the maximum of the right and
     * acceleration buffers, so these hold raw, unclamped readings split by sign.
     */
    private val leftLateralAverage = SampleBuffer(10000)
    private val rightLateralAverage = SampleBuffer(10000)
    private val brakingAverage = SampleBuffer(10000)
    private val accelerationAverage = SampleBuffer(10000)
    /**
     * Hold quantized levels; each buffer's maxValue becomes the peak marker on its arc.
     */
    private val slipAverage = SampleBuffer(10000)
    private val oversteerAverage = SampleBuffer(10000)
    private val understeerAverage = SampleBuffer(10000)

    /**
     * Set once from the first clamped sample; Float.MIN_VALUE marks "not yet set".
     */
    private var initialLongitudinal = Float.MIN_VALUE
    private var initialLateral = Float.MIN_VALUE

    /**
     * Degrees on the Canvas, where 0 points right and angles grow clockwise because y grows
     * downward: 142–218 spans the left side, 322–355 the right just above centre, 4–37 the right
     * just below.
     */
    private var arcStart = 142f
    private var arcSweep = 76f
    private var upperArcStart = 322f
    private var upperArcSweep = 33f
    private var lowerArcStart = 4f
    private var lowerArcSweep = 33f

    /**
     * Height at which quantizeToStep uses its steps unscaled.
     */
    private val referenceHeight = 350f
    private val slipStep = 5.45f
    private val oversteerStep = 12.15f
    private val understeerStepLow = 12.15f
    private val understeerStepMid = 11f
    private val understeerStepHigh = 12.15f

    /**
     * initResources reads paint colours from this, so it must be injected first.
     */
    lateinit var appUpdateManager: CarRepository

    private var outputBitmap: Bitmap? = null
    private lateinit var canvas: Canvas
    /**
     * Left edge of the 163-px background in the wide layout: 65 + 163/2 = 146.5 = 293/2, which
     * centres it.
     */
    private var offsetX = 65f

    init {
        // Must run before initResources, which dereferences the lateinit appUpdateManager.
        App.get().getTrackImporter().inject(this)
        initResources()
        System.currentTimeMillis()
    }

    /**
     * Rounds the magnitude of value up to a whole multiple of a step divided by
     * height/referenceHeight, dropping the sign. At height 163 the scale is 0.4657, so the mid
     * step applies: slipStep 5.45 becomes about 11.70, and a slip of 20 gives ceil(1.709) = 2
     * steps, about 23.40. Zero stays zero.
     */
    private fun quantizeToStep(value: Float, baseStep: Float, mediumStep: Float, highStep: Float): Float {
        val scale = height.toFloat() / referenceHeight

        val step = when {
            scale > 1f -> highStep / scale
            scale < 1f -> mediumStep / scale
            else -> baseStep / scale
        }

        return (step * ceil(Math.abs(value / step))).toFloat()
    }

    /**
     * Draws coloured ticks between radii 92 and 101, spaced sweepAngle/ticks apart, from
     * startAngle up to but not including endAngle; an endAngle of 0 draws nothing. With 142, 76,
     * 26 and an end of 162.46, ticks land at 142, 144.92 … 159.54.
     */
    private fun drawArcTicks(canvas: Canvas, startAngle: Float, sweepAngle: Float, endAngle: Float, ticks: Int, paint: Paint) {
        if (endAngle == 0f) {
            return
        }
        val increment = sweepAngle / ticks
        var angle = startAngle
        while (angle < endAngle) {
            val startX = (width / 2f + cos(angle * Math.PI / 180) * 92).toFloat()
            val startY = (height / 2f + 92 * sin(angle * Math.PI / 180)).toFloat()
            val endX = (width / 2f + cos(angle * Math.PI / 180) * 101).toFloat()
            val endY = (height / 2f + 101 * sin(angle * Math.PI / 180)).toFloat()
            canvas.drawLine(startX, startY, endX, endY, paint)
            angle += increment
        }
    }

    /**
     * Mirror of drawArcTicks: walks down from startAngle + sweepAngle and draws each tick while
     * the angle is at or above endAngle, so the fill grows from the arc's far end.
     */
    private fun drawReversedArcTicks(canvas: Canvas, startAngle: Float, sweepAngle: Float, endAngle: Float, ticks: Int, paint: Paint) {
        if (endAngle == 0f) {
            return
        }
        val increment = sweepAngle / ticks
        var angle = startAngle + sweepAngle
        while (endAngle <= angle) {
            val startX = (width / 2f + cos(angle * Math.PI / 180) * 92).toFloat()
            val startY = (height / 2f + 92 * sin(angle * Math.PI / 180)).toFloat()
            val endX = (width / 2f + cos(angle * Math.PI / 180) * 101).toFloat()
            val endY = (height / 2f + 101 * sin(angle * Math.PI / 180)).toFloat()
            canvas.drawLine(startX, startY, endX, endY, paint)
            angle -= increment
        }
    }

    /**
     * Grey scale across the full sweep at radii 94 to 99, inside the 92–101 span of the coloured
     * ticks, so coloured ticks drawn later cover them.
     */
    private fun drawOuterTicks(canvas: Canvas, startAngle: Float, sweepAngle: Float, ticks: Int, paint: Paint) {
        val increment = sweepAngle / ticks
        var angle = startAngle
        while (angle < startAngle + sweepAngle) {
            val startX = (width / 2f + cos(angle * Math.PI / 180) * 94).toFloat()
            val startY = (height / 2f + 94 * sin(angle * Math.PI / 180)).toFloat()
            val endX = (width / 2f + cos(angle * Math.PI / 180) * 99).toFloat()
            val endY = (height / 2f + 99 * sin(angle * Math.PI / 180)).toFloat()
            canvas.drawLine(startX, startY, endX, endY, paint)
            angle += increment
        }
    }

    /**
     * One tick at a single angle, used as the peak marker on an arc; paint must be non-null.
     */
    private fun drawAngleLine(canvas: Canvas, angle: Float, paint: Paint?) {
        val startX = (width / 2f + cos(angle * Math.PI / 180) * 92).toFloat()
        val startY = (height / 2f + 92 * sin(angle * Math.PI / 180)).toFloat()
        val endX = (width / 2f + cos(angle * Math.PI / 180) * 101).toFloat()
        val endY = (height / 2f + 101 * sin(angle * Math.PI / 180)).toFloat()
        canvas.drawLine(startX, startY, endX, endY, paint!!)
    }

    /**
     * Loads and scales every bitmap and paint once, then creates the back buffer at the current
     * width and height and binds canvas to it.
     */
    private fun initResources() {
        val application = App.get()

        backgroundBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.gforce_background_100),
            163, 163, true
        )

        dotBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.gforce_dot_yellow_16),
            26, 26, true
        )

        dotX = 0f
        dotY = 0f

        // Uses the wide defaults; enableCompactMode recomputes these.
        centerX = width / 2f
        centerY = height / 2f

        dotPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
        }

        textPaint = Paint().apply {
            isAntiAlias = true
            color = Color.WHITE
            typeface = PorscheTypefaces.getTypeface(context, 6)
            textSize = 14.67f
        }

        gridPaint = Paint().apply {
            isAntiAlias = true
            color = Color.rgb(216, 216, 216)
            strokeWidth = 2f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.BEVEL
        }

        slipPaint = Paint().apply {
            isAntiAlias = true
            color = appUpdateManager.findColor("slip", false)
            strokeWidth = 2f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }

        oversteerPaint = Paint().apply {
            isAntiAlias = true
            color = appUpdateManager.findColor("drive_oversteer_understeer", false)
            strokeWidth = 2f
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
        }

        slipIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.wheelslip_white_24),
            39, 39, true
        )

        slipIconAlt = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.wheelslip_0_5_white_24),
            39, 39, true
        )

        oversteerIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.oversteer_white_24),
            39, 39, true
        )

        oversteerIconAlt = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.oversteer_0_5_white_24),
            39, 39, true
        )

        understeerIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.understeer_white_24),
            39, 39, true
        )

        understeerIconAlt = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(application.resources, R.drawable.understeer_0_5_white_24),
            39, 39, true
        )

        backBuffer = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        canvas = Canvas(backBuffer!!)
    }

    fun getHeight(): Int {
        return height
    }

    fun getRenderedBitmap(): Bitmap? {
        return outputBitmap
    }

    /**
     * Rebuilds the whole image from fields alone, so it shows whatever the last update left;
     * canvas must already exist from initResources.
     */
    fun drawFrame() {
        canvas.save()
        // Clears to transparent so nothing from the previous frame remains.
        backBuffer!!.eraseColor(0)

        // Until the left buffer holds a sample, each frame adds 0 to all four peak buffers, so min
        // and max have a value to format before real readings arrive.
        if (leftLateralAverage.size == 0) {
            leftLateralAverage.addSample(0f)
            rightLateralAverage.addSample(0f)
            brakingAverage.addSample(0f)
            accelerationAverage.addSample(0f)
        }

        canvas.drawBitmap(backgroundBitmap!!, offsetX, 0f, null as Paint?)

        try {
            // Any exception during the trail pass is swallowed, so the dot and texts are still
            // drawn.
            val iterator = sampleQueue.iterator()
            while (iterator.hasNext()) {
                val expiringDequeEntry = iterator.next()
                val value = expiringDequeEntry.sample

                value.update()
                // The colour is set before the alpha because setColor also replaces the paint's
                // alpha.
                dotPaint!!.color = value.priority
                dotPaint!!.alpha = value.alpha
                // type and group are the x and y offsets from the centre, and value/2 is the
                // radius.
                canvas.drawCircle(centerX + value.type, centerY + value.group, value.value / 2f, dotPaint!!)
            }
        } catch (e: Exception) {
        }

        val bitmap = dotBitmap
        // Centres the 26-px dot on its offset: with dotX = -24.45 in the wide layout, left = 146.5
        // - 24.45 - 13 = 109.05.
        val dotLeft = centerX + dotX - (bitmap!!.getWidth() / 2).toFloat()
        val dotTop = centerY + dotY - (bitmap.getHeight() / 2).toFloat()

        canvas.drawBitmap(bitmap, dotLeft, dotTop, null as Paint?)

        val decimalFormat = Formats.oneDecimalFormat
        // Left and braking show the most negative reading, right and acceleration the largest;
        // braking sits at the top and acceleration at the bottom, matching dotY being negative
        // under braking.
        val leftLateralValue = decimalFormat.format(leftLateralAverage.minValue())
        canvas.drawText(leftLateralValue, offsetX + 3.46f,
            86.39f, textPaint!!)

        val rightLateralValue = decimalFormat.format(rightLateralAverage.maxValue())
        canvas.drawText(rightLateralValue, offsetX + 136.84f,
            86.39f, textPaint!!)

        val brakingValue = decimalFormat.format(brakingAverage.minValue())
        canvas.drawText(brakingValue, centerX - 13.04f,
            22.92f, textPaint!!)

        val accelerationValue = decimalFormat.format(accelerationAverage.maxValue())
        canvas.drawText(accelerationValue, centerX - 13.04f,
            149.96f, textPaint!!)

        // Arcs at radius 101 and the side icons extend past the 163-px background, so the compact
        // layout leaves them out.
        if (!compactMode) {
            drawOuterTicks(canvas, arcStart, arcSweep, 26, gridPaint!!)

            if (wheelSlip > 0f) {
                // Live slip fills ticks up to the interpolated angle; the block below adds a
                // single marker at the smoothed peak.
                val arcEnd = interpolateArcEnd(arcStart, arcSweep, wheelSlip, 26)
                drawArcTicks(canvas, arcStart, arcSweep, arcEnd, 26, slipPaint!!)
            }

            if (smoothedWheelSlip > 0f) {
                val arcEnd = interpolateArcEnd(arcStart, arcSweep, smoothedWheelSlip, 26)
                drawAngleLine(canvas, arcEnd, slipPaint)
            }

            drawOuterTicks(canvas, upperArcStart, upperArcSweep, 12, gridPaint!!)

            if (understeerLevel > 0f) {
                // Reflects the interpolated angle about the arc's far end so understeer fills from
                // 355 downward: level 23.62 interpolates to 330.25, giving 355 - 8.25 = 346.75,
                // and ticks run from 355 down to about 346.75.
                val endAngle = upperArcStart + upperArcSweep - (interpolateArcEnd(upperArcStart, upperArcSweep, understeerLevel, 12) - upperArcStart)
                drawReversedArcTicks(canvas, upperArcStart, upperArcSweep, endAngle, 12, oversteerPaint!!)
            }

            if (smoothedUndersteer > 0f) {
                val endAngle = (upperArcStart + upperArcSweep) - (interpolateArcEnd(upperArcStart, upperArcSweep, smoothedUndersteer, 12) - upperArcStart)
                drawAngleLine(canvas, endAngle, oversteerPaint!!)
            }

            drawOuterTicks(canvas, lowerArcStart, lowerArcSweep, 12, gridPaint!!)

            if (oversteerLevel > 0f) {
                val arcEnd = interpolateArcEnd(lowerArcStart, lowerArcSweep, oversteerLevel, 12)
                drawArcTicks(canvas, lowerArcStart, lowerArcSweep, arcEnd, 12, oversteerPaint!!)
            }

            if (smoothedOversteer > 0f) {
                val arcEnd = interpolateArcEnd(lowerArcStart, lowerArcSweep, smoothedOversteer, 12)
                drawAngleLine(canvas, arcEnd, oversteerPaint)
            }

            if (slipIndicatorIcon != null) {
                val icon = slipIndicatorIcon!!
                // Slip icon at the left edge, vertically centred; understeer icon at the right
                // just above the centre line, oversteer 9.77 px below it, next to their arcs.
                canvas.drawBitmap(icon, 0f, centerY - icon.height / 2f, null as Paint?)
            }

            if (understeerIndicatorIcon != null) {
                val icon = understeerIndicatorIcon!!
                canvas.drawBitmap(icon, width - 8.15f - icon.width, centerY - icon.height, null as Paint?)
            }

            if (oversteerIndicatorIcon != null) {
                val icon = oversteerIndicatorIcon!!
                canvas.drawBitmap(icon, width - 8.15f - icon.width, centerY + 9.77f, null as Paint?)
            }
        }

        // Publishes the same back-buffer instance every frame.
        canvas.restore()
        outputBitmap = backBuffer
    }

    /**
     * Switches to a square 163-px layout with the background at x 0 and recentres; drawFrame then
     * omits arcs and icons.
     */
    fun enableCompactMode() {
        compactMode = true
        width = 163
        height = 163
        centerX = width / 2f
        centerY = height / 2f
        offsetX = 0f
    }

    /**
     * Updates every field drawFrame reads from one sample; an exception is logged and leaves the
     * fields partly updated.
     */
    fun update(vehicleData: DeprecatedVehicleData) {
        // The first sample becomes the reference for the 66 ms check at the end.
        if (lastVehicleData == null) {
            lastVehicleData = vehicleData
        }

        try {
            lateralAcceleration = vehicleData.lateralAcceleration
            longitudinalAcceleration = vehicleData.longitudinalAcceleration

            // Peaks are recorded before clamping, so texts can exceed 1.5 while the dot cannot;
            // zero counts as right or accelerating.
            if (lateralAcceleration < 0f) {
                leftLateralAverage.addSample(lateralAcceleration)
            } else {
                rightLateralAverage.addSample(lateralAcceleration)
            }

            if (longitudinalAcceleration < 0f) {
                brakingAverage.addSample(longitudinalAcceleration)
            } else {
                accelerationAverage.addSample(longitudinalAcceleration)
            }

            // Clamps to ±1.5 g, the dot's full travel.
            if (lateralAcceleration < -1.5f) {
                lateralAcceleration = -1.5f
            }
            if (lateralAcceleration > 1.5f) {
                lateralAcceleration = 1.5f
            }
            if (longitudinalAcceleration < -1.5f) {
                longitudinalAcceleration = -1.5f
            }
            if (longitudinalAcceleration > 1.5f) {
                longitudinalAcceleration = 1.5f
            }

            if (initialLongitudinal == Float.MIN_VALUE) {
                initialLongitudinal = longitudinalAcceleration
            }

            if (initialLateral == Float.MIN_VALUE) {
                initialLateral = lateralAcceleration
            }

            // Each sample starts with the alt icon and switches to the full one only above 1; slip
            // at or below 1 is zeroed, so no fill is drawn.
            slipIndicatorIcon = slipIconAlt
            wheelSlip = SlipUtils.getMaxAbsoluteSlip(vehicleData)

            if (wheelSlip > 1f) {
                slipIndicatorIcon = slipIcon
            } else {
                wheelSlip = 0f
            }

            wheelSlip = quantizeToStep(wheelSlip, slipStep, slipStep, slipStep)
            slipAverage.addSample(wheelSlip)
            smoothedWheelSlip = slipAverage.maxValue()

            if (vehicleData.wpoOversteer != null) {
                // Scaled to a percentage with the sign flipped, so a wpoOversteer of -0.2 gives 20
                // and the full icon; when the reading is null all oversteer fields keep their last
                // values.
                oversteerLevel = vehicleData.wpoOversteer!! * -100f
                oversteerIndicatorIcon = oversteerIconAlt

                if (oversteerLevel > 0) {
                    oversteerIndicatorIcon = oversteerIcon
                }

                // At height 163 the step is about 26.09, so 20 becomes 26.09; on the lower arc
                // that interpolates to 4 + 4 × 2.75 = 15 degrees.
                oversteerLevel = quantizeToStep(oversteerLevel, oversteerStep, oversteerStep, oversteerStep)
                oversteerAverage.addSample(oversteerLevel)
                smoothedOversteer = oversteerAverage.maxValue()
            }

            if (vehicleData.wpoUndersteer != null) {
                understeerLevel = vehicleData.wpoUndersteer!! * 100f
                understeerIndicatorIcon = understeerIconAlt

                if (understeerLevel > 0) {
                    understeerIndicatorIcon = understeerIcon
                }

                // Below the reference height the mid step applies, about 23.62 at height 163.
                understeerLevel = quantizeToStep(understeerLevel, understeerStepLow, understeerStepMid, understeerStepHigh)
                understeerAverage.addSample(understeerLevel)
                smoothedUndersteer = understeerAverage.maxValue()
            }

            // Maps 0–1.5 g to 0–48.9 px from the centre; lateral -0.75 gives 24.45, which is
            // negated below to -24.45.
            dotX = (Math.abs(lateralAcceleration) / 1.5f) * 48.9f
            // The trail colour follows whichever axis has the larger magnitude.
            gLevel = if (Math.abs(lateralAcceleration) > Math.abs(longitudinalAcceleration)) {
                ColorScales.lateralAccelerationColor(Math.abs(lateralAcceleration))
            } else {
                ColorScales.lateralAccelerationColor(Math.abs(longitudinalAcceleration))
            }

            if (lateralAcceleration < 0f) {
                dotX *= -1f
            }

            // Offsets are truncated to whole pixels, so -24.45 becomes -24.
            sampleQueue.addSample(FadingValue(dotX.toInt(), dotY.toInt(), 13f,
                255, gLevel))

            // Positive downward for acceleration, negative (upward) for braking.
            dotY = (Math.abs(longitudinalAcceleration) / 1.5f) * 48.9f

            if (longitudinalAcceleration < 0f) {
                dotY *= -1f
            }

            val vehicleDataCpuTimestamp = vehicleData.cpuTimestamp
            val lastVehicleDataCpuTimestamp = lastVehicleData!!.cpuTimestamp

            // lastVehicleData moves on only once at least 66 of cpuTimestamp have passed since the
            // stored sample; the early return just skips that assignment.
            if (vehicleDataCpuTimestamp - lastVehicleDataCpuTimestamp < 66) {
                return
            }

            lastVehicleData = vehicleData
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Converts a 0–100 value to an angle and rounds it up to the next tick boundary; 0 returns
     * startAngle, and values past 100 return the arc's end. For slip 23.40 on 142/76/26 the target
     * is 159.79, and tick 7 at 162.46 is the first not below it.
     */
    private fun interpolateArcEnd(startAngle: Float, sweepAngle: Float, value: Float, steps: Int): Float {
        if (value == 0f) {
            return startAngle
        }

        val targetAngle = startAngle + (sweepAngle / 100f * value)

        for (i in 1..steps) {
            val currentAngle = startAngle + (i * (sweepAngle / steps))
            if (!(currentAngle < targetAngle)) {
                return currentAngle
            }
        }

        return startAngle + sweepAngle
    }
}
