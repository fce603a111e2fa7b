/*
 * Draws a track's GPS points as coloured line segments onto an off-screen bitmap of the given
 * width and height, fitted to the track's bounding box. render sets up the paint, then either
 * returns a cached image for this size and colour or renders on a background thread via doAsync.
 * On that thread renderTrackImage loads the bounds, calls createBitmap, stores the result on the
 * track and notifies the listener. The Track's own isRendering flag turns away a second render of
 * the same track, while the private rendering flag stops re-entry on this instance. loadBounds
 * must run before createBitmap, because the scales and toPoint read those bounds.
 */
package de.solrovik.pdea.ui.start.track.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.start.track.TrackView
import de.solrovik.pdea.util.AppLogger
import org.jetbrains.anko.doAsync

@Suppress("unused", "LocalVariableName", "PrivatePropertyName", "FDRIP_AVOID_CREATE_IN_DRAW")
/**
 * renders beautiful path on canvas from gps coordinates
 */
class TrackRenderer internal constructor(
    private val width: Int,
    private val height: Int,
    private val strokeWidth: Float,
    private val colorResId: Int,
    private val listener: TrackView.TrackReadyListener
) {

    /**
     * Set in render before any background work starts; every other method reads it, so none of
     * them may run before render.
     */
    private lateinit var track: Track
    private var minLatitude = 0.0
    private var minLongitude = 0.0
    private var maxLatitude = 0.0
    private var maxLongitude = 0.0
    /**
     * Metric size of the track; only their ratio is used, to keep the drawing's aspect ratio.
     */
    private var widthInMeter = 0f
    private var heightInMeter = 0f
    private var rendering = false
    /**
     * Pixels per degree, recomputed in each createBitmap from the fitted size and the span of the
     * bounds.
     */
    private var scaleY = 0.0
    private var scaleX = 0.0
    /**
     * Fifteen percent of the fitted width and height, trimmed off so the line keeps a margin
     * inside the bitmap.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    private val paint = Paint()
    private val path = Path()


    private fun prepareTrack() {
        track.prepareForRendering()
    }

    /**
     * Returns null for a zero dimension or when any exception escapes the drawing code.
     */
    private fun createBitmap(): Bitmap? {
        if (width == 0 || height == 0) {
            AppLogger.logWarning("null by width and height")
            return null
        }
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        try {
            val canvas = Canvas(image)
            if (!this.path.isEmpty) {
                this.path.reset()
            }
            var finalWidth = this.width.toFloat()
            // Height follows from the width and the metric aspect ratio; if that is too tall, the
            // width shrinks to fit. Example: a 1000x500 view with ratio 2 gives a height of 500,
            // which fits; ratio 1 gives 1000, so the width becomes 1000/(1000/500)=500 and the
            // height 500.
            var finalHeight = (finalWidth.toDouble() / (this.widthInMeter / this.heightInMeter).toDouble()).toFloat()
            if (finalHeight > getHeight()) {
                finalWidth = (finalWidth.toDouble() / (finalHeight / getHeight())).toInt()
                    .toFloat()
                finalHeight = getHeight().toFloat()
            }
            // Continuing 1000x500 at ratio 2: offsets of 150 and 75 leave 850x425, which left 75
            // and top 37.5 then centre.
            this.offsetX = finalWidth - finalWidth * 0.85f
            this.offsetY = finalHeight - finalHeight * 0.85f
            finalWidth -= this.offsetX
            finalHeight -= this.offsetY
            val left = (this.width - finalWidth).toInt() / 2
            val top = (getHeight() - finalHeight) / 2
            this.scaleY = finalHeight / (this.maxLatitude - this.minLatitude)
            this.scaleX = finalWidth / (this.maxLongitude - this.minLongitude)
            // Falls back to the first GPS point when the start marker has no location.
            var lastLocation = this.track.startMarkerGps.location
            if (lastLocation == null) {
                AppLogger.logWtf("track start marker invalid: $track")
                lastLocation = this.track.gpsList[0].location
            }
            var lastPoint: Point? = null
            for (iterationGps in this.track.gpsList) {
                try {
                    val point = iterationGps.run { toPoint(iterationGps.longitude,iterationGps.latitude)
                        }

                    // Distance is measured to the last accepted point, not the last point
                    // iterated, since lastLocation only moves in the else branch.
                    val deltaDistance = iterationGps.location.distanceTo(lastLocation)
                    // points too far from the previous one are skipped
                    if (deltaDistance > 100) {
                        AppLogger.logDebug("deltaDistance: $deltaDistance")
                    } else {
                        // if there was a valid previous point
                        if (lastPoint != null) {
                            // draw line from previous point to the current one
                            this.path.moveTo(
                                (lastPoint.x + left).toFloat(),
                                (lastPoint.y + top).toFloat()
                            )
                            // Paired with the moveTo above, each accepted point adds its own
                            // separate segment; the first accepted point only sets lastPoint.
                            this.path.lineTo(
                                (point.x + left).toFloat(),
                                (point.y + top).toFloat()
                            )
                        }
                        lastLocation = iterationGps.location
                        lastPoint = point
                    }

                } catch (ignored: Throwable) {
                }
            }
            canvas.drawPath(this.path, this.paint)
            return image
        } catch (e: Exception) {
            AppLogger.logException(e)
            return null
        }

    }


    private fun getHeight(): Int {
        return this.height
    }


    /**
     * Maps degrees into pixels of the fitted area; y uses maxLatitude minus latitude so north is
     * at the top. Example: a latitude equal to maxLatitude gives y 0.
     */
    private fun toPoint(longitude: Double, latitude: Double): Point {
        val x = (this.scaleX * (longitude - this.minLongitude)).toInt()
        val y = (this.scaleY * (this.maxLatitude - latitude)).toInt()
        return Point(x, y)
    }


    private fun loadBounds(t: Track) {
        this.minLatitude = t.minLatitude
        this.minLongitude = t.minLongitude
        this.maxLatitude = t.maxLatitude
        this.maxLongitude = t.maxLongitude
        this.widthInMeter = t.widthInMeter
        this.heightInMeter = t.heightInMeter
    }



    /**
     * Runs on the doAsync thread. It returns without calling the listener when already rendering
     * or when createBitmap gives null; a track without a GPS list gets onNoImage instead.
     */
    private fun renderTrackImage() {
        if (this.rendering) return
        this.rendering = true
        loadBounds(this.track)
        if (!this.track.hasGpsList()) {
            this.listener.onNoImage()
            this.rendering = false
            return
        }
        val image = createBitmap()
        if (image == null) {
            AppLogger.logWarning("image is null: " + this.track)
            this.rendering = false
            return
        }
        // Stores the bitmap under width, height and colour, so a later render of the cached track
        // can reuse it.
        this.track.addNewTrackImage(this.width, this.height, this.colorResId, image)
        this.rendering = false
        this.listener.onImageReady(image)
    }

    /**
     * If a render of t is already running, the listener gets onRetry and nothing is drawn.
     */
    fun render(t: Track) {
        if (t.isRendering) {
            this.listener.onRetry()
            return
        }
        t.isRendering = true

        // The stroke width is given in dp and converted to pixels here.
        val strokeWidthPx = ScreenUtils.dpToPx(this.strokeWidth)
        AppLogger.logDebug("strokeWidthPx: $strokeWidthPx")
        this.paint.color = App.getInstance().getColor(this.colorResId)
        this.paint.strokeWidth = strokeWidthPx.toFloat()
        this.paint.style = Paint.Style.FILL_AND_STROKE
        this.paint.strokeJoin = Paint.Join.ROUND
        this.paint.strokeCap = Paint.Cap.ROUND
        this.paint.isAntiAlias = true
        this.paint.isDither = true
        this.track = t

        // A cached track skips prepareForRendering; a cache miss for this size and colour still
        // renders on the background thread.
        if (this.track.isCached) {
            val image = this.track.getTrackImageByKey(this.width, this.height, this.colorResId)
            if (image != null) {
                this.listener.onImageReady(image)
                t.isRendering = false
            } else {
                doAsync {
                    renderTrackImage()
                    t.isRendering = false
                }
            }
        } else {
            doAsync {
                prepareTrack()
                renderTrackImage()
                t.isRendering = false
            }
        }

    }
}
