/*
 * Renders a lap's performance index as a chart into a reusable bitmap. setRange stores a time
 * window. render then prepares the bitmap and has buildPaths turn the current lap's samples in
 * that window into a line, a filled area, a guide for the maximum index and closed shapes for
 * unstable stretches. These are drawn in layers over a rounded background with a gradient overlay.
 * The paths and the instability list are fields rebuilt on each render call, so they only reflect
 * the latest call.
 */
package de.solrovik.pdea.ui.analysis.progress

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

/**
 * Draws the performance index of the current lap into a bitmap.
 */
class ProgressRenderer(
    val viewModel: AnalysisViewModel
) {
    /**
     * Holds the last rendered chart and stays null until the first render call.
     */
    var bitmap: Bitmap? = null
        private set
    /**
     * render sets this before buildPaths runs, which reads it for the baseline and the scale.
     */
    private var viewHeight = 0
    /**
     * The time window passed to findVehicleDataBetween; it stays 0 to 0 until setRange is called.
     */
    private var rangeStart = 0f
    private var rangeEnd = 0f
    private var perfScale = 0f

    private val fillPaint = Paint().apply {
        color = App.getColorById(R.color.dark_grey)
        style = Paint.Style.FILL
        strokeWidth = 4f
        isAntiAlias = true
    }
    private val perfPath = Path()
    private val maxPerfPath = Path()
    private val linePaint = Paint().apply {
        color = Color.parseColor("#00990A")
        isAntiAlias = true
        strokeWidth = ScreenUtils.helper.dpToPx(1f).toFloat()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    private val areaPath = Path()
    private val areaPaint = Paint().apply {
        color = Color.parseColor("#6600990A")
        isAntiAlias = true
        strokeWidth = 1f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.FILL
    }

    private val guidePaint = Paint().apply {
        color = Color.argb(51, 239, 239, 244)
        isAntiAlias = true
        strokeWidth = ScreenUtils.helper.dpToPx(1f).toFloat()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    /**
     * Unstable stretches of the latest render, each with its path and bounds; buildPaths clears
     * the list at its start.
     */
    private val instablePeriods = ArrayList<ProgressView.ProgressPathState>()
    private val markerPaint = Paint().apply {
        color = App.getColorById(R.color.porscheRed)
        isAntiAlias = true
        strokeWidth = ScreenUtils.helper.dpToPx(1f).toFloat()
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.FILL_AND_STROKE
    }

    /**
     * x runs from viewWidth across displayWidth - viewWidth, and y is vh - perfIndex * perfScale,
     * where vh = viewHeight + 24. For viewHeight 100 and min/max of 0 and 100, perfScale is 76 /
     * 100 = 0.76, so a perfIndex of 50 lands at 124 - 38 = 86. An exception is logged and leaves
     * the paths as far as they had been built.
     */
    private fun buildPaths(viewWidth: Float, displayWidth: Float) {
        try {
            val vh = viewHeight + 24
            perfPath.reset()
            areaPath.reset()
            perfPath.reset()
            instablePeriods.clear()
            maxPerfPath.reset()
            val currentLap = viewModel.getCurrentLap()
            // With no current lap, no sample list or no PERFORMANCE min/max, the paths stay empty
            // after the resets, and render draws only the background and the gradient.
            if (currentLap != null && currentLap.vehicleDataList != null) {
                val minMax: Lap.MinMax? = currentLap.minMaxMap[TimeFormatter.TelemetryChannel.PERFORMANCE]
                if (minMax != null) {
                    val lap = currentLap.findVehicleDataBetween(
                        rangeStart.toLong(),
                        rangeEnd.toLong()
                    )
                    perfScale = (viewHeight - 24) / (minMax.max - minMax.min)
                    // This is the width per sample of the window; for example, 900 samples over
                    // 1000 - 100 px gives 1 px each.
                    val segmentWidth = (displayWidth - viewWidth) / lap.size
                    // draw only every n-th sample of long laps
                    val itemCount = if (lap.size > 720) lap.size / 720 else 1
                    var i = 1f
                    var first = true
                    var instability: Path? = null
                    var state: ProgressView.ProgressPathState? = null
                    for (data in lap) {
                        // The filter tests the sample's id, not its list position. i still
                        // advances for skipped samples, so drawn points keep their x position
                        // within the full window.
                        if (data.id % itemCount != 0L) {
                            i += 1f
                            continue
                        }
                        // The first drawn sample starts all three paths at viewWidth itself. Later
                        // samples sit at viewWidth + i * segmentWidth.
                        if (first) {
                            perfPath.moveTo(
                                viewWidth,
                                vh - data.perfIndex * perfScale
                            )
                            maxPerfPath.moveTo(
                                viewWidth,
                                vh - data.perfIndexMax * perfScale
                            )
                            areaPath.moveTo(
                                viewWidth,
                                vh - data.perfIndex * perfScale
                            )
                            first = false
                        } else {
                            perfPath.lineTo(
                                viewWidth + i * segmentWidth,
                                vh - data.perfIndex * perfScale
                            )
                            maxPerfPath.lineTo(
                                viewWidth + i * segmentWidth,
                                vh - data.perfIndexMax * perfScale
                            )
                            areaPath.lineTo(
                                viewWidth + i * segmentWidth,
                                vh - data.perfIndex * perfScale
                            )
                        }
                        // A value of 1 opens a stretch at the current point if none is open, then
                        // extends it. leftBound stores the opening x, rightBound the opening y,
                        // and scale the x of the latest unstable sample.
                        if (data.perfIndexInstable == 1) {
                            if (instability == null) {
                                instability = Path()
                                instability.moveTo(
                                    viewWidth + i * segmentWidth,
                                    vh - data.perfIndex * perfScale
                                )
                                state = ProgressView.ProgressPathState()
                                state.path = instability
                                state.leftBound = viewWidth + i * segmentWidth
                                state.rightBound = vh - data.perfIndex * perfScale
                                instablePeriods.add(state)
                            }
                            instability.lineTo(
                                viewWidth + i * segmentWidth,
                                vh - data.perfIndex * perfScale
                            )
                            state!!.scale = viewWidth + i * segmentWidth
                        } else if (data.perfIndexInstable == 0 && instability != null) {
                            instability.lineTo(state!!.scale, viewHeight.toFloat())
                            instability.lineTo(state.leftBound, viewHeight.toFloat())
                            instability.lineTo(state.leftBound, state.rightBound)
                            instability = null
                            state = null
                        }
                        i += 1f
                    }
// close shapes
                    if (instability != null) {
                        instability.lineTo(state!!.scale, viewHeight.toFloat())
                        instability.lineTo(state.leftBound, viewHeight.toFloat())
                        instability.lineTo(state.leftBound, state.rightBound)
                    }
                    // i has already advanced past the final sample, so i - 1 is that sample's
                    // slot, whether it was drawn or skipped. The area then drops to viewHeight,
                    // runs back to viewWidth and up to y 0, and filling closes it back to the
                    // start point.
                    areaPath.lineTo(
                        viewWidth + (i - 1) * segmentWidth,
                        viewHeight.toFloat()
                    )
                    areaPath.lineTo(viewWidth, viewHeight.toFloat())
                    areaPath.lineTo(viewWidth, 0f)
                }
            }
        } catch (ex: Exception) {
            AppLogger.logException(ex)
        }
    }

    /**
     * The bitmap is created on the first call at vw by vh and afterwards only erased, so its size
     * follows the first call. Layers are drawn as background, area, line, unstable stretches,
     * gradient over the lower two thirds, and finally the max guide, so the gradient does not
     * cover it. The returned canvas draws into bitmap.
     */
    fun render(vw: Int, vh: Int, viewWidth: Float, displayWidth: Float): Canvas {
        viewHeight = vh
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888)
        } else {
            bitmap!!.eraseColor(Color.TRANSPARENT)
        }
        val c = Canvas(bitmap!!)
        buildPaths(viewWidth, displayWidth)
        // The background spans the chart's x range, inset 2 px at the top and bottom.
        val rect = RectF(viewWidth, 2f, displayWidth, (vh - 2).toFloat())
        c.drawRoundRect(rect, 12f, 12f, fillPaint)
        c.drawPath(areaPath, areaPaint)
        c.drawPath(perfPath, linePaint)
        for (st in instablePeriods) {
            c.drawPath(st.path, markerPaint)
        }
        val gradPaint = Paint().apply {
            shader = LinearGradient(
                0f, vh / 3f, 0f, (vh - 2).toFloat(),
                Color.TRANSPARENT, Color.parseColor("#DD292A2E"), Shader.TileMode.MIRROR
            )
        }
        c.drawRoundRect(
            RectF(
                viewWidth,
                vh / 3f,
                displayWidth,
                (vh - 2).toFloat()
            ), 12f, 12f, gradPaint
        )
        c.drawPath(maxPerfPath, guidePaint)
        return c
    }

    /**
     * The values are truncated to Long when used, so 1234.9 becomes 1234, and they take effect on
     * the next render.
     */
    fun setRange(s: Float, e: Float) {
        rangeStart = s; rangeEnd = e
    }
}
