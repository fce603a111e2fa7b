/*
 * Draws a ring-shaped gauge into a reusable offscreen bitmap for one of four vehicle readings:
 * brake pressure, PSM state, pedal force or a smoothed performance value. Each update method turns
 * its reading into a percent from 0 to 100. It then sets the paint colors, start angle, sweep and
 * center icon, and rebuilds the arc bounds. render() turns that shared state into two arcs,
 * optional digits and the icon. An update call must come before render(), because arcBounds stays
 * null until one runs, and settings an update leaves behind (sweepAngle, showValue, the remainder
 * color) carry into later updates that don't set them.
 */
package de.solrovik.pdea.gauge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.SampleBuffer

class GaugeRenderer(private val context: Context) {
    /**
     * Share of the sweep to fill, from 0 to 100. render() multiplies it by sweepAngle / 100 to get
     * degrees.
     */
    private var percent: Float
    private lateinit var canvas: Canvas
    private lateinit var remainderPaint: Paint
    private lateinit var valuePaint: Paint
    /**
     * Source of the per-channel colors through findColor. Because it is lateinit, any update
     * method that runs before it is assigned throws.
     */
    lateinit var appUpdateManager: CarRepository
    private lateinit var textPaint: Paint
    /**
     * Offscreen target that every render() call clears and redraws. setSize replaces it.
     */
    private var buffer: Bitmap? = null

    private var arcBounds: RectF? = null
    private var width = 130
    /**
     * The JvmName renames the generated getter, because its default JVM name would clash with the
     * explicit getHeight() function below.
     */
    @get:JvmName("heightProperty") var height = 130
    private val dimColor: Int = App.getColorById(R.color.porscheWhite_alpha25)
    private val grayColor: Int = Color.rgb(216, 216, 216)
    private var strokeWidth = 10f
    /**
     * Holds the recent performance readings that updatePerformance averages.
     */
    private val samples = SampleBuffer(2000L)
    private var scale = 0f
    private var displayValue = 0f
    private var textBaselineY: Float
    private var showValue = false
    private var textSpacing: Float
    private var twoDigitTextSpacing: Float

    /**
     * Added to both the top and the bottom of the arc bounds, so it moves the circle vertically
     * without resizing it.
     */
    private var offsetY = 0;
    private var startAngle: Float
    private var sweepAngle: Float
    /**
     * Icon that render() draws centered. Each update method picks one, so it is null only before
     * the first update.
     */
    private var currentIcon: Bitmap? = null

    private lateinit var brakeIcon: Bitmap
    private lateinit var brakeLowIcon: Bitmap
    private lateinit var throttleIcon: Bitmap
    private lateinit var throttleLowIcon: Bitmap
    private lateinit var psmIcon: Bitmap
    private lateinit var psmLowIcon: Bitmap
    private lateinit var psmOffIcon: Bitmap
    private lateinit var driveOnLimitIcon: Bitmap

    private var valueTextSize: Float = 26.0f

    /**
     * initialize() reads dimColor, grayColor, strokeWidth, valueTextSize, width and height, so
     * this block must stay below those declarations, since Kotlin runs initializers in textual
     * order.
     */
    init {
        textBaselineY = 50f
        twoDigitTextSpacing = 6.6f
        textSpacing = 12f
        App.getInstance().trackImporter.inject(this)
        percent = 0.0f
        startAngle = 55.0f
        sweepAngle = 245.0f
        initialize()
    }

