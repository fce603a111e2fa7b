/*
 * Both point lists and the current point are kept so each redraw can use them; setValues replaces
 * all three at once and calls invalidate so the next onDraw picks them up. onDraw finds the
 * largest absolute coordinate across all points and scales it to half the view's shorter side,
 * with the view centre as the origin. The maximum outline is drawn first, the current outline over
 * it, and the point on top.
 */
package de.solrovik.pdea.ui.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import de.solrovik.pdea.timing.track.LapDistanceTracker
import de.solrovik.pdea.timing.track.Point2
import kotlin.math.abs
import kotlin.math.max

/**
 * Developer view of the performance meter: the current and the maximum acceleration outlines
 * (points ordered by angle) and the current point, scaled to fit the view.
 */
class PerformanceMeterDebugView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var current: List<Point2> = emptyList()
    private var maximum: List<Point2> = emptyList()
    private var point: Point2? = null
    private val currentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 120, 215); style = Paint.Style.STROKE; strokeWidth = 3f }
    private val maxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0, 170, 80); style = Paint.Style.STROKE; strokeWidth = 3f }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(215, 25, 32) }

    fun setValues(currentNode: LapDistanceTracker.AngularIndex, maxNode: LapDistanceTracker.AngularIndex, point: Point2) {
        // Each list is a copy of the index's values, taken in its map's order, so later changes to
        // an index show only after the next setValues.
        current = ArrayList(currentNode.pointsByAngle.values)
        maximum = ArrayList(maxNode.pointsByAngle.values)
        this.point = point
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val all = current + maximum + listOfNotNull(point)
        if (all.isEmpty()) return
        // For example, points (3, -4) and (1, 2) give an extent of 4. If every coordinate is 0,
        // the extent falls back to 1.0, so the scale stays finite.
        val extent = all.maxOf { max(abs(it.x), abs(it.y)) }.takeIf { it > 0 } ?: 1.0
        // For example, a 400 x 300 view with an extent of 4 gives 150 / 4 = 37.5 px per unit, so
        // the farthest coordinate reaches the shorter edge.
        val scale = (minOf(width, height) / 2f) / extent.toFloat()
        val cx = width / 2f
        val cy = height / 2f
        fun outline(points: List<Point2>, paint: Paint) {
            if (points.isEmpty()) return
            val path = Path()
            points.forEachIndexed { i, p ->
                val x = cx + p.x.toFloat() * scale
                // Canvas y grows downward, so y is subtracted to draw positive values above the
                // centre.
                val y = cy - p.y.toFloat() * scale
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            // Closing joins the last point back to the first.
            path.close()
            canvas.drawPath(path, paint)
        }
        // The maximum outline is drawn first so the current outline paints over it where they
        // overlap.
        outline(maximum, maxPaint)
        outline(current, currentPaint)
        point?.let { canvas.drawCircle(cx + it.x.toFloat() * scale, cy - it.y.toFloat() * scale, 6f, pointPaint) }
    }
}
