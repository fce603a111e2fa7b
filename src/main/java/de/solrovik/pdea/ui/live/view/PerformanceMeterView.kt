package de.solrovik.pdea.ui.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The live performance meter: a bar of ten cells drawn from the lap progress markup ('b' current
 * fill, 'g' archived fill, 'r' the archived mark, 'w' empty), with the progress in percent beside.
 */
class PerformanceMeterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var markup = "wwwwwwwwww"
    private var progress = 0
    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun update(markup: String, progress: Int) {
        this.markup = markup
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.textSize = height * 0.6f
        val label = "$progress %"
        val barWidth = width - textPaint.measureText("100 %") - height / 2f
        val gap = barWidth / 50f
        val cellWidth = (barWidth - gap * (markup.length - 1)) / markup.length.coerceAtLeast(1)
        markup.forEachIndexed { i, cell ->
            cellPaint.color = when (cell) {
                'b' -> Color.rgb(0, 120, 215)
                'g' -> Color.rgb(0, 170, 80)
                'r' -> Color.rgb(215, 25, 32)
                else -> Color.argb(60, 255, 255, 255)
            }
            val left = i * (cellWidth + gap)
            canvas.drawRect(left, 0f, left + cellWidth, height.toFloat(), cellPaint)
        }
        canvas.drawText(label, width - textPaint.measureText(label), height * 0.8f, textPaint)
    }
}
