package de.solrovik.pdea.ui.basic.floatingactionbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The column that holds the map screens' action buttons.
 */
class FloatingActionMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
    }

    // w4-D: members callers in ui/track use
    /** Whether the menu is expanded; it starts collapsed. */
    var isOpened = false
        private set

    fun close(animate: Boolean) {
        isOpened = false
    }

    /** Expands (true) or collapses (false) the menu. */
    fun setMenuVisible(visible: Boolean) {
        isOpened = visible
    }
}
