/*
 * Shows one overlay label as coloured text: init inflates the item layout, set() tints the divider
 * and text with the label's colour and shows its long title, and hide() takes the view out of
 * layout.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.garnorex.track.precision.R
import de.solrovik.pdea.ui.basic.notification.OverlayData
import android.widget.TextView

/**
 * Each access searches the inflated children by id, so these work only after init has inflated the
 * layout.
 */
private val View.divider get() = findViewById<View>(R.id.divider)
private val View.label get() = findViewById<TextView>(R.id.label)

class InfoLabelView @JvmOverloads

constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_label_info_item, this)
    }


    fun hide() {
        visibility = View.GONE
    }

    fun set(labelEvent: OverlayData.Label) {
        visibility = View.VISIBLE

        divider.setBackgroundColor(labelEvent.color)
        label.setTextColor(labelEvent.color)
        label.text = labelEvent.titleLong
    }

    override fun toString(): String {
        return label.text.toString()
    }

}