    private fun initialize() {
        remainderPaint = Paint().apply {
            isAntiAlias = true
            color = dimColor
            style = Paint.Style.STROKE
            // Inside apply, a bare strokeWidth would refer to the Paint's own property, so the
            // label is needed to read the renderer's value.
            strokeWidth = this@GaugeRenderer.strokeWidth
            strokeCap = Paint.Cap.BUTT
        }
        valuePaint = Paint().apply {
            isAntiAlias = true
            color = grayColor
            style = Paint.Style.STROKE
            strokeWidth = this@GaugeRenderer.strokeWidth
            strokeCap = Paint.Cap.BUTT
        }
        textPaint = Paint().apply {
            isAntiAlias = true
            typeface = PorscheTypefaces.getTypeface(context, 7)
            textSize = valueTextSize
            color = App.getColorById(R.color.porscheWhite)
            textAlign = Paint.Align.CENTER
        }
        // Each icon is decoded at resource size and scaled, with filtering, to a 20 dp square.
        brakeIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.brake_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        brakeLowIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.brake_0_5_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        throttleIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.throttle_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        throttleLowIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.throttle_0_5_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        psmIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.psm_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        psmLowIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.psm_0_5_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        psmOffIcon = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.psm_off_0_5_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.boost_gauge_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(App.getInstance().resources, R.drawable.boost_gauge_0_5_white_32),
            ScreenUtils.helper.dpToPx(20.0f),
            ScreenUtils.helper.dpToPx(20.0f),
            true
        )
        driveOnLimitIcon = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(
                    App.getInstance().resources,
                    R.drawable.instr_drive_on_limit_white_32
                ),
                ScreenUtils.helper.dpToPx(20.0f),
                ScreenUtils.helper.dpToPx(20.0f),
                true
        )


        // Allocated at the size current during construction; setSize allocates it again.
        buffer = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        canvas = Canvas(buffer!!)
    }

    private fun updateArcBounds() {
        // The bottom works out to width - strokeWidth + offsetY, so the box is always square and
        // width-based. For example, width 130, height 100 and stroke 10 give (10, 10, 120, 120),
        // which reaches past the 100 px buffer.
        arcBounds = RectF(
                strokeWidth,
                strokeWidth + offsetY,
                width - strokeWidth,
                height - strokeWidth + (width - height) + offsetY
        )
    }

    fun getHeight() = height

    fun render(): Bitmap? {
        // The buffer is reused, so it is wiped first; otherwise the previous frame would show
        // through.
        buffer!!.eraseColor(Color.TRANSPARENT)
        canvas.save()
        // Example: with sweep 270 and percent 50, the value arc covers 135° from startAngle, and
        // the remainder arc starts 135° later and covers the other 135°.
        scale = sweepAngle / 100.0f
        canvas.drawArc(arcBounds!!, startAngle + percent * scale, sweepAngle - percent * scale, false, remainderPaint)
        canvas.drawArc(arcBounds!!, startAngle, percent * scale, false, valuePaint)
        if (showValue) {
            // Digits come from the truncated value (9.9 shows 9). Each digit is drawn separately
            // at a fixed offset, so spacing doesn't depend on glyph widths. A value above 100
            // matches no branch and draws no text.
            if (displayValue.toInt() < 10) {
                canvas.drawText(displayValue.toInt().toString(), (width / 2).toFloat(), textBaselineY, textPaint)
            }
            if ((10..99).contains(displayValue.toInt())) {
                // For 42 at width 130, "4" lands at 65 - 6.6 = 58.4 and "2" at 71.6.
                canvas.drawText(displayValue.toInt().toString().substring(0, 1), (width / 2) - twoDigitTextSpacing, textBaselineY, textPaint)
                canvas.drawText(displayValue.toInt().toString().substring(1, 2), (width / 2) + twoDigitTextSpacing, textBaselineY, textPaint)
            }
            if (displayValue.toInt() == 100) {
                // For 100 at width 130, the three digits sit at 53, 65 and 77.
                canvas.drawText(displayValue.toInt().toString().substring(0, 1), (width / 2) - textSpacing, textBaselineY, textPaint)
                canvas.drawText(displayValue.toInt().toString().substring(1, 2), (width / 2).toFloat(), textBaselineY, textPaint)
                canvas.drawText(displayValue.toInt().toString().substring(2, 3), (width / 2) + textSpacing, textBaselineY, textPaint)
            }
        }

        currentIcon?.apply {
            // The icon's half size uses integer division. A 20 px icon in a 130 px buffer goes at
            // (55, 55).
            canvas.drawBitmap(this, (this@GaugeRenderer.width / 2F) - (this.width / 2), (this@GaugeRenderer.height / 2F) - (this.height / 2), null)
        }

        canvas.restore()
        // The same Bitmap object is returned every time, so the next render() overwrites what a
        // caller holds.
        return buffer
    }

    /**
     * Stores the size and allocates the buffer again at that size. The arc bounds pick it up on
     * the next update call.
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        buffer = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        // The canvas must be rebuilt around the new bitmap, or render() would keep drawing into
        // the old one.
        canvas = Canvas(buffer!!)
    }

    public fun updateBrakePressure(data: DeprecatedVehicleData?) {
        // Only valuePaint is recolored here. remainderPaint keeps whatever color the last PSM or
        // pedal update set, or dimColor if neither has run.
        valuePaint.color =
            appUpdateManager.findColor(TelemetryChannel.BREAK_PRESSURE, false)
        startAngle = 60.0f
        // Null data counts as zero pressure. Only an upper cap at 100 is applied.
        percent = data?.brakingPressure ?: 0.0f
        if (percent > 100.0) {
            percent = 100.0f
        }
        // The low icon appears only at exactly zero, so 0.1 already shows the full brake icon.
        currentIcon = if (percent == 0.0f) {
            brakeLowIcon
        } else {
            brakeIcon
        }
        updateArcBounds()
    }

    fun updatePsm(data: DeprecatedVehicleData?) {
        remainderPaint.color =
                appUpdateManager.findColor(TelemetryChannel.PSM, false)
        valuePaint.color = App.getColorById(R.color.porscheWhite_alpha25)
        // "operating" maps to 0 and "deactivated" to the marker -1. Anything else, including null
        // data, maps to 100.
        percent = when (data?.esp) {
            "operating" -> 0f
            "deactivated" -> -1f
            else -> 100.0f
        }
        // Since valuePaint is dim and the remainder carries the channel color, 0 paints the whole
        // ring in color and 100 paints it all dim.
        currentIcon = if (percent == 100f) {
            psmLowIcon
        } else if (percent == -1f) {
            // The -1 marker is turned back into a full arc after choosing the off icon, so
            // render() never sees a negative percent from here.
            percent = 100f
            psmOffIcon
        } else {
            psmIcon
        }
        // Starting at 235° with a 270° sweep, the arc runs past 360° and ends at 145°.
        sweepAngle = 90.0f + 180.0f
        startAngle = 235.0f
        updateArcBounds()
    }

    fun updatePedalForce(data: DeprecatedVehicleData?) {
        remainderPaint.color =
                appUpdateManager.findColor(TelemetryChannel.PEDAL_FORCE, false)
        valuePaint.color = App.getColorById(R.color.porscheWhite_alpha25)
        // The colored remainder shows the pedal share. For example, pedalForce 0.3 gives percent
        // 70, so the last 30% of the sweep is colored. Null gives 100, and force above 1.0 goes
        // negative and is clamped to 0.
        percent = 100.0f - (data?.pedalForce ?: 0.0f) * 100.0f
        if (percent > 100.0f) {
            percent = 100.0f
        }
        if (percent < 0.0f) {
            percent = 0.0f
        }
        // Zero force and null data both show the low icon.
        currentIcon = if (percent == 100.0f) {
            throttleLowIcon
        } else {
            throttleIcon
        }
        // sweepAngle is left as the previous update set it, which is 245 from init if none has
        // changed it.
        startAngle = 235.0f
        updateArcBounds()
    }

    fun updatePerformance(data: DeprecatedVehicleData?) {
        // No other method clears this flag, so once a performance update runs, digits keep drawing
        // after later updates of other kinds.
        showValue = true
        valuePaint.color = appUpdateManager.findColor(TelemetryChannel.PERFORMANCE, false)
        val value: Int = data?.perfIndexRel ?: 0
        samples.addSample(value.toFloat())
        // Average over the buffered samples
        displayValue = 0.0f
        // Example: buffered samples 40, 50 and 60 give a displayValue of 50.
        for (sample in samples) {
            displayValue += sample.value
        }
        displayValue /= samples.size
        // Only negative averages are clamped. Because percent takes the average directly, the arc
        // follows the smoothed value, not the latest reading.
        if (displayValue < 0) {
            displayValue = 0f
        }
        currentIcon = driveOnLimitIcon
        startAngle = 35.0f
        sweepAngle = 270.0f
        percent = displayValue
        updateArcBounds()
    }
}
