/*
 * Draws a rev-counter gauge: a 270° arc lit up to the engine speed as a percentage of maxRev, a
 * short peak marker, a ring shaded by a sweep gradient, dial numbers in thousands, road speed,
 * gear and an optional model lettering bitmap. updateVehicleData lets through at most one rpm
 * sample per 100 ms and animates rpmFraction toward it. Each animation frame feeds rpmFilter,
 * reads back the peak and rebuilds the gradient, which invalidates the view. onSizeChanged must
 * run before onDraw, because it creates arcBounds and the gradient from the view size.
 */
package de.solrovik.pdea.ui.analysis.view

import android.animation.ValueAnimator
import android.content.Context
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
import android.util.AttributeSet
import android.view.View
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.update.model.cars.Configuration
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.SampleBuffer
import de.solrovik.pdea.util.UnitSettings

class RPMView(mContext: Context, attrs: AttributeSet) : View(mContext, attrs) {
	private val clearColor: Int
	private val startAngle: Float
	private var letteringBitmap: Bitmap? = null
	private var letteringOffsetY = 0f
	/**
	 * When true, gear changes give no haptic tick; set by setCountdownView and by
	 * applyPremiumDimensions.
	 */
	private var countdownMode = false
	/**
	 * Degrees of arc per percent of maxRev; set only in updateSweepGradient, so it stays 0 until
	 * the first size change or animation frame.
	 */
	private var anglePerUnit = 0f
	private var sweepGradient: SweepGradient? = null
	private lateinit var dialPaint: Paint
	private lateinit var trackPaint: Paint
	private lateinit var progressPaint: Paint
	private lateinit var speedPaint: Paint
	private lateinit var gearPaint: Paint
	private lateinit var clearPaint: Paint
	private lateinit var dialTextPaint: Paint
	private lateinit var arcBounds: RectF
	private val faintWhiteColor: Int
	private val trackColor: Int
	private val whiteColor: Int
	/**
	 * Target of the last started animation, used as the start of the next; Float.MIN_VALUE marks
	 * that none has started yet.
	 */
	private var lastAnimatedValue: Float
	/**
	 * Start time in ms of the last animation; updateVehicleData starts a new one only 100 ms or
	 * more after it.
	 */
	private var lastAnimationTime: Long
	/**
	 * Displayed engine speed as a percentage of maxRev, so 100 means maxRev; it follows the
	 * animation, not the raw sample.
	 */
	private var rpmFraction: Float
	/**
	 * Taken from rpmFilter.maxValue() on each animation frame; drawn as the peak marker and used
	 * as the second gradient peak.
	 */
	private var peakRpmFraction: Float
	private var gear = 0
	private var displaySpeed = 0

	/**
	 * Receives every animated rpmFraction, so the peak follows displayed values rather than raw
	 * samples.
	 */
	private val rpmFilter = SampleBuffer(2000L)

	/**
	 * Dial range; setModelLettering replaces it and sets redRev, from whose rounded thousand on
	 * labels are drawn red.
	 */
	private var maxRev: Int = 10000
	private var redRev: Int = 9000

	internal var offset=0.1f

	private val sweepAngle: Float

	private var dialInnerHeight = 0f
	private var dialXOffset = 0
	private var dialOuterHeight = 0f
	private var heightOffset = 0
	private var dialRadius = 0
	private var gearBottomOffset = 0
	private var dialHeightOffset = 0
	private var speedHeightOffset = 0
	private var speedFontSize = 0f
	private var gearFontSize = 0f
	private var dialFontSize = 0f
	private var speedXOffset2 = 0
	private var speedXOffset3 = 0
	private var bottomCut = 0
	private var dialRadiusOffset = 0
	/**
	 * Scales the lettering size and offset in setModelLettering; 1 by default, 0.6 after
	 * applyPremiumDimensions.
	 */
	private var dimensionScale = 0f

