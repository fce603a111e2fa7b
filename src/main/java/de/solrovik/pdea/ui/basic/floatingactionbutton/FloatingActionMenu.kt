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
}
