package de.solrovik.pdea.ui.analysis.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.ExpiringDeque
import de.solrovik.pdea.util.FadingValue
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.SlipUtils
import de.solrovik.pdea.telemetry.graph.ColorScales
import kotlin.math.abs

class GMeterView(mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {
    private var dotXPos = 0f
    private var dotYPos = 0f
    private var middleX = 0f
    private var middleY = 0f
    private var textpaint: Paint? = null
    private var lastTime = System.currentTimeMillis()
    private var lastYValue = Float.MIN_VALUE
    private var lastXValue = Float.MIN_VALUE

    // Options
    private var paused = false
    private var dotColor = 0
    private var backgroundBitmap: Bitmap? = null
    private var dotBitmap: Bitmap? = null
    private var accelPaint: Paint? = null
    private var gridPaint: Paint? = null
    private var slipPaint: Paint? = null
    lateinit var appUpdateManager: CarRepository
    private var slipVal = 0f
    private var slip05Val = 0f
    private var understeerVal = 0f
    private var understeer05Val = 0f
    private var oversteerVal = 0f
    private var oversteer05Val = 0f
    private var slipIcon: Bitmap? = null
    private var slip05Icon: Bitmap? = null
    private var oversteerIcon: Bitmap? = null
    private var oversteer05Icon: Bitmap? = null
    private var understeerIcon: Bitmap? = null
    private var understeer05Icon: Bitmap? = null
    private var currentSlip: Bitmap? = null
    private var currentUndersteer: Bitmap? = null
    private var currentOversteer: Bitmap? = null
    private var yAccel = 0f
    private var xAccel = 0f
    private var smoothedYAccel = 0f
    private var smoothedXAccel = 0f

    // Trail
    private val trail = ExpiringDeque(10000L)

    // Min/max windows
    private val negMinWindow = SampleBuffer(10000L)
    private val posMinWindow = SampleBuffer(10000L)
    private val negMaxWindow = SampleBuffer(10000L)
    private val posMaxWindow = SampleBuffer(10000L)

    private val slipWindow = SampleBuffer(10000L)
    private val understeerWindow = SampleBuffer(10000L)
    private val oversteerWindow = SampleBuffer(10000L)

    // Sizing
    private var slipStart = 142f
    private var slipOverall = 76f
    private var understeerStart = 322f
    private var understeerOverall = 33f
    private var oversteerStart = 4f
    private var oversteerOverall = 33f
    private val referenceHeight = 350f
    private val STEP_MODE_1_SLIP_MAX_ANGLE = 5.45f
    private val STEP_MODE_5_SLIP_MAX_ANGLE = 12.15f
    private val STEP_MODE_5_SLIP_MIN_ANGLE = 11f
    private var currentHorizontalOffsetLeft = 0f

    /***
     * Round up for the current arc length.
     * @param pct currently used value
     * @param stdStep default step size for the current display height
     * @param minStep minimal step size for the current display height
     * @param maxStep maximum step size for the current display height
     * @return value rounded up for the current granularity
     */
    private fun roundUp(pct: Float, stdStep: Float, minStep: Float, maxStep: Float): Float {
        // Steps are given for a 350 px tall view. The step picked for a taller or shorter view is
        // divided by the height ratio. At height 350 the ratio is 1 and stdStep is used unchanged.
        val scale = height / referenceHeight
        val currentStepSize: Float = when {
            scale > 1.0f ->
                maxStep
            scale < 1.0f -> minStep
            else ->
                stdStep
        }
        val scaledStepSize = currentStepSize / scale
        // The result is the next multiple of the step at or above |pct|, so zero stays zero.
        // Example at height 350 with step 5.45: pct 7 gives ceil(1.28) = 2, so the result is 10.9.
        val intDiv = Math.ceil(Math.abs(pct / scaledStepSize).toDouble()).toFloat()
        return scaledStepSize * intDiv
    }

    /***
     * Draws step value ticks for the given arc
     * @param c canvas to use
     * @param start start angle (y = sin(start degree)
     * @param overall total arc length
     * @param step number of steps to draw, if 120 degrees are your arc length, 10 will draw a tick every 12 degrees
     * @param usePaint paint to use for the ticks
     */
    private fun drawTicks(c: Canvas, start: Float, overall: Float, step: Int, usePaint: Paint) {
        // Angles are in degrees clockwise from the positive x axis, because canvas y grows
        // downwards: 0 points right and 90 points down.
        val stepAngle = overall / step
        var currentAngle = start
        val outer = ScreenUtils.dpToPx(58.0f)
        val inner = ScreenUtils.dpToPx(61.0f)
        // The strict bound leaves out a tick at start + overall, although the summed float angle
        // may land just below it and draw one.
        while (currentAngle < start + overall) {
            val startX = (width / 2.0f + outer * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val startY = (height / 2.0f + outer * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            val endX = (width / 2.0f + inner * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val endY = (height / 2.0f + inner * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            currentAngle += stepAngle
            c.drawLine(startX, startY, endX, endY, usePaint)
        }
    }

    // Draws ticks backwards from the end of the arc down to the given angle.
    private fun drawTicksInv(c: Canvas, start: Float, overall: Float, pct: Float, step: Int, usePaint: Paint) {
        if (pct == 0.0f) {
            return
        }
        val stepAngle = overall / step
        var currentAngle = start + overall
        // Coloured ticks run from 56.5 to 62.5 dp, past both ends of the 58 to 61 dp grid ticks,
        // so they cover the grid tick beneath them.
        val outer = ScreenUtils.dpToPx(56.5f)
        val inner = ScreenUtils.dpToPx(62.5f)
        // This walks from the arc end back down to pct inclusive, so the fill grows from the end
        // of the arc toward its start.
        while (pct <= currentAngle) {
            val startX = (width / 2.0f + outer * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val startY = (height / 2.0f + outer * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            val endX = (width / 2.0f + inner * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val endY = (height / 2.0f + inner * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            currentAngle -= stepAngle
            c.drawLine(startX, startY, endX, endY, usePaint)
        }
    }

    /***
     * Draws all steps of the given arc up to a certain angle.
     * @param c canvas to use
     * @param start start angle (y = sin(start degree)
     * @param overall total arc length
     * @param pct angle up to which the ticks are drawn
     * @param step number of steps to draw, if 120 degrees are your arc length, 10 will draw a tick every 12 degrees
     * @param usePaint paint to use for the ticks
     */
    private fun drawTicksUpTo(c: Canvas, start: Float, overall: Float, pct: Float, step: Int, usePaint: Paint) {
        if (pct == 0.0f) {
            return
        }
        val stepAngle = overall / step
        var currentAngle = start
        val outer = ScreenUtils.dpToPx(56.5f)
        val inner = ScreenUtils.dpToPx(62.5f)
        // This stops before the tick at pct itself. Callers pass a tick angle from
        // interpolateAngle, so the fill ends one tick short of that angle.
        while (currentAngle < pct) {
            val startX = (width / 2.0f + outer * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val startY = (height / 2.0f + outer * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            val endX = (width / 2.0f + inner * Math.cos(currentAngle * Math.PI / 180)).toFloat()
            val endY = (height / 2.0f + inner * Math.sin(currentAngle * Math.PI / 180)).toFloat()
            currentAngle += stepAngle
            c.drawLine(startX, startY, endX, endY, usePaint)
        }
    }

    /***
     * Draws a single "needle" showing the given value
     * @param c canvas to use
     * @param value value in degrees
     * @param usePaint paint to use for the needle
     */
    private fun drawNeedle(c: Canvas, value: Float, usePaint: Paint) {
        // Same radii as the coloured ticks, so a needle looks like a single filled tick.
        val outer = ScreenUtils.dpToPx(56.5f)
        val inner = ScreenUtils.dpToPx(62.5f)
        val startX = (width / 2.0f + outer * Math.cos(value * Math.PI / 180)).toFloat()
        val startY = (height / 2.0f + outer * Math.sin(value * Math.PI / 180)).toFloat()
        val endX = (width / 2.0f + inner * Math.cos(value * Math.PI / 180)).toFloat()
        val endY = (height / 2.0f + inner * Math.sin(value * Math.PI / 180)).toFloat()
        c.drawLine(startX, startY, endX, endY, usePaint)
    }

    private fun initResources() {
        // Determine constants depending on density
        val bUnscaled: Bitmap = BitmapFactory.decodeResource(App.get().resources, R.drawable.gforce_background_100)
        backgroundBitmap = Bitmap.createScaledBitmap(bUnscaled, ScreenUtils.dpToPx(100.0f), ScreenUtils.dpToPx(100.0f), true)
        dotBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.gforce_dot_yellow_16), ScreenUtils.dpToPx(16.0f), ScreenUtils.dpToPx(16.0f), true)

        // The dot should start from the middle of the circle and come outwards
        dotYPos = 0f
        dotXPos = dotYPos

        // Center of the G-meter circle
        middleX = ScreenUtils.dpToPx(90.0f).toFloat()
        middleY = ScreenUtils.dpToPx(50.0f).toFloat()

        // Paint for the "drop" away from the current point
        accelPaint = Paint()
        accelPaint!!.isAntiAlias = true
        // -0x1 is 0xFFFFFFFF, which is opaque white.
        accelPaint!!.color = -0x1
        // Paint for additional text
        textpaint = Paint()
        textpaint!!.isAntiAlias = true
        textpaint!!.color = -0x1
        textpaint!!.typeface = PorscheTypefaces.getTypeface(context, 6)
        textpaint!!.textSize = ScreenUtils.dpToPx(9.0f).toFloat()
        // Paint for grid lines around the G-meter
        gridPaint = Paint()
        gridPaint!!.isAntiAlias = true
        gridPaint!!.color = Color.rgb(216, 216, 216)
        gridPaint!!.strokeWidth = 3f
        gridPaint!!.style = Paint.Style.STROKE
        gridPaint!!.strokeJoin = Paint.Join.BEVEL
        // Paint for slip circles
        slipPaint = Paint()
        slipPaint!!.isAntiAlias = true
        slipPaint!!.color = appUpdateManager.findColor("slip", false)
        slipPaint!!.strokeWidth = 3f
        slipPaint!!.style = Paint.Style.STROKE
        slipPaint!!.strokeJoin = Paint.Join.ROUND
        oversteerUndersteerPaint = Paint()
        oversteerUndersteerPaint!!.isAntiAlias = true
        oversteerUndersteerPaint!!.color = appUpdateManager.findColor("drive_oversteer_understeer", false)
        oversteerUndersteerPaint!!.strokeWidth = 3f
        oversteerUndersteerPaint!!.style = Paint.Style.STROKE
        oversteerUndersteerPaint!!.strokeJoin = Paint.Join.ROUND

        // Icons
        slipIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.wheelslip_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
        slip05Icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.wheelslip_0_5_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
        oversteerIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.oversteer_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
        oversteer05Icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.oversteer_0_5_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
        understeerIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.understeer_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
        understeer05Icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(App.get().resources, R.drawable.understeer_0_5_white_24), ScreenUtils.dpToPx(24.0f), ScreenUtils.dpToPx(24.0f), true)
    }

    private var oversteerUndersteerPaint: Paint? = null
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (negMinWindow.size == 0) {
            // Make sure the windows are not empty at the start
            negMinWindow.addSample(0f)
            posMinWindow.addSample(0f)
            negMaxWindow.addSample(0f)
            posMaxWindow.addSample(0f)
        }

        // Draw background
        canvas.drawBitmap(backgroundBitmap!!, currentHorizontalOffsetLeft.toFloat(), 0f, null)

        // Draw trail
        for (sample in trail) {
            // Trail circles are placed relative to middleX and middleY, so moving the centre in
            // reset moves the whole trail.
            val uValue = sample.sample
            uValue.update()
            accelPaint!!.color = uValue.priority
            accelPaint!!.alpha = uValue.alpha
            canvas.drawCircle(middleX + uValue.type, middleY + uValue.group, uValue.value / 2f, accelPaint!!)
        }

        // Draw dot
        canvas.drawBitmap(dotBitmap!!, middleX + dotXPos - dotBitmap!!.width / 2, middleY + dotYPos - dotBitmap!!.height / 2, null)

        // Draw value text - min/max
        val df = TimeFormatter.Formats.oneDecimalFormat
        // The negative lateral window gives the left minimum and the positive one gives the right
        // maximum. The two longitudinal windows give the top and bottom labels.
        val minXFormatted = df.format(negMinWindow.minValue())
        canvas.drawText(minXFormatted, currentHorizontalOffsetLeft + ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(50.0f).toFloat() + ScreenUtils.dpToPx(3.0f), textpaint!!)
        val maxXFormatted = df.format(posMinWindow.maxValue())
        canvas.drawText(maxXFormatted, currentHorizontalOffsetLeft + ScreenUtils.dpToPx(84.0f), ScreenUtils.dpToPx(50.0f).toFloat() + ScreenUtils.dpToPx(3.0f), textpaint!!)
        val minYFormatted = df.format(negMaxWindow.minValue())
        canvas.drawText(minYFormatted, middleX - ScreenUtils.dpToPx(8.0f), ScreenUtils.dpToPx(14.0f).toFloat(), textpaint!!)
        val maxYFormatted = df.format(posMaxWindow.maxValue())
        canvas.drawText(maxYFormatted, middleX - ScreenUtils.dpToPx(5.0f), ScreenUtils.dpToPx(92.0f).toFloat(), textpaint!!)

        // Draw grid lines only if not paused
        if (!paused) {
            // Slip over ground
            drawTicks(canvas, slipStart, slipOverall, 26, gridPaint!!)
            if (slipVal > 0) {
                val slipAngle = interpolateAngle(slipStart, slipOverall, slipVal, 26)
                drawTicksUpTo(canvas, slipStart, slipOverall, slipAngle, 26, slipPaint!!)
            }
            if (slip05Val > 0) {
                val slip05Angle = interpolateAngle(slipStart, slipOverall, slip05Val, 26)
                drawNeedle(canvas, slip05Angle, slipPaint!!)
            }

            // Understeer
            drawTicks(canvas, understeerStart, understeerOverall, 12, gridPaint!!)
            if (understeerVal > 0) {
                // Understeer fills from the far end of its arc, so the offset past the start is
                // mirrored. Example: start 322, overall 33 and 12 ticks of 2.75 degrees. A value
                // of 12.15 maps to 326.01 and snaps to 327.5, an offset of 5.5, so the fill starts
                // at 355 - 5.5 = 349.5.
                val understeerAngle = understeerStart + understeerOverall - (interpolateAngle(understeerStart, understeerOverall, understeerVal, 12) - understeerStart)
                drawTicksInv(canvas, understeerStart, understeerOverall, understeerAngle, 12, oversteerUndersteerPaint!!)
            }
            if (understeer05Val > 0) {
                val understeer05Angle = understeerStart + understeerOverall - (interpolateAngle(understeerStart, understeerOverall, understeer05Val, 12) - understeerStart)
                drawNeedle(canvas, understeer05Angle, oversteerUndersteerPaint!!)
            }

            // Oversteer
            drawTicks(canvas, oversteerStart, oversteerOverall, 12, gridPaint!!)
            if (oversteerVal > 0) {
                val oversteerAngle = interpolateAngle(oversteerStart, oversteerOverall, oversteerVal, 12)
                drawTicksUpTo(canvas, oversteerStart, oversteerOverall, oversteerAngle, 12, oversteerUndersteerPaint!!)
            }
            if (oversteer05Val > 0) {
                val oversteer05Angle = interpolateAngle(oversteerStart, oversteerOverall, oversteer05Val, 12)
                drawNeedle(canvas, oversteer05Angle, oversteerUndersteerPaint!!)
            }

            // Draw icons
            // Slip
            if (currentSlip != null) {
                canvas.drawBitmap(currentSlip!!, 0f, middleY - currentSlip!!.height / 2f, null)
            }
            // Understeer
            if (currentUndersteer != null) {
                canvas.drawBitmap(currentUndersteer!!, width.toFloat() - ScreenUtils.dpToPx(5.0f) - currentUndersteer!!.width, middleY - currentUndersteer!!.height, null)
            }
            // Oversteer
            if (currentOversteer != null) {
                canvas.drawBitmap(currentOversteer!!, width.toFloat() - ScreenUtils.dpToPx(5.0f) - currentOversteer!!.width, middleY + ScreenUtils.dpToPx(6.0f), null)
            }
        }
    }

    fun reset() {
        // Paused hides all arcs and icons in onDraw. The background, trail, dot and labels still
        // draw.
        paused = true
        // Keeps the centre at 50 dp with no left offset, which matches a 100 dp background drawn
        // at x 0.
        middleX = ScreenUtils.dpToPx(50.0f).toFloat()
        middleY = ScreenUtils.dpToPx(50.0f).toFloat()
        currentHorizontalOffsetLeft = 0f
    }

    /***
     * Set/determine values to display.
     * @param vehicleData object with current vehicle data
     * @param force whether to force the value to be displayed or to animate to it.
     */
    fun setVehicleData(vehicleData: DeprecatedVehicleData, force: Boolean) {
        try {
            yAccel = vehicleData.lateralAcceleration
            xAccel = vehicleData.longitudinalAcceleration
            // Add values to min/max windows
            if (yAccel < 0) {
                negMinWindow.addSample(yAccel)
            } else {
                posMinWindow.addSample(yAccel)
            }
            if (xAccel < 0) {
                negMaxWindow.addSample(xAccel)
            } else {
                posMaxWindow.addSample(xAccel)
            }

            // Override if they are out of limits
            if (yAccel < -1.5f) {
                yAccel = -1.5f
            }
            if (yAccel > 1.5f) {
                yAccel = 1.5f
            }
            if (xAccel < -1.5f) {
                xAccel = -1.5f
            }
            if (xAccel > 1.5f) {
                xAccel = 1.5f
            }

            // Default initialization
            if (lastXValue == Float.MIN_VALUE) {
                lastXValue = xAccel
            }
            if (lastYValue == Float.MIN_VALUE) {
                lastYValue = yAccel
            }

            // Set values to slip/understeer/oversteer with steepness
            currentSlip = slip05Icon
            slipVal = SlipUtils.getMaxAbsoluteSlip(vehicleData)
            if (slipVal > 1) {
                currentSlip = slipIcon
            } else {
                // Overwrite clipping value
                slipVal = 0f
            }

            // Round up if the value is not zero
            slipVal = roundUp(slipVal, STEP_MODE_1_SLIP_MAX_ANGLE, STEP_MODE_1_SLIP_MAX_ANGLE, STEP_MODE_1_SLIP_MAX_ANGLE)
            slipWindow.addSample(slipVal)
            slip05Val = slipWindow.maxValue()
            vehicleData.wpoOversteer?.let {
                // The icon is chosen from the sign before rounding. roundUp drops the sign, so a
                // negative reading still becomes a positive arc value.
                oversteerVal = -100 * it.toFloat()
                currentOversteer = oversteer05Icon
                if (oversteerVal > 0) {
                    currentOversteer = oversteerIcon
                }

                // Round up if the value is not zero
                oversteerVal = roundUp(oversteerVal, STEP_MODE_5_SLIP_MAX_ANGLE, STEP_MODE_5_SLIP_MAX_ANGLE, STEP_MODE_5_SLIP_MAX_ANGLE)
                oversteerWindow.addSample(oversteerVal)
                oversteer05Val = oversteerWindow.maxValue()
            }

            vehicleData.wpoUndersteer?.let {
                understeerVal = 100 * it.toFloat()
                currentUndersteer = understeer05Icon
                if (understeerVal > 0) {
                    currentUndersteer = understeerIcon
                }

                // Round up if the value is not zero
                understeerVal = roundUp(understeerVal, STEP_MODE_5_SLIP_MAX_ANGLE, STEP_MODE_5_SLIP_MIN_ANGLE, STEP_MODE_5_SLIP_MAX_ANGLE)
                understeerWindow.addSample(understeerVal)
                understeer05Val = understeerWindow.maxValue()
            }

            // If triggered manually, just shift the accelerometer dot to the new position
            if (force) {
                // Lateral acceleration drives x and longitudinal acceleration drives y. Example: a
                // yAccel of -0.75 puts the dot 15 dp to the left. A negative xAccel moves the dot
                // up, because canvas y grows downwards.
                dotXPos = ScreenUtils.dpToPx(30.0f) * (abs(yAccel) / 1.5f)
                dotYPos = ScreenUtils.dpToPx(30.0f) * (abs(xAccel) / 1.5f)
                if (yAccel < 0) {
                    dotXPos *= -1f
                }
                if (xAccel < 0) {
                    dotYPos *= -1f
                }
                dotColor = if (abs(yAccel) > abs(xAccel)) {
                    ColorScales.lateralAccelerationColor(abs(yAccel))
                } else {
                    ColorScales.lateralAccelerationColor(abs(xAccel))
                }
                // A forced update replaces the trail with the single new point instead of
                // animating.
                trail.clear()
                trail.addSample(FadingValue(dotXPos.toInt(), dotYPos.toInt(), 20.0f, 255, dotColor))
                invalidate()
            } else {
                // Animations start at most once per 100 ms, which matches their duration. Samples
                // arriving in between still update the windows and arcs, but they do not move the
                // dot.
                if (lastTime <= System.currentTimeMillis() - 100) {
                    // Named for the axis it moves: it animates the lateral yAccel because that
                    // drives dotXPos.
                    val xAnimator = ValueAnimator.ofFloat(lastYValue, yAccel)
                    xAnimator.duration = 100L
                    xAnimator.addUpdateListener {
                        smoothedYAccel = it.animatedValue as Float
                        // Each frame is pulled a further 30% toward the target. Example: an
                        // animated value of 0.5 with a target of 1.0 gives 0.65.
                        smoothedYAccel += (yAccel - smoothedYAccel) * 0.3f
                        dotXPos = ScreenUtils.dpToPx(30.0f) * (abs(smoothedYAccel) / 1.5f)
                        // The colour follows whichever smoothed axis is larger. smoothedXAccel may
                        // still hold the previous frame's value.
                        dotColor = if (abs(smoothedYAccel) > abs(smoothedXAccel)) {
                            ColorScales.lateralAccelerationColor(abs(smoothedYAccel))
                        } else {
                            ColorScales.lateralAccelerationColor(abs(smoothedXAccel))
                        }

                        // Correct direction
                        if (smoothedYAccel < 0) {
                            dotXPos *= -1f
                        }

                        // Add a new circle in the trail for every update
                        trail.addSample(FadingValue(dotXPos.toInt(), dotYPos.toInt(), 20.0f, 255, dotColor))
                        invalidate()
                    }
                    val yAnimator = ValueAnimator.ofFloat(lastXValue, xAccel)
                    yAnimator.duration = 100L
                    yAnimator.addUpdateListener {
                        smoothedXAccel = it.animatedValue as Float
                        smoothedXAccel += (xAccel - smoothedXAccel) * 0.3f
                        dotYPos = ScreenUtils.dpToPx(30.0f) * (abs(smoothedXAccel) / 1.5f)

                        // Correct direction
                        if (smoothedXAccel < 0) {
                            dotYPos *= -1f
                        }
                    }
                    xAnimator.start()
                    yAnimator.start()
                    // The next animations start from this sample's clamped values.
                    lastXValue = xAccel
                    lastYValue = yAccel
                    lastTime = System.currentTimeMillis()
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and dropped. Fields set before the failure keep their new
            // values.
            AppLogger.logException(e)
        }
    }

    /***
     * Interpolates the needle angle (in degrees) between starting/overall angles based on the given percentage,
     * rounded up to the next tick.
     * @param start start angle (y = sin(start angle degree))
     * @param overall total arc length
     * @param currentVal value to interpolate for
     * @param step number of ticks on the arc
     * @return angle for the current value
     */
    private fun interpolateAngle(start: Float, overall: Float, currentVal: Float, step: Int): Float {
        if (currentVal == 0f) {
            return start
        }
        // currentVal is read as a percentage of the arc and then snapped up to the next tick.
        // Example: start 142, overall 76 and 26 ticks of about 2.92 degrees. A value of 10.9 gives
        // 150.28, which snaps to 150.77. A value of 100 or more returns the arc end.
        val angleForCurrentVal = currentVal * (overall / 100) + start
        for (i in 1..step) {
            val currentAngle = i * (overall / step) + start
            if (!(currentAngle < angleForCurrentVal)) {
                return currentAngle
            }
        }
        return start + overall
    }

    init {
        // This runs before initResources, which reads the lateinit appUpdateManager and throws if
        // it is still unassigned.
        App.get().trackImporter.register(this)
        initResources()
        // Set after initResources. The background and the lateral labels are drawn from this
        // offset, which puts the centre of the 100 dp background at the 90 dp middleX.
        currentHorizontalOffsetLeft = ScreenUtils.dpToPx(40.0f).toFloat()
    }
}