	/**
	 * Loads the standard pixel sizes; Kotlin runs init blocks in order, so these exist before the
	 * next block builds the paints from them.
	 */
	init {

		/*
		Standard Dimensions
		 */
		dialInnerHeight = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_inner_height).toFloat()
		dialXOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_x_offset)
		dialOuterHeight = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_outer_height).toFloat()
		heightOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_height_offset)
		dialRadius = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_radius)
		gearBottomOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_gear_bottom_offset)
		dialHeightOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_height_offset)
		speedHeightOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_height_offset)
		speedFontSize = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_font_size).toFloat()
		gearFontSize = context.resources.getDimensionPixelSize(R.dimen.rpm_view_gear_font_size).toFloat()
		dialFontSize = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_font_size).toFloat()
		speedXOffset2 = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_x_offset_2)
		speedXOffset3 = context.resources.getDimensionPixelSize(R.dimen.rpm_view_speed_x_offset_3)
		bottomCut = context.resources.getDimensionPixelSize(R.dimen.rpm_view_bottom_cut)
		dialRadiusOffset = context.resources.getDimensionPixelSize(R.dimen.rpm_view_dial_radius_offset)

		/*
		Scale the Dimensions
		 */
		dimensionScale = 1f
	}

	init {
		val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.test)
		AppLogger.logDebug("dimensionPixelSize:$dimensionPixelSize " + resources.configuration.screenWidthDp + " " + resources.configuration.screenHeightDp + " " + (resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) + " " + resources.configuration.densityDpi)

		// Android angles run clockwise from 3 o'clock, so the arc starts at lower left (135°) and
		// ends at lower right (135° + 270° = 45°).
		startAngle = 135f
		sweepAngle = 270f
		clearColor = 0
		faintWhiteColor = App.resolveColor(R.color.porscheWhite_alpha25)
		trackColor = faintWhiteColor
		whiteColor = App.resolveColor(R.color.porscheWhite)
		peakRpmFraction = 0F
		rpmFraction = peakRpmFraction
		initPaints()
		// Float.MIN_VALUE is the smallest positive float, used as a sentinel that the first
		// updateVehicleData call replaces with rpmFraction.
		lastAnimatedValue = Float.MIN_VALUE
		lastAnimationTime = System.currentTimeMillis()
	}

	/**
	 * Builds every paint from the current size fields, so it must run again when they change, as
	 * applyPremiumDimensions does.
	 */
	private fun initPaints() {
		dialPaint = Paint().apply {
			isAntiAlias = true
			color = Color.BLUE
			style = Paint.Style.STROKE
			strokeWidth = dialInnerHeight
			strokeCap = Paint.Cap.BUTT
		}

		trackPaint = Paint().apply {
			isAntiAlias = true
			color = trackColor
			style = Paint.Style.STROKE
			strokeWidth = dialOuterHeight
			strokeCap = Paint.Cap.BUTT
		}

		progressPaint = Paint().apply {
			isAntiAlias = true
			color = whiteColor
			style = Paint.Style.STROKE
			strokeWidth = dialOuterHeight
			strokeCap = Paint.Cap.BUTT
		}

		// Erases whatever lies under it; onDraw uses it to cut a strip off the bottom of the
		// gauge.
		clearPaint = Paint().apply {
			xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
		}

		dialTextPaint = Paint().apply {
			typeface = PorscheTypefaces.getTypeface(context, 9)
			textSize = dialFontSize
			color = App.resolveColor(R.color.porscheWhite)
		}

		speedPaint = Paint().apply {
			isAntiAlias = true
			typeface = PorscheTypefaces.getTypeface(context, 9)
			textSize = speedFontSize
			color = App.resolveColor(R.color.porscheWhite)
			textAlign = Paint.Align.CENTER
		}

		gearPaint = Paint().apply {
			isAntiAlias = true
			typeface = PorscheTypefaces.getTypeface(context, 9)
			textSize = gearFontSize
			color = App.resolveColor(R.color.porscheWhite)
			textAlign = Paint.Align.CENTER
		}

		// Each call sets the hardware layer and replaces its paint, so the layer ends with
		// progressPaint; inside a layer the CLEAR rect erases only this view's pixels.
		setLayerType(LAYER_TYPE_HARDWARE, dialPaint)
		setLayerType(LAYER_TYPE_HARDWARE, trackPaint)
		setLayerType(LAYER_TYPE_HARDWARE, progressPaint)
	}

	private fun updateSweepGradient() {
		// The 270° cover maxRev plus 1000 rpm: with maxRev 9000 the full scale is 111.1 percent,
		// so anglePerUnit is 270 / 111.1 = 2.43° per percent.
		anglePerUnit = sweepAngle / ((maxRev + 1000f) / maxRev * 100f)
		// Dividing by 3.6 (360/100) makes each stop below the rpm angle over 360: at rpm 50, 0.675
		// / (2 - 0.001) ≈ 0.3377, that is 121.5° of the circle.
		val gradientFadeAngle = anglePerUnit / 3.6f
		// Fades from clear to faint white at the rpm angle, drops to clear, fades again up to the
		// peak angle, then ends clear; the 0.001 steps make the drops sharp. A fraction of 0 gives
		// 100/0 = infinity and a stop at 0.
		val colors = intArrayOf(clearColor, faintWhiteColor, clearColor, faintWhiteColor, clearColor)
		val colorPositions = floatArrayOf(0f,
				gradientFadeAngle / (100f / rpmFraction - 0.001f),
				gradientFadeAngle / (100f / rpmFraction - 0.001f) + 0.001f,
				gradientFadeAngle / (100f / peakRpmFraction - 0.001f),
				gradientFadeAngle / (100f / peakRpmFraction - 0.001f) + 0.001f)

		// The centre equals that of arcBounds, (width/2, width/2 + heightOffset), since height/2 +
		// (width - height)/2 is width/2 up to integer rounding.
		sweepGradient = SweepGradient((width / 2).toFloat(), (height / 2 + heightOffset + (width - height)/ 2).toFloat(), colors, colorPositions).also {
			val matrix = Matrix()
			// Rotating by startAngle moves gradient position 0 to the arc start, so stops counted
			// from the start line up with the arc.
			matrix.preRotate(startAngle, (width / 2).toFloat(), (height / 2 + heightOffset + (width - height)/ 2).toFloat())
			it.setLocalMatrix(matrix)
		}
		// Runs on every animation frame, so this is what redraws the gauge while rpm changes.
		invalidate()
	}

	/**
	 * Makes a square of side width - 2·dialOuterHeight, inset by the stroke and pushed down by
	 * heightOffset; when width exceeds height it reaches below the view.
	 */
	private fun updateArcBounds() {
		arcBounds = RectF(
				dialOuterHeight,
				dialOuterHeight + heightOffset,
				width.toFloat() - dialOuterHeight,
				height.toFloat() - dialOuterHeight + heightOffset + (width - height)
		)
	}

	/**
	 * Without a configuration the range falls back to 9000, red from 7600. anglePerUnit is not
	 * recomputed here, so the arc uses the new maxRev from the next gradient update.
	 */
	fun setModelLettering(modelLetteringPicture: String?, configuration: Configuration?) {
		AppLogger.logDebug("modelLetteringPicture: $modelLetteringPicture")
		if (configuration != null) {
			maxRev = configuration.maxRev
			redRev = configuration.redRev
		} else {
			maxRev = 9000
			redRev = 7600
		}

		if (!modelLetteringPicture.isNullOrEmpty()) {
			// The name must match a drawable in the app package.
			val id = resources.getIdentifier(modelLetteringPicture, "drawable", App.getInstance().packageName)
			var letteringHeight = 55f
			letteringOffsetY = 15f
			// Sizes are in dp: 55 wide in landscape, 20 in portrait, times dimensionScale, which
			// applyPremiumDimensions must set before this call to take effect.
			if (context.resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
				letteringHeight = 20f
				letteringOffsetY = 4.5f
			}
			letteringHeight *= dimensionScale
			letteringOffsetY *= dimensionScale
			val lettering = BitmapFactory.decodeResource(App.getInstance().resources, id)
			// letteringHeight becomes the bitmap width and the height is width / 2.0833: 55 dp
			// wide gives 26.4 dp high, or 33 by 15.8 dp at scale 0.6.
			letteringBitmap = Bitmap.createScaledBitmap(lettering, ScreenUtils.dpToPx(letteringHeight), ScreenUtils.dpToPx(letteringHeight / 2.0833333f), true)
		}
	}

	/**
	 * Switches to the p_ size set, turns off haptic ticks and rebuilds the paints; arcBounds keeps
	 * the old dialOuterHeight and heightOffset until the next onSizeChanged.
	 */
	fun applyPremiumDimensions() {
		countdownMode = true
		dialInnerHeight = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_inner_height).toFloat()
		dialXOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_x_offset)
		dialOuterHeight = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_outer_height).toFloat()
		heightOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_height_offset)
		dialRadius = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_radius)
		gearBottomOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_gear_bottom_offset)
		dialHeightOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_height_offset)
		speedHeightOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_speed_height_offset)
		speedFontSize = resources.getDimensionPixelSize(R.dimen.p_rpm_view_speed_font_size).toFloat()
		gearFontSize = resources.getDimensionPixelSize(R.dimen.p_rpm_view_gear_font_size).toFloat()
		dialFontSize = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_font_size).toFloat()
		speedXOffset2 = resources.getDimensionPixelSize(R.dimen.p_rpm_view_speed_x_offset_2)
		speedXOffset3 = resources.getDimensionPixelSize(R.dimen.p_rpm_view_speed_x_offset_3)
		bottomCut = resources.getDimensionPixelSize(R.dimen.p_rpm_view_bottom_cut)
		dialRadiusOffset = resources.getDimensionPixelSize(R.dimen.p_rpm_view_dial_radius_offset)
		dimensionScale = 0.6f
		initPaints()
	}

	fun updateVehicleData(vehicleData: DeprecatedVehicleData) {
		// Same percentage scale as rpmFraction.
		val newRpmFraction = vehicleData.engineSpeed / maxRev * 100f

		// convert the speed for display
		displaySpeed = UnitSettings.convertDistance(vehicleData.vehicleSpeed).toInt()

		// add a haptic feedback if this is an actual gear change
		if (gear != vehicleData.currentGear && resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE && App.getInstance().getSettings().isHapticFeedbackEnabled() && !countdownMode) {
			ScreenUtils.performTickHaptic()
		}
		// Stored after the check so the next call compares with it; the initial 0 means the first
		// non-zero gear received also counts as a change.
		gear = vehicleData.currentGear

		// First call only: start from the current value instead of the sentinel.
		if (lastAnimatedValue == Float.MIN_VALUE) {
			lastAnimatedValue = rpmFraction
		}

		// Samples within 100 ms of the last animation start are dropped for the arc, though speed
		// and gear above still update.
		if (lastAnimationTime <= System.currentTimeMillis() - 100) {
			ValueAnimator.ofFloat(lastAnimatedValue, newRpmFraction).apply {
				duration = 100L
				addUpdateListener { animation ->
					rpmFraction = animation.animatedValue as Float
					rpmFilter.addSample(rpmFraction)
					peakRpmFraction = rpmFilter.maxValue()

					updateSweepGradient()
				}
			}.start()
			// Recorded as the target, so the next animation starts where this one ends even if
			// this one has not finished.
			lastAnimatedValue = newRpmFraction
			lastAnimationTime = System.currentTimeMillis()
		}
	}

	/**
	 * Draws back to front: gradient ring, full faint track, lit arc, peak marker, then a bottom
	 * strip is cleared before text and lettering go on top.
	 */
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// Set on every draw because updateSweepGradient replaces the shader object.
		dialPaint.shader = sweepGradient
		canvas.drawCircle(width / 2f, height / 2f + heightOffset + (width - height) / 2, dialRadius.toFloat(), dialPaint)
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint)
		canvas.drawArc(arcBounds, startAngle, rpmFraction * anglePerUnit, false, progressPaint)
		// One percent wide, ending at the peak: peak 80 at 2.43° per percent starts at 135 +
		// 79·2.43 ≈ 327° and spans 2.43°.
		canvas.drawArc(arcBounds, startAngle + (peakRpmFraction - 1) * anglePerUnit, 1 * anglePerUnit, false, progressPaint)
		// Clears bottomCut pixels at the bottom; text drawn after this is unaffected.
		canvas.drawRect(0F, (height - bottomCut).toFloat(), width.toFloat(), height.toFloat(), clearPaint)

		// draw speed
		if (displaySpeed < 10) {
			// Values below 10, negatives included, are drawn whole; 1000 or more matches no branch
			// and draws nothing.
			canvas.drawText(displaySpeed.toString(), (width / 2).toFloat(), (height - speedHeightOffset).toFloat(), speedPaint)
		}
		if (displaySpeed in 10..99) {
			// Each digit is drawn on its own at a fixed offset from centre, so digits keep their
			// places as the value changes.
			canvas.drawText(displaySpeed.toString().substring(0, 1), (width / 2).toFloat() - speedXOffset2, (height - speedHeightOffset).toFloat(), speedPaint)
			canvas.drawText(displaySpeed.toString().substring(1, 2), (width / 2).toFloat() + speedXOffset2, (height - speedHeightOffset).toFloat(), speedPaint)
		}
		if (displaySpeed in 100..999) {
			canvas.drawText(displaySpeed.toString().substring(0, 1), (width / 2).toFloat() - speedXOffset3, (height - speedHeightOffset).toFloat(), speedPaint)
			canvas.drawText(displaySpeed.toString().substring(1, 2), (width / 2).toFloat(), (height - speedHeightOffset).toFloat(), speedPaint)
			canvas.drawText(displaySpeed.toString().substring(2, 3), (width / 2).toFloat() + speedXOffset3, (height - speedHeightOffset).toFloat(), speedPaint)
		}

		/*
		Gear Number with added Slip
		 */
		val gearSlip = when (gear) {
			in -1..1 -> 0f
			else -> 0f
		}

		// -1 shows as R and 0 as N.
		val currentGear = when (gear) {
			-1 -> "R"
			0 -> "N"
			else -> gear.toString()
		}

		canvas.drawText(currentGear, (width / 2).toFloat() - gearSlip, (height - gearBottomOffset).toFloat(), gearPaint)

		// add dial numbers
		for (i in 1 until Math.round(maxRev / 1000f) + 1) {
			// round(maxRev/1000) labels sit on n+1 equal steps over 270°, measured clockwise from
			// 12 o'clock (x uses sin, y uses −cos), so 225° is lower left. With maxRev 9000, each
			// step is 27°, where every 1000 rpm (11.1 percent × 2.43°) falls on the arc.
			val numberAngle = Math.toRadians(
					(sweepAngle - 45f + i * (sweepAngle / (Math.round(maxRev / 1000f) + 1)))
							.toDouble()).toFloat()

			// x adds dialRadiusOffset to the radius, y uses dialRadius alone and centres on
			// height/2 + dialHeightOffset rather than the arc centre.
			val x = (width / 2f + (dialRadius + dialRadiusOffset) * Math.sin(numberAngle.toDouble())).toFloat()
			val y = (height / 2f + dialHeightOffset - dialRadius * Math.cos(numberAngle.toDouble())).toFloat()

			// redRev 7600 rounds to 8, so labels 8 and up are red; both branches set the colour
			// because one paint serves all labels.
			if (i >= Math.round(redRev / 1000f)) {
				dialTextPaint.setColor(App.resolveColor(R.color.porsche_red))
			} else {
				dialTextPaint.setColor(App.resolveColor(R.color.porscheWhite))
			}

			// Two-digit labels move left by twice dialXOffset.
			if (i.toString().length == 2) {
				canvas.drawText("" + i.toString(), x - (dialXOffset + dialXOffset), y, dialTextPaint)
			} else {
				canvas.drawText("" + i.toString(), x - dialXOffset, y, dialTextPaint)
			}
		}

		// add lettering
		if (letteringBitmap != null) {
			// Centred horizontally, its top letteringOffsetY dp above the view's vertical middle.
			canvas.drawBitmap(letteringBitmap!!, (width / 2f - letteringBitmap!!.width / 2), (height / 2f - ScreenUtils.dpToPx(letteringOffsetY)), null)
		}
	}

	/**
	 * arcBounds is lateinit and first set here, and the gradient depends on the size, so drawing
	 * needs this to have run.
	 */
	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		updateArcBounds()
		updateSweepGradient()
	}

	/**
	 * Affects only the haptic tick on gear changes; sizes are untouched.
	 */
	fun setCountdownView(countdownMode: Boolean) {
		this.countdownMode = countdownMode
	}
}
