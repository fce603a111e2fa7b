/*
 * Draws a lap's GPS trace into an off-screen bitmap as a small map: the whole lap outline in
 * white, the part already driven in red, and dots for the current and reference positions. Callers
 * hand over the lap with setLap, which stores its coordinate bounds, and pass positions through
 * setGpsPositions. Calling draw then projects every kept point into a fitted, margined box and
 * publishes the bitmap for getBitmap. The lap outline is cached in lapPath across draws; setLap
 * and recreateBitmap clear it, and recreateBitmap also allocates a bitmap at the current width and
 * height.
 */
package de.solrovik.pdea.gauge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.export.ExportBitmapStore
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.util.AppLogger

class LapMapRenderer(private val context: Context) {
    private lateinit var lap: Lap
    private var currentGps: Gps? = null
    private var referenceGps: Gps? = null
    private var result: Bitmap? = null

    private val whitePaint = Paint()
    private val redPaint = Paint()
    private val greyPaint = Paint()
    private val lapPath = Path()
    private val currentPath = Path()

    /**
     * bitmap and canvas are always replaced together; width and height only take effect through
     * recreateBitmap, since init builds the first bitmap at 280 by 280.
     */
    @get:JvmName("bitmapProperty") var bitmap: Bitmap
    private var canvas: Canvas
    private var lastCpuTimestamp = 0L
    /**
     * Set to true only by recreateBitmap; when false, draw places the map 20 px below the top
     * instead of centring it vertically.
     */
    private var centered = false

    private var minLatitude = 0.0
    private var minLongitude = 0.0
    private var maxLatitude = 0.0
    private var maxLongitude = 0.0

    /**
     * Used by draw only as a ratio, to give the fitted box the lap's aspect.
     */
    private var widthInMeter = 0F
    private var heightInMeter = 0F

    /**
     * Pixels per degree, computed in draw and read by projectToPoint, so projection is only valid
     * after draw has sized the box.
     */
    private var scaleX = 0.0
    private var scaleY = 0.0

    private var marginX = 0F
    private var marginY = 0F
    private var offsetX = 0
    private var offsetY = 0F

    var width: Int = 280
    var height: Int = 280

    init {
        val resources = context.resources

        whitePaint.color = App.getColorById(R.color.porscheWhite)
        whitePaint.strokeWidth = 2.5f
        whitePaint.setShadowLayer(2.5f, 0.0f, 0.0f, Color.BLACK)
        whitePaint.style = Paint.Style.FILL_AND_STROKE
        whitePaint.strokeJoin = Paint.Join.ROUND
        whitePaint.strokeCap = Paint.Cap.ROUND
        whitePaint.isAntiAlias = true

        redPaint.color = App.getColorById(R.color.porscheRed)
        redPaint.strokeWidth = 5f
        redPaint.setShadowLayer(5f, 0.0f, 0.0f, Color.BLACK)
        redPaint.style = Paint.Style.FILL_AND_STROKE
        redPaint.strokeJoin = Paint.Join.ROUND
        redPaint.strokeCap = Paint.Cap.ROUND
        redPaint.isAntiAlias = true

        greyPaint.color = App.getColorById(R.color.steel_grey)
        greyPaint.strokeWidth = 5f
        greyPaint.setShadowLayer(5f, 0.0f, 0.0f, Color.BLACK)
        greyPaint.style = Paint.Style.FILL_AND_STROKE
        greyPaint.strokeJoin = Paint.Join.ROUND
        greyPaint.strokeCap = Paint.Cap.ROUND
        greyPaint.isAntiAlias = true

        bitmap = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        canvas = Canvas(bitmap)
    }

    private fun canvasHeight(canvas: Canvas): Int {
        return canvas.height
    }

    /**
     * Returns coordinates relative to the fitted box, before offsets are added; y is inverted so
     * maxLatitude maps to 0 (north at the top) and minLatitude maps to the box height. Results are
     * truncated to whole pixels.
     */
    private fun projectToPoint(lon: Double, lat: Double): Point {
        val x = (scaleX * (lon - minLongitude)).toInt()
        val y = (scaleY * (maxLatitude - lat)).toInt()
        return Point(x, y)
    }

    private fun updateBounds(lap: Lap) {
        widthInMeter = lap.getWidthInMeter()
        heightInMeter = lap.getHeightInMeter()

        minLatitude = lap.getMinLatitude()
        minLongitude = lap.getMinLongitude()
        maxLatitude = lap.getMaxLatitude()
        maxLongitude = lap.getMaxLongitude()
    }

    /**
     * Only stores the positions; nothing changes on screen until the next draw. A null
     * referenceGps leaves out the grey dot.
     */
    fun setGpsPositions(currentGps: Gps, referenceGps: Gps?) {
        this.currentGps = currentGps
        this.referenceGps = referenceGps;
        val lastUpdateMs =(currentGps.cpuTimestamp - lastCpuTimestamp)
    }

