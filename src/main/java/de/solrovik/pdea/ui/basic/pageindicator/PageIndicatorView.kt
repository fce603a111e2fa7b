/*
 * Draws one grey dot per ViewPager page and a black dot at position + offset, so the black dot
 * slides between dots during a scroll. setViewPager sets the dot count and page, then registers
 * the view for page callbacks. When the scroll state returns to idle, the fractional offset is
 * folded into position.
 */
package de.solrovik.pdea.ui.basic.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import kotlin.math.roundToInt

/**
 * A row of dots, one per page, centred in the view; the selected dot is dark and moves with the scroll offset.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var count = 0
    private var position = 0
    /**
     * A fraction from 0 to 1 of the way from position toward the next page.
     */
    private var offset = 0f
    /**
     * onPageSelected clears the offset only when this is idle, so the offset from onPageScrolled
     * survives a selection made mid-scroll.
     */
    private var scrollState = ViewPager.SCROLL_STATE_IDLE
    private val radius = ScreenUtils.dpToPx(3f).toFloat()
    private val spacing = ScreenUtils.dpToPx(8f).toFloat()
    private val unselectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    fun setCount(count: Int) {
        this.count = count
        // Needed because the measured width depends on the dot count.
        requestLayout()
        invalidate()
    }

    fun setScrollState(state: Int) {
        scrollState = state
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // the scroll ends on the page its offset reached (an offset of 1 is the next page)
            position = (position + offset).roundToInt()
            offset = 0f
            invalidate()
        }
    }

    fun setViewPager(pager: ViewPager) {
        // A pager without an adapter gets zero dots.
        setCount(pager.adapter?.count ?: 0)
        position = pager.currentItem
        pager.addOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) offset = 0f
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) = setScrollState(state)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: radius 6 and spacing 16 with 3 dots give 36 + 32 = 68 px plus padding. The
        // coerce keeps zero dots from producing a negative width.
        val width = (count * 2 * radius + (count - 1).coerceAtLeast(0) * spacing).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = paddingTop + radius
        for (i in 0 until count) {
            canvas.drawCircle(centerOf(i.toFloat()), y, radius, unselectedPaint)
        }
        if (count > 0) {
            // The clamp keeps the black dot on the row even when position + offset passes the last
            // index.
            canvas.drawCircle(centerOf((position + offset).coerceIn(0f, (count - 1).toFloat())), y, radius, selectedPaint)
        }
    }

    /**
     * The row is centred in the content width. The left margin is half the free space, and dot i's
     * centre lies one radius plus i × (diameter + spacing) past that margin.
     */
    private fun centerOf(index: Float) =
        paddingLeft + (width - paddingLeft - paddingRight - (count * 2 * radius + (count - 1) * spacing)) / 2 + radius + index * (2 * radius + spacing)
}
