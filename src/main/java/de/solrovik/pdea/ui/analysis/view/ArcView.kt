/*
 * Draws a telemetry gauge as two arcs that share one rectangle, with a centred icon and, in
 * performance mode, a numeric value. Callers pass vehicle data to one of four update methods:
 * brake pressure, stability control, pedal force or performance. Each one sets the paint colours
 * and the start angle, and picks the 30 dp icons in landscape outside countdown mode, or the 15 dp
 * icons otherwise. It then either writes percent directly and invalidates, or hands the target to
 * animatePercent, whose 100 ms ValueAnimator redraws on every frame. onSizeChanged must run before
 * the first onDraw, because it builds the arc rectangle that onDraw dereferences.
 */
package de.solrovik.pdea.ui.analysis.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.SampleBuffer
import kotlin.math.min

class ArcView constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var arcPaint: Paint? = null
    private var trackPaint: Paint? = null

    /**
     * Value from 0 to 100 that splits the sweep: trackPaint fills percent * arcScale degrees from
     * startAngle, and arcPaint draws the rest.
     */
    private var percent = 0f
    private var startAngle = 45f
    /**
     * Only updateStabilityControl changes this, to 270, and no method sets it back, so later
     * brake, pedal or performance updates keep the 270 degree sweep.
     */
    private var sweepAngle = 255f
    /**
     * Degrees per percent point, recomputed in each onDraw; for a 255 degree sweep it is 2.55.
     */
    private var arcScale = 0f

    private var strokeWidth: Float = 0f

    /**
     * Vertical shift added to both the top and bottom of arcRect.
     */
    private var arcOffsetY = 0
    /**
     * Averaged performance index, clamped below at 0; onDraw prints it only when performanceMode
     * is set.
     */
    private var performanceValue = 0f

    private val trackColorAlpha = App.getColorById(R.color.porscheWhite_alpha25)
    private var trackColor = Color.rgb(216, 216, 216)

    /**
     * Start time of the last animation; animatePercent starts a new one only when at least 100 ms
     * have passed.
     */
    private var lastAnimationTime = System.currentTimeMillis()
    internal var offset = 0.1f

    /**
     * Float.MIN_VALUE works as a "never animated" marker that animatePercent replaces on its first
     * call.
     */
    private var previousPercent = Float.MIN_VALUE
    /**
     * Injected in init and used by the update methods to look up each channel's colour, so
     * injection must finish before any update call.
     */
    lateinit var appUpdateManager: CarRepository

    /**
     * Holds the performance samples; updatePerformance averages every sample it yields.
     */
    private val movingAverage = SampleBuffer(2000)
    private var performanceFontSize = 0f
    private var textBaselineOffset = 0f
    /**
     * Horizontal offsets from the centre for two-digit and three-digit values; see onDraw.
     */
    private var textOffset2 = 0f
    private var textOffset3 = 0f

    /**
     * The dimensions are read before initPaintsAndBitmaps, because the paints copy strokeWidth and
     * performanceFontSize when they are built.
     */
    init {
        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_outer_height).toFloat()
        offset = 0.1f
        previousPercent = Float.MIN_VALUE
        lastAnimationTime = System.currentTimeMillis()
        performanceFontSize = context.resources.getDimensionPixelSize(R.dimen.performance_view_font_size).toFloat()
        textBaselineOffset =
            context.resources.getDimensionPixelSize(R.dimen.performance_view_height_offset).toFloat()
        textOffset2 = context.resources.getDimensionPixelSize(R.dimen.performance_view_offset_2).toFloat()
        textOffset3 = context.resources.getDimensionPixelSize(R.dimen.performance_view_offset_3).toFloat()
        percent = 0f
        startAngle = 45f
        sweepAngle = 255f

        App.get().getTrackImporter().inject(this)
        initPaintsAndBitmaps()
    }

    /**
     * Runs from init and from refreshDimensions, and replaces every paint and icon each time. Any
     * colour an update method set is therefore reset to these defaults until the next update.
     */
    private fun initPaintsAndBitmaps() {
        arcPaint = Paint()
        arcPaint!!.isAntiAlias = true
        // arcPaint draws the unfilled remainder in translucent white, and trackPaint draws the
        // filled part.
        arcPaint!!.color = trackColorAlpha
        arcPaint!!.style = Paint.Style.STROKE
        arcPaint!!.strokeWidth = strokeWidth
        // Butt caps end each stroke exactly at its angle, so the two arcs meet at the split point
        // without overlapping.
        arcPaint!!.strokeCap = Paint.Cap.BUTT
        trackPaint = Paint()
        trackPaint!!.isAntiAlias = true
        trackPaint!!.color = trackColor
        trackPaint!!.style = Paint.Style.STROKE
        trackPaint!!.strokeWidth = strokeWidth
        trackPaint!!.strokeCap = Paint.Cap.BUTT

        textPaint = Paint()
        textPaint!!.isAntiAlias = true
        textPaint!!.typeface = PorscheTypefaces.getTypeface(context, 7)
        textPaint!!.textSize = performanceFontSize
        textPaint!!.color = App.getColorById(R.color.porscheWhite)
        // Centre alignment makes the x passed to drawText the middle of the glyph, which is how
        // onDraw places each digit.
        textPaint!!.textAlign = Paint.Align.CENTER

        AppLogger.logDebug("setupId: " + context.resources.getDimensionPixelSize(R.dimen.test).toFloat())
        // Resources named 16 are scaled to 15 dp and those named 32 to 30 dp, with filtering
        // enabled for smooth scaling.
        brakeIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.brake_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )
        brakeDimIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.brake_0_5_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        brakeIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.brake_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )
        brakeDimIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.brake_0_5_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )

        throttleIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.throttle_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )
        throttleDimIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.throttle_0_5_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        throttleIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.throttle_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )
        throttleDimIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.throttle_0_5_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )

        psmIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )
        psmDimIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_0_5_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        psmIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )
        psmDimIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_0_5_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )
        psmOffIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_off_0_5_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        psmOffIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.psm_off_0_5_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )

        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.boost_gauge_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )
        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.boost_gauge_0_5_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.boost_gauge_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )
        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.boost_gauge_0_5_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )

        driveOnLimitIcon32 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.instr_drive_on_limit_white_32
            ), ScreenUtils.helper.dpToPx(30f), ScreenUtils.helper.dpToPx(30f), true
        )

        driveOnLimitIcon16 = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().getResources(),
                R.drawable.instr_drive_on_limit_white_16
            ), ScreenUtils.helper.dpToPx(15f), ScreenUtils.helper.dpToPx(15f), true
        )

        // Renders the view through a hardware layer; of the two calls, the later one's paint is
        // the layer paint that remains set.
        setLayerType(LAYER_TYPE_HARDWARE, arcPaint)
        setLayerType(LAYER_TYPE_HARDWARE, trackPaint)
    }

    /**
     * Null until the first onSizeChanged.
     */
    private var arcRect: RectF? = null

    // Arc bounds: inset by the stroke width and shifted down by the vertical offset.
    private fun updateArcRect() {
        // Bottom minus top is width minus twice the stroke, the same as the horizontal extent, so
        // the rectangle is always square and based on the width. With width 200, height 150,
        // stroke 10 and no offset it spans 10..190 on both axes, reaching below the 150 px view so
        // the lower part of the circle is clipped.
        arcRect = RectF(
            strokeWidth,
            strokeWidth + arcOffsetY.toFloat(),
            width - strokeWidth,
            height + arcOffsetY.toFloat() - strokeWidth + (width - height)
        )
    }

    /**
     * Throttled animation toward currentPercent. A call within 100 ms of the last started
     * animation is dropped entirely, so its value is not shown until a later call gets through.
     */
    private fun animatePercent(currentPercent: Float) {
        // Check if no value has been animated yet
        if (previousPercent == Float.MIN_VALUE) {
            previousPercent = percent // We'll start the animation from the first value we set, essentially not animating the first showing
        }
        // If the time of the last animation is more than 100 milliseconds ago
        if (lastAnimationTime <= System.currentTimeMillis() - 100) {
            val animator =
                ValueAnimator.ofFloat(previousPercent, currentPercent) // Animate between the old percent and the current input percent
            animator.duration = 100
            animator.addUpdateListener { animation ->
                percent = animation.animatedValue as Float
                invalidate()
            }
            animator.start()
            previousPercent = currentPercent // Setting the previous to the current, assuming that the animation will have completed by now
            lastAnimationTime =
                System.currentTimeMillis() // Need to record the refresh time to compare in future animation calls
        }
    }

    private var textPaint: Paint? = null


    /**
     * Switches to the alternate dimension set and turns countdownMode on, which makes later
     * updates pick the 15 dp icons and skip haptics. arcRect is not rebuilt here, so it keeps the
     * old stroke inset until the next size change.
     */
    fun refreshDimensions() {
        countdownMode = true

        strokeWidth = context.resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_outer_height).toFloat()

        arcPaint!!.strokeWidth = strokeWidth
        trackPaint!!.strokeWidth = strokeWidth

        performanceFontSize =
            context.resources.getDimensionPixelSize(R.dimen.p_performance_view_font_size).toFloat()
        textBaselineOffset =
            context.resources.getDimensionPixelSize(R.dimen.p_performance_view_height_offset)
                .toFloat()
        textOffset2 = context.resources.getDimensionPixelSize(R.dimen.p_performance_view_offset_2)
            .toFloat()
        textOffset3 = context.resources.getDimensionPixelSize(R.dimen.p_performance_view_offset_3)
            .toFloat()

        initPaintsAndBitmaps()
    }

    /**
     * Drawn centred by onDraw; while it is null, no icon is drawn.
     */
    private var current_icon: Bitmap? = null

    /**
     * Only trackPaint's colour changes here, so the remainder keeps whatever colour arcPaint last
     * had. Null data reads as 0, and the value is capped at 100 but not clamped below.
     */
    fun updateBrakePressure(vehicleData: DeprecatedVehicleData?) {
        trackPaint!!.color = appUpdateManager.findColor(
            TelemetryChannel.BREAK_PRESSURE,
            false
        )
        var brakingPercent = 0f
        brakingPercent = vehicleData?.brakingPressure ?: 0f
        brakingPercent = min(100f, brakingPercent)
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !countdownMode) {
            current_icon =
                if (brakingPercent <= 5) brakeDimIcon32 else brakeIcon32
        } else {
            current_icon =
                if (brakingPercent <= 5) brakeDimIcon16 else brakeIcon16
        }

        startAngle = 45f
        animatePercent(brakingPercent)
    }


    /**
     * Sets percent directly without animation. "operating" gives 0, which shows the whole arc in
     * the channel colour. "deactivated", null and any other value give 100, which shows the whole
     * arc in translucent white, and only the icon tells them apart.
     */
    fun updateStabilityControl(vehicleData: DeprecatedVehicleData?) {
        arcPaint!!.color = appUpdateManager.findColor(
            TelemetryChannel.PSM,
            false
        )
        trackPaint!!.color = App.getColorById(R.color.porscheWhite_alpha25)
        val esp = vehicleData?.esp
        // -1 marks a deactivated PSM; it is drawn as a full arc with the "off" icon
        percent = when (esp) {
            "deactivated" -> -1f
            "operating" -> {
                // A haptic pulse fires only in landscape, with the setting enabled, outside
                // countdown mode.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && App.get().getSettings().isHapticFeedbackEnabled() && !countdownMode) {
                    AppLogger.logDebug("performHapticFeedback TICK")
                    ScreenUtils.helper.performLightHaptic()
                    // A second pulse follows 20 ms later, so each call produces two ticks.
                    postDelayed(HapticTick, 20)
                }
                0f
            }
            else -> 100f
        }
        current_icon =
            if (percent == 100f) {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !countdownMode) psmDimIcon32 else psmDimIcon16
            } else if (percent == -1f) {
                // The -1 marker is turned into a full fill here, after it has picked the "off"
                // icon.
                percent = 100f
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE  && !countdownMode) psmOffIcon32 else psmOffIcon16
            } else {
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE  && !countdownMode) psmIcon32 else psmIcon16
            }
        sweepAngle = 270f
        startAngle = 235f
        invalidate()
    }

    /**
     * The pedal force is treated as a fraction and inverted. For example, 0.25 gives 100 - 25 =
     * 75, and 1.3 gives -30, which clamps to 0. This local percent shadows the field, which only
     * the animator updates.
     */
    fun updatePedalForce(vehicleData: DeprecatedVehicleData?) {
        arcPaint!!.color = appUpdateManager.findColor(
            TelemetryChannel.PEDAL_FORCE,
            false
        )
        trackPaint!!.color = App.getColorById(R.color.porscheWhite_alpha25)
        val forcePercent = vehicleData?.pedalForce ?: 0f
        // The arc shows the inverted pedal force, clamped to 0..100
        var percent = 100f - forcePercent * 100f
        percent = min(100f, percent)
        percent = if (percent < 0) 0f else percent
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !countdownMode) {
            current_icon =
                if (percent == 100f) throttleDimIcon32 else throttleIcon32
        } else {
            current_icon =
                if (percent == 100f) throttleDimIcon16 else throttleIcon16
        }
        startAngle = 240f
        animatePercent(percent)
    }

    private var performanceMode = false

    /**
     * Turns on digit drawing, which stays on until setPerformanceView(false).
     */
    fun updatePerformance(vehicleData: DeprecatedVehicleData?) {
        performanceMode = true
        trackPaint!!.color = appUpdateManager.findColor (
            TelemetryChannel.PERFORMANCE,
            false
        )
        var performanceIndex = 0
        performanceIndex = vehicleData?.perfIndexRel ?: 0
        // Moving average of the relative performance index
        movingAverage.addSample(performanceIndex.toFloat())
        performanceValue = 0f
        for (sample in movingAverage) {
            performanceValue += sample.value
        }
        performanceValue = performanceValue / movingAverage.size.toFloat()
        // Only the lower bound is clamped; above 100 the arc overfills and onDraw prints no
        // digits.
        if (performanceValue < 0) performanceValue = 0f
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !countdownMode) {
            current_icon = driveOnLimitIcon32
        } else {
            current_icon = driveOnLimitIcon16
        }

        startAngle = 45f
        animatePercent(performanceValue)
    }

    fun setCountdownView(countdownView: Boolean) {
        countdownMode = countdownView
    }

    fun setPerformanceView(performanceView: Boolean) {
        performanceMode = performanceView
    }

    /**
     * With sweep 255 and percent 40, arcScale is 2.55 and the fill covers 102 degrees, from 45 to
     * 147. The remainder then runs from 147 for 153 degrees, so the two arcs always add up to the
     * full sweep.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        arcScale = sweepAngle / 100f
        val arcSweep =
            sweepAngle - percent * arcScale // The difference between the sweep angle for 100% and current percent amount

        canvas.drawArc(arcRect!!, startAngle + percent * arcScale, arcSweep, false, arcPaint!!)

        // The filled arc is drawn second, so it lies on top where the two arcs meet.
        canvas.drawArc(arcRect!!, startAngle, percent * arcScale, false, trackPaint!!)

        // The value is truncated by toInt, and each digit is drawn separately at a fixed offset.
        // 9.9 prints "9" at the centre, while 57.8 prints '5' at centre minus textOffset2 and '7'
        // at centre plus textOffset2. 100 puts its three digits at minus textOffset3, the centre
        // and plus textOffset3, and values above 100 print nothing.
        if (performanceMode) {
            if (performanceValue.toInt() < 10) {
                canvas.drawText(
                    performanceValue.toInt().toString(),
                    (width / 2).toFloat(),
                    textBaselineOffset,
                    textPaint!!
                )
            }
            if (performanceValue.toInt() in 10..99) {
                canvas.drawText(
                    performanceValue.toInt().toString().substring(0, 1),
                    width / 2 - textOffset2,
                    textBaselineOffset,
                    textPaint!!
                )
                canvas.drawText(
                    performanceValue.toInt().toString().substring(1, 2),
                    width / 2 + textOffset2,
                    textBaselineOffset,
                    textPaint!!
                )
            }
            if (performanceValue.toInt() == 100) {
                canvas.drawText(
                    performanceValue.toInt().toString().substring(0, 1),
                    width / 2 - textOffset3,
                    textBaselineOffset,
                    textPaint!!
                )
                canvas.drawText(
                    performanceValue.toInt().toString().substring(1, 2),
                    (width / 2).toFloat(),
                    textBaselineOffset,
                    textPaint!!
                )
                canvas.drawText(
                    performanceValue.toInt().toString().substring(2, 3),
                    width / 2 + textOffset3,
                    textBaselineOffset,
                    textPaint!!
                )
            }
        }

        // Centres the icon: x is half the view width minus half the icon width (integer-halved),
        // and y is found the same way.
        if (current_icon != null) {
            canvas.drawBitmap(
                current_icon!!,
                width / 2.toFloat() - current_icon!!.width / 2,
                height / 2.toFloat() - current_icon!!.height / 2,
                null
            )
        }
    }

    /**
     * Rebuilds the arc rectangle from the new size; the first call comes before the first draw
     * after layout.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateArcRect()
    }

    /**
     * Icons built by initPaintsAndBitmaps: the 32 variants are used in landscape outside countdown
     * mode, and the 16 variants otherwise.
     */
    private var throttleIcon32: Bitmap? = null
    private var throttleDimIcon32: Bitmap? = null
    private var psmIcon16: Bitmap? = null
    private var psmDimIcon16: Bitmap? = null
    private var psmIcon32: Bitmap? = null
    private var psmDimIcon32: Bitmap? = null
    private var psmOffIcon16: Bitmap? = null
    private var psmOffIcon32: Bitmap? = null
    private var driveOnLimitIcon32: Bitmap? = null
    private var throttleDimIcon16: Bitmap? = null
    private var driveOnLimitIcon16: Bitmap? = null
    private var throttleIcon16: Bitmap? = null
    private var brakeIcon16: Bitmap? = null
    private var brakeDimIcon16: Bitmap? = null
    private var brakeIcon32: Bitmap? = null
    private var brakeDimIcon32: Bitmap? = null
    /**
     * When true, the update methods pick the 15 dp icons and stability updates skip the haptic
     * pulse; it is set by refreshDimensions and setCountdownView.
     */
    private var countdownMode = false
}
