/*
 * Renders a circular speed gauge into one reused offscreen bitmap: a gradient ring, a 270° track
 * with a progress arc, a marker arc for a second, buffered value, the speed as separately placed
 * digits, a unit suffix and labels every 50 units. update() converts the vehicle speed into a
 * percentage of the current scale maximum, feeds the sample buffer and rebuilds the arc bounds and
 * sweep gradient, and render() only draws from that stored state. update() must run before the
 * first render(), because arcBounds is lateinit and is assigned only there. A scale change from
 * updateScaleMax() shows up at the next update().
 */
package de.solrovik.pdea.gauge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.UnitSettings
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class SpeedGaugeRenderer(private val context: Context) {
    /**
     * The JvmName on the getter avoids a JVM signature clash with the explicit
     * getWidth()/getHeight() below. The bitmap is sized once in init, so later assignments move
     * the drawing geometry but do not resize the bitmap.
     */
    @get:JvmName("widthProperty") var width: Int = 193
    @get:JvmName("heightProperty") var height: Int = 186

    private lateinit var bitmap: Bitmap
    private lateinit var canvas: Canvas
    private lateinit var arcBounds: RectF

    private val arcColor = App.getColorById(R.color.porscheWhite_alpha25)
    private val whiteColor = App.getColorById(R.color.porscheWhite)
    /**
     * Stays 0 (fully transparent) in the code shown, so the ring's gradient runs between
     * transparent and arcColor.
     */
    private var gradientColor = 0

    private lateinit var arcPaint: Paint
    private lateinit var trackPaint: Paint
    private lateinit var progressPaint: Paint
    private lateinit var speedTextPaint: Paint
    private lateinit var unitTextPaint: Paint
    private lateinit var tickTextPaint: Paint
    private lateinit var barClearPaint: Paint

    /**
     * Upper end of the labelled scale, in converted units; it stays 250 until updateScaleMax()
     * changes it.
     */
    private var speedScaleMax = 250
    private val speedFilter = SampleBuffer(2000L)
    /**
     * speed divided by speedScaleMax times 100; smoothedPercent below is the buffer's maxValue()
     * of these samples.
     */
    private var speedPercent = 0f
    private var smoothedPercent = 0f

    private var speed = 0

    private val startAngle = 135f
    private val sweepAngle = 270f
    private var sweepPerPercent = 0f
    private var speedTextBaseline = 20.25f
    private var unitTextOffset = 10f

    /**
     * Moves the ring centre down: with the defaults its y is 93 + 26.25 + 3 = 122.25, where (width
     * - height) / 2 is integer division giving 3.
     */
    private var verticalOffset = 24.25f + 2.0f
    private var arcStrokeWidth = 34.5f
    private var labelHalfWidth = 5.5f
    private var trackStrokeWidth = 4.5f + 3.0f
    private var arcRadius = 69f

    private var centerYOffset = 35f
    private var speedTextSize = 32f
    private var unitTextSize = 14f
    private var scaleTextSize = 12.0f
    private var digitSpacing = 13f
    private var digitSpacingWide = 24.5f
    private var bottomBarHeight = 13.5f
    /**
     * Applied only to the x of tick labels, pulling them 5 px toward the centre horizontally.
     */
    private var tickInset = -5f

    private var sweepGradient: SweepGradient? = null

    init {
        initPaints()
    }

    private fun initPaints() {
        arcPaint = Paint().apply {
            isAntiAlias = true
            color = Color.BLUE
            style = Paint.Style.STROKE
            strokeWidth = arcStrokeWidth
            strokeCap = Paint.Cap.BUTT
        }

        trackPaint = Paint().apply {
            isAntiAlias = true
            color = arcColor
            style = Paint.Style.STROKE
            strokeWidth = trackStrokeWidth
            strokeCap = Paint.Cap.BUTT
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            color = whiteColor
            style = Paint.Style.STROKE
            strokeWidth = trackStrokeWidth
            strokeCap = Paint.Cap.BUTT
        }

        barClearPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        tickTextPaint = Paint().apply {
            typeface = PorscheTypefaces.getTypeface(context, 9)
            textSize = scaleTextSize
            color = App.getColorById(R.color.porscheWhite)
        }

        speedTextPaint = Paint().apply {
            isAntiAlias = true
            typeface = PorscheTypefaces.getTypeface(context, 9)
            textSize = speedTextSize
            color = App.getColorById(R.color.porscheWhite)
            textAlign = Paint.Align.CENTER
            // Ties the digit baseline offset to the speed text size, 32 by default.
            speedTextBaseline = textSize
        }

        unitTextPaint = Paint().apply {
            isAntiAlias = true
            typeface = PorscheTypefaces.getTypeface(context, 2)
            textSize = unitTextSize
            color = App.getColorById(R.color.porscheWhite)
            textAlign = Paint.Align.CENTER
        }

        // Uses width and height as they are at construction time.
        bitmap = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        canvas = Canvas(bitmap)
    }

    private fun updateGradient() {
        val maxSweep = sweepAngle

        // At max 250 this is 270 / 120 = 2.25° per percent, so 100 % spans 225° and the last 45°
        // of the track covers the 50 units beyond the maximum.
        sweepPerPercent = maxSweep / ((speedScaleMax + 50).toFloat() / speedScaleMax * 100f)

        val deltaPercent = 0.001f
        val grayColor = arcColor
        // Fraction of a full circle per percent, sweepPerPercent / 360 * 100: 0.625 at max 250.
        val full = sweepPerPercent / 3.6f

        // Each stop full / (100 / p - 0.001) is roughly p * full / 100. For p = 40 it is 0.625 /
        // 2.499 ≈ 0.25, a quarter turn or 90°, and for p = 0 the division 100 / 0f gives Infinity
        // and the stop 0. Each gray stop is followed 0.001 later by gradientColor, so the ring
        // ramps up to the speed, drops sharply, then ramps again to the smoothed value.
        sweepGradient = SweepGradient(
            (width / 2).toFloat(),
            height / 2 + verticalOffset + (width - height) / 2,
            intArrayOf(
                gradientColor,
                grayColor,
                gradientColor,
                grayColor,
                gradientColor
            ),
            floatArrayOf(
                0f,
                full / (100f / speedPercent - deltaPercent),
                full / (100f / speedPercent - deltaPercent) + deltaPercent,
                full / (100f / smoothedPercent - deltaPercent),
                full / (100f / smoothedPercent - deltaPercent) + deltaPercent
            )
        ).apply {
            // SweepGradient starts at 3 o'clock; rotating by startAngle about the ring centre puts
            // its zero at the start of the arc.
            val matrix = Matrix()
            matrix.preRotate(
                startAngle,
                (width / 2).toFloat(),
                height / 2 + verticalOffset + (width - height) / 2
            )
            setLocalMatrix(matrix)
        }
    }

    private fun updateArcBounds() {
        // With the defaults this gives 7.5, 33.75, 185.5, 211.75: a 178 px square centred at
        // (96.5, 122.75), half a pixel from the ring centre.
        arcBounds = RectF(
            trackStrokeWidth,
            trackStrokeWidth + verticalOffset,
            width - trackStrokeWidth,
            -trackStrokeWidth + height + verticalOffset + (width - height)
        )
    }

    fun getWidth(): Int = width
    fun getHeight(): Int = height

    /**
     * Each call overwrites and returns the same bitmap instance.
     */
    fun render(): Bitmap {
        canvas.apply {
            save()
            bitmap.eraseColor(Color.TRANSPARENT)

            // The shader replaces the paint's blue; the 34.5 px stroke at radius 69 fills the band
            // from 51.75 to 86.25 px from the centre.
            arcPaint.shader = sweepGradient
            drawCircle(
                width / 2f,
                verticalOffset + height / 2f + (width - height) / 2,
                arcRadius,
                arcPaint
            )

            drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint)

            val deltaAngleLimit = 1f
            // Sweep equals speedPercent times the degrees per percent, for example 40 % at max 250
            // gives 90°.
            drawArc(
                arcBounds,
                startAngle,
                speedPercent * sweepPerPercent,
                false,
                progressPaint
            )

            // Draws a marker one percent wide, 2.25° at max 250, that ends at smoothedPercent;
            // deltaAngleLimit is counted in percent, not degrees.
            drawArc(
                arcBounds,
                startAngle + (smoothedPercent - deltaAngleLimit) * sweepPerPercent,
                deltaAngleLimit * sweepPerPercent,
                false,
                progressPaint
            )

            // CLEAR mode erases everything drawn in the bottom 13.5 px, including the lower parts
            // of the ring and arcs.
            drawRect(0f, height - bottomBarHeight, width.toFloat(), height.toFloat(), barClearPaint)

            // Speeds below 10, including negative ones, are drawn as one centred string; speeds of
            // 1000 or more draw no digits.
            if (speed < 10) {
                drawText(
                    speed.toString(),
                    (width / 2).toFloat(),
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
            }

            // Drawing each digit at a fixed ±13 px offset keeps digit positions independent of
            // glyph widths.
            if (speed in 10..99) {
                drawText(
                    speed.toString().substring(0, 1),
                    width / 2 - digitSpacing,
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
                drawText(
                    speed.toString().substring(1, 2),
                    width / 2 + digitSpacing,
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
            }

            if (speed in 100..999) {
                drawText(
                    speed.toString().substring(0, 1),
                    width / 2 - digitSpacingWide,
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
                drawText(
                    speed.toString().substring(1, 2),
                    (width / 2).toFloat(),
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
                drawText(
                    speed.toString().substring(2, 3),
                    width / 2 + digitSpacingWide,
                    height / 2f + speedTextBaseline,
                    speedTextPaint
                )
            }

            // With the defaults (93 - 32) gives 61, minus 5 gives 56, so the unit is drawn at y =
            // 186 - 56 = 130.
            val unitTextY =
                ((height / 2f).toInt() - speedTextBaseline).toInt() - unitTextOffset / 2f

            drawText(
                UnitSettings.getDistanceSuffix(),
                width / 2f + ScreenUtils.dpToPx(1f),
                height - unitTextY,
                unitTextPaint
            )

            val maxSpeedPossible = sweepAngle
            val deltaAngle = 50
            // deltaAngle is a speed step. At max 250 there are round(5) + 1 = 6 slots of 45° each,
            // which equals 2.25° per percent times 20 %; the two mappings agree whenever the
            // maximum is a multiple of 50, as every value set by updateScaleMax() is.
            val speedAsAngle =
                maxSpeedPossible / ((speedScaleMax / deltaAngle.toFloat()).roundToInt() + 1)
            var speedInt = deltaAngle

            var j = 1
            // j runs from 1 to steps - 1, so the labels go from 50 up to speedScaleMax and the 50
            // units past it stay unlabelled.
            while (j < (speedScaleMax / deltaAngle.toFloat()).roundToInt() + 1) {
                val angle =
                    Math.toRadians((sweepAngle - 45f + (speedAsAngle * j)).toDouble()).toFloat()

                val ticPositionX =
                    (width / 2f + (arcRadius + tickInset) * sin(angle.toDouble())).toFloat()
                val ticPositionY =
                    (height / 2f + centerYOffset - arcRadius * cos(angle.toDouble())).toFloat()

                tickTextPaint.color = App.getColorById(R.color.porscheWhite)
                // Labels are left-aligned, so they shift left by 11 px for two digits and 16.5 px
                // for three.
                if (speedInt.toString().length == 2) {
                    drawText(
                        speedInt.toString(),
                        ticPositionX - labelHalfWidth * 2,
                        ticPositionY,
                        tickTextPaint
                    )
                } else {
                    drawText(
                        speedInt.toString(),
                        ticPositionX - labelHalfWidth * 3,
                        ticPositionY,
                        tickTextPaint
                    )
                }
                j += 1
                speedInt += deltaAngle
            }

            restore()
        }

        return bitmap
    }

    /**
     * The checks run in order and later ones overwrite earlier ones: above 350 nothing changes,
     * 301 to 350 gives 400, 251 to 300 gives 350, exactly 250 gives 300 and below 250 gives 250;
     * for example 280 yields 350.
     */
    fun updateScaleMax(speedLimit: Int) {
        if (speedLimit <= 350) {
            speedScaleMax = 400
        }
        if (speedLimit <= 300) {
            speedScaleMax = 350
        }
        if (speedLimit == 250) {
            speedScaleMax = 300
        }
        if (speedLimit < 250) {
            speedScaleMax = 250
        }
    }

    fun update(data: DeprecatedVehicleData) {
        // The converted speed is truncated toward zero by toInt().
        speed = UnitSettings.convertDistance(data.vehicleSpeed).toInt()
        speedPercent = speed.toFloat() / speedScaleMax * 100
        speedFilter.addSample(speedPercent)
        smoothedPercent = speedFilter.maxValue()
        // Both are rebuilt on every update, because the gradient stops depend on the new
        // speedPercent and smoothedPercent.
        updateArcBounds()
        updateGradient()

    }
}
