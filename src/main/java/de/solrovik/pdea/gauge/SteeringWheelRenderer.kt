/*
 * Draws a steering wheel from two image resources into one reusable bitmap, rotated to follow the
 * vehicle's steering angle. updateSteeringAngle sets the rotation and the inner image's opacity,
 * and drawFrame then renders into the shared buffer and exposes it as frame. Construction and
 * setSize both rebuild the scaled images, the paints, the buffer and its canvas through
 * initBitmaps.
 */
package de.solrovik.pdea.gauge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.util.AppLogger

import kotlin.math.abs

class SteeringWheelRenderer {
    private var outerPaint: Paint? = null
    private var fadePaint: Paint? = null
    private var outerBitmap: Bitmap? = null
    private var innerBitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private var buffer: Bitmap? = null
    /**
     * Points at the same bitmap object as buffer, not a copy, so the next drawFrame erases and
     * redraws what a caller is holding.
     */
    var frame: Bitmap? = null
        private set
    private var rotationAngle = 0f
    private var width: Int = 620
    private var height: Int = 620

    init {
        initBitmaps()
    }

    /**
     * The inner image is 100 pixels smaller than the outer one in each dimension, so drawing it at
     * offset 50 centres it; at the default 620 it is 520 by 520.
     */
    fun initBitmaps() {
        innerBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().resources,
                R.drawable.steeringwheel_insides_278
            ), width-100, height-100, true
        )
        outerBitmap = Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                App.get().resources,
                R.drawable.steeringwheel_outsides_335
            ), width, height, true
        )
        fadePaint = Paint()
        fadePaint!!.isAntiAlias = true
        outerPaint = Paint()
        outerPaint!!.isAntiAlias = true
        // The buffer is only half as tall as the wheel, and drawFrame pivots at height/2, which is
        // the buffer's bottom edge, so only the upper half of the rotated wheel is kept.
        buffer = Bitmap.createBitmap(width, height/2, ExportBitmapStore.config)
        canvas = Canvas(buffer!!)
    }

    fun drawFrame() {
        // Clearing first stops the previous frame's rotation from showing through the transparent
        // parts.
        buffer?.eraseColor(Color.TRANSPARENT)
        // save and restore around the rotate keep each frame's rotation absolute instead of adding
        // to the last one.
        canvas?.save()
        canvas?.rotate(rotationAngle, width / 2.0f, height / 2.0f)
        canvas?.drawBitmap(outerBitmap!!, 0f, 0f, outerPaint)
        canvas?.drawBitmap(innerBitmap!!, 50f,50f, fadePaint)
        canvas?.restore()
        frame = buffer
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
        initBitmaps()
    }

    fun updateSteeringAngle(vehicleData: DeprecatedVehicleData) {
        try {
            // Negated, so the drawn rotation runs opposite to the sign of the reported angle.
            rotationAngle = -vehicleData.steeringWheelAngle
            val angle = vehicleData.steeringWheelAngle
            val absAngle = abs(angle)
            // The inner image is hidden below 45, fully opaque above 70, and ramps linearly
            // between; at 57.5 the factor is 12.5*4/100 = 0.5, giving alpha 127, and at 70 it
            // reaches 1.0, so the ramp meets 255 without a jump.
            when {
                absAngle < 45 -> {
                    fadePaint?.alpha = 0
                }
                absAngle > 70 -> {
                    fadePaint?.alpha = 255
                }
                else -> {
                    val normalized = ((absAngle - 45) * 4/100f)
                    fadePaint?.alpha = (255 * normalized).toInt()
                }
            }
        } catch (ex: Exception) {
            AppLogger.logException(ex)
        }
    }
}
