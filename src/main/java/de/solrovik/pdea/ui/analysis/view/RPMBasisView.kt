/*
 * Draws a circular speed gauge on a canvas: a ring shaded by a sweep gradient, a dim 270-degree
 * track with a white progress arc and a one-percent marker at a smoothed maximum, the speed
 * digits, the unit suffix and, on large layouts, labels every 50 units. updateSpeed turns a
 * vehicle speed into a percent of topSpeed and starts at most one 100 ms animation per 100 ms.
 * Each animation frame sets currentRatio, feeds speedSmoother, takes its maximum as targetRatio,
 * rebuilds the gradient and invalidates. arcBounds and the gradient are set only from
 * onSizeChanged, so the view must be sized before its first onDraw.
 */
package de.solrovik.pdea.ui.analysis.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.UnitSettings
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class RPMBasisView(mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {

    private val dimColor = App.getColorById(R.color.porscheWhite_alpha25)
    private val trackColor: Int
    private val whiteColor = App.getColorById(R.color.porscheWhite)

    private lateinit var basePaint: Paint
    private lateinit var trackPaint: Paint
    private lateinit var progressPaint: Paint

    private var currentRatio: Float = 0f
    private var targetRatio: Float = 0f
    private val startAngle: Float
    private val sweepRange: Float
    private var sweepAngle: Float = 0f

    private lateinit var arcBounds: RectF

    private lateinit var clearPaint: Paint

    private lateinit var dialNumberPaint: Paint
    private lateinit var speedTextPaint: Paint
    private var dialTextSize = 0f
    private lateinit var unitTextPaint: Paint
    private var speed = 0
    /**
     * The explicit setter name keeps this property's JVM setter from clashing with the
     * setTopSpeed(Int) function declared below.
     */
    @set:JvmName("topSpeedProperty") var topSpeed = 250
    /**
     * Sentinel meaning "no animation started yet"; Float.MIN_VALUE is the smallest positive float,
     * not the most negative one.
     */
    private var previousTarget = Float.MIN_VALUE
    private var lastUpdateTime: Long = System.currentTimeMillis()
    /**
     * Fed with every animated ratio; its maxValue() becomes targetRatio, which drives the marker
     * arc and the second gradient step.
     */
    private val speedSmoother = SampleBuffer(2000L)

    // Gradient
    private var gradientEdgeColor: Int = 0
    private var sweepGradient: SweepGradient? = null

    internal var offset = 0.1f

    private var innerDialHeight = 0f
    private var labelGap = 0
    private var outerDialHeight = 0f
    private var heightOffset = 0
    private var dialRadius = 0
    private var unitBottomOffset = 0
    private var dialHeightOffset = 0
    private var speedFontSize = 0f
    private var unitFontSize = 0f
    private var dialFontSize = 0f
    private var twoDigitXOffset = 0
    private var threeDigitXOffset = 0
    private var bottomCut = 0
    private var labelRadiusOffset = 0f

    init {
        trackColor = dimColor
        currentRatio = 0f
        targetRatio = 0f
        startAngle = 135f
        sweepRange = 270f
        // Read only so that it appears in the debug log below.
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.test)

        innerDialHeight = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_inner_height).toFloat()
        labelGap = ScreenUtils.dpToPx(2.7f)
        outerDialHeight = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_outer_height).toFloat()
        heightOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_height_offset)
        dialRadius = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_radius)
        unitBottomOffset = ScreenUtils.dpToPx(10f)
        dialHeightOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_height_offset)
        speedFontSize = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_font_size).toFloat()
        // Unlike the other sizes, this is in dp; initPaints converts it to pixels for
        // unitTextPaint.
        unitFontSize = 8f
        dialFontSize = context.resources.getDimensionPixelSize(R.dimen.rpm_basis_view_dial_font_size).toFloat()
        twoDigitXOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_x_offset_2)
        threeDigitXOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_x_offset_3)
        bottomCut = context.resources.getDimensionPixelSize(R.dimen.rpm_view_bottom_cut)
        // Negative, so tick labels sit 6 dp inside dialRadius, though only horizontally; the label
        // y uses dialRadius unchanged.
        labelRadiusOffset = ScreenUtils.dpToPx(6f) * -1f


        AppLogger.logDebug(
            "dimensionPixelSize:$dimensionPixelSize " +
                    "${resources.configuration.screenWidthDp} ${resources.configuration.screenHeightDp} " +
                    "${resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE} " +
                    "${resources.configuration.densityDpi}"
        )


        // Must come before initPaints, which copies unitFontSize and dialFontSize into the paints.
        if (BaseFragment.isLargeLayout()) {
            unitFontSize = 12f;
            dialFontSize -= 2f
        }

        initPaints()
        previousTarget = Float.MIN_VALUE
        lastUpdateTime = System.currentTimeMillis()
    }

    private fun initPaints() {

        basePaint = Paint().apply {
            isAntiAlias = true
            color = 0xFF0000FF.toInt()
            style = Paint.Style.STROKE
            strokeWidth = innerDialHeight
            strokeCap = Paint.Cap.BUTT
        }

        trackPaint = Paint().apply {
            isAntiAlias = true
            color = trackColor
            style = Paint.Style.STROKE
            strokeWidth = outerDialHeight
            strokeCap = Paint.Cap.BUTT
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            color = whiteColor
            style = Paint.Style.STROKE
            strokeWidth = outerDialHeight
            strokeCap = Paint.Cap.BUTT
        }

        clearPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        dialNumberPaint = Paint().apply {
            typeface = PorscheTypefaces.getTypeface(context, 9)
            textSize = dialFontSize
            color = App.getColorById(R.color.porscheWhite)
        }
        speedTextPaint = Paint().apply {
            isAntiAlias = true
            typeface = PorscheTypefaces.getTypeface(context, 9)
            textSize = speedFontSize
            color = App.getColorById(R.color.porscheWhite)
            textAlign = Paint.Align.CENTER
        }
            .also {
                // Holds speedTextPaint's size, not dialNumberPaint's; onDraw uses it to push the
                // speed digits below the view's centre.
                dialTextSize = it.textSize
            }

        unitTextPaint = Paint().apply {
            isAntiAlias = true
            typeface = PorscheTypefaces.getTypeface(context, 2)
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, unitFontSize, App.getInstance().resources.displayMetrics)
            color = App.getColorById(R.color.porscheWhite)
            textAlign = Paint.Align.CENTER
        }
        // The hardware layer gives the CLEAR rectangle in onDraw a layer of the view's own to
        // erase into. Each call replaces the layer paint, so progressPaint's is the one in effect.
        setLayerType(LAYER_TYPE_HARDWARE, basePaint)
        setLayerType(LAYER_TYPE_HARDWARE, trackPaint)
        setLayerType(LAYER_TYPE_HARDWARE, progressPaint)
    }

    private fun updateGradient() {
        val transparentColor = dimColor
        val startColor = gradientEdgeColor

        // Degrees per percent of topSpeed, leaving room for 50 units beyond it. With topSpeed 250:
        // 300/250*100 = 120 and 270/120 = 2.25, so 100% fills 225 of the 270 degrees.
        sweepAngle = sweepRange / ((((topSpeed + 50).toFloat() / topSpeed.toFloat()) * 100).toFloat())

        // Dividing by 3.6 gives hundredths of a full turn per percent, because 360 degrees is
        // position 1.0 in a SweepGradient. With topSpeed 250: 2.25/3.6 = 0.625.
        val sweepPerPercent = sweepAngle / 3.6f
        // This gives ratio * sweepPerPercent / 100 as a gradient position. Example: ratio 40 gives
        // 0.625/(2.5 - 0.001) ≈ 0.25. A ratio of 0 divides to Infinity and yields position 0.
        val currentProgressAngle = sweepPerPercent / (100 / currentRatio - 0.001f)

        val targetProgressAngle = sweepPerPercent / (100 / (targetRatio) - 0.001f)

        // Two ramps from the edge colour to the dim colour, one ending at the current ratio and
        // one at the target ratio. Each ends in a hard step 0.001 later.
        val colors = intArrayOf(startColor, transparentColor, startColor, transparentColor, startColor)
        val positions = floatArrayOf(0f, currentProgressAngle, currentProgressAngle + 0.001f, targetProgressAngle, targetProgressAngle + 0.001f)

        val left = 0
        val right = width
        val diameter = right - left

        val centerX = (left + diameter / 2).toFloat()
        // Equals heightOffset + width/2, the same centre that arcBounds and the ring in onDraw
        // use. Using the same centre keeps the gradient aligned with the arcs.
        val centerY = (heightOffset + (height / 2) + ((width - height) / 2)).toFloat()

        sweepGradient = SweepGradient(centerX, centerY, colors, positions)

        val matrix = Matrix()
        // Rotates gradient position 0 to 135 degrees so that it starts where the arcs start.
        matrix.preRotate(startAngle, centerX, centerY)
        sweepGradient!!.setLocalMatrix(matrix)
        invalidate()
    }

    private fun updateArcBounds() {
        // A square of side width inset by outerDialHeight and moved down by heightOffset. The
        // bottom reduces to width - outerDialHeight + heightOffset, so the arc stays circular even
        // when height differs from width.
        arcBounds = RectF(outerDialHeight, outerDialHeight + heightOffset, (width - outerDialHeight), height - outerDialHeight + heightOffset + ((width - height)))
    }

    fun updateSpeed(vehicleData: DeprecatedVehicleData) {
        // Stored before the throttle check, so the digits can show this value even when no new
        // animation starts.
        speed = UnitSettings.convertDistance(vehicleData.getVehicleSpeed()).toInt()

        // Example: speed 125 with topSpeed 250 gives 50.
        val targetSpeedPercent: Float = (speed).toFloat() / topSpeed.toFloat() * 100f
        val animationDuration = 100

        if (previousTarget == Float.MIN_VALUE) {
            previousTarget = currentRatio
        }

        // Updates that arrive within 100 ms of the last started animation start nothing, and their
        // target is dropped rather than queued.
        if (lastUpdateTime <= System.currentTimeMillis() - animationDuration) {

            // Starts from the previous target, not from currentRatio, so an unfinished animation's
            // end point is assumed.
            val animator = ValueAnimator.ofFloat(previousTarget, targetSpeedPercent).apply {
                duration = animationDuration.toLong()
                addUpdateListener { value ->
                    currentRatio = value.animatedValue as Float
                    speedSmoother.addSample(currentRatio)

                    targetRatio = speedSmoother.maxValue()
                    updateGradient()
                }
            }

            animator.start()


            // Becomes the start value of the next animation.
            previousTarget = targetSpeedPercent
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw base circle
        basePaint.shader = sweepGradient
        // basePaint strokes, so this draws a ring of width innerDialHeight coloured by the sweep
        // gradient.
        canvas.drawCircle(width / 2f, heightOffset + (height / 2f) + ((width - height) / 2), dialRadius.toFloat(), basePaint)


        // Draw progress
        canvas.drawArc(arcBounds, startAngle, sweepRange, false, trackPaint)
        // Example: sweepAngle 2.25 and currentRatio 40 give a 90-degree arc from 135 degrees.
        canvas.drawArc(arcBounds, startAngle, sweepAngle * currentRatio, false, progressPaint)

        // Marker at the smoothed maximum
        canvas.drawArc(arcBounds, (targetRatio - 1f) * sweepAngle + startAngle, 1f * sweepAngle, false, progressPaint)

        // Clear the bottom cut
        canvas.drawRect(0f, (height - bottomCut).toFloat(), width.toFloat(), height.toFloat(), clearPaint)

        // Values under 10, negatives included, are drawn as one centred string. Values of 1000 or
        // more match no branch and draw no digits.
        if (speed < 10) {
            canvas.drawText(speed.toString(), (width / 2).toFloat(), (height / 2f) + dialTextSize, speedTextPaint)
        }

        if (speed in 10..99) {
            // Drawing each digit at a fixed offset from the centre keeps its position steady while
            // the other digit changes.
            canvas.drawText(speed.toString().substring(0, 1), (width / 2).toFloat().minus(twoDigitXOffset), (height / 2f) + dialTextSize, speedTextPaint)
            canvas.drawText(speed.toString().substring(1, 2), (width / 2).toFloat().plus(twoDigitXOffset), (height / 2f) + dialTextSize, speedTextPaint)
        }

        if (speed in 100..999) {
            canvas.drawText(speed.toString().substring(0, 1), (width / 2).toFloat().minus(threeDigitXOffset), (height / 2f) + dialTextSize, speedTextPaint)
            canvas.drawText(speed.toString().substring(1, 2), (width / 2).toFloat(), (height / 2f) + dialTextSize, speedTextPaint)
            canvas.drawText(speed.toString().substring(2, 3), (width / 2).toFloat().plus(threeDigitXOffset), (height / 2f) + dialTextSize, speedTextPaint)
        }

        var unitOffset = unitBottomOffset
        if (BaseFragment.isLargeLayout()) {
            // On large layouts the unit baseline is set from the view's centre. Example: height
            // 400, dialTextSize 60, unitBottomOffset 20 gives 200 - 60 - 10 = 130, so the baseline
            // sits at 270.
            unitOffset = ((height / 2f).toInt() - dialTextSize).toInt() - unitBottomOffset / 2
        }
        canvas.drawText(UnitSettings.getDistanceSuffix(), (width / 2f) + ScreenUtils.dpToPx(1f), height.toFloat() - unitOffset, unitTextPaint)

        if (BaseFragment.isLargeLayout()) {
            var k = 50
            var i = 1
            val angleStart = sweepRange - 45f
            // Example: topSpeed 250 gives limit 6, so i runs from 1 to 5 and draws labels 50 to
            // 250.
            val limit = (topSpeed / 50f).roundToInt() + 1f

            while (i < limit) {
                // The angle is measured clockwise from twelve o'clock because x uses sin and y
                // uses minus cos. With limit 6, angles run 270, 315, 360, 405, 450: 50 at nine
                // o'clock, 150 at the top and 250 at three o'clock.
                val angleDeg = angleStart + sweepRange / limit * i
                val angleRad = Math.toRadians(angleDeg.toDouble())

                val lx = ((width / 2f) + (dialRadius + labelRadiusOffset) * sin(angleRad)).toFloat()
                val ly = ((height / 2f) + dialHeightOffset - dialRadius * cos(angleRad)).toFloat()

                dialNumberPaint.color = App.getColorById(R.color.porscheWhite)

                // Shifts labels left by two or three labelGaps depending on digit count, roughly
                // centring them on the tick point.
                if (k.toString().length == 2) {
                    canvas.drawText("" + k.toString(), (lx - labelGap * 2), (ly), dialNumberPaint)
                } else {
                    canvas.drawText("" + k.toString(), (lx - labelGap * 3), (ly), dialNumberPaint)
                }

                i += 1
                k += 50
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateArcBounds()
        updateGradient()
    }

    fun setTopSpeed(speed: Int) {
        // Later checks override earlier ones: under 250 gives 250, exactly 250 gives 300, 251 to
        // 300 gives 350, 301 to 350 gives 400, and above 350 leaves topSpeed unchanged. sweepAngle
        // picks up the new value only on the next updateGradient.
        if (speed <= 350) topSpeed = 400
        if (speed <= 300) topSpeed = 350
        if (speed == 250) topSpeed = 300
        if (speed < 250) topSpeed = 250
    }
}
