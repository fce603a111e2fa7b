package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * The scroll view of a paged card: while scrolling is disabled it ignores touches, so the pager
 * drags the whole card instead.
 */
class CustomScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var enableScrolling = true

    fun isEnableScrolling() = enableScrolling

    fun setEnableScrolling(enableScrolling: Boolean) {
        this.enableScrolling = enableScrolling
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        enableScrolling && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean =
        enableScrolling && super.onTouchEvent(ev)
}
