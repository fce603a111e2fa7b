package de.solrovik.pdea.ui.basic.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The column that holds the map screens' action buttons. The first child is the menu button; the
 * others show only while the menu is open. A click on the menu toggles it.
 */
class FloatingActionMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var isOpened = false
        private set

    init {
        orientation = VERTICAL
        setOnClickListener { if (isOpened) close(true) else open(true) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        showButtons(false, false)
    }

    private fun open(animate: Boolean) {
        isOpened = true
        showButtons(true, animate)
    }

    fun close(animate: Boolean) {
        isOpened = false
        showButtons(false, animate)
    }

    /** Expands (true) or collapses (false) the menu. */
    fun setMenuVisible(visible: Boolean) {
        if (visible) open(false) else close(false)
    }

    private fun showButtons(show: Boolean, animate: Boolean) {
        for (i in 1 until childCount) {
            val button = getChildAt(i)
            button.animate().cancel()
            if (show) {
                button.visibility = VISIBLE
                if (animate) {
                    button.alpha = 0f
                    button.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()
                } else {
                    button.alpha = 1f
                }
            } else if (animate) {
                button.animate().alpha(0f).setDuration(ANIMATION_DURATION)
                    .withEndAction { button.visibility = GONE }.start()
            } else {
                button.visibility = GONE
            }
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 200L
    }
}
