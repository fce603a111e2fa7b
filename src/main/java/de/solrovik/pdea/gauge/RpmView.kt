/*
 * Renders a circular engine-speed gauge into an offscreen bitmap. update() turns vehicle data into
 * a percent of maxRev and feeds it to a sample buffer for a second, buffered marker, then rebuilds
 * the arc bounds and sweep gradient. render() paints the ring, track, progress arc, end marker,
 * speed digits, gear, numbered ticks and optional lettering onto that bitmap and returns it.
 * setSize() and setLetteringPicture() change the canvas size and rev limits between frames.
 * update() must run before the first render(), because only update() creates the bounds and
 * gradient that render() reads.
 */
package de.solrovik.pdea.gauge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import android.content.Context
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.UnitSettings
import kotlin.math.roundToInt

/**
 * render() returns the same bitmap on every call, so a caller that keeps it will see it
 * overwritten by the next frame.
 */
class RpmView(private val context: Context) {
    private val translucentWhite = App.getColorById(R.color.porscheWhite_alpha25);
    private val gradientBaseColor = translucentWhite;
    private val whiteColor = App.getColorById(R.color.porscheWhite);
    private val transparentColor = Color.TRANSPARENT;

    /**
     * Canvas angles run clockwise from three o'clock, so the dial starts at lower left and its
     * 270-degree sweep ends at lower right, leaving a 90-degree gap at the bottom.
     */
    private val startAngle = 45f + 90f;
    private val sweepAngle = 360f - 90f;

    private val revSmoother = SampleBuffer(2000L);

    /**
     * The dial centre is always placed at height / 2 + (width - height) / 2 + centerYOffset, which
     * equals width / 2 + centerYOffset, so a wider-than-tall bitmap is treated as a square of side
     * width.
     */
    private var width = 220;
    var height = 175
        private set;

    private lateinit var clearPaint: Paint;
    private lateinit var tickPaint: Paint;
    private lateinit var digitPaint: Paint;
    private var digitTextSize = 32f;

    private var gearTextSize = 26f;

    private lateinit var gearPaint: Paint;
    private var tickTextSize = 14f;

    /**
     * setLetteringPicture() overwrites both limits, either from the configuration or with its
     * fallbacks.
     */
    private var maxRev = 10000;
    private var redRev = 9000;
    /**
     * Percent of maxRev from the latest update(); smoothedRevPercent is revSmoother.maxValue()
     * after that sample is added.
     */
    private var revPercent = 0f;
    private var smoothedRevPercent = 0f;
    private var ringStrokeWidth = 30f;

    private lateinit var gradientPaint: Paint;
    private lateinit var speedPaint: Paint;
    private var labelInset = 4.5f;

    private lateinit var trackPaint: Paint;
    private var trackStrokeWidth = 10f;

    private lateinit var dialBitmap: Bitmap;
    private lateinit var dialCanvas: Canvas;

    private lateinit var sweepGradient: SweepGradient;
    private lateinit var arcBounds: RectF;
    /**
     * Degrees of dial per percent of maxRev, set in updateGradient(); it stays zero until the
     * first update().
     */
    private var degreesPerUnit: Float = 0f;
    private var speedKmh: Int = 0;
    private var gear: Int = 0;
    private var letteringOffset = 0f;
    private var letteringBitmap: Bitmap? = null;

    private var centerYOffset = 0.25F;

