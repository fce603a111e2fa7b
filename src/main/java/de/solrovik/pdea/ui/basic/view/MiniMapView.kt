/*
 * Custom view that draws a lap's GPS trace as a scaled mini map. The part already driven is
 * highlighted, and dots mark the current and reference positions. setLap copies the lap's bounds
 * and metre size and clears both paths; setPositions replaces the two positions; both then request
 * a redraw. onDraw fits the lap's aspect ratio into the view, keeps 85 % of that area, maps
 * coordinates linearly to pixels, builds the outline path once and rebuilds the driven path on
 * every draw. enableCentering only changes the vertical placement.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.store.model.Gps
import de.solrovik.pdea.store.model.Lap

class MiniMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    /**
     * onDraw returns early until setLap has supplied bounds and points.
     */
    private var hasLap: Boolean = false
    private var lap: Lap? = null
    private var currentGps: Gps? = null
    private var referenceGps: Gps? = null
    private var minLatitude: Double = 0.toDouble()
    private var minLongitude: Double = 0.toDouble()
    private var maxLatitude: Double = 0.toDouble()
    private var maxLongitude: Double = 0.toDouble()
    /**
     * These sizes are used only for their ratio, which sets the drawing's aspect ratio.
     */
    private var widthInMeter: Float = 0.toFloat()
    private var heightInMeter: Float = 0.toFloat()
    /**
     * Pixels per degree, recomputed on every draw from the current canvas size.
     */
    private var latScale: Double = 0.toDouble()
    private var lngScale: Double = 0.toDouble()
    private var marginX: Float = 0.toFloat()
    private var marginY: Float = 0.toFloat()
    /**
     * Offsets added to every projected point; they are recomputed in onDraw and are publicly
     * readable.
     */
    var centerWidth: Int = 0
    var centerHeight: Float = 0.toFloat()
    private var trackPaint: Paint = Paint()
    private var currentPaint: Paint = Paint()
    private var referencePaint: Paint = Paint()
    /**
     * Cached outline of the whole lap; setLap empties it, so it is rebuilt for each new lap.
     */
    private val trackPath = Path()
    private val currentPath = Path()
    /**
     * When set, the drawing is centred vertically; otherwise it sits 20 px below the top.
     */
    private var followCurrent: Boolean = false

    init {
        setWillNotDraw(false)
        // Dividing by density makes the stroke thinner on denser screens, e.g. 10 / 2.0 gives 5
        // px.
        val strokeWidth = 10 / resources.displayMetrics.density
        trackPaint.apply {
            color = App.getColorById(R.color.porscheWhite)
            this.strokeWidth = strokeWidth
            setShadowLayer(10f, 0f, 0f, Color.BLACK)
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
        }
        val strokeWidth2 = 20 / resources.displayMetrics.density
        currentPaint.apply {
            color = App.getColorById(R.color.porscheRed)
            this.strokeWidth = strokeWidth2
            setShadowLayer(5f, 0f, 0f, Color.BLACK)
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
        }
        referencePaint.apply {
            color = App.getColorById(R.color.steel_grey)
            this.strokeWidth = strokeWidth2
            setShadowLayer(5f, 0f, 0f, Color.BLACK)
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            isDither = true
        }
    }

    fun setPositions(gps: Gps, referenceGps: Gps?) {
        currentGps = gps
        this.referenceGps = referenceGps
        invalidate()
    }

    fun setLap(lap: Lap) {
        this.lap = lap
        updateBounds(lap)
        hasLap = true
        // Resetting the paths makes the next onDraw treat the outline as empty and rebuild it for
        // the new lap.
        trackPath.reset()
        currentPath.reset()
        invalidate()
    }

    fun enableCentering() {
        followCurrent = true
    }

    private fun canvasHeight(canvas: Canvas): Int {
        return canvas.height
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasLap) return

        try {
            // the track outline is built only once; the driven part is rebuilt on every draw
            var pathEmpty = false
            // An empty outline means this is the first draw since setLap, and currentPath is still
            // empty from that reset; on later draws only the driven path is cleared and rebuilt.
            if (trackPath.isEmpty) pathEmpty = true
            else currentPath.reset()

            var canvasWidth = width.toFloat()
            // Height follows the lap's aspect ratio, e.g. a 300 px width and a 600 m × 400 m lap
            // give 200 px. If the canvas is only 150 px high, the width shrinks to 300 / (200 /
            // 150) = 225 px and the height becomes 150.
            var canvasHeight = (canvasWidth.toDouble() / (widthInMeter / heightInMeter)).toFloat()
            if (canvasHeight > canvasHeight(canvas)) {
                canvasWidth = (canvasWidth.toDouble() / (canvasHeight / canvasHeight(canvas))).toInt().toFloat()
                canvasHeight = canvasHeight(canvas).toFloat()
            }

            // The margin is 15 %, e.g. 225 − 191.25 = 33.75 px, which leaves 191.25 px to draw in.
            marginX = canvasWidth - canvasWidth * 0.85f
            marginY = canvasHeight - canvasHeight * 0.85f
            canvasWidth -= marginX
            canvasHeight -= marginY
            // Centres the drawing horizontally, e.g. (300 − 191.25) truncated to 108, halved to 54
            // px.
            centerWidth = (canvas.width - canvasWidth).toInt() / 2
            centerHeight = if (followCurrent) (canvasHeight(canvas) - canvasHeight) / 2 else 20f
            // Scales map the lap's degree span onto the remaining pixels; latitude and longitude
            // are scaled separately.
            latScale = canvasHeight / (maxLatitude - minLatitude)
            lngScale = canvasWidth / (maxLongitude - minLongitude)

            var lastPoint: Point? = null

            // only every second point plus the last one is drawn
            for ((index, gps) in lap!!.gpsList.withIndex()) {
                // The condition reduces to even indices plus the last one, e.g. a list of 6 draws
                // indices 0, 2, 4 and 5.
                if (index % 2 == 0 && index != 0 || index == 0 || index == lap!!.gpsList.size - 1) {
                    // A point without coordinates is skipped but lastPoint is kept, so the next
                    // segment bridges the gap.
                    if (gps.latitude == null || gps.longitude == null) continue
                    val currentPoint = toScreenPoint(gps.longitude!!, gps.latitude!!)

                    lastPoint?.let {
                        // Outline segments are appended only on the first draw after setLap.
                        if (pathEmpty) {
                            trackPath.moveTo((centerWidth + it.x).toFloat(), centerHeight + it.y)
                            trackPath.lineTo((centerWidth + currentPoint.x).toFloat(), centerHeight + currentPoint.y)
                        }
                        // A segment counts as driven when its point's lap distance is not beyond
                        // the current position's. A null lapDistance throws here, and the catch
                        // below ends the draw.
                        if (currentGps != null && gps.lapDistance!! <= currentGps!!.lapDistance!!) {
                            currentPath.moveTo((centerWidth + it.x).toFloat(), centerHeight + it.y)
                            currentPath.lineTo((centerWidth + currentPoint.x).toFloat(), centerHeight + currentPoint.y)
                        }
                    }
                    lastPoint = currentPoint
                }
            }

            // Order sets layering: outline, then the driven part on top, then the reference dot,
            // then the current dot over everything.
            canvas.drawPath(trackPath, trackPaint)
            canvas.drawPath(currentPath, currentPaint)

            referenceGps?.let {
                val referencePoint = toScreenPoint(it.longitude!!, it.latitude!!)
                // The dot radius is a fixed 10 px and is not scaled by density.
                canvas.drawCircle((centerWidth + referencePoint.x).toFloat(), (centerHeight + referencePoint.y), 10f, referencePaint)
            }

            currentGps?.let {
                val currentPoint = toScreenPoint(it.longitude!!, it.latitude!!)
                canvas.drawCircle((centerWidth + currentPoint.x).toFloat(), (centerHeight + currentPoint.y), 10f, currentPaint)
            }
        } catch (e: Exception) {
            // Only the exception message is logged; anything already drawn stays on the canvas.
            AppLogger.logError(e.message)
        }

    }

    /**
     * x grows eastward from the minimum longitude; y is measured down from the maximum latitude,
     * so north is at the top. Both are truncated to whole pixels.
     */
    private fun toScreenPoint(lng: Double, lat: Double): Point {
        val x = (lngScale * (lng - minLongitude)).toInt()
        val y = (latScale * (maxLatitude - lat)).toInt()
        return Point(x, y)
    }

    /**
     * Copies the lap's precomputed extent; these values feed the scales and the aspect ratio in
     * onDraw.
     */
    private fun updateBounds(lap: Lap) {
        widthInMeter = lap.widthInMeter
        heightInMeter = lap.heightInMeter

        //for calculation of point position
        minLatitude = lap.minLatitude
        minLongitude = lap.minLongitude
        maxLatitude = lap.maxLatitude
        maxLongitude = lap.maxLongitude
    }
}