    /**
     * Null until the first draw; afterwards it returns the same bitmap object, which later draws
     * overwrite in place.
     */
    fun getBitmap(): Bitmap? {
        return result
    }

    fun draw() {
        if (currentGps != null) {
            lastCpuTimestamp = currentGps!!.cpuTimestamp
        }

        bitmap.eraseColor(Color.TRANSPARENT)

        canvas.save()

        try {
            var redrawStaticPath = true
            var refPoint: Point? = null

            // lapPath is built on the first draw after setLap or recreateBitmap and reused afterwards; later draws only rebuild
            // currentPath from scratch.
            if (!lapPath.isEmpty) {
                currentPath.reset()
                redrawStaticPath = false
            }

            // Example: width 280, lap 1000 m wide and 2000 m tall gives scaledY 560, which exceeds
            // height 280, so scaledX becomes 140 and scaledY 280. After the 25% margin the box is
            // 105 by 210, offsetX is 87, and offsetY is 35 when centred.
            var scaledX: Float = width.toFloat()
            var scaledY: Float = (scaledX.toDouble() / (widthInMeter / heightInMeter)).toFloat()

            if(scaledY > canvasHeight(canvas)) {
                scaledX = (scaledX.toDouble() / (scaledY / canvasHeight(canvas))).toInt().toFloat()
                scaledY = canvasHeight(canvas).toFloat()
            }

            marginX = (scaledX - (0.75f * scaledX))
            marginY = (scaledY - (0.75f * scaledY))

            scaledX -= marginX
            scaledY -= marginY

            offsetX = (canvas.width - scaledX).toInt() / 2

            if(centered) {
                offsetY = (canvasHeight(canvas) - scaledY) / 2
            } else {
                offsetY = 20F
            }

            scaleY = scaledY / (maxLatitude - minLatitude)
            scaleX = scaledX / (maxLongitude - minLongitude)

            var iterator = 0;
            for (gps in lap.getGpsList()!!) {
                // Only every second point is used, the first and last are always kept
                if(iterator % 2 != 0 && iterator > 0 && iterator != lap.getGpsList()!!.size - 1) {
                    iterator++;
                    continue
                }

                val point: Point = projectToPoint(gps.longitude, gps.latitude)

                // The first kept point only seeds refPoint; each later one adds a segment from the
                // previous kept point.
                if (refPoint != null) {
                    if (redrawStaticPath) {
                        lapPath.moveTo(
                            (offsetX + refPoint.x).toFloat(), refPoint.y + offsetY
                        )
                        lapPath.lineTo(
                            (offsetX + point.x).toFloat(), point.y + offsetY
                        )
                    }
                    if (currentGps != null) {
                        // A segment counts as driven when its end point's lapDistance does not
                        // exceed the current position's, so the red path grows as the lap
                        // progresses.
                        if (gps.lapDistance <= currentGps!!.lapDistance) {
                            currentPath.moveTo(
                                (offsetX + refPoint.x).toFloat(), refPoint.y + offsetY
                            )
                            currentPath.lineTo(
                                (offsetX + point.x).toFloat(), point.y + offsetY
                            )
                        }
                    }
                }

                refPoint = point;
                iterator++;
            }

            // The order sets the layering: the red driven path sits over the white outline, and
            // the current-position dot is drawn last, above the grey reference dot.
            canvas.drawPath(lapPath, whitePaint)
            canvas.drawPath(currentPath, redPaint)

            if (referenceGps != null) {
                val currentPoint =
                    projectToPoint(referenceGps!!.longitude, referenceGps!!.latitude)
                canvas.drawCircle(
                    (offsetX + currentPoint.x).toFloat(), currentPoint.y + offsetY, 5f, greyPaint
                )
            }

            if (currentGps != null) {
                val currentPoint =
                    projectToPoint(currentGps!!.longitude, currentGps!!.latitude)
                canvas.drawCircle(
                    (offsetX + currentPoint.x).toFloat(), currentPoint.y + offsetY, 5f, redPaint
                )
            }
        } catch (ex: Exception) {
            // A failure is only logged; the bitmap is still published below, holding whatever was
            // drawn before the exception.
            AppLogger.logThrowable(ex)
        }

        canvas.restore()

        result = bitmap
    }

    fun setLap(lap: Lap) {
        this.lap = lap
        // Both paths are cleared because they hold pixel coordinates from the old bounds; the next
        // draw rebuilds the outline.
        lapPath.reset()
        currentPath.reset()

        updateBounds(lap)
    }

    fun recreateBitmap() {
        // From here on, draws centre the map vertically; the paths are cleared because their
        // coordinates depend on the old canvas size.
        centered = true
        lapPath.reset()
        currentPath.reset()
        bitmap = Bitmap.createBitmap(width, height, ExportBitmapStore.config)
        canvas = Canvas(bitmap)
    }
}