    private var ringRadius = 79f;
    private var gearBaselineOffset = 54.25f;
    private var tickRadiusOffset = 25f;
    private var digitBaselineOffset = 20.25f;
    private var digitSpacing = 13f;
    private var wideDigitSpacing = 24.5f;
    private var bottomBarHeight = 13.5f;
    private var tickLengthExtra = 5f;
    private var density: Float = 1.0f;
    /**
     * This runs after every property initialiser above, so initPaints() sees the default size and
     * stroke widths; fields declared below this block would still hold JVM defaults here.
     */
    init {
        initPaints(context);
    }
    /**
     * Rebuilds every paint and allocates a new bitmap and canvas at the current width and height.
     * Stroke widths and text sizes are copied in only here.
     */
    private fun initPaints(context: Context) {
        gradientPaint = Paint().apply {
            isAntiAlias = true;
            color = Color.BLUE;
            style = Paint.Style.STROKE;
            strokeWidth = ringStrokeWidth;
            strokeCap = Paint.Cap.BUTT;
        };
        trackPaint = Paint().apply {
            isAntiAlias = true;
            color = gradientBaseColor;
            style = Paint.Style.STROKE;
            strokeWidth = trackStrokeWidth;
            strokeCap = Paint.Cap.BUTT;
        };
        speedPaint = Paint().apply {
            isAntiAlias = true;
            color = whiteColor;
            style = Paint.Style.STROKE;
            strokeWidth = trackStrokeWidth;
            strokeCap = Paint.Cap.BUTT;
        };
        // CLEAR mode sets the covered pixels to fully transparent instead of painting a colour;
        // render() uses it to cut away the bottom strip.
        clearPaint = Paint().apply {
            isAntiAlias = true;
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        };
        tickPaint = Paint().apply {
            isAntiAlias = true;
            typeface = PorscheTypefaces.getTypeface(context, 9);
            textSize = tickTextSize;
            color = App.getColorById(R.color.porscheWhite);
        };
        digitPaint = Paint().apply {
            isAntiAlias = true;
            typeface = PorscheTypefaces.getTypeface(context, 9);
            textSize = digitTextSize;
            color = App.getColorById(R.color.porscheWhite);
            textAlign = Paint.Align.CENTER;
        };
        gearPaint = Paint().apply {
            isAntiAlias = true;
            typeface = PorscheTypefaces.getTypeface(context, 9);
            textSize = gearTextSize;
            color = App.getColorById(R.color.porscheWhite);
            textAlign = Paint.Align.CENTER;
        };
        dialBitmap = Bitmap.createBitmap(width, height, ExportBitmapStore.config);
        dialCanvas = Canvas(dialBitmap);
    }
    private fun updateGradient() {
        // The denominator stretches 100 percent by one extra thousand rpm, so the 270-degree sweep
        // covers maxRev + 1000. Example: maxRev 10000 gives 110, so about 2.4545 degrees per
        // percent, and full revs reach about 245.5 degrees.
        degreesPerUnit = sweepAngle / ((maxRev.toFloat() + 1000) / maxRev * 100f);

        // Paired with the stops below: a fade from transparent up to the base colour at the
        // current position, a hard cut, then a second fade that ends in a hard cut at the buffered
        // position.
        val gradientColors = intArrayOf(
            transparentColor,
            gradientBaseColor,
            transparentColor,
            gradientBaseColor,
            transparentColor,
        );

        // degreesPerUnit / 3.6 divided by 100 / percent gives percent * degreesPerUnit / 360, the
        // position as a fraction of a full turn, which is what SweepGradient stops use. Example:
        // 50 percent at 2.4545 gives 0.6818 / 1.999 ≈ 0.341, about 123 degrees.
        val angStepPerRPM = (degreesPerUnit / 3.6f);
        // At 0 percent, 100 / 0f is Infinity in float arithmetic, so the position becomes 0 rather
        // than throwing.
        val redLinePos = angStepPerRPM / (100f / revPercent - 0.001f);
        val recLinePos = angStepPerRPM / (100f / smoothedRevPercent - 0.001f);

        // Each 0.001 offset is 0.36 degrees of the turn, so the colour jumps over that small span
        // and reads as a sharp edge.
        val gradientStops = floatArrayOf(
            0.00f,
            redLinePos,
            redLinePos + 0.001f,
            recLinePos, recLinePos + 0.001f
        );

        // Gradient center uses integer halves of the bitmap size
        sweepGradient = SweepGradient(
            (width / 2).toFloat(), height / 2 + centerYOffset + (width - height) / 2, gradientColors, gradientStops
        );

        // SweepGradient starts at three o'clock; rotating it by startAngle about the same centre
        // lines stop 0 up with the dial's start.
        val rotationMatrix = Matrix();
        rotationMatrix.preRotate(
            startAngle, (width / 2).toFloat(), height / 2 + centerYOffset + (width - height) / 2
        );

        sweepGradient.setLocalMatrix(rotationMatrix);
    }
    private fun updateBounds() {
        // The inset by the track stroke width keeps the arc inside the bitmap, and the bottom edge
        // adds (width - height) so the rect is square. At 220x175 it spans 10..210 by
        // 10.25..210.25, a 200-pixel square centred at (110, 110.25).
        arcBounds = RectF(
            (trackStrokeWidth),
            centerYOffset + (trackStrokeWidth),
            (width - trackStrokeWidth),
            (height + centerYOffset) - (trackStrokeWidth) + (width - height)
        );
    }
    /**
     * Any exception, including reading arcBounds or sweepGradient before update() has set them, is
     * logged and gives a null return.
     */
    fun render(): Bitmap? {
        try {
            // Clear image bitmap
            dialBitmap.eraseColor(Color.TRANSPARENT);

            dialCanvas.save();

            // Draw rev lines
            gradientPaint.shader = sweepGradient;
            dialCanvas.drawCircle(
                width / 2f, height / 2f + centerYOffset + (width - height) / 2f, ringRadius,
                gradientPaint
            );

            dialCanvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);
            // The progress arc runs revPercent * degreesPerUnit degrees from the dial start over
            // the full translucent track. The next one-percent arc ends at smoothedRevPercent and
            // marks the buffered value.
            dialCanvas.drawArc(
                arcBounds, startAngle, revPercent * degreesPerUnit, false, speedPaint
            );

            // End Cap
            dialCanvas.drawArc(
                arcBounds,
                startAngle + ((smoothedRevPercent - 1) * degreesPerUnit),
                1f * degreesPerUnit,
                false,
                speedPaint
            );
            // Clear bottom strip
            dialCanvas.drawRect(
                0f, height - bottomBarHeight, width.toFloat(), height.toFloat(), clearPaint
            );

            // draw speedometer
            when {
                // Values below 10, including negatives, are drawn as one centred string. Speeds of
                // 1000 or more draw no digits.
                speedKmh < 10 -> {
                    dialCanvas.drawText(
                        "${speedKmh.toString()}",
                        (width / 2).toFloat(),
                        height - digitBaselineOffset,
                        digitPaint
                    );
                }
                // Digits are drawn one by one at fixed offsets with centre-aligned text, so their
                // positions do not depend on glyph widths.
                speedKmh in 10..99 -> {
                    dialCanvas.drawText(
                        speedKmh.toString().substring(0, 1),
                        (width / 2).toFloat() - digitSpacing,
                        height - digitBaselineOffset,
                        digitPaint
                    );
                    dialCanvas.drawText(
                        speedKmh.toString().substring(1, 2),
                        (width / 2).toFloat() + digitSpacing,
                        height - digitBaselineOffset,
                        digitPaint
                    );
                }
                // Example: 128 in a 220-wide bitmap puts "1" at x 85.5, "2" at 110 and "8" at
                // 134.5.
                speedKmh in 100..999 -> {
                    dialCanvas.drawText(
                        speedKmh.toString().substring(0, 1),
                        (width / 2).toFloat() - wideDigitSpacing,
                        height - digitBaselineOffset,
                        digitPaint
                    );
                    dialCanvas.drawText(
                        speedKmh.toString().substring(1, 2),
                        (width / 2).toFloat(),
                        height - digitBaselineOffset,
                        digitPaint
                    );
                    dialCanvas.drawText(
                        speedKmh.toString().substring(2, 3),
                        (width / 2).toFloat() + wideDigitSpacing,
                        height - digitBaselineOffset,
                        digitPaint
                    );
                }
            }

            // draw current gear
            if (gear == -1) {
                // Gear -1 is drawn as "R". Every other value, including 0, is drawn as its number.
                dialCanvas.drawText(
                    "R",
                    (width / 2).toFloat() - 0f,
                    height - gearBaselineOffset,
                    gearPaint
                );
            } else {
                dialCanvas.drawText(
                    gear.toString(),
                    (width / 2).toFloat() - 0f,
                    height - gearBaselineOffset,
                    gearPaint
                );
            }
            val arcLength = sweepAngle
            // One label per thousand up to maxRev: maxRev 9000 gives count 10, and the loop stops
            // before count, so it draws labels 1 through 9.
            val count = (maxRev / 1000f).roundToInt() + 1f;
            for (i in 1 until count.toInt()) {
                // Angles here run clockwise from twelve o'clock, because x uses sin and y
                // subtracts cos. With count 10, label 1 sits at 225 + 27 = 252 degrees and label 9
                // at 468, that is 108.
                val angle = sweepAngle - 45f + arcLength / count * i
                val rad = Math.toRadians(angle.toDouble()).toFloat();

                val x =
                    width / 2f + (ringRadius + tickLengthExtra) * kotlin.math.sin(rad.toDouble());
                val y =
                    (height / 2f + tickRadiusOffset - (ringRadius) * kotlin.math.cos(rad.toDouble())).toFloat();

                // tickPaint is shared across iterations, so its colour must be set for every
                // label. Labels from round(redRev / 1000) upward are red; redRev 7600 rounds to 8,
                // so 8 and 9 are red.
                if (i >= (redRev / 1000f).roundToInt()) {
                    tickPaint.color = App.getColorById(R.color.porsche_red);
                } else {
                    tickPaint.color = App.getColorById(R.color.porscheWhite);
                }
                // tickPaint keeps Paint's default left alignment, so single digits are shifted
                // left by labelInset and two-digit labels by twice that to sit near the computed
                // point.
                if (i.toString().length == 2) {
                    dialCanvas.drawText(i.toString(), x.toFloat() - (labelInset + labelInset), y, tickPaint);
                } else {
                    dialCanvas.drawText(i.toString(), x.toFloat() - labelInset, y, tickPaint);
                }
            }

            // The lettering is centred horizontally, with its top edge dpToPx(letteringOffset)
            // above the bitmap's vertical midpoint. It is skipped until setLetteringPicture() has
            // produced a bitmap.
            letteringBitmap?.let {
                val letteringDrawScale = (width / 2f);
                dialCanvas.drawBitmap(
                    it, letteringDrawScale - it.width / 2, height / 2f - (ScreenUtils.helper.dpToPx(
                        letteringOffset
                    )), null
                );
            }
            dialCanvas.restore();
            return dialBitmap;
        } catch (e: Exception) {
            AppLogger.logException(e);
            return null;
        }
    }
    /**
     * The rev limits are set whether or not a name is given; a null or empty name leaves any
     * earlier lettering in place.
     */
    fun setLetteringPicture(
        modelLetteringPicture: String?, gaugeConfiguration: Configuration?
    ) {
        AppLogger.logDebug("modelLetteringPicture: $modelLetteringPicture");
        maxRev = gaugeConfiguration?.maxRev ?: 9000;
        redRev = gaugeConfiguration?.redRev ?: 7600;

        modelLetteringPicture?.let {
            if (it.isNotEmpty()) {
                val importLetteringId = App.get().resources.getIdentifier(
                    it, "drawable", App.get().packageName
                );

                // Scale
                letteringOffset = 12f;

                var newWidth = 35f;


                // density is never changed by this class, so it stays 1.0. The offset and width
                // are converted again with dpToPx where they are used.
                letteringOffset *= density;
                newWidth *= density;

                val decodedLettering = BitmapFactory.decodeResource(
                    App.get().resources, importLetteringId
                );

                // The target height is newWidth / 2.0833333, so 35 gives 16.8 before dpToPx. If
                // decodeResource returns null, letteringBitmap is cleared and render() skips it.
                letteringBitmap = if (decodedLettering == null) null else Bitmap.createScaledBitmap(
                    decodedLettering,
                    ScreenUtils.helper.dpToPx(newWidth),
                    ScreenUtils.helper.dpToPx(newWidth / 2.0833333f),
                    true
                );
            }
        }
    }
    /**
     * Recreates the paints and bitmap at the new size but not arcBounds or the gradient, which
     * keep the old geometry until the next update().
     */
    fun setSize(
        width: Int, height: Int
    ) {
        this.width = width;
        this.height = height;
        initPaints(context);
    }
    fun update(vehicleData: DeprecatedVehicleData) {
        // This is engine speed as a percent of maxRev; revPercent and the arcs use this value.
        val maxSpeedPercent = (vehicleData.engineSpeed / maxRev) * 100f;

        // UnitSettings decides the displayed unit, and toInt() truncates any fraction.
        val vehicleSpeed = UnitSettings.convertDistance(vehicleData.vehicleSpeed);
        this.speedKmh = vehicleSpeed.toInt();
        this.gear = vehicleData.currentGear;
        this.revPercent = maxSpeedPercent;
        // smoothedRevPercent is the buffer's maxValue() after this sample. It places the end cap
        // and the gradient's second edge.
        revSmoother.addSample(maxSpeedPercent);
        smoothedRevPercent = revSmoother.maxValue()

        // Bounds must be set before the gradient and before any render() call.
        updateBounds();
        // updateGradient() reads revPercent, smoothedRevPercent and maxRev, so it must run after
        // they are set above.
        updateGradient();
    }
}
